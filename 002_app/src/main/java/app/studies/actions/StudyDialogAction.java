package app.studies.actions;

import actions.ActionDescriptor;

import app.action.ChartAction;
import app.chart.ChartPanel2;
import app.chart.Graph;
import app.chart.ui.AnalysisHost;
import app.data.StudyGraph;
import app.api.InteractiveItem;
import app.study.ChartComponentBase;
import app.study.StudyWrapper2;
import app.ui.ChartWindow;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.StudyInfo;

import java.util.List;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Base for actions that open a study dialog; subclasses supply the dialog through createDialog.
 */
public abstract class StudyDialogAction extends ChartAction {
  protected StudyInfo studyInfo;

  public StudyDialogAction(Object owner, ActionDescriptor desc) {
    super(owner, desc);
  }

  /**
   * Handles standard checking steps required by all study settings dialogs.
   */
  @Override
  public void reset() {
    // A fixed study info that is unsupported blocks the dialog.
    if (studyInfo != null && !studyInfo.isSupported()) return;

    // The root of the action's component must be a ChartWindow.
    ChartWindow window = (ChartWindow) SwingUtilities.getRoot(getComponent());
    Graph graph;
    if (getOwner() instanceof Graph) graph = (Graph) getOwner();
    else if (getOwner() instanceof AnalysisHost) graph = ((AnalysisHost) getOwner()).getChartPanel().getMainGraph();
    else graph = window.getDataView().getMainGraph();
    JDialog dialog = createDialog(window, graph);
    // Subclasses return null when there is nothing to show.
    if (dialog == null) return;
    dialog.setVisible(true);
  }

  /**
   * Gets the Graph object from either the "owner" if an instance of Graph, the main graph of the
   * owner's chart panel if an instance of AnalysisHost, or else the main graph of the window.
   */
  protected final Graph getGraph() {
    if (getOwner() instanceof Graph) return (Graph) getOwner();
    else if (getOwner() instanceof AnalysisHost) {
      ChartPanel2 panel = ((AnalysisHost)getOwner()).getChartPanel();
      // Unlike reset, this returns null when there is no chart panel, window or data view, so
      // callers must check.
      if (panel == null) return null;
      return panel.getMainGraph();
    } else {
      ChartWindow window = (ChartWindow) SwingUtilities.getRoot(getComponent());
      if (window == null || window.getDataView() == null) return null;
      return window.getDataView().getMainGraph();
    }
  }

  /** Does standard processing of "validation" for study dialogs.  Override for custom behavior */
  @Override
  public void refresh() {
    super.refresh();

    // A fixed study info decides the enabled state alone, ignoring the selection.
    if (studyInfo != null) {
      setEnabled(studyInfo.isSupported());
      return;
    }
    Graph graph = getGraph();
    if (graph == null) return;

    if (graph instanceof StudyGraph) { // validate studies on StudyGraphs 
      StudyGraph g = (StudyGraph) graph;
      StudyWrapper2 study = g.getStudy();
      // A study pane with no study or study info keeps the state set by the base refresh and logs
      // a warning.
      if (study == null) {
        CommonUtils.log.warning("StudyAction::validate() study graph has no study!");
        return;
      }
      if (study.getStudyInfo() == null) {
        CommonUtils.log.warning("StudyAction::validate() study graph study info is null!");
        return;
      }
      setEnabled(study.getStudyInfo().isSupported());
      return;
    } else {          // validate studies that are part of the main graph.
      ChartComponentBase map = getStudy();
      // Anything other than a single selected study, including an empty selection, leaves the
      // action enabled.
      if (map instanceof StudyWrapper2) {
        setEnabled(((StudyWrapper2) map).getStudyInfo().isSupported());
      } else setEnabled(true);
    }
  }

  /**
   * Returns the study component that corresponds to the selected object.
   */
  protected final ChartComponentBase getStudy() {
    Graph graph = getGraph();
    if (graph == null) return null;

    if (graph instanceof StudyGraph) {
      StudyGraph g = (StudyGraph) graph;
      // A study pane returns its study whether or not it is selected.
      return g.getStudy();
    } else {
      List list = graph.getSelectedItems();
      if (CommonUtils.isEmpty(list) || list.size() > 1) return null;    // select only a single item on the main graph to activate these features.
      InteractiveItem item = (InteractiveItem) list.get(0);
      if (!(item instanceof ChartComponentBase)) return null;
      return (ChartComponentBase) item;
    }
  }

  /**
   * Used to override how the dialog is created. A subclass should override this method and return
   * the JDialog object. Any neccessary verification is done in reset().
   *
   * @param window contains the window that the dialog should be associated with
   * @param graph the Graph associated with this action
   */
  protected JDialog createDialog(ChartWindow window, Graph graph) {
    // By default nothing is shown.
    return null;
  }
}
