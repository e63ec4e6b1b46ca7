/*
 * Signals the dependency panel's update listener when leg 1's inverted box or the overall inverted
 * box changes state, skipping a null listener.
 */
package com.melsanex.platform.ui.custom_instrument;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class InvertedBoxOneListener implements ChangeListener {
	private DependencyPanel panel;
	InvertedBoxOneListener(DependencyPanel panel) {this.panel = panel;}
	@Override
	public void stateChanged(ChangeEvent e) { if (panel.updateListener != null) panel.updateListener.updated(); }
}
