/*
 * Implements type-ahead for the instrument combo box editor. Each released key edits the
 * filterText shared on the combo box, and the longest matching prefix of that text is then looked
 * up in comboBox.symbols. The match is selected, written into the editor with its untyped tail
 * highlighted, and the popup is opened. Enter, Tab, Escape, the arrow keys and Backspace adjust
 * filterText rather than append to it. The focus and mouse listeners also reset or resync
 * filterText.
 */
package app.ui;

import com.melsanex.common.CommonUtils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;

/**
* Key listener for autocomplete of the combo box editor.
*/
final class AutoCompleteKeyListener extends KeyAdapter 
{
   private JTextField textField;
   private InstrumentComboBox2 comboBox;
   
   AutoCompleteKeyListener(InstrumentComboBox2 comboBox, JTextField textField)
   {
      this.comboBox = comboBox;
      this.textField = textField;
   }
   
   @Override
   public final synchronized void keyReleased(KeyEvent event)
   {
      // Keys pressed with a modifier are treated as shortcuts and leave the filter untouched.
      if (event.isAltDown() || event.isControlDown() || event.isMetaDown()) 
         return;
      // Enter or Tab accepts the shown text: the highlighted tail is deselected and the filter is
      // cleared, so the next typing starts a new search.
      if (event.getKeyCode() == KeyEvent.VK_ENTER || event.getKeyCode() == KeyEvent.VK_TAB)
      {
          textField.setSelectionStart(0);
          textField.setSelectionEnd(0);
          comboBox.filterText = "";
          return;
      }
      // Escape reverts to the symbol stored in selectedSymbol and drops the typed filter.
      if (event.getKeyCode() == KeyEvent.VK_ESCAPE)
      {
          comboBox.setSelectedItem(comboBox.selectedSymbol);
          comboBox.filterText = "";
          return;
      }
      if (event.getKeyCode() == KeyEvent.VK_DELETE)
          return;
      
      // Arrow keys only move the caret, so the filter is resynced to the text left of it. For
      // example, a caret at 2 in "IBM" gives "IB".
      if (event.getKeyCode() == KeyEvent.VK_LEFT || event.getKeyCode() == KeyEvent.VK_RIGHT)
      {
          int pos = textField.getCaretPosition();
          String str = textField.getText();
          if (pos < 0 || pos > str.length())
             return;
          comboBox.filterText = str.substring(0, pos).toUpperCase();
          return;
      }
      
      // Backspace drops the last filter character and reruns completion. On an empty filter,
      // findMatch returns the first non-empty symbol, because every string starts with "".
      if (event.getKeyCode() == KeyEvent.VK_BACK_SPACE)
      {
          if (comboBox.filterText.length() > 0) 
             comboBox.filterText = comboBox.filterText.substring(0, comboBox.filterText.length()-1);
          autoComplete(comboBox.filterText);
          return;
      }        
      
      char c = event.getKeyChar();
      // Keys that produce no character, such as Shift or function keys, are ignored.
      if (c == KeyEvent.CHAR_UNDEFINED)
          return;
      
      comboBox.filterText += c;
      autoComplete(comboBox.filterText);
   }
   
   private void autoComplete(String strf) 
   {
        String prefix = strf.toUpperCase();
        String item = findMatch(prefix);

        // The prefix is shortened one character at a time until something matches. For example,
        // with filter "IBX" and a symbol "IBM", "IB" matches, so prefix becomes "IB", the editor
        // shows "IBM" and only "M" is highlighted.
        if (item == null)
        {
           // auto complete, remove characters until we find a match
           int len = prefix.length();
           String str = prefix.substring(0, len-1);
           while (str.length() > 0)
           {
              item = findMatch(str);
              if (item != null)
                 break;
              str = str.substring(0, str.length()-1);
           }
        
           // Still nothing found?  Try the first item in the list
           if (item == null)
              item = comboBox.symbols.first();
        
           if (item == null)
              return;
           // If the loop found nothing and the first symbol was used, str is empty here, so the
           // whole item ends up selected.
           prefix = str;
        }
        
        comboBox.setSelectedItem(item);
        textField.setText(item);
        // The caret and the selection start at the matched prefix length, so the next typed
        // character replaces only the completed tail.
        textField.setCaretPosition(prefix.length());
        textField.setSelectionStart(prefix.length());
        textField.setSelectionEnd(item.length());
        comboBox.showPopup();
   }

   /**
    * Makes two passes so that an exact match, on either the raw or the CommonUtils.simplify form,
    * wins over an earlier prefix match. It skips empty symbols and returns the matched symbol
    * upper-cased.
    */
   private String findMatch(String str)
   {
      String text = str.toUpperCase();
      
      // Check for exact matches first
      for (String s : comboBox.symbols)
      {
          if (CommonUtils.isEmpty(s))
              continue;
          s = s.toUpperCase();
          if (s.equals(text) || CommonUtils.simplify(s).equals(text)) // exact match
            return s;
      }      
      for (String s : comboBox.symbols)
      {
          if (CommonUtils.isEmpty(s))
             continue;
          s = s.toUpperCase();
          if (s.startsWith(text) || CommonUtils.simplify(s).startsWith(text))
            return s;
      }
      return null;
   }

}
