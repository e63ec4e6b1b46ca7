/*
 * Number validator for the minimum-tick field. After each check it sets the owner's Next button
 * from the details panel's overall isAvailable result.
 */
package com.melsanex.platform.ui.custom_instrument;

import javax.swing.JComponent;
import javax.swing.JTextField;

import ui2.NumberValidator;
import ui2.ValidatorPane;

final class MinTickVerifier extends NumberValidator {
  private CustomInstrumentDetailsPanel panel;

  MinTickVerifier(CustomInstrumentDetailsPanel panel, ValidatorPane pane, JTextField field, boolean allowBlank) {
    super(pane, field, true);
    this.panel = panel;
  }

  @Override
  protected final boolean validateComponent(JComponent comp) {
    try {
      return super.validateComponent(comp);
    } finally {
      panel.owner.setNextEnabled(panel.isAvailable());
    }
  }
}
