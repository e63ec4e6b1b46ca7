/*
 * Background task that sends a market order for twice the opposite of the net quantity, turning a
 * long position into an equal short and vice versa. It sums the matching open positions, submits
 * the order, and refreshes the reverse action. When the action's owner is an action group, it also
 * refreshes that group's CLOSE_INSTRUMENT action.
 */
package app.order.actions;

import app.action.ChartActions;
import actions.ActionGroup2;
import actions.UiAction;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.service.ServiceHome;

import java.util.List;

import task.AbstractTask;

final class ReversePositionTask extends AbstractTask
{
	private ReversePositionAction reverseAction;
	private MWInstrument instrument;
	
	ReversePositionTask(ReversePositionAction action, MWInstrument instrument)
	{
		reverseAction = action;
		this.instrument = instrument;
	}
	
	@Override
	public final void execute()
	{
		// Compute net position
    int qty = 0;    
    Instrument replayInstr = null;
    Account account = ServiceHome.findAccount(reverseAction.accountId);
    if (account != null)
    {
      // A group account sums open positions on the same connection that are neither replay nor
      // simulated. Any other account sums only its own positions, or every open position when the
      // account id is blank.
      boolean isGroup = account.isGroupAccount();
      List<Position> positions = PositionDirectory.getByInstrument(instrument);
      for (Position pos : positions)
      {
        if (pos == null || !pos.isOpen()) continue;
        Account a = pos.getAccount();
        if (a == null) continue;
        // Check for matching service
        if (isGroup && (a.isReplayAccount() || a.isSimulatedAccount() || !CommonUtils.equal(a.getConnectionName(), account.getConnectionName()))) continue;
        if (!isGroup && !CommonUtils.equal(pos.getAccountId(), reverseAction.accountId) && !CommonUtils.isBlank(reverseAction.accountId)) continue;
        qty += pos.getQuantity();
        // The order gets the replay instrument of the last matching position.
        replayInstr = pos.getReplayInstrument();
      }
    }
    else
    	qty = Ticker.getTicker(reverseAction.instrument).getPosition();

    // Example: open positions of 3 and 2 sum to 5, so qty becomes -10 and the action below is
    // SELL.
    qty = -2*qty;
    
    if (qty == 0) return;

    OrderAction action = qty < 0 ? OrderAction.SELL : OrderAction.BUY;

    MWOrder order = OrderDirectory.createMarketOrder(reverseAction.accountId, instrument, action, TIF.GTC, qty, replayInstr);
    ServiceHome.submitOrder(order, reverseAction.getContainer());    
    reverseAction.refresh();
    if (reverseAction.getOwner() instanceof ActionGroup2)
    {
    	UiAction a = ((ActionGroup2)reverseAction.getOwner()).lookup(ChartActions.CLOSE_INSTRUMENT);
    	if (a != null) a.refresh();
    }
	}
}
