/*
 * Opens the dialog used to close or modify the position picked from trade history, choosing the
 * dialog from the account's netting settings. It is run through SwingUtilities.invokeLater by
 * ModifyPositionFromHistoryAction, so the dialog is built on the event thread.
 */
package app.order.actions;

import app.chart2.TradeHistoryMarker;
import app.dom.ClosePositionDialog2;
import app.dom.ClosePositionDialog3;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.PositionSummary;
import com.melsanex.platform.service.ServiceHome;

final class ModifyPositionTask implements Runnable {
  private ModifyPositionFromHistoryAction owner;
  private Position position;
  /**
   * The marker is kept because the netting branch needs its instrument and its history's account
   * id.
   */
  private TradeHistoryMarker history;

  ModifyPositionTask(ModifyPositionFromHistoryAction owner, Position position, TradeHistoryMarker history) {
    this.owner = owner;
    this.position = position;
    this.history = history;
  }
  
  @Override
  public void run() {
    try {
      // With net orders disabled for the account, the older ClosePositionDialog2 is shown as a
      // market order for the single position.
      if (!ServiceHome.isNetOrdersEnabled(position.getAccount())) {
        ClosePositionDialog2 dlg = new ClosePositionDialog2(owner.getContainer(), position, OrderType.MKT);
        dlg.setVisible(true);
      }
      else {
        // For a netting account, the dialog covers the summary of every position in the instrument
        // for that account, as a limit order.
        if (position.getAccount().isNetOrders()){
          PositionSummary summary = PositionDirectory.getSummary(history.getInstrument(), history.getTradeHistory().getAccountId());
          ClosePositionDialog3 dlg = new ClosePositionDialog3(owner.getContainer(), summary, OrderType.LMT);
          dlg.setVisible(true);
        }
        else{
          // Net orders are enabled but this account is not netting, so the dialog covers the
          // single position as a market order.
          ClosePositionDialog3 dlg = new ClosePositionDialog3(owner.getContainer(), position, OrderType.MKT);
          dlg.setVisible(true);
        }
        
      }
    } catch (MWException e) {
      // A failure is only printed; the user sees no message.
      e.printStackTrace();
    }
  }
}
