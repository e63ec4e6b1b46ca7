/*
 * Cancels the order that the action currently points to and reports the result. The order is
 * looked up through getOrder(), which depends on the order id set by the caller or by a proxy such
 * as CancelOrderStateHandler. refresh() enables the action only for orders that can still be
 * cancelled.
 */
package app.order.actions;

import app.action.ChartActions;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.service.ServiceHome;

import java.awt.Component;

public final class CancelOrderAction extends OrderPositionAction {

  public CancelOrderAction(Component owner) {
    super(owner, ChartActions.CANCEL_ORDER);
    // The title is stored so that getDialogTitle() can use it for the error box in doAction.
    putValue("MSG_TITLE", Messages.getString("TITLE_E_CANCEL_ORDER"));
  }

  public CancelOrderAction(Object owner, MWOrder order) {
    super(owner, ChartActions.CANCEL_ORDER);
    putValue("MSG_TITLE", Messages.getString("TITLE_E_CANCEL_ORDER"));
    setOrderId(order.getOrderId());
  }

  @Override
  protected void doAction() {
    MWOrder order = getOrder();
    // With no order the method returns before the finally block, so the callback is not told
    // anything.
    if (order == null) return;
    boolean success = false;
    try {
      ServiceHome.cancelOrder2(order);
      success = true;
    } catch (MWException e) {
      ComponentFactory.showError(getOwner(), e.getMessage(), getDialogTitle());
    } finally {
      // The callback always runs once a cancel was attempted: true if cancelOrder2 returned, false
      // if it threw MWException.
      if (callback != null) callback.onComplete(success);
    }
  }
  
  @Override
  public void refresh() {
    MWOrder order = getOrder();
    // For example, a new order or a filled order leaves the action disabled, and so does a missing
    // order.
    setEnabled(order != null && !(order.isNew() || order.isFilled()));
  }
}
