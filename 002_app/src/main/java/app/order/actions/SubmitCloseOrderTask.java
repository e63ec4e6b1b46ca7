/*
 * Sends a close order built by CloseTradeHistoryPositionAction once the task queue runs it.
 */
package app.order.actions;

import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.service.ServiceHome;
import task.AbstractTask;

final class SubmitCloseOrderTask extends AbstractTask {
  private MWOrder order;
  private CloseTradeHistoryPositionAction owner;

  SubmitCloseOrderTask(CloseTradeHistoryPositionAction owner, MWOrder order) {
    this.owner = owner;
    this.order = order;
  }
  
  @Override
  public void execute() {
    // The owner's container is passed with the order to submitOrder.
    ServiceHome.submitOrder(order, owner.getContainer());
  }
}
