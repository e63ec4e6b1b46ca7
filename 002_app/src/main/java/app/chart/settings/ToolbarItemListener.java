/*
 * On each item event, refreshes the panel's location controls, lists and button states, then
 * revalidates so the layout is computed again.
 */
package app.chart.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ToolbarItemListener implements ItemListener {
   private ToolbarSettingsPanel panel;
   
   ToolbarItemListener(ToolbarSettingsPanel p) { panel=p; }
   
   public final void itemStateChanged(ItemEvent e) {
      panel.updateLocationControls();
      panel.updateLists();
      panel.updateButtonStates();
      panel.revalidate();
   }
}
