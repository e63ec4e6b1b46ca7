package app.analysis.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

final class ConfirmAnalysisListener implements ActionListener {
   private JTextField field;
   private RenameAnalysisDialog dialog;


   ConfirmAnalysisListener(RenameAnalysisDialog renameAnalysisDialog, JTextField newName) {
      dialog = renameAnalysisDialog;
      field = newName;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      // applyName shows rename errors itself, so the dialog is always hidden and disposed afterwards.
      dialog.applyName(field.getText());
      dialog.setVisible(false);
      dialog.dispose();
   }
}
