package com.melsanex.platform.ui.startup;

import ui2.ValidationListener;

final class LicenseValidationListener implements ValidationListener {

	private LicenseKeyPanel panel;
	
	LicenseValidationListener(LicenseKeyPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public void onAccepted() {
		panel.owner.setLicenseAvailable(panel.isAvailable());
	}

	@Override
	public void onChanged() {
		panel.owner.setLicenseAvailable(panel.isAvailable());
	}
}
