/*
 * Swing footer border for an order table that paints the unrealized P&L total under its column
 * and, when any account was hedging at construction, the roll total; it repaints on every
 * PositionTotal property change.
 */
package app.table;

import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.PositionTotal;
import com.melsanex.platform.service.ServiceHome;

import app.columns.OrderColumns2;
import app.layout.UiUtil;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JTable;

public final class UnrealizedPnlBorder extends TableFooterBorder implements PropertyChangeListener {
  public UnrealizedPnlBorder(JTable table, PositionTotal total) {
    super(table);
    this.total = total;
    this.total.addPropertyChangeListener(this);
    // Only the first hedging account matters, and the flag is not recomputed after construction.
    for (Account acct : (List<Account>)ServiceHome.getAllAccounts()) {
      if (acct.isHedging()) {
        hasHedging = true;
        break;
      }
    }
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
    // Reads the "pnl" field of the total and draws it under the unrealized P&L header.
    drawTotal(g2, OrderColumns2.UNREALIZED_PNL.header, total.format("pnl"),  x, y, height);
    if (hasHedging) {
      drawTotal(g2, OrderColumns2.ROLL.header, total.format("roll"),  x, y, height);
    }
  }

  private PositionTotal total;
  private boolean hasHedging = false;
}
