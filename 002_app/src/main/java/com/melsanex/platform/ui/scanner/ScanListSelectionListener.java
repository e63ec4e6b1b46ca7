/*
 * Recomputes the BarSizePanel's button states on every list selection change, including adjusting
 * events, because getValueIsAdjusting is never checked here.
 */
package com.melsanex.platform.ui.scanner;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ScanListSelectionListener implements ListSelectionListener
{
  private BarSizePanel owner;
  
  ScanListSelectionListener(BarSizePanel owner) {
    this.owner = owner;
  }

  @Override
  public final void valueChanged(ListSelectionEvent event) {
    this.owner.updateButtons();
  }
}
