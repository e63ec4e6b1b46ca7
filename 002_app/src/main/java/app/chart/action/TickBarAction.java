/*
 * Switches the chart to tick bars of the size in the descriptor value and reports whether the
 * chart already uses that tick size. reset() builds the bar size and applies it to the chart.
 * isCheckable() compares the interval and the tick type.
 */
package app.chart.action;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import actions.ActionDescriptor;
import app.action.ChartAction;
import app.chart.ChartPanel2;

import java.awt.Component;

public final class TickBarAction extends ChartAction {
  private int interval;

  public TickBarAction(Component target, ActionDescriptor ad) {
    super(target, ad);
    // Parsed once; a value of 100 fills the tick label with 100 and builds 100-tick bars.
    this.interval = CommonUtils.toInt(ad.getValue());
    setDescription(Messages.getString("LBL_TICKS", Integer.valueOf(interval)));
    setSelected(false);
  }

  @Override
  public final void reset() {
    ChartPanel2 chart = getDataSource();
    if (chart == null) return;
    BarSize bs = BarSize.getBarSize(BarSizeType.TICK, interval);
    ComponentFactory.applyBarSize(chart, bs);
  }

  @Override
  public final boolean isCheckable() {
    // Requires a data source; without a chart the action is not checked.
    ChartPanel2 chart = getDataSource();
    if (chart == null) return false;
    // Both checks must hold, so a chart on 100 volume bars leaves a 100-tick action unchecked.
    return (chart.getBarSize().getInterval() == interval && chart.getBarSize().isTick());
  }
}
