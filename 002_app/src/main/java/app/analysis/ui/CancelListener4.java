/*
 * Closes the new-analysis dialog without creating anything: Cancel hides it and then disposes it
 * to release its window resources.
 */
package app.analysis.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener4 implements ActionListener
{
   private NewAnalysisDialog dialog;
   
   CancelListener4( NewAnalysisDialog dialog )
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
