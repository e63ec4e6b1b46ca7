/*
 * Routes each action event to ScannerPanel.stopScan without inspecting the event, so any action on
 * the source stops the scan.
 */
package com.melsanex.platform.ui.scanner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ScannerPanelStopListener implements ActionListener
{
  private ScannerPanel panel;
  
  ScannerPanelStopListener(ScannerPanel panel) {
    this.panel = panel;
  }
  
  @Override
  public final void actionPerformed(ActionEvent arg0) {
    this.panel.stopScan();
  }
}
