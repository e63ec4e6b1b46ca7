/*
 * Applies one RPnlInfo report when executed. It resolves the instrument from the report's symbol
 * and exchange through the service, then passes the report and the instrument to
 * updatePositionForInstrument.
 */
package com.melsanex.platform.service.rithmic;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.rithmic.api.RPnlInfo;

import task.AbstractTask;

final class UpdatePositionTask extends AbstractTask {
  private RPnlInfo pnlInfo;
  private RithmicService2 service;

  UpdatePositionTask(RithmicService2 service, RPnlInfo pnlInfo) {
    this.service = service;
    this.pnlInfo = pnlInfo;
  }

  @Override
  public final void execute() {
    MWInstrument inst = service.findInstrument(pnlInfo.symbol, pnlInfo.exchange);
    // An instrument that cannot be resolved is only logged at info level, and the report is
    // dropped without updating anything.
    if (inst == null) {
      CommonUtils.AppLogger.info("RithmicService::updatePosition() instrument not found! " + pnlInfo.symbol + ":" + pnlInfo.exchange);
      return;
    }
    service.updatePositionForInstrument(pnlInfo, inst);
  }
}
