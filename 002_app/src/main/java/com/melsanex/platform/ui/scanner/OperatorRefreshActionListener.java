/*
 * On every action event, rebuilds the owner's condition panel with updateConditionPanel and then
 * runs updateControls, in that order.
 */
package com.melsanex.platform.ui.scanner;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OperatorRefreshActionListener implements ActionListener {
   private StudyConditionDialog owner;

   OperatorRefreshActionListener(StudyConditionDialog owner) {
		this.owner = owner;
	}

   @Override
   public final void actionPerformed(ActionEvent event) {
      owner.updateConditionPanel();
      owner.updateControls();
   }
}
