/*
 * Opens the IxlaNorDialog for the ticket panel's current order, parented to the panel's top-level
 * window, and afterwards refreshes which panel controls are enabled. Nothing happens when there is
 * no order, while the panel is updating, or when the AUTO_TRAIL feature is not entitled.
 * Exceptions are printed and swallowed.
 */
package app.dom;

import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.databean.MWOrder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class IxlaNorAction implements ActionListener {
   private OrderTicketPanel panel;

   IxlaNorAction(OrderTicketPanel panel) {
      this.panel = panel;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      try {
         MWOrder order;
         if ((order = this.panel.order) == null || this.panel.updating) {
            return;
         }

         if (!Entitlements.hasFeature(Feature.AUTO_TRAIL)) {
            return;
         }

         IxlaNorDialog dialog;
         (dialog = new IxlaNorDialog(this.panel.getTopLevelAncestor(), order)).setVisible(true);
         this.panel.updateEnablement();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
