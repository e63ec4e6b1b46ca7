/*
 * Switches the chart to range bars of a fixed size and reports whether that bar size is current.
 * The size comes from the descriptor's value. reset() applies it, isCheckable() compares it with
 * the chart's bar size, and refresh() labels the action in pips for cash instruments and in ticks
 * otherwise.
 */
package app.chart.action;

import actions.ActionDescriptor;
import app.action.ChartAction;
import app.chart.ChartPanel2;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;

import java.awt.Component;

import javax.swing.Action;

public final class RangeBarAction extends ChartAction {
  /**
   * The bar range is parsed once from the descriptor value; a value of 10 gives 10-pip or 10-tick
   * range bars.
   */
  private int interval;

  public RangeBarAction(Component target, ActionDescriptor ad) {
    super(target, ad);
    this.interval = CommonUtils.toInt(ad.getValue());
    // Starts with the pips text; the refresh() call below swaps in the ticks text when the chart's
    // instrument is not cash, or returns without a chart.
    setDescription(Messages.getString("LBL_SET_RANGE_PIPS", Integer.valueOf(interval)));
    setSelected(false);
    refresh();
  }

  @Override
  public final void reset() {
    ChartPanel2 chart = getDataSource();
    if (chart == null) return;
    // The instrument's cash flag is the third argument, and isCheckable() later compares it with
    // the bar size's interval-points flag.
    BarSize bs = BarSize.getBarSize(BarSizeType.RANGE, interval, chart.getInstrument3().isCash());
    ComponentFactory.applyBarSize(chart, bs);
  }

  @Override
  public final boolean isCheckable() {
    // Requires a data source; like reset() and refresh() this method returns early without one.
    ChartPanel2 chart = getDataSource();
    if (chart == null) return false;
    BarSize bs = chart.getBarSize();
    // All three must match: 10 range bars on a cash instrument stay unchecked if the chart's 10
    // range bars do not use interval points.
    return (bs.getInterval() == interval && bs.isRange() && bs.isIntervalPoints() == chart.getInstrument3().isCash());
  }

  @Override
  public final void refresh() {
    ChartPanel2 chart = getDataSource();
    if (chart == null) return;
    MWInstrument instrument = chart.getInstrument3();
    if (instrument.isCash()) {
      putValue(Action.NAME, Messages.getString("LBL_SET_RANGE_PIPS", interval));
      setDescription(Messages.getString("LBL_SET_RANGE_PIPS", Integer.valueOf(interval)));
    } else {
      putValue(Action.NAME, Messages.getString("LBL_SET_RANGE_TICKS", interval));
      setDescription(Messages.getString("LBL_SET_RANGE_TICKS", Integer.valueOf(interval)));
    }
  }
}
