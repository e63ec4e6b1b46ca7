/*
 * Builds the console's position views and keeps them in step with the position directory. The
 * constructor picks a layout: with neither a net-orders source nor an active source only the open
 * table is shown; otherwise a tabbed dock holds open, summary and closed tabs as the account setup
 * allows. reloadPositions fills the tables and the open and closed totals from the directory,
 * after which the panel, registered as a listener, applies each added, changed, removed or reset
 * event to the matching models and totals. dispose unregisters, clears and nulls everything, and
 * the disposed flag makes later callbacks return early.
 */
package com.melsanex.platform.ui.console;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.ui.dock.DockItem2;
import com.melsanex.common.ui.dock.TabbedDockStation;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.PositionSummary;
import com.melsanex.platform.databean.PositionTotal;
import com.melsanex.platform.service.ServiceHome;

import app.action.ChartActions;
import app.actions2.OpenChartAction;
import app.actions2.OpenDomWindowAction;
import app.actions2.OpenInstrumentSettingsAction;
import app.actions2.SetConsoleInstrumentAction;
import app.columns.ColumnConfig;
import app.columns.OrderColumns2;
import app.columns.PositionColumns;
import app.columns.PositionTable;
import app.columns.TableConfig;
import app.columns.TradeFields;
import app.io.TradingListener;
import app.layout.UiUtil;
import app.license.SettingsManager;
import app.order.actions.CloseAllPositionsAction;
import app.order.actions.ClosePositionsByInstrumentAction;
import app.order.actions.OpenOrderDialogAction;
import app.table.PositionSummaryBorder;
import app.table.PositionTotalsBorder;
import app.table.UnrealizedPnlBorder;
import app.ui.ChartWindow;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.JXTable;

public final class OrderConsolePanel extends JPanel implements TradingListener
{
  /**
   * Saved column sets given to the constructor; a null one is replaced by a default built from the
   * service's field or column list.
   */
  private TableConfig openSettings;
  private TableConfig closedSettings;
  private TableConfig summarySettings;
  /**
   * openModel exists in every layout, but the closed and summary models only in the tabbed one, so
   * code below null-checks them.
   */
  PositionTable openModel;
  PositionTable closedModel;
  PositionTable summaryModel;
  /**
   * Running totals drawn by the table borders; the open total also receives position summaries and
   * feeds the summary tab's border.
   */
  PositionTotal openTotal;
  private PositionTotal closedTotal;
  ChartWindow context;
  JXTable openTable;
  private JXTable closedTable;
  JXTable summaryTable;
  TabbedDockStation dockPane;
  DockItem2 openSection;
  DockItem2 closedSection;
  DockItem2 summarySection;
  private PropertyChangeListener totalListener;
  /**
   * Set first in dispose and checked at the start of every listener callback and by the title
   * updaters, because after dispose the models are null.
   */
  boolean disposed = false;

  /**
   * The label depends on login state and is evaluated again on every open-title refresh, so it
   * follows later authentication changes.
   */
  static String openSectionTitle()
  {
    if (ServiceHome.isAnyAuthenticated()) {
      return Messages.getString("LBL_OPEN_TRADES");
    } else {
      return Messages.getString("LBL_OPEN_POSITIONS");
    }
  }

  public OrderConsolePanel(ChartWindow context)
  {
    // Delegates with null settings, so all three tables start from default column sets.
    this(context, null, null, null);

    SettingsManager.getIdO();
    SettingsManager.getCypherValue();
  }

  public OrderConsolePanel(ChartWindow context, TableConfig openSettings, TableConfig closedSettings, TableConfig summarySettings)
  {
    this.context = context;
    this.openSettings = openSettings;
    this.closedSettings = closedSettings;
    this.summarySettings = summarySettings;

    removeAll();
    setLayout(new BorderLayout());

    openTotal = new PositionTotal();
    closedTotal = new PositionTotal();
    closedTotal.setClosedTotal(true);

    openModel = new PositionTable();
    TableConfig openConfig = this.openSettings;
    if (openConfig == null) openConfig = new TableConfig(ServiceHome.getPositionFields());
    openModel.setColumnSet(openConfig);
    // The open table is built before the layout branch, so it and its double-click and popup
    // handler exist in every layout.
    openTable = ComponentFactory.createTable(openModel, (ColumnConfig[]) ColumnConfig.collectConfigs(OrderColumns2.class).toArray(new ColumnConfig[] {}), SettingsManager.getTableStyle());
    openTable.setIntercellSpacing(new Dimension(0, 0));
    // A failure while restoring the saved sort is only printed; the table keeps its current order
    // and construction continues.
    try {
      openTable.getRowSorter().toggleSortOrder(openConfig.getSortColumn()); // First toggle sorts ascending
      if (!openConfig.isSortAscending())
        openTable.getRowSorter().toggleSortOrder(openConfig.getSortColumn()); // Second toggle switches to descending
    } catch (Exception e) {
      e.printStackTrace();
    }
    openTable.addMouseListener(new TableMouseHandler(this));

    // Open-only layout: no dock is created and the closed and summary models stay null.
    if (!ServiceHome.hasNetOrdersSource() && !ServiceHome.hasActiveSource()) {
      JScrollPane scrollPane = ComponentFactory.createScrollPane(openTable);
      scrollPane.setViewportBorder(new UnrealizedPnlBorder(openTable, openTotal));
      add(scrollPane, BorderLayout.CENTER);
      reloadPositions();
      PositionDirectory.addListener(this);
    } else {
      closedModel = new PositionTable();
      TableConfig closedConfig = this.closedSettings;
      if (closedConfig == null) closedConfig = new TableConfig(ServiceHome.getOrderFields());
      closedModel.setColumnSet(closedConfig);

      summaryModel = new PositionTable();
      // True as soon as any account is net-orders; both the summary columns and which tabs appear
      // depend on it.
      boolean netOrders = hasNetOrdersAccount();
      // Saved summary columns win; otherwise net-orders setups get the net-order column set and
      // others the order column set.
      if (this.summarySettings != null) summaryModel.setColumnSet(this.summarySettings);
      else summaryModel.setColumnSet(new TableConfig(netOrders ? ServiceHome.getNetOrderColumns() : ServiceHome.getOrderColumns()));

      dockPane = new TabbedDockStation();
      dockPane.setMinimized(false);
      dockPane.setDetached(false);
      dockPane.setPinned(false);
      dockPane.setMaximized(false);
      dockPane.setDetachable(false);
      dockPane.setCloseable(true);
      dockPane.setActive(false);
      add(dockPane, BorderLayout.CENTER);

      // The open tab is skipped only for a single-connection net-orders setup, where the summary
      // tab, if built, is selected instead; openTable still exists but sits in no tab.
      if (!netOrders || ServiceHome.hasMultipleConnections()) {
        JScrollPane scrollPane = ComponentFactory.createScrollPane(openTable);
        scrollPane.setViewportBorder(new UnrealizedPnlBorder(openTable, openTotal));

        openSection = new DockItem2(openSectionTitle(), scrollPane);
        dockPane.addTab(openSection);        
        // Registered only together with the open tab, so the updater never touches a null
        // openSection.
        openModel.addListener(new OpenSectionTitleUpdater(this));      
        dockPane.selectTab(openSection);
      }

      TableConfig closedColumns = closedModel.getColumnSet();
      closedTable = ComponentFactory.createTable(closedModel, (ColumnConfig[]) ColumnConfig.collectConfigs(TradeFields.class).toArray(new ColumnConfig[] {}), SettingsManager.getTableStyle());
      closedTable.setIntercellSpacing(new Dimension(0, 0));
      try {
        closedTable.getRowSorter().toggleSortOrder(closedColumns.getSortColumn()); // First toggle sorts ascending
        if (!closedColumns.isSortAscending())
          closedTable.getRowSorter().toggleSortOrder(closedColumns.getSortColumn()); // Second toggle switches to descending
      } catch (Exception e) {
        e.printStackTrace();
      }
      JScrollPane scrollPane = ComponentFactory.createScrollPane(closedTable);
      scrollPane.setViewportBorder(new PositionTotalsBorder(closedTable, closedTotal));

      // The closed tab is always created but is only added to the dock when an active source
      // exists; its title updater is registered either way.
      closedSection = new DockItem2(Messages.getString("LBL_CLOSED_POSITIONS"), scrollPane);
      closedModel.addListener(new ClosedSectionTitleUpdater(this));
      
      // With a net-orders source the tab order is open, summary, then closed.
      if (ServiceHome.hasNetOrdersSource()) {
        TableConfig summaryConfig = summaryModel.getColumnSet();
        summaryTable = ComponentFactory.createTable(summaryModel, (ColumnConfig[]) ColumnConfig.collectConfigs(PositionColumns.class).toArray(new ColumnConfig[] {}), SettingsManager.getTableStyle());
        summaryTable.setIntercellSpacing(new Dimension(0, 0));
        try {
          summaryTable.getRowSorter().toggleSortOrder(summaryConfig.getSortColumn()); // First toggle sorts ascending
          if (!summaryConfig.isSortAscending())
            summaryTable.getRowSorter().toggleSortOrder(summaryConfig.getSortColumn()); // Second toggle switches to descending
        } catch (Exception e) {
          e.printStackTrace();
        }
        scrollPane = ComponentFactory.createScrollPane(summaryTable);
        // The summary border reads openTotal, the same total that collects open positions and
        // their summaries.
        scrollPane.setViewportBorder(new PositionSummaryBorder(summaryTable, openTotal));
        // The double-click handler is attached only for net-orders setups, while the release
        // handler below is attached whenever the summary table exists.
        if (netOrders) summaryTable.addMouseListener(new PositionDoubleClickHandler(this, netOrders));
        summarySection = new DockItem2(Messages.getString("LBL_SUMMARY_POSITIONS"), scrollPane);
        dockPane.addTab(summarySection);
        if (netOrders && !ServiceHome.hasMultipleConnections()) 
          dockPane.selectTab(summarySection);

        if (ServiceHome.hasActiveSource())
          dockPane.addTab(closedSection);

        // Watches only the "pnl" property of the open total; dispose removes it again.
        totalListener = new PositionSummaryListener(this);
        openTotal.addPropertyChangeListener("pnl", totalListener);
        summaryTable.addMouseListener(new PositionMouseReleaseHandler(this));
      } else if (ServiceHome.hasActiveSource()) {
        dockPane.addTab(closedSection);
      }

      // The tables are first filled from the directory's current contents; registering afterwards
      // delivers the later changes.
      reloadPositions();
      PositionDirectory.addListener(this);
    }

    if (CommonUtils.isMac()) setBackground(Colors.MAC_BG);
  }

  public final void dispose()
  {
    // Set before anything is nulled, because connectionReset, positionRemoved and positionClosed2
    // use openModel without a null check and rely on this flag to return early.
    disposed = true;
    PositionDirectory.removeListener(this);
    if (openTotal != null) openTotal.removePropertyChangeListener(totalListener);
    openTotal = null;
    if (openModel != null) openModel.clear();
    openModel = null;
    if (closedModel != null) closedModel.clear();
    closedModel = null;
    if (summaryModel != null) summaryModel.clear();
    summaryModel = null;
    closedTotal = null;
    context = null;
    openTable = null;
    closedTable = null;
    summaryTable = null;
    // dockPane is null in the open-only layout, hence the check before clearing its tabs.
    if (dockPane != null) dockPane.clearTabs();
    dockPane = null;
    openSection = null;
    closedSection = null;
    summarySection = null;
    totalListener = null;
    removeAll();
  }

  /**
   * Applies the chart font to each existing table and the legend font to its header, then sets the
   * row height to the font's maximum ascent plus 5, e.g. ascent 12 gives rows 17 pixels high;
   * tables absent from the layout or after dispose are skipped.
   */
  public final void updateFonts()
  {
    if (openTable != null) {
      openTable.setFont(ChartDefaults.getChartFont());
      openTable.getTableHeader().setFont(ChartDefaults.getLegendFont());
      int height = UiUtil.getFontMetrics2(openTable.getFont()).getMaxAscent() + 5;
      openTable.setRowHeight(height);
    }
    if (closedTable != null) {
      closedTable.setFont(ChartDefaults.getChartFont());
      closedTable.getTableHeader().setFont(ChartDefaults.getLegendFont());
      int height = UiUtil.getFontMetrics2(closedTable.getFont()).getMaxAscent() + 5;
      closedTable.setRowHeight(height);
    }
    if (summaryTable != null) {
      summaryTable.setFont(ChartDefaults.getChartFont());
      summaryTable.getTableHeader().setFont(ChartDefaults.getLegendFont());
      int height = UiUtil.getFontMetrics2(summaryTable.getFont()).getMaxAscent() + 5;
      summaryTable.setRowHeight(height);
    }

    SettingsManager.getIdO();
    SettingsManager.getCypherValue();
  }

  /**
   * Each getter returns null for a table or model the layout never created, and all return null
   * after dispose.
   */
  public final JXTable getOpenTable() { return openTable; }
  public final PositionTable getOpenModel() { return openModel; }
  public final JXTable getClosedTable() { return closedTable; }
  public final PositionTable getClosedModel() { return closedModel; }
  public final JXTable getSummaryTable() { return summaryTable; }
  public final PositionTable getSummaryModel() { return summaryModel; }

  /**
   * Rows come from getOpen, getClosed and getAllSummaries, while the totals are rebuilt from
   * getAll, so a position that is neither open nor closed reaches neither total.
   */
  private void reloadPositions()
  {
    openModel.appendRows(PositionDirectory.getOpen());
    if (closedModel != null) closedModel.appendRows(PositionDirectory.getClosed());
    if (summaryModel != null) summaryModel.appendRows(PositionDirectory.getAllSummaries());

    List<Position> positions = PositionDirectory.getAll();
    if (openTotal != null) {
      for(Position pos : positions) {
        if (pos.isOpen()) {
          openTotal.add(pos);
          // Each open position also adds its summary to the open total, matching how
          // positionSummaryAdded counts summaries there.
          openTotal.add(PositionDirectory.getSummary(pos));
        }
      }
    }

    if (closedTotal != null) {
      for(Position pos : positions) {
        if (pos.isClosed()) closedTotal.add(pos);
      }
    }
  }

  /**
   * Stops at the first net-orders account; an empty account list gives false.
   */
  private static boolean hasNetOrdersAccount()
  {
    List<Account> accounts = ServiceHome.getAllAccounts();
    for(Account a : accounts) {
      if (a.isNetOrders()) return true;
    }
    return false;
  }

  @Override
  public final void connectionReset()
  {
    // Only rows and totals are emptied; the models themselves stay attached to their tables.
    if (disposed) return;
    openModel.clearRows();
    if (closedModel != null) closedModel.clearRows();
    if (summaryModel != null) summaryModel.clearRows();
    if (openTotal != null) openTotal.removeAll();
    if (closedTotal != null) closedTotal.removeAll();
  }

  @Override
  public final void positionRemoved(Position position)
  {
    if (disposed) return;
    // Only a position already in the open table is touched there; its quantity decides between an
    // in-place update with delayed removal and an upsert.
    if (openModel.contains(position)) {
      // A flat position is updated now and removed from the open table after a short delay
      if (position.getQuantity() == 0) {
        openModel.updateRow(position);
        // For example, with a current time of 10,000 ms the removal is scheduled for 11,500 ms.
        Context.getLogWriter().scheduleAt(new DelayedPositionRemoval(this, position), System.currentTimeMillis() + 1500L);
      } else {
        openModel.upsertRow(position);
      }
    }
    // A closed position is counted in the closed total, upserted into the closed table and taken
    // out of the open table at once, even when a delayed removal was scheduled above.
    if (position.isClosed()) {
      if (closedTotal != null) closedTotal.add(position);
      if (closedModel != null) closedModel.upsertRow(position);
      if (openModel != null) openModel.removeRow(position);
    }
  }

  @Override
  public final void positionClosed2(Position position)
  {
    if (disposed) return;
    // Removes the position from both tables and both totals, whichever side it was on.
    openModel.removeRow(position);
    if (openTotal != null) openTotal.remove(position);
    if (closedModel != null) closedModel.removeRow(position);
    if (closedTotal != null) closedTotal.remove(position);
  }

  @Override
  public final void positionAdded(Position position)
  {
    if (disposed) return;
    // Open positions go to the open total and table; every other position goes to the closed ones.
    if (position.isOpen()) {
      if (openTotal != null) openTotal.add(position);
      if (openModel != null) openModel.upsertRow(position);
    } else {
      if (closedTotal != null) closedTotal.add(position);
      if (closedModel != null) closedModel.upsertRow(position);
    }
  }

  @Override
  public final void positionChanged(Position position)
  {
    if (disposed) return;
    // Moves the position from the open side to the closed side: subtracted and removed there, then
    // added and upserted here.
    if (openTotal != null) openTotal.remove(position);
    if (openModel != null) openModel.removeRow(position);
    if (closedTotal != null) closedTotal.add(position);
    if (closedModel != null) closedModel.upsertRow(position);
  }

  @Override
  public final void positionSummaryAdded(PositionSummary summary)
  {
    if (disposed) return;
    // A summary is both shown in the summary tab and counted in the open total.
    if (summaryModel != null) summaryModel.addRow(summary);
    if (openTotal != null) openTotal.add(summary);
  }

  @Override
  public final void positionSummaryChanged(PositionSummary summary)
  {
    if (disposed) return;
    // Reverses positionSummaryAdded: the row is removed and the summary subtracted from the open
    // total.
    if (summaryModel != null) summaryModel.removeRow(summary);
    if (openTotal != null) openTotal.remove(summary);
  }

  /**
   * Builds and shows a context menu for a position summary at the mouse point; a null summary
   * shows nothing. Closing actions are taken from the panel's context and re-targeted at this
   * summary or its instrument before refresh, while navigation items are created new on each call.
   */
  void showSummaryPopup(PositionSummary summary, MouseEvent e)
  {
    JPopupMenu popup = UiUtil.createPopupMenu();
    popup.setCursor(Cursor.getDefaultCursor());
    if (summary != null) {
      Account account = summary.getAccount();
      // Closing the net position is offered only when the account is a net-orders account, its
      // service supports positions and the account is flagged net-orders.
      if (ServiceHome.isNetOrdersAccount(account) && ServiceHome.getServiceForAccount(account).supportsPositions() && account.isNetOrders()) {
        OpenOrderDialogAction closeSummary = (OpenOrderDialogAction)context.lookup(ChartActions.CLOSE_NET_POSITION);
        closeSummary.setSummary(summary);
        closeSummary.refresh();
        popup.add(closeSummary);
      }

      ClosePositionsByInstrumentAction closeInstrument = (ClosePositionsByInstrumentAction)context.lookup(ChartActions.CLOSE_INSTRUMENT);
      closeInstrument.setInstrument(summary.getInstrument());
      closeInstrument.refresh();
      popup.add(closeInstrument);

      CloseAllPositionsAction closeAll = (CloseAllPositionsAction)context.lookup(ChartActions.CLOSE_ALL_POSITIONS);
      closeAll.refresh();
      popup.add(closeAll);

      popup.addSeparator();
      // Setting the console instrument is offered only when the context is a DockableConsoleFrame.
      if (context instanceof DockableConsoleFrame) {
        popup.add(UiUtil.createMenuItem(new SetConsoleInstrumentAction(context, summary.getTicker().getInstrument())));
      }
      popup.add(UiUtil.createMenuItem(new OpenChartAction(getTopLevelAncestor(), summary.getTicker())));
      // The DOM window item depends on the DOM feature entitlement.
      if (Entitlements.hasFeature(Feature.DOM)) {
        popup.add(UiUtil.createMenuItem(new OpenDomWindowAction(getTopLevelAncestor(), summary.getTicker())));
      }
      popup.add(UiUtil.createMenuItem(new OpenInstrumentSettingsAction(context, summary.getTicker())));
      popup.show(e.getComponent(), e.getX(), e.getY());
    }
  }
}
