/*
 * Walks the dialog's current selection, deleting each component through its parent graph, then
 * refreshes the dialog's types once.
 */
package app.analysis.ui;

import com.melsanex.platform.ui.draw.component.AnalysisComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Object viewer delete button: deletes the selected components from their graphs. */
final class RemoveSelectedAction implements ActionListener {
  private ObjectViewerDialog dialog;

  RemoveSelectedAction(ObjectViewerDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // A component whose parent is null is skipped rather than deleted.
    for (AnalysisComponent c : dialog.getSelectedComponents())
      if (c.getParent() != null) c.getParent().deleteFigure(c);
    dialog.refreshTypes();
  }
}
