/*
 * Places orders from the BUY and SELL signals of the inherited VIDYA2 study. Each order's base
 * size is trade lots multiplied by the instrument's default quantity. onActivate may open a
 * position once from the latest completed bar. After that, onSignal handles every new signal under
 * the chosen position type: long only, short only or switching sides. The class holds no fields;
 * it reads the live position from the OrderContext and its rules from getSettings().
 */
package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.overlay.VIDYA2;

/** Implementation of a strategy using the Vidya2 indicator for signals */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_VIDYA2ST",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_VIDYA2_STRATEGY",
    label="LBL_VIDYA2ST",
    desc="DESC_VIDYA2",
    menu="MENU_TUSHAR_CHANDE",
    helpLink="http://www.docs.example/strategies/vidya2_strategy.htm",
    overlay=true,
    signals=true,
    strategy=true,
    autoEntry=true,
    manualEntry=false,
    supportsUnrealizedPL=true,
    supportsRealizedPL=true,
    supportsTotalPL=true,
    supportsPositionType=true)
public class Vidya2Strategy extends VIDYA2 {

  /** {@inheritDoc} */
	@Override
  public void onActivate(OrderContext ctx)  {
    if (getSettings().isEnterOnActivate())  {
      DataSeries series = ctx.getDataContext().getDataSeries();
      // Only a completed bar is read: with 20 bars and the last one still open, index is 18,
      // otherwise 19.
      int index = series.isLastBarComplete() ? series.size()-1 : series.size()-2;
      Boolean isBuy = series.getBoolean(index, Signals.BUY);
      Boolean isSell = series.getBoolean(index, Signals.SELL);
      if (isBuy == null || isSell == null) return; // No signal
      int tradeLots = getSettings().getTradeLots();
      // For example, 3 lots with a default quantity of 10 order 30.
      int qty = tradeLots * ctx.getInstrument().getDefaultQuantity();
      switch(getSettings().getPositionType()) {
        case LONG:
          if (isBuy) ctx.buy(qty);
          break;
        case SHORT:
          if (isSell) ctx.sell(qty);
          break;
        default:
          if (isBuy) ctx.buy(qty);
          else ctx.sell(qty);
          break;
      }
    }
  }

  /** {@inheritDoc} */
	@Override
  public void onSignal(OrderContext ctx, Object signal) {
    Instrument instr = ctx.getInstrument();
    int position = ctx.getPosition();
    int tradeLots = getSettings().getTradeLots();
    int qty = tradeLots * instr.getDefaultQuantity();

    switch(getSettings().getPositionType()) {
      case LONG:
        // Only permit LONG entry signals
        if (position == 0 && signal == Signals.BUY) ctx.buy(qty);
        // A SELL while long sells just the base quantity, so long 30 with base 30 goes flat, and a
        // SELL while flat places nothing here.
        if (position > 0 && signal == Signals.SELL) ctx.sell(qty);
        break;
      case SHORT:
        // Only permit SHORT entry signals
        if (position == 0 && signal == Signals.SELL) ctx.sell(qty);
        if (position < 0 && signal == Signals.BUY) ctx.buy(qty);
        break;
      default:
        // Handle both LONG and SHORT entry signals
        qty += Math.abs(position);
        if (position <= 0 && signal == Signals.BUY) ctx.buy(qty);
        // Selling base plus the held long reverses it: base 30 and long 30 sells 60 and ends short
        // 30, while a SELL when already short is skipped.
        if (position >= 0 && signal == Signals.SELL) ctx.sell(qty);
        break;
    }
  }
}
