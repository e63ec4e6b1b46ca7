/*
 * Refreshes the toolbar settings panel's button states on every change event, whatever its source,
 * without reading the event.
 */
package app.chart.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TickerTapeChangeListener implements ChangeListener {
   private ToolbarSettingsPanel owner;

   TickerTapeChangeListener(ToolbarSettingsPanel settingsPanel) {
      this.owner = settingsPanel;
   }

   @Override
   public final void stateChanged(ChangeEvent changeEvent) {
      this.owner.updateButtonStates();
   }
}
