/*
 * Moves the selected group one place earlier in the group order.
 */
package com.melsanex.platform.ui.watchlist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MoveGroupUpAction implements ActionListener {

  MoveGroupUpAction(GroupsPanel panel) { this.panel = panel; }
  
  /**
   * Invoked when an action occurs.
   */
  @Override
  public final void actionPerformed(ActionEvent e) {
    String name = (String)panel.groupCombo.getSelectedItem();
    int idx = panel.groupNames.indexOf(name);
    // idx is -1 for the placeholder and 0 for the first group; neither moves. With [A, B, C] and C
    // selected the result is [A, C, B].
    if (idx <= 0) return;
    panel.groupNames.remove(name);
    panel.groupNames.add(idx-1, name);
    panel.refreshGroupCombo();
    panel.groupCombo.setSelectedItem(name);
    panel.fireUpdate();
  }
  
  private GroupsPanel panel;
}
