/*
 * Hides the owning DockToolBar's overflow popup menu when a plain (non-toggle) button built by the
 * tool bar fires.
 */
package com.melsanex.common.ui.dock;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ButtonMenuCloser implements ActionListener
{
  private DockToolBar toolBar;
  ButtonMenuCloser(DockToolBar bar) { toolBar = bar; }

  @Override
  public final void actionPerformed(ActionEvent e) {
    toolBar.overflowMenu.setVisible(false);
  }
}
