/*
 * Hides the owning DockToolBar's overflow popup menu whenever a toggle button built by the tool
 * bar fires its action.
 */
package com.melsanex.common.ui.dock;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleMenuCloser implements ActionListener
{
  private DockToolBar toolBar;
  ToggleMenuCloser(DockToolBar bar) { toolBar = bar; }

  @Override
  public final void actionPerformed(ActionEvent e) {
    toolBar.overflowMenu.setVisible(false);
  }
}
