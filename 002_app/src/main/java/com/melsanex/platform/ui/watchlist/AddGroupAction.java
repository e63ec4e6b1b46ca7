/*
 * Creates a new, empty group named through a dialog that is given the existing names, appends it
 * to the group order and the info map, selects it and refreshes the editors, buttons and
 * listeners.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.databean.GroupInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

final class AddGroupAction implements ActionListener {

  AddGroupAction(GroupsPanel panel) { this.panel = panel; }
  
  /**
   * Invoked when an action occurs.
   */
  @Override
  public final void actionPerformed(ActionEvent e) {
    try {
      SwingQsGroupDialog dlg = new SwingQsGroupDialog(panel, panel.groupNames);
      dlg.setVisible(true);
      String name = dlg.getGroupName();
      // A blank name leaves the panel unchanged.
      if (com.melsanex.common.CommonUtils.isBlank(name)) return;
      panel.groupNames.add(name);
      panel.groupInfos.put(name, new GroupInfo(name, new ArrayList()));
      panel.refreshGroupCombo();
      panel.groupCombo.setSelectedItem(name);
      // Needed because refreshGroupCombo keeps the selection listener from reloading the editors.
      panel.updateEditors();
      panel.updateButtons();
      panel.fireUpdate();
      
    } catch (Exception ex) {
      ex.printStackTrace();
    }

  }
  
  private GroupsPanel panel;
}
