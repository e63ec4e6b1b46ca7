/*
 * Toggles trade-history lines on the chart; it is enabled whenever a data source with a painter
 * exists, and its checked state follows the painter's lines flag.
 */
package app.ui.actions;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;

/**
 * The Class ToggleTradeLinesAction.
 */
public final class ToggleTradeLinesAction extends ChartAction {

	/**
	 * Instantiates a new toggle trade lines action.
	 *
	 * @param owner the owner
	 */
	public ToggleTradeLinesAction(Object owner) {
		super(owner, ChartActions.SHOW_HISTORY_LINES);
	}

	@Override
	public final void reset() {
		ChartPanel2 panel = getDataSource();
		// The painter's current flag is inverted and handed to the main graph; the checked state
		// is then read back from the painter.
		panel.getMainGraph().setTradeLinesVisible(!panel.getChartPainter().isShowTHLines());
		setSelected(panel.getChartPainter().isShowTHLines());
	}

	@Override
	public final void refresh() {
		super.refresh();
		ChartPanel2 panel = getDataSource();
		// A missing panel or painter disables the action and leaves the checked state unchanged.
		if(panel == null || panel.getChartPainter() == null) setEnabled(false);
		else {
			setEnabled(true);
			setSelected(panel.getChartPainter().isShowTHLines());
		}
	}

}
