/*
 * Stores the edit dialog's selected columns as the default columns in ChartDefaults, then calls
 * refreshButtons so the save-defaults button is re-evaluated against the new state.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.common.ChartDefaults;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveColumnDefaultsListener implements ActionListener
{
  SaveColumnDefaultsListener(EditWatchListDialog dlg)
  {
    owner = dlg;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    ChartDefaults.setDefaultColumns(owner.columnsTable.getSelectedColumns());
    owner.refreshButtons();
  }

  private EditWatchListDialog owner;
}
