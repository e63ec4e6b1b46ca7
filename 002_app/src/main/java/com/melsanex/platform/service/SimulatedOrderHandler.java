/*
 * Simulates execution of one order against a ticker's ticks. Each tick tests the order's
 * conditions against bid and ask when the tick has both, or the last price otherwise, comparing
 * instrument-rounded prices. A triggered order is marked fully filled with price, commission and
 * time, reported to OrderDirectory, and the handler unregisters. A trailing order that has not
 * triggered may instead have its stop moved after price. Handlers sit in a shared active list from
 * construction until unregister, which also clears the order and ticker so later ticks do nothing.
 */
package com.melsanex.platform.service;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Ticker;

import app.orders.TickListener;
import app.bar.Tick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SimulatedOrderHandler implements TickListener {

  public SimulatedOrderHandler(MWOrder order, Ticker ticker) {
    this.order = order;
    this.ticker = ticker;
    activeHandlers.add(this);
  }

  /**
   * A null ticker means the handler is already unregistered, so repeat calls return at once.
   */
  private void unregister() {
    if (ticker == null) return;
    activeHandlers.remove(this);
    ticker.removeTickListener(this);
    ticker = null;
    order = null;
  }

  @Override
  public final void tick(Tick tick) {
    // The fields are read once into locals; after unregister nulls them, the check below ends any
    // further tick.
    MWOrder order = this.order;
    Ticker ticker = this.ticker;
    if (order == null || ticker == null) return;
    // Pre-submitted orders wait without unregistering.
    if (order.getStatus() == OrderStatus.PRE_SUBMITTED) return;
    // Cancelled, filled or new orders end the simulation for this handler.
    if (order.isCancelled() || order.isFilled()
        || order.isNew()) {
      unregister();
      return;
    }
    MWInstrument instr = ticker.getInstrument();
    long filledTime = tick.getTime();
    // Ticks with no time stamp use the service's current time.
    if (filledTime == 0) filledTime = ServiceHome.getCurrentTime();
    float fillPrice = 0;
    boolean filled = false;
    // Market orders fill on the first tick they see: buys at the ask, sells at the bid, or the
    // last price if the tick lacks either.
    if (order.isMarket()) {
      filled = true;
      if (tick.hasBidAndAsk()) {
        fillPrice = (order.isBuy() ? tick.getAsk() : tick.getBid());
      } else
        fillPrice = tick.getPrice();
    }
    // Limit buys fill when the ask is at or below the limit, limit sells when the bid is at or
    // above it, always at the limit price: a buy limit of 10.00 with an ask of 9.98 fills at
    // 10.00.
    if (order.isLimit()) {
      if (tick.hasBidAndAsk()) {
        if (order.isBuy() && instr.round(tick.getAsk()) <= instr.round(order.getLimitPrice())
            || order.isSell() && instr.round(tick.getBid()) >= instr.round(order.getLimitPrice())) {
          filled = true;
          fillPrice = order.getLimitPrice();
        }
      } else if (order.isBuy() && instr.round(tick.getPrice()) <= instr.round(order.getLimitPrice())
          || order.isSell() && instr.round(tick.getPrice()) >= instr.round(order.getLimitPrice())) {
        filled = true;
        fillPrice = order.getLimitPrice();
      }
    }
    // Stops trigger when a buy's ask reaches the stop or above, or a sell's bid reaches it or
    // below. With a positive limit price the fill is at the limit, otherwise at the triggering
    // price.
    if (order.isStop()) {
      float limitPrice = order.getLimitPrice();
      if (tick.hasBidAndAsk()) {
        if (order.isBuy() && instr.round(tick.getAsk()) >= instr.round(order.getStopPrice())
            || order.isSell() && instr.round(tick.getBid()) <= instr.round(order.getStopPrice())) {
          filled = true;
          if (limitPrice > 0) fillPrice = limitPrice;
          else
            fillPrice = (order.isBuy() ? tick.getAsk() : tick.getBid());
        }
      } else if (order.isBuy() && instr.round(tick.getPrice()) >= instr.round(order.getStopPrice())
          || order.isSell() && instr.round(tick.getPrice()) <= instr.round(order.getStopPrice())) {
        filled = true;
        if (limitPrice > 0) fillPrice = limitPrice;
        else
          fillPrice = tick.getPrice();
      }

      // For a plain stop, a fill further than the ticker spread from the stop is pulled back to
      // the stop: a sell stop at 50.00 hit by a bid of 49.80 with spread 0.05 has slippage 0.20
      // and fills at 50.00.
      if (filled && limitPrice == 0) {
        float slippage = Math.abs(fillPrice - order.getStopPrice());
        if (slippage > ticker.getSpread()) {
          CommonUtils.AppLogger.info("SimulatedOrderHandler::tick() stop slippage > spread setting to stop price: " + fillPrice + " order stop: " + order.getStopPrice());
          fillPrice = order.getStopPrice();
        }
      }
    }
    if (order.isTrail()) {
      float trigger = instr.round(order.getTriggerPrice());
      if (tick.hasBidAndAsk()) {
        if (order.isBuy() && instr.round(tick.getAsk()) >= trigger
            || order.isSell() && instr.round(tick.getBid()) <= trigger) {
          filled = true;
          fillPrice = (order.isBuy() ? tick.getAsk() : tick.getBid());
        }
      } else if (order.isBuy() && instr.round(tick.getPrice()) >= trigger
          || order.isSell() && instr.round(tick.getPrice()) <= trigger) {
        filled = true;
        fillPrice = tick.getPrice();
      }
      // The trigger fill is clamped to the trigger in the same way as a plain stop.
      if (filled) {
        float slippage = Math.abs(fillPrice - trigger);
        if (slippage > ticker.getSpread()) {
          CommonUtils.AppLogger.info("SimulatedOrderHandler::tick() trail slippage > spread setting to stop price: " + fillPrice + " trigger: " + trigger);
          fillPrice = trigger;
        }
      } else {
        float auxPrice = order.getAuxPrice();
        if (order.isBuy()) {
          float adjPrice = trigger - tick.getAsk();
          if (adjPrice > auxPrice) {
            order.setTrailStopPrice(tick.getAsk() + auxPrice);
            OrderDirectory.orderModified(order.getOrderId());
          }
        } else {
          float adjPrice = tick.getBid() - trigger;
          if (adjPrice > auxPrice) {
            order.setTrailStopPrice(tick.getBid() - auxPrice);
            OrderDirectory.orderModified(order.getOrderId());
          }
        }

      }
    }
    if (filled) {
      // The whole quantity fills at once; partial fills are never produced.
      order.setFilled(Math.abs(order.getQuantity()));
      order.setStatus(OrderStatus.FILLED);
      order.setLastFillPrice(fillPrice);
      order.setAvgFillPrice(fillPrice);
      // Commission comes from the instrument for the quantity just filled.
      order.setCommission(order.getInstrument().calcCommission(order.getFilled()));
      order.setLastFillTime(filledTime);
      // The fill is reported before unregister clears the order reference.
      OrderDirectory.orderFilled(order.getOrderId());
      unregister();
    }
  }

  /**
   * Shared synchronized list of handlers not yet unregistered.
   */
  private static List activeHandlers = Collections.synchronizedList(new ArrayList());
  private MWOrder order;
  private Ticker ticker;
}
