/*
 * Lets an open trade-history marker open the net-position close dialog. The marker only needs to
 * be open to be offered, but processItem goes on only for netting accounts. The dialog is built by
 * ModifyTradeHistoryTask on the Swing event thread.
 */
package app.order.actions;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart2.TradeHistoryMarker;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.TradeHistory;
import com.melsanex.platform.service.ServiceHome;

import javax.swing.SwingUtilities;

public final class ModifyTradeHistoryAction extends SelectionAction {
  
  public ModifyTradeHistoryAction(DrawableArea owner) {
    super(owner, ChartActions.CLOSE_NET_POSITION_PROXY);
  }

  @Override
  protected boolean usesTransaction() {
    return false;
  }
  
  @Override
  protected boolean isApplicable(InteractiveItem i) {
    if (!(i instanceof TradeHistoryMarker)) return false;
    TradeHistoryMarker tradeHistMarker = (TradeHistoryMarker)i;
    TradeHistory history = tradeHistMarker.getTradeHistory();
    // The account is not checked here, so the action can be offered for a marker that processItem
    // then ignores.
    if (!history.isOpen()) return false;
    return true;
  }
  
  @Override
  protected void processItem(InteractiveItem i) {
    TradeHistoryMarker tradeHistMarker = (TradeHistoryMarker)i; 
    TradeHistory history = tradeHistMarker.getTradeHistory();
    if (!history.isOpen()) return;
    Account account = history.getAccount();
    // A missing account or an account without net orders ends the action silently, with no message
    // to the user.
    if (account == null) return;
    if (!ServiceHome.isNetOrdersAccount(account)) return;
    // Building the dialog is deferred to the event thread through invokeLater.
    SwingUtilities.invokeLater(new ModifyTradeHistoryTask(this, tradeHistMarker));
  }
}
