package app.ui.actions;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;
import app.chart.Graph;
import app.data.PriceGraph;
import app.data.StudyGraph;
import app.drawing2.GraphModel;
import app.io.Figure2;
import app.study.ChartComponentBase;
import app.study.StudyFactory;
import app.study.StudyWrapper;
import app.study.StudyWrapper2;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.StudyInfo;
import flagM.ChangeRecord;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Adds or removes the VOLUME study on the chart. Which form it takes is decided by
 * ChartDefaults.isShowDividers(): pinned to the bottom of the price graph as an overlay, or shown
 * as its own study graph.
 */
public final class ToggleVolumeStudyAction
  extends ChartAction
{
  public ToggleVolumeStudyAction(Object paramObject)
  {
    super(paramObject, ChartActions.SHOW_VOLUME);
  }
  
  @Override
  public final void reset()
  {
    ChartPanel2 localChartPanel2 = getDataSource();
    if (localChartPanel2 == null) {
      return;
    }
    // StudyInfo is compared by reference below, so matches are found only if StudyFactory returns
    // the same instance for the same id.
    StudyInfo localStudyInfo = StudyFactory.getStudyInfo("com.melsanex", "VOLUME");
    String str = localStudyInfo.getUniqueID();
    if (hasVolume(localChartPanel2))
    {
      // remove the first volume overlay on the price graph together with its child studies
      PriceGraph localPriceGraph = localChartPanel2.getMainGraph();
      if (!CommonUtils.isEmpty((Collection)localPriceGraph.getPlots())) {
        for (Iterator localIterator = localPriceGraph.getPlots().iterator(); localIterator.hasNext();)
        {
          ChartComponentBase localChartComponentBase = (ChartComponentBase)localIterator.next();
          if ((localChartComponentBase instanceof StudyWrapper2) && (((StudyWrapper2)localChartComponentBase).getStudyInfo() == localStudyInfo))
          {
            StudyWrapper2 localStudyWrapper2 = (StudyWrapper2)localChartComponentBase;
            try
            {
              // Batch the removal inside begin/end update so the context treats it as one change.
              // endUpdate sits in finally, so the update stays balanced even if a removal throws.
              localPriceGraph.getContext().beginUpdate();
              // The change record is created before anything is removed, so applyEdit can record
              // the state as it was before.
              ChangeRecord localChangeRecord = new ChangeRecord(localStudyWrapper2.getStudyContext(), localPriceGraph.getContext());
              // Child waves that belong to the volume study are removed first, then the study
              // itself.
              for (StudyWrapper localStudyWrapper : (List<StudyWrapper>)localPriceGraph.getChildWaves((StudyWrapper)localStudyWrapper2)) {
                localPriceGraph.getContext().removeFigure(localStudyWrapper.getStudyContext());
              }
              localPriceGraph.getContext().removeFigure(localStudyWrapper2.getStudyContext());
              localPriceGraph.getContext().applyEdit(localChangeRecord);
            }
            finally
            {
              localPriceGraph.getContext().endUpdate();
            }
            // Only the first matching overlay is removed. A second volume overlay on the price
            // graph would stay.
            break;
          }
        }
      }
      // remove separate volume graphs
      for (Graph localGraph : localChartPanel2.getItems()) {
        // Separate volume graphs are matched by their context name, which is set to the study's
        // unique id. Each one is hidden and then removed.
        if (CommonUtils.areEqual((Object)localGraph.getContext().getName(), (Object)str))
        {
          localGraph.getContext().setVisible(false);
          localChartPanel2.removeGraph(localGraph);
        }
      }
      setSelected(false);
    }
    else
    {
      // With dividers shown, volume goes onto the price graph as an overlay instead of into a
      // separate pane.
      if (ChartDefaults.isShowDividers())
      {
        // add volume as a pinned overlay at the bottom of the price graph
        PriceGraph localPriceGraph = localChartPanel2.getMainGraph();
        StudyWrapper localStudyWrapper = StudyFactory.createStudyInstance(localStudyInfo, localPriceGraph, null, true);
        localStudyWrapper.getStudyContext().setOverlayPosition(Enums.OverlayPosition.BOTTOM);
        localStudyWrapper.getStudyContext().setOverlay(true);
        try
        {
          // Same batching as the removal. The record is taken before the figure is added, and
          // endUpdate always runs.
          localPriceGraph.getContext().beginUpdate();
          ChangeRecord localChangeRecord = new ChangeRecord(localStudyWrapper.getStudyContext(), localPriceGraph.getContext());
          localPriceGraph.getContext().addFigure(localStudyWrapper.getStudyContext());
          localPriceGraph.getContext().applyEdit(localChangeRecord);
        }
        finally
        {
          localPriceGraph.getContext().endUpdate();
        }
      }
      else
      {
        // add volume as its own study graph, reusing an existing model if there is one
        GraphModel localGraphModel = localChartPanel2.getAnalysisContext().findGraph(str);
        boolean bool = false;
        if (localGraphModel == null)
        {
          localGraphModel = new GraphModel(Enums.Graph.STUDY);
          localGraphModel.setName(str);
          bool = true;
        }
        GraphModel localCopiedGraph = localChartPanel2.getAnalysisContext().getVolumeGraph();
        // Figures from the context's copied graph are moved into the volume model, and the copied
        // graph is then dropped from the context.
        if (localCopiedGraph != null)
        {
          for (Figure2 localFigure2 : localCopiedGraph.getFigures()) {
            localGraphModel.addFigure(localFigure2);
          }
          localChartPanel2.getAnalysisContext().removeGraph(localCopiedGraph);
        }
        StudyGraph localStudyGraph = new StudyGraph(localGraphModel);
        // A fresh VOLUME study is created only for a newly made model. A reused model keeps the
        // study it already has.
        if (bool) {
          StudyFactory.createStudyInstance(StudyFactory.getStudyInfo("com.melsanex", "VOLUME"), localStudyGraph);
        }
        localGraphModel.setVisible(true);
        // The model must be visible and loaded into the study graph before the graph is added to
        // the chart.
        localStudyGraph.loadFromModel2();
        
        localChartPanel2.addStudyGraph(localStudyGraph);
        setSelected(true);
        
        localChartPanel2.setFocusedStudyGraph(localStudyGraph);
      }
      setSelected(true);
    }
    // Both branches end here. The chart is laid out and rebuilt, and then focus is dealt with
    // after the pending Swing events have run.
    localChartPanel2.layoutGraphs2();
    localChartPanel2.rebuildGraphs();
    SwingUtilities.invokeLater(new ChartRepaintTask(this, localChartPanel2));
  }
  
  @Override
  public final void refresh()
  {
    ChartPanel2 localChartPanel2 = getDataSource();
    if (localChartPanel2 == null)
    {
      setEnabled(false);
      setSelected(false);
      return;
    }
    // Whenever a chart is present the action is enabled; the selection shows whether volume is
    // shown.
    setEnabled(true);
    setSelected(hasVolume(localChartPanel2));
  }
  
  /**
   * Returns true if the chart shows volume either as an overlay on the price graph or as a
   * separate graph named by the study id. Returns false for a null chart, a missing VOLUME study
   * info, or any exception, which is printed.
   */
  private static boolean hasVolume(ChartPanel2 paramChartPanel2)
  {
    if (paramChartPanel2 == null) {
      return false;
    }
    try
    {
      StudyInfo localStudyInfo = StudyFactory.getStudyInfo("com.melsanex", "VOLUME");
      if (localStudyInfo == null) {
        return false;
      }
      String str = localStudyInfo.getUniqueID();
      Iterator localIterator;
      Object localObject;
      if ((paramChartPanel2.getMainGraph() != null) && (!CommonUtils.isEmpty((Collection)paramChartPanel2.getMainGraph().getPlots()))) {
        for (localIterator = paramChartPanel2.getMainGraph().getPlots().iterator(); localIterator.hasNext();)
        {
          localObject = (ChartComponentBase)localIterator.next();
          if ((((ChartComponentBase)localObject instanceof StudyWrapper2)) && (((StudyWrapper2)localObject).getStudyInfo() == localStudyInfo)) {
            return true;
          }
        }
      }
      for (localIterator = paramChartPanel2.getItems().iterator(); localIterator.hasNext();)
      {
        localObject = (Graph)localIterator.next();
        if (CommonUtils.areEqual((Object)((Graph)localObject).getContext().getName(), (Object)str)) {
          return true;
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      return false;
    }
    return false;
  }
}
