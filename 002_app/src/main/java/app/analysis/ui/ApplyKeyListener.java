/*
 * Clicks the Apply button when Enter (key code 10) is released while the button has focus, but
 * only if Apply is enabled.
 */
package app.analysis.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ApplyKeyListener extends KeyAdapter {
   private RatioChooserDialog dialog;

   ApplyKeyListener(RatioChooserDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void keyReleased(KeyEvent event) {
      if(this.dialog.applyButton.isEnabled() && event.getKeyCode() == 10) {
         this.dialog.applyButton.doClick();
      }

   }
}
