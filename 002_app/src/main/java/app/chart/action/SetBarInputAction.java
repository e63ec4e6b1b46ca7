/*
 * Sets one BarInput on the active chart's painter and rebuilds that chart's graphs; the action is
 * selected while that chart uses this input.
 */
package app.chart.action;

import actions.ActionDescriptor;
import app.action.ChartAction;
import app.chart.ChartPanel2;
import com.melsanex.platform.sdk.common.Enums.BarInput;

public final class SetBarInputAction extends ChartAction {
	private BarInput barInput;

	public SetBarInputAction(Object owner, ActionDescriptor ad, BarInput type) {
		super(owner, ad);
		barInput = type;
	}
	
	@Override
	public final void reset() {
		ChartPanel2 cp;
		if((cp=getDataSource())==null) return;
		cp.getChartPainter().setBarInput(barInput);
		cp.rebuildGraphs();
		// refresh reads the painter again, so the selection mark follows the new value.
		refresh();
	}

	@Override
	public final void refresh() {
		ChartPanel2 active = getDataSource();
		setSelected(active==null?false: active.getChartPainter().getBarInput() == barInput);
		super.refresh();
	}
}
