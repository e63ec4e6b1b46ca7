/*
 * Runnable that gives keyboard focus to the console's chart view, but only when a chart exists and
 * has a primary graph.
 */
package com.melsanex.platform.ui.console;

import app.chart.ChartPanel2;

final class FocusRequestTask implements Runnable {
	private DockableConsoleFrame console;

	FocusRequestTask(DockableConsoleFrame console) {
		this.console = console;
	}

	@Override
	public final void run() {
		ChartPanel2 chart = console.getDataView();
		if (chart == null) return;

		if (chart.getPrimaryGraph() == null) return;

		chart.requestFocus();
	}
}
