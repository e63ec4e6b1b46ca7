/*
 * Aggregates the open positions of one ticker and one account into a long side and a short side,
 * each with quantity, weighted average entry price, roll, P&L and pips, and announces most changes
 * as property changes. Callers add and remove Position objects, then call update() to rebuild the
 * totals. Quote changes from the ticker and replay ticks re-run the P&L and pips calculation
 * against current bid, ask or last. While replay is on and a replay instrument is set, the
 * market-data getters read from that instrument instead of the ticker. Order events adjust the
 * tracked net limit and stop/trail orders, and format and getProperty turn property names into
 * display strings or raw values.
 */
package com.melsanex.platform.databean;

import app.bar.Tick;
import app.chart.BarDataManager;
import app.chart.ReplayListener;
import app.io.TradingListener;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.ListSupport;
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

/**
 * A position summary of long/short positions for a specific instrument (i.e. ticker) and account.
 */
public class PositionSummary extends PositionBase implements ReplayListener, TradingListener, PropertyChangeListener,
    Comparable {

  /**
   * buyQuantity is the positive total of long positions; sellQuantity is the sum of non-positive
   * position quantities, so an open short side is negative (checked as sellQuantity < 0
   * throughout).
   */
  private int buyQuantity, sellQuantity;
  /**
   * Per-side unrealized P&L in account currency, recomputed by updatePnLPips.
   */
  private double buyPnl = 0.0, sellPnl = 0.0;
  private float buyPips = 0.0f, buyRoll = 0.0f, sellPips = 0.0f, sellRoll = 0.0f;
  /**
   * Quantity-weighted average entry prices computed in update(); sellPrice divides a negative sum
   * by a negative quantity, so it comes out positive.
   */
  private float buyPrice = 0.0f, sellPrice = 0.0f;
  private String accountId;
  /**
   * Price at which each side could be closed: a long closes at the bid (closeSellPrice) and a
   * short at the ask (closeBuyPrice); the unused side is set to zero in update().
   */
  private float closeBuyPrice = 0.0f, closeSellPrice = 0.0f;
  /**
   * Net orders for the whole position; filled or cancelled orders are never stored, they become
   * null in the setters.
   */
  private MWOrder netStopTrailOrder, netLimitOrder;
  /**
   * Replay state; only when replay is true and replayInstrument is non-null do the quote getters
   * switch source.
   */
  private Instrument replayInstrument;
  private boolean replay = false;
  private BarDataManager replayManager;

  /**
   * Individual Position objects behind the totals; only update() reads them to compute the summary
   * fields.
   */
  private ListSupport positions = new ListSupport();

  /**
   * Registers with the ticker and OrderDirectory; destroy() must be called to detach both, or this
   * object keeps receiving events.
   */
  public PositionSummary(Ticker ticker, String accountId) {
    super(ticker);
    this.accountId = accountId;
    ticker.addPropertyChangeListener(this);
    OrderDirectory.addListener(this);
  }

  @Override
  public void destroy() {
    // replayManager is only set through setReplayManager, so the replayer is removed only when one
    // was attached.
    if (ticker != null) ticker.removePropertyChangeListener(this);
    OrderDirectory.removeListener(this);
    if (replayManager != null) replayManager.removeReplayer(this);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Events from any source other than a Ticker are ignored.
    if (ticker == null || !(evt.getSource() instanceof Ticker)) return;
    String prop = evt.getPropertyName();
    // Any quote field change recomputes P&L and pips for both sides.
    if (CommonUtils.isOneOf(prop, new String[]{"bidPrice", "askPrice", "lastPrice"})) updatePnLPips();
    // Only a long position tracks the bid as its close price; the old value is passed so listeners
    // get the real previous price.
    if (CommonUtils.isEqual(prop, "bidPrice") && buyQuantity > 0) {
      float prevPrice = closeSellPrice;
      this.closeSellPrice = getBidPrice();
      firePropertyChange("closeSellPrice", prevPrice, closeSellPrice);
    }
    // Mirror case for a short side, which closes at the ask.
    if (CommonUtils.isEqual(prop, "askPrice") && sellQuantity < 0) {
      float prevPrice = closeBuyPrice;
      this.closeBuyPrice = getAskPrice();
      firePropertyChange("closeBuyPrice", prevPrice, closeBuyPrice);
    }
  }

  /**
   * Service type of the account's service, or an empty string when no service is found for the
   * account.
   */
  public String getServiceName() {
    ServiceInstance serv = ServiceHome.getServiceForAccount(getAccount());
    return (serv != null) ? serv.getServiceInfo().getType().toString() : "";
  }

  public String getConnectionName() {
    ServiceInstance serv = ServiceHome.getServiceForAccount(getAccount());
    return (serv != null) ? serv.getServiceInfo().getName() : "";
  }

  public String getAccountId() {
    return accountId;
  }

  /**
   * Falls back to the raw account id when the account cannot be found.
   */
  public String getAccountName() {
    Account account = getAccount();
    return (account == null) ? getAccountId() : account.getAccountName();
  }

  public Account getAccount() {
    return ServiceHome.findAccount(accountId);
  }

  @Override
  public String toString() {
    // A flat summary with zero buy quantity falls through to the short branch and shows sell
    // quantity and sell price.
    if (buyQuantity > 0) return getSymbolDisplay() + " " + format("buyQuantity") + "@" + format("buyPrice");
    else return getSymbolDisplay() + " " + format("sellQuantity") + "@" + format("sellPrice");
  }

  /**
   * Orders by symbol display, then by account id when both are non-empty, then by quantities.
   */
  public int compareTo(PositionSummary p) {
    if (this == p) return 0;
    int ret = ticker.getSymbolDisplay().compareTo(p.ticker.getSymbolDisplay());
    if (ret != 0) return ret;
    if (!CommonUtils.isEmpty(accountId) && !CommonUtils.isEmpty(p.getAccountId())) ret = accountId.compareTo(p.accountId);
    if (ret != 0) return ret;
    if (buyQuantity == p.buyQuantity && sellQuantity == p.sellQuantity) return 0;
    // Example: this buy 0 / sell -2 against other buy 0 / sell -5: sellQuantity is non-zero and -2
    // > -5, so the result is 1.
    return (buyQuantity != 0 && buyQuantity > p.buyQuantity || sellQuantity != 0 && sellQuantity > p.sellQuantity)
        ? 1 : -1;
  }

  /**
   * Returns an empty string when the instrument reports the value invalid, otherwise the
   * instrument's own price formatting.
   */
  private String formatPrice(float value) {
    MWInstrument inst = getInstrument();
    if (!inst.isValueValid(value)) return "";
    return inst.formatValue(value);
  }

  /**
   * Zero pips display as blank rather than "0.0"; other values get one decimal place.
   */
  private String format1(float pips) {
    if (pips == 0.0f) return "";
    return CommonUtils.formatDecimal(pips, 1);
  }

  @Override
  public String format(float value) {
    MWInstrument inst = getInstrument();
    if (!inst.isValueValid(value)) return "";
    return inst.formatValue(value);
  }

  /**
   * Names not handled here are passed to ticker.format; totals such as quantity and pnl are
   * derived on the fly from both sides.
   */
  @Override
  public String format(String property) {
    switch (property) {
      case "buyQuantity":
        return ComponentFactory.formatQuantity(buyQuantity);
      case "sellQuantity":
        return ComponentFactory.formatQuantity(sellQuantity);
      case "quantity":
        return ComponentFactory.formatQuantity(getQuantity());
      case "buyPnl":
        return ComponentFactory.formatAmount(getBuyPnl());
      case "sellPnl":
        return ComponentFactory.formatAmount(getSellPnl());
      case "pnl":
        return ComponentFactory.formatAmount(getPnl());
      case "netStopOrderPL":
        return ComponentFactory.formatAmount(getNetStopOrderPL());
      case "netLimitOrderPL":
        return ComponentFactory.formatAmount(getNetLimitOrderPL());
      case "netStopTrailPrice":
        return formatPrice(getNetStopTrailPrice());
      case "netLimitPrice":
        return formatPrice(getNetLimitPrice());
      case "buyPrice":
        return formatPrice(getBuyPrice());
      case "sellPrice":
        return formatPrice(getSellPrice());
      case "pips":
        return format1(getPips());
      case "buyPips":
        return format1(getBuyPips());
      case "sellPips":
        return format1(getSellPips());
      case "roll":
        // Roll is always shown with two decimals, unlike pips, which blank out at zero.
        return CommonUtils.formatDecimal(buyRoll + sellRoll, 2);
      case "buyRoll":
        return CommonUtils.formatDecimal(buyRoll, 2);
      case "sellRoll":
        return CommonUtils.formatDecimal(sellRoll, 2);
      case "close":
        return getClose();
      case "closeBuyPrice":
        return formatPrice(getCloseBuyPrice());
      case "closeSellPrice":
        return formatPrice(getCloseSellPrice());
      case "askPrice":
        return ticker.format(getAskPrice());
      case "bidPrice":
        return ticker.format(getBidPrice());
      case "askSize":
        return ticker.format(getAskSize());
      case "bidSize":
        return ticker.format(getBidSize());
      case "lastPrice":
        return ticker.format(getLastPrice());
      case "lastSize":
        return ticker.format(getLastSize());
      case "accountId":
        return getAccountId();
      case "accountName":
        return getAccountName();
      case "serviceName":
        return getServiceName();
      case "connectionName":
        return getConnectionName();
      // A zero timestamp means no trade time and displays blank; otherwise it is shown in the
      // chart time zone.
      case "lastTimestamp":
        long time = getLastTimestamp();
        if (time == 0) return "";
        return ComponentFactory.formatTime(time, ChartDefaults.getTimeZone());
    }
    return ticker.format(property);
  }

  /**
   * Returns raw, boxed values for the same names as format plus extra market fields; unknown names
   * go to the base class.
   */
  @Override
  public Object getProperty(String property) {
    switch (property) {
      case "symbolDisplay":
        return getSymbolDisplay();
      case "buyQuantity":
        return getBuyQuantity();
      case "sellQuantity":
        return getSellQuantity();
      case "quantity":
        return getQuantity();
      case "avgPrice":
        return getAvgPrice();
      case "buyPnl":
        return getBuyPnl();
      case "sellPnl":
        return getSellPnl();
      case "pnl":
        return getPnl();
      case "netLimitOrderPL":
        return getNetLimitOrderPL();
      case "netStopOrderPL":
        return getNetStopOrderPL();
      case "netStopTrailOrder":
        return getNetStopTrailOrder();
      case "netStopTrailPrice":
        return getNetStopTrailPrice();
      case "netLimitOrder":
        return getNetLimitOrder();
      case "netLimitPrice":
        return getNetLimitPrice();
      case "buyPrice":
        return getBuyPrice();
      case "sellPrice":
        return getSellPrice();
      case "pips":
        return getPips();
      case "buyPips":
        return getBuyPips();
      case "sellPips":
        return getSellPips();
      case "roll":
        return getRoll();
      case "buyRoll":
        return getBuyRoll();
      case "sellRoll":
        return getSellRoll();
      case "close":
        return getClose();
      case "closeBuyPrice":
        return getCloseBuyPrice();
      case "closeSellPrice":
        return getCloseSellPrice();
      case "ticker":
        return getTicker();
      case "instrument":
        return getInstrument();
      case "askPrice":
        return getAskPrice();
      case "bidPrice":
        return getBidPrice();
      case "askSize":
        return getAskSize();
      case "bidSize":
        return getBidSize();
      case "lastPrice":
        return getLastPrice();
      case "lastSize":
        return getLastSize();
      case "lastTimestamp":
        return getLastTimestamp();
      case "high":
        return getHigh();
      case "low":
        return getLow();
      case "change":
        return getChange();
      case "spread":
        return getSpread();
      case "accountId":
        return getAccountId();
      case "serviceName":
        return getServiceName();
      case "connectionName":
        return getConnectionName();
    }
    return super.getProperty(property);
  }

  public String getSymbolDisplay() {
    return ticker.getSymbolDisplay();
  }

  public int getBuyQuantity() {
    return buyQuantity;
  }

  /**
   * Each side setter stores the new value and fires a change with the previous value.
   */
  public void setBuyQuantity(int quantity) {
    int prev = this.buyQuantity;
    this.buyQuantity = quantity;
    firePropertyChange("buyQuantity", prev, buyQuantity);
  }

  /**
   * Returns the long quantity when it is non-zero, else the (negative or zero) short quantity, so
   * with both sides open only the long side shows.
   */
  public int getQuantity() {
    return buyQuantity == 0 ? sellQuantity : buyQuantity;
  }

  /**
   * Same precedence as getQuantity: long average price unless it is zero.
   */
  public float getAvgPrice() {
    return buyPrice == 0 ? sellPrice : buyPrice;
  }

  public float getBuyPrice() {
    return buyPrice;
  }

  public void setBuyPrice(float price) {
    float prev = this.buyPrice;
    this.buyPrice = price;
    firePropertyChange("buyPrice", prev, buyPrice);
  }

  public double getBuyPnl() {
    return buyPnl;
  }

  public void setBuyPnl(double val) {
    double prev = this.buyPnl;
    this.buyPnl = val;
    firePropertyChange("buyPnl", prev, buyPnl);
  }

  public float getBuyPips() {
    return buyPips;
  }

  public void setBuyPips(float pips) {
    float prev = this.buyPips;
    this.buyPips = pips;
    firePropertyChange("buyPips", prev, buyPips);
  }

  public float getBuyRoll() {
    return buyRoll;
  }

  public void setBuyRoll(float roll) {
    float prev = this.buyRoll;
    this.buyRoll = roll;
    firePropertyChange("buyRoll", prev, buyRoll);
  }

  public int getSellQuantity() {
    return sellQuantity;
  }

  public void setSellQuantity(int qty) {
    int prev = this.sellQuantity;
    this.sellQuantity = qty;
    firePropertyChange("sellQuantity", prev, sellQuantity);
  }

  public float getSellPrice() {
    return sellPrice;
  }

  public void setSellPrice(float price) {
    float prev = this.sellPrice;
    this.sellPrice = price;
    firePropertyChange("sellPrice", prev, sellPrice);
  }

  public double getSellPnl() {
    return sellPnl;
  }

  public void setSellPnl(double val) {
    double prev = this.sellPnl;
    this.sellPnl = val;
    firePropertyChange("sellPnl", prev, sellPnl);
  }

  public float getSellPips() {
    return sellPips;
  }

  public void setSellPips(float pips) {
    float prev = this.sellPips;
    this.sellPips = pips;
    firePropertyChange("sellPips", prev, sellPips);
  }

  public float getSellRoll() {
    return sellRoll;
  }

  public void setSellRoll(float roll) {
    float prev = this.sellRoll;
    this.sellRoll = roll;
    firePropertyChange("sellRoll", prev, sellRoll);
  }

  /**
   * Roll, pips and P&L totals are not stored; each is summed from the two sides on every call.
   */
  public float getRoll() {
    return sellRoll + buyRoll;
  }

  /**
   * Only fires an event for the derived total; the old value is always given as zero.
   */
  private void setRoll(float val) {
    firePropertyChange("roll", 0.0f, val);
  }

  public float getPips() {
    return sellPips + buyPips;
  }

  private void setPips(float val) {
    firePropertyChange("pips", 0.0f, val);
  }

  public double getPnl() {
    return sellPnl + buyPnl;
  }

  private void setPnl(double val) {
    firePropertyChange("pnl", 0.0, val);
  }

  public MWOrder getNetStopTrailOrder() {
    return netStopTrailOrder;
  }

  /**
   * A cancelled or filled order is stored as null; the derived price and P&L are then fired with a
   * zero old value.
   */
  public void setNetStopTrailOrder(MWOrder order) {
    if (order != null && (order.isCancelled() || order.isFilled())) order = null;
    this.netStopTrailOrder = order;
    firePropertyChange("netStopTrailPrice", 0f, getNetStopTrailPrice());
    firePropertyChange("netStopOrderPL", 0.0, getNetStopOrderPL());
  }

  /**
   * The stop price comes from the order's adjusted aux price; no order gives zero.
   */
  public float getNetStopTrailPrice() {
    if (netStopTrailOrder == null) return 0;
    return netStopTrailOrder.getAdjustedAuxPrice();
  }

  public double getNetStopOrderPL() {
    if (netStopTrailOrder == null) return 0.0;
    return netStopTrailOrder.getOrderPL();
  }

  public MWOrder getNetLimitOrder() {
    return netLimitOrder;
  }

  public void setNetLimitOrder(MWOrder order) {
    if (order != null && (order.isCancelled() || order.isFilled())) order = null;
    this.netLimitOrder = order;
    firePropertyChange("netLimitPrice", 0f, getNetLimitPrice());
    firePropertyChange("netLimitOrderPL", 0.0, getNetLimitOrderPL());
  }

  /**
   * Limit price of the net limit order, or zero when none is tracked.
   */
  public float getNetLimitPrice() {
    if (netLimitOrder == null) return 0;
    return netLimitOrder.getLimitPrice();
  }

  public double getNetLimitOrderPL() {
    if (netLimitOrder == null) return 0.0;
    return netLimitOrder.getOrderPL();
  }

  /**
   * A short (qty < 0) exits by buying at the ask, a long by selling at the bid; zero quantity or a
   * missing quote falls back to last. Example: long 100 with bid 0 and last 1.2345 gives 1.2345.
   */
  private float getExitPrice(int qty) {
    float exitPrice = 0;
    if (qty < 0) exitPrice = getAskPrice();
    else if (qty > 0) exitPrice = getBidPrice();
    if (exitPrice == 0) exitPrice = getLastPrice();
    return exitPrice;
  }

  /**
   * Recomputes both sides from the current exit prices, converting P&L to the account currency,
   * then fires the totals.
   */
  private void updatePnLPips() {
    float buyExitPrice = getExitPrice(buyQuantity);
    float sellExitPrice = getExitPrice(sellQuantity);
    if (getInstrument().isValueValid(buyExitPrice)) {
      setBuyPnl(ticker.calcPnLAndConvert(buyPrice, buyExitPrice, buyQuantity, ComponentFactory.getAccountCurrency(getAccount())));
      setBuyPips(calcBuyPips());
    } else {
      buyPnl = 0;
      buyPips = 0;
    }
    if (getInstrument().isValueValid(sellExitPrice)) {
      setSellPnl(ticker.calcPnLAndConvert(sellPrice, sellExitPrice, sellQuantity, ComponentFactory.getAccountCurrency(getAccount())));
      setSellPips(calcSellPips());
    } else {
      sellPnl = 0;
      sellPips = 0;
    }
    // Totals are fired after both sides are settled, so they use the values just computed or
    // zeroed.
    setPips(buyPips + sellPips);
    setPnl(buyPnl + sellPnl);
  }

  /**
   * Long pips are (bid - average entry) divided by the point size, falling back to last when bid
   * is zero. Example: bid 1.1050, buyPrice 1.1000, point size 0.0001 gives 50.
   */
  private float calcBuyPips() {
    // Don't calc pips on short positions
    if (buyQuantity <= 0) return 0.0f;
    float closePrice = getBidPrice();
    if (closePrice == 0.0f) closePrice = getLastPrice();
    if (closePrice == 0.0f) return 0.0f;
    // With a zero point size the raw price difference is returned instead of dividing by zero.
    if (ticker.getPointSize() != 0.0) return ((closePrice - buyPrice) / (float)ticker.getPointSize());
    else return closePrice - buyPrice;
  }

  /**
   * Short pips are (average entry - ask) / point size. Example: sellPrice 1.2000, ask 1.1980,
   * point size 0.0001 gives 20.
   */
  private float calcSellPips() {
    // Don't calc pips on long positions
    if (sellQuantity >= 0) return 0.0f;
    float closePrice = getAskPrice();
    if (closePrice == 0.0f) closePrice = getLastPrice();
    if (closePrice == 0.0f) return 0.0f;
    if (ticker.getPointSize() != 0.0) return ((sellPrice - closePrice) / (float)ticker.getPointSize());
    else return sellPrice - closePrice;
  }

  public MWInstrument getInstrument() {
    return ticker.getInstrument();
  }

  /**
   * Fixed localized label for a close column; setClose ignores its argument so the value cannot
   * change.
   */
  public String getClose() {
    return Messages.getString("LBL_CLOSE");
  }

  public void setClose(String val) {}

  public float getCloseBuyPrice() {
    return closeBuyPrice;
  }

  public float getCloseSellPrice() {
    return closeSellPrice;
  }

  /**
   * Positions for another account are ignored; an entry with the same id is replaced by the new
   * object. Totals are not recomputed here, so update() must follow.
   */
  public void addOrUpdate(Position p) {
    if (!CommonUtils.isEqual(p.getAccountId(), getAccountId())) return;
    // If it is already in the list then don't re-add it
    if (positions.contains(p)) return;
    // First be sure to remove or replace
    for (Position p1 : (List<Position>) positions.getItems()) {
      if (CommonUtils.isEqual(p1.getId(), p.getId())) positions.remove(p1);
    }
    positions.add(p);
  }

  /**
   * Removes entries matching by identity or by id.
   */
  public void remove(Position p) {
    for (Position p1 : (List<Position>) positions.getItems()) {
      if (p1 == p || CommonUtils.isEqual(p1.getId(), p.getId())) positions.remove(p1);
    }
  }

  public boolean hasPositions() {
    return !positions.isEmpty();
  }

  /**
   * Rebuilds all totals from scratch; the locals shadow the fields, which change only through the
   * setters below.
   */
  public void update() {
    int buyQty = 0, sellQty = 0;
    float buyPrice = 0, sellPrice = 0;
    float buyRoll = 0, sellRoll = 0;
    for (Position pos : (List<Position>) positions.getItems()) {
      // Positions for other accounts and closed positions contribute nothing.
      if (!CommonUtils.isEqual(pos.getAccountId(), accountId)) continue;
      if (pos.isClosed()) continue;
      if (pos.getQuantity() > 0) {
        buyQty += pos.getQuantity();
        buyPrice += pos.getEntryPrice() * pos.getQuantity();
        buyRoll += pos.getRoll();
      }
      else {
        sellQty += pos.getQuantity();
        sellPrice += pos.getEntryPrice() * pos.getQuantity();
        sellRoll += pos.getRoll();
      }
    }
    setBuyQuantity(buyQty);
    setBuyPrice(buyQty > 0 ? buyPrice / buyQty : 0f);
    setBuyRoll(buyRoll);
    setSellQuantity(sellQty);
    setSellPrice(sellQty < 0 ? sellPrice / sellQty : 0f);
    setSellRoll(sellRoll);
    // Must run after the quantities and prices are set, since it reads those fields.
    updatePnLPips();
    setRoll(sellRoll + buyRoll);
    // Close prices are assigned without events; if both sides are open the short block runs last
    // and leaves closeSellPrice at zero.
    if(buyQuantity > 0) {
      closeBuyPrice = 0f;
      closeSellPrice = getBidPrice();
    }
    if(sellQuantity < 0) {
      closeSellPrice = 0f;
      closeBuyPrice = getAskPrice();
    }
  }

  public boolean isReplay() {
    return replay;
  }

  public void setReplay(boolean replay) {
    this.replay = replay;
  }

  public Instrument getReplayInstrument() {
    return replayInstrument;
  }

  public void setReplayInstrument(Instrument inst) {
    this.replayInstrument = inst;
  }

  @Override
  public void setReplayManager(BarDataManager bdm) {
    this.replayManager = bdm;
  }

  /**
   * Each market-data getter reads the replay instrument only while replay is on and one is set,
   * otherwise the live ticker.
   */
  public float getChange() {
    if (replay && replayInstrument != null) return replayInstrument.getChange();
    return ticker.getChange();
  }

  public float getLastPrice() {
    if (replay && replayInstrument != null) return replayInstrument.getLastPrice();
    return ticker.getLastPrice();
  }

  public int getLastSize() {
    if (replay && replayInstrument != null) return replayInstrument.getLastSize();
    return ticker.getLastSize();
  }

  public float getAskPrice() {
    if (replay && replayInstrument != null) return replayInstrument.getAskPrice();
    return ticker.getAskPrice();
  }

  public int getAskSize() {
    if (replay && replayInstrument != null) return replayInstrument.getAskSize();
    return ticker.getAskSize();
  }

  public float getBidPrice() {
    if (replay && replayInstrument != null) return replayInstrument.getBidPrice();
    return ticker.getBidPrice();
  }

  public int getBidSize() {
    if (replay && replayInstrument != null) return replayInstrument.getBidSize();
    return ticker.getBidSize();
  }

  public float getSpread() {
    if (replay && replayInstrument != null) return replayInstrument.getSpread();
    return ticker.getSpread();
  }

  public float getHigh() {
    if (replay && replayInstrument != null) return replayInstrument.getHigh();
    return ticker.getHigh();
  }

  public float getLow() {
    if (replay && replayInstrument != null) return replayInstrument.getLow();
    return ticker.getLow();
  }

  public float getOpen() {
    if (replay && replayInstrument != null) return replayInstrument.getOpen();
    return ticker.getOpen();
  }

  public long getLastTimestamp() {
    if (replay && replayInstrument != null) return replayInstrument.getLastTimestamp();
    return ticker.getLastTimestamp();
  }

  /**
   * Recomputes P&L against the replay quotes and then has the account recalculate its P&L; without
   * an account only the local update happens.
   */
  @Override
  public void replayTick(Tick tick) {
    updatePnLPips();
    // Update the account's unrealized PnL.
    Account acct = getAccount();
    if (acct == null) return;
    acct.calcPnl();
  }

  @Override
  public void initReplay(Tick t) {}

  @Override
  public void removeAllOrders() {
    setNetLimitOrder(null);
    setNetStopTrailOrder(null);
  }

  /**
   * Clears the net orders only when the account's service has serv as its primary connection,
   * compared by identity.
   */
  @Override
  public void removeAllOrders(AbstractService serv) {
    ServiceInstance conn = ServiceHome.getServiceForAccount(getAccount());
    if (conn == null) return;
    if (conn.getPrimaryConnection() != serv) return;
    setNetLimitOrder(null);
    setNetStopTrailOrder(null);
  }

  /**
   * Order events match the tracked orders by identity, so an equal but different object is not
   * cleared.
   */
  @Override
  public void orderCancelled(MWOrder order) {
    if(order == netLimitOrder) setNetLimitOrder(null);
    if(order == netStopTrailOrder) setNetStopTrailOrder(null);
  }

  @Override
  public void orderRemoved(MWOrder order) {
    if(order == netLimitOrder) setNetLimitOrder(null);
    if(order == netStopTrailOrder) setNetStopTrailOrder(null);
  }

  @Override
  public void orderFilled(MWOrder order) {
    if(order == netLimitOrder) setNetLimitOrder(null);
    if(order == netStopTrailOrder) setNetStopTrailOrder(null);
  }

  /**
   * A modified order stays tracked; only its new price is fired, with a zero old value.
   */
  @Override
  public void orderModified(MWOrder order) {
    if(order == netLimitOrder) firePropertyChange("netLimitPrice", 0f, order.getLimitPrice());
    if(order == netStopTrailOrder) firePropertyChange("netStopTrailPrice", 0f, order.getAdjustedAuxPrice());
  }

  /**
   * Casts directly, so any other type raises ClassCastException.
   */
  @Override
  public int compareTo(Object o) {
    return compareTo((PositionSummary)o);
  }
}
