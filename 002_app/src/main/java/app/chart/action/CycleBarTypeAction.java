package app.chart.action;

import app.action.ChartAction;
import app.action.ChartActions;
import com.melsanex.platform.common.ChartDefaults;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Switches the chart to the next bar type of the list
 */
public final class CycleBarTypeAction extends ChartAction {

	public CycleBarTypeAction(Object owner) {
		super(owner, ChartActions.NEXT_BAR_TYPE);
		addKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_B, 0));
	}
	
	@Override
    public final void reset() {
		var chart = getDataSource();
		if (chart == null) return; 
		var type = chart.getBarType();
		var types = ChartDefaults.getBarTypes();
		// An unknown type gives -1, which steps to 0. Stepping past the end also wraps to 0; with
		// 3 types, index 2 moves to 0.
		var idx = types.indexOf(type);
		idx++;  // move to the next one
		if (idx < 0 || idx >= types.size()) idx = 0;
		chart.setBarType(types.get(idx));
	}
}
