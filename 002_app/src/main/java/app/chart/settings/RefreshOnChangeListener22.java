/*
 * Answers every change event by asking the panel to update its button states; the event object
 * itself is not read.
 */
package app.chart.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class RefreshOnChangeListener22 implements ChangeListener {
   private ToolbarSettingsPanel panel;
   
   RefreshOnChangeListener22(ToolbarSettingsPanel p) { panel=p; }
   
   public final void stateChanged(ChangeEvent e) {
      panel.updateButtonStates();
   }
}
