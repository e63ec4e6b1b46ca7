/*
 * Sets the panel's dataLoaded flag while holding syncLock, then notifies a single waiter on it;
 * the success argument plays no part.
 */
package com.melsanex.platform.ui.scanner;

import app.chart.DataLoadListener;

final class ScannerPanelDataLoadedNotifier implements DataLoadListener
{
  private ScannerPanel panel;
  
  ScannerPanelDataLoadedNotifier(ScannerPanel panel) {
    this.panel = panel;
  }
  
  @Override
  public final void dataLoaded(boolean success) {
    synchronized (this.panel.syncLock) { this.panel.dataLoaded = true; this.panel.syncLock.notify(); }
  }
}
