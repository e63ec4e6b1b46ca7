package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general2.CenterOfGravity;

/** Implementation of a strategy using the CenterOfGravity indicator for signals */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_COGST",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_CENTRE_OF_GRAVITY_STRATEGY",
    label="LBL_COGST",
    desc="DESC_COGVT",
    menu="MENU_GENERAL",
    helpLink="http://www.docs.example/strategies/center_of_gravity_strategy.htm",
    overlay=false,
    signals=true,
    strategy=true,
    autoEntry=true,
    manualEntry=false,
    supportsUnrealizedPL=true,
    supportsRealizedPL=true,
    supportsTotalPL=true,
    supportsPositionType=true)
public class CenterOfGravityStrategy extends CenterOfGravity {
  /** {@inheritDoc} */
	@Override
  public void onActivate(OrderContext ctx)  {
    if (getSettings().isEnterOnActivate())  {
      DataSeries series = ctx.getDataContext().getDataSeries();
      // Skips a bar that is still forming so the signal comes from a completed bar. For example,
      // 20 bars with the last open gives index 18.
      int index = series.isLastBarComplete() ? series.size()-1 : series.size()-2;
      Boolean isBuy = series.getBoolean(index, Signals.BUY);
      Boolean isSell = series.getBoolean(index, Signals.SELL);
      if (isBuy == null || isSell == null) return; // No signal
      int tradeLots = getSettings().getTradeLots();
      // For example, 4 lots of 25 gives an order of 100.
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
        // A SELL acts only while long, so from flat it never opens a short.
        if (position > 0 && signal == Signals.SELL) ctx.sell(qty);
        break;
      case SHORT:
        // Only permit SHORT entry signals
        if (position == 0 && signal == Signals.SELL) ctx.sell(qty);
        if (position < 0 && signal == Signals.BUY) ctx.buy(qty);
        break;
      default:
        // qty is grown by the held position so the order reverses it. With a 200 base, a BUY while
        // short 200 leaves long 200, and while short 300 it leaves long 200. A BUY while long is ignored.
        qty += Math.abs(position);
        if (position <= 0 && signal == Signals.BUY) ctx.buy(qty);
        if (position >= 0 && signal == Signals.SELL) ctx.sell(qty);
        break;
    }
  }
}
