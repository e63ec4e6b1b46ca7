/*
 * Button handler that shows a multi-select watchlist chooser over the owning panel and appends
 * each chosen list not already in the scan list, then redraws the list and buttons; exceptions are
 * printed, not rethrown.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.ui.watchlist.WatchListChooserDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

/** Prompts to add a watchlist to the scan list. */
final class AddWatchListAction implements ActionListener {
  private InstrumentListPanel owner;

  AddWatchListAction(InstrumentListPanel owner) { this.owner = owner; }

  @Override
  public final void actionPerformed(ActionEvent e) {
    try {
      WatchListChooserDialog dialog = new WatchListChooserDialog(owner);
      dialog.enableMultiSelect(true);
      dialog.setVisible(true);
      List<WatchList> lists = dialog.getSelected();
      // Watchlists go into the same scan list as instruments, so that list holds mixed item types.
      for (WatchList list : lists)
        if (!owner.scanList.contains(list)) owner.scanList.add(list);
      owner.refreshList();
      owner.updateButtons();
    } catch (Exception ex) { ex.printStackTrace(); }
  }
}
