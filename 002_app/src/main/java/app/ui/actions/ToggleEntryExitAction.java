/*
 * Toggles the painter's trade-history hover flag for the chart data source and repaints its
 * trades; the action is enabled only when the trade history display default is ENTRY_EXIT.
 */
package app.ui.actions;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;

/**
 * The Class ToggleEntryExitAction.
 */
public final class ToggleEntryExitAction extends ChartAction {

	
	/**
	 * Instantiates a new shows the entry exit as a data series action.
	 *
	 * @param owner the owner
	 */
	public ToggleEntryExitAction(Object owner) {
		super(owner, ChartActions.SHOW_HISTORY_HOVER);
	}

	
	@Override
	public final void reset() {
		ChartPanel2 panel = getDataSource();
		panel.getChartPainter().setShowTHHover(!panel.getChartPainter().isShowTHHover());
		setSelected(panel.getChartPainter().isShowTHHover());
		// The trades are refreshed, switched to trade mode 0, refreshed again and redrawn, so the
		// markers pick up the new hover flag.
		panel.getMainGraph().refreshTrades();
		panel.getMainGraph().setTradeMode(0);
		panel.getMainGraph().refreshTrades();
		panel.getMainGraph().redraw();
	}

	@Override
	public final void refresh() {
		super.refresh();
		ChartPanel2 panel = getDataSource();
		if(panel == null) setEnabled(false);
		else {
			// Under any other display mode the action stays disabled, but its checked state still
			// tracks the hover flag.
			setEnabled(ChartDefaults.getTradeHistoryDisplay() == Enums.TradeHistoryDisplay.ENTRY_EXIT);
			setSelected(panel.getChartPainter().isShowTHHover());
		}
	}
}
