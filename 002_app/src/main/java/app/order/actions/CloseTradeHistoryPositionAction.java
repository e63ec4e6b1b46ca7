/*
 * Closes the position behind an open trade-history marker on the chart with a market order.
 * isApplicable accepts only open markers that carry a position id. processItem asks for
 * confirmation if required, builds a close-market order opposite to the position at the current
 * bid or ask, and hands it to SubmitCloseOrderTask on the shared task queue.
 */
package app.order.actions;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart2.TradeHistoryMarker;
import app.ui.ClientWarningDialog;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.TradeHistory;

public final class CloseTradeHistoryPositionAction extends SelectionAction {
  
  public CloseTradeHistoryPositionAction(DrawableArea owner) {
    super(owner, ChartActions.CLOSE_POSITION_NOW_PROXY);
  }

  @Override
  protected boolean usesTransaction() {
    // Returns false, so no transaction wraps the close.
    return false;
  }
  
  @Override
  protected boolean isApplicable(InteractiveItem i) {
    if (!(i instanceof TradeHistoryMarker)) return false;
    TradeHistoryMarker tradeHistMarker = (TradeHistoryMarker)i;
    TradeHistory history = tradeHistMarker.getTradeHistory();
    return history.isOpen() && !CommonUtils.isBlank(history.getPositionId());
  }
  
  @Override
  protected void processItem(InteractiveItem item) {
    // The confirmation comes before the open check below, so a user may confirm and still get no
    // order if the history closed meanwhile.
    if (ChartDefaults.isShowGrid()) {
      String msg = Messages.getString("MSG_CONFIRM_CLOSE_POSITION");
      String title = Messages.getString("TITLE_CONFIRM_CLOSE_POSITION");
      ClientWarningDialog dlg = new ClientWarningDialog(getContainer(), title, msg);
      dlg.setVisible(true);
      if (!dlg.isAccepted()) return;
    }
    
    TradeHistoryMarker tradeHistMarker = (TradeHistoryMarker)item; 
    TradeHistory history = tradeHistMarker.getTradeHistory();
    if (!history.isOpen()) return;
    
    Position pos = PositionDirectory.find(history.getPositionId());
    // The side is the opposite of the position's sign, so a long position is sold and a short
    // position is bought.
    OrderAction act = (pos.getQuantity() > 0) ? OrderAction.SELL : OrderAction.BUY;
    // The quantity is the position's quantity negated: for a long of 100 the order is SELL with
    // -100, and for a short of -50 it is BUY with 50.
    int qty = -pos.getQuantity();
    Ticker ticker = pos.getTicker();
    // A long position closes against the bid and a short position against the ask, and that price
    // becomes the order rate.
    float price = (pos.getQuantity() > 0) ? ticker.getBidPrice() : ticker.getAskPrice();
    String rateId = ticker.getRateId();
    
    MWOrder order = OrderDirectory.createCloseMarket(pos.getAccountId(), pos.getInstrument(), pos.getTicket(), act, TIF.GTC, qty);
    // The order is marked as not being an entry order, takes the ticker's rate id and price, and
    // turns off the market range before it is queued.
    order.setEntryOrder(false);
    order.setRateId(rateId);
    order.setRate(price);
    order.setUseMarketRange(false);
    Context.getTaskQueue().enqueue(new SubmitCloseOrderTask(this, order));
  }
}
