/*
 * Renders table cells for a DomTableModel with alternating row colours from the current
 * WindowTheme, chosen by the table style in SettingsManager. Each cell gets drop-target and
 * selection state first, then theme colours, then text formatted by the model. The formatting uses
 * either a fixed ColumnConfig from setColumnSpec or one looked up by the column's header.
 * Selection is drawn last in paint as a vertical gradient with outline lines.
 */
package app.ui;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.themes.WindowTheme;

import app.columns.ColumnConfig;
import app.columns.DomTableModel;
import app.license.SettingsManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;

import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A table cell renderer that applies the row styles of the current
 * window theme.
 */
public class RowStyleCellRenderer extends DefaultTableCellRenderer implements Cloneable
{
  protected boolean selected=false, highlighted=false;
  protected String text="";
  protected ColumnConfig columnSpec;
  protected boolean darkStyle;
  /**
   * True only after setColumnSpec receives a non-null spec; while it is false, columnSpec is
   * replaced by a header lookup for every cell.
   */
  protected boolean hasColumnSpec=false;
  
  private Border cellBorder=null;
  
  private static final Border EMPTY_BORDER = new EmptyBorder(1,1,1,1);
  
  /**
   * Default constructor
   */
  public RowStyleCellRenderer()
  {
  }

  public final void setColumnSpec(ColumnConfig columnspec)
  {
    this.columnSpec = columnspec;
    hasColumnSpec = (columnspec != null);
  }
  
  /**
   * This method returns a copy of the TableCellRenderer
   *
   * @return the copy, or null if it could not be cloned
   */
  public final RowStyleCellRenderer copy()
  {
    try {
    	return (RowStyleCellRenderer) super.clone();
    }
    catch (Exception exc)  {
    	return null;
    }
  }

  protected final void applyCellState(final JTable table, final boolean selected, final int row, final int column)
  {
    boolean dropTarget = false;
    javax.swing.JTable.DropLocation dropLocation = table.getDropLocation();
    // A cell counts as a drop target only for an on-cell drop at exactly this row and column, not
    // for an insert between rows or columns.
    if(dropLocation != null && !dropLocation.isInsertRow() && !dropLocation.isInsertColumn() && dropLocation.getRow() == row && dropLocation.getColumn() == column)
      dropTarget = true;
    if(selected || dropTarget)
    {
      super.setForeground(table.getSelectionForeground());
      super.setBackground(table.getSelectionBackground());
    }
    setFont(table.getFont());
    setBorder(cellBorder!=null ? cellBorder : (cellBorder=EMPTY_BORDER));
  }
  
  @Override
  public void setFont(Font f)
  {
    // Skips null and equal fonts so an unchanged font does not reach the superclass setter for
    // every cell; setBorder does the same, so neither can be cleared with null.
    if(f != null && !f.equals(getFont()))
      super.setFont(f);
  }

  @Override
  public void setBorder(Border border)
  {
    if(border != null && !border.equals(getBorder()))
      super.setBorder(border);
  }
  
  @Override
  public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean selected, boolean hasFocus, final int row, final int column)
  {
    try
    {
      applyCellState(table, selected, row, column);
      // Runs after applyCellState and sets foreground and background again, so selected cells take
      // theme colours here and show their selection through paint.
      applyTableStyle(table, row, column, SettingsManager.getTableStyle());
      this.selected = selected;
      DomTableModel model = (DomTableModel)table.getModel();
      Object rowData;
      // The view row is converted because sorting or filtering can place a different model row at
      // this index; a null row falls back to plain value text.
      if((rowData=model.getRow(table.convertRowIndexToModel(row))) == null)
      {
        text = value!=null ? value.toString() : "";
        setText(text);
        return this;
      }
      // When a fixed spec exists the lookup is skipped. Otherwise the header text is the key, and
      // no match falls back to plain value text.
      if(!hasColumnSpec && (columnSpec=model.getColumnByKey(table.getColumnModel().getColumn(column).getHeaderValue().toString())) == null)
      {
        text = value!=null ? value.toString() : "";
        setText(text);
        return this;
      }
      else
      {
        if(columnSpec.alignments!=null && columnSpec.alignments.length>0)
            setHorizontalAlignment(columnSpec.alignments[0]);
        text = model.formatValue(rowData, columnSpec);
        setText(text);
      }
    }
    catch(Exception exception)
    {
      // Any failure, such as a model that is not a DomTableModel, leaves text as the value's
      // string and prints the trace.
      text = value!=null ? value.toString() : "";
      exception.printStackTrace();
    }
    return this;
  }

  protected final void applyTableStyle(JTable table, int row, int column, Enums.TableStyle tableStyle)
  {
    switch(tableStyle)
    {
      case DARK:
        setForeground(WindowTheme.getTheme().ROW_FG_DARK);
        if(row % 2 == 0)
          setBackground(WindowTheme.getTheme().ROW_BG_DARK);
        else
          setBackground(WindowTheme.getTheme().ROW_BG_DARK_ALT);
        darkStyle = true;
        break;
  
      case CONTRAST:
        int cc=table.getColumnCount();
        // Columns are split into thirds by integer division. With 7 columns, 7/3 is 2 and 14/3 is
        // 4, so columns 0 to 1 are light, 2 to 3 medium, and 4 to 6 dark.
        if(column < cc/3)
        {
          setForeground(WindowTheme.getTheme().ROW_FG_LIGHT);
          if(row % 2 == 0)
            setBackground(WindowTheme.getTheme().ROW_BG_LIGHT);
          else
            setBackground(WindowTheme.getTheme().ROW_BG_LIGHT_ALT);
          darkStyle = false;
        }
        else if(column < 2 * cc/3)
        {
          setForeground(WindowTheme.getTheme().ROW_FG_MED);
          if(row % 2 == 0)
          {
            setBackground(WindowTheme.getTheme().ROW_BG_MED);
            darkStyle = false;
          }
          else
          {
            setBackground(WindowTheme.getTheme().ROW_BG_MED_ALT);
            // Here darkStyle follows the row: even medium rows count as light and odd ones as
            // dark.
            darkStyle = true;
          }
        }
        else
        {
          setForeground(WindowTheme.getTheme().ROW_FG_DARK);
          if(row % 2 == 0)
            setBackground(WindowTheme.getTheme().ROW_BG_DARK);
          else
            setBackground(WindowTheme.getTheme().ROW_BG_DARK_ALT);
          darkStyle = true;
        }
        break;
  
      default:
        setForeground(WindowTheme.getTheme().ROW_FG_LIGHT);
        if(row % 2 == 0)
          setBackground(WindowTheme.getTheme().ROW_BG_LIGHT);
        else
          setBackground(WindowTheme.getTheme().ROW_BG_LIGHT_ALT);
        darkStyle = false;
        break;
    }
  }

  @Override
  public void paint(Graphics g)
  {
    super.paint(g);
    if (!selected) return;
    Dimension size = getSize();
    int h = size.height;
    // A zero height would give LinearGradientPaint equal start and end points, which it rejects,
    // so nothing is drawn.
    if (h == 0) return;
    Graphics2D g2 = (Graphics2D)g;
    Color color = g2.getColor();
    float[] dist = new float[] {0.0f, 0.4f, 0.6f, 1.0f};
    // Stops at 0, 0.4, 0.6 and 1 run from SELECTED_1 at the edges to a flat SELECTED_2 band across
    // the middle fifth of the cell.
    Color[] colors = new Color[] {WindowTheme.getTheme().SELECTED_1, WindowTheme.getTheme().SELECTED_2, WindowTheme.getTheme().SELECTED_2, WindowTheme.getTheme().SELECTED_1};
    g2.setPaint(new LinearGradientPaint(0, 0, 0, h, dist, colors));
    g2.fillRect(0, 0, size.width, size.height);
    g2.setColor(WindowTheme.getTheme().OUTLINE);
    g2.drawLine(0, 0, size.width, 0);
    g2.drawLine(0, size.height - 1, size.width, size.height - 1);
    g2.setColor(color);
  }

  @Override
  public Object clone()
  {
    return copy ();
  }
}
