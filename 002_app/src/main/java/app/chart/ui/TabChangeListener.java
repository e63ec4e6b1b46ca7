/*
 * Tab change listener that defers TabSelectTask to the event queue and ignores changes made while
 * the panel's updatingTabs flag is set.
 */
package app.chart.ui;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TabChangeListener implements ChangeListener {
	/**
	 * Package-visible so TabSelectTask can reach the panel.
	 */
	final TradePanel panel;


	TabChangeListener(TradePanel bs_) {
		panel = bs_;
	}

	@Override
	public final void stateChanged(ChangeEvent arg0) {
		if (panel.updatingTabs) return;
	
		SwingUtilities.invokeLater(new TabSelectTask(this));
	}
}
