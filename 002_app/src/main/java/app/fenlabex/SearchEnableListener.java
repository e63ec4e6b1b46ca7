/*
 * Receives results from the price and strike validators and, valid or not, recomputes the search
 * button from all of the panel's input rather than from that one result.
 */
package app.fenlabex;

import ui2.ValidationListener;

final class SearchEnableListener implements ValidationListener {
	private VeltaLiaPanel owner;

	SearchEnableListener(VeltaLiaPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void onValid() {
		refreshSearchButton();
	}

	@Override
	public final void onInvalid() {
		refreshSearchButton();
	}

	private void refreshSearchButton() {
		owner.searchButton.setEnabled(owner.isSearchEnabled());
	}
}
