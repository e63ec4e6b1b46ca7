/*
 * Runs the dialog's updateControlStates only for SELECTED item events; a DESELECTED event returns
 * early, so switching from one combo item to another refreshes once rather than twice.
 */
package app.ui.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemRedrawListener implements ItemListener {
  private PathSettingsDialog dialog;

  ItemRedrawListener(final PathSettingsDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void itemStateChanged(final ItemEvent e) {
    if (e.getStateChange() == ItemEvent.DESELECTED) return;//get item change events too!
    this.dialog.updateControlStates();
  }
}
