/*
 * Swing panel that shows a watch list's tickers as a table, with an alternative view holding one
 * buy/sell box per ticker. The constructor builds the TickerDomTable model and the boxes between
 * ServiceHome.beginUpdates and endUpdates, then initTable creates the table, key bindings and
 * listeners. Sort state lives in the inherited modified, message and ready fields: prepare() reads
 * the table's sort key into them, and updateSort() applies them, turning drag reordering off while
 * sorted. Row edits go to the table model first. The model's row order is then copied into the
 * watch list and saved through WatchListDirectory.
 */
package com.melsanex.platform.ui.watchlist;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.TableStyle;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchListDirectory;
import com.melsanex.platform.service.ServiceHome;

import app.columns.ColumnConfig;
import app.columns.SafeRowSorter;
import app.columns.TickerDomTable;
import app.api.ImageCache;
import app.layout.UiUtil;
import app.license.SettingsManager;
import app.actions2.SetConsoleInstrumentAction;
import app.order.actions.OpenTickerInfoAction;
import app.order.actions.NewSellOrderAction;
import app.order.actions.NewOrderTicketAction;
import app.actions2.OpenDomWindowAction;
import app.ui.ChartWindow;
import app.ui.ColumnDragListener;

import com.melsanex.platform.ui.component.BoxContainer;
import com.melsanex.platform.ui.component.BuySellBox;
import com.melsanex.platform.ui.console.DockableConsoleFrame;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DropMode;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.RowSorter.SortKey;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXTable;

public final class WatchListTablePanel extends WatchListPanel
{
	private JScrollPane scrollPane;

	/**
	 * Box view with one BuySellBox per ticker. release() sets it to null, so resize and font
	 * handlers check for null first.
	 */
	BoxContainer tickerPanel;
	/** True if the ticker view is enabled */
	private boolean tickerView = false;
	/** The table model */
	TickerDomTable tableModel;
	/**
	 * Listener on the current table's column model. It is detached and replaced each time
	 * initTable builds a new table, and detached on release.
	 */
	private ColumnDragListener columnModelListener;

  /**
   * Creates a new WatchListTablePanel with the specified watch list.
   */
  public WatchListTablePanel(ChartWindow source, WatchList watchList)
  {
    this(source, watchList, watchList.getColumns(), false, false);
  }

  /**
   * Creates a new WatchListTablePanel with the specified watch list.
   */
  @SuppressWarnings("rawtypes")
  public WatchListTablePanel(ChartWindow source, WatchList watchList, List columns, boolean tickerView, boolean editable)
  {
    super(watchList, true, editable);
    this.watchList = watchList;
    this.source = source;
    this.tickerView = tickerView;
    ServiceHome.beginUpdates();
    try
    {
      // With no columns given, the watch list's own columns are used; the two-argument constructor
      // passes those anyway.
      if (CommonUtils.isEmpty(columns)) columns = (List)watchList.getColumns();
      tableModel = new TickerDomTable((ColumnConfig[])columns.toArray(new ColumnConfig[0]));
      tableModel.appendRows(this.watchList.getTickers());
      tickerPanel = new BoxContainer(this);
      // A ticker whose box fails to build is logged and skipped, so the box view can hold fewer
      // boxes than the table has rows.
      for (Ticker ticker : this.watchList.getTickers())
        try
        {
          tickerPanel.addBox(new BuySellBox(this.source, ticker, true));
        }
        catch (Exception ex)
        {
          ex.printStackTrace();
        }

      initTable(columns);
    }
    finally
    {
      // The finally block ensures endUpdates pairs with beginUpdates even if building the table
      // throws.
      ServiceHome.endUpdates();
    }
    // The sorter is created once and kept here. updateSort installs it on the table only while a
    // sort is active and removes it otherwise.
    model = new SafeRowSorter(tableModel);
  }
  

  @Override
  public void release()
  {
    super.release();
    // Teardown is wrapped in begin/endUpdates like construction. Fields are set to null so that
    // later prepare() calls and resize events hit their null checks and do nothing.
    ServiceHome.beginUpdates();
    try
    {
      if (tickerPanel != null) tickerPanel.dispose();
      tickerPanel = null;
      if (tableModel != null)
      {
        tableModel.removeAllRows();
        tableModel = null;
      }
      if (columnModelListener != null) columnModelListener.detach();
      columnModelListener = null;
    }
    finally
    {
      ServiceHome.endUpdates();
    }
  }

  @Override
  public void updateFonts()
  {
    super.updateFonts();
    // The box view is gone after release, so it is reloaded only if still present.
    if (tickerPanel != null) tickerPanel.reloadSettings();
  }

  /**
   * Removes the ticker from the watch list and updates the watch list directory.
   */
  public void removeTicker(Ticker ticker)
  {
    // Changes the watch list directly and saves it; the table model's rows are not touched here,
    // unlike removeTickers.
    watchList.removeTicker(ticker);
    WatchListDirectory.update(watchList);
  }

  /**
   * @return the number of tickers currently on the watch list
   */
  public int getTickerCount()
  {
    // A missing watch list, or a null or empty ticker list, counts as 0.
    if (watchList == null || CommonUtils.isEmpty(watchList.getTickers())) return 0;
    return watchList.getTickers().size();
  }

  /**
   * @return Returns the tickerPanel.
   */
  public BoxContainer getTickerPanel()
  {
    return tickerPanel;
  }

  /**
   * Set the table columns
   * @param columns The table columns
   */
  public void setColumns(@SuppressWarnings("rawtypes") List columns)
  {
    initTable(columns);
  }

  @SuppressWarnings("rawtypes")
  private void initTable(List columns)
  {
    tableModel.removeColumns(columns);
    TableStyle ts = SettingsManager.getTableStyle();
    // CONTRAST is mapped to DARK before the table is created; every other style is passed through
    // unchanged.
    if (ts == TableStyle.CONTRAST) ts = TableStyle.DARK;
    // Each call creates a new table, so all bindings, listeners and the scroll pane below are
    // rebuilt for it.
    table = ComponentFactory.createTable(tableModel, ServiceHome.getDetailColumns().toArray(new ColumnConfig[0]), ts);

    // Drag reordering is allowed only while no sort is active, matching what updateSort sets
    // later.
    table.setDragEnabled(!modified);
    table.setDropMode(DropMode.INSERT_ROWS);
    table.setTransferHandler(new WatchListTransferHandler(table, this));
    table.setBorder(BorderFactory.createEmptyBorder());
    table.setAutoscrolls(true);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    table.setIntercellSpacing(new Dimension(0, 0));
    // The cast requires createTable to return a JXTable.
    if (isEditable()) ((JXTable)table).setHorizontalScrollEnabled(true);

    // The previous table's column listener is detached first, so only the new table triggers
    // prepare().
    if (columnModelListener != null) columnModelListener.detach();
    columnModelListener = new ColumnModelChangeListener(this, table);

    // Enter opens the selection both when the table has focus and when focus is inside it, for
    // example in a cell editor.
    table.getInputMap(JTable.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "openChart");
    table.getInputMap(JTable.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "openChart");
    table.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "openChart");
    // Delete and Backspace both remove all selected tickers.
    table.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "deleteRow");
    table.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), "deleteRow");
    table.getActionMap().put("deleteRow", new DeleteRowAction(this));
    table.getActionMap().put("openChart", new OpenChartAction(this));
    table.addMouseListener(new WatchListTableMouseListener(this));
    table.setCursor(Cursor.getDefaultCursor());
    table.addKeyListener(new TypeAheadKeyListener(this));
    table.addPropertyChangeListener("horizontalScrollEnabled", new HorizontalScrollListener(this));
    table.getSelectionModel().addListSelectionListener(new TableSelectionListener(this));
    // rebuildView at the end of this method replaces this pane with one chosen by tickerView.
    scrollPane = ComponentFactory.createScrollPane(ChartDefaults.isPendingOrders() ? tickerPanel : table);
    scrollPane.setBorder(BorderFactory.createEmptyBorder());
    scrollPane.setAutoscrolls(true);
    scrollPane.addComponentListener(new PanelResizeListener(this));
    // removeAll clears the previous table and pane when setColumns calls this method again.
    removeAll();
    setLayout(new BorderLayout());
    add(scrollPane, BorderLayout.CENTER);
    table.requestFocusInWindow();
    rebuildView();
  }

  @Override
  public final void setModified(boolean modified)
  {
    // Returning early when nothing changed avoids resetting the sort keys and drag state.
    if (modified == this.modified) return;
    super.setModified(modified);
    updateSort();
  }

  @Override
  public void setStatus(boolean order, String message, boolean ready)
  {
    // updateSort reads modified, message and ready, so the sort is reapplied after the inherited
    // status changes.
    super.setStatus(order, message, ready);
    updateSort();
  }
  
  private void updateSort()
  {
    // When unsorted, the keys are cleared and the sorter is removed, so view rows equal model rows
    // and drag reordering works again.
    if (!modified)
    {
      model.setSortKeys(new ArrayList<SortKey>());
      table.setRowSorter(null);
      table.setDragEnabled(true);
    }
    else
    {
      table.setDragEnabled(false);
      table.setRowSorter(model);
      // message holds the sort column's name, set by prepare from names[0]; an unknown name falls
      // back to column 0. For example, message "Last" with ready false sorts the "Last" column in
      // descending order.
      int col = tableModel.getColumnSet().indexOf(message);
      if (col < 0) col = 0;
      ArrayList<SortKey> keys = new ArrayList<SortKey>();
      keys.add(new SortKey(col, ready ? SortOrder.ASCENDING : SortOrder.DESCENDING));
      model.setSortKeys(keys);
    }
  }

  @Override
  public final void onLoad()
  {
    // Copies the model's current row order into the box view and into the watch list, then saves
    // the watch list.
    tickerPanel.reorder(new ArrayList(tableModel.getRows()));
    watchList.setTickers(new ArrayList<Ticker>(tableModel.getRows()));
    WatchListDirectory.update(watchList);
  }

  @SuppressWarnings("unchecked")
  public void openSelected()
  {
    // Each selected ticker is opened in view order; with nothing selected, nothing happens.
    for (Ticker ticker : (List<Ticker>)getSelectedTickers())
      openTicker(ticker);
  }

  /** True when the watch list holds no tickers. */
  public final boolean isEmpty() { return getTickerCount() == 0; }

  /** Selects the rows whose symbol starts with the typed prefix (upper case). */
  public final void setTypedPrefix(String prefix) { selectBySymbol(prefix); }

  public void selectBySymbol(String symbol)
  {
    // View rows are walked and mapped to the model, so matching follows the on-screen order. Each
    // match resets the selection to that single row, so the last match stays selected and scrolled
    // to: with rows AA and AB and prefix "A", AB ends up selected. Only the symbol is upper-cased,
    // so the prefix must already be upper case.
    for (int i = 0; i < table.getRowCount(); i++)
    {
      Ticker ticker = (Ticker)tableModel.getRow(table.convertRowIndexToModel(i));
      String t = ticker.getSymbol().toUpperCase();
      if (t.startsWith(symbol))
      {
        table.getSelectionModel().setSelectionInterval(i, i);
        ComponentFactory.scrollToCell(table, i, 0);
      }
    }
  }

  void openTicker(Ticker ticker)
  {
    if (ticker == null) return;

    // If the source is a console with docked panels, the instrument goes to findDataSource;
    // otherwise a chart window opens. Errors are logged so focus is still given back afterward.
    if (source instanceof DockableConsoleFrame && ((DockableConsoleFrame)source).hasDockedPanels())
    {
      try { source.findDataSource(ticker.getInstrument()); } catch (Exception ex) { ex.printStackTrace(); }
    }
    else
    {
      try { ComponentFactory.openChart(source, ticker.getInstrument(), null); } catch (Exception ex) { ex.printStackTrace(); }
    }
    SwingUtilities.invokeLater(new FocusTableTask(this)); /* Give focus back to the table */
  }

  /**
   * Gets the name of this watch list.
   * @return the name of this watch list
   */
  public String getWatchListName()
  {
    // Returns an empty name when no watch list is set.
    if (watchList == null) return "";
    return watchList.getName();
  }

  @Override
  public void prepare()
  {
    // Skipped after disposal or release.
    if (disposed) return;
    if (tableModel==null) return;
    // A sort key whose column has no ColumnConfig counts as unsorted. Otherwise message gets the
    // column's first name, and ready is true for any order other than DESCENDING. The fields are
    // set directly, so updateSort does not run here.
    SortKey sortKey = UiUtil.getSortKey(table);
    ColumnConfig cc = (sortKey == null) ? null : tableModel.getColumnSet().getColumnAt(sortKey.getColumn());
    if (sortKey != null && cc != null)
    {
      modified = true;
      message = cc.names[0];
      ready = sortKey.getSortOrder() != SortOrder.DESCENDING;
    }
    else
      modified = false;
    // After the sort state is captured, the table is detached from the model and the model's
    // columns are stored in the watch list.
    tableModel.detachTable(getTable());
    watchList.updateColumns(tableModel.getColumns());
  }

  @SuppressWarnings("unchecked")
  @Override
  protected void onClose()
  {
    if (disposed) return;
    ServiceHome.beginUpdates();
    // loading makes onSelectionChanged ignore selection events while rows are replaced. The
    // finally block resets it and ends updates, including on the early return when the box view is
    // gone.
    loading = true;
    try
    {
      BoxContainer bp = tickerPanel;
      if (bp == null) return;
      bp.clearBoxes();
      for (Ticker ticker : watchList.getTickers())
      {
        Ticker t = ticker;
        // Null tickers get no box, but setRows still receives the full list.
        if (t != null) bp.replaceTicker(t);
      }
      if (tableModel != null) tableModel.setRows(watchList.getTickers());
      // Laying out the grid and validating at once shows the rebuilt boxes without waiting for a
      // later layout pass.
      bp.layoutGrid(true);
      bp.invalidate();
      bp.validate();
    }
    finally
    {
      ServiceHome.endUpdates();
      loading = false;
    }

  }

  /**
   * Get the table model.
   * @return The table model
   */
  public TickerDomTable getTableModel()
  {
    return tableModel;
  }

  /**
   * True if table is in ticker view mode.
   * @return True if table is in ticker view mode.
   */
  public boolean isTickerView()
  {
    return tickerView;
  }

  /**
   * Set the ticker view mode.
   * @param tickerView True if ticker view is enable
   */
  public void setTickerView(boolean tickerView)
  {
    // When the mode is unchanged, the view is not rebuilt.
    if (tickerView == this.tickerView) return;
    this.tickerView = tickerView;
    rebuildView();
  }

  @Override
  public String toString()
  {
    return watchList.getName();
  }

  // --------------------------------------------------------------------------------------------
  // --------------------------------------------------------------------------------------------
  // ---------- Private Methods -------------------------------------------------------------------

  List getSelectedTickers()
  {
    List tickers = new ArrayList();
    // Returns an empty list when nothing is selected. Each view row is mapped to a model row
    // because a sorter may be installed, and null rows are skipped.
    if (CommonUtils.isNullOrEmpty((Object)table.getSelectedRows())) return tickers;
    for (int row : table.getSelectedRows())
    {
      Ticker ticker;
      if ((ticker = (Ticker)tableModel.getRow(table.convertRowIndexToModel(row)))!=null) tickers.add(ticker);
    }
    return tickers;
  }

  Ticker getTickerAt(Point point)
  {
    int row = table.rowAtPoint(point);

    // rowAtPoint gives -1 outside all rows; such a row, or one past the model's row count, yields
    // null.
    if ((row >= 0) && (row < tableModel.getRowCount())) return (Ticker)tableModel.getRow(table.convertRowIndexToModel(row));

    return null;
  }

  void removeTickers(List tickers)
  {
    // The model is changed first and the watch list copies the model's order, so the saved order
    // matches the table.
    tableModel.removeRowsAndUnlisten(tickers);
    watchList.setTickers(new ArrayList<Ticker>(tableModel.getRows()));
    WatchListDirectory.update(watchList);
  }

  final void reselectTickers(List tickers)
  {
    // Deferred with invokeLater, so reselection runs after the events already queued by the model
    // change.
    SwingUtilities.invokeLater(new RestoreSelectionTask(this, tickers));
  }

  /** Shows a single selected ticker in the linked source. */
  void onSelectionChanged()
  {
    // Ignored while the panel is inactive or while onClose reloads rows. Only a single selection
    // changes the source's instrument.
    if (!isActive() || loading) return;
    List tickers = getSelectedTickers();
    if (tickers.size() != 1) return;
    Ticker ticker = (Ticker)tickers.get(0);
    // The instrument is compared by reference, so reselecting the instrument already shown sends
    // no update.
    if (ticker == null || ticker.getInstrument() == source.getInstrument()) return;
    // The instrument change runs as a task through Context, and focus is queued to return to the
    // table.
    Context.submitTask(() -> source.setInstrument(ticker.getInstrument()));
    SwingUtilities.invokeLater(new FocusTableTask(this));
  }

  @SuppressWarnings("unchecked")
  void showPopupMenu(MouseEvent event)
  {
    Point point = event.getPoint();
    Ticker ticker = getTickerAt(point);
    // A click outside any row shows no menu.
    if (ticker == null) return;

    JPopupMenu menu = UiUtil.createPopupMenu();
    menu.setCursor(Cursor.getDefaultCursor());
    if (source instanceof DockableConsoleFrame)
      menu.add(UiUtil.createMenuItem(new SetConsoleInstrumentAction(source, ticker.getInstrument())));
    menu.add(UiUtil.createMenuItem(new app.actions2.OpenChartAction(getTopLevelAncestor(), ticker)));
    if (Entitlements.hasFeature(Feature.DOM))
      menu.add(UiUtil.createMenuItem(new OpenDomWindowAction(getTopLevelAncestor(), ticker)));

    List selected = getSelectedTickers();
    // Move items appear only when the clicked ticker is part of the selection and no sort is
    // active.
    if (selected.contains(ticker) && !isModified())
    {
      menu.addSeparator();
      JMenuItem moveUp = new JMenuItem(Messages.getString("LBL_MOVE_UP"), ImageCache.loadIcon("images/icons/action/arrow_up.png"));
      moveUp.addActionListener(new MoveUpListener(this));
      menu.add(moveUp);
      JMenuItem moveDown = new JMenuItem(Messages.getString("LBL_MOVE_DOWN"), ImageCache.loadIcon("images/icons/action/arrow_down.png"));
      moveDown.addActionListener(new MoveDownListener(this));
      menu.add(moveDown);
    }

    List tickers = new ArrayList();
    // Remove acts on the whole selection if the clicked ticker is in it, otherwise only on the
    // clicked ticker. The list is fixed when the menu is built.
    if (selected.contains(ticker)) tickers.addAll(selected);
    else tickers.add(ticker);
    JMenuItem remove = new JMenuItem(Messages.getString("LBL_REMOVE_TICKERS"), ImageCache.loadIcon("images/icons/action/delete.png"));
    remove.addActionListener(new RemoveTickersListener(this, tickers));
    menu.add(remove);
    menu.addSeparator();
    menu.add(UiUtil.createMenuItem(new OpenTickerInfoAction(source, ticker)));
    // Order entry items are added only when ServiceHome.canTrade allows the instrument.
    if (ServiceHome.canTrade(ticker.getInstrument()))
    {
      menu.add(UiUtil.createMenuItem(new OpenDomWindowAction(source, ticker)));
      menu.addSeparator();
      menu.add(UiUtil.createMenuItem(new NewOrderTicketAction(this, ticker)));
      menu.add(UiUtil.createMenuItem(new NewSellOrderAction(this, ticker)));
    }
    menu.show(event.getComponent(), point.x, point.y);
  }

  void rebuildView()
  {
    // Swaps the scroll pane's content between the box view and the table. In ticker view, a resize
    // listener refreshes the boxes.
    remove(scrollPane);
    scrollPane = ComponentFactory.createScrollPane(tickerView ? tickerPanel : table);
    scrollPane.setBorder(BorderFactory.createEmptyBorder());
    if (tickerView) scrollPane.addComponentListener(new TableResizeListener(this));
    add(scrollPane, BorderLayout.CENTER);
    invalidate();
    revalidate();
  }
}
