/*
 * Turns fills of simulated or replay orders into position and trade-history updates for the
 * order's account. Each fill's quantity is signed (negative for sells), the open position for the
 * instrument and account is looked up, and one of three paths runs: open a new position, add to or
 * partly reduce the existing one, or close it fully and open a reversed position with any excess.
 * Commission is debited first on every path. Reducing paths compute realized P&L, credit it to the
 * account and link the closing history entry to the position's earlier fills. When a replay
 * bar-data manager exists, new positions, summaries and opening history are also pushed to it.
 */
package com.melsanex.platform.service;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.PositionSummary;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.TradeHistory;
import com.melsanex.platform.databean.TradeHistoryDirectory;

import app.orders.OrderListenerAdapter;
import app.chart.BarDataManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class PositionTracker extends OrderListenerAdapter {

  /**
   * Every tracker built is kept in the shared static list; nothing in this class removes it.
   */
  public PositionTracker() { instances.add(this); }

  @Override
  public final void orderFilled(MWOrder order) {
    if (order == null) return;
    // Fills of orders that are neither simulated nor replay are ignored here.
    if (order.isSimulatedOrder() == false && order.isReplay() == false) return;
    MWOrder orderRef = order;
    Account acct = ServiceHome.findAccount(order.getAccountID());
    // Signed quantity: a sell filling 5 gives -5 and a buy filling 5 gives +5, so adding it to the
    // position's quantity yields the new net size.
    int qty = Math.abs(orderRef.getFilled());
    if (orderRef.isSell()) qty = -qty;
    Position open = PositionDirectory.findByInstrument(
        orderRef.getInstrument(), orderRef.getAccountID());
    int closedQty = 0;
    double pnl = 0f;
    boolean includeComm = acct.isIncludeCommission();
    // When the account excludes commission this is zero, so every later commission sum and split
    // on this fill adds nothing.
    double commission = (includeComm ? orderRef.getCommission() : 0);
    Ticker ticker = orderRef.getTicker();
    BarDataManager bdm = null;
    // Only replay orders with a replay instrument get a bar-data manager; for all other fills
    // every manager call below is skipped.
    if (orderRef.isReplay() && orderRef.getReplayInstrument() != null) {
      bdm = orderRef.getReplayInstrument().getReplayManager();
    }
    // Commission is debited before branching, so it is charged once whichever path follows.
    acct.adjustAccount(-commission);
    // With no open position the whole fill opens one at the average fill price.
    if (open == null) {
      open = new Position(
          (orderRef.isReplay() ? Account.genUniqueReplayID() : Account.genUniqueID()),
          orderRef.getAccountID(), orderRef.getOrderId(), orderRef.getTicker(), true);
      open.setReplay(orderRef.isReplay());
      open.setReplayInstrument(orderRef.getReplayInstrument());
      open.setAvgPrice(orderRef.getAvgFillPrice());
      open.setOpenTime(orderRef.getLastFillTime());
      open.setQuantity(qty);
      open.setTransactionId(open.getId());
      open.setCommission(commission);
      open.updateUnrealizedPnL();
      open.updateMarketValue();
      if (bdm != null) bdm.addPosition(open);
      String posId = open.getId();
      PositionDirectory.created(open);
      PositionSummary ps = PositionDirectory.getSummary(open);
      if (ps != null) {
        if (bdm != null) bdm.addSummary(ps);
      }
      // Opening entries are registered with the flag true and zero P&L.
      TradeHistory th = TradeHistoryDirectory.register(orderRef.getOrderId(), posId, orderRef, true, qty, orderRef.getAvgFillPrice(), 0);
      if (bdm != null) bdm.addHistory(th);
      return;
    }
    // The fill runs against the position, so part or all of it closes. The closed amount takes the
    // position's sign and is capped at the position's size: long 10 and sell 15 give 10; short 10
    // and buy 4 give -4.
    if (open.getQuantity() < 0 && qty > 0 || open.getQuantity() > 0 && qty < 0) {
      closedQty = Math.abs(qty);
      if (open.getQuantity() < 0) closedQty = -closedQty;
      if (Math.abs(closedQty) > Math.abs(open.getQuantity())) closedQty = open.getQuantity();
      // Realized P&L on the closed amount, from the position's average price to the fill price,
      // converted by the ticker into the account's base currency.
      pnl = ticker.calcPnLAndConvert(open.getAvgPrice(), orderRef.getAvgFillPrice(), closedQty, acct.getBaseCurrency());
    }
    // Long 10 and sell 15 give -5 here; long 10 and sell 10 give 0, which goes straight to the
    // full-close path below.
    int newQty = open.getQuantity() + qty;
    String posId = open.getId();
    if (newQty != 0) {
      // Taken when the fill only adds, or reduces without overshooting. A fill larger than the
      // position (a reversal) falls through to the close-and-reopen path.
      if (closedQty == 0 || Math.abs(qty) <= Math.abs(closedQty)) {
        // Signs agree only when adding. Example: long 10 at 100 plus buy 5 at 106 gives (1000 +
        // 530) / 15 = 102 as the new average.
        if (qty < 0 && newQty < 0 || qty > 0 && newQty > 0) {
          double newAvgPrice =
                          (open.getAvgPrice() * open.getQuantity() + orderRef.getAvgFillPrice()
                              * qty) / (open.getQuantity() + qty);
                  // The average is narrowed to float and rounded by the instrument before being
                  // stored.
                  open.setAvgPrice(orderRef.getInstrument().round((float)newAvgPrice));
                  open.setQuantity(open.getQuantity() + qty);
                  open.setCommission(open.getCommission() + commission);
                  open.updateUnrealizedPnL();
                  open.updateMarketValue();
                  PositionDirectory.updated(open);
                  TradeHistory th = TradeHistoryDirectory.register(orderRef.getOrderId(), posId, orderRef, true, qty, orderRef.getAvgFillPrice(), 0);
                  if (bdm != null) bdm.addHistory(th);
                  return;
        }
        // Partial reduction: realized P&L accumulates on the position, which stays open with the
        // smaller quantity.
        open.setPnl(open.getPnl() + pnl);
        open.setQuantity(newQty);
        if (closedQty != 0)
          open.setClosedQuantity(open.getClosedQuantity() + closedQty);
        open.setCommission(open.getCommission() + commission);
        open.updateUnrealizedPnL();
        open.updateMarketValue();
        PositionDirectory.updated(open);
        // Realized P&L is credited before the account recalculates its P&L.
        acct.adjustAccount(pnl);
        acct.calcPnl();
        // Closing entries are registered with the flag false and carry the realized P&L.
        TradeHistory th = TradeHistoryDirectory.register(orderRef.getOrderId(), posId, orderRef, false, qty, orderRef.getAvgFillPrice(), pnl);
        // The signed fill quantity goes to each recorded fill of the position in turn, and the
        // returned value becomes the new remainder. Any fill that changes the remainder is linked
        // both ways with the new entry, and the walk stops once the remainder reaches zero.
        List fills = TradeHistoryDirectory.getByPosition(posId);
        if (CommonUtils.isEmpty(fills) == false) {
          int remainingQty = qty;
          for (Iterator iter = fills.iterator(); iter.hasNext();) {
            TradeHistory fill = (TradeHistory)iter.next();
            int updatedQty = fill.fill(remainingQty, orderRef.getLastFillPrice());
            if (remainingQty != updatedQty) {
              fill.setLinkedTrade(th);
              th.setLinkedTrade(fill);
            }
            remainingQty = updatedQty;
            if (remainingQty == 0) break;
          }
        }
        return;
      }
    }
    // Full close, or a reversal whose excess reopens below.
    open.setPnl(open.getPnl() + pnl);
    open.setQuantity(0);
    if (closedQty != 0)
      open.setClosedQuantity(open.getClosedQuantity() + closedQty);
    open.setCloseTime(orderRef.getLastFillTime());
    open.setCloseOrderId(orderRef.getOrderId());
    open.setOpen(false);
    open.setAvgClosePrice(orderRef.getAvgFillPrice());
    open.updateUnrealizedPnL();
    open.updateMarketValue();
    // Only the closing share of this fill's commission goes to the closed position: closing 10 of
    // a 15-lot fill with commission 3 adds 10 * 3 / 15 = 2.
    open.setCommission(open.getCommission() + Math.abs(closedQty) * commission / Math.abs(qty));
    PositionDirectory.updated(open);
    // The updated notification is sent before the closed one.
    PositionDirectory.closed(open);
    acct.adjustAccount(pnl);
    acct.calcPnl();
    // The closing entry records the closed amount in the position's sign, not the full fill
    // quantity.
    TradeHistory th = TradeHistoryDirectory.register(orderRef.getOrderId(), posId, orderRef, false, closedQty, orderRef.getAvgFillPrice(), pnl);
    List fills = TradeHistoryDirectory.getByPosition(posId);
    if (CommonUtils.isEmpty(fills) == false) {
      // Negating gives the closing fill's direction: closing a long of 10 starts the remainder at
      // -10.
      int remainingQty = -closedQty;
      for (Iterator iter = fills.iterator(); iter.hasNext();) {
        TradeHistory fill = (TradeHistory)iter.next();
        int updatedQty = fill.fill(remainingQty, orderRef.getLastFillPrice());
        if (remainingQty != updatedQty) {
          fill.setLinkedTrade(th);
          th.setLinkedTrade(fill);
        }
        remainingQty = updatedQty;
        if (remainingQty == 0) break;
      }
    }
    // Reversal: long 10 and sell 15 open a new short of 15 - 10 = 5, made -5 because the order is
    // a sell.
    if (Math.abs(qty) > Math.abs(closedQty)) {
      int newPosQty = Math.abs(qty) - Math.abs(closedQty);
      if (orderRef.isSell()) newPosQty = -newPosQty;
      open = new Position((orderRef.isReplay() ? Account.genUniqueReplayID() : Account.genUniqueID()), orderRef.getAccountID(), orderRef.getOrderId(), orderRef.getTicker(), true);
      open.setReplay(orderRef.isReplay());
      open.setReplayInstrument(orderRef.getReplayInstrument());
      open.setAvgPrice(orderRef.getAvgFillPrice());
      open.setOpenTime(orderRef.getLastFillTime());
      open.setQuantity(newPosQty);
      open.setTransactionId(open.getId());
      // The new position takes the rest of the commission: 3 * 5 / 15 = 1.
      open.setCommission(commission * Math.abs(newPosQty) / Math.abs(qty));
      open.updateUnrealizedPnL();
      open.updateMarketValue();
      if (bdm != null) bdm.addPosition(open);
      String newPosId = open.getId();
      PositionDirectory.created(open);
      PositionSummary ps = PositionDirectory.getSummary(open);
      if (ps != null) {
        if (bdm != null) bdm.addSummary(ps);
      }
      // The suffix keeps this opening entry's id apart from the closing entry registered under the
      // plain order id.
      TradeHistory th2 = TradeHistoryDirectory.register(orderRef.getOrderId() + ":1", newPosId, orderRef, true, newPosQty, orderRef.getAvgFillPrice(), 0);
      if (bdm != null) bdm.addHistory(th2);
    }
  }

  /**
   * Synchronized shared list holding every tracker constructed.
   */
  private static List instances = Collections.synchronizedList(new ArrayList());

}
