/*
 * Resizes BaseDialog's glass pane to the dialog's size after each resize, so the overlay keeps
 * covering the whole window.
 */
package app.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class DialogResizeListener extends ComponentAdapter
{
  private BaseDialog dialog;

  DialogResizeListener(BaseDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void componentResized(ComponentEvent e)
  {
    dialog.glassPane.setSize(dialog.getSize());
  }

}
