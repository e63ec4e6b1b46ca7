/*
 * Reloads the editors and button states when another group is picked in the combo.
 */
package com.melsanex.platform.ui.watchlist;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class GroupSelectionListener implements ItemListener {
  
  GroupSelectionListener(GroupsPanel panel) { this.panel = panel; }
  
  /**
   * Invoked when an item has been selected or deselected.
   */
  @Override
  public final void itemStateChanged(ItemEvent e) {
    // Skips the events raised while refreshGroupCombo rebuilds the items, and the DESELECTED half
    // of each selection change, so the reload runs once per change.
    if (panel.updatingCombo) return;
    if (e.getStateChange() == ItemEvent.DESELECTED) return;
    panel.updateEditors();
    panel.updateButtons();
  }
  
  private GroupsPanel panel;
}
