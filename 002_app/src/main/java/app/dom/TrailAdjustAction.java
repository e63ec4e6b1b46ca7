/*
 * Handles the trail pips checkbox on the order ticket panel. It converts the trail spinner's
 * number between a pip distance and an absolute price around the order price, and copies it onto
 * the order's trail order as its adjusted aux price. It then refreshes enablement and layout and
 * calls the listener's onCancel. The panel's updating flag is set for the whole step and cleared
 * in finally.
 */
package app.dom;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Re-expresses the trail value as pips or as a price, following the pips checkbox.
final class TrailAdjustAction implements ActionListener {
   private OrderTicketPanel panel;

   TrailAdjustAction(OrderTicketPanel panel) {
      this.panel = panel;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      MWOrder order;
      if ((order = this.panel.order) != null && !this.panel.updating) {
         this.panel.updating = true;

         try {
            MWInstrument instrument = order.getInstrument();
            float pointSize = (float)instrument.getPointSize();
            // The preset trail offset enters unscaled. When the spinner reads zero, it gives
            // trailOffset divided by pointSize pips in pips mode, and counts as trailOffset pips
            // in price mode.
            int trailOffset = instrument.getOrderPreset().getTrailOffset();
            // The spinner value is read before updateStopSpinner runs.
            float current = CommonUtils.toFloat(this.panel.trailSpinner.getValue());
            this.panel.updateStopSpinner();
            if (this.panel.trailPipsCheck.isSelected()) {
               float pips = (float)trailOffset / pointSize;
               if (current != 0.0F) {
                  // With pointSize 0.0001, order price 1.1000 and a trail price of 1.0980, pips is
                  // 20 and the spinner shows -20.0, negative like the stop.
                  pips = (order.getOrderPrice() - current) / pointSize;
               }

               this.panel.trailSpinner.setValue(CommonUtils.round((double)(-1.0F * Math.abs(pips)), 1));
            } else {
               if (current == 0.0F) {
                  current = (float)trailOffset;
               }

               // Converting -20 pips back gives a 0.002 distance. It is set below the order price
               // for a buy, at 1.0980, and above it for a sell.
               current = Math.abs(current * pointSize);
               if (order.isBuy()) {
                  this.panel.trailSpinner.setValue(order.getOrderPrice() - current);
               } else {
                  this.panel.trailSpinner.setValue(order.getOrderPrice() + current);
               }
            }

            if (order.getTrailOrder() != null) {
               order.getTrailOrder().setAdjustedUsePips(this.panel.trailPipsCheck.isSelected());
               order.getTrailOrder().setAdjustedAuxPrice(CommonUtils.toFloat(this.panel.trailSpinner.getValue()));
            }

            this.panel.updateEnablement();
            this.panel.rebuildLayout();
            if (this.panel.listener != null) {
               this.panel.listener.onCancel();
            }
         } finally {
            this.panel.updating = false;
         }
      }
   }
}
