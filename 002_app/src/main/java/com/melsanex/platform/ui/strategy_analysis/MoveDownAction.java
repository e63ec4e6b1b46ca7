/*
 * Moves the selected WatchlistPanel items down one slot each and keeps them selected at their new
 * indices. It then refreshes the panel's buttons and listeners.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MoveDownAction implements ActionListener
{
  MoveDownAction(WatchlistPanel panel)
  {
    owner = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    Object selection[] = owner.list.getSelectedValues();
    if (CommonUtils.isEmpty(selection)) return;
    Object items[] = CommonUtils.reverse(selection);
    int pos, selectedIndices[] = new int[items.length];
    int idx = 0;
    // limit is the highest index an item may move from. Each handled item lowers it, so an item
    // below that moved or stayed blocks the next one. Example: A,B,C,D with B and C selected,
    // visited C then B. C moves 2→3 and limit becomes 2, then B moves 1→2, giving A,D,B,C.
    int limit = owner.items.size() - 1;
    for (Object item : items)
    { // DOWN
      // Only items found in the list with a free slot below them are moved. Any other item keeps its
      // index.
      if ((pos = owner.items.indexOf(item)) >= 0 && pos < limit)
      {
        pos++;
        owner.items.remove(item);
        owner.items.add(pos, item);
        selectedIndices[idx++] = pos; // shift down
        limit = pos - 1;
      } else
      {
        selectedIndices[idx++] = pos;
        if (pos >= 0) limit = pos - 1;
      }
    }
    owner.refreshSelection();
    owner.list.setSelectedIndices(selectedIndices);
    owner.updateButtonStates();
    owner.fireUpdated();
  }

  private WatchlistPanel owner;
}
