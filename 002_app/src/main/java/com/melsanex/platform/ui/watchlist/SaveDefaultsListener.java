/*
 * Stores the selected columns of a WatchListDialog2 as the default columns in ChartDefaults, then
 * has that dialog update its OK state.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.common.ChartDefaults;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveDefaultsListener implements ActionListener
{
  SaveDefaultsListener(WatchListDialog2 dlg)
  {
    this.dlg = dlg;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    ChartDefaults.setDefaultColumns(dlg.columnsPanel.getSelectedColumns());
    dlg.updateOkState();
  }
  
  private WatchListDialog2 dlg;
}
