/*
 * Writes the background picker's color into the group selected in the combo and notifies the
 * panel's listeners; with the placeholder entry selected there is no GroupInfo, so nothing is
 * stored and no update fires.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.databean.GroupInfo;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class BackgroundChangeListener implements ChangeListener {
  
  BackgroundChangeListener(GroupsPanel panel) { this.panel = panel; }
  
  @Override
  public final void stateChanged(ChangeEvent e) {
    GroupInfo gi = (GroupInfo)panel.groupInfos.get(panel.groupCombo.getSelectedItem());
    if (gi == null) return;
    gi.setBackground(panel.backgroundPicker.getColor());
    panel.fireUpdate();
  }
  
  private GroupsPanel panel;

}
