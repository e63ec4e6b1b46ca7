/*
 * Market-data table whose rows are GenericInstruments, each keyed by its instrument id for delayed
 * price refreshes.
 */
package app.columns;

import base.PropertyBean;

import com.melsanex.platform.databean.GenericInstrument;

public final class GenericInstrumentTable extends MarketDataTable
{
  public GenericInstrumentTable(ColumnConfig[] columns)
  {
    super(columns);
  }

  @Override
  protected final void updateRow(PropertyBean contract, String property, int col, int row)
  {
    // The parameter named col receives the row index from propertyChange, so passing (col, row)
    // hands scheduleUpdate the row, then the column.
    GenericInstrument g = (GenericInstrument) contract;
    int id = g.getId();
    scheduleUpdate(id, col, row, property, g);
  }
}
