/*
 * Queued task that calls loadAccounts on the panel reached through its SyncListener.
 */
package app.optionchain;

import task.AbstractTask;

final class SyncTask extends AbstractTask
{
  private SyncListener listener;
  
  SyncTask(SyncListener listener)
  {
    this.listener = listener;
  }
  
  @Override
  public final void execute()
  {
    listener.form.loadAccounts();
  }
}
