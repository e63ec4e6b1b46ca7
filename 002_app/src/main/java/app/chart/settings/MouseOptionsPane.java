/*
 * JavaFX page for the chart mouse-wheel settings: two wheel-action combos, each with an invert
 * check, plus a check that disables the wheel. initialize loads every control from the current
 * ChartDefaults values, checkChanges compares the controls with those values, and onDeactivate
 * writes them back, so all three must use the same default for each control. updateEnabledState
 * greys out the four wheel controls while the disable check is set.
 */
package app.chart.settings;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;

import app.dialog.Page;
import app.dialog.SettingsDialog;

public final class MouseOptionsPane extends Page {

  private ComboBox wheelActionCombo;
  private ComboBox altWheelActionCombo;
  private CheckBox invertWheelCheck;
  private CheckBox invertAltWheelCheck;
  private CheckBox disableWheelCheck;

  public MouseOptionsPane(SettingsDialog settingsDialog) {
    super(settingsDialog, "TITLE_MOUSE_OPTIONS", "MSG_MOUSE_OPTIONS");
  }

  @Override
  protected void initialize() {
    // The invert checks use the keyboard-shortcuts and mouse-wheel-zoom defaults. onDeactivate() and
    // checkChanges() must use the same pairs.
    wheelActionCombo = createComboBox(Enums.WheelAction.values(), ChartDefaults.getPrimaryWheelAction());
    invertWheelCheck = createCheckBox("LBL_INVERT", ChartDefaults.isKeyboardShortcuts());
    altWheelActionCombo = createComboBox(Enums.WheelAction.values(), ChartDefaults.getSecondaryWheelAction());
    invertAltWheelCheck = createCheckBox("LBL_INVERT", ChartDefaults.isMouseWheelZoom());
    // The disable check shows the negation of smooth zoom, so with smooth zoom on it starts clear.
    disableWheelCheck = createCheckBox("LBL_DISABLE_MOUSE_WHEEL", !ChartDefaults.isSmoothZoom());

    addRow(createLabel("LBL_WHEEL_ACTION"), createRow(wheelActionCombo, invertWheelCheck));
    addRow(createLabel("LBL_ALT_WHEEL_ACTION"), createRow(altWheelActionCombo, invertAltWheelCheck));
    addLabeledRow("", disableWheelCheck);
    setGridMargin(20, 0, 0, 15);
  }

  @Override
  @SuppressWarnings("unchecked")
  protected void onDeactivate() {
    // The casts rely on the combos holding only WheelAction values, as loaded from
    // WheelAction.values() in initialize.
    ChartDefaults.setPrimaryWheelAction((Enums.WheelAction)wheelActionCombo.getValue());
    ChartDefaults.setSecondaryWheelAction((Enums.WheelAction)altWheelActionCombo.getValue());
    ChartDefaults.setKeyboardShortcuts(invertWheelCheck.isSelected());
    ChartDefaults.setMouseWheelZoom(invertAltWheelCheck.isSelected());
    ChartDefaults.setSmoothZoom(!disableWheelCheck.isSelected());
  }

  @Override
  protected boolean checkChanges() {
    if (wheelActionCombo.getValue() != ChartDefaults.getPrimaryWheelAction()) return true;
    if (altWheelActionCombo.getValue() != ChartDefaults.getSecondaryWheelAction()) return true;
    if (invertWheelCheck.isSelected() != ChartDefaults.isKeyboardShortcuts()) return true;
    // Equality marks a change because the check is inverted: with smooth zoom on and the check
    // ticked, both sides are true.
    if (disableWheelCheck.isSelected() == ChartDefaults.isSmoothZoom()) return true;
    if (invertAltWheelCheck.isSelected() != ChartDefaults.isMouseWheelZoom()) return true;

    return false;
  }

  @Override
  public void updateEnabledState() {
    // setDisable takes the check's state directly, so ticking it disables all four controls.
    wheelActionCombo.setDisable(disableWheelCheck.isSelected());
    altWheelActionCombo.setDisable(disableWheelCheck.isSelected());
    invertWheelCheck.setDisable(disableWheelCheck.isSelected());
    invertAltWheelCheck.setDisable(disableWheelCheck.isSelected());
  }
}
