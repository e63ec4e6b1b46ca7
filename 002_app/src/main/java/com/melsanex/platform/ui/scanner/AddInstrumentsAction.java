/*
 * Button handler that asks the user for instruments, wraps each in MWInstrument.create and appends
 * it to the owning panel's scan list, then redraws the list and its buttons; any exception is
 * printed and swallowed.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.MWInstrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Prompts to add new instruments to the scan list. */
final class AddInstrumentsAction implements ActionListener {
  private InstrumentListPanel owner;

  AddInstrumentsAction(InstrumentListPanel owner) { this.owner = owner; }

  @Override
  public final void actionPerformed(ActionEvent e) {
    try {
      for (MWInstrument instrument : ComponentFactory.chooseInstruments(owner.getTopLevelAncestor())) {
        MWInstrument mwi = MWInstrument.create(instrument);
        // Duplicates are judged by contains, that is, by equals on the wrapped objects.
        if (!owner.scanList.contains(mwi)) owner.scanList.add(mwi);
      }
      owner.refreshList();
      owner.updateButtons();
    } catch (Exception ex) { ex.printStackTrace(); }
  }
}
