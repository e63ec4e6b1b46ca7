package com.melsanex.platform.ui.scanner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel action for StudyConditionDialog: marks it cancelled, then hides and disposes the window.
 */
final class DialogCloseListener implements ActionListener {
   private StudyConditionDialog owner;

   DialogCloseListener(StudyConditionDialog owner) {
		this.owner = owner;
	}

   @Override
   public final void actionPerformed(ActionEvent event) {
      // Marked cancelled before the window is hidden and disposed.
      owner.cancelled = true;
      owner.setVisible(false);
      owner.dispose();
   }
}
