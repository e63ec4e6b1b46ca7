/*
 * Runnable that requests keyboard focus for one button; OrderConfirmationDialog posts it with
 * SwingUtilities.invokeLater.
 */
package com.melsanex.platform.service;

import javax.swing.JButton;

final class ButtonFocusTask implements Runnable {
	private JButton button;
	
	ButtonFocusTask(OrderConfirmationDialog dialog, JButton button) {
		this.button = button;
	}
	
	@Override
	public final void run() {
		button.requestFocus();		
	}	
}
