/*
 * Defines column settings and four ordered layouts, SOLNOFEN, CQG, FXCM and FXCM_NET, that
 * reference them. As interface constants, each setting is created once at interface
 * initialization, and every layout that lists it holds the same instance. The profit, price and
 * change columns each construct their own PositionSummaryCellRenderer and CellFactory, while CLOSE
 * uses the boolean overload with a ClosePositionSummaryAction. Every layout starts with ACCOUNT
 * and SYMBOL, includes PNL and ends with CLOSE.
 */
package app.columns;

import javax.swing.SwingConstants;

import app.ui.PositionSummaryCellRenderer;
import app.format.CellFactory;
import app.table.ClosePositionSummaryAction;

public interface PositionColumns {
  ColumnConfig ACCOUNT = new ColumnConfig("accountName", 100, SwingConstants.LEFT, String.class);
  ColumnConfig QUANTITY = new ColumnConfig("quantity", 90, SwingConstants.RIGHT, Integer.class);
  ColumnConfig AVG_PRICE = new ColumnConfig("avgPrice", 90, SwingConstants.RIGHT, Integer.class);
  /**
   * PNL is in every layout, while BUY_PNL, SELL_PNL and the other buy and sell columns appear only
   * in FXCM and FXCM_NET.
   */
  ColumnConfig PNL = new ColumnConfig("pnl", 90, SwingConstants.RIGHT, new PositionSummaryCellRenderer(), new CellFactory(), Double.class);
  ColumnConfig PIPS = new ColumnConfig("pips", 70, SwingConstants.RIGHT, Double.class);
  ColumnConfig SYMBOL = new ColumnConfig("symbolDisplay", 120, SwingConstants.LEFT, String.class);
  ColumnConfig AVG_BUY = new ColumnConfig("buyPrice", 70, SwingConstants.RIGHT, Double.class);
  ColumnConfig BUY_QUANTITY = new ColumnConfig("buyQuantity", 70, SwingConstants.RIGHT, Integer.class);
  ColumnConfig BUY_PNL = new ColumnConfig("buyPnl", 80, SwingConstants.RIGHT, new PositionSummaryCellRenderer(), new CellFactory(), Double.class);
  ColumnConfig AVG_SELL = new ColumnConfig("sellPrice", 70, SwingConstants.RIGHT, Double.class);
  ColumnConfig SELL_QUANTITY = new ColumnConfig("sellQuantity", 70, SwingConstants.RIGHT, Integer.class);
  ColumnConfig SELL_PNL = new ColumnConfig("sellPnl", 80, SwingConstants.RIGHT, new PositionSummaryCellRenderer(), new CellFactory(), Double.class);
  ColumnConfig BUY_PIPS = new ColumnConfig("buyPips", 60, SwingConstants.RIGHT, Double.class);
  ColumnConfig SELL_PIPS = new ColumnConfig("sellPips", 60, SwingConstants.RIGHT, Double.class);
  /**
   * The layouts differ in whether CLOSE_BUY or CLOSE_SELL comes first: SOLNOFEN puts the sell column
   * first, FXCM the buy column.
   */
  ColumnConfig CLOSE_BUY = new ColumnConfig("closeBuyPrice", 80, SwingConstants.RIGHT, new PositionSummaryCellRenderer(), new CellFactory(), Double.class);
  ColumnConfig CLOSE_SELL = new ColumnConfig("closeSellPrice", 80, SwingConstants.RIGHT, new PositionSummaryCellRenderer(), new CellFactory(), Double.class);  
  ColumnConfig BID_PRICE = new ColumnConfig("bidPrice", 60, SwingConstants.RIGHT, new PositionSummaryCellRenderer(), new CellFactory(), Double.class);
  ColumnConfig ASK_PRICE = new ColumnConfig("askPrice", 60, SwingConstants.RIGHT, new PositionSummaryCellRenderer(), new CellFactory(), Double.class);
  ColumnConfig SPREAD = new ColumnConfig("spread", 60, SwingConstants.RIGHT, new PositionSummaryCellRenderer(), new CellFactory(), Double.class);
  ColumnConfig LAST_PRICE = new ColumnConfig("lastPrice", 80, SwingConstants.RIGHT, new PositionSummaryCellRenderer(), new CellFactory(), Double.class);
  ColumnConfig LAST_TIMESTAMP = new ColumnConfig("lastTimestamp", 110, SwingConstants.RIGHT, Long.class);
  ColumnConfig CHANGE = new ColumnConfig("change", 70, SwingConstants.RIGHT, new PositionSummaryCellRenderer(), new CellFactory(), Double.class);
  ColumnConfig HIGH = new ColumnConfig("high", 60, SwingConstants.RIGHT, Double.class);
  ColumnConfig LOW = new ColumnConfig("low", 60, SwingConstants.RIGHT, Double.class);
  ColumnConfig ROLL = new ColumnConfig("roll", 80, SwingConstants.RIGHT, Double.class);
  /**
   * CLOSE has the same key, number and boolean as the order layouts' CLOSE but takes a
   * ClosePositionSummaryAction instead.
   */
  ColumnConfig CLOSE = new ColumnConfig("close", 65, true, new ClosePositionSummaryAction(), new CellFactory());
  
  /**
   * The four net stop and limit columns appear only in FXCM_NET, where they sit just before CLOSE.
   */
  ColumnConfig NET_STOP_TRAIL_PRICE = new ColumnConfig("netStopTrailPrice", 70, SwingConstants.RIGHT, Double.class);
  ColumnConfig NET_STOP_PL = new ColumnConfig("netStopOrderPL", 60, SwingConstants.RIGHT, new PositionSummaryCellRenderer(), new CellFactory(), Double.class);
  ColumnConfig NET_LIMIT_PRICE = new ColumnConfig("netLimitPrice", 70, SwingConstants.RIGHT, Double.class);
  ColumnConfig NET_LIMIT_PL = new ColumnConfig("netLimitOrderPL", 60, SwingConstants.RIGHT, new PositionSummaryCellRenderer(), new CellFactory(), Double.class);
  
  ColumnConfig SERVICE_NAME = new ColumnConfig("serviceName", 100, SwingConstants.LEFT);
  ColumnConfig CONNECTION_NAME = new ColumnConfig("connectionName", 100, SwingConstants.LEFT);
  
  /**
   * SOLNOFEN has nine columns; AVG_PRICE appears only here and in CQG.
   */
  ColumnConfig[] SOLNOFEN = { ACCOUNT, SYMBOL, QUANTITY, AVG_PRICE, CLOSE_SELL, CLOSE_BUY, PNL, PIPS, CLOSE };
  /**
   * CQG is the only layout with the bid, ask, spread, last, change, high and low columns, and it
   * has no pips column.
   */
  ColumnConfig[] CQG = { ACCOUNT, SYMBOL, QUANTITY, AVG_PRICE, PNL, BID_PRICE, ASK_PRICE, SPREAD, LAST_PRICE, LAST_TIMESTAMP, CHANGE, HIGH, LOW, CLOSE };
  /**
   * FXCM places the sell figures left of the two close-price columns and the buy figures right of
   * them, then PNL, PIPS and ROLL; 16 entries.
   */
  ColumnConfig[] FXCM = { ACCOUNT, SYMBOL, SELL_PNL, SELL_PIPS, SELL_QUANTITY, AVG_SELL, CLOSE_BUY, CLOSE_SELL, AVG_BUY, BUY_QUANTITY, BUY_PNL, BUY_PIPS, PNL, PIPS, ROLL, CLOSE };
  /**
   * FXCM_NET is FXCM without SELL_PIPS, BUY_PIPS and ROLL, with the four NET_ columns added before
   * CLOSE, giving 17 entries.
   */
  ColumnConfig[] FXCM_NET = { ACCOUNT, SYMBOL, SELL_PNL, SELL_QUANTITY, AVG_SELL, CLOSE_BUY, CLOSE_SELL, AVG_BUY, BUY_QUANTITY, BUY_PNL, PNL, PIPS, NET_STOP_TRAIL_PRICE, NET_STOP_PL, NET_LIMIT_PRICE, NET_LIMIT_PL, CLOSE };
}
