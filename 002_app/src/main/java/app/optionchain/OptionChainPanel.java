/*
 * Shows an options chain for one underlying in a JavaFX panel and places market orders from its
 * rows. The user picks a connection, then either types a symbol and searches or picks an exchange
 * and underlying from lists; the expiry search fills the expiration box with entries whose value
 * is an instrument id. Setting instrumentIdProperty starts loadOptions on a background thread,
 * which queries the service, keeps a window of strikes around the underlying's midpoint and builds
 * one CallPutOption row per strike. Directory listeners, the account property and a two-second
 * timer keep order lists, button states and the at-the-money highlight current. writeXml and
 * loadFromXml save and restore settings, and dispose releases listeners and row data.
 */
package app.optionchain;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.NameValue;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OptionChainView;
import com.melsanex.platform.common.Enums.OptionType;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.CallPutOption;
import com.melsanex.platform.databean.ConnectionID;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.BrokerServiceProfile;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.ServiceInstance;

import app.columns.ColumnConfig;
import app.columns.InstrumentColumns;
import app.columns.OptionColumns;
import app.columns.QuoteColumns;
import app.columns.TableConfig;
import app.format.TradeButtonCell;
import app.io.TradingListener;
import app.layout.UiUtil;
import app.orders.OrderPresetManager;
import app.ui.QuantityPicker;

import task.Task;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.LongProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;

import org.w3c.dom.Element;

/**
 * Registered with ServiceHome as an update listener in the constructor, so it receives trading
 * events until dispose removes it.
 */
public class OptionChainPanel extends BorderPane implements TradingListener {
  private TableView chainTable, quoteTable;
  private ComboBox optionTypeBox, expirationBox, exchangeBox, underlyingBox;
  private ComboBox accountBox, connectionBox, tifBox;
  private Button searchButton;
  private Button buyCallButton, sellCallButton;
  private Button buyPutButton, sellPutButton;
  private Button cancelAllButton;
  private Button flattenButton;
  private QuantityPicker orderTicket;
  private TextField symbolField;
  private HBox searchBar;
  private VBox topBox;
  private HBox bottomBar;
  /**
   * Each nullable display setting means "use the ChartDefaults value" while null. The setters
   * store null whenever the value equals the default, so only overrides are kept and written to
   * XML.
   */
  private Integer maxRows = null;
  private Boolean showAllOptions = null;
  private Boolean showQuotePanel = null;
  private Boolean showOrderPanel = null;
  private Boolean showGrid = null;
  private Boolean sortDescending = null;
  private Boolean showOrderTicket = null;
  private OptionChainView viewType = null;
  private List callColumns = null;
  private List putColumns = null;
  /**
   * loadingOptions is only read and written inside synchronized(this), so two overlapping reloads
   * cannot both pass the guard in loadOptions; loadingExpiries keeps searchExpirations from
   * running twice at once.
   */
  private boolean loadingOptions = false, loadingExpiries = false;
  private List expiryDates;
  /**
   * Provider flag from the last expiry search, passed to populateExpiries and exposed through
   * isExpiryFlag.
   */
  private boolean expiryFlag = false;
  /**
   * Handle of the repeating highlight task, kept so dispose can cancel it.
   */
  private Object refreshTask = null;
  private TradingListener orderDirectoryListener;
  private TradingListener positionDirectoryListener;
  /**
   * The underlying instrument of the loaded chain. A change refreshes the quote table and the
   * underlying selection.
   */
  private final ObjectProperty instrumentProperty = new SimpleObjectProperty();
  /**
   * Id taken from the selected expiration entry; 0 means no expiry is chosen. Every change reloads
   * the chain.
   */
  private final LongProperty instrumentIdProperty = new SimpleLongProperty();
  /**
   * The account whose orders and positions the panel tracks; a change recomputes the order lists
   * on the rows.
   */
  private final ObjectProperty accountProperty = new SimpleObjectProperty();

  public OptionChainPanel() {
    this.optionTypeBox = UiUtil.createComboBox(ServiceHome.getOptionInstrumentTypes().toArray());
    // For an active account and the plain OPTION type, the exchange box is switched to the
    // exchange registered as "SMART", deferred to a later UI pulse.
    this.optionTypeBox.setOnAction(ev -> {
      Account account = ServiceHome.findAccount(getAccountId());
      if (ServiceHome.isAccountActive(account) && getOptionType2() == InstrumentType.OPTION)
        Platform.runLater(() -> exchangeBox.getSelectionModel().select(Exchange.get("SMART")));
    });
    this.symbolField = new TextField();
    this.symbolField.setPrefWidth(UiUtil.scale(120));
    // Each key press re-runs enableInputs so the search button follows the field, and Enter or Tab
    // fires the search as if clicked.
    this.symbolField.setOnKeyPressed(ev -> {
      enableInputs();
      if (CommonUtils.isOneOf(ev.getCode(), KeyCode.ENTER, KeyCode.TAB))
        searchButton.fire();
    });
    // Only connections whose descriptor supports option greeks are offered.
    List conns = new ArrayList();
    for (ServiceInstance conn : ServiceHome.getProviders())
      if (conn.getPrimaryDescriptor().supportsOptionGreeks())
        conns.add(conn.getServiceInfo().getConnectionID());
    this.connectionBox = UiUtil.createComboBox(conns);
    // A different connection needs a different search bar layout, so the bar is rebuilt.
    this.connectionBox.setOnAction(ev -> Platform.runLater(() -> updateSearchBar()));
    List items = new ArrayList();
    // The connection box has no selection yet, so getSelectedConnection falls back to the first
    // provider here.
    AbstractService svc = getSelectedConnection().getRealTimeConnection();
    List<Exchange> exchs = svc.getExchanges();
    // For one provider kind, exchanges with no underlying symbols are dropped. The loop walks a
    // copy because it removes from exchs while iterating.
    if (getSelectedConnection().getPrimaryDescriptor().isRithmic()) {
      for (Exchange ex : new ArrayList<>(exchs)) {
        List syms = svc.getUnderlyingSymbols(ex);
        if (CommonUtils.isEmpty(syms))
          exchs.remove(ex);
      }
    }
    Collections.sort(exchs, (o1, o2) -> o1.getSymbol().compareTo(o2.getSymbol()));
    // The prompt string sits first in the list. getSelectedExchange returns null for it because it
    // is not an Exchange.
    items.add(Messages.getString("LBL_SELECT_EXCHANGE"));
    items.addAll(exchs);
    this.exchangeBox = UiUtil.createComboBox(items);
    // Providers that need a session token list underlyings per exchange, so picking an exchange
    // loads them in the background; otherwise the inputs are only re-enabled.
    this.exchangeBox.setOnAction(ev -> {
      BrokerServiceProfile pp = getSelectedConnection().getPrimaryDescriptor();
      if (pp.requiresSessionToken())
        runInBackground(() -> loadUnderlyings(getSelectedExchange()));
      else
        Platform.runLater(() -> enableInputs());
    });


    this.expirationBox = UiUtil.createComboBox(Messages.getString("LBL_SELECT_EXPIRATION"));
    // Entries added by populateExpiries are NameValue pairs whose value parses to the instrument
    // id. The prompt string or no selection sets the id to 0, which clears the chain.
    this.expirationBox.setOnAction(ev -> {
      Object obj = this.expirationBox.getSelectionModel().getSelectedItem();
      if (obj != null && obj instanceof NameValue)
        setInstrumentId(CommonUtils.parseLong(((NameValue) obj).getValue()));
      else
        setInstrumentId(0);
    });

    this.underlyingBox = UiUtil.createComboBox(Messages.getString("SELECT_UNDERLYING"));
    // Only used by session-token providers, where picking an underlying replaces the free-text
    // search. The old expiries are reset to the prompt before the new search.
    this.underlyingBox.setOnAction(ev -> {
      BrokerServiceProfile pp = getSelectedConnection().getPrimaryDescriptor();
      if (!pp.requiresSessionToken())
        return;
      this.expirationBox.getItems().setAll(Messages.getString("LBL_SELECT_EXPIRATION"));
      runInBackground(() -> searchExpirations());
    });

    this.searchButton = new Button(Messages.getString("BTN_SEARCH"), Icon.SEARCH.get());
    // Selecting the prompt entry sets the instrument id to 0, so a chain from an earlier expiry is
    // cleared before the new expiry search runs.
    this.searchButton.setOnAction(ev -> {
      this.expirationBox.getItems().setAll(Messages.getString("LBL_SELECT_EXPIRATION"));
      this.expirationBox.getSelectionModel().select(0);
      runInBackground(() -> searchExpirations());
    });
    UiUtil.bindEnterAndSpace(searchButton);

    String fmt = "-fx-font-weight: bold; -fx-padding: 0.333333em;";
    this.buyCallButton = new Button(Messages.getString("BTN_BUY_CALL_MKT"));
    this.buyCallButton.setStyle(fmt);
    this.buyCallButton.getStyleClass().add(ChartDefaults.isCancelledOrders() ? "button-green" : "button-blue");
    // The four trade buttons act on the selected chain row. placeMarketOrder does nothing when
    // that row has no call or put ticker.
    this.buyCallButton.setOnAction(ev -> placeMarketOrder(getCallInstrument(), OrderAction.BUY));
    this.sellCallButton = new Button(Messages.getString("BTN_SELL_CALL_MKT"));
    this.sellCallButton.setStyle(fmt);
    this.sellCallButton.getStyleClass().add("button-red");
    this.sellCallButton.setOnAction(ev -> placeMarketOrder(getCallInstrument(), OrderAction.SELL));

    this.buyPutButton = new Button(Messages.getString("BTN_BUY_PUT_MKT"));
    this.buyPutButton.setStyle(fmt);
    this.buyPutButton.getStyleClass().add(ChartDefaults.isCancelledOrders() ? "button-green" : "button-blue");
    this.buyPutButton.setOnAction(ev -> placeMarketOrder(getPutInstrument(), OrderAction.BUY));

    this.sellPutButton = new Button(Messages.getString("BTN_SELL_PUT_MKT"));
    this.sellPutButton.setStyle(fmt);
    this.sellPutButton.getStyleClass().add("button-red");
    this.sellPutButton.setOnAction(ev -> placeMarketOrder(getPutInstrument(), OrderAction.SELL));

    this.cancelAllButton = new Button(Messages.getString("BTN_CANCEL_ALL"));
    this.cancelAllButton.setStyle(fmt);
    this.cancelAllButton.getStyleClass().add("button-yellow");
    // Cancels only the orders returned by getOpenOrders, meaning open option orders on this
    // underlying for the current account.
    this.cancelAllButton.setOnAction(ev -> runInBackground(() -> ServiceHome.cancelOrdersSafely(getOpenOrders(), this)));

    this.flattenButton = new Button(Messages.getString("BTN_FLATTEN"));
    this.flattenButton.setStyle(fmt);
    // Closes only the positions returned by getOpenPositions, so other underlyings and accounts
    // are not touched.
    this.flattenButton.setOnAction(ev -> runInBackground(() -> ServiceHome.closePositionsSafely(getOpenPositions(), this)));


    ServiceInstance conn = getSelectedConnection();
    ServiceType type = conn == null ? null : conn.getPrimaryDescriptor().getServiceType();
    // The preset is looked up by option type and the connection's service type, with no
    // instrument; its TIF, when present, preselects the TIF box.
    OrderPreset preset = OrderPresetManager.getPreset(null, getOptionType2(), type);
    this.orderTicket = new QuantityPicker();
    this.orderTicket.setOrderPreset(preset);
    this.orderTicket.setPrefWidth(UiUtil.scale(90));

    // The initial TIF list comes from the primary descriptor without an instrument or order type;
    // the account handler replaces it once an account is chosen.
    this.tifBox = UiUtil.createComboBox(ServiceHome.getPrimaryDescriptor().getSupportedTifs((MWInstrument) null, (OrderType) null));
    if (preset != null && preset.getTif() != null)
      this.tifBox.getSelectionModel().select(preset.getTif());
    this.tifBox.setPrefWidth(UiUtil.scale(90));

    this.accountBox = new ComboBox();
    this.accountBox.setMinWidth(UiUtil.scale(60));
    this.accountBox.setMaxWidth(UiUtil.scale(230));

    this.chainTable = new TableView();
    this.chainTable.setFocusTraversable(false);
    this.chainTable.setTableMenuButtonVisible(false);
    this.chainTable.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
    this.chainTable.setPlaceholder(new Label());
    // Changing the selected row enables or disables the trade buttons to match the row's call and
    // put tickers.
    this.chainTable.getSelectionModel().selectedItemProperty().addListener((e, o, n) -> updateOrderButtons());

    this.chainTable.setOnContextMenuRequested(evt -> {
      ContextMenu menu = new ContextMenu();
      UiUtil.addMenuItem(menu, Messages.getString("LBL_BUY_CALL"), ev -> buyCallButton.fire());
      UiUtil.addMenuItem(menu, Messages.getString("LBL_SELL_CALL"), ev -> sellCallButton.fire());
      UiUtil.addMenuItem(menu, Messages.getString("LBL_BUY_PUT"), ev -> buyPutButton.fire());
      UiUtil.addMenuItem(menu, Messages.getString("LBL_SELL_PUT"), ev -> sellPutButton.fire());
      menu.show(getScene().getWindow(), evt.getScreenX(), evt.getScreenY());
    });
    // A click only matters on a TradeButtonCell; when the pointer is over that cell's cancel area
    // and the cell holds an order, that single order is cancelled.
    this.chainTable.setOnMouseClicked(evt -> {
      TableCell c = UiUtil.getCellFromEvent(evt);
      if (!(c instanceof TradeButtonCell))
        return;
      TradeButtonCell cell = (TradeButtonCell) c;
      MWOrder order = cell.getOrder();
      if (cell.isMouseOverCancel(evt) && order != null) {
        runInBackground(() -> ServiceHome.cancelOrderSafely(order, this));
      }
    });
    UiUtil.setTableRowHeight(this.chainTable);
    updateChainColumns();
    // The ATM border is set on TableRow objects, which the table reuses as it scrolls, so the
    // highlight is recomputed whenever the vertical scroll position moves.
    ScrollBar vsb = UiUtil.getVerticalScrollBar(chainTable);
    if (vsb != null)
      vsb.valueProperty().addListener((e, o, n) -> highlightAtmStrike());

    TableConfig cfg = new TableConfig(InstrumentColumns.SYMBOL, QuoteColumns.BID_PRICE, QuoteColumns.ASK_PRICE, QuoteColumns.SPREAD);
    // When bar data is supported, the quote table shows sizes and last price instead of the spread
    // column.
    if (ServiceHome.supportsBarData((MWInstrument) null))
      cfg = new TableConfig(InstrumentColumns.SYMBOL, QuoteColumns.BID_SIZE, QuoteColumns.BID_PRICE, QuoteColumns.ASK_PRICE, QuoteColumns.ASK_SIZE, QuoteColumns.LAST_PRICE);
    this.quoteTable = new TableView();
    this.quoteTable.setStyle("-fx-border-width: 0;");
    this.quoteTable.getStyleClass().add("hidden-hscroll");
    this.quoteTable.setPlaceholder(new Label());
    cfg.applyColumnWidths(this.quoteTable);
    // The quote table's maximum width is the sum of its column preferred widths plus a scaled
    // 30-pixel margin, so it does not stretch across the panel.
    double tblWidth = 0;
    for (TableColumn col : (List<TableColumn>) this.quoteTable.getColumns())
      tblWidth += col.getPrefWidth();
    this.quoteTable.setMaxWidth(tblWidth + UiUtil.scale(30));
    this.quoteTable.setPrefHeight(UiUtil.scale(55));
    this.quoteTable.setPadding(UiUtil.insets(0, 5, 5, 10));

    this.searchBar = new HBox(UiUtil.smallGap());
    this.searchBar.setAlignment(Pos.CENTER_LEFT);
    this.searchBar.setPadding(UiUtil.insets(5, 5, 5, 10));
    // Must run after searchBar exists, since it fills the bar's children.
    updateSearchBar();
    this.topBox = new VBox(5, this.searchBar, this.quoteTable);
    this.topBox.setAlignment(Pos.CENTER_LEFT);
    setTop(this.topBox);
    setCenter(this.chainTable);

    this.bottomBar = new HBox(5, buyCallButton, sellCallButton, buyPutButton, sellPutButton, this.accountBox, orderTicket, this.tifBox, UiUtil.createFillRegion(), this.flattenButton, cancelAllButton);
    this.bottomBar.setAlignment(Pos.CENTER_LEFT);
    this.bottomBar.setPadding(UiUtil.uniformInsets(5));
    setBottom(this.bottomBar);

    // Set initial values
    updateAccounts();
    // The handler is attached after updateAccounts has chosen the first account. On a change the
    // TIF list becomes the account's supported set; the old TIF stays selected when it is in the
    // new set, otherwise the first entry is picked. An empty or null set leaves the box unchanged.
    this.accountBox.setOnAction(ev -> {
      setAccount((Account)this.accountBox.getSelectionModel().getSelectedItem());
      TIF[] tifs = ServiceHome.getSupportedTimesInForce(getAccount(), (MWInstrument) null, (OrderType) null);
      if (tifs == null || tifs.length == 0) return;
      TIF tif = getTif();
      this.tifBox.getItems().setAll(tifs);
      if (this.tifBox.getItems().contains(tif))
        this.tifBox.getSelectionModel().select(tif);
      else // Just pick the first one
        this.tifBox.getSelectionModel().select(0);
    });

    // Establishes the starting state: search button disabled until there is a symbol, trade
    // buttons disabled with no row, flatten disabled with no positions.
    enableInputs();
    updateOrderButtons();
    updateFlattenButton();

    // Register for service event notifications
    this.orderDirectoryListener = new OrderEventListener(this);
    OrderDirectory.addListener(this.orderDirectoryListener);
    this.positionDirectoryListener = new PositionEventListener(this);
    PositionDirectory.addListener(this.positionDirectoryListener);

    // Register for subscription updates
    ServiceHome.addUpdateListener(this);

    // Listen to instrumentIdProperty to load the chain
    this.instrumentIdProperty.addListener((o, l, n) -> {
      // Keeps the expiration box in step with the id when the id is set in code, as loadFromXml
      // does. Id 0 selects the prompt entry; otherwise the entry whose value parses to the id is
      // selected.
      Platform.runLater(() -> {
        if (getInstrumentId() == 0) {
          this.expirationBox.getSelectionModel().select(0);
          return;
        }
        List expirations = this.expirationBox.getItems();
        for (Object obj : expirations) {
          if (obj instanceof NameValue) {
            long id = CommonUtils.parseLong(((NameValue) obj).getValue());
            if (id == this.instrumentIdProperty.get()) {
              this.expirationBox.getSelectionModel().select(obj);
              return;
            }
          }
        }
      });
      // Runs for every change, including a change to 0, where loadOptions only clears the table.
      runInBackground(() -> loadOptions());
    });

    // Listen for changes to the instrument
    this.instrumentProperty.addListener((o, m, n) -> {
      final MWInstrument inst = (MWInstrument)n;
      Platform.runLater(() -> {
        if (inst != null) {
          // The quote table row is set between beginUpdates and endUpdates, the same bracket
          // loadOptions uses around its work.
          ServiceHome.beginUpdates();
          this.quoteTable.getItems().setAll(Ticker.getTicker(inst));
          ServiceHome.endUpdates();
          this.symbolField.setText(inst.getSymbol());
          this.underlyingBox.getSelectionModel().select(inst.getSymbol());
        } else
          this.quoteTable.getItems().clear();
        UiUtil.fitHeightToRows(this.quoteTable);
      });
    });

    // Listen for changes to the account
    this.accountProperty.addListener((e, o, n) -> {
      // Reassigns each row's call and put order lists to the orders of the new account.
      updateOrders();
    });

    Platform.runLater(() -> symbolField.requestFocus());

    // Re-highlights every 2000 ms after a 2000 ms delay, so the border follows the midpoint as
    // quotes move.
    this.refreshTask = Context.scheduleRepeatingTask(() -> highlightAtmStrike(), 2000, 2000);
  }

  /**
   * Reloads the chain when the midpoint has drifted toward an edge of the loaded strikes. It finds
   * the first strike above the midpoint in strike order and reloads when that index is in the
   * outer thirds. Example: 30 rows, so it reloads when the index is below 10 or above 20; when no
   * strike is above the midpoint the index stays -1 and it also reloads. No quote, an invalid
   * midpoint or an empty table returns early.
   */
  public final void recenterChain() {
    Ticker t = Ticker.getTicker(getInstrument());
    if (t == null)
      return;
    float mid = t.getMidpoint();
    if (!t.isValueValid(mid))
      return;
    List<CallPutOption> chain = new ArrayList(chainTable.getItems());
    if (CommonUtils.isEmpty(chain))
      return;
    int idx = -1;
    Collections.sort(chain, (o1, o2) -> Double.compare(o1.getStrikePrice(), o2.getStrikePrice()));
    for (int i = 0; i < chain.size(); i++) {
      if ((chain.get(i)).getStrikePrice() > mid) {
        idx = i;
        break;
      }
    }
    if (idx < chain.size() / 3 || idx > (chain.size() * 2) / 3)
      runInBackground(() -> loadOptions());
  }

  /**
   * Marks the row whose strike is closest at or below the underlying midpoint. All borders are
   * cleared first, so a missing quote removes the old highlight. Only rows the table has created
   * are checked, so rows scrolled out of view cannot be marked.
   */
  private void highlightAtmStrike() {
    Ticker t = Ticker.getTicker(getInstrument());
    List<TableRow> rows = UiUtil.getTableRows(chainTable);
    for (TableRow row : rows)
      row.setBorder(null);
    if (t == null)
      return;
    float mid = t.getMidpoint();
    if (!t.isValueValid(mid))
      return;
    Color color = UiUtil.lightTheme ? Color.rgb(180, 180, 180) : Color.BLACK;
    TableRow atmRow = null;
    double lowDelta = Double.MAX_VALUE;
    for (Iterator it = rows.iterator(); it.hasNext();) {
      Object row = it.next();
      CallPutOption rowData = (CallPutOption)((TableRow) row).getItem();
      if (rowData == null)
        continue;
      // Rows above the midpoint give a negative distance and are skipped. Example: midpoint 101.5
      // with strikes 100 and 102 gives 1.5 and -0.5, so the 100 row is chosen.
      double dist = (mid - rowData.getStrikePrice());
      if (!(dist < 0) && !(dist > lowDelta)) {
        atmRow = (TableRow)row;
        lowDelta = dist;
      }
    }
    if (atmRow == null)
      return;
    double size = UiUtil.scale(4);
    // The border goes on the row edge that faces the next higher strike: the top edge in
    // descending order and the bottom edge in ascending order, so the line falls where the
    // midpoint lies.
    atmRow.setBorder(new Border(new BorderStroke(color, BorderStrokeStyle.SOLID,
        CornerRadii.EMPTY, new BorderWidths(isSortDescending() ? size : 0, 0, isSortDescending() ? 0 : size, 0))));
  }

  /**
   * Shows a wait cursor while the task runs on the Context executor. The finally block restores
   * the default cursor on the UI thread even when the task throws.
   */
  private void runInBackground(Task task) {
    setCursor(Cursor.WAIT);
    Context.submitTask(() -> {
      try {
        task.execute();
      } finally {
        Platform.runLater(() -> setCursor(Cursor.DEFAULT));
      }
    });
  }

  /**
   * Called on the accountProperty change and from loadOptions. With no account or no open orders
   * every row gets empty order lists; otherwise each order goes to the row whose call or put
   * instrument it matches.
   */
  final void updateOrders() {
    List orders = getOpenOrders();
    // Enable / disable the cancel all button
    Platform.runLater(() -> cancelAllButton.setDisable(CommonUtils.isEmpty(orders)));
    List options = new ArrayList(chainTable.getItems());
    if (options.isEmpty()) return;

    MWInstrument inst = getInstrument();
    if (inst == null)
      return;

    Account acct = getAccount();
    if (acct == null) {
      for (Object obj : options) {
        CallPutOption opt = (CallPutOption) obj;
        opt.setCallOrder(new ArrayList());
        opt.setPutOrder(new ArrayList());
      }
      return;
    }

    ServiceType type = acct.getServiceType();
    // Instruments are mapped to the account's service type so orders and chain tickers are
    // compared in the same form.
    inst = inst.getInstrument(type);
    if (CommonUtils.isEmpty(orders)) {
      for (Object obj : options) {
        CallPutOption opt = (CallPutOption) obj;
        opt.setCallOrder(new ArrayList());
        opt.setPutOrder(new ArrayList());
      }
      return;
    }

    for (Iterator it2 = options.iterator(); it2.hasNext();) {
      CallPutOption opt = (CallPutOption) it2.next();
      List calls = new ArrayList();
      List puts = new ArrayList();
      MWInstrument c = opt.getCallTicker() == null ? null : opt.getCallTicker().getInstrument().getInstrument(type);
      MWInstrument p = opt.getPutTicker() == null ? null : opt.getPutTicker().getInstrument().getInstrument(type);
      for (Iterator it3 = orders.iterator(); it3.hasNext();) {
        MWOrder order = (MWOrder) it3.next();
        // Matching is by reference identity of the mapped instruments. An order that matches the
        // call is not also checked against the put.
        if (c != null && order.getInstrument().getInstrument(type) == c)
          calls.add(order);
        else
        if (p != null && order.getInstrument().getInstrument(type) == p)
          puts.add(order);
      }
      opt.setCallOrder(calls);
      opt.setPutOrder(puts);
    }
  }

  /**
   * Writes one option_chain element. expiryDate carries the instrument id, and optional attributes
   * are left out when unset, so a default setting stored as null is not written. Column lists are
   * written as the first name of each ColumnConfig joined by commas.
   */
  public final void writeXml(PrintWriter out, String indent) {
    String exch = this.getSelectedExchange() == null ? "" : this.getSelectedExchange().getSymbol();
    out.println(indent + "<option_chain exchange=\"" + HttpUtil.escapeXml(CommonUtils.nullToEmpty(exch)) +
        "\" underlying=\"" + HttpUtil.escapeXml(CommonUtils.nullToEmpty(this.getUnderlyingSymbol())) +
        "\" expiryDate=\"" + CommonUtils.toStr(this.getInstrumentId()) + "\" " +
        (getOptionType2() == null ? "" : "optionType=\"" + getOptionType2().name() + "\" " ) +
        (getQuantity() <= 0 ? "" : "quantity=\"" + getQuantity() + "\" " ) +
        (getTif() == null ? "" : "tif=\"" + getTif().name() + "\" ") +
        (CommonUtils.isBlank(getAccountId()) ? "" : "accountId=\"" + HttpUtil.escapeXml(getAccountId()) + "\" " ) +
        (maxRows == null ? "" : "maxRows=\"" + maxRows + "\" ") +
        (showAllOptions == null ? "" : "showAllOptions=\"" + showAllOptions + "\" ") +
        (showQuotePanel == null ? "" : "showQuotePanel=\"" + showQuotePanel + "\" ") +
        (showOrderPanel == null ? "" : "showOrderPanel=\"" + showOrderPanel + "\" ") +
        (showOrderTicket == null ? "" : "showOrderTicket=\"" + showOrderTicket + "\" ") +
        (showGrid == null ? "" : "showGrid=\"" + showGrid + "\" ") +
        (sortDescending == null ? "" : "sortDescending=\"" + sortDescending + "\" ") +
        (viewType == null ? "" : "viewType=\"" + viewType.name() + "\" ") +
        ">");
    if (!CommonUtils.isEmpty(callColumns)) {
      out.print(indent + "  <call_columns>");
      boolean first = true;
      for (ColumnConfig cfg : (List<ColumnConfig>)callColumns) {
        if (first) first = false;
        else out.print(",");
        out.print(cfg.names[0]);
      }
      out.println("</call_columns>");
    }
    if (!CommonUtils.isEmpty(putColumns)) {
      out.print(indent + "  <put_columns>");
      boolean first = true;
      for (ColumnConfig cfg : (List<ColumnConfig>)putColumns) {
        if (first) first = false;
        else out.print(",");
        out.print(cfg.names[0]);
      }
      out.println("</put_columns>");
    }
    out.println(indent + "</option_chain>");
  }

  /**
   * Restores the state that writeXml saved. Unknown enum names and unknown column names are
   * skipped rather than failing the load. The final step runs on a background thread: load
   * underlyings, select the saved one, search expiries, then set the instrument id, which fires
   * the chain reload.
   */
  public final void loadFromXml(Element parent) {
    String val = parent.getAttribute("maxRows");
    if (!CommonUtils.isBlank(val)) maxRows = CommonUtils.parseInteger(val);
    val = parent.getAttribute("showAllOptions");
    if (!CommonUtils.isBlank(val)) showAllOptions = CommonUtils.parseBoolean(val);
    val = parent.getAttribute("showQuotePanel");
    if (!CommonUtils.isBlank(val)) showQuotePanel = CommonUtils.parseBoolean(val);
    val = parent.getAttribute("showOrderPanel");
    if (!CommonUtils.isBlank(val)) showOrderPanel = CommonUtils.parseBoolean(val);
    val = parent.getAttribute("showOrderTicket");
    if (!CommonUtils.isBlank(val)) showOrderTicket = CommonUtils.parseBoolean(val);
    val = parent.getAttribute("showGrid");
    if (!CommonUtils.isBlank(val)) showGrid = CommonUtils.parseBoolean(val);
    val = parent.getAttribute("sortDescending");
    if (!CommonUtils.isBlank(val)) sortDescending = CommonUtils.parseBoolean(val);
    val = parent.getAttribute("viewType");
    if (!CommonUtils.isBlank(val)) {
      try { viewType = OptionChainView.valueOf(val); } catch (Exception e) {}
    }

    Element el = HttpUtil.findChildElement("call_columns", parent);
    if (el != null) {
      callColumns = new ArrayList();
      val = HttpUtil.getTextValue(el);
      // Each saved name is matched against the first name of each known call column, and a copy of
      // the match is kept; names with no match are dropped.
      for (String nm : CommonUtils.split(val, ',')) {
        nm = nm.intern();
        for (ColumnConfig col : OptionColumns.ALL_CALL_COLS) {
          if (CommonUtils.equal((Object) nm, (Object) col.names[0])) {
            callColumns.add(col.copy());
            break;
          }
        }
      }
    }
    el = HttpUtil.findChildElement("put_columns", parent);
    if (el != null) {
      putColumns = new ArrayList();
      val = HttpUtil.getTextValue(el);
      for (String nm : CommonUtils.split(val, ',')) {
        nm = nm.intern();
        for (ColumnConfig col : OptionColumns.ALL_PUT_COLS) {
          if (CommonUtils.equal((Object) nm, (Object) col.names[0])) {
            putColumns.add(col.copy());
            break;
          }
        }
      }
    }
    // Rebuilds the table columns from the restored lists before any chain is loaded.
    updateChainColumns();
    final String underlying = parent.getAttribute("underlying");
    final String expiryDate = parent.getAttribute("expiryDate");
    symbolField.setText(underlying);
    if (!CommonUtils.isBlank(parent.getAttribute("quantity")))
      this.orderTicket.setQuantity(CommonUtils.parseInteger(parent.getAttribute("quantity")));
    if (!CommonUtils.isBlank(parent.getAttribute("accountId"))) {
      Account account = ServiceHome.findAccount(parent.getAttribute("accountId"));
      if (account != null)
        this.accountBox.getSelectionModel().select(account);
    }
    if (!CommonUtils.isBlank(parent.getAttribute("tif"))){
      try {
        this.tifBox.getSelectionModel().select(TIF.valueOf(parent.getAttribute("tif")));
      } catch (Exception ex) {}
    }

    if (!CommonUtils.isBlank(parent.getAttribute("optionType"))) {
      try {
        this.optionTypeBox.getSelectionModel().select(InstrumentType.valueOf(parent.getAttribute("optionType")));
      } catch (Exception ex) {}
    }

    final Exchange obj = Exchange.get(parent.getAttribute("exchange"));
    if (obj != null) {
      this.exchangeBox.getSelectionModel().select(obj);
      // With a known exchange and no saved underlying there is nothing more to restore, so the
      // background steps are skipped.
      if (CommonUtils.isBlank(underlying)) return;
    }

    BrokerServiceProfile provider = getSelectedConnection().getPrimaryDescriptor();
    if (obj == null) provider.supportsPaperTrading();

    runInBackground(() -> {
      loadUnderlyings(obj);
      enableInputs();
      // Waits for the UI selection so searchExpirations, which reads the selection through
      // getUnderlyingSymbol, sees the saved underlying.
      UiUtil.runAndWait(() -> underlyingBox.getSelectionModel().select(underlying));
      searchExpirations();
      // A blank id leaves the chain empty after the expiry list is filled.
      if (CommonUtils.isBlank(expiryDate)) return;
      setInstrumentId(CommonUtils.parseLong(expiryDate));
    });
  }

  /**
   * Must be called when the panel is discarded: it stops update events, destroys each row's option
   * data, clears both tables, removes the directory listeners and hands the refresh task handle to
   * be cancelled.
   */
  public final void dispose() {
    ServiceHome.removeUpdateListener(this);
    for (Iterator it = this.chainTable.getItems().iterator(); it.hasNext();) {
      CallPutOption opt = (CallPutOption) it.next();
      opt.destroy();
    }
    this.chainTable.getItems().clear();
    this.quoteTable.getItems().clear();
    if (this.orderDirectoryListener != null)
      OrderDirectory.removeListener(this.orderDirectoryListener);
    this.orderDirectoryListener = null;
    if (this.positionDirectoryListener != null)
      PositionDirectory.removeListener(this.positionDirectoryListener);
    this.positionDirectoryListener = null;
    Context.getLogWriter().cancel(refreshTask);
  }

  /**
   * Reads the order ticket's quantity as an int; writeXml omits it when it is zero or less.
   */
  public final int getQuantity() {
    return CommonUtils.toInt(this.orderTicket.getQuantity());
  }

  public final TIF getTif() {
    return (TIF)this.tifBox.getSelectionModel().getSelectedItem();
  }

  /**
   * Null when no row is selected or the selected row has no call ticker, which placeMarketOrder
   * treats as no order.
   */
  private MWInstrument getCallInstrument() {
    CallPutOption opt = getSelectedOption();
    if (opt == null || opt.getCallTicker() == null)
      return null;
    return opt.getCallTicker().getInstrument();
  }

  private MWInstrument getPutInstrument() {
    CallPutOption opt = getSelectedOption();
    if (opt == null || opt.getPutTicker() == null )
      return null;
    return opt.getPutTicker().getInstrument();
  }

  /**
   * The order uses the account id, TIF and quantity read when the background task runs.
   */
  private void placeMarketOrder(MWInstrument inst, OrderAction action) {
    if (inst == null)
      return;
    runInBackground(() -> ServiceHome.submitOrder(
        OrderDirectory.createMarketOrder(getAccountId(), inst, action, getTif(), getQuantity(), null), this));
  }

  private CallPutOption getSelectedOption() {
    Object selRow = this.chainTable.getSelectionModel().getSelectedItem();
    return (CallPutOption)selRow;
  }

  /**
   * The prompt string always comes first. A null exchange yields only the prompt; an empty symbol
   * list returns before the box is touched, so earlier entries remain.
   */
  private void loadUnderlyings(Exchange exchange) {
    List items = new ArrayList();
    items.add(Messages.getString("SELECT_UNDERLYING"));
    if (exchange != null) {
      List vals = getSelectedConnection().getRealTimeConnection().getUnderlyingSymbols(exchange);
      if (CommonUtils.isEmpty(vals)) return;
      Collections.sort(vals);
      items.addAll(vals);
    }
    Platform.runLater(() -> underlyingBox.getItems().setAll(items));
  }

  /**
   * Fills the expiration box for the current underlying on a background thread. It returns at once
   * when a search is running or no underlying is set. An empty result shows a message and still
   * fills the box; an exception shows an error. The finally block clears the guard and re-enables
   * inputs on every path.
   */
  private void searchExpirations() {
    if (this.loadingExpiries) return;
    final String underlying = getUnderlyingSymbol();
    if (CommonUtils.isBlank(underlying)) return;
    try {
      ServiceInstance conn = getSelectedConnection();
      BrokerServiceProfile provider = conn.getPrimaryDescriptor();
      this.loadingExpiries = true;
      disableInputs();
      Exchange exchange = getSelectedExchange();
      InstrumentType optType = getOptionType2();
      if (exchange == null) provider.supportsPaperTrading();
      provider.supportsPaperTrading();
      // When the descriptor does not report supportsBracketStops, the option type is passed as
      // null, so the search is not limited to one type.
      if (!provider.supportsBracketStops()) optType = null;
      List vals = conn.getRealTimeConnection().findOptionExpireDates(underlying, optType, null);
      if (CommonUtils.isEmpty(vals))
        ComponentFactory.showMessage(this, "TITLE_NO_OPTIONS_FOUND", Messages.getString("MSG_NO_OPTIONS_FOUND", underlying, ""));
      this.expiryDates = vals;
      this.expiryFlag = provider.isRithmic();
      ComponentFactory.populateExpiries(this.expirationBox, vals, this.expiryFlag, true);
    } catch (Exception e) {
      ComponentFactory.showMessage(this, Messages.getString("TITLE_ERROR_SEARCH_EXP_DATES", underlying),
          Messages.getString("MSG_ERROR_SEARCH_EXP_DATES", e.getMessage()));
      e.printStackTrace();
    } finally {
      this.loadingExpiries = false;
      enableInputs();
    }
  }

  /**
   * Expiries from the last search; null until one has run.
   */
  public final List getExpiryDates() {
    return this.expiryDates;
  }

  public final boolean isExpiryFlag() {
    return this.expiryFlag;
  }

  /**
   * Reloads the chain for the current instrument id and runs on a background thread. The
   * synchronized flag lets only one load proceed and others return at once. Every path, including
   * id 0 and exceptions, passes through the finally block that ends the update bracket, clears the
   * flag and re-enables inputs.
   */
  private void loadOptions() {
    synchronized (this) {
      if (this.loadingOptions) return;
      this.loadingOptions = true;
    }
    try {
      ServiceHome.beginUpdates();
      // Old rows are destroyed and removed on the UI thread, and the load waits for that, so the
      // table never shows rows from two expiries.
      UiUtil.runAndWait(() -> {
        for (Iterator it = this.chainTable.getItems().iterator(); it.hasNext();) {
          CallPutOption opt = (CallPutOption) it.next();
          opt.destroy();
        }
        this.chainTable.getItems().clear();
      });
      if (getInstrumentId() == 0)
        return;
      ServiceInstance conn = getSelectedConnection();
      BrokerServiceProfile provider = conn.getPrimaryDescriptor();
      disableInputs();
      Exchange exchange = getSelectedExchange();
      InstrumentType optType = getOptionType2();
      if (exchange == null) provider.supportsPaperTrading();
      provider.supportsPaperTrading();
      if (!provider.supportsBracketStops()) optType = null;
      AbstractService svc = conn.getRealTimeConnection();
      if (svc == null) return;
      List<MWInstrument> options = svc.findOptions(getUnderlyingSymbol(), optType, null, null, this.instrumentIdProperty.get(), null, false);

      // For one provider kind, with future options and no underlying yet, the first option's
      // underlying is used; otherwise the first option that reports an underlying sets it.
      if (getInstrument() == null && getOptionType2() == InstrumentType.FUTURE_OPTION && provider.isIb() && !CommonUtils.isEmpty(options))
        setInstrument(options.get(0).getUnderlyingInstrument());
      else {
        for (MWInstrument def : options) {
          if (def.getUnderlyingInstrument() != null) {
            setInstrument(def.getUnderlyingInstrument());
            break;
          }
        }
      }

      // Get the strike prices
      List strikes = new ArrayList();
      // Strikes are rounded with the underlying's rounding when it is known, else with the
      // option's own, and duplicates are dropped; the same rounding is used below so equality
      // tests match.
      for (MWInstrument def : options) {
        if (def.getStrikePrice() != null) {
          double strikePrice = getInstrument() != null ? getInstrument().round(def.getStrikePrice()) : def.round(def.getStrikePrice());
          if (!strikes.contains(strikePrice))
            strikes.add(strikePrice);
        }
      }
      Collections.sort(strikes);

      Ticker stockTicker = Ticker.getTicker(getInstrument());
      // Show-all mode keeps every strike and wraps every option; otherwise only a window of
      // getMaxRows strikes is kept.
      if (isShowAllOptions()) {
        List<MWInstrument> copy = new ArrayList<>(options);
        options.clear();
        for (MWInstrument i : copy)
          options.add(MWInstrument.create(i));
      } else {
        // Find the strikes to keep
        int mid = strikes.size() / 2;
        if (stockTicker != null) {
          double price = stockTicker.getMidpoint();
          if (!stockTicker.isValueValid(price)) {  // retry once after a pause when there is no valid quote yet
            Thread.sleep(5000);
            price = stockTicker.getMidpoint();
          }
          if (stockTicker.isValueValid(price)) {
            mid = -1;
            for (int i = 0; i < strikes.size(); i++) {
              double st = (double)strikes.get(i);
              if (st > price) {
                mid = i;
                break;
              }
            }
          } else
            mid = strikes.size() / 2;
        }

        int endIdx = strikes.size();
        int startIdx;
        // The window ends before endIdx. With 40 strikes, maxRows 20 and mid 25, strikes 15 to 34
        // are kept. With mid -1, strikes 20 to 39 are kept.
        if (mid == -1) {
          startIdx = endIdx - getMaxRows();
          if (startIdx < 0) startIdx = 0;
        } else {
          startIdx = mid - getMaxRows() / 2;
          if (startIdx < 0) startIdx = 0;
          endIdx = startIdx + getMaxRows();
          if (endIdx > strikes.size()) endIdx = strikes.size();
        }

        List ns = new ArrayList();
        for (int i = startIdx; i < endIdx; i++)
          ns.add(strikes.get(i));
        strikes = ns;
        List<MWInstrument> copy = new ArrayList<>(options);
        options.clear();
        for (MWInstrument def : copy) {
          if (def == null || def.getStrikePrice() == null) continue;
          double strikePrice = getInstrument() != null ? getInstrument().round(def.getStrikePrice()) : def.round(def.getStrikePrice());
          if (strikes.contains(strikePrice))
            options.add(MWInstrument.create(def));
        }
      }

      // Only the strike order is reversed; each row is still built from the option list by
      // matching its strike.
      if (isSortDescending())
        Collections.reverse(strikes);

      // Now build the table
      List tblRows = new ArrayList();
      // One row per strike. Each matching option supplies the call or put ticker if that side is
      // visible for the view type, and a strike with neither is skipped.
      for (Iterator it3 = strikes.iterator(); it3.hasNext();) {
        double strike = (double) it3.next();
        Ticker cTicker = null, pTicker = null;
        for (MWInstrument def : options) {
          double strikePrice = getInstrument() != null ? getInstrument().round(def.getStrikePrice()) : def.round(def.getStrikePrice());
          if (strikePrice != strike)
            continue;
          if (def.getOptionType() == OptionType.CALL && isCallsVisible()) {
            cTicker = Ticker.getTicker(def);
          } else
          if (def.getOptionType() == OptionType.PUT && isPutsVisible()) {
            pTicker = Ticker.getTicker(def);
          }
          if (cTicker != null && pTicker != null) break;
        }
        if (cTicker != null || pTicker != null)
          tblRows.add(new CallPutOption(cTicker, pTicker, stockTicker));
      }
      final List rows = tblRows;
      // Table and dependent state are updated together on the UI thread. Scroll bars are centered
      // 500 ms later so the new rows can be laid out first.
      UiUtil.runAndWait(() -> {
        this.chainTable.getItems().setAll(rows);
        updateAccounts();
        updateOrders();
        updateFlattenButton();
        updateOrderButtons();
        UiUtil.runOnUiThreadDelayed(() -> UiUtil.centerScrollBars(chainTable), 500);
      });

    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      ServiceHome.endUpdates();
      synchronized (this) {
        this.loadingOptions = false;
      }
      enableInputs();
    }
  }

  /**
   * A null view type counts as showing both calls and puts.
   */
  private boolean isCallsVisible() {
    return CommonUtils.isOneOf(getViewType(), OptionChainView.CALLS, OptionChainView.CALLS_AND_PUTS, null);
  }

  private boolean isPutsVisible() {
    return CommonUtils.isOneOf(getViewType(), OptionChainView.PUTS, OptionChainView.CALLS_AND_PUTS, null);
  }

  /**
   * Session-token providers read the underlying box, where the prompt string counts as no symbol;
   * other providers read the text field, with empty text as null.
   */
  public final String getUnderlyingSymbol() {
    BrokerServiceProfile provider = getSelectedConnection().getPrimaryDescriptor();
    if (provider.requiresSessionToken()) {
      String sym = CommonUtils.toStr(this.underlyingBox.getSelectionModel().getSelectedItem());
      if (!CommonUtils.isBlank(sym) && !CommonUtils.equal((Object) sym, (Object) Messages.getString("SELECT_UNDERLYING")))
        return sym;
      else
        return null;
    } else
      return CommonUtils.emptyToNull(this.symbolField.getText());
  }

  private Exchange getSelectedExchange() {
    Object obj = this.exchangeBox.getSelectionModel().getSelectedItem();
    return (obj instanceof Exchange) ? (Exchange)obj : null;
  }

  /**
   * One provider kind, tested on the primary descriptor, always yields FUTURE_OPTION regardless of
   * the box selection.
   */
  private InstrumentType getOptionType2() {
    BrokerServiceProfile provider = getSelectedConnection().getPrimaryDescriptor();
    return provider.isRithmic() ? InstrumentType.FUTURE_OPTION : (InstrumentType)this.optionTypeBox.getSelectionModel().getSelectedItem();
  }

  private void disableInputs() {
    this.symbolField.setDisable(true);
    this.underlyingBox.setDisable(true);
    this.exchangeBox.setDisable(true);
    this.optionTypeBox.setDisable(true);
    this.expirationBox.setDisable(true);
    this.searchButton.setDisable(true);
  }

  /**
   * The search button is enabled only when getUnderlyingSymbol returns non-blank text.
   */
  private void enableInputs() {
    this.symbolField.setDisable(false);
    this.underlyingBox.setDisable(false);
    this.exchangeBox.setDisable(false);
    this.optionTypeBox.setDisable(false);
    this.expirationBox.setDisable(false);
    boolean symbolOk = !CommonUtils.isBlank(getUnderlyingSymbol());
    BrokerServiceProfile provider = getSelectedConnection().getPrimaryDescriptor();
    provider.supportsPaperTrading();
    this.searchButton.setDisable(!symbolOk);
  }

  /**
   * Each side's buttons are enabled only when the selected row holds a ticker for that side.
   */
  private void updateOrderButtons() {
    CallPutOption row = getSelectedOption();
    Ticker callTicker = row == null ? null : row.getCallTicker();
    Ticker putTicker = row == null ? null : row.getPutTicker();
    buyCallButton.setDisable(callTicker == null);
    sellCallButton.setDisable(callTicker == null);
    buyPutButton.setDisable(putTicker == null);
    sellPutButton.setDisable(putTicker == null);
  }

  final void updateFlattenButton() {
    List positions = getOpenPositions();
    this.flattenButton.setDisable(CommonUtils.isEmpty(positions));
  }

  /**
   * Open option positions whose underlying equals the current instrument's symbol, mapped to the
   * account's service type, and whose account id matches. Empty when there is no account or
   * instrument.
   */
  private List getOpenPositions() {
    List positions = new ArrayList();
    Account acct = getAccount();
    MWInstrument inst = getInstrument();
    if (acct == null || inst == null) return positions;
    inst = inst.getInstrument(acct.getServiceType());
    for (Position pos : (List<Position>) PositionDirectory.getAll()) {
      if (pos.isClosed()) continue;
      MWInstrument pInst = pos.getInstrument();
      if (!pInst.isOption()) continue;
      if (!CommonUtils.equal((Object) inst.getSymbol(), (Object) pInst.getUnderlying())) continue;
      if (!CommonUtils.equal((Object) pos.getAccountId(), (Object) getAccountId())) continue;
      positions.add(pos);
    }
    return positions;
  }

  /**
   * Same filter as getOpenPositions, applied to the directory's open orders.
   */
  private List getOpenOrders() {
    List orders = new ArrayList();
    Account acct = getAccount();
    MWInstrument inst = getInstrument();
    if (acct == null || inst == null) return orders;
    inst = inst.getInstrument(acct.getServiceType());
    for (Object obj : OrderDirectory.getOpenOrders()) {
      MWOrder order = (MWOrder)obj;
      MWInstrument oInst = order.getInstrument();
      if (!oInst.isOption()) continue;
      if (!CommonUtils.equal((Object) inst.getSymbol(), (Object) oInst.getUnderlying())) continue;
      if (!CommonUtils.equal((Object) order.getAccountID(), (Object) getAccountId())) continue;
      orders.add(order);
    }
    return orders;
  }

  public final BrokerServiceProfile getService() {
    return getSelectedConnection().getPrimaryDescriptor();
  }

  /**
   * Falls back to the first provider when nothing is selected or the selected ID has no live
   * connection, so callers do not check for null.
   */
  private ServiceInstance getSelectedConnection() {
    ConnectionID connId = (ConnectionID)this.connectionBox.getSelectionModel().getSelectedItem();
    if (connId == null)
      return ServiceHome.getFirstProvider();
    ServiceInstance conn = connId.getConnection();
    return conn != null ? conn : ServiceHome.getFirstProvider();
  }

  /**
   * The connection box is shown only when more than one connection is offered. Session-token
   * providers get exchange, underlying and expiration boxes; others get a symbol field, the type
   * box when the descriptor supports bracket stops and more than one type exists, a search button
   * and the expiration box.
   */
  private void updateSearchBar() {
    ServiceInstance conn = getSelectedConnection();
    BrokerServiceProfile provider = conn.getPrimaryDescriptor();
    List items = new ArrayList();
    if (connectionBox.getItems().size() > 1) items.add(this.connectionBox);
    if (provider.requiresSessionToken()) {
      items.add(this.exchangeBox);
      items.add(this.underlyingBox);
      items.add(this.expirationBox);
    } else {
      items.add(ComponentFactory.createFxLabel("LBL_UNDERLYING", true));
      items.add(this.symbolField);
      provider.supportsPaperTrading();
      if (provider.supportsBracketStops() && this.optionTypeBox.getItems().size() > 1)
        items.add(this.optionTypeBox);
      items.add(this.searchButton);
      items.add(this.expirationBox);
    }
    this.searchBar.getChildren().setAll(items);
  }

  /**
   * Without a selected account, the default account for the current instrument is used.
   */
  public final String getAccountId() {
    Account account = getAccount();
    if (account == null)
      return ServiceHome.getDefaultAccountIdFor(getInstrument());
    return account.getAccountID();
  }

  public final int getMaxRows() {
    if (this.maxRows == null)
      return ChartDefaults.getDefaultRowsPerPage();
    return this.maxRows;
  }

  /**
   * Storing null when the value equals the default keeps the panel following later default
   * changes. Example: with a default of 20, setMaxRows(20) stores null and setMaxRows(30) stores
   * 30.
   */
  public final void setMaxRows(int maxRows) {
    this.maxRows = maxRows == ChartDefaults.getDefaultRowsPerPage() ? null : maxRows;
  }

  public final boolean isShowAllOptions() {
    if (this.showAllOptions == null)
      return ChartDefaults.isDefaultShowAllOptions();
    return this.showAllOptions;
  }

  public final void setShowAllOptions(boolean showAllOptions) {
    this.showAllOptions = showAllOptions == ChartDefaults.isDefaultShowAllOptions() ? null : showAllOptions;
  }

  public final boolean isShowQuotePanel() {
    if (this.showQuotePanel == null)
      return ChartDefaults.isDefaultShowQuotePanel();
    return this.showQuotePanel;
  }

  public final void setShowQuotePanel(boolean showQuotePanel) {
    // Returns when nothing changes; otherwise the top box is rebuilt with the search bar and, when
    // shown, the quote table.
    if (showQuotePanel == isShowQuotePanel()) return;
    this.showQuotePanel = showQuotePanel == ChartDefaults.isDefaultShowQuotePanel() ? null : showQuotePanel;
    List nodes = new ArrayList();
    nodes.add(this.searchBar);
    if (isShowQuotePanel())
      nodes.add(this.quoteTable);
    this.topBox.getChildren().setAll(nodes);
  }

  public final boolean isShowOrderPanel() {
    if (this.showOrderPanel == null)
      return ChartDefaults.isDefaultShowOrderPanel();
    return this.showOrderPanel;
  }

  public final void setShowOrderPanel(boolean showOrderPanel) {
    if (showOrderPanel == isShowOrderPanel()) return;
    this.showOrderPanel = showOrderPanel == ChartDefaults.isDefaultShowOrderPanel() ? null : showOrderPanel;
    // Hiding the order panel removes the whole bottom bar, trade and flatten buttons included.
    setBottom(isShowOrderPanel() ? bottomBar : null);
  }

  public final boolean isShowGrid() {
    if (this.showGrid == null)
      return ChartDefaults.isDefaultShowGrid();
    return this.showGrid;
  }

  public final void setShowGrid(boolean showGrid) {
    this.showGrid = showGrid == ChartDefaults.isDefaultShowGrid() ? null : showGrid;
    // Grid lines come from the grid-table style class on the chain table.
    if (isShowGrid())
      this.chainTable.getStyleClass().add("grid-table");
    else
      this.chainTable.getStyleClass().remove("grid-table");
  }

  public final boolean isSortDescending() {
    if (this.sortDescending == null)
      return ChartDefaults.isDefaultSortDescending();
    return this.sortDescending;
  }

  public final void setSortDescending(boolean sortDescending) {
    this.sortDescending = sortDescending == ChartDefaults.isDefaultSortDescending() ? null : sortDescending;
  }

  public final boolean isShowOrderTicket() {
    if (this.showOrderTicket == null)
      return ChartDefaults.isDefaultShowOrderTicket();
    return this.showOrderTicket;
  }

  public final void setShowOrderTicket(boolean showOrderTicket) {
    this.showOrderTicket = showOrderTicket == ChartDefaults.isDefaultShowOrderTicket() ? null : showOrderTicket;
  }

  public final OptionChainView getViewType() {
    if (viewType == null)
      return ChartDefaults.getDefaultViewType();
    return this.viewType;
  }

  public final void setViewType(OptionChainView viewType) {
    this.viewType = viewType == ChartDefaults.getDefaultViewType() ? null : viewType;
  }

  /**
   * Rebuilds the columns on the calling thread, then loads the chain through Context.submitTask
   * directly, without the wait cursor runInBackground would show.
   */
  public final void reload() {
    updateChainColumns();
    Context.submitTask(() -> loadOptions());
  }

  /**
   * With puts hidden the strike column leads the call columns; with puts visible it sits between
   * calls and puts. Example: CALLS gives strike then calls, PUTS gives strike then puts, and
   * CALLS_AND_PUTS gives calls, strike, puts. The selected row is read before the columns are
   * applied and selected again afterwards.
   */
  private void updateChainColumns() {
    List cols = new ArrayList();
    if (!isPutsVisible())
      cols.add(OptionColumns.STRIKE_PRICE);
    if (isCallsVisible())
      cols.addAll(this.getCallColumns());
    if (isPutsVisible()) {
      cols.add(OptionColumns.STRIKE_PRICE);
      cols.addAll(this.getPutColumns());
    }
    TableConfig cfg = new TableConfig(cols);
    CallPutOption selRow = this.getSelectedOption();
    cfg.applyColumnWidths(this.chainTable);
    for (TableColumn col : (List<TableColumn>) this.chainTable.getColumns())
      col.setSortable(false);
    if (selRow != null)
      this.chainTable.getSelectionModel().select(selRow);
  }

  public final List getCallColumns() {
    // An empty list counts as unset and falls back to the default columns, and without saved
    // defaults to the service's own.
    if (CommonUtils.isEmpty(this.callColumns))
      return CommonUtils.isEmpty(ChartDefaults.getDefaultCallColumns()) ? Arrays.asList(getService().getCallColumns()) : ChartDefaults.getDefaultCallColumns();
    return this.callColumns;
  }

  public final void setCallColumns(List callColumns) {
    // Stored as null when it has the same contents as the default call columns; the put setter
    // follows the same rule.
    this.callColumns = CommonUtils.sameContents(callColumns, ChartDefaults.getDefaultCallColumns()) ? null : callColumns;
  }

  public final List getPutColumns() {
    if (CommonUtils.isEmpty(this.putColumns))
      return CommonUtils.isEmpty(ChartDefaults.getDefaultPutColumns()) ? Arrays.asList(getService().getPutColumns()) : ChartDefaults.getDefaultPutColumns();
    return this.putColumns;
  }

  public final void setPutColumns(List putColumns) {
    this.putColumns = CommonUtils.sameContents(putColumns, ChartDefaults.getDefaultPutColumns()) ? null : putColumns;
  }

  /**
   * Accounts are narrowed to those for the instrument's option type, falling back to all accounts
   * when that list is empty. The current selection is kept if still listed, else the first account
   * is chosen; setting the account property then recomputes the row order lists.
   */
  private void updateAccounts() {
    List accountList = ServiceHome.getAllAccounts();
    if (getInstrument() != null && getInstrument().getType() != null) {
      accountList = ServiceHome.getAccountsForType(getInstrument().getType().getOptionType());
      if (CommonUtils.isEmpty(accountList))
        accountList = ServiceHome.getAllAccounts();
    }
    if (CommonUtils.isEmpty(accountList))
      return;
    Account selAcct = (Account)this.accountBox.getSelectionModel().getSelectedItem();
    if (selAcct == null || !accountList.contains(selAcct))
      selAcct = (Account) accountList.get(0);
    this.accountBox.getItems().setAll(accountList);
    this.accountBox.getSelectionModel().select(selAcct);
    setAccount(selAcct);
  }

  // TradingListener Methods

  @Override
  public final void watchListsCleared() {
    // Event callbacks can arrive off the UI thread, so the account refresh is moved onto it.
    Platform.runLater(() -> updateAccounts());
  }

  @Override
  public final void layoutChanged() {
    // Selects the default account for the instrument's option type, or for a null type with no
    // instrument, unless it is already selected. The selection change fires the account box's
    // action handler, which updates the account and TIF list.
    Platform.runLater(() -> {
      InstrumentType type = getInstrument() == null ? null : getInstrument().getType().getOptionType();
      Account account = ServiceHome.getDefaultAccountForType(type);
      if (account == null) return;
      if (account == this.accountBox.getSelectionModel().getSelectedItem()) return;
      this.accountBox.getSelectionModel().select(account);
    });
  }

  public final MWInstrument getInstrument() {
    return (MWInstrument) instrumentProperty.get();
  }

  private void setInstrument(MWInstrument inst) {
    this.instrumentProperty.set(inst);
  }

  public final ObjectProperty instrumentProperty() {
    return instrumentProperty;
  }

  public final long getInstrumentId() {
    return instrumentIdProperty.get();
  }

  private void setInstrumentId(long value) {
    this.instrumentIdProperty.set(value);
  }

  public final LongProperty instrumentIdProperty() {
    return instrumentIdProperty;
  }

  private Account getAccount() {
    return (Account) accountProperty.get();
  }

  private void setAccount(Account account) {
    this.accountProperty.set(account);
  }
}
