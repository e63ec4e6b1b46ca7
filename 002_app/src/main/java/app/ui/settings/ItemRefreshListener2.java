/*
 * On each SELECTED item event, lays out the dialog's controls again and then runs
 * updateControlStates; DESELECTED events return early, so one item switch does this once.
 */
package app.ui.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemRefreshListener2 implements ItemListener {
  private PathSettingsDialog dialog;

  ItemRefreshListener2(final PathSettingsDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void itemStateChanged(final ItemEvent e) {
    if (e.getStateChange() == ItemEvent.DESELECTED) return;//get item change events too!
    this.dialog.layoutControls();
    this.dialog.updateControlStates();
  }
}
