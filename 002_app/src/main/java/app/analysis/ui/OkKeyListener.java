/*
 * Turns a release of Enter (key code 10) on the enabled OK button into a click, which runs the
 * apply-and-close handler.
 */
package app.analysis.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class OkKeyListener extends KeyAdapter {
   private RatioChooserDialog dialog;

   OkKeyListener(RatioChooserDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void keyReleased(KeyEvent event) {
      if(this.dialog.okButton.isEnabled() && event.getKeyCode() == 10) {
         this.dialog.okButton.doClick();
      }

   }
}
