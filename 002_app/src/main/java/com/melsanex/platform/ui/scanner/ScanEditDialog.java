/*
 * JavaFX form for a scan's name and type that builds a two-row grid with a required, unique name
 * field and a type combo. refresh writes the trimmed name and selected type back into the
 * ScanInfo, and isDirty reports whether the fields differ from it. A null ScanInfo gives an empty
 * form whose refresh writes nothing.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.ScanInfo;

import app.ui.Refreshable2;
import app.ui.ValidationPane;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;

public final class ScanEditDialog extends ValidationPane
{
  private ScanInfo scanInfo;
  private TextField nameField;
  private ComboBox typeCombo;
  
  public ScanEditDialog(Refreshable2 rep, ScanInfo scanInfo) {
    super(rep);
    this.scanInfo = scanInfo;
    
    nameField = createTextField(scanInfo == null ? "" : scanInfo.getName(), 200, true);
    List<String> names = new ArrayList<>();
    // The edited scan is skipped by identity, so keeping its current name passes the uniqueness
    // check; for a new scan (null) every existing name is reserved.
    for (ScanInfo s : ScanInfo.getScans()) {
      if (s != scanInfo)
        names.add(s.getName());
    }
    requireField(nameField);
    addUniqueValidation(nameField, names, getString("E_SCAN_EXISTS"));
    
    typeCombo = createCombo(Enums.ScanType.getValidTypes(), scanInfo == null ? null : scanInfo.getType());
    
    GridPane gp = createGrid();
    gp.addRow(0, createLabel("LBL_NAME"), nameField);
    gp.addRow(1, createLabel("LBL_TYPE"), typeCombo);
    
    setCenter(gp);
  }
  
  @Override
  public void reset() {
    focusNode(nameField);
  }
  
  public void setTypeEnabled(boolean enabled) {
    typeCombo.setDisable(!enabled);
  }
  
  @Override
  public void refresh() {
    if (scanInfo == null) return;
    scanInfo.setName(CommonUtils.trim(nameField.getText()));
    scanInfo.setType(getSelectedType());
  }
  
  public Enums.ScanType getSelectedType() {
    return (Enums.ScanType)typeCombo.getValue();
  }
  
  @Override
  public boolean isDirty() {
    // Dirty when the selected type is not the same object as the stored type, or when the trimmed
    // name text differs from the stored name under CommonUtils.isEqual.
    Object origType = scanInfo == null ? null : scanInfo.getType();
    String origName = scanInfo == null ? CommonUtils.trim("") : scanInfo.getName();
    if (typeCombo.getValue() != origType || !CommonUtils.isEqual(CommonUtils.trim(nameField.getText()), origName))
      return true;
    return false;
  }
}
