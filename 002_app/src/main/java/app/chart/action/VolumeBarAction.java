/*
 * Switches the chart to constant-volume bars of the size in the descriptor value and reports
 * whether the chart already uses that size. reset() builds the bar size and applies it.
 * isCheckable() compares the interval and the volume type.
 */
package app.chart.action;

import actions.ActionDescriptor;
import app.action.ChartAction;
import app.chart.ChartPanel2;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;

import java.awt.Component;

public final class VolumeBarAction extends ChartAction {
  private int interval;

  public VolumeBarAction(Component target, ActionDescriptor ad) {
    super(target, ad);
    this.interval = CommonUtils.toInt(ad.getValue());
    // The description uses the component factory's formatted interval label rather than the raw
    // number.
    setDescription(Messages.getString("LBL_SET_VOLUME_INTERVAL", ComponentFactory.intervalLabel(interval)));
    setSelected(false);
  }

  @Override
  public final void reset() {
    ChartPanel2 chart = getDataSource();
    if (chart == null) return;
    BarSize bs = BarSize.getBarSize(BarSizeType.CONSTANT_VOLUME, interval);
    ComponentFactory.applyBarSize(chart, bs);
  }

  @Override
  public final boolean isCheckable() {
    // Requires a data source; without one the action is not checked.
    ChartPanel2 chart = getDataSource();
    if (chart == null) return false;
    // A matching interval on a different bar type leaves the action unchecked; for example, 500
    // tick bars against a 500 volume action.
    return (chart.getBarSize().getInterval() == interval && chart.getBarSize().isConstantVolume());
  }
}
