/*
 * Builds a fixed-size dialog that shows an unlock message above a row with an Unlock button and a
 * Continue button. The layout is assembled in onBeforeClose, which ends by packing the dialog.
 * Continue starts disabled, and the unlock listener is given both buttons. Continue closes the
 * dialog through CloseDialogListener.
 */
package com.melsanex.platform.ui.startup;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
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

public final class CaptchaDialog extends BaseDialog {
	public CaptchaDialog(Container parent) {
		super(parent);
		setTitle(Messages.getString("TITLE_UNLOCK_GOOGLE_CAPTCHA"));
		dismiss();
		setResizable(false);
	}

	@Override
	protected final void onBeforeClose() {
		// The message goes in grid row 0 and the button row in row 1, both in column 0 of a
		// GridBagLayout on contentPanel.
		contentPanel.setLayout(new GridBagLayout());

		int gridy = 0;
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = gridy;
		c.gridx = 0;
		c.weightx = 1.0;
		// These insets (top 10, bottom 3) are replaced at the next inset assignments before
		// anything is added, so the editor actually gets top 0 and bottom 5.
		c.insets.top = 10;
		c.insets.bottom = 3;

		JEditorPane editorPane = ComponentFactory.createEditorPane();
		editorPane.setText(Messages.getString("MSG_UNLOCK_GOOGLE_CAPTCHA"));
		editorPane.setForeground(WindowTheme.getTheme().DIALOG_FONT_COLOR);
		editorPane.setMinimumSize(new Dimension(450,150));
		editorPane.setPreferredSize(new Dimension(450,150));
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.insets.top = 0;
		c.insets.bottom = 5;
		contentPanel.add(editorPane, c);

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.setOpaque(false);
		// Only gridy and the top inset change here, so weighty stays 1.0 and the button row shares
		// spare height with the message row.
		c.gridy++;
		c.insets.top = 5;
		contentPanel.add(buttonPanel, c);
		JButton okButton, continueButton;
		okButton = ComponentFactory.createButton(Messages.getString("BTN_UNLOCK"));
		continueButton = ComponentFactory.createButton(Messages.getString("BTN_CONTINUE"));
		// Continue stays disabled at first; the unlock listener receives both buttons and the
		// dialog.
		continueButton.setEnabled(false);
		buttonPanel.add(okButton);
		buttonPanel.add(continueButton);
		okButton.addActionListener(new UnlockCaptchaListener(this, continueButton, okButton));
		continueButton.addActionListener(new CloseDialogListener(this));
		// Packing sizes the dialog from the 450x150 editor plus the button row.
		pack();
	}
}
