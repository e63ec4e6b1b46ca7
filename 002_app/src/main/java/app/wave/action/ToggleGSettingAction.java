/*
 * Toggles the chart painter's future-points display on the current chart and keeps the toggle
 * button's state matched to it.
 */
package app.wave.action;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;

public final class ToggleGSettingAction extends ChartAction
{
	public ToggleGSettingAction(Object owner)
	{
		super(owner, ChartActions.SHOW_FUTURE_POINTS);
		setToggle(true);
	}

	@Override
	public final void reset()
	{
		ChartPanel2 chart = getDataSource();
		if (chart == null) return;
		chart.getChartPainter().setShowFuturePoints(!chart.getChartPainter().isShowFuturePoints());
		// refresh copies the new flag into the button, then the chart is recalculated with it.
		refresh();
		chart.recalculate();
	}

	@Override
	public final void refresh()
	{
		super.refresh();
		if (getDataSource() == null) return;
		setEnabled(true);
		setSelected(getDataSource().getChartPainter().isShowFuturePoints());
	}

}
