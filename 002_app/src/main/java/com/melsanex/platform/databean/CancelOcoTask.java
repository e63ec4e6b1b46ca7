/*
 * Cancels a list of orders that depend on a parent order, run as a task. execute walks the list
 * once. While the parent is still NEW or is a replay order, each order is cancelled in
 * OrderDirectory. Otherwise each order not already cancelling or cancelled goes to
 * ServiceHome.cancelOrder2. An MWException stops the walk and is logged and shown in an error
 * dialog.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.console.Console;
import task.AbstractTask;

import java.awt.Component;
import java.util.Iterator;
import java.util.List;

final class CancelOcoTask extends AbstractTask
{

  CancelOcoTask(List orders1, MWOrder order1)
  {
    orders = orders1;
    parentOrder = order1;
  }

  @Override
  public final void execute()
  {
    try
    {
      Iterator iter2 = orders.iterator();
      do
      {
        if (!iter2.hasNext())
        {
          break;
        }
        MWOrder order1 = (MWOrder)iter2.next();
        // The parent is checked again for every order, so a status change during the walk moves
        // the remaining orders to the other path.
        if (parentOrder.getStatus() == OrderStatus.NEW || parentOrder.isReplay())
        {
          OrderDirectory.cancelOrder(order1.getOrderId());
          continue;
        }
        if (!order1.isCancelInProgress() && !order1.isCancelled())
          ServiceHome.cancelOrder2(order1);
      }
      while (true);
    }
    catch (MWException mwexception)
    {
      CommonUtils.AppLogger.severe("OrderDirectory::cancelClientOCO() error cancelling dependent orders: " + mwexception.getMessage());
      mwexception.printStackTrace();
      ComponentFactory.showError((Component)Console.getActiveChartDock(), mwexception.getMessage(), Messages.getString("TITLE_E_CANCEL_OCO_ORDER"));
    }
  }

  
  private List orders;
  private MWOrder parentOrder;
}
