/*
 * Starts a data load on every chart panel of the host. Each panel gets its own callback, which
 * reapplies that panel's settings when loading ends.
 */
package app.chart.ui;

import app.chart.ChartPanel2;
import task.AbstractTask;

import java.util.List;

/** action to load data */
final class LoadAllDataAction extends AbstractTask { 
  private AnalysisHost chart; 

  LoadAllDataAction(AnalysisHost ch) { this.chart = ch; }
  
  @Override
  public final void execute() { 
    List<ChartPanel2> list = chart.getCharts();
    for (ChartPanel2 p : list)
      p.loadData(new DataLoadedCallback(this, p));
  }
  
}
