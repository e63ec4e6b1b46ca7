/*
 * Re-evaluates the toolbar settings panel's button states on each list selection event, including
 * those raised while a selection is still being adjusted.
 */
package app.chart.settings;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class InstrumentSelectionListener implements ListSelectionListener {
   private ToolbarSettingsPanel owner;

   InstrumentSelectionListener(ToolbarSettingsPanel settingsPanel) {
      this.owner = settingsPanel;
   }

   @Override
   public final void valueChanged(ListSelectionEvent listSelectionEvent) {
      this.owner.updateButtonStates();
   }
}
