package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.CmoAv;

/** Implementation of a strategy using the CmoAv indicator for signals */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_CMOST",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_CMO_AV_STRATEGY",
    label="LBL_CMOST",
    desc="DESC_CMO",
    menu="MENU_TUSHAR_CHANDE",
    helpLink="http://www.docs.example/strategies/cmo_av_strategy.htm",
    overlay=false,
    signals=true,
    strategy=true,
    autoEntry=true,
    manualEntry=false,
    supportsUnrealizedPL=true,
    supportsRealizedPL=true,
    supportsTotalPL=true,
    supportsPositionType=true)
public class CmoAvStrategy extends CmoAv {
  /** {@inheritDoc} */
	@Override
  public void onActivate(OrderContext ctx)  {
    if (getSettings().isEnterOnActivate())  {
      DataSeries series = ctx.getDataContext().getDataSeries();
      // Uses the newest completed bar. If the last bar is still open, it takes the one before, so
      // 60 bars gives index 58.
      int index = series.isLastBarComplete() ? series.size()-1 : series.size()-2;
      Boolean isBuy = series.getBoolean(index, Signals.BUY);
      Boolean isSell = series.getBoolean(index, Signals.SELL);
      if (isBuy == null || isSell == null) return; // No signal
      int tradeLots = getSettings().getTradeLots();
      // The quantity is lots times the default quantity, so 5 lots of 20 gives 100.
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
        // Handle both LONG and SHORT entry signals
        if (position <= 0 && signal == Signals.BUY) ctx.buy(qty - position);
        // Both orders add the open position to the base size. With a base of 100, a SELL while long
        // 100 sells 200 and goes short, and a SELL while short is ignored.
        if (position >= 0 && signal == Signals.SELL) ctx.sell(qty + position);
        break;
    }
  }
}
