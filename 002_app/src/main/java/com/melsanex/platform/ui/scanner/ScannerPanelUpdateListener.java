/*
 * Turns each update notification into a scan list refresh posted with invokeLater, so the refresh
 * runs on the Swing event thread whichever thread calls updated.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.platform.databean.UpdateListener;

import javax.swing.SwingUtilities;

final class ScannerPanelUpdateListener implements UpdateListener
{
  final ScannerPanel panel;
  
  ScannerPanelUpdateListener(ScannerPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void updated() {
    SwingUtilities.invokeLater(new ScannerPanelRefreshTask(this));
  }
}
