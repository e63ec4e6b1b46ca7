package com.melsanex.platform.ui.watchlist;

import app.ui.ColumnDragListener;

import java.util.Iterator;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Listens to the first group's table header and mirrors width changes and column moves to the
 * other groups' tables. Each finished change calls prepare, which writes the columns back to the
 * watch list.
 */
final class ColumnModelListener extends ColumnDragListener
{
  ColumnModelListener(WatchListPanel2 paramWatchListPanel, JTable paramJTable)
  {
    super(paramJTable);
    this.panel = paramWatchListPanel;
  }

  @Override
  public final void columnMarginChanged(ChangeEvent paramChangeEvent)
  {
    // Every other table is given the source table's column model before the base class handles the
    // margin change.
    Iterator localIterator = this.panel.groupPanels.iterator();
    while (localIterator.hasNext()) {
      Object localObject = localIterator.next();
      WatchListGroup localWatchListGroup;
      if ((localWatchListGroup = (WatchListGroup)localObject).getTable() != this.table)
        localWatchListGroup.setColumnModel(this.table.getColumnModel());
    }
    super.columnMarginChanged(paramChangeEvent);
  }

  @Override
  protected final void onMarginDragEnd()
  {
    this.panel.prepare();
  }

  @Override
  protected final void onColumnMoveEnd(TableColumnModelEvent paramTableColumnModelEvent) {
    // Moves the dragged column in every other table, found by header value, to the same target
    // index. For example, dropping "Last" at index 2 moves "Last" to index 2 in each table. Each
    // table must have a column with that header value, or getColumnIndex throws.
    TableColumn localTableColumn = (this.table.getColumnModel().getColumn(paramTableColumnModelEvent.getToIndex()));
    Iterator localIterator = this.panel.groupPanels.iterator();
    while (localIterator.hasNext()) {
      Object localObject = localIterator.next();
      WatchListGroup localWatchListGroup;
      if ((localWatchListGroup = (WatchListGroup)localObject).getTable() != this.table) {
        TableColumnModel localTableColumnModel;
        int i = (localTableColumnModel = localWatchListGroup.getTable().getColumnModel()).getColumnIndex(localTableColumn.getHeaderValue());
        localTableColumnModel.moveColumn(i, paramTableColumnModelEvent.getToIndex());
      }
    }
    this.panel.prepare();
  }

  @Override
  public final void columnRemoved(TableColumnModelEvent paramTableColumnModelEvent)
  {
    this.panel.prepare();
  }

  @Override
  public final void columnAdded(TableColumnModelEvent paramTableColumnModelEvent) {
    this.panel.prepare();
  }

  private WatchListPanel2 panel;
}
