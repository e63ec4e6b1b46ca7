package app.jalnozo;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Enables the description field while the description radio button is selected */
final class DescriptionRadioListener implements ChangeListener {

  private SymbolSearchPanel panel;


  DescriptionRadioListener(SymbolSearchPanel panel) {
    this.panel = panel;
  }


  @Override
  public final void stateChanged(ChangeEvent e) {
    // ChangeEvents also fire on press and rollover, so the state is read from the button each
    // time.
    panel.descriptionField.setEnabled(panel.descriptionRadio.isSelected());
    if (panel.descriptionRadio.isSelected()) panel.descriptionField.requestFocus();
  }
}
