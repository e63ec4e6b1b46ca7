/*
 * Turns a double-click with mouse button 1 on the scan table into a press of the Open button.
 */
package com.melsanex.platform.ui.scanner;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

final class ScanRowMouseListener extends MouseAdapter {
  private JButton openButton;

  ScanRowMouseListener(ManageScansDialog dialog, JButton openButton) {
    this.openButton = openButton;
  }

  @Override
  public final void mouseClicked(MouseEvent e) {
    // Other buttons are ignored, and any click count but 2 does nothing, so a triple-click does
    // not open again.
    if (e.getButton() != 1) return;
    if (e.getClickCount() == 2) openButton.doClick();
  }
}
