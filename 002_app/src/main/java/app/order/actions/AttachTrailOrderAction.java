/*
 * Decides whether a trailing stop can be attached to the referenced order or, when no order is
 * set, to the referenced position, and attaches one. refresh enables the action only while no
 * trail order is present. doAction repeats that check before creating the trail stop, then reports
 * the outcome to the optional completion callback.
 */
package app.order.actions;

import app.action.ChartActions;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.OrderHelper;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.service.ServiceHome;

import java.awt.Component;

/**
 * An action to attach a trailing stop order to the existing position or working orders.
 */
public final class AttachTrailOrderAction extends OrderPositionAction {

  public AttachTrailOrderAction(Component parent) {
    super(parent, ChartActions.ATTACH_TRAIL);
  }

  @Override
  public final void refresh() {
    var order = getOrder(); // Check to see if we should attach a stop to the parent order or the position
    if (order == null) {
      var pos = getPosition();
      setEnabled(pos != null && pos.getStopTrailOrder() == null);
    } else {
      boolean enabled = false;
      // Requires an available account and rejects non-entry orders in accounts for which
      // allowsAccountAg is true; entry orders pass in either kind of account.
      if (ServiceHome.isAccountAvailable2(order.getAccount()) && !(ServiceHome.allowsAccountAg(order.getAccount()) && !order.isEntryOrder())) {
        // A filled order is judged by its position, found through the order's trade id, rather
        // than by the order's own trail reference.
        if (order.isFilled()) {
          var pos = PositionDirectory.find(order.getTradeId());
          enabled = pos != null && pos.getStopTrailOrder() == null;
        } else {
          order.resolveClosingOrders();
          enabled = order.getTrailOrder() == null;
        }
      }
      setEnabled(enabled);
    }
  }

  @Override
  public final void doAction() {
    // status turns true once the branches finish, even when the bracket update fails and its error
    // is shown. It stays false when a trail is already attached or an exception escapes, and the
    // finally block reports it to the callback in every case.
    boolean status = false;
    try {
      MWOrder order = getOrder();
      if (order != null) {
        order.resolveClosingOrders();
        if (order.getTrailOrder() != null) {
          CommonUtils.log.warning("AttachTrailOrderAction::executeAsync() trail order already attached!");
          return;
        } else {
          try {
            var trailOrder = OrderHelper.createTrailStopOrder(order);
            ServiceHome.updateOrderBrackets(order, trailOrder, order.getLimitOrder(), getComponent());
          } catch (Exception ex) {
            ex.printStackTrace();
            ComponentFactory.showError(getComponent(), ex.getMessage(), Messages.getString("TITLE_E_SUBMIT_ORDER"));
          }
        }
      } else {
        var pos = getPosition();
        if (pos != null) {
          // With neither an order nor a position referenced, nothing is created but status still
          // becomes true.
          OrderHelper.createTrailOrderFromPosition(pos);
        }
      }
      status = true;
    } finally {
      if (callback != null)
        callback.onComplete(status);
    }
  }
}
