package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A press on the dialog starts a new drag: the next drag moves from the pressed point. */
final class DialogDragListener extends MouseAdapter {
  private final BaseDialog dialog;

  DialogDragListener(BaseDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void mousePressed(MouseEvent e) {
    dialog.clearDragOrigin();
    dialog.dragTo(e);
  }
}
