/*
 * Switches the selected group between default and custom label colors: the pickers are editable
 * only while the checkbox is cleared, and checking it sets both of the group's colors to null.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.databean.GroupInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DefaultColorsListener implements ActionListener {
  /**
   * Invoked when an action occurs.
   */
  @Override
  public final void actionPerformed(ActionEvent e) {
    panel.foregroundPicker.setEnabled(!panel.defaultColorsBox.isSelected());
    panel.backgroundPicker.setEnabled(!panel.defaultColorsBox.isSelected());
    if (panel.defaultColorsBox.isSelected()) {
      GroupInfo gi = (GroupInfo)panel.groupInfos.get(panel.groupCombo.getSelectedItem());
      // With the placeholder selected this returns before fireUpdate; clearing the checkbox never
      // touches the stored colors.
      if (gi == null) return;
      gi.setForeground(null);
      gi.setBackground(null);
    }
    panel.fireUpdate();
  }
  
  DefaultColorsListener(GroupsPanel panel) { this.panel = panel; }
  private GroupsPanel panel;
}
