/*
 * After a panel loads, either reapplies its settings or just rebuilds its graphs, based on the bar
 * type and on the visible price range measured against the instrument's min tick.
 */
package app.chart.ui;

import app.chart.ChartPanel2;
import app.chart.DataLoadListener;
import app.chart2.AbstractVerticalAxis;

import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.databean.MWInstrument;

final class MinTickLoadedCallback implements DataLoadListener {
  private ChartPanel2 panel;

  MinTickLoadedCallback(AnalysisHost owner, ChartPanel2 panel) { this.panel = panel; }

  @Override
  public final void dataLoaded(boolean success) {
    try {
      boolean percentChange = panel.getChartPainter().getBarType() == BarType.PERCENT_CHANGE;
      AbstractVerticalAxis axis = panel.getMainGraph().getVerticalAxis();
      MWInstrument inst = panel.getInstrument3();
      // Does nothing when the panel has no instrument or no vertical axis.
      if (inst == null || axis == null) return;
      // For example, with a min tick of 0.25, a rounded min of 100.0 and a max of 100.25, the
      // range 0.25 does not exceed the tick, so settings are reapplied. A wider range only
      // rebuilds the graphs, and only when the main graph has data.
      double min = inst.round(axis.getUnpaddedMin());
      double max = inst.round(axis.getUnpaddedMax());
      /* Reapply the settings for percent change or when the range does not exceed the min tick */
      if (percentChange || inst.round(max - min) <= inst.getMinTick()) {
        panel.applySettings();
        return;
      }
      if (panel.getMainGraph().hasData()) panel.rebuildGraphs();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
