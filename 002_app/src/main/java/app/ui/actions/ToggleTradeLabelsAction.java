/*
 * Toggles the painter's trade-history labels flag for the chart data source and repaints its
 * trades; the action is enabled only when the trade history display default is ENTRY_EXIT.
 */
package app.ui.actions;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;

/**
 * The Class ToggleTradeLabelsAction.
 */
public final class ToggleTradeLabelsAction extends ChartAction {

	
	/**
	 * Instantiates a new shows the trade labels action.
	 *
	 * @param owner the owner
	 */
	public ToggleTradeLabelsAction(Object owner) {
		super(owner, ChartActions.SHOW_HISTORY_LABELS);
	}

	
	@Override
	public final void reset() {
		ChartPanel2 panel = getDataSource();
		// The flag is written through setShowTHLabelsFlag and read back through isShowTHLabels, so
		// the checked state reflects what the painter holds.
		panel.getChartPainter().setShowTHLabelsFlag(!panel.getChartPainter().isShowTHLabels());
		setSelected(panel.getChartPainter().isShowTHLabels());
		// Trades are refreshed, set to trade mode 0, refreshed again and redrawn so the labels
		// follow the new flag.
		panel.getMainGraph().refreshTrades();
		panel.getMainGraph().setTradeMode(0);
		panel.getMainGraph().refreshTrades();
		panel.getMainGraph().redraw();
	}

	@Override
	public final void refresh() {
		super.refresh();
		ChartPanel2 panel = getDataSource();
		// A missing panel or painter disables the action; under any other display mode it stays
		// disabled but its checked state still tracks the flag.
		if(panel == null || panel.getChartPainter() == null) setEnabled(false);
		else {
			setEnabled(ChartDefaults.getTradeHistoryDisplay() == Enums.TradeHistoryDisplay.ENTRY_EXIT);
			setSelected(panel.getChartPainter().isShowTHLabels());
		}
	}
}
