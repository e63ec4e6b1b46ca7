/*
 * Displays the viewer's current execution report as a chart, and refresh rebuilds the chart window
 * each time the report object changes, discarding the previous one. The build initializes the
 * strategy and applies the report's parameter values to a duplicate of the strategy's study. It
 * places that study on the price graph or on a graph of its own. It then adds a marker for each
 * trade and session lines at the report's start and end times. A one-shot width listener scrolls
 * the new chart to the report's start.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.DataSettings;
import com.melsanex.platform.databean.ExecutionReport;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.databean.Trade;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Settings;

import app.chart.CompositeGraphView;
import app.chart.Graph;
import app.chart.ui.ChartWindow;
import app.data.PriceGraph;
import app.drawing2.AnalysisDocument;
import app.drawing2.GraphModel;
import app.drawing2.StudyModel;
import app.chart2.SessionLine;
import app.chart2.TradeMarker;
import app.study.StudyFactory;
import app.study.ThemeDefaults;
import app.ui.ChartWindow2;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;

final class ChartPanel2 extends ReportPanel
{
  /**
   * Set once the width listener has scrolled the current chart, and reset on each rebuild so every
   * new chart scrolls one time.
   */
  private boolean autoScrolled = false;
  private StrategyAnalysisViewer reportSource;

  ChartPanel2(StrategyAnalysisViewer viewer)
  {
    super(viewer);
    this.reportSource = viewer;
  }

  @Override
  final String getTitle()
  {
    return getString("LBL_CHART");
  }

  @Override
  final void refresh()
  {
    // Identity check: refreshing with the same report object does nothing, and this includes null
    // followed by null.
    if (this.reportSource.getReport() == this.report) return;
    this.report = this.reportSource.getReport();
    ExecutionReport report = this.report;
    // The old window is detached, refreshed and removed before anything new is built, so a null
    // report leaves the panel empty.
    if ((getCenter() instanceof ChartWindow))
    {
      ((ChartWindow)getCenter()).detach();
      ((ChartWindow)getCenter()).refresh();
      setCenter(null);
    }
    if (report == null) return;
    StrategyAnalysis analysis = report.getAnalysis();
    DataSettings ds = analysis.getDataSettings();

    try
    {
      report.getAnalysis().getStrategy().initialize(new ThemeDefaults());

      ChartWindow2 ownerWindow = (ChartWindow2)getOwnerWindow();
      ChartWindow chartWindow = new ChartWindow(ownerWindow.getPanelContainer());
      chartWindow.setLocked(false);
      chartWindow.setToolBarVisible(false);
      chartWindow.setStatusBarVisible(false);

      CompositeGraphView compositeChart = new CompositeGraphView(chartWindow, report.getInstrument(), ds.getBarSize());
      compositeChart.lockUpdates(true);

      AnalysisDocument doc = new AnalysisDocument(new Analysis("", report.getInstrument()));
      doc.load();

      // Apply the report's parameter values to a copy of the strategy's study
      StudyModel study = analysis.getModel();
      study = study.duplicate();
      Settings settings = study.getSettings();
      // Each value is routed by its runtime type. A null value, or any other type such as a Long,
      // matches no branch, so the study keeps its own setting for that key.
      for(String key : report.getParameterMap().keySet())
      {
        Object value = report.getParameterMap().get(key);
        if (value instanceof Double)
          settings.setDouble(key, (Double)value);
        else if (value instanceof Integer)
          settings.setInteger(key, (Integer)value);
        else if (value instanceof Boolean)
          settings.setBoolean(key, (Boolean)value);
        else if (value instanceof Enums.BarInput)
          settings.setInput(key, value);
        else if (value instanceof Enums.MAMethod)
          settings.setMAMethod(key, (Enums.MAMethod)value);
        else if (value instanceof BarSize)
          settings.setBarSize(key, (BarSize)value);
        else if (value instanceof String)
          settings.setString(key, (String)value);
      }

      // Overlay strategies draw on the price graph. Others get a separate study graph, named by
      // StudyFactory.getUniqueId.
      if (analysis.getStrategy().getHeader().overlay())
      {
        doc.getPriceGraph().addFigure(study);
      }
      else
      {
        study.setComponentId("_STUDY_");
        GraphModel g = new GraphModel(com.melsanex.platform.common.Enums.Graph.STUDY, study.getStudyInfo().isStrategy());
        g.setName(StudyFactory.getUniqueId(study));
        g.addFigure(study);
        g.setStrategy(false);
        g.setVisible(true);
        doc.addGraph(g);
      }
      compositeChart.setComposite(doc);
      compositeChart.loadAllGraphs3();
      compositeChart.getSettings().setBarData(ds.getBarData());
      compositeChart.setLocked(ds.isRTHData());

      PriceGraph pg = compositeChart.getPriceGraph();
      List<TradeMarker> tradeMarkers = new ArrayList<>();
      // Builds one TradeMarker per report trade and hands the whole list to the price graph at
      // once.
      for(Trade trade : report.getTrades())
        tradeMarkers.add(new TradeMarker(pg, trade));
      pg.setTrades(tradeMarkers);
      // Every graph gets two session lines, at the report's start and end times, which bound the
      // tested range.
      for(Graph graph : compositeChart.getGraphs())
      {
        graph.addSessionLine(new SessionLine(graph, report.getStartTime()));
        graph.addSessionLine(new SessionLine(graph, report.getEndTime()));
      }

      this.autoScrolled = false;
      compositeChart.widthProperty().addListener((ChangeListener)(observable, oldValue, newValue) -> {
        // Null widths, widths under 50 and any change after the first scroll are ignored. For
        // example, a first width of 800 loads bars at the start time and then scrolls by -50 bars.
        if ((newValue == null) || (((Number)newValue).doubleValue() < 50) || (this.autoScrolled)) return;
        this.autoScrolled = true;
        compositeChart.loadAt(report.getStartTime(), (bar) -> {
          compositeChart.scrollBars(-50,0);
        });
      });

      // Chart listeners are attached before the window becomes the panel's center.
      chartWindow.setChart(compositeChart);
      chartWindow.addChartListeners(compositeChart);
      setCenter(chartWindow);
    }
    catch(Exception ex)
    {
      // Build errors are printed and the stored report is cleared, so the next refresh builds again.
      // The panel keeps the empty center set above.
      ex.printStackTrace();
      this.report = null;
    }
  }
}
