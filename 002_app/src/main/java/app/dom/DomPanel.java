package app.dom;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.MWException;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderCombo;
import com.melsanex.platform.common.Enums.OrderCursor;
import com.melsanex.platform.common.Enums.OrderExpiry;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.OrderHelper;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.DOMTotals;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.DepthRow;
import com.melsanex.platform.service.MarketDepth2;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.ServiceListener;

import app.chart.ui.ChartWindow;
import app.chart.ui.EntryExitPanel2;
import app.columns.ColumnConfig;
import app.columns.LadderColumns;
import app.columns.TableConfig;
import app.format.OrderCell;
import app.format.PriceLevel;
import app.io.TradingListener;
import app.layout.UiUtil;
import app.table.DomTotalsPane;
import app.ui.AccountComboBox;
import app.ui.QuantityPicker;
import app.ui.Refreshable2;
import app.ui.SymbolComboBox;

import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.themes.ChartTheme;
import java.awt.Color;
import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.HPos;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.ToolBar;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import org.w3c.dom.Element;

/**
 * Depth-of-market ladder: one row per price around the mid price, showing depth sizes, volume
 * shading, per-row P&L and working orders, with trading controls above and below. A null
 * ChartWindow gives a standalone panel with its own instrument selector; a non-null one binds
 * instrument and account to that window.
 */
public final class DomPanel extends BorderPane
  implements ServiceListener, Refreshable2, TradingListener, PropertyChangeListener
{
  TableView ladderTable;                    // Volume ladder table
  private DomTotalsPane totalsBar;          // Bid/ask totals display
  private BorderPane centerPane;            // Table wrapper
  ComboBox orderComboBox;                   // Order type selector
  private AccountComboBox accountSelector;  // Account selector
  private Button flattenButton;             // Close position button
  private Button buyMarketButton; 					// Instant buy button
  private Button sellMarketButton; 					// Instant sell button
  private Button cancelAllButton;             // Cancel all orders
  private Button reverseButton;               // Reverse position
  private Label positionLabel, spreadLabel, pnlLabel;   // Info labels
  QuantityPicker quantityField;          // Quantity text field
  private QtySelector depthSummary;           // Quick quantity selector
  private ToolBar toolBar = new ToolBar();  // Control toolbar
  private SymbolComboBox instrumentSelector;  // Instrument Selector
  private EntryExitPanel2 chartPanel;         // Entry/exit panel

  private BooleanProperty lockedProperty = new SimpleBooleanProperty(true); // While locked no order cursors are shown
  private boolean showGrid = ChartDefaults.isShowGrid();
  private boolean showEntryExit = ChartDefaults.isShowEntryExit();
  /**
   * Initial row count for the ladder; rebuildRows creates exactly this many rows, and zero or less
   * gives an empty ladder.
   */
  private int rows = ChartDefaults.getRowsPerPage();
  private Font font = ChartDefaults.getMenuBarFont2();
  boolean showOrderTicket = ChartDefaults.isShowOrderTicket();
  private boolean showQS = true;
  private boolean usePips = ChartDefaults.isUsePips();
  private boolean doubleClickOrder = ChartDefaults.isDoubleClickOrder();
  private boolean showTotals = ChartDefaults.isShowTotals();
  TIF tif = ChartDefaults.getDefaultTif();
  OrderExpiry orderExpiry = ChartDefaults.getDefaultOrderExpiry();

  /**
   * Width at the last layoutPanels pass; -1 forces the first pass to lay out whatever the width
   * is.
   */
  private double lastWidth = -1;

  private boolean disposed;   // Indicates if we've been disposed of already

  private ObjectProperty instrumentProperty = new SimpleObjectProperty(null);
  Ticker ticker;                           // Ticker for the current price info

  /**
   * Keys are the exact rounded prices the rows were built with, so lookups only hit when the
   * caller rounds the same way.
   */
  private Map<Float, PriceLevel> rowsByPrice = new HashMap<>(); // Price -> row
  private DOMTotals domTotals = new DOMTotals(); // Bid/ask totals

  private boolean initialized;
  private boolean layoutPending = true;

  private MarketDepth2 depthBook;   // Reference to the market depth
  private long lastDepthUpdate;
  /**
   * Set when a recenter task has been scheduled; nothing in this class clears it.
   */
  boolean recalcPending;

  public DomPanel(MWInstrument instrument)
  {
    // Passing null builds the standalone layout with an instrument selector and no binding to a
    // parent window.
    this((ChartWindow)null);
    // Set after the constructor has attached the instrument listener, so a non-null instrument
    // here subscribes to its ticker and builds the rows.
    instrumentProperty.set(instrument);
  }

  public DomPanel(ChartWindow panel)
  {
    // Get font and size
    Font boldFont = ChartDefaults.getMenuBarFont2().deriveFont(Font.BOLD);

    setMinWidth(scale(300));
    // Only an embedded panel asks for a wider preferred width; the standalone one keeps just the
    // 300 minimum.
    if (panel != null) setPrefWidth(scale(400));

    // Set up content panes
    centerPane = new BorderPane();

    // Create main ladder table
    ladderTable = createLadderTable(false);
    ladderTable.setFocusTraversable(false);
    ladderTable.setPlaceholder(new Label()); // Keep empty when no values

    TableConfig config = new TableConfig(LadderColumns.ALL);
    config.applyColumnWidths(ladderTable);
    ladderTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
    for(TableColumn col : (List<TableColumn>)ladderTable.getColumns())
    {
      col.setSortable(false);
    }

    // Runs only when the previous width was null or zero, normally the first layout pass, so the
    // header centering and the scroll bar listener are not added again on every resize.
    ladderTable.widthProperty().addListener((obs, oldVal, newVal) -> Platform.runLater(() -> {
      if (oldVal != null && oldVal.intValue() > 0) return;
      // Center all the headers
      for(Label label : (List<Label>)UiUtil.getHeaderLabels(ladderTable)) label.setAlignment(Pos.CENTER);
      // Center the scroll bars after a delay
      UiUtil.runOnUiThreadDelayed(()-> UiUtil.centerScrollBars(ladderTable), 2000);
      // Select the row under the mouse when scrolling
      ScrollBar scrollBar = UiUtil.getVerticalScrollBar(ladderTable);
      if(scrollBar != null)
      {
        // Keeps the highlighted row under a stationary mouse pointer while the ladder scrolls
        // beneath it.
        scrollBar.valueProperty().addListener((o, ov, v)->{
          selectRow(UiUtil.getRowAt(ladderTable, UiUtil.getMouseLocation()));
        });
      }
    }));

    ladderTable.addEventHandler(MouseEvent.ANY, new DomMouseHandler2(this));
    totalsBar = new DomTotalsPane(ladderTable, domTotals);
    centerPane.setCenter(ladderTable);
    centerPane.setBottom(totalsBar);

    // Build Controls
    accountSelector = new AccountComboBox();
    // A different account changes position, P&L, visible orders and button state, so all four are
    // refreshed.
    accountSelector.valueProperty().addListener((obs, old, newVal)->{
      updatePnl(); updatePosition(); refreshOrders(); updateButtons();
    });

    java.util.List<OrderCombo> ordTypes = new ArrayList<>();
    ordTypes.add(OrderCombo.LIMIT);
    ordTypes.add(OrderCombo.STOP);
    // Whether TRAIL is offered is decided once, here at construction; the list is not rebuilt
    // afterwards.
    if (ServiceHome.isConnectionReady(getAccount())) ordTypes.add(OrderCombo.TRAIL);
    ordTypes.add(OrderCombo.LIMIT_S);
    ordTypes.add(OrderCombo.LIMIT_T);
    ordTypes.add(OrderCombo.STOP_S);
    ordTypes.add(OrderCombo.STOP_T);
    ordTypes.add(OrderCombo.LIMIT_SL);
    ordTypes.add(OrderCombo.LIMIT_TL);
    ordTypes.add(OrderCombo.STOP_SL);
    ordTypes.add(OrderCombo.STOP_TL);
    ordTypes.add(OrderCombo.OCO_LIMIT_STOP);
    ordTypes.add(OrderCombo.OCO_LIMIT);
    ordTypes.add(OrderCombo.OCO_STOP);

    orderComboBox = createOrderCombo(ordTypes);
    orderComboBox.setMinWidth(scale(50));
    orderComboBox.setPrefWidth(scale(135));
    quantityField = new QuantityPicker();
    quantityField.setPrefWidth(scale(90));
    quantityField.instrumentProperty().bind(instrumentProperty);

    // Order Size Quick Selector
    depthSummary = new QtySelector(quantityField);

    String pad = "-fx-padding: 0.333333em;";
    cancelAllButton = createCancelButton("BTN_CANCEL_ALL", e->OrderHelper.cancelOpenOrders(getInstrument(), getAccount(), this));
    cancelAllButton.setMinWidth(scale(80));
    cancelAllButton.setStyle(pad);
    flattenButton = createButton("BTN_FLATTEN", e->ComponentFactory.runWithWaitCursor(()->ServiceHome.closeInstrumentPositions(getAccount(), getInstrument(), this), this));
    flattenButton.setMinWidth(scale(65));
    flattenButton.setStyle(pad);
    reverseButton = createButton("BTN_REVERSE", e->ComponentFactory.runWithWaitCursor(()->ServiceHome.reversePosition(getAccount(), getInstrument(), this), this));
    reverseButton.setMinWidth(scale(70));
    reverseButton.setStyle(pad);
    // The quantity is read when the button is clicked, not when the button is built.
    buyMarketButton = createMarketBuyButton("BTN_BUY_MKT", e->ServiceHome.placeBuyOrder(getInstrument(), getAccount(), quantityField.getQuantity(), null, this));
    buyMarketButton.setMinWidth(scale(75));
    buyMarketButton.setStyle(pad);
    sellMarketButton = createMarketSellButton("BTN_SELL_MKT", e->ServiceHome.placeSellOrder(getInstrument(), getAccount(), quantityField.getQuantity(), null, this));
    sellMarketButton.setMinWidth(scale(70));
    sellMarketButton.setStyle(pad);
    positionLabel = createLabel("LBL_NA");
    positionLabel.setPadding(createInsets(1, 2, 1, 5));
    pnlLabel = createLabel("LBL_NA");
    pnlLabel.setPadding(createInsets(1, 2, 1, 5));
    spreadLabel = createLabel("LBL_NA");
    spreadLabel.setPadding(createInsets(1, 2, 1, 2));
    chartPanel = new EntryExitPanel2();
    chartPanel.accountProperty().bind(accountSelector.valueProperty());
    chartPanel.instrumentProperty().bind(instrumentProperty);

    // Toolbar items
    java.util.List<Node> items = new ArrayList<>();
    items.add(createSpacer(2));

    // Add instrument selector if not in panel
    if(panel == null)
    {
      instrumentSelector = new SymbolComboBox();
      instrumentSelector.setPrefWidth(scale(120));
      instrumentSelector.instrumentProperty().bindBidirectional(instrumentProperty);
      items.add(instrumentSelector);
      items.add(createSpacer(2));
    }
    items.add(orderComboBox);
    items.add(createSpacer(2));
    items.add(quantityField);
    items.add(createTifSelector());
    items.add(createIconButton(Icon.CENTER, "CENTER_DOM", e->{ rebuildRows(); }));  // Center DOM
    items.add(createToggleButton(Icon.LOCK, Icon.UNLOCK, "LOCK_DOM", lockedProperty));
    items.add(createIconButton(Icon.PREFERENCES, "DOM_PREFERENCES", e->new TradingDialogFx(this).show()));
    if(panel != null) items.add(createIconButton(Icon.CLOSE, "CLOSE_PANEL", e->{ panel.setDomVisible(false); }));
    toolBar.getItems().setAll(items);
    setCenter(centerPane);

    // Every width change calls layoutPanels, which only rebuilds the bottom area when the width
    // crosses 510.
    widthProperty().addListener((o, ov, nv)-> layoutPanels(false));
    updateTop(); // Sets the toolbar and, if enabled, the quick selector
    updateButtons(); // Enable/disable trading buttons
    OrderDirectory.addListener(this);
    PositionDirectory.addListener(this);
    updatePosition();

    // Respond to instrument changes
    instrumentProperty.addListener((obs,old,newVal)->{
      ServiceHome.beginUpdates();
      if (ticker != null) { // Release events from the previous Ticker
        ticker.removePropertyChangeListener(this);
        ticker.removeDepthListener(this);
      }
      if (newVal != null) {
        ticker = Ticker.getTicker((MWInstrument)newVal);
        ticker.addPropertyChangeListener(this);
        ticker.addDepthListener(this);
        depthBook = ticker.getDepthBook();
      } else {
        ticker = null;
      }
      ServiceHome.endUpdates();
      // Rows, spread and position depend on the new ticker, so they are refreshed only after it is
      // set.
      depthSummary.refreshTabs();
      rebuildRows();
      updateSpread(); // Spread label
      updatePosition(); // Position info
      // isIgnoredPosition depends on the current instrument, so every known position is
      // re-filtered and this panel listens only to those for the new instrument.
      for (Position pos : (List<Position>)PositionDirectory.getAll()) {
        if (isIgnoredPosition(pos)) pos.removePropertyChangeListener(this);
        else pos.addPropertyChangeListener(this);
      }
      if (ServiceHome.hasHistoricalPrices((MWInstrument)newVal) && !ServiceHome.supportsFundamentals((MWInstrument)newVal))
        Context.submitTask(()-> { ticker.calcHistogramFromTickData(); updateVolumes(); });
    });

    // Bind/Link if its embedded in a parent window
    if(panel != null)
    {
      // Once bound, instrumentProperty follows the parent window; setting it directly on a bound
      // JavaFX property throws, so changes must come through the parent. The account is bound both
      // ways.
      instrumentProperty.bind(panel.instrumentProperty());
      accountSelector.valueProperty().bindBidirectional(panel.accountProperty());
    }
  }

  /** Restores settings from XML */
  public final void loadSettings(Element elem)
  {
    // A null element means no saved settings: the panel is locked and the deferred layout and
    // rebuild below are not scheduled.
    if (elem == null) { // Lock by default
      setLocked(true);
      return;
    }
    String str = null;
    // Each attribute is applied only when present and non-empty, so missing ones keep the current
    // defaults. For tif, orderExpiry and orderCombo, a name that is not an enum constant makes
    // valueOf throw IllegalArgumentException, and the attributes after it are not applied.
    if (!CommonUtils.isNullOrEmpty(str = elem.getAttribute("rows")))
      setRows(CommonUtils.parseInt(str));
    if (!CommonUtils.isNullOrEmpty(str = elem.getAttribute("showOrderTicket")))
      setShowOrderTicket(CommonUtils.parseBoolean(str));
    if (!CommonUtils.isNullOrEmpty(str = elem.getAttribute("doubleClickOrder")))
      setDoubleClickOrder(CommonUtils.parseBoolean(str));
    if (!CommonUtils.isNullOrEmpty(str = elem.getAttribute("showQS")))
      setShowQS(CommonUtils.parseBoolean(str));
    if (!CommonUtils.isNullOrEmpty(str = elem.getAttribute("usePips")))
      setUsePips(CommonUtils.parseBoolean(str));
    if (!CommonUtils.isNullOrEmpty(str = elem.getAttribute("locked")))
      setLocked(CommonUtils.parseBoolean(str));
    if(!CommonUtils.isNullOrEmpty(str = elem.getAttribute("showGrid")))
      setShowGrid(CommonUtils.parseBoolean(str));
    if (!CommonUtils.isNullOrEmpty(str = elem.getAttribute("showTotals")))
      setShowTotals(CommonUtils.parseBoolean(str));
    if (!CommonUtils.isNullOrEmpty(str = elem.getAttribute("showEntryExit")))
      setShowEntryExit(CommonUtils.parseBoolean(str));
    if (!CommonUtils.isNullOrEmpty(str = elem.getAttribute("tif")))
      setTif(TIF.valueOf(str));
    if (!CommonUtils.isNullOrEmpty(str = elem.getAttribute("orderExpiry")))
      setOrderExpiry(OrderExpiry.valueOf(str));
    if (!CommonUtils.isNullOrEmpty(str = elem.getAttribute("orderCombo")))
      orderComboBox.setValue(OrderCombo.valueOf(str));
    Element fontElem = HttpUtil.findChildElement("font", elem); // get the first font element
    if (fontElem != null) {
      font = CommonUtils.readFont(fontElem);
      font.deriveFont(Font.BOLD);
    }
    if (!CommonUtils.isNullOrEmpty(str = elem.getAttribute("accountID")))
      accountSelector.setValue(ServiceHome.findAccount(str));
    // Lay out and rebuild once the settings are applied
    Platform.runLater(()-> { layoutPanels(true); rebuildRows(); });
  }

  /** Persists the component state to XML */
  public final String toXml()
  {
    StringWriter sw = new StringWriter();
    PrintWriter p = new PrintWriter(sw);
    OrderCombo orderType = (OrderCombo)orderComboBox.getValue();
    // A null tif, expiry or order type is written as an empty attribute, which loadSettings treats
    // as absent, so a round trip falls back to defaults. accountID is left out when getAccountId
    // is empty.
    p.println("  <settings rows=\"" + rows + "\" showOrderTicket=\"" +
                   showOrderTicket + "\" doubleClickOrder=\"" + doubleClickOrder +
                   "\" showQS=\"" + showQS + "\" usePips=\"" + usePips +
                   "\" locked=\"" + lockedProperty.get() + "\" showGrid=\"" + showGrid +
                   "\" showTotals=\"" + showTotals + "\" showEntryExit=\"" + showEntryExit +
                   "\" tif=\"" + (tif == null ? "" : tif.name()) + "\" "+
                  "orderExpiry=\"" + (orderExpiry == null ? "" : orderExpiry.name()) + "\" orderCombo=\"" + (orderType == null ? "" : orderType.name()) +
                  "\" " + (CommonUtils.isNullOrEmpty(getAccountId()) ? "" :
                           "accountID=\"" + getAccountId() + "\" ") + ">");
    CommonUtils.writeFont(p, font, "font", "    ");
    p.println("  </settings>");
    p.flush();
    return sw.toString();
  }

  /** Releases listeners and bindings of this panel */
  @Override
  public final void dispose()
  {
    // Repeated calls do nothing; the flag also stops updatePnl, updatePosition and the
    // order/position filters from working after disposal.
    if (disposed) return;
    disposed = true;
    instrumentProperty.unbind();
    if (instrumentSelector != null) {
      instrumentSelector.instrumentProperty().unbindBidirectional(instrumentProperty);
      instrumentSelector.refresh();
    }
    if (ticker != null) {
      ticker.removePropertyChangeListener(this);
      ticker.removeDepthListener(this);
    }
    accountSelector.unregister();
    depthSummary.dispose();
    chartPanel.refresh();			   // Clean up
    OrderDirectory.removeListener(this);
    PositionDirectory.removeListener(this);
    // Removes this panel from every position, not just matching ones, because which positions got
    // a listener depends on earlier instruments.
    for (Position pos : (List<Position>)PositionDirectory.getAll()) pos.removePropertyChangeListener(this);
  }

  /** If true no order cursors are shown on the ladder */
  public final void setLocked(boolean locked) { lockedProperty.set(locked); }

  /** If true no order cursors are shown on the ladder */
  public final boolean isLocked() { return lockedProperty.get(); }

  /** Set whether or not to show grid lines */
  public final void setShowGrid(boolean showGrid)
  {
    this.showGrid = showGrid;
    if(this.showGrid) ladderTable.getStyleClass().add("grid-table");
    else ladderTable.getStyleClass().remove("grid-table");
  }

  /** if true show grid lines */
  public final boolean isShowGrid() { return showGrid; }

  /** True If Totals are currently visible */
  public final boolean isBottomVisible() { return centerPane.getBottom() != null; }

  /** Shows or hides the totals bar */
  public final void setShowTotals(boolean showTotals)
  {
    this.showTotals = showTotals;
    // The field changes at once but the bottom node changes later on the FX thread, so
    // isBottomVisible can lag a call to this method.
    Platform.runLater(()-> centerPane.setBottom(showTotals ? totalsBar : null));
  }

  public final void setShowEntryExit(boolean showEntryExit)
  {
    // An unchanged value returns early to avoid a relayout.
    if (this.showEntryExit == showEntryExit) return;
    this.showEntryExit = showEntryExit;
    Platform.runLater(()-> { layoutPanels(true); });
  }

  /** if true show entry/exit panel */
  public final boolean isShowEntryExit() { return showEntryExit; }

  /** Enables the controls of the entry/exit panel */
  public final void refreshRisk(boolean reconnecting) {
    chartPanel.setControlsEnabled(true);
  }

  /** The instrument this component is displaying, can be null */
  public final MWInstrument getInstrument()
  {
    if( instrumentProperty == null ) return null;
    return (MWInstrument)instrumentProperty.get();
  }

  /** Property that can be bound to get instrument changes */
  public final ObjectProperty instrumentProperty() { return instrumentProperty; }

  /** How many rows to display */
  public final int getRows() { return rows; }

  /** Sets the number of order rows */
  public final void setRows(int rows)
  {
    // Rebuilds only when the count changes.
    if(this.rows == rows) return; // Same
    this.rows = rows;
    rebuildRows();
  }

  /** The selected font */
  public final Font getFont() { return font; }

  public final void setFont(Font font) { this.font = font; }

  /** Retrieves the trading account for this DOM */
  public final Account getAccount() { return accountSelector.getValue(); }

  /**
   * Uses the selected account, or the service's default account for the instrument when none is
   * selected.
   */
  final String getAccountId()
  {
    Account acct = getAccount();
    if(acct != null) return acct.getAccountID();
    return ServiceHome.getDefaultAccountIdFor(getInstrument());
  }

  /** True if the order dialog is displayed when triggers are clicked */
  public final boolean isShowOrderTicket() { return showOrderTicket; }

  /** Set to true to show an order ticket when an order trigger is clicked */
  public final void setShowOrderTicket(boolean showOrderTicket) { this.showOrderTicket = showOrderTicket;  }

  /** True to use pips for the price ladder */
  public final boolean isUsePips() { return usePips; }

  /** True to use pips for the price ladder */
  public final void setUsePips(boolean usePips) { this.usePips = usePips;  }

  /** If true the quick summary is currently visible */
  public final boolean isShowQS() { return showQS; }

  /** Show/Hide the quick summary */
  public final void setShowQS(boolean showQS)
  {
    if (showQS == this.showQS) return;
    this.showQS = showQS;
    Platform.runLater(()-> { updateTop(); });
  }

  /** True if orders are placed by double clicking */
  public final boolean isDoubleClickOrder() { return doubleClickOrder; }

  /** True if orders are placed by double clicking */
  public final void setDoubleClickOrder(boolean doubleClickOrder) { this.doubleClickOrder = doubleClickOrder;  }

  /** Time in force for new orders */
  public final TIF getTif() { return tif; }

  /** Sets the time in force for new orders */
  public final void setTif(TIF tif) { this.tif = tif;  }

  /** Expiry for new orders */
  public final OrderExpiry getOrderExpiry() { return orderExpiry; }

  /** Sets the expiry for new orders */
  public final void setOrderExpiry(OrderExpiry orderExpiry) { this.orderExpiry = orderExpiry; }

  /** Gets notified on Market depth changes */
  @Override public final synchronized void onMessage(MarketDepth2 depth)
  {
    // Depth for a panel with no instrument or ticker is ignored.
    if (depth == null) return; // nothing to do
    MWInstrument inst = getInstrument();
    // Local copy so a concurrent instrument change that reassigns the field cannot swap the ticker
    // mid-update.
    Ticker ticker = this.ticker;
    if (inst != null && ticker != null) {     // Get instrument & ticker
      // Throttle DomUpdates
      if (lastDepthUpdate > System.currentTimeMillis() - 300) return;
      lastDepthUpdate = System.currentTimeMillis();
      this.depthBook = depth;
      // Include the last bid/ask prices in the market depth
      float bidPrice = ticker.getBidPrice();
      float askPrice = ticker.getAskPrice();
      int bidSize = ticker.getBidSize();
      int askSize = ticker.getAskSize();

      // Merge the ticker's best bid/ask into the depth book
      depth.refreshFromTicker(askPrice, bidPrice);
      if (inst.isValueValid(bidPrice) && bidSize > 0)
        depth.applyUpdate(new DepthRow(bidPrice, bidSize, false));
      if (inst.isValueValid(askPrice) && askSize > 0)
        depth.applyUpdate(new DepthRow(askPrice, askSize, true));

      // Sum the depth sizes per ladder price (rounded to pips if used)
      Map<Float, Integer> bidsByPrice = new HashMap<>(), asksByPrice = new HashMap<>();
      for (DepthRow dr : depth.getBids()) {
        float price = dr.getPrice();
        if (usePips) {
          price = inst.roundToPoint(dr.getPrice());
          if (dr.getPrice() > price) price = inst.roundToPoint((float)(price + inst.getPointSize()));
        }
        Integer volume = bidsByPrice.get(price);
        if (volume == null) volume = dr.getSize(); else volume += dr.getSize();
        bidsByPrice.put(price, volume);
      }
      for(DepthRow dr : depth.getAsks()) {
        float price = dr.getPrice();
        if (usePips) {
          price = inst.roundToPoint(dr.getPrice());
          if (dr.getPrice() < price) price = inst.roundToPoint((float)(price - inst.getPointSize()));
        }
        Integer volume = asksByPrice.get(price);
        if (volume == null) volume = dr.getSize(); else volume += dr.getSize();
        asksByPrice.put(price, volume);
      }
      // Totals cover only the visible rows, so depth outside the ladder is not counted.
      long askSum = 0, bidSum = 0;
      for (PriceLevel row : getRowItems()) {
        row.setAskSize(CommonUtils.intOrZero(bidsByPrice.get(row.getPrice())));
        row.setBidSize(CommonUtils.intOrZero(asksByPrice.get(row.getPrice())));
        askSum += row.getAskSize(); bidSum += row.getBidSize();
      }
      domTotals.setAskTotal(askSum);
      domTotals.setBidTotal(bidSum);
      domTotals.fireUpdate();
    }
  }

	@Override public final void removeAllOrders() { refreshOrders(); }
	
	@Override public final void removeAllOrders(AbstractService broker) { refreshOrders(); }

  @Override public final void orderCancelled(MWOrder order) { if (!isIgnoredOrder(order)) refreshOrders(); }

  @Override public final void orderRejected(MWOrder order) { if (!isIgnoredOrder(order)) refreshOrders(); }

  @Override public final void orderRemoved(MWOrder order) { if (!isIgnoredOrder(order)) refreshOrders(); }

  @Override public final void orderFilled(MWOrder order) { if (!isIgnoredOrder(order)) refreshOrders(); }

  @Override public final void orderCreated(MWOrder order) { if (!isIgnoredOrder(order)) refreshOrders(); }
  
  @Override public final void orderModified(MWOrder order) { if (!isIgnoredOrder(order)) refreshOrders(); }

  /**
   * Closed positions and positions for other instruments are not listened to.
   */
  @Override public final void positionAdded(Position pos)
  {
    if (isIgnoredPosition(pos) || pos.isClosed()) return;
    // Listen for changes to this position
    pos.addPropertyChangeListener(this);
    scheduleRefresh();
  }

  @Override public final void positionRemoved(Position pos) { if (!isIgnoredPosition(pos)) scheduleRefresh(); }

  @Override public final void positionChanged(Position pos)
  {
    if (isIgnoredPosition(pos)) return;
    // Unsubscribe from the position
    pos.removePropertyChangeListener(this);
    scheduleRefresh();
  }

  @Override public final void positionClosed2(Position pos)
  {
    if (isIgnoredPosition(pos)) return;
    // Unsubscribe from the position
    pos.removePropertyChangeListener(this);
    scheduleRefresh();
  }

	/**
	 * Position events may arrive off the FX thread; the label and button updates run on it.
	 */
	private void scheduleRefresh() {
    Platform.runLater(()-> {
      updatePnl(); updatePosition(); updateButtons();
    });
	}

	@Override @SuppressWarnings("unchecked")
	public final void propertyChange(PropertyChangeEvent evt)
	{
    String prop = evt.getPropertyName();
    MWInstrument inst = getInstrument();
    if (inst == null) return; // May not be ready yet

    // Only the first matching branch runs, so a property name matching several groups is handled
    // by the earliest one.
    if (CommonUtils.containsAny(prop, "avgPrice", "position")) updatePnl();
    else if (CommonUtils.objectsEqual(prop, "spread")) Platform.runLater(()-> updateSpread());
    else if (CommonUtils.containsAny(prop, "histogram")) updateVolumes();
    else if (CommonUtils.containsAny(prop, "bidPrice", "askPrice"))
    {
      Platform.runLater(()-> updatePosition());  // Update on final bid/ask price
      refreshRows(inst.round(CommonUtils.toFloat(evt.getOldValue()), usePips),
                  inst.round(CommonUtils.toFloat(evt.getNewValue()), usePips));
      // When price moves so far out of range we want to recalculate row data
      if (recalcPending) return;  // a recenter is already scheduled
      List<PriceLevel> rows = getRowItems();
      if (!CommonUtils.isEmpty(rows)) {
        // Compares the ladder's middle with the mid price, in ticks (points when usePips). With a
        // 0.25 tick, a middle of 100.00 and a mid of 101.50 gives 6 ticks, so a recenter is
        // scheduled; 101.25 gives 5 and does not.
        float rangeSize = inst.round((rows.get(0).getPrice() + rows.get(rows.size()-1).getPrice()) / 2.0f, usePips);
        double size = usePips ? inst.getPointSize() : inst.getMinTick();
        int diff = (int)Math.round(Math.abs(rangeSize - inst.round(getMidPrice(), usePips)) / size);
        // Recenter when the ladder's middle is more than 5 ticks away from the mid price
        if (diff > 5) {
          recalcPending = true; // avoid scheduling repeatedly
          final RecenterTask task = new RecenterTask(this, System.currentTimeMillis() + 5000);
          Context.scheduleTask(task, 500);
        }
      } else Platform.runLater(()-> rebuildRows());
    } else if (CommonUtils.containsAny(prop, "high", "low", "lastPrice"))
      refreshRows(inst.round(CommonUtils.toFloat(evt.getOldValue()), usePips), inst.round(CommonUtils.toFloat(evt.getNewValue()), usePips));
    else if (CommonUtils.containsAny(prop, "lastSize"))
      refreshRows(inst.round(ticker.getLastPrice(), usePips));
  }

  /** Invoked to (re)build the order rows  */
  final void rebuildRows()
	{
    // Must come before getMidPrice, which dereferences the ticker.
    if( ticker == null ) return;  // Nothing to do
    float mid = getMidPrice();
    // A mid of zero means no bid/ask yet: the ladder and totals are cleared instead of building
    // rows around zero.
    if( mid == 0 ) {   // Nothing to do, zero indicates no data
      synchronized(ladderTable) {
        ladderTable.getItems().clear();
      }
      domTotals.clear();
      return;
    }
    // Calculate the top price
    MWInstrument inst = getInstrument();
    if( inst == null ) return;
    // Rows start rows/2 ticks above mid and step down one tick each. With mid 100, a 0.25 tick and
    // 20 rows, the top is 102.50 and the bottom 97.75; an odd count such as 21 still starts 10
    // ticks up because of integer division.
    float topPrice = inst.round(mid + (rows / 2) * getTickSize(), usePips);

    float tickSize = getTickSize();
    Ticker tckr = ticker;

    // Build visible prices
    List<PriceLevel> rowList = new ArrayList<>();
    synchronized (rowsByPrice) {
      rowsByPrice.clear();
      for(int i=0;i<rows;i++) {
        PriceLevel row = new PriceLevel(tckr, topPrice);
        rowList.add(row);
        rowsByPrice.put(topPrice, row);
        // Each step is re-rounded so float error does not pile up and the map keys match the
        // rounding used for lookups.
        topPrice = inst.round(topPrice - tickSize, usePips);
      }
    }
    synchronized(ladderTable) {
      ladderTable.getItems().setAll(rowList);
    }
    updateVolumes(); // calc max volume per tick (for row colors)
    domTotals.clear();
    // Re-applies the last book so new rows show sizes at once. It goes through the same 300 ms
    // throttle, so a rebuild right after a depth message shows no sizes until the next one.
    if( depthBook != null ) onMessage(depthBook);

    // Update Positions
    updatePnl();
    // Update Position Markers
    refreshOrders();

    // Keeps the middle rows, around the mid price, in view after a rebuild.
    UiUtil.centerScrollBars(ladderTable);
	}

  /** Return all rows currently displayed */
  private List<PriceLevel> getRowItems()
  {
    // Returns a copy taken under the lock, so callers iterate without holding it while rebuildRows
    // replaces the items.
    synchronized (ladderTable) { // guards against concurrent rebuilds
      return new ArrayList<>(ladderTable.getItems());
    }
  }

  /** Attempts to match a row by price */
  private PriceLevel findRow(float price)
  {
    synchronized (rowsByPrice) {
      // With pips the price is rounded to a point first, so an order between two points maps onto
      // a point row. Needs an instrument when usePips is true.
      return rowsByPrice.get(usePips ? getInstrument().roundToPoint(price) : price);
    }
  }

  /** Enable/disable trading from a central place */
  final boolean isTradingEnabled()
  {
    // Requires the trading entitlement
    if (!Entitlements.hasTrade()) return false;
    return true;
  }

  /** Submit order and bracket orders async (so UI does not lock). */
  void submitOrder(MWOrder order)
  {
    // Submit main order
    Context.submitTask(()-> {
      Platform.runLater(()-> ladderTable.setCursor(Cursor.WAIT)); // Indicate we're processing
      try {
        // An order with no stop/trail or limit child is submitted on its own; otherwise the main
        // order and its brackets go through updateOrderBrackets together.
        if(order.getStopTrailOrder() == null && order.getLimitOrder() == null) ServiceHome.submitOrder(order, this);
        else ServiceHome.updateOrderBrackets(order, order.getStopTrailOrder(), order.getLimitOrder(), this);
      } finally {
        // Restores the cursor for whatever is now under the mouse, on the FX thread, even if
        // submission throws.
        Platform.runLater(()-> ladderTable.setCursor(cursorAt(UiUtil.getMouseLocation())));
      }
    });
  }

	@Override public final void setBusy(boolean wait)
	{
    if (wait) ladderTable.setCursor(Cursor.WAIT);
    else ladderTable.setCursor(cursorAt(UiUtil.getMouseLocation()));
	}

	void selectRow(TableRow row) {
    // A null row, for example with the mouse outside the table, clears the selection.
    if (row == null) ladderTable.getSelectionModel().clearSelection();
    else ladderTable.getSelectionModel().clearAndSelect(row.getIndex());
	}

  /** Returns the appropriate cursor for x,y coordinates. */
  private Cursor cursorAt(Point2D screenPoint) {
    TableCell cell = UiUtil.getCellAt(ladderTable, screenPoint);
    if (cell == null || cell.getTableRow().getItem() == null) return Cursor.DEFAULT;
    return cursorFor(cell, cell.screenToLocal(screenPoint).getX());
  }

  /** Returns the appropriate cursor for row,columnIndex. */
  private Cursor cursorFor(TableCell cell, double localX) {
    if (cell == null || cell.getTableRow().getItem() == null) return Cursor.DEFAULT;
    // No order cursors while locked
    if (lockedProperty.get()) return Cursor.DEFAULT;
    PriceLevel rowItem = (PriceLevel)cell.getTableRow().getItem();
    ColumnConfig colConfig = (ColumnConfig)cell.getTableColumn().getUserData();
    OrderCombo orderType = (OrderCombo)orderComboBox.getValue();
    // A row exactly at the mid price counts as below mid (not buy).
    boolean buy = rowItem.getPrice() > getMidPrice();
    // The column is identified by the first name in its ColumnConfig user data; unlisted columns
    // get the default cursor.
    switch(colConfig.names[0])
    {
      case "price":
        OrderCursor o1;
        if ((o1 = orderCursor(orderType, buy, false, false)) == null) return Cursor.DEFAULT;
        return o1.get(UiUtil.lightTheme);
      case "bidSize":
        OrderCursor o2;
        if ((o2 = orderCursor(orderType,  buy,    true, false)) == null) return Cursor.DEFAULT;
        return o2.get(UiUtil.lightTheme);
      case "askSize":
        OrderCursor o3;
        if ((o3 = orderCursor(orderType,  buy,   false,  true)) == null) return Cursor.DEFAULT;
        return o3.get(UiUtil.lightTheme);
      case "leftOrder":
        // The move cursor shows only over the body of a cell that holds an order, not over its
        // edge.
        if (rowItem.getLeftOrder() != null && !((OrderCell) cell).isOverEdge(localX))
          return Cursor.MOVE; // Indicate the order can be moved
        else return Cursor.DEFAULT;
      case "rightOrder":
        if (rowItem.getRightOrder() != null && !((OrderCell) cell).isOverEdge(localX))
          return Cursor.MOVE; // Indicate the order can be moved
        else return Cursor.DEFAULT;
    }
    return Cursor.DEFAULT;
  }

  /**
   * Returns null for order types not listed, which means no order can be placed there. orderType
   * must be non-null; a switch on a null enum throws NullPointerException.
   */
  private static OrderCursor orderCursor(OrderCombo orderType, boolean buy, boolean leftSide, boolean ask) {
    switch (orderType) {
      case OCO_LIMIT: return buy ? OrderCursor.SELL_OCO_LIMIT : OrderCursor.BUY_OCO_LIMIT;
      case OCO_STOP: return buy ? OrderCursor.BUY_OCO_STOP : OrderCursor.SELL_OCO_STOP;
      case OCO_LIMIT_STOP: return buy ? OrderCursor.SELL_OCO_LIMIT_STOP : OrderCursor.BUY_OCO_LIMIT_STOP;
      // For LIMIT above mid, the bid size column gives BUY_STOP and the other columns SELL_LIMIT;
      // below mid, the ask size column gives SELL_STOP and the others BUY_LIMIT.
      case LIMIT:
        if (buy) return leftSide ? OrderCursor.BUY_STOP : OrderCursor.SELL_LIMIT;
        else return ask ? OrderCursor.SELL_STOP : OrderCursor.BUY_LIMIT;
      case STOP: return buy ? OrderCursor.BUY_STOP : OrderCursor.SELL_STOP;
      case STOP_LIMIT: return buy ? OrderCursor.BUY_STOPLMT : OrderCursor.SELL_STOPLMT;
      case TRAIL: return buy ? OrderCursor.BUY_TRAIL : OrderCursor.SELL_TRAIL;
      case LIMIT_S: return buy ? OrderCursor.SELL_LIMIT_S : OrderCursor.BUY_LIMIT_S;
      case LIMIT_T: return buy ? OrderCursor.SELL_LIMIT_T : OrderCursor.BUY_LIMIT_T;
      case LIMIT_SL: return buy ? OrderCursor.SELL_LIMIT_SL : OrderCursor.BUY_LIMIT_SL;
      case LIMIT_TL: return buy ? OrderCursor.SELL_LIMIT_TL : OrderCursor.BUY_LIMIT_TL;
      case STOP_S: return buy ? OrderCursor.BUY_STOP_S : OrderCursor.SELL_STOP_S;
      case STOP_T: return buy ? OrderCursor.BUY_STOP_T : OrderCursor.SELL_STOP_T;
      case STOP_SL: return buy ? OrderCursor.BUY_STOP_SL : OrderCursor.SELL_STOP_SL;
      case STOP_TL: return buy ? OrderCursor.BUY_STOP_TL : OrderCursor.SELL_STOP_TL;
      default: return null;
    }
  }

  /** Sets the top component to the toolbar or QS */
	private void updateTop()
  {
    if(!showQS) setTop(toolBar); // Just set the trading bar at the top
    else if(showQS) setTop(new VBox(toolBar, depthSummary));
    else setTop(null);
  }

  /** Lays out the bottom controls for the current width */
	private void layoutPanels(boolean redraw)
  {
    double width = getWidth();
    // Only crossing the 510 width threshold changes the layout: 480 to 500 is skipped, 500 to 520
    // lays out again. redraw forces a pass either way.
    if (!redraw && ((lastWidth > 0 && lastWidth < 510 && width < 510) || (lastWidth >= 510 && width >= 510))) // no change in layout
    { lastWidth = width; return; }
    lastWidth = width;
    // Narrow, grid layout
    if(width < 510) {
      GridPane grid = createGridPane();
      grid.setVgap(scale(2));
      grid.setAlignment(Pos.CENTER);
      UiUtil.setHalignment(HPos.RIGHT, positionLabel, pnlLabel, spreadLabel);
      UiUtil.setHalignment(HPos.CENTER, buyMarketButton, sellMarketButton, accountSelector, flattenButton, cancelAllButton, reverseButton);
      grid.addRow(0, positionLabel, buyMarketButton, flattenButton);
      grid.addRow(1, pnlLabel, sellMarketButton, cancelAllButton);
      grid.addRow(2, spreadLabel, accountSelector, reverseButton);
      // The entry/exit panel needs both the setting and the entitlement.
      if (showEntryExit && Entitlements.hasEntryExit()) grid.add(chartPanel, 0, 3, 3, 1);
      grid.setMaxWidth(Double.MAX_VALUE);
      grid.setPadding(createInsets(5,0,5,0));
      setBottom(grid);
    }
    // Normal, horizontal layout
    else {
      HBox infoPanel = createHBox(createCaptionLabel("LBL_POSITION"), positionLabel, createCaptionLabel("LBL_PNL"), pnlLabel, createCaptionLabel("LBL_SPREAD"), spreadLabel);
      infoPanel.setAlignment(Pos.CENTER);
      infoPanel.setPadding(createInsets(3,0,3,0));
      HBox.setMargin(positionLabel, createInsets(0,5,0,0));
      HBox.setMargin(pnlLabel, createInsets(0,5,0,0));
      HBox quickBar = createHBox(accountSelector, flattenButton, cancelAllButton, reverseButton, createTifSelector(), buyMarketButton, sellMarketButton);
      quickBar.setSpacing(scale(3));
      quickBar.setPadding(createInsets(2,5,3,5));
      quickBar.setAlignment(Pos.CENTER);
      VBox.setMargin(chartPanel, createInsets(5,10,5,10));
      if (showEntryExit && Entitlements.hasEntryExit())
        setBottom(new VBox(infoPanel, quickBar, chartPanel));
      else setBottom(new VBox(infoPanel, quickBar));
    }
  }

  /** Updates the bid-ask spread label */
	private void updateSpread()
  {
    if( spreadLabel == null || ticker == null )
      return;
    // The absolute spread is shown with two decimals; identical text skips the label update.
    float spread = Math.abs(ticker.getSpread());
    String str = CommonUtils.formatDecimal(spread, 2);
    if( CommonUtils.objectsEqual(str, spreadLabel.getText()) )
      return;
    spreadLabel.setText( str );
  }

  /** Update on account and instrument changes */
  private void updatePnl()
  {
    if (disposed) return; // this component is being disposed
    Account acct = getAccount();
    MWInstrument inst = getTradableInstrument();
    if (inst == null || acct == null) return;
    String accountID = acct.getAccountID();
    // Compute the Profit-and-Loss for each row price
    float avgPrice = PositionDirectory.getAvgPrice(inst, accountID);
    int posSize = PositionDirectory.getPosition(inst, accountID);
    String acctCcy = ComponentFactory.getCurrency(accountID);
    Ticker ticker = Ticker.getTicker(inst);
    // Each row gets the P&L the current position would have if closed at that row's price,
    // converted to the account currency.
    for (PriceLevel row : getRowItems())
      row.setPl(avgPrice == 0.0f ? 0.0 :
                ticker.calcPnLAndConvert(avgPrice, row.getPrice(), posSize, acctCcy));
  }

  /** Update on account and instrument changes */
  private void updatePosition()
  {
    if( disposed ) return;
    MWInstrument inst = getTradableInstrument();
    Account acct = getAccount();
    String NA = translate("LBL_NA");
    if(inst == null || acct == null) {
      positionLabel.setBackground(null);
      positionLabel.setText(NA);
      pnlLabel.setBackground(null);
      pnlLabel.setText(NA);
      return;
    }
    String accountID = acct.getAccountID();
    int posSize = PositionDirectory.getPosition(inst, accountID);
    // Formatted Position and average price
    if( posSize == 0)
      positionLabel.setBackground(null);
    else if( posSize > 0)
      markPositive(positionLabel);
    else
      markNegative(positionLabel);
    positionLabel.setText(posSize == 0 ?
                          NA :
                          ComponentFactory.formatQuantity(posSize) + "@" + inst.formatValue(PositionDirectory.getAvgPrice(inst, accountID)));
    float pnl = PositionDirectory.getPnL(inst, accountID);
    // The P&L label is colored only for a nonzero P&L on an open position.
    if (pnl == 0 || posSize == 0)
      pnlLabel.setBackground(null);
    else if( pnl < 0 )
      markNegative(pnlLabel);
    else
      markPositive(pnlLabel);
    pnlLabel.setText(posSize == 0 ? NA : ComponentFactory.formatPnl(pnl));
  }

  /** Repaint stuff (after any redraw) for the specific prices provided */
  private void refreshRows(float... prices)
  {
    // Prices that do not match a visible row are ignored.
    synchronized (rowsByPrice) {
      for (float p : prices) {
        PriceLevel row = rowsByPrice.get(p);
        if (row != null) row.refreshPrice();
      }
    }
  }

	/** Filters out positions not for this chart */
  private boolean isIgnoredPosition(Position pos)
  {
    if (pos == null || disposed) return true;
    Account acct = getAccount();
    MWInstrument inst = getTradableInstrument();
    if (acct == null || inst == null) return true;

    // Compared by identity with the account's service instrument, so positions held through
    // another service's instrument are ignored.
    if (pos.getInstrument() != inst) return true;
    if (pos.isReplay()) return true;
    return false;
  }

	/** Filters out orders not for this chart */
  private boolean isIgnoredOrder(MWOrder order)
  {
    if (order == null || disposed) return true;
    Account acct = getAccount();
    MWInstrument inst = getTradableInstrument();
    if (acct == null || inst == null) return true;
    if (order.getInstrument() != inst) return true;
    if(order.isReplay()) return true;
    return false;
  }

  /** Get the size of the current tick */
  private float getTickSize()
  {
    MWInstrument instrument = getInstrument();
    // Without an instrument a tick of 0.01 is assumed.
    if( instrument == null ) return 0.01f;
    return usePips ? (float)instrument.getPointSize() : (float)instrument.getMinTick();
  }

  /** Mid price of the current ticker */
  final float getMidPrice() { return (ticker.getAskPrice() + ticker.getBidPrice()) / 2f; }

  /** The instrument for the account's service, or the displayed instrument if there is no account */
  final MWInstrument getTradableInstrument() {
    Account acct = getAccount();
    MWInstrument inst = getInstrument();
    if (acct == null || inst == null) return inst;
    return inst.getInstrument(acct.getServiceType()); // may be distinct by service
  }

  /** Update the volume histogram background on DOM */
  private void updateVolumes()
  {
    if(ticker == null) return;
    // Recalculate the visible set's maximum volume
    int maxVolume = 0;
    List<PriceLevel> rows = getRowItems();
    for( PriceLevel row : rows) {
      int volume = ticker.getVolumeAtPrice(row.getPrice(), usePips);
      if( volume > maxVolume ) maxVolume = volume;
    }
    for( PriceLevel row : rows)
      row.setVolume(ticker.getVolumeAtPrice(row.getPrice(), usePips), maxVolume);
  }

  /**
   * Refresh order mapped to rows. Order events come on service threads; the rows' orders are set
   * on the FX thread, where the ladder's cells read them.
   */
  private void refreshOrders()
  {
    if (!Platform.isFxApplicationThread()) { Platform.runLater(this::refreshOrders); return; }
    MWInstrument inst = getTradableInstrument();
    if( inst == null) return;               // nothing to do
    // Clear out all the orders
    for( PriceLevel row : getRowItems()) {
      // Every row is cleared first so filled, cancelled or moved orders disappear from their old
      // price.
      row.setLeftOrder((MWOrder)null);
      row.setRightOrder((MWOrder)null);
    }
    Collection<MWOrder> orders = OrderDirectory.findOrders(inst);
    for( MWOrder order : orders) {
      // Indicate the order appropriately
      if(order.isFilled() || order.isCancelled()) continue; // Ignore these
      // Account is compared by identity with the selected account.
      if(order.getAccount() != getAccount()) continue; // Ignore orders from other accounts
      // Orders that are not limit, stop or trail keep price 0 and appear only if a row sits at
      // that price.
      float price = 0;
      if( order.isLimit() ) price = order.getLimitPrice();
      else if ( order.isStop() ) price = order.getStopPrice();
      else if ( order.isTrail() ) price = order.getTriggerPrice();
      PriceLevel row = findRow(price);
      if(row == null) continue;
      // Each row holds one buy and one sell order; a later order at the same price and side
      // replaces the earlier one in the row.
      if(order.isBuy())
        row.setLeftOrder(order);
      else
        row.setRightOrder(order);
    }
    updateButtons(); // Update button states
  }

  /** Enables/Disables buttons based on trading availability and orders */
  private void updateButtons()
  {
    buyMarketButton.setDisable(!isTradingEnabled());
    sellMarketButton.setDisable(!isTradingEnabled());
    // Cancel-all is enabled only while open orders exist for this instrument and account.
    cancelAllButton.setDisable(!isTradingEnabled() || CommonUtils.isEmpty(OrderHelper.getOpenOrdersFor(getInstrument(), getAccount(), false)));
    // Uses the fallback account ID, so with no selected account the buttons reflect the default
    // account's position.
    int posSize = PositionDirectory.getPosition(getTradableInstrument(), getAccountId());
    flattenButton.setDisable(!isTradingEnabled() || posSize == 0);
    reverseButton.setDisable(!isTradingEnabled() || posSize == 0);
  }

	/** Submits OCO orders; runs on a background thread. */
  private void submitOrdersInBackground(List<MWOrder> orders)
  {
    ladderTable.setCursor(Cursor.WAIT);
    try {
      ServiceHome.placeOCOOrders2(orders, this);
    } catch( MWException ex ) {
      // Only MWException is reported in a dialog; other exceptions propagate out of the task.
      getOverlayStage().showError("TITLE_E_SUBMIT_ORDER", ex.getMessage());
    } finally {
      Platform.runLater(()-> ladderTable.setCursor(cursorAt(UiUtil.getMouseLocation())));
    }
  }

  /** Returns the order shown in the order column under the mouse, if any */
  MWOrder getOrderAt(MouseEvent event)
  {
    // Returns the order only when the mouse is over an order column of a filled row; otherwise
    // null.
    TableCell cell = UiUtil.getCellFromEvent(event);
    if (cell == null || cell.getTableRow().getItem() == null) return null;
    PriceLevel rowItem = (PriceLevel)cell.getTableRow().getItem();
    ColumnConfig colConfig = (ColumnConfig)cell.getTableColumn().getUserData();
    switch(colConfig.names[0])
    {
      case "leftOrder": return rowItem.getLeftOrder();
      case "rightOrder": return rowItem.getRightOrder();
      default: return null;
    }
  }

  /** Current bid price of the ticker */
  float getBidPrice() { return ticker.getBidPrice(); }

  /** Current ask price of the ticker */
  float getAskPrice() { return ticker.getAskPrice(); }

  /** Returns the order cursor for the given cell, null if no order can be placed there */
  OrderCursor orderCursorFor(TableCell cell)
  {
    if (cell == null || cell.getTableRow().getItem() == null) return null;
    PriceLevel rowItem = (PriceLevel)cell.getTableRow().getItem();
    ColumnConfig colConfig = (ColumnConfig)cell.getTableColumn().getUserData();
    OrderCombo orderType = (OrderCombo)orderComboBox.getValue();
    // Same above-mid rule as cursorFor, so the placed order matches the cursor shown.
    boolean buy = rowItem.getPrice() > getMidPrice();
    switch(colConfig.names[0])
    {
      case "price": return orderCursor(orderType, buy, false, false);
      case "bidSize": return orderCursor(orderType, buy, true, false);
      case "askSize": return orderCursor(orderType, buy, false, true);
      default: return null;
    }
  }

  /** Creates and submits the order(s) for the given price and cursor */
  void placeOrder(float price, OrderCursor cursor)
  {
    OrderCombo orderType = cursor.getOrderCombo();
    OrderAction action = cursor.isBuy() ? OrderAction.BUY : OrderAction.SELL;
    int qty = quantityField.getQuantity();
    MWInstrument inst = getTradableInstrument();
    if (inst == null) return;
    String accountID = getAccountId();
    // OCO orders are built as a list and submitted together on a background task; the code after
    // this block is not reached for them.
    if (orderType.isOCO()) {
      // Offsets for the second order are taken from the mid price
      OrderPreset preset = inst.getOrderPreset();
      float mid = getMidPrice();
      float tick = (float)inst.getMinTick();
      // Without a preset, both offsets default to 10 ticks. Offsets are counted in minimum ticks
      // even when usePips is set.
      int limitOffset = preset == null ? 10 : preset.getLimitOffset();
      int stopOffset = preset == null ? 10 : preset.getStopOffset();
      // The second price is on the other side of mid from the click. With mid 100, a 0.25 tick and
      // a 10 tick offset, a click at or below 100 puts it at 102.50; a click above puts it at
      // 97.50.
      float limitPrice = price <= mid ? mid + limitOffset * tick : mid - limitOffset * tick;
      float stopPrice = price <= mid ? mid + stopOffset * tick : mid - stopOffset * tick;
      List<MWOrder> orders = new ArrayList<>();
      switch (orderType) {
        case OCO_LIMIT:
          orders.add(OrderDirectory.createLimitOrder(accountID, inst, action, tif, orderExpiry, qty, price, null));
          orders.add(OrderDirectory.createLimitOrder(accountID, inst, action.reverse(), tif, orderExpiry, qty, limitPrice, null));
          break;
        case OCO_STOP:
          orders.add(OrderDirectory.createStopOrder(accountID, inst,
              price < mid ? OrderAction.SELL : OrderAction.BUY, tif, orderExpiry, qty, price, null));
          orders.add(OrderDirectory.createStopOrder(accountID, inst,
              price > mid ? OrderAction.SELL : OrderAction.BUY, tif, orderExpiry, qty, stopPrice, null));
          break;
        case OCO_LIMIT_STOP:
          orders.add(OrderDirectory.createLimitOrder(accountID, inst,
              price > mid ? OrderAction.SELL : OrderAction.BUY, tif, orderExpiry, qty, price, null));
          orders.add(OrderDirectory.createStopOrder(accountID, inst,
              price > mid ? OrderAction.SELL : OrderAction.BUY, tif, orderExpiry, qty, stopPrice, null));
          break;
        default:
          break;
      }
      Context.submitTask(()-> submitOrdersInBackground(orders));
      return;
    }
    MWOrder order = OrderDirectory.createOrder(orderType, accountID, inst, action, tif, orderExpiry, qty, price, null);
    // Nothing is placed without the trading entitlement or when createOrder returns null. With
    // showOrderTicket set, the order is created but not submitted here.
    if (!isTradingEnabled() || order == null) return;
    if (!showOrderTicket) submitOrder(order);
  }

  /** Returns the appropriate cursor for the cell under the mouse event */
  Cursor cursorForEvent(MouseEvent event)
  {
    TableCell cell = UiUtil.getCellFromEvent(event);
    if (cell == null || cell.getTableRow().getItem() == null) return Cursor.DEFAULT;
    // Converts the event's screen position to cell-local x so the edge test in cursorFor works.
    return cursorFor(cell, cell.screenToLocal(event.getScreenX(), event.getScreenY()).getX());
  }
  /** The ladder table; TableConfig.applyColumnWidths builds its columns. */
  private TableView<PriceLevel> createLadderTable(boolean menuButton) {
    TableView<PriceLevel> table = new TableView<>();
    table.setTableMenuButtonVisible(menuButton);
    return table;
  }

  private ComboBox<OrderCombo> createOrderCombo(List<OrderCombo> types) {
    ComboBox<OrderCombo> combo = new ComboBox<>(FXCollections.observableArrayList(types));
    combo.getSelectionModel().select(0);
    return combo;
  }

  /** A TIF choice of the account's supported TIFs, kept in step with getTif/setTif. */
  private ComboBox<TIF> createTifSelector() {
    ComboBox<TIF> combo = new ComboBox<>(FXCollections.observableArrayList(ServiceHome.getSupportedTimesInForce(getAccount(), getInstrument(), (OrderType) null)));
    combo.setValue(tif);
    combo.valueProperty().addListener((o, old, n) -> { if (n != null) setTif(n); });
    return combo;
  }

  private Button createCancelButton(String key, EventHandler<ActionEvent> action) {
    return colorButton(createButton(key, action), ChartTheme.getTheme().CANCEL_BG, Color.BLACK);
  }

  private Button createMarketBuyButton(String key, EventHandler<ActionEvent> action) {
    return colorButton(createButton(key, action), buyColor(), Colors.ACTION_FG);
  }

  private Button createMarketSellButton(String key, EventHandler<ActionEvent> action) {
    return colorButton(createButton(key, action), Colors.ACTION_SELL_BTN, Colors.ACTION_FG);
  }

  private static Button colorButton(Button b, Color bg, Color fg) {
    b.setBackground(new Background(new BackgroundFill(UiUtil.toFxColor(bg), new CornerRadii(3), null)));
    b.setTextFill(UiUtil.toFxColor(fg));
    return b;
  }

  /** A toggle bound both ways to the property, showing onIcon while selected. */
  private ToggleButton createToggleButton(Icon onIcon, Icon offIcon, String tipKey, BooleanProperty property) {
    ToggleButton b = new ToggleButton();
    b.selectedProperty().bindBidirectional(property);
    b.graphicProperty().bind(Bindings.when(property).then(onIcon.get()).otherwise(offIcon.get()));
    b.setTooltip(new Tooltip(getString(tipKey)));
    return b;
  }

  /** Green (or blue) for a long position or a gain, as on the buy buttons. */
  private static Color buyColor() {
    return ChartDefaults.isCancelledOrders() ? Colors.ACTION_BUY_BTN_GREEN : Colors.ACTION_BUY_BTN_BLUE;
  }

  private void markPositive(Label label) {
    label.setBackground(createBackground(UiUtil.toFxColor(buyColor())));
  }

  private void markNegative(Label label) {
    label.setBackground(createBackground(UiUtil.toFxColor(Colors.ACTION_SELL_BTN)));
  }
  QtySelector getDepthSummary() { return depthSummary; }

  /** Sends an order's changed price off the UI thread; a refusal is shown on this panel. */
  void modifyOrder(MWOrder order) {
    Context.submitTask(() -> {
      ladderTable.setCursor(Cursor.WAIT);
      try {
        ServiceHome.modifyOrder(order);
      } catch (MWException e) {
        ComponentFactory.showError(this, "TITLE_E_SUBMIT_ORDER", e.getMessage());
      } finally {
        Platform.runLater(() -> ladderTable.setCursor(cursorAt(UiUtil.getMouseLocation())));
      }
    });
  }

  /** Outlines the row under the mouse (the drop row while an order is dragged); null clears it. */
  void setHoverRow(TableRow row) {
    if (hoverRow == row) return;
    if (hoverRow != null) hoverRow.setStyle("");
    hoverRow = row;
    if (row != null) row.setStyle("-fx-border-color: -fx-focus-color; -fx-border-width: 1 0 1 0;");
  }

  private TableRow hoverRow;

  Cursor cursorAt(MouseEvent e) {
    return cursorAt(new Point2D(e.getScreenX(), e.getScreenY()));
  }
  private final Label statusLabel = new Label();

  /** Shows a message at the end of the toolbar, e.g. the recentering countdown. */
  void showStatus(String key, Object... args) {
    UiUtil.runOnUiThread(() -> {
      statusLabel.setText(getString(key, args));
      if (!toolBar.getItems().contains(statusLabel)) toolBar.getItems().add(statusLabel);
    });
  }

  /** Marks a recenter as pending or done; when done the status message is removed. */
  void setRecentering(boolean pending) {
    recalcPending = pending;
    if (!pending) toolBar.getItems().remove(statusLabel);
  }
}
