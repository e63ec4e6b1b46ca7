/*
 * A queued task that places a prepared list of orders as one OCO group on behalf of a
 * ReverseLimitOrderAction. It uses that action's container both for the request and for any error
 * dialog.
 */
package app.order.actions;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.ServiceHome;
import task.AbstractTask;

import java.util.List;

final class SubmitOrdersTask extends AbstractTask
{
  private ReverseLimitOrderAction owner;
  private List orders;

  SubmitOrdersTask(final ReverseLimitOrderAction owner, final List orders)
  {
    this.owner = owner;
    this.orders = orders;
  }

  @Override
  public final void execute()
  {
    try
    {
      // A failure is shown to the user and not rethrown, so execute returns normally either way.
      ServiceHome.placeOCOOrders2(orders, owner.getContainer());
    }
    catch (final Exception e)
    {
      ComponentFactory.showError(owner.getContainer(), e.getMessage(), Messages.getString("TITLE_E_SUBMIT_ORDER"));
    }
  }
}
