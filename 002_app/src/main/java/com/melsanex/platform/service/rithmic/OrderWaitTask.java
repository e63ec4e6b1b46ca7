/*
 * Releases threads blocked on an order: when executed, it clears the order's waiting flag and
 * calls notifyAll while holding the order's own monitor.
 */
package com.melsanex.platform.service.rithmic;

import com.melsanex.platform.databean.MWOrder;

import task.AbstractTask;

final class OrderWaitTask extends AbstractTask {
  private MWOrder order;

  OrderWaitTask(RithmicService2 service, MWOrder order) {
    this.order = order;
  }

  @Override
  public final void execute() {
    // Wake up any threads waiting on this order
    synchronized (order) {
      order.setWaiting(false);
      order.notifyAll();
    }
  }
}
