/*
 * A base Swing panel that shows one watch list. It holds the list, its owning ChartWindow, a row
 * sorter, a table and status flags. Construction registers the panel with WatchListDirectory;
 * release() undoes that, marks the panel disposed and drops the table. When the directory reports
 * that this panel's list was removed, a refresh task is queued on the event thread. prepare(),
 * onClose() and onLoad() are empty hooks here, and both setModified and saveWatchList call
 * prepare() first.
 */
package com.melsanex.platform.ui.watchlist;

import app.columns.SafeRowSorter;
import app.io.TradingListener;
import app.layout.UiUtil;
import app.ui.ChartWindow;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.GradientPanel;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchListDirectory;

import java.awt.FontMetrics;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class WatchListPanel extends JPanel implements TradingListener
{
  /**
   * A panel starts active, ready and unmodified, with no message.
   */
  private boolean active = true;
  protected boolean modified = false;
  protected String message;
  protected boolean ready = true;

  protected WatchList watchList;
  protected ChartWindow source;
  protected SafeRowSorter model;
  protected boolean disposed = false;
  protected boolean loading = false;

  private boolean editable = false;

  protected JTable table;

  protected WatchListPanel(WatchList watchList, boolean active, boolean editable)
  {
    this.active = active;
    this.editable = editable;
    this.watchList = watchList;
    setOpaque(false);
    if (CommonUtils.isNative()) setBackground(GradientPanel.defaultBackground);
    WatchListDirectory.addListener(this);
  }

  public void onLoad()
  {
  }

  /**
   * Unregisters from WatchListDirectory so the released panel stops getting list events. The
   * disposed flag also makes watchListRemoved ignore any call that still arrives.
   */
  public void release()
  {
    disposed = true;
    removeAll();
    table = null;
    WatchListDirectory.removeListener(this);
  }

  public void updateFonts()
  {
    if (table != null)
    {
      table.setFont(ChartDefaults.getChartFont());
      table.getTableHeader().setFont(ChartDefaults.getLegendFont());
      FontMetrics fm = UiUtil.getFontMetrics2(table.getFont());
      // The row height is the font's maximum ascent plus 5 pixels, for example 17 for an ascent of
      // 12.
      int rowHeight = fm.getMaxAscent() + 5;
      table.setRowHeight(rowHeight);
    }
  }

  public final ChartWindow getSource()
  {
    return source;
  }

  public final void setSource(ChartWindow source)
  {
    this.source = source;
  }

  public final WatchList getWatchList()
  {
    return watchList;
  }

  public final boolean isActive()
  {
    return active;
  }

  public final void setActive(boolean active)
  {
    this.active = active;
  }

  public final boolean isEditable()
  {
    return editable;
  }

  public final void setEditable(boolean editable)
  {
    this.editable = editable;
  }

  public final boolean isModified()
  {
    return modified;
  }

  public void setModified(boolean modified)
  {
    // Setting the current value again does nothing, so prepare() runs only on a real change, and
    // before the flag is stored.
    if (modified == this.modified) return;
    prepare();
    this.modified = modified;
  }

  public final String getMessage()
  {
    return message;
  }

  public final boolean isReady()
  {
    return ready;
  }

  public void setStatus(boolean modified, String message, boolean ready)
  {
    // a literal "null" text means there is no message
    if (CommonUtils.areEqual((Object) message, (Object) "null")) message = null;
    this.modified = modified;
    this.message = message;
    this.ready = ready;
  }

  final boolean isLoading()
  {
    return loading;
  }

  protected void onClose()
  {
  }

  /** Rebuilds the panel's rows from its watch list. */
  public final void reload()
  {
    // Delegates to onClose(), which is empty here, so any effect comes from a subclass override.
    onClose();
  }

  /** The window the panel belongs to. */
  public final ChartWindow getParentWindow()
  {
    return source;
  }

  protected void prepare()
  {
  }

  public final void saveWatchList()
  {
    try
    {
      // prepare() runs before the update. Any exception from either call is printed and swallowed,
      // so the caller gets no sign of failure.
      prepare();
      WatchListDirectory.update(watchList);
    }
    catch (Exception exc)
    {
      exc.printStackTrace();
    }
  }

  @Override
  public final void watchListAdded(WatchList watchList)
  {
  }

  @Override
  public final void watchListRemoved(WatchList watchList)
  {
    // Ignores removals while loading, after disposal, or for any other list. The list check is by
    // identity, not by equality.
    if (loading || watchList != this.watchList || disposed) return;
    
    // invokeLater queues the refresh on the Swing event thread instead of running it inside this
    // callback.
    SwingUtilities.invokeLater(new PanelRefreshTask(this));
  }

  @Override
  public final void watchListsReloaded()
  {
  }

  public final JTable getTable()
  {
    return table;
  }
}
