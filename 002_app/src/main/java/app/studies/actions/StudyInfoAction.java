/*
 * An action bound to one fixed StudyInfo and named after it. It creates a new instance of that
 * study and returns its settings dialog for the base reset to show. Overlay studies go on the
 * given graph, and separate-pane studies use the factory's four-argument form. Any other study
 * gets a new StudyGraph that inherits the graph's settings and alert instrument. refresh disables
 * the action when the data instrument lacks volume or bid/ask history that the study needs, and
 * otherwise defers to the base check.
 */
package app.studies.actions;

import actions.ActionDescriptor;

import app.chart.ChartSettings;
import app.chart.Graph;
import app.data.StudyGraph;
import app.drawing2.GraphModel;
import app.study.StudyFactory;
import app.study.StudyWrapper;
import app.ui.ChartWindow;
import app.ui.settings.StudyDialog;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.StudyInfo;
import com.melsanex.platform.service.ServiceHome;

import javax.swing.Action;
import javax.swing.JDialog;

/**
 * Action that directly shows the settings dialog for a specific study without doing a lookup.
 */
public final class StudyInfoAction extends StudyDialogAction {

  /**
   * Picks the factory call for non-overlay studies; for an overlay study it has no effect.
   */
  private boolean separatePane = false;

  public StudyInfoAction(Object owner, StudyInfo info) {
    this(owner, info, false);
  }
  
  public StudyInfoAction(Object owner, StudyInfo info, boolean sep) {
    // The empty descriptor is followed by setting the study's name as both action name and
    // description.
    super(owner, new ActionDescriptor(""));
    separatePane = sep;
    // Setting the inherited studyInfo makes the base reset stop on unsupported studies and the
    // base refresh enable by isSupported alone.
    studyInfo = info;
    putValue(Action.NAME, info.getName());
    setDescription(info.getName());
  }

  @Override
  protected final JDialog createDialog(ChartWindow window, Graph graph) {
    ChartDefaults.addRecentStudy(studyInfo);
    ChartDefaults.addRecentStrategy(studyInfo);

    StudyWrapper study = null;
    if (studyInfo.isOverlay()) {
      study = StudyFactory.createStudyInstance(studyInfo, graph);
    } else if (separatePane) {
      study = StudyFactory.createStudyInstance(studyInfo, graph, null, true);
    } else {
      StudyGraph sg = new StudyGraph(new GraphModel(Enums.Graph.STUDY, studyInfo.isStrategy()));
      sg.setSettings(graph.getMainPanel());
      sg.setInstrument(graph.getAlertInstrument());
      study = StudyFactory.createStudyInstance(studyInfo, sg);
    }
    if (studyInfo.isUnderlayByDefault()) study.getStudyContext().setUnderlay(true);

    return new StudyDialog(window, study);
  }

  /** Check that the study is valid for the current instrument. */
  @Override
  public final void refresh() {
    boolean valid = true;
    if (studyInfo != null) {
      MWInstrument inst = getDataInstrument();
      // For example, a study that needs volume, on an instrument without volume support, ends
      // disabled without super.refresh being called.
      if (!ServiceHome.supportsVolume(inst) && studyInfo.isRequiresVolume()) valid = false;
      if (!ServiceHome.supportsBidAskHistory(inst) && studyInfo.isRequiresBidAskHistory()) {
        valid = false;
      }
    }
    if (valid) super.refresh();
    else setEnabled(false);
  }
}
