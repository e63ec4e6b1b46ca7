/*
 * Cancel handler for AutoUpdateDialog: it hides and disposes the dialog without touching the
 * stored update interval.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDialogListener4 implements ActionListener
{
 private AutoUpdateDialog dialog;
 
 CloseDialogListener4( AutoUpdateDialog dialog )
 {
   this.dialog = dialog;
 }
 
 @Override
 public final void actionPerformed( ActionEvent e )
 {
   dialog.setVisible( false );
   dialog.dispose();
 }
}
