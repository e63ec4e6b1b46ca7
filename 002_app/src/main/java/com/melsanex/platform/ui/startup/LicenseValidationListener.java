/*
 * Both validation outcomes recompute Next from the panel's validator, so valid and invalid changes
 * take the same path.
 */
package com.melsanex.platform.ui.startup;

import ui2.ValidationListener;

final class LicenseValidationListener implements ValidationListener {

	private LicenseKeyPanel panel;
	
	LicenseValidationListener(LicenseKeyPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public void onValid() {
		panel.owner.setNextEnabled(panel.isAvailable());
	}

	@Override
	public void onInvalid() {
		panel.owner.setNextEnabled(panel.isAvailable());
	}
}
