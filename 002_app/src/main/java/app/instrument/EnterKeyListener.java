/*
 * Key listener on the chart-group name field. After each key release, it enables OK only while the
 * text is non-empty. On Enter, AWT key code 10, it clicks OK if OK is enabled.
 */
package app.instrument;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JTextField;

import com.melsanex.common.CommonUtils;

final class EnterKeyListener extends KeyAdapter {
   private JButton okButton;
   private JTextField nameField;

   EnterKeyListener(NewChartGroupDialog dialog, JButton ok, JTextField nameField) {
      this.okButton = ok;
      this.nameField = nameField;
   }

   @Override
   public final void keyReleased(KeyEvent e) {
      this.okButton.setEnabled(!CommonUtils.isEmpty(this.nameField.getText()));
      if(e.getKeyCode() == 10 && this.okButton.isEnabled()) {
         this.okButton.doClick();
      }

   }
}
