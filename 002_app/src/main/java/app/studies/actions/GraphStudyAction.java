/*
 * Opens the settings dialog for the study shown in a separate StudyGraph; graphs of other kinds,
 * graphs without a study and unsupported studies get no dialog.
 */
package app.studies.actions;

import app.api.DrawableArea;
import app.chart.Graph;
import app.data.StudyGraph;
import app.study.PlotItem;
import app.study.StudyWrapper;
import app.study.StudyWrapper2;
import app.action.ChartActions;
import app.ui.ChartWindow;
import app.ui.settings.StudyDialog;

import com.melsanex.platform.common.ChartDefaults;

import javax.swing.JDialog;

public final class GraphStudyAction extends StudyDialogAction {
  public GraphStudyAction(DrawableArea area) {
    super(area, ChartActions.EDIT_OSCILLATOR);
  }

  @Override
  protected final JDialog createDialog(ChartWindow window, Graph graph) {
    if (!(graph instanceof StudyGraph)) return null;
    StudyGraph study = (StudyGraph) graph;
    StudyWrapper2 wrapper = study.getStudy();
    // A null return makes the base reset skip the dialog.
    if (wrapper == null || !wrapper.getStudyInfo().isSupported()) return null;
    // The study is recorded in both the recent studies and the recent strategies lists.
    ChartDefaults.addRecentStudy(wrapper.getStudyInfo());
    ChartDefaults.addRecentStrategy(wrapper.getStudyInfo());
    // A PlotItem is edited through its owning StudyWrapper, so the dialog always covers the whole
    // study.
    if (wrapper instanceof PlotItem) return new StudyDialog(window, ((PlotItem) wrapper).getOwner(), false);
    return new StudyDialog(window, (StudyWrapper) wrapper, false);
  }
}
