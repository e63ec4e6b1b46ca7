/*
 * Lets an open trade-history marker open the close-position dialog for its position. The
 * acceptance rule is the same as in CloseTradeHistoryPositionAction: the history must be open and
 * have a position id. The dialog itself is built later by ModifyPositionTask on the Swing event
 * thread.
 */
package app.order.actions;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart2.TradeHistoryMarker;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.TradeHistory;

import javax.swing.SwingUtilities;

public final class ModifyPositionFromHistoryAction extends SelectionAction {
  
  public ModifyPositionFromHistoryAction(DrawableArea owner) {
    super(owner, ChartActions.CLOSE_POSITION_PROXY);
  }

  @Override
  protected boolean usesTransaction() {
    // Returns false, so no transaction wraps this action.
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
  protected void processItem(InteractiveItem i) {
    TradeHistoryMarker tradeHistMarker = (TradeHistoryMarker)i; 
    TradeHistory history = tradeHistMarker.getTradeHistory();
    // Rechecked because the history may have closed after isApplicable accepted it.
    if (!history.isOpen()) return;
    Position position = PositionDirectory.find(history.getPositionId());
    // invokeLater queues the task on the Swing event thread, so the dialog is built there and not
    // inside this selection handler.
    SwingUtilities.invokeLater(new ModifyPositionTask(this, position, tradeHistMarker));
  }
}
