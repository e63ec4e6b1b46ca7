/*
 * Delayed resolution of editor text that the quick lookups could not match. It rechecks the
 * owner's state, retries MWInstrument.get, and otherwise asks ComponentFactory.searchInstruments.
 * No results bring a warning, one result is applied directly, and several go to an
 * InstrumentChooser whose selection is read after setVisible(true). Accepted results pass through
 * MWInstrument.create and setCurrentInstrument before reaching the box. The outer finally block
 * always clears owner.searching so the listeners can schedule another search.
 */
package app.ui;

import app.instrument.InstrumentChooser;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.console.DockableConsoleFrame;
import task.AbstractTask;

import java.awt.Cursor;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

final class SubmitSearchTask extends AbstractTask
{
  private QuickSearchBox owner;

  SubmitSearchTask(QuickSearchBox qsb)
  {
    owner = qsb;
  }

  @Override
  public final void execute()
  {
    try
    {
      // The state may have changed during the delay, so the search flag, the window and disposed
      // are checked again.
      if (!owner.searchEnabled) return;
      if (owner.getWindow() == null) return;
      if (owner.disposed) return;
      String input = CommonUtils.toText(owner.getEditor().getItem()).trim();
      if (CommonUtils.isBlank(input))
      {
        owner.setInstrument(null);
        return;
      }
      if (CommonUtils.equalsSafe(input, owner.placeholder))
      {
        owner.setInstrument(null);
        return;
      }

      Window win = SwingUtilities.getWindowAncestor(owner);
      // Text left in a window that lost focus during the delay is not searched.
      if (!win.isFocused()) return;

      // The saved cursor is restored by the inner finally block on every exit, early returns
      // included.
      Cursor pc = owner.getCursor();
      try
      {
        owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        MWInstrument inst = MWInstrument.get(input);
        if (inst == null && input.indexOf(':') > 0)
        {
          String excSymbol = input.substring(input.lastIndexOf(':') + 1);
          // input is reassigned here, so for "ABC:X" that fails both lookups, searchInstruments
          // later receives only "ABC".
          input = input.substring(0, input.lastIndexOf(':'));
          inst = MWInstrument.get(input, excSymbol);
        }
        if (inst != null)
        {
          ComponentFactory.setCurrentInstrument(inst);
          owner.applyToChart(inst);
          return;
        }

        // Without any connected provider no search is attempted; the user is warned and
        // setInstrument is called with the current instrument.
        if (!ServiceHome.isAnyProviderConnected())
        {
          MOptionPane.showMessageDialog(owner.getWindow(), Messages.getString("MSG_NOT_CONNECTED"),
                                        Messages.getString("TITLE_NOT_CONNECTED"), JOptionPane.WARNING_MESSAGE);
          owner.setInstrument(owner.instrument);
          return;
        }

        List list = ComponentFactory.searchInstruments(input, owner.getWindow());
        // Rechecked after the search call, because search may have been disabled or the window
        // cleared in the meantime.
        if (!owner.searchEnabled || owner.getWindow() == null) return;
        if (CommonUtils.isEmpty(list))
        {
          MOptionPane.showMessageDialog(owner.getWindow(), Messages.getString("MSG_INVALID_SYMBOL"),
                                        Messages.getString("TITLE_INVALID_SYMBOL"), JOptionPane.WARNING_MESSAGE);
          owner.setInstrument(owner.instrument);
          return;
        }
        if (list.size() == 1)
        {
          MWInstrument instrument = (MWInstrument) list.get(0);
          instrument = MWInstrument.create(instrument);
          ComponentFactory.setCurrentInstrument(instrument);
          owner.applyToChart(instrument);
          return;
        }

        // Collects the distinct instrument types: a single type presets the chooser to that type,
        // and mixed results use UNKNOWN.
        List<InstrumentType> types = new ArrayList<InstrumentType>();
        for (Iterator<MWInstrument> it = list.iterator(); it.hasNext();)
        {
          MWInstrument inst1 = it.next();
          if (!types.contains(inst1.getInstrumentType()))
            types.add(inst1.getInstrumentType());
        }

        InstrumentChooser chooser = new InstrumentChooser(owner.getWindow(), false);
        // Single selection everywhere except in a DockableConsoleFrame; either way only the first
        // selected instrument is used.
        if (!(owner.getWindow() instanceof DockableConsoleFrame))
          chooser.setSingleSelection(true);
        if (types.size() == 1)
          chooser.setInstrumentType(types.get(0));
        else
          chooser.setInstrumentType(InstrumentType.UNKNOWN);
        chooser.setInstruments(list);
        chooser.setVisible(true);

        List slist = chooser.getSelectedInstruments();
        // If nothing is selected, the box is left as it is.
        if (CommonUtils.isEmpty(slist)) return;

        // Outside an ChartWindow, the box is updated later on the event thread and nothing is pushed
        // to charts.
        if (!(owner.getWindow() instanceof ChartWindow))
        {
          MWInstrument instrument = (MWInstrument) slist.get(0);
          instrument = MWInstrument.create(instrument);
          ComponentFactory.setCurrentInstrument(instrument);
          SwingUtilities.invokeLater(new ShowInstrumentTask(owner, instrument));
          return;
        }

        MWInstrument instrument = (MWInstrument) slist.get(0);
        instrument = MWInstrument.create(instrument);
        ComponentFactory.setCurrentInstrument(instrument);
        owner.applyToChart(instrument);
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
        MOptionPane.showMessageDialog(owner.getWindow(), ex.getMessage(),
                                      Messages.getString("TITLE_INVALID_SYMBOL"), JOptionPane.WARNING_MESSAGE);
        SwingUtilities.invokeLater(new ResetSymbolTask(owner));
      }
      finally
      {
        owner.setCursor(pc);
      }
    }
    catch (Exception e)
    {
      // Reached by errors outside the inner block, for example from getWindow before the cursor
      // changes; these are only logged.
      CommonUtils.AppLogger.warning("QuickSearchBox::submitSearch() error searching for symbol: " + e.getMessage());
    }
    finally
    {
      // Cleared on every exit so the listeners' searching guard allows the next search.
      owner.searching = false;
    }
  }
}
