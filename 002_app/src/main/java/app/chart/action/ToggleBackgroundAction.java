/*
 * Flips the painter's commentary flag, copies the new value into the checked state and rebuilds
 * the chart's graphs. refresh() mirrors the flag and enables the action only while analysis
 * display is on. Without a chart it shows checked and leaves the enabled state to the superclass.
 */
package app.chart.action;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;

public final class ToggleBackgroundAction extends ChartAction {
  public ToggleBackgroundAction(Object target) {
    super(target, ChartActions.SHOW_COMMENTARY);
  }

  @Override
  public final void reset() {
    ChartPanel2 chart = getDataSource();
    if (chart == null) return;
    boolean showCommentary = chart.getChartPainter().isShowCommentary();
    chart.getChartPainter().setShowCommentary(!showCommentary);
    setSelected(chart.getChartPainter().isShowCommentary());
    chart.rebuildGraphs();
  }

  @Override
  public final void refresh() {
    super.refresh();
    boolean selected = true;
    ChartPanel2 chart = getDataSource();
    if (chart != null) {
      selected = chart.getChartPainter().isShowCommentary();
      // Commentary can be toggled only while analysis is shown, which ties this action to the
      // analysis toggle.
      setEnabled(chart.getChartPainter().isShowAnalysis());
    }
    setSelected(selected);
  }
}
