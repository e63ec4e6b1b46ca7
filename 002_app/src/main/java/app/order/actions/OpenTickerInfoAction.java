/*
 * Opens the per-instrument order-presets dialog for the instrument of the ticker held in the
 * inherited ticker field.
 */
package app.order.actions;

import com.melsanex.platform.databean.Ticker;

import app.action.ChartActions;
import app.action.InstrumentAction;
import app.dom.OrderPresetsDialog2;

public final class OpenTickerInfoAction extends InstrumentAction
{
  /**
   * This constructor leaves ticker untouched, so it must be set before reset runs, because reset
   * dereferences it.
   */
  public OpenTickerInfoAction(Object owner)
  {
    super(owner, ChartActions.EDIT_ORDER_PRESETS);
  }

  public OpenTickerInfoAction(Object owner, Ticker ticker)
  {
    super(owner, ChartActions.EDIT_ORDER_PRESETS);
    this.ticker = ticker;
  }

  @Override
  public final void reset()
  {
    OrderPresetsDialog2 dialog;
    (dialog = new OrderPresetsDialog2(getContainer(), this.ticker.getInstrument())).setVisible(true);
  }
}
