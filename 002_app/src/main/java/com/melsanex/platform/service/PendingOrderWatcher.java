/*
 * Watches an open order and, when prices on its ticker reach the order's execution or trigger
 * level, hands it to an OrderRetryTask that polls the service. Each watcher adds itself to a
 * static list and to the OrderDirectory listeners when built. dispose undoes both and detaches
 * from the ticker, and runs on a trigger, on a terminal order event or on a bulk removal.
 * isOrderWatched searches the shared list by identity or order id.
 */
package com.melsanex.platform.service;

import com.melsanex.common.Context;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Ticker;

import app.orders.OrderListenerAdapter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PendingOrderWatcher extends OrderListenerAdapter implements PropertyChangeListener {
   protected MWOrder order;
   private AbstractService manager;
   private boolean disposed = false;
   /**
    * Shared by all watchers; isOrderWatched iterates over a copy rather than the list itself.
    */
   private static List watchers = Collections.synchronizedList(new ArrayList());

   public PendingOrderWatcher(MWOrder order, AbstractService manager) {
      this.order = order;
      this.manager = manager;
      watchers.add(this);
      OrderDirectory.addListener(this);
   }

   /**
    * The disposed flag makes repeated terminal events unregister only once; a watcher whose order
    * is null is never disposed.
    */
   private void dispose() {
      if (this.order != null && !this.disposed) {
         this.disposed = true;
         watchers.remove(this);
         OrderDirectory.removeListener(this);
         Ticker ticker;
         if ((ticker = this.order.getTicker()) != null) {
            ticker.removePropertyChangeListener(this);
         }

      }
   }

   // Once the market price reaches the order's trigger level, stop watching and poll the broker
   @Override
   public void propertyChange(PropertyChangeEvent event) {
      if (this.order != null && !this.disposed) {
         Ticker ticker = this.order.getTicker();
         AbstractService connection = this.manager;
         if (ticker != null && connection != null) {
            // A pre-submitted order is skipped without disposing, so the watch continues on the
            // next price event.
            if (this.order.getStatus() == OrderStatus.PRE_SUBMITTED) {
               return;
            }

            // Cancelled, filled or new orders end the watch without a poll.
            if (this.order.isCancelled() || this.order.isFilled() || this.order.isNew()) {
               this.dispose();
               return;
            }

            MWInstrument instrument = ticker.getInstrument();
            boolean triggered = false;
            if (this.order.isMarket()) {
               triggered = true;
            }

            // For example, a buy limit at 10.00 triggers once the rounded ask is 10.00 or lower,
            // and a sell limit once the rounded bid is at or above the limit.
            if (this.order.isLimit() && (this.order.isBuy() && instrument.round(ticker.getAskPrice()) <= instrument.round(this.order.getLimitPrice()) || this.order.isSell() && instrument.round(ticker.getBidPrice()) >= instrument.round(this.order.getLimitPrice()))) {
               triggered = true;
            }

            // Stops work the other way: a buy stop at 10.00 triggers when the ask reaches 10.00 or
            // more, and a sell stop when the bid falls to it or below.
            if (this.order.isStop() && (this.order.isBuy() && instrument.round(ticker.getAskPrice()) >= instrument.round(this.order.getStopPrice()) || this.order.isSell() && instrument.round(ticker.getBidPrice()) <= instrument.round(this.order.getStopPrice()))) {
               triggered = true;
            }

            if (this.order.isTrail()) {
               // Trailing orders use the order's trigger price, with the same direction rules as
               // stops.
               float triggerPrice = instrument.round(this.order.getTriggerPrice());
               if (this.order.isBuy() && instrument.round(ticker.getAskPrice()) >= triggerPrice || this.order.isSell() && instrument.round(ticker.getBidPrice()) <= triggerPrice) {
                  triggered = true;
               }
            }

            if (triggered) {
               // Disposing before submitting removes this listener, so later price events cannot
               // start a second retry task for the same order.
               this.dispose();
               Context.submitTask(new OrderRetryTask(this, this.order, connection));
            }
         }
      }

   }

   /**
    * Base delay that OrderRetryTask reads for each reschedule.
    */
   protected static long getRetryDelay() {
      return 1000L;
   }

   protected boolean requestPoll() {
      // With no service there is nothing to poll, so this reports a failed poll.
      return this.manager == null ? false : this.manager.pollOrders();
   }

   public static boolean isOrderWatched(MWOrder order) {
      if (order == null) {
         return false;
      } else {
         // Iterates over a snapshot, so other threads may add or remove watchers meanwhile. The
         // loop skips watchers with no order and stops at the first one whose order is the same
         // object or has an order id that CommonUtils.equalsSafe reports equal.
         Iterator it = (new ArrayList(watchers)).iterator();

         PendingOrderWatcher watcher;
         MWOrder watched;
         do {
            if (!it.hasNext()) {
               return false;
            }
         } while((watched = (watcher = (PendingOrderWatcher)it.next()).order) == null || watcher.order != order && !CommonUtils.equalsSafe(order.getOrderId(), watched.getOrderId()));

         return true;
      }
   }

   /**
    * Checks identity first, then order id, so a different MWOrder instance for the same order
    * still matches.
    */
   private boolean matchesOrder(MWOrder other) {
      if (other == null) {
         return false;
      } else if (this.order == other) {
         return true;
      } else {
         return CommonUtils.equalsSafe(this.order.getOrderId(), other.getOrderId());
      }
   }

   @Override
   public void removeAllOrders() {
      this.dispose();
   }

   @Override
   public void removeAllOrders(AbstractService connection) {
      // Only a bulk removal for this watcher's own service disposes it; removals for other
      // services are ignored.
      if (connection != this.manager) {
         return;
      }

      this.dispose();
   }

   @Override
   public void orderCancelled(MWOrder other) {
      // A cancel, reject, remove or fill event for the matching order ends the watch.
      if (this.matchesOrder(other)) {
         this.dispose();
      }

   }

   @Override
   public void orderRejected(MWOrder other) {
      if (this.matchesOrder(other)) {
         this.dispose();
      }

   }

   @Override
   public void orderRemoved(MWOrder other) {
      if (this.matchesOrder(other)) {
         this.dispose();
      }

   }

   @Override
   public void orderFilled(MWOrder other) {
      if (this.matchesOrder(other)) {
         this.dispose();
      }

   }
}
