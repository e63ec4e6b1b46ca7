package app.jalnozo;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Enables the symbol field while the symbol radio button is selected */
final class SymbolRadioListener implements ChangeListener {

  private SymbolSearchPanel panel;


  SymbolRadioListener(SymbolSearchPanel panel) {
    this.panel = panel;
  }


  @Override
  public final void stateChanged(ChangeEvent e) {
    // ChangeEvents also fire on press and rollover, so the state is read from the button, not from
    // the event.
    panel.symbolField.setEnabled(panel.symbolRadio.isSelected());
    if (panel.symbolRadio.isSelected()) panel.symbolField.requestFocus();
  }
}
