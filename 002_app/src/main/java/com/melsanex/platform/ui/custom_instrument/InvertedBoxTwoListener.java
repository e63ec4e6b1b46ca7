/*
 * Signals the dependency panel's update listener whenever leg 2's inverted box changes state, and
 * skips a null listener.
 */
package com.melsanex.platform.ui.custom_instrument;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class InvertedBoxTwoListener implements ChangeListener {
	private DependencyPanel panel;
	InvertedBoxTwoListener(DependencyPanel panel) {this.panel = panel;}
	@Override
	public void stateChanged(ChangeEvent e) { if (panel.updateListener != null) panel.updateListener.updated(); }
}
