package com.melsanex.platform.ui.scanner;

import com.melsanex.common.CommonUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Moves the selected instruments up one spot in the list. */
final class MoveUpAction2 implements ActionListener {
  private InstrumentListPanel owner;

  MoveUpAction2(InstrumentListPanel owner) { this.owner = owner; }

  @Override
  public final void actionPerformed(ActionEvent e) {
    Object[] selections = owner.instrumentList.getSelectedValues();
    if (CommonUtils.isEmpty(selections)) return;
    int[] selectedIndices = new int[selections.length];
    int i = 0, top = 0;
    // Selections arrive in list order, top first, so each item moves into the slot above it. For
    // example, selected rows 2 and 3 become 1 and 2.
    for (Object o : selections) {
      int ind = owner.scanList.indexOf(o);
      // An item at the top (0), one directly below a selected item that stays put, or one not
      // found (-1) stays put. Its index is still recorded so the array has one entry per selection.
      if (ind <= top) {
        if (ind >= 0) top = ind + 1;
        selectedIndices[i++] = ind;
        continue;
      }
      owner.scanList.remove(o);
      owner.scanList.add(ind - 1, o);
      selectedIndices[i++] = ind - 1;
    }
    owner.refreshList();
    owner.instrumentList.setSelectedIndices(selectedIndices);
    owner.updateButtons();
  }
}
