/*
 * Validates the name typed for a new watch list: after the inherited file-name check passes, the
 * trimmed text must not already exist in WatchListDirectory. The result is kept in the panel's
 * valid flag, which NewWatchListPanel.isAvailable returns.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.WatchListDirectory;

import com.melsanex.common.CommonUtils;
import ui2.FileNameValidator;
import ui2.ValidatorPane;

import javax.swing.JComponent;

final class NewWatchListNameVerifier extends FileNameValidator {

	private NewWatchListPanel panel;
	
	NewWatchListNameVerifier(NewWatchListPanel panel, ValidatorPane vp, JComponent component, boolean mandatory) {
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
				setErrorMessage(Messages.getString("E_WATCHLIST_EXISTS", name));
				panel.valid = false;
				return false;
			}
			panel.valid = true;
		}
		finally {
			// Sits in a finally block so the Next button is refreshed on the failure returns as
			// well as on success.
			panel.owner.setNextEnabled(panel.isAvailable());
		}
		return true;
	}	
}
