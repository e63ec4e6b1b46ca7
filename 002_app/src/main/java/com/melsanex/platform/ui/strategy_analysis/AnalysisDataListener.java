/*
 * Finishes a strategy-analysis chart once its price history has loaded. It copies the execution
 * report's parameters into a duplicated study model. It then places the study over the main price
 * graph or in a new study graph. Last, it marks each reported trade and the report's start and end
 * times on the price graph, then recalculates. All inputs come from the AnalysisLoadTask that
 * created it.
 */
package com.melsanex.platform.ui.strategy_analysis;

import app.chart.DataLoadListener;
import app.chart2.SessionLine;
import app.chart2.TradeMarker;
import app.data.PriceGraph;
import app.data.StudyGraph;
import app.drawing2.GraphModel;
import app.drawing2.StudyModel;
import app.study.StudyFactory;
import app.study.StudyWrapper;
import app.study.StudyWrapper2;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Trade;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.common.Settings;

import java.util.ArrayList;
import java.util.List;

final class AnalysisDataListener implements DataLoadListener
{
  /**
   * The task supplies the panel, analysis, graph host and owner; the listener keeps no state of
   * its own.
   */
  private AnalysisLoadTask task;


  AnalysisDataListener(AnalysisLoadTask task)
  {
    this.task = task;
  }


  @Override
  public final void dataLoaded(boolean complete)
  {
    task.panel.setBusy(false);
    StudyModel sm = task.analysis.getModel().duplicate();
    Settings sets = sm.getSettings();

    // Each parameter is stored by its runtime type; a null value or an unlisted type matches no
    // branch and is left out of the settings.
    for (String key : task.owner.executionReport.getParameterMap().keySet()) {
      Object val = task.owner.executionReport.getParameterMap().get(key);
      if (val instanceof Double)
        sets.setDouble(key, (Double)val);
      else if (val instanceof Integer)
        sets.setInteger(key, (Integer)val);
      else if (val instanceof Boolean)
        sets.setBoolean(key, (Boolean)val);
      else if (val instanceof BarInput)
        sets.setInput(key, val);
      else if (val instanceof MAMethod)
        sets.setMAMethod(key, (MAMethod)val);
      else if (val instanceof BarSize)
        sets.setBarSize(key, (BarSize)val);
      else if (val instanceof String)
        sets.setString(key, (String)val);
    }

    // Overlay strategies draw on the main price graph; the others get their own study graph,
    // registered with the host and laid out here.
    if (task.analysis.getStrategy().getHeader().overlay()) {
      StudyWrapper wrapper = StudyFactory.createStudyInstanceFromConfig(sm, task.panel.getMainGraph());
      task.panel.getMainGraph().addFigure(wrapper);
    }
    else {
      sm.setComponentId("_STUDY_");
      GraphModel gm = new GraphModel(Enums.Graph.STUDY, sm.getStudyInfo().isStrategy());
      gm.addFigure(sm);
      StudyGraph sg = new StudyGraph(gm);
      StudyWrapper w = StudyFactory.createStudyInstanceFromConfig(sm, sg);
      // The cast requires the factory to return a StudyWrapper2; any other wrapper raises
      // ClassCastException.
      sg.setStudy((StudyWrapper2)w);
      gm.addFigure(StudyFactory.createStudyConfig(w.getStudy(), w.getStudyContext()));
      task.graphHost.addGraph(gm);
      task.panel.addStudy(w.getWrapper());
      task.panel.layoutGraphs2();
    }

    PriceGraph priceGraph = task.panel.getMainGraph();
    List<TradeMarker> tmList = new ArrayList<>();
    for (Trade tr : task.owner.executionReport.getTrades()) {
      TradeMarker fig = new TradeMarker(priceGraph, tr);
      tmList.add(fig);
    }

    // Markers are gathered and added in one call, and two session lines bracket the report's time
    // span before recalculate.
    priceGraph.addFigures(tmList);
    priceGraph.addFigure(new SessionLine(priceGraph, task.owner.executionReport.getStartTime()));
    priceGraph.addFigure(new SessionLine(priceGraph, task.owner.executionReport.getEndTime()));
    task.panel.recalculate();
  }
}
