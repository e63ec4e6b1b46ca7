/*
 * Queued task that calls switchInstrument on the ticket its listener belongs to.
 */
package app.dom;

import task.AbstractTask;

final class TradeRefreshTask extends AbstractTask
{
  private TradeRefreshListener owner;

  TradeRefreshTask(TradeRefreshListener owner)
  {
    super();
    this.owner = owner;
  }

  @Override
  public final void execute()
  {
    owner.owner.switchInstrument();
  }
}
