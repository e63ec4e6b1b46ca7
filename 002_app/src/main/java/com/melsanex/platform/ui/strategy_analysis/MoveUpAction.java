/*
 * Moves the selected WatchlistPanel items up one slot each and keeps them selected at their new
 * indices. It then refreshes the panel's buttons and listeners.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MoveUpAction implements ActionListener
{
  MoveUpAction(WatchlistPanel panel)
  {
    owner = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    Object items[] = owner.list.getSelectedValues();
    if (CommonUtils.isEmpty(items)) return;
    // top is the lowest index an item may move from, and an item that can't move sets it to its
    // own index plus one. Example: A,B,C,D with A and C selected. A stays and top becomes 1, then
    // C moves 2→1, giving A,C,B,D.
    int idx = 0, pos, top = 0;
    int selectedIndices[] = new int[items.length];
    for (Object item : items)
    { // UP
      if ((pos = owner.items.indexOf(item)) > top)
      {
        owner.items.remove(item);
        owner.items.add(pos - 1, item);
        selectedIndices[idx++] = pos - 1; // shift up
      } else
      {
        selectedIndices[idx++] = pos;
        top = pos + 1;
      }
    }
    owner.refreshSelection();
    owner.list.setSelectedIndices(selectedIndices);
    owner.updateButtonStates();
    owner.fireUpdated();
  }

  private WatchlistPanel owner;
}
