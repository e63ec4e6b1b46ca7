/*
 * Action listener that, whatever the event, calls importTemplate on the template-management dialog
 * it was given.
 */
package app.analysis.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshListener2 implements ActionListener
{
   private ManageTemplatesDialog dialog;
   
   RefreshListener2( ManageTemplatesDialog dialog )
   {
      this.dialog = dialog;
   }
   
   @Override
   public void actionPerformed( ActionEvent e )
   {
      dialog.importTemplate();
   }
}
