/*
 * Places break-even closing orders for an instrument's open positions in one account. In a hedging
 * account each open position gets its own order tied to its ticket; otherwise the positions are
 * netted into one order at the quantity-weighted average price. submitCloseOrder picks a stop or a
 * limit order depending on which side of the market that price lies. The action then refreshes
 * itself and any CLOSE_INSTRUMENT action in the same group.
 */
package app.order.actions;

import app.action.ChartActions;
import actions.ActionGroup2;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.service.ServiceHome;

import java.util.List;

/**
 * Action to close a position on a specific account for an instrument, or all accounts.
 */
public final class ClosePositionAction3 extends PositionEnabledAction {

  public ClosePositionAction3(Object parent) {
    super(parent, ChartActions.BREAK_EVEN);
  }

  @Override
  public final void doAction() {
    var instr = getInstrument();
    String acctId = accountId;
    var acct = ServiceHome.findAccount(acctId);
    // An unknown account id ends the action with no orders and no refresh.
    if (acct == null) return;
    Instrument rInstr = null;

    Ticker ticker = Ticker.getTicker(instr);
    if (acct.isHedging()) {
      for (var pos : (List<Position>)PositionDirectory.getByInstrument(instr, acctId)) {
        if (pos == null || !pos.isOpen()) continue;
        var action = pos.getQuantity() > 0 ? OrderAction.SELL : OrderAction.BUY;
        // Quantity is the negated position size, so a long of 2 yields -2 with SELL; the ticket
        // links the closing order to that position.
        submitCloseOrder(acct, ticker, pos.getReplayInstrument(), action, -pos.getQuantity(), pos.getAvgPrice(), pos.getTicket());
      }
    } else {
      int totalQty = 0;
      float totalValue = 0;
      boolean isGroupAccount = acct.isGroupAccount();
      for (var pos : (List<Position>)PositionDirectory.getByInstrument(instr)) {
        if (pos == null || !pos.isOpen()) continue;
        var pAccount = pos.getAccount();
        if (pAccount == null) continue;

        if (isGroupAccount) { // Group accounts only include live positions on the same connection
          if (pAccount.isReplayAccount() || pAccount.isSimulatedAccount() || !CommonUtils.isEqual(pAccount.getConnectionName(), acct.getConnectionName()))
            continue;
        }
        // Outside group accounts only positions of acctId count, unless acctId is empty, in which
        // case every account's positions are summed.
        if (!isGroupAccount && !CommonUtils.isEqual(pos.getAccountId(), acctId) && !CommonUtils.isEmpty(acctId)) {
          continue;
        }
        totalQty += pos.getQuantity();
        // Example: long 2 at 100 and long 1 at 103 give totalQty 3 and totalValue 303, so the
        // order sells -3 at 303 / 3 = 101.
        totalValue += pos.getAvgPrice() * pos.getQuantity();
        // The last matching position's replay instrument is used for the whole net order.
        rInstr = pos.getReplayInstrument();
      }

      var action = totalQty > 0 ? OrderAction.SELL : OrderAction.BUY;
      // When no position matched, totalQty is 0, the float division yields NaN, and
      // submitCloseOrder returns at once before rInstr is read.
      submitCloseOrder(acct, ticker, rInstr, action, -totalQty, totalValue / totalQty, "");
    }

    refresh();

    if (getOwner() instanceof ActionGroup2) {
      var action = ((ActionGroup2)getOwner()).lookup(ChartActions.CLOSE_INSTRUMENT);
      if (action != null)
        action.refresh();
    }
  }

  private void submitCloseOrder(Account acct, Ticker ticker, Instrument instrument, OrderAction action, int quantity, float price, String ticket) {
    if (quantity == 0) return;
    // Replay accounts quote from the passed instrument, others from the live ticker; a buy
    // compares the ask, a sell the bid.
    float currentPrice = acct.isReplayAccount() ? (action.isBuy() ? instrument.getAskPrice() : instrument.getBidPrice()) : (action.isBuy() ? ticker.getAskPrice() : ticker.getBidPrice());
    // Example: closing a long with SELL at break-even 101 gives a stop when the bid is 105, since
    // 101 lies below the market, and a limit when the bid is 99.
    boolean stopOrder = action.isBuy() ? currentPrice < price : currentPrice > price;

    // Place the order at the average position price (break-even price)
    price = ticker.round(price);
    System.out.println("price: " + price);
    MWOrder closingOrder = null;
    // Stop order when the break-even price lies beyond the market, otherwise a limit order
    if (stopOrder)
      closingOrder = OrderDirectory.createStopOrder(accountId, ticker.getInstrument(), action, TIF.GTC, quantity, price, instrument);
    else
      closingOrder = OrderDirectory.createLimitOrder(accountId, ticker.getInstrument(), action, TIF.GTC, quantity, price, instrument);

    // Only per-position orders from hedging accounts carry a ticket; the netted order passes an
    // empty one.
    if (!CommonUtils.isEmpty(ticket)) {
      closingOrder.setParentId(ticket);
      closingOrder.setTradeId(ticket);
    }

    ServiceHome.submitOrder(closingOrder, getContainer());
  }
}
