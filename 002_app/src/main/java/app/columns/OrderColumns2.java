/*
 * Builds one ColumnConfig per field and groups those instances into fifteen ordered arrays, each a
 * column layout named as it stands. Interface fields are implicitly public static final, so every
 * setting and array is created once when the interface is initialized, and an array holds the same
 * instances as every other array that lists them. Columns use several overloads: key, number and
 * Swing alignment constant; that plus a value class; that plus a PositionCellRenderer, with or
 * without a CellFactory; or, for CLOSE, a boolean with an action. Every array starts with ACCOUNT
 * and ends with CLOSE, and all contain the quantity, entry price, stop, limit and unrealized
 * profit columns.
 */
package app.columns;

import javax.swing.SwingConstants;

import app.format.CellFactory;
import app.ui.PositionCellRenderer;
import app.table.ClosePositionAction;

public interface OrderColumns2 {
  ColumnConfig ACCOUNT = new ColumnConfig("accountName", 100, SwingConstants.LEFT, String.class);
  ColumnConfig TICKET = new ColumnConfig("ticket", 100, SwingConstants.LEFT, String.class);
  ColumnConfig SYMBOL = new ColumnConfig("symbolDisplay", 130, SwingConstants.LEFT, String.class);
  ColumnConfig EXCHANGE = new ColumnConfig("exchange", 80, SwingConstants.LEFT); 
  ColumnConfig PRIMARY_EXCHANGE = new ColumnConfig("primaryExchange", 100, SwingConstants.LEFT);
  ColumnConfig CURRENCY = new ColumnConfig("currency", 70, SwingConstants.CENTER); 
  ColumnConfig QUANTITY = new ColumnConfig("quantity", 70, SwingConstants.RIGHT, Integer.class);
  ColumnConfig ENTRY_PRICE = new ColumnConfig("entryPrice", 90, SwingConstants.RIGHT, Double.class);
  ColumnConfig STOP_TRAIL_PRICE = new ColumnConfig("stopTrailPrice", 90, SwingConstants.RIGHT, Double.class);
  /**
   * Each column that takes a renderer constructs its own new PositionCellRenderer, and likewise
   * its own CellFactory, so no renderer object is shared between two columns.
   */
  ColumnConfig STOP_PL = new ColumnConfig("stopOrderPL", 90, SwingConstants.RIGHT, new PositionCellRenderer(), Double.class);
  ColumnConfig LIMIT_PRICE = new ColumnConfig("limitPrice", 90, SwingConstants.RIGHT, Double.class);
  ColumnConfig LIMIT_PL = new ColumnConfig("limitOrderPL", 90, SwingConstants.RIGHT, new PositionCellRenderer(), new CellFactory(), Double.class);
  ColumnConfig UNREALIZED_PNL = new ColumnConfig("unrealizedPnL", 110, SwingConstants.RIGHT, new PositionCellRenderer(), new CellFactory(), Double.class);
  ColumnConfig RAW_UNREALIZED_PNL = new ColumnConfig("rawUnrealizedPnL", 110, SwingConstants.RIGHT, new PositionCellRenderer(), new CellFactory(), Double.class);
  ColumnConfig REALIZED_PNL = new ColumnConfig("pnl", 100, SwingConstants.RIGHT, new PositionCellRenderer(), new CellFactory(), Double.class);
  ColumnConfig CLOSED_QUANTITY = new ColumnConfig("closedQuantity", 70, SwingConstants.RIGHT, Integer.class);
  ColumnConfig NET_PNL = new ColumnConfig("netPnl", 80, SwingConstants.RIGHT, new PositionCellRenderer(), new CellFactory(), Double.class);
  ColumnConfig MARKET_VALUE = new ColumnConfig("marketValue", 110, SwingConstants.RIGHT, Double.class);
  ColumnConfig RAW_MARKET_VALUE = new ColumnConfig("rawMarketValue", 110, SwingConstants.RIGHT, Double.class);
  ColumnConfig PIPS = new ColumnConfig("pips", 50, SwingConstants.RIGHT, Double.class);
  ColumnConfig ROLL = new ColumnConfig("roll", 40, SwingConstants.RIGHT, Double.class);
  
  ColumnConfig BID_PRICE = new ColumnConfig("bidPrice", 60, SwingConstants.RIGHT, new PositionCellRenderer(), new CellFactory(), Double.class);
  ColumnConfig ASK_PRICE = new ColumnConfig("askPrice", 60, SwingConstants.RIGHT, new PositionCellRenderer(), new CellFactory(), Double.class);
  ColumnConfig SPREAD = new ColumnConfig("spread", 60, SwingConstants.RIGHT, new PositionCellRenderer(), new CellFactory(), Double.class);
  ColumnConfig LAST_PRICE = new ColumnConfig("lastPrice", 80, SwingConstants.RIGHT, new PositionCellRenderer(), new CellFactory(), Double.class);
  ColumnConfig LAST_TIMESTAMP = new ColumnConfig("lastTimestamp", 110, SwingConstants.RIGHT, Long.class);
  ColumnConfig OPEN_TIME = new ColumnConfig("openTime", 90, SwingConstants.RIGHT, Long.class);
  ColumnConfig CHANGE = new ColumnConfig("change", 70, SwingConstants.RIGHT, new PositionCellRenderer(), new CellFactory(), Double.class);
  ColumnConfig HIGH = new ColumnConfig("high", 60, SwingConstants.RIGHT, Double.class);
  ColumnConfig LOW = new ColumnConfig("low", 60, SwingConstants.RIGHT, Double.class);
  ColumnConfig COMMISSION = new ColumnConfig("commission", 100, SwingConstants.RIGHT, Double.class);
  ColumnConfig INITIAL_MARGIN = new ColumnConfig("initialMargin", 110, SwingConstants.RIGHT, Double.class);
  ColumnConfig MAINTENANCE_MARGIN = new ColumnConfig("maintenanceMargin", 110, SwingConstants.RIGHT, Double.class);

  /**
   * CLOSE takes a boolean where the others take an alignment constant, plus a ClosePositionAction
   * and a CellFactory, and no value class.
   */
  ColumnConfig CLOSE = new ColumnConfig("close", 65, true, new ClosePositionAction(), new CellFactory());

  ColumnConfig SERVICE_NAME = new ColumnConfig("serviceName", 100, SwingConstants.LEFT);
  ColumnConfig CONNECTION_NAME = new ColumnConfig("connectionName", 100, SwingConstants.LEFT);

  /**
   * Each array lists its columns in order; FOREX has 18 entries and shares PIPS only with FXCM,
   * SOLNOFEN and TDA.
   */
  ColumnConfig[] FOREX = { ACCOUNT, SYMBOL, QUANTITY, ENTRY_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL, 
      UNREALIZED_PNL, PIPS, BID_PRICE, ASK_PRICE, SPREAD, LAST_TIMESTAMP, HIGH, LOW, CHANGE, CLOSE };
  /**
   * RITHMIC is FOREX without PIPS and SPREAD but with LAST_PRICE after ASK_PRICE, giving 17
   * entries.
   */
  ColumnConfig[] RITHMIC = { ACCOUNT, SYMBOL, QUANTITY, ENTRY_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL, 
      UNREALIZED_PNL, BID_PRICE, ASK_PRICE, LAST_PRICE, LAST_TIMESTAMP, HIGH, LOW, CHANGE, CLOSE };
  /**
   * MB moves UNREALIZED_PNL ahead of the stop and limit columns and has no LAST_PRICE, PIPS or
   * SPREAD, leaving 16 entries.
   */
  ColumnConfig[] MB = { ACCOUNT, SYMBOL, QUANTITY, ENTRY_PRICE, UNREALIZED_PNL, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL,
      BID_PRICE, ASK_PRICE, LAST_TIMESTAMP, HIGH, LOW, CHANGE, CLOSE };
  /**
   * OEC follows the MB order, inserts LAST_PRICE after ASK_PRICE, and is the only layout with
   * COMMISSION and the two margin columns, which sit just before CLOSE; 20 entries in all.
   */
  ColumnConfig[] OEC = { ACCOUNT, SYMBOL, QUANTITY, ENTRY_PRICE, UNREALIZED_PNL, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL, BID_PRICE, ASK_PRICE, LAST_PRICE,
      LAST_TIMESTAMP, HIGH, LOW, CHANGE, COMMISSION, INITIAL_MARGIN, MAINTENANCE_MARGIN, CLOSE };
  /**
   * CQG keeps the MB opening order but has no bid or ask columns, and places OPEN_TIME just before
   * CLOSE.
   */
  ColumnConfig[] CQG = { ACCOUNT, SYMBOL, QUANTITY, ENTRY_PRICE, UNREALIZED_PNL, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL, 
      LAST_PRICE, LAST_TIMESTAMP, HIGH, LOW, CHANGE, OPEN_TIME, CLOSE };
  /**
   * Only FXCM, SOLNOFEN and SIM include TICKET, and only FXCM includes ROLL.
   */
  ColumnConfig[] FXCM = { ACCOUNT, TICKET, SYMBOL, QUANTITY, ENTRY_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL,
      UNREALIZED_PNL, PIPS, SPREAD, ROLL, OPEN_TIME, CLOSE };
  /**
   * SOLNOFEN is FXCM with ROLL removed, 14 entries against 15 for FXCM.
   */
  ColumnConfig[] SOLNOFEN = { ACCOUNT, TICKET, SYMBOL, QUANTITY, ENTRY_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL,
     UNREALIZED_PNL, PIPS, SPREAD, OPEN_TIME, CLOSE };
  /**
   * IB is the only layout with CURRENCY and the only one that puts ENTRY_PRICE after the limit
   * columns; it has no LAST_TIMESTAMP.
   */
  ColumnConfig[] IB = { ACCOUNT, SYMBOL, EXCHANGE, CURRENCY, QUANTITY, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL,
      ENTRY_PRICE, UNREALIZED_PNL, MARKET_VALUE, BID_PRICE, ASK_PRICE, LAST_PRICE, HIGH, LOW, CHANGE, CLOSE };
  /**
   * EXCHANGE appears only in IB, TDA, DITTO_TRADE and TS, each time as the third column.
   */
  ColumnConfig[] TDA = { ACCOUNT, SYMBOL, EXCHANGE, QUANTITY, ENTRY_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL,
      UNREALIZED_PNL, PIPS, MARKET_VALUE, BID_PRICE, ASK_PRICE, LAST_PRICE, LAST_TIMESTAMP, HIGH, LOW, CHANGE, CLOSE };
  /**
   * DITTO_TRADE is TDA without PIPS, BID_PRICE and ASK_PRICE, and TS lists the same 17 columns in
   * the same order.
   */
  ColumnConfig[] DITTO_TRADE = { ACCOUNT, SYMBOL, EXCHANGE, QUANTITY, ENTRY_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL,
      UNREALIZED_PNL, MARKET_VALUE, LAST_PRICE, LAST_TIMESTAMP, HIGH, LOW, CHANGE, CLOSE };
  ColumnConfig[] TS = { ACCOUNT, SYMBOL, EXCHANGE, QUANTITY, ENTRY_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL,
      UNREALIZED_PNL, MARKET_VALUE, LAST_PRICE, LAST_TIMESTAMP, HIGH, LOW, CHANGE, CLOSE };
  /**
   * EVVETIA matches TS without EXCHANGE.
   */
  ColumnConfig[] EVVETIA = { ACCOUNT, SYMBOL, QUANTITY, ENTRY_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL,
      UNREALIZED_PNL, MARKET_VALUE, LAST_PRICE, LAST_TIMESTAMP, HIGH, LOW, CHANGE, CLOSE };
  /**
   * QT is EVVETIA without HIGH, LOW and CHANGE, so it ends with LAST_TIMESTAMP and CLOSE.
   */
  ColumnConfig[] QT = { ACCOUNT, SYMBOL, QUANTITY, ENTRY_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL,
      UNREALIZED_PNL, MARKET_VALUE, LAST_PRICE, LAST_TIMESTAMP, CLOSE };
  /**
   * DW has no last price or timestamp and ends with MARKET_VALUE, BID_PRICE, ASK_PRICE and CLOSE.
   */
  ColumnConfig[] DW = { ACCOUNT, SYMBOL, QUANTITY, ENTRY_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL,
      UNREALIZED_PNL, MARKET_VALUE, BID_PRICE, ASK_PRICE, CLOSE };
  /**
   * SIM shares the ACCOUNT, TICKET, SYMBOL opening of FXCM, but after UNREALIZED_PNL it has bid,
   * ask, spread, last price and timestamp where FXCM has PIPS, SPREAD, ROLL and OPEN_TIME.
   */
  ColumnConfig[] SIM = { ACCOUNT, TICKET, SYMBOL, QUANTITY, ENTRY_PRICE, STOP_TRAIL_PRICE, STOP_PL, LIMIT_PRICE, LIMIT_PL,
      UNREALIZED_PNL, BID_PRICE, ASK_PRICE, SPREAD, LAST_PRICE, LAST_TIMESTAMP, CLOSE };
}
