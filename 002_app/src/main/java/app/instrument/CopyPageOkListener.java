package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

/**
 * ActionListener that copies the page under the entered name and closes the dialog
 */
final class CopyPageOkListener implements ActionListener {

  private JTextField nameField;
  private CopyPageDialog dialog;

  CopyPageOkListener(CopyPageDialog dialog, JTextField nameField) {
    this.dialog = dialog;
    this.nameField = nameField;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    // The copy is attempted before hiding. importPage catches its own errors, so the dialog is
    // disposed either way.
    dialog.importPage(nameField.getText());
    dialog.setVisible(false);
    dialog.dispose();
  }
}
