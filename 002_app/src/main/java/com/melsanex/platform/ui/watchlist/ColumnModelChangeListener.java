/*
 * Forwards column changes in the watch-list table to the owning panel. Ending a column-width drag,
 * ending a column move, adding a column and removing a column each call prepare(), which records
 * the sort state and stores the table's columns in the watch list.
 */
package com.melsanex.platform.ui.watchlist;

import app.ui.ColumnDragListener;

import javax.swing.JTable;
import javax.swing.event.TableColumnModelEvent;

final class ColumnModelChangeListener extends ColumnDragListener
{
  private WatchListTablePanel owner;

  ColumnModelChangeListener(WatchListTablePanel owner, JTable table)
  {
    super(table);
    this.owner = owner;
  }

  @Override
  protected final void onMarginDragEnd()
  {
    owner.prepare();
  }

  @Override
  protected final void onColumnMoveEnd(TableColumnModelEvent arg0)
  {
    owner.prepare();
  }

  @Override
  public final void columnRemoved(TableColumnModelEvent arg0)
  {
    owner.prepare();
  }

  @Override
  public final void columnAdded(TableColumnModelEvent arg0)
  {
    owner.prepare();
  }
}
