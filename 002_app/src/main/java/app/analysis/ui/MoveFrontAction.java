package app.analysis.ui;

import com.melsanex.platform.ui.draw.component.AnalysisComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Object viewer "move to front" button: brings each selected component to the top. */
final class MoveFrontAction implements ActionListener {
  private ObjectViewerDialog dialog;

  MoveFrontAction(ObjectViewerDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    for (AnalysisComponent c : dialog.getSelectedComponents())
      if (c.getParent() != null) c.getParent().bringToFront(c);
  }
}
