/*
 * Type-ahead and commit handling for key releases in the editor. Printable keys append to the
 * owner's searchText, and updateSuggestion selects the first matching symbol with the untyped tail
 * highlighted. Backspace trims the prefix, Left and Right resync it with the caret, and Escape
 * restores displaySymbol. Enter first tries applyEditorSymbol and, on success, runs the owner's
 * Refreshable actions. Tab, and an Enter that fails there, fall through to the same
 * resolve-or-search sequence the focus and item listeners use.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.MWInstrument;

import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Iterator;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

final class SearchKeyAdapter extends KeyAdapter
{
  private QuickSearchBox owner;
  private JTextField field;

  SearchKeyAdapter(QuickSearchBox qsb, JTextField tf)
  {
    owner = qsb;
    field = tf;
  }

  // Check for key events while the text field has focus and look for matching symbols in the list
  // If found then select the item and with the added characters highlighted at the end of the field.
  // This allows a user to type the first few letters of the symbol and then hit enter to
  // accept the symbol.
  @Override
  public final synchronized void keyReleased(KeyEvent e)
  {
    // Chords with Alt, Ctrl or Meta are ignored, so shortcuts do not change the search prefix.
    if (e.isAltDown() || e.isControlDown() || e.isMetaDown()) return;
    if (e.getKeyCode() == KeyEvent.VK_ENTER && owner.applyEditorSymbol())
    {
      field.setSelectionStart(0);
      field.setSelectionEnd(0);
      owner.searchText = "";
      // Actions run only when Enter applied a known symbol directly, not after a delayed search.
      for (Iterator it = owner.actions.iterator(); it.hasNext();)
      {
        Refreshable rf = (Refreshable) it.next();
        rf.refresh();
      }
      return;
    }

    // Reached on Tab, or on Enter when applyEditorSymbol failed, for example because the text is
    // unknown or search is disabled.
    if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_TAB)
    {
      field.setSelectionStart(0);
      field.setSelectionEnd(0);
      owner.searchText = "";

      if (!owner.searchEnabled || owner.disposed) return;
      if (CommonUtils.isEmptyValue(owner.getSelectedItem())) return;
      if (owner.instrument != null && CommonUtils.equalsSafe(owner.getSelectedItem(), owner.instrument.getSymbolDisplay())) return;

      if (owner.displaySymbol == owner.placeholder)
      {
        owner.setInstrument(null);
        return;
      }

      final String input = CommonUtils.toText(owner.getEditor().getItem()).trim();
      if (CommonUtils.isBlank(input))
      {
        owner.setInstrument(null);
        return;
      }
      MWInstrument inst = MWInstrument.get(input);
      if (inst == null && input.indexOf(':') > 0)
      {
        String excSymbol = input.substring(input.lastIndexOf(':') + 1);
        String symbol = input.substring(0, input.lastIndexOf(':'));
        inst = MWInstrument.get(symbol, excSymbol);
      }
      if (inst != null)
      {
        ComponentFactory.setCurrentInstrument(inst);
        owner.applyToChart(inst);
        return;
      }

      // Unknown text is handed to a SubmitSearchTask 500 ms ahead, but only when the window is
      // absent or focused and no search is pending.
      Window win = SwingUtilities.getWindowAncestor(owner);
      if (win == null || win.isFocused())
      {
        owner.getSelectedItem();
        if (!owner.searching)
        {
          owner.searching=true;
          Context.getLogWriter().scheduleTask(new SubmitSearchTask(owner), System.currentTimeMillis() + 500);
        }
      }
      return;
    }

    // If ESC revert back to the displayed symbol.
    if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
    {
      owner.setSelectedItem(owner.displaySymbol);
      owner.searchText = "";
      return;
    }

    // Delete leaves the search text unchanged
    if (e.getKeyCode() == KeyEvent.VK_DELETE)
      return;


    // The release fires after the caret has moved, so the prefix becomes the text before the new
    // caret position; for example, caret 2 in "ABCD" gives "AB". A caret at the end keeps the old
    // prefix.
    if (e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_RIGHT)
    {
      int pos = field.getCaretPosition();
      String str = field.getText();
      if (pos >= 0 && pos < str.length())
      {
        owner.searchText = str.substring(0, pos).toUpperCase();
      }
      return;
    }

    // Check for BACKSPACE
    if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE)
    {
      // Drops the last prefix character and suggests again. An empty prefix stays empty and,
      // through startsWith(""), matches the first non-blank symbol.
      if (owner.searchText.length() > 0)
      {
        owner.searchText = owner.searchText.substring(0, owner.searchText.length() - 1);
      }
      updateSuggestion(owner.searchText);
      return;
    }

    // Keys with no character, such as Shift or function keys, end here without changing the
    // prefix.
    if (e.getKeyChar() == KeyEvent.CHAR_UNDEFINED) return;

    owner.searchText += e.getKeyChar();
    updateSuggestion(owner.searchText);
  }

  /**
   * Makes two passes over the sorted symbols: first an exact match on the uppercased name or its
   * CommonUtils.toSymbolAlias form, then the first prefix match on either. On a hit, the item is
   * selected with ignoreSelection set, the editor text is replaced by the uppercased match, and
   * the part after the typed prefix is selected so the next keystroke overwrites it. For example,
   * prefix "MS" against {MSA, MSB} shows "MSA" with "A" highlighted. With no match, the editor is
   * left untouched.
   */
  private void updateSuggestion(final String itemText)
  {
    String upper = itemText.toUpperCase();
    String found = null;
    for (Iterator it = owner.symbols.iterator(); it.hasNext();)
    {
      String str = (String) it.next();
      if (!CommonUtils.isBlank(str))
      {
        String sym = str.toUpperCase();
        if (sym.equals(upper) || CommonUtils.toSymbolAlias(sym).equals(upper))
        {
          found = sym;
          break;
        }
      }
    }

    if (found == null)
    {
      for (Iterator it = owner.symbols.iterator(); it.hasNext();)
      {
        String str = (String) it.next();
        if (!CommonUtils.isBlank(str))
        {
          String sym = str.toUpperCase();
          if (sym.startsWith(upper) || CommonUtils.toSymbolAlias(sym).startsWith(upper))
          {
            found = sym;
            break;
          }
        }
      }
    }
    if (found != null)
    {
      owner.ignoreSelection = true;
      owner.setSelectedItem(found);
      field.setText(found);
    }
    if (found != null)
    {
      field.setSelectionStart(upper.length());
      field.setSelectionEnd(found.length());
    }
  }
}
