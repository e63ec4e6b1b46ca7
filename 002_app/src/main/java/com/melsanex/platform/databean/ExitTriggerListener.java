/*
 * Whenever a position is added, activates an exit trigger as a submitted task; the added position
 * itself is not read.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.Context;
import app.orders.PositionListenerAdapter;

final class ExitTriggerListener
  extends PositionListenerAdapter
{
  ExitTriggerListener(ExitTrigger triger)
  {
    this.trigger = triger;
  }

  @Override
  public final void positionAdded(final Position pos)
  {
    final ExitTrigger t = trigger;
    Context.submitTask(() -> t.activate());
  }

  private ExitTrigger trigger;
}
