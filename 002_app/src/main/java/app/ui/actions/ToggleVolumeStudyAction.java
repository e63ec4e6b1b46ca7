/*
 * Chart action that adds or removes the VOLUME study on a chart panel; the panel's current
 * contents decide which. hasVolume looks for a volume study plot on the main price graph, or a
 * graph whose name equals the study's unique ID. If one is found, reset removes the first such
 * plot with its child waves, plus every matching graph. Otherwise it adds volume, as a bottom
 * overlay on the price graph or as a separate study graph depending on the show-dividers default.
 * Both paths end by laying out and rebuilding the graphs and queueing a ChartRepaintTask.
 */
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

public final class ToggleVolumeStudyAction
  extends ChartAction
{
  public ToggleVolumeStudyAction(Object owner)
  {
    super(owner, ChartActions.SHOW_VOLUME);
  }
  
  @Override
  public final void reset()
  {
    ChartPanel2 chartPanel = getDataSource();
    if (chartPanel == null) {
      return;
    }
    // Plots are matched with == against this instance, so matching relies on the factory returning
    // the same StudyInfo object each time.
    StudyInfo studyInfo = StudyFactory.getStudyInfo("com.melsanex", "VOLUME");
    // Separate volume graphs are recognised by having this ID as their name.
    String id = studyInfo.getUniqueID();
    // Found means remove; not found means add.
    if (hasVolume(chartPanel))
    {
      // remove the first volume overlay on the price graph together with its child studies
      PriceGraph priceGraph = chartPanel.getMainGraph();
      // An empty plot list skips straight to removing separate graphs.
      if (!CommonUtils.isEmpty((Collection)priceGraph.getPlots())) {
        for (Iterator it = priceGraph.getPlots().iterator(); it.hasNext();)
        {
          ChartComponentBase plot = (ChartComponentBase)it.next();
          if ((plot instanceof StudyWrapper2) && (((StudyWrapper2)plot).getStudyInfo() == studyInfo))
          {
            StudyWrapper2 study = (StudyWrapper2)plot;
            try
            {
              // endUpdate sits in finally, so the update bracket is closed even if a removal
              // throws.
              priceGraph.getContext().beginUpdate();
              // The ChangeRecord is created before any figure is removed and handed to applyEdit
              // after all removals.
              ChangeRecord change = new ChangeRecord(study.getStudyContext(), priceGraph.getContext());
              // Child waves of the volume study are removed first, then the study itself.
              for (StudyWrapper child : (List<StudyWrapper>)priceGraph.getChildWaves((StudyWrapper)study)) {
                priceGraph.getContext().removeFigure(child.getStudyContext());
              }
              priceGraph.getContext().removeFigure(study.getStudyContext());
              priceGraph.getContext().applyEdit(change);
            }
            finally
            {
              priceGraph.getContext().endUpdate();
            }
            // Only the first matching plot is removed, and iteration stops once the context has
            // been edited.
            break;
          }
        }
      }
      // remove separate volume graphs
      for (Graph graph : chartPanel.getItems()) {
        // Each graph whose context name equals the study ID is hidden and then removed from the
        // panel.
        if (CommonUtils.areEqual((Object)graph.getContext().getName(), (Object)id))
        {
          graph.getContext().setVisible(false);
          chartPanel.removeGraph(graph);
        }
      }
      setSelected(false);
    }
    else
    {
      // The show-dividers default chooses between an overlay on the price graph and a separate
      // study graph.
      if (ChartDefaults.isShowDividers())
      {
        // add volume as a pinned overlay at the bottom of the price graph
        PriceGraph priceGraph = chartPanel.getMainGraph();
        // The new study's context is set to overlay at the bottom before it is added to the price
        // graph.
        StudyWrapper study = StudyFactory.createStudyInstance(studyInfo, priceGraph, null, true);
        study.getStudyContext().setOverlayPosition(Enums.OverlayPosition.BOTTOM);
        study.getStudyContext().setOverlay(true);
        try
        {
          priceGraph.getContext().beginUpdate();
          // Same ChangeRecord, addFigure and applyEdit pattern as the removal, inside beginUpdate
          // and endUpdate.
          ChangeRecord change = new ChangeRecord(study.getStudyContext(), priceGraph.getContext());
          priceGraph.getContext().addFigure(study.getStudyContext());
          priceGraph.getContext().applyEdit(change);
        }
        finally
        {
          priceGraph.getContext().endUpdate();
        }
      }
      else
      {
        // add volume as its own study graph, reusing an existing model if there is one
        GraphModel model = chartPanel.getAnalysisContext().findGraph(id);
        // Tracks whether a new model was made, because only a new model gets a fresh volume study
        // instance below.
        boolean created = false;
        if (model == null)
        {
          // No graph with the volume ID exists yet, so a new STUDY graph model is named with that
          // ID. The name is what hasVolume and the removal path match on.
          model = new GraphModel(Enums.Graph.STUDY);
          model.setName(id);
          created = true;
        }
        // Figures from the context's stored volume graph, if any, are moved into the model, and
        // that stored graph is removed so they are not held twice.
        GraphModel copiedGraph = chartPanel.getAnalysisContext().getVolumeGraph();
        if (copiedGraph != null)
        {
          for (Figure2 figure : copiedGraph.getFigures()) {
            model.addFigure(figure);
          }
          chartPanel.getAnalysisContext().removeGraph(copiedGraph);
        }
        StudyGraph studyGraph = new StudyGraph(model);
        // A reused model already holds its figures, so only a new one gets a study instance.
        if (created) {
          StudyFactory.createStudyInstance(StudyFactory.getStudyInfo("com.melsanex", "VOLUME"), studyGraph);
        }
        // The removal path hides graphs with setVisible(false) and findGraph may return such a
        // model, so it is made visible before the graph loads from it.
        model.setVisible(true);
        studyGraph.loadFromModel2();
        
        // The new graph is added to the panel and then given focus.
        chartPanel.addStudyGraph(studyGraph);
        setSelected(true);
        
        chartPanel.setFocusedStudyGraph(studyGraph);
      }
      setSelected(true);
    }
    // Layout and rebuild run after either direction, so the panel reflects the added or removed
    // volume.
    chartPanel.layoutGraphs2();
    chartPanel.rebuildGraphs();
    // Queued with invokeLater so the focus request runs after the current event and the rebuild
    // above. It only takes effect if the window is active.
    SwingUtilities.invokeLater(new ChartRepaintTask(this, chartPanel));
  }
  
  @Override
  public final void refresh()
  {
    ChartPanel2 chartPanel = getDataSource();
    if (chartPanel == null)
    {
      setEnabled(false);
      setSelected(false);
      return;
    }
    // Enabled whenever a panel exists. The selection follows hasVolume.
    setEnabled(true);
    setSelected(hasVolume(chartPanel));
  }
  
  /**
   * Returns true when the main graph has a plot wrapping the VOLUME study info, compared as the
   * same instance, or the panel has a graph whose context name equals its ID. A null panel or
   * missing study info gives false. Any exception is printed and treated as false.
   */
  private static boolean hasVolume(ChartPanel2 chartPanel)
  {
    if (chartPanel == null) {
      return false;
    }
    try
    {
      StudyInfo studyInfo = StudyFactory.getStudyInfo("com.melsanex", "VOLUME");
      if (studyInfo == null) {
        return false;
      }
      String id = studyInfo.getUniqueID();
      Iterator it;
      Object item;
      // The main graph is optional here. A null graph or empty plot list moves on to the separate
      // graphs.
      if ((chartPanel.getMainGraph() != null) && (!CommonUtils.isEmpty((Collection)chartPanel.getMainGraph().getPlots()))) {
        for (it = chartPanel.getMainGraph().getPlots().iterator(); it.hasNext();)
        {
          item = (ChartComponentBase)it.next();
          if ((((ChartComponentBase)item instanceof StudyWrapper2)) && (((StudyWrapper2)item).getStudyInfo() == studyInfo)) {
            return true;
          }
        }
      }
      // The second place volume can live is a standalone graph named with the study ID.
      for (it = chartPanel.getItems().iterator(); it.hasNext();)
      {
        item = (Graph)it.next();
        if (CommonUtils.areEqual((Object)((Graph)item).getContext().getName(), (Object)id)) {
          return true;
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return false;
    }
    return false;
  }
}
