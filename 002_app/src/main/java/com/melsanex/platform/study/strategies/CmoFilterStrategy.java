package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.CmoFilt;

/** Implementation of a strategy using the CmoFilt indicator for signals */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_CMOFST",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_CMO_FILTER_STRATEGY",
    label="LBL_CMOFST",
    desc="DESC_CMOF",
    menu="MENU_TUSHAR_CHANDE",
    helpLink="http://www.docs.example/strategies/cmo_filter_strategy.htm",
    overlay=false,
    signals=true,
    strategy=true,
    autoEntry=true,
    manualEntry=false,
    supportsUnrealizedPL=true,
    supportsRealizedPL=true,
    supportsTotalPL=true,
    supportsPositionType=true)
public class CmoFilterStrategy extends CmoFilt {
  /** {@inheritDoc} */
	@Override
  public void onActivate(OrderContext ctx)  {
    if (getSettings().isEnterOnActivate())  {
      DataSeries series = ctx.getDataContext().getDataSeries();
      // Reads signals from the last completed bar. If the newest bar is still forming, it uses
      // size minus 2, so 10 bars gives index 8.
      int index = series.isLastBarComplete() ? series.size()-1 : series.size()-2;
      Boolean isBuy = series.getBoolean(index, Signals.BUY);
      Boolean isSell = series.getBoolean(index, Signals.SELL);
      if (isBuy == null || isSell == null) return; // No signal
      int tradeLots = getSettings().getTradeLots();
      // Lots times the instrument's default quantity, so 2 lots of 1 gives 2.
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
        if (position > 0 && signal == Signals.SELL) ctx.sell(qty);
        break;
      case SHORT:
        // Only permit SHORT entry signals
        if (position == 0 && signal == Signals.SELL) ctx.sell(qty);
        // A BUY acts only while short, so from flat it never opens a long.
        if (position < 0 && signal == Signals.BUY) ctx.buy(qty);
        break;
      default:
        // Handle both LONG and SHORT entry signals
        if (position <= 0 && signal == Signals.BUY) ctx.buy(qty + Math.abs(position));
        // Each order adds the held size. With a base of 2, a BUY while short 2 or short 5
        // leaves long 2. A SELL while already short is ignored.
        if (position >= 0 && signal == Signals.SELL) ctx.sell(qty + position);
        break;
    }
  }
}
