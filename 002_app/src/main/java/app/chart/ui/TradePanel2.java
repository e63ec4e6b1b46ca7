package app.chart.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.OrderHelper;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.component.BuySellPane;

import app.api.SelectionListener;
import app.chart2.OrderLine;
import app.data.PriceGraph;
import app.dom.OrderPanel2;
import app.io.TradingListener;
import app.layout.UiUtil;
import com.melsanex.platform.common.themes.WindowTheme;
import app.ui.AccountComboBox;
import app.ui.QuantityPicker;
import app.ui.Refreshable2;

import task.Task;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.HPos;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.Region;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

/**
 * Order entry panel with position, order and bid/ask tabs.
 */
@SuppressWarnings("rawtypes")
public final class TradePanel2 extends BorderPane implements Refreshable2, SelectionListener, TradingListener, PropertyChangeListener {
  
  private TabPane tabPane;
  private OrderPanel2 orderPanel;
  private Button submitButton, cancelButton;
  private BuySellPane bidAskPanel;
  private AccountSummary accountSummary;
  private AccountComboBox accountSelector;
  private ObjectProperty instrumentProperty = new SimpleObjectProperty();
  private ChartWindow context;
  private QuantityPicker sizePanel;
  private Button flattenButton, breakEvenButton, cancelAllButton, reverseButton, buyMarketButton, sellMarketButton;
  private Label pnlLabel, positionLabel;
  
  private boolean controlsEnabled = true; // When false, disables the trading controls
  private boolean disposed = false;
  private boolean selectionPending = false;

  public TradePanel2(ChartWindow context_) {
    this.context = context_;
    setTop(new ClosablePanel("TITLE_TRADE", context.getHeaderProperty()));
    
    sizePanel = new QuantityPicker();
    sizePanel.instrumentProperty().bind(instrumentProperty);
    accountSelector = new AccountComboBox();
    accountSelector.instrumentProperty().bind(instrumentProperty);
    accountSelector.valueProperty().bindBidirectional(context.accountProperty());
    accountSelector.valueProperty().addListener((obs,ov,nv) -> {
      refreshPositionListeners();
      updatePositionLabels();
    });
    
    orderPanel = new OrderPanel2(context);
    // Set initial order, see if there is an order object on the graph that was selected
    MWOrder initialOrder = null;
    List orders;
    // An initial order is taken only when exactly one figure is selected and it is an OrderLine.
    if ((orders = getOrderSource().getSelectedFigures()) != null && orders.size() == 1 && orders.get(0) instanceof OrderLine) 
      initialOrder = ((OrderLine)orders.get(0)).getOrder(); 
    orderPanel.setOrder(initialOrder);
    // Create the submit/modify button
    submitButton = createButton("BTN_SUBMIT", e -> {
      MWOrder order;
      if ((order = orderPanel.getOrder()) == null) return;
      MWOrder stopOrder = order.getStopTrailOrder(); // Save off the original state of the stop order
      MWOrder limitOrder = order.getLimitOrder(); // Save off the original state of the limit order
      orderPanel.applyToOrder(); // Apply the UI state to the order object
      MWOrder stopOrder2 = order.getStopTrailOrder(); // Save off the new (current) state of the stop order
      MWOrder limitOrder2 = order.getLimitOrder(); // Save off the new (current) state of the limit order
      // Replacement stop/limit orders are registered in OrderDirectory before the adjusted check,
      // so they are registered even when nothing is sent to the broker.
      if (stopOrder2 != null) OrderDirectory.createOrder(stopOrder2);
      if (limitOrder2 != null) OrderDirectory.createOrder(limitOrder2);
      // adjusted becomes true when the main order changed, or when either attached order was
      // replaced, added or removed (identity differs), or when an attached order kept the same
      // identity but is itself adjusted.
      boolean adjusted;
      // Now compute whether anything on the order changed since last submit... check first the main order.
      if (!(adjusted = order.isAdjusted())) {
        // If the associated orders have been replaced, then the new ones are now tied to the order
        if (stopOrder == stopOrder2 && limitOrder == limitOrder2) {
          if (stopOrder2 != null && stopOrder2.isAdjusted()) adjusted = true;
          else if (limitOrder2 != null && limitOrder2.isAdjusted()) adjusted = true;
        }
        // If the limit/stop order have changed, then it does not matter if the new ones are adjusted/unchanged
        else adjusted = true;
      }
      // If the order was modified (or is a new order) then submit it to the broker.
      if (adjusted || order.isNew()) {
        // Controls are disabled before the background submit so a second click cannot resubmit.
        // The refresh() in the finally block re-enables them from controlsEnabled, on the FX
        // thread, even when modifyOrder2 throws.
        disableControls();
        setCursor(Cursor.WAIT);
        // Run the submit in another thread so our UI remains responsive
        Context.submitTask(() -> {
          try {
            ServiceHome.modifyOrder2(order, stopOrder, limitOrder, stopOrder2, limitOrder2, this);
            // Graph selection is cleared only when the submit succeeds.
            deselectAll();
          }
          catch (MWException ex) {
            Platform.runLater(() -> getDialogs().showError("TITLE_E_SUBMIT_ORDER", ex.getMessage()));
          } 
          finally {
            // When we are done, update the UI display.
            Platform.runLater(() -> {
              refresh();
              setCursor(null);
            });
          }
        });
      }
    });
    
    // Create the cancel/discard button
    cancelButton = createTextButton("BTN_CANCEL", e -> {
      MWOrder order;
      if ((order = orderPanel.getOrder()) != null) {
        disableControls();
        setCursor(Cursor.WAIT);
        Context.submitTask(() -> {
          try {
            // If the order is brand new locally, but was never submitted, or has been adjusted, but the adjustments were not submitted, discard.
            if (order.isNew() || order.isAdjusted()) OrderDirectory.discardOrder(order);
            else ServiceHome.cancelOrder2(order); // Otherwise cancel them with the broker...
          } 
          catch (Exception ex) {
            Platform.runLater(() -> getDialogs().showError("TITLE_E_CANCEL_ORDER", ex.getMessage()));
          } 
          finally {
            Platform.runLater(() -> {
              refresh();
              setCursor(null);
            });
          }
        });
      }
      // This runs right away on the FX thread, not after the cancel task, and it runs even when no
      // order is loaded.
      deselectAll();
    });
    
    // Panel used for order status
    VBox orderPnl = new VBox(spacing());
    orderPnl.setAlignment(Pos.TOP_CENTER);
    HBox hbox = createRow(submitButton, cancelButton);
    hbox.setAlignment(Pos.CENTER);
    orderPnl.getChildren().setAll(orderPanel, hbox);
    orderPnl.setPadding(insets(5,0,1,1));
    
    // Bid/ask widget
    bidAskPanel = new BuySellPane(null, false);
    bidAskPanel.setPadding(insets(0,5,0,5));
    bidAskPanel.setSize((Enums.Size)null);
    bidAskPanel.accountProperty().bind(context.accountProperty());
    
    String css = "-fx-padding: 0.333333em;";
    
    breakEvenButton = createFixedButton("BTN_BREAK_EVEN", e -> {
      runWithWaitCursor(() -> ServiceHome.netClosePosition(accountSelector.getValue(), getInstrument(), this));
    });
    breakEvenButton.setMinWidth(scale(65));
    breakEvenButton.setStyle(css);
    
    cancelAllButton = createTextButton("BTN_CANCEL_ALL", e -> {
      // Uses the constructor argument, which stays set after dispose() clears the context field.
      OrderHelper.cancelOpenOrders(getInstrument(), context_.getSelectedAccount(), this);
    });
    cancelAllButton.setMinWidth(scale(80));
    cancelAllButton.setStyle(css);
    
    flattenButton = createFixedButton("BTN_FLATTEN", e -> {
      runWithWaitCursor(() -> ServiceHome.closeInstrumentPositions(accountSelector.getValue(), getInstrument(), (Refreshable2)this));
    });
    flattenButton.setMinWidth(scale(65));
    flattenButton.setStyle(css);
    
    reverseButton = createFixedButton("BTN_REVERSE", e -> {
      runWithWaitCursor(() -> ServiceHome.reversePosition(accountSelector.getValue(), getInstrument(), (Node)this));
    });
    reverseButton.setMinWidth(scale(70));
    reverseButton.setStyle(css);
    
    buyMarketButton = createButton("BTN_BUY_MKT", e -> {
      // The market buy/sell calls run directly on the FX thread, without the wait cursor.
      ServiceHome.placeBuyOrder(getInstrument(), accountSelector.getValue(), sizePanel.getQuantity(), getReplayInstrument(), this);        
    });
    buyMarketButton.setMinWidth(scale(75));
    buyMarketButton.setStyle(css);
    
    sellMarketButton = createStyledButton("BTN_SELL_MKT", e -> {
      ServiceHome.placeSellOrder(getInstrument(), accountSelector.getValue(), sizePanel.getQuantity(), getReplayInstrument(), this);        
    });
    sellMarketButton.setMinWidth(scale(70));
    sellMarketButton.setStyle(css);
        
    // Panel used for buy/sell buttons and size
    GridPane markPnl = createGrid();
    markPnl.setAlignment(Pos.TOP_CENTER);
    UiUtil.setHalignment(HPos.RIGHT,buyMarketButton, flattenButton, breakEvenButton);
    UiUtil.setHalignment(HPos.CENTER,sizePanel);
    UiUtil.setHalignment(HPos.LEFT,sellMarketButton, cancelAllButton, reverseButton);
    markPnl.addRow(0, buyMarketButton, sellMarketButton);
    markPnl.add(sizePanel, 0, 1, 2, 1);
    sizePanel.setAlignment(Pos.CENTER);
    
    markPnl.addRow(2, flattenButton, cancelAllButton);
    markPnl.addRow(3, breakEvenButton, reverseButton);
    markPnl.setMaxWidth(Double.MAX_VALUE);
    markPnl.setPadding(insets(5,0,5,0));
    
    // Position and PnL labels
    positionLabel = createLabel("LBL_NA");
    positionLabel.setPadding(insets(1,2,1,5));
    pnlLabel = createLabel("LBL_NA");
    pnlLabel.setPadding(insets(1,2,1,5));
    
    // === Multi-Service Panel stuff ===
    
    accountSummary = new AccountSummary();
    accountSummary.accountProperty().bind(context.accountProperty());
    accountSummary.instrumentProperty().bind(instrumentProperty);
    
    VBox accountSelectorPanel = new VBox(spacing());
    accountSelectorPanel.setAlignment(Pos.TOP_CENTER);
    
    HBox positionPanel = createRow(positionLabel, pnlLabel);
    positionPanel.setAlignment(Pos.CENTER);
    pnlLabel.setAlignment(Pos.CENTER_LEFT);
    positionLabel.setAlignment(Pos.CENTER_RIGHT);
    accountSelectorPanel.getChildren().setAll(accountSelector, positionPanel);
    if (Entitlements.hasMultiService())
      accountSelectorPanel.getChildren().add(accountSummary);
    
    // === END Multi-Service Panel stuff ===
        
    // Now create the panels that will be attached to the tabs
    VBox positionTabPanel = new VBox(spacing());
    positionTabPanel.getChildren().addAll(markPnl, accountSelectorPanel);
    
    VBox orderTabPanel = new VBox(spacing());
    orderTabPanel.getChildren().add(orderPnl);

    VBox bidAskTabPanel = new VBox(spacing());
    bidAskTabPanel.getChildren().add(new BorderPane(bidAskPanel));
    
    // Create the tabs
    Tab positionTab = new Tab(localize("LBL_POSITION"),positionTabPanel);
    Tab orderTab = new Tab(localize("LBL_ORDER"),orderTabPanel);
    Tab bidAskTab = new Tab(localize("LBL_BID_ASK"),bidAskTabPanel);
    // Create a tab pane and attach the tab, set the listener to move the acct panel to the correct tab
    tabPane = new TabPane(positionTab,orderTab,bidAskTab);
    tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
    // accountSelectorPanel is a single Node, and a JavaFX node can have only one parent. It is
    // removed from all three tab panels and then re-added under the selected tab, so the account
    // selector always appears on whichever tab is showing.
    tabPane.getSelectionModel().selectedItemProperty().addListener((obs,ov,nv) -> {
      positionTabPanel.getChildren().remove(accountSelectorPanel);
      orderTabPanel.getChildren().remove(accountSelectorPanel);
      bidAskTabPanel.getChildren().remove(accountSelectorPanel);
      if (nv == positionTab) positionTabPanel.getChildren().add(accountSelectorPanel);
      if (nv == orderTab) orderTabPanel.getChildren().add(accountSelectorPanel);
      if (nv == bidAskTab) bidAskTabPanel.getChildren().add(accountSelectorPanel);
    });
    
    setCenter(tabPane);
    // Index 1 is the order tab, matching the order passed to the TabPane.
    if (initialOrder != null) tabPane.getSelectionModel().select(1);
    
    refresh();
    setMinWidth(scale(200));
    setPrefWidth(scale(250));
    
    OrderDirectory.addListener(this);
    PositionDirectory.addListener(this);
    
    // we listen to the context to figure out when the instrument changes
    instrumentProperty.addListener((obs,oi,i) -> { 
      // Detaches from the previous ticker so its bid/ask changes stop updating this panel.
      if (oi != null) Ticker.getTicker((MWInstrument)oi).removePropertyChangeListener(this);
      if (i == null) {
        // remove bidAsk listener
        this.orderPanel.setOrder((MWOrder)null);
        disableControls();
        refreshPositionListeners();
      } 
      else {
        // add bidAsk listener
        Ticker ticker;
        (ticker = Ticker.getTicker((MWInstrument)i)).addPropertyChangeListener(this);
        this.bidAskPanel.setTicker(ticker);
        refreshPositionListeners();
        this.orderPanel.setOrder((MWOrder)null);
      }
    });
    instrumentProperty.bind(context.instrumentProperty());
    getOrderSource().addSelectionListener(this);
    // The selection listener follows the price graph whenever the chart swaps its graph view.
    context.graphViewProperty().addListener((obs,oldGraph,newGraph) -> {
      if (oldGraph != null && oldGraph.getPriceGraph() != null) oldGraph.getPriceGraph().removeSelectionListener(this);
      if (newGraph != null && newGraph.getPriceGraph() != null) newGraph.getPriceGraph().addSelectionListener(this);
    });
  }
  
  @Override
  public final void dispose() {
    // Repeated calls return here, so listeners are removed only once.
    if (disposed) return;
    disposed = true;
    sizePanel.dispose();
    accountSelector.dispose();
    accountSummary.dispose();
    if (orderPanel != null) orderPanel.dispose();
    if (bidAskPanel != null) bidAskPanel.refresh();
    if (getInstrument() != null) Ticker.getTicker(getInstrument()).removePropertyChangeListener(this);
    if (accountSummary != null) accountSummary.dispose();
    // This must run before context is cleared, since getOrderSource() returns null once context is
    // null.
    if (getOrderSource() != null) getOrderSource().removeSelectionListener(this);
    // After this line, getOrderSource() returns null and deselectAll() does nothing.
    context = null;
    OrderDirectory.removeListener(this);
    PositionDirectory.removeListener(this);
    for (Position position : (List<Position>)PositionDirectory.getAll()) 
      position.removePropertyChangeListener(this);
  }
  
  // Used to calculate our "Selected" instrument...
  private MWInstrument getSelectedInstrument() {
    Account selectedAccount = accountSelector.getValue();
    MWInstrument inst;
    // Without an account or instrument, the chart's own instrument (possibly null) is returned.
    // Otherwise the result is the instrument resolved for the account's service type.
    if (selectedAccount == null || (inst = getInstrument()) == null) return getInstrument();
    else return inst.getInstrument(selectedAccount.getServiceType());
  }
  
  /**
   * The task runs off the FX thread. The cursor reset is posted back to the FX thread even when
   * the task throws.
   */
  private void runWithWaitCursor(Task t) {
    setCursor(Cursor.WAIT);
    Context.submitTask(() -> {
      try { t.execute(); }
      finally { Platform.runLater(() -> setCursor(null)); }
    });
  }
  
  // Selection listener to automatically switch the order panel to an active order if selected
  @Override
  public final void selected(List list) {
    // The list is copied because the caller's list may change before the runLater block runs.
    List<Object> copy = new ArrayList<>(list);
    Platform.runLater(() -> {
      MWOrder selectedOrder = null;
      if (copy.size() == 1 && copy.get(0) instanceof OrderLine && (selectedOrder = ((OrderLine)copy.get(0)).getOrder()) != null) {
        // If fully filled, no-op...
        if (selectedOrder.isFilled()) selectedOrder = null;
        else {
          MWOrder tmp;
          // When ServiceHome.allowsAccountAh holds for the order's account and the parent order is
          // not filled, the parent is loaded into the panel instead of the selected child line.
          if (ServiceHome.allowsAccountAh(selectedOrder.getAccount()) && (tmp = selectedOrder.getParentOrder()) != null && !tmp.isFilled()) selectedOrder = tmp;
        }
      }
      orderPanel.setOrder(selectedOrder);
      // Set the account selector to the order's account.
      if (selectedOrder != null) accountSelector.setValue(selectedOrder.getAccount());
      refresh();
      // If no order was selected, or the selected order was a MARKET order, return
      if (selectedOrder == null || selectedOrder.isMarket()) return;
      // Select the second (order) tab.
      tabPane.getSelectionModel().select(1);
    });
  }

  // Bid/Ask listener
  @Override
  public final void propertyChange(PropertyChangeEvent evt) {
    String property = evt.getPropertyName();
    Account selectedAccount = accountSelector.getValue();
    MWInstrument inst = getInstrument();
    // Ticker and position listeners both arrive here. Only bidPrice/askPrice events repaint the
    // labels, and only while both an account and an instrument are set.
    if (selectedAccount == null || inst == null) return;
    
    if (CommonUtils.contains(property, new String[]{"bidPrice", "askPrice"}))
      // Update the labels on the UI thread
      Platform.runLater(() -> updatePositionLabels());
  }
  
  // Disables the order panel and its buttons
  private void disableControls() {             
    orderPanel.setDisable(true);
    submitButton.setDisable(true);
    cancelButton.setDisable(true);
  }
  
  // Refresh is used to enable/disable the trading buttons 
  @Override
  public final void refresh() {
    // Order panel tied to "controls enabled"
    orderPanel.setDisable(!controlsEnabled);
    // Update the individual order panel controls...
    orderPanel.updateEnabledState();
    
    // Buy/Sell buttons tied to "controls enabled"
    buyMarketButton.setDisable(!controlsEnabled);
    sellMarketButton.setDisable(!controlsEnabled);
    
    // The size panel itself (size ramps, quantity picker, etc.)
    sizePanel.setDisable(!controlsEnabled);
    // Account selector is tied to the orders that are active
    MWOrder order;
    if ((order = orderPanel.getOrder()) != null)
      accountSelector.setDisable(order.isNew() ? controlsEnabled ? false : true : true);
    else accountSelector.setDisable(!controlsEnabled);

    buyMarketButton.setDisable(!controlsEnabled);
    sellMarketButton.setDisable(!controlsEnabled);
    // Cancel-all button needs open orders on the selected instrument
    List openOrders = new ArrayList();
    MWInstrument selectedInstrument;
    // Open orders are looked up only when controls are enabled and an instrument resolves. The
    // empty default list disables Cancel All.
    if (controlsEnabled && (selectedInstrument = getSelectedInstrument()) != null) openOrders = OrderDirectory.getOpenOrders(selectedInstrument.getId());
    cancelAllButton.setDisable(!controlsEnabled || CommonUtils.isEmpty(openOrders));
    // Get the current position (net, for the current instrument and account)
    int position = PositionDirectory.getPosition(getSelectedInstrument(), accountSelector.getValue());
    flattenButton.setDisable(!controlsEnabled || position == 0);
    reverseButton.setDisable(!controlsEnabled || position == 0);
    breakEvenButton.setDisable(!controlsEnabled || position == 0);
    // With no order loaded, the submit button takes the buy styling.
    styleByDirection(submitButton, order == null || order.isBuy());
    submitButton.setText(order == null || order.isNew() ? localize("BTN_SUBMIT") : localize("BTN_MODIFY")); 
    submitButton.setDisable(order == null || !controlsEnabled);
    // The label matches the action in the cancel handler. It shows Discard for new or adjusted
    // orders (local changes are thrown away) and Cancel otherwise (the order is cancelled with the
    // broker).
    cancelButton.setText(order == null || !order.isNew() && !order.isAdjusted() ? localize("BTN_CANCEL") : localize("BTN_DISCARD")); 
    cancelButton.setDisable(order == null || !controlsEnabled);
  }
  
  private void deselectAll() {
    if (context != null && context.getGraphView() != null) context.getGraphView().prepareGraphs();
  }
  private PriceGraph getOrderSource() {
    return context != null && context.getGraphView() != null ? context.getGraphView().getPriceGraph() : null;
  }
  private MWInstrument getInstrument() {
    return (MWInstrument)instrumentProperty.get();
  }
  /** The chart's replay instrument while it replays, else null (live order). */
  private com.melsanex.platform.sdk.common.Instrument getReplayInstrument() {
    return context != null && context.getGraphView() != null && context.getGraphView().isReplaying() ? context.getGraphView().getInstrumentLink() : null;
  }
  
  private void updatePositionLabels() {
    if (disposed) return;
    
    MWInstrument inst = getSelectedInstrument();
    Account selectedAccount = accountSelector.getValue();
    String na = localize("LBL_NA");
    if (inst == null || selectedAccount == null) {
      positionLabel.setBackground(null);
      positionLabel.setText(na);
      pnlLabel.setBackground(null);
      pnlLabel.setText(na);
      return;
    }
    
    String accountId = selectedAccount.getAccountID();
    
    int position;
    if ((position = PositionDirectory.getPosition(inst, accountId)) == 0) positionLabel.setBackground(null);
    else if (position > 0) applyPositiveStyle(positionLabel);
    else applyNegativeStyle(positionLabel);
    // Shows quantity and average price joined by "@", or the N/A text when flat.
    positionLabel.setText(position == 0 ? na : ComponentFactory.formatQuantity(position) + "@" + inst.formatValue(PositionDirectory.getAvgPrice(inst, accountId)));

    float pnl;
    // The PnL background is cleared when flat even if the PnL is non-zero. The text then shows
    // N/A.
    if ((pnl = PositionDirectory.getPnL(inst, accountId)) == 0 || position == 0) pnlLabel.setBackground(null);
    else if (pnl < 0) applyNegativeStyle(pnlLabel);
    else applyPositiveStyle(pnlLabel);
    pnlLabel.setText(position == 0 ? na : ComponentFactory.formatPnl(pnl));
  }
  
  // ======================================== FIRED EVENTS ====================================
  
  // =================== Order Events ====================
  
  @Override
  public final void orderCancelled(MWOrder order) { onOrderChanged(order); }
  @Override
  public final void orderRejected(MWOrder order) { onOrderChanged(order); }
  @Override
  public final void orderRemoved(MWOrder order) { onOrderChanged(order); }
  @Override
  public final void orderFilled(MWOrder order) { onOrderChanged(order); }
  @Override
  public final void orderCreated(MWOrder order) { onOrderChanged(order); }
  @Override
  public final void orderModified(MWOrder order) { onOrderChanged(order); }

  // Updates the UI if the order changed on the instrument currently shown 
  private void onOrderChanged(MWOrder order) {
    // Instruments are compared by reference. Events for other instruments are ignored, and the
    // refresh is moved to the UI thread.
    if (order.getInstrument() != getInstrument()) return;
    UiUtil.runOnUiThread(() -> refresh());
  }

  // =================== Position Events ====================
  
  @Override
  public final void positionAdded(Position position) {
    // Matching new positions get this panel as a property listener so their changes refresh the
    // labels.
    if (isIgnoredPosition(position)) return;
    position.addPropertyChangeListener(this);
    scheduleRefresh();
  }

  @Override
  public final void positionRemoved(Position position) {
    if (isIgnoredPosition(position)) return;
    scheduleRefresh();
  }
  
  @Override
  public final void positionChanged(Position position) {
    if (isIgnoredPosition(position)) return;
    position.addPropertyChangeListener(this);
    scheduleRefresh();
  }
  
  @Override
  public final void positionClosed2(Position position) {
    if (position == null || disposed) return;
    position.removePropertyChangeListener(this);
    if (position.getInstrument() != getInstrument() || position.isReplay()) return;
    scheduleRefresh();
  }
  
  private void scheduleRefresh() {
    // Labels are updated before refresh(), both on the FX thread.
    Platform.runLater(() -> { updatePositionLabels(); refresh(); });
  }

  /**
   * Listeners stay only on open, non-replay positions of the current instrument and are removed
   * from every other position. This is needed after an instrument or account switch.
   */
  private void refreshPositionListeners() {
    for (Position pos : (List<Position>)PositionDirectory.getAll()) {
      if (isIgnoredPosition(pos)) pos.removePropertyChangeListener(this);
      else pos.addPropertyChangeListener(this);
    }
  }
  
  private boolean isIgnoredPosition(Position position) {
    // Once disposed, every position is ignored, so late events never touch the UI.
    if (position == null || disposed) return true;
    MWInstrument inst = getInstrument();
    if (position.getInstrument() != inst) return true;
    if (position.isClosed()) return true;
    if (position.isReplay()) return true;
    return false;
  }

  /** A plain text button. */
  public final Button createTextButton(String key, EventHandler<ActionEvent> action) { return createButton(key, action); }

  /** A text button that keeps its preferred width. */
  public final Button createFixedButton(String key, EventHandler<ActionEvent> action) {
    Button b = createButton(key, action);
    b.setMaxWidth(Region.USE_PREF_SIZE);
    return b;
  }

  /** A button coloured as a sell. */
  public final Button createStyledButton(String key, EventHandler<ActionEvent> action) {
    Button b = createButton(key, action);
    styleByDirection(b, false);
    return b;
  }

  /** Colours the button as a buy (the theme's positive colour) or a sell (its negative colour). */
  public final void styleByDirection(Button b, boolean buy) {
    WindowTheme t = WindowTheme.getTheme();
    b.setBackground(createBackground(UiUtil.toFxColor(buy ? t.TABLE_CHANGE_BG_POS : t.TABLE_CHANGE_BG_NEG)));
  }

  public final void applyPositiveStyle(Label label) { UiUtil.setLabelBackground(label, UiUtil.toFxColor(WindowTheme.getTheme().TABLE_CHANGE_BG_POS)); }

  public final void applyNegativeStyle(Label label) { UiUtil.setLabelBackground(label, UiUtil.toFxColor(WindowTheme.getTheme().TABLE_CHANGE_BG_NEG)); }
}
