package app.table;

import app.chart.ChartPanel2;
import app.chart.Graph;
import app.ui.ChartWindow;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.databean.AlertHistory;

import javax.swing.SwingUtilities;

/**
 * This cell renderer renders the Show Chart button on an Alert
 */
@SuppressWarnings("restriction")
public final class ShowChartTableButton extends TableActionRenderer {
	
	/**
	 * Default Constructor
	 */
	public ShowChartTableButton() {
		super(Messages.getString("LBL_CHART"), Colors.ACTION_FG, Colors.ACTION_BUY_BTN_BLUE);
	}
	
	@Override
	protected final boolean isActionable(Object value) {
		// The button is enabled only when the alert still has a live, undisposed graph.
		return this.findGraph(value) != null;
	}
	
	@Override
	protected final void onAction(Object value) {
		// Find the chart the alert was for
		ChartPanel2 graph;
		// Also stops when the graph is modified; the log text says null in both cases.
		if ((graph = findGraph(value)) == null || graph.isModified()) {
			CommonUtils.AppLogger.warning("ShowChartTableButton::doButtonClick() graph is null!");
			return;
		}
		// Get the frame the chart is in
		final ChartWindow frame;
		// Without a frame there is no window to bring forward.
		if ((frame = graph.getSettings().getFrame()) == null) {
			CommonUtils.AppLogger.warning("ShowChartTableButton::doButtonClick() frame is null!");
			return;
		}
		// Switch the focus to the view the chart is in
		frame.onViewChanged(graph);
		// Switch panels
		SwingUtilities.invokeLater(new ShowChartTableTask(this, frame));
	}
	
	/**
	 * Finds the graph for the given alert
	 * @param value The alert
	 * @return The graph
	 */
	private static ChartPanel2 findGraph(Object value) {
		// Null and any value other than Alert or AlertHistory yield null.
		ChartPanel2 graph = null;
		if (value == null) {
			return graph;
		}
		if (value instanceof AlertHistory) {
			// Store the history
			AlertHistory history;
			// Get the graph for the alert (i.e. the study's graph)
			Graph oDisplay;
			// A disposed graph counts as absent, so alerts of closed charts disable the button.
			if ((oDisplay = (history = (AlertHistory) value).getGraph()) != null && !oDisplay.isDisposed()) {
				graph = oDisplay.getDrawingSettings();
			}
		} else if (value instanceof Alert) {
			// Store the alert
			Alert alert;
			// Get the graph for the alert (i.e. the study's graph)
			Graph oDisplay;
			if ((oDisplay = (alert = (com.melsanex.platform.databean.Alert) value).getGraph()) != null && !oDisplay.isDisposed()) {
				graph = oDisplay.getDrawingSettings();
			}
		}
		return graph;
	}
	
}
