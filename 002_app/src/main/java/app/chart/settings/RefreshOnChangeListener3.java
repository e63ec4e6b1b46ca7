/*
 * On any state change from its source, re-runs the panel's button-state update without inspecting
 * the event.
 */
package app.chart.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class RefreshOnChangeListener3 implements ChangeListener {
   private ToolbarSettingsPanel panel;
   
   RefreshOnChangeListener3(ToolbarSettingsPanel p) { panel=p; }
   
   public final void stateChanged(ChangeEvent e) {
      panel.updateButtonStates();
   }
}
