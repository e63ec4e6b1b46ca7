/*
 * Lets an action on the total P&L check box call fireUpdated on its PositionInfoPanel, ignoring
 * the event.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowTotalPnLListener implements ActionListener {
	private PositionInfoPanel panel;

    ShowTotalPnLListener(PositionInfoPanel panel) {
		this.panel = panel;
	}
    
	@Override
    public final void actionPerformed(ActionEvent e) {
        panel.fireUpdated();
    }

}
