/*
 * Row sorter for DomTableModel tables that catches and discards any exception from the
 * TableRowSorter row-change, sort-key and index-conversion calls, so the caller carries on. Failed
 * index conversions give -1. Columns whose class is Currency, Double, Float, Integer or Long sort
 * with NumberComparator; other columns use the default comparator.
 */
package app.columns;

import java.util.Comparator;
import java.util.Currency;
import java.util.List;

import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

import com.melsanex.common.CommonUtils;

public final class SafeRowSorter extends TableRowSorter
{
  /**
   * Kept in step by setModel, which TableRowSorter's constructor also calls, so getComparator can
   * read column classes.
   */
  private DomTableModel model;

  public SafeRowSorter(DomTableModel model)
  {
    super(model);
    this.model = model;
  }

  @Override
  public final void rowsUpdated(int p0, int p1)
  {
    try
    {
      super.rowsUpdated(p0, p1);
    }
    catch (Exception ex)
    {
    }
  }

  @Override
  public final void rowsUpdated(int p0, int p1, int p2)
  {
    try
    {
      super.rowsUpdated(p0, p1, p2);
    }
    catch (Exception ex)
    {
    }
  }

  @Override
  public final void rowsInserted(int p0, int p1)
  {
    try
    {
      super.rowsInserted(p0, p1);
    }
    catch (Exception ex)
    {
    }
  }

  @Override
  public final void rowsDeleted(int p0, final int p1)
  {
    try
    {
      super.rowsDeleted(p0, p1);
    }
    catch (Exception ex)
    {
    }
  }

  @Override
  public final int convertRowIndexToModel(int row)
  {
    // -1 is returned when the conversion throws, such as for an index the sorter no longer has.
    int model = -1;
    try
    {
      model = super.convertRowIndexToModel(row);
    }
    catch (Exception ex)
    {
    }
    return model;
  }

  @Override
  public final int convertRowIndexToView(int row)
  {
    int view = -1;
    try
    {
      view = super.convertRowIndexToView(row);
    }
    catch (Exception ex)
    {
    }
    return view;
  }

  @Override
  public final void setSortKeys(List keys)
  {
    try
    {
      super.setSortKeys(keys);
    }
    catch (Exception ex)
    {
    }
  }

  @Override
  public final Comparator getComparator(int column)
  {
    // Columns past the model's column count get no comparator.
    if (column >= model.getColumnCount()) return null;
    Class clazz = model.getColumnClass(column);
    if (CommonUtils.contains(clazz, Currency.class, Double.class, Float.class, Integer.class, Long.class))
      return new NumberComparator();
    else
      return super.getComparator(column);
  }

  @Override
  public final void setModel(TableModel model)
  {
    // Any model that is not a DomTableModel fails this cast with ClassCastException.
    DomTableModel domModel = (DomTableModel) model;
    super.setModel(domModel);
    this.model = domModel;
  }
}
