/*
 * Runnable queued with invokeLater that moves focus to the details panel's symbol field.
 */
package com.melsanex.platform.ui.custom_instrument;

final class SymbolFocusRunnable implements Runnable {
  private CustomInstrumentDetailsPanel panel;
  
  SymbolFocusRunnable(CustomInstrumentDetailsPanel panel) {
    this.panel = panel;
  }
  
  @Override
  public final void run() {
    panel.symbolField.requestFocus();
  }
}
