/*
 * Provides a JavaFX settings page for a RotatableSquareDrawing's row and column counts and its
 * cross-line and invert flags. initialize seeds two integer spinners and two check boxes from the
 * drawing held by the owning dialog. checkChanges reports whether any control differs from that
 * drawing, and onDeactivate writes all four values back.
 */
package app.chart.settings2;

import app.dialog.Page;
import app.dialog.SettingsDialog;
import app.drawing2.RotatableSquareDrawing;

import com.melsanex.common.CommonUtils;

import javafx.scene.control.CheckBox;
import javafx.scene.control.Spinner;

final class CrossLinesSettingsPanel extends Page {

  private CheckBox crossLinesCheckBox;
  private CheckBox invertCheckBox;
  private Spinner rowsSpinner;
  private Spinner columnsSpinner;
  /**
   * Supplies the RotatableSquareDrawing. Each method fetches it again through getComponentData.
   */
  private ComponentPropertiesDialog settings;

  public CrossLinesSettingsPanel(ComponentPropertiesDialog owner, SettingsDialog dialog) {
    super(dialog, "TAB_GENERAL", "MSG_COMPONENT_GENERAL");
    this.settings = owner;
  }

  @Override
  protected final void initialize() {
    RotatableSquareDrawing rotatable = (RotatableSquareDrawing) settings.getComponentData();
    // Both spinners start at the drawing's current count and are built with the bounds 1 and 999
    // and a step of 1.
    rowsSpinner = createIntSpinner(rotatable.getRows(), 1, 999, 1);
    columnsSpinner = createIntSpinner(rotatable.getColumns(), 1, 999, 1);
    crossLinesCheckBox = createCheckBox("LBL_SHOW_CROSS_LINES", rotatable.isShowCrossLines());
    invertCheckBox = createCheckBox("LBL_PYRA_INVERT", rotatable.isInvert());
    // The two spinners get labelled rows. The two check boxes then take rows two columns wide.
    addLabeledRow("LBL_PYRA_ROWS", rowsSpinner);
    addLabeledRow("LBL_PYRA_COLUMNS", columnsSpinner);
    addWideNode(crossLinesCheckBox, 2);
    addWideNode(invertCheckBox, 2);
  }

  @Override
  protected final boolean checkChanges() {
    RotatableSquareDrawing ss = (RotatableSquareDrawing) settings.getComponentData();
    if (ss.isShowCrossLines() != crossLinesCheckBox.isSelected()) return true;
    if (ss.isInvert() != invertCheckBox.isSelected()) return true;
    // Spinner values go through CommonUtils.toInt before the int comparison. onDeactivate uses the
    // same conversion, so a spinner left at the drawing's count compares equal.
    if (ss.getRows() != CommonUtils.toInt(rowsSpinner.getValue())) return true;
    if (ss.getColumns() != CommonUtils.toInt(columnsSpinner.getValue())) return true;
    return false;
  }

  @Override
  protected final void onDeactivate() {
    RotatableSquareDrawing ss = (RotatableSquareDrawing) settings.getComponentData();
    ss.setShowCrossLines(crossLinesCheckBox.isSelected());
    ss.setInvert(invertCheckBox.isSelected());
    // Rows and columns are written in the same call order every time, after the two flags.
    ss.setRows(CommonUtils.toInt(rowsSpinner.getValue()));
    ss.setColumns(CommonUtils.toInt(columnsSpinner.getValue()));
  }
}
