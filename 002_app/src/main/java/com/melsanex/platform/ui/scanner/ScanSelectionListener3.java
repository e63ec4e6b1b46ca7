/*
 * Item listener that reacts only to selections, ignoring deselection events, and then refreshes
 * the owner in a fixed order: operators, values, condition panel, then controls.
 */
package com.melsanex.platform.ui.scanner;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ScanSelectionListener3 implements ItemListener {
	private StudyConditionDialog owner;

	ScanSelectionListener3(StudyConditionDialog studyConditionDialog) {
		owner = studyConditionDialog;
	}

	@Override
	public final void itemStateChanged(ItemEvent event) {
      if (event.getStateChange() != ItemEvent.SELECTED) return;

      owner.updateOperators();
      owner.updateValues();
      owner.updateConditionPanel();
      owner.updateControls();
   }
}
