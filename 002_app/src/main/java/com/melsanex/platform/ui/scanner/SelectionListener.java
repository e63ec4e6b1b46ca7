/*
 * Re-checks the ScanEditorPanel's button states on every selection event, including the events
 * sent while the selection is still changing.
 */
package com.melsanex.platform.ui.scanner;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listens for selection changes to update the gui
 */
final class SelectionListener implements ListSelectionListener
{
  private ScanEditorPanel panel;

  SelectionListener(ScanEditorPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public final void valueChanged(ListSelectionEvent e)
  {
    panel.updateButtons();
  }
}
