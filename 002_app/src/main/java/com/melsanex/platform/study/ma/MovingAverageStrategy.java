package com.melsanex.platform.study.ma;

import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Trades the crossings of the moving average cross study: long on a buy, short on a sell, or one
 * side only as the position type says.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="MA_CROSS_STRATEGY",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_MA_CROSS_STRATEGY",
    label="LBL_MA_CROSS",
    desc="DESC_MA_CROSS",
    menu="MENU_MOVING_AVERAGE",
    overlay=true,
    signals=true,
    strategy=true,
    autoEntry=true,
    manualEntry=false,
    supportsUnrealizedPL=true,
    supportsRealizedPL=true,
    supportsTotalPL=true,
    supportsPositionType=true)
public class MovingAverageStrategy extends MACross
{
  @Override
  public void onActivate(OrderContext ctx)
  {
    if (!getSettings().isEnterOnActivate()) return;
    DataSeries series = ctx.getDataContext().getDataSeries();
    // The last finished bar: the last one if complete, else the one before it.
    int index = series.isLastBarComplete() ? series.size() - 1 : series.size() - 2;
    Double ma1 = series.getDouble(index, Values.MA1), ma2 = series.getDouble(index, Values.MA2);
    if (ma1 == null || ma2 == null) return;
    int qty = getSettings().getTradeLots() * ctx.getInstrument().getDefaultQuantity();
    // Enters on the side the averages stand on: the fast one above the slow one is long.
    boolean up = ma1 > ma2;
    Enums.PositionType type = getSettings().getPositionType();
    if (up && type != Enums.PositionType.SHORT) ctx.buy(qty);
    if (!up && type != Enums.PositionType.LONG) ctx.sell(qty);
  }

  @Override
  public void onSignal(OrderContext ctx, Object signal)
  {
    int position = ctx.getPosition();
    int qty = getSettings().getTradeLots() * ctx.getInstrument().getDefaultQuantity();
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
        // One order closes the open side and opens the other.
        if (position <= 0 && signal == Signals.BUY) ctx.buy(qty - position);
        if (position >= 0 && signal == Signals.SELL) ctx.sell(qty + position);
        break;
    }
  }
}
