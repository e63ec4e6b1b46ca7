package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.ServiceInstance;
import task.AbstractTask;

final class OrderFilledEmailTask extends AbstractTask
{

  OrderFilledEmailTask(MWOrder order2)
  {
    
    order = order2;
  }

  @Override
  public final void execute()
  {
    String action = order.isBuy()? Messages.getString("LBL_BOUGHT") : Messages.getString("LBL_SOLD");
    String price = order.getInstrument().formatValue(order.getAvgFillPrice());
    String fill = ComponentFactory.formatQuantity(order.getFilled());
    String subj = Messages.getString("EMAIL_ORDER_FILLED_SUBJECT");
    subj += " "+order.getSymbolDisplay()+" "+action+" "+fill+"@"+price;
    Account account = order.getAccount();
    ServiceInstance si = ServiceHome.getServiceForAccount(account);
    // Stays empty when no service is bound to the order's account.
    String username = "";
    if (si != null)
      username = si.getPrimaryDescriptor().getUsername();
    long time = order.getLastFillTime();
    // A last fill time of zero is replaced with the current time. In replay, a fill time is kept
    // however old it is, while a live fill two days old is reported at the current time.
    if (time == 0) time = ServiceHome.getCurrentTime();
    // Fills older than a day (outside replay) are reported with the current time
    if (!order.isReplay() && time < ServiceHome.getCurrentTime() - CommonUtils.MILLIS_PER_DAY)
      time = ServiceHome.getCurrentTime();
    String timeStr = CommonUtils.formatTime(time);
    String body = Messages.getString("EMAIL_ORDER_FILLED_BODY", timeStr, username, order.getAccountID(), order.getOrderId(), order.getType(), 
        order.getSymbolDisplay(), order.getAction(), fill, price, order.getTif());
    String toAddress = ChartDefaults.getEmailTo();
    ComponentFactory.sendEmail(toAddress, subj, body);

  }

  private MWOrder order;
}
