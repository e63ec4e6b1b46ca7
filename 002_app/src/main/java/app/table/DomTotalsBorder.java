/*
 * Swing table footer border that paints order-book totals under their columns: ask and bid totals,
 * plus a net figure under the price column. It listens to the model's DOM totals and repaints the
 * footer on any property change. The price total is drawn only when a column with the price label
 * exists.
 */
package app.table;

import app.columns.DomTableModel2;
import app.layout.UiUtil;

import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTable;
import javax.swing.table.TableColumn;

public final class DomTotalsBorder extends TableFooterBorder implements PropertyChangeListener {
  public DomTotalsBorder(JTable table, DomTableModel2 model) {
    super(table);
    this.model = model;
    this.model.getDomTotals().addPropertyChangeListener(this);
  }

  @Override
  public final void propertyChange(PropertyChangeEvent evt) {
    repaint2();
  }

  @Override
  public final void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
    super.paintBorder(c, g, x, y, width, height);
    Graphics2D g2 = (Graphics2D)g;
    UiUtil.applyQualityHints(g2);
    drawTotal(g2, Messages.getString("LBL_ASK"), model.getDomTotals().format("askTotal"),  x, y, height);
    drawTotal(g2, Messages.getString("LBL_BID"), model.getDomTotals().format("bidTotal"),  x, y, height);
    int i = -1;
    try {
      // getColumnIndex throws IllegalArgumentException when no column has this identifier, so the
      // catch maps that case to -1 and the price total is skipped.
      i = table.getColumnModel().getColumnIndex(Messages.getString("LBL_PRICE"));
    }
    catch (IllegalArgumentException e) {
      i = -1;
    }
    if (i >= 0) {
      TableColumn col = table.getColumnModel().getColumn(i);
      int w = col.getWidth();
      String str = model.getDomTotals().format("netRatio");
      g2.setFont(FontDefaults.getValueFont());
      FontMetrics fm = g2.getFontMetrics();
      // Keeps 6 pixels of margin: with a 60-pixel price column, a net-ratio string wider than 54
      // pixels is replaced by the plain net value.
      if (fm.stringWidth(str) > w - 6) {
        str = model.getDomTotals().format("net");
        drawTotal(g2, Messages.getString("LBL_PRICE"), str,  x, y, height);
      }
      else
        drawTotal(g2, Messages.getString("LBL_PRICE"), str,  x, y, height);
    }
  }

  private DomTableModel2 model;
}
