/*
 * Turns a left-button double-click on the connection table into a press of the dialog's Modify
 * button, so one listener handles both. A disabled Modify button fires nothing.
 */
package workspace;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DoubleClickListener extends MouseAdapter {
  private WorkspaceDialog dialog;
  
  DoubleClickListener(final WorkspaceDialog dialog) {
    this.dialog = dialog;
  }
  
    @Override
    public final void mouseClicked(MouseEvent e) {
    if (e.getButton() != MouseEvent.BUTTON1) {
            return;
        }
        if (e.getClickCount() == 2) {
          this.dialog.modifyButton.doClick();
        }
    }

}
