package app.order.actions;

import com.melsanex.platform.databean.Ticker;

import app.action.ChartActions;
import app.action.InstrumentAction;
import app.dom.OrderPresetsDialog2;

public final class OpenTickerInfoAction extends InstrumentAction
{
  /**
   * This constructor does not assign ticker; reset dereferences it, so it must be set before
   * running.
   */
  public OpenTickerInfoAction(Object paramObject)
  {
    super(paramObject, ChartActions.EDIT_ORDER_PRESETS);
  }

  public OpenTickerInfoAction(Object paramObject, Ticker paramTicker)
  {
    super(paramObject, ChartActions.EDIT_ORDER_PRESETS);
    this.ticker = paramTicker;
  }

  @Override
  public final void reset()
  {
    // Opens the presets dialog for the ticker's instrument.
    OrderPresetsDialog2 localOrderPresetsDialog2;
    (localOrderPresetsDialog2 = new OrderPresetsDialog2(getContainer(), this.ticker.getInstrument())).setVisible(true);
  }
}
