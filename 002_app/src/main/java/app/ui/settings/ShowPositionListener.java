/*
 * Lets an action on the position check box call fireUpdated on its PositionInfoPanel, ignoring the
 * event details.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowPositionListener implements ActionListener {
	private PositionInfoPanel panel;

    ShowPositionListener(PositionInfoPanel panel) {
		this.panel = panel;
	}
    
	@Override
    public final void actionPerformed(ActionEvent e) {
        panel.fireUpdated();
    }

}
