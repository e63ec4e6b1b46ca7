/*
 * Shows a chart window when run. ShowChartTableButton queues it on the Swing event thread.
 */
package app.table;

import app.ui.ChartWindow;

import com.melsanex.platform.common.ComponentFactory;

final class ShowChartTableTask implements Runnable {
	
	private ChartWindow frame;
	
	ShowChartTableTask(ShowChartTableButton oButton, ChartWindow frame) {
		this.frame = frame;
	}
	
	@Override
	public final void run() {
		ComponentFactory.showWindow(frame);
	}
	
}
