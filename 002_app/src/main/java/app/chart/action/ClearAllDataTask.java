/*
 * Runs the DELETE_ALL_MARKET_DATA command and clears the service cache, both with a null
 * instrument, while a wait cursor shows on the given window. It then scans all open windows and
 * gives a null data-load listener to each chart in chart frames and docked console frames.
 */
package app.chart.action;

import com.melsanex.common.MWException;
import app.chart.ChartPanel2;
import app.chart.DataLoadListener;
import app.chart.ui.AnalysisHost;
import app.chart.ui.ChartFrame;
import app.command.CommandRegistry;
import app.command.Command;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.console.DockableConsoleFrame;
import task.AbstractTask;

import java.awt.Cursor;
import java.awt.Window;

final class ClearAllDataTask extends AbstractTask {
	private Window window;

	/**
	 * The action argument is not kept; only the window is stored.
	 */
	ClearAllDataTask(ClearAllDataAction action, Window chart) {
		window = chart;
	}
	
	@Override
	public final void execute() throws MWException {
		try {
			window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			Command cmd = CommandRegistry.create("DELETE_ALL_MARKET_DATA");
			cmd.setParameter(ParamKeys.INSTRUMENT, null);
			cmd.execute();
			ServiceHome.clearCache((MWInstrument)null);
		}finally {
			// The finally block restores the default cursor even when the command or the cache
			// clear throws; in that case the exception propagates and the listener loop below is
			// skipped.
			window.setCursor(null);
		}
		
		for(Window w : Window.getWindows()) {
			if(w instanceof ChartFrame) {
				AnalysisHost cp = ((ChartFrame)w).getDataSource();
				// A chart frame with no data source is skipped.
				if(cp == null) continue;
				for(ChartPanel2 c : cp.getCharts()) {
					c.setDataLoadListener((DataLoadListener)null);
				}
			}
			else if(w instanceof DockableConsoleFrame) {
				DockableConsoleFrame cf = (DockableConsoleFrame)w;
				// A console frame can hold several docked hosts, each with its own charts.
				for(AnalysisHost ac : cf.getDockedComponents()) {
					for(ChartPanel2 c : ac.getCharts())
						c.setDataLoadListener((DataLoadListener)null);
				}

			}
		}
	}
}
