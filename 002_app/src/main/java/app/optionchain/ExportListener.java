/*
 * Forwards each action event it gets to exportSettings on the OptionChainPanel2 it was built with.
 */
package app.optionchain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportListener implements ActionListener
{
  private OptionChainPanel2 form;
  
  ExportListener(OptionChainPanel2 form)
  {
    this.form = form;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    form.exportSettings();
  }
}
