/*
 * Queued task that rebuilds the chain of the panel reached through its RefreshListener.
 */
package app.optionchain;

import task.AbstractTask;

final class RefreshTask2 extends AbstractTask
{
  private RefreshListener listener;
  
  RefreshTask2(RefreshListener listener)
  {
    this.listener = listener;
  }
  
  @Override
  public final void execute()
  {
    listener.form.rebuildChain();
  }
}
