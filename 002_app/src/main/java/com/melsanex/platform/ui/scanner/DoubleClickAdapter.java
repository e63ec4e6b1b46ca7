/*
 * Turns a left-button double click on a ScanEditorPanel component into a click of its edit button.
 */
package com.melsanex.platform.ui.scanner;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DoubleClickAdapter extends MouseAdapter
{
  private ScanEditorPanel panel;

  DoubleClickAdapter(ScanEditorPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public final void mouseReleased(MouseEvent e)
  {
    // A click count of exactly 2 is required, so a third click (count 3) is ignored.
    if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) panel.editButton.doClick();
  }
}
