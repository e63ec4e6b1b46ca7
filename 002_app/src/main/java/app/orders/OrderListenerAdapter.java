/*
 * Gives every order callback of TradingListener an empty body, so a subclass overrides only the
 * events it cares about.
 */
package app.orders;

import app.io.TradingListener;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.service.AbstractService;

/**
 * Default implementation that empty stubs for TradingListener
 */
public class OrderListenerAdapter implements TradingListener {

  @Override
  public void orderCreated(MWOrder order) {}
  @Override
  public void orderModified(MWOrder order) {}
  @Override
  public void orderCancelled(MWOrder order) {}
  @Override
  public void orderRejected(MWOrder order) {}
  @Override
  public void orderFilled(MWOrder order) {}
  @Override
  public void orderRemoved(MWOrder order) {}
  /**
   * Final, so subclasses cannot react to order updates through this method; it always does
   * nothing.
   */
  @Override
  public final void orderUpdated(MWOrder order) {}
  @Override
  public void orderStatusChanged(String status, String url) {}
  /**
   * Both removeAllOrders variants do nothing by default, and each must be overridden on its own.
   */
  @Override
  public void removeAllOrders() {}
  @Override
  public void removeAllOrders(AbstractService service) {}

}
