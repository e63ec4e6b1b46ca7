/*
 * On every edit of the key field, the trial button is enabled only while the panel's validator
 * reports the key as invalid.
 */
package com.melsanex.platform.ui.startup;

import com.melsanex.common.ui.util.DocumentAdapter;

final class LicenseKeyDocumentListener extends DocumentAdapter {

	private LicenseKeyPanel panel;
	
	LicenseKeyDocumentListener(LicenseKeyPanel panel) {
		this.panel = panel;
	}
	
	@Override
	protected void onDocumentChanged() {
		panel.trialButton.setEnabled(!panel.validator.isValid());
	}
}
