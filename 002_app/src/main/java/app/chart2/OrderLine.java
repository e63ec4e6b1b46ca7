/*
 * Draws one trading order as an interactive horizontal line on a price chart, and turns mouse
 * drags and button clicks into order edits, submissions, cancels and removals. The component
 * listens to its order and to the order's ticker. Property events update the two tracked prices
 * and rebuild the label buttons through buildButtons, then call reset and invalidate; afterChange
 * then lays out the buttons and bounds, and doPaint draws them. A drag runs from setAnchorPoint
 * into moveBy, which clamps the new price and writes it back to the order as an adjusted price;
 * the order's change event then redraws the line. Related orders (parent, OCA group, net orders)
 * are found on the same PriceGraph by order id and joined to this line with elbow connectors.
 */
package app.chart2;

import app.action.ChartActions;
import app.api.DrawableArea;
import app.api.TextBox;
import ixlanor.Trigger;
import ixlanor.TriggerRegistry;
import app.chart.Graph;
import app.data.PriceGraph;
import app.drawing2.ChartDrawing;
import app.drawing2.Order2;
import app.dom.OrderDialog2;
import app.io.Figure2;
import app.io.TextStyle;
import app.layout.UiUtil;

import actions.ActionGroup;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.Enums.Text;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Chart component bound to an Order2 drawing. It reports itself as not selectable, not
 * menu-enabled and not visible, and all of its appearance comes from doPaint, while paintBody
 * stays empty.
 */
public class OrderLine extends AbstractDrawComponent implements PropertyChangeListener {
  /**
   * price is the pending (adjusted) trigger price, shown by the modify label and moved by moveBy.
   * fillPrice is the working trigger price, or the average fill once the order is filled, and
   * places the main label. syncPrices and reset overwrite each one only with a nonzero value.
   */
  private float price, fillPrice;

  /**
   * Label for the order's live values, placed on the fillPrice row; buildButtons creates it once
   * and reuses it.
   */
  private TextBox mainButton;
  /**
   * Second label for pending adjusted values, placed on the price row; it exists only for unsent
   * orders or orders with adjustments.
   */
  private TextBox modifyButton;
  /**
   * The one-letter buttons: T submits, C cancels a sent order, D discards an unsent one, and X
   * removes a filled one.
   */
  private TextBox transmitButton;
  private TextBox cancelButton;
  private TextBox deleteButton;
  private TextBox removeButton;
  /**
   * Set while setLocked discards and resyncs, so the order events that this raises don't trigger
   * refreshLine again.
   */
  private boolean updating=false;
  /** Set while a drag has moved the line and not yet been committed. */
  private boolean changed=false;

  /**
   * Connector segments, rebuilt on every paint: three segments per related order, running out to a
   * shared elbow column and back.
   */
  private List dependentLines, ocaLines, netLines;
  /**
   * Filled arrow at the parent line's right end; null when no parent line is drawn.
   */
  private Polygon arrowShape;

  /**
   * Shared by all instances and created by the first constructor that finds it null.
   */
  private static Cursor moveCursor=null;


  /**
   * Wraps the raw order in an Order2 drawing; the area is cast, so it must be a Graph.
   */
  public OrderLine(DrawableArea da, MWOrder o) {
    this(new Order2(o), (Graph)da);
  }

  /**
   * Registers for every order property and for the ticker's last price. Bid and ask are watched
   * only when the instrument has no historical prices, which lets market and trail orders follow
   * live quotes in propertyChange.
   */
  public OrderLine(Order2 signal, Graph g) {
    super(signal, g);
    MWOrder o = getOrder();
    o.addPropertyChangeListener(this);
    o.getTicker().addPropertyChangeListener("lastPrice", this);
    if (!ServiceHome.hasHistoricalPrices(o.getInstrument())) {
      o.getTicker().addPropertyChangeListener("bidPrice", this);
      o.getTicker().addPropertyChangeListener("askPrice", this);
    }
    setPadding(1, 1, 1, 1);
    if (moveCursor==null)
      moveCursor=UiUtil.createCursor2("Select Move Cursor", "images/cursors/select_move.png", new Point(15, 14), Color.WHITE);
  }

  @Override
  public final boolean isSelectable3() {
    return false;
  }

  @Override
  protected final boolean isMenuEnabled() {
    return false;
  }

  @Override
  public final boolean isVisible() {
    return false;
  }

  /**
   * Removes the order listener and every ticker registration made by the constructor, named and
   * unnamed, before the superclass refresh.
   */
  @Override
  public final synchronized void refresh() {
    MWOrder o = getOrder();
    if (o==null) return;
    o.removePropertyChangeListener(this);
    o.getTicker().removePropertyChangeListener(this);
    o.getTicker().removePropertyChangeListener("lastPrice", this);
    o.getTicker().removePropertyChangeListener("bidPrice", this);
    o.getTicker().removePropertyChangeListener("askPrice", this);


    super.refresh();
  }

  @Override
  protected final void initialize2() {

    syncPrices();

    buildButtons();
  }

  /**
   * Builds the popup menu. The Configure group is always present. The Attach subgroup is added
   * only for an existing order that is unfilled and not a net-close order, and its two trailing
   * entries also require ServiceHome.isAccountAvailable2 for the order's account.
   */
  @Override
  protected final void beforeProperties() {
    ActionGroup ag=new ActionGroup("Configure");

    ag.addAction(ChartActions.EDIT_ORDER_PROXY);
    ag.addAction(ChartActions.TRANSMIT_ORDER_PROXY);
    ag.addAction(ChartActions.DISCARD_ORDER_PROXY);
    ag.addAction(ChartActions.CANCEL_ORDER_PROXY);

    ag.addAction(ChartActions.CANCEL_ALL);
    ag.addAction(ChartActions.REMOVE_FILLED_ORDERS);

    addPopupGroup(ag);
    MWOrder o = getOrder();
    if (o==null || o.isFilled()) return;
    if (o.isNetClose()) return;
    Account act = o.getAccount();
    ActionGroup attachAg = new ActionGroup(Messages.getString("LBL_ATTACH"));
    ag.addGroup(attachAg);

    attachAg.addAction(ChartActions.ATTACH_STOP_PROXY);
    attachAg.addAction(ChartActions.ATTACH_LIMIT_PROXY);
    if (ServiceHome.isAccountAvailable2(act)) attachAg.addAction(ChartActions.ATTACH_TRAIL_PROXY);

    attachAg.addSeparator();
    attachAg.addAction(ChartActions.ATTACH_STOP_LIMIT_PROXY);
    if (ServiceHome.isAccountAvailable2(act)) attachAg.addAction(ChartActions.ATTACH_TRAIL_LIMIT_PROXY);

    attachAg.addSeparator();
    attachAg.addAction(ChartActions.ATTACH_OCO_LIMIT_PROXY);
    attachAg.addAction(ChartActions.ATTACH_OCO_STOP_PROXY);

  }

  /**
   * Presses on the lettered buttons are ignored here because onClick handles them. Cancelled and
   * filled orders open nothing. JavaFX hosts get an OrderDialog2 directly; other hosts run the
   * edit action.
   */
  @Override
  public final void onPressed(Point pt) {
    if ((transmitButton!=null && transmitButton.containsPoint(pt.x, pt.y))
            || (cancelButton!=null && cancelButton.containsPoint(pt.x, pt.y))
            || (deleteButton!=null && deleteButton.containsPoint(pt.x, pt.y))
            || (removeButton!=null && removeButton.containsPoint(pt.x, pt.y))) return;
    if (getOrder()==null || getOrder().isCancelled() || getOrder().isFilled()) return;
    if (UiUtil.isJavaFx()) new OrderDialog2(getOrder()).show();
    else runAction(ChartActions.EDIT_ORDER_PROXY);
  }

  /**
   * Unhooks this line from the order and the ticker, then delegates; propertyChange calls it to
   * detach a disposed line. With a null ticker it returns before unhooking anything.
   */
  @Override
  public final void selectItem() {
    MWOrder o = getOrder();
    if (o==null) return;
    Ticker t = o.getTicker();
    if (t==null) return;
    o.removePropertyChangeListener(this);
    t.removePropertyChangeListener(this);
    t.removePropertyChangeListener("lastPrice", this);
    t.removePropertyChangeListener("bidPrice", this);
    t.removePropertyChangeListener("askPrice", this);


    super.selectItem();
  }

  /**
   * Handles two event sources. Order events update the tracked price and rebuild the line, but are
   * dropped while updating is set. Ticker events matter only for market and trail orders, whose
   * drawn price follows the market.
   */
  @Override
  public void propertyChange(PropertyChangeEvent e) {
    if (isDisposed()) {
      selectItem();
      return;
    }
    if (e.getSource()==getOrder()) {
      if (updating) return;
      String name=e.getPropertyName();
      MWOrder o = getOrder();
      // For a plain limit order the limit is the line's price, so price is refreshed. For a
      // trigger-limit order only the label changes; its price is updated only by adjustedAuxPrice
      // in the next branch.
      if (name.equals("adjustedLimitPrice") && o.isLimit()) {
        price=o.getAdjustedTriggerPrice();
        refreshLine();
      }
      else if (name.equals("adjustedLimitPrice") && o.isTriggerLimit()) {
        refreshLine();
      }
      else if (name.equals("adjustedAuxPrice") && (o.isTrigger() || o.isTriggerLimit())) {
        price=o.getAdjustedTriggerPrice();
        refreshLine();
      }
      else if (CommonUtils.contains(name, new String[] {"adjustedAuxPrice"}) && o.isTrail()) {
        price=o.getAdjustedTriggerPrice();
        refreshLine();
      }
      else if (CommonUtils.contains(name, new String[] {"type", "accountID",
              "trailStopPrice"})) {
        syncPrices();
        refreshLine();
      }
      else if (CommonUtils.contains(name, new String[] {"status", "adjusted", "action",
              "adjustedTif", "adjustedQuantity", "adjustedGTD",
              "quantity"}))
        refreshLine();

      // Runs apart from the chain above: any raw or adjusted price change also asks the PriceGraph
      // to refresh if it is visible.
      if (CommonUtils.contains(name, new String[] {"limitPrice", "adjustedLimitPrice", "auxPrice",
              "adjustedAuxPrice"}))
        ((PriceGraph)graph).refreshIfVisible();
    }
    else if (e.getSource()==getOrder().getTicker()) {
      MWOrder o = getOrder();

      // Market orders move with price changes, trail orders always need to be refreshed
      if (o.isMarket() || o.isTrail()) {
        clearSelection();
        syncPrices();
        reset();
        invalidate();
      }
    }
  }


  /** The line's hit and repaint area: its bounds. */
  public final Rectangle2D getShape() { return getBounds(); }

  /**
   * Common rebuild after an order change: drop the selection, rebuild the labels, recompute, and
   * repaint.
   */
  private void refreshLine() {
    clearSelection();

    buildButtons();
    reset();
    invalidate();
  }

  /**
   * Loads both prices from the order. For example, an unfilled order with trigger 50 and adjusted
   * trigger 52 gives fillPrice 50 and price 52; once it fills at an average of 51, both become 51.
   * A zero from the order keeps the previous value, so the line stays where it was drawn last.
   */
  public final void syncPrices() {
    float lp=0, pp=0;
    MWOrder o = getOrder();
    if (o.isFilled()) {
      lp=o.getAvgFillPrice();
    }
    else lp=o.getTriggerPrice();

    if (o.isFilled()) pp=o.getAvgFillPrice();
    else pp=o.getAdjustedTriggerPrice();

    if (lp!=0) fillPrice=lp;
    if (pp!=0) price=pp;

    buildButtons();
  }

  /**
   * Upper value extent: the larger of the two prices, padded by scaleHeight(23).
   */
  @Override
  public final double getMinValue() {
    return (CommonUtils.maxOf(new double[] {fillPrice, price})+scaleHeight(23));
  }

  /**
   * Lower extent: the smaller price minus the same pad. When the smaller price is 0, the larger
   * one is used instead. For example, fillPrice 0 and price 100 give 100 minus scaleHeight(23),
   * not a range reaching down to zero.
   */
  @Override
  public final double getRatio() {
    double min=0;
    if ((min=CommonUtils.minOf(new double[] {fillPrice, price}))==0) min=CommonUtils.maxOf(new double[] {fillPrice, price});
    return min-scaleHeight(23);
  }

  /**
   * Reports the widest time span, from 0 through Long.MAX_VALUE, so the line is not tied to any
   * bar range.
   */
  @Override
  public final long getStartTime() {
    return 0;
  }

  @Override
  public final long getEndTime() {
    return Long.MAX_VALUE;
  }

  /**
   * Drops the lettered buttons when they cannot be shown, and rebuilds all buttons when the
   * transmit button is missing. It then refreshes fillPrice, but not price, before the superclass
   * reset. Orders that never get a transmit button, such as unadjusted working orders, rebuild on
   * every reset.
   */
  @Override
  public final synchronized void reset() {
    if (isDisposed()) return;

    if (!canShowButtons()) {
      removeButton=null;
      deleteButton=null;
      cancelButton=null;
      transmitButton=null;
    }
    else if (transmitButton==null) buildButtons();

    MWOrder o = getOrder();
    if (o==null) return;
    float lp=0;
    if (o.isFilled()) lp=o.getAvgFillPrice();
    else lp=o.getTriggerPrice();
    if (lp!=0) fillPrice=lp;
    super.reset();
  }

  /**
   * Buttons appear when the component is editable or the markers preference is on.
   */
  private boolean canShowButtons() {
    if (isEditable()) return true;
    return ChartDefaults.isMarkers();
  }

  @Override
  public final void recalculateFrom(int idx) {
    reset();
  }

  /**
   * When a modify label exists, only it gives the move cursor, because a drag edits the pending
   * price; otherwise the main label does. Market orders always get the default cursor.
   */
  @Override
  public final Cursor getCursorFor(Point pt) {
    if (!isMovable()) return Cursor.getDefaultCursor();
    if (modifyButton!=null) {
      if (modifyButton.containsPoint(pt.x, pt.y)) return moveCursor;
    }
    else if (mainButton.containsPoint(pt.x, pt.y)) return moveCursor;
    return Cursor.getDefaultCursor();
  }

  /**
   * JavaFX version of getCursorFor with the same rules, using the move cursor for the current
   * theme.
   */
  @Override
  public final javafx.scene.Cursor getFxCursorFor(Point pt) {
    if (!isMovable()) return javafx.scene.Cursor.DEFAULT;
    if (modifyButton!=null) {
      if (modifyButton.containsPoint(pt.x, pt.y)) return Enums.Cursor.SELECT_MOVE.get(isDarkTheme());
    }
    else if (mainButton.containsPoint(pt.x, pt.y)) return Enums.Cursor.SELECT_MOVE.get(isDarkTheme());
    return javafx.scene.Cursor.DEFAULT;
  }

  @Override
  public final boolean isMoving() {
    return false;
  }

  @Override
  public final boolean isReadOnly() {
    return false;
  }

  @Override
  public final boolean isDragging() {
    return true;
  }

  @Override
  public final boolean isEnabled3() {
    return false;
  }

  /**
   * Any non-market order on a live component can be dragged; moveBy still ignores filled orders.
   */
  @Override
  public final boolean isMovable() {
    if (isDisposed()) return false;
    if ((!getOrder().isMarket())) return true;
    return false;
  }

  /**
   * Shifts the pending price by amount and writes it to the order as an adjusted aux, limit or
   * trail price. The first matching branch wins: three trail cases edit the trailing offset and
   * return. For all other orders the price is limited against the base price and the bid/ask,
   * floored at one minimum tick, converted to pips if needed, and stored by order type. The
   * order's change event, not this method, triggers the redraw.
   */
  public final void moveBy(float amount) {
    MWOrder o = getOrder();
    if (o.isMarket() || o.isFilled()) return;
    float margin=ServiceHome.getInstrumentMargin(o.getAccount(), o.getInstrument());

    MWInstrument ins = o.getInstrument();
    // price is moved and rounded to the instrument's tick before any branch reads it.
    price=ins.round(price+amount);
    // Trail order where the account passes isAccountAvailable: the drag changes the trailing
    // amount itself. For sells the amount is negated, so dragging a sell trail up shrinks its
    // offset. The offset never goes below five minimum ticks: with a tick of 0.25, an offset that
    // would become 1.00 is raised to 1.25. price is then read back from the order.
    if (o.isTrail() && ServiceHome.isAccountAvailable(o.getAccount())) {
      if (o.isSell()) amount=-amount;
      float aux=o.getAdjustedAuxPrice()+amount;
      if (aux<=5*ins.getMinTick()) aux=ins.round((float)(5*ins.getMinTick()));
      o.setAdjustedAuxPrice(aux);
      price=o.getAdjustedTriggerPrice();
      return;
    }
    else if (o.isTrail() && (o.getTrailStopPrice()>0)) {
      if (o.isAdjustedUsePips()) {
        float aux=CommonUtils.round((float)(amount/ins.getPointSize()), 2)+o.getAdjustedAuxPrice();
        if (ServiceHome.isAccountReady(o.getAccount())) {
          if (o.isSell() && aux>-5) aux=-5;
          else if (o.isBuy() && aux<5) aux=5;
        }
        o.setAdjustedAuxPrice(aux);
      }
      else {
        o.setAdjustedTrailPrice(price);
      }
      return;
    }
    else if (o.isTrail() && ServiceHome.isAccountReady(o.getAccount())) {
      float aux=CommonUtils.round((float)(amount/ins.getPointSize()), 2)+o.getAdjustedAuxPrice();
      if (o.isSell() && aux>-5) aux=-5;
      else if (o.isBuy() && aux<5) aux=5;
      o.setAdjustedAuxPrice(aux);
      return;
    }
    else if (!(o.hasParent() && o.getParentOrder()!=null && !o.getParentOrder().isFilled())) {
      float triggerPrice=0;
      // A stop or trail that is not pre-submitted cannot cross its base price. For example, a buy
      // with base 100 and margin 0.5 dragged to 99 is set to 100.5.
      if ((o.isTrail() || o.isStop()) && !o.isPreSubmitted() && (triggerPrice=o.getBasePrice())>0) {
        if (o.isBuy() && price<triggerPrice ) price=triggerPrice+margin;
        else if (o.isSell() && price>triggerPrice) price=triggerPrice-margin;
      }
      // Limit orders are kept at least margin away from the quote they would cross. With ask
      // 100.50 and margin 0.25, a buy dragged to 100.40 becomes 100.25. This applies only when
      // both quotes are positive and the order is not a replay.
      if (o.getType()==OrderType.LMT) {
        float ap=o.getTicker().getAskPrice();
        float bp=o.getTicker().getBidPrice();
        if (ap>0 && bp>0 && !o.isReplay()) {
          if (o.isBuy() && price>(ap-margin)) price=ap-margin;
          else if (o.isSell() && price<(bp+margin)) price=bp+margin;
        }
      }
      else if (o.getType()==OrderType.STP || o.isTrail()) {
        float ap=o.getTicker().getAskPrice();
        float bp=o.getTicker().getBidPrice();
        if (ap>0 && bp>0 && !o.isReplay()) {
          if (o.isBuy() && price<(ap+margin)) price=ap+margin;
          else if (o.isSell() && price>(bp-margin)) price=bp-margin;
        }
      }
    }

    // Floors the price at one minimum tick, so it never reaches zero or below.
    if (price<o.getInstrument().getMinTick()) price=(float)o.getInstrument().getMinTick();

    // Pips mode stores the distance from the base trail price rather than a price: price minus
    // base for sells, base minus price for buys. With base 1.2000, point size 0.0001 and a sell at
    // 1.2025, the stored value is 25.0, rounded to one decimal.
    if (o.isAdjustedUsePips()) {
      float basePx=o.getBaseTrailPrice();
      float pips=(o.isSell())?(price-basePx):(basePx-price);
      pips=CommonUtils.round(pips/(float)o.getInstrument().getPointSize(), 1);
      if (!o.isLimit()) {
        o.setAdjustedAuxPrice(pips);
      }
      else o.setAdjustedLimitPrice(pips);
      return;
    }

    // A stop-limit stores the limit here and, because the other branches are skipped, also reaches
    // the final aux store, so both prices take the dragged value.
    if (o.getType()==OrderType.STPLMT) {
      o.setAdjustedLimitPrice(price);
    }

    else if (o.isLimit()) {
      o.setAdjustedLimitPrice(price);
      return;
    }

    else if (!o.isTriggerLimit() && o.isTrail()) {
      if (ServiceHome.isNetOrdersAccount(o.getAccount())) {
        float pxInLimits=0;
        if (o.getParentOrder()!=null) pxInLimits=o.getParentOrder().getTriggerPrice();
        else pxInLimits=o.getTicker().getMidpoint();

        if (o.isBuy() && price<=pxInLimits) price=pxInLimits+(float)o.getInstrument().getMinTick();
        else if (o.isSell() && price>=pxInLimits) price=pxInLimits-(float)o.getInstrument().getMinTick();

        o.setAdjustedAuxPrice(price);
        return;
      }
      else {
        o.setAdjustedTrailPrice(price);
      }
      return;
    }

    // All remaining types store the price as the aux price.
    o.setAdjustedAuxPrice(price);
  }

  /**
   * Converts the drag point to a price snapped to the tick, and passes only the difference to
   * moveBy. Nothing happens when the snapped price equals the current one, or for market and
   * filled orders.
   */
  @Override
  public final void setAnchorPoint(Point2D pt) {
    MWOrder o = getOrder();
    if (o.isMarket() || o.isFilled()) return;
    float price=(float)CommonUtils.roundToTick(graph.toPriceY((float)pt.getY()), o.getInstrument().getMinTick());
    if (this.price==price) return;
    moveBy(price-this.price);
  }

  /**
   * Only clears the changed flag; nothing is sent to the order here.
   */
  @Override
  public final void commit() {
    this.changed=false;
  }

  // Refresh all children, and any OCO order related orders for this order
  public final void updateRelatedOrders() {
    // Children are listed by order id. The OCO lookup uses the OCA id and instrument and excludes
    // this line. Orders with no line on this graph are skipped.
    List l = getOrder().getChildren();
    if (!CommonUtils.isEmpty(l)) {
      for (Object element : l) {
        String id = (String) element;
        OrderLine d = findOrderLine(id);
        if (d!=null) {
          d.syncPrices();
          d.refresh5();
        }
      }
    }
    l = OrderDirectory.findOCOOrders(getOrder().getOCAId(), getOrder().getInstrument());
    for (Object element : l) {
      MWOrder o = (MWOrder) element;
      OrderLine d = findOrderLine(o.getOrderId());
      if (d!=null && d!=this) {
        d.syncPrices();
        d.refresh5();
      }
    }
  }

  /**
   * Hit test, checked first against the bounds and then against the buttons that apply to the
   * order's state. New orders check modify, transmit and delete; other orders check main, remove,
   * cancel and the modify pair. Any other point inside the bounds falls to the superclass test.
   */
  @Override
  public final boolean contains5(double x, double y) {
    if (isDisposed()) return false;
    if (!getBounds().contains(x, y)) return false;
    MWOrder o = getOrder();
    if (o==null) return false;
    if (o.isNew()) {
      if (modifyButton.containsPoint(x, y)) return true;
      if ((transmitButton!=null) && transmitButton.containsPoint(x, y)) return true;
      if ((deleteButton!=null) && deleteButton.containsPoint(x, y)) return true;
      return super.contains5(x, y);
    }
    if (mainButton.containsPoint(x, y)) return true;
    if ((removeButton!=null) && removeButton.containsPoint(x, y)) return true;
    if ((cancelButton!=null) && cancelButton.containsPoint(x, y)) return true;
    if (modifyButton!=null) {
      if (modifyButton.containsPoint(x, y)) return true;
      if ((transmitButton!=null) && transmitButton.containsPoint(x, y)) return true;
    }
    return super.contains5(x, y);
  }

  /**
   * Paints in layers: the dashed price line through the main label, then connectors to related
   * orders, then labels and buttons. The connector geometry is recomputed from OrderDirectory on
   * each paint and kept in the list fields.
   */
  @Override
  protected final void doPaint(Graphics2D gc) {
    MWOrder theOrder = getOrder();
    Graph g = graph;
    TextBox name=mainButton;
    if (theOrder==null || g==null || name==null) return;
    int base_y=(int)name.getCenter().getY();

    // The dashed line runs from the graph's left edge to the main label, and from the rightmost
    // button to the right edge, so it never crosses the labels. Unfilled orders show it when
    // labels are on; filled orders show it when price lines are on.
    if ((!theOrder.isFilled() && ChartDefaults.isLabels()) || (theOrder.isFilled() && ChartDefaults.isPriceLines())) {
      if (theOrder.isFilled()) gc.setColor(WindowTheme.getTheme().BTN_DISABLED);
      else if (theOrder.isBuy()) {
        // The buy colour is green or blue depending on ChartDefaults.isCancelledOrders, matching
        // the button fills in buildButtons; dark themes use the light variants.
        if (ChartDefaults.isCancelledOrders()) gc.setColor(getChartTheme().isDark() ? Colors.BUY_LINE_GREEN_LIGHT : Colors.BUY_LINE_GREEN);
        else gc.setColor(getChartTheme().isDark() ? Colors.BUY_LINE_BLUE_LIGHT: Colors.BUY_LINE_BLUE);
      }
      else gc.setColor(getChartTheme().isDark() ? Colors.SELL_LINE_LIGHT : Colors.SELL_LINE);
      Rectangle b=g.getGraphBounds();
      if (isEditable()) gc.setStroke(LineStyles.DASH_LINE_2);
      else gc.setStroke(LineStyles.DASH_LINE);
      int bx=(int)this.mainButton.getX();
      int bmx=(int)this.mainButton.getMaxX();
      if (transmitButton!=null) bmx = CommonUtils.max(bmx, (int)transmitButton.getMaxX());
      if (cancelButton!=null) bmx = CommonUtils.max(bmx, (int)cancelButton.getMaxX());
      if (deleteButton!=null) bmx = CommonUtils.max(bmx, (int)deleteButton.getMaxX());
      if (removeButton!=null) bmx = CommonUtils.max(bmx, (int)removeButton.getMaxX());
      gc.drawLine(b.x, base_y, bx, base_y);
      gc.drawLine(bmx, base_y, (int)b.getMaxX(), base_y);
    }

    if (isDisposed()) return;

    MWOrder o = getOrder();
    if (dependentLines==null) dependentLines=new ArrayList();
    dependentLines.clear();
    arrowShape=null;
    // The elbow goes one outside the rightmost box for this trade
    int rightX=getRightX2();
    List l = OrderDirectory.findDependentOrders(getOrder());
    Iterator it = l.iterator();
    while (it.hasNext()) {
      MWOrder od = (MWOrder)it.next();
      OrderLine ol=findOrderLine(od.getOrderId());
      if (ol!=null) {
        int ox=ol.getRightX2();
        if (ox>rightX) rightX=ox;
      }
    }
    // Every elbow shares one column, 13 pixels past the rightmost right edge of this line and its
    // dependents. For example, right edges of 400 and 420 put the column at 433.
    rightX+=13;

    // Parent connector: out from this line's row to the column, along the column to the parent's
    // row, and back to the parent's right edge, with an arrow there at angle PI.
    OrderLine dl=findOrderLine(o.getParentId());
    if (!o.isParentEmpty() && dl!=null) {
      double ox=getRightX2();
      double dx=dl.getRightX2();
      double oy=getCenterY2();
      double dy=dl.getCenterY2();
      dependentLines.add(new Line2D.Double(ox, oy, rightX, oy));
      dependentLines.add(new Line2D.Double(rightX, oy, rightX, dy));
      dependentLines.add(new Line2D.Double(rightX, dy, dx, dy));
      arrowShape=createArrowPolygon(Enums.Size.TINY, Math.PI, dx, dy);
    }
    if (ocaLines==null) ocaLines=new ArrayList();
    ocaLines.clear();
    // Joins this line to every other order in its OCA group, using the same elbow column.
    if (!CommonUtils.isNullOrEmpty(o.getOCAId())) {
      l=OrderDirectory.findOCOOrders(o.getOCAId(), o.getInstrument());
      for (Object element : l) {
        MWOrder od = (MWOrder) element;
        OrderLine d=findOrderLine(od.getOrderId());
        if (d!=null && d!=this) {
          int ox=getRightX2();
          int dx=d.getRightX2();
          double oy=getCenterY2();
          double dy=d.getCenterY2();
          ocaLines.add(new Line2D.Double(ox, oy, rightX, oy));
          ocaLines.add(new Line2D.Double(rightX, oy, rightX, dy));
          ocaLines.add(new Line2D.Double(rightX, dy, dx, dy));
        }
      }
    }
    if (netLines==null) netLines=new ArrayList();
    netLines.clear();
    // A net-close order is linked to every other net order on the same instrument.
    if (o.isNetClose()) {
      List nol = OrderDirectory.findNetOrders(o.getInstrument());
      for (Object oo : nol) {
        MWOrder or = (MWOrder)oo;
        OrderLine d=findOrderLine(or.getOrderId());
        if (d!=null && d!=this) {
          int ox=getRightX2();
          int dx=d.getRightX2();
          double oy=getCenterY2();
          double dy=d.getCenterY2();
          netLines.add(new Line2D.Double(ox, oy, rightX, oy));
          netLines.add(new Line2D.Double(rightX, oy, rightX, dy));
          netLines.add(new Line2D.Double(rightX, dy, dx, dy));
        }
      }
    }


    // Connectors use the order's group colour, or else white on dark themes and black otherwise.
    Color c = theOrder.getGroupColor();
    if (c==null) {
      c = getChartTheme().isDark() ? Color.WHITE : Color.BLACK;
    }

    gc.setColor(c);
    gc.setStroke(LineStyles.SOLID_LINE);

    if (!CommonUtils.isNullOrEmpty(theOrder.getOCAId())) {
      it=ocaLines.iterator();
      while (it.hasNext()) {
        Line2D.Double line = (Line2D.Double)it.next();
        gc.draw(line);
      }
    }
    if (theOrder.isNetClose()) {
      it=netLines.iterator();
      while (it.hasNext()) {
        Line2D.Double line = (Line2D.Double)it.next();
        gc.draw(line);
      }
    }

    it=dependentLines.iterator();
    while (it.hasNext()) {
      Line2D.Double line = (Line2D.Double)it.next();
      gc.draw(line);
    }
    if (arrowShape!=null) {
      gc.fill(arrowShape);
    }

    gc.setColor(getChartTheme().LINE);
    
    // Unsent orders show only the pending label and its buttons; the main label is not drawn.
    if (theOrder.isNew()) {
      if (modifyButton!=null) modifyButton.paint(gc);
      if (transmitButton!=null) transmitButton.paint(gc);
      if (deleteButton!=null) deleteButton.paint(gc);
      return;
    }
    if (theOrder.isFilled() && removeButton!=null) removeButton.paint(gc);

    // Dashed bracket five pixels left of the modify label, joining the main label's row to the
    // pending price row. afterChange widens the bounds by eight pixels on the left to fit it.
    if (modifyButton!=null) {
      int bx=(int)this.modifyButton.getX();
      int cx=bx-5;
      int price_y=(int)g.toPixelY(price);

      gc.setStroke(LineStyles.DASH_LINE);
      gc.drawLine(bx, base_y, cx, base_y);
      gc.drawLine(bx, price_y, cx, price_y);
      gc.drawLine(cx, base_y, cx, price_y);
    }

    // A group colour gives a 2pt solid border; editable lines get a dashed border in either case.
    if (theOrder.getGroupColor()!=null) {
      name.setColor(theOrder.getGroupColor());
      name.setBorderStroke(LineStyles.SOLID_LINE_2PT);
    } else {
      name.setColor(TextStyle.defaultTextBorderColor);
      name.setBorderStroke(LineStyles.SOLID_LINE);
    }
    if (isEditable()) {
      name.setBorderStroke(LineStyles.DASH_LINE_2);
    }
    name.paint(gc);
    if (cancelButton!=null) cancelButton.paint(gc);
    if (modifyButton!=null) {
      modifyButton.paint(gc);
      if (transmitButton!=null) transmitButton.paint(gc);
    }
  }

  /**
   * Returns null when no drawing is attached, so callers check for null.
   */
  public final MWOrder getOrder() {
    if ((Order2)drawing==null) return null;
    return ((Order2)drawing).getOrder();
  }

  @Override
  public String toString() {
    return super.toString();
  }

  /**
   * Rebuilds the labels from the order's state. mainButton lasts for the life of the line; cancel
   * and remove are created once and kept; transmit and delete are recreated on every call where
   * they apply. A live order gets a cancel button unless it is unsent, and a modify label when it
   * is unsent or adjusted, which turns the main label grey. Cancelled and filled orders keep only
   * the main label, plus a remove button once filled.
   */
  private void buildButtons() {
    MWOrder o = getOrder();
    if (o==null) return;

    if (mainButton==null) mainButton=createButton();
    mainButton.setText(buildLabel(false));
    mainButton.setWidth(300);
    mainButton.updateBounds();

    // Drops the lettered buttons when they are hidden; every later step creates them only under
    // the same canShowButtons check. modifyButton is not affected.
    if (!canShowButtons()) {
      removeButton=null;
      deleteButton=null;
      transmitButton=null;
      cancelButton=null;
    }

    if (o.getStatus()!=OrderStatus.CANCELED && !o.isFilled()) {
      if (o.isBuy()) mainButton.setFillColor(ChartDefaults.isCancelledOrders() ? Colors.ACTION_BUY_BTN_GREEN : Colors.ACTION_BUY_BTN_BLUE);
      else mainButton.setFillColor(Colors.ACTION_SELL_BTN);

      if (cancelButton==null && !o.isNew() && canShowButtons()) {
        cancelButton = new TextBox("C", FontDefaults.getButtonFont(), new Insets(1, 5, 1, 4), true);
        cancelButton.setOutline(Text.Outline.ROUNDED);
        cancelButton.setFillColor(getChartTheme().CANCEL_BG);
        cancelButton.setBorderColor(Color.BLACK);
      }

      // Pre-submitted, pending-submit, pending-review and unsent orders are drawn at alpha 160.
      if (CommonUtils.isOneOf(o.getStatus(), new Object[] {OrderStatus.PRE_SUBMITTED
              , OrderStatus.PENDING_SUBMIT, OrderStatus.PENDING_REVIEW}) || o.isNew()) {
        makeSemiTransparent(mainButton);
        makeSemiTransparent(cancelButton);
      }

      // With no pending adjustments, a sent live order shows only its main label and cancel
      // button.
      if (!o.isAdjusted() && !o.isNew()) {
        modifyButton=null;
        transmitButton=null;
        deleteButton=null;
        removeButton=null;
      }
      else {
        if (modifyButton==null) modifyButton = createButton();
        if (o.isBuy()) modifyButton.setFillColor(ChartDefaults.isCancelledOrders() ? Colors.ACTION_BUY_BTN_GREEN : Colors.ACTION_BUY_BTN_BLUE);
        else modifyButton.setFillColor(Colors.ACTION_SELL_BTN);
        mainButton.setFillColor(Color.gray);

        // No transmit button while the parent is itself unsent; submitOrder on such a parent sends
        // its children through updateOrderBrackets.
        if (canShowButtons() && !(o.getParentOrder()!=null && o.getParentOrder().isNew())) {
          transmitButton = new TextBox("T", FontDefaults.getButtonFont(), new Insets(1, 6, 1, 5), true);
          transmitButton.setOutline(Text.Outline.ROUNDED);
          transmitButton.setBorderColor(Colors.ACTION_FG);
          if (o.isBuy()) transmitButton.setFillColor(ChartDefaults.isCancelledOrders() ? getChartTheme().isDark() ? Colors.ACTION_BUY_GREEN_LIGHT: Colors.ACTION_BUY_GREEN : getChartTheme().isDark() ? Colors.ACTION_BUY_BLUE_LIGHT: Colors.ACTION_BUY_BLUE );
          else transmitButton.setFillColor(Colors.ACTION_SELL);
        }

        // Unsent orders get dashed borders and a delete button, and lose the cancel button, which
        // the branch above gives only to sent orders.
        if (o.isNew()) {
          modifyButton.setBorderStroke(LineStyles.DASH_LINE);
          if (transmitButton!=null) transmitButton.setBorderStroke(LineStyles.DASH_LINE);
          if (canShowButtons()) {
            deleteButton = new TextBox("D", FontDefaults.getButtonFont(), new Insets(1, 6, 1, 5), true);
            deleteButton.setOutline(Text.Outline.ROUNDED);
            deleteButton.setFillColor(getChartTheme().CANCEL_BG);
            deleteButton.setBorderStroke(LineStyles.DASH_LINE);
            deleteButton.setBorderColor(Color.BLACK);
          }
          cancelButton=null;
        }
        else {
          modifyButton.setBorderStroke((BasicStroke)null);
          if (transmitButton!=null) transmitButton.setBorderStroke((BasicStroke)null);
        }
        // The pending label always shows adjusted values; the main label shows live ones.
        modifyButton.setText(buildLabel(true));
        modifyButton.setWidth(300);
        modifyButton.updateBounds();

        if (o.isNew() || CommonUtils.isOneOf(o.getStatus(), new Object[] {OrderStatus.PRE_SUBMITTED, OrderStatus.PENDING_SUBMIT, OrderStatus.PENDING_REVIEW})) {
          makeSemiTransparent(modifyButton);
          makeSemiTransparent(transmitButton);
          makeSemiTransparent(deleteButton);
        }
      }
    }
    else {
      mainButton.setFillColor(WindowTheme.getTheme().BTN_DISABLED);
      mainButton.setBorderColor(Color.gray);
      cancelButton=null;
      transmitButton=null;
      deleteButton=null;
      modifyButton=null;

      if (o.isFilled() && canShowButtons()) {
        if (removeButton==null) {
          removeButton = new TextBox("X", FontDefaults.getButtonFont(), new Insets(1, 6, 1, 5), true);
          removeButton.setOutline(Text.Outline.ROUNDED);
          removeButton.setFillColor(getChartTheme().CANCEL_BG);
          removeButton.setBorderStroke(LineStyles.DASH_LINE);
          removeButton.setBorderColor(Color.BLACK);
        }
      }
    }
  }

  /**
   * Label text is an optional sign, the type with a -SIM or -RP suffix, the quantity, "@" and the
   * price. newOrder selects adjusted values for the pending label. Otherwise live values are used,
   * with the filled quantity, else the remaining quantity when positive, else the full quantity.
   */
  private String buildLabel(boolean newOrder) {
    MWOrder o = getOrder();
    if (o==null) return "";
    String price="";
    String qty="";
    if (newOrder) {
      if (o.isTrigger() || o.isTrail()) price=o.format("adjustedAuxPrice");
      else if (o.isTriggerLimit()) price=o.format("adjustedAuxPrice")+"("+o.format("adjustedLimitPrice")+")";
      else if (o.isLimit()) price=o.format("adjustedLimitPrice");
      qty=ComponentFactory.formatQuantity(o.getAdjustedQuantity());
    }
    else {
      if (o.isTrigger() || o.isTrail()) price=o.format("auxPrice");
      else if (o.isTriggerLimit()) price=o.format("auxPrice")+"("+o.format("limitPrice")+")";
      else if (o.isLimit()) price=o.format("limitPrice");
      if (o.isFilled()) qty=ComponentFactory.formatQuantity(o.getFilled());
      else if (o.getRemaining()>0) qty=ComponentFactory.formatQuantity(o.getRemaining());
      else qty=ComponentFactory.formatQuantity(o.getQuantity());
    }
    String sign="";
    // Net-order accounts prefix "+" for entry orders that are not net-close, and "-" for all other
    // orders.
    if (ServiceHome.isNetOrdersEnabled(o.getAccount())) {
      if (o.isEntryOrder() && !o.isNetClose()) sign="+";
      else sign="-";
    }
    String type=o.getType().name();
    if (o.isSimulatedOrder()) type+="-SIM";
    else if (o.isReplay()) type+="-RP";

    // Unfilled market orders show the current market price; filled ones continue to the fill
    // format.
    if (o.isMarket()) {
      if (!o.isFilled()) return sign+type+" "+qty+"@"+o.getInstrument().formatValue(o.getMktPrice());
      price=o.format("lastFillPrice"); // for filled market orders the price will be the fill price
    }
    // Filled orders read BOT or SLD with the filled quantity at the last fill price; the initial
    // "BOT " is reassigned in both cases.
    if (o.isFilled()) {
      price=o.format("lastFillPrice");
      String b=sign+"BOT ";
      if (o.isBuy()) b=sign+"BOT ";
      else b=sign+"SLD ";
      return b+type+" "+ComponentFactory.formatQuantity(o.getFilled())+"@"+price;
    }
    // A trigger registered for this order id replaces the type with its identifier.
    Trigger trigger = TriggerRegistry.findTrigger(o.getOrderId());
    if (trigger!=null) return sign+trigger.getIdentifier()+" "+qty+"@"+price;

    return sign+type+" "+qty+"@"+price;
  }

  /**
   * Sets alpha to a fixed 160 of 255 instead of scaling it, so applying it twice gives the same
   * colour. Null input is accepted because several buttons may be absent.
   */
  private static void makeSemiTransparent(TextBox tb) {
    if (tb==null) return;
    Color c = tb.getFillColor();
    tb.setFillColor(new Color(c.getRed(), c.getGreen(), c.getBlue(), 160));
  }

  /**
   * With markers off, buttons depend on the lock state through canShowButtons, so they are rebuilt
   * and dependents refreshed. When unlocking a line that shows a pending label, a sent order's
   * pending edits are discarded unless an update is in progress, and both prices are resynced from
   * the order.
   */
  @Override
  public final void setLocked(boolean locked) {
    super.setLocked(locked);
    // We need to rebuild the buttons
    if (!ChartDefaults.isMarkers()) {
      buildButtons();
      reset();
      refreshDependents();
    }
    if (locked || modifyButton==null) return;
    clearSelection();

    MWOrder o = getOrder();
    if (o==null) return;
    if (!o.isNew()) {
      // The finally block clears the flag even if discardChanges throws, so later order events are
      // not ignored for good.
      updating=true;
      try {
        if (!o.isUpdateInProgress()) o.discardChanges();
        syncPrices();
      } finally { updating=false; }
    }
    reset();
    invalidate();
  }

  /**
   * Resets and refreshes the lines of dependent orders so their connectors follow this line;
   * skipped when the primary alignment is RIGHT.
   */
  private void refreshDependents() {
    if (ChartDefaults.getPrimaryAlign()== Enums.Align.RIGHT) return;
    List l = OrderDirectory.findDependentOrders(getOrder());
    for (Object o : l) {
      MWOrder od = (MWOrder) o;
      OrderLine ol = findOrderLine(od.getOrderId());
      if (ol!=null) {
        ol.reset();
        ol.refresh5();
      }
    }
  }

  /**
   * Hovering brings the line to the front. With markers off, every hover change rebuilds the
   * buttons and refreshes dependents.
   */
  @Override
  public final void setHovered(boolean hovered) {
    if (graph==null || isDisposed()) return;
    super.setHovered(hovered);
    if (hovered) graph.bringToFront(this);

    if (!ChartDefaults.isMarkers()) {
      buildButtons();
      reset();
      invalidate();
      refreshDependents();
    }
  }

  /**
   * Handles clicks on the lettered buttons; other clicks do nothing here. Cancel, delete and
   * remove run as Context tasks, with g.setVisible(true) before the task and setVisible(false)
   * when it ends. Cancel failures are shown in an error dialog. Remove acts only on filled orders,
   * even when its button is present.
   */
  @Override
  public final void onClick(Point pt) {
    if ((transmitButton!=null) && transmitButton.containsPoint(pt.x, pt.y)){ submitOrder();return;}

    MWOrder oo = ((Order2) drawing).getOrder();
    Graph g = graph;
    if ((cancelButton!=null) && cancelButton.containsPoint(pt.x, pt.y)) {
      g.setVisible(true);
      Context.submitTask(()-> {
        try {
          ServiceHome.cancelOrder2(oo);
          g.deselectFigure(this);
        }
        catch (Exception ex) {
          ComponentFactory.showError(graph.getCanvas(), "TITLE_E_CANCEL_ORDER", ex.getMessage());
          return;
        }
        finally {
          g.setVisible(false);
        }
      });
      return;
    }
    if ((deleteButton!=null) && deleteButton.containsPoint(pt.x, pt.y)) {
      g.setVisible(true);
      Context.submitTask(() -> {
        OrderDirectory.discardOrder(oo); g.deselectFigure(this);
        g.setVisible(false);
      });
      return;
    }
    if ((removeButton!=null) && removeButton.containsPoint(pt.x, pt.y) && oo.isFilled()) {
      g.setVisible(true);
      Context.submitTask(() -> {
        OrderDirectory.removeOrder(oo); g.deselectFigure(this);
        g.setVisible(false);
      });
      return;
    }


  }

  /**
   * Sends the order in a background task. An unsent order with children goes through
   * updateOrderBrackets together with its stop/trail and limit children; any other order goes
   * through submitOrder. On success the line is deselected, and a failure shows an error dialog.
   * The graph's visible flag is reset in finally in both cases.
   */
  public final void submitOrder() {
    MWOrder oo = ((Order2)drawing).getOrder();
    final Graph g = graph;
    g.setVisible(true);
    Context.submitTask(() -> {
        try {
          if (oo.isNew() && oo.hasChildren()) {
            ServiceHome.updateOrderBrackets(oo, oo.getStopTrailOrder(), oo.getLimitOrder(), g.getCanvas());
          }
          else
            ServiceHome.submitOrder(oo, g.getCanvas());
          g.deselectFigure(this);
        }
        catch (Exception ex) {
          ComponentFactory.showError(g.getCanvas(), "TITLE_E_SUBMIT_ORDER", ex.getMessage());
         return;
        }
        finally {
          g.setVisible(false);
        }
    });
  }

  @Override
  protected final void paintBody(Graphics2D gc) { }

  /**
   * Right edge of the button row: the main label's edge, replaced by cancel, then delete, then
   * remove when present. Later buttons override earlier ones rather than taking a maximum.
   */
  private int getRightX2() {
    double x=mainButton.getMaxX();
    if (cancelButton!=null) x=cancelButton.getMaxX();
    if (deleteButton!=null) x=deleteButton.getMaxX();
    if (removeButton!=null) x=removeButton.getMaxX();
    return (int)x;
  }

  /**
   * Centre of the main label, which is the fillPrice row.
   */
  private double getCenterY2() {
    return mainButton.getBounds().getCenterY();
  }

  /**
   * Finds another order's line on this graph by order id; null when there is no graph or the order
   * has no line there.
   */
  private OrderLine findOrderLine(String id) {
    if (graph==null) return null;
    return ((PriceGraph)graph).findProxyByOrderId(id);
  }

  /**
   * Lays out the labels and sets the component bounds after a change; does nothing until the graph
   * is ready. The main label is centred on the fillPrice row and the pending label on the price
   * row, with the lettered buttons chained to their right.
   */
  @Override
  protected final void afterChange() {
    final Graph g = graph;
    if (isDisposed() || g==null || !g.isReady() || g.isDisposed()) return;
    final Rectangle gr = g.getGraphBounds();
    if (gr==null) return;

    MWOrder o = getOrder();
    double h=mainButton.getHeight();
    int x=gr.x;
    int x2=gr.width+x;
    int y = (int)g.toPixelY(price);
    int y2 = (int)g.toPixelY(fillPrice);
    // w is the row width used for alignment: the main label plus cancel, plus transmit and delete
    // for unsent orders or remove for filled ones. For adjusted live orders it is the wider of the
    // main and pending rows.
    double w=mainButton.getWidth();
    if (cancelButton!=null) w+=cancelButton.getWidth();

    if (o.isNew()) {
      if (transmitButton!=null) w+=transmitButton.getWidth();
      if (deleteButton!=null) w+=deleteButton.getWidth();
    }
    else if (o.isFilled()) {
      if (removeButton!=null) w+=removeButton.getWidth();
    }
    else if (modifyButton!=null) {
      double mw=modifyButton.getWidth();
      if (transmitButton!=null) mw+=transmitButton.getWidth();
      if (deleteButton!=null) mw+=deleteButton.getWidth();
      if (mw>w) w=mw;
    }

    int mainX=x+10;
    Enums.Align align = Enums.Align.LEFT;
    if (o.isFilled()) align=ChartDefaults.getSecondaryAlign();
    else align = ChartDefaults.getPrimaryAlign();
    // Example: with graph x 0, width 800 and row width 120, RIGHT places the main label at
    // 800-120-15-10 = 655, LEFT at 10, and MIDDLE at (g.getWidth()-120)/2, which is 340 if that
    // width is 800. Filled orders use the secondary alignment.
    if (align == Enums.Align.RIGHT) {
      mainX=x2-(int)w-15;
      mainX-=10;
    }
    else if (align == Enums.Align.MIDDLE) {
      mainX=(g.getWidth()-(int)w)/2+x;
    }

    mainButton.setPosition2(mainX, y2-h/2);
    if (cancelButton!=null) cancelButton.setPosition2(mainButton.getMaxX(), mainButton.getY());
    if (removeButton!=null) removeButton.setPosition2(mainButton.getMaxX(), mainButton.getY());

    if (modifyButton!=null) {
      modifyButton.setPosition2(mainX, y-h/2);
      if (transmitButton!=null) transmitButton.setPosition2(modifyButton.getMaxX(), modifyButton.getY());
      if (deleteButton!=null) {
        double dx=modifyButton.getMaxX();
        if (transmitButton!=null) dx=transmitButton.getMaxX();
        deleteButton.setPosition2(dx, modifyButton.getY());
      }
    }
    
    Rectangle rect = new Rectangle();

    // When the dashed line is drawn, the bounds span the full graph width; otherwise they start at
    // the main label.
    if ((!o.isFilled() && ChartDefaults.isLabels()) || (o.isFilled() && ChartDefaults.isPriceLines())) {
      rect.x=x;
      rect.width=gr.width;
    }
    else rect.x=(int)mainButton.getX();

    // For unsent orders the bounds start at the price row and cover the pending buttons. For other
    // orders they cover both rows and every present button.
    if (o.isNew()) {
      rect.y=y;
      Rectangle2D.union(rect, modifyButton.getBounds(), rect);
      if (transmitButton!=null) Rectangle2D.union(rect, transmitButton.getBounds(), rect);
      if (deleteButton!=null) Rectangle2D.union(rect, deleteButton.getBounds(), rect);
    }
    else {
      rect.y=CommonUtils.min(y2, y);
      rect.height=CommonUtils.max(y2, y)-rect.y;

      Rectangle2D.union(rect, mainButton.getBounds(), rect);

      if (cancelButton!=null) Rectangle2D.union(rect, cancelButton.getBounds(), rect);
      if (modifyButton!=null) {
        Rectangle2D.union(rect, modifyButton.getBounds(), rect);
        if (transmitButton!=null) Rectangle2D.union(rect, transmitButton.getBounds(), rect);
      }
      if (removeButton!=null) Rectangle2D.union(rect, removeButton.getBounds(), rect);
    }

    // Extends the bounds to each elbow column, 13 pixels past the wider of the two right edges,
    // and adds each dependent line's bounds, so the connectors fall inside the repaint area.
    List l = OrderDirectory.findDependentOrders(getOrder());
    for (Object o1 : l) {
      MWOrder od = (MWOrder) o1;
      int ox=0;
      OrderLine d=findOrderLine(od.getOrderId());
      if (d!=null) {
        ox=getRightX2();
        int dx=d.getRightX2();
        int rightX=Math.max(ox, dx);
        rightX+=13;
        if (rect.getMaxX()<rightX) rect.width=rightX-rect.x;

        Rectangle2D.union(rect, d.getBounds(), rect);
      }
    }

    Insets margins=getMargins();
    if (margins!=null) {
      rect.x-=margins.left;
      rect.y-=margins.top;
      rect.width+=margins.left+margins.right;
      rect.height+=margins.top+margins.bottom;
    }

    // Adds 4 pixels of height, and 8 pixels on the left for the modify bracket when the bounds do
    // not already start at the graph's left edge.
    rect.height+=4;
    if (rect.x>x && modifyButton!=null) {
      rect.x-=8;
      rect.width+=8;
    }

    setBounds(rect);
    setOffset2(-1*rect.getWidth()/2, -1*rect.getHeight()/2);
  }

  /**
   * Shared style for the main and pending labels: default font, rounded outline, action foreground
   * border.
   */
  private static TextBox createButton() {
    TextBox tb = new TextBox("", FontDefaults.getDefaultFont(), new Insets(1, 3, 1, 2), true);
    tb.setBorderColor(Colors.ACTION_FG);
    tb.setOutline(Text.Outline.ROUNDED);
    return tb;
  }

  /**
   * This accessor and getStyle both return the same Order2 drawing.
   */
  @Override
  public final ChartDrawing getStudy() {
    return (Order2)drawing;
  }

  @Override
  public final Figure2 getStyle() {
    return (Order2)drawing;
  }
}
