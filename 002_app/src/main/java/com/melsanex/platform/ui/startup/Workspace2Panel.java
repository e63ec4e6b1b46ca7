/*
 * Second workspace page of the Swing wizard, where the user sets up a connection. It stacks an
 * instruction text, a 550x280 ConnectionInfoPanel wired to a warning ValidatorPane and a
 * Workspace2Listener, and a transparent filler that takes spare height. Other pages hand in a
 * service type and a password through the setters; notifyOwner and connectDemo turn them into a
 * DEMO ConnectionInfo on the connection panel. isAvailable defers to the connection panel's input
 * check, as the listener does.
 */
package com.melsanex.platform.ui.startup;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.databean.ServiceInfo;

import workspace.ConnectionInfoPanel;

import ui2.ValidatorPane;

import app.layout.UiUtil;
import app.license.Crypto;
import app.ui2.FormPanel;
import app.ui2.WizardModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

public final class Workspace2Panel extends FormPanel 
{
	/**
	 * Package-private so Workspace2Listener can read it; null until the constructor assigns it.
	 */
	ConnectionInfoPanel connectionPanel;
	/**
	 * Null means no service has been chosen, so notifyOwner and connectDemo leave the connection
	 * panel untouched.
	 */
	private Enums.ServiceType serviceType;
	private String password;
	private ValidatorPane warningIcon;
	
	public Workspace2Panel(WizardModel model)
	{
		super(model);
		this.setLayout(new BorderLayout());
		
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		int inset = 5;
		if (CommonUtils.isLargeScale()) inset = 10;
		panel.setBorder(BorderFactory.createEmptyBorder(0, inset, 0, 0));

		add(panel, BorderLayout.CENTER);
		
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridy = 0;
		gc.gridx = 0;
		gc.gridwidth = 1;
		gc.fill = GridBagConstraints.BOTH;
		gc.insets.left = 0;
		gc.insets.right = 0;
		gc.weightx = 0;
		gc.weighty = 0;
    		
		gc.gridwidth = 1;
		gc.weightx = 1;
		gc.weighty = 0;
		gc.insets.bottom = 8;
	
		JEditorPane textPanel = ComponentFactory.createEditorPane();
		textPanel.setText(Messages.getString("MSG_WORKSPACE_STEP2"));
		// The preferred size is computed for a 550-pixel width, the same width as the connection
		// panel below.
		textPanel.setPreferredSize(UiUtil.computePreferredSize(textPanel, 550));
		panel.add(textPanel, gc);
	
		warningIcon = new ValidatorPane("images/icons/validation/warning.png", owner.getOwnerComponent());
		Workspace2Listener listener = new Workspace2Listener(this);
		connectionPanel = new ConnectionInfoPanel((ServiceInfo) null, warningIcon, listener);
		// Minimum and preferred sizes are equal, so the layout keeps the form at 550x280.
		connectionPanel.setMinimumSize(new Dimension(550, 280));
		connectionPanel.setPreferredSize(new Dimension(550, 280));
		
		gc.gridy++;
		gc.weighty = 0.0;
		gc.insets.bottom = 0;
			
		panel.add(connectionPanel, gc);
		
		gc.gridy++;
		gc.weighty = 1.0;
		panel.add(UiUtil.createTransparentPanel(), gc);
	}
	
	public ConnectionInfoPanel getConnectionPanel()
	{
		return connectionPanel;
	}
	
	public void setServiceType(Enums.ServiceType type)
	{
		serviceType = type;
	}
	
	public Enums.ServiceType getServiceType()
	{
		return serviceType;
	}
	
	public void setPassword(String pass)
	{
		this.password = pass;
	}
	
	@Override
	public void notifyOwner()
	{
		// Services are reloaded on every notifyOwner, before any prefilled connection is applied.
		this.connectionPanel.reloadServices();
		if (serviceType != null)
		{
			// Built with the plain password, which is then replaced by the Crypto.encrypt result
			// when the password is non-blank. A blank or null password is kept as given.
			ConnectionInfo info = new ConnectionInfo(serviceType, password, "DEMO", 0, null);
			if (!CommonUtils.isBlank(password))
				info.setPassword(Crypto.encrypt(password));
			connectionPanel.setConnectionInfo(info);
		}
	}
	
	public void connectDemo()
	{
		if (serviceType != null)
		{
			ConnectionInfo info = new ConnectionInfo(serviceType, password, "DEMO", 0, null);
			if (!CommonUtils.isBlank(password))
				info.setPassword(Crypto.encrypt(password));
			connectionPanel.setConnectionInfo(info);
			// Unlike notifyOwner, connectDemo also clears any warnings left from earlier
			// validation.
			warningIcon.clearMessages();
		}
	}
	
	@Override
	public boolean isAvailable()
	{
		return this.connectionPanel.isInputValid();
	}
}
