/*
 * Checks the name typed for a new quote sheet: the inherited file-name rules run first, then the
 * trimmed name is looked up in WatchListDirectory, and the outcome is written to the panel's valid
 * flag, which NewQuoteSheetPanel.isAvailable reports.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.WatchListDirectory;

import com.melsanex.common.CommonUtils;
import ui2.FileNameValidator;
import ui2.ValidatorPane;

import javax.swing.JComponent;

final class NewQuoteSheetNameVerifier extends FileNameValidator {

	private NewQuoteSheetPanel panel;
	
	NewQuoteSheetNameVerifier(NewQuoteSheetPanel panel, ValidatorPane vp, JComponent component, boolean mandatory) {
		super(vp, component, true);
		this.panel = panel;
	}

	@Override
	protected boolean validateComponent(JComponent component)
	{
		try {
			if(!super.validateComponent(component)) {
				panel.valid = false;
				return false;
			}
			// check for conflicts
			String name = CommonUtils.trim(panel.nameField.getText());
			if(WatchListDirectory.get(name) != null) {
				setErrorMessage(Messages.getString("E_QUOTE_SHEET_EXISTS", name));
				panel.valid = false;
				return false;
			}
			panel.valid = true;
		}
		finally {
			// Runs after every return path, so the wizard's Next button always matches the flag
			// just set.
			panel.owner.setNextEnabled(panel.isAvailable());
		}
		return true;
	}	
}
