/*
 * Handles the add-instruments button of a WatchlistPanel. It lets the user pick instruments, adds
 * each one not already listed to the panel's items, then has the panel refresh its list, button
 * states and listeners.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.MWInstrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

final class AddInstrumentsAction implements ActionListener
{
  AddInstrumentsAction(WatchlistPanel panel)
  {
    owner = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    try
    {
      List instruments = ComponentFactory.chooseInstruments(owner.getTopLevelAncestor());
      MWInstrument instrument;
      MWInstrument mwInstrument;
      for (Iterator<MWInstrument> itr = instruments.iterator(); itr.hasNext(); )
      {
        mwInstrument = itr.next();
        instrument = MWInstrument.create(mwInstrument);
        // contains relies on MWInstrument equality, so picking an instrument that is already
        // listed adds no duplicate.
        if (!owner.items.contains(instrument)) owner.items.add(instrument);
      }
      owner.refreshSelection();
      owner.updateButtonStates();
      owner.fireUpdated();
    } catch (Exception e)
    {
      // A failure is only printed. Items added before it stay in the list, and the three refresh
      // calls are skipped.
      e.printStackTrace();
    }
  }

  private WatchlistPanel owner;
}
