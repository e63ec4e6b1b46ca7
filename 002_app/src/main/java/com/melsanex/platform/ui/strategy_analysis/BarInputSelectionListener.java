/*
 * Forwards each selection change in a BarInputListPanel's list to that panel's saveSelection, so
 * the settings follow the user's picks.
 */
package com.melsanex.platform.ui.strategy_analysis;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class BarInputSelectionListener implements ListSelectionListener {
   private BarInputListPanel panel;

   BarInputSelectionListener(BarInputListPanel panel) {
      this.panel = panel;
   }

   @Override
   public final void valueChanged(ListSelectionEvent e) {
      this.panel.saveSelection();
   }
}
