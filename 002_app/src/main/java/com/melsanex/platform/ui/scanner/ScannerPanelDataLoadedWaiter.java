/*
 * Records completion of a data load in the panel under syncLock and notifies one thread waiting on
 * that lock, regardless of success.
 */
package com.melsanex.platform.ui.scanner;

import app.chart.DataLoadListener;

final class ScannerPanelDataLoadedWaiter implements DataLoadListener
{
  private ScannerPanel panel;
  
  ScannerPanelDataLoadedWaiter(ScannerPanel panel) {
    this.panel = panel;
  }
  
  @Override
  public final void dataLoaded(boolean success) {
    synchronized (this.panel.syncLock) { this.panel.dataLoaded = true; this.panel.syncLock.notify(); }
  }
}
