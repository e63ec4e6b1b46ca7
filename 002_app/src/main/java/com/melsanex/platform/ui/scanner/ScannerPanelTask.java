/*
 * Task whose execute runs the panel's scan; any exception is printed and swallowed, so execute
 * always returns normally.
 */
package com.melsanex.platform.ui.scanner;

import task.AbstractTask;

final class ScannerPanelTask extends AbstractTask
{
  private ScannerPanel panel;
  
  ScannerPanelTask(ScannerPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void execute() {
    try {
      this.panel.runScan();
      return;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
