/*
 * Holds one executed trade for an account, either an entry that opens a position or an exit, and
 * keeps its P&L and pip distance up to date. A live entry that has a position id listens to its
 * ticker's bid, ask and last price changes and recomputes in propertyChange until its position is
 * found closed. In replay mode, replayTick recomputes using the replay instrument's quotes
 * instead. fill lets later opposite-side quantities reduce an entry's signed open quantity and
 * adds their realised P&L. format and getProperty expose the fields by key for display, and
 * compareTo sorts trades newest first.
 */
package com.melsanex.platform.databean;

import static com.melsanex.common.CommonUtils.equalsAny;
import static com.melsanex.common.CommonUtils.isBlank;
import static com.melsanex.common.CommonUtils.isEmpty;

import app.chart.BarDataManager;
import app.chart.ReplayListener;

import app.bar.Tick;
import base.ObservableBean;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.ServiceInstance;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.TimeZone;

public class TradeHistory extends ObservableBean implements ReplayListener, PropertyChangeListener, Comparable
{
  private String iId, iUserId, iAccountId, iPositionId, iOrderId, iPermanentId, iClientId, iTransId;
  private ServiceType iServiceType;
  private double iBalance;
  private long iExecTime;
  private Exchange iExchange;
  private OrderAction iAction;
  private int iQuantity;
  private int iShares;
  private float iPrice;
  private float iAvgPrice;
  private boolean iEntry;
  /**
   * iPnl is the value reported by getPnl and fired as "pnl"; iRealizedPnl only grows through fill
   * or setRealizedPnl and is added under the unrealised part in updatePnl.
   */
  private double iPnl, iRealizedPnl;
  private float iPips;
  private double iCommission;
  private MWInstrument iInstrument;

  private TradeHistory iLinkedTrade; // reference to linked trade (entry or exit)

  /**
   * Signed open size of an entry: positive when long, negative when short, zero once fully offset
   * or for an exit trade.
   */
  private int iOpenQuantity;

  /**
   * Cached answer of supportsPL; it stays null until an account is found, so the lookup is retried
   * while the account is missing.
   */
  private Boolean iSupportsPL = null;

  public TradeHistory(String id, String userId, String accountId, MWInstrument instrument, long execTime, OrderAction action, int qty, float price)
  {
    // This short form sets the order id to the trade id and leaves the open quantity at zero, adds
    // no listeners and computes no P&L.
    iId = id;
    iOrderId = id;
    iUserId = userId;
    iAccountId = accountId;
    iInstrument = instrument;
    iExecTime = execTime;
    iAction = action;
    iQuantity = qty;
    iAvgPrice = price;
    iPrice = price;
  }

  public TradeHistory(String id, String userId, String accountId, String positionId, MWInstrument instrument, String orderId, String permanentId, String clientId, long execTime, Exchange exchange, OrderAction action, int qty,
      int shares, float price, float avgPrice, boolean entry, double pnl)
  {
    iId = id;
    iUserId = userId;
    iAccountId = accountId;
    iPositionId = positionId;
    iInstrument = instrument;
    iOrderId = orderId;
    iPermanentId = permanentId;
    iClientId = clientId;
    iExecTime = execTime;
    iExchange = exchange;
    iAction = action;
    iQuantity = qty;
    iShares = shares;
    iPrice = price;
    iAvgPrice = avgPrice;
    iEntry = entry;
    iPnl = pnl;

    if (iEntry)
    {
      // Sign follows the action, so an entry of qty 5 with SELL gets an open quantity of -5
      // whatever the sign of qty.
      iOpenQuantity = Math.abs(qty);
      if (!isBuy()) iOpenQuantity = -iOpenQuantity;
    }

    Ticker ticker = Ticker.getTicker(iInstrument);

    // Without a ticker the constructor ends early, so the trade neither listens for prices nor
    // gets an initial P&L or pips value.
    if (ticker == null)
    {
      CommonUtils.log.severe("TradeHistory() Unable to find ticker for instrument: " + iInstrument);
      return;
    }

    if (!isReplay() && isEntry() && !isBlank(positionId)) // we only manage PnL for open orders
    {
      ticker.addPropertyChangeListener("bidPrice", this);
      ticker.addPropertyChangeListener("askPrice", this);
      ticker.addPropertyChangeListener("lastPrice", this);
    }

    updatePnl();
    updatePips();
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt)
  {
    // Replay trades are driven by replayTick, so live price events are ignored for them.
    if (isReplay() || !isOpen())
    {
      // A live entry whose position is found closed stops following price changes.
      Position pos = isBlank(getPositionId()) ? null : PositionDirectory.find(getPositionId());
      Ticker ticker = Ticker.getTicker(iInstrument);
      // The listeners are removed only when the position is actually found and closed; if the
      // position is missing, they stay registered.
      if (!isReplay() && pos != null && !pos.isOpen() && ticker != null)
      {
        ticker.removePropertyChangeListener("bidPrice", this);
        ticker.removePropertyChangeListener("askPrice", this);
        ticker.removePropertyChangeListener("lastPrice", this);
      }
      return; // do not calculate for orders that are no longer open
    }
    updatePnl();
    updatePips();
  }

  @Override
  public void initReplay(Tick tick)
  {
  }

  @Override
  public void replayTick(Tick tick)
  {
    updatePnl();
    updatePips();
  }

  /**
   * Higher exec time sorts first: this at 100 against t at 200 returns 1, so this comes after t.
   * Equal times fall back to ascending id order.
   */
  public int compareTo(TradeHistory t)
  {
    // we define the sort ordering for TradeHistories as newest first
    if (t == this) return 0;
    else if (t.iExecTime > iExecTime) return 1;
    else if (t.iExecTime < iExecTime) return -1;
    else return iId.compareTo(t.iId);
  }

  @Override
  public String format(String key)
  {
    if (key.equalsIgnoreCase("execTime"))
    {
      return ComponentFactory.formatDateTime(iExecTime, TimeZone.getDefault());
    }
    else if (key.equalsIgnoreCase("underlying"))
    {
      if (iInstrument == null) return "";
      return getInstrument().getUnderlying();
    }
    else if (key.equalsIgnoreCase("dealReference"))
    {
      return iOrderId;
    }
    else if (key.equalsIgnoreCase("confirmNumber"))
    {
      return iPermanentId;
    }
    else if (key.equalsIgnoreCase("action"))
    {
      if (isBuy()) return Messages.getString("LBL_BOT");
      else return Messages.getString("LBL_SLD");
    }
    else if (key.equalsIgnoreCase("symbol"))
    {
      if (iInstrument == null) return "";
      return getInstrument().getSymbolDisplay();
    }
    else if (key.equalsIgnoreCase("symbolDisplay"))
    {
      if (iInstrument == null) return "";
      return getInstrument().getSymbolDisplay();
    }
    else if (key.equals("price") || key.equals("avgPrice") || key.equals("entryPrice") || key.equals("exitPrice"))
    {
      if (iInstrument == null) return "";
      // These four keys map through getProperty to float getters, so the cast to Float holds; a
      // price under one minimum tick, such as 0 for an entry's exit price, is shown blank.
      float price = (Float) getProperty(key);
      if (price < getInstrument().getMinTick()) return "";
      return iInstrument.formatValue(price);
    }
    else if (key.equals("quantity"))
    {
      return ComponentFactory.formatQuantity(Math.abs(iQuantity));
    }
    else if (equalsAny(key, new String[] { "pips" }))
    {
      float pips = getPips();
      // Zero pips are shown blank, and other values get one decimal.
      if (pips == 0) return "";
      return CommonUtils.formatDecimal(pips, 1);
    }
    else if (key.equals("pnl"))
    {
      if (!supportsPL()) return "";
      return ComponentFactory.formatAmount(getPnl());
    }
    else if (key.equals("balance"))
    {
      return ComponentFactory.formatAmount(getBalance());
    }
    else if (key.equals("commission"))
    {
      return ComponentFactory.formatAmount(getCommission());
    }
    else if (key.equals("entry"))
    {
      return (iEntry ? Messages.getString("LBL_ENTRY") : Messages.getString("LBL_EXIT"));
    }
    else if (key.equals("serviceType"))
    {
      if (iServiceType == null) return "";
      return iServiceType.toString();
    }

    return CommonUtils.toSafeString(getProperty(key));
  }

  @Override
  public Object getProperty(String key)
  {
    // Key matching here is case-sensitive, unlike some of the branches in format.
    switch (key)
    {
      case "id":
        return getId();
      case "orderId":
        return getOrderId();
      case "accountId":
        return getAccountId();
      case "accountName":
        return getAccountName();
      case "userId":
        return getUserId();
      case "positionId":
        return getPositionId();
      case "instrument":
        return getInstrument();
      case "symbol":
        return getSymbol();
      case "symbolDisplay":
        return getSymbolDisplay();
      case "underlying":
        return getUnderlying();
      case "permanentId":
        return getPermanentId();
      case "clientId":
        return getClientId();
      case "execTime":
        return getExecTime();
      case "exchange":
        return getExchange();
      case "primaryExchange":
        return getPrimaryExchange();
      case "action":
        return getAction();
      case "quantity":
        return getQuantity();
      case "price":
        return getPrice();
      case "avgPrice":
        return getAvgPrice();
      // The key "shared" is the one that returns the share count.
      case "shared":
        return getShares();
      case "commission":
        return getCommission();
      case "confirmNumber":
        return getConfirmNumber();
      case "dealReference":
        return getDealReference();
      case "entry":
        return isEntry();
      case "pnl":
        return getPnl();
      case "pips":
        return getPips();
      case "buy":
        return isBuy();
      case "open":
        return isOpen();
      case "entryPrice":
        return getEntryPrice();
      case "exitPrice":
        return getExitPrice();
      case "linkedTrade":
        return getLinkedTrade();
      case "serviceType":
        return getServiceType();
      case "serviceName":
        return getServiceName();
      case "connectionName":
        return getConnectionName();
    }
    return super.getProperty(key);
  }

  public String getServiceName()
  {
    // Gives the type of the service that owns the account, or an empty string when no service is
    // found.
    ServiceInstance service = ServiceHome.getServiceForAccount(getAccount());
    if (service != null) return service.getServiceInfo().getType().toString();
    return "";
  }

  public String getConnectionName()
  {
    ServiceInstance service = ServiceHome.getServiceForAccount(getAccount());
    if (service != null) return service.getServiceInfo().getName();
    return "";
  }

  public String getId()
  {
    return iId;
  }

  public String getOrderId()
  {
    return iOrderId;
  }

  public String getAccountId()
  {
    return iAccountId;
  }

  public Account getAccount()
  {
    return ServiceHome.findAccount(iAccountId);
  }

  public String getAccountName()
  {
    if (isBlank(iAccountId)) return "";
    Account acc = ServiceHome.findAccount(iAccountId);
    if (acc == null) return "";
    return acc.getAccountName();
  }

  public String getUserId()
  {
    return iUserId;
  }

  public String getPositionId()
  {
    return iPositionId;
  }

  public MWInstrument getInstrument()
  {
    return iInstrument;
  }

  public String getPermanentId()
  {
    return iPermanentId;
  }

  public String getClientId()
  {
    return iClientId;
  }

  public long getExecTime()
  {
    return iExecTime;
  }

  public Exchange getExchange()
  {
    return iExchange;
  }

  public Exchange getPrimaryExchange()
  {
    return iInstrument.getPrimaryExchange();
  }

  public OrderAction getAction()
  {
    return iAction;
  }

  public boolean isBuy()
  {
    return iAction == OrderAction.BUY || iAction == OrderAction.BUY_TO_COVER;
  }

  public int getQuantity()
  {
    // Falls back to the share count when no quantity was given but shares were, e.g. quantity 0
    // and shares 300 gives 300.
    if (iQuantity == 0 && iShares > 0) return iShares;
    return iQuantity;
  }

  public void setQuantity(int qty)
  {
    iQuantity = qty;
  }

  public int getOpenQuantity()
  {
    return iOpenQuantity;
  }

  public String getBaseCurrency()
  {
    return ComponentFactory.getAccountCurrency(getAccountId());
  }

  /**
   * Offsets an opposite-side quantity against this entry's open quantity and returns what is left
   * over. With open 10 and qty -4, P&L on 4 units is realised, open becomes 6 and the result is 0.
   * With open 10 and qty -15, P&L on all 10 is realised, open becomes 0 and -5 is returned. Zero
   * open or a same-sign qty is returned unchanged.
   */
  public int fill(int qty, float price)
  {
    if (iOpenQuantity == 0) return qty;
    if ((iOpenQuantity > 0 && qty > 0) || (iOpenQuantity < 0 && qty < 0)) return qty;
    Ticker ticker = Ticker.getTicker(getInstrument());

    if (Math.abs(iOpenQuantity) > Math.abs(qty))
    {
      // Negating qty gives the closed amount the sign of the open side, so the P&L is computed in
      // that position's direction.
      iRealizedPnl += ticker.calcPnLAndConvert(getEntryPrice(), price, -qty, getBaseCurrency());
      iOpenQuantity += qty;
      updateInfo();
      return 0;
    }

    iRealizedPnl += ticker.calcPnLAndConvert(getEntryPrice(), price, iOpenQuantity, getBaseCurrency());
    qty += iOpenQuantity;
    iOpenQuantity = 0;
    updatePnl();

    return qty;
  }

  public int getShares()
  {
    return iShares;
  }

  public float getPrice()
  {
    return iPrice;
  }

  public float getAvgPrice()
  {
    return iAvgPrice;
  }

  public double getCommission()
  {
    return iCommission;
  }

  public void setCommission(double commission)
  {
    iCommission = commission;
  }

  public String getUnderlying()
  {
    return iInstrument.getUnderlying();
  }

  public String getSymbol()
  {
    return iInstrument.getSymbol();
  }

  public String getSymbolDisplay()
  {
    return iInstrument.getSymbolDisplay();
  }

  public void setConfirmNumber(String confirmNumber)
  {
    iPermanentId = confirmNumber;
  }

  public String getConfirmNumber()
  {
    return iPermanentId;
  }

  public void setDealReference(String avnDealRef)
  {
    iOrderId = avnDealRef;
  }

  public String getDealReference()
  {
    return iOrderId;
  }

  @Override
  public boolean equals(Object other)
  {
    // A null or non-TradeHistory argument makes the cast or field access throw, which is caught,
    // printed and answered as false. When both ids are null, the order ids decide, and a null
    // order id on either side gives false.
    if (other == this) return true;
    try
    {
      TradeHistory dr = (TradeHistory) other;
      if (iId == null && dr.iId == null)
      {
        if (iOrderId == null || dr.iOrderId == null) return false;
        return iOrderId.equals(dr.iOrderId);
      }
      return iId.equals(dr.iId);
    }
    catch (Throwable t)
    {
      t.printStackTrace();
      return false;
    }
  }

  public boolean isEntry()
  {
    return iEntry;
  }

  public boolean isOpen()
  {
    // Only an entry with a position id can be open, and only while its position is found in
    // PositionDirectory and reports itself open.
    if (!isEntry() || isBlank(getPositionId())) return false;
    Position pos = PositionDirectory.find(getPositionId());
    if (pos == null) return false;
    return pos.isOpen();
  }

  public String getTransId()
  {
    return iTransId;
  }

  public void setTransId(String transId)
  {
    iTransId = transId;
  }

  public String getTicket()
  {
    // In replay the order id is used; otherwise the first non-blank of position, transaction,
    // permanent, client and order id is used, ending with the trade id.
    if (iReplay) return iOrderId;
    else if (!isBlank(iPositionId)) return iPositionId;
    else if (!isBlank(iTransId)) return iTransId;
    else if (!isBlank(iPermanentId)) return iPermanentId;
    else if (!isBlank(iClientId)) return iClientId;
    else if (!isBlank(iOrderId)) return iOrderId;
    return iId;
  }

  public double getBalance()
  {
    return iBalance;
  }

  public void setBalance(double balance)
  {
    iBalance = balance;
  }

  public double getRealizedPnl()
  {
    return iRealizedPnl;
  }

  public void setRealizedPnl(double realizedPnl)
  {
    iRealizedPnl = realizedPnl;
  }

  public double getPnl()
  {
    // Accounts without P&L support always report 0 here, whatever was stored.
    if (!supportsPL()) return 0;
    return iPnl;
  }

  public void setPnl(double pnl)
  {
    double oldValue = iPnl;
    iPnl = pnl;
    firePropertyChange("pnl", oldValue, pnl);
  }

  public float getPips()
  {
    return iPips;
  }

  public void setPips(float pips)
  {
    // Float equality also treats -0.0 and 0.0 as equal, so a flip between them fires nothing.
    if (pips == iPips) return; // we do not want to fire if there was no change
    float p = iPips;
    iPips = pips;
    firePropertyChange("pips", p, iPips);
  }

  public void updateInfo()
  {
    updatePips();
    updatePnl();
  }

  private void updatePnl()
  {
    // Returns without change when ServiceHome.isAccountReady reports true for the account, or when
    // P&L isn't supported.
    if (ServiceHome.isAccountReady(getAccount()) || !supportsPL()) return;

    if (isEntry())
    {
      float price = 0;
      // A short open position is valued at the ask and a long one at the bid; zero, or no open
      // quantity, falls back to the last price.
      if (iOpenQuantity < 0) price = getAskPrice();
      else if (iOpenQuantity > 0) price = getBidPrice();
      if (price == 0) price = getLastPrice();
      // Without a quote yet (history restored at the start) an open position keeps the P&L it has.
      if (price == 0 && isOpen()) return;

      Ticker ticker = Ticker.getTicker(getInstrument());

      if (isReplay())
      {
        if (iOpenQuantity == 0) setPnl(iRealizedPnl);
        else setPnl(iRealizedPnl + ticker.calcPnLAndConvert(getEntryPrice(), price, iOpenQuantity, getBaseCurrency()));
      }
      else
      {
        // with several trades on the position, the exit trades reduce the open quantity and add their PnL
        List<TradeHistory> list = TradeHistoryDirectory.getByPosition(getPositionId());
        // With no list or only this trade in the position, P&L is the realised part plus the
        // unrealised P&L on the remaining open quantity.
        if (isEmpty(list) || list.size() == 1)
        {
          setPnl(iRealizedPnl + ticker.calcPnLAndConvert(getEntryPrice(), price, iOpenQuantity, getBaseCurrency()));
        }
        else
        {
          int openQty = iOpenQuantity;
          float pnlTotal = 0;
          for (TradeHistory th : list)
          {
            if (th == this || th.isEntry()) continue; // entries (including this one) are not counted here
            // Exit trades are signed as buys positive and sells negative, so a sell exit of 4
            // against an open quantity of 10 leaves openQty at 6; their own P&L is summed into
            // pnlTotal.
            int qty = Math.abs(th.getQuantity());
            if (!th.isBuy()) qty = -qty;
            openQty += qty;
            pnlTotal += th.getPnl();
          }

          // When the exits fully offset the entry, only their P&L is reported; a closed position
          // also reports only that sum without a mark-to-market part.
          if (openQty == 0) setPnl(pnlTotal);
          else if (isOpen()) setPnl(pnlTotal + iRealizedPnl + ticker.calcPnLAndConvert(getEntryPrice(), price, openQty, getBaseCurrency()));
          else setPnl(pnlTotal);
        }
      }
    }
    else
    {
      // An exit keeps any nonzero P&L it already has and otherwise copies its linked trade's P&L.
      if (getPnl() != 0) return;
      if (iLinkedTrade != null) setPnl(iLinkedTrade.getPnl());
    }
  }

  /**
   * Pips are the absolute price distance in points, signed by the P&L: positive only when P&L is
   * above zero. For example, averages 1.1000 and 1.1025 with point size 0.0001 give 25, or -25
   * when P&L is zero or negative.
   */
  private void updatePips()
  {
    if (!supportsPL()) return;
    float pips = 0;
    if (iLinkedTrade != null)
    {
      // With a linked trade the distance is fixed between the two average prices; without one it
      // tracks the current quote.
      pips = (float) Math.abs((getAvgPrice() - iLinkedTrade.getAvgPrice()) / iInstrument.getPointSize());
    }
    else
    {
      float price = 0;
      // Here the quote side follows the sign of the traded quantity rather than the open quantity.
      if (iQuantity < 0) price = getAskPrice();
      else if (iQuantity > 0) price = getBidPrice();
      if (price == 0) price = getLastPrice();
      pips = (float) Math.abs((getAvgPrice() - price) / iInstrument.getPointSize());
    }

    if (getPnl() > 0) setPips(pips);
    else setPips(-1 * pips);
  }

  public float getLastPrice()
  {
    // While in replay with a replay instrument set, quotes come from that instrument; otherwise
    // they come from the live ticker.
    if (iReplay && iReplayInstrument != null) return iReplayInstrument.getLastPrice();
    Ticker ticker = Ticker.getTicker(getInstrument());
    return ticker.getLastPrice();
  }

  public float getAskPrice()
  {
    if (iReplay && iReplayInstrument != null) return iReplayInstrument.getAskPrice();
    Ticker ticker = Ticker.getTicker(getInstrument());
    return ticker.getAskPrice();
  }

  public float getBidPrice()
  {
    if (iReplay && iReplayInstrument != null) return iReplayInstrument.getBidPrice();
    Ticker ticker = Ticker.getTicker(getInstrument());
    return ticker.getBidPrice();
  }

  public TradeHistory getLinkedTrade()
  {
    return iLinkedTrade;
  }

  public void setLinkedTrade(TradeHistory trade)
  {
    iLinkedTrade = trade;
  }

  public float getEntryPrice()
  {
    // An entry uses its own average price; an exit uses its linked entry's average price, and 0
    // when it has none.
    if (isEntry()) return iAvgPrice;
    else if (iLinkedTrade != null && iLinkedTrade.isEntry()) return iLinkedTrade.getAvgPrice();
    return 0;
  }

  public float getExitPrice()
  {
    // Entries have no exit price, so they give 0, which format shows blank.
    if (isEntry()) return 0;
    else return getAvgPrice();
  }

  /**
   * Replay mode switches quote sources, makes supportsPL true and makes getTicket use the order
   * id; these fields are set only through their setters.
   */
  private boolean iReplay = false;
  private Instrument iReplayInstrument;

  public boolean isReplay()
  {
    return iReplay;
  }

  public void setReplay(boolean replay)
  {
    iReplay = replay;
  }

  public Instrument getReplayInstrument()
  {
    return iReplayInstrument;
  }

  public void setReplayInstrument(Instrument inst)
  {
    iReplayInstrument = inst;
  }

  @Override
  public void setReplayManager(BarDataManager mgr)
  {
  }

  public ServiceType getServiceType()
  {
    return iServiceType;
  }

  public void setServiceType(ServiceType type)
  {
    iServiceType = type;
  }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("TradeHistory:: ");
    sb.append("id: ").append(iId);
    sb.append(" userId: ").append(iUserId);
    sb.append(" symbol: ").append(getSymbol());
    sb.append(" orderId: ").append(iOrderId);
    sb.append(" action: ").append(iAction);
    sb.append(" qty: ").append(iQuantity);
    sb.append(" price: ").append(iPrice);
    sb.append(" entry: ").append(iEntry);
    sb.append(" pnl: ").append(iPnl);
    sb.append(" service: ").append(iServiceType);
    return sb.toString();
  }

  public boolean supportsPL()
  {
    // Replay trades always support P&L, and that answer is never cached, so leaving replay falls
    // back to the account check.
    if (isReplay()) return true;
    if (iSupportsPL != null) return iSupportsPL;
    Account acc = getAccount();
    if (acc == null) return false;
    // Caches whether ServiceHome reports the account available, so later changes in availability
    // are not seen.
    iSupportsPL = ServiceHome.isAccountAvailable(acc);
    return iSupportsPL;
  }

  @Override
  public int compareTo(Object o)
  {
    // Passing anything other than a TradeHistory makes the cast throw a ClassCastException.
    return compareTo((TradeHistory) o);
  }
}
