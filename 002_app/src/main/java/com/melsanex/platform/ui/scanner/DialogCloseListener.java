package com.melsanex.platform.ui.scanner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Close action for StudyConditionDialog: records the result, then hides and disposes the window.
 */
final class DialogCloseListener implements ActionListener {
   private StudyConditionDialog owner;

   DialogCloseListener(StudyConditionDialog owner) {
		this.owner = owner;
	}

   @Override
   public final void actionPerformed(ActionEvent event) {
      // The result is saved before the window is hidden and disposed.
      StudyConditionDialog.saveResult(owner, true);
      owner.setVisible(false);
      owner.dispose();
   }
}
