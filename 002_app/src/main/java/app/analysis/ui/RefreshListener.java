package app.analysis.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Pushes the check box state of the owning ListItemPanel to its label and then updates its edit
 * state.
 */
final class RefreshListener implements ActionListener {
	private ListItemPanel owner;

	RefreshListener(ListItemPanel panel){
		owner = panel;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.applyEnabled();
		owner.updateEditState();
	}
}
