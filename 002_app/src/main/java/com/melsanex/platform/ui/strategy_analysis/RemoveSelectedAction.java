/*
 * Removes every selected item from the WatchlistPanel's list, then refreshes the list, button
 * states and listeners. An empty selection does nothing.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RemoveSelectedAction implements ActionListener
{
  RemoveSelectedAction(WatchlistPanel panel)
  {
    owner = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    Object items[] = owner.list.getSelectedValues();
    if (CommonUtils.isEmpty(items)) return;
    for (Object o : items)
      owner.items.remove(o);
    owner.refreshSelection();
    owner.updateButtonStates();
    owner.fireUpdated();
  }

  private WatchlistPanel owner;
}
