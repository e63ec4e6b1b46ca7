/*
 * Wraps LicenseKeyPanel as the LICENSE_PANEL wizard step; a click enables Next from the key
 * validator and moves focus to the key field.
 */
package com.melsanex.platform.ui.startup;

import app.ui2.ActionButton;
import app.ui2.WizardModel;

public final class LicensePanel extends ActionButton {

	public LicensePanel(WizardModel m) {
		super("LICENSE_PANEL", new LicenseKeyPanel(m));
	}
	
	@Override
	public Object getAuxData() { return "WORKSPACE1_PANEL"; }

	@Override
	public Object getAuxData2() { return "TERMS_PANEL"; }

	@Override
	public void onClick() {
		final LicenseKeyPanel lp = (LicenseKeyPanel)getView();
		getOwner().setNextEnabled(lp.isAvailable());
		lp.notifyOwner();
	}
}
