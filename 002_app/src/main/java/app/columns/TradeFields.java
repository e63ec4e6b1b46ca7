/*
 * Declares the trade table's columns and one array per broker service that picks among them. Every
 * array includes ACCOUNT, SYMBOL and PNL, and each ColumnConfig instance is shared by every array
 * that lists it. Array elements remain reassignable even though the references are final.
 */
package app.columns;

import app.format.CellFactory;
import app.ui.PositionCellRenderer;

/**
 * All of the Columns and their configurations for Trades
 *
 */
public interface TradeFields {

  static final ColumnConfig ACCOUNT = new ColumnConfig("accountName", 120, 2, String.class);
  static final ColumnConfig TICKET = new ColumnConfig("ticket", 120, 0, String.class);
  /**
   * The key is symbolDisplay, and CLOSE_PRICE's key is avgClosePrice, so the constant names and
   * their keys differ.
   */
  static final ColumnConfig SYMBOL = new ColumnConfig("symbolDisplay", 150, 2, String.class);
  static final ColumnConfig CURRENCY = new ColumnConfig("currency", 70, 0);
  static final ColumnConfig QUANTITY = new ColumnConfig("quantity", 90, 4, Integer.class);
  static final ColumnConfig OPEN_PRICE = new ColumnConfig("openPrice", 90, 4, Double.class);
  static final ColumnConfig CLOSE_PRICE = new ColumnConfig("avgClosePrice", 90, 4, Double.class);
  /**
   * PNL and NET_PNL each create their own PositionCellRenderer and CellFactory. This is a
   * different pair from the AccountTableRenderer and ColumnCellFactory used for account P&L
   * columns.
   */
  static final ColumnConfig PNL = new ColumnConfig("pnl", 100, 4, new PositionCellRenderer(), new CellFactory(), Double.class);
  static final ColumnConfig PIPS = new ColumnConfig("pips", 80, 4, Double.class);
  static final ColumnConfig NET_PNL = new ColumnConfig("netPnl", 90, 4, new PositionCellRenderer(), new CellFactory(), Double.class);
  static final ColumnConfig OPEN_TIME = new ColumnConfig("openTime", 120, 4, Long.class);
  static final ColumnConfig CLOSE_TIME = new ColumnConfig("closeTime", 120, 4, Long.class);
  static final ColumnConfig ROLL = new ColumnConfig("roll", 60, 4, Double.class);
  static final ColumnConfig COMMISSION = new ColumnConfig("commission", 100, 4, Double.class);
  static final ColumnConfig SERVICE_NAME = new ColumnConfig("serviceName", 100, 2);
  static final ColumnConfig CONNECTION_NAME = new ColumnConfig("connectionName", 100, 2);

  /**
   * FOREX and FXCM match except at the ninth position, where FOREX has NET_PNL and FXCM has ROLL.
   * They are the only arrays with TICKET.
   */
  static final ColumnConfig[] FOREX = new ColumnConfig[] { ACCOUNT, TICKET, SYMBOL, QUANTITY, OPEN_PRICE, CLOSE_PRICE, PNL, PIPS, NET_PNL, OPEN_TIME, CLOSE_TIME };
  static final ColumnConfig[] FXCM = new ColumnConfig[] { ACCOUNT, TICKET, SYMBOL, QUANTITY, OPEN_PRICE, CLOSE_PRICE, PNL, PIPS, ROLL, OPEN_TIME, CLOSE_TIME };
  static final ColumnConfig[] OEC = new ColumnConfig[] { ACCOUNT, SYMBOL, QUANTITY, OPEN_PRICE, CLOSE_PRICE, PNL, COMMISSION };
  /**
   * SIM is OEC's seven columns with CLOSE_TIME appended.
   */
  static final ColumnConfig[] SIM = new ColumnConfig[] { ACCOUNT, SYMBOL, QUANTITY, OPEN_PRICE, CLOSE_PRICE, PNL, COMMISSION, CLOSE_TIME };
  /**
   * CQG is SIM without COMMISSION.
   */
  static final ColumnConfig[] CQG = new ColumnConfig[] { ACCOUNT, SYMBOL, QUANTITY, OPEN_PRICE, CLOSE_PRICE, PNL, CLOSE_TIME };
  static final ColumnConfig[] QT = new ColumnConfig[] { ACCOUNT, SYMBOL, QUANTITY, PNL };
  /**
   * RITHMIC is the shortest array, holding only the three columns that every array shares.
   */
  static final ColumnConfig[] RITHMIC = new ColumnConfig[] { ACCOUNT, SYMBOL, PNL };

}
