/*
 * Market-data table of positions whose price refreshes are keyed by position id, with the
 * position's Ticker as the Instrument. It exposes row objects and column configs and lets callers
 * remove a position.
 */
package app.columns;

import base.PropertyBean;

import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionBase;
import com.melsanex.platform.databean.Ticker;

public final class PositionTable extends MarketDataTable
{
  public final Object getRowObject(int row)
  {
    return getRow(row);
  }

  public final ColumnConfig getColumnConfig(int col)
  {
    return getColumn(col);
  }

  public final void removePosition(Position position)
  {
    removeRow(position);
  }

  @Override
  protected final void updateRow(PropertyBean obj, String property, int row, int col)
  {
    PositionBase p = (PositionBase) obj;
    int id = p.getID();
    Ticker ticker = ((PositionBase) obj).getTicker();
    // Row and column go through in the order propertyChange supplied them.
    scheduleUpdate(id, row, col, property, ticker);
  }
}
