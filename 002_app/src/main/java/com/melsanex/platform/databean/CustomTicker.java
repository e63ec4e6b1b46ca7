/*
 * A ticker whose prices are computed from other instruments' tickers instead of being received
 * directly. updateTickers() subscribes to each dependency ticker and unsubscribes from dropped
 * ones. Each dependency tick then drives tick(), which combines the current prices into an index
 * (sum or product) or into a two-leg spread or ratio. It applies inversion, multiplier and
 * rounding, and records the result as this ticker's last price, size and timestamp. Subscription
 * changes are bracketed by ServiceHome.beginUpdates() and endUpdates().
 */
package com.melsanex.platform.databean;

import app.orders.TickListener;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.CustomInstrumentType;
import com.melsanex.platform.common.Enums.CustomOperation;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.TickType;
import app.bar.Tick;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

public class CustomTicker extends Ticker implements TickListener, PropertyChangeListener {

  protected CustomTicker(MWInstrument instr) {
    super(instr); 
  }

  /**
   * Runs under the shared cDirectory lock. endUpdates() sits in finally so that it still pairs
   * with beginUpdates() when detaching throws.
   */
  @Override
  protected void destroyTicker() {
    if (hasListeners())
      removeAllListeners();
    synchronized (cDirectory) {
      try {
        if (!ServiceHome.isTestMode())
          CommonUtils.logger.info("Destroying Ticker: " + getSymbol());
        ServiceHome.beginUpdates();
        for (Ticker ticker : dependentTickers) {
          ticker.removePropertyChangeListener(this);
          ticker.removeTickListener(this);
        }
        dependentTickers.clear();
        clearHistory();
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        ServiceHome.endUpdates();
      }
    }
  }

  /**
   * Level 1 registration for this ticker consists of subscribing to its dependency tickers.
   */
  @Override
  protected void registerLevel1() {
    updateTickers();
  }

  /**
   * Resubscribes to the new dependency set, then clears current values and history so nothing
   * computed from the old definition remains.
   */
  public void instrumentUpdated() {
    updateTickers();
    clear();
    clearHistory();
  }

  /**
   * Builds the new ticker list without duplicates, so two dependencies on the same instrument
   * subscribe only once.
   */
  private void updateTickers() {
    MWInstrument instr = getInstrument();
    if (!instr.isCustom()) {
      CommonUtils.logger.severe("CustomTicker::updateTickers() not a custom instrument!");
      return;
    }
    List<Ticker> newTickers = new ArrayList<Ticker>();
    List<MWInstrument$Dependency> deps = instr.getDependencies();
    for (MWInstrument$Dependency dep : deps) {
      Ticker ticker = Ticker.getTicker(dep.instr);
      if (!newTickers.contains(ticker))
        newTickers.add(ticker);
    }
    try {
      ServiceHome.beginUpdates();
      for (Ticker ticker : newTickers) {
        if (!dependentTickers.contains(ticker)) {
          ticker.addPropertyChangeListener(this);
          ticker.addTickListener(this);
        }
      }
      for (Ticker ticker : dependentTickers) {
        if (!newTickers.contains(ticker)) {
          ticker.removePropertyChangeListener(this);
          ticker.removeTickListener(this);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Assigned in finally so the list matches the new dependencies even if a subscription call
      // throws.
      dependentTickers = newTickers;
      ServiceHome.endUpdates();
    }
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
  }

  @Override
  public void tick (Tick tick) {
    // ignore ticks from tickers that are no longer dependencies
    Ticker ticker = tick.getTicker();
    if (!dependentTickers.contains(ticker))
        return;

    float price = 0;
    MWInstrument instr = getInstrument();
    List<MWInstrument$Dependency> deps = instr.getDependencies();

    // Every dependency contributes a price. The ticking one uses the tick's price and the others
    // use their ticker's last price, each falling back to the midpoint when invalid. A single
    // price that is still invalid drops the whole tick. For adjusted prices 10 and 5, SUM gives 15
    // and MULTIPLY gives 50.
    if (instr.getCustomType() == CustomInstrumentType.INDEX) {
      boolean valid = true;
      boolean first = true;
      for (MWInstrument$Dependency dep : deps) {
        float tickPrice;
        if (dep.instr.getId() == ticker.getInstrument().getId()) {
          tickPrice = tick.getPrice();
          if (!dep.instr.isValueValid(tickPrice))
            tickPrice = tick.getPrice(BarData.MIDPOINT);
        } else {
          Ticker lastTicker = Ticker.getTicker(dep.instr);
          tickPrice = lastTicker.getLastPrice();
          if (!dep.instr.isValueValid(tickPrice))
            tickPrice = lastTicker.getMidpoint();
        }
        if (!dep.instr.isValueValid(tickPrice)) {
          valid = false;
          break;
        }

        if (instr.getCustomOperation() == CustomOperation.SUM)
          price += dep.adjust(tickPrice);
        else if (instr.getCustomOperation() == CustomOperation.MULTIPLY) {
          if (first) {
            price = dep.adjust(tickPrice);
            first = false;
          } else
            price *= dep.adjust(tickPrice);
        }
      }
      if (!valid)
        return;
    } else {
      // Requires at least two dependencies. Only the first two are used, and a tick from neither
      // leg is ignored.
      MWInstrument$Dependency leftSide = deps.get(0);
      MWInstrument$Dependency rightSide = deps.get(1);
      float leftPrice = 0f, rightPrice = 0f;
      boolean valid = true;
      if (leftSide.instr.getId() == ticker.getInstrument().getId()) {
        leftPrice = tick.getPrice();
        if (!leftSide.instr.isValueValid(leftPrice))
          leftPrice = tick.getPrice(BarData.MIDPOINT);
        if (!leftSide.instr.isValueValid(leftPrice))
          valid = false;
        leftPrice = leftSide.adjust(leftPrice);
        Ticker rightTicker = Ticker.getTicker(rightSide.instr);
        rightPrice = rightTicker.getLastPrice();
        if (!rightSide.instr.isValueValid(rightPrice))
          rightPrice = rightTicker.getMidpoint();
        if (!rightSide.instr.isValueValid(rightPrice))
          valid = false;
        rightPrice = rightSide.adjust(rightPrice);
      } else if (rightSide.instr.getId() == ticker.getInstrument().getId()) {
        Ticker leftTicker = Ticker.getTicker(leftSide.instr);
        leftPrice = leftTicker.getLastPrice();
        if (!leftSide.instr.isValueValid(leftPrice))
          leftPrice = leftTicker.getMidpoint();
        if (!leftSide.instr.isValueValid(leftPrice))
          valid = false;
        leftPrice = leftSide.adjust(leftPrice);
        rightPrice = tick.getPrice();
        if (!rightSide.instr.isValueValid(rightPrice))
          rightPrice = tick.getPrice(BarData.MIDPOINT);
        if (!rightSide.instr.isValueValid(rightPrice))
          valid = false;
        rightPrice = rightSide.adjust(rightPrice);
      } else
        return;
      if (!valid)
        return;

      // With legs of 101.5 and 100, SPREAD gives 1.5 and any other type gives the ratio 1.015.
      if (instr.getCustomType() == CustomInstrumentType.SPREAD)
        price = leftPrice - rightPrice;
      else
        price = leftPrice/rightPrice;
    }
    if (instr.isCustomInverted())
      price = 1/price;

    double multiplier = instr.getCustomMultiplier();
    // A multiplier of 0 is treated like 1 and leaves the price unchanged. With a multiplier of
    // 100, a price of 1.5 becomes 150.
    if (multiplier != 1 && multiplier != 0)
      price *= multiplier;

    price = instr.round(price);
    update(TickType.LAST_PRICE, price);
    update(TickType.LAST_SIZE, tick.getVolume());
    long ts = tick.getTime();
    // Timestamps never move backwards: a tick at 1000 that follows a last timestamp of 1200 is
    // recorded at 1200.
    if (ts < getLastTimestamp())
      ts = getLastTimestamp();
    update(TickType.LAST_TIMESTAMP, ts);
    Tick lastTick = getLastTick();
    // The side follows price direction against the previous tick. A higher price is a buy and a
    // lower one a sell, an equal price keeps the previous side, and the first tick counts as a
    // buy.
    boolean isBuy = lastTick == null ? true : lastTick.isBuy();
    if (lastTick != null) {
      if (lastTick.getPrice() < price)
        isBuy = true;
      if (lastTick.getPrice() > price)
        isBuy = false;
    }

    recordTick(new Tick(price, tick.getVolume(), ts, isBuy));
  }

  /**
   * The tickers currently subscribed to. tick() uses this list to reject ticks from former
   * dependencies.
   */
  List<Ticker> dependentTickers = new ArrayList<Ticker>();
}
