/*
 * Queues a SyncTask on the shared task queue for each action event, so loadAccounts runs as a
 * queued task.
 */
package app.optionchain;

import com.melsanex.common.Context;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SyncListener implements ActionListener
{
  final OptionChainPanel2 form;
  
  SyncListener(OptionChainPanel2 form)
  {
    this.form = form;
  }
  
  @Override
  public final void actionPerformed(ActionEvent arg0)
  {
    Context.getTaskQueue().add(new SyncTask(this));
  }
}
