/*
 * Runnable that makes the listener's scanner panel rebuild its scan list;
 * ScannerPanelUpdateListener posts it to the event thread.
 */
package com.melsanex.platform.ui.scanner;

final class ScannerPanelRefreshTask implements Runnable
{
  private ScannerPanelUpdateListener listener;
  
  ScannerPanelRefreshTask(ScannerPanelUpdateListener l) {
    this.listener = l;
  }

  @Override
  public final void run() {
    this.listener.panel.refreshScanList();
  }
}
