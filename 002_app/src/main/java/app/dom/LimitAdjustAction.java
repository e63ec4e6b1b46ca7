/*
 * Handles the limit pips checkbox on the order ticket panel. It converts the number in the limit
 * spinner between a pip distance and an absolute price around the order price, and copies the
 * result onto the order's limit order when one exists. It then refreshes enablement and layout and
 * calls the panel listener's onCancel. The panel's updating flag is held for the whole step so
 * that listeners checking it ignore the spinner changes made here, and the finally block clears it
 * even on failure.
 */
package app.dom;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Re-expresses the limit value as pips or as a price, following the pips checkbox.
final class LimitAdjustAction implements ActionListener {
   private OrderTicketPanel panel;

   LimitAdjustAction(OrderTicketPanel panel) {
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
            // The empty-spinner default for the limit is the preset limit offset in ticks.
            float distance = (float) instrument.getOrderPreset().getLimitOffset() * (float)instrument.getMinTick();
            // The value is read before updateLimitSpinner runs. In either branch it is taken to be
            // in the unit of the mode being left: a price when switching to pips, and pips when
            // switching to a price.
            float current = CommonUtils.toFloat(this.panel.limitSpinner.getValue());
            this.panel.updateLimitSpinner();
            if (this.panel.limitPipsCheck.isSelected()) {
               float pips = distance / pointSize;
               if (current != 0.0F) {
                  // With pointSize 0.0001, order price 1.1000 and a spinner price of 1.1050, pips
                  // is -50 and the spinner shows 50.0. A zero spinner falls back to the preset
                  // distance.
                  pips = (order.getOrderPrice() - current) / pointSize;
               }

               this.panel.limitSpinner.setValue(CommonUtils.round((double)Math.abs(pips), 1));
            } else {
               if (current == 0.0F) {
                  current = distance / pointSize;
               }

               // Turning 50 pips back into a price gives a 0.005 distance. A buy places it above
               // the order price, at 1.1050, and a sell places it below.
               current = Math.abs(current * pointSize);
               if (order.isBuy()) {
                  this.panel.limitSpinner.setValue(order.getOrderPrice() + current);
               } else {
                  this.panel.limitSpinner.setValue(order.getOrderPrice() - current);
               }
            }

            if (order.getLimitOrder() != null) {
               order.getLimitOrder().setAdjustedUsePips(this.panel.limitPipsCheck.isSelected());
               order.getLimitOrder().setAdjustedLimitPrice(CommonUtils.toFloat(this.panel.limitSpinner.getValue()));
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
