/*
 * Handles the stop pips checkbox on the order ticket panel. It converts the stop spinner's number
 * between a pip distance and an absolute price around the order price, and stores the result on
 * the order's stop order when one is present. It then refreshes enablement and layout and calls
 * the panel listener's onCancel. The whole step runs under the panel's updating flag, cleared in
 * finally, so listeners that check it ignore the spinner changes made here.
 */
package app.dom;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderPreset;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Re-expresses the stop value as pips or as a price, following the pips checkbox.
final class StopAdjustAction implements ActionListener {
   private OrderTicketPanel panel;

   StopAdjustAction(OrderTicketPanel panel) {
      this.panel = panel;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      MWOrder order;
      if ((order = this.panel.order) != null && !this.panel.updating) {
         this.panel.updating = true;

         try {
            MWInstrument instrument = order.getInstrument();
            OrderPreset preset = instrument.getOrderPreset();
            // Converts the preset stop offset from ticks into a price distance, which is used when
            // the spinner reads zero. For example, 20 ticks at a min tick of 0.00001 gives 0.0002.
            float distance = (float) preset.getStopOffset() * (float)instrument.getMinTick();
            // Read before updateTrailSpinner replaces the stop spinner.
            float current = CommonUtils.toFloat(this.panel.stopSpinner.getValue());
            float pointSize = (float)instrument.getPointSize();
            this.panel.updateTrailSpinner();
            if (this.panel.stopPipsCheck.isSelected()) {
               float pips = distance / pointSize;
               if (current != 0.0F) {
                  // Pip distances are shown as negative numbers. With pointSize 0.0001, order
                  // price 1.1000 and a stop at 1.0970, pips is 30 and the spinner shows -30.0.
                  pips = (order.getOrderPrice() - current) / pointSize;
               }

               this.panel.stopSpinner.setValue(CommonUtils.round((double)(-1.0F * Math.abs(pips)), 1));
            } else {
               if (current == 0.0F) {
                  current = distance / pointSize;
               }

               // The spinner held pips before this branch, so -30 becomes a 0.003 distance. A buy
               // stop goes below the order price, to 1.0970, and a sell stop goes above it.
               distance = Math.abs(current * pointSize);
               if (order.isBuy()) {
                  this.panel.stopSpinner.setValue(order.getOrderPrice() - distance);
               } else {
                  this.panel.stopSpinner.setValue(order.getOrderPrice() + distance);
               }
            }

            if (order.getStopOrder() != null) {
               order.getStopOrder().setAdjustedUsePips(this.panel.stopPipsCheck.isSelected());
               // The stop order's adjusted limit price receives whatever the spinner now holds: a
               // pip count or a price, depending on the checkbox.
               order.getStopOrder().setAdjustedLimitPrice(CommonUtils.toFloat(this.panel.stopSpinner.getValue()));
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
