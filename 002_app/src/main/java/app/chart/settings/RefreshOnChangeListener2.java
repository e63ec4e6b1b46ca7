/*
 * Recomputes the panel's button states on each change event from its source, without reading the
 * event's details.
 */
package app.chart.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class RefreshOnChangeListener2 implements ChangeListener {
   private ToolbarSettingsPanel panel;
   
   RefreshOnChangeListener2(ToolbarSettingsPanel p) { panel=p; }
   
   public final void stateChanged(ChangeEvent e) {
      panel.updateButtonStates();
   }
}
