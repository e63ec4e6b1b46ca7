/*
 * Signals the dependency panel's update listener when the first leg's instrument changes. It
 * ignores the instrument passed in and skips a null listener.
 */
package com.melsanex.platform.ui.custom_instrument;

import app.ui.InstrumentAcceptor;

import com.melsanex.platform.databean.MWInstrument;

final class InstrumentOneChangeListener implements InstrumentAcceptor {
	private DependencyPanel panel;
	InstrumentOneChangeListener(DependencyPanel panel) {this.panel = panel;}
	@Override
	public void accept(MWInstrument instrument) { if (panel.updateListener != null) panel.updateListener.updated(); }
}
