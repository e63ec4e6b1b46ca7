/*
 * Forwards the search button's action to VeltaLiaPanel.search, so both mouse clicks and the field
 * listeners' doClick calls start a search.
 */
package app.fenlabex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SearchActionListener implements ActionListener {
	private VeltaLiaPanel owner;

	SearchActionListener(VeltaLiaPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.search();
	}
}
