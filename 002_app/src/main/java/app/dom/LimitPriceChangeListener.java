/*
 * Copies a change in the limit price spinner onto the order's adjusted limit price, then adjusts
 * the bracket prices, updates the icons and calls updatePnl on the panel.
 */
package app.dom;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.MWOrder;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class LimitPriceChangeListener implements ChangeListener {
   private OrderTicketPanel panel;

   LimitPriceChangeListener(OrderTicketPanel panel) {
      this.panel = panel;
   }

   @Override
   public final void stateChanged(ChangeEvent event) {
      MWOrder order = this.panel.order;
      // Runs only outside a panel update, and only when there is no order or the spinner's float
      // value differs from the stored adjusted price. Re-setting the same value therefore does
      // nothing, while with no order the panel refresh still runs.
      if (!this.panel.updating && (order == null || order.getAdjustedLimitPrice() != CommonUtils.toFloat(this.panel.limitPriceSpinner.getValue()))) {
         this.panel.updating = true;

         try {
            if (order != null) {
               order.setAdjustedLimitPrice(CommonUtils.toFloat(this.panel.limitPriceSpinner.getValue()));
            }

            this.panel.adjustBracketPrices();
            this.panel.updateIcons();
            this.panel.updatePnl();
         } finally {
            this.panel.updating = false;
         }
      }
   }
}
