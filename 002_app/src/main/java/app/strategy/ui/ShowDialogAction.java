/*
 * Opens a ReplayDialog for a ReplayPanel's replay settings after making its chart active, then
 * refreshes the panel's title.
 */
package app.strategy.ui;

import app.analysis.ui.ReplayDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ShowDialogAction extends AbstractAction {
	private ReplayPanel owner;

	ShowDialogAction(ReplayPanel owner) {
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent event) {
		try {
			this.owner.refreshOwner();
			(new ReplayDialog(this.owner.getOwner().getTopLevelAncestor(), this.owner.replaySettings))
					.setVisible(true);
			this.owner.updateTitle();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
