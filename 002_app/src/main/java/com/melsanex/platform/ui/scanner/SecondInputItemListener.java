/*
 * Reacts to a newly selected item by calling the owner's updateVariables2; deselection events
 * return at once without doing anything.
 */
package com.melsanex.platform.ui.scanner;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SecondInputItemListener implements ItemListener {
   private StudyConditionDialog owner;

   SecondInputItemListener(StudyConditionDialog owner) {
		this.owner = owner;
	}

   @Override
   public final void itemStateChanged(ItemEvent event) {
      if (event.getStateChange() != ItemEvent.SELECTED) return;

      owner.updateVariables2();
   }
}
