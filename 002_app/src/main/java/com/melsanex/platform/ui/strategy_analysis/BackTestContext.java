/*
 * Simulates order handling for a back test. Market orders passed to submitOrders fill at once at
 * the instrument's current quote or last price. Limit and stop orders wait in the base class's
 * openOrders until fillPendingOrders matches them against a later tick. Fills go through the base
 * class's fillOrder, and the study is told about modifications and cancellations. getCashBalance
 * takes the strategy analysis's initial value plus realized profit and loss, less commissions when
 * that option is on.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.StrategyAnalysis;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Enums.OrderAction;
import com.melsanex.platform.sdk.common.Enums.OrderType;
import com.melsanex.platform.sdk.common.Enums.TIF;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.order_mgmt.Order;
import com.melsanex.platform.sdk.study.Study;

import app.study.AbstractOrderContext;
import app.chart.BarDataManager;
import app.bar.Tick;

import java.util.ArrayList;
import java.util.Collection;

/** The OrderContext used during a back test */
public final class BackTestContext extends AbstractOrderContext {
  private DataContext dataContext;
  private BarDataManager tickerSource;
  private Study study;
  private StrategyAnalysis strategyAnalysis;

  /**
   * When true, market orders fill at the ask for buys and at the bid for sells; when false, or
   * when a tick lacks a bid and ask, they fill at the last price shifted by slippageTicks.
   */
  private boolean useQuotePrices = true;
  /**
   * Number of tick sizes added to the last price for buys and subtracted for sells. Example: last
   * 100.00, tick size 0.25 and 2 ticks give a buy at 100.50 and a sell at 99.50, after instrument
   * rounding.
   */
  private int slippageTicks = 0;
  /** When true, the commission of every filled order is taken from the cash balance. */
  private boolean includeCommission;

  /**
   * strategyAnalysis may be null; getCashBalance then reports 0.
   */
  public BackTestContext(Study study, DataContext ctx, BarDataManager tickerSource, StrategyAnalysis strategyAnalysis) {
    this.dataContext = ctx;
    this.tickerSource = tickerSource;
    this.study = study;
    this.strategyAnalysis = strategyAnalysis;
  }

  /**
   * The fill rules read these flags on every fill, so a change affects only fills made after it.
   */
  public void setUseQuotePrices(boolean useQuotePrices) { this.useQuotePrices = useQuotePrices; }
  public void setSlippageTicks(int slippageTicks) { this.slippageTicks = slippageTicks; }
  public void setIncludeCommission(boolean includeCommission) { this.includeCommission = includeCommission; }

  @Override
  public DataContext getDataContext() { return dataContext; }

  @Override
  public void submitOrders(Order... orders) {
    if (orders == null || orders.length == 0) return;

    for(Order order : orders) {
      // The cast assumes every order came from this context's create methods; any other Order
      // implementation throws ClassCastException.
      OrderImpl impl = (OrderImpl)order;
      if (order.getType() == OrderType.MARKET) {
        // The absolute value keeps the filled count positive even if the quantity is signed.
        impl.setFilled(Math.abs(impl.getQuantity()));
        impl.setActive(false);
        Instrument ins = getInstrument();
        // Here the fill uses the instrument's live quote, not a tick, because submission happens
        // between ticks.
        if (useQuotePrices) impl.setAvgFillPrice(impl.isBuy() ? ins.getAskPrice() : ins.getBidPrice());
        else {
          float lastPrice = ins.getLastPrice();
          lastPrice = impl.isBuy() ?
            ins.round(lastPrice + (float)ins.getTickSize() * slippageTicks) :
            ins.round(lastPrice - (float)ins.getTickSize() * slippageTicks);
          impl.setAvgFillPrice(lastPrice);
        }
        impl.setLastFillTime(getCurrentTime());
        fillOrder(impl);
      }
      else {
        // Pending adjustments are applied before activation so that fillPendingOrders matches the
        // adjusted limit or stop price.
        if (impl.isAdjusted()) impl.applyAdjustments();
        impl.setActive(true);
        openOrders.add(impl);
        study.onOrderModified(this, impl);
      }
    }
  }

  @Override
  public void cancelOrders(Order... orders) {
    if (orders == null || orders.length == 0) return;
    // The flag stays set for the whole batch, and the finally block clears it even if a study
    // callback throws.
    study.setCancelInProgress(true);

    try {
      for(Order order : orders) {
        OrderImpl impl = (OrderImpl)order;
        // Null entries and orders that are already cancelled are skipped, so the study is never
        // told twice.
        if (impl == null|| impl.isCancelled()) continue;
        impl.cancel(true);
        study.onOrderCancelled(this, impl);
      }
      // Removal runs after all notifications and also drops entries that were already cancelled.
      for(Order o : orders) if (o != null) openOrders.remove(o);
    } 
    finally {
      study.setCancelInProgress(false);
    }
  }

  /** Create a market order given the instrument, user tag, side and quantity */
  @Override
  public Order createMarketOrder(Instrument instrument, Object tag, OrderAction action, int qty) {
    OrderImpl impl = new OrderImpl("BackTest", instrument, tag, action, qty);
    // The creation time decides DAY expiry in fillPendingOrders.
    impl.setCreateTime(getCurrentTime());
    return impl;
  }

  /** Create a limit order given the instrument, user tag, side, TIF, quantity and limit price */
  @Override
  public Order createLimitOrder(Instrument instrument, Object id, OrderAction action, TIF tif, int qty, float price) {
    OrderImpl impl = new OrderImpl("BackTest", instrument, id, action, tif, OrderType.LIMIT, qty, price);
    impl.setCreateTime(getCurrentTime());
    return impl;
  }
  /** Create a stop order given the instrument, user tag, side, TIF, quantity and trigger price */
  @Override
  public Order createStopOrder(Instrument instrument, Object id, OrderAction action, TIF tif, int qty, float stopPrice) {
    OrderImpl impl = new OrderImpl("BackTest", instrument, id, action, tif, OrderType.STOP, qty, stopPrice);
    impl.setCreateTime(getCurrentTime());
    return impl;
  }

  /** Simulates fills of the open orders against the given tick */
  public void fillPendingOrders(Tick tick) {
    if (CommonUtils.isEmptyCollection((Collection)openOrders)) return;

    // The loop iterates over a copy because cancelOrders removes entries from openOrders during
    // the loop.
    for(Order order : new ArrayList<Order>(openOrders)) {
      OrderImpl impl = (OrderImpl)order;
      if (impl.isFilled() || !impl.isActive()) continue;
      
      if (impl.getTIF() == TIF.DAY) {
        long startOfDay = impl.getInstrument().getStartOfDay(getCurrentTime(), false);
        // A DAY order created before the start of the current day is cancelled instead of being
        // matched.
        if (impl.getCreateTime() < startOfDay) {
          cancelOrders(impl);
          continue;
        }
      }

      Instrument ins = getInstrument();
      if (impl.getType() == OrderType.MARKET) {
        impl.setFilled(Math.abs(impl.getQuantity()));
        // Quote pricing needs both a bid and an ask on the tick; otherwise the trade price plus
        // slippage is used.
        if (useQuotePrices && tick.hasBidAndAsk()) {
          impl.setAvgFillPrice(impl.isBuy() ? tick.getAsk() : tick.getBid());
        }
        else {
          float lastPrice = tick.getPrice();
          lastPrice = impl.isBuy() ?
            ins.round(lastPrice + (float)ins.getTickSize() * slippageTicks) :
            ins.round(lastPrice - (float)ins.getTickSize() * slippageTicks);
          impl.setAvgFillPrice(lastPrice);
        }
        impl.setLastFillTime(tick.getTime());
        fillOrder(impl);
      }
      else if (impl.getType() == OrderType.LIMIT) {
        // A buy limit fills when the ask is at or below the limit, and a sell limit fills when the
        // bid is at or above it. Both sides are rounded to the instrument first. The fill price is
        // always the limit, never the better tick price: a buy limit at 50.00 with the ask at
        // 49.75 fills at 50.00.
        if (tick.hasBidAndAsk()) {
          if ((impl.isBuy() && ins.round(tick.getAsk()) <= ins.round(impl.getLimitPrice())) ||
            (impl.isSell() && ins.round(tick.getBid()) >= ins.round(impl.getLimitPrice()))) {
            impl.setFilled(Math.abs(impl.getQuantity()));
            impl.setAvgFillPrice(impl.getLimitPrice());
            impl.setLastFillTime(tick.getTime());
            fillOrder(impl);
          }
        }
        else {
          // Without quotes, both sides are tested against the trade price.
          if ((impl.isBuy() && ins.round(tick.getPrice()) <= ins.round(impl.getLimitPrice())) ||
            (impl.isSell() && ins.round(tick.getPrice()) >= ins.round(impl.getLimitPrice()))) {
            impl.setFilled(Math.abs(impl.getQuantity()));
            impl.setAvgFillPrice(impl.getLimitPrice());
            impl.setLastFillTime(tick.getTime());
            fillOrder(impl);
          }
        }
      }
      else if (impl.getType() == OrderType.STOP) {
        if (tick.hasBidAndAsk()) {
          // A buy stop triggers when the ask reaches or passes the stop, and a sell stop when the
          // bid does. The fill is at the stop price with no slippage even after a gap: a sell stop
          // at 48.00 with the bid at 47.50 fills at 48.00.
          if ((impl.isBuy() && ins.round(tick.getAsk()) >= ins.round(impl.getStopPrice())) ||
            (impl.isSell() && ins.round(tick.getBid()) <= ins.round(impl.getStopPrice()))) {
            impl.setFilled(Math.abs(impl.getQuantity()));
            impl.setAvgFillPrice(impl.getStopPrice());
            impl.setLastFillTime(tick.getTime());
            fillOrder(impl);
          }
        }
        else {
          // Without quotes, the trade price triggers stops on both sides.
          if ((impl.isBuy() && ins.round(tick.getPrice()) >= ins.round(impl.getStopPrice())) ||
            (impl.isSell() && ins.round(tick.getPrice()) <= ins.round(impl.getStopPrice()))) {
            impl.setFilled(Math.abs(impl.getQuantity()));
            impl.setAvgFillPrice(impl.getStopPrice());
            impl.setLastFillTime(tick.getTime());
            fillOrder(impl);
          }
        }
      }
    }
  }

  /** Return the current back test account balance */
  public double getCashBalance() { 
    if (strategyAnalysis == null) return 0;
    double balance = strategyAnalysis.getInitialAccountValue() + getRealizedPnL();
    // Commission is charged per filled order from its filled quantity, using the ticker's
    // instrument. It is skipped entirely when there is no ticker.
    if (includeCommission && getTicker() != null)
      for (Order o : (java.util.List<Order>)filledOrders) balance -= getTicker().getInstrument().calcCommission(o.getFilled());
    return balance;
  }

  @Override
  protected Study getStudy() { return study; }
  
  @Override
  protected Ticker getTicker() { return tickerSource.getInstrument2(); }
  
} /* BackTestContext */
