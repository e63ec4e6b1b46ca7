/*
 * Column settings for a trade list. Each constant gives a name, width, alignment and, where
 * present, a value type. ALL keeps declaration order.
 */
package app.columns;

import javax.swing.SwingConstants;

import app.ui.PnlColorRenderer;
import app.format.StatsCellFactory;

public interface TradeColumns2 {
  ColumnConfig ID = new ColumnConfig("id", 70, SwingConstants.LEFT);
  ColumnConfig SYMBOL = new ColumnConfig("symbol", 70, SwingConstants.LEFT);
  /**
   * Time is right-aligned and typed Long; at 155 pixels it is the widest column.
   */
  ColumnConfig TIME = new ColumnConfig("time", 155, SwingConstants.RIGHT, Long.class);
  ColumnConfig ACTION = new ColumnConfig("action", 80, SwingConstants.CENTER);
  ColumnConfig QUANTITY = new ColumnConfig("quantity", 70, SwingConstants.RIGHT, Integer.class);
  ColumnConfig AVG_PRICE = new ColumnConfig("avgPrice", 80, SwingConstants.RIGHT, Double.class);
  ColumnConfig ENTRY_PRICE = new ColumnConfig("entryPrice", 80, SwingConstants.RIGHT, Double.class);
  ColumnConfig TYPE = new ColumnConfig("type", 80, SwingConstants.CENTER);
  /**
   * Only PNL gets the colour renderer and the stats cell factory; the other numeric columns use
   * the defaults.
   */
  ColumnConfig PNL = new ColumnConfig("pnl", 80, SwingConstants.RIGHT, new PnlColorRenderer(), new StatsCellFactory(), Double.class);
  ColumnConfig PIPS = new ColumnConfig("pips", 80, SwingConstants.RIGHT, Double.class);
  ColumnConfig COMMISSION = new ColumnConfig("commission", 80, SwingConstants.RIGHT, Double.class);
  ColumnConfig POSITION = new ColumnConfig("position", 80, SwingConstants.RIGHT, Integer.class);

  ColumnConfig ALL[] = {ID, SYMBOL, TIME, ACTION, QUANTITY, AVG_PRICE, ENTRY_PRICE, TYPE, PNL, PIPS, COMMISSION, POSITION};
}
