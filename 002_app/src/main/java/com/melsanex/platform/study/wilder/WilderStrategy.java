/*
 * Trades the signals of WilderStudy, whose isTrending demands ADX above the trend level.
 * onActivate can open a position at once, based on the last complete bar. onSignal enters, exits
 * or reverses on each later signal, within the limits of the position type setting.
 */
package com.melsanex.platform.study.wilder;

import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.StudyHeader;

/** Trades the signals of Wilder's Directional Movement System (WilderStudy). */
@StudyHeader(
    namespace="com.melsanex",
    id="WILDER_DMS_STRATEGY",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_WILDER_DMS_STRATEGY",
    label="LBL_WILDER_DMS",
    desc="DESC_WILDER_DMS",
    menu="MENU_WELLES_WILDER",
    overlay=false,
    signals=true,
    strategy=true,
    autoEntry=true,
    manualEntry=false,
    supportsUnrealizedPL=true,
    supportsRealizedPL=true,
    supportsTotalPL=true,
    supportsPositionType=true)
public class WilderStrategy extends WilderStudy
{
  @Override
  public void onActivate(OrderContext ctx)
  {
    if (!getSettings().isEnterOnActivate()) return;
    DataSeries series = ctx.getDataContext().getDataSeries();
    // Uses the newest complete bar: with 100 bars and the last one still forming, index is 98.
    int index = series.isLastBarComplete() ? series.size() - 1 : series.size() - 2;
    Double pdi = series.getDouble(index, Values.PDI), ndi = series.getDouble(index, Values.NDI);
    // Enters only in a trend, on the side of the larger DI.
    if (pdi == null || ndi == null || !isTrending(series.getDouble(index, Values.ADX))) return;
    // Order size is the lots setting times the instrument's default quantity, so 2 lots with a
    // default of 100 gives 200.
    int qty = getSettings().getTradeLots() * ctx.getInstrument().getDefaultQuantity();
    Enums.PositionType type = getSettings().getPositionType();
    if (pdi > ndi && type != Enums.PositionType.SHORT) ctx.buy(qty);
    if (pdi < ndi && type != Enums.PositionType.LONG) ctx.sell(qty);
  }

  @Override
  public void onSignal(OrderContext ctx, Object signal)
  {
    int position = ctx.getPosition();
    int qty = getSettings().getTradeLots() * ctx.getInstrument().getDefaultQuantity();
    // LONG and SHORT only open from flat and close the whole position on the opposite signal; any
    // other position type reverses.
    switch (getSettings().getPositionType())
    {
      case LONG:
        if (position == 0 && signal == Signals.BUY) ctx.buy(qty);
        if (position > 0 && signal == Signals.SELL) ctx.sell(position);
        break;
      case SHORT:
        if (position == 0 && signal == Signals.SELL) ctx.sell(qty);
        if (position < 0 && signal == Signals.BUY) ctx.buy(-position);
        break;
      default:
        // A reversal sizes the order to end at qty on the new side: short 200 with qty 200 buys
        // 400 to reach long 200, and from flat it buys just qty.
        if (position <= 0 && signal == Signals.BUY) ctx.buy(qty - position);
        if (position >= 0 && signal == Signals.SELL) ctx.sell(qty + position);
        break;
    }
  }
}
