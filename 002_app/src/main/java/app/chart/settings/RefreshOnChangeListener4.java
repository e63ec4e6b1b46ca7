/*
 * Each change event triggers the panel's button-state refresh; nothing from the event itself is
 * used.
 */
package app.chart.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class RefreshOnChangeListener4 implements ChangeListener {
   private ToolbarSettingsPanel panel;
   
   RefreshOnChangeListener4(ToolbarSettingsPanel p) { panel=p; }
   
   public final void stateChanged(ChangeEvent e) {
      panel.updateButtonStates();
   }
}
