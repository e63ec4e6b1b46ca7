/*
 * Table cell renderer that fills an order row's cell with the order's group colour and shows the
 * order's linked id as its tooltip. Each render call finds the row in the table's model. Rows that
 * aren't orders go to a separate price renderer, while an order is kept in a field that the next
 * paint reads.
 */
package app.ui;

import com.melsanex.platform.databean.MWOrder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import app.columns.DomTableModel;
import com.melsanex.common.CommonUtils;

public final class OrderRowRenderer extends JComponent implements TableCellRenderer {

  /**
   * Set by the latest render call and read by paintComponent; when the lookup fails, it still
   * holds the previous row's order.
   */
  private MWOrder order;
  private PriceCellRenderer2 defaultRenderer = new PriceCellRenderer2();

  @Override
  public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {

    DomTableModel model;
    Object o;
    String s;

    try {
      model = (DomTableModel) table.getModel();

      // The view row is converted because sorting or filtering can make it differ from the model
      // row.
      o = model.getRow(table.convertRowIndexToModel(row));

      if (!(o instanceof MWOrder)) {
        return defaultRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      }

      order = (MWOrder) o;

      s = "";

      // The last non-empty id wins: parent, then composite, then OCA
      if (!CommonUtils.isEmpty(order.getParentId())) {
        s = order.getParentId();
      }
      if (!CommonUtils.isEmpty(order.getCompositeId())) {
        s = order.getCompositeId();
      }
      if (!CommonUtils.isEmpty(order.getOCAId())) {
        s = order.getOCAId();
      }
      this.setToolTipText(s);

    } catch (Exception e) {
      e.printStackTrace();
    }

    this.setOpaque(false);
    return this;
  }

  @Override
  protected final void paintComponent(Graphics g) {
    // With no group colour, the component paints as a plain non-opaque JComponent; otherwise the
    // whole cell area is filled.
    Color c = order.getGroupColor();

    if (c == null) {
      super.paintComponent(g);
    } else {
      Dimension d = this.getSize();
      g.setColor(c);
      g.fillRect(0, 0, d.width, d.height);
    }
  }
}
