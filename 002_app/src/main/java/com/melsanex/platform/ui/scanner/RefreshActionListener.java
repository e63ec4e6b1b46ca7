/*
 * Action listener that asks the owning StudyConditionDialog to run updateControls on every action
 * event, ignoring the event's contents.
 */
package com.melsanex.platform.ui.scanner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener implements ActionListener {
	private StudyConditionDialog owner;

	RefreshActionListener(StudyConditionDialog studyConditionDialog) {
		owner = studyConditionDialog;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
      owner.updateControls();
   }
}
