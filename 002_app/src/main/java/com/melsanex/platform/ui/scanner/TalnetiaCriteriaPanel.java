package com.melsanex.platform.ui.scanner;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.ScanInfo;

import app.ui.Refreshable2;
import app.ui.ValidationPane;

import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;

/**
 * Form for the Talnetia scan criteria: the pattern to look for and the bar range to scan. Values
 * are held in the controls until refresh() copies them into the ScanInfo given to the constructor.
 */
public final class TalnetiaCriteriaPanel extends ValidationPane {

  private ComboBox patternCombo;
  private Spinner minBarsSpinner, maxBarsSpinner;
  private CheckBox useAllDataCheck;
  private ScanInfo scanInfo;

  public TalnetiaCriteriaPanel(Refreshable2 parent, ScanInfo scanInfo) {
    super(parent);
    this.scanInfo = scanInfo;

    // Talnetia Scan Patterns
    patternCombo = createComboBox(Enums.TalnetiaScanPattern.values(), scanInfo.getTalnetiaPattern());

    // Bar sizes
    minBarsSpinner = createSpinner(scanInfo.getMinBars(), 50, 99999, 1);
    // Both bar counts are limited to 50..99999 in steps of 1.
    maxBarsSpinner = createSpinner(scanInfo.getMaxBars(), 50, 99999, 1);
    useAllDataCheck = createCheckBox("LBL_USE_ALL_AVAILABLE_DATA", scanInfo.isUseAllData());

    GridPane grid = createGridPane();
    int row = 0;

    grid.addRow(row++, createTitleLabel("LBL_SCAN_PATTERN"), patternCombo);

    grid.addRow(row++, createTitleLabel("LBL_MIN_BARS"), minBarsSpinner);
    grid.addRow(row++, createTitleLabel("LBL_MAX_BARS"),
        createHBox(maxBarsSpinner, useAllDataCheck));

    // The state is set once here, and again by the listeners below whenever use-all-data changes
    // or the whole panel is enabled or disabled.
    setCenter(grid);
    updateEnabled();
    useAllDataCheck.selectedProperty().addListener((v, ov, nv) -> updateEnabled());
    disableProperty().addListener((v, ov, nv) -> updateEnabled());
  }

  @Override
  public final void refresh() {
    // Copies the control values into scanInfo; it reads nothing back from it.
    if (scanInfo == null) return;

    scanInfo.setTalnetiaPattern((Enums.TalnetiaScanPattern) patternCombo.getValue()); 
    scanInfo.setMinBars(CommonUtils.toInt(minBarsSpinner.getValue()));
    scanInfo.setMaxBars(CommonUtils.toInt(maxBarsSpinner.getValue()));
    scanInfo.setUseAllData(useAllDataCheck.isSelected());
  }

  public final void updateEnabled() {
    minBarsSpinner.setDisable(isDisable() || !useAllDataCheck.isSelected());
    // Max bars is locked whenever the panel is disabled or "use all data" is checked.
    maxBarsSpinner.setDisable(isDisable() || useAllDataCheck.isSelected());
  }

  @Override
  public final boolean isDirty() {
    // Plain != is correct for the pattern because it is an enum constant. Bar counts are compared
    // after CommonUtils.toInt.
    return 
         patternCombo.getValue() != scanInfo.getTalnetiaPattern() ||
         CommonUtils.toInt(maxBarsSpinner.getValue()) != scanInfo.getMaxBars() ||
         CommonUtils.toInt(minBarsSpinner.getValue()) != scanInfo.getMinBars() ||
         useAllDataCheck.isSelected() != scanInfo.isUseAllData();
  }
}
