/*
 * Releasing Enter clicks the owning StudyConditionDialog's cancelButton, but only while that
 * button is enabled, so a disabled button is never fired from the keyboard.
 */
package com.melsanex.platform.ui.scanner;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class CheckEnterKeyAdapter extends KeyAdapter {
	private StudyConditionDialog owner;

	CheckEnterKeyAdapter(StudyConditionDialog studyConditionDialog) {
		owner = studyConditionDialog;
	}

	@Override
	public final void keyReleased(KeyEvent event) {
      if (owner.cancelButton.isEnabled() && event.getKeyCode() == KeyEvent.VK_ENTER)
         owner.cancelButton.doClick();
	}
}
