/*
 * Focus handler for the editor. Gaining focus selects all text and clears the type-ahead prefix;
 * losing focus applies what was typed. The lost-focus path runs the same sequence as
 * SymbolItemListener and SearchKeyAdapter. A known symbol, whole or split at the last colon, goes
 * through applyToChart. Unknown text schedules one SubmitSearchTask 500 ms ahead, guarded by the
 * owner's searching flag.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.MWInstrument;

import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

final class SearchFocusAdapter extends FocusAdapter
{
  private JTextField field;
  private QuickSearchBox owner;

  SearchFocusAdapter(QuickSearchBox qsb, JTextField tf)
  {
    owner = qsb;
    field = tf;
  }

  @Override
  public final void focusGained(FocusEvent e)
  {
    field.selectAll();
    owner.searchText = "";
  }

  // Apply the entered symbol when focus leaves the field.
  // If the symbol actually changed and is unknown then a delayed symbol search is scheduled.
  @Override
  public final void focusLost(FocusEvent e)
  {
    // True when the editor text no longer matches the current instrument
    boolean changed = (owner.displaySymbol != owner.placeholder) && !CommonUtils.isBlank(owner.getDisplayText()) &&
                      ((owner.instrument == null) ||
                       !(CommonUtils.sameValue(owner.getDisplayText(), owner.instrument.getSymbol()) ||
                       CommonUtils.sameValue(owner.getDisplayText(), owner.instrument.getSymbolDisplay()) ||
                       (owner.getDisplayText().indexOf(':') > 0
                        && (CommonUtils.sameValue(owner.getDisplayText().substring(0, owner.getDisplayText().lastIndexOf(':')), owner.instrument.getSymbol())
                            || CommonUtils.sameValue(owner.getDisplayText().substring(0, owner.getDisplayText().lastIndexOf(':')), owner.instrument.getSymbolDisplay()))
                        && CommonUtils.sameValue(owner.getDisplayText().substring(owner.getDisplayText().lastIndexOf(':') + 1), owner.instrument.getExchangeSymbol()))));

    // For an instrument with symbol ABC, display name ABC and exchange X, editor text "ABC" or
    // "ABC:X" counts as unchanged and "ABD" as changed. Blank text, or a displaySymbol that is the
    // placeholder, never counts as changed.
    if (!changed) return;

    // Clears the type-ahead highlight and prefix before the text is resolved.
    field.setSelectionStart(0);
    field.setSelectionEnd(0);
    owner.searchText = "";

    if (!owner.searchEnabled || owner.disposed) return;
    if (CommonUtils.isEmptyValue(owner.getSelectedItem())) return;
    // A selected item equal to the current display name needs no lookup.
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
    // Whole text first, then symbol and exchange split at the last colon, as in applyEditorSymbol.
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

    // A search is scheduled only if the box has no window or its window is focused; otherwise
    // unknown text stays unresolved.
    Window win = SwingUtilities.getWindowAncestor(owner);
    if (win == null || win.isFocused())
    {
      owner.getSelectedItem();
      if (!owner.searching)
      {
        owner.searching=true;
        // Scheduled 500 ms from now. searching stays true until the task finishes, so events in
        // the meantime do not queue duplicates.
        Context.getLogWriter().scheduleTask(new SubmitSearchTask(owner), System.currentTimeMillis() + 500);
      }
    }
  }
}
