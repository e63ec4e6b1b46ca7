/*
 * Queued task that calls the ticket's loadExpirations, holding the ticket directly rather than
 * through a listener.
 */
package app.dom;

import task.AbstractTask;

final class HeaderRefreshTask extends AbstractTask
{
  private OrderTicketPanel owner;

  HeaderRefreshTask(OrderTicketPanel owner)
  {
    super();
    this.owner = owner;
  }

  @Override
  public final void execute()
  {
    owner.loadExpirations();
  }
}
