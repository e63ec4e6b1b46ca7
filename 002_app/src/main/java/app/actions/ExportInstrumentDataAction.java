/*
 * Opens the data export dialog for users with the DATA_EXPORT feature. It preselects the
 * instrument of the current data source chart when there is one.
 */
package app.actions;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;
import app.instrument.DataExportDialog;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;

public final class ExportInstrumentDataAction extends ChartAction {

  public ExportInstrumentDataAction(Object owner) {
    super(owner, ChartActions.EXPORT_DATA);
  }

  @Override
  public final void reset() {
    if (!Entitlements.hasFeature(Enums.Feature.DATA_EXPORT)) return;
    ChartPanel2 panel = getDataSource();
    MWInstrument inst = null;
    // With no data source chart, the dialog still opens, with a null instrument.
    if (panel != null) inst = panel.getInstrument3();
    final DataExportDialog dialog = new DataExportDialog(getWindow2(), inst);
    dialog.setVisible(true);
  }

}
