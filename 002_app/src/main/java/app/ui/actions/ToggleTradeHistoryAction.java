/*
 * Toggles the painter's trade-history indicators flag for the chart data source and repaints its
 * trades; the action is enabled only when the trade history display default is ENTRY_EXIT.
 */
package app.ui.actions;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;

/**
 * The Class ToggleTradeHistoryAction.
 */
public final class ToggleTradeHistoryAction extends ChartAction {

	/**
	 * Instantiates a new toggle trade history action.
	 *
	 * @param owner the owner
	 */
	public ToggleTradeHistoryAction(Object owner) {
		super(owner, ChartActions.SHOW_HISTORY_IND);
	}

	@Override
	public final void reset() {
		ChartPanel2 panel = getDataSource();
		// The flag is written through setShowTHIndicatorsFlag and read back through
		// isShowTHIndicators, and the checked state follows that read.
		panel.getChartPainter().setShowTHIndicatorsFlag(!panel.getChartPainter().isShowTHIndicators());
		setSelected(panel.getChartPainter().isShowTHIndicators());
		// The refresh, trade mode 0, refresh and redraw sequence rebuilds the trade markers with
		// the new flag.
		panel.getMainGraph().refreshTrades();
		panel.getMainGraph().setTradeMode(0);
		panel.getMainGraph().refreshTrades();
		panel.getMainGraph().redraw();
	}

	@Override
	public final void refresh() {
		super.refresh();
		ChartPanel2 panel = getDataSource();
		// A missing panel or painter disables the action and leaves the checked state unchanged.
		if(panel == null || panel.getChartPainter() == null) setEnabled(false);
		else {
			setEnabled(ChartDefaults.getTradeHistoryDisplay() == Enums.TradeHistoryDisplay.ENTRY_EXIT);
			setSelected(panel.getChartPainter().isShowTHIndicators());
		}
	}
}
