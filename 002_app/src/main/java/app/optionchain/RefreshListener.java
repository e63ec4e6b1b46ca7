/*
 * Turns each action event into a RefreshTask2 on the shared task queue, so rebuildChain runs when
 * the queue reaches it.
 */
package app.optionchain;

import com.melsanex.common.Context;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshListener implements ActionListener
{
  final OptionChainPanel2 form;
  RefreshListener(OptionChainPanel2 form)
  {
    this.form = form;
  }
  
  @Override
  public final void actionPerformed(ActionEvent arg0)
  {
    Context.getTaskQueue().add(new RefreshTask2(this));
  }
}
