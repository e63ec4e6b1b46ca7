/*
 * Repeatedly asks the service to poll orders for an order whose trigger level was reached. It
 * reschedules itself through Context until the order is filled, cancelled or rejected. On its
 * fourth run, if the order is still open, it attaches the service's order handler to the order's
 * ticker instead of rescheduling.
 */
package com.melsanex.platform.service;

import com.melsanex.common.Context;
import com.melsanex.platform.databean.MWOrder;

import task.AbstractTask;

final class OrderRetryTask extends AbstractTask {
   /**
    * Incremented before the check, so runs 1 to 3 reschedule and run 4 attaches the handler.
    */
   private int attempts = 0;
   private MWOrder order;
   private AbstractService manager;
   private PendingOrderWatcher watcher;

   OrderRetryTask(PendingOrderWatcher watcher, MWOrder order, AbstractService manager) {
      this.watcher = watcher;
      this.order = order;
      this.manager = manager;
   }

   // Polls until the order is done; after three attempts hands it to the broker's order handler
   @Override
   public final void execute() {
      ++this.attempts;
      long delay = PendingOrderWatcher.getRetryDelay();

      try {
         if (!this.watcher.requestPoll()) {
            // After a failed poll the wait becomes 2000 instead of the default 1000; if
            // requestPoll throws, the default delay is kept.
            delay = 2000L;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      if (!this.order.isFilled() && !this.order.isCancelled() && !this.order.isRejected()) {
         if (this.attempts > 3) {
            this.order.getTicker().addPropertyChangeListener(this.manager.createOrderHandler(this.order));
         } else {
            Context.scheduleTask(this, delay);
         }

      }
   }
}
