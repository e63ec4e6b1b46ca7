/*
 * Forwards each key release in a dependency panel's number fields to that panel's update listener,
 * and does nothing while that listener is null.
 */
package com.melsanex.platform.ui.custom_instrument;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class InstrumentFieldKeyListener extends KeyAdapter {
	private DependencyPanel panel;
	InstrumentFieldKeyListener(DependencyPanel panel) {this.panel = panel;}
	@Override
	public void keyReleased(KeyEvent e) { if (panel.updateListener != null) panel.updateListener.updated(); }
}
