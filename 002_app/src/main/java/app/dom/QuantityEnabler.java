/*
 * Ties the trail amount spinner to the trail and fixed-trail checkboxes. The spinner is enabled
 * only while both are selected, and when the fixed checkbox is selected and enabled the amount is
 * reset to 10. Nothing happens during a panel update.
 */
package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class QuantityEnabler implements ActionListener {
   private OrderTicketPanel panel;

   QuantityEnabler(OrderTicketPanel panel) {
      this.panel = panel;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      if (!this.panel.updating) {
         this.panel.trailAmountSpinner.setEnabled(this.panel.trailFixedCheck.isSelected() && this.panel.trailCheck.isSelected());
         if (this.panel.trailFixedCheck.isSelected() && this.panel.trailFixedCheck.isEnabled()) {
            this.panel.trailAmountSpinner.setValue(10);
         }
      }
   }
}
