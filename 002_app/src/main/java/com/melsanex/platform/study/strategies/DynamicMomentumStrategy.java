/*
 * Places orders from the BUY and SELL signals of the inherited dynamic momentum study. On
 * activation it can enter at once from the signals of the latest complete bar, and each later
 * signal is checked against the current position. Every order uses trade lots times the
 * instrument's default quantity, and the position type setting allows long only, short only, or
 * both directions with reversals.
 */
package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.DynamicMomentumIndex;
import com.melsanex.platform.study.general.DynamicMomentumIndex.Signals;

/** Dynamic Momentum Index Strategy */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_DMIST",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_DYNAMIC_MOMENTUM_STRATEGY",
    label="LBL_DMIST",
    desc="DESC_DMIST",
    menu="MENU_TUSHAR_CHANDE",
    helpLink="http://www.docs.example/strategies/dynamic_momentum_strategy.htm",
    overlay=false, signals=true, strategy=true, autoEntry=true, manualEntry=false, supportsUnrealizedPL=true, supportsRealizedPL=true, supportsTotalPL=true, supportsPositionType=true
)
public class DynamicMomentumStrategy extends DynamicMomentumIndex
{
  @Override
  public void onActivate(OrderContext ctx)
  {
    var settings = getSettings();
    if (settings.isEnterOnActivate())
    {
      var series = ctx.getDataContext().getDataSeries();
      // A still-forming last bar is skipped because its signals are not final: with 50 bars and
      // the last one open, index is 48.
      int index = series.isLastBarComplete() ? series.size()-1 : series.size()-2;
      var buy = series.getBoolean(index, Signals.BUY);
      var sell = series.getBoolean(index, Signals.SELL);
      // Entry is skipped when either signal has no stored value at that bar.
      if (buy == null || sell == null)
        return;

      int qty = settings.getTradeLots() * ctx.getInstrument().getDefaultQuantity();
      switch(settings.getPositionType())
      {
      case LONG:
        if (buy) ctx.buy(qty);
        break;
      case SHORT:
        if (sell) ctx.sell(qty);
        break;
      default:
        if (buy) ctx.buy(qty);
        else if (sell) ctx.sell(qty);
      }
    }
  }

  @Override
  public void onSignal(OrderContext ctx, Object signal)
  {
    var instr = ctx.getInstrument();
    int pos = ctx.getPosition();
    int qty = getSettings().getTradeLots() * instr.getDefaultQuantity();

    switch(getSettings().getPositionType())
    {
    case LONG:
      if (pos == 0 && signal == Signals.BUY)
        ctx.buy(qty);
      if (pos > 0 && signal == Signals.SELL)
        ctx.sell(qty);
      break;
    case SHORT:
      // In SHORT mode SELL opens only from flat, and BUY buys qty only while the position is
      // short.
      if (pos == 0 && signal == Signals.SELL)
        ctx.sell(qty);
      if (pos < 0 && signal == Signals.BUY)
        ctx.buy(qty);
      break;
    default:
      // Buying abs(pos) + qty closes a short and opens a long together: at -2 with qty 1 the order
      // buys 3 and ends at +1.
      if (pos <= 0 && signal == Signals.BUY)
        ctx.buy(Math.abs(pos) + qty);
      if (pos >= 0 && signal == Signals.SELL)
        ctx.sell(Math.abs(pos) + qty);
    }
  }
}
