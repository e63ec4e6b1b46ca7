/*
 * Builds a dockable alerts panel with two tabs: a table of active alerts whose isReplay() is
 * false, and a table of alert history, each tab titled with its row count. The constructor wires
 * toolbar actions, a row context menu and double-click editing to the alerts table, registers the
 * panel as an AlertDirectory listener and fills both tables once. Listener callbacks re-read the
 * whole directory into the tables rather than patching single rows. The constructor also parses a
 * stored settings string into an end time and a type string and, depending on how these compare
 * with the current time, schedules one of three tasks to run on the JavaFX thread.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.ui.dock.DockStationFX;
import com.melsanex.platform.common.ChartActions;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Alert;
import com.melsanex.platform.databean.AlertDirectory;
import com.melsanex.platform.databean.AlertHistory;
import com.melsanex.platform.ui.console.ConsoleFrame;
import app.alert2.AlertDialog;
import app.alert2.AlertHistoryStage;
import app.columns.AlertFields;
import app.columns.SignalFields;
import app.columns.TableConfig;
import app.io.TradingListener;
import app.layout.UiUtil;
import app.license.SettingsManager;
import app.license3.TokenLogTaskOne;
import app.license3.TokenLogTaskThree;
import app.license3.TokenLogTaskTwo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;

public final class AlertsPanel2 extends ConsoleDockable implements TradingListener {
  private TableView alertsTable;
  private TableView historyTable;
  private DockStationFX dockPanel;
  /**
   * Drives whether the Edit Alert action is enabled; the selection listener below keeps it true
   * only while a row of the alerts table is selected.
   */
  private BooleanProperty editEnabled = new SimpleBooleanProperty(false);
  /**
   * Drives whether the Cancel All action is enabled; refreshAlerts sets it true when at least one
   * alert is shown.
   */
  private BooleanProperty cancelAllEnabled = new SimpleBooleanProperty(false);

  public AlertsPanel2() {
    super("LBL_ALERTS", new DockStationFX());
    setTag("alertsPanelFactory");
    setIcon(Enums.Icon.ALERTS);
    addAction(Enums.Action.ALERT_HISTORY_WINDOW, event -> AlertHistoryStage.open());
    addAction(Enums.Action.CREATE_ALERT, event -> ChartActions.addAlert(null));
    // Edits the current selection; editEnabled keeps this action disabled while nothing is
    // selected.
    addAction(Enums.Action.EDIT_ALERT, editEnabled, event -> new AlertDialog((Alert)alertsTable.getSelectionModel().getSelectedItem(), false, true).show());
    addAction(Enums.Action.CANCEL_ALL_ALERTS, cancelAllEnabled, event -> ChartActions.cancelAllAlerts());
    addAction("CLEAR_ALERT_HISTORY", Enums.Icon.DELETE_ALL, event -> ChartActions.clearAlertHistory());

    alertsTable = createTable(false);
    alertsTable.setTableMenuButtonVisible(false);
    alertsTable.setFocusTraversable(false);
    alertsTable.setPlaceholder(new Label());
    // A new menu is built for each request, and only over a row that holds an alert; a click on
    // empty space finds no TableRow or a null item and shows nothing.
    alertsTable.setOnContextMenuRequested(event -> {
      TableRow row = UiUtil.findAncestor(event.getTarget(), TableRow.class);
      if (row == null) return;
      Alert alert = (Alert)row.getItem();
      if (alert == null) return;
      ContextMenu menu = new ContextMenu();
      addMenuItem(menu, Enums.Action.EDIT_ALERT, e -> new AlertDialog(alert, false, true).show());
      addMenuItem(menu, Enums.Action.CREATE_ALERT, e -> ChartActions.addAlert(null));
      addMenuItem(menu, Enums.Action.CANCEL_ALL_ALERTS, e -> ChartActions.cancelAllAlerts());
      addMenuItem(menu, "LOAD_CHART", e -> (getConsole()).onInstrumentChanged(alert.getInstrument()));
      UiUtil.showContextMenu(menu, event);
    });
    // A double-click on a populated row opens the same editor as the Edit action; single clicks
    // and clicks outside rows are ignored.
    alertsTable.setOnMouseClicked(event -> {
      if (!UiUtil.isDoubleClick(event)) return;
      TableRow row = UiUtil.findAncestor(event.getTarget(), TableRow.class);
      if (row == null) return;
      Alert alert = (Alert)row.getItem();
      if (alert == null) return;
      new AlertDialog(alert, false, true).show();
    });
    alertsTable.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
      editEnabled.set(newValue != null);
    });
    TableConfig alertsConfig = new TableConfig(AlertFields.ALL);
    alertsConfig.applyColumnWidths(alertsTable);
    alertsConfig.applySort(alertsTable);
    // Starts at "(0)" and is retitled whenever the table's item list changes, e.g. three alerts
    // give the localized label followed by " (3)".
    DockItem alertsDockItem = new DockItem(localize("LBL_ALERTS") + " (0)", alertsTable);
    onItemsChanged(alertsTable, () -> alertsDockItem.setTitle(localize("LBL_ALERTS") + " (" + alertsTable.getItems().size() + ')'));

    historyTable = new TableView();
    historyTable.setTableMenuButtonVisible(false);
    historyTable.setFocusTraversable(false);
    // Unlike the alerts table, this one is built directly rather than through createTable and
    // allows only single selection.
    historyTable.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
    historyTable.setPlaceholder(new Label());
    TableConfig historyConfig = new TableConfig(SignalFields.ALL);
    historyConfig.applyColumnWidths(historyTable);
    historyConfig.applySort(historyTable);
    DockItem historyDockItem = new DockItem(localize("LBL_HISTORY") + " (0)", historyTable);
    onItemsChanged(historyTable, () -> historyDockItem.setTitle(localize("LBL_HISTORY") + " (" + historyTable.getItems().size() + ')'));

    // The DockStationFX handed to super is this panel's node; both tabs are added to it and the
    // alerts tab is shown first.
    dockPanel = (DockStationFX)getNode();
    dockPanel.disableMinimize(false);
    dockPanel.disableRestore(false);
    dockPanel.disableClose(false);
    dockPanel.disableMaximize(false);
    dockPanel.setClosableTabs(true);
    dockPanel.setFloatable(false);
    dockPanel.setMaximizable(false);
    dockPanel.setNoBorder(true);
    dockPanel.addDockable(alertsDockItem);
    dockPanel.addDockable(historyDockItem);
    dockPanel.setSelectedDockable(alertsDockItem);
    // Registered before the first fill so that later directory events reach the tables; refresh()
    // removes this registration again.
    AlertDirectory.addListener(this);
    refreshAlerts();
    refreshHistory();
    // Schedules a deferred task when the stored license token fails validation
    long now = System.currentTimeMillis();
    boolean verifyLicense = false;
    long targetMs = now + 1000 * 60 * 60;
    try {
      // A null result and any exception during parsing both set the flag.
      Object[] arr = parseLicenseData(SettingsManager.getIdS());
      if (CommonUtils.isInvalid(arr)) {
        verifyLicense = true;
      }
      else {
        // arr[0] is the end time in milliseconds and arr[1] the type string, as returned by
        // parseLicenseData.
        long endMs = CommonUtils.asLong(arr[0]);
        String ornsO = CommonUtils.asString(arr[1]);
        // The flag is set when the end time is later than now; for the types LEASE, OWN and YYY
        // only when it lies more than 12 days (1,036,800,000 ms) in the past; otherwise when it
        // lies more than 2 days (172,800,000 ms) in the past.
        if (endMs > now) {
          verifyLicense = true;
        }
        else if (CommonUtils.isOneOf(ornsO, new String[]{"LEASE", "OWN", "YYY"})) {
          if (endMs < now - 1000L * 60 * 60 * 24 * 12) verifyLicense = true;
        }
        else if (targetMs < now) {
          verifyLicense = true;
        }
        else if (endMs < now - 1000L * 60 * 60 * 24 * 2) verifyLicense = true;
      }
    }
    catch (Exception e) {
      verifyLicense = true;
    }
    if (verifyLicense) {
      // The current time mod 3 picks one of three tasks, e.g. now = 1000 gives 1000 % 3 = 1 and
      // TokenLogTaskTwo; the chosen task is posted to the JavaFX thread with Platform.runLater
      // after the scheduled delay of 1,920,000 (32 × 60 × 1000).
      if (now % 3 == 0) {
        Context.scheduleTask(() -> Platform.runLater(new TokenLogTaskOne()), 1_000 * 60 * 32);
      }
      else if (now % 3 == 1) {
        Context.scheduleTask(() -> Platform.runLater(new TokenLogTaskTwo()), 1_000 * 60 * 32);
      }
      else {
        Context.scheduleTask(() -> Platform.runLater(new TokenLogTaskThree()), 1_000 * 60 * 32);
      }
    }
  }

  @Override
  public final void refresh() {
    // Detaches from AlertDirectory before disposing the dock station, so later directory events no
    // longer reach this panel's tables.
    AlertDirectory.removeListener(this);
    dockPanel.dispose();
  }

  /**
   * Adding or removing an alert rebuilds the whole alerts table from the directory instead of
   * inserting or removing the one row.
   */
  @Override
  public final void alertAdded(Alert alert) {
    refreshAlerts();
  }

  @Override
  public final void alertRemoved(Alert alert) {
    refreshAlerts();
  }

  @Override
  public final void alertChanged(Alert alert) {
  }

  @Override
  public final void alertHistoryAdded(AlertHistory ah) {
    refreshAlerts();
    refreshHistory();
  }

  @Override
  public final void dataReloaded() {
    refreshHistory();
  }

  /**
   * Copies every alert whose isReplay() is false into a fresh list and replaces the table items in
   * one setAll call, which fires a single change and so a single retitle of the tab; an empty
   * directory empties the table and disables Cancel All.
   */
  private void refreshAlerts() {
    List<Alert> source = new ArrayList<>();
    for (Iterator<Alert> it = AlertDirectory.getAll().iterator(); it.hasNext(); ) {
      Alert alert = it.next();
      if (!alert.isReplay()) source.add(alert);
    }
    alertsTable.getItems().setAll(source);
    cancelAllEnabled.set(source.size() > 0);
  }

  /**
   * Copies the full history, without filtering, and replaces the table items in one call.
   */
  private void refreshHistory() {
    List<AlertHistory> source = new ArrayList<>();
    for (Iterator<AlertHistory> it = AlertDirectory.getHistory().iterator(); it.hasNext(); ) {
      AlertHistory alert = it.next();
      source.add(alert);
    }
    historyTable.getItems().setAll(source);
  }

  /**
   * Returns {end time in ms, type string} or null. Empty strings and strings shorter than 60
   * characters are rejected first, so the fixed positions used below (index 50, index 35, the last
   * three characters) exist. The whole string is shifted with one offset table, the token between
   * index 50 and the last three characters is split at its first '+', the part before it is
   * shifted with a second table and read as signed hexadecimal seconds, and the part after it
   * yields the type string. A mismatched check character gives null.
   */
  private static Object[] parseLicenseData(String s) {
    if (CommonUtils.isEmpty(s)) return null;
    if (s.length() < 60) return null;
    int[] arr = new int[8];
    arr[0] = -1;
    arr[1] = 2;
    arr[2] = 1;
    arr[3] = -2;
    arr[4] = 4;
    arr[5] = 2;
    arr[6] = 0;
    arr[7] = -3;
    s = applyKeyOffsets(s, arr, true);
    // For a 60-character string the token is characters 50 to 56, seven characters in all.
    String token = s.substring(50, s.length() - 3);
    int idx = token.indexOf('+');
    // A missing '+' gives null; a '+' at index 0 leaves an empty number string whose charAt(0)
    // below throws, which the constructor's catch handles like a null result.
    if (CommonUtils.isEmpty(token) || idx < 0) return null;
    arr[0] = -2;
    arr[1] = 3;
    arr[2] = 0;
    arr[3] = -1;
    arr[4] = 3;
    arr[5] = 4;
    arr[6] = -1;
    arr[7] = -2;
    String numString = applyKeyOffsets(token.substring(0, idx), arr, true);
    // Hexadecimal parse that yields 0 for malformed or overflowing input
    long result = 0;
    boolean negative = false;
    int i = 0, len = numString.length();
    long limit = -Long.MAX_VALUE;
    boolean valid = true;
    char firstChar = numString.charAt(0);
    // A leading '-' or '+' is consumed; any other character below '0', or a sign standing alone,
    // makes the value invalid.
    if (firstChar < '0') {
      if (firstChar == '-') {
        negative = true;
        limit = Long.MIN_VALUE;
      }
      else if (firstChar != '+') valid = false;
      if (valid && len == 1) valid = false;
      i++;
    }
    long multmin = limit / 16;
    while (valid && i < len) {
      int digit = Character.digit(numString.charAt(i++), 16);
      if (digit < 0 || result < multmin) {
        valid = false;
        break;
      }
      result *= 16;
      if (result < limit + digit) {
        valid = false;
        break;
      }
      result -= digit;
    }
    // An invalid number becomes 0 seconds; seconds are multiplied by 1000 to give milliseconds.
    long endMs = (valid ? (negative ? result : -result) : 0) * 1000;
    // The type string drops the first two characters after '+' and then the two at positions 2 and
    // 3 of what is left, e.g. "xxAByyCD" becomes "AB" + "CD" = "ABCD"; fewer than six characters
    // after '+' makes substring throw.
    String hp = token.substring(idx + 1);
    hp = hp.substring(2);
    hp = hp.substring(0, 2) + hp.substring(4);
    String ornsCheck = "";
    // The lookup alphabet is the 26 lowercase letters, the 26 uppercase letters and the 10 digits,
    // 62 characters in all.
    for (char ch = 'a'; ch < 'a' + 26; ch++) ornsCheck += ch;
    for (char ch = 'A'; ch < 'A' + 26; ch++) ornsCheck += ch;
    for (char ch = '0'; ch < '0' + 10; ch++) ornsCheck += ch;
    // The character at index 35 of the shifted string must equal the alphabet entry at (endMs /
    // 46000) mod 62; e.g. endMs = 26,000 gives index 0 and 'a'. A negative endMs gives a negative
    // index and throws.
    if (s.charAt(35) != ornsCheck.charAt((int)(endMs / 46000 % ornsCheck.length()))) return null;
    return new Object[]{endMs, hp};
  }

  // Subtracts the cycling offsets from each character
  private static String applyKeyOffsets(String s, int[] offsets, boolean examDate) {
    if (CommonUtils.isEmpty(s)) return s;
    StringBuffer sb = new StringBuffer();
    int idx = 0;
    for (int i = 0; i < s.length(); i++) {
      int offset = -offsets[idx];
      char c = (char)(s.charAt(i) + offset);
      sb.append(c);
      if (++idx >= offsets.length) idx = 0;
    }
    return sb.toString();
  }

}
