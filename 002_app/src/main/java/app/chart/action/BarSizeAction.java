/*
 * Switches the chart to one fixed linear bar interval. The minute count is parsed once from the
 * descriptor's value, which also supplies the display name. reset applies it through
 * ComponentFactory, and isCheckable reports whether the chart already uses it.
 */
package app.chart.action;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums;

import app.action.ChartAction;
import actions.ActionDescriptor;

import java.awt.Component;

public final class BarSizeAction extends ChartAction {
	private int intervalMinutes;

	public BarSizeAction(Component owner, ActionDescriptor d) {
		super(owner, d);
		intervalMinutes = CommonUtils.parseInt(d.getValue());
		setDescription(ComponentFactory.getBarSizeName(intervalMinutes));
		setSelected(false);
	}

	@Override
	public final void reset() {
		var chart = getDataSource();
		if (chart == null) return;
		var size = BarSize.getBarSize(Enums.BarSizeType.LINEAR, intervalMinutes);
		var h = chart.getSettings();
		ComponentFactory.setBarSize(h, size);
	}

	@Override
	public final boolean isCheckable() {
		var chart = getDataSource();
		if (chart == null) return false;
		// Checked only when the current bar size is linear and has the same interval, so a
		// non-linear size with an equal minute count does not match.
		return chart.getBarSize().isLinear() && chart.getBarSize().getIntervalMinutes() == intervalMinutes;
	}
}
