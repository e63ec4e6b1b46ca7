/*
 * Drives orders from the BUY and SELL flags of the inherited VortexIndicator study. Each base
 * order equals trade lots times the instrument's default quantity. When enter-on-activate is set,
 * onActivate acts once on the most recent closed bar. onSignal then reacts to each signal
 * according to the position-type setting, which allows long trades, short trades, or reversal
 * between them. No state is kept in the class: position and instrument come from the OrderContext,
 * and the rules from getSettings().
 */
package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.VortexIndicator;

/** Implementation of a strategy using the Vortex indicator for signals */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_VORTST",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_VORTEX_STRATEGY",
    label="LBL_VORTST",
    desc="DESC_VORTEX",
    menu="MENU_GENERAL",
    helpLink="http://www.docs.example/strategies/vortex_strategy.htm",
    overlay=false,
    signals=true,
    strategy=true,
    autoEntry=true,
    manualEntry=false,
    supportsUnrealizedPL=true,
    supportsRealizedPL=true,
    supportsTotalPL=true,
    supportsPositionType=true)
public class VortexStrategy extends VortexIndicator {
  /** {@inheritDoc} */
	@Override
  public void onActivate(OrderContext ctx)  {
    if (getSettings().isEnterOnActivate())  {
      DataSeries series = ctx.getDataContext().getDataSeries();
      // The bar in progress is avoided: with 10 bars and the last not complete, index is 8, and
      // when complete, 9.
      int index = series.isLastBarComplete() ? series.size()-1 : series.size()-2;
      Boolean isBuy = series.getBoolean(index, Signals.BUY);
      Boolean isSell = series.getBoolean(index, Signals.SELL);
      if (isBuy == null || isSell == null) return; // No signal
      int tradeLots = getSettings().getTradeLots();
      int qty = tradeLots * ctx.getInstrument().getDefaultQuantity();
      switch(getSettings().getPositionType()) {
        case LONG:
          if (isBuy) ctx.buy(qty);
          break;
        case SHORT:
          if (isSell) ctx.sell(qty);
          break;
        default:
          // With both flags set, only the buy is placed because of the else.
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
        // Only permit LONG entry signals
        if (position == 0 && signal == Signals.BUY) ctx.buy(qty);
        if (position > 0 && signal == Signals.SELL) ctx.sell(qty);
        break;
      case SHORT:
        // Only permit SHORT entry signals
        if (position == 0 && signal == Signals.SELL) ctx.sell(qty);
        // A BUY while short covers with the base size, so short 100 with base 100 returns to flat.
        if (position < 0 && signal == Signals.BUY) ctx.buy(qty);
        break;
      default:
        // Handle both LONG and SHORT entry signals
        qty += Math.abs(position);
        // From flat this buys the base alone; while short 200 with base 100 it buys 300 and ends
        // long 100, and a BUY while already long is skipped.
        if (position <= 0 && signal == Signals.BUY) ctx.buy(qty);
        if (position >= 0 && signal == Signals.SELL) ctx.sell(qty);
        break;
    }
  }
}
