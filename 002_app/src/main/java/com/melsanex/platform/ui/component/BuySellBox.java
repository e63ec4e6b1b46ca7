/*
 * Renders a two-sided trading tile for one ticker: a sell box with the bid on the left, a buy box
 * with the ask on the right, a quantity panel spanning notches cut into both boxes, and optional
 * title, last-price, roll and spread bars. Price changes reach the same updateBidPrice,
 * updateAskPrice, updateLastPrice and updateSpread methods, either from ticker property events or
 * from replay ticks. Those methods record the move direction, switch the grey, red, green or blue
 * paint sets and queue a delayed task. doLayout turns the component size into a size class, a font
 * set, cached outline shapes and gradients, and paintComponent only draws from that cache. The
 * static helpers take a box and a cursor or mouse event, and placeOrder uses the cursor object
 * itself as the order type.
 */
package com.melsanex.platform.ui.component;

import actions.ActionDescriptor;
import actions.UiAction;

import app.api.ImageCache;

import app.bar.Tick;

import app.chart.BarDataManager;
import app.chart.ReplayListener;

import app.dom.OrderDialog;

import app.layout.UiUtil;

import link.InstrumentLink;

import app.orders.OrderPresetManager;

import app.study.TickerInstrument;

import tickeractions.ActionDescriptors;
import app.action.InstrumentAction;

import app.order.actions.NewSellOrderAction;
import app.order.actions.NewOrderTicketAction;

import app.ui.ChartWindow;
import ui.LinkedView;
import app.ui.QuantityPanel;

import app.actions2.OpenChartAction;
import app.actions2.OpenDomWindowAction;
import app.actions2.SetConsoleInstrumentAction;
import windowactions.TickerListAction;
import windowactions.WatchlistMenuAction;
import windowactions.WatchlistOptionsAction;

import com.melsanex.common.Colors;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.util.CloseButton;
import com.melsanex.common.ui.util.ICloseAction;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.Size;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.console.DockableConsoleFrame;
import com.melsanex.platform.ui.watchlist.WatchListTablePanel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.RoundRectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
 * Implements ReplayListener so replay ticks can be pushed in, and PropertyChangeListener for live
 * ticker changes; the replaying flag makes the two paths exclusive, since propertyChange returns
 * while replaying and replayTick returns when not.
 */
public final class BuySellBox extends JComponent implements ReplayListener, PropertyChangeListener
{
  /**
   * Milliseconds added to the current time when a clear task is queued after a price or spread
   * change; it is static and not final, so a change applies to every box.
   */
  static long DELAY_MS = 1200;
  /**
   * Maps a ticker property name to the time in ms it was last accepted by propertyChange; every
   * read and write locks on the map itself.
   */
  private Map lastUpdateTimes = new HashMap();

  /**
   * Account used by placeOrder; null or empty means ServiceHome supplies the instrument's default
   * account.
   */
  String accountName = null;
  /**
   * When false, updateCursor keeps the default cursor over both boxes, so no order cursor is
   * shown.
   */
  private boolean tradingEnabled = true;
  
  /**
   * Set once by dispose; after that propertyChange, doLayout, paintComponent and drawPriceLabel
   * return early and the update methods queue no further tasks.
   */
  boolean disposed = false;
  /**
   * Menu actions built by initHelpers for the current ticker; consoleItem stays null unless the
   * parent is a DockableConsoleFrame and a ticker is set.
   */
  UiAction consoleItem, orderItem, domItem;
  /**
   * Container whose watchlist panel supplies the popup's watchlist entries and decides in
   * openTickerView whether a click drives the instrument link; null when the box has no container.
   */
  BoxContainer owner;
  /**
   * Quantity entry that doLayout places across the notches of both boxes; placeOrder reads its
   * quantity.
   */
  QuantityPanel pricePanel;
  private CloseButton closeButton;
  /**
   * Band visibility flags: each visible band adds a fixed height in setBoxSize, and doLayout
   * subtracts that height again before it picks the size class.
   */
  boolean showTitleBar;
  private boolean showSpreadBar;
  boolean showCloseButton;

  /**
   * Shows the last-price bar; it is forced off when the ticker reports no level 1 price support,
   * and while it is off updateLastPrice ignores every change.
   */
  private boolean level1Enabled;
  private boolean showRollBar;
  /**
   * These two flags only affect the frame that paintComponent draws last, and greyed out takes
   * precedence over highlighted.
   */
  private boolean highlighted;
  private boolean greyedOut;
  /**
   * Values currently shown; each incoming value is compared with them to find the direction, so a
   * repeated value changes nothing.
   */
  private float bidPrice, askPrice, lastPrice, spread;
  /**
   * Direction of the most recent change, TRUE for up and FALSE for down; null until the first
   * change, and no arrow is drawn while null.
   */
  private Boolean bidDirection, askDirection, lastDirection;

  /**
   * Each pending flag is set when a task for that value is queued and, while it is true, stops a
   * second task from being queued; the matching time field holds the last change in ms.
   */
  boolean bidUpdatePending = false;
  long bidUpdateTime;
  boolean askUpdatePending = false;
  long askUpdateTime;
  boolean lastUpdatePending = false;
  long lastUpdateTime;
  boolean spreadUpdatePending = false;
  long spreadUpdateTime;

  /**
   * True between attachInstrument and detachInstrument; during that time only replay ticks update
   * the prices.
   */
  private boolean replaying = false;
  /**
   * Replay instrument passed to the order factory methods in placeOrder; null when the box is not
   * replaying.
   */
  Instrument instrument;

  Ticker ticker;
  /**
   * Outer outline of each box, rebuilt by every effective doLayout; paintComponent and
   * drawPriceLabel centre their text from these bounds.
   */
  Path2D sellBoxPath, buyBoxPath;
  /**
   * The inner path is the outer one inset by one pixel; the tag path is the box's upper band down
   * to y4, filled with the background gradient.
   */
  private Path2D sellBoxInnerPath, sellTagPath;
  private Line2D sellLine, sellHighlightLine;
  private Path2D buyBoxInnerPath, buyBoxShadowPath, buyTagPath;
  private Line2D buyLine, buyHighlightLine;

  /**
   * sellButtonShape and sellButtonBorder hold the spread bar's rounded rectangle and its one-pixel
   * inset, coloured by activeSpreadPaints.
   */
  private Shape sellButtonShape, sellButtonBorder;
  SecondaryPaints activeSpreadPaints;
  /**
   * rollButtonShape is the roll bar outline; pipButtonShape and pipButtonBorder outline the
   * last-price bar, which activeRollPaints colours.
   */
  private Shape rollButtonShape, pipButtonShape, pipButtonBorder;
  SecondaryPaints activeRollPaints;

  /**
   * titleBarRect covers the left half of the title bar and clips the symbol; titleBarFullRect
   * spans the full width and is the drag area tested in updateCursor.
   */
  private Rectangle titleBarRect;
  Rectangle titleBarFullRect;
  private Paint titleBarPaint;
  private Paint titleBarFullPaint;
  /**
   * Paint sets now used for the sell and buy boxes; each refers to one of the grey, red, green or
   * blue sets.
   */
  PrimaryPaints sellPaints, buyPaints;
  private FontScheme fonts;

  /**
   * Bitmap that replaces the drawn box in the light theme at TINY and SMALL; while it is set, the
   * vector box and its SELL or BUY caption are not painted.
   */
  private Image sellImage;
  private Image buyImage;

  /**
   * Loaded only for TINY and SMALL by setBoxSize; in the light theme it replaces the gradient
   * title bar and its separator line.
   */
  private Image titleBarImage;

  /**
   * Box colour families: grey for no change, red for a fall, and green or blue for a rise
   * depending on ChartDefaults.isCancelledOrders(); doLayout and initBluePaints rebuild them for
   * the current geometry.
   */
  PrimaryPaints greyPaints;
  private PrimaryPaints redPaints, greenPaints, bluePaints;
  /**
   * Spread bar families: red when the spread widens, grey when unchanged, and green or blue when
   * it narrows.
   */
  SecondaryPaints greySpreadPaints;
  private SecondaryPaints redSpreadPaints, greenSpreadPaints, blueSpreadPaints;
  /**
   * Families for the last-price bar, chosen by updateLastPrice from the direction of the last
   * price.
   */
  SecondaryPaints greyRollPaints;
  private SecondaryPaints redRollPaints, greenRollPaints, bluePipPaints;
  /**
   * Cursor last set by updateCursor; isResizeCursor compares it by identity.
   */
  Cursor currentCursor;
  /**
   * Window that supplies action lookup, the instrument link and linked views, and that owns order
   * dialogs opened from this box.
   */
  ChartWindow parent;
  
  /**
   * Size seen by the last doLayout that rebuilt geometry; doLayout skips its work while the size
   * matches, and the band setters zero these to force a rebuild.
   */
  private int lastWidth = 0;
  private int lastHeight = 0;

  /**
   * Shared font sets for the four size classes; doLayout copies one into fonts.
   */
  private static FontScheme largeFonts, mediumFonts, smallFonts, tinyFonts;

  /**
   * Builds the font sets and the order cursors once, when the class loads; the cursor instances
   * built here are later compared by identity to choose an order type.
   */
  static
  {
    // large
    largeFonts = new FontScheme();
    // Within a set, labelFont draws the price prefix, valueFont the large middle digits and
    // titleFont the raised trailing digits; largeFont draws the symbol, boldFont the time,
    // footerFont the low and high, headerFont the centred bar texts, italicFont the last price,
    // tinyFont the roll values and smallFont the captions.
    largeFonts.labelFont = new Font("Arial", Font.BOLD, 12);
    largeFonts.valueFont = new Font("Arial", Font.BOLD, 40);
    largeFonts.titleFont = new Font("Arial", Font.BOLD, 20);
    largeFonts.smallFont = new Font("Arial", Font.BOLD, 16);
    largeFonts.largeFont = new Font("Arial", Font.BOLD, 16);
    largeFonts.boldFont = new Font("Arial", Font.PLAIN, 14);
    largeFonts.italicFont = new Font("Arial", Font.BOLD, 16);
    largeFonts.headerFont = new Font("Arial", Font.BOLD, 14);
    largeFonts.footerFont = new Font("Arial", Font.PLAIN, 14);
    largeFonts.tinyFont = new Font("Arial", Font.PLAIN, 14);

    // medium
    mediumFonts = new FontScheme();
    mediumFonts.labelFont = new Font("Arial", Font.BOLD, 12);
    mediumFonts.valueFont = new Font("Arial", Font.BOLD, 30);
    mediumFonts.titleFont = new Font("Arial", Font.BOLD, 16);
    mediumFonts.smallFont = new Font("Arial", Font.BOLD, 14);
    mediumFonts.largeFont = new Font("Arial", Font.BOLD, 14);
    mediumFonts.boldFont = new Font("Arial", Font.PLAIN, 12);
    mediumFonts.italicFont = new Font("Arial", Font.BOLD, 15);
    mediumFonts.headerFont = new Font("Arial", Font.BOLD, 12);
    mediumFonts.footerFont = new Font("Arial", Font.PLAIN, 12);
    mediumFonts.tinyFont = new Font("Arial", Font.PLAIN, 12);

    // small
    smallFonts = new FontScheme();
    smallFonts.labelFont = new Font("Arial", Font.BOLD, 12);
    smallFonts.valueFont = new Font("Arial", Font.BOLD, 24);
    smallFonts.titleFont = new Font("Arial", Font.BOLD, 12);
    smallFonts.smallFont = new Font("Arial", Font.BOLD, 12);
    smallFonts.largeFont = new Font("Arial", Font.BOLD, 12);
    smallFonts.boldFont = new Font("Arial", Font.PLAIN, 11);
    smallFonts.italicFont = new Font("Arial", Font.BOLD, 13);
    smallFonts.headerFont = new Font("Arial", Font.BOLD, 12);
    smallFonts.footerFont = new Font("Arial", Font.PLAIN, 11);
    smallFonts.tinyFont = new Font("Arial", Font.PLAIN, 11);

    // tiny
    tinyFonts = new FontScheme();
    tinyFonts.labelFont = new Font("Arial", Font.BOLD, 10);
    tinyFonts.valueFont = new Font("Arial", Font.BOLD, 19);
    tinyFonts.titleFont = new Font("Arial", Font.BOLD, 11);
    tinyFonts.smallFont = new Font("Arial", Font.BOLD, 11);
    tinyFonts.largeFont = new Font("Arial", Font.BOLD, 12);
    tinyFonts.boldFont = new Font("Arial", Font.PLAIN, 10);
    tinyFonts.italicFont = new Font("Arial", Font.BOLD, 10);
    tinyFonts.headerFont = new Font("Arial", Font.BOLD, 9);
    tinyFonts.footerFont = new Font("Arial", Font.PLAIN, 9);
    tinyFonts.tinyFont = new Font("Arial", Font.BOLD, 9);


    // placeOrder and updateCursor compare against these exact instances, so a new Cursor built
    // elsewhere with the same image would not map to an order type.
    Point hotSpot = new Point(12, 12);
    sellLimitCursor = UiUtil.createCursor("Sell Limit Cursor", "images/cursors/sell_lmt.png", hotSpot, Color.WHITE);
    sellStopCursor = UiUtil.createCursor("Sell Stop Cursor", "images/cursors/sell_stp.png", hotSpot, Color.WHITE);
    sellMarketCursor = UiUtil.createCursor("Sell Market Cursor", "images/cursors/sell_mkt.png", hotSpot, Color.WHITE);
    buyLimitCursor = UiUtil.createCursor("Buy Limit Cursor", "images/cursors/buy_lmt.png", hotSpot, Color.WHITE);
    buyStopCursor = UiUtil.createCursor("Buy Stop Cursor", "images/cursors/buy_stp.png", hotSpot, Color.WHITE);
    buyMarketCursor = UiUtil.createCursor("Buy Market Cursor", "images/cursors/buy_mkt.png", hotSpot, Color.WHITE);
    selectMoveCursor = UiUtil.createCursor("Select Move Cursor", "images/cursors/select_move.png", new Point(15, 14), Color.WHITE);
  }

  /**
   * Neither this setter nor setGreyedOut repaints; the new state shows at the next paint.
   */
  public void setHighlighted(boolean highlight) { highlighted = highlight; }

  public boolean isHighlighted() { return highlighted; }

  public void setGreyedOut(boolean g) { greyedOut = g; }

  static Cursor sellLimitCursor, sellStopCursor, sellMarketCursor, buyLimitCursor, buyStopCursor, buyMarketCursor;
  private static Cursor selectMoveCursor;

  /**
   * Registry of live boxes: the constructor adds each box and dispose removes it, so a box that is
   * never disposed stays referenced here; getAllBoxes returns this list itself, not a copy.
   */
  private static List allBoxes = new ArrayList();


  public static List getAllBoxes()
  {
    return allBoxes;
  }

  /**
   * The close button, the flags and showRollBar are set before setTicker, which reads the ticker's
   * prices, registers the listener and builds the menu actions; the mouse and key handlers are
   * added afterwards. With a null ticker the prices stay at zero.
   */
  public BuySellBox(ChartWindow parent, Ticker ticker, boolean showCloseButton)
  {
    this.parent = parent;
    setLayout(null);
    // The box is registered before its constructor finishes, and only dispose removes it again.
    allBoxes.add(this);

    pricePanel = new QuantityPanel();
    add(pricePanel);
    // No arrow appears until the first price change.
    bidDirection = askDirection = null;

    fonts = largeFonts;
    this.showCloseButton = showCloseButton;
    highlighted = greyedOut = false;

    closeButton = new CloseButton();
    closeButton.setIcon(CommonUtils.loadImageIcon("images/icons/action/close_buy_sell.png"));
    closeButton.setSize(12, 13);
    // The button is always created so that setCloseAction can configure it, but it is only added
    // when requested; doLayout later removes or re-adds it based on the flags.
    if(showCloseButton) add(closeButton);

    this.setFocusable(true);

    showTitleBar = true;
    showSpreadBar = true;
    level1Enabled = true;
    MWInstrument instr = ticker == null ? null : ticker.getInstrument();
    showRollBar = ChartDefaults.isWorkingOrders() && ServiceHome.hasInstrumentCapability(instr);
    setTicker(ticker);

    addMouseMotionListener(new HoverListener(this));
    addMouseListener(new MouseClickHandler(this));
    addKeyListener(new ModifierKeyHandler(this));

    // Non-opaque because paintComponent draws rounded shapes and leaves the corners unpainted, so
    // Swing paints the parent behind the box.
    setOpaque(false);
  }

  /**
   * Drops the cached bitmaps, so paintComponent draws the vector boxes until the next price change
   * loads a bitmap again.
   */
  public void clearImages()
  {
    sellImage=buyImage=null;
  }

  /**
   * True only while the pointer is on the title bar drag area, outside the strip that holds the
   * close button.
   */
  public boolean isResizeCursor()
  {
    if(currentCursor == selectMoveCursor) return true;
    return false;
  }


  /**
   * Sets disposed first so that events and paints stop, then unregisters the box from the static
   * list, the ticker and the preset manager; owner and ticker are cleared so later calls see null.
   */
  public void dispose()
  {
    disposed = true;
    allBoxes.remove(this);
    if(ticker != null) ticker.removePropertyChangeListener(this);
    if(pricePanel != null) OrderPresetManager.removeListener(pricePanel);
    owner = null;
    ticker = null;
  }

  public Ticker getTicker()
  {
    return ticker;
  }

  /**
   * Actions are rebuilt unless both orderItem and consoleItem exist; because consoleItem is null
   * outside a console frame, every call there creates new actions for the current ticker.
   */
  final void initHelpers()
  {
    if(orderItem != null && consoleItem != null) return;
    orderItem = new OpenChartAction(parent, ticker);
    domItem = new OpenDomWindowAction(parent, ticker);
    if(parent instanceof DockableConsoleFrame && ticker != null)
      consoleItem = new SetConsoleInstrumentAction(parent, ticker.getInstrument());
    else
      consoleItem = null;
  }

  /**
   * Detaches from the previous ticker before attaching to the new one, so calling it again with
   * the same ticker, as refreshTicker does, does not register the box twice. Prices are copied
   * without setting any direction, so the first later change is compared with this snapshot.
   */
  public void setTicker(Ticker ticker)
  {
    if(this.ticker != null)
      this.ticker.removePropertyChangeListener(this);

    this.ticker = ticker;
    if(this.ticker != null)
    {
      // Level 1 is only switched off here; a ticker that does support it does not switch it back
      // on.
      if(!this.ticker.isLevel1PriceSupported())
        level1Enabled = false;

      askPrice = this.ticker.getAskPrice();
      bidPrice = this.ticker.getBidPrice();
      lastPrice = this.ticker.getLastPrice();
      spread = this.ticker.getSpread();

      this.ticker.addPropertyChangeListener(this);

      pricePanel.setInstrument(this.ticker.getInstrument());
    }
    initHelpers();
  }

  /**
   * Re-reads the prices and rebuilds the menu actions for the same ticker, then revalidates so
   * that layout runs again.
   */
  public void refreshTicker()
  {
    setTicker(ticker);
    revalidate();
  }


  /**
   * A hit on the title bar takes priority: positions beyond the bar width minus 17, where the
   * close button sits, keep the default cursor, and the rest of the bar shows the move cursor.
   * Over the boxes an order cursor appears only when trading is available, this box allows it and
   * ChartDefaults.isConfirmOrders() is true. On the sell side Control or Meta picks stop and Shift
   * picks limit; on the buy side only Control picks stop. Without a modifier the market cursor is
   * shown.
   */
  public void updateCursor(MouseEvent me)
  {

    if(showCloseButton && titleBarFullRect != null && titleBarFullRect.contains(me.getPoint()))
    {
      Rectangle bounds = titleBarFullRect.getBounds();
      int x = bounds.width - 17;
      if(me.getPoint().x > x)
        currentCursor = Cursor.getDefaultCursor();
      else
        currentCursor =  selectMoveCursor;
      setCursor(currentCursor);
      return;
    }

    if(ServiceHome.isTradingAvailableFor(ticker.getInstrument()) && tradingEnabled && ChartDefaults.isConfirmOrders())
    {
      // The sell test uses the inner outline and the buy test uses buyBoxShadowPath, whose notch
      // is three pixels larger; a point over the quantity panel falls in neither outline and gets
      // the default cursor.
      if (sellBoxInnerPath.contains(me.getPoint()))
      {
        if (me.isControlDown() || me.isMetaDown())
          currentCursor = sellStopCursor;
        else if(me.isShiftDown())
          currentCursor = sellLimitCursor;
        else
          currentCursor = sellMarketCursor;
      }
      else if (buyBoxShadowPath.contains(me.getPoint()))
      {
        if (me.isControlDown())
          currentCursor = buyStopCursor;
        else if (me.isShiftDown())
          currentCursor = buyLimitCursor;
        else
          currentCursor = buyMarketCursor;
      }
      else
        currentCursor = Cursor.getDefaultCursor();
    }
    else
      currentCursor = Cursor.getDefaultCursor();

    setCursor(currentCursor);
  }

  /**
   * Returns null for a property that was never accepted, which lets the first event of each name
   * through.
   */
  private Long getLastUpdateTime(String key)
  {
    synchronized (lastUpdateTimes)
    {
      return (Long) lastUpdateTimes.get(key);
    }
  }

  /**
   * Synchronized on the box, so events are handled one at a time. Only the six listed names pass.
   * Bid, ask and last update their own value; rollBuy, rollSell and pipCost only refresh the
   * spread and trigger a repaint, because those texts are read from the ticker when painting.
   * Example: bidPrice events at 0, 200 and 350 ms: the first is taken, the second is dropped
   * because 0 > 200 - 300, and the third is taken because 0 > 350 - 300 is false.
   */
  @Override
  public synchronized final void propertyChange(PropertyChangeEvent evt)
  {
    if(replaying || disposed) return;
    final String propName = evt.getPropertyName();
    // Local copy, so dispose clearing the field partway through does not affect this call.
    final Ticker ticker = this.ticker;

    if(ticker == null || !CommonUtils.arrayContains(propName, new String[]{"bidPrice", "askPrice", "lastPrice", "rollBuy", "rollSell", "pipCost"}))
      return;

    long now = System.currentTimeMillis();
    Long last = getLastUpdateTime(propName);
    // reject the update if the same property was processed within the last 300ms
    if(last != null && last > now - 300)
      return;

    synchronized(lastUpdateTimes)
    {
      lastUpdateTimes.put(propName, now);
    }

    if(evt.getPropertyName().equals("bidPrice"))
      updateBidPrice(ticker.getBidPrice());
    else if(evt.getPropertyName().equals("askPrice"))
      updateAskPrice(ticker.getAskPrice());
    else if(evt.getPropertyName().equals("lastPrice"))
      updateLastPrice(ticker.getLastPrice());

    // The spread is recomputed for every accepted event, so the spread colour can also change on
    // last-price and roll events.
    updateSpread(ticker.getSpread());

    repaint();
  }


  /**
   * Ignored unless attached for replay. Ticks with bid and ask use them directly; otherwise bid
   * and ask are built one minimum tick on either side of the trade price and rounded. Example:
   * price 100.50 with a minimum tick of 0.25 gives bid 100.25 and ask 100.75, and with a point
   * size of 0.25 the spread is 0.50 / 0.25 = 2.
   */
  @Override
  public final void replayTick(Tick tick)
  {
    if(!replaying || ticker == null)
      return;

    // The trade price is applied first; updateLastPrice ignores it while level 1 is off.
    updateLastPrice(tick.getPrice());
    MWInstrument instr = ticker.getInstrument();
    if(tick.hasBidAndAsk())
    {
      updateBidPrice(tick.getBid());
      updateAskPrice(tick.getAsk());
      updateSpread((tick.getAsk()-tick.getBid())/(float)instr.getPointSize());
    }
    else
    {
      float b = instr.round((float)(tick.getPrice() - instr.getMinTick()));
      float a = instr.round((float)(tick.getPrice() + instr.getMinTick()));

      updateBidPrice(b);
      updateAskPrice(a);
      updateSpread((a - b)/(float)instr.getPointSize());
    }
    repaint();
  }

  /**
   * The first replay tick is handled like any other, so the box shows replay prices at once.
   */
  @Override
  public final void initReplay(Tick tick)
  {
    replayTick(tick);
  }

  /**
   * Up when above the shown bid, down when below; an equal price returns before anything changes.
   * The sell box takes red on a fall, and green or blue on a rise depending on
   * ChartDefaults.isCancelledOrders(), and reloads its bitmap for that state. A ClearBidTask is
   * queued DELAY_MS ahead only while bidUpdatePending is false.
   */
  private void updateBidPrice(float bidPrice)
  {
    if(bidPrice > this.bidPrice)
      bidDirection = Boolean.TRUE;
    else if(bidPrice == this.bidPrice)
      return;
    else bidDirection = Boolean.FALSE;

    this.bidPrice = bidPrice;
    bidUpdateTime = System.currentTimeMillis();

    if(bidDirection == null)
    {
      sellPaints = greyPaints;
      updateSellImage(null);      
    }
    else if(bidDirection)
    {
      if(ChartDefaults.isCancelledOrders())
        sellPaints = greenPaints;
      else
        sellPaints = bluePaints;
      updateSellImage(Boolean.TRUE);      
    }
    else
    {
      sellPaints = redPaints;
      updateSellImage(Boolean.FALSE);
    }
    if(!bidUpdatePending && !disposed)
    {
      bidUpdatePending = true;
      Context.getLogWriter().schedule(new ClearBidTask(this), System.currentTimeMillis()+DELAY_MS);
    }
  }

  /**
   * Mirrors updateBidPrice for the ask and the buy box, but queues a ClearHighlightTask guarded by
   * askUpdatePending.
   */
  private void updateAskPrice(float askPrice)
  {
    if(askPrice > this.askPrice)
      askDirection = Boolean.TRUE;
    else if(askPrice == this.askPrice)
      return;
    else askDirection = Boolean.FALSE;

    this.askPrice = askPrice;
    askUpdateTime = System.currentTimeMillis();

    if(askDirection == null)
    {
      buyPaints = greyPaints;
      updateBuyImage(null);      
    }
    else if(askDirection)
    {
      if(ChartDefaults.isCancelledOrders())
        buyPaints = greenPaints;
      else
        buyPaints = bluePaints;
      updateBuyImage(Boolean.TRUE);      
    }
    else
    {
      buyPaints = redPaints;
      updateBuyImage(Boolean.FALSE);      
    }
    if(!askUpdatePending && !disposed)
    {
      askUpdatePending = true;
      Context.getLogWriter().schedule(new ClearHighlightTask(this), System.currentTimeMillis()+DELAY_MS);
    }
  }

  /**
   * Same direction logic for the last price, but it only switches the paints of the last-price bar
   * and loads no bitmap; while level 1 is off the stored last price is not updated.
   */
  private void updateLastPrice(float lastPrice)
  {
    if(!level1Enabled) return;
    if(lastPrice > this.lastPrice)
      lastDirection = Boolean.TRUE;
    else if(lastPrice == this.lastPrice)
      return;
    else lastDirection = Boolean.FALSE;

    this.lastPrice = lastPrice;
    lastUpdateTime = System.currentTimeMillis();

    if(lastDirection == null)
    {
      activeRollPaints = greyRollPaints;
    }
    else if(lastDirection)
    {
      if(ChartDefaults.isCancelledOrders())
        activeRollPaints = greenRollPaints;
      else
        activeRollPaints = bluePipPaints;
    }
    else
    {
      activeRollPaints = redRollPaints;
    }
    if(!lastUpdatePending && !disposed)
    {
      lastUpdatePending = true;
      Context.getLogWriter().schedule(new ClearFlashTask(this), System.currentTimeMillis()+DELAY_MS);
    }
  }

  /**
   * A missing side forces the spread to zero. The colour comes from comparing with the previous
   * spread: wider is red, equal is grey, narrower is green or blue. Unlike the price methods, an
   * equal value still resets to grey and refreshes the time. Example: previous 2.0 and new 1.5
   * gives green or blue and queues a ClearAskTask if none is pending; a second call with 1.5 sets
   * grey and queues nothing.
   */
  private void updateSpread(float spread)
  {
    if(askPrice == 0 || bidPrice == 0) spread = 0;
    
    if(spread > this.spread)
      activeSpreadPaints = redSpreadPaints;
    else if(spread == this.spread)
      activeSpreadPaints = greySpreadPaints;
    else
    {
      if(ChartDefaults.isCancelledOrders())
        activeSpreadPaints = greenSpreadPaints;
      else
        activeSpreadPaints = blueSpreadPaints;
    }

    // This comparison runs before this.spread is overwritten below, so the change test sees the
    // old value.
    if(spread != this.spread && !spreadUpdatePending && !disposed)
    {
      spreadUpdatePending = true;
      Context.getLogWriter().schedule(new ClearAskTask(this), System.currentTimeMillis()+DELAY_MS);
    }
    this.spread = spread;
    this.spreadUpdateTime = System.currentTimeMillis();
  }

  /**
   * Bitmaps exist only for the light theme at TINY and SMALL; in every other case the image is
   * cleared so paintComponent draws the vector box. null selects grey, TRUE green or blue, and
   * FALSE red. A size that is still null before the first layout also ends in the clearing branch,
   * before the switch is reached.
   */
  void updateSellImage(Boolean set)
  {
    if(WindowTheme.getTheme().isDark())
    {
      sellImage = null;
      return;
    }
    if((size != Size.TINY) && (size != Size.SMALL))
    {
      sellImage=null;
      return;
    }
    if(set == null)
    {
      switch(size)
      {
        case TINY : sellImage = ImageCache.loadBufferedImage("images/buy_sell/sell_tiny_grey.png"); break;
        case SMALL : sellImage = ImageCache.loadBufferedImage("images/buy_sell/sell_small_grey.png"); break;
        default: sellImage= null;
      }
    }
    else if(set)
    {
      switch(size)
      {
        case TINY :
          if(ChartDefaults.isCancelledOrders())
            sellImage = ImageCache.loadBufferedImage("images/buy_sell/sell_tiny_green.png");
          else
            sellImage = ImageCache.loadBufferedImage("images/buy_sell/sell_tiny_blue.png");
          break;
        case SMALL :
          if(ChartDefaults.isCancelledOrders())
            sellImage = ImageCache.loadBufferedImage("images/buy_sell/sell_small_green.png");
          else
            sellImage = ImageCache.loadBufferedImage("images/buy_sell/sell_small_blue.png");
          break;
        default: sellImage = null;
      }
    }
    else
    {
      switch(size)
      {
        case TINY : sellImage = ImageCache.loadBufferedImage("images/buy_sell/sell_tiny_red.png"); break;
        case SMALL : sellImage = ImageCache.loadBufferedImage("images/buy_sell/sell_small_red.png"); break;
        default: sellImage= null;
      }
    }
  }

  /**
   * Chooses the buy bitmap by the same rules as updateSellImage.
   */
  void updateBuyImage(Boolean up)
  {
    if(WindowTheme.getTheme().isDark())
    {
      buyImage = null;
      return;
    }
    if(size != Size.TINY && size != Size.SMALL)
    {
      buyImage=null;
      return;
    }
    if(up == null)
    {
      switch(size)
      {
        case TINY : buyImage = ImageCache.loadBufferedImage("images/buy_sell/buy_tiny_grey.png"); break;
        case SMALL : buyImage = ImageCache.loadBufferedImage("images/buy_sell/buy_small_grey.png"); break;
        default: buyImage= null;
      }
    }
    else if(up)
    {
      switch(size)
      {
        case TINY :
          if(ChartDefaults.isCancelledOrders())
            buyImage = ImageCache.loadBufferedImage("images/buy_sell/buy_tiny_green.png");
          else
            buyImage = ImageCache.loadBufferedImage("images/buy_sell/buy_tiny_blue.png");
          break;
        case SMALL :
          if(ChartDefaults.isCancelledOrders())
            buyImage = ImageCache.loadBufferedImage("images/buy_sell/buy_small_green.png");
          else
            buyImage = ImageCache.loadBufferedImage("images/buy_sell/buy_small_blue.png");
          break;
        default: buyImage = null;
      }
    }
    else
    {
      switch(size)
      {
        case TINY : buyImage = ImageCache.loadBufferedImage("images/buy_sell/buy_tiny_red.png"); break;
        case SMALL : buyImage = ImageCache.loadBufferedImage("images/buy_sell/buy_small_red.png"); break;
        default: buyImage= null;
      }
    }  
  }
  
  /**
   * Current size class; set by setBoxSize, applyMediumSize and every effective doLayout, which
   * recomputes it from the real size.
   */
  private Size size;

  /**
   * Sets fixed minimum, maximum and preferred sizes for a size class, with null meaning SMALL.
   * Each visible band adds 20 pixels at TINY and 22 otherwise. Example: SMALL with the title,
   * spread and level 1 bands gives 170 x (55 + 3 x 22) = 170 x 121; at that size doLayout
   * subtracts the bands back to 55 and lands in SMALL again, since 170 is under 180.
   */
  public final void setBoxSize(Size newSize)
  {
    if(newSize == null) newSize = Size.SMALL;
    // The local size shadows the field; both hold the new value.
    Size size = this.size = newSize;
    Dimension d = null;
    // Cleared first, so MEDIUM and LARGE draw the gradient title bar.
    titleBarImage = null;
    switch(size)
    {
      case TINY: d = new Dimension(140, 44); titleBarImage = ImageCache.loadBufferedImage("images/buy_sell/title_bar_tiny.png"); break;
      case SMALL: d = new Dimension(170, 55); titleBarImage = ImageCache.loadBufferedImage("images/buy_sell/title_bar_small.png"); break; 
      case MEDIUM: d = new Dimension(220, 75); break;
      case LARGE: d = new Dimension(270, 90); break;
      default: break;
    }

    int multi = size == Size.TINY ? 20 : 22;
    if(level1Enabled) d.height += multi;
    if(showTitleBar) d.height += multi;
    if(showSpreadBar) d.height += multi;
    if(showRollBar) d.height += multi;

    setMinimumSize(d);
    setMaximumSize(d);
    setPreferredSize(d);
  }

  /**
   * Unlike setBoxSize, this sets no maximum, uses a 90 pixel base and adds 20 for the roll bar;
   * with all four bands that gives 220 x (90 + 66 + 20) = 220 x 176.
   */
  public final void applyMediumSize()
  {
    size = Size.MEDIUM;
    Dimension d = new Dimension(220, 90);

    if(level1Enabled) d.height += 22;
    if(showTitleBar) d.height += 22;
    if(showSpreadBar) d.height += 22;
    if(showRollBar) d.height += 20;

    setMinimumSize(d);
    setPreferredSize(d);
  }


  /**
   * Zeroing lastWidth and lastHeight makes the next doLayout rebuild even at the same size; none
   * of these setters revalidates or repaints by itself.
   */
  public final void setLevel1Enabled(boolean enabled)
  {
    level1Enabled = enabled;
    if(ticker != null && !ticker.isLevel1PriceSupported())
      level1Enabled = false;
    lastWidth = lastHeight = 0;
  }

  public final void setSpreadBarVisible(boolean visible)
  {
    showSpreadBar = visible;
    lastWidth = lastHeight = 0;
  }

  public final void setRollBarVisible(boolean visible)
  {
    showRollBar = visible;
    lastWidth = lastHeight = 0;
  }

  /**
   * Reapplies the icon and size together with the action.
   */
  public final void setCloseAction(ICloseAction action)
  {
    closeButton.setCloseAction(action);
    closeButton.setIcon(CommonUtils.loadImageIcon("images/icons/action/close_buy_sell.png"));
    closeButton.setSize(12, 13);
  }

  /**
   * Skipped at zero size, after dispose, or when the size matches the last one built. The band
   * heights are removed first, so the size class depends on the box area alone: TINY when the
   * width is at most 150 or the remaining height at most 45, then SMALL below 180 or 60, MEDIUM
   * below 220 or 85, and otherwise LARGE. It then derives box corners, bar rectangles, the four
   * paint families and the positions of the quantity panel and close button.
   */
  @Override
  public final void doLayout()
  {

    int width = getWidth();
    int height = getHeight();
    if(width == 0 || height == 0 || disposed) return;
    if(width == lastWidth && height == lastHeight) return;

    lastWidth = width;
    lastHeight = height;

    // New path objects are created here, before the early size tests, and their outlines are
    // traced further down.
    sellBoxPath = new Path2D.Double();
    buyBoxPath = new Path2D.Double();

    if(showTitleBar) height-=22;
    if(showSpreadBar) height-=22;
    if(level1Enabled) height-=22;
    if(showRollBar) height-=20;

    if (getWidth() <= 150 || height <= 45)
    {
      size = Size.TINY;
      fonts = tinyFonts;
      if(pricePanel != null) pricePanel.setSmallSize();
    }
    else if(getWidth() < 180 || height < 60)
    {
      size = Size.SMALL;
      fonts = smallFonts;
      if(pricePanel != null) pricePanel.setMediumSize();
    }
    else if(getWidth() < 220 || height < 85)
    {
      size = Size.MEDIUM;
      fonts = mediumFonts;
      if(pricePanel != null) pricePanel.setLargeSize();
    }
    else
    {
      size = Size.LARGE;
      fonts = largeFonts;
      if(pricePanel != null) pricePanel.setLargeSize();
    }

    // Height of the title bar area: 22 at LARGE, 18 at SMALL and MEDIUM, 16 at TINY; without a
    // title bar the boxes start 6 pixels from the top.
    int textHeight = 22;
    if(size == Size.SMALL || size == Size.MEDIUM)
      textHeight = 18;
    else if(size == Size.TINY)
      textHeight = 16;

    int buttonAreaHeight = textHeight;
    int x1 = 6;
    int y1 = 6;
    if(showTitleBar)
      y1 = buttonAreaHeight+6;
    else
      buttonAreaHeight = 0;

    if(size == Size.SMALL) y1 -= 2;
    if(size == Size.TINY) y1 -= 3;

    // Bottom of the sell box: 6 pixels above the component edge, then raised past each visible
    // band; buttonHeight and buttonWidth size the notch for the quantity panel, and split is the
    // gap between the two boxes.
    int y2 = getHeight() - 6;
    int buttonHeight=25, buttonWidth=50, split=4;

    if(showSpreadBar) y2 -= 22;
    if(showRollBar) y2-=20;
    if(level1Enabled)
    {
      if(size == Size.TINY)
        y2 -= 18;
      else if(size == Size.SMALL)
        y2 -= 20;
      else if(size == Size.MEDIUM)
        y2 -= 21;
      else
        y2 -= 22;
    }

    if(size == Size.TINY)
    {
      buttonHeight = 18;
      buttonWidth = 32;
      split = 1;
      x1 = 3;
      y2 += 6;
    }
    else if(size == Size.SMALL)
    {
      buttonHeight=20;
      buttonWidth=35;
      split=2;
      x1 = 4;
      y2 += 2;
    }
    else if(size == Size.MEDIUM)
    {
      buttonHeight=23;
      buttonWidth=45;
      split=2;
    }

    // x2 is the sell box's right edge, x3 its centre and y4 the row where the tag gradient ends.
    // Example: SMALL at 170 x 121 with title, spread and level 1 gives y1 = 18 + 6 - 2 = 22, y2 =
    // 115 - 22 - 20 + 2 = 75, x2 = 85 - 1 - 3 = 81, x3 = 77/2 + 4 = 42 and y4 = 33/2 + 22 - 8 =
    // 30.
    int x2 = getWidth()/2 - split/2 - 3;
    int y4 = ((y2-y1-buttonHeight) /2) + y1 - 8;
    int x3 = ((x2-x1) /2) + x1;
    if(showTitleBar)
    {
      // The left-half rect gets a dark gradient behind the symbol and the full-width rect a light
      // gradient behind the time; both end one pixel short of buttonAreaHeight.
      titleBarRect = new Rectangle(1, 2, getWidth()/2-2,buttonAreaHeight - 1);
      titleBarPaint = new LinearGradientPaint(0, 2, 0, buttonAreaHeight, new float[] {0.0F, .40f, 1.0F },
          new Color[] { new Color(170, 170, 170), new Color(80, 80,80), new Color(0,0,0) });

      titleBarFullRect = new Rectangle(1, 2, getWidth()-2,buttonAreaHeight - 1);
      titleBarFullPaint = new LinearGradientPaint(0, 2, 0, buttonAreaHeight, new float[] {0.0F, .40f, 1.0F },
          new Color[] { new Color(255, 255, 255), new Color(220, 220,220), new Color(170,170,170) });
    }

    // The last-price bar is centred and sits above the spread and roll bars: its y moves up 21
    // when the spread bar is shown and 19 when the roll bar is shown.
    if(level1Enabled)
    {
      int w = 140, h = 22;
      if(size == Size.MEDIUM)
      {
        w = 125;
        h = 20;
      }
      else if (size == Size.SMALL)
      {
        w = 110;
        h = 18;
      }
      else if (size == Size.TINY)
      {
        w = 90;
        h = 16;
      }
      int y = getHeight() - h - 5;
      if(showSpreadBar) y -= 21;
      if(showRollBar) y -= 19;
      if(size == Size.TINY) y+=4;
      pipButtonShape = new RoundRectangle2D.Double(getWidth()/2-w/2, y, w, h, 5d, 5d);
      pipButtonBorder = new RoundRectangle2D.Double(getWidth()/2-w/2+1, y+1, w-2, h-2, 5d, 5d);
    }

    // When both bars are shown, the roll bar sits h + 4 pixels above the spread bar.
    if(showRollBar)
    {
      int h = 18, w = 70;
      if (size == Size.TINY)
      {
        w = 36;
        h = 16;
      }
      else if (size == Size.SMALL)
      {
        w = 50;
      }
      else if(size == Size.MEDIUM)
      {
        w = 60;
      }
      int y = getHeight() - h - 5;
      if(size == Size.TINY) y += 2;
      if(showSpreadBar) y -= h+4;
      rollButtonShape = new RoundRectangle2D.Double(getWidth()/2-w/2, y, w, h, 5d, 5d);
    }

    // The spread bar always takes the bottom slot, 5 pixels above the edge, or 3 at TINY.
    if(showSpreadBar)
    {
      int h = 18, w = 70;
      if (size == Size.TINY)
      {
        w = 36;
        h = 16;
      }
      else if (size == Size.SMALL)
      {
        w = 50;
      }
      else if(size == Size.MEDIUM)
      {
        w = 60;
      }
      int y = getHeight() - h - 5;
      if(size == Size.TINY) y += 2;
      sellButtonShape = new RoundRectangle2D.Double(getWidth()/2-w/2, y, w, h, 5d, 5d);
      sellButtonBorder = new RoundRectangle2D.Double(getWidth()/2-w/2+1, y+1, w-2, h-2, 5d, 5d);
    }

    //------------------------------- SELL BOX ----------------------------------
    int x2l = x2;
    int x1l = x1;
    int x3l = x3;
    int y1l = y1;

    // Traced clockwise from the bottom left with rounded corners of 5 pixels; the step at the
    // lower right cuts a notch buttonWidth wide and buttonHeight tall for the left half of the
    // quantity panel.
    sellBoxPath.moveTo(x1l, y2 - 5);
    sellBoxPath.lineTo(x1l, y1l + 5);
    sellBoxPath.quadTo(x1l, y1l, x1l+5, y1l);
    sellBoxPath.lineTo(x2l - 5, y1l);
    sellBoxPath.quadTo(x2l, y1l, x2l, y1l + 5);
    sellBoxPath.lineTo(x2l, y2 - buttonHeight - 5);
    sellBoxPath.quadTo(x2l, y2 - buttonHeight, x2l - 5, y2 - buttonHeight);
    sellBoxPath.lineTo(x2l - buttonWidth +5, y2 - buttonHeight);
    sellBoxPath.quadTo(x2l - buttonWidth, y2 - buttonHeight, x2l - buttonWidth, y2 - buttonHeight+ 5);
    sellBoxPath.lineTo(x2l - buttonWidth, y2 - 5);
    sellBoxPath.quadTo(x2l - buttonWidth, y2, x2l - buttonWidth-5, y2);
    sellBoxPath.lineTo(x1l + 5, y2);
    sellBoxPath.quadTo(x1l, y2, x1l, y2-5);
    sellBoxPath.closePath();


    // Upper band from y1 down to y4; its lower edge is a quadratic curve whose control point lies
    // 15 pixels below y4 at the box centre, which gives a curved bottom under the price.
    sellTagPath = new Path2D.Double();
    sellTagPath.moveTo(x1l, y4);
    sellTagPath.lineTo(x1l, y1l + 5);
    sellTagPath.quadTo(x1l, y1l, x1l+5, y1l);
    sellTagPath.lineTo(x2l - 5, y1l);
    sellTagPath.quadTo(x2l, y1l, x2l, y1l + 5);
    sellTagPath.lineTo(x2l, y4);
    sellTagPath.quadTo(x3l, y4+15, x1l, y4);
    sellTagPath.closePath();


    // Two one-pixel lines level with the top of the notch, drawn in selectedPaint and
    // disabledPaint as a groove between the price area and the caption strip.
    sellLine = new Line2D.Double(x1l+6, y2 - buttonHeight+1, x2l - buttonWidth - 6, y2 - buttonHeight+1);
    sellHighlightLine = new Line2D.Double(x1l+6, y2 - buttonHeight+2, x2l - buttonWidth - 6, y2 - buttonHeight+2);

    // Moving every edge inward by one pixel and tracing the same shape again gives the inner
    // outline.
    x1l+=1;
    x2l-=1;
    y1l+=1;
    y2-=1;
    sellBoxInnerPath = new Path2D.Double();
    sellBoxInnerPath.moveTo(x1l, y2 - 5);
    sellBoxInnerPath.lineTo(x1l, y1l + 5);
    sellBoxInnerPath.quadTo(x1l, y1l, x1l+5, y1l);
    sellBoxInnerPath.lineTo(x2l - 5, y1l);
    sellBoxInnerPath.quadTo(x2l, y1l, x2l, y1l + 5);
    sellBoxInnerPath.lineTo(x2l, y2 - buttonHeight - 5);
    sellBoxInnerPath.quadTo(x2l, y2 - buttonHeight, x2l - 5, y2 - buttonHeight);
    sellBoxInnerPath.lineTo(x2l - buttonWidth +5, y2 - buttonHeight);
    sellBoxInnerPath.quadTo(x2l - buttonWidth, y2 - buttonHeight, x2l - buttonWidth, y2 - buttonHeight+ 5);
    sellBoxInnerPath.lineTo(x2l - buttonWidth, y2 - 5);
    sellBoxInnerPath.quadTo(x2l - buttonWidth, y2, x2l - buttonWidth-5, y2);
    sellBoxInnerPath.lineTo(x1l + 5, y2);
    sellBoxInnerPath.quadTo(x1l, y2, x1l, y2-5);
    sellBoxInnerPath.closePath();



    //------------------------------- BUY BOX ----------------------------------
    int x1r = getWidth()/2 + split/2;
    int x2r = getWidth() - 6;
    int x4r = ((x2r - x1r) /2) + x1r;
    int y1r = y1;
    int y2r = getHeight() - 6;

    if (showSpreadBar) y2r -= 22;
    if (showRollBar) y2r -= 20;
    if (level1Enabled)
    {
      if (size == Size.TINY)
        y2r -= 18;
      else if (size == Size.SMALL)
        y2r -= 20;
      else if (size == Size.MEDIUM)
        y2r -= 21;
      else
        y2r -= 22;
    }
    if (size == Size.TINY)
    {
      x2r+=3;
      y2r+=6;
    }
    else if(size == Size.SMALL)
    {
      x2r+=2;
      y2r+=2;
    }

    // Starts above the notch at the left edge and runs clockwise; the inward step at the lower
    // left leaves room for the right half of the quantity panel.
    buyBoxPath.moveTo(x1r, y2r - 5 - buttonHeight);
    buyBoxPath.lineTo(x1r, y1r + 5);
    buyBoxPath.quadTo(x1r, y1r, x1r+5, y1r);
    buyBoxPath.lineTo(x2r - 5, y1r);
    buyBoxPath.quadTo(x2r, y1r, x2r, y1r + 5);
    buyBoxPath.lineTo(x2r, y2r - 5);
    buyBoxPath.quadTo(x2r, y2r, x2r-5, y2r);
    buyBoxPath.lineTo(x1r + buttonWidth+5, y2r);
    buyBoxPath.quadTo(x1r + buttonWidth, y2r, x1r + buttonWidth, y2r-5);
    buyBoxPath.lineTo(x1r + buttonWidth, y2r - buttonHeight+5);
    buyBoxPath.quadTo(x1r + buttonWidth, y2r - buttonHeight, x1r + buttonWidth-5, y2r - buttonHeight);
    buyBoxPath.lineTo(x1r + 5, y2r - buttonHeight);
    buyBoxPath.quadTo(x1r, y2r - buttonHeight, x1r, y2r - buttonHeight-5);
    buyBoxPath.closePath();

    buyTagPath = new Path2D.Double();
    buyTagPath.moveTo(x1r, y4);
    buyTagPath.lineTo(x1r, y1r + 5);
    buyTagPath.quadTo(x1r, y1r, x1r+5, y1r);
    buyTagPath.lineTo(x2r - 5, y1r);
    buyTagPath.quadTo(x2r, y1r, x2r, y1r + 5);
    buyTagPath.lineTo(x2r, y4);
    buyTagPath.quadTo(x4r, y4+15, x1r, y4);
    buyTagPath.closePath();

    buyLine = new Line2D.Double(x1r + buttonWidth + 6, y2r - buttonHeight+1, x2r - 6, y2r - buttonHeight+1);
    buyHighlightLine = new Line2D.Double(x1r + buttonWidth + 6, y2r - buttonHeight+2, x2r- 6, y2r - buttonHeight+2);

    x1r+=1;
    x2r-=1;
    y1r+=1;
    y2r-=1;


    buyBoxInnerPath = new Path2D.Double();
    buyBoxInnerPath.moveTo(x1r, y2r - 5 - buttonHeight);
    buyBoxInnerPath.lineTo(x1r, y1r + 5);
    buyBoxInnerPath.quadTo(x1r, y1r, x1r+5, y1r);
    buyBoxInnerPath.lineTo(x2r - 5, y1r);
    buyBoxInnerPath.quadTo(x2r, y1r, x2r, y1r + 5);
    buyBoxInnerPath.lineTo(x2r, y2r - 5);
    buyBoxInnerPath.quadTo(x2r, y2r, x2r-5, y2r);
    buyBoxInnerPath.lineTo(x1r + buttonWidth+5, y2r);
    buyBoxInnerPath.quadTo(x1r + buttonWidth, y2r, x1r + buttonWidth, y2r-5);
    buyBoxInnerPath.lineTo(x1r + buttonWidth, y2r - buttonHeight+5);
    buyBoxInnerPath.quadTo(x1r + buttonWidth, y2r - buttonHeight, x1r + buttonWidth-5, y2r - buttonHeight);
    buyBoxInnerPath.lineTo(x1r + 5, y2r - buttonHeight);
    buyBoxInnerPath.quadTo(x1r, y2r - buttonHeight, x1r, y2r - buttonHeight-5);
    buyBoxInnerPath.closePath();

    int shift=3;

    // click area of the buy box, keeping a margin around the quantity panel
    buyBoxShadowPath = new Path2D.Double();
    buyBoxShadowPath.moveTo(x1r, y2r - 5 - buttonHeight);
    buyBoxShadowPath.lineTo(x1r, y1r + 5);
    buyBoxShadowPath.quadTo(x1r, y1r, x1r+5, y1r);
    buyBoxShadowPath.lineTo(x2r - 5, y1r);
    buyBoxShadowPath.quadTo(x2r, y1r, x2r, y1r + 5);
    buyBoxShadowPath.lineTo(x2r, y2r - 5);
    buyBoxShadowPath.quadTo(x2r, y2r, x2r-5, y2r);
    buyBoxShadowPath.lineTo(x1r + buttonWidth+5 + shift, y2r);
    buyBoxShadowPath.quadTo(x1r + buttonWidth + shift, y2r, x1r + buttonWidth + shift, y2r-5);
    buyBoxShadowPath.lineTo(x1r + buttonWidth + shift, y2r - buttonHeight+5-shift);
    buyBoxShadowPath.quadTo(x1r + buttonWidth + shift, y2r - buttonHeight - shift, x1r + buttonWidth-5 + shift, y2r - buttonHeight - shift);
    buyBoxShadowPath.lineTo(x1r + 5 ,y2r - buttonHeight - shift);
    buyBoxShadowPath.quadTo(x1r, y2r - buttonHeight - shift, x1r, y2r - buttonHeight-5 - shift);
    buyBoxShadowPath.closePath();

    // The spread and last-price bar shapes stay null until their bar is first shown; until then no
    // matching secondary paints are built.
    Shape spreadButton = sellButtonShape;
    Shape rollButton = pipButtonShape;
    // A family is rebuilt when it does not exist yet, or when y1r differs from both y2r and y4 +
    // 15 and y4 differs from y2r. LinearGradientPaint rejects equal start and end points, and its
    // background gradient runs from y1r to y4 + 15. Every gradient is anchored to the current
    // rows, so a rebuilt family matches the resized box.
    if(greyPaints == null || (y1r != y2r && y1r != y4+15 && y4 != y2r))
    {
      greyPaints = new PrimaryPaints();
      greyPaints.backgroundPaint = new LinearGradientPaint(0, y1r,
          0, y4+15, new float[] {0.0F, .25f, 1F },
          new Color[] { new Color(150, 150, 150), new Color(110, 110,110), new Color(85,85,85) });
      greyPaints.borderPaint = new GradientPaint(new Point(0, y4), new Color(100, 100, 100), new Point(0, y2r), new Color(60, 60, 60));

      greyPaints.textPaint = new GradientPaint(new Point(0, y4), new Color(210, 210, 210), new Point(0, y2r), new Color(100, 100, 100));
      greyPaints.highlightPaint = new GradientPaint(new Point(0, y4), new Color(100, 100,100), new Point(0, y2r), new Color(20, 20, 20));
      greyPaints.selectedPaint = new Color(65, 65, 65);
      greyPaints.disabledPaint = new Color(105, 105, 105);
      greyPaints.hoverPaint = new Color(40, 40, 40);

      // A box that has no paints yet starts grey.
      if(sellPaints == null) sellPaints = greyPaints;
      if(buyPaints == null) buyPaints = greyPaints;

      if(spreadButton != null)
      {
        SecondaryPaints paints = new SecondaryPaints();
        Rectangle rect = spreadButton.getBounds();
        paints.linePaint = new LinearGradientPaint(0, rect.y, 0, rect.y+rect.height, new float[] {0.0F, .30F, 1.0F },
          new Color[] { new Color(200, 200, 200), new Color(135, 135,135), new Color(40,40,40) });
        paints.fillPaint =new GradientPaint(new Point(0, rect.y), new Color(100, 100,100), new Point(0, rect.y+rect.height), new Color(20, 20, 20));
        paints.strokePaint =new GradientPaint(new Point(0, rect.y), new Color(200, 200, 200), new Point(0, rect.y+rect.height), new Color(50, 50, 50));
        paints.shadowPaint = new Color(30, 30, 30);

        // If the bar was showing the old grey set, the active reference moves to the rebuilt set
        // before the field is replaced, so it follows the new geometry.
        if(activeSpreadPaints == greySpreadPaints) activeSpreadPaints = paints;
        greySpreadPaints = paints;
      }

      if(rollButton != null)
      {
        SecondaryPaints paints = new SecondaryPaints();
        Rectangle rect = rollButton.getBounds();
        paints.linePaint = new LinearGradientPaint(0, rect.y, 0, rect.y+rect.height, new float[] {0.0F, .30F, 1.0F },
          new Color[] { new Color(200, 200, 200), new Color(135, 135,135), new Color(40,40,40) });
        paints.fillPaint =new GradientPaint(new Point(0, rect.y), new Color(100, 100,100), new Point(0, rect.y+rect.height), new Color(20, 20, 20));
        paints.strokePaint =new GradientPaint(new Point(0, rect.y), new Color(200, 200, 200), new Point(0, rect.y+rect.height), new Color(50, 50, 50));
        paints.shadowPaint = new Color(30, 30, 30);

        if(activeRollPaints == greyRollPaints) activeRollPaints = paints;
        greyRollPaints = paints;
      }
    }

    if(greenPaints == null || (y1r != y2r && y1r != y4+15 && y4 != y2r))
    {
      greenPaints = new PrimaryPaints();

      greenPaints.backgroundPaint = new LinearGradientPaint(0, y1r, 0, y4+15, new float[] {0.0F, .25f, 1F  },
      new Color[] { new Color(130, 240, 130), new Color(70, 200,70), new Color(20,170,20) });

      greenPaints.borderPaint = new GradientPaint(new Point(0, y4), new Color(40, 190, 40), new Point(0, y2r), new Color(0,110,0));

      greenPaints.textPaint = new GradientPaint(new Point(0, y4), new Color(190, 255, 190), new Point(0, y2r), new Color(40, 160, 40));
      greenPaints.highlightPaint = new GradientPaint(new Point(0, y4), new Color(55, 190,55), new Point(0, y2r), new Color(20, 90, 20));
      greenPaints.selectedPaint = new Color(0, 110, 0);
      greenPaints.disabledPaint = new Color(0, 160, 0);
      greenPaints.hoverPaint = new Color(0, 110, 0);

      if(spreadButton != null)
      {
        SecondaryPaints paints = new SecondaryPaints();
        Rectangle rect = spreadButton.getBounds();
        paints.linePaint = new LinearGradientPaint(0, rect.y, 0, rect.y+rect.height, new float[] {0.0F, .30F, 1.0F },
          new Color[] { new Color(60, 230, 60), new Color(10, 180,10), new Color(0,110,0) });
        paints.fillPaint =new GradientPaint(new Point(0, rect.y), new Color(30, 170,30), new Point(0, rect.y+rect.height), new Color(10, 90, 10));
        paints.strokePaint =new GradientPaint(new Point(0, rect.y), new Color(90, 245, 90), new Point(0, rect.y+rect.height), new Color(20, 140, 20));
        paints.shadowPaint = new Color(0, 110, 0);

        if(activeSpreadPaints == greenSpreadPaints) activeSpreadPaints = paints;
        greenSpreadPaints = paints;
      }

      if(rollButton != null)
      {
        SecondaryPaints paints = new SecondaryPaints();
        Rectangle rect = rollButton.getBounds();
        paints.linePaint = new LinearGradientPaint(0, rect.y, 0, rect.y+rect.height, new float[] {0.0F, .30F, 1.0F },
          new Color[] { new Color(60, 230, 60), new Color(10, 180,10), new Color(0,110,0) });
        paints.fillPaint =new GradientPaint(new Point(0, rect.y), new Color(30, 170,30), new Point(0, rect.y+rect.height), new Color(10, 90, 10));
        paints.strokePaint =new GradientPaint(new Point(0, rect.y), new Color(90, 245, 90), new Point(0, rect.y+rect.height), new Color(20, 140, 20));
        paints.shadowPaint = new Color(0, 110, 0);

        if(activeRollPaints == greenRollPaints) activeRollPaints = paints;
        greenRollPaints = paints;
      }
    }

    if(redPaints == null || (y1r != y2r && y1r != y4+15 && y4 != y2r))
    {
      redPaints = new PrimaryPaints();
      redPaints.backgroundPaint = new LinearGradientPaint(0, y1r, 0, y4+15, new float[] {0.0F, .25F, 1.0F },
        new Color[] { new Color(240, 140, 130), new Color(230, 90,85), new Color(160, 35,30) });
      redPaints.borderPaint = new GradientPaint(new Point(0, y4), new Color(210, 60, 55), new Point(0, y2r), new Color(135,0,0));

      redPaints.textPaint = new GradientPaint(new Point(0, y4), new Color(240, 190, 190), new Point(0, y2r), new Color(110, 35, 30));
      redPaints.highlightPaint = new GradientPaint(new Point(0, y4), new Color(170, 48,45), new Point(0, y2r), new Color(60, 4, 3));
      redPaints.selectedPaint = new Color(135, 10, 10);
      redPaints.disabledPaint = new Color(180, 40, 35);
      redPaints.hoverPaint = new Color(110, 0, 0);

      if(spreadButton != null)
      {
        SecondaryPaints paints = new SecondaryPaints();
        Rectangle rect = spreadButton.getBounds();
        paints.linePaint = new LinearGradientPaint(0, rect.y, 0, rect.y+rect.height, new float[] {0.0F, .30F, 1.0F },
          new Color[] { new Color(245, 115, 110), new Color(210, 60,55), new Color(135,0,0) });
        paints.fillPaint =new GradientPaint(new Point(0, rect.y), new Color(180, 90,80), new Point(0, rect.y+rect.height), new Color(90, 25, 20));
        paints.strokePaint =new GradientPaint(new Point(0, rect.y), new Color(250, 135, 130), new Point(0, rect.y+rect.height), new Color(130, 35, 30));
        paints.shadowPaint = new Color(120, 0, 0);

        if(activeSpreadPaints == redSpreadPaints) activeSpreadPaints = paints;
        redSpreadPaints = paints;
      }

      if(rollButton != null)
      {
        SecondaryPaints paints = new SecondaryPaints();
        Rectangle rect = rollButton.getBounds();
        paints.linePaint = new LinearGradientPaint(0, rect.y, 0, rect.y+rect.height, new float[] {0.0F, .30F, 1.0F },
          new Color[] { new Color(245, 115, 110), new Color(210, 60,55), new Color(135,0,0) });
        paints.fillPaint =new GradientPaint(new Point(0, rect.y), new Color(180, 90,80), new Point(0, rect.y+rect.height), new Color(90, 25, 20));
        paints.strokePaint =new GradientPaint(new Point(0, rect.y), new Color(240, 125, 120), new Point(0, rect.y+rect.height), new Color(120, 25, 20));
        paints.shadowPaint = new Color(120, 0, 0);

        if(activeRollPaints == redRollPaints) activeRollPaints = paints;
        redRollPaints = paints;
      }
    }

    // The blue family is built by the same rule in initBluePaints.
    initBluePaints(y1r, y2r, y4, spreadButton, rollButton);  

    // Sized to span both notches and the split, and placed from the sell box bounds at its right
    // edge minus the notch width; example at SMALL: 2 x 35 + 2 = 72 pixels wide and 21 tall.
    if(pricePanel != null)
    {
      pricePanel.setSize((buttonWidth << 1) + split, buttonHeight + 1);
      pricePanel.getSize();
      Rectangle r = sellBoxPath.getBounds();
      pricePanel.setLocation(r.x + r.width - buttonWidth + 1, r.y + r.height - buttonHeight + 1);
    }


    // Removed and then re-added on each rebuild, so the component holds it only once; its x offset
    // from the right edge is 16 at TINY and 21 otherwise, and y is 4, 5 or 7 by size.
    if(!showTitleBar || !showCloseButton)
    {
      this.remove(closeButton);
    }
    else
    {
      this.remove(closeButton);
      this.add(closeButton);

      closeButton.getSize();
      closeButton.setCursor(Cursor.getDefaultCursor());

      if(size == Size.TINY)
        closeButton.setLocation(getWidth()-16, 4);
      else if(size == Size.SMALL || size == Size.MEDIUM)
        closeButton.setLocation(getWidth()-21, 5);
      else
        closeButton.setLocation(getWidth()-21, 7);
    }



  }

  /**
   * Draws in a fixed order: title bar, spread bar, roll bar, last-price bar, the two boxes, both
   * price labels, the captions and finally the frame, so later parts overlap earlier ones. It
   * relies on the shapes from doLayout, and when a box's paints are still missing it calls
   * doLayout itself before drawing.
   */
  @Override
  final protected void paintComponent(Graphics g)
  {
    if (disposed) return;
    if (g == null) return;

    Graphics2D g2 = (Graphics2D) g;
    UiUtil.applyQualityHints(g2);
    boolean dark = WindowTheme.getTheme().isDark();

    // draw title bar

    if(showTitleBar)
    {
      // The text baseline sits 4 pixels above the bottom of the title bar, or 3 at the smaller
      // sizes.
      int y = (int) titleBarFullRect.getBounds().getMaxY();
      int tby = y-4;
      if(size == Size.TINY || size == Size.SMALL || size == Size.MEDIUM)
        tby = y-3;

      if(titleBarImage != null && !dark)
        g2.drawImage(titleBarImage, 1, 1, null);
      else
      {
        g2.setPaint(titleBarFullPaint);
        g2.fill(titleBarFullRect);

        g2.setPaint(titleBarPaint);
        g2.fill(titleBarRect);

        // In the dark theme the top corners are painted over with the panel background, so the
        // square gradient rects look rounded.
        if(dark)
        {
          g2.setColor(WindowTheme.getTheme().PANEL_BG);
          g2.fillRect(0, 1, 2, 4);
          g2.fillRect(0, 1, 4, 2);
          g2.fillRect((int) titleBarFullRect.getMaxX()-1, 1, 3, 3);
        }
      }

      if(ticker != null)
      {
        g2.setFont(fonts.largeFont);
        g2.setColor(Color.WHITE);

        // The symbol is clipped to the left half, intersected with any clip already set, and the
        // original clip is restored afterwards so later drawing is not cut off.
        Rectangle r1 = titleBarRect.getBounds();
        Shape origClip = g2.getClip();

        if(origClip != null)
          r1 = r1.intersection(origClip.getBounds());
        g2.setClip(r1);

        int gap=8;
        if(size == Size.TINY) gap = 6;
        g2.drawString(ticker.getSymbolDisplay(), gap, tby);
        g2.setClip(origClip);

        g2.setFont(fonts.boldFont);
        // TINY uses the short time format and the other sizes the long one, both in the chart time
        // zone; the text is right-aligned 6 pixels from the edge and shifted 14 further left when
        // a close button is shown.
        String timeText = size== Size.TINY ? ComponentFactory.formatTimeShort(ticker.getLastTimestamp(), ChartDefaults.getTimeZone()) : ComponentFactory.formatTimeLong(ticker.getLastTimestamp(), ChartDefaults.getTimeZone());
        FontMetrics fm = g2.getFontMetrics();
        g2.setColor(Color.BLACK);
        int x = getWidth() - fm.stringWidth(timeText) - 6;
        if(showCloseButton) x -= 14;
        if(size == Size.TINY) x += 2;

        g2.drawString(timeText, x, tby);
      }

      if(titleBarImage == null)
      {
        g2.setColor(Colors.GRAY);
        g2.drawLine(1, y, getWidth()-2, y);
      }
    }

    // draw the spread bar with the low and high

    int offset=8;
    if(size == Size.SMALL || size == Size.TINY) offset = 6;

    // linePaint fills the bar, fillPaint outlines it and strokePaint draws the inset border. The
    // L: and H: prefixes are added only when the low text is narrower than a third of the width
    // minus 20; at width 170 that limit is 56 - 20 = 36 pixels. Without prefixes, the left offset
    // moves in by one.
    if(showSpreadBar && activeSpreadPaints != null)
    {
      g2.setPaint(activeSpreadPaints.linePaint);
      g2.fill(sellButtonShape);
      g2.setPaint(activeSpreadPaints.fillPaint);
      g2.draw(sellButtonShape);
      g2.setPaint(activeSpreadPaints.strokePaint);
      g2.draw(sellButtonBorder);
      g2.setColor(Color.WHITE);

      if(ticker != null)
      {
        g2.setFont(fonts.footerFont);
        FontMetrics fm = g2.getFontMetrics();
        String lowText = ticker.format("low");
        int lowWidth = fm.stringWidth(lowText);
        boolean showHL = lowWidth < (getWidth()/3) - 20;
        g2.setFont(fonts.headerFont);
        FontMetrics tfm = g2.getFontMetrics();
        String spreadText = ticker.format("spread");

        Rectangle r1 = sellButtonShape.getBounds();
        g2.drawString(spreadText, r1.x + (r1.width/2) - (tfm.stringWidth(spreadText)/2), r1.y+r1.height-4);

        g2.setFont(fonts.footerFont);
        g2.setColor(WindowTheme.getTheme().TEXT);
        FontMetrics lfm = g2.getFontMetrics();
        if(showHL) lowText = "L:"+lowText;
        if(!showHL) offset--;
        g2.drawString(lowText, offset, r1.y+r1.height-4);

        String highText = ticker.format("high");
        if(showHL) highText = "H:"+highText;
        g2.drawString(highText, getWidth() - lfm.stringWidth(highText) - offset+2, r1.y+r1.height-4);
      }
    }

    // Drawn white with a grey outline instead of a paint family; the pip cost is centred in the
    // bar, with roll sell at the left and roll buy at the right, and they get RS: and RB: prefixes
    // under the same width rule as the spread bar.
    if(showRollBar)
    {
      g2.setPaint(Color.WHITE);
      g2.fill(rollButtonShape);
      g2.setPaint(Color.GRAY);
      g2.draw(rollButtonShape);
      g2.setColor(Color.black);

      if(ticker != null)
      {
        g2.setFont(fonts.tinyFont);
        FontMetrics fm = g2.getFontMetrics();
        String rollSellTxt = ticker.format("rollSell");
        int rsWidth = fm.stringWidth(rollSellTxt);
        boolean showRS = rsWidth < (getWidth()/3) - 20;
        g2.setFont(fonts.headerFont);
        FontMetrics tfm = g2.getFontMetrics();
        String pipText = ticker.format("pipCost");

        Rectangle r1 = rollButtonShape.getBounds();

        g2.drawString(pipText, r1.x + (r1.width/2) - (tfm.stringWidth(pipText)/2), r1.y+r1.height-4);
        g2.setFont(fonts.tinyFont);
        g2.setColor(WindowTheme.getTheme().TEXT);
        FontMetrics lfm = g2.getFontMetrics();
        if(showRS) rollSellTxt = "RS:"+rollSellTxt;
        g2.drawString(rollSellTxt, offset, r1.y+r1.height-4);

        String rollBuyText = ticker.format("rollBuy");
        if(showRS) rollBuyText = "RB:"+rollBuyText;
        g2.drawString(rollBuyText, getWidth() - lfm.stringWidth(rollBuyText) - offset+2, r1.y+r1.height-4);
        // When both bars are shown, a grey line with a white line one pixel below it runs on
        // either side of the roll bar, separating it from the spread bar.
        if(showSpreadBar)
        {
          g2.setColor(Color.gray);
          g2.setStroke(LineStyles.SOLID_LINE);
          int y1 = r1.y+r1.height + 1;
          int gap = 5;
          g2.drawLine(gap, y1, r1.x - gap - 4, y1);
          g2.drawLine(r1.x+r1.width + gap + 4, y1, getWidth() - gap, y1);
          y1++;
          g2.setColor(Color.WHITE);
          g2.drawLine(gap, y1, r1.x - gap - 4, y1);
          g2.drawLine(r1.x+r1.width + gap + 4, y1, getWidth() - gap, y1);
        }
      }
    }

    // Shows P: and the last price, centred; when a direction is known the text shifts left by
    // about half the arrow width and a triangle in shadowPaint follows it, pointing up for TRUE
    // and down for FALSE.
    if(level1Enabled && activeRollPaints != null)
    {
      g2.setPaint(activeRollPaints.linePaint);
      g2.fill(pipButtonShape);
      g2.setPaint(activeRollPaints.fillPaint);
      g2.draw(pipButtonShape);
      g2.setPaint(activeRollPaints.strokePaint);
      g2.draw(pipButtonBorder);
      g2.setFont(fonts.italicFont);
      g2.setColor(Color.WHITE);

      if(ticker != null)
      {
        Rectangle r1 = pipButtonShape.getBounds();
        int dir_size = 8;
        int dir_width = 16;
        int y1 = r1.y+r1.height-5;

        if(size == Size.TINY)
        {
          dir_size = 6;
          dir_width = 10;
          y1+=1;
        }
        else if(size == Size.MEDIUM)
        {
          dir_size = 8;
          dir_width = 14;
          y1+=1;
        }
        else if(size == Size.SMALL)
        {
          dir_size = 6;
          dir_width = 12;
          y1+=2;
        }
        String pipText = "P:"+ticker.getInstrument().formatValue(lastPrice);
        FontMetrics fm = g2.getFontMetrics();
        int width = fm.stringWidth(pipText);
        int x = r1.x+r1.width/2 - width/2;
        if(lastDirection != null)  x -= (dir_width/2) - 1;
        g2.drawString(pipText, x, y1);
        if(lastDirection != null)
        {
          int dir_x = x + (width+3);
          int dir_y = y1-1;
          Path2D up = null;
          if(lastDirection)
          {
            up = new Path2D.Double();
            up.moveTo(dir_x, dir_y);
            up.lineTo(dir_x + dir_width, dir_y);
            up.lineTo(dir_x + (dir_width / 2), dir_y - dir_size);
            up.closePath();
          }
          else
          {
            up = new Path2D.Double();
            up.moveTo(dir_x+(dir_width/2), dir_y);
            up.lineTo(dir_x + dir_width, dir_y - dir_size);
            up.lineTo(dir_x, dir_y - dir_size);
            up.closePath();
          }
          g2.setPaint(activeRollPaints.shadowPaint);
          g2.fill(up);
        }
      }
    }

    if (sellBoxPath != null)
    {
      // Bitmaps start at y 2 without a title bar and below it otherwise: 22 at SMALL and 19 at
      // TINY. The buy x positions 86 and 70 equal x1r at the widths of 170 and 140 that setBoxSize
      // gives those sizes.
      int imgOffset = 2;
      if(showTitleBar)
      {
        if(size == Size.SMALL)
          imgOffset = 22;
        else if(size == Size.TINY)
          imgOffset = 19;
      }

      if (sellImage != null)
      {
        if(size == Size.SMALL)
          g2.drawImage(sellImage, 4, imgOffset, null);
        else if(size == Size.TINY)
          g2.drawImage(sellImage, 3, imgOffset, null);
      }
      else
      {
        // Paints can be missing if painting comes before any layout; doLayout builds them here,
        // and sellPaints is checked again because layout may still return early.
        if (greyPaints == null || sellPaints == null) doLayout();
        if (sellPaints != null)
        {
          // borderPaint fills the whole box, backgroundPaint the upper tag, textPaint traces the
          // inner outline and highlightPaint the outer one, and then the groove lines are drawn
          // with the solid stroke.
          g2.setPaint(sellPaints.borderPaint);
          g2.fill(sellBoxPath);
          g2.setPaint(sellPaints.backgroundPaint);
          g2.fill(sellTagPath);
          g2.setStroke(LineStyles.THIN_SOLID_LINE);
          g2.setPaint(sellPaints.textPaint);
          g2.draw(sellBoxInnerPath);
          g2.setPaint(sellPaints.highlightPaint);
          g2.draw(sellBoxPath);
          g2.setStroke(LineStyles.SOLID_LINE);
          g2.setPaint(sellPaints.selectedPaint);
          g2.draw(sellLine);
          g2.setPaint(sellPaints.disabledPaint);
          g2.draw(sellHighlightLine);
        }
      }

      if (buyImage != null)
      {
        if(size == Size.SMALL)
          g2.drawImage(buyImage, 86, imgOffset, null);
        else if(size == Size.TINY)
          g2.drawImage(buyImage, 70, imgOffset, null);
      }
      else
      {
        if (greyPaints == null || buyPaints == null) doLayout();
        if (buyPaints != null)
        {
          g2.setPaint(buyPaints.borderPaint);
          g2.fill(buyBoxPath);
          g2.setPaint(buyPaints.backgroundPaint);
          g2.fill(buyTagPath);
          g2.setStroke(LineStyles.THIN_SOLID_LINE);
          g2.setPaint(buyPaints.textPaint);
          g2.draw(buyBoxInnerPath);
          g2.setPaint(buyPaints.highlightPaint);
          g2.draw(buyBoxPath);
          g2.setStroke(LineStyles.SOLID_LINE);
          g2.setPaint(buyPaints.selectedPaint);
          g2.draw(buyLine);
          g2.setPaint(buyPaints.disabledPaint);
          g2.draw(buyHighlightLine);
        }
      }
    }

    // Prices are drawn from the box bounds on top of the vector boxes or the bitmaps.
    drawPriceLabel(g2, this.bidPrice, bidDirection, sellPaints, sellBoxPath.getBounds());
    drawPriceLabel(g2, this.askPrice, askDirection, buyPaints, buyBoxPath.getBounds());
    g2.setFont(fonts.smallFont);
    FontMetrics fm = g2.getFontMetrics();

    // Each caption is centred in the box width minus space, the notch side: the sell caption in
    // the left part and the buy caption shifted right by space; a caption is skipped when its
    // box's bitmap is drawn.
    int space= 50;
    int labelOffset =5;

    if(size == Size.SMALL || size == Size.TINY)
    {
      space = 35;
      labelOffset = 3;
    }

    Rectangle r = sellBoxPath.getBounds();
    if(sellImage == null)
    {
      String text = Messages.getString("LBL_SELL");
      int width = fm.stringWidth(text);
      int rx = (r.width-space-width)/2;
      int x1 = r.x + rx;
      int y1 = r.y+r.height-labelOffset;
      if(size==Size.TINY || size ==Size.SMALL) y1-=1;
      x1+=2;
      g2.setColor(Colors.WHITE);
      g2.drawString(Messages.getString("LBL_SELL"), x1, y1);
    }

    if(buyImage == null)
    {
      r = buyBoxPath.getBounds();
      String text = Messages.getString("LBL_BUY");
      int width = fm.stringWidth(text);
      int rx = (r.width-space-width)/2;
      int x1 = r.x + space + rx;
      int y1 = r.y+r.height-labelOffset;
      if(size == Size.TINY || size == Size.SMALL) y1-=1;
      g2.setColor(Colors.WHITE);
      g2.drawString(Messages.getString("LBL_BUY"), x1, y1);
    }

    // Greyed out draws the grey frame and then fills the rounded area with Colors.GREYED_OUT over
    // the whole box; highlighted draws a 3-point frame inset by one more pixel; otherwise a plain
    // grey frame is drawn.
    if(greyedOut)
    {
      g2.setStroke(LineStyles.SOLID_LINE);
      g2.setColor(Colors.GRAY);
      g2.drawRoundRect(1, 1, getWidth()-2, getHeight()-2, 10, 10);
      g2.setPaint(com.melsanex.platform.common.Colors.GREYED_OUT);
      g2.fillRoundRect(1, 1, getWidth()-2, getHeight()-2, 10, 10);
    }
    else if(highlighted)
    {
      g2.setStroke(LineStyles.SOLID_LINE_3PT);
      g2.setPaint(com.melsanex.platform.common.Colors.HIGHLIGHT);
      g2.drawRoundRect(2, 2, getWidth()-4, getHeight()-4, 10, 10);
    }
    else
    {
      g2.setStroke(LineStyles.SOLID_LINE);
      g2.setColor(Colors.GRAY);
      g2.drawRoundRect(1, 1, getWidth()-2, getHeight()-2, 10, 10);
    }
  }

  /**
   * Splits the formatted price into a small prefix s1, a large middle s2 and raised trailing
   * digits s3, then centres them in r with a direction arrow after the middle part. The split
   * depends on the tick, which is multiplied by the display multiplier when that is neither 0 nor
   * 1 and rounded to 8 places; for example, tick 0.0001 with multiplier 100 gives 0.01. Nothing is
   * drawn when the text is empty or the price is below one tick, which includes a zero price.
   */
  private void drawPriceLabel(Graphics2D g2, double price, Boolean direction, PrimaryPaints priceColor, Rectangle r)
  {
    if(disposed) return;
    if(ticker == null || priceColor == null) return;
    MWInstrument instr = ticker.getInstrument();
    String text = instr.formatValue(price);
    double tick = instr.getMinTick();
    double displayTick = CommonUtils.doubleOrZero(instr.getDisplayMultiplier());
    if(displayTick != 0 && displayTick != 1)
      tick = CommonUtils.roundTo(tick*displayTick, 8);
    if(CommonUtils.isNullOrEmpty(text) || price < tick)
      return;

    // split the price into a small prefix, a large middle part and raised trailing digits
    String s1 = "", s2 = "", s3 = "";

    if(tick == .25 || tick == .01)
    {
      s3 = text.substring(text.length() - 2, text.length());
      if (text.length() <= 6)
      {
        s2 = text.substring(0, text.length() - 3);
      }
      else
      {
        s2 = text.substring(text.length() - 5, text.length() - 3);
        s1 = text.substring(0, text.length() - 5);
      }
    }
    else if(tick == .1)
    {
      s3 = text.substring(text.length() - 1);
      if(text.length() < 4)
        s2 = text.substring(0, text.length() - 1);
      else
      {
        s2 = text.substring(text.length() - 4, text.length() - 2);
        s1 = text.substring(0, text.length() - 4);
      }
    }
    else if(tick == .0001)
    {
      // Four-decimal ticks raise the last two characters; example: "1.2345" gives s1 "1.", s2 "23"
      // and s3 "45".
      s3 = text.substring(text.length() - 2, text.length());
      if(text.length() <= 4)
      {
        s2 = text.substring(0, text.length() - 2);
      }
      else
      {
        s2 = text.substring(text.length() - 4, text.length() - 2);
        s1 = text.substring(0, text.length() - 4);
      }
    }
    else if(tick >= 1.0)
    {
      // Whole-number ticks raise nothing: the last two digits are large and the rest small, so
      // "4512" becomes "45" and "12"; a text of two characters or fewer leaves all three parts
      // empty.
      if (text.length() > 2)
      {
        s2 = text.substring(text.length() - 2);
        s1 = text.substring(0, text.length() - 2);
      }
    }
    // or assume a standard tick size
    else
    {
      // Any other tick raises the last character; example: "12.345" gives s1 "12.", s2 "34" and s3
      // "5".
      s3 = text.substring(text.length() - 1, text.length());
      if(text.length() <= 3)
      {
        s2 = text.substring(0, text.length() - 1);
      }
      else
      {
        s2 = text.substring(text.length() - 3, text.length() - 1);
        s1 = text.substring(0, text.length() - 3);
      }
    }


    // Each part is measured in its own font, with gaps of 5 and 4 pixels after the prefix and the
    // middle; s3 is lifted by half the ascent difference between the value and title fonts plus
    // textOffset, so it sits near the top of the large digits.
    FontMetrics f1 = g2.getFontMetrics(fonts.labelFont);
    int label_x = f1.stringWidth(s1) + 5;

    FontMetrics f2 = g2.getFontMetrics(fonts.valueFont);
    int value_x = f2.stringWidth(s2) +4 ;
    int value_y = f2.getMaxAscent();

    FontMetrics f3 = g2.getFontMetrics(fonts.titleFont);
    int tick_x = f3.stringWidth(s3);
    int tick_y = f3.getMaxAscent();

    int text_width = label_x + value_x + tick_x;
    int x = r.x + r.width/2;
    int y = r.y + r.height/2;
    int textOffset = size == Size.MEDIUM ? 4 : 5;
    if(size == Size.SMALL) textOffset = 3;
    if(size == Size.TINY)
    {
      textOffset = 3;
      y--;
    }

    // When the text is wider than the box minus 6 the gaps shrink by 7 pixels in total; TINY
    // tightens by 4 even when the text fits.
    if(text_width > r.width - 6)
    {
      label_x-=4;
      value_x-=3;
      text_width-=7;
    }
    else if(size == Size.TINY)
    {
      label_x-=2;
      value_x-=2;
      text_width-=4;
    }

    g2.setColor(Colors.WHITE);

    g2.setFont(fonts.labelFont);
    g2.drawString(s1, x-text_width/2, y);

    g2.setFont(fonts.valueFont);
    g2.drawString(s2, x-text_width/2 + label_x, y);

    if(!CommonUtils.isNullOrEmpty(s3))
    {
      g2.setFont(fonts.titleFont);
      g2.drawString(s3, x-text_width/2 + label_x + value_x, y - ((value_y - tick_y) / 2) - textOffset);
    }

    // No arrow is drawn before the first change.
    if(direction == null) return;

    // draw the up or down indicator after the price

    int dir_x = x-text_width/2 + label_x + value_x + 1;
    // The arrow starts just after the middle part, below the raised digits; it moves 4 pixels left
    // when s3 has fewer than two characters, and its size depends on the size class.
    int dir_size = 8;
    int dir_width = 16;

    if(size == Size.LARGE) dir_x++;
    else if(size == Size.MEDIUM)
    {
      dir_size = 8;
      dir_width = 14;
    }
    else if(size == Size.SMALL)
    {
      dir_size = 6;
      dir_width = 12;
    }
    else
    {
      dir_size = 5;
      dir_width = 10;
      dir_x++;
    }
    if(s3.length() < 2) dir_x-=4;
    int dir_y = y+1;

    Path2D up = null;
    if(direction)
    {
      up = new Path2D.Double();
      up.moveTo(dir_x, dir_y);
      up.lineTo(dir_x + dir_width, dir_y);
      up.lineTo(dir_x + (dir_width / 2), dir_y - dir_size);
      up.closePath();
    }
    else
    {
      up = new Path2D.Double();
      up.moveTo(dir_x+(dir_width/2), dir_y);
      up.lineTo(dir_x + dir_width, dir_y - dir_size);
      up.lineTo(dir_x, dir_y - dir_size);
      up.closePath();
    }

    // Filled with the family's hoverPaint, a dark shade of the box colour.
    g2.setPaint(priceColor.hoverPaint);
    g2.fill(up);
  }

  /**
   * Builds the blue family the same way doLayout builds grey, green and red, with y1, y2 and y3 in
   * the roles of y1r, y2r and y4, and moves the active spread or last-price paints to the new
   * objects if they were blue.
   */
  private void initBluePaints(int y1, int y2, int y3, Shape spreadButton, Shape rollButton)
  {
    if(bluePaints == null || (y1 != y2 && y1 != y3+15 && y2 != y3))
    {
      bluePaints = new PrimaryPaints();
      bluePaints.backgroundPaint = new LinearGradientPaint(0, y1, 0, y3+15, new float[] {0.0F, .25f, 1F },
        new Color[] { new Color(135, 180, 240), new Color(70, 150,230), new Color(20,100,210)});
      bluePaints.borderPaint = new GradientPaint(new Point(0, y3), new Color(50, 130, 220), new Point(0, y2), new Color(0, 80,170));

      bluePaints.textPaint = new GradientPaint(new Point(0, y3), new Color(180, 220, 255), new Point(0, y2), new Color(50, 90, 180));
      bluePaints.highlightPaint = new GradientPaint(new Point(0, y3), new Color(55, 70,190), new Point(0, y2), new Color(5, 40,90));
      bluePaints.selectedPaint = new Color(0, 70, 180);
      bluePaints.disabledPaint = new Color(0, 120, 220);
      bluePaints.hoverPaint = new Color(0, 0, 120);

      if(spreadButton != null)
      {
        SecondaryPaints paints = new SecondaryPaints();
        Rectangle rect = spreadButton.getBounds();
        paints.linePaint = new LinearGradientPaint(0, rect.y, 0, rect.y+rect.height, new float[] {0.0F, .30F, 1.0F },
          new Color[] { new Color(135, 180, 240), new Color(50, 130,220), new Color(0,80,170)});
        paints.fillPaint =new GradientPaint(new Point(0, rect.y), new Color(55, 100,200), new Point(0, rect.y+rect.height), new Color(5, 40, 90));
        paints.strokePaint =new GradientPaint(new Point(0, rect.y), new Color(180, 210, 245), new Point(0, rect.y+rect.height), new Color(40, 90, 145));
        paints.shadowPaint = new Color(0, 0, 130);

        if(activeSpreadPaints == blueSpreadPaints) activeSpreadPaints = paints;
        blueSpreadPaints = paints;
      }

      if(rollButton != null)
      {
        SecondaryPaints paints = new SecondaryPaints();
        Rectangle rect = rollButton.getBounds();
        paints.linePaint = new LinearGradientPaint(0, rect.y, 0, rect.y+rect.height, new float[] {0.0F, .30F, 1.0F },
          new Color[] { new Color(135, 180, 240), new Color(50, 130,220), new Color(0,80,170)});
        paints.fillPaint =new GradientPaint(new Point(0, rect.y), new Color(55, 100,200), new Point(0, rect.y+rect.height), new Color(5, 40, 90));
        paints.strokePaint =new GradientPaint(new Point(0, rect.y), new Color(180, 210, 245), new Point(0, rect.y+rect.height), new Color(40, 90, 145));
        paints.shadowPaint = new Color(0, 0, 130);

        if(activeRollPaints == bluePipPaints) activeRollPaints = paints;
        bluePipPaints = paints;
      }
    }
  }

  /**
   * Looks up the parent's action for the descriptor; an InstrumentAction is bound to the ticker
   * and refreshed before use, and any other result is returned unchanged.
   */
  final UiAction createPanel(ActionDescriptor d, Ticker t)
  {
    UiAction uia = parent.lookup(d);
    if(!(uia instanceof InstrumentAction)) return uia;
    InstrumentAction ua = (InstrumentAction) uia;
    ua.setTicker(t);
    ua.refresh();
    return ua;
  }

  @Override
  public final String toString()
  {
    // Falls back to a fixed label when no ticker is set.
    if(ticker == null) return "BuySell Box";
    return ticker.getSymbolDisplay();
  }

  private void submitOrder(MWOrder order)
  {
    // The box itself is passed to ServiceHome together with the order.
    ServiceHome.submitOrder(order, this);
  }

  public final BoxContainer getOwner()
  {
    return owner;
  }

  public final void setOwner(BoxContainer owner)
  {
    this.owner = owner;
  }

  public final void setAccountName(String accountName)
  {
    this.accountName = accountName;
  }

  public final String getAccountName()
  {
    return accountName;
  }

  public final void setTradingEnabled(boolean tradingEnabled)
  {
    this.tradingEnabled = tradingEnabled;
  }

  public final boolean isTradingEnabled()
  {
    return tradingEnabled;
  }

  public final void attachInstrument(Instrument instrument)
  {
    // replaying is set before the box registers with the replay manager, so live ticker events are
    // ignored from then on; the cast requires a TickerInstrument.
    replaying = true;
    ((TickerInstrument) instrument).getReplayManager().addReplayer(this);
    this.instrument = instrument;
  }

  public final void detachInstrument(Instrument instrument)
  {
    // After replay ends, the box re-reads the ticker's live bid, ask, last and spread through the
    // update methods, so directions and colours reflect the jump from replay values to live
    // prices.
    replaying = false;
    ((TickerInstrument) instrument).getReplayManager().removeReplayer(this);
    this.instrument = null;
    Ticker t = ticker;
    if(t == null) return;
    updateBidPrice(t.getBidPrice());
    updateAskPrice(t.getAskPrice());
    updateLastPrice(t.getLastPrice());
    updateSpread(t.getSpread());
  }

  public final boolean isReplaying()
  {
    return replaying;
  }

  public final Instrument getInstrument()
  {
    return instrument;
  }

  @Override
  public final void setReplayManager(BarDataManager manager)
  {

  }

  static void showPopupMenu(BuySellBox box, MouseEvent me)
  {
    // Needs a ticker; initHelpers runs first so the actions match it. The menu holds the console
    // item if present, the chart action, and DOM when that feature is entitled, then the
    // instrument actions. Trading actions and the two order entries appear only when trading is
    // available. Watchlist entries and a ticker list action appear only when the box has an owner.
    // The menu opens at the mouse position in the event's component.
    if(box.ticker == null) return;
    box.initHelpers();
    JPopupMenu menu = UiUtil.createPopupMenu();
    menu.setCursor(Cursor.getDefaultCursor());
    if(box.consoleItem != null) menu.add(UiUtil.createMenuItem(box.consoleItem));
    menu.add(UiUtil.createMenuItem(box.orderItem));
    if(Entitlements.hasFeature(Feature.DOM)) menu.add(UiUtil.createMenuItem(box.domItem));
    menu.addSeparator();
    menu.add(UiUtil.createMenuItem(box.createPanel(ActionDescriptors.INSTRUMENT_ACTION, box.ticker)));
    if(ServiceHome.isTradingAvailableFor(box.ticker.getInstrument()))
    {
      menu.add(UiUtil.createMenuItem(box.createPanel(ActionDescriptors.TRADING_ACTION, box.ticker)));
      menu.addSeparator();
      menu.add(UiUtil.createMenuItem(new NewOrderTicketAction(box, box.ticker)));
      menu.add(UiUtil.createMenuItem(new NewSellOrderAction(box, box.ticker)));
    }
    if(box.owner != null)
    {
      menu.addSeparator();
      WatchListTablePanel watchlist = box.owner.getWatchListPanel();
      menu.add(UiUtil.createMenuItem(new WatchlistMenuAction(watchlist)));
      menu.add(UiUtil.createMenuItem(new WatchlistOptionsAction(watchlist)));
      ArrayList tickers = new ArrayList();
      tickers.add(box.ticker);
      menu.add(UiUtil.createMenuItem(new TickerListAction(box, tickers)));
    }
    menu.show(me.getComponent(), me.getX(), me.getY());
  }

  static void openTickerView(BuySellBox box)
  {
    // Tries three targets in order. First, when the owner's watchlist panel is active and the
    // parent has an instrument link, the link and every linked view switch to the box's
    // instrument, unless the link already holds that same object. Second, an active console frame
    // with a console action takes it. Otherwise the chart action runs. Exceptions while switching
    // are printed, and the method still returns.
    InstrumentLink link = box.parent.getInstrumentLink();
    if(link != null && box.owner != null && box.owner.getWatchListPanel().isActive())
    {
      try
      {
        if(link.getInstrument() != box.ticker.getInstrument())
        {
          ComponentFactory.applyInstrument(link, box.ticker.getInstrument());
          for(LinkedView view : box.parent.getLinkedViews())
            view.setInstrument(box.ticker.getInstrument());
        }
      }
      catch(Exception e)
      {
        e.printStackTrace();
      }
      return;
    }
    if(box.parent instanceof DockableConsoleFrame && ((DockableConsoleFrame) box.parent).isConsoleActive() && box.consoleItem != null)
    {
      box.consoleItem.isSelected2();
      return;
    }
    if(box.orderItem != null) box.orderItem.isSelected2();
  }

  // submits the order for the cursor directly, or opens the order dialog
  static void placeOrder(BuySellBox box, float price, Cursor cursor, boolean submitDirectly)
  {
    // Only the six order cursors are accepted, compared by identity; any other cursor, or a
    // missing ticker, does nothing. The quantity comes from the quantity panel, the time in force
    // from the instrument default, and the account from the box or ServiceHome's default; market
    // orders do not take the price.
    if(box.ticker == null || !CommonUtils.arrayContains(cursor, new Object[]{buyLimitCursor, sellLimitCursor, buyStopCursor, sellStopCursor, buyMarketCursor, sellMarketCursor}))
      return;

    int quantity = box.pricePanel.getQuantity();
    MWInstrument instr = box.ticker.getInstrument();
    TIF tif = instr.getDefaultTIF();
    MWOrder order = null;
    String account = box.accountName;
    if(CommonUtils.isNullOrEmpty(account)) account = ServiceHome.getDefaultAccount(instr);

    if(cursor == buyLimitCursor)
      order = OrderDirectory.createLimitOrder(account, instr, OrderAction.BUY, tif, quantity, price, box.instrument);
    else if(cursor == sellLimitCursor)
      order = OrderDirectory.createLimitOrder(account, instr, OrderAction.SELL, tif, quantity, price, box.instrument);
    else if(cursor == buyStopCursor)
      order = OrderDirectory.createStopOrder(account, instr, OrderAction.BUY, tif, quantity, price, box.instrument);
    else if(cursor == sellStopCursor)
      order = OrderDirectory.createStopOrder(account, instr, OrderAction.SELL, tif, quantity, price, box.instrument);
    else if(cursor == buyMarketCursor)
      order = OrderDirectory.createMarketOrder(account, instr, OrderAction.BUY, tif, quantity, box.instrument);
    else if(cursor == sellMarketCursor)
      order = OrderDirectory.createMarketOrder(account, instr, OrderAction.SELL, tif, quantity, box.instrument);

    // A dialog is shown when direct submission is off or no order was built, unless order entry is
    // disabled and the box has no owner; a failure in the dialog constructor is only printed.
    if(!submitDirectly || order == null)
    {
      if(!ChartDefaults.isOrderEntryEnabled() && box.owner == null) return;
      try
      {
        OrderDialog dialog = new OrderDialog(box.parent, order);
        dialog.setVisible(true);
      }
      catch(MWException e)
      {
        e.printStackTrace();
      }
      return;
    }
    // A lambda may only capture an effectively final variable, so the order is copied before it is
    // handed to Context.submitTask.
    final MWOrder finalOrder = order;
    Context.submitTask(() -> box.submitOrder(finalOrder));
  }

}
