/*
 * Rebuilds the chain on each action event directly on the delivering thread; unlike
 * RefreshListener, it does not use the task queue.
 */
package app.optionchain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FilterChangeListener implements ActionListener
{
  private OptionChainPanel2 form;
  
  FilterChangeListener(OptionChainPanel2 form)
  {
    this.form = form;
  }
  
  @Override
  public final void actionPerformed(ActionEvent arg0)
  {
    form.rebuildChain();
  }
}
