/*
 * Handles each order event it overrides (creation, modification, fill, cancel, reject, removal and
 * bulk removal) the same way: it queues an OrderEventTask on the Swing event thread, which updates
 * the panel's cancel-all button. The button is therefore changed only on the event thread,
 * whichever thread reports the event.
 */
package app.optionchain;

import app.orders.OrderListenerAdapter;

import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.service.AbstractService;

import javax.swing.SwingUtilities;

final class OrderEventListener2 extends OrderListenerAdapter
{
  /**
   * Package-visible so OrderEventTask can reach the panel.
   */
  final OptionChainPanel2 form;
  
  OrderEventListener2(OptionChainPanel2 form)
  {
    this.form = form;
  }
  
  @Override
  public final void removeAllOrders()
  {
    refresh();
  }
  
  @Override
  public final void removeAllOrders(AbstractService service)
  {
    refresh();
  }
  
  @Override
  public final void orderRemoved(MWOrder order)
  {
    refresh();
  }
  
  @Override
  public final void orderRejected(MWOrder order)
  {
    refresh();
  }
  
  @Override
  public final void orderModified(MWOrder order)
  {
    refresh();
  }
  
  @Override
  public final void orderFilled(MWOrder order)
  {
    refresh();
  }
  
  @Override
  public final void orderCreated(MWOrder order)
  {
    refresh();
  }
  
  @Override
  public final void orderCancelled(MWOrder order)
  {
    refresh();
  }
  
  private void refresh()
  {
    SwingUtilities.invokeLater(new OrderEventTask(this));
  }
}
