/*
 * Validator for the symbol field. It first requires a non-empty value, then rejects a symbol
 * already in use while a new instrument is being created. Whatever the result, it then sets the
 * owner's Next button from the panel's isAvailable.
 */
package com.melsanex.platform.ui.custom_instrument;

import com.melsanex.common.CommonErrors;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Messages;

import javax.swing.JComponent;
import javax.swing.JTextField;

import ui2.NotEmptyValidator;
import ui2.ValidatorPane;

final class SymbolVerifier extends NotEmptyValidator {
  private CustomInstrumentDetailsPanel panel;

  SymbolVerifier(CustomInstrumentDetailsPanel panel, ValidatorPane pane, JTextField tipField) {
    super(pane, tipField);
    this.panel = panel;
  }
  
  @Override
  protected final boolean validateComponent(JComponent comp) {
    try {
      // Require a value
      if(!super.validateComponent(comp)) {
        setErrorMessage(CommonErrors.getString("LBL_REQUIRED_FIELD"));
        return false;
      }
      
      // Ensure its unique
      String sym = CommonUtils.normalize(panel.symbolField.getText());
      if(panel.existingSymbols.contains(sym.toUpperCase())) {
        if(panel.getEditedInstrument() == null) {
          setErrorMessage(Messages.getString("E_SYMBOL_EXISTS", sym));
          return false;
        }
      }
      return true;
    } finally {
      panel.owner.setNextEnabled(panel.isAvailable());
    }
  }
}
