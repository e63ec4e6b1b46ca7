/*
 * Each typed key makes the owning StudyConditionDialog run updateControls, so control state is
 * refreshed while text is entered.
 */
package com.melsanex.platform.ui.scanner;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class KeyTypedRefreshAdapter extends KeyAdapter {
	private StudyConditionDialog owner;

	KeyTypedRefreshAdapter(StudyConditionDialog studyConditionDialog) {
		owner = studyConditionDialog;
	}

	@Override
	public final void keyTyped(KeyEvent event) {
      owner.updateControls();
	}
}
