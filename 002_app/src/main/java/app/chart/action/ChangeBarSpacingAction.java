/*
 * Raises the active chart's bar count by one below 8 bars and by two from 8 upward, and binds two
 * extra keystrokes to the action.
 */
package app.chart.action;

import app.action.ChartAction;
import app.chart.ChartPanel2;

import javax.swing.KeyStroke;

public final class ChangeBarSpacingAction extends ChartAction {
	public ChangeBarSpacingAction(Object owner) {
		super(owner, app.action.ChartActions.EXPAND_WIDTH);
		addKeyStroke(KeyStroke.getKeyStroke(521, 512));
		addKeyStroke(KeyStroke.getKeyStroke(61, 512));
	}

	@Override
	public final void reset() {
		ChartPanel2 cp;
		if((cp=getDataSource())==null) return;
		int barCount = cp.getBarCount();
		// For example, 7 becomes 8, while 8 becomes 10.
		if(barCount < 8)
			barCount++;
		else
			barCount += 2;
		cp.setBarCount(barCount);
	}
}
