/*
 * Hides and then disposes the owning RenameTemplateDialog when Cancel is pressed, releasing its
 * window without renaming the template.
 */
package app.analysis.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelTemplateListener implements ActionListener {
   private RenameTemplateDialog dialog;

   CancelTemplateListener(RenameTemplateDialog renameTemplateDialog) {
      this.dialog = renameTemplateDialog;
   }

   @Override
   public final void actionPerformed(ActionEvent e) {
      dialog.setVisible(false);
      dialog.dispose();
   }
}
