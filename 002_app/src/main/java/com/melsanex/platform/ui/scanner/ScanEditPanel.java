/*
 * Swing panel for editing a scan's name and type, laid out with GridBagLayout, whose name field is
 * checked by a ScanNameVerifier. Validation outcomes flow through ScanEditPanelListener into
 * updateState, which caches the result that isInputValid returns and then calls the registered
 * UpdateListener. setScanInfo loads a scan into the fields, and saveTo copies the trimmed name and
 * selected type into any non-null ScanInfo it is given.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ScanInfo;
import com.melsanex.platform.databean.UpdateListener;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ui2.FieldValidator;
import ui2.ValidatorPane;

public final class ScanEditPanel extends JPanel
{
  private JComboBox typeCombo;
  private boolean valid = false;
  private ValidatorPane warningIcon;
  private FieldValidator validator;
  private UpdateListener updateListener;
  JTextField nameField;
  ScanInfo scanInfo;
  
  public ScanEditPanel(Container owner) {
    setLayout(new GridBagLayout());
    // The validation icon is attached to the given owner, or to this panel when owner is null.
    this.warningIcon = new ValidatorPane("images/icons/validation/warning.png", (owner != null) ? owner : this);
    GridBagConstraints gc = new GridBagConstraints();
    gc.gridy = 0;
    gc.gridx = 0;
    gc.gridwidth = 1;
    gc.fill = 0;
    gc.insets.right = (gc.insets.left = 0);
    gc.weighty = 0.0;
    gc.weightx = 0.0;
    gc.insets.bottom = 2;
    // Anchor 13 is GridBagConstraints.EAST and 17 is WEST, so labels sit right-aligned in column 0
    // and the fields start left-aligned at column 1, spanning two columns.
    gc.anchor = 13;
    gc.insets.left = 0;
    add(ComponentFactory.createLabel(Messages.getString("LBL_NAME"), true), gc);
    this.nameField = new JTextField(15);
    gc.gridx++;
    gc.gridwidth = 2;
    gc.insets.left = 5;
    gc.anchor = 17;
    add(this.nameField, gc);
    gc.gridwidth = 1;
    gc.gridy++;
    gc.gridx = 0;
    gc.anchor = 13;
    gc.insets.left = 0;
    add(ComponentFactory.createLabel(Messages.getString("LBL_TYPE"), true), gc);
    this.typeCombo = ComponentFactory.createComboBox(Enums.ScanType.getValidTypes());
    gc.gridx++;
    gc.gridwidth = 2;
    gc.insets.left = 5;
    gc.anchor = 17;
    add(this.typeCombo, gc);
    gc.gridwidth = 1;
    ScanEditPanelListener updater = new ScanEditPanelListener(this);
    // The validator must exist before updateState, which reads it; validateNow runs after the
    // listener is added so the first result also reaches updateState.
    this.validator = new ScanNameVerifier(this, this.warningIcon, this.nameField, true);
    updateState();
    this.nameField.setInputVerifier(this.validator);
    this.validator.addListener(updater);
    this.validator.validateNow();
    this.nameField.requestFocusInWindow();
    setOpaque(false);
  }

  public final void setScanInfo(ScanInfo scanInfo) {
    this.scanInfo = scanInfo;
    // A null scan leaves the field contents as they were, and isNameUnique then treats every
    // existing name as taken.
    if (scanInfo == null) {
      updateState();
      return;
    }
    this.nameField.setText(scanInfo.getName());
    this.typeCombo.setSelectedItem(scanInfo.getType());
    updateState();
  }

  public final void saveTo(ScanInfo si) {
    if (si == null) return;
    si.setName(CommonUtils.trim(nameField.getText()));
    si.setType(getSelectedType());
  }
  
  public final void refresh() {
    updateState();
  }
  
  public final void setTypeEnabled(boolean enabled) {
    this.typeCombo.setEnabled(enabled);
  }

  public final boolean isInputValid() {
    return this.valid;
  }

  public final Enums.ScanType getSelectedType() {
    return (Enums.ScanType)this.typeCombo.getSelectedItem();
  }

  public final void setUpdateListener(UpdateListener updateListener) {
    this.updateListener = updateListener;
  }

  public final void updateState() {
    this.valid = this.validator.isValid();
    if (this.updateListener != null) {
      this.updateListener.updated();
    }
  }
  
  // The name is accepted if it is unchanged or not used by any existing scan
  static boolean isNameUnique(ScanEditPanel editor) {
    String name = CommonUtils.trim(editor.nameField.getText());
    // Compared with equals against the trimmed text, so a field holding " Alpha " for a scan named
    // "Alpha" counts as unchanged and is accepted.
    if (editor.scanInfo != null && name.equals(editor.scanInfo.getName()))
      return true;
    for (ScanInfo s : ScanInfo.getScans()) {
      if (CommonUtils.isEqual(s.getName(), name))
        return false;
    }
    return true;
  }
}
