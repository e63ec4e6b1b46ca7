/*
 * Shows a trial registration web page inside an embedded Swing browser panel, with a Close button
 * below it. onBeforeClose passes the browser a cookie that holds the machine id, keyed by the
 * site's URI. It also gives the browser a callback that runs for each loaded document. The
 * callback fills in the registration form from the stored user settings, and on the processing
 * page it checks the returned text. The dialog is packed around an 800x550 browser.
 */
package workspace;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import app.license.SettingsManager;
import app.ui.BaseDialog;
import app.ui.BrowserPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.net.URI;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.w3c.dom.Document;

/**
 * A dialog that displays the FenlaBex trial page.
 *
 */
public final class FenlabexTrialDialog extends BaseDialog 
{
	public FenlabexTrialDialog(Container parent) 
	{
		super(parent);
		setTitle(Messages.getString("TITLE_FENLABEX_TRIAL"));
		try {
			dismiss();
		} catch(Exception ex) {ex.printStackTrace();}
		setResizable(false);
	}

	@Override
	protected final void onBeforeClose() 
	{
		contentPanel.setLayout(new BorderLayout());
		
		// FenlaBex registration
		URI uri = URI.create("https://www.fenlabex.net");
		Map<String,List<String>> headers = new LinkedHashMap<>();
		// The cookie value is the machine id from SettingsManager, supplied as a Set-Cookie header
		// for the site URI.
		headers.put("Set-Cookie", Arrays.asList("FenlaBexMelsaNex="+SettingsManager.getMachineId()));
		Map<URI,Map<String,List<String>>> map = new LinkedHashMap<>();
		map.put(uri, headers);
		BrowserPanel browser = new BrowserPanel(false,map,(o,o1,o2)->{
			Document doc = (Document)o2;
			if(doc == null) return;
			// On the form page, the name, email and city inputs and the state and country selects
			// are filled from the stored settings; the country code is converted to a country name
			// first.
			if(doc.getDocumentURI().indexOf("index.cfm")>0) {
				HttpUtil.setInputValue(doc, "firstname", SettingsManager.getFirstName());
				HttpUtil.setInputValue(doc, "lastname", SettingsManager.getLastName());
				HttpUtil.setInputValue(doc, "email", SettingsManager.getEmail());
				HttpUtil.setInputValue(doc, "city", SettingsManager.getCity());
				HttpUtil.setSelectValue(doc, "state", SettingsManager.getRegionCode());
				HttpUtil.setSelectValue(doc, "country", CommonUtils.getCountryName(SettingsManager.getCountryCode()));
			} else if(doc.getDocumentURI().indexOf("processregistration.cfm")>0) {
				String str = HttpUtil.toXmlString(doc);
				CommonUtils.assertContains(str, "CONGRATULATIONS");
			}
		});
		browser.loadUrl("https://www.fenlabex.net/whitelabel/motivewavereg/index.cfm");
		browser.setPreferredSize(new Dimension(800,550));
		contentPanel.add(browser, BorderLayout.CENTER);

		JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		btnPanel.setOpaque(false);
		JButton closeBtn = ComponentFactory.createButton(Messages.getString("BTN_CLOSE"));
		btnPanel.add(closeBtn);
		contentPanel.add(btnPanel, BorderLayout.SOUTH);
		
		// Before hiding and disposing the dialog, Close also sets the inherited movable flag.
		closeBtn.addActionListener(e->{
			movable=true;
			setVisible(false);
			dispose();
		});

		pack();
	}	
}
