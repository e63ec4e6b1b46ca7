/*
 * Lets the Enter key act as the edit button of a ScanEditorPanel.
 */
package com.melsanex.platform.ui.scanner;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Clicks the edit button when enter is released
 */
final class EnterKeyAdapter extends KeyAdapter
{
  private ScanEditorPanel panel;

  EnterKeyAdapter(ScanEditorPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public final void keyReleased(KeyEvent e)
  {
    // Fires on every Enter release, whatever modifier keys are held, because only the key code is
    // checked.
    if (e.getKeyCode() == KeyEvent.VK_ENTER) panel.editButton.doClick();
  }
}
