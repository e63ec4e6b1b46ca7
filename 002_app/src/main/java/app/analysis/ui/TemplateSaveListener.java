/*
 * Runs the template save and hides and disposes the dialog only when save returns true; a
 * cancelled prompt or a failed write keeps it open.
 */
package app.analysis.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TemplateSaveListener implements ActionListener {
  private SaveTemplateDialog dialog;

  TemplateSaveListener(SaveTemplateDialog dialog) { this.dialog = dialog; }

  @Override
  public final void actionPerformed(ActionEvent ae) {
    if (dialog.save()) {
      dialog.setVisible(false);
      dialog.dispose();
    }
  }
}
