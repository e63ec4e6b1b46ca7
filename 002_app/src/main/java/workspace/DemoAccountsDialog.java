/*
 * Shows a non-resizable dialog that lists the service types offering demo accounts, with an OK
 * button that closes it. onBeforeClose builds all of the content. It asks ServiceHome for a
 * profile for each ServiceType, keeps the ones that pass the filters, and wraps their names in an
 * HTML list. That list becomes the argument of the MSG_DEMO_ACCTS message, which is shown in an
 * editor pane sized by UiUtil for a width of 475.
 */
package workspace;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.BrokerServiceProfile;
import com.melsanex.platform.service.ServiceHome;

import app.layout.UiUtil;
import app.ui.BaseDialog;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

/**
 * A dialog that informs the user what DEMO accounts are
 * available for non-FXCM brokerages.
 *
 */
public final class DemoAccountsDialog extends BaseDialog
{
	public DemoAccountsDialog(Container parent)
	{
		super(parent);
		setTitle(Messages.getString("TITLE_DEMO_ACCTS"));
		try {
			dismiss();
		} catch(MWException ex) {}
		setResizable(false);
	}

	@Override
	protected final void onBeforeClose()
	{
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridwidth = 1;
		c.fill = GridBagConstraints.BOTH;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 0.0;
		c.weighty = 1.0;

		// If no type passes the filters, the message still gets a list, just an empty one.
		String msg = "<ul>";
		for(ServiceType type : ServiceType.values())
		{
			BrokerServiceProfile profile = ServiceHome.getServiceInstance(type);
			// A type is skipped if it has no profile, if isFxcm() is true, if its client id is
			// null or empty, or if this is a restricted build and the profile is in demo mode.
			if(profile==null || profile.isFxcm()) continue;
			if(CommonUtils.isNullOrEmpty(profile.getClientId())) continue;
			if(CommonUtils.isRestrictedBuild() && profile.isDemoMode()) continue;
			msg += "<li>"+type+"</li>";
		}
		msg += "</ul>";

		JEditorPane text = ComponentFactory.createEditorPane();
		text.setText(Messages.getString("MSG_DEMO_ACCTS", msg));
		text.setPreferredSize(UiUtil.computePreferredSize(text, 475));
		c.gridwidth = 3;
		c.weightx = 1;
		c.insets.top = 0;
		contentPanel.add(text, c);

		JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		btnPanel.setOpaque(false);
		JButton okBtn = ComponentFactory.createButton(Messages.getString("BTN_OK"));
		btnPanel.add(okBtn);
		// The button row sits one grid row below the text and has no vertical weight, so any extra
		// height goes to the text.
		c.gridy++;
		c.gridx = 0;
		c.gridwidth = 3;
		c.weighty = 0.0;
		c.insets.top = 0;
		contentPanel.add(btnPanel, c);
		
		okBtn.addActionListener(new DemoAccountsDialogCloseListener(this));

		pack();
	}
}
