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
    MWOrder localMWOrder;
    if ((localMWOrder = getOrder()) == null)
      return;
    Object localObject1;
    Object localObject2;
    // The final else belongs to this outer test: when the account does not allow aggregation,
    // every order opens a plain OrderDialog.
    if (ServiceHome.allowsAccountAg(localMWOrder.getAccount()))
    if ((localMWOrder.isNetClose()) && (usesNetOrders()))
    {
      // Net-close orders in a transaction edit the position summary for the order's instrument and
      // account.
      localObject1 = PositionDirectory.getSummary(localMWOrder.getInstrument(), localMWOrder.getAccountID());
      localObject2 = new ClosePositionDialog3(getContainer(), (PositionSummary)localObject1, localMWOrder.getType());
    }
    else if (localMWOrder.isEntryOrder())
    {
      localObject2 = new OrderDialog(getContainer(), localMWOrder);
    }
    else
    {
      Position position;
      // For exit orders, a position with net orders enabled opens the close-position dialog;
      // otherwise an unfilled parent is edited instead of the child, and failing both, the order
      // itself.
      if (((position = localMWOrder.getPosition()) != null) && (ServiceHome.isNetOrdersEnabled(position.getAccount())))
        localObject2 = new ClosePositionDialog3(getContainer(), position, localMWOrder.getType());
      else if ((localMWOrder.getParentOrder() != null) && (!localMWOrder.getParentOrder().isFilled()))
        localObject2 = new OrderDialog(getContainer(), localMWOrder.getParentOrder());
      else
        localObject2 = new OrderDialog(getContainer(), localMWOrder);
    }
    else
      localObject2 = new OrderDialog(getContainer(), localMWOrder);
    ((BaseDialog)localObject2).setVisible(true);
  }

  @Override
  public final void refresh()
  {
    super.refresh();
    // No order leaves the state from super.refresh; filled orders disable the action.
    if (getOrder() == null)
      return;
    setEnabled(!getOrder().isFilled());
  }
}
