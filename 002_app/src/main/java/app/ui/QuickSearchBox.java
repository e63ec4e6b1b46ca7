/*
 * Editable combo box for picking a trading instrument by symbol. It lists display symbols taken
 * from MWInstrument.getAll or from the chart templates, and pushes the chosen instrument to its
 * window and linked charts. The constructor attaches four helpers: key, mouse and focus listeners
 * on the editor, and an item listener on the box. They share package-private fields such as
 * searchText, displaySymbol, instrument, symbols and searching. Text that resolves through
 * MWInstrument.get is applied at once; unresolved text goes to a delayed SubmitSearchTask.
 * setInstrument updates the selection and notifies InstrumentAcceptors, and applyToChart adds
 * chart propagation.
 */
package app.ui;

import app.chart.ui.AnalysisHost;
import app.chart.ui.ChartFrame;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.ChartLink;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.console.DockableConsoleFrame;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.combobox.ListComboBoxModel;

public final class QuickSearchBox extends JComboBox
{
  /**
   * Uppercased prefix typed by the user. SearchKeyAdapter extends it, and it is reset on focus
   * gain, Enter, Tab, Escape and caret moves.
   */
  String searchText = "";
  /**
   * Set just before a type-ahead setSelectedItem so that SymbolItemListener skips the one
   * selection event that results, instead of treating it as a user choice.
   */
  boolean ignoreSelection = false;
  /**
   * Text selected for the current instrument. Escape reverts the editor to it. When no instrument
   * is set it holds the placeholder if placeholders are shown, otherwise an empty string.
   */
  String displaySymbol;
  MWInstrument instrument;
  private Window window;
  /**
   * Sorted set of display strings behind the list model; null after dispose.
   */
  TreeSet symbols;
  String placeholder = "-Choose Symbol-";
  private boolean showPlaceholder = false;
  private boolean filterConnected = false;
  boolean searchEnabled = true;
  /**
   * Prevents a second SubmitSearchTask from being scheduled while one is pending; that task clears
   * the flag in its finally block.
   */
  boolean searching = false;
  boolean disposed = false;
  private boolean linkToChart = true;
  /**
   * InstrumentAcceptors that setInstrument notifies after each change it completes; addListener
   * refuses duplicates.
   */
  private List listeners = new ArrayList();
  /**
   * Refreshables that SearchKeyAdapter runs after Enter applies a known symbol.
   */
  List actions = new ArrayList();


  public QuickSearchBox()
  {
    ComponentFactory.install(this);
    // Width is fixed at 100, or 115 with large fonts, by giving the minimum, preferred and maximum
    // sizes the same value; the height keeps the default preferred height.
    Dimension size=new Dimension(100,getPreferredSize().height);
    if (CommonUtils.isLargeFont())
      size=new Dimension(115,getPreferredSize().height);
    setMaximumRowCount(20);
    setEditable(true);
    JTextField tf=((JTextField)getEditor().getEditorComponent());
    // Binding Page Down and Page Up to "none" keeps the text field from acting on them.
    tf.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN,0),"none");
    tf.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP,0),"none");
    addItemListener(new SymbolItemListener(this));  
    tf.addKeyListener(new SearchKeyAdapter(this, tf));
    tf.addMouseListener(new CaretMouseAdapter(this, tf)); 
    getEditor().getEditorComponent().addFocusListener(new SearchFocusAdapter(this, tf));

    setMinimumSize(size);
    setPreferredSize(size);
    setMaximumSize(size);
    // showPlaceholder is still false here, so no placeholder entry appears until refreshSymbols
    // runs again.
    refreshSymbols();
  }

  /**
   * Both directions pass through CommonUtils.normalizeSymbol, so the text written to the editor
   * and the text read back for comparisons share the same normalized form.
   */
  public final void setDisplayText(final String display)
  {
    final JTextField tf = ((JTextField) getEditor().getEditorComponent());
    tf.setText(CommonUtils.normalizeSymbol(display));
  }

  public final String getDisplayText()
  {
    final JTextField tf = ((JTextField) getEditor().getEditorComponent());
    return CommonUtils.normalizeSymbol(tf.getText());
  }

  public final boolean isSearching()
  {
    return searching;
  }

  /**
   * Resolves the editor text to an instrument and applies it, returning true only on success.
   * Blank text clears the instrument and returns false. Text that fails the whole-string lookup is
   * split at its last colon, so "ABC:XYZ" is retried as symbol ABC on exchange XYZ; a colon at
   * position 0 is not split. When search is disabled or the box is disposed it returns false and
   * changes nothing.
   */
  final boolean applyEditorSymbol()
  {
    MWInstrument inst = null;
    if (searchEnabled && !disposed)
    {
      final String input = CommonUtils.toText(getEditor().getItem()).trim();
      if (CommonUtils.isBlank(input))
      {
        setInstrument(null);
        return(false);
      }
      inst = MWInstrument.get(input);
      if (inst == null && input.indexOf(':') > 0)
      {
        String excSymbol = input.substring(input.lastIndexOf(':') + 1);
        String symbol = input.substring(0, input.lastIndexOf(':'));
        inst = MWInstrument.get(symbol, excSymbol);
      }
      if (inst == null) return(false);
    }
    else
      return(false);

    ComponentFactory.setCurrentInstrument(inst);
    applyToChart(inst);
    return(true);
  }


  /**
   * Nulls the shared state and sets disposed; refreshSymbols, setInstrument and applyToChart check
   * that flag and return early from then on.
   */
  public final void dispose()
  {
    window = null;
    instrument = null;
    symbols = null;
    listeners = null;
    disposed = true;
  }

  /**
   * Rebuilds the model from scratch. With ticker-on-top, each non-option instrument is listed,
   * written as "display:exchange" when its symbol has multiple instruments; otherwise the chart
   * templates' display names are used. filterConnected drops instruments without trading
   * available. When enabled, the placeholder goes first in the model but is never added to
   * symbols.
   */
  public final void refreshSymbols()
  {
    if (disposed) return;

    symbols = new TreeSet();
    List symbolList;

    if (ChartDefaults.isTickerOnTop())
    {
      for (MWInstrument inst : MWInstrument.getAll())
      {
        if (inst.isOption()) continue;
        if (filterConnected && !ServiceHome.isTradingAvailableFor(inst)) continue;
        if (MWInstrument.hasMultiple(inst.getSymbol()))
          symbols.add(inst.getSymbolDisplay() + ":" + inst.getExchangeSymbol());
        else
          symbols.add(inst.getSymbolDisplay());
      }
    }
    else
    {
      for (MWInstrument inst : (List<MWInstrument>) ChartDefaults.getChartTemplates())
      {
        if (filterConnected && !ServiceHome.isTradingAvailableFor(inst)) continue;
        final String displayName = inst.getSymbolDisplay();
        symbols.add(displayName);
      }
    }
    symbolList = new ArrayList(symbols);

    if (showPlaceholder)
      symbolList.add(0,placeholder);

    setModel(new ListComboBoxModel(symbolList));
    // Reselects the current instrument, adding the exchange suffix when its plain display name is
    // not in the new set.
    if (instrument != null)
    {
      String displayName = instrument.getSymbolDisplay();
      if (!symbols.contains(displayName))
        displayName += ":" + instrument.getExchangeSymbol();

      setSelectedItem(displayName);
    }
  }

  /**
   * Returns early for the same instance or after dispose. The shown text is the plain display name
   * if it is listed, otherwise "display:exchange" if that is listed, otherwise the plain name
   * again. For example, with symbols {ABC:X, ABC:Y}, instrument ABC on exchange Y shows "ABC:Y".
   * Unlisted text, including the empty or placeholder text used for null, is added to symbols and
   * the model is rebuilt without the placeholder entry. Each listener then receives the
   * instrument, null included.
   */
  public final void setInstrument(MWInstrument inst)
  {
    if (instrument == inst) return;
    if (disposed) return;
    instrument = inst;

    if (inst == null)
      displaySymbol = (showPlaceholder ? placeholder : "");
    else
    {
      displaySymbol = instrument.getSymbolDisplay();
      if (!symbols.contains(displaySymbol))
        displaySymbol += ":" + instrument.getExchangeSymbol();

      displaySymbol = symbols.contains(displaySymbol) ? displaySymbol : inst.getSymbolDisplay();
    }

    if (symbols == null)
      return;

    if (!symbols.contains(displaySymbol))
    {
      symbols.add(displaySymbol);
      setModel(new ListComboBoxModel(new ArrayList(symbols)));
    }
    setSelectedItem(displaySymbol);

    for (Iterator it = listeners.iterator(); it.hasNext();)
    {
      InstrumentAcceptor ia = (InstrumentAcceptor) it.next();
      ia.accept(inst);
    }
  }

  public final MWInstrument getInstrument()
  {
    return(instrument);
  }

  public final void disableSearch(boolean b)
  {
    searchEnabled = false;
  }

  public final void addListener(InstrumentAcceptor ia)
  {
    if (listeners.contains(ia)) return;
    listeners.add(ia);
  }

  public final void addAction(Refreshable rf)
  {
    if (actions.contains(rf)) return;
    actions.add(rf);
  }

  /**
   * Sets the instrument on this box first. A null instrument clears the box but is never pushed to
   * charts. Only a box inside a ChartWindow with linking on propagates further.
   */
  void applyToChart(MWInstrument inst)
  {
    if (disposed) return;
    try
    {
      setInstrument(inst);

      if (!linkToChart) return;
      if (getWindow() instanceof ChartWindow == false) return;
      if (inst == null) return;

      ChartWindow w = (ChartWindow) getWindow();
      ChartLink link = w.getChartLink();
      // Without the linking entitlement, with no link, with LINK_ALL, or with a link that
      // ChartDefaults reports as linked, only this window receives the instrument.
      if (!Entitlements.hasLinking() || link == null || link == ChartLink.LINK_ALL || ChartDefaults.isChartLinked(link))
        w.setInstrument(inst);
      else
      {
        // Each analysis host on the same link that is not already holding this exact instance is
        // updated along with its window's dockable toolbars. Then each linked window other than
        // ChartFrame and DockableConsoleFrame is updated.
        List hosts = ComponentFactory.findAnalysisHosts(link, w);
        for (Iterator it1 = hosts.iterator(); it1.hasNext();)
        {
          AnalysisHost host = (AnalysisHost) it1.next();
          if (host.getInstrument() == inst) continue;
          host.setInstrument(inst, false);
          ChartWindow win = host.getHostWindow();
          for (Iterator it2 = win.getDockables().iterator(); it2.hasNext();)
          {
            ChartToolBar tb = (ChartToolBar) it2.next();
            tb.applyInstrument(inst);
          }
        }
        List windows = ComponentFactory.findWindows(link);
        for (Iterator it1 = windows.iterator(); it1.hasNext();)
        {
          ChartWindow win = (ChartWindow) it1.next();
          if (win instanceof ChartFrame || win instanceof DockableConsoleFrame) continue;
          if (win.getInstrument() != inst)
          {
            win.setInstrument(inst);
          }
        }
      }
    }
    catch (MWException ex)
    {
      // An MWException from any step is printed and does not propagate.
      ex.printStackTrace();
    }
  }

  public final void setShowPlaceholder(boolean show)
  {
    // Read by refreshSymbols and setInstrument, so the list changes only at the next refresh.
    showPlaceholder = show;
  }

  // Limits the symbol list to instruments accepted by ServiceHome.isTradingAvailableFor
  public final void setFilterConnected(boolean b)
  {
    // Takes effect only at the next refreshSymbols call.
    filterConnected = b;
  }

  public final void disableChartLink(boolean val)
  {
    linkToChart = false;
  }

  /**
   * Caches the first non-null window ancestor. Before the box is placed in a window it returns
   * null and looks again on the next call.
   */
  final Window getWindow() throws MWException
  {
    if (window == null)
      window = SwingUtilities.getWindowAncestor(this);
    return (window);
  }
}
