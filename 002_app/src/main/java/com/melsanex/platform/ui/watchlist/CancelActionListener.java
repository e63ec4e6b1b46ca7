/*
 * Closes the edit dialog without saving anything: it sets the dialog movable, hides it and
 * disposes it.
 */
package com.melsanex.platform.ui.watchlist;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelActionListener implements ActionListener
{
  CancelActionListener(EditWatchListDialog dlg)
  {
    owner = dlg;
  }

  @Override
  public final void actionPerformed(ActionEvent ae)
  {
    owner.setMovable(true);
    owner.setVisible(false);
    owner.dispose();
  }

  private EditWatchListDialog owner;
}
