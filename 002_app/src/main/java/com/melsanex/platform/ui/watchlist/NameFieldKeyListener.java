/*
 * Handles key releases in the name field. It re-evaluates the buttons first, so Enter clicks OK
 * only when the name just typed leaves OK enabled, and Escape clicks Cancel.
 */
package com.melsanex.platform.ui.watchlist;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

final class NameFieldKeyListener extends KeyAdapter
{
  NameFieldKeyListener(EditWatchListDialog dlg, JButton cbutton)
  {
    owner = dlg;
    this.cancelButton = cbutton;
  }

  @Override
  public final void keyReleased(KeyEvent e)
  {
    owner.refreshButtons();
    if (owner.okButton.isEnabled() && e.getKeyCode() == KeyEvent.VK_ENTER)
    {
      owner.okButton.doClick();
    }
    else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
    {
      cancelButton.doClick();
    }
  }

  private EditWatchListDialog owner;
  private JButton cancelButton;
}
