/*
 * Toggles whether the chart painter shows analysis markers, keeping the checked state in step with
 * that flag and enabling the action only where trading is available.
 */
package app.ui.actions;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;
import com.melsanex.platform.service.ServiceHome;

/**
 * The Class ToggleChartOrdersAction.
 */
public final class ToggleChartOrdersAction extends ChartAction {

	/**
	 * Instantiates a new toggle chart orders action.
	 *
	 * @param owner the owner
	 */
	public ToggleChartOrdersAction(Object owner) {
		super(owner, ChartActions.SHOW_FILLED_ORDERS);
	}

	@Override
	public final void reset() {
		ChartPanel2 panel = getDataSource();
		// The painter flag is inverted first, so the order refresh below draws from the new value;
		// the checked state is then read back from the painter rather than assumed.
		panel.getChartPainter().setShowAnalysisMarkers(!panel.getChartPainter().isShowAnalysisMarkers());
		panel.getMainGraph().refreshOrders();
		setSelected(panel.getChartPainter().isShowAnalysisMarkers());
	}

	@Override
	public final void refresh() {
		super.refresh();
		ChartPanel2 panel = getDataSource();
		if(panel == null) setEnabled(false);
		else {
			// With no data source the action is disabled; otherwise ServiceHome decides from the
			// panel's instrument.
			setEnabled(ServiceHome.isTradingAvailableFor(panel.getInstrument3()));
			setSelected(panel.getChartPainter().isShowAnalysisMarkers());
		}
	}
}
