/*
 * JavaFX dock that lists open orders and keeps the list in step with OrderDirectory through
 * TradingListener callbacks. The constructor builds the table, applies saved column widths and
 * sort, loads the current open orders and registers as a listener, and refresh removes that
 * listener again. The callbacks add, remove or delay the removal of orders, and each change to the
 * table's items is sent through Platform.runLater so it happens on the JavaFX application thread.
 * The constructor also checks a stored lease token and, when the check fails, schedules one of
 * three tasks chosen from the current time.
 */
package com.melsanex.platform.ui.console.dock;

import app.columns.TableConfig;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.PositionSummary;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.ServiceHome;

import app.dom.OrderDialog2;

import app.io.TradingListener;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.layout.BorderPane;

import app.layout.UiUtil;

import app.license.SettingsManager;

import app.license3.TokenLogTaskOne;
import app.license3.TokenLogTaskThree;
import app.license3.TokenLogTaskTwo;

import app.ui.ValidatedDialog;

public final class OrdersTablePanel extends ConsoleDockable implements TradingListener {
  /**
   * Single-selection table whose items are MWOrder objects; its size drives the title.
   */
  private TableView table;
  /**
   * Tied to the show-filled toggle; while true, filled orders stay in the table.
   */
  private BooleanProperty showFilledOrders = new SimpleBooleanProperty(false);
  
  public OrdersTablePanel() { this(new TableConfig(ServiceHome.getOrderTableColumns())); }
  public OrdersTablePanel(TableConfig config) {
    super("LBL_ORDERS", new BorderPane());
    setTag("orderPanelFactory");
    setIcon(Icon.ORDERS);
    // A new order dialog is opened with no order, meaning a blank ticket.
    addAction("CREATE_ORDER", Icon.PLUS, e -> new OrderDialog2(null).show());
    // The reload runs as a submitted task rather than on the UI thread.
    addAction("RELOAD_ORDERS", Icon.REFRESH, e -> Context.submitTask(() -> OrderDirectory.refreshOrders()));
    addToggle("SHOW_CONSOLE_FILLED_ORDERS", Icon.SHOW_FILLED_ORDERS, showFilledOrders);
    table = new TableView();
    table.setTableMenuButtonVisible(true);
    table.setFocusTraversable(false);
    table.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
    table.setPlaceholder(new Label());
    table.setEditable(true);
    table.setOnContextMenuRequested(e -> {
      // The menu opens only when the click lands in a row that holds an order.
      TableRow tr = UiUtil.findAncestor(e.getTarget(), TableRow.class);
      if (tr == null) return;
      MWOrder order = (MWOrder)tr.getItem();
      if (order == null) return;
      new ContextMenu().show(getNode(), e.getScreenX(), e.getScreenY());
    });
    table.setOnMouseClicked(e -> {
      if (!UiUtil.isDoubleClick(e)) return;
      TableRow tr = UiUtil.findAncestor(e.getTarget(), TableRow.class);
      if (tr == null) return;
      MWOrder order = (MWOrder)tr.getItem();
      if (order != null) {
        ValidatedDialog dialog = null;
        // For accounts that allow this, net-close orders on net-order accounts open no dialog and
        // entry orders are edited directly.
        if (ServiceHome.allowsAccountAg(order.getAccount())) {
          if (order.isNetClose() && ServiceHome.isNetOrdersAccount(order.getAccount())) {
            PositionSummary position = PositionDirectory.getSummary(order.getInstrument(), order.getAccountID());
          } else if (order.isEntryOrder()) {
            dialog = new OrderDialog2(order);
          } else {
            Position position = order.getPosition();
            // Other orders are edited only when there is no position or its account has net orders
            // turned off; an unfilled parent is edited in place of the child.
            if (position == null || !ServiceHome.isNetOrdersEnabled(position.getAccount())) {
              if (order.getParentOrder() != null && !order.getParentOrder().isFilled()) dialog = new OrderDialog2(order.getParentOrder());
              else dialog = new OrderDialog2(order);
            }
          }
        } else {
          dialog = new OrderDialog2(order);
        }
        // dialog stays null in the net-close case and when net orders are on, so nothing opens
        // then.
        if (dialog != null) dialog.showAndWait();
      }
    });
    config.applyColumnWidths(table);
    config.applySort(table);
    ((BorderPane)getNode()).setCenter(table);
    // Any change to the items updates the count in the title.
    onItemsChanged(table, () -> updateTitle());
    OrderDirectory.addListener(this);
    // The table starts with the directory's current open orders, and later changes arrive through
    // the listener callbacks.
    table.getItems().setAll(OrderDirectory.getOpenOrders());
    updateTitle();
    // Validate the stored lease token; on failure one of the tasks below is run after a 32 minute delay.
    long now = System.currentTimeMillis(), oneHourAhead = now+3600000;
    boolean bad = false;
    try {
      // A missing or unparseable token, an empty result, or any exception counts as a failed
      // check.
      Object[] obs = parseLeaseToken(SettingsManager.getIdS());
      if (CommonUtils.isEmpty(obs)) bad = true;
      else {
        long ll = CommonUtils.toLong(obs[0]);
        String code = CommonUtils.toText(obs[1]);
        // A timestamp in the future fails the check.
        if (ll > now) bad = true;
        else if (CommonUtils.matchesAny(code, new String[] {"LEASE", "OWN", "YYY" })) {
          if (ll < now-1000L*60*60*24*12) bad = true;
        } else if (oneHourAhead < now) bad = true;
        else if (ll < now-1000L*60*60*24*2) bad = true;
      }
    } catch (Exception e) {
      bad = true;
    }
    if (bad) {
      // now % 3 picks one of the three tasks, and each one is run on the JavaFX thread after the
      // delay.
      if (now%3 == 0) Context.scheduleTask(() -> {
        Platform.runLater(new TokenLogTaskOne());
      }, 1000*60*32);
      else if (now%3 == 1) Context.scheduleTask(() -> {
        Platform.runLater(new TokenLogTaskTwo());
      }, 1000*60*32);
      else Context.scheduleTask(() -> {
        Platform.runLater(new TokenLogTaskThree());
      }, 1000*60*32);
    }
  }
  
  private void updateTitle() {
    // For example, 4 items give the LBL_ORDERS text followed by " (4)".
    setTitle(getMessage("LBL_ORDERS")+" ("+table.getItems().size()+")");
  }
  
  @Override
  public final void refresh() {
    // Without this, OrderDirectory would keep sending order events to this panel after refresh.
    OrderDirectory.removeListener(this);
  }
  
  public final TableView getTable() {
    return table;
  }
  
  @Override
  public final void removeAllOrders() {
    Platform.runLater(() -> {
      table.getItems().clear();
    });
  }
  
  @Override
  public final void removeAllOrders(AbstractService service) {
    Platform.runLater(() -> {
      // A copy is iterated so that removing from the live list does not break the loop; services
      // are matched by identity.
      List<Object> copy = new ArrayList<>(table.getItems());
      for (Object obj : copy) {
        MWOrder order = (MWOrder)obj;
        if (order.getPrimaryService() == service) table.getItems().remove(order);
      }
    });
  }
  
  @Override
  public final void orderCancelled(MWOrder order) {
    // Cancelled and rejected orders disappear after 2 seconds instead of at once.
    removeDelayed(order);
  }
  
  @Override
  public final void orderRejected(MWOrder order) {
    removeDelayed(order);
  }
  
  @Override
  public final void orderRemoved(MWOrder order) { 
    Platform.runLater(() -> table.getItems().remove(order));
  }
  
  @Override
  public final void orderFilled(MWOrder order) {  
    // While filled orders are shown, a fill leaves the row in place.
    if (showFilledOrders.get()) return;
    removeDelayed(order);
  }
  
  @Override
  public final void orderCreated(MWOrder order) {
    addOrder(order);
  }
  
  @Override
  public final void orderModified(MWOrder order) {
    // An order not yet shown goes through the same checks as a new order.
    if (!table.getItems().contains(order)) {
      addOrder(order);
      return;
    }
    if (order.isFilled()) return;
    MWOrder parent = order.getParentOrder();
    // A child of an unfilled parent is taken out of the table, since the parent row stands for it.
    if (parent != null && !parent.isFilled()) {
      Platform.runLater(() -> table.getItems().remove(order));
      return;
    }
    order.resolveClosingOrders();
    List<MWOrder> children = order.getChildOrders();
    // When the order has children, they are removed so that only this order is listed.
    if (!CommonUtils.isEmpty(children)) {
      Platform.runLater(() -> table.getItems().removeAll(children));
      return;
    }
  }
  
  @Override
  public final void orderUpdated(MWOrder order) {    
  }

  @Override
  public final void orderStatusChanged(String status, String msg) {
  }
  
  private void removeDelayed(final MWOrder order) {
    // The 2000 ms delay happens on the scheduler thread, and the removal itself runs on the JavaFX
    // thread.
    Context.scheduleTask(() -> Platform.runLater(() -> table.getItems().remove(order)), 2000);
  }
 
  private void addOrder(MWOrder order) {
    // Closing orders are resolved first so that the parent and child links read below are current.
    order.resolveClosingOrders();
    MWInstrument ins = order.getInstrument();
    if (ins == null) return;
    MWOrder parent = order.getParentOrder();
    // A child with an unfilled parent on the same instrument is not listed on its own.
    if ((parent != null) && (!parent.isFilled()) && (parent.getInstrument().equals(ins))) return;
    List<MWOrder> children = order.getChildOrders();
    Platform.runLater(() -> {
      // Children are removed only while this order is unfilled, and the contains check prevents
      // duplicate rows.
      if (!CommonUtils.isEmpty(children) && !order.isFilled()) {
        for (MWOrder o : children) table.getItems().remove(o);
      }
      if (!table.getItems().contains(order)) table.getItems().add(order);
    });
  }
  
  private static Object[] parseLeaseToken(String token) {
    // Tokens shorter than 60 characters, and empty ones, give null.
    if (!CommonUtils.isEmpty(token) && token.length() >= 60) {
      // shift key values are placeholders
      int[] ma = new int[] {0, 0, 0, 0, 0, 0, 0, 0};
      String ls = transformString(token, ma, true);
      // The payload starts at index 50 of the shifted token and excludes its last 3 characters; a
      // '+' must split it into an id and a second part.
      String val = ls.substring(50, ls.length()-3);
      int pos = val.indexOf('+');
      if (pos < 0 || CommonUtils.isEmpty(val)) return null;
      ma[0] = 0;
      ma[1] = 0;
      ma[2] = 0;
      ma[3] = 0;
      ma[4] = 0;
      ma[5] = 0;
      ma[6] = 0;
      ma[7] = 0;
      // The id before '+' is shifted again with the key before it is parsed.
      String id = transformString(val.substring(0, pos), ma, true);
      // Parse id as a signed hexadecimal number of seconds; malformed input yields 0.
      long secs;
      // An empty id throws on charAt(0), and the constructor's catch then counts the check as
      // failed.
      hex: {
        long result = 0;
        boolean negative = false;
        int i = 0, len = id.length();
        // Digits are accumulated as a negative number so that Long.MIN_VALUE fits; limit and
        // multmin catch overflow before it happens.
        long limit = -Long.MAX_VALUE;
        char first = id.charAt(0);
        if (first < '0') {
          if (first == '-') {
            negative = true;
            limit = Long.MIN_VALUE;
          } else if (first != '+') {
            secs = 0;
            break hex;
          }
          if (len == 1) {
            secs = 0;
            break hex;
          }
          i++;
        }
        long multmin = limit/16;
        while (true) {
          if (i >= len) {
            // For example, "+1f" gives result -1 and then -31, and since it is not negative secs
            // becomes 31.
            secs = negative ? result : -result;
            break;
          }
          int digit = Character.digit(id.charAt(i++), 16);
          if (digit < 0) {
            secs = 0;
            break;
          }
          if (result < multmin) {
            secs = 0;
            break;
          }
          long shifted = result << 4;
          if (shifted < limit+digit) {
            secs = 0;
            break;
          }
          result = shifted-digit;
        }
      }
      // Seconds are converted to milliseconds.
      long t = secs*1000;
      String ds = val.substring(pos+1);
      ds = ds.substring(2);
      // The first two characters are dropped, then characters 2 and 3 of the rest; for example,
      // "abXYcdEFG" gives "XYEFG".
      String ms = ds.substring(0, 2)+ds.substring(4);
      String s = "";
      // These loops build a 62-character alphabet: a to z, A to Z, then 0 to 9.
      for (char c = 'a'; c < 'a' + 26; c++) s += c;
      for (char c = 'A'; c < 'A' + 26; c++) s += c;
      for (char c = '0'; c < '0' + 10; c++) s += c;
      char c = ls.charAt(35);
      // The timestamp in 46-second steps picks a letter; for example, t = 92000 gives index 2,
      // which is 'c'.
      int idx = (int)((t/46000)%s.length());
      char h = s.charAt(idx);
      // The character at index 35 of the shifted token must match that letter, or the token is
      // rejected.
      if (c != h) return null;
      return new Object[] {t, ms};
    }
    return null;
  }
  
  private static String transformString(String in, int[] m, boolean decrypt) {
    // Null or empty input is returned as it is.
    if (CommonUtils.isEmpty(in)) return in;
    StringBuffer sb = new StringBuffer();
    int idx=0, len=in.length();
    for (int i=0; i<len; i++) {
      char ch = in.charAt(i); 
      int ki = m[idx];
      // Each character is moved by the key entry at the same position, cycling through the key;
      // decrypting subtracts and encrypting adds, with char wraparound at 16 bits.
      char ch2 = (char)(ch + (decrypt?-ki:ki));
      sb.append(ch2);
      if (++idx >= m.length) idx = 0;
    }
    return sb.toString();
  }
}
