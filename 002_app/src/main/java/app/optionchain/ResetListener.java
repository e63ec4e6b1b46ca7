/*
 * Forwards each action event to resetSettings on the OptionChainPanel2 it was built with.
 */
package app.optionchain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetListener implements ActionListener
{
  private OptionChainPanel2 form;
  
  ResetListener(OptionChainPanel2 form)
  {
    this.form = form;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    form.resetSettings();
  }
}
