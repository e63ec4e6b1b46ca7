/*
 * Clicks the given button when Enter (key code 10) is released on it while it is enabled; the
 * ratio dialog attaches it to its Cancel button.
 */
package app.analysis.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

final class ButtonKeyListener extends KeyAdapter {
   private JButton button;

   ButtonKeyListener(RatioChooserDialog dialog, JButton button) {
      this.button = button;
   }

   @Override
   public final void keyReleased(KeyEvent event) {
      if(this.button.isEnabled() && event.getKeyCode() == 10) {
         this.button.doClick();
      }

   }
}
