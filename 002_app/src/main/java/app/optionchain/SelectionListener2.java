/*
 * Calls refreshTifs on the panel for SELECTED item events only; DESELECTED events are ignored, so
 * deselecting an item triggers no refresh.
 */
package app.optionchain;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SelectionListener2 implements ItemListener
{
  private OptionChainPanel2 form;
  
  SelectionListener2(OptionChainPanel2 form)
  {
    this.form = form;
  }
  
  @Override
  public final void itemStateChanged(ItemEvent e)
  {
    if (e.getStateChange() != ItemEvent.SELECTED) return;
    form.refreshTifs();
  }
}
