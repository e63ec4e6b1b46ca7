/*
 * When an item becomes selected, the owner reloads its variables with updateVariables and then
 * rebuilds the condition panel; deselection events are ignored.
 */
package com.melsanex.platform.ui.scanner;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ValueRefreshItemListener implements ItemListener {
   private StudyConditionDialog owner;

   ValueRefreshItemListener(StudyConditionDialog owner) {
		this.owner = owner;
	}

   @Override
   public final void itemStateChanged(ItemEvent event) {
      if (event.getStateChange() != ItemEvent.SELECTED) return;

      owner.updateVariables();
      owner.updateConditionPanel();
   }
}
