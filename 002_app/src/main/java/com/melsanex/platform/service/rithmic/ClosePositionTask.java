/*
 * Queued task that marks its position closed through PositionDirectory when executed; the service
 * argument is accepted but not stored.
 */
package com.melsanex.platform.service.rithmic;

import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;

import task.AbstractTask;

final class ClosePositionTask extends AbstractTask {
  private Position position;

  ClosePositionTask(RithmicService2 service, Position position) {
    this.position = position;
  }

  @Override
  public final void execute() {
    PositionDirectory.closed(position);
  }
}
