/*
 * Table model whose rows are PropertyBeans and whose cell values come from each column's
 * ColumnConfig. Rows are read under the rows lock and the value is computed after the lock is
 * released.
 */
package app.columns;

import base.PropertyBean;

public class BaseTableModel extends DomTableModel
{
  public BaseTableModel()
  {
  }

  public BaseTableModel(TableConfig config)
  {
    super(config);
  }

  public BaseTableModel(ColumnConfig[] columns)
  {
    super(columns);
  }

  @Override
  public Object getValueAt(int row, int col)
  {
    // Negative rows, rows past the end, null row objects and unknown columns all yield null rather
    // than throwing.
    if (row < 0) return null;
    PropertyBean obj = null;
    synchronized (rows)
    {
      if (row >= rows.size()) return null;
      obj = (PropertyBean) rows.get(row);
    }
    if (obj == null) return null;
    ColumnConfig colConfig = columnSet.getColumnAt(col);
    if (colConfig == null) return null;
    return colConfig.getValue(obj);
  }

  @Override
  public final String formatValue(Object contract, ColumnConfig colConfig)
  {
    // Without a column config the cell shows an empty string.
    return colConfig == null ? "" : colConfig.formatValue((PropertyBean)contract);
  }

  @Override
  public final Object getDisplayValue(Object contract, ColumnConfig colConfig)
  {
    return (colConfig == null) ? "" : colConfig.getValue((PropertyBean)contract);
  }
}
