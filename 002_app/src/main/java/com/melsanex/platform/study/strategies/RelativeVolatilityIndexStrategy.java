/*
 * Turns the inherited indicator's signals into orders for an automated strategy. On activation it
 * can enter at once from the signal flags stored on the latest finished bar. After that, each
 * incoming signal places at most one buy or sell. Both paths size orders as trade lots times the
 * instrument's default quantity, and both branch on the position type setting: long only, short
 * only, or both directions.
 */
package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.RelativeVolatilityIndex;

@StudyHeader(
        namespace="com.melsanex", 
        id="ID_RVIST", 
        rb="com.melsanex.platform.study.nls.strings2",
        name="NAME_RELATIVE_VOLATILITY_INDEX_STRATEGY",
        label="LBL_RVIST",
        desc="DESC_RVI",
        menu="MENU_GENERAL",
        helpLink="http://www.trading-help.example/strategies/relative_volatility_index_strategy.htm",
        overlay=false,
        signals=true,
        strategy=true,
        autoEntry=true,
        manualEntry=false,
        supportsUnrealizedPL=true,
        supportsRealizedPL=true,
        supportsTotalPL=true,
        supportsPositionType=true)
public class RelativeVolatilityIndexStrategy extends RelativeVolatilityIndex
{
  @Override
  public void onActivate(OrderContext ctx)
  {
    if (getSettings().isEnterOnActivate())
    {
      DataContext dataCtx = ctx.getDataContext();
      DataSeries series = dataCtx.getDataSeries();
      // Picks the newest completed bar. With 100 bars and the last one still forming, index is 98;
      // if the last bar is complete, it is 99.
      int index = series.isLastBarComplete() ? series.size()-1 : series.size()-2;

      Boolean buy = series.getBoolean(index, Signals.BUY);
      Boolean sell = series.getBoolean(index, Signals.SELL);
      // If either flag is null, no entry is made. This check also stops the unboxing in the switch
      // below from throwing.
      if (buy == null || sell == null) return;

      // For example, 2 lots of an instrument whose default quantity is 100 gives 200.
      int quantity = getSettings().getTradeLots() * ctx.getInstrument().getDefaultQuantity();
      switch(getSettings().getPositionType())
      {
        case LONG:
          if (buy) ctx.buy(quantity);
          break;
        case SHORT:
          if (sell) ctx.sell(quantity);
          break;
        // Both flags are non-null here; a bar with neither signal places no order.
        default:
          if (buy) ctx.buy(quantity);
          else if (sell) ctx.sell(quantity);
      }
    }
  }

  @Override
  public void onSignal(OrderContext ctx, Object signal)
  {
    Instrument instr = ctx.getInstrument();
    // The position is signed (positive long, negative short, zero flat) and read only once. Each
    // test below uses this snapshot, so an order placed by one test cannot change the outcome of
    // the next test.
    int position = ctx.getPosition();
    int quantity = getSettings().getTradeLots() * instr.getDefaultQuantity();

    switch(getSettings().getPositionType())
    {
      case LONG:
        if (position == 0 && signal == Signals.BUY) ctx.buy(quantity);
        if (position > 0 && signal == Signals.SELL) ctx.sell(quantity);
        break;
      case SHORT:
        if (position == 0 && signal == Signals.SELL) ctx.sell(quantity);
        if (position < 0 && signal == Signals.BUY) ctx.buy(quantity);
        break;
      default:
        // Both directions close any opposite position and open one trade size. A signal matches at most
        // one test, so only one order is placed.
        if (position <= 0 && signal == Signals.BUY) ctx.buy(quantity - position);
        // For example, when short 300 with a trade size of 200, a BUY buys 200 - (-300) = 500.
        if (position >= 0 && signal == Signals.SELL) ctx.sell(quantity + position);
    }
  }
}
