package app.table;

import app.ui.AppWindow;

import com.melsanex.platform.common.ComponentFactory;

/**
 * Run through invokeLater so the window is shown on the Swing event thread.
 */
final class ShowChartTableTask implements Runnable {
	
	private AppWindow frame;
	
	ShowChartTableTask(ShowChartTableButton oButton, AppWindow frame) {
		this.frame = frame;
	}
	
	@Override
	public final void run() {
		ComponentFactory.showWindow(frame);
	}
	
}
