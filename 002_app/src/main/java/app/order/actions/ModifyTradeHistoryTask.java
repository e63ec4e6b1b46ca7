/*
 * Shows the limit-order close dialog for the summary of every position in a marker's instrument
 * and account. It runs on the Swing event thread, queued by ModifyTradeHistoryAction.
 */
package app.order.actions;

import app.chart2.TradeHistoryMarker;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.PositionSummary;
import app.dom.ClosePositionDialog3;

final class ModifyTradeHistoryTask implements Runnable {
  private ModifyTradeHistoryAction owner;
  private TradeHistoryMarker history;

  ModifyTradeHistoryTask(ModifyTradeHistoryAction owner, TradeHistoryMarker history) {
    this.owner = owner;
    this.history = history;
  }
  
  @Override
  public void run() {
    try {
      // The summary is keyed by the marker's instrument and its history's account id.
      PositionSummary summary = PositionDirectory.getSummary(history.getInstrument(), history.getTradeHistory().getAccountId());
      ClosePositionDialog3 dlg = new ClosePositionDialog3(owner.getContainer(), summary, OrderType.LMT);
      dlg.setVisible(true);
    } catch (MWException e) {
      // A failure to build the summary or the dialog is only printed, not shown to the user.
      e.printStackTrace();
    }
  }
}
