/*
 * Lets an action on the realized P&L check box call fireUpdated on its PositionInfoPanel, ignoring
 * the event details.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowRealizedPnLListener implements ActionListener {
	private PositionInfoPanel panel;

    ShowRealizedPnLListener(PositionInfoPanel panel) {
		this.panel = panel;
	}
    
	@Override
    public final void actionPerformed(ActionEvent e) {
        panel.fireUpdated();
    }

}
