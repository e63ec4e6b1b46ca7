/*
 * Opens the dialog that fits the selected order. A close-position dialog is used when the order
 * closes a net position and net orders are in use; otherwise an order dialog opens for the order
 * or for its unfilled parent. refresh disables the action once the order is filled.
 */
package app.order.actions;

import java.awt.Component;

import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.PositionSummary;
import com.melsanex.platform.service.ServiceHome;

import app.action.ChartActions;
import app.dom.ClosePositionDialog3;
import app.dom.OrderDialog;
import app.ui.BaseDialog;

public final class ViewOrderAction extends OrderPositionAction
{
  public ViewOrderAction(Component container)
  {
    super(container, ChartActions.EDIT_ORDER_TICKET);
  }

  @Override
  public final void reset()
  {
    MWOrder order;
    if ((order = getOrder()) == null)
      return;
    Object summary;
    Object dialog;
    // This unbraced if governs the whole chain below it. When allowsAccountAg returns false, the
    // final else opens a plain OrderDialog for the order.
    if (ServiceHome.allowsAccountAg(order.getAccount()))
    if ((order.isNetClose()) && (usesNetOrders()))
    {
      summary = PositionDirectory.getSummary(order.getInstrument(), order.getAccountID());
      dialog = new ClosePositionDialog3(getContainer(), (PositionSummary)summary, order.getType());
    }
    else if (order.isEntryOrder())
    {
      dialog = new OrderDialog(getContainer(), order);
    }
    else
    {
      // An exit order whose position is on a net-orders account opens that position's close
      // dialog. Otherwise an unfilled parent is opened, and a filled or missing parent falls back
      // to the order itself.
      Position position;
      if (((position = order.getPosition()) != null) && (ServiceHome.isNetOrdersEnabled(position.getAccount())))
        dialog = new ClosePositionDialog3(getContainer(), position, order.getType());
      else if ((order.getParentOrder() != null) && (!order.getParentOrder().isFilled()))
        dialog = new OrderDialog(getContainer(), order.getParentOrder());
      else
        dialog = new OrderDialog(getContainer(), order);
    }
    else
      dialog = new OrderDialog(getContainer(), order);
    ((BaseDialog)dialog).setVisible(true);
  }

  @Override
  public final void refresh()
  {
    super.refresh();
    if (getOrder() == null)
      return;
    setEnabled(!getOrder().isFilled());
  }
}
