package app.analysis.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Refreshes the owning ListItemPanel and then updates its edit state, so the edit state reflects
 * the refreshed content.
 */
final class RefreshListener implements ActionListener {
	private ListItemPanel owner;

	RefreshListener(ListItemPanel panel){
		owner = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.refresh();
		owner.updateEditState();
	}
}
