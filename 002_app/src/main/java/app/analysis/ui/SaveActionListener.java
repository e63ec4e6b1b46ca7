/*
 * Confirms the dialog. It updates the study definition's settings from the panel's edited ones and
 * hands them to the study, then marks the dialog as not cancelled, hides it and disposes it.
 */
package app.analysis.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveActionListener implements ActionListener {
  private RatioEditDialog dialog;

  SaveActionListener(RatioEditDialog dialog) {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent e) {
    dialog.studyDefinition.getSettings().update(dialog.ratioPanel.getSettings());
    dialog.study.setSettings(dialog.studyDefinition.getSettings());
    dialog.setMovableState(false);
    dialog.setVisible(false);
    dialog.dispose();
  }
}
