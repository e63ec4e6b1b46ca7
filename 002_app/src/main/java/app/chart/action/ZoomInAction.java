/*
 * Adds 10 to the main graph's top padding and rebuilds the graphs, unless the new padding would
 * reach 40 percent of the plot height.
 */
package app.chart.action;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;
import app.chart2.AbstractVerticalAxis;
import app.data.PriceGraph;

public final class ZoomInAction extends ChartAction {
  public ZoomInAction(Object target) {
    super(target, ChartActions.ADD_TOP_SPACE);
  }

  @Override
  public final void reset() {
    ChartPanel2 chart = getDataSource();
    if (chart == null) return;

    PriceGraph g = chart.getMainGraph();
    AbstractVerticalAxis axis = g.getVerticalAxis();
    double val = axis.getTopPadding() + 10;
    // With a plot height of 500 the limit is 200: padding 190 becomes 200 and is rejected, while
    // 185 becomes 195 and is applied.
    if (val < g.getVerticalAxis().getPlotHeight() * .4) {
      axis.setTopPadding(val);
      chart.rebuildGraphs();
    }
  }
}
