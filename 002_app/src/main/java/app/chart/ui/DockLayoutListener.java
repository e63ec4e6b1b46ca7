/*
 * Keeps the host's charts in step with dock changes, ignoring every event while the host is
 * loading or restoring.
 */
package app.chart.ui;

import app.chart.ChartPanel2;

import com.melsanex.common.ui.dock.DockItem2;
import com.melsanex.common.ui.dock.DockListenerAdapter;

final class DockLayoutListener extends DockListenerAdapter {
  private AnalysisHost chart;

  DockLayoutListener(AnalysisHost chart) { this.chart = chart; }

  @Override
  public final void onMove(DockItem2 source, DockItem2 target) {
    if (chart.loading || chart.restoring) return;
    if (target == null) return;
    ChartPanel2 srcActive = null;
    ChartPanel2 dstActive = null;
    
    if (source != null && source.getComponent() instanceof ChartPanel2)
      srcActive = (ChartPanel2)source.getComponent();
    if (target.getComponent() instanceof ChartPanel2)
      dstActive = (ChartPanel2)target.getComponent();
    // A move counts only when the target holds a chart panel. The source panel may be null and is
    // passed on unchanged to onChartSwap.
    if (dstActive == null) return;
    chart.onChartSwap(srcActive, dstActive);
  }

  @Override
  public final void onRemove(DockItem2 panel) {
    if (chart.loading || chart.restoring) return;
    // Prunes charts before rebuilding. When one chart or none remains, the remaining charts are
    // refreshed as well.
    chart.pruneCharts();
    chart.rebuild();
    // Refresh the charts when at most one chart remains
    if (chart.getCharts().size() <= 1) chart.refreshCharts();
  }
}
