/*
 * Same flow as the chooser-based add action, but the pick comes from the added-studies list of an
 * AddStudySwingDialog and is recorded as a recent study. The graph is again taken from the owner,
 * an AnalysisHost's chart panel or the window's data view, and the new study's settings dialog is
 * shown at the end.
 */
package app.studies.actions;

import actions.BaseAction;

import app.action.ChartActions;
import app.chart.ChartSettings;
import app.chart.Graph;
import app.chart.ui.AnalysisHost;
import app.data.StudyGraph;
import app.drawing2.GraphModel;
import app.instrument.AddStudySwingDialog;
import app.study.StudyFactory;
import app.study.StudyWrapper;
import app.ui.ChartWindow;
import app.ui.settings.StudyDialog;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.StudyInfo;

public final class AddStudyQuickAction extends BaseAction {

  public AddStudyQuickAction(Object owner) {
    super(owner, ChartActions.ADD_STUDY);
  }

  @Override
  public final void reset() {
    AddStudySwingDialog dialog = new AddStudySwingDialog(getContainer(), true);
    dialog.setVisible(true);
    // An empty or null list of added studies ends the action; only the first added study is used.
    if (CommonUtils.isEmpty(dialog.getAddedStudies())) return;
    StudyInfo info = dialog.getAddedStudies().get(0);
    ChartWindow window = (ChartWindow) getFrame();
    Graph graph;
    if (getOwner() instanceof Graph) graph = (Graph) getOwner();
    else if (getOwner() instanceof AnalysisHost) graph = ((AnalysisHost) getOwner()).getChartPanel().getMainGraph();
    else graph = window.getDataView().getMainGraph();

    ChartDefaults.addRecentStudy(info);

    StudyWrapper study = null;
    if (info.isOverlay()) {
      study = StudyFactory.createStudyInstance(info, graph);
    } else {
      // A non-overlay study gets its own StudyGraph of type STUDY, marked by whether the info is a
      // strategy; it inherits the chosen graph's settings and alert instrument before the factory
      // binds the study to it.
      StudyGraph sg = new StudyGraph(new GraphModel(Enums.Graph.STUDY, info.isStrategy()));
      sg.setSettings(graph.getMainPanel());
      sg.setInstrument(graph.getAlertInstrument());
      study = StudyFactory.createStudyInstance(info, sg);
    }
    if (info.isUnderlayByDefault()) study.getStudyContext().setUnderlay(true);

    StudyDialog dlg = new StudyDialog(window, study);
    dlg.setVisible(true);
  }
}
