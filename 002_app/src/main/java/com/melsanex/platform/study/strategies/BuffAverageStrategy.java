/*
 * Turns the BUY and SELL flags of the inherited BuffAverage study into orders. Each order's base
 * size is trade lots times the instrument's default quantity. onActivate can enter once from the
 * newest finished bar. After that, onSignal answers each signal according to the configured
 * position type: long only, short only, or reversing between long and short. Neither method keeps
 * state; the position and instrument come from the OrderContext and the rules from getSettings().
 */
package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.overlay.BuffAverage;

/** Implementation of a strategy using the Buff Average indicator for signals */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_BUFFST",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_BUFF_AVERAGE_STRATEGY",
    label="LBL_BUFFST",
    desc="DESC_BUFF",
    menu="MENU_GENERAL",
    helpLink="http://www.docs.example/strategies/buff_average_strategy.htm",
    overlay=true,
    signals=true,
    strategy=true,
    autoEntry=true,
    manualEntry=false,
    supportsUnrealizedPL=true,
    supportsRealizedPL=true,
    supportsTotalPL=true,
    supportsPositionType=true)
public class BuffAverageStrategy extends BuffAverage {
  /** {@inheritDoc} */
	@Override
  public void onActivate(OrderContext ctx)  {
    if (getSettings().isEnterOnActivate())  {
      DataSeries series = ctx.getDataContext().getDataSeries();
      // A still-forming last bar can change, so its flags are skipped: with 50 bars and the last
      // one open, index is 48, and once it closes, 49.
      int index = series.isLastBarComplete() ? series.size()-1 : series.size()-2;
      Boolean isBuy = series.getBoolean(index, Signals.BUY);
      Boolean isSell = series.getBoolean(index, Signals.SELL);
      if (isBuy == null || isSell == null) return; // No signal
      int tradeLots = getSettings().getTradeLots();
      // For example, 2 lots at a default quantity of 100 give an order of 200.
      int qty = tradeLots * ctx.getInstrument().getDefaultQuantity();
      switch(getSettings().getPositionType()) {
        case LONG:
          if (isBuy) ctx.buy(qty);
          break;
        case SHORT:
          if (isSell) ctx.sell(qty);
          break;
        default:
          // If both flags are true, BUY wins and only one order is sent.
          if (isBuy) ctx.buy(qty);
          else if (isSell) ctx.sell(qty);
          break;
      }
    }
  }

  /** {@inheritDoc} */
	@Override
  public void onSignal(OrderContext ctx, Object signal)  {
    Instrument instr = ctx.getInstrument();
    int position = ctx.getPosition();
    int tradeLots = getSettings().getTradeLots();
    int qty = tradeLots * instr.getDefaultQuantity();

    switch(getSettings().getPositionType()) {
      case LONG:
        if (position == 0 && signal == Signals.BUY) ctx.buy(qty);
        // The exit sells only the base size, so long 100 with a base of 100 ends flat.
        if (position > 0 && signal == Signals.SELL) ctx.sell(qty);
        break;
      case SHORT:
        if (position == 0 && signal == Signals.SELL) ctx.sell(qty);
        if (position < 0 && signal == Signals.BUY) ctx.buy(qty);
        break;
      default:
        // Handle both LONG and SHORT entry signals and stay with current position if a signal in that direction occurs
        qty += Math.abs(position);
        // The grown size closes a short and opens the base long: with base 100 and short 300, this
        // buys 400 and leaves long 100.
        if (position <= 0 && signal == Signals.BUY) ctx.buy(qty);
        if (position >= 0 && signal == Signals.SELL) ctx.sell(qty);
        break;
    }
  }
}
