/*
 * Closes the owning RenameAnalysisDialog through its close method when Cancel is pressed, and no
 * rename takes place.
 */
package app.analysis.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelAnalysisListener implements ActionListener {
   private RenameAnalysisDialog dialog;

   CancelAnalysisListener(RenameAnalysisDialog renameAnalysisDialog) {
      this.dialog = renameAnalysisDialog;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      dialog.close();
   }
}
