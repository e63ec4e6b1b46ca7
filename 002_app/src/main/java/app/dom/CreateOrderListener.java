/*
 * Acts only with the AUTO_TRAIL entitlement: takes the dialog's existing stop order, or builds a
 * non-entry one, opens IxlaNorDialog on it and then refreshes the dialog's enabled controls. Any
 * exception is printed and dropped.
 */
package app.dom;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the auto-trail settings for the position's stop order; without one, a GTC stop at the
 * dialog's stop price is built for it first.
 */
final class CreateOrderListener implements ActionListener {
  private final ClosePositionDialog3 dialog;

  CreateOrderListener(ClosePositionDialog3 dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    if (!Entitlements.hasFeature(Feature.AUTO_TRAIL)) return;
    try {
      MWOrder o = dialog.findStopOrder();
      if (o == null) {
        float stopPrice = CommonUtils.toFloat(dialog.stopSpinner.getValue());
        // The exit side opposes the position: quantity 3 gives SELL 3 and quantity -3 gives BUY 3,
        // while quantity 0 falls to BUY with size 0.
        OrderAction action = dialog.getQuantity() > 0 ? OrderAction.SELL : OrderAction.BUY;
        // Without a position, the ticket and the replay instrument are passed as null.
        o = OrderDirectory.createOrder(dialog.getAccountId(), dialog.getInstrument(), dialog.position == null ? null : dialog.position.getTicket(), action,
            Math.abs(dialog.getQuantity()), 0, stopPrice, OrderType.STP, TIF.GTC, null, false, dialog.position == null ? null : dialog.position.getReplayInstrument());
        o.setEntryOrder(false);
      }
      new IxlaNorDialog(dialog.getOwner(), o).setVisible(true);
      dialog.updateEnabledState();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
