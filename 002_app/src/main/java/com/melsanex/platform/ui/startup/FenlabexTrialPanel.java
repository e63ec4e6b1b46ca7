/*
 * Wizard page that embeds a browser showing a registration form, fills the form from
 * SettingsManager and watches for a successful submission. notifyOwner changes the wizard's Next
 * label to the BTN_NO_THANKS text and calls loadRegistrationPage. When a processed page contains
 * CONGRATULATIONS, the panel marks the WORKSPACE2_PANEL page with the FENLABEX service type and
 * restores the BTN_NEXT label.
 */
package com.melsanex.platform.ui.startup;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;

import app.license.SettingsManager;
import app.ui.BrowserPanel;
import app.ui2.FormPanel;
import app.ui2.WizardModel;

import java.awt.BorderLayout;
import java.net.URI;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.w3c.dom.Document;

public final class FenlabexTrialPanel extends FormPanel
{
	private BrowserPanel registrationBrowser;
	
	public FenlabexTrialPanel(WizardModel model)
	{
		super(model);
		this.setLayout(new BorderLayout());
	}

	public final void loadRegistrationPage()
	{
		// Later visits reuse the first browser, so notifyOwner can run many times without adding a
		// second browser to the layout.
		if (registrationBrowser != null) return;
		
		URI uri = URI.create("https://www.fenlabex.net");
		Map<String, List<String>> headers = new LinkedHashMap<>();
		// The browser receives a cookie carrying the machine ID from SettingsManager, keyed by the
		// site's root URI.
		headers.put("Set-Cookie", Arrays.asList("FenlaBexMelsaNex=" + SettingsManager.getMachineId()));
		Map<URI, Map<String, List<String>>> cookie = new LinkedHashMap<>();
		cookie.put(uri, headers);
		
		// The listener receives each newly loaded DOM Document and ignores null. Because the test
		// is indexOf > 0, the page name must appear after the start of the URI.
		registrationBrowser = new BrowserPanel(false, cookie, (v, oldValue, newValue) -> {
			Document doc = (Document)newValue;
			if (doc == null) return;
			if (doc.getDocumentURI().indexOf("index.cfm") > 0)
			{
				// Prefill the registration form with the user's details
				HttpUtil.setInputValue(doc, "firstname", SettingsManager.getFirstName());
				HttpUtil.setInputValue(doc, "lastname", SettingsManager.getLastName());
				HttpUtil.setInputValue(doc, "email", SettingsManager.getEmail());
				HttpUtil.setInputValue(doc, "city", SettingsManager.getCity());
				HttpUtil.setSelectValue(doc, "state", SettingsManager.getRegionCode());
				HttpUtil.setSelectValue(doc, "country", CommonUtils.toCountryName(SettingsManager.getCountryCode()));
			}
			else if (doc.getDocumentURI().indexOf("processregistration.cfm") > 0)
			{
				String result = HttpUtil.toXmlString(doc);
				if (CommonUtils.indexOfText(result, "CONGRATULATIONS") > 0)
				{
					// The page lookup and the label change are queued with invokeLater, so they
					// run on the Swing event dispatch thread.
					SwingUtilities.invokeLater(() -> {
						Workspace2Panel p2 = (Workspace2Panel)owner.getPage("WORKSPACE2_PANEL");
						p2.setServiceType(Enums.ServiceType.FENLABEX);
						owner.setNextLabel(Messages.getString("BTN_NEXT"));
					});
				}
				
			}
		});
		registrationBrowser.loadUrl("https://www.fenlabex.net/whitelabel/motivewavereg/index.cfm");
		add(registrationBrowser, BorderLayout.CENTER);
	}
	
	@Override
	public void notifyOwner()
	{
		super.notifyOwner();
		owner.setNextLabel(Messages.getString("BTN_NO_THANKS"));
		loadRegistrationPage();
	}
}
