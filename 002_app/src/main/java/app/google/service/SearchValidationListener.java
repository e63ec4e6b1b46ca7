/*
 * Connects the dialog's NotEmptyValidator to its search button: onInvalid disables the button and
 * onValid enables it, so the button is usable only while the field passes validation.
 */
package app.google.service;

import javax.swing.JButton;

import ui2.ValidationListener;

final class SearchValidationListener implements ValidationListener {
  private JButton button;

  SearchValidationListener(SearchInstrumentsDialog dialog, JButton button) {
    this.button = button;
  }

  @Override
  public final void onInvalid() {
    this.button.setEnabled(false);
  }

  @Override
  public final void onValid() {
    this.button.setEnabled(true);
  }
}
