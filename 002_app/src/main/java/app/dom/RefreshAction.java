/*
 * Re-runs the order ticket panel's enablement update on any action event, with no other change.
 */
package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshAction implements ActionListener {
   private OrderTicketPanel panel;

   RefreshAction(OrderTicketPanel panel) {
      this.panel = panel;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      this.panel.updateEnablement();
   }
}
