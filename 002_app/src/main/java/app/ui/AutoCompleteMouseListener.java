/*
 * Keeps the combo box's filterText in step with mouse clicks in the editor by setting it to the
 * upper-cased text left of the new caret position.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;

/**
* Mouse listener for autocomplete of the combo box editor.
*/
final class AutoCompleteMouseListener extends MouseAdapter 
{
   private JTextField textField;
   private InstrumentComboBox2 comboBox;
   
   AutoCompleteMouseListener(InstrumentComboBox2 comboBox, JTextField textField)
   {
      this.comboBox = comboBox;
      this.textField = textField;
   }
   
   @Override
   public final void mouseClicked(MouseEvent event)
   {
       int pos = textField.getCaretPosition();
       String str = textField.getText();
       // Guards the substring call against a caret that lies outside the current text.
       if (pos < 0 || pos > str.length()) 
          return;
       comboBox.filterText = str.substring(0, pos).toUpperCase();
   }
}
