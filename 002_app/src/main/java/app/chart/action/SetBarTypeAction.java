/*
 * Sets one BarType on the active chart through setBarType, and marks itself selected while that
 * chart's painter reports the same type.
 */
package app.chart.action;

import actions.ActionDescriptor;
import app.action.ChartAction;
import app.chart.ChartPanel2;
import com.melsanex.platform.common.Enums.BarType;

public final class SetBarTypeAction extends ChartAction {
	private BarType barType;

	public SetBarTypeAction(Object owner, ActionDescriptor ad, BarType type) {
		super(owner, ad);
		setUserObject(type);
		barType = type;
	}
	
	@Override
	public final void reset() {
		ChartPanel2 cp;
		if((cp=getDataSource())==null)return;
		cp.setBarType(barType);
		// Only the active chart changes, not the other charts of the host.
		refresh();
	}

	@Override
	public final void refresh() {
		ChartPanel2 active = getDataSource();
		setSelected(active==null?false: active.getChartPainter().getBarType() == barType);
		super.refresh();
	}
}
