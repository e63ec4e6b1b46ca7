/*
 * Runnable that moves keyboard focus to a chart's main graph, but only while the chart's top-level
 * window is the active window.
 */
package app.ui.actions;

import app.chart.ChartPanel2;

import java.awt.Window;

final class ChartRepaintTask
  implements Runnable
{
  private ChartPanel2 chart;
  
  ChartRepaintTask(ToggleVolumeStudyAction action, ChartPanel2 chart)
  {
    this.chart = chart;
  }
  
  @Override
  public final void run()
  {
    if (((Window)this.chart.getTopLevelAncestor()).isActive()) {
      this.chart.getMainGraph().requestFocus();
    }
  }
}
