/*
 * Marks the scanner panel's data as loaded under syncLock and wakes one thread waiting on that
 * lock, whether or not the load succeeded.
 */
package com.melsanex.platform.ui.scanner;

import app.chart.DataLoadListener;

final class ScannerPanelDataLoadedListener implements DataLoadListener
{
  private ScannerPanel panel;
  
  ScannerPanelDataLoadedListener(ScannerPanel scannerPanel) {
    this.panel = scannerPanel;
  }

  @Override
  public final void dataLoaded(boolean success) {
    synchronized (this.panel.syncLock) {
      this.panel.dataLoaded = true;
      this.panel.syncLock.notify();
    }
  }
}
