/*
 * Table cell renderer for the option chain's order columns: a cell with an active order is filled
 * in the order's side color with a short order summary and a 20-pixel cancel strip on the right,
 * and any other cell is split into a Buy half and a Sell half. getTableCellRendererComponent sets
 * the per-cell colors and currentOrder that paint then reads, so the two must run in that order
 * for a cell. Brightened colors are kept per row:column key in two maps, set by drawRect and
 * cleared by layoutPoint or clearState; layoutLine and layoutRect act on an x position within the
 * cell width.
 */
package app.optionchain;

import app.license.SettingsManager;
import app.order.actions.CancelOrderAction;
import app.order.actions.ViewOrderAction;
import app.ui.PriceCellRenderer;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.CallPutOption;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.ServiceHome;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

// This class renders the order cell in the option chain.
public class OrderCellRenderer extends PriceCellRenderer
{
  /**
   * Supplies the option for each row, the config used for orders, and the options lock held around
   * refreshCell.
   */
  final OptionChainTableModel owner;
  /**
   * Keyed "row:column", e.g. "4:7"; a stored Color replaces the default buy or sell color for that
   * one cell.
   */
  private Map buyColorOverrides = new HashMap();
  private Map sellColorOverrides = new HashMap();
  /**
   * Order for the cell being rendered; written by getTableCellRendererComponent and read by paint.
   */
  private MWOrder currentOrder;
  private Color buyColor  = ChartDefaults.isCancelledOrders() ? Colors.ACTION_BUY_GREEN : Colors.ACTION_BUY_BLUE;
  private Color sellColor = Colors.ACTION_SELL;
  
  public OrderCellRenderer(OptionChainTableModel owner)
  {
    this.owner = owner;
  }
  
  /**
   * Subclasses override this to supply the order shown for an option; here no option has one, so
   * every cell draws the Buy/Sell split.
   */
  protected MWOrder findOrder(CallPutOption opt)
  {
    return null;
  }
  
  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    try
    {
      super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      
      // Reset on each call because one renderer instance paints many cells and an earlier cell may
      // have left an override in the fields.
      buyColor  = ChartDefaults.isCancelledOrders() ? Colors.ACTION_BUY_GREEN : Colors.ACTION_BUY_BLUE;
      sellColor = Colors.ACTION_SELL;
      
      // Cleared first so a row without an option paints as having no order.
      currentOrder = null;
      CallPutOption opt = owner.getOption(row);
      if (opt == null) return this;
      
      String key = row+":"+column;
      if (buyColorOverrides.get(key) != null) buyColor = (Color)buyColorOverrides.get(key);
      if (sellColorOverrides.get(key) != null) sellColor = (Color)sellColorOverrides.get(key);
      currentOrder = findOrder(opt);
      
      // Rows alternate by parity: even rows take the ALT background of the current table style.
      if (SettingsManager.getTableStyle() == Enums.TableStyle.LIGHT)
      {
        if ((row % 2) == 0) setBackground(WindowTheme.getTheme().ROW_BG_LIGHT_ALT);
        else setBackground(WindowTheme.getTheme().ROW_BG_LIGHT);
        setForeground(WindowTheme.getTheme().ROW_FG_LIGHT);
      }
      else
      {
        if ((row % 2) == 0) setBackground(WindowTheme.getTheme().ROW_BG_DARK_ALT);
        else setBackground(WindowTheme.getTheme().ROW_BG_DARK);
        setForeground(WindowTheme.getTheme().ROW_FG_DARK);
      }
      setFont(getFont().deriveFont(Font.PLAIN));
    }
    catch(Exception e)
    {
      // Any exception is printed and the renderer is still returned.
      e.printStackTrace();
    }
    return this;
  }
  
  @Override
  public final void layoutLine(int row, int x, int width)
  {
    // Acts only when trading is available, the row has an option and that option has an order.
    if (!ServiceHome.isTradingAvailable()) return;
    CallPutOption opt = owner.getOption(row);
    if (opt == null) return;
    MWOrder order = findOrder(opt);
    if (order == null) return;
    // Clicks on the cancel area are handled elsewhere
    if (x >= width-20) return;
    // Outside the 20-pixel strip, a ViewOrderAction for the order is built here and reset later on
    // the Swing event thread through CancelOrderTask.
    ViewOrderAction action = new ViewOrderAction(owner.config.getOwner());
    action.setOrderId(order.getOrderId());
    MWInstrument.get(order.getInstrument().getUnderlying());
    SwingUtilities.invokeLater(new CancelOrderTask(this, action));
  }
  
  @Override
  public final void layoutRect(int row, int column, int x, int width)
  {
    if (!ServiceHome.isTradingAvailable()) return;
    CallPutOption opt = owner.getOption(row);
    if (opt == null) return;
    MWOrder order = findOrder(opt);
    
    // With an active order only the rightmost 20 pixels act, running a CancelOrderAction right
    // away; an inactive order falls through to the Buy/Sell handling below.
    if (order != null && order.isActive())
    {
      if (x >= width-20)
      {
        CancelOrderAction action = new CancelOrderAction(owner.config.getOwner());
        action.setOrderId(order.getOrderId());
        action.reset();
      }
      return;
    }
    
    // Left half of the cell is buy, right half is sell
    boolean buy = (x < (width/2)) ? true : false;
    // The callOrder column uses the call ticker and every other column the put ticker; a missing
    // ticker does nothing.
    Ticker ticker = column == owner.indexOf("callOrder") ? opt.getCallTicker() : opt.getPutTicker();
    if (ticker == null) return;
    // For width 80, x 0 to 39 buys and x 40 to 79 sells; the order dialog opens later on the Swing
    // event thread.
    SwingUtilities.invokeLater(new NewOrderTask(this, ticker, buy));
  }
  
  @Override
  public final void drawRect(int row, int column, int x, int width)
  {
    CallPutOption opt = owner.getOption(row);
    if (opt == null) return;
    MWOrder order = findOrder(opt);
    if (order != null) return;
    
    // Locals start from the base colors rather than the fields, so brightening never compounds an
    // earlier override.
    Color buyColor  = ChartDefaults.isCancelledOrders() ? Colors.ACTION_BUY_GREEN : Colors.ACTION_BUY_BLUE;
    Color sellColor = Colors.ACTION_SELL;
    
    // Only the half under x keeps an override; the other half's entry is dropped, so at most one
    // half is highlighted.
    String key = row+":"+column;
    if (x < (width/2))
    {
      buyColorOverrides.put(key, buyColor.brighter().brighter());
      sellColorOverrides.remove(key);
    }
    else
    {
      sellColorOverrides.put(key, sellColor.brighter().brighter());
      buyColorOverrides.remove(key);
    }
    // Taken before refreshCell, the same lock DelayedOrderUpdate holds while changing cell data.
    synchronized(owner.options)
    {
      owner.refreshCell(row, column);
    }
  }
  
  @Override
  public final void layoutPoint(int row, int column)
  {
    // Drops both overrides so the cell returns to its default colors.
    buyColorOverrides.remove(row+":"+column);
    sellColorOverrides.remove(row+":"+column);
    synchronized(owner.options)
    {
      owner.refreshCell(row, column);
    }
  }
  
  @Override
  public final void clearState()
  {
    buyColorOverrides.clear();
    sellColorOverrides.clear();
  }
  
  @Override
  public void paint(Graphics g)
  { try
    {
      super.paint(g);
      Graphics2D g2d = (Graphics2D)g;
      Dimension d = getSize();
      FontMetrics fm = g.getFontMetrics();
      int y;
      
      if (currentOrder != null && currentOrder.isActive())
      {
        if (currentOrder.isBuy()) g.setColor(buyColor);
        else g.setColor(sellColor);
        
        g.fillRect(0,0, d.width, d.height);
        
        String text;
        // Centres the font ascent vertically, lifted 2 pixels: height 20 and ascent 12 give 20 - 4
        // - 2 = 14; clamped at 0 for very short cells.
        y = d.height - ((d.height - fm.getAscent()) / 2) - 2;
        if (y < 0) y = 0;
        
        // Text is "+" for an entry order or "-" otherwise, the type for non-limit orders, the
        // quantity, then "@" with the limit or stop price.
        if (currentOrder.isEntryOrder()) text = "+";
        else text = "-";
        if (!currentOrder.isLimit()) text += currentOrder.getType()+" ";
        text += com.melsanex.platform.common.ComponentFactory.formatQuantity(currentOrder.getQuantity());
        if (currentOrder.isLimit()) text += "@"+currentOrder.format("limitPrice");
        else if (currentOrder.isStop()) text += "@"+currentOrder.format("stopPrice");
        
        g.setColor(Color.WHITE);
        g.drawString(text, 5, y);
        
        g.setColor(ChartTheme.getTheme().CANCEL_BG);
        // This strip matches the width-20 tests in layoutLine and layoutRect.
        g.fillRect(d.width-20, 0, 20, d.height);
        
        fm = g.getFontMetrics();
        g.setColor(Color.BLACK);
        g.drawString("C", (d.width - fm.stringWidth("C")-5), y);
      }
      else
      {
        g.setColor(buyColor);
        // The sell half takes the remainder, so width 81 splits into 40 and 41 with no gap.
        int midX = d.width/2;
        
        int x1 = 0;
        g2d.fill3DRect(x1, 0, midX, d.height, true);
        
        g.setColor(sellColor);
        x1 = midX;
        g2d.fill3DRect(x1, 0, d.width-midX, d.height, true);
        
        y = d.height - ((d.height - fm.getAscent()) / 2) - 2;
        if (y < 0) y = 0;
        String text = Messages.getString("LBL_BUY");
        // Each label is centred in its half: width 80 and a 24-pixel label give x = (40 - 24) / 2
        // = 8 for Buy and 40 + 8 = 48 for Sell.
        x1 = ((d.width / 2) - fm.stringWidth(text))/2;
        g.setColor(Color.WHITE);
        g.drawString(text, x1, y);
        
        text  = Messages.getString("LBL_SELL");
        x1 = (d.width / 2) + ((d.width / 2) - fm.stringWidth(text))/2;
        g.setColor(Color.WHITE);
        g.drawString(text, x1, y);
        
        // The selection overlay is drawn only on non-order cells, over the whole cell.
        if (!selected) return;
        
        d = getSize();
        if (getHeight() == 0) return;
        // SELECTED_1 at the top and bottom edges, SELECTED_2 across the band from 40% to 60% of
        // the height.
        LinearGradientPaint gp = new LinearGradientPaint(0.0f, 0.0f, 0.0f, getHeight(), new float[] {0.0f, 0.4f, 0.6f, 1.0f}, new Color[] {WindowTheme.getTheme().SELECTED_1, WindowTheme.getTheme().SELECTED_2, WindowTheme.getTheme().SELECTED_2, WindowTheme.getTheme().SELECTED_1});
        g2d.setPaint(gp);
        g2d.fillRect(0, 0, d.width, d.height);
        g2d.setColor(WindowTheme.getTheme().OUTLINE);
        g2d.drawLine(0, 0, d.width, 0);
        g2d.drawLine(0, d.height-1, d.width, d.height-1);
      }
    }
    catch(Exception ex) { ex.printStackTrace(); }
  }
}
