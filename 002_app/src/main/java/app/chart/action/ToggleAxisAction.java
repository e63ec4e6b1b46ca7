/*
 * Flips the chart painter between logarithmic and linear scale, invalidates the main graph's axis
 * and rebuilds the graphs. refresh() copies the flag into the checked state and shows checked when
 * there is no chart.
 */
package app.chart.action;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;

public final class ToggleAxisAction extends ChartAction {
  public ToggleAxisAction(Object target) {
    super(target, ChartActions.LOGARITHMIC);
  }

  @Override
  public final void reset() {
    ChartPanel2 chart = getDataSource();
    if (chart == null) return;
    boolean logarithmic = chart.getChartPainter().isLogarithmic();
    chart.getChartPainter().setLogarithmic(!logarithmic);
    // The checked state is read from the painter after the flip, not negated locally.
    setSelected(chart.getChartPainter().isLogarithmic());
    chart.getMainGraph().getAxis().invalidate();
    chart.rebuildGraphs();
  }

  @Override
  public final void refresh() {
    super.refresh();
    boolean selected = true;
    ChartPanel2 chart = getDataSource();
    if (chart != null) selected = chart.getChartPainter().isLogarithmic();
    setSelected(selected);
  }
}
