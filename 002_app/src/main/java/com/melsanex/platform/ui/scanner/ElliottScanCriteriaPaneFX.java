/*
 * A JavaFX form that edits the Elliott wave scan criteria of one ScanInfo: the pattern, the
 * minimum and maximum bars, use-all-data, and the decomposition levels. The constructor seeds each
 * control from the ScanInfo. refresh writes the controls back in a fixed order, and isDirty
 * compares them field by field. updateButtons keeps the spinners' enable state in step with the
 * two check boxes and with the pane's own disabled state.
 */
package com.melsanex.platform.ui.scanner;

import static com.melsanex.common.CommonUtils.toInt;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.ScanInfo;

import app.ui.Refreshable2;
import app.ui.ValidationPane;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;

public final class ElliottScanCriteriaPaneFX extends ValidationPane {
  private ComboBox patternCombo;
  private Spinner minBarsSpinner, maxBarsSpinner, decomposeLevelsSpinner;
  private CheckBox useAllDataCheckBox, decomposeAllCheckBox;
  /**
   * This object is the source for the initial values, the target of refresh, and the reference
   * that isDirty compares against.
   */
  private ScanInfo scanInfo;

  public ElliottScanCriteriaPaneFX(Refreshable2 owner, ScanInfo scanInfo) {
    super(owner);
    this.scanInfo = scanInfo;
    patternCombo = createComboBox(Enums.ElliottWaveScanPattern.values(), scanInfo.getEWPattern());
    minBarsSpinner = createSpinner(scanInfo.getMinBars(), 50, 99999, 1);
    maxBarsSpinner = createSpinner(scanInfo.getMaxBars(), 50, 99999, 1);
    useAllDataCheckBox = createCheckBox("LBL_USE_ALL_AVAILABLE_DATA", scanInfo.isUseAllData());
    decomposeLevelsSpinner = createSpinner(scanInfo.getDecomposeLevels(), 0, 99, 1);
    decomposeAllCheckBox = createCheckBox("LBL_DECOMPOSE_ALL_LEVELS", scanInfo.isDecomposeAll());
    GridPane content = createGridPane();
    content.addRow(0, createLabel("LBL_SCAN_PATTERN"), patternCombo);
    content.addRow(1, createLabel("LBL_MIN_BARS"), minBarsSpinner);
    content.addRow(2, createLabel("LBL_MAX_BARS"), createRow(maxBarsSpinner, useAllDataCheckBox));
    content.addRow(3, createLabel("LBL_DECOMPOSE_LEVELS"), createRow(decomposeLevelsSpinner, decomposeAllCheckBox));
    setCenter(content);

    // Applied once before the listeners exist, so the starting check box values already decide
    // which spinners are editable.
    updateButtons();
    // Re-applies the enable rules whenever either check box changes or the whole pane is enabled
    // or disabled.
    useAllDataCheckBox.selectedProperty().addListener((m, o, n) -> updateButtons());
    decomposeAllCheckBox.selectedProperty().addListener((m, o, n) -> updateButtons());
    disableProperty().addListener((m, o, n) -> updateButtons());
  }

  @Override public final void refresh() {
    // Without a ScanInfo, the control values are not stored anywhere.
    if (scanInfo == null) return;
    // The cast holds because the combo is filled only with ElliottWaveScanPattern values.
    scanInfo.setEWPattern((Enums.ElliottWaveScanPattern)patternCombo.getValue());
    // toInt turns the spinner's value into the int that the setter takes.
    scanInfo.setMinBars(toInt(minBarsSpinner.getValue()));
    scanInfo.setMaxBars(toInt(maxBarsSpinner.getValue()));
    scanInfo.setUseAllData(useAllDataCheckBox.isSelected());
    scanInfo.setDecomposeAll(decomposeAllCheckBox.isSelected());
    scanInfo.setDecomposeLevels(toInt(decomposeLevelsSpinner.getValue()));
  }

  public final void updateButtons() {
    // Min bars is editable only with use-all-data checked, and max bars only with it unchecked.
    // For example, with the box checked, min is enabled and max is greyed out. A disabled pane
    // disables all three spinners regardless of the boxes.
    minBarsSpinner.setDisable(isDisable() || !useAllDataCheckBox.isSelected());
    maxBarsSpinner.setDisable(isDisable() || useAllDataCheckBox.isSelected());
    // The levels can be set only while decompose-all is off.
    decomposeLevelsSpinner.setDisable(isDisable() || decomposeAllCheckBox.isSelected());
  }

  @Override public final boolean isDirty() {
    // The pattern is compared by reference, which for enum constants is the same as equality. The
    // spinner values are converted with toInt before they are compared with the stored ints.
    return
      patternCombo.getValue() != scanInfo.getEWPattern() ||
      toInt(maxBarsSpinner.getValue()) != scanInfo.getMaxBars() ||
      toInt(minBarsSpinner.getValue()) != scanInfo.getMinBars() ||
      toInt(decomposeLevelsSpinner.getValue()) != scanInfo.getDecomposeLevels() ||
      useAllDataCheckBox.isSelected() != scanInfo.isUseAllData() ||
      decomposeAllCheckBox.isSelected() != scanInfo.isDecomposeAll();
  }
}
