/*
 * When fired, closes the template-management dialog, first hiding it and then disposing it so its
 * window resources are released.
 */
package app.analysis.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDialogListener3 implements ActionListener
{
   private ManageTemplatesDialog dialog;
   
   CloseDialogListener3( ManageTemplatesDialog dialog )
   {
      this.dialog = dialog;
   }
   
   @Override
   public void actionPerformed( ActionEvent e )
   {
      dialog.setVisible( false );
      dialog.dispose();
   }
}
