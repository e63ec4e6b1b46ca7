package app.analysis.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Name field keys of the save analysis dialog: each key re-checks the save button; Enter saves
 * while saving is allowed and Escape cancels.
 */
final class DialogKeyAdapter extends KeyAdapter {
  private SaveAnalysisDialog2 dialog;
  private javax.swing.JButton cancelButton;

  DialogKeyAdapter(SaveAnalysisDialog2 dialog, javax.swing.JButton cancelButton) {
    this.dialog = dialog;
    this.cancelButton = cancelButton;
  }

  @Override
  public final void keyReleased(KeyEvent e) {
    SaveAnalysisDialog2.updateSaveButton(dialog);
    if (e.getKeyCode() == KeyEvent.VK_ENTER && dialog.saveButton.isEnabled()) dialog.saveButton.doClick();
    else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) cancelButton.doClick();
  }
}
