/*
 * Lets an action on the target P&L check box call fireUpdated on its PositionInfoPanel, ignoring
 * the event.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowTargetPnLListener implements ActionListener {
	private PositionInfoPanel panel;

    ShowTargetPnLListener(PositionInfoPanel panel) {
		this.panel = panel;
	}
    
	@Override
    public final void actionPerformed(ActionEvent e) {
        panel.fireUpdated();
    }

}
