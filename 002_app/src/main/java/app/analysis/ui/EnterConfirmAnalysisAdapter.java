/*
 * Turns a released Enter key in the rename-analysis name field into a click on the OK button.
 */
package app.analysis.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

final class EnterConfirmAnalysisAdapter extends KeyAdapter {
   private JButton button;


   EnterConfirmAnalysisAdapter(RenameAnalysisDialog renameAnalysisDialog, JButton addBut) {
      button = addBut;
   }


   @Override
   public final void keyReleased(KeyEvent k) {
      // Nothing happens while OK is disabled, so Enter cannot submit a name the verifier rejected.
      if (button.isEnabled() && k.getKeyCode() == KeyEvent.VK_ENTER) {
         button.doClick();
      }
   }
}
