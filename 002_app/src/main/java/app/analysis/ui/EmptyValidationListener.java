/*
 * Validation listener for the ratio field that ignores both outcomes and keeps no reference to the
 * dialog.
 */
package app.analysis.ui;

import ui2.ValidationListener;

final class EmptyValidationListener implements ValidationListener {
	EmptyValidationListener(RatioSettingsDialog dialog) {
	}

	@Override
	public final void onValid() {
	}

	@Override
	public final void onInvalid() {
	}
}
