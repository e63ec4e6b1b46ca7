/*
 * Makes Enter act as the owning dialog's OK key: releasing Enter clicks okButton, but only while
 * that button is enabled.
 */
package com.melsanex.platform.ui.scanner;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ButtonEnterKeyAdapter extends KeyAdapter {
	private StudyConditionDialog owner;

	ButtonEnterKeyAdapter(StudyConditionDialog studyConditionDialog) {
		owner = studyConditionDialog;
	}

	@Override
	public final void keyReleased(KeyEvent event) {
      if (owner.okButton.isEnabled() && event.getKeyCode() == KeyEvent.VK_ENTER)
         owner.okButton.doClick();
	}
}
