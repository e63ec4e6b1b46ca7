/*
 * Binds one menu item to a fixed width; choosing the item passes that width to the drop-down's
 * setLineWidth.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LineWidthItemListener implements ActionListener
{
  
  private float value;
  private LineWidthDropDown dropDown;

  LineWidthItemListener(LineWidthDropDown dropDown, float value)
  {
    this.dropDown = dropDown;
    this.value = value;
  }

  public final void actionPerformed(ActionEvent e)
  {
    dropDown.setLineWidth(value);
  }
}
