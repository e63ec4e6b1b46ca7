/*
 * Makes a double click on the analyses table press the save dialog's save button.
 */
package app.analysis.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class AnalysisDoubleClickListener extends MouseAdapter {
  private SaveAnalysisDialog2 dialog;

  AnalysisDoubleClickListener(SaveAnalysisDialog2 dialog) { this.dialog = dialog; }

  @Override
  public final void mouseClicked(MouseEvent e) {
    // The count must be exactly two, so single and triple clicks do nothing here.
    if (e.getClickCount() != 2) return;
    dialog.saveButton.doClick();
  }
}
