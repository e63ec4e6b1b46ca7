/*
 * Builds orders from a chart click. The clicked price, compared with the market midpoint, picks
 * buy or sell, and the chosen order combo picks the order types, attached brackets, OCO legs or an
 * automatic trail. Quantity and time in force come from the instrument defaults, and bracket
 * offsets come from its order preset. doAction creates the orders in the order directory, and the
 * private submit helpers send them through the service layer, turning an MWException into an error
 * dialog on the chart.
 */
package app.order.actions;

import com.melsanex.common.MWException;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderCombo;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.OrderHelper;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.service.ServiceHome;

import app.action.ChartActions;
import app.chart.BarDataManager;
import app.chart.ChartComponent;
import app.chart.ChartPanel2;
import app.data.PriceGraph;
import ixlanor.AtrStopTrail;
import ixlanor.IxlaNor;
import ixlanor.PullbackStopTrail;
import ixlanor.TriggerRegistry;

import java.util.ArrayList;
import java.util.List;

public final class PlaceOrderAction extends OrderPositionAction
{
  /**
   * doAction may overwrite this with STOP when the auto-trail feature is missing, and that change
   * persists for later runs.
   */
  private OrderCombo orderCombo;
  private float price;
  /**
   * Chart source of the instrument, chart panel and analysis that doAction uses.
   */
  private PriceGraph context;

  public PlaceOrderAction(PriceGraph context, OrderCombo orderCombo, float price)
  {
    super(context, ChartActions.CREATE_ORDER_COMBO);
    this.orderCombo = orderCombo;
    this.price = price;
    this.context = context;
    String str;
    setDescription(str = orderCombo.toString());
    putValue("Name", str);
    setEnabled(true);
  }

  @Override
  public final void doAction()
  {
    MWInstrument instrument;
    OrderPreset preset = (instrument = this.context.getAlertInstrument()).getOrderPreset();
    Ticker ticker = Ticker.getTicker(instrument);
    int qty = instrument.getDefaultQuantity();
    final TIF defaultTIF = instrument.getDefaultTIF();
    final ChartPanel2 chartPanel = this.context.getChartPanel();
    // Without a preset, both bracket offsets default to 10 ticks.
    int limitOffset = (preset != null) ? preset.getLimitOffset() : 10;
    int stopOffset = (preset != null) ? preset.getStopOffset() : 10;
    float midPrice = ticker.getMidpoint();
    // The distance is taken from the ticker midpoint before midPrice may be replaced by the second
    // instrument's midpoint below. The mirrored OCO prices therefore apply this ticker distance
    // around the new midpoint.
    float offset = Math.abs(midPrice - price);
    boolean tickIsSet = chartPanel.hasInstrument2();
    String tickAccount = chartPanel.getSettings().getAccount().getAccountID();
    if (tickIsSet)
      midPrice = chartPanel.getInstrument2().getMidpoint();
    // Prices of the second leg of the OCO orders, placed on the other side of the midpoint
    float ocoLimitL;
    float ocoStopS;
    // Example: midpoint 100, min tick 0.25, both offsets 10 and a click at 98. Since 98 is not
    // above 100, this branch runs and gives ocoLimitL = ocoStopS = 100 + 10 × 0.25 = 102.5.
    if (price <= midPrice)
    {
      ocoLimitL = midPrice + (float)limitOffset * (float)instrument.getMinTick();
      ocoStopS = midPrice + (float)stopOffset * (float)instrument.getMinTick();
    }
    else
    {
      ocoLimitL = midPrice - (float)limitOffset * (float)instrument.getMinTick();
      ocoStopS = midPrice - (float)stopOffset * (float)instrument.getMinTick();
    }
    // These are the mirror prices for OCO_LIMIT_STOP, one offset on either side of the midpoint.
    // Example: a click at 98 with midpoint 100 gives offset 2, so the S values are 98 and the L
    // values are 102.
    float ocoLimitStopS = midPrice - offset;
    float ocoLimitStopL = midPrice + offset;
    float ocoStopLimitL = midPrice + offset;
    float ocoStopLimitS = midPrice - offset;
    // This raw list is filled only by the OCO cases and is handed to submitOcoOrders.
    List orders = new ArrayList();
    // Wave lines are switched on for every placement, whatever combo is chosen.
    chartPanel.getSettings().setShowWaveLines(true);
    // Combos tied to the automatic trail fall back to a plain stop when the entitlement is absent.
    if ((!Entitlements.hasFeature(Feature.AUTO_TRAIL)) && (this.orderCombo.isIxlaNor()))
      this.orderCombo = OrderCombo.STOP;
    Instrument tradeInstrument = chartPanel.getInstrument2();
    if (!tickIsSet)
      tradeInstrument = null;
    BarDataManager analysis;
    MWOrder o;

    // Limit and market orders sell above the midpoint and buy at or below it. Stop, stop-limit and
    // trail orders sell below it and buy at or above it. Example: with midpoint 100, a click at
    // 102 gives a SELL limit but a BUY stop. A combo with no case here places nothing.
    switch (this.orderCombo)
    {
      // The plain LIMIT, STOP, STOP_LIMIT, MARKET and TRAIL cases only create the order in the
      // directory, and no submit helper is called for them in this method.
      case LIMIT:
        OrderDirectory.createLimitOrder(tickAccount, instrument, price > midPrice ? OrderAction.SELL : OrderAction.BUY, defaultTIF, qty, price, tradeInstrument);
        break;
      case STOP:
        OrderDirectory.createStopOrder(tickAccount, instrument, price < midPrice ? OrderAction.SELL : OrderAction.BUY, defaultTIF, qty, price, tradeInstrument);
        break;
      case STOP_LIMIT:
        OrderDirectory.createStopLimitOrder(tickAccount, instrument, price < midPrice ? OrderAction.SELL : OrderAction.BUY, defaultTIF, qty, price, tradeInstrument);
        break;
      case ATR_STOP:
        // The stop is created first so that its ID exists. The trail object is then bound to that
        // ID, loads settings from the chart analysis, is registered under the ID and is added to
        // the analysis before the stop is placed.
        MWOrder o2 = OrderDirectory.createStopOrder(tickAccount, instrument, price < midPrice ? OrderAction.SELL : OrderAction.BUY, defaultTIF, qty, price, tradeInstrument);
        IxlaNor trail2 = new AtrStopTrail();
        trail2.setOrderId(o2.getOrderId());
        analysis = ((ChartComponent)this.context.getChartComponent()).getAnalysis();
        trail2.loadSettings(ComponentFactory.getIxlaNorSettings(analysis));
        TriggerRegistry.register(o2.getOrderId(), trail2);
        ComponentFactory.addIxlaNor(analysis, trail2);
        submitOrder(o2);
        break;
      case PB_STOP:
        // This follows the same sequence as ATR_STOP, with a pullback trail instead.
        MWOrder o3 = OrderDirectory.createStopOrder(tickAccount, instrument, price < midPrice ? OrderAction.SELL : OrderAction.BUY, defaultTIF, qty, price, tradeInstrument);
        IxlaNor trail = new PullbackStopTrail();
        trail.setOrderId(o3.getOrderId());
        analysis = ((ChartComponent)this.context.getChartComponent()).getAnalysis();
        trail.loadSettings(ComponentFactory.getIxlaNorSettings(analysis));
        TriggerRegistry.register(o3.getOrderId(), trail);
        ComponentFactory.addIxlaNor(analysis, trail);
        submitOrder(o3);
        break;
      case MARKET:
        OrderDirectory.createMarketOrder(tickAccount, instrument, price > midPrice ? OrderAction.SELL : OrderAction.BUY, defaultTIF, qty, tradeInstrument);
        break;
      case TRAIL:
        OrderDirectory.createTrailOrder(tickAccount, instrument, price < midPrice ? OrderAction.SELL : OrderAction.BUY, defaultTIF, qty, price, tradeInstrument);
        break;
      case LIMIT_S:
        // Bracket combos create the entry order and let OrderHelper attach stop-loss, trail or
        // exit children. They then send the entry with its stop/trail and limit children through
        // submitOrderWithBrackets.
        o = OrderDirectory.createLimitOrder(tickAccount, instrument, price > midPrice ? OrderAction.SELL : OrderAction.BUY, defaultTIF, qty, price, tradeInstrument);
        OrderHelper.createStopLossOrder(o);
        submitOrderWithBrackets(o);
        break;
      case LIMIT_T:
        o = OrderDirectory.createLimitOrder(tickAccount, instrument, price > midPrice ? OrderAction.SELL : OrderAction.BUY, defaultTIF, qty, price, tradeInstrument);
        OrderHelper.attachTrailOrder(o);
        submitOrderWithBrackets(o);
        break;
      case LIMIT_SL:
        o = OrderDirectory.createLimitOrder(tickAccount, instrument, price > midPrice ? OrderAction.SELL : OrderAction.BUY, defaultTIF, qty, price, tradeInstrument);
        OrderHelper.attachStopLossOrders(o);
        submitOrderWithBrackets(o);
        break;
      case LIMIT_TL:
        o = OrderDirectory.createLimitOrder(tickAccount, instrument, price > midPrice ? OrderAction.SELL : OrderAction.BUY, defaultTIF, qty, price, tradeInstrument);
        OrderHelper.attachExitOrders(o);
        submitOrderWithBrackets(o);
        break;
      case STOP_SL:
        o = OrderDirectory.createStopOrder(tickAccount, instrument, price < midPrice ? OrderAction.SELL : OrderAction.BUY, defaultTIF, qty, price, tradeInstrument);
        OrderHelper.attachStopLossOrders(o);
        submitOrderWithBrackets(o);
        break;
      case STOP_S:
        o = OrderDirectory.createStopOrder(tickAccount, instrument, price < midPrice ? OrderAction.SELL : OrderAction.BUY, defaultTIF, qty, price, tradeInstrument);
        OrderHelper.createStopLossOrder(o);
        submitOrderWithBrackets(o);
        break;
      case STOP_T:
        o = OrderDirectory.createStopOrder(tickAccount, instrument, price < midPrice ? OrderAction.SELL : OrderAction.BUY, defaultTIF, qty, price, tradeInstrument);
        OrderHelper.attachTrailOrder(o);
        submitOrderWithBrackets(o);
        break;
      case STOP_TL:
        o = OrderDirectory.createStopOrder(tickAccount, instrument, price < midPrice ? OrderAction.SELL : OrderAction.BUY, defaultTIF, qty, price, tradeInstrument);
        OrderHelper.attachExitOrders(o);
        submitOrderWithBrackets(o);
        break;
      case OCO_LIMIT:
        // The first leg trades at the clicked price, and the second takes the opposite side at
        // ocoLimitL. Example: a click at 98 with midpoint 100 gives a BUY limit at 98 and a SELL
        // limit at 102.5.
        orders.add(OrderDirectory.createLimitOrder(tickAccount, instrument, price > midPrice ? OrderAction.SELL : OrderAction.BUY, defaultTIF, qty, price, tradeInstrument));
        orders.add(OrderDirectory.createLimitOrder(tickAccount, instrument, price < midPrice ? OrderAction.SELL : OrderAction.BUY, defaultTIF, qty, ocoLimitL, tradeInstrument));
        submitOcoOrders(orders);
        break;
      case OCO_STOP:
        // The first stop follows the usual stop side at the clicked price, and the second takes
        // the opposite side at ocoStopS.
        orders.add(OrderDirectory.createStopOrder(tickAccount, instrument, price < midPrice ? OrderAction.SELL : OrderAction.BUY, defaultTIF, qty, price, tradeInstrument));
        orders.add(OrderDirectory.createStopOrder(tickAccount, instrument, price > midPrice ? OrderAction.SELL : OrderAction.BUY, defaultTIF, qty, ocoStopS, tradeInstrument));
        submitOcoOrders(orders);
        break;
      case OCO_LIMIT_STOP:
        // Both legs take the same side. Example: a click at 102 with midpoint 100 and offset 2
        // gives a SELL limit at 102 and a SELL stop at 98. A click at 98 gives a BUY limit at 98
        // and a BUY stop at 102.
        orders.add(OrderDirectory.createLimitOrder(tickAccount, instrument, price > midPrice ? OrderAction.SELL : OrderAction.BUY, defaultTIF, qty, price > midPrice ? ocoLimitStopL : ocoLimitStopS, tradeInstrument));
        orders.add(OrderDirectory.createStopOrder(tickAccount, instrument, price > midPrice ? OrderAction.SELL : OrderAction.BUY, defaultTIF, qty, price > midPrice ? ocoStopLimitS : ocoStopLimitL, tradeInstrument));
        submitOcoOrders(orders);
    }

  }

  /**
   * Places the OCO legs as one group. An MWException becomes an error dialog on the chart and is
   * not rethrown, while other exceptions propagate.
   */
  private void submitOcoOrders(List<MWOrder> orders)
  {
    try
    {
      ServiceHome.placeOCOOrders2(orders, getContainer());
    }
    catch (MWException e)
    {
      ComponentFactory.showError(this.context, e.getMessage(), Messages.getString("TITLE_E_SUBMIT_ORDER"));
    }
  }

  /**
   * Sends the entry together with its current stop/trail and limit children, which may be null. An
   * MWException is shown as an error dialog.
   */
  private void submitOrderWithBrackets(MWOrder order)
  {
    try
    {
      ServiceHome.updateOrderBrackets(order, order.getStopTrailOrder(), order.getLimitOrder(), getContainer());
    }
    catch (MWException e)
    {
      ComponentFactory.showError(this.context, e.getMessage(), Messages.getString("TITLE_E_SUBMIT_ORDER"));
    }
  }

  /**
   * Places a single order and reports an MWException in an error dialog.
   */
  private void submitOrder(MWOrder order)
  {
    try
    {
      ServiceHome.placeOrder2(order, getContainer());
    }
    catch (MWException e)
    {
      ComponentFactory.showError(this.context, e.getMessage(), Messages.getString("TITLE_E_SUBMIT_ORDER"));
    }
  }
}
