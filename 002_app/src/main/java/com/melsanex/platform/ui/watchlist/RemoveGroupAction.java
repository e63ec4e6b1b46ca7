/*
 * Deletes the selected group from both the name list and the info map, then rebuilds the combo,
 * which selects the last remaining group or the placeholder, and loads that selection into the
 * editors.
 */
package com.melsanex.platform.ui.watchlist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoveGroupAction implements ActionListener {

  RemoveGroupAction(GroupsPanel panel) { this.panel = panel; }
  
  /**
   * Invoked when an action occurs.
   */
  @Override
  public final void actionPerformed(ActionEvent e) {
    String name = (String)panel.groupCombo.getSelectedItem();
    panel.groupNames.remove(name);
    panel.groupInfos.remove(name);
    panel.refreshGroupCombo();
    panel.updateEditors();
    panel.fireUpdate();
  }
  
  private GroupsPanel panel;
}
