package com.melsanex.platform.ui.scanner;

import com.melsanex.common.CommonUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Moves the selected instruments down one spot in the list. */
final class MoveDownAction2 implements ActionListener {
  private InstrumentListPanel owner;

  MoveDownAction2(InstrumentListPanel owner) { this.owner = owner; }

  @Override
  public final void actionPerformed(ActionEvent e) {
    Object[] selections = owner.instrumentList.getSelectedValues();
    if (CommonUtils.isEmpty(selections)) return;
    int[] selectedIndices = new int[selections.length];
    int i = 0;
    int limit = owner.scanList.size() - 1;
    // Walks the selection bottom-up so the lower items move first. For example, in 6 rows with 2
    // and 3 selected, 3 moves to 4, then 2 moves to 3.
    for (Object o : CommonUtils.reverse(selections)) {
      int ind = owner.scanList.indexOf(o);
      // The last item, one directly above a selected item that stays put, or one not found (-1),
      // stays put. Its index is still recorded so every selection keeps a slot.
      if (ind < 0 || ind >= limit) {
        if (ind >= 0) limit = ind - 1;
        selectedIndices[i++] = ind;
        continue;
      }
      ind = ind + 1;
      owner.scanList.remove(o);
      owner.scanList.add(ind, o);
      selectedIndices[i++] = ind;
    }
    owner.refreshList();
    owner.instrumentList.setSelectedIndices(selectedIndices);
    owner.updateButtons();
  }
}
