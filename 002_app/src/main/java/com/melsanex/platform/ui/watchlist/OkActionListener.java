/*
 * Saves the edit dialog's changes and closes it. All columns are collected, the columns, name and
 * instruments are applied to the list, the list is stored through WatchListDirectory and the
 * columns are handed to the source panel if there is one; then the dialog is hidden and disposed.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.databean.WatchListDirectory;
import app.columns.ColumnConfig;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

final class OkActionListener implements ActionListener
{
  OkActionListener(EditWatchListDialog dlg)
  {
    owner = dlg;
  }

  @Override
  public final void actionPerformed(ActionEvent ae)
  {
    List<ColumnConfig> allConfigs = new ArrayList<ColumnConfig>();
    for (ColumnConfig cc : (List<ColumnConfig>)owner.columnsTable.getSelectedColumns())
    {
      // Copies are changed, not the panel's own configs. Selected [A, B] and available [C] yield
      // [A visible, B visible, C hidden], with the selected columns first.
      cc = cc.copy();
      cc.visible = true;
      allConfigs.add(cc);
    }
    for (ColumnConfig cc : (List<ColumnConfig>)owner.columnsTable.getAvailableColumns())
    {
      cc = cc.copy();
      cc.visible = false;
      allConfigs.add(cc);
    }

    owner.columnsTable.updateWatchList(owner.watchList);
    owner.watchList.updateColumns(allConfigs);
    owner.watchList.setName(owner.nameField.getText());
    owner.watchList.setTickers(owner.tickersPanel.getTickers());
    WatchListDirectory.update(owner.watchList);
    if (owner.source != null) owner.source.setColumns(allConfigs);

    owner.setMovable(false);
    owner.setVisible(false);
    owner.dispose();
  }

  private EditWatchListDialog owner;
}
