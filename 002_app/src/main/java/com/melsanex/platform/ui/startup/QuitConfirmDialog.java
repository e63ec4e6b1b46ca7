/*
 * Asks whether to leave the startup wizard. It offers continue and exit buttons, whose listeners
 * set confirmed before closing the dialog, so the caller reads isConfirmed once the dialog is
 * gone.
 */
package com.melsanex.platform.ui.startup;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;

import app.ui.BaseDialog;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

public final class QuitConfirmDialog extends BaseDialog {

	public QuitConfirmDialog(Container parent) {
		super(parent);
		setTitle(Messages.getString("TITLE_CONFIRM_QUIT_STARTUP_WIZARD"));
		setIconResource("images/mwave_icon_small.png");
		dismiss();
		setResizable(false);
	}

	@Override
	protected void onBeforeClose() {
		// Builds the content in BaseDialog's onBeforeClose hook: a fixed 400x25 message above a
		// centred button row, then pack sizes the dialog around them.
		contentPanel.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = 0;
		c.gridx = 0;
		c.weightx = 1;
		final JEditorPane p = ComponentFactory.createEditorPane();
		p.setText(Messages.getString("MSG_CONFIRM_QUIT_STARTUP_WIZARD"));
		p.setPreferredSize(new Dimension(400,25));
		contentPanel.add(p, c);

		final JPanel bp = new JPanel(new FlowLayout(FlowLayout.CENTER));
		bp.setOpaque(false);
		c.gridy++;
		c.insets.top = 5;
		contentPanel.add(bp, c);
		
		final JButton b1 = ComponentFactory.createButton(Messages.getString("BTN_CONTINUE"));
		final JButton b2 = ComponentFactory.createButton(Messages.getString("BTN_EXIT_SETUP"));
		bp.add(b1);
		bp.add(b2);
		b1.addActionListener(new QuitCancelListener(this));
		b2.addActionListener(new QuitExitListener(this));

		pack();
	}

	public boolean isConfirmed() { return confirmed; }
	
	/**
	 * Stays false unless the exit button is pressed, so any other way of closing reads as not
	 * confirmed.
	 */
	boolean confirmed = false;
}
