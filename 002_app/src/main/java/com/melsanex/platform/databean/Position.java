/*
 * Models one trading position that stays in step with its Ticker. The constructor subscribes to
 * the ticker's property changes, and propertyChange re-fires selected quote fields to this bean's
 * own listeners. While the position is open, the same handler recomputes unrealized PnL and market
 * value from the current bid, ask or last price. Replay ticks take the same recompute path, and
 * when the replay flag is set with a replay instrument the price getters read from that instrument
 * instead of the ticker. The TradingListener callbacks keep at most one limit order and one
 * stop/trail order linked to the position, with matching back-references set through setPosition;
 * setting quantity to zero closes the position and detaches it from the ticker and OrderDirectory,
 * while toXML and read carry the core fields through an XML element.
 */
package com.melsanex.platform.databean;

import app.bar.Tick;
import app.chart.BarDataManager;
import app.chart.ReplayListener;
import app.io.TradingListener;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.ServiceInstance;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.TimeZone;

import org.w3c.dom.Element;

public class Position extends PositionBase implements ReplayListener, TradingListener, PropertyChangeListener, Comparable
{
  /**
   * Property-name constants. F_QUANTITY, F_CLOSED_QUANTITY, F_AVG_PRICE and F_MARKET_VALUE are
   * fired by their setters, and the PnL and pips names equal the literals fired in
   * setUnrealizedPnL and setPnl.
   */
  public static final String F_CLOSE_SELL_PRICE = "closeSellPrice";
  public static final String F_CLOSE_BUY_PRICE = "closeBuyPrice";
  public static final String F_UNREALIZED_PNL = "unrealizedPnL";
  public static final String F_PIPS = "pips";
  public static final String F_QUANTITY = "quantity";
  public static final String F_CLOSED_QUANTITY = "closedQuantity";
  public static final String F_AVG_PRICE = "avgPrice";
  public static final String F_MARKET_VALUE = "marketValue";
  public static final String F_PNL = "pnl";
  public static final String F_NET_PNL = "netPnl";

  private String positionId;
  /**
   * quantity is signed: a negative value is valued at the ask and a positive one at the bid;
   * setting it to 0 closes the position.
   */
  private int quantity, closedQuantity;
  private float avgPrice;
  /**
   * marketValue is converted into the account's currency by ticker.convertTo; rawMarketValue is
   * the unconverted figure, multiplied by 100 when the ticker's currency symbol is JPY.
   */
  private double marketValue, rawMarketValue;

  private String accountId, openingOrderId, closeOrderId;
  private long openTime;
  private boolean open;
  private float avgClosePrice;
  /**
   * unrealizedPnL and rawUnrealizedPnL follow the same converted/raw split as the market value
   * fields, and both are set by updateUnrealizedPnL.
   */
  private double pnl, unrealizedPnL, rawUnrealizedPnL;
  private double commission, initialMargin, maintenanceMargin, interest;
  private long closeTime;
  private String confirmationNumber, dealSequence, counter;
  private String transactionId;
  private float roll;

  /**
   * Closing orders linked by resolveOrders and the order callbacks; their setters refuse cancelled
   * or filled orders and keep each order's setPosition back-reference in step.
   */
  private MWOrder stopTrailOrder, limitOrder;

  // Replay
  private boolean replay = false;
  /**
   * Stored through setReplayManager so that destroy can unregister this position as a replayer.
   */
  private BarDataManager replayManager;
  /**
   * The market-data getters read from this instead of the ticker only while replay is true and
   * this is non-null.
   */
  private Instrument replayInstrument;


  /**
   * openTime defaults to the service clock, and read() overwrites it from XML. With a null ticker
   * nothing is subscribed, the problem is logged, and updateUnrealizedPnL returns without
   * computing.
   */
  public Position(String positionId, String accountId, String openingOrderId, Ticker ticker, boolean open)
  {
    super(ticker);
    this.positionId = positionId;
    this.accountId = accountId;
    this.openingOrderId = openingOrderId;
    this.open = open;
    openTime = ServiceHome.getCurrentTime();

    if (ticker != null)
      ticker.addPropertyChangeListener(this);
    else
    {
      System.err.println("creating position (ticker is null) : " + positionId + " " + accountId);
      CommonUtils.logNullTicker();
    }

    // Quantity is still 0 at this point, so the close price falls back to the last price and
    // calcPnL receives a zero quantity; read() sets the real quantity afterwards.
    updateUnrealizedPnL();
  }

  @Override
  public void destroy()
  {
    // Unregisters from the ticker, OrderDirectory and the replay manager, so a destroyed position
    // stops reacting to quote, order and replay events.
    super.destroy();
    if (ticker != null) ticker.removePropertyChangeListener(this);
    OrderDirectory.removeListener(this);
    if (replayManager != null) replayManager.removeReplayer(this);
  }

  @Override
  public void propertyChange(PropertyChangeEvent e)
  {
    // Only ticker events are handled here; events from any other source are ignored.
    if (!(e.getSource() instanceof Ticker)) return;

    // Quote fields are re-fired under the same name, so listeners bound to the position see market
    // updates without subscribing to the ticker themselves.
    if (CommonUtils.contains(e.getPropertyName(), new String[] { "bidPrice", "askPrice", "lastPrice",
        "avgPrice", "lastTimestamp", "high", "low", "pips",
        "spread", "roll", "open", "close" }))
    {
      firePropertyChange(e.getPropertyName(), e.getOldValue(), e.getNewValue());
    }

    // Only the three quote prices move PnL and market value, and a closed position keeps whatever
    // values it last computed.
    if (isOpen() && CommonUtils.contains(e.getPropertyName(), new String[] { "bidPrice", "askPrice", "lastPrice" }))
    {
      updateUnrealizedPnL();
      updateMarketValue();
    }
  }

  /**
   * Nothing to prepare here; replayTick reads prices through the replay-aware getters.
   */
  @Override
  public void initReplay(Tick tick)
  {

  }

  @Override
  public void replayTick(Tick tick)
  {
    // Same recompute as for a live quote; getBidPrice, getAskPrice and getLastPrice return replay
    // values only when replay is set and a replay instrument exists.
    if (isOpen())
    {
      updateUnrealizedPnL();
      updateMarketValue();
    }
  }

  /**
   * Writes only the fields that read() restores, so PnL, close data, margins, interest and linked
   * orders are not carried. Strings are XML-escaped, and numbers use Java's default string
   * conversion, so an avgPrice of 1.25f is written as "1.25".
   */
  public String toXML()
  {
    return "<position id=\"" + HttpUtil.escapeXml(positionId) + "\""
        + " accountId=\"" + HttpUtil.escapeXml(accountId) + "\""
        + " symbol=\"" + HttpUtil.escapeXml(getInstrument().getSymbol()) + "\""
        + " exchange=\"" + HttpUtil.escapeXml(getInstrument().getExchangeSymbol()) + "\""
        + " quantity=\"" + quantity + "\""
        + " closedQuantity=\"" + closedQuantity + "\""
        + " avgPrice=\"" + avgPrice + "\""
        + " openTime=\"" + openTime + "\""
        + " commission=\"" + commission + "\"/>";
  }

  /**
   * Rebuilds an open position from an element written by toXML. It returns null, with a warning,
   * when the symbol and exchange pair resolves to no instrument. The opening order id is not
   * stored in the XML, so it comes back null.
   */
  public static Position read(Element elem)
  {
    String positionId = elem.getAttribute("id");
    String accountId = elem.getAttribute("accountId");
    String symbol = elem.getAttribute("symbol");
    String exchange = elem.getAttribute("exchange");
    MWInstrument inst = MWInstrument.get(symbol, exchange);

    if (inst == null)
    {
      CommonUtils.AppLogger.warning("Position::read() instrument not found: " + symbol + "." + exchange);
      return null;
    }

    Ticker ticker = Ticker.getTicker(inst);

    Position position = new Position(positionId, accountId, null, ticker, true);
    position.setQuantity(CommonUtils.parseInt(elem.getAttribute("quantity")));
    position.setClosedQuantity(CommonUtils.parseInt(elem.getAttribute("closedQuantity")));
    position.setAvgPrice(CommonUtils.parseFloat(elem.getAttribute("avgPrice")));
    position.setOpenTime(CommonUtils.parseLong(elem.getAttribute("openTime")));
    position.setOpen(true);
    position.setCommission(CommonUtils.parseDouble(elem.getAttribute("commission")));
    return position;
  }

  /**
   * Built from format(), so a zero quantity renders as an empty string before the "@".
   */
  @Override
  public String toString()
  {
    return format("accountName") + " " + format("ticket") + " " + getSymbolDisplay() + " "
        + format("quantity") + "@" + format("avgPrice");
  }

  /**
   * Sorts newest first: a position opened later comes before one opened earlier, and equal open
   * times fall back to the id's natural order. For example, with this.openTime=200 and
   * pos.openTime=100 the result is -1, so this sorts first. Equal ids compare as 0, matching
   * equals.
   */
  public int compareTo(Position pos)
  {
    if (this == pos) return 0;
    if (CommonUtils.objectsEqual(positionId, pos.positionId)) return 0;
    if (pos.openTime > openTime) return 1;
    else if (pos.openTime < openTime) return -1;
    else return positionId.compareTo(pos.positionId);
  }

  /**
   * Returns the service type as text, or an empty string when no service instance is found for
   * this position's account.
   */
  public String getServiceName()
  {
    ServiceInstance serv = ServiceHome.getServiceForAccount(getAccount());
    if (serv != null)
      return serv.getServiceInfo().getType().toString();
    return "";
  }

  /**
   * Returns the service's configured name, or an empty string when no service instance is found
   * for the account.
   */
  public String getConnectionName()
  {
    ServiceInstance serv = ServiceHome.getServiceForAccount(getAccount());
    if (serv != null)
      return serv.getServiceInfo().getName();
    return "";
  }

  /**
   * Returns display text for a field name. Zero quantities, pips, roll and last timestamp render
   * as empty strings rather than 0, and any name not listed falls through to the ticker's own
   * format method.
   */
  @Override
  public String format(String fieldName)
  {
    switch (fieldName)
    {
      case "quantity":
      case "position":
      {
        // While open the live quantity is shown; once closed, closedQuantity is shown instead, so
        // "quantity" stays meaningful for closed rows.
        int qty = quantity;
        if (!isOpen()) qty = closedQuantity;
        if (qty == 0) return "";
        return ComponentFactory.formatQuantity(qty);
      }
      case "closedQuantity":
      {
        if (closedQuantity == 0) return "";
        return ComponentFactory.formatQuantity(closedQuantity);
      }
      case "unrealizedPnL": return ComponentFactory.formatPnl(unrealizedPnL);
      case "pnl": return ComponentFactory.formatPnl(pnl);
      case "netPnl": return ComponentFactory.formatPnl(getNetPnl());
      case "rawUnrealizedPnL": return ComponentFactory.formatPnl(rawUnrealizedPnL);
      case "marketValue": return ComponentFactory.formatPnl(getMarketValue());
      case "rawMarketValue": return ComponentFactory.formatPnl(getRawMarketValue());

      case "commission": return ComponentFactory.formatPnl(getCommission());
      case "interest": return ComponentFactory.formatPnl(getInterest());
      case "stopOrderPL": return ComponentFactory.formatPnl(getStopOrderPL());
      case "limitOrderPL": return ComponentFactory.formatPnl(getLimitOrderPL());
      case "initialMargin": return ComponentFactory.formatPnl(getInitialMargin());
      case "maintenanceMargin": return ComponentFactory.formatPnl(getMaintenanceMargin());

      // Position and Ticker
      case "avgPrice": return ticker.format(getAvgPrice());
      // Prices are formatted by the ticker, while money amounts above go through
      // ComponentFactory.formatPnl.
      case "openPrice": return ticker.format(getOpenPrice());
      case "avgClosePrice": return ticker.format(getAvgClosePrice());
      case "entryPrice": return ticker.format(getEntryPrice());

      case "accountId": return getAccountId();
      case "accountName": return getAccountName();
      case "pips":
      {
        // One decimal place; exactly 0 shows as blank.
        float pips = getPips();
        if (pips == 0) return "";
        return CommonUtils.formatDecimal(pips, 1);
      }
      case "roll":
      {
        float roll = getRoll();
        if (roll == 0) return "";
        return CommonUtils.formatDecimal(roll, 2);
      }
      case "stopTrailPrice":
      {
        if (stopTrailOrder == null) return "";
        // An order entered in pips shows its value as pips with one decimal; otherwise it is
        // formatted as an instrument price.
        if (stopTrailOrder.isUsePips())
          return CommonUtils.formatPips(getStopTrailPrice(), 1);
        return getInstrument().formatValue(getStopTrailPrice());
      }
      case "limitPrice":
      {
        if (limitOrder == null) return "";
        if (limitOrder.isUsePips())
          return CommonUtils.formatPips(getLimitPrice(), 1);
        return getInstrument().formatValue(getLimitPrice());
      }
      // ticket and id both resolve to positionId.
      case "ticket": return getId();
      case "open": return open + "";
      case "closed": return (!open) + "";
      // Open and close times use the JVM default zone, while lastTimestamp below uses the chart
      // time zone.
      case "openTime": return ComponentFactory.formatTimestamp(openTime, TimeZone.getDefault());
      case "closeTime": return ComponentFactory.formatTimestamp(closeTime, TimeZone.getDefault());

      case "openingOrderId": return openingOrderId;
      case "confirmationNumber": return confirmationNumber;
      case "transactionId": return transactionId;
      case "dealSequence": return dealSequence;
      case "counter": return counter;

      // Position and Ticker
      case "lastPrice": return ticker.format(getLastPrice());
      case "lastSize": return ComponentFactory.formatQuantity(getLastSize());
      case "askPrice": return ticker.format(getAskPrice());
      case "askSize": return ComponentFactory.formatQuantity(getAskSize());
      case "bidPrice": return ticker.format(getBidPrice());
      case "bidSize": return ComponentFactory.formatQuantity(getBidSize());
      case "change": return ticker.format(getChange());
      case "high": return ticker.format(getHigh());
      case "low": return ticker.format(getLow());
      case "serviceName": return getServiceName();
      case "connectionName": return getConnectionName();
      case "lastTimestamp":
      {
        long ts = getLastTimestamp();
        if (ts == 0) return "";
        return ComponentFactory.formatTimestamp(ts, ChartDefaults.getTimeZone());
      }
      default:
        // Any name not handled above is delegated to the ticker, so ticker-only fields can be
        // displayed on a position row.
        return ticker.format(fieldName);
    }
  }

  /**
   * Raw-value counterpart of format(): it returns unformatted values for the same names, plus
   * object fields such as ticker and the linked orders. Unknown names go to the superclass.
   */
  @Override
  public Object getProperty(String fieldName)
  {
    switch (fieldName)
    {
      case "pips": return getPips();
      case "pnl": return getPnl();
      case "quantity": return getQuantity();
      case "unrealizedPnL": return getUnrealizedPnL();
      case "rawUnrealizedPnL": return getRawUnrealizedPnL();
      case "avgPrice": return getAvgPrice();
      case "accountId": return getAccountId();
      case "accountName": return getAccountName();
      case "askPrice": return getAskPrice();
      case "askSize": return getAskSize();
      case "avgClosePrice": return getAvgClosePrice();
      case "bidPrice": return getBidPrice();
      case "bidSize": return getBidSize();
      case "change": return getChange();
      case "close": return getClose();
      case "closeOrderId": return getCloseOrderId();
      case "closeTime": return getCloseTime();
      case "commission": return getCommission();
      case "initialMargin": return getInitialMargin();
      case "maintenanceMargin": return getMaintenanceMargin();
      case "confirmationNumber": return getConfirmationNumber();
      case "counter": return getCounter();
      case "currency": return getCurrency();
      case "dealSequence": return getDealSequence();
      case "entryPrice": return getEntryPrice();
      case "exchange": return getExchange();
      case "netPnl": return getNetPnl();
      case "high": return getHigh();
      case "id": return getId();
      case "interest": return getInterest();
      case "lastPrice": return getLastPrice();
      case "lastSize": return getLastSize();
      case "lastTimestamp": return getLastTimestamp();
      case "limitOrder": return getLimitOrder();
      case "limitOrderPL": return getLimitOrderPL();
      case "limitPrice": return getLimitPrice();
      case "low": return getLow();
      case "marketValue": return getMarketValue();
      case "rawMarketValue": return getRawMarketValue();
      case "openingOrderId": return getOpeningOrderId();
      case "openPrice": return getOpenPrice();
      case "openTime": return getOpenTime();
      case "roll": return getRoll();
      case "spread": return getSpread();
      case "stopOrderPL": return getStopOrderPL();
      case "stopTrailOrder": return getStopTrailOrder();
      case "symbolDisplay": return getSymbolDisplay();
      case "stopTrailPrice": return getStopTrailPrice();
      case "ticker": return getTicker();
      case "ticket": return getTicket();
      case "transactionId": return getTransactionId();
      case "underlying": return getUnderlying();
      // closed and open are always opposite because both derive from the single open flag.
      case "closed": return isClosed();
      case "open": return isOpen();
      case "serviceName": return getServiceName();
      case "connectionName": return getConnectionName();

      default:
        return super.getProperty(fieldName);
    }
  }

  //----------------- Position ----------------------------------------------
  public String getTicket()
  {
    return positionId;
  }

  public String getId()
  {
    return positionId;
  }

  public int getQuantity()
  {
    return quantity;
  }

  /**
   * Setting zero closes the position in order: it fires "quantity", then setOpen(false)
   * unsubscribes from the ticker and OrderDirectory, then closeTime is stamped with the service
   * clock. A later non-zero quantity does not reopen the position.
   */
  public void setQuantity(int quantity)
  {
    float oldValue = this.quantity;
    this.quantity = quantity;
    firePropertyChange(F_QUANTITY, oldValue, this.quantity);
    if (this.quantity == 0)
    {
      setOpen(false);
      setCloseTime(ServiceHome.getCurrentTime());
    }
  }

  public int getClosedQuantity()
  {
    return closedQuantity;
  }

  public void setClosedQuantity(int closedQuantity)
  {
    float oldValue = this.closedQuantity;
    this.closedQuantity = closedQuantity;
    firePropertyChange(F_CLOSED_QUANTITY, oldValue, this.closedQuantity);
  }

  /**
   * getOpenPrice, getAvgPrice and getEntryPrice all return the same avgPrice.
   */
  public float getOpenPrice()
  {
    return avgPrice;
  }

  public float getAvgPrice()
  {
    return avgPrice;
  }

  public float getEntryPrice()
  {
    return avgPrice;
  }

  public void setAvgPrice(float avgPrice)
  {
    float oldValue = this.avgPrice;
    this.avgPrice = avgPrice;
    firePropertyChange(F_AVG_PRICE, oldValue, this.avgPrice);
  }

  public double getMarketValue()
  {
    return marketValue;
  }

  public void setMarketValue(double marketValue)
  {
    double oldValue = this.marketValue;
    this.marketValue = marketValue;
    firePropertyChange(F_MARKET_VALUE, oldValue, this.marketValue);
  }

  public double getRawMarketValue()
  {
    return rawMarketValue;
  }

  public void setRawMarketValue(double rawMarketValue)
  {
    double oldValue = this.rawMarketValue;
    this.rawMarketValue = rawMarketValue;
    firePropertyChange("rawMarketValue", oldValue, this.rawMarketValue);
  }

  /**
   * Values the position at the price it would close at: the ask for a negative quantity, the bid
   * for a positive one, and the last trade when that side is 0 or the quantity is 0. If the
   * instrument rejects the price, the PnL is 0. The raw value stays in the ticker's currency, the
   * converted one is in the account's currency, and then the ticker is asked to run its own
   * updateUnrealizedPnL.
   */
  public void updateUnrealizedPnL()
  {
    // A local copy makes the null check and every later use see the same reference.
    Ticker ticker = this.ticker;
    if (ticker == null) return;

    float closePrice = 0;
    if (getQuantity() < 0) closePrice = getAskPrice();
    else if (getQuantity() > 0) closePrice = getBidPrice();
    if (closePrice == 0) closePrice = getLastPrice();

    double pnl = 0;
    if (ticker.getInstrument().isValueValid(closePrice))
      pnl = ticker.calcPnL(getAvgPrice(), closePrice, getQuantity());

    // For example, a calcPnL result of 3.5 on a JPY ticker stores a raw value of 350, while the
    // converted unrealizedPnL is computed from the unscaled 3.5.
    if (CommonUtils.objectsEqual(ticker.getCurrencySymbol(), "JPY"))
      setRawUnrealizedPnL(pnl * 100);
    else
      setRawUnrealizedPnL(pnl);

    setUnrealizedPnL(ticker.convertTo(pnl, getAccount()));
    ticker.updateUnrealizedPnL();
  }

  /**
   * Differs from updateUnrealizedPnL in three ways. A zero quantity uses the bid, an invalid price
   * leaves the previous values untouched instead of zeroing them, and calcPnL takes only the price
   * and the quantity. Here the converted value is set before the raw one.
   */
  public void updateMarketValue()
  {
    Ticker ticker = this.ticker;
    if (ticker == null) return;

    float closePrice = 0;
    if (getQuantity() < 0) closePrice = getAskPrice();
    else closePrice = getBidPrice();
    if (closePrice == 0) closePrice = getLastPrice();
    if (!ticker.getInstrument().isValueValid(closePrice)) return;

    double pnl = ticker.calcPnL(closePrice, quantity);
    setMarketValue(ticker.convertTo(pnl, getAccount()));

    if (CommonUtils.objectsEqual(ticker.getCurrencySymbol(), "JPY"))
      setRawMarketValue(pnl * 100);
    else
      setRawMarketValue(pnl);
  }

  /**
   * Looked up by id on every call rather than cached; it may return null, which getAccountName
   * turns into an empty string.
   */
  public Account getAccount()
  {
    return ServiceHome.findAccount(accountId);
  }

  public String getAccountId()
  {
    return accountId;
  }

  public String getAccountName()
  {
    Account act = getAccount();
    if (act == null) return "";
    return act.getAccountName();
  }

  public String getOpeningOrderId()
  {
    return openingOrderId;
  }

  /**
   * Dereferences the ticker directly, so it needs a non-null ticker.
   */
  public MWInstrument getInstrument()
  {
    return ticker.getInstrument();
  }

  public long getOpenTime()
  {
    return openTime;
  }

  public void setOpenTime(long openTime)
  {
    this.openTime = openTime;
  }

  public boolean isOpen()
  {
    return open;
  }

  public boolean isClosed()
  {
    return !open;
  }

  /**
   * Closing detaches from the ticker and OrderDirectory, so a closed position no longer reacts to
   * quotes or order events. Setting true again only changes the flag and registers nothing.
   */
  public void setOpen(boolean open)
  {
    boolean oldOpen = this.open;
    this.open = open;
    firePropertyChange("open", oldOpen, this.open);
    if (!this.open)
    {
      if (ticker != null) ticker.removePropertyChangeListener(this);
      OrderDirectory.removeListener(this);
    }
  }

  public float getAvgClosePrice()
  {
    return avgClosePrice;
  }

  public void setAvgClosePrice(float avgClosePrice)
  {
    float oldValue = this.avgClosePrice;
    this.avgClosePrice = avgClosePrice;
    firePropertyChange("avgClosePrice", oldValue, this.avgClosePrice);
  }

  public long getCloseTime()
  {
    return closeTime;
  }

  public void setCloseTime(long closeTime)
  {
    long oldValue = this.closeTime;
    this.closeTime = closeTime;
    firePropertyChange("closeTime", oldValue, this.closeTime);
  }

  public String getCloseOrderId()
  {
    return closeOrderId;
  }

  public void setCloseOrderId(String closeOrderId)
  {
    this.closeOrderId = closeOrderId;
  }

  public double getPnl()
  {
    return pnl;
  }

  /**
   * Net PnL is captured before the change so that both pnl and netPnl fire with their real old
   * values. For example, with commission 5 and interest 1, moving pnl from 40 to 50 fires netPnl
   * changing from 36 to 46.
   */
  public void setPnl(double pnl)
  {
    double oldValue = this.pnl;
    double oldNetPnL = getNetPnl();
    this.pnl = pnl;
    firePropertyChange("pnl", oldValue, this.pnl);
    firePropertyChange("netPnl", oldNetPnL, getNetPnl());
  }

  /**
   * Derived on each call, not stored: commission is subtracted and interest added. For example,
   * pnl 120, commission 7.5 and interest -2 give 110.5.
   */
  public double getNetPnl()
  {
    return pnl - commission + interest;
  }

  public double getUnrealizedPnL()
  {
    return unrealizedPnL;
  }

  /**
   * Pips are derived from current prices rather than stored, so a "pips" event with an old value
   * of 0 accompanies every unrealized PnL update.
   */
  public void setUnrealizedPnL(double unrealizedPnL)
  {
    double oldValue = this.unrealizedPnL;
    this.unrealizedPnL = unrealizedPnL;
    firePropertyChange("unrealizedPnL", oldValue, this.unrealizedPnL);
    firePropertyChange("pips", 0f, getPips());
  }

  public double getRawUnrealizedPnL()
  {
    return rawUnrealizedPnL;
  }

  public void setRawUnrealizedPnL(double rawUnrealizedPnL)
  {
    double oldValue = this.rawUnrealizedPnL;
    this.rawUnrealizedPnL = rawUnrealizedPnL;
    firePropertyChange("rawUnrealizedPnL", oldValue, this.rawUnrealizedPnL);
  }

  /**
   * While open, returns the distance from avgPrice to the current close price in point-size units,
   * with the sign flipped for a negative quantity. For example, quantity 1000, avgPrice 1.1000,
   * bid 1.1025 and point size 0.0001 give about 25. A short of 1000 at 1.1000 with an ask of
   * 1.1025 gives about -25.
   */
  public float getPips()
  {
    if (isOpen())
    {
      float closePrice = 0;
      if (quantity < 0) closePrice = getAskPrice();
      else if (quantity > 0) closePrice = getBidPrice();
      if (closePrice == 0) closePrice = getLastPrice();

      // With no usable price the result is 0 rather than a distance measured from zero.
      if (closePrice == 0) return 0;

      float pips = (closePrice - avgPrice) / (float) ticker.getPointSize();

      if (quantity > 0) return pips;
      return pips * -1f;
    }

    // When closed, the distance is measured from avgPrice to avgClosePrice instead of a live
    // quote.
    float pips = (avgClosePrice - avgPrice) / (float) ticker.getPointSize();
    // With no closed quantity but a non-zero realized pnl, the magnitude is kept and the sign is
    // taken from pnl. For example, a pips value of -12 with pnl 30 returns 12.
    if (closedQuantity == 0 && getPnl() != 0)
    {
      float test = Math.abs(pips);
      if (getPnl() > 0) return test;
      else return test * -1f;
    }

    // Otherwise the sign follows closedQuantity, and a zero or negative closedQuantity flips it.
    if (closedQuantity > 0) return pips;
    return pips * -1f;
  }

  public double getCommission()
  {
    return commission;
  }

  public void setCommission(double commission)
  {
    double oldValue = this.commission;
    this.commission = commission;
    firePropertyChange("commission", oldValue, this.commission);
  }

  public double getInitialMargin()
  {
    return initialMargin;
  }

  public void setInitialMargin(double initialMargin)
  {
    double oldValue = this.initialMargin;
    this.initialMargin = initialMargin;
    firePropertyChange("initialMargin", oldValue, this.initialMargin);
  }

  public double getMaintenanceMargin()
  {
    return maintenanceMargin;
  }

  public void setMaintenanceMargin(double maintenanceMargin)
  {
    double oldValue = this.maintenanceMargin;
    this.maintenanceMargin = maintenanceMargin;
    firePropertyChange("maintenanceMargin", oldValue, this.maintenanceMargin);
  }

  public double getInterest()
  {
    return interest;
  }

  public void setInterest(double interest)
  {
    double oldValue = this.interest;
    this.interest = interest;
    firePropertyChange("interest", oldValue, this.interest);
  }

  public float getRoll()
  {
    return roll;
  }

  public void setRoll(float roll)
  {
    float oldValue = this.roll;
    this.roll = roll;
    firePropertyChange("roll", oldValue, this.roll);
  }

  // Called when an order for a related instrument is created or modified
  public void resolveOrders()
  {
    boolean foundLimit = false;
    boolean foundStop = false;
    List<MWOrder> orders = OrderDirectory.findClosingOrders(this);
    for (MWOrder order : orders)
    {
      if (order.isLimit())
      {
        setLimitOrder(order);
        foundLimit = true;
      }
      else if (order.isStop() || order.isTrail())
      {
        setStopTrailOrder(order);
        foundStop = true;
      }
    }

    // Only slots that found no match in this pass are cleared, so an existing link survives while
    // its order is still listed.
    if (!foundLimit && limitOrder != null) setLimitOrder(null);
    if (!foundStop && stopTrailOrder != null) setStopTrailOrder(null);
  }

  public MWOrder getStopTrailOrder()
  {
    return stopTrailOrder;
  }

  /**
   * A cancelled or filled order is treated as null, so passing one clears the link. When nothing
   * changes the method returns early. Otherwise the back-reference moves from the old order to the
   * new one, and order, price and P/L events fire. A sentinel old value is used for the price and
   * P/L because their previous values are not kept.
   */
  public void setStopTrailOrder(MWOrder stopTrailOrder)
  {
    if (stopTrailOrder != null && (stopTrailOrder.isCancelled() || stopTrailOrder.isFilled()))
    {
      stopTrailOrder = null;
    }
    if (stopTrailOrder == this.stopTrailOrder) return;

    MWOrder oldValue = this.stopTrailOrder;
    this.stopTrailOrder = stopTrailOrder;

    if (oldValue != null) oldValue.setPosition(null);
    if (this.stopTrailOrder != null) this.stopTrailOrder.setPosition(this);

    firePropertyChange("stopTrailOrder", oldValue, this.stopTrailOrder);
    firePropertyChange("stopTrailPrice", -99999f, getStopTrailPrice());
    firePropertyChange("stopOrderPL", -99999d, getStopOrderPL());
  }

  /**
   * 0 when no stop/trail order is linked; otherwise the order's adjusted aux price.
   */
  public float getStopTrailPrice()
  {
    if (stopTrailOrder == null) return 0;
    return stopTrailOrder.getAdjustedAuxPrice();
  }

  public double getStopOrderPL()
  {
    if (stopTrailOrder == null) return 0;
    return stopTrailOrder.getOrderPL();
  }

  public MWOrder getLimitOrder()
  {
    return limitOrder;
  }

  /**
   * Applies the same rules as setStopTrailOrder to the limit slot.
   */
  public void setLimitOrder(MWOrder limitOrder)
  {
    if (limitOrder != null && (limitOrder.isCancelled() || limitOrder.isFilled()))
      limitOrder = null;
    if (limitOrder == this.limitOrder) return;

    MWOrder oldValue = this.limitOrder;
    this.limitOrder = limitOrder;

    if (oldValue != null) oldValue.setPosition(null);
    if (this.limitOrder != null) this.limitOrder.setPosition(this);

    firePropertyChange("limitOrder", oldValue, this.limitOrder);
    firePropertyChange("limitPrice", -99999f, getLimitPrice());
    firePropertyChange("limitOrderPL", -99999d, getLimitOrderPL());
  }

  public float getLimitPrice()
  {
    if (limitOrder == null) return 0;
    return limitOrder.getLimitPrice();
  }

  public double getLimitOrderPL()
  {
    if (limitOrder == null) return 0;
    return limitOrder.getOrderPL();
  }

  /**
   * Returns a localized label rather than a price, and setClose ignores its argument.
   */
  public String getClose()
  {
    return Messages.getString("LBL_CLOSE");
  }

  public void setClose(String s)
  {

  }

  public String getTransactionId()
  {
    return transactionId;
  }

  public void setTransactionId(String transactionId)
  {
    this.transactionId = transactionId;
  }

  public String getConfirmationNumber()
  {
    return confirmationNumber;
  }

  public void setConfirmationNumber(String confirmationNumber)
  {
    this.confirmationNumber = confirmationNumber;
  }

  public String getDealSequence()
  {
    return dealSequence;
  }

  public void setDealSequence(String dealSequence)
  {
    this.dealSequence = dealSequence;
  }

  public String getCounter()
  {
    return counter;
  }

  public void setCounter(String counter)
  {
    this.counter = counter;
  }

  // Delegated ticker methods //////////////////////////////////////////////////
  public String getUnderlying()
  {
    return ticker.getUnderlying();
  }

  public String getSymbolDisplay()
  {
    return ticker.getSymbolDisplay();
  }

  public Exchange getExchange()
  {
    return ticker.getExchange();
  }

  public Currency getCurrency()
  {
    return ticker.getCurrency();
  }

  /**
   * Each market-data getter from here through getLastTimestamp reads the replay instrument when
   * replay is on and one is set, and the ticker otherwise.
   */
  public float getChange()
  {
    if (replay && replayInstrument != null) return replayInstrument.getChange();
    else return ticker.getChange();
  }

  public float getLastPrice()
  {
    if (replay && replayInstrument != null) return replayInstrument.getLastPrice();
    else return ticker.getLastPrice();
  }

  public int getLastSize()
  {
    if (replay && replayInstrument != null) return replayInstrument.getLastSize();
    else return ticker.getLastSize();
  }

  public float getAskPrice()
  {
    if (replay && replayInstrument != null) return replayInstrument.getAskPrice();
    else return ticker.getAskPrice();
  }

  public int getAskSize()
  {
    if (replay && replayInstrument != null) return replayInstrument.getAskSize();
    else return ticker.getAskSize();
  }

  public float getBidPrice()
  {
    if (replay && replayInstrument != null) return replayInstrument.getBidPrice();
    else return ticker.getBidPrice();
  }

  public int getBidSize()
  {
    if (replay && replayInstrument != null) return replayInstrument.getBidSize();
    else return ticker.getBidSize();
  }

  public float getSpread()
  {
    if (replay && replayInstrument != null) return replayInstrument.getSpread();
    else return ticker.getSpread();
  }

  public float getHigh()
  {
    if (replay && replayInstrument != null) return replayInstrument.getHigh();
    else return ticker.getHigh();
  }

  public float getLow()
  {
    if (replay && replayInstrument != null) return replayInstrument.getLow();
    else return ticker.getLow();
  }

  /**
   * This is the instrument's open price, not the position's open flag; see isOpen for that.
   */
  public float getOpen()
  {
    if (replay && replayInstrument != null) return replayInstrument.getOpen();
    else return ticker.getOpen();
  }

  public long getLastTimestamp()
  {
    if (replay && replayInstrument != null) return replayInstrument.getLastTimestamp();
    else return ticker.getLastTimestamp();
  }

  public boolean isReplay()
  {
    return replay;
  }

  /**
   * Replay values are used only when this flag is set and setReplayInstrument has supplied an
   * instrument; with just one of the two, the getters stay on the ticker.
   */
  public void setReplay(boolean replay)
  {
    this.replay = replay;
  }

  public Instrument getReplayInstrument()
  {
    return replayInstrument;
  }

  public void setReplayInstrument(Instrument replayInstrument)
  {
    this.replayInstrument = replayInstrument;
  }

  @Override
  public void setReplayManager(BarDataManager replayManager)
  {
    this.replayManager = replayManager;
  }

  /**
   * Matching is by reference, so only the two currently linked orders are affected; any other
   * cancelled order is ignored.
   */
  @Override
  public void orderCancelled(MWOrder order)
  {
    if (order == limitOrder) setLimitOrder(null);
    if (order == stopTrailOrder) setStopTrailOrder(null);
  }

  /**
   * Only orders on the same account and a related instrument trigger a full rescan.
   */
  @Override
  public void orderCreated(MWOrder order)
  {
    if (!CommonUtils.objectsEqual(order.getAccountID(), getAccountId())) return;
    if (!MWInstrument.isRelated(getInstrument(), order.getInstrument())) return;
    resolveOrders();
  }

  @Override
  public void orderFilled(MWOrder order)
  {
    if (order == limitOrder) setLimitOrder(null);
    if (order == stopTrailOrder) setStopTrailOrder(null);
  }

  /**
   * A linked order only re-fires its price, with an old value of 0. An unlinked order whose symbol
   * equals the display symbol triggers a rescan that may link it; unlike orderCreated, this path
   * does not compare accounts.
   */
  @Override
  public void orderModified(MWOrder order)
  {
    if (order == limitOrder)
      firePropertyChange("limitPrice", 0f, order.getLimitPrice());
    else if (order == stopTrailOrder)
      firePropertyChange("stopTrailPrice", 0f, order.getAdjustedAuxPrice());
    else if (CommonUtils.objectsEqual(order.getSymbol(), getSymbolDisplay()))
      resolveOrders();
  }

  @Override
  public void orderRejected(MWOrder order)
  {
    if (order == limitOrder) setLimitOrder(null);
    if (order == stopTrailOrder) setStopTrailOrder(null);
  }

  @Override
  public void orderRemoved(MWOrder order)
  {
    if (order == limitOrder) setLimitOrder(null);
    if (order == stopTrailOrder) setStopTrailOrder(null);
  }

  /**
   * Unlinks both orders, and the setters also clear each order's back-reference to this position.
   */
  @Override
  public void removeAllOrders()
  {
    setLimitOrder(null);
    setStopTrailOrder(null);
  }

  /**
   * Clears the links only when the given service is the primary connection serving this position's
   * account.
   */
  @Override
  public void removeAllOrders(AbstractService service)
  {
    ServiceInstance si = ServiceHome.getServiceForAccount(getAccount());
    if (si == null) return;
    if (si.getPrimaryConnection() != service) return;
    setLimitOrder(null);
    setStopTrailOrder(null);
  }

  /**
   * Equality is by positionId alone; an argument that is not a Position fails the cast and yields
   * false.
   */
  @Override
  public boolean equals(Object other)
  {
    if (other == this) return true;
    if (other == null) return false;
    try
    {
      Position pos = (Position) other;
      return CommonUtils.objectsEqual(pos.positionId, positionId);
    }
    catch (Exception exc)
    {
      return false;
    }
  }

  /**
   * Raw Comparable bridge to compareTo(Position); a non-Position argument throws
   * ClassCastException.
   */
  @Override
  public int compareTo(Object other)
  {
    return compareTo((Position) other);
  }
}
