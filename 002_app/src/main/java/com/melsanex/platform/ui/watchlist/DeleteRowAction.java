/*
 * Action bound to Delete and Backspace in the watch-list table. It removes every selected ticker
 * through the panel, which also saves the watch list.
 */
package com.melsanex.platform.ui.watchlist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DeleteRowAction extends AbstractAction
{
  private WatchListTablePanel owner;

  DeleteRowAction(WatchListTablePanel owner)
  {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent ev0)
  {
    owner.removeTickers(owner.getSelectedTickers());
  }
}
