/*
 * Applies one fill report to its order when executed. It looks the order up through the service,
 * copies fill values onto it, marks it filled in OrderDirectory, records trade history, notifies
 * listeners and asks for positions to be reloaded.
 */
package com.melsanex.platform.service.rithmic;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.service.rithmic.api.ROrderFillReport;

import task.AbstractTask;

final class OrderFillTask extends AbstractTask {
  private RithmicService2 service;
  private ROrderFillReport fillReport;

  OrderFillTask(RithmicService2 service, ROrderFillReport fillReport) {
    this.service = service;
    this.fillReport = fillReport;
  }

  @Override
  public final void execute() {
    MWOrder order = service.findOrderForReport(fillReport);
    // An order that cannot be found is logged and the report is dropped, and none of the later
    // steps run.
    if (order == null) {
      CommonUtils.AppLogger.severe("RithmicService::onFillReport() order not found: " + fillReport.orderNum + " symbol: " + fillReport.symbol);
      return;
    }

    order.setAvgFillPrice((float)fillReport.avgFillPrice);
    // Both the average and the last fill price come from avgFillPrice, cast to float.
    order.setLastFillPrice((float)fillReport.avgFillPrice);
    order.setFilled(fillReport.totalFilled);
    OrderDirectory.orderFilled(order.getOrderId());
    service.createTradeHistory2(fillReport);
    // The notification comes after the setters, so listeners see the new fill values.
    service.notifyOrderChanged(order);
    service.loadPositionsLater();
  }
}
