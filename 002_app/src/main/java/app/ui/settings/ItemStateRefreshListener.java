/*
 * Refreshes the dialog's enabled controls and OK button on item changes, skipping DESELECTED
 * events so that a switched selection refreshes only once.
 */
package app.ui.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ItemStateRefreshListener implements ItemListener {
  private PathSettingsDialog dialog;
  
  ItemStateRefreshListener(PathSettingsDialog dialog) {
    this.dialog = dialog;
  }
  
  public final void itemStateChanged(ItemEvent e) { 
    if (e.getStateChange() == ItemEvent.DESELECTED) return;
    dialog.updateControlStates();
  }
}
