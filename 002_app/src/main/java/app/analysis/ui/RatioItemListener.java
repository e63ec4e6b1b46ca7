/*
 * Marks the chart settings dialog as changed on every item event except a deselection (state 2 is
 * ItemEvent.DESELECTED). Switching a choice therefore counts through its selection event.
 */
package app.analysis.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class RatioItemListener implements ItemListener {
   private ChartSettingsDialog2 dialog;

   RatioItemListener(ChartSettingsDialog2 dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void itemStateChanged(ItemEvent event) {
      if(event.getStateChange() != 2) {
         ChartSettingsDialog2.markSettingsChanged(this.dialog, true);
      }
   }
}
