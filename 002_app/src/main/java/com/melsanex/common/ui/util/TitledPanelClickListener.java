/*
 * Toggles the titled panel on a single left click of its title, then notifies the panel's action
 * listeners.
 */
package com.melsanex.common.ui.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

final class TitledPanelClickListener extends MouseAdapter {
  private TitledPanel panel;

  TitledPanelClickListener(TitledPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void mouseClicked(MouseEvent e) {
    if (e.getButton() != MouseEvent.BUTTON1) return;
    // Clicks after the first in a double click are ignored, so a double click toggles once instead
    // of toggling and toggling back.
    if (e.getClickCount() > 1) return;
    panel.setExpanded(!panel.isExpanded());
    panel.revalidate();
    for(ActionListener l : (List<ActionListener>)panel.actionListeners) {
      l.actionPerformed(new ActionEvent(panel, 0, ""));
    }
  }
}
