/*
 * Lays out one Commission as a three-row JavaFX grid of base cost, unit cost and unit size
 * spinners, seeded from the commission's current values. The dialog passed in creates the
 * controls, and TradingDialogFx later reads these package-visible spinners and writes them back to
 * commission.
 */
package app.dom;

import com.melsanex.platform.databean.Commission;

import app.layout.UiUtil;

import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;

final class CommissionRow extends GridPane {
  Commission commission;
  Spinner baseCostSpinner;
  Spinner unitCostSpinner;
  Spinner unitSizeSpinner;

  CommissionRow(TradingDialogFx dialog, Commission commission) {
    setHgap(UiUtil.mediumGap());
    setVgap(UiUtil.smallGap());
    setPadding(UiUtil.uniformInsets(10));
    this.commission = commission;
    // Both costs range from 0 to 999.99 in steps of 0.01, and unit size ranges from 1 to 99999 in
    // steps of 1.
    baseCostSpinner = dialog.createDoubleSpinner(commission.getBaseCost(), 0.0, 999.99, 0.01);
    unitCostSpinner = dialog.createDoubleSpinner(commission.getUnitCost(), 0.0, 999.99, 0.01);
    unitSizeSpinner = dialog.createSpinner(commission.getUnitSize(), 1, 99999, 1);
    addRow(0, dialog.createLabel("LBL_BASE_COST"), baseCostSpinner);
    addRow(1, dialog.createLabel("LBL_UNIT_COST"), unitCostSpinner);
    addRow(2, dialog.createLabel("LBL_UNIT_SIZE"), unitSizeSpinner);
  }
}
