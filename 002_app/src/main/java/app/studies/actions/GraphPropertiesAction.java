/*
 * Opens the settings dialog for an existing instrument overlay, taken from the first item of the
 * window's data view.
 */
package app.studies.actions;

import app.action.ChartActions;
import app.analysis.ui.InstrumentOverlayDialog;
import app.chart.Graph;
import app.study.InstrumentOverlay;
import app.ui.ChartWindow;

import com.melsanex.common.CommonUtils;

import java.util.List;

import javax.swing.JDialog;

public final class GraphPropertiesAction extends StudyDialogAction {

  public GraphPropertiesAction(Object owner) {
    super(owner, ChartActions.EDIT_INSTRUMENT_OVERLAY);
  }

  @Override
  protected final JDialog createDialog(ChartWindow window, Graph graph) {
    List items = window.getDataView().getAllItems();
    // Returns null, so the base reset shows nothing, when the list is empty or its first item is
    // not an InstrumentOverlay.
    if (!CommonUtils.isEmpty(items) && items.get(0) instanceof InstrumentOverlay) {
      return new InstrumentOverlayDialog((InstrumentOverlay) items.get(0), false);
    }
    return null;
  }
}
