/*
 * Wizard step button that wraps a TermsPanel under the key TERMS_PANEL and returns LICENSE_PANEL
 * and INTRODUCTION_PANEL as its two aux values.
 */
package com.melsanex.platform.ui.startup;

import app.ui2.ActionButton;
import app.ui2.WizardModel;

public final class TermsStep extends ActionButton {

	public TermsStep(WizardModel owner) {
		super("TERMS_PANEL", new TermsPanel(owner));
	}

	@Override
	public final Object getAuxData() {
		return "LICENSE_PANEL";
	}

	@Override
	public final void onClick() {
		// Clicking enables Next from the panel's availability, then lets the panel relabel Next as
		// "I Agree".
		TermsPanel panel = (TermsPanel)getView();
		getOwner().setNextEnabled(panel.isAvailable());
		panel.notifyOwner();
	}

	@Override
	public final Object getAuxData2() {
		return "INTRODUCTION_PANEL";
	}
}
