/*
 * Deletes each selected entry from the owning panel's scan list, then redraws the list and button
 * states; does nothing when nothing is selected.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.common.CommonUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Removes the selected instruments. */
final class RemoveSelectedAction implements ActionListener {
  private InstrumentListPanel owner;

  RemoveSelectedAction(InstrumentListPanel owner) { this.owner = owner; }

  @Override
  public final void actionPerformed(ActionEvent e) {
    Object[] selections = owner.instrumentList.getSelectedValues();
    if (CommonUtils.isEmpty(selections)) return;
    for (Object o : selections) {
      // Removal goes by equals and takes out one occurrence per selected value.
      owner.scanList.remove(o);
    }
    owner.refreshList();
    owner.updateButtons();
  }
}
