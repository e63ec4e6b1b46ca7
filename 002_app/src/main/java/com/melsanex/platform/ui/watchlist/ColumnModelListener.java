/*
 * Keeps the tables of all groups in a watch list panel in step with one master table whose header
 * the user drags. Width changes hand the master's column model to the other group tables, and
 * column moves are repeated in each of them. After a width drag, a move, an add or a remove, the
 * panel's prepare() stores the resulting layout.
 */
package com.melsanex.platform.ui.watchlist;

import app.ui.ColumnDragListener;

import java.util.Iterator;

import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

final class ColumnModelListener extends ColumnDragListener
{
  ColumnModelListener(WatchListPanel2 panel, JTable table)
  {
    super(table);
    this.panel = panel;
  }

  @Override
  public final void columnMarginChanged(ChangeEvent e)
  {
    Iterator it = this.panel.groupPanels.iterator();
    while (it.hasNext()) {
      Object item = it.next();
      WatchListGroup group;
      // The master table is skipped, and every other group's table takes the master's column
      // model, so dragged widths show in all groups.
      if ((group = (WatchListGroup)item).getTable() != this.table)
        group.setColumnModel(this.table.getColumnModel());
    }
    super.columnMarginChanged(e);
  }

  @Override
  protected final void onMarginDragEnd()
  {
    this.panel.prepare();
  }

  @Override
  protected final void onColumnMoveEnd(TableColumnModelEvent e) {
    TableColumn column = (this.table.getColumnModel().getColumn(e.getToIndex()));
    Iterator it = this.panel.groupPanels.iterator();
    while (it.hasNext()) {
      Object item = it.next();
      WatchListGroup group;
      if ((group = (WatchListGroup)item).getTable() != this.table) {
        TableColumnModel columnModel;
        // Columns are matched by header value and moved to the same index, e.g. a move to index 2
        // in the master moves the same-headed column to index 2 in each other table.
        int i = (columnModel = group.getTable().getColumnModel()).getColumnIndex(column.getHeaderValue());
        columnModel.moveColumn(i, e.getToIndex());
      }
    }
    this.panel.prepare();
  }

  @Override
  public final void columnRemoved(TableColumnModelEvent e)
  {
    this.panel.prepare();
  }

  @Override
  public final void columnAdded(TableColumnModelEvent e) {
    this.panel.prepare();
  }

  private WatchListPanel2 panel;
}
