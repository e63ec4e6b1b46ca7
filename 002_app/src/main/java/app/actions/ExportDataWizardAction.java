/*
 * Opens the bulk data dialog over the owning ChartWindow under ChartActions.IMPORT_DATA, only for
 * users with the DATA_EXPORT feature.
 */
package app.actions;

import app.action.ChartActions;
import app.action.ChartAction;
import app.instrument.BulkImportDataDialog;
import app.ui.ChartWindow;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;

public final class ExportDataWizardAction extends ChartAction {

  public ExportDataWizardAction(Object owner) {
    super(owner, ChartActions.IMPORT_DATA);
  }

  @Override
  public final void reset() {
    if (!Entitlements.hasFeature(Enums.Feature.DATA_EXPORT)) return;
    // getFrame() is cast to ChartWindow, so the action must belong to one.
    BulkImportDataDialog dialog = new BulkImportDataDialog((ChartWindow)getFrame());
    dialog.setVisible(true);
  }
}
