/*
 * Opens the combo's popup when its text field gains focus, and dismisses the editor once focus
 * leaves both field and combo.
 */
package chart.tools;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class EditorFocusHandler extends FocusAdapter
{
  private InlineComboEditor owner;
  
  EditorFocusHandler(InlineComboEditor owner)
  {
    this.owner = owner;
  }
  
  public final void focusGained(FocusEvent e) { 
    owner.combo.showPopup(); 
  }

  public final void focusLost(FocusEvent e)
  {
    if (owner.combo.hasFocus()) return;
    owner.dismiss();
  }
}
