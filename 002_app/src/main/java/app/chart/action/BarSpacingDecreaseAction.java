/*
 * Decreases the bar count used for the chart's bar spacing, stepping faster once there are many
 * bars.
 */
package app.chart.action;

import app.action.ChartAction;
import app.action.ChartActions;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Decreases the spacing between the bars on the x axis
 */
public final class BarSpacingDecreaseAction extends ChartAction {

	public BarSpacingDecreaseAction(Object owner) {
		super(owner, ChartActions.REDUCE_WIDTH);
		addKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, KeyEvent.ALT_DOWN_MASK));
	}

	@Override
	public final void reset() {
		var chart = getDataSource();
		if (chart == null) return;
		int bc = chart.getBarCount();
		if (bc == 1) return;  // no can do

		// The step is 1 below 8 bars and 2 from 8 up, so 5 becomes 4 and 8 becomes 6. A count of 0
		// would become -1, and the check below skips it.
		int delta = bc < 8 ? 1 : 2;
		bc -= delta;
		if (bc <= 0) return;
		chart.setBarSpacing(bc);
	}
}
