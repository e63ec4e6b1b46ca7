/*
 * Keeps MarkerSettingsPanel's orientation combo in step with its type combo.
 */
package app.chart.settings2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class MarkerTypeListener implements ItemListener {
   private MarkerSettingsPanel owner;

   MarkerTypeListener(MarkerSettingsPanel owner) {
      this.owner = owner;
   }

   @Override
   public final void itemStateChanged(ItemEvent event) {
      // ignore deselection events
      if (event.getStateChange() == 2) {
         return;
      }
      // A combo change fires a deselect for the old item and a select for the new one, so this
      // runs once per change.
      this.owner.updateOrientationEnabled();
   }
}
