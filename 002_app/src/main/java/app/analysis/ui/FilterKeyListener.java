/*
 * Re-runs the object viewer's filter when keys are released in the filter field.
 */
package app.analysis.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class FilterKeyListener extends KeyAdapter
{
  private ObjectViewerDialog dialog;

  FilterKeyListener(ObjectViewerDialog dialog)
  {
    this.dialog=dialog;
  }

  @Override
  public final void keyReleased(KeyEvent e)
  {
    // Only Enter, letters, digits, Backspace and Delete trigger refiltering; arrows, punctuation
    // or spaces leave the table unchanged until one of these keys is released.
    if(e.getKeyCode()==KeyEvent.VK_ENTER || Character.isLetterOrDigit(e.getKeyChar()) || e.getKeyCode()==KeyEvent.VK_BACK_SPACE || e.getKeyCode()==KeyEvent.VK_DELETE)
      dialog.applyFilter();
  }
}
