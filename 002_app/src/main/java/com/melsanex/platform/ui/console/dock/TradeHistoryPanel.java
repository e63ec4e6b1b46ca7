/*
 * Docks a JavaFX table of trade history records, with toolbar actions to export, purge and reload,
 * and keeps the table in step with TradeHistoryDirectory. The constructor builds the table and
 * wires the context menu and double-click handling. It then fills the table from the directory and
 * only after that registers the panel as a listener. The listener callbacks add new trades and
 * drop rows for a changed account or user. refresh unregisters the panel and nulls the table, so
 * later callbacks do nothing. The title follows the row count.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TradeHistory;
import com.melsanex.platform.databean.TradeHistoryDirectory;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Alert;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableView;
import javafx.scene.layout.BorderPane;

import app.columns.ExecutionColumns;
import app.columns.TableConfig;
import app.instrument.TradeDialogs;
import app.io.TradingListener;
import app.layout.UiUtil;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartActions;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.console.ConsoleFrame;

/**
 * Trade History dockable panel
 */
public final class TradeHistoryPanel extends ConsoleDockable implements TradingListener {

    /**
     * Set to null by refresh; each listener callback checks it before touching rows.
     */
    private TableView table;

    public TradeHistoryPanel() {
        // The default layout comes from the service's execution columns, sorted on EXEC_TIME.
        this(new TableConfig(ServiceHome.getExecutionColumns(), ExecutionColumns.EXEC_TIME, false));
    }

    public TradeHistoryPanel(TableConfig config) {
        super("", new BorderPane());
        this.setTag("tradeHistoryPanelFactory");
        this.setIcon(Icon.TRADES);

        addAction("EXPORT_TRADES_CSV", Icon.EXPORT_EXCEL, event -> {
            (new TradeDialogs(table)).show();
        });

        addAction("PURGE_TRADE_HISTORY", Icon.DELETE_ALL, event -> {
            try {
                // Every stored trade is deleted first, then simulated history is reloaded. If the
                // delete throws, the reload is skipped, the table is resynced with the directory and
                // the error is shown to the user.
                TradeHistoryDirectory.deleteAll();
                ServiceHome.loadSimulatedHistory();
            }
            catch (Exception exception) {
                exception.printStackTrace();
                if (table != null) table.getItems().setAll(TradeHistoryDirectory.getAll());
                // String.valueOf turns a null exception message into the text "null", so the alert
                // still has content.
                new Alert(Alert.AlertType.ERROR, String.valueOf(exception.getMessage())).show();
            }
        });

        addAction("RELOAD_TRADE_HISTORY", Icon.REFRESH, event -> ServiceHome.loadSimulatedHistory());

        // table setup
        table = new TableView();
        table.setFocusTraversable(false);
        table.setTableMenuButtonVisible(true);
        table.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
        table.setPlaceholder(new Label());

        // Column widths and sort order are applied before any rows are loaded, so the initial data
        // arrives already sorted.
        config.applyColumnWidths(table);
        config.applySort(table);

        ((BorderPane) getNode()).setCenter(table);

        table.setOnContextMenuRequested(event -> {
            // If the request is not over a row, no menu is built.
            TradeHistory data = (TradeHistory) UiUtil.getRowItem(event);
            if (data == null) return;

            // The owning window is expected to be a ConsoleFrame; the menu is anchored to it at
            // the pointer's screen position.
            ConsoleFrame window = (ConsoleFrame) getNode().getScene().getWindow();
            ContextMenu menu = new ContextMenu();
            MWInstrument instrument = data.getInstrument();

            addMenuItem(menu, "LOAD_CHART", action -> {
                window.onInstrumentChanged(instrument);
            });

            addMenuItem(menu, "OPEN_CHART", action -> {
                ChartActions.openChart();
            });

            // The DOM item is added only when the DOM feature is entitled.
            if (Entitlements.hasFeature(Feature.DOM)) {
                addMenuItem(menu, "OPEN_DOM", action -> {
                    ChartActions.openDom();
                });
            }

            menu.show(window, event.getScreenX(), event.getScreenY());
        });

        table.setOnMouseClicked(event -> {
            // Single clicks are ignored; a double click on a row loads that trade's instrument
            // into the frame.
            if (!UiUtil.isDoubleClick(event)) return;

            TradeHistory data = (TradeHistory) UiUtil.getClickedItem(event);
            if (data == null) return;

            ConsoleFrame window = (ConsoleFrame) getNode().getScene().getWindow();
            window.onInstrumentChanged(data.getInstrument());
        });

        // update title when table items change
        setTitle(translate("LBL_TRADES") + " (0)");
        // Re-runs on every change to the items, so with three rows the title reads the LBL_TRADES
        // text followed by " (3)".
        onItemsChanged(table, () -> setTitle(translate("LBL_TRADES") + " (" + table.getItems().size() + ")"));

        // set initial data
        table.getItems().setAll(TradeHistoryDirectory.getAll());
        // Registered after the initial load. A trade delivered again through tradesAdded is not
        // added twice, because that method skips rows already present.
        TradeHistoryDirectory.addListener(this);
    }

    @Override
    public final void refresh() {
        // After this the panel no longer receives directory events, and each listener callback
        // returns early.
        TradeHistoryDirectory.removeListener(this);
        table = null;
    }

    /**
     * Returns the table, which is null once refresh has run.
     */
    public final TableView getListeners() {
        return table;
    }

    @Override
    public final void tradesAdded(List data) {
        // A null or empty list, or a panel that has been refreshed, is a no-op.
        if (CommonUtils.isEmpty(data) || table == null) return;

        for (TradeHistory history : (List<TradeHistory>) data) {
            // Duplicates are judged by the items' equality; each incoming trade costs a linear
            // scan of the rows.
            if (table.getItems().contains(history)) continue;
            table.getItems().add(history);
        }
    }

    @Override
    public final void accountChanged(Account data) {
        if (table == null) return;

        // The loop walks a copy so that rows can be removed from the live list without breaking
        // iteration.
        for (TradeHistory history : new ArrayList<TradeHistory>(table.getItems())) {
            // Every row whose account id matches the changed account's id is removed, not updated.
            if (CommonUtils.areEqual(history.getAccountId(), data.getAccountID())) {
                table.getItems().remove(history);
            }
        }
    }

    @Override
    public final void accountSelected(String userId) {
        if (table == null) return;

        // Removes every row belonging to the given user id.
        for (TradeHistory history : new ArrayList<TradeHistory>(table.getItems())) {
            if (CommonUtils.areEqual(history.getUserId(), userId)) {
                table.getItems().remove(history);
            }
        }
    }

    @Override
    public final void accountsReloaded() {
        if (table == null) return;
        // Only clears; nothing is reloaded here.
        table.getItems().clear();
    }
}
