/*
 * Lets a chart order line start a cancel. It does not cancel anything itself: processItem loads
 * the line's order id into the shared CANCEL_ORDER action and then triggers that action. Only
 * lines whose order is not new are accepted, and refresh disables the proxy when the current
 * line's order is filled.
 */
package app.order.actions;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart2.OrderLine;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.Position;

public final class CancelOrderStateHandler extends SelectionAction {

  public CancelOrderStateHandler(DrawableArea owner) {
    super(owner, ChartActions.CANCEL_ORDER_PROXY);
  }

  @Override
  protected void processItem(InteractiveItem item) {
    OrderLine line = (OrderLine)item;
    // The cast assumes the CANCEL_ORDER provider is an OrderPositionAction.
    OrderPositionAction act = (OrderPositionAction) getProvider(ChartActions.CANCEL_ORDER);
    // Both the order id and the position are cleared first, so nothing left from an earlier use of
    // the shared action reaches this cancel.
    act.setOrderId(null);
    act.setPosition((Position)null);
    
    act.setOrderId(line.getOrder().getOrderId());
    act.reset();
  }

  @Override
  protected boolean isApplicable(InteractiveItem i) {
    if (!(i instanceof OrderLine)) return false;
    OrderLine line = (OrderLine)i;
    MWOrder order = line.getOrder();
    if (order.isNew()) return false;
    return true;
  }

  @Override
  protected boolean usesTransaction() {
    // Returns false, so the cancel is not wrapped in a transaction.
    return false;
  }

  @Override
  public void refresh() {
    super.refresh();
    if (getStyle2() == null) return;
    OrderLine line = (OrderLine)getStyle2();
    // A line with no order keeps whatever state super.refresh() set.
    if (line.getOrder() == null) return;  
    setEnabled(!line.getOrder().isFilled());
  }
}
