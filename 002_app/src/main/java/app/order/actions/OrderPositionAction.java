package app.order.actions;

import actions.ActionDescriptor;
import actions.BaseAction;
import app.action.CompletionCallback;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.service.ServiceHome;

/**
 * An Action base class that uses an Order ID or a Position. This provides a consistent way for clones of this
 * same action to reference a Order or Position without having to track those references.
 */
public abstract class OrderPositionAction extends BaseAction {
  /**
   * Only the id is kept, so getOrder looks the order up again on every call.
   */
  private String orderId;
  private Position position;
  protected CompletionCallback callback;

  public OrderPositionAction(Object owner, ActionDescriptor descriptor) {
    super(owner, descriptor);
  }

  public final void setOrderId(String orderId) {
    this.orderId = orderId;
  }

  /**
   * Setting a position drops any order id; an id set afterwards keeps the position, and subclasses
   * check the order first.
   */
  public final void setPosition(Position pos) {
    position = pos;
    orderId = null;
  }

  public final void setCallback(CompletionCallback callback) {
    this.callback = callback;
  }

  protected final MWOrder getOrder() {
    // A null or empty id means no order, without a directory lookup.
    if (CommonUtils.isEmpty(orderId)) return null;
    return OrderDirectory.findOrder(orderId);
  }

  protected final Position getPosition() {
    return position;
  }

  /** Returns true if this references a Position or Order in a account using Net Orders. */
  protected final boolean usesNetOrders() {
    // The order's account wins; the position's account is used only when there is no order or it
    // has none, otherwise null is passed on.
    Account acct = null;
    if (getOrder() != null)
      acct = getOrder().getAccount();
    if (acct == null && position != null)
      acct = position.getAccount();
    return ServiceHome.isNetOrdersAccount(acct);
  }
}
