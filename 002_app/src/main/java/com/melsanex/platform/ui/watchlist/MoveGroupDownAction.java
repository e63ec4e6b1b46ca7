/*
 * Moves the selected group one place later in groupNames and reselects it.
 */
package com.melsanex.platform.ui.watchlist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MoveGroupDownAction implements ActionListener {

  MoveGroupDownAction(GroupsPanel panel) { this.panel = panel; }
  
  /**
   * Invoked when an action occurs.
   */
  @Override
  public final void actionPerformed(ActionEvent e) {
    String name = (String)panel.groupCombo.getSelectedItem();
    int idx = panel.groupNames.indexOf(name);
    // Returns for the placeholder, which is not in the list, and for the last group. With [A, B,
    // C] and B selected, B is removed and reinserted at index 2, giving [A, C, B].
    if (idx < 0 || idx >= panel.groupNames.size()-1) return;
    panel.groupNames.remove(name);
    panel.groupNames.add(idx+1, name);
    panel.refreshGroupCombo();
    panel.groupCombo.setSelectedItem(name);
    panel.fireUpdate();
  }
  
  private GroupsPanel panel;
}
