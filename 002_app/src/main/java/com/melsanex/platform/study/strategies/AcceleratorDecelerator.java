/*
 * Turns the inherited AC study's BUY and SELL signals into orders. onActivate can place one
 * opening order from the last complete bar. onSignal then trades each signal passed to it
 * according to the position type setting, reading the current position from the order context on
 * every call.
 */
package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general3.ABillWAc;

/**
 * Simple example strategy based on AC signals
 * @see ABillWAc
 */
@StudyHeader(
      namespace="com.melsanex", 
      id="ID_BWACST", 
      rb="com.melsanex.platform.study.nls.strings2",
      name="NAME_ACCELERATOR_DECELERATOR_STRATEGY", 
      label="LBL_BWACST", 
      desc="DESC_ABW_AC",
      menu="MENU_BILL_WILLIAMS",
      helpLink="http://www.trading-platform.example/strategies/accelerator_decelerator_strategy.htm",
      overlay=false, 
      signals=true,
      strategy=true, 
      autoEntry=true,
      manualEntry=false,
      supportsUnrealizedPL=true,
      supportsRealizedPL=true,
      supportsTotalPL=true,
      supportsPositionType=true)
public class AcceleratorDecelerator extends ABillWAc
{
  @Override
  public void onActivate(OrderContext ctx)
  {
    if (getSettings().isEnterOnActivate()) {
      DataSeries series = ctx.getDataContext().getDataSeries();
      // Skips a bar that is still forming: with 50 bars and the last one incomplete, index is 48.
      int index = series.isLastBarComplete() ? series.size()-1 : series.size()-2;
      Boolean buy = series.getBoolean(index, Signals.BUY);
      Boolean sell = series.getBoolean(index, Signals.SELL);
      // A null flag means no signal value is stored for that bar, so nothing is ordered.
      if (buy == null || sell == null) return;
      // Lots times the instrument's default quantity, so 2 lots of 100 gives 200.
      int qty = getSettings().getTradeLots() * ctx.getInstrument().getDefaultQuantity();

      switch (getSettings().getPositionType()) {
        case LONG:
          if (buy) ctx.buy(qty);
          break;
        case SHORT:
          if (sell) ctx.sell(qty);
          break;
        default:
          // long on a buy signal, short on a sell signal
          if (buy) ctx.buy(qty);
          else if (sell) ctx.sell(qty);
      }
    }
  }

  @Override
  public void onSignal(OrderContext ctx, Object signal) 
  {
    Instrument instr = ctx.getInstrument();
    // Read once, so a buy placed by the first test of a branch cannot also satisfy the second test
    // in the same call.
    int pos = ctx.getPosition();
    int qty = getSettings().getTradeLots() * instr.getDefaultQuantity();

    switch (getSettings().getPositionType()) {
      case LONG:
        if (pos == 0 && signal == Signals.BUY) ctx.buy(qty);
        if (pos > 0 && signal == Signals.SELL) ctx.sell(qty);
        break;
      case SHORT:
        if (pos == 0 && signal == Signals.SELL) ctx.sell(qty);
        if (pos < 0 && signal == Signals.BUY) ctx.buy(qty);
        break;
      default:
        // The order adds the open position, so BUY at -200 with qty 200 ends long 200.
        if (pos <= 0 && signal == Signals.BUY) ctx.buy(qty - pos);
        // A SELL at 200 with qty 200 sells 400 and ends short 200. When flat, either test orders
        // just qty.
        if (pos >= 0 && signal == Signals.SELL) ctx.sell(qty + pos);
        break;
    }
  }
}
