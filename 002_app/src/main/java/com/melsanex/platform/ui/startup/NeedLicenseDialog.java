/*
 * Dialog telling the user a license is needed, with three buttons: trial license, continue and
 * exit setup. onBeforeClose builds the layout, a sized message pane above a centred button row.
 * Separate listener classes handle the buttons. ExitSetupListener and DismissDialogListener write
 * the package-visible setupExited flag, which callers read through isSetupExited once the dialog
 * has closed. FreeTrialListener only opens a web page.
 */
package com.melsanex.platform.ui.startup;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.WindowTheme;

import app.ui.BaseDialog;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

public final class NeedLicenseDialog extends BaseDialog
{
	/**
	 * Stays false unless the exit-setup button is pressed; it is package-private so the listeners
	 * can write it.
	 */
	boolean setupExited = false;

	public NeedLicenseDialog(Container owner)
	{
		super(owner);
		setTitle(Messages.getString("TITLE_NEED_LICENSE"));
		dismiss();
		setResizable(false);
	}

	@Override
	protected final void onBeforeClose()
	{
		contentPanel.setLayout(new GridBagLayout());
		
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridy = 0;
		gc.gridx = 0;
		gc.weightx = 1.0;
				
		JEditorPane messagePane = ComponentFactory.createEditorPane();
		messagePane.setText(Messages.getString("MSG_NEED_LICENSE"));
		messagePane.setForeground(WindowTheme.getTheme().DIALOG_FONT_COLOR);
		// The 450x160 preferred size gives the message a fixed area before pack sizes the dialog.
		messagePane.setPreferredSize(new Dimension(450, 160));
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.insets.top = 0;
		contentPanel.add(messagePane, gc);
		
		JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		btnPanel.setOpaque(false);

		// Row 1 still carries weighty 1.0 from the message row, so any extra height is split
		// between the message and the button row.
		gc.gridy++;
		contentPanel.add(btnPanel, gc);

		JButton trialLicenseBtn = ComponentFactory.createButton(Messages.getString("BTN_TRIAL_LICENSE"));
		// The cancel-style background is applied only when CommonUtils.isLargeScale is false.
		if (!CommonUtils.isLargeScale()) trialLicenseBtn.setBackground(ChartTheme.getTheme().CANCEL_BG);
		trialLicenseBtn.setFont(FontDefaults.getButtonFont());
		JButton continueBtn = ComponentFactory.createButton(Messages.getString("BTN_CONTINUE"));
		JButton cancelBtn = ComponentFactory.createButton(Messages.getString("BTN_EXIT_SETUP"));

		btnPanel.add(trialLicenseBtn);
		btnPanel.add(continueBtn);
		btnPanel.add(cancelBtn);

		trialLicenseBtn.addActionListener(new FreeTrialListener(this));

		continueBtn.addActionListener(new DismissDialogListener(this));
		cancelBtn.addActionListener(new ExitSetupListener(this));
		
		// pack runs after every component is added, so the dialog is sized from their preferred
		// sizes.
		pack();
	}
	
	public final boolean isSetupExited()
	{
		return setupExited;
	}
}
