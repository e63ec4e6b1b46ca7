package com.melsanex.platform.sdk.order_mgmt;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.OrderAction;
import com.melsanex.platform.sdk.common.Enums.TIF;
import com.melsanex.platform.sdk.common.Instrument;

import java.util.List;

/**
 * What a strategy sees of its trading: the data, the instrument, its position and executions, and
 * the orders it creates, submits and cancels.
 */
public interface OrderContext
{
  DataContext getDataContext();
  Instrument getInstrument();
  Defaults getDefaults();

  /** The strategy's position: positive when long, negative when short. */
  int getPosition();
  float getAvgEntryPrice();
  /** The profit or loss of qty (signed like a position) bought or sold at avg and valued at last. */
  double calcPnl(float avg, float last, int qty);
  double convertToBaseCurrency(Instrument instrument, double value);
  List<Execution> getExecutions();
  /** Bars (updates) seen since the position was opened. */
  int getTickCount();
  /** The highest and lowest prices seen since the position was opened. */
  float getHighPrice();
  float getLowPrice();
  /** True when the account holds long and short positions in the same instrument apart. */
  boolean supportsHedging();

  /** Buys (sells) qty at market: covering a short first, then going long (short). */
  void buy(int qty);
  void sell(int qty);
  void closeAtMarket();

  Order createMarketOrder(OrderAction action, int qty);
  Order createLimitOrder(OrderAction action, TIF tif, int qty, float limitPrice);
  Order createMarketOrder(Instrument instrument, OrderAction action, int qty);
  Order createLimitOrder(Instrument instrument, OrderAction action, TIF tif, int qty, float limitPrice);
  Order createStopOrder(Instrument instrument, OrderAction action, TIF tif, int qty, float stopPrice);
  /** The reference ID ties the order to another (e.g. the exits of an entry). */
  Order createMarketOrder(Instrument instrument, Object referenceID, OrderAction action, int qty);
  Order createLimitOrder(Instrument instrument, Object referenceID, OrderAction action, TIF tif, int qty, float limitPrice);
  Order createStopOrder(Instrument instrument, Object referenceID, OrderAction action, TIF tif, int qty, float stopPrice);

  void submitOrders(Order... orders);
  void submitOrders(List<Order> orders);
  void cancelOrders(Order... orders);
  void cancelOrders(List<Order> orders);
  /** Cancels every open order of the strategy. */
  void cancelOrders();
}
