/*
 * Keeps the summary section's title in step with the open total. On each property change it
 * rebuilds the title and refreshes the dock tabs.
 */
package com.melsanex.platform.ui.console;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Messages;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class PositionSummaryListener implements PropertyChangeListener {
	private OrderConsolePanel panel;

	PositionSummaryListener(OrderConsolePanel panel) { this.panel = panel; }

	@Override
	public final void propertyChange(PropertyChangeEvent e) {
		// Does nothing after the panel is disposed or before its parts exist.
		if (panel.disposed || panel.openTotal == null || panel.summarySection == null || panel.dockPane == null) return;
		String str = panel.openTotal.format("pnl");
		String title = Messages.getString("LBL_SUMMARY_POSITIONS");
		// A blank P&L string leaves the plain label; otherwise the value is appended in
		// parentheses.
		if (!CommonUtils.isBlank(str)) title += " (" + str + ")";
		panel.summarySection.setTitle(title);
		panel.dockPane.refreshTabs();
	}	
}
