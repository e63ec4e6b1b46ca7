package app.analysis.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

final class ConfirmTemplateListener implements ActionListener {
   private JTextField field;
   private RenameTemplateDialog dialog;

   ConfirmTemplateListener(RenameTemplateDialog renameTemplateDialog, JTextField newName) {
      this.dialog = renameTemplateDialog;
      this.field = newName;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      // applyName restores the name and shows any error itself, so the dialog is hidden and
      // disposed even when saving failed.
      dialog.applyName(field.getText());
      dialog.setVisible(false);
      dialog.dispose();
   }
}
