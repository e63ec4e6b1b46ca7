/*
 * Runs the owner's updateControls whenever an action event arrives; the event itself is not
 * inspected.
 */
package com.melsanex.platform.ui.scanner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshOnClickListener implements ActionListener {
	private StudyConditionDialog owner;

	RefreshOnClickListener(StudyConditionDialog studyConditionDialog) {
		owner = studyConditionDialog;
	}

	@Override
	public final void actionPerformed(ActionEvent event) {
      owner.updateControls();
   }
}
