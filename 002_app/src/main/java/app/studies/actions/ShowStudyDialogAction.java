/*
 * Opens the settings dialog for the single item in the window's data view when it is a
 * StudyWrapper or a PlotItem. Either way the dialog edits a whole StudyWrapper, after its info is
 * recorded as a recent study and a recent strategy. Unsupported studies and any other item type
 * give no dialog.
 */
package app.studies.actions;

import app.action.ChartActions;
import app.chart.Graph;
import app.api.InteractiveItem;
import app.study.PlotItem;
import app.study.StudyWrapper;
import app.ui.ChartWindow;
import app.ui.settings.StudyDialog;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;

import java.util.List;

import javax.swing.JDialog;

public final class ShowStudyDialogAction extends StudyDialogAction {

  public ShowStudyDialogAction(Object owner) {
    super(owner, ChartActions.EDIT_STUDY);
  }

  @Override
  protected final JDialog createDialog(ChartWindow window, Graph graph) {
    List items = window.getDataView().getAllItems();
    // Zero items or more than one give null; for example, two items open nothing.
    if (CommonUtils.isEmpty(items) || items.size() > 1) return null;
    InteractiveItem item = (InteractiveItem) items.get(0);
    if (item instanceof StudyWrapper) {
      StudyWrapper study = (StudyWrapper) item;
      if (!study.getStudyInfo().isSupported()) return null;
      ChartDefaults.addRecentStudy(study.getStudyInfo());
      ChartDefaults.addRecentStrategy(study.getStudyInfo());
      return new StudyDialog(window, study, false);
    } else if (item instanceof PlotItem) {
      // A plot item is resolved to its owning study, and that study's info is the one checked and
      // recorded.
      StudyWrapper study = ((PlotItem) item).getOwner();
      if (!study.getStudyInfo().isSupported()) return null;
      ChartDefaults.addRecentStudy(study.getStudyInfo());
      ChartDefaults.addRecentStrategy(study.getStudyInfo());
      return new StudyDialog(window, study, false);
    }
    return null;
  }
}
