/*
 * Closes the template dialog without saving by hiding it and then releasing its window resources.
 */
package app.analysis.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TemplateCancelListener implements ActionListener {
  private SaveTemplateDialog dialog;

  TemplateCancelListener(SaveTemplateDialog dialog) { this.dialog = dialog; }

  @Override
  public final void actionPerformed(ActionEvent e) {
    dialog.setVisible(false);
    dialog.dispose();
  }
}
