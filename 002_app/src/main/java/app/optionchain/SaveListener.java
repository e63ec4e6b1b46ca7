/*
 * Forwards each action event to saveSettings on the OptionChainPanel2 it was built with.
 */
package app.optionchain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveListener implements ActionListener
{
  private OptionChainPanel2 form;
  
  SaveListener(OptionChainPanel2 form)
  {
    this.form = form;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    form.saveSettings();
  }
}
