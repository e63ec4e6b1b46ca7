/*
 * Turns the buy and sell signals of GeneralStudy into orders, using the lot and position type
 * settings. onActivate can open a position at once, based on where the input stands relative to
 * the stored MA value. onSignal then opens, closes or reverses on each signal. Order sizes are the
 * trade lots times the instrument's default quantity.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.StudyHeader;

/** Trades the crossings of the general study: long on a buy, short on a sell, or one side only as the position type says. */
@StudyHeader(
    namespace="com.melsanex",
    id="GENERAL_STRATEGY",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_GENERAL_STRATEGY",
    label="LBL_GENERAL_STUDY",
    desc="DESC_GENERAL_STUDY",
    menu="MENU_GENERAL",
    overlay=true,
    signals=true,
    strategy=true,
    autoEntry=true,
    manualEntry=false,
    supportsUnrealizedPL=true,
    supportsRealizedPL=true,
    supportsTotalPL=true,
    supportsPositionType=true)
public class GeneralStrategy extends GeneralStudy
{
  @Override
  public void onActivate(OrderContext ctx)
  {
    // Runs only when the enter-on-activate setting is on; otherwise the first trade waits for a
    // signal.
    if (!getSettings().isEnterOnActivate()) return;
    DataSeries series = ctx.getDataContext().getDataSeries();
    // Uses the last bar when it is complete and otherwise the one before it, so the decision rests
    // on a finished bar.
    int index = series.isLastBarComplete() ? series.size() - 1 : series.size() - 2;
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    Double value = series.getDouble(index, input), ma = series.getDouble(index, Values.MA);
    // Enters on the side of the average the input stands on.
    if (value == null || ma == null || value.equals(ma)) return;
    int qty = getSettings().getTradeLots() * ctx.getInstrument().getDefaultQuantity();
    Enums.PositionType type = getSettings().getPositionType();
    // Each side is skipped when the position type allows only the other side.
    if (value > ma && type != Enums.PositionType.SHORT) ctx.buy(qty);
    if (value < ma && type != Enums.PositionType.LONG) ctx.sell(qty);
  }

  @Override
  public void onSignal(OrderContext ctx, Object signal)
  {
    // position is signed: positive is long and negative is short.
    int position = ctx.getPosition();
    int qty = getSettings().getTradeLots() * ctx.getInstrument().getDefaultQuantity();
    switch (getSettings().getPositionType())
    {
      // LONG only opens from flat on a buy and closes the whole long on a sell. It never goes
      // short.
      case LONG:
        if (position == 0 && signal == Signals.BUY) ctx.buy(qty);
        if (position > 0 && signal == Signals.SELL) ctx.sell(position);
        break;
      // SHORT mirrors LONG: it opens from flat on a sell and buys back the whole short on a buy.
      case SHORT:
        if (position == 0 && signal == Signals.SELL) ctx.sell(qty);
        if (position < 0 && signal == Signals.BUY) ctx.buy(-position);
        break;
      default:
        // Any other type reverses. With qty 2 and a position of -2, a buy sends 4 and ends long 2;
        // from flat it sends 2. A buy while long, or a sell while short, does nothing.
        if (position <= 0 && signal == Signals.BUY) ctx.buy(qty - position);
        if (position >= 0 && signal == Signals.SELL) ctx.sell(qty + position);
        break;
    }
  }
}
