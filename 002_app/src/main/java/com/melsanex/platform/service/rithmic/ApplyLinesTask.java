/*
 * Queued task that, when executed, passes each line info in its array, in array order, to the
 * service's createOrUpdateOrder2.
 */
package com.melsanex.platform.service.rithmic;

import com.melsanex.platform.service.rithmic.api.RLineInfo;

import task.AbstractTask;

final class ApplyLinesTask extends AbstractTask {
  private RithmicService2 service;
  private RLineInfo[] infos;

  ApplyLinesTask(RithmicService2 service, RLineInfo[] infos) {
    this.service = service;
    this.infos = infos;
  }

  @Override
  public final void execute() {
    for (RLineInfo info : infos) {
      service.createOrUpdateOrder2(info);
    }
  }
}
