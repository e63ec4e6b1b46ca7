/*
 * Shows live bid and ask quotes for one ticker on a QuoteCanvas and lets the user trade from them.
 * Ticker property changes arrive through propertyChange, are throttled per price, and are drawn on
 * the FX thread; a delayed task later redraws the same price with no trend. Mouse movement over
 * the sell or buy area sets an order cursor, and BuySellClickHandler's clicks call placeOrderAt,
 * which reads that cursor back to choose limit, stop or market and buy or sell. setSize picks one
 * of four shared font sets, which initFonts must have built, and fixes the pane's size;
 * layoutNodes places the quantity picker, time and close button over the canvas whenever the
 * canvas resizes.
 */
package com.melsanex.platform.ui.component;

import app.api.ImageCache;
import app.chart.BarDataManager;
import app.chart.ReplayListener;
import app.dom.OrderDialog2;
import app.layout.Refreshable;
import app.layout.UiUtil;
import app.ui.QuantityPicker;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.MouseClick;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderCursor;
import com.melsanex.platform.common.Enums.Size;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.ServiceHome;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.BoundingBox;
import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

import app.bar.Tick;

/**
 * Buy sell pane which displays the buy and sell prices.
 */
public final class BuySellPane extends StackPane implements ReplayListener, Refreshable, PropertyChangeListener {
  /**
   * Package-visible because BuySellClickHandler tests its sell and buy areas, and propertyChange
   * compares new prices with its stored sellPrice, buyPrice and lastPrice.
   */
  QuoteCanvas priceView;

  private Pane contentPane;

  /**
   * May be null; each method that reads it checks first, and the price getters then return 0.
   */
  Ticker ticker;

  QuantityPicker instrumentBar;
  private Text timeText;
  private Button closeButton;

  /**
   * Font set of the current size, taken from the static sets; it is null until the first setSize,
   * which is how setSize knows to apply everything on that first call.
   */
  BaseSettingsPage fontSet;

  Size size = Size.MEDIUM;
  private boolean hasCloseButton = true;

  /**
   * Each true flag adds one row height to the pane's height in setSize.
   */
  boolean showRowOne = true;
  boolean showRowTwo = true;
  private boolean hidden = false;

  /**
   * Times of the last accepted bid, ask and last update, in epoch milliseconds; propertyChange
   * drops updates that arrive within 750 ms of these.
   */
  private long lastBidUpdate = 0;
  private long lastAskUpdate = 0;
  private long lastLastUpdate = 0;

  private boolean enabled = true;
  private boolean paused = false;

  /**
   * When it holds null, placeOrderAt uses the instrument's default account instead; refresh
   * unbinds it.
   */
  ObjectProperty accountProperty = new SimpleObjectProperty();

  /**
   * Shared by every pane and built once by initFonts; the constructor's setSize reads them, so
   * initFonts must run before the first pane is built.
   */
  private static BaseSettingsPage largeFonts;
  private static BaseSettingsPage mediumFonts;
  private static BaseSettingsPage smallFonts;
  private static BaseSettingsPage tinyFonts;

  public BuySellPane(Ticker ticker, boolean hasCloseButton) {
    this.ticker = ticker;
    getStyleClass().add("buy-sell");
    priceView = new QuoteCanvas(this);
    contentPane = new Pane();

    // With no ticker the picker starts with a null instrument; setTicker supplies one later.
    instrumentBar = new QuantityPicker(this.ticker == null ? null : this.ticker.getInstrument());
    instrumentBar.disableFocusTraversal(false);
    // Placeholder until updateTime writes the ticker's last timestamp; it stays as long as there
    // is no ticker.
    timeText = new Text("00:00:00");

    this.hasCloseButton = hasCloseButton;
    // layoutNodes places the time text left of this button when it exists, else near the bar's
    // right edge.
    if (hasCloseButton) {
      closeButton = new Button();
      closeButton.setGraphic(new ImageView(ImageCache.loadFxImage("images/icons/action/close_buy_sell_fx.png")));
      closeButton.setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
      closeButton.getStyleClass().add("buy-sell-close-button");
      closeButton.setFocusTraversable(false);
      contentPane.getChildren().addAll(instrumentBar, closeButton, timeText);
    } else {
      contentPane.getChildren().addAll(instrumentBar, timeText);
    }

    timeText.setFill(Color.BLACK);
    updateTime();

    Pane pane;
    pane = new Pane();
    pane.getChildren().add(priceView);

    // contentPane is added after the canvas's pane, so the StackPane draws the picker, time and
    // button on top of the quotes.
    getChildren().addAll(pane, contentPane);

    // The overlay positions are computed from the canvas size, so any resize of the canvas reruns
    // layoutNodes.
    priceView.widthProperty().addListener((InvalidationListener)observable -> layoutNodes());
    priceView.heightProperty().addListener((InvalidationListener)observable -> layoutNodes());

    // Removed again in refresh and when setTicker swaps tickers.
    if (this.ticker != null) {
      this.ticker.addPropertyChangeListener(this);
    }

    // The cursor chosen here is what placeOrderAt reads to decide the order, so it carries the
    // order type from move to click. In the sell area Ctrl or Meta gives a buy stop and Shift a
    // sell limit; in the buy area Ctrl or Meta gives a sell stop and Shift a buy limit; otherwise
    // it is a market order for that side.
    setOnMouseMoved(event -> {
      if (this.ticker == null || !ServiceHome.isTradingAvailableFor(this.ticker.getInstrument()) || !ChartDefaults.isConfirmOrders() || !enabled) {
        setCursor(null);
        return;
      }

      Point2D d = screenToLocal(event.getScreenX(), event.getScreenY());
      if (priceView.isInSellArea(d)) {
        if (event.isControlDown() || event.isMetaDown()) {
          setCursor(OrderCursor.BUY_STOP.get(UiUtil.lightTheme));
        } else if (event.isShiftDown()) {
          setCursor(OrderCursor.SELL_LIMIT.get(UiUtil.lightTheme));
        } else {
          setCursor(OrderCursor.SELL_MKT.get(UiUtil.lightTheme));
        }
      } else if (priceView.isInBuyArea(d)) {
        if (event.isControlDown() || event.isMetaDown()) {
          setCursor(OrderCursor.SELL_STOP.get(UiUtil.lightTheme));
        } else if (event.isShiftDown()) {
          setCursor(OrderCursor.BUY_LIMIT.get(UiUtil.lightTheme));
        } else {
          setCursor(OrderCursor.BUY_MKT.get(UiUtil.lightTheme));
        }
      } else {
        setCursor(null);
      }
    });

    // setCursor here is the pane's own, not the child's, so moving over any picker child clears
    // the pane's order cursor.
    for (Node node: instrumentBar.getChildren()) {
      node.setOnMouseMoved(event -> setCursor(null));
    }

    // The double-click flag is true only when either click setting uses double click, and it is
    // read once here, at construction.
    setOnMouseClicked(new BuySellClickHandler(this, ChartDefaults.getSecondaryMouseClick() == MouseClick.DOUBLE_CLICK || ChartDefaults.getPrimaryMouseClick() == MouseClick.DOUBLE_CLICK));

    // Size starts at MEDIUM, but fonts are not yet applied, so setSize applies everything here
    // even for a MEDIUM default.
    setSize(ChartDefaults.getSecondarySize()); // set the default size of the BuySellPane component
  }

  public final boolean isEnabled() {
    return enabled;
  }

  public final ObjectProperty accountProperty() {
    return accountProperty;
  }

  @Override
  public final void refresh() {
    // Detaches from the ticker and the account binding, but keeps the ticker reference.
    if (ticker != null) {
      ticker.removePropertyChangeListener(this);
    }
    accountProperty.unbind();
  }

  /**
   * With a null ticker the picker keeps its previous instrument, while the canvas redraws in every
   * case.
   */
  public final void setTicker(Ticker ticker) {
    if (this.ticker != null) {
      this.ticker.removePropertyChangeListener(this);
    }
    this.ticker = ticker;
    if (this.ticker != null) {
      this.ticker.addPropertyChangeListener(this);
      instrumentBar.setInstrument(this.ticker.getInstrument());
    }
    priceView.redraw();
  }

  @Override
  public final void propertyChange(PropertyChangeEvent event) {
    // Events that arrive before the pane has a width and a scene are dropped, not queued, so the
    // canvas shows only later updates.
    if (getWidth() <= 0 || getScene() == null) {
      return;
    }

    switch (event.getPropertyName()) {
      case "bidPrice":
        // An update less than 750 ms after the last accepted one is dropped, not deferred.
        // Example: an accepted bid at t, then bids at t+300 and t+900: the first is dropped
        // because t > t+300-750, and the second is drawn because t is not above t+150.
        if (lastBidUpdate > System.currentTimeMillis() - 750) {
          return;
        }
        lastBidUpdate = System.currentTimeMillis();
        final float p = CommonUtils.toFloat(event.getNewValue());
        {
          float priceNow = p;
        // The trend compares the new price with the canvas's stored sellPrice. 1500 ms later the
        // bubble is redrawn with a null trend, but only if sellPrice still equals this value, so a
        // newer price keeps its own trend; that redraw also goes through Platform.runLater.
        Platform.runLater(() -> priceView.drawSellBubble(priceNow, QuoteCanvas.compareTrend(priceNow, priceView.sellPrice)));
        Context.scheduleTask(() -> {
          if (priceNow == priceView.sellPrice) {
            Platform.runLater(() -> priceView.drawSellBubble(priceNow, null));
          }
        }, 1500);
        }
        break;
      case "askPrice":
        if (lastAskUpdate > System.currentTimeMillis() - 750) {
          return;
        }
        lastAskUpdate = System.currentTimeMillis();
        final float askPriceNow = CommonUtils.toFloat(event.getNewValue());
        {
          float priceNow = askPriceNow;
          // Same throttle and delayed null-trend redraw as the bid branch, checked against
          // buyPrice.
          Platform.runLater(() -> priceView.drawBuyBubble(priceNow, QuoteCanvas.compareTrend(priceNow, priceView.buyPrice)));
          Context.scheduleTask(() -> {
            if (priceNow == priceView.buyPrice) {
              Platform.runLater(() -> priceView.drawBuyBubble(priceNow, null));
            }
          }, 1500);
        }
        break;
      case "lastPrice":
        if (lastLastUpdate > System.currentTimeMillis() - 750) {
          return;
        }
        lastLastUpdate = System.currentTimeMillis();
        final float lastPriceNow = CommonUtils.toFloat(event.getNewValue());
        {
          float priceNow = lastPriceNow;
          // Same pattern again for the last traded price, checked against lastPrice.
          Platform.runLater(() -> priceView.drawLastPrice(priceNow, QuoteCanvas.compareTrend(priceNow, priceView.lastPrice)));
          Context.scheduleTask(() -> {
            if (priceNow == priceView.lastPrice) {
              Platform.runLater(() -> priceView.drawLastPrice(priceNow, null));
            }
          }, 1500);
        }
        break;
      case "high":
        Platform.runLater(() -> priceView.drawHigh());
        break;
      case "low":
        Platform.runLater(() -> priceView.drawLow());
        break;
      case "rollBuy":
        Platform.runLater(() -> priceView.drawRollBuy());
        break;
      case "rollSell":
        Platform.runLater(() -> priceView.drawRollSell());
        break;
      case "spread":
        // The spread is read from the ticker when the event arrives rather than from the event's
        // new value.
        final float spreadNow = getSpread();
        Platform.runLater(() -> priceView.drawSpread(spreadNow));
        break;
      case "lastTimestamp":
        // Property names not handled by this switch are ignored.
        Platform.runLater(() -> updateTime());
        break;
    }
  }

  @Override
  public final void replayTick(Tick tick) { //NOSONAR
  }

  @Override
  public final void initReplay(Tick lastTick) {
    // replayTick does nothing, so replay leaves the pane unchanged.
    replayTick(lastTick);
  }

  @Override
  public final void setReplayManager(BarDataManager replayManager) { //NOSONAR
  }

  final float getSpread() {
    if (ticker == null) {
      // Zero stands for "no price" here, as in the bid, ask and last getters.
      return 0.0f;
    } else {
      return ticker.getSpread();
    }
  }

  private void layoutNodes() {
    QuoteCanvas canvas = priceView;
    // The band from the canvas top down to getBarHeight holds the close button and time; the
    // picker sits h pixels above getBottomY, centred with an inset on each side.
    Bounds bounds = canvas.localToParent(new BoundingBox(0, 0, canvas.getWidth(), canvas.getBarHeight()));
    double y = canvas.getBottomY();
    double h = 25, inset = 50, col = 4;

    // Size is read through the canvas's panel; LARGE and any other value keep the defaults above.
    if (canvas.panel.size == Size.TINY) {
      h = 18; inset = 32; col = 1;
    } else if (canvas.panel.size == Size.SMALL) {
      h = 20; inset = 35; col = 2;
    } else if (canvas.panel.size == Size.MEDIUM) {
      h = 23; inset = 45; col = 2;
    }
    // Example: width 220 at MEDIUM gives leftx = floor(110 - 1 - 3) - 45 = 61 and rightx =
    // floor(110 + 1) + 45 = 156, so the bar is 95 wide.
    double leftx = Math.floor(canvas.getWidth()/2 - col/2 - 3) - inset;
    double bottomY = y - h;
    double rightx = Math.floor(canvas.getWidth()/2 + col/2) + inset;
    Bounds barBounds = canvas.localToParent(new BoundingBox(leftx, bottomY, (rightx-leftx), h));
    // The box is mapped to parent coordinates first, so the picker is placed one pixel inside it
    // in the pane's space.
    instrumentBar.relocate(barBounds.getMinX()+1, barBounds.getMinY()+1);
    instrumentBar.setMaxWidth(barBounds.getWidth()-1);

    double nodex = bounds.getMaxX()-2;
    double y1 = bounds.getMinY();
    double y2 = bounds.getMaxY();
    // The button is right-aligned in the bar band and lifted slightly, with a smaller inset and
    // lift at TINY; the time text is then placed relative to its x.
    if (hasCloseButton) {
      double inset2 = 5;
      double buttonYAdj = 2;
      if (size == Size.TINY) {
        inset2 = 3;
        buttonYAdj = 1;
      }
      double x = Math.floor(bounds.getMaxX() - closeButton.getBoundsInParent().getWidth() - inset2);
      y = Math.floor(y1 + ((y2-y1)-closeButton.getBoundsInParent().getWidth())/2) - buttonYAdj;
      closeButton.relocate(x, y);
      nodex = closeButton.getLayoutX();
    }

    double height = timeText.getLayoutBounds().getHeight();
    double width = timeText.getLayoutBounds().getWidth();
    // The text ends 2 pixels left of nodex and is centred in the bar band; the added .5 puts it on
    // pixel centres.
    timeText.relocate(Math.floor(nodex-width - 2) + .5, Math.floor(y1 + ((y2-y1)-height)/2) + .5);
  }

  private void updateTime() {
    if (ticker == null) {
      return;
    }

    String s;
    // TINY uses the short time format and other sizes use the long one, both in the chart time
    // zone.
    if (size == Size.TINY) {
      s = ComponentFactory.formatTimeShort(ticker.getLastTimestamp(), ChartDefaults.getTimeZone());
    } else {
      s = ComponentFactory.formatTimeLong(ticker.getLastTimestamp(), ChartDefaults.getTimeZone());
    }
    timeText.setText(s);
  }

  /**
   * The row flags are read only inside this method, so changing showRowOne or showRowTwo takes
   * effect only on a call that gets past the early return.
   */
  public final void setSize(Size size) {
    // Repeating the current size is a no-op once fonts are set. Fonts, styles and bounds are
    // applied only on a change or on the first call.
    if (this.size == size && fontSet != null) {
      return;
    }

    // A null argument is stored as null while the local size becomes LARGE, so it gets the large
    // fonts and picker size but the flexible-width branch below.
    this.size = size;
    if (size == null) {
      size = Size.LARGE;
    }

    instrumentBar.setSize(size);
    priceView.updateGradients();

    if (closeButton != null) {
      // The tiny style is removed first, so leaving TINY drops it and entering TINY again adds it
      // only once.
      closeButton.getStyleClass().removeAll("buy-sell-tiny-close-button");
    }

    switch(size) {
      case TINY:
        if (closeButton != null) {
          closeButton.getStyleClass().add("buy-sell-tiny-close-button");
        }
        fontSet = tinyFonts;
        break;
      case SMALL:
        fontSet = smallFonts;
        break;
      case MEDIUM:
        fontSet = mediumFonts;
        break;
      case LARGE:
        fontSet = largeFonts;
        break;
    }

    timeText.setFont(fontSet.timeFont);

    if (this.size != null) {
      // These defaults are TINY's, since TINY has no case. Three row heights are added: one always
      // and one per shown row. Example: MEDIUM with both rows is 220 by 75 + 3 × 22 = 141, and
      // TINY with both is 140 by 44 + 3 × 20 = 104.
      double w = 140;
      double h = 44;
      switch(this.size) {
        case SMALL:
          w = 170;
          h = 55;
          break;
        case MEDIUM:
          w = 220;
          h = 75;
          break;
        case LARGE:
          w = 270;
          h = 90;
          break;
      }
      int rowHeight = 22;
      if (size == Size.TINY) {
        rowHeight = 20;
      }

      h += rowHeight;

      if (showRowOne) {
        h += rowHeight;
      }

      if (showRowTwo) {
        h += rowHeight;
      }

      // Min and max are equal, which fixes the pane at w by h.
      setMinWidth(w);
      setMinHeight(h);
      setMaxSize(w, h);
    } else {
      int rowHeight = 22;
      if (size == Size.TINY) {
        rowHeight = 20;
      }

      // With a null size the width is left free and the height is 90 plus the same rows, e.g. 90 +
      // 3 × 22 = 156.
      double h = 90 + rowHeight;
      if (showRowOne) {
        h += rowHeight;
      }

      if (showRowTwo) {
        h += rowHeight;
      }

      setMaxWidth(Double.MAX_VALUE);
      setMinHeight(h);
      setMaxHeight(h);
    }
  }

  /**
   * Initialize the fonts.
   */
  static synchronized void initFonts() {
    // Synchronized and keyed on largeFonts, so the four sets are built only once however many
    // callers reach it; all four are assigned in this one call.
    if (largeFonts != null) {
      return;
    }

    // Every set uses Arial; sizes shrink from large to tiny, and only tiny's row font is bold.
    largeFonts = new BaseSettingsPage();
    largeFonts.labelFont = Font.font("Arial", FontWeight.BOLD, 12);
    largeFonts.priceFont = Font.font("Arial", FontWeight.BOLD, 40);
    largeFonts.pipFont = Font.font("Arial", FontWeight.BOLD, 20);
    largeFonts.prefixFont = Font.font("Arial", FontWeight.BOLD, 16);
    largeFonts.lastPriceFont = Font.font("Arial", FontWeight.BOLD, 16);
    largeFonts.timeFont = Font.font("Arial", FontWeight.NORMAL, 14);
    largeFonts.symbolFont = Font.font("Arial", FontWeight.BOLD, 16);
    largeFonts.boxFont = Font.font("Arial", FontWeight.BOLD, 14);
    largeFonts.highLowFont = Font.font("Arial", FontWeight.NORMAL, 14);
    largeFonts.rowFont = Font.font("Arial", FontWeight.NORMAL, 14);

    mediumFonts = new BaseSettingsPage();
    mediumFonts.labelFont = Font.font("Arial", FontWeight.BOLD, 12);
    mediumFonts.priceFont = Font.font("Arial", FontWeight.BOLD, 30);
    mediumFonts.pipFont = Font.font("Arial", FontWeight.BOLD, 16);
    mediumFonts.prefixFont = Font.font("Arial", FontWeight.BOLD, 14);
    mediumFonts.lastPriceFont = Font.font("Arial", FontWeight.BOLD, 14);
    mediumFonts.timeFont = Font.font("Arial", FontWeight.NORMAL, 12);
    mediumFonts.symbolFont = Font.font("Arial", FontWeight.BOLD, 15);
    mediumFonts.boxFont = Font.font("Arial", FontWeight.BOLD, 12);
    mediumFonts.highLowFont = Font.font("Arial", FontWeight.NORMAL, 12);
    mediumFonts.rowFont = Font.font("Arial", FontWeight.NORMAL, 12);

    smallFonts = new BaseSettingsPage();
    smallFonts.labelFont = Font.font("Arial", FontWeight.BOLD, 12);
    smallFonts.priceFont = Font.font("Arial", FontWeight.BOLD, 24);
    smallFonts.pipFont = Font.font("Arial", FontWeight.BOLD, 12);
    smallFonts.prefixFont = Font.font("Arial", FontWeight.BOLD, 12);
    smallFonts.lastPriceFont = Font.font("Arial", FontWeight.BOLD, 12);
    smallFonts.timeFont = Font.font("Arial", FontWeight.NORMAL, 11);
    smallFonts.symbolFont = Font.font("Arial", FontWeight.BOLD, 13);
    smallFonts.boxFont = Font.font("Arial", FontWeight.BOLD, 12);
    smallFonts.highLowFont = Font.font("Arial", FontWeight.NORMAL, 11);
    smallFonts.rowFont = Font.font("Arial", FontWeight.NORMAL, 11);

    tinyFonts = new BaseSettingsPage();
    tinyFonts.labelFont = Font.font("Arial", FontWeight.BOLD, 10);
    tinyFonts.priceFont = Font.font("Arial", FontWeight.BOLD, 19);
    tinyFonts.pipFont = Font.font("Arial", FontWeight.BOLD, 11);
    tinyFonts.prefixFont = Font.font("Arial", FontWeight.BOLD, 11);
    tinyFonts.lastPriceFont = Font.font("Arial", FontWeight.BOLD, 12);
    tinyFonts.timeFont = Font.font("Arial", FontWeight.NORMAL, 10);
    tinyFonts.symbolFont = Font.font("Arial", FontWeight.BOLD, 10);
    tinyFonts.boxFont = Font.font("Arial", FontWeight.BOLD, 9);
    tinyFonts.highLowFont = Font.font("Arial", FontWeight.NORMAL, 9);
    tinyFonts.rowFont = Font.font("Arial", FontWeight.BOLD, 9);
  }

  /**
   * Returns without acting when there is no ticker or when the cursor is not one of the six order
   * cursors, so the cursor from mouse movement decides both whether an order is made and which
   * one.
   */
  final void placeOrderAt(float price, boolean confirm) {
    if (ticker == null) {
      return;
    }

    Cursor cursor = getCursor();
    if (!CommonUtils.arrayContains(cursor, OrderCursor.BUY_LIMIT.get(UiUtil.lightTheme), OrderCursor.SELL_LIMIT.get(UiUtil.lightTheme), OrderCursor.BUY_STOP.get(UiUtil.lightTheme), OrderCursor.SELL_STOP.get(UiUtil.lightTheme), OrderCursor.BUY_MKT.get(UiUtil.lightTheme), OrderCursor.SELL_MKT.get(UiUtil.lightTheme))) {
      return;
    }

    // Quantity comes from the picker and the time in force from the instrument's default.
    int quantity = instrumentBar.getQuantity();
    MWInstrument instrument = ticker.getInstrument();
    TIF tif = instrument.getDefaultTIF();
    MWOrder order = null;
    Account account = accountProperty.get() == null ? ServiceHome.getDefaultAccountFor(instrument) : (Account)accountProperty.get();
    if (cursor == OrderCursor.BUY_LIMIT.get(UiUtil.lightTheme)) {
      order = OrderDirectory.createLimitOrder(account.getAccountID(), instrument, OrderAction.BUY, tif, quantity, price, null);
    } else if (cursor == OrderCursor.SELL_LIMIT.get(UiUtil.lightTheme)) {
      order = OrderDirectory.createLimitOrder(account.getAccountID(), instrument, OrderAction.SELL, tif, quantity, price, null);
    } else if (cursor == OrderCursor.BUY_STOP.get(UiUtil.lightTheme)) {
      order = OrderDirectory.createStopOrder(account.getAccountID(), instrument, OrderAction.BUY, tif, quantity, price, null);
    } else if (cursor == OrderCursor.SELL_STOP.get(UiUtil.lightTheme)) {
      order = OrderDirectory.createStopOrder(account.getAccountID(), instrument, OrderAction.SELL, tif, quantity, price, null);
    } else if (cursor == OrderCursor.BUY_MKT.get(UiUtil.lightTheme)) {
      // Market orders ignore the clicked price.
      order = OrderDirectory.createMarketOrder(account.getAccountID(), instrument, OrderAction.BUY, tif, quantity, null);
    } else if (cursor == OrderCursor.SELL_MKT.get(UiUtil.lightTheme)) {
      order = OrderDirectory.createMarketOrder(account.getAccountID(), instrument, OrderAction.SELL, tif, quantity, null);
    } 
    
    // With confirm true the order goes to Context.submitTask together with this pane; otherwise an
    // OrderDialog2 opens only when the trading-enabled setting is on, and with it off nothing
    // happens.
    if (confirm && order != null) {
      MWOrder order1 = order;
      Context.submitTask(() -> ServiceHome.submitOrder(order1, BuySellPane.this));
      return;
    } else if (ChartDefaults.isTradingEnabled2()) {
      new OrderDialog2(order).show();
    }
  }

  final float getBidPrice() {
    if (ticker == null) {
      // Bid, ask and last all return 0 when there is no ticker.
      return 0.0f;
    } else {
      return ticker.getBidPrice();
    }
  }

  final float getAskPrice() {
    if (ticker == null) {
      return 0.0f;
    } else {
      return ticker.getAskPrice();
    }
  }

  final float getLastPrice() {
    if (ticker == null) {
      return 0.0f;
    } else {
      return ticker.getLastPrice();
    }
  }

  final boolean isSelected() {
    // Always reports not selected.
    return false;
  }
}
