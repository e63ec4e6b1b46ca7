/*
 * Routes each action event to ScannerPanel.startOrPauseScan without inspecting the event; that
 * method chooses between starting and pausing.
 */
package com.melsanex.platform.ui.scanner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ScannerPanelStartListener implements ActionListener
{
  private ScannerPanel panel;
  
  ScannerPanelStartListener(ScannerPanel panel) {
    this.panel = panel;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e) {
    this.panel.startOrPauseScan();
  }
}
