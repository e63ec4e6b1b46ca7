/*
 * Sends a notification email for a rejected order to the address set in ChartDefaults. The subject
 * holds symbol, action, quantity and price, and the body is filled from the same template fields
 * used for a filled order.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.ServiceInstance;
import task.AbstractTask;

final class OrderRejectedEmailTask extends AbstractTask
{

  OrderRejectedEmailTask(MWOrder order2)
  {
    
    order = order2;
  }

  @Override
  public final void execute()
  {
    String price;      
    // Market orders show the text MKT, limit orders their limit price, and any other order its aux
    // price, each formatted by the instrument.
    if (order.isMarket())
      price = "MKT";
    else if (order.isLimit())
      price = order.getInstrument().formatValue(order.getLimitPrice());
    else
      price = order.getInstrument().formatValue(order.getAuxPrice());
    // The order quantity is reported, as a rejected order has no fills.
    String fill = ComponentFactory.formatQuantity(order.getQuantity());
    String subj = Messages.getString("EMAIL_ORDER_REJECTED_SUBJECT");
    subj += " "+order.getSymbolDisplay()+" "+order.getAction()+" "+fill+"@"+price;
    Account account = order.getAccount();
    ServiceInstance si = ServiceHome.getServiceForAccount(account);
    String username = "";
    if (si != null)
      username = si.getPrimaryDescriptor().getUsername();
    // A rejection report is always timed with the current service time.
    String time = CommonUtils.formatTime(ServiceHome.getCurrentTime());
    String body = Messages.getString("EMAIL_ORDER_REJECTED_BODY", time, username, order.getAccountID(), order.getOrderId(), order.getType(), 
        order.getSymbolDisplay(), order.getAction(), fill, price, order.getTif());
    String toAddress = ChartDefaults.getEmailTo();
    ComponentFactory.sendEmail(toAddress, subj, body);
  }

  private MWOrder order;
}
