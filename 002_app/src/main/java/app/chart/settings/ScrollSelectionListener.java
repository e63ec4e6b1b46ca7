/*
 * Refreshes the toolbar settings panel's button states on each list selection event it receives,
 * whether or not the selection is still adjusting.
 */
package app.chart.settings;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ScrollSelectionListener implements ListSelectionListener {
   private ToolbarSettingsPanel owner;

   ScrollSelectionListener(ToolbarSettingsPanel settingsPanel) {
      this.owner = settingsPanel;
   }

   @Override
   public final void valueChanged(ListSelectionEvent listSelectionEvent) {
      this.owner.updateButtonStates();
   }
}
