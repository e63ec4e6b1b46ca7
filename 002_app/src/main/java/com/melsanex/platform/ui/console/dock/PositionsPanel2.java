/*
 * Shows trading positions in a docked console panel, with a table of open positions and, when the
 * connected sources allow it, tabs for closed positions and per-account position summaries. The
 * constructor builds the tables, their menus and double-click handlers, loads the current data
 * from PositionDirectory through populate, and then registers the panel as a TradingListener. The
 * listener callbacks then keep the table rows and the two PositionTotal accumulators in step with
 * position events. The fields are shared between the constructor, the callbacks and refresh, which
 * tears everything down and sets the fields to null.
 */
package com.melsanex.platform.ui.console.dock;

import app.instrument.InstrumentDialog2;
import app.instrument.TradeDialogs;
import app.io.TradingListener;
import app.columns.ColumnConfig;
import app.columns.TableConfig;
import app.dom.ClosePositionDialog;
import app.layout.UiUtil;
import app.license.SettingsManager;
import app.table.PositionTotalRow;
import app.table.PositionTotalsPane;
import app.table.UnrealizedPnlPane;
import app.ui.ChartWindow2;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.ui.dock.DockStationFX;
import com.melsanex.platform.common.ChartActions;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.PositionSummary;
import com.melsanex.platform.databean.PositionTotal;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.ServiceInstance;

import java.beans.PropertyChangeListener;
import java.util.List;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableView;
import javafx.scene.layout.BorderPane;

/**
 * Docked console panel that implements TradingListener so PositionDirectory can push position and
 * summary events into its tables and running totals.
 */
public final class PositionsPanel2 extends ConsoleDockable implements TradingListener {
    /**
     * openTotal sums open positions and their summaries and feeds the footer panes and the summary
     * tab title; closedTotal sums closed positions only.
     */
    private PositionTotal openTotal, closedTotal;
    private TableView openTable;
    private TableView closedTable;
    private TableView summaryTable;
    private DockStationFX dockPanel;
    /**
     * Kept in a field so that refresh can clear it; it is attached to openTotal's "pnl" property
     * only when a summary tab is built.
     */
    private PropertyChangeListener pnlListener;

    /**
     * Picks default column sets: position fields for the open table, order fields for the closed
     * table, and net-order columns for the summary table when ServiceHome reports net orders,
     * otherwise the plain order columns.
     */
    public PositionsPanel2() {
        this(new TableConfig(ServiceHome.getPositionFields()),
            new TableConfig(ServiceHome.getOrderFields()),
            new TableConfig(ServiceHome.hasNetOrders() ? ServiceHome.getNetOrderColumns() : ServiceHome.getOrderColumns()));
        
        SettingsManager.getIdO();
        SettingsManager.getCypherValue();
    }
    
    /**
     * The layout depends on ServiceHome at construction time. With neither a net-orders source nor
     * an active source, only the open table is shown and closedTable, summaryTable and dockPanel
     * stay null. Every later method null-checks them for that reason.
     */
    public PositionsPanel2(TableConfig positionConfig, TableConfig closedConfig, TableConfig summaryConfig) {
        super("LBL_POSITIONS", new BorderPane());
        setTag("positionsPanelFactory");
        setIcon(Enums.Icon.POSITIONS);
        // Manual positions can be added only while simulated accounts are enabled; otherwise an
        // info dialog explains this and no trade dialog opens.
        addAction("ADD_POSITION", Enums.Icon.PLUS, action -> {
            if (!Account.isSimulatedEnabled()) {
                getDialogs().showInfo("TITLE_ENABLE_SIMULATED_ACCOUNT", "MSG_ENABLE_SIMULATED_ACCOUNT");
            } else {
                new TradeDialogs((Position) null).show();
            }
        });
        // Each connected provider reloads on its own primary connection. Catching per provider
        // means one failed reload does not stop the loop for the remaining providers.
        addAction("RELOAD_POSITIONS", Enums.Icon.REFRESH, action -> {
            for(ServiceInstance provider : ServiceHome.getProviders()) {
                if (provider.isAllConnected()) {
                    try { provider.getPrimaryConnection().loadPositions(); }
                    catch(Exception exc) { exc.printStackTrace(); }
                }
            }
        });
        
        // The BorderPane passed to super is the panel's node, so the cast is sound and the tables
        // are placed into it directly.
        BorderPane container = (BorderPane)getNode();
        
        this.openTotal = new PositionTotal();
        this.closedTotal = new PositionTotal();
        // Marking this total as closed lets the same PositionTotal type sum closed positions for
        // the closed-tab footer.
        this.closedTotal.setClosedTotal(true);
        
        
        this.openTable = new TableView();
        configureTable(this.openTable, positionConfig);
        // Without trade entitlement, or when the click is not on a row, no menu appears. The menu
        // is shown at the mouse's screen position, with the panel's window as owner, and that
        // window must be a ChartWindow2.
        this.openTable.setOnContextMenuRequested(e->{
            if (!Entitlements.hasTrade()) return;
            Position position = UiUtil.getContextRowItem(e);
            if (position == null) return;
            
            ContextMenu menu = new ContextMenu();
            ChartWindow2 win = (ChartWindow2)getNode().getScene().getWindow();
            Account account = position.getAccount();
            MWInstrument instrument = position.getInstrument();
            // Edit, delete and add are offered only for simulated or replay accounts; a delete
            // also needs confirmation before the position leaves PositionDirectory.
            if (account != null && (account.isSimulatedAccount() || account.isReplayAccount())) {
                addMenuItem(menu, "EDIT_POSITION", Enums.Icon.PENCIL, action -> {
                    new TradeDialogs(position).show();
                });
                addMenuItem(menu, "DELETE_POSITION", Enums.Icon.DELETE, action -> {
                    if (getDialogs().confirm("TITLE_CONFIRM_DELETE_POSITION", "MSG_CONFIRM_DELETE_POSITION"))
                        PositionDirectory.remove(position);
                    });
                addMenuItem(menu, "ADD_POSITION", Enums.Icon.PLUS, action -> {
                    if (!Account.isSimulatedEnabled()) {
                        getDialogs().showInfo("TITLE_ENABLE_SIMULATED_ACCOUNT", "MSG_ENABLE_SIMULATED_ACCOUNT");
                    } else {
                        new TradeDialogs((Position) null).show();
                    }
                });
            }
            // Accounts that pass both ServiceHome checks get the full set of close actions. Of
            // these, the dialog-based close is offered only when the account itself is not flagged
            // as net orders. Other accounts get just immediate close and close-all.
            if (ServiceHome.isNetOrdersAccount(account) && ServiceHome.allowsAccountFlagY(account)) {
                addMenuItem(menu, "CLOSE_POSITION_NOW", action -> ChartActions.closePosition(position));
                if (!account.isNetOrders())
                    addMenuItem(menu, "CLOSE_POSITION", action -> new ClosePositionDialog(position, Enums.OrderType.MKT).show());
                addMenuItem(menu, "CLOSE_INSTRUMENT", action -> ChartActions.closeInstrumentPositions(instrument, account));
                addMenuItem(menu, "CLOSE_ALL_POSITIONS", action -> ChartActions.closeAllPositions());
            } else {
                addMenuItem(menu, "CLOSE_POSITION_NOW", action -> ChartActions.closePosition(position));
                addMenuItem(menu, "CLOSE_ALL_POSITIONS", action -> ChartActions.closeAllPositions());
            }
            addSeparator(menu);
            addMenuItem(menu, "LOAD_CHART", action -> win.onInstrumentChanged(instrument));
            addMenuItem(menu, "OPEN_CHART", action -> ChartActions.openChart());
            if (Entitlements.hasFeature(Enums.Feature.DOM)) addMenuItem(menu, "OPEN_DOM", action -> ChartActions.openDom());
            addMenuItem(menu, "EDIT_INSTRUMENT", action -> new InstrumentDialog2(instrument).show());
            menu.show(win, e.getScreenX(), e.getScreenY());
        });
        // A double-click on a row of the open table, with trade entitlement, opens a close dialog
        // whose order type depends on the column that was clicked.
        this.openTable.setOnMouseClicked(e->{
            if (!Entitlements.hasTrade()) return;
            Position pos = UiUtil.getClickedRowItem(e);
            if (pos == null) return;
            if (!UiUtil.isDoubleClick(e)) return;
            ColumnConfig col = ComponentFactory.getClickedColumn(e);
            if (col == null) return;
            
            // Market is the default. Stop columns switch it to STP and limit columns to LMT, so a
            // double-click in "limitOrderPL" opens a limit close and one in a quantity column
            // opens a market close.
            Enums.OrderType otype = Enums.OrderType.MKT;
            if (col.matchesName("stopTrailPrice")) otype = Enums.OrderType.STP;
            if (col.matchesName("stopOrderPL")) otype = Enums.OrderType.STP;;
            if (col.matchesName("limitPrice")) otype = Enums.OrderType.LMT;;
            if (col.matchesName("limitOrderPL")) otype = Enums.OrderType.LMT;;
  
            new ClosePositionDialog(pos, otype).show();
        });
        
        // Fall back to the normal behavior if no net order capable sources exist
        if (!ServiceHome.hasNetOrdersSource() && !ServiceHome.hasActiveSource()) {
            // In this simple layout the open table sits in the centre with an unrealized P&L
            // footer, and the method returns before any dock station or extra tables are built.
            container.setCenter(this.openTable);
          container.setBottom(new UnrealizedPnlPane(this.openTable, this.openTotal));
            populate();
            PositionDirectory.addListener(this);
            return;
        }

        // Captured once here and also read by the summary click handler below.
        boolean netOrder = ServiceHome.hasNetOrders();
        
        this.closedTable = new TableView();
        configureTable(this.closedTable, closedConfig);
        
        // The tabs can be closed but not floated or maximized, and no border is drawn, so the dock
        // station fills the panel's centre.
        dockPanel = new DockStationFX();
        dockPanel.disableMinimize(false);
        dockPanel.disableRestore(false);
        dockPanel.disableClose(false);
        dockPanel.disableMaximize(false);
        dockPanel.setClosableTabs(true);
        dockPanel.setFloatable(false);
        dockPanel.setMaximizable(false);
        dockPanel.setNoBorder(true);
        container.setCenter(dockPanel);
        
        // An open-positions tab is built unless the only setup is net orders on a single
        // connection; in that case the summary tab takes its place.
        if (!ServiceHome.hasNetOrders() || ServiceHome.hasMultipleConnections()) {
          BorderPane pane = new BorderPane(this.openTable);
            pane.setBottom(new UnrealizedPnlPane(this.openTable, this.openTotal));
            final String title = ServiceHome.usesTrades() ? getString("LBL_OPEN_TRADES") : getString("LBL_OPEN_POSITIONS");
            DockItem posDockable = new DockItem(title, pane);
            // Each change to the open rows rewrites the tab title with the row count, for example
            // "Open Positions (3)"; the label comes from LBL_OPEN_TRADES when the service uses
            // trades.
            onItemsChanged(this.openTable, ()->{ posDockable.setTitle(title + " (" + this.openTable.getItems().size() + ")"); });
            dockPanel.setSelectedDockable(posDockable);
        }
        
        // The closed tab is always built here, but it is added to the dock only when ServiceHome
        // reports an active source.
        BorderPane pane3 = new BorderPane(this.closedTable);
        pane3.setBottom(new PositionTotalsPane(this.closedTable, this.closedTotal));
        DockItem closedDockable = new DockItem(getString("LBL_CLOSED_POSITIONS"), pane3);
        onItemsChanged(this.closedTable, ()->{ closedDockable.setTitle(getString("LBL_CLOSED_POSITIONS") + " (" + this.closedTable.getItems().size() + ")"); });

        // Display the summary data if we have a connection to a netOrder broker
        if (ServiceHome.hasNetOrdersSource()) {
            // The summary table lists one PositionSummary row per account and instrument pairing
            // as PositionDirectory supplies them.
            this.summaryTable = new TableView();
            configureTable(summaryTable, summaryConfig);
            
            // The double-click close handler is installed only when net orders are enabled, and it
            // acts only on summaries whose account ServiceHome accepts as a net-orders account.
            if (netOrder) {
                this.summaryTable.setOnMouseClicked(e->{
                    if (!Entitlements.hasTrade()) return;
                    if (!UiUtil.isDoubleClick(e)) return;
                    PositionSummary summary = UiUtil.getClickedRowItem(e);
                    if (summary == null || !ServiceHome.isNetOrdersAccount(summary.getAccount())) return;
                    ColumnConfig col = ComponentFactory.getClickedColumn(e);
                    if (col == null) return;
                    
                    // The handler exists only when netOrder is true, so this default is LMT. A
                    // double-click in "netStopOrderPL", for example, switches it to STP.
                    Enums.OrderType otype = netOrder ? Enums.OrderType.LMT : Enums.OrderType.MKT;
                    if (col.matchesName("netStopTrailPrice")) otype = Enums.OrderType.STP;
                    if (col.matchesName("netStopOrderPL")) otype = Enums.OrderType.STP;
                    if (col.matchesName("netLimitPrice")) otype = Enums.OrderType.LMT;
                    if (col.matchesName("netLimitOrderPL")) otype = Enums.OrderType.LMT;
          
                    new ClosePositionDialog(summary, otype).show();
                });
            }
            var pane4 = new BorderPane(this.summaryTable);
            // The summary footer reads openTotal, the same total used by the open table's footer.
            pane4.setBottom(new PositionTotalRow(this.summaryTable, this.openTotal));
            DockItem posSummaryDockable = new DockItem(getString("LBL_SUMMARY_POSITIONS"), pane4);
            dockPanel.addDockable(posSummaryDockable);
            // With net orders on a single connection, the summary tab is selected first.
            if (netOrder && !ServiceHome.hasMultipleConnections())
                dockPanel.setSelectedDockable(posSummaryDockable);
            if (ServiceHome.hasActiveSource()) {
                dockPanel.addDockable(closedDockable);
            }
            // Whenever openTotal's "pnl" changes, the summary tab title gets the formatted value
            // appended, as in "Summary (125.50)", and stays plain when the formatted text is
            // empty. The null guard stops the update after refresh has cleared the fields.
            pnlListener = e->{
                if (this.openTotal == null || this.dockPanel == null) return;
                String pnl = this.openTotal.format("pnl");
                String title = getString("LBL_SUMMARY_POSITIONS");
                if (!CommonUtils.isEmpty(pnl))
                  title += " (" + pnl + ")";
                posSummaryDockable.setTitle(title);
            };
            this.openTotal.addPropertyChangeListener("pnl", pnlListener);
            // Unlike the open-table menu, this one does not check trade entitlement. The close
            // dialog is offered only for net-orders accounts flagged as net orders, while
            // instrument and account-wide close actions are always listed.
            this.summaryTable.setOnContextMenuRequested(e->{
                PositionSummary summary = UiUtil.getContextRowItem(e);
                if (summary == null) return;
                
                ContextMenu menu = new ContextMenu();
                ChartWindow2 win = (ChartWindow2)getNode().getScene().getWindow();
                Account account = summary.getAccount();
                MWInstrument instrument = summary.getInstrument();
                if (ServiceHome.isNetOrdersAccount(account) && account.isNetOrders()) {
                    addMenuItem(menu, "CLOSE_POSITION", action -> new ClosePositionDialog(summary, Enums.OrderType.MKT).show());
                }
                addMenuItem(menu, "CLOSE_INSTRUMENT", action -> ChartActions.closeInstrumentPositions(instrument, account));
                addMenuItem(menu, "CLOSE_ALL_POSITIONS", action -> ChartActions.closeAllPositions());
                addSeparator(menu);
                addMenuItem(menu, "LOAD_CHART", action -> win.onInstrumentChanged(instrument));
                addMenuItem(menu, "OPEN_CHART", action -> ChartActions.openChart());
                if (Entitlements.hasFeature(Enums.Feature.DOM)) addMenuItem(menu, "OPEN_DOM", action -> ChartActions.openDom());
                addMenuItem(menu, "EDIT_INSTRUMENT", action -> new InstrumentDialog2(instrument).show());
                menu.show(win, e.getScreenX(), e.getScreenY());
            });
        }
        else if (ServiceHome.hasActiveSource()) {
            // Without a net-orders source, the closed tab is still shown when an active source
            // exists.
            dockPanel.addDockable(closedDockable);
        }
        // Data is loaded before the listener is registered.
        populate();
        PositionDirectory.addListener(this);
    }

    /**
     * Detaches from PositionDirectory first, because the callbacks below dereference the fields
     * that are set to null afterwards. It then drops openTotal's listeners and disposes the dock
     * station.
     */
    @Override public final void refresh() {
        PositionDirectory.removeListener(this);
        if (this.openTotal != null) this.openTotal.removeAllListeners();
        this.openTotal = null;
        this.closedTotal = null;
        this.openTable = null;
        this.closedTable = null;
        this.summaryTable = null;
        if (this.dockPanel != null) this.dockPanel.dispose();
        this.dockPanel = null;
        this.pnlListener = null;
    }
    
    public final TableView getOpenTable() { return openTable; }
    
    public final TableView getClosedTable() { return closedTable; }
    
    public final TableView getSummaryTable() { return summaryTable; }
    
    /**
     * Replaces the rows of each table that exists with the directory's current open, closed and
     * summary lists. Totals are built up with add on top of whatever they already hold. Each open
     * position adds both itself and its summary to openTotal; closed positions go only to
     * closedTotal.
     */
    private void populate() {
        openTable.getItems().setAll(PositionDirectory.getOpen());
        if (closedTable != null) closedTable.getItems().setAll(PositionDirectory.getClosed());
        if (summaryTable != null) summaryTable.getItems().setAll(PositionDirectory.getAllSummaries());
        
        List<Position> positions = PositionDirectory.getAll();
        if (openTotal != null)
            for(Position pos : positions)
                if (pos.isOpen()) {
                    openTotal.add(pos);
                    openTotal.add(PositionDirectory.getSummary(pos));
                }
        if (closedTotal != null)
            for(Position pos : positions)
                if (pos.isClosed())
                    closedTotal.add(pos);
    }

    /**
     * Shared setup for all three tables: a column menu button, single-row selection, an empty
     * placeholder, and no keyboard focus. The config's saved column widths and sort order are then
     * applied.
     */
    private static void configureTable(TableView table, TableConfig config) {
        table.setTableMenuButtonVisible(true);
        table.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
        table.setPlaceholder(new Label());
        table.setFocusTraversable(false);
        config.applyColumnWidths(table);
        config.applySort(table);
    }

    /**
     * Clears every table and total without rebuilding them; the next add callbacks refill them.
     * openTable is used without a null check because it is built on every path through the
     * constructor.
     */
    @Override public final void connectionReset() {
        openTable.getItems().clear();
        if (closedTable != null) closedTable.getItems().clear();
        if (summaryTable != null) summaryTable.getItems().clear();
        if (openTotal != null) openTotal.removeAll();
        if (closedTotal != null) closedTotal.removeAll();
    }

    /**
     * A closed position still listed in the open table is removed from it 1500 ms later, at an
     * absolute time. The scheduled task checks openTable again because refresh may have cleared it
     * in the meantime.
     */
    @Override public final void positionRemoved(Position pos) {
        if (openTable.getItems().contains(pos) && pos.isClosed()) {
            Context.scheduleTask(() ->{
                if (openTable != null) openTable.getItems().remove(pos);
            }, System.currentTimeMillis()+1500L);
        }
        // Closed positions are also counted in closedTotal and added to the closed table; the
        // contains check prevents duplicate rows.
        if (pos.isClosed()) {
            if (closedTotal != null) closedTotal.add(pos);
            if (closedTable != null && !closedTable.getItems().contains(pos))
                closedTable.getItems().add(pos);
        }
    }

    /**
     * Removes the position from both tables and both totals, whichever of them currently hold it.
     */
    @Override public final void positionClosed2(Position pos) {
        openTable.getItems().remove(pos);
        if (openTotal != null) openTotal.remove(pos);
        if (closedTable != null) closedTable.getItems().remove(pos);
        if (closedTotal != null) closedTotal.remove(pos);
    }

    /**
     * Sorts by isOpen: open positions go to openTotal and the open table, and all others go to
     * closedTotal and the closed table. The contains checks mean a repeated event does not add a
     * second row.
     */
    @Override public final void positionAdded(Position pos) {
        if (pos.isOpen()) {
            if (openTotal != null) openTotal.add(pos);
            if (!openTable.getItems().contains(pos))
                openTable.getItems().add(pos);
        }
        else {
            if (closedTotal != null) closedTotal.add(pos);
            if (closedTable != null && !closedTable.getItems().contains(pos))
                closedTable.getItems().add(pos);
        }
    }

    /**
     * Moves the position from the open side to the closed side no matter what state it is in: it
     * is removed from openTotal and the open table, then added to closedTotal and the closed table
     * if not already there.
     */
    @Override public final void positionChanged(Position pos) {
        if (openTotal != null) openTotal.remove(pos);
        if (openTable != null) openTable.getItems().remove(pos);
        if (closedTotal != null) closedTotal.add(pos);
        if (closedTable != null && !closedTable.getItems().contains(pos))
            closedTable.getItems().add(pos);
    }

    /**
     * A new summary becomes a row, unless it is already listed, and is added to openTotal. That
     * changes the "pnl" value shown in the summary tab title.
     */
    @Override public final void positionSummaryAdded(PositionSummary summary) {
        if (summaryTable != null && !summaryTable.getItems().contains(summary))
            summaryTable.getItems().add(summary);
        if (openTotal != null) openTotal.add(summary);
    }

    /**
     * Removes the summary's row and takes it out of openTotal, the reverse of
     * positionSummaryAdded.
     */
    @Override public final void positionSummaryChanged(PositionSummary summary) {
        if (summaryTable != null) summaryTable.getItems().remove(summary);
        if (openTotal != null) openTotal.remove(summary);
    }
}
