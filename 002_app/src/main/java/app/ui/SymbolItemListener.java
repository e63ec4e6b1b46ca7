/*
 * Item listener on the box that treats a selection from the list as a symbol entry. A selection
 * caused by updateSuggestion is skipped once through ignoreSelection. Any other selection is
 * compared with the current instrument and, when it differs, resolved with the same steps as
 * SearchFocusAdapter.focusLost. Blank text clears the instrument, a known symbol is applied to
 * charts, and unknown text schedules a SubmitSearchTask unless one is already pending.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.MWInstrument;

import java.awt.Window;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.SwingUtilities;

final class SymbolItemListener implements ItemListener
{
  private QuickSearchBox owner;

  SymbolItemListener(QuickSearchBox qsb)
  {
    owner = qsb;
  }

  // Submits the entered symbol when the selection no longer matches the current instrument.
  // Unknown symbols are looked up by a delayed search task.
  @Override
  public final void itemStateChanged(ItemEvent e)
  {
    // Deselection events are ignored
    if (e.getStateChange() == ItemEvent.DESELECTED)
      return;

    // Resetting the flag here means only the single suggestion-driven event is skipped; the next
    // real selection is handled.
    if (owner.ignoreSelection)
    {
      owner.ignoreSelection = false;
      return;
    }

    // True when the editor text no longer matches the current instrument
    boolean changed = (owner.displaySymbol != owner.placeholder) && !CommonUtils.isBlank(owner.getDisplayText()) &&
                      ((owner.instrument == null) ||
                       !(CommonUtils.sameValue(owner.getDisplayText(), owner.instrument.getSymbol()) ||
                       CommonUtils.sameValue(owner.getDisplayText(), owner.instrument.getSymbolDisplay()) ||
                       (owner.getDisplayText().indexOf(':') > 0
                        && (CommonUtils.sameValue(owner.getDisplayText().substring(0, owner.getDisplayText().lastIndexOf(':')), owner.instrument.getSymbol())
                            || CommonUtils.sameValue(owner.getDisplayText().substring(0, owner.getDisplayText().lastIndexOf(':')), owner.instrument.getSymbolDisplay()))
                        && CommonUtils.sameValue(owner.getDisplayText().substring(owner.getDisplayText().lastIndexOf(':') + 1), owner.instrument.getExchangeSymbol()))));

    // With no current instrument, any non-blank text counts as changed unless displaySymbol is the
    // placeholder.
    if (!changed) return;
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

    Window win = SwingUtilities.getWindowAncestor(owner);
    if (win == null || win.isFocused())
    {
      owner.getSelectedItem();
      if (!owner.searching)
      {
        owner.searching=true;
        // Scheduled 500 ms from now; the searching flag set just before keeps repeated selections
        // from queuing a second task.
        Context.getLogWriter().scheduleTask(new SubmitSearchTask(owner), System.currentTimeMillis() + 500);
      }
    }
  }
}
