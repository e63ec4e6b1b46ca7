package app.analysis.ui;

import com.melsanex.platform.ui.draw.component.AnalysisComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Object viewer "move to back" button: sends each selected component to the bottom. */
final class MoveBackAction implements ActionListener {
  private ObjectViewerDialog dialog;

  MoveBackAction(ObjectViewerDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    for (AnalysisComponent c : dialog.getSelectedComponents())
      if (c.getParent() != null) c.getParent().sendToBack(c);
  }
}
