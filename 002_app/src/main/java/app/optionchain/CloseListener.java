/*
 * Disposes the OptionChainPanel2 it was built with whenever an action event reaches it.
 */
package app.optionchain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseListener implements ActionListener
{
  private OptionChainPanel2 form;
  
  CloseListener(OptionChainPanel2 form)
  {
    this.form = form;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    form.dispose();
  }
}
