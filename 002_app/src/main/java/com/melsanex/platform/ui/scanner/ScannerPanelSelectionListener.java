/*
 * Re-evaluates which scanner panel controls are enabled every time the watched list selection
 * changes, including adjusting events.
 */
package com.melsanex.platform.ui.scanner;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ScannerPanelSelectionListener implements ListSelectionListener
{
  private ScannerPanel panel;
  
  ScannerPanelSelectionListener(ScannerPanel scannerPanel) {
    this.panel = scannerPanel;
  }

  @Override
  public final void valueChanged(ListSelectionEvent event) {
    this.panel.updateEnabledState();
  }
}
