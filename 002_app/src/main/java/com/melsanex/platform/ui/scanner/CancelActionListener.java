package com.melsanex.platform.ui.scanner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelActionListener implements ActionListener {
   private StudyConditionDialog owner;

   CancelActionListener(StudyConditionDialog owner) {
		this.owner = owner;
	}

   @Override
   public final void actionPerformed(ActionEvent event) {
      // The inputs are copied into the condition before the window is hidden and disposed.
      owner.updateCondition();
      owner.setVisible(false);
      owner.dispose();
   }
}
