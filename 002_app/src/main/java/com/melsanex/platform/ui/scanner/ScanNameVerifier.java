/*
 * Validator for the scan name field that adds a uniqueness check, through
 * ScanEditPanel.isNameUnique, to the file-name rules inherited from FileNameValidator.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Messages;

import javax.swing.JComponent;

import ui2.FileNameValidator;
import ui2.ValidatorPane;

final class ScanNameVerifier extends FileNameValidator
{
  private ScanEditPanel editor;
  
  ScanNameVerifier(ScanEditPanel editor, ValidatorPane warningIcon, JComponent watchedComp, boolean validateOnFocusLost) {
    super(warningIcon, watchedComp, true);
    this.editor = editor;
  }

  @Override
  protected boolean validateComponent(JComponent comp) {
    // Base rules run first; only a name that passes them is checked for duplicates, and a
    // duplicate gets an error message naming the trimmed text.
    if (!super.validateComponent(comp)) return false;
    if (!ScanEditPanel.isNameUnique(this.editor)) {
      setErrorMessage(Messages.getString("E_SCAN_EXISTS", CommonUtils.trim(this.editor.nameField.getText())));
      return false;
    }
    return true;
  }
}
