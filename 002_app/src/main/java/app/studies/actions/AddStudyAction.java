/*
 * Lets the user pick a study in a chooser dialog, builds an instance of the first pick and opens
 * its settings dialog. The target graph is the owner itself if it is a Graph, the main graph of an
 * AnalysisHost's chart panel, or else the main graph of the window's data view. Overlay studies
 * are created on that graph. Any other study gets a new StudyGraph that takes the graph's main
 * panel settings and alert instrument.
 */
package app.studies.actions;

import actions.BaseAction;

import app.action.ChartActions;
import app.chart.ChartSettings;
import app.chart.Graph;
import app.chart.ui.AnalysisHost;
import app.data.StudyGraph;
import app.drawing2.GraphModel;
import app.instrument.ChooseStudyDialog;
import app.study.StudyFactory;
import app.study.StudyWrapper;
import app.ui.ChartWindow;
import app.ui.settings.StudyDialog;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.StudyInfo;

/** Action that lets the user choose a new study and then add it */
public final class AddStudyAction extends BaseAction {

  public AddStudyAction(Object owner) {
    super(owner, ChartActions.ADD_STRATEGY);
  }

  @Override
  public final void reset() {
    ChooseStudyDialog dialog = new ChooseStudyDialog(getContainer(), false);
    dialog.setVisible(true);
    // Returns without changes when the chooser closes with nothing picked; of several picks only
    // the first is used.
    if (CommonUtils.isEmpty(dialog.getSelectedStudies())) return;
    StudyInfo info = dialog.getSelectedStudies().get(0);
    ChartWindow window = (ChartWindow) getFrame();
    Graph graph;
    if (getOwner() instanceof Graph) graph = (Graph) getOwner();
    else if (getOwner() instanceof AnalysisHost) graph = ((AnalysisHost) getOwner()).getChartPanel().getMainGraph();
    else graph = window.getDataView().getMainGraph();

    // The pick is recorded as a recent strategy before any instance exists.
    ChartDefaults.addRecentStrategy(info);

    StudyWrapper study = null;
    if (info.isOverlay()) {
      study = StudyFactory.createStudyInstance(info, graph);
    } else {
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
