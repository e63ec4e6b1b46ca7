/*
 * Holds one trading order as an observable bean: its committed fields, a parallel set of pending
 * "adjusted" edits, and prices derived from live quotes and from related parent and child orders.
 * The constructors resolve the account, flag replay and simulated orders, then call setType,
 * setStatus and setInstrument in that order. setInstrument reads presets, and it needs the status
 * already set because the status decides whether the order subscribes to quote changes. Edits go
 * through the setAdjusted* methods and updateAdjustedState, then commitChanges or discardChanges.
 * Related orders are found through OrderDirectory by id, and toXML and read write and rebuild an
 * order.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.MWException;
import static com.melsanex.common.CommonUtils.isBlank;
import static com.melsanex.common.CommonUtils.isEmpty;
import static com.melsanex.common.CommonUtils.isEqual;
import static com.melsanex.common.CommonUtils.isNull;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.LocalizedMessage;
import com.melsanex.common.NameValue;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderExpiry;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.OrderHelper;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.ServiceInstance;
import com.melsanex.platform.service.TradeRoute;
import ixlanor.Trigger;
import ixlanor.TriggerRegistry;
import base.ObservableBean;
import app.study.TickerInstrument;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.w3c.dom.Element;

/**
 * Implements PropertyChangeListener so the order can register itself on the lastPrice, bidPrice
 * and askPrice events of its ticker or replay instrument; propertyChange uses them to follow the
 * market for trailing orders.
 */
public class MWOrder extends ObservableBean implements PropertyChangeListener
{
  public MWOrder(String accountID, MWInstrument instrument, OrderAction action, OrderType type)
  {
    // Takes a fresh id from OrderDirectory and starts in NEW status.
    this(accountID, OrderDirectory.getNextOrderId(), instrument, action, type, OrderStatus.NEW);
  }

  public MWOrder(String accountID, String id, MWInstrument instrument, OrderAction action, OrderType type)
  {
    this(accountID, id, instrument, action, type, OrderStatus.NEW);
  }

  public MWOrder(String accountID, MWInstrument instrument, OrderAction action, OrderType type,
      int iQuantity, TIF iTif, float iLimitPrice)
  {
    // The chained constructor has already run setInstrument, which set a preset TIF and quantity.
    // The assignments below overwrite those fields directly, so no change events fire for them.
    this(accountID, OrderDirectory.getNextOrderId(), instrument, action, type, OrderStatus.NEW);
    // A negative quantity is warned about and stored as its absolute value, for example -5 becomes
    // 5.
    if (iQuantity < 0)
    {
      CommonUtils.warnNegativeQuantity();
      iQuantity = Math.abs(iQuantity);
    }
    this.iQuantity = iQuantity;
    this.iTif = iTif;
    // The single price argument goes to the limit field for limit types and to the aux field for
    // stop types, and the other field stays 0. For example, STP with 101.5 gives iAuxPrice 101.5
    // and iLimitPrice 0.
    if (type.isLimit()) this.iLimitPrice = iLimitPrice;
    if (type.isStop()) this.iAuxPrice = iLimitPrice;
  }

  
  public MWOrder(String accountID, String id, MWInstrument instrument, OrderAction action, OrderType type, OrderStatus status)
  {
    this.iAccountID = accountID;
    this.iOrderId = id;
    this.iAction = action;

    // The account is looked up once here to set the replay and simulated flags. A missing account
    // is logged only when every service reports connected, and in that case both flags stay false.
    Account a = ServiceHome.findAccount(this.iAccountID);
    if (a == null)
    {
      if (ServiceHome.isAllConnected())
        CommonUtils.logger.warning("MWOrder() account not found! " + this.iAccountID);
    }
    else
    {
      if (a.isReplayAccount())
      {
        // Replay orders get a "RPLY-" prefix on the given or generated id, so they sort apart from
        // live order ids. An id read back already carries it. The prefix is added only here; a
        // later setAccountID changes the flags but not the id.
        if (!CommonUtils.startsWith(this.iOrderId, "RPLY-")) this.iOrderId = "RPLY-" + this.iOrderId;
        iReplayOrder = true;
      }
      else if (a.isSimulatedAccount())
        iSimulatedOrder = true;
    }
    // setType runs first because it reads the account to choose the pips default for trailing
    // types, so iAccountID must already be set.
    setType(type);
    // Status must be set before setInstrument, because setInstrument attaches quote listeners only
    // when the order is not canceled, filled or rejected.
    setStatus(status);
    setInstrument(instrument);
    // The order date comes from ServiceHome's clock, not from System.currentTimeMillis.
    iOrderDate = new Date(ServiceHome.getCurrentTime());
  }

  public String getServiceName()
  {
    // Resolves the service for the order's account on each call and returns "" when the account
    // has none.
    ServiceInstance service = ServiceHome.getServiceForAccount(getAccount());
    if (service != null)
      return service.getServiceInfo().getType().toString();
    return "";
  }
  
  public String getConnectionName()
  {
    // Same lookup as getServiceName, but returns the configured connection name instead of the
    // service type.
    ServiceInstance service = ServiceHome.getServiceForAccount(getAccount());
    if (service != null)
      return service.getServiceInfo().getName();
    return "";
  }

  
  public void copyFrom(MWOrder o)
  {
    // Copies order settings and pending edits field by field, so no property events fire and
    // iAdjusted is copied rather than recomputed. The id, status, fill data, parent links and
    // ticker of this order are left as they were.
    iAccountID = o.iAccountID;
    iType = o.iType;
    iAction = o.iAction;
    iAdjusted = o.iAdjusted;
    iAdjustedUsePips = o.iAdjustedUsePips;
    iAdjustedAuxPrice = o.iAdjustedAuxPrice;
    iAdjustedExpiryDate = o.iAdjustedExpiryDate;
    iAdjustedGTD = o.iAdjustedGTD;
    iAdjustedLimitPrice = o.iAdjustedLimitPrice;
    iAdjustedOutsideRTH = o.iAdjustedOutsideRTH;
    iAdjustedQuantity = o.iAdjustedQuantity;
    iAdjustedTif = o.iAdjustedTif;
    iAdjustedTrailFixed = o.iAdjustedTrailFixed;
    iAdjustedTrailPoints = o.iAdjustedTrailPoints;
    iAuxPrice = o.iAuxPrice;
    iEntryOrder = o.iEntryOrder;
    iGTD = o.iGTD;
    iExpiryDate = o.iExpiryDate;
    iLimitPrice = o.iLimitPrice;
    iOutsideRTH = o.iOutsideRTH;
    iMarketRange = o.iMarketRange;
    iNetClose = o.iNetClose;
    iQuantity = o.iQuantity;
    iTif = o.iTif;
    iRate = o.iRate;
    iRateId = o.iRateId;
    iTrailFixed = o.iTrailFixed;
    iTrailPoints = o.iTrailPoints;
    iTradeRoute = o.iTradeRoute;
    iUseMarketRange = o.iUseMarketRange;
    iUsePips = o.iUsePips;
    iReplayOrder = o.iReplayOrder;
    // The replay instrument goes through its setter so that quote listeners move off the old
    // instrument and onto the new one.
    setReplayInstrument(o.iReplayInstrument);
  }

  @Override
  public void destroy()
  {
    // Detaches from both quote sources and drops the order from OrderDirectory before the
    // superclass tears down the bean.
    removeListeners(iTicker);
    removeListeners(iReplayInstrument);
    OrderDirectory.removeOrder(this);
    super.destroy();
  }

  public boolean exists()
  {
    return iExists;
  }

  void setExists(boolean b)
  {
    // Package-private, so only code in this package can mark the order as existing.
    iExists = b;
  }

  public boolean supportsAttachedOrders()
  {
    // Options use their own capability check for attached orders; all other instruments use the
    // general check for the account.
    if (getInstrument().isOption())
      return ServiceHome.supportsOptionAttachedOrders(getAccount());
    return ServiceHome.supportsAttachedOrders(getAccount());
  }

  public boolean supportsOTH()
  {
    // Returns false when the account has no service. Otherwise it asks the primary descriptor
    // whether this order type is supported for the instrument's type.
    ServiceInstance service = ServiceHome.getServiceForAccount(getAccount());
    if (service == null) return false;
    return service.getPrimaryDescriptor().supportsOrderTypeFor(getInstrument().getInstrumentType(), getType());
  }

  @Override
  public void propertyChange(PropertyChangeEvent ev)
  {
    // Only trailing orders that have left NEW follow the market. For them iLastMktPrice keeps the
    // best price seen so far, and getBaseTrailPrice uses it as the trail's base.
    if (isTrail() && !isNew())
    {
      // Uses the last trade price, unless the instrument has no historical prices; then it uses
      // the ask for a buy and the bid for a sell.
      float newPrice = getLastPrice();
      if (!ServiceHome.hasHistoricalPrices(getInstrument()))
      {
        if (isBuy())
          newPrice = getAskPrice();
        else
          newPrice = getBidPrice();
      }

      // Zero means "not yet seeded", so the first sample is stored and nothing is compared. If
      // that first sample is itself 0, the next tick seeds again.
      if (iLastMktPrice == 0.0f)
      {
        iLastMktPrice = newPrice;
        return;
      }
      // A buy trail keeps the lowest price and a sell trail keeps the highest. For example, a sell
      // seeded at 100.0 moves to 100.4 on a tick of 100.4 and ignores a later tick of 100.1.
      if (isBuy())
      {
        if (newPrice < iLastMktPrice)
          iLastMktPrice = newPrice;
      }
      else
      {
        if (newPrice > iLastMktPrice)
          iLastMktPrice = newPrice;
      }
    }
  }

  @Override
  public Object getProperty(String p)
  {
    // Maps bean property names to getters, for generic tables and bindings. Keys such as "oCAId"
    // and "iBOrderId" use the same spelling as the events fired by setOCAId and setIBOrderId.
    switch (p)
    {
      case "account":           return getAccount();
      case "accountID":         return getAccountID();
      case "accountName":       return getAccountName();
      case "action":            return getAction();
      case "adjustedAuxPrice":  return getAdjustedAuxPrice();
      case "adjustedExpiryDate": return getAdjustedExpiryDate();
      case "adjustedGTD":       return getAdjustedGTD();
      case "adjustedLimitPrice": return getAdjustedLimitPrice();
      case "adjustedQuantity":  return getAdjustedQuantity();
      case "adjustedTif":     return getAdjustedTif();
      case "adjustedTrailPoints": return getAdjustedTrailPoints();
      case "adjustedTrailPrice": return getAdjustedTrailPrice();
      case "adjustedTriggerPrice": return getAdjustedTriggerPrice();
      case "askPrice":     return getAskPrice();
      case "auxPrice":     return getAuxPrice();
      case "avgFillPrice": return getAvgFillPrice();
      case "basePrice":    return getBasePrice();
      case "baseTrailPrice": return getBaseTrailPrice();
      case "bidPrice":       return getBidPrice();
      case "clientId":       return getClientId();
      case "commission":     return getCommission();
      case "completionCode": return getCompletionCode();
      case "compositeId":    return getCompositeId();
      case "confirmationCode": return getConfirmationCode();
      case "currency":         return getCurrency();
      case "customerRef":      return getCustomerRef();
      case "dealReference":    return getDealReference();
      case "description":      return getDescription();
      case "destination":      return getDestination();
      case "exchange":         return getExchange();
      case "exchangeSymbol":   return getExchangeSymbol();
      case "expiryDate":       return getExpiryDate();
      case "failedMsg":        return getFailedMsg();
      case "filled":        return getFilled();
      case "groupColor":      return getGroupColor();
      case "gTD":             return getGTD();
      case "high":            return getHigh();
      case "iBOrderId":       return getIBOrderId();
      case "key":             return getKey();
      case "label":           return getLabel();
      case "lastFillPrice":   return getLastFillPrice();
      case "lastFillTime":    return getLastFillTime();
      case "lastPrice":       return getLastPrice();
      case "limitOrder":      return getLimitOrder();
      case "limitOrderPL":    return getLimitOrderPL();
      case "limitPrice":      return getLimitPrice();
      case "low":             return getLow();
      case "marketRange":     return getMarketRange();
      case "midpoint":        return getMidpoint();
      case "mktPrice":        return getMktPrice();
      case "oCAId":          return getOCAId();
      case "orderDate":      return getOrderDate();
      case "orderId":        return getOrderId();
      case "orderPL":        return getOrderPL();
      case "position":        return getPosition();
      case "orderPrice":     return getOrderPrice();
      case "origOrderId":    return getOrigOrderId();
      case "parentId":       return getParentId();
      case "parentOrder":    return getParentOrder();
      case "permanentId":    return getPermanentId();
      case "qualifiedSymbol": return getQualifiedSymbol();
      case "quantity":       return getQuantity();
      case "rate":           return getRate();
      case "rateId":         return getRateId();
      case "rejectCode":     return getRejectCode();
      case "rejectReason":   return getRejectReason();
      case "remaining":      return getRemaining();
      case "reportedBy":     return getReportedBy();
      case "status":         return getStatus();
      case "statusCode":     return getStatusCode();
      case "stopOrderPL":    return getStopOrderPL();
      case "stopTrailOrder": return getStopTrailOrder();
      case "stopTrailOrderPrice": return getStopTrailOrderPrice();
      case "symbol":         return getSymbol();
      case "symbolDisplay":  return getSymbolDisplay();
      case "symbolDisplay2": return getSymbolDisplay2();
      case "tag":            return getTag();
      case "tif":            return getTif();
      case "tradeId":        return getTradeId();
      case "trailPoints":     return getTrailPoints();
      case "trailPrice":      return getTrailPrice();
      case "trailStopPrice":  return getTrailStopPrice();
      case "triggerPrice":    return getTriggerPrice();
      case "type":            return getType();
      case "ticker":          return getTicker();
      case "underlying":      return getUnderlying();
      case "whyHeld":         return getWhyHeld();
      case "tradeRoute":      return getTradeRoute();
      case "serviceName":     return getServiceName();
      case "connectionName":  return getConnectionName();
      default:
    }
    // Any name not matched above falls through to the superclass lookup.
    return super.getProperty(p);
  }

  @Override
  public String format(String property)
  {
    // Builds display text. The switch handles properties that need special formatting; all others
    // go through the generic rules after it, where the order of the checks matters.
    float value;
    switch (property)
    {
      case "symbolDisplay":
        // The symbol and instrument fields are read through the ticker's instrument, so iTicker
        // must be set.
        return iTicker.getInstrument().getSymbolDisplay();
      case "underlying":
        return iTicker.getInstrument().getUnderlying();
      case "currency":
        return CommonUtils.toText(iTicker.getInstrument().getCurrency());
      case "exchange":
        return CommonUtils.toText(iTicker.getInstrument().getExchange());
      case "symbolDisplay2":
        return iTicker.getInstrument().getSymbolDisplay();
      case "customerRef":
        return getCustomerRef();
      case "orderPrice":
        value = getOrderPrice();
        // A blank cell is shown for market orders and for prices below one minimum tick, which
        // covers the unset value 0.
        if (value < getInstrument().getMinTick() || isMarket())
          return "";
        return getInstrument().formatValue(value);
      case "stopTrailOrderPrice":
        if (iStopTrailOrder == null) return "";
        value = getStopTrailOrderPrice();
        // The attached order's own pips flag decides the format. An offset in pips is shown with
        // one decimal instead of being formatted as a price.
        if (iStopTrailOrder.isUsePips())
          return CommonUtils.formatDecimal(value, 1);
        if (value < getInstrument().getMinTick())
          return "";
        return getInstrument().formatValue(value);
      case "limitOrderPrice":
        if (iLimitOrder == null) return "";
        value = getLimitOrderPrice();
        if (iLimitOrder.isUsePips())
          return CommonUtils.formatDecimal(value, 1);
        if (value < getInstrument().getMinTick())
          return "";
        return getInstrument().formatValue(value);
      case "quantity":
        int quantity = getQuantity();
        // Shows the remaining quantity while one is reported, and the full order quantity
        // otherwise.
        if (getRemaining() > 0)
          quantity = getRemaining();
        return ComponentFactory.formatQuantity(Math.abs(quantity));
      case "filled":
        quantity = getFilled();
        // An order with no fills shows a blank instead of 0.
        if (quantity == 0)
          return "";
        return ComponentFactory.formatQuantity(quantity);
      case "adjustedQuantity":
        return ComponentFactory.formatQuantity(Math.abs(getAdjustedQuantity()));
      case "orderId":
        return CommonUtils.toText(getOrderId());
      case "orderDate":
        if (iOrderDate == null) return "";
        return ComponentFactory.formatDateTime(iOrderDate.getTime(), TimeZone.getDefault());
      case "low":
      case "high":
        return "";
      case "serviceName": return getServiceName();
      case "connectionName": return getConnectionName();
      case "expiryDate":  return CommonUtils.formatDate(getExpiryDate(), ChartDefaults.getTimeZone());
      case "adjustedExpiryDate":  return CommonUtils.formatDate(getAdjustedExpiryDate(), ChartDefaults.getTimeZone());
      case "adjustedExpires":
        // Accounts that can modify orders show the adjusted expiry date; others show the adjusted
        // TIF name. getAdjustedExpires makes the same choice.
        if (ServiceHome.canModifyOrders(getAccount()))
          return CommonUtils.formatDate(getAdjustedExpiryDate(), ChartDefaults.getTimeZone());
        else
          return getAdjustedTif() == null ? "" : getAdjustedTif().toString();
      case "tradeRoute":
        if (getTradeRoute() == null) return "";
        return getTradeRoute().getName();
    }

    // Properties the bean does not declare format as "".
    if (!hasProperty(property)) return "";
    Object v = getProperty(property);
    // Pips values are checked before the price rule below, so a pips limit of 5 shows as "5.0"
    // instead of being formatted as a price or blanked as below one tick.
    if (CommonUtils.contains(property, "limitPrice", "auxPrice") && isUsePips())
    {
      value = CommonUtils.toFloat(v);
      if (value == 0)
        return "";
      return CommonUtils.formatDecimal(value, 1);
    }
    if (CommonUtils.contains(property, "adjustedLimitPrice", "adjustedAuxPrice") && isAdjustedUsePips())
    {
      value = CommonUtils.toFloat(v);
      if (value == 0)
        return "";
      return CommonUtils.formatDecimal(value, 1);
    }
    // Money amounts are blank at zero and otherwise use the amount format.
    if (CommonUtils.contains(property, "stopOrderPL", "limitOrderPL", "orderPL", "commission"))
    {
      value = CommonUtils.toFloat(getProperty(property));
      if (value == 0)
        return "";
      return ComponentFactory.formatAmount(value);
    }
    // Any other price below one minimum tick is blank; otherwise the instrument's price format is
    // used.
    if (CommonUtils.contains(property, "limitPrice", "adjustedLimitPrice", "auxPrice", "adjustedAuxPrice", "avgFillPrice", "lastFillPrice"))
    {
      value = CommonUtils.toFloat(getProperty(property));
      if (value < getInstrument().getMinTick())
        return "";
      return getInstrument().formatValue(value);
    }
    // Color values such as groupColor have no text form and show blank.
    if (v instanceof Color) return "";
    return CommonUtils.toText(v);
  }

  public void setLastMktPrice(float lastMktPrice)
  {
    // Setting 0 makes propertyChange reseed the trailing extreme from the next quote.
    this.iLastMktPrice = lastMktPrice;
  }

  private Date iOrderDate;
  private Object iConfirmationCode;
  private String iCustomerRef;
  private String iStatusCode;
  private Object iDealRef;
  /**
   * Starts as "" rather than null. read and setChildOrder set it to the parent's id, and
   * getBaseTrailPrice uses it as the key for PositionDirectory.find.
   */
  private String iTradeId = "";
  private String iChainId;

  public Date getOrderDate()
  {
    return iOrderDate;
  }

  public void setOrderDate(Date orderDate)
  {
    this.iOrderDate = orderDate;
  }

  public Object getConfirmationCode()
  {
    return iConfirmationCode;
  }

  public void setConfirmationCode(Object confirmationCode)
  {
    this.iConfirmationCode = confirmationCode;
  }

  public String getCustomerRef()
  {
    return iCustomerRef;
  }

  public void setCustomerRef(String customerRef)
  {
    this.iCustomerRef = customerRef;
  }

  public String getStatusCode()
  {
    return iStatusCode;
  }

  public void setStatusCode(String statusCode)
  {
    this.iStatusCode = statusCode;
  }

  public Object getDealReference()
  {
    return iDealRef;
  }

  public void setDealReference(Object dealRef)
  {
    this.iDealRef = dealRef;
  }

  public String getTradeId()
  {
    return iTradeId;
  }

  public void setTradeId(String tradeId)
  {
    this.iTradeId = tradeId;
  }

  public String getChainId()
  {
    return iChainId;
  }

  public void setChainId(String chainId)
  {
    this.iChainId = chainId;
  }

  public float getMktPrice()
  {
    // Prefers the last trade. Without one, a buy falls back to ask, then bid; a sell to bid, then
    // ask. The last resort is the ticker midpoint, even for replay orders. Example: buy with last
    // 0, ask 0, bid 99.5 gives 99.5.
    if (getLastPrice() > 0)
      return getLastPrice();
    if (isBuy())
    {
      if (getAskPrice() > 0) return getAskPrice();
      if (getBidPrice() > 0) return getBidPrice();
      return iTicker.getMidpoint();
    }
    if (getBidPrice() > 0) return getBidPrice();
    if (getAskPrice() > 0) return getAskPrice();
    return iTicker.getMidpoint();
  }

  /** Returns the price to which the market must approach and surpass in
   * order to trigger the order. */
  public float getBasePrice()
  {
    // Only stop and trailing orders have a base price; every other type returns 0.
    if (!isTrail() && !isStop()) return 0;
    float base;
    MWOrder parent = getParentOrder();
    // While the parent is unfilled, the base is the parent's working price (limit, trail or aux,
    // chosen by the parent's type). Once the parent fills, or when there is no parent, the current
    // market price is used.
    if (parent != null && parent.getStatus() != OrderStatus.FILLED)
    {
      if (parent.isLimit())
        base = parent.getLimitPrice();
      else if (parent.isTrail())
        base = parent.getTrailPrice();
      else
        base = parent.getAuxPrice();
    }
    else
      base = getMktPrice();

    // The result is one tick beyond the base in the order's direction, using the replay
    // instrument's tick size when replaying. Example: a buy with base 50.00 and tick 0.25 gives
    // 50.25; a sell gives 49.75.
    if (isReplay() && iReplayInstrument != null)
    {
      if (isBuy())
        return base + (float)iReplayInstrument.getTickSize();
      else
        return base - (float)iReplayInstrument.getTickSize();
    }
    if (isBuy())
      return base + (float)iTicker.getTickSize();
    else
      return base - (float)iTicker.getTickSize();
  }

  public float getTriggerPrice()
  {
    // MIT and LIT trigger on the aux price. Like every branch here, a NEW order reads its pending
    // adjusted value and any other order reads its committed value.
    if (getType() == OrderType.MIT || getType() == OrderType.LIT)
    {
      return isNew() ? getAdjustedAuxPrice() : getAuxPrice();
    }

    boolean usePips = isNew() ? isAdjustedUsePips() : isUsePips();
    // For limit orders in pips, the offset is converted to price and placed relative to a base.
    // With no parent the base is the midpoint; with a parent it is the parent's fill or trigger
    // price, and the offset is added for a buy parent and subtracted for a sell parent. Example:
    // 20 pips at point size 0.0001 after a filled buy at 1.1000 gives 1.1020.
    if (isLimit())
    {
      float v = isNew() ? getAdjustedLimitPrice() : getLimitPrice();
      if (usePips)
      {
        float pts = (float)(v * getInstrument().getPointSize());
        MWOrder parent = getParentOrder();
        if (parent == null)
          return getMidpoint() + pts;
        float basePrice = parent.isFilled() ? parent.getLastFillPrice() : parent.getTriggerPrice();
        if (parent.isBuy())
          return pts + basePrice;
        return basePrice - pts;
      }
      else
        return v;
    }
    else if (isStop())
    {
      float v = isNew() ? getAdjustedAuxPrice() : getAuxPrice();
      if (usePips)
      {
        float pts = (float)(v * getInstrument().getPointSize());
        MWOrder parent = getParentOrder();
        if (parent == null)
          return getMidpoint() + pts;
        float basePrice = parent.isFilled() ? parent.getLastFillPrice() : parent.getTriggerPrice();
        if (parent.isBuy())
          return pts + basePrice;
        return basePrice - pts;
      }
      else
        return v;
    }
    boolean netOrdersAccount = ServiceHome.isNetOrdersAccount(getAccount());
    // On net-orders accounts a trail given as a price is returned as is. A nonzero trail stop
    // price overrides any computed value. Accounts that use absolute trail prices return the aux
    // value directly.
    if (isTrail())
    {
      if (netOrdersAccount && !usePips)
        return getAuxPrice();

      if (iTrailStopPrice > 0)
        return iTrailStopPrice;

      float v = Math.abs(isNew() ? getAdjustedAuxPrice() : getAuxPrice());
      if (ServiceHome.usesAbsoluteTrailPrice(getAccount()))
        return v;
      if (usePips)
        v = (float)(v * getInstrument().getPointSize());
      // Otherwise the trail offset is applied away from the base trail price and rounded to the
      // instrument. Example: a sell with base 100.00 and offset 2.00 gives 98.00; a buy gives
      // 102.00.
      float startPrice = getBaseTrailPrice();
      if (isSell())
        return getInstrument().round(startPrice - v);
      else
        return getInstrument().round(startPrice + v);
    }
    else if (isMarket())
    {
      if (isFilled())
        return getLastFillPrice();
      else
        return getMktPrice();
    }
    // Remaining types follow the same net-orders rule as the trail branch, then fall back to the
    // trail price.
    if (netOrdersAccount && !usePips)
    {
      if (isNew())
        return getAdjustedAuxPrice();
      else
        return getAuxPrice();
    }
    if (isNew())
      return getAdjustedTrailPrice();
    else
      return getTrailPrice();
  }

  public float getAdjustedTriggerPrice()
  {
    // Same rules as getTriggerPrice, but always reads the adjusted values, whatever the order's
    // status. This shows where a pending edit would place the order.
    if (CommonUtils.contains(getType(), OrderType.MIT, OrderType.LIT))
    {
      return getAdjustedAuxPrice();
    }
    if (isLimit())
    {
      float v = getAdjustedLimitPrice();
      if (isAdjustedUsePips())
      {
        float pts = (float)(v * getInstrument().getPointSize());
        MWOrder parent = getParentOrder();
        if (parent == null)
          return getMidpoint() + pts;
        float basePrice = parent.isFilled() ? parent.getLastFillPrice() : parent.getTriggerPrice();
        if (parent.isBuy())
          return pts + basePrice;
        return basePrice - pts;
      }
      else
        return v;
    }
    else if (isStop())
    {
      float v = getAdjustedAuxPrice();
      if (isAdjustedUsePips())
      {
        float pts = (float)(v * getInstrument().getPointSize());
        MWOrder parent = getParentOrder();
        if (parent == null)
          return getMidpoint() + pts;
        float basePrice = parent.isFilled() ? parent.getLastFillPrice() : parent.getTriggerPrice();
        if (parent.isBuy())
          return pts + basePrice;
        return basePrice - pts;
      }
      else
        return v;
    }
    boolean netOrdersAccount = ServiceHome.isNetOrdersAccount(getAccount());
    if (isTrail())
    {
      // With no pending edits the trail has nothing to preview, so the committed trigger is
      // returned.
      if (!isAdjusted())
        return getTriggerPrice();
      if (netOrdersAccount && !isAdjustedUsePips())
        return getAdjustedAuxPrice();
      // val is the new trail offset. auxOffset starts as the base trail price, but it is replaced
      // when the order already has a trail stop price.
      float val = Math.abs(getAdjustedAuxPrice());
      float auxOffset = getBaseTrailPrice();
      if (isAdjustedUsePips())
      {
        val = (float)(val * getInstrument().getPointSize());
        // When a trail stop price exists, the base it was computed from is recovered by undoing
        // the committed offset, and the new offset is then applied to that base. Example: a sell
        // with stop 98 and committed offset 2 gives base 100; a new offset of 3 gives 97.
        if (iTrailStopPrice > 0)
        {
          // Compute auxOffset using offset from stop to get previous trail price. Can use to calc new price
          float prevOffset = Math.abs((float)(getAuxPrice() * getInstrument().getPointSize()));
          if (isSell())
            auxOffset = iTrailStopPrice + prevOffset;
          else
            auxOffset = iTrailStopPrice - prevOffset;
        }
      }
      else
        if (iTrailStopPrice > 0)
        {
          // Compute auxOffset using offset from stop to get previous trail price. Can use to calc new price
          float prevOffset = Math.abs(getAuxPrice());
          if (isSell())
            auxOffset = iTrailStopPrice + prevOffset;
          else
            auxOffset = iTrailStopPrice - prevOffset;
        }

      // Accounts with absolute trail prices take the adjusted value itself as the price.
      if (ServiceHome.usesAbsoluteTrailPrice(getAccount()))
        return val;
      if (isSell())
        return getInstrument().round(auxOffset - val);
      else
        return getInstrument().round(auxOffset + val);
    }
    else if (isMarket())
    {
      if (isFilled())
        return getLastFillPrice();
      else
        return getMktPrice();
    }
    if (netOrdersAccount && !isAdjustedUsePips())
      return getAdjustedAuxPrice();
    return getAdjustedTrailPrice();
  }

  private void removeListeners(ObservableBean b)
  {
    // Removes the three quote-specific registrations and also any general registration. A null
    // source is ignored, so this can run before a ticker or replay instrument is set.
    if (b == null) return;
    b.removePropertyChangeListener("lastPrice", this);
    b.removePropertyChangeListener("bidPrice", this);
    b.removePropertyChangeListener("askPrice", this);
    b.removePropertyChangeListener(this);
  }

  private void addListeners(ObservableBean b)
  {
    // Registers only for last, bid and ask changes, so propertyChange sees quote ticks and no
    // other events from the source.
    if (b == null) return;
    b.addPropertyChangeListener("lastPrice", this);
    b.addPropertyChangeListener("bidPrice", this);
    b.addPropertyChangeListener("askPrice", this);
  }

  public MWInstrument getInstrument()
  {
    // The instrument is reached through the ticker, so callers need setInstrument to have
    // succeeded first.
    return iTicker.getInstrument();
  }

  public void setInstrument(MWInstrument instrument)
  {
    // A null instrument leaves the current ticker and presets untouched.
    if (instrument == null) return;
    // Listeners are moved from the old ticker to the new one so that trailing updates follow only
    // the current instrument.
    removeListeners(iTicker);
    iTicker = Ticker.getTicker(instrument);
    OrderPreset p = null;
    if (iTicker != null)
      p = iTicker.getInstrument().getOrderPreset();
    // Without a preset the order may trigger outside regular trading hours by default; otherwise
    // the preset decides.
    iOutsideRTH = p == null ? true : p.isTriggerOTH();

    // Replay orders take quotes from the replay instrument instead, and finished or rejected
    // orders do not listen at all.
    if (!isReplay() && !CommonUtils.contains(iStatus, OrderStatus.CANCELED, OrderStatus.FILLED) && !isRejected())
      addListeners(iTicker);

    // Changing the instrument resets the TIF to the preset value (DAY without a preset) and the
    // quantity to the instrument's default.
    setTif(p == null ? TIF.DAY : p.getTif());
    setQuantity(instrument.getDefaultQuantity());

    // Picks the trade route whose name matches the preset's route. If several match, the last one
    // wins; simulated and replay orders have no routes, so nothing is set for them.
    if (p != null && !isBlank(p.getTradeRoute()))
    {
      List<TradeRoute> routes = getTradeRoutes();
      for (TradeRoute r : routes)
      {
        if (isEqual(r.getName(), p.getTradeRoute()))
          setTradeRoute(r);
      }
    }
  }

  public float getTrailPrice()
  {
    // For accounts with absolute trail prices, the aux value already is the trail price.
    if (ServiceHome.usesAbsoluteTrailPrice(getAccount()))
      return getAuxPrice();

    float startPrice = getBaseTrailPrice();
    float val = getAuxPrice();
    // On net-orders accounts the offset is applied in the opposite direction: a buy sits below the
    // base and a sell above. Example: base 100 with offset 2 gives 98 for a buy.
    if (ServiceHome.isNetOrdersAccount(getAccount()))
    {
      if (isUsePips())
        val = (float) (val * getInstrument().getPointSize());
      if (isBuy())
        return startPrice - val;
      else
        return startPrice + val;
    }
    // Elsewhere a buy trail sits above the base and a sell below; pips are first converted with
    // the instrument's point size.
    if (isUsePips())
      val = (float) (val * getInstrument().getPointSize());
    if (isBuy())
      return startPrice + val;
    else
      return startPrice - val;
  }

  public float getAdjustedTrailPrice()
  {
    // Mirrors getTrailPrice, using the adjusted aux value and the adjusted pips flag.
    if (ServiceHome.usesAbsoluteTrailPrice(getAccount()))
      return getAdjustedAuxPrice();

    float basePrice = getBaseTrailPrice();
    float val = getAdjustedAuxPrice();
    if (isAdjustedUsePips())
      val = (float) (val * getInstrument().getPointSize());
    if (!ServiceHome.isNetOrdersAccount(getAccount()))
    {
      if (isBuy())
        return basePrice + val;
      else
        return basePrice - val;
    }
    if (isBuy())
      return basePrice - val;
    else
      return basePrice + val;

  }

  public void setAdjustedTrailPrice(float trailPrice) 
  {
    // Accounts with absolute trail prices store the price itself as the adjusted aux value.
    if (ServiceHome.usesAbsoluteTrailPrice(getAccount()))
    {
      this.setAdjustedAuxPrice(trailPrice);
      return;
    }

    // Converts a price back into an offset from the base trail price, the inverse of the
    // non-net-orders branch of getAdjustedTrailPrice. Example: a buy with base 100 and price 102
    // stores 2.
    float basePrice = getBaseTrailPrice();

    if (isBuy())
      this.setAdjustedAuxPrice(trailPrice - basePrice);
    else
      this.setAdjustedAuxPrice(basePrice - trailPrice);
  }

  public float getBaseTrailPrice()
  {
    MWOrder parent = getParentOrder();
    // A standalone order on a net-orders-enabled account trails from the average price of the
    // position found by its trade id, when that position exists.
    if (parent == null && ServiceHome.isNetOrdersEnabled(getAccount()))
    {
      Position p = PositionDirectory.find(getTradeId());
      if (p != null)
        return p.getAvgPrice();
    }

    float basePrice;
    if (parent == null)
    {
      // A standalone order uses the best price tracked by propertyChange, and falls back to the
      // market price until one has been seen.
      basePrice = getMktPrice();
      if (iLastMktPrice != 0) basePrice = iLastMktPrice;
    }
    else
    {
      // A child order trails from the parent's average fill once the parent has filled, and from
      // the parent's working price before that.
      if (parent.isFilled())
        basePrice = parent.getAvgFillPrice();
      else
      {
        if (parent.isLimit())
          basePrice = parent.getLimitPrice();
        else if (parent.isTrail())
          basePrice = parent.getTrailPrice();
        else
          basePrice = parent.getAuxPrice();
      }
    }
    return basePrice;
  }

  public boolean isBuy()
  {
    // BUY and BUY_TO_COVER count as buys, and SELL and SHORT as sells; a null action is neither.
    return CommonUtils.contains(iAction, OrderAction.BUY, OrderAction.BUY_TO_COVER);
  }

  public boolean isSell()
  {
    return CommonUtils.contains(iAction, OrderAction.SELL, OrderAction.SHORT);
  }

  public boolean isNew()
  {
    // An order whose fills already cover its quantity is not NEW, even if its status still says
    // NEW.
    if (iStatus == OrderStatus.NEW && !isFilled())
      return true;
    return false;
  }

  public boolean isPreSubmitted()
  {
    if (iStatus == OrderStatus.PRE_SUBMITTED)
      return true;
    return false;
  }

  public boolean isCancelled()
  {
    if (iStatus == OrderStatus.CANCELED) return true;
    return false;
  }

  public boolean isRejected()
  {
    return iRejected;
  }

  public void setRejected(boolean rejected)
  {
    this.iRejected = rejected;
  }

  public boolean isAdjusted()
  {
    return iAdjusted;
  }

  public boolean isStopLimitAdjusted()
  {
    // True when an attached stop/trail or limit order has pending edits or has not been submitted
    // yet.
    if (iStopTrailOrder != null)
    {
      if (iStopTrailOrder.isAdjusted() || iStopTrailOrder.isNew())
        return true;
    }
    if (iLimitOrder != null)
    {
      if (iLimitOrder.isAdjusted() || iLimitOrder.isNew())
        return true;
    }
    return false;
  }

  public boolean isLimit()
  {
    return CommonUtils.contains(iType, OrderType.LMT, OrderType.ICEBERG);
  }

  public boolean isMarket()
  {
    // A null type counts as a market order, so price setup and labels treat an untyped order as
    // market.
    if (iType == null)
      return true;
    if (iType == OrderType.MKT || iType == OrderType.MOC || iType == OrderType.MKTCLS ||
        iType == OrderType.MKTOPEN || iType == OrderType.MKTPITCLS || iType == OrderType.MKTPITOPEN ||
        iType == OrderType.MKTLMT)
      return true;
    return false;
  }

  public boolean isTrail()
  {
    if (iType == OrderType.TRAIL) return true;
    return false;
  }

  public boolean isTrailPts()
  {
    if (iType == null) return false;
    // Depends on both the type's trail flag and the account's support for trail points.
    if (!iType.isTrail()) return false;
    return ServiceHome.supportsTrailPoints(getAccount());
  }

  public boolean isTriggerLimit()
  {
    // These categories overlap: STP is both a trigger and a stop, STPLMT is both a trigger-limit
    // and a stop, LIT is a trigger-limit and MIT a trigger. The price setup methods rely on the
    // order in which they test them.
    return CommonUtils.contains(iType, OrderType.STPLMT, OrderType.LIT);
  }

  public boolean isTrigger()
  {
    return CommonUtils.contains(iType, OrderType.STP, OrderType.MIT);
  }

  public boolean isStop()
  {
    return CommonUtils.contains(iType, OrderType.STP, OrderType.STPLMT);
  }

  public boolean isOCO()
  {
    if (!isBlank(iOCAId)) return true;
    return false;
  }

  public boolean isComposite()
  {
    // Any parent id, OCA group or child makes the order composite. Only blankness is checked here,
    // so a parent id of "0" counts, unlike in isParentEmpty.
    if (!isBlank(iParentId)) return true;
    if (!isBlank(iOCAId)) return true;
    if (!isEmpty(getChildren())) return true;
    return false;
  }

  public Ticker getTicker()
  {
    return iTicker;
  }

  public float getLow()
  {
    return iTicker.getLow();
  }

  public float getHigh()
  {
    return iTicker.getHigh();
  }

  public String getKey()
  {
    return iKey;
  }

  public String getTag()
  {
    return iTag;
  }

  public void setTag(String tag)
  {
    this.iTag = tag;
  }

  public String getDestination()
  {
    return getInstrument().getExchangeSymbol();
  }

  public boolean isModifiable()
  {
    // Only orders that have an id can be modified.
    if (!isBlank(iOrderId))
      return true;
    return false;
  }

  public OrderType getType()
  {
    return iType;
  }

  public void setType(OrderType type)
  {
    OrderType old = iType;
    iType = type;
    // Choosing a trailing type resets the pips default: pips for accounts that are neither
    // simulated nor live, and on net-orders accounts the prompt setting from ChartDefaults.
    if (iType != null && iType.isTrail())
    {
      iUsePips = ServiceHome.isNeitherSimulatedNorLive(getAccount());
      if (ServiceHome.isNetOrdersAccount(getAccount()))
        iUsePips = ChartDefaults.isShowPrompts();
    }
    firePropertyChange("type", old, iType);
  }

  public void setPrices(OrderType type)
  {
    // Seeds default prices for the given type from the instrument's preset; each offset defaults
    // to 10 ticks when there is no preset.
    MWInstrument inst = getInstrument();
    OrderPreset p = inst.getOrderPreset();
    int trailOffset = p == null ? 10 : p.getTrailOffset();
    int stopOffset = p == null ? 10 : p.getStopOffset();
    int limitOffset = p == null ? 10 : p.getLimitOffset();

    // MKT and MOC carry no prices, so every price and pending price is cleared.
    if ((type == OrderType.MKT || type == OrderType.MOC))
    {
      iAdjustedAuxPrice = null;
      iAuxPrice = 0.0f;
      iAdjustedLimitPrice = null;
      iLimitPrice = 0.0f;
      iAdjustedUsePips = null;
    }
    else
    {
      Instrument target = iTicker;
      if (isReplay() && iReplayInstrument != null)
        target = iReplayInstrument;

      // Starts from the ask for a buy and the bid for a sell, taken from the replay instrument
      // while replaying.
      float price = target.getAskPrice();
      if (isSell())
        price = target.getBidPrice();

      if (type == OrderType.TRAIL)
      {
        iUsePips = ServiceHome.isNeitherSimulatedNorLive(getAccount());
        if (ServiceHome.isNetOrdersAccount(getAccount()))
          iUsePips = ChartDefaults.isShowPrompts();
        
        // Accounts with absolute trail prices place the trail trailOffset ticks beyond the quote.
        // Other accounts let OrderHelper compute it from this order and the pips flag.
        if (ServiceHome.usesAbsoluteTrailPrice(getAccount()))
        {
          float pts = (float) (trailOffset * inst.getMinTick());
          if (isBuy())
            price = target.round(target.getAskPrice() + pts);
          else
            price = target.round(target.getBidPrice() - pts);          
        }
        else
          price = OrderHelper.computeTrailPrice(this, iUsePips);
      }
      
      // Stops go beyond the quote by stopOffset ticks. Example: a buy stop with ask 50.00, tick
      // 0.01 and offset 10 gives 50.10.
      if (CommonUtils.contains(type, OrderType.STP, OrderType.STPLMT))
      {
        if (isSell())
          price -= (float) (stopOffset * inst.getMinTick());
        else
          price += (float) (stopOffset * inst.getMinTick());
      }
      // isTrailPts reads the current iType field, not the type argument, so the extra offset
      // depends on the type already set on the order.
      if (isTrailPts())
      {
        if (isSell())
          price -= (float) (trailOffset * inst.getMinTick());
        else
          price += (float) (trailOffset * inst.getMinTick());
      }

      // Limits go inside the quote. Example: a buy limit with ask 50.00, tick 0.01 and offset 10
      // gives 49.90.
      if (CommonUtils.contains(type, OrderType.LMT, OrderType.ICEBERG))
      {
        if (isSell())
          price += (float) (limitOffset * inst.getMinTick());
        else
          price -= (float) (limitOffset * inst.getMinTick());
      }


      price = inst.round(price);
      // Stores the rounded price in the field that type uses and clears the pending edits, so the
      // order starts unadjusted.
      if (CommonUtils.contains(type, OrderType.STP, OrderType.MIT, OrderType.TRAIL))
      {
        iAuxPrice = price;
        iAdjustedAuxPrice = null;
        iAdjustedUsePips = null;
        iLimitPrice = 0;
        iAdjustedLimitPrice = null;
        
        if (isTrailPts())
        {
          iTrailPoints = trailOffset;
          iAdjustedTrailPoints = null;
        }
      }
      else if (CommonUtils.contains(type, OrderType.STPLMT, OrderType.LIT))
      {
        iAuxPrice = price;
        iAdjustedAuxPrice = null;
        iAdjustedUsePips = null;
        iLimitPrice = price;
        iAdjustedLimitPrice = null;
      }
      else if (type == OrderType.LMT)
      {
        // For LMT the adjusted limit is also set to the price, unlike the other branches, which
        // clear it.
        iLimitPrice = price;
        iAdjustedLimitPrice = price;
        iAuxPrice = 0.0f;
        iAdjustedAuxPrice = null;
        iAdjustedUsePips = null;
      }
    }
  }

  public void setFromDefaults()
  {
    // Like setPrices, but uses the order's current type and price helpers and also applies the
    // preset's TIF, quantity and trade route.
    MWInstrument inst = getInstrument();
    OrderPreset p = inst.getOrderPreset();
    int trailOffset = 10, stopOffset = 10, limitOffset = 10;
    if (p != null)
    {
      setTif(p.getTif());
      limitOffset = p.getLimitOffset();
      trailOffset = p.getTrailOffset();
      stopOffset = p.getStopOffset();
      setQuantity(inst.getDefaultQuantity());

      if (!isBlank(p.getTradeRoute()))
      {
        List<TradeRoute> routes = getTradeRoutes();
        for (TradeRoute r : routes)
        {
          if (isEqual(r.getName(), p.getTradeRoute()))
            setTradeRoute(r);
        }
      }
    }
    else
      CommonUtils.logger.severe("MWOrder::setFromDefaults() OrderPreset not defined for instrument: " + iTicker.getInstrument().getSymbol());

    if (isMarket())
    {
      iAdjustedAuxPrice = null;
      iAuxPrice = 0.0f;
      iAdjustedLimitPrice = null;
      iLimitPrice = 0.0f;
      iAdjustedUsePips = null;
      return;
    }

    // This starts from the bid for a buy and the ask for a sell, the opposite sides from
    // setPrices.
    float price = getBidPrice();
    if (isSell())
      price = getAskPrice();

    // An invalid quote is replaced by the ticker midpoint before any offsets are applied.
    if (!inst.isValueValid(price))
      price = iTicker.getMidpoint();

    // For trailing orders the stored value is the offset itself, trailOffset ticks, not a price.
    // Example: 10 ticks at 0.01 gives 0.10.
    if (isTrail())
      price = (float) (trailOffset * inst.getMinTick());

    // Stops use the trail offset on accounts with trail points and the stop offset elsewhere.
    if (isStop())
    {
      if (isTrailPts())
      {
        if (isSell())
          price -= (float) (trailOffset * inst.getMinTick());
        else
          price += (float) (trailOffset * inst.getMinTick());
      }
      else
      {
        if (isSell())
          price -= (float) (stopOffset * inst.getMinTick());
        else
          price += (float) (stopOffset * inst.getMinTick());
      }
    }

    if (isLimit())
    {
      if (isSell())
        price += (float) (limitOffset * inst.getMinTick());
      else
        price -= (float) (limitOffset * inst.getMinTick());
    }

    // If the result is still invalid, the last price is tried, then the close, then the midpoint.
    if (!inst.isValueValid(price))
      price = getLastPrice();
    if (!inst.isValueValid(price))
      price = iTicker.getClose();
    if (!inst.isValueValid(price))
      price = iTicker.getMidpoint();

    // isTrigger and isTrail are tested first, so STP and MIT store only an aux price, while STPLMT
    // and LIT reach the next branch and store the same value as both aux and limit.
    if (isTrigger() || isTrail())
    {
      iAuxPrice = price;
      iAdjustedAuxPrice = null;
      iLimitPrice = 0;
      iAdjustedLimitPrice = null;
      
      if (isTrailPts())
      {
        iTrailPoints = trailOffset;
        iAdjustedTrailPoints = null;
      }
      iAdjustedUsePips = null;
      
    }
    else if (isTriggerLimit())
    {
      iAuxPrice = price;
      iAdjustedAuxPrice = null;
      iLimitPrice = price;
      iAdjustedLimitPrice = null;
      iAdjustedUsePips = null;
    }
    else if (isLimit())
    {
      iLimitPrice = price;
      iAdjustedLimitPrice = null;
      iAuxPrice = 0.0f;
      iAdjustedAuxPrice = null;
      iAdjustedUsePips = null;
    }
  }

  public String getAccountID()
  {
    return iAccountID;
  }

  public void setAccountID(String accountID)
  {
    Object old = iAccountID;
    iAccountID = accountID;

    // The replay and simulated flags follow the new account when it is found; otherwise the
    // previous flags are kept.
    Account a = ServiceHome.findAccount(iAccountID);
    if (a != null)
    {
      iSimulatedOrder = a.isSimulatedAccount();
      iReplayOrder = a.isReplayAccount();
    }
    firePropertyChange("accountID", old, iAccountID);
  }

  public Account getAccount()
  {
    // Looked up on every call, so the result follows account changes and may be null.
    return ServiceHome.findAccount(iAccountID);
  }

  public String getAccountName()
  {
    if (isBlank(iAccountID)) return "";
    Account a = ServiceHome.findAccount(iAccountID);
    if (a == null) return "";
    return a.getAccountName();
  }

  private Position iPosition;

  public Position getPosition()
  {
    return iPosition;
  }

  public void setPosition(Position position)
  {
    Position oldPosition = iPosition;
    // Fires an event so views that show position-related values can refresh.
    iPosition = position;
    firePropertyChange("position", oldPosition, iPosition);
  }

  private boolean iCancelReplaceInProgress = false;
  private String iAccountID;
  private String iKey = "";
  private OrderType iType;  // MKT, LMT, STP,LIT, MIT, TRAIL, STPLMT, MKTCLOSE
  private int iQuantity;
  private float iLimitPrice;
  private float iAuxPrice;

  // Indicates points vs price
  private boolean iUsePips = false;

  /**
   * The iAdjusted* fields hold pending edits, and null means no edit. Their getters fall back to
   * the committed value, and for quantity-like and price fields a stored 0 also falls back.
   */
  private Integer iAdjustedQuantity = null;
  private Float iAdjustedLimitPrice = null;
  private Float iAdjustedAuxPrice = null;
  private Boolean iAdjustedUsePips = null;
  private Enums.TIF iTif;
  
  private Enums.TIF iAdjustedTif = null;
  private Boolean iAdjustedOutsideRTH = null;
  /**
   * Cached result of updateAdjustedState: true when any pending edit differs from its committed
   * value.
   */
  private boolean iAdjusted = false;

  private OrderAction iAction;  // BUY, SELL, SHORT, BUY_TO_COVER

  private String iPermanentId;
  private String iOrderId;
  private String iOrigOrderId;

  private String iParentId;

  private Color iGroupColor;
  /**
   * Holds child order ids as strings, not orders; getChildOrders resolves them through
   * OrderDirectory.
   */
  private List iChildOrders = new ArrayList();
  private String iClientId;

  /** IB specific order ID */
  private int iIBOrderId;

  /** One-cancels-all group id */
  private String iOCAId; 
  private String iCompositeId;
  private boolean iOutsideRTH;

  private TickerInstrument iReplayInstrument;
  private Ticker iTicker;
  private String iTag;
  private String iTicket;

  private OrderStatus iStatus;  // NEW, CANCELLED, SUBMITTED, FILLED

  private int iFilled = 0;
  private int iRemaining = 0;
  private float iAvgFillPrice = 0;
  private float iLastFillPrice = 0;
  private long iCreated = 0;
  private long iLastFillTime = 0;
  private String iWhyHeld;
  private String iRejectReason;
  private Object iRejectCode;
  private String iReportedBy;
  private String iCompletionCode;

  private Date iGTD;
  private Long iExpiryDate;   // POSIX timestamp

  private boolean iNetClose = false;
  // Whether the order is/was being used to open or close a position - Null means unknown or unset
  private Boolean iEntryOrder;

  private String iRateId;
  private float iRate;
  private float iMarketRange;
  private boolean iUseMarketRange;

  /**
   * The attached exit orders, kept by setChildOrder and resolveClosingOrders; their setters never
   * keep a canceled or filled order.
   */
  private MWOrder iStopTrailOrder;
  private MWOrder iLimitOrder;

  /**
   * Starts at 1. getAdjustedTrailPoints treats an adjusted value of 0 as "use this field".
   */
  private int iTrailPoints = 1;
  private Integer iAdjustedTrailPoints = null;
  private boolean iTrailFixed = false;
  private Boolean iAdjustedTrailFixed = null;

  private double iCommission;

  private TradeRoute iTradeRoute;
  /**
   * Wall-clock milliseconds of the last commitChanges call, read by wasCommittedRecently.
   */
  private long iLastCommit = 0;
  private boolean iCancelInProgress = false;
  private boolean iReplayOrder = false;
  private boolean iWaiting = false;
  private String iFailedMsg = null;
  private boolean iSimulatedOrder = false;
  private boolean iRejected = false;

  private boolean iExists = false;
  private boolean iUpdateInProgress = false;


  @Override
  public boolean equals(Object o)
  {
    if (this == o) return true;
    if (!(o instanceof MWOrder)) return false;
    MWOrder other = (MWOrder) o;
    // Equality depends only on the order id, so two instances with the same id are equal whatever
    // their other fields.
    return isEqual(iOrderId, other.iOrderId);
  }

  @Override
  public String toString()
  {
    // A one-line diagnostic text; the OCA id, tag, entry/exit flag, prices and pending edits
    // appear only when set.
    String str = "ID: " + iOrderId + " " + getAccountID() + " " + getSymbol() + " " +
        iStatus + " " + iAction + " " + iType;
    if (!isBlank(iOCAId))
      str += " " + iOCAId;

    if (!isBlank(iTag))
      str += " " + iTag;

    if (iEntryOrder != null)
    {
      // isEntryOrder is used only when the flag was set explicitly, so an unset flag prints
      // nothing.
      if (isEntryOrder())
        str += " ENTRY";
      else
        str += " EXIT";
    }
    if (iLimitPrice != 0)
      str += " Limit:" + iLimitPrice;
    if (iAuxPrice != 0)
      str += " Aux:" + iAuxPrice;

    str += " Qty:" + iQuantity + " " + iTif;

    if (!isNull(iAdjustedLimitPrice))
      str += " Adj Limit:" + iAdjustedLimitPrice;
    if (!isNull(iAdjustedAuxPrice))
      str += " Adj Aux:" + iAdjustedAuxPrice;
    if (!isNull(iAdjustedQuantity))
      str += " Adj Qty:" + iAdjustedQuantity;

    return str;
  }

  public String toXML()
  {
    // Writes the attributes that read expects, escaping the string values. Optional attributes are
    // left out when null, blank or zero. Type, action, status and order date must be non-null
    // here.
    return
        "<order id=\"" + HttpUtil.escapeXml(iOrderId) + "\" " +
        "accountId=\"" + HttpUtil.escapeXml(iAccountID) + "\" " +
        (isBlank(iParentId) ? "" : "parentId=\"" + HttpUtil.escapeXml(iParentId) + "\" ") +
        "symbol=\"" + HttpUtil.escapeXml(getInstrument().getSymbol()) + "\" " +
        "exchange=\"" + HttpUtil.escapeXml(getInstrument().getExchangeSymbol()) + "\" " +
        "entry=\"" + isEntryOrder() + "\" " +
        "type=\"" + iType.name() + "\" " +
        "action=\"" + iAction.name() + "\" " +
        "quantity=\"" + iQuantity + "\" " +
        "status=\"" + getStatus().name() + "\" " +
        "usePips=\"" + iUsePips + "\" " +
        "limitPrice=\"" + getLimitPrice() + "\" " +
        "auxPrice=\"" + getAuxPrice() + "\" " +
        "outsideRTH=\"" + iOutsideRTH + "\" " +
        (iTif == null ? "" : "tif=\"" + iTif.name() + "\" ") +
        (iExpiryDate == null ? "" : "expiryDate=\"" + iExpiryDate + "\" ") +
        (iGTD == null ? "" : "gtd=\"" + iGTD.getTime() + "\" ") +
        (isBlank(iTag) ? "" : "tag=\"" + HttpUtil.escapeXml(iTag) + "\" ") +
        "trailFixed=\"" + iTrailFixed + "\" " +
        (iTrailPoints == 0 ? "" : "trailPoints=\"" + iTrailPoints + "\" ") +
        (iTrailStopPrice == 0 ? "" : "trailStopPrice=\"" + iTrailStopPrice + "\" ") +
        "openTime=\"" + getOrderDate().getTime() + "\"" +
        "/>";
  }

  public static MWOrder read(Element e)
  {
    String id = e.getAttribute("id");
    String accountId = e.getAttribute("accountId");
    String parentId = e.getAttribute("parentId");
    String sym = e.getAttribute("symbol");
    String exStr = e.getAttribute("exchange");
    // The instrument is found by symbol and exchange symbol. If it is missing the order cannot be
    // rebuilt, so the method logs it and returns null.
    MWInstrument instr = MWInstrument.get(sym, exStr);
    if (instr == null)
    {
      CommonUtils.logger.warning("MWOrder::read() instrument not found: " + sym + "." + exStr);
      return null;
    }

    // valueOf throws IllegalArgumentException when an enum name is unknown, so a malformed element
    // fails here instead of returning null.
    OrderAction action = OrderAction.valueOf(e.getAttribute("action"));
    OrderType type = OrderType.valueOf(e.getAttribute("type"));
    OrderStatus status = OrderStatus.valueOf(e.getAttribute("status"));
    int quantity = CommonUtils.toInt(e.getAttribute("quantity"));
    float limitPrice = CommonUtils.toFloat(e.getAttribute("limitPrice"));
    float auxPrice = CommonUtils.toFloat(e.getAttribute("auxPrice"));
    long openTime = CommonUtils.toLong(e.getAttribute("openTime"));

    // Passing the stored id through the main constructor means a replay account's id keeps its
    // single "RPLY-" prefix.
    MWOrder o = new MWOrder(accountId, id, instr, action, type, status);

    // These go through the setters, which round the prices and fire events. The fields below are
    // assigned directly, and each one keeps the value from the constructor's preset when its
    // attribute is absent.
    o.setQuantity(quantity);
    o.setOrderDate(new Date(openTime));
    o.setLimitPrice(limitPrice);
    o.setAuxPrice(auxPrice);

    if (!isBlank(parentId))
    {
      // The parent id also becomes the trade id, the same link setChildOrder creates.
      o.setParentId(parentId);
      o.setTradeId(parentId);
    }

    String str;
    if (!isBlank(str = e.getAttribute("outsideRTH")))
      o.iOutsideRTH = CommonUtils.toBoolean(str);
    if (!isBlank(str = e.getAttribute("tif")))
      o.iTif = TIF.valueOf(str);
    if (!isBlank(str = e.getAttribute("expiryDate")))
      o.iExpiryDate = CommonUtils.toLong(str);
    if (!isBlank(str = e.getAttribute("gtd")))
      o.iGTD = new Date(CommonUtils.toLong(str));

    if (!isBlank(str = e.getAttribute("tag")))
      o.iTag = str;
    if (!isBlank(str = e.getAttribute("trailFixed")))
      o.iTrailFixed = CommonUtils.toBoolean(str);
    if (!isBlank(str = e.getAttribute("trailPoints")))
      o.iTrailPoints = CommonUtils.toInt(str);
    if (!isBlank(str = e.getAttribute("trailStopPrice")))
      o.iTrailStopPrice = CommonUtils.toFloat(str);
    if (!isBlank(str = e.getAttribute("usePips")))
      o.iUsePips = CommonUtils.toBoolean(str);

    if (!isBlank(str = e.getAttribute("entry")))
      o.iEntryOrder = CommonUtils.toBoolean(str);

    // Clears any pending edits, so the restored order starts unadjusted.
    o.discardChanges();
    return o;
  }

  public void addChild(String id)
  {
    // Ignores ids already in the list, so children are never listed twice.
    if (!iChildOrders.contains(id))
      iChildOrders.add(id);
  }

  public void removeAllChildren()
  {
    iChildOrders.clear();
  }

  public void removeChild(String id)
  {
    iChildOrders.remove(id);
  }

  public List getChildren()
  {
    // Returns the internal list itself, so changes to it change this order's children.
    return iChildOrders;
  }

  public List getChildOrders()
  {
    List list = new ArrayList();
    if (isEmpty(iChildOrders)) return list;
    for (Object o : iChildOrders)
    {
      String id = (String) o;
      // Each id is resolved as a current order id first and then as an original id, so children
      // keep resolving after an id change; ids that resolve to no order are skipped.
      MWOrder child = OrderDirectory.findOrder(id);
      if (child == null)
        child = OrderDirectory.findByOrigId(id);
      if (child != null)
        list.add(child);
    }
    return list;
  }

  public boolean hasChildren()
  {
    if (!isEmpty(iChildOrders))
      return true;
    return false;
  }

  public boolean hasParent()
  {
    if (!isParentEmpty())
      return true;
    return false;
  }

  public boolean isEntryOrder()
  {
    // An explicitly set flag wins. A hedging account treats every order as an entry.
    if (iEntryOrder != null)
      return iEntryOrder;

    Account a = getAccount();
    if (a != null && a.isHedging())
      return true;

    // Otherwise the order is an entry when it opens or extends the position. Example: with a
    // position of -100 a buy is an exit, while with 0 or +50 it is an entry.
    int qty = PositionDirectory.getPosition(getInstrument(), getAccountID());
    if (isBuy())
    {
      if (qty >= 0)
        return true;
      return false;
    }
    if (qty <= 0)
      return true;
    return false;
  }

  public void setEntryOrder(boolean b)
  {
    iEntryOrder = b;
  }

  private float iTrailStopPrice = 0;
  private float iLastMktPrice = 0;

  public boolean isParentEmpty()
  {
    // A blank id and the id "0" both mean "no parent".
    if (isBlank(iParentId)) return true;
    if (iParentId.equals("0")) return true;
    return false;
  }

  public MWOrder getParentOrder()
  {
    if (isParentEmpty())
      return null;
    // Looks up the current id first, then the original id, so a parent whose id changed is still
    // found.
    MWOrder o = OrderDirectory.findOrder(iParentId);
    if (o == null && !isBlank(iParentId))
      o = OrderDirectory.findByOrigId(iParentId);
    return o;
  }

  public String getParentId()
  {
    return iParentId;
  }

  public void setParentId(String id)
  {
    String old = iParentId;
    iParentId = id;
    firePropertyChange("parentId", old, iParentId);
  }

  /** Get a color based on the order's group ID.
   * A group ID is assigned for any order groupings */
  public Color getGroupColor()
  {
    // Net-close orders and orders with no dependent orders get no group color.
    if (isNetClose()) return null;
    List allRelated = OrderDirectory.findDependentOrders(this);
    if (isEmpty(allRelated)) return null;

    // A composite id takes precedence and shares one color per composite group.
    if (!isBlank(iCompositeId))
      return OrderDirectory.getCompositeColor(getCompositeId());
    if (!isParentEmpty() && getParentOrder() != null)
    {
      MWOrder p = getParentOrder();
      if (p == this) return null;
      // Walks up the parent chain, at most five levels, to find the root order. The walk stops
      // before stepping back onto this order, so the color is assigned on the root and every
      // descendant shows the same one.
      for (int i = 0; i < 5; i++)
      {
        if (p.getParentOrder() != null)
        {
          if (p.hasParent() && p.getParentOrder() != this)
            p = p.getParentOrder();
        }
        else
          break;
      }
      if (p.iGroupColor != null)
        return p.iGroupColor;
      else
      {
        // The root's color is assigned lazily from OrderDirectory the first time any member of the
        // group asks.
        p.iGroupColor = OrderDirectory.getNextColor();
        return p.iGroupColor;
      }
    }
    else
    {
      if (!isBlank(getOCAId()))
      {
        // An order in an OCA group gets the group's OCO color when a dependent order shares the
        // same OCA id.
        for (Object o : allRelated)
        {
          MWOrder o2 = (MWOrder) o;
          if (isEqual(getOCAId(), o2.getOCAId()))
            return OrderDirectory.getOCOColor(getOCAId());
        }
      }
    }
    if (iGroupColor != null)
      return iGroupColor;
    // Otherwise the order gets its own color, assigned once and then reused.
    iGroupColor = OrderDirectory.getNextColor();
    return iGroupColor;
  }

  public String getClientId()
  {
    return iClientId;
  }

  public void setClientId(String id)
  {
    String old = iClientId;
    iClientId = id;
    firePropertyChange("clientId", old, iClientId);
  }

  public String getTicket()
  {
    // Falls back to the order id when no ticket is set; setOrderId fires a "ticket" event in that
    // case.
    if (isBlank(iTicket))
      return iOrderId;
    return iTicket;
  }

  public void setTicket(String ticket)
  {
    Object old = iTicket;
    iTicket = ticket;
    firePropertyChange("ticket", old, iTicket);
  }

  public int getIBOrderId()
  {
    return iIBOrderId;
  }

  public void setIBOrderId(int id)
  {
    int old = iIBOrderId;
    iIBOrderId = id;
    firePropertyChange("iBOrderId", old, iIBOrderId);
  }

  public String getOCAId()
  {
    return iOCAId;
  }

  public void setOCAId(String id)
  {
    String old = iOCAId;
    iOCAId = id;
    firePropertyChange("oCAId", old, iOCAId);
    // Group membership drives the color, so every dependent order and then this order fire a
    // groupColor event to repaint.
    List allRelated = OrderDirectory.findDependentOrders(this);
    if (!isEmpty(allRelated))
    {
      for (Object o : allRelated)
      {
        MWOrder o2 = (MWOrder) o;
        if (o2 != this)
          o2.firePropertyChange("groupColor", null, getGroupColor());
      }
    }
    firePropertyChange("groupColor", null, getGroupColor());
  }

  public String getCompositeId()
  {
    return iCompositeId;
  }

  public void setCompositeId(String id)
  {
    Object old = iCompositeId;
    iCompositeId = id;
    firePropertyChange("compositeId", old, iCompositeId);
    // The composite id decides the color first in getGroupColor, so a new id can change it.
    firePropertyChange("groupColor", null, getGroupColor());
  }

  public boolean isOutsideRTH()
  {
    return iOutsideRTH;
  }

  public void setOutsideRTH(boolean oth)
  {
    boolean old = iOutsideRTH;
    iOutsideRTH = oth;
    firePropertyChange("outsideRTH", old, iOutsideRTH);
  }

  public OrderStatus getStatus()
  {
    return iStatus;
  }

  public void setStatus(OrderStatus status)
  {
    // FILLED is final: any attempt to move a filled order to another status is logged and ignored.
    if (getStatus() == status) return;
    if (getStatus() == OrderStatus.FILLED && status != OrderStatus.FILLED)
    {
      CommonUtils.logger.warning("MWOrder::setStatus() setting to submitted when it is already filled! (ignoring): " + status);
      return;
    }
    Object old = getStatus();
    iStatus = status;
    firePropertyChange("status", old, getStatus());

    // Once an order is canceled, filled or rejected it stops listening to both quote sources.
    if (status == OrderStatus.CANCELED || status == OrderStatus.FILLED || isRejected())
    {
      removeListeners(iTicker);
      removeListeners(iReplayInstrument);
    }
  }

  public String getSymbolDisplay()
  {
    return iTicker.getSymbolDisplay();
  }

  public String getSymbolDisplay2()
  {
    return iTicker.getSymbolDisplay();
  }

  public String getSymbol()
  {
    return iTicker.getSymbol();
  }

  public Exchange getExchange()
  {
    return iTicker.getExchange();
  }

  public String getExchangeSymbol()
  {
    return iTicker.getExchangeSymbol();
  }

  public String getQualifiedSymbol()
  {
    // Returns "SYM.EXCH", or just the symbol when there is no exchange symbol.
    if (isBlank(getExchangeSymbol())) return getSymbol();
    return getSymbol() + "." + getExchangeSymbol();
  }

  public Currency getCurrency()
  {
    return iTicker.getCurrency();
  }

  public String getUnderlying()
  {
    return iTicker.getUnderlying();
  }

  public String getDescription()
  {
    return iTicker.getDescription();
  }
  
  public boolean isFilled()
  {
    int absFilled = Math.abs(iFilled);
    // An order is filled either by status or when its fills cover its quantity. Example: quantity
    // 100 and filled 100 counts as filled even while the status says SUBMITTED; quantity 0 with 0
    // filled does not.
    if (iStatus == OrderStatus.FILLED || (absFilled > 0 && absFilled >= Math.abs(getQuantity())))
      return true;
    return false;
  }

  public boolean isPartiallyFilled()
  {
    if (iStatus == OrderStatus.PARTIALLY_FILLED)
      return true;
    return false;
  }

  public boolean isActive()
  {
    // An order stays active until it is filled, canceled or rejected.
    if (!isFilled() && !isCancelled() && !isRejected()) return true;
    return false;
  }

  public void setFilled(int filled)
  {
    int oldVal = iFilled;
    iFilled = filled;
    firePropertyChange("filled", oldVal, iFilled);
  }

  public void setRemaining(int remaining)
  {
    int oldVal = iRemaining;
    iRemaining = remaining;
    firePropertyChange("remaining", oldVal, iRemaining);
  }

  public float getAvgFillPrice()
  {
    return iAvgFillPrice;
  }

  public void setAvgFillPrice(float avgPrice)
  {
    float old = iAvgFillPrice;
    iAvgFillPrice = avgPrice;
    firePropertyChange("avgFillPrice", old, iAvgFillPrice);
  }

  public float getLastFillPrice()
  {
    // Prefers the last fill price, then the average fill price. When neither is positive it
    // returns the stored last fill value.
    if (iLastFillPrice > 0)
      return iLastFillPrice;
    if (iAvgFillPrice > 0)
      return iAvgFillPrice;
    return iLastFillPrice;
  }

  public void setLastFillPrice(float price)
  {
    float oldValue = iLastFillPrice;
    iLastFillPrice = price;
    firePropertyChange("lastFillPrice", oldValue, price);
  }

  public void setLastFillTime(long time)
  {
    long oldValue = iLastFillTime;
    iLastFillTime = time;
    firePropertyChange("lastFillTime", oldValue, iLastFillTime);
  }

  public long getLastFillTime()
  {
    return iLastFillTime;
  }

  public String getWhyHeld()
  {
    return iWhyHeld;
  }

  public void setWhyHeld(String whyHeld)
  {
    Object old = iWhyHeld;
    iWhyHeld = whyHeld;
    firePropertyChange("whyHeld", old, iWhyHeld);
  }

  public String getRejectReason()
  {
    return iRejectReason;
  }

  public void setRejectReason(String reason)
  {
    Object old = iRejectReason;
    iRejectReason = reason;
    firePropertyChange("rejectReason", old, iRejectReason);
  }

  public String getReportedBy()
  {
    return iReportedBy;
  }

  public void setReportedBy(String reportedBy)
  {
    Object old = iReportedBy;
    iReportedBy = reportedBy;
    firePropertyChange("reportedBy", old, iReportedBy);
  }

  public void setRejectInfo(LocalizedMessage rejectInfo)
  {
    this.setRejectCode(rejectInfo.getKey());
    this.setRejectReason(rejectInfo.getMessage());
  }

  public Object getRejectCode()
  {
    return iRejectCode;
  }

  public void setRejectCode(Object code)
  {
    Object old = iRejectCode;
    iRejectCode = code;
    firePropertyChange("rejectCode", old, iRejectCode);
  }

  public String getCompletionCode()
  {
    return iCompletionCode;
  }

  public void setCompletionCode(String code)
  {
    String old = iCompletionCode;
    iCompletionCode = code;
    firePropertyChange("completionCode", old, iCompletionCode);
  }

  public Date getGTD()
  {
    return iGTD;
  }

  public void setGTD(Date gtd)
  {
    Object old = iGTD;
    iGTD = gtd;
    firePropertyChange("GTD", old, iGTD);
  }

  public Long getExpiryDate()
  {
    return iExpiryDate;
  }

  public void setExpiryDate(Long expiryDate)
  {
    Object old = iExpiryDate;
    iExpiryDate = expiryDate;
    firePropertyChange("expiryDate", old, iExpiryDate);
  }

  public int getRemaining()
  {
    return iRemaining;
  }
  
  public int getFilled()
  {
    return iFilled;
  }

  public boolean isAdjustedOutsideRTH()
  {
    // A null pending value means no edit, so the committed value is returned.
    if (iAdjustedOutsideRTH == null)
      return iOutsideRTH;
    return iAdjustedOutsideRTH;
  }

  public void setAdjustedOutsideRTH(boolean oth)
  {
    boolean old = isAdjustedOutsideRTH();
    if (oth == old) return;
    iAdjustedOutsideRTH = oth;
    // updateAdjustedState runs before the event, so listeners already see the new adjusted flag.
    updateAdjustedState();
    firePropertyChange("adjustedOutsideRTH", old, oth);
  }

  public String getPermanentId()
  {
    return iPermanentId;
  }

  public void setPermanentId(String id)
  {
    Object oldId = iPermanentId;
    iPermanentId = id;
    firePropertyChange("permanentId", oldId, iPermanentId);
  }

  public String getOrigOrderId()
  {
    return iOrigOrderId;
  }

  /** Original order ID before any ID change. */
  public void setOrigOrderId(String id)
  {
    // Does not fire an event. setOrderId fills this field in with the first id it receives.
    iOrigOrderId = id;
  }
  
  public String getLabel()
  {
    // Builds the chart label as quantity@price. Pending edits are shown while the order is
    // adjusted, otherwise the filled, remaining or full quantity with the committed prices.
    String suffix = "";
    String prefix = "";
    if (isAdjusted())
    {
      if (isTrigger() || isTrail())
        suffix = format("adjustedAuxPrice");
      else if (isTriggerLimit())
        suffix = format("adjustedAuxPrice") + "(" + format("adjustedLimitPrice") + ")";
      else if (isLimit())
        suffix = format("adjustedLimitPrice");
      prefix = ComponentFactory.formatQuantity(getAdjustedQuantity());
    }
    else
    {
      if (isTrigger() || isTrail())
        suffix = format("auxPrice");
      else if (isTriggerLimit())
        suffix = format("auxPrice") + "(" + format("limitPrice") + ")";
      else if (isLimit())
        suffix = format("limitPrice");
      if (isFilled())
        prefix = ComponentFactory.formatQuantity(this.getFilled());
      else if (getRemaining() > 0)
        prefix = ComponentFactory.formatQuantity(getRemaining());
      else
        prefix = ComponentFactory.formatQuantity(getQuantity());
    }
    String netClose = "";
    // On net-orders accounts the label starts with "+" for an entry order that is not a net close
    // and with "-" otherwise.
    if (ServiceHome.isNetOrdersEnabled(getAccount()))
    {
      if (isEntryOrder() && !isNetClose())
        netClose = "+";
      else
        netClose = "-";
    }

    if (isMarket())
    {
      if (!isFilled())
        return netClose + getType() + " " + prefix + "@" + getInstrument().formatValue(getMktPrice());
      else
        suffix = format("lastFillPrice");
    }

    if (isFilled())
    {
      String fillPrice = format("lastFillPrice");
      String type = "BOT ";
      if (!isBuy())
        type = "SLD ";
      return netClose + type + getType() + " " + ComponentFactory.formatQuantity(this.getFilled()) + "@" + fillPrice;
    }

    // When a trigger is registered for this order id, its identifier replaces the order type in
    // the label.
    Trigger trigger = TriggerRegistry.findTrigger(getOrderId());
    if (trigger != null)
    {
      return netClose + trigger.getIdentifier() + " " + prefix + "@" + suffix;
    }

    return netClose + getType() + " " + prefix + "@" + suffix;
  }

  public List getTradeRoutes()
  {
    // Simulated and replay orders, and accounts without a service, get an empty list; otherwise
    // the list comes from the primary service for the order's exchange.
    if (isSimulatedOrder() || isReplay())
    {
      return new ArrayList<>();
    }

    AbstractService s = getPrimaryService();
    if (s == null)
      return new ArrayList<>();
    return s.getTradeRoutes(getExchange());
  }

  public AbstractService getPrimaryService()
  {
    ServiceInstance instance = ServiceHome.getServiceForAccount(getAccount());
    if (instance == null) return null;
    return instance.getPrimaryConnection();
  }

  public Enums.ServiceType getServiceType()
  {
    ServiceInstance instance = ServiceHome.getServiceForAccount(getAccount());
    if (instance == null) return null;
    return instance.getPrimaryDescriptor().getServiceType();
  }

  public AbstractService getRealTimeService()
  {
    ServiceInstance instance = ServiceHome.getServiceForAccount(getAccount());
    if (instance == null) return null;
    return instance.getRealTimeConnection();
  }

  public void resolveClosingOrders()
  {
    // Children are found by the current id first, and by the original id when none match.
    List closingOrders = OrderDirectory.findChildOrders(getOrderId());

    if (isEmpty(closingOrders) && !isBlank(getOrigOrderId()))
      closingOrders = OrderDirectory.findChildOrders(getOrigOrderId());

    // Outside net-orders accounts both attachments are cleared first, so a child that no longer
    // exists drops off. Net-orders accounts keep their current attachments.
    if (!ServiceHome.isNetOrdersAccount(getAccount()))
    {
      setStopTrailOrder(null);
      setLimitOrder(null);
    }

    // Only children on the same instrument are attached. A canceled child clears its slot, and a
    // later match overwrites an earlier one.
    for (Object closingO : closingOrders)
    {
      MWOrder order = (MWOrder) closingO;
      if (!order.getInstrument().equals(getInstrument()))
        continue;

      if (order.isStop() || order.isTrail())
      {
        if (order.isCancelled())
          setStopTrailOrder(null);
        else
            setStopTrailOrder(order);
      }
      else if (order.isLimit())
      {
        if (order.isCancelled())
          setLimitOrder(null);
        else
          setLimitOrder(order);
      }
    }
  }

  public void discardChanges()
  {
    // Each pending field is cleared, and an event carries the old effective value and the
    // now-committed value, so bound editors snap back.
    int oldVal = getAdjustedQuantity();
    iAdjustedQuantity = null;
    firePropertyChange("adjustedQuantity", oldVal, getAdjustedQuantity());

    boolean oldUsePips = isAdjustedUsePips();
    iAdjustedUsePips = null;
    firePropertyChange("adjustedUsePips", oldUsePips, isAdjustedUsePips());

    float oldLimit = getAdjustedLimitPrice();
    iAdjustedLimitPrice = null;
    firePropertyChange("adjustedLimitPrice", oldLimit, getAdjustedLimitPrice());

    float oldAux = getAdjustedAuxPrice();
    iAdjustedAuxPrice = null;
    firePropertyChange("adjustedAuxPrice", oldAux, getAdjustedAuxPrice());

    Enums.TIF oldTif = getAdjustedTif();
    iAdjustedTif = null;
    firePropertyChange("adjustedTif", oldTif, getAdjustedTif());

    Long oldExp = getAdjustedExpiryDate();
    iAdjustedExpiryDate = null;
    firePropertyChange("adjustedExpiryDate", oldExp, getAdjustedExpiryDate());
    
    boolean oldOth = isAdjustedOutsideRTH();
    iAdjustedOutsideRTH = null;
    firePropertyChange("adjustedOutsideRTH", oldOth, isOutsideRTH());

    Date oldExpiry = getAdjustedGTD();
    iAdjustedGTD = null;
    firePropertyChange("adjustedGTD", oldExpiry, getAdjustedGTD());
    
    boolean oldFixed = isAdjustedTrailFixed();
    iAdjustedTrailFixed = null;
    firePropertyChange("adjustedTrailFixed", oldFixed, isAdjustedTrailFixed());

    float oldPoints = getAdjustedTrailPoints();
    iAdjustedTrailPoints = null;
    firePropertyChange("adjustedTrailPoints", oldPoints, getAdjustedTrailPoints());

    // Recomputed after all fields are cleared, so the adjusted flag normally ends up false.
    updateAdjustedState();

    // The parent shows its attached order's price and adjusted state, so it is told to refresh.
    if (hasParent())
    {
      MWOrder parent = getParentOrder();
      if (parent != null)
      {
        parent.firePropertyChange("stopLimitAdjusted", null, parent.isStopLimitAdjusted());
        if (isLimit())
          parent.firePropertyChange("limitOrderPrice", oldLimit, getAdjustedLimitPrice());
        else if (isStop() || isTrail())
          parent.firePropertyChange("stopTrailOrderPrice", oldAux, getAdjustedAuxPrice());
      }
    }
  }

  public void commitChanges()
  {
    // Each getter returns the pending value or, when there is none, the committed one. The setters
    // therefore change only fields that were edited, and they must run before discardChanges
    // clears the pending values.
    setQuantity(getAdjustedQuantity());
    setUsePips(isAdjustedUsePips());
    setLimitPrice(getAdjustedLimitPrice());
    setAuxPrice(getAdjustedAuxPrice());
    setTif(getAdjustedTif());
    setOutsideRTH(isAdjustedOutsideRTH());
    setGTD(getAdjustedGTD());
    setExpiryDate(getAdjustedExpiryDate());
    setTrailFixed(isAdjustedTrailFixed());
    setTrailPoints(getAdjustedTrailPoints());
    discardChanges();

    // Stamped after the commit for wasCommittedRecently.
    iLastCommit = System.currentTimeMillis();
  }

  public long getLastCommit()
  {
    return iLastCommit;
  }

  public boolean wasCommittedRecently()
  {
    // True within 1500 ms of the last commit. Example: a commit at t is recent at t+1000 but not
    // at t+2000. Before any commit iLastCommit is 0, so this is false.
    long elapsed = System.currentTimeMillis() - iLastCommit;
    if (elapsed < 1500)
      return true;
    return false;
  }

  public int getAdjustedQuantity()
  {
    if (iAdjustedQuantity == null)
      return iQuantity;
    return iAdjustedQuantity;
  }

  public void setAdjustedQuantity(int qty)
  {
    // A negative edit is warned about and made positive. An edit equal to the effective value
    // fires nothing.
    if (qty < 0)
    {
      CommonUtils.warnNegativeQuantity();
      qty = Math.abs(qty);
    }
    int oldAdjustedQuantity = getAdjustedQuantity();
    if (oldAdjustedQuantity == qty) return;
    iAdjustedQuantity = qty;
    updateAdjustedState();
    firePropertyChange("adjustedQuantity", oldAdjustedQuantity, qty);
    // Attached orders' P/L depends on this quantity, so it is recomputed.
    notifyAttachedOrders();
  }

  public float getAdjustedLimitPrice()
  {
    // 0 also means no edit, so a pending limit of 0 cannot be held apart from the committed price.
    if (iAdjustedLimitPrice == null || iAdjustedLimitPrice == 0)
      return iLimitPrice;
    return iAdjustedLimitPrice;
  }

  public void setAdjustedLimitPrice(float limit)
  {
    // In pips mode the value is rounded to one decimal, and limits are kept at 1 or more and stops
    // at -1 or less. Example: a pips limit of 0.4 becomes 1 and a stop of -0.3 becomes -1. In
    // price mode the value is rounded to the ticker.
    if (isAdjustedUsePips())
    {
      limit = CommonUtils.roundTo(limit, 1); // round to one decimal place
      if (isLimit() && limit < 1)
        limit = 1;
      else if (isStop() && limit > -1)
        limit = -1;
    }
    else
    {
      if (iTicker != null)
        limit = iTicker.round(limit);
    }

    float oldLimit = getAdjustedLimitPrice();
    if (oldLimit == limit) return;
    iAdjustedLimitPrice = limit;
    updateAdjustedState();
    firePropertyChange("adjustedLimitPrice", oldLimit, limit);
    firePropertyChange("orderPrice", oldLimit, limit);
    // An order not yet submitted has no separate committed state to protect, so the edit is
    // written through to the committed limit too.
    if (isNew())
      setLimitPrice(limit);
    if (hasParent())
    {
      MWOrder parent = getParentOrder();
      if (parent != null)
      {
        parent.firePropertyChange("stopLimitAdjusted", null, parent.isStopLimitAdjusted());
        if (isLimit())
          parent.firePropertyChange("limitOrderPrice", oldLimit, limit);
      }
    }
    notifyAttachedOrders();
  }

  public float getAdjustedAuxPrice()
  {
    // Falls back through getAuxPrice, which reports 0 for limit types.
    if (iAdjustedAuxPrice == null || iAdjustedAuxPrice == 0)
      return getAuxPrice();
    return iAdjustedAuxPrice;
  }

  public void setAdjustedAuxPrice(float aux)
  {
    // In pips mode the value is rounded to one decimal and stops are kept at -1 or less; in price
    // mode it is rounded to the ticker.
    if (isAdjustedUsePips())
    {
      aux = CommonUtils.roundTo(aux, 1); // round to one decimal place
      if (isStop() && aux > -1)
        aux = -1;
    }
    else
    {
      if (iTicker != null)
        aux = iTicker.round(aux);
    }

    float old = getAdjustedAuxPrice();
    if (old == aux) return;
    iAdjustedAuxPrice = aux;
    updateAdjustedState();
    firePropertyChange("adjustedAuxPrice", old, aux);
    firePropertyChange("orderPrice", old, aux);
    // As with limits, an order not yet submitted writes the edit through to the committed aux
    // price.
    if (isNew())
      setAuxPrice(aux);

    if (hasParent())
    {
      MWOrder parent = getParentOrder();
      if (parent != null)
      {
        parent.firePropertyChange("stopLimitAdjusted", null, parent.isStopLimitAdjusted());
        if (isStop() || isTrail())
          parent.firePropertyChange("stopTrailOrderPrice", old, aux);
      }
    }
    notifyAttachedOrders();
  }

  private void notifyAttachedOrders()
  {
    // Fires fresh P/L values for each attached order that exists, so position views refresh after
    // a quantity or price edit.
    if (getLimitOrder() != null)
      firePropertyChange("limitOrderPL", 0.0, getLimitOrderPL());
    if (getStopTrailOrder() != null)
      firePropertyChange("stopOrderPL", 0.0, getStopOrderPL());
  }

  public Object getAdjustedExpires()
  {
    // Accounts that can modify orders expire by date; others expire by TIF.
    if (ServiceHome.canModifyOrders(getAccount()))
      return getAdjustedExpiryDate();
    return getAdjustedTif();
  }

  public void setAdjustedExpires(Object val)
  {
    // Accepts a NameValue holding a Long, a Long, or an OrderExpiry; any other value is ignored.
    // Without modify support only a TIF or null is accepted.
    if (ServiceHome.canModifyOrders(getAccount()))
    {
      Long v = null;
      if (val instanceof NameValue)
        v = (Long) ((NameValue) val).getValue();
      else if (val instanceof Long)
        v = (Long) val;
      else if (val instanceof OrderExpiry)
        v = ((OrderExpiry) val).toLong();
      else return;
      setAdjustedExpiryDate(v);
      return;
    }
    else
    {
      if (val != null && !(val instanceof TIF))
        return;
      setAdjustedTif((TIF) val);
    }
  }

  public TIF getAdjustedTif()
  {
    if (iAdjustedTif == null)
      return iTif;
    return iAdjustedTif;
  }

  public void setAdjustedTif(TIF d)
  {
    TIF old = getAdjustedTif();
    if (d == old) return;
    iAdjustedTif = d;
    updateAdjustedState();
    firePropertyChange("adjustedTif", old, d);
    firePropertyChange("adjustedExpires", old, d);
  }

  private Date iAdjustedGTD = null;

  public Date getAdjustedGTD()
  {
    if (iAdjustedGTD == null)
      return iGTD;
    return iAdjustedGTD;
  }

  public void setAdjustedGTD(Date d)
  {
    Date old = getAdjustedGTD();
    // The same date fires nothing. An unsubmitted order also writes the edit through to the
    // committed GTD.
    if (isEqual(old, d)) return;
    iAdjustedGTD = d;
    updateAdjustedState();
    firePropertyChange("adjustedGTD", old, d);
    if (isNew())
      setGTD(d);
  }

  private Long iAdjustedExpiryDate;   // POSIX timestamp

  public Long getAdjustedExpiryDate()
  {
    if (iAdjustedExpiryDate == null)
      return iExpiryDate;
    return iAdjustedExpiryDate;
  }

  public void setAdjustedExpiryDate(Long d)
  {
    // Ignored for accounts that cannot modify orders, which use TIF instead.
    if (!ServiceHome.canModifyOrders(getAccount())) return;
    if (isEqual(d, getAdjustedExpiryDate())) return;

    Object old = getAdjustedExpiryDate();
    iAdjustedExpiryDate = d;
    updateAdjustedState();
    firePropertyChange("adjustedExpiryDate", old, d);
    firePropertyChange("adjustedExpires", old, d);
    if (isNew())
      setExpiryDate(d);
  }

  public OrderAction getAction()
  {
    return iAction;
  }

  public void setAction(OrderAction action)
  {
    OrderAction old = iAction;
    if (old == action) return;
    iAction = action;
    firePropertyChange("action", old, iAction);
  }

  public String getOrderId()
  {
    return iOrderId;
  }

  public void setOrderId(String orderId)
  {
    String oldId = iOrderId;
    iOrderId = orderId;
    // The first id ever set is kept as the original id, so findByOrigId still locates the order
    // after a replacement id arrives.
    if (isBlank(iOrigOrderId))
      iOrigOrderId = iOrderId;
    firePropertyChange("orderId", oldId, iOrderId);
    if (isBlank(iTicket))
      firePropertyChange("ticket", oldId, iOrderId);
  }

  /** Compute the order price */
  public float getOrderPrice()
  {
    // A market order's price is the live quote on the side it would fill against: bid for a sell,
    // ask for a buy, from the replay instrument while replaying.
    if (isMarket())
    {
      if (isReplay() && iReplayInstrument != null)
      {
        if (isSell())
          return iReplayInstrument.getBidPrice();
        else
          return iReplayInstrument.getAskPrice();
      }
      if (isSell())
        return iTicker.getBidPrice();
      return iTicker.getAskPrice();
    }

    // Limit orders report the adjusted limit. All other types report the adjusted aux price, which
    // is 0 from getAuxPrice only for limit types.
    if (isLimit())
      return getAdjustedLimitPrice();
    return getAdjustedAuxPrice();
  }

  public void setOrderPrice(float price)
  {
    // Only limit and stop types take the edit. Trail and other types still fire the P/L events
    // below.
    if (isLimit())
      setAdjustedLimitPrice(price);
    if (isStop())
      setAdjustedAuxPrice(price);
    firePropertyChange("orderPL", 0.0, getOrderPL());

    Position p = getPosition();
    // An open position shows this order's P/L as a stop or limit figure, depending on the order
    // type.
    if(p != null && !p.isClosed())
    {
      if (isStop() || isTrail())
      {
        p.firePropertyChange("stopOrderPL", 0.0, getOrderPL());
        return;
      }
      else if (isLimit())
        p.firePropertyChange("limitOrderPL", 0.0, getOrderPL());
    }
  }

  /** Compute the pl */
  public double getOrderPL()
  {
    // Returns 0 when the instrument or ticker is missing, when the order is canceled, or when no
    // entry price can be found.
    MWInstrument instrument = getInstrument();
    Ticker avgTick = getTicker();
    if (instrument == null || avgTick == null) return 0;
    if (isCancelled()) return 0;

    float avgEntryPrice = 0;
    // The entry price is the working parent's trigger price while the parent is neither filled nor
    // canceled. Otherwise it is the average of the net position for net-close orders, or this
    // order's open position entry.
    MWOrder parent = getParentOrder();
    if (parent != null && !parent.isCancelled() && !parent.isFilled())
      avgEntryPrice = parent.getTriggerPrice();

    if (avgEntryPrice == 0)
    {
      if (isNetClose())
      {
        PositionSummary pnlS = PositionDirectory.getSummary(instrument, getAccountID());
        if (pnlS == null) return 0;
        avgEntryPrice = pnlS.getAvgPrice();
      }
      else
      {
        Position pnl = iPosition;
        if (pnl == null || pnl.isClosed() || pnl.getQuantity() == 0) return 0;
        avgEntryPrice = pnl.getEntryPrice();
      }
    }
    if (avgEntryPrice == 0) return 0;

    // The exit is taken at this order's trigger price. The quantity is negative for buys and
    // positive for sells, and the ticker converts the result to the account currency.
    float lastTick = getTriggerPrice();
    int qty = Math.abs(getAdjustedQuantity());
    if (isBuy())
      qty = -qty;
    return avgTick.calcPnLAndConvert(avgEntryPrice, lastTick, qty, ComponentFactory.getAccountCurrency(getAccount()));
  }

  public int getQuantity()
  {
    return iQuantity;
  }

  public void setQuantity(int qty)
  {
    // Negative values are made positive without the warning the constructor gives.
    if (qty < 0) qty = Math.abs(qty);
    int old = iQuantity;
    if (old == qty) return;
    iQuantity = qty;
    firePropertyChange("quantity", old, iQuantity);
  }

  public boolean isUsePips()
  {
    return iUsePips;
  }

  public void setUsePips(boolean usePips)
  {
    boolean oldVal =  iUsePips;
    if (oldVal == usePips) return;
    iUsePips = usePips;
    firePropertyChange("usePips", oldVal, iUsePips);
  }

  public float getLimitPrice()
  {
    return iLimitPrice;
  }

  public void setLimitPrice(float limit)
  {
    // The price is rounded by the ticker and again by the instrument, and the comparison uses the
    // rounded value, so a change smaller than a tick fires nothing.
    if (iTicker != null)
      limit = iTicker.round(limit);

    float oldLimit = iLimitPrice;
    float newLimit = getInstrument().round(limit);
    if (oldLimit == newLimit) return;
    iLimitPrice = newLimit;

    firePropertyChange("limitPrice", oldLimit, iLimitPrice);
    // Trigger property refresh
    firePropertyChange("orderPrice", oldLimit, iLimitPrice);
    notifyAttachedOrders();
    // A limit child tells its parent so the parent's limit P/L column refreshes.
    if (isLimit() && hasParent())
    {
      MWOrder parent = getParentOrder();
      if (parent != null)
        parent.firePropertyChange("limitOrderPL", null, getOrderPL());
    }
  }

  public float getAuxPrice()
  {
    // Limit types report no aux price, whatever value is stored.
    if (isLimit())
      return 0;
    return iAuxPrice;
  }

  public void setStopPrice(float price)
  {
    setAuxPrice(price);
  }

  public float getStopPrice()
  {
    return getAuxPrice();
  }

  public void setStopLimitPrice(float price)
  {
    setLimitPrice(price);
  }

  public void setAuxPrice(float aux)
  {
    if (iTicker != null)
      aux = iTicker.round(aux);

    float oldAux = iAuxPrice;
    float newAux = getInstrument().round(aux);
    if (oldAux == newAux) return;
    // The P/L is taken before the change so that the parent's stopOrderPL event carries both the
    // old and the new value.
    double oldPL = getOrderPL();
    iAuxPrice = newAux;
    firePropertyChange("auxPrice", oldAux, iAuxPrice);

    // Trigger property refresh
    firePropertyChange("orderPrice", oldAux, iAuxPrice);
    notifyAttachedOrders();
    if ((isStop() || isTrail()) && hasParent())
    {
      MWOrder parent = getParentOrder();
      if (parent != null)
        parent.firePropertyChange("stopOrderPL", oldPL, getOrderPL());
    }
  }

  public float getTrailStopPrice()
  {
    return iTrailStopPrice;
  }

  public void setTrailStopPrice(float stopPrice)
  {
    // Rounded the same way as setLimitPrice. A nonzero value then overrides the computed trail
    // trigger in getTriggerPrice.
    if (iTicker != null)
      stopPrice = iTicker.round(stopPrice);

    float oldVal = iTrailStopPrice;
    stopPrice = getInstrument().round(stopPrice);
    if (oldVal == stopPrice) return;
    iTrailStopPrice = stopPrice;
    firePropertyChange("trailStopPrice", oldVal, stopPrice);
    firePropertyChange("orderPrice", oldVal, iTrailStopPrice);
  }

  public TIF getTif()
  {
    return iTif;
  }

  public void setTif(TIF tif)
  {
    TIF old = iTif;
    if (old == tif) return;
    iTif = tif;
    firePropertyChange("tif", old, iTif);
  }

  /** Update tracking state on the aggregate adjusted states of all fields. */
  public void updateAdjustedState()
  {
    // Compares each committed value with its effective adjusted value; any difference marks the
    // order as adjusted.
    boolean oldValue = iAdjusted;
    iAdjusted =
        getLimitPrice() != getAdjustedLimitPrice() ||
        getQuantity() != getAdjustedQuantity() ||
        getAuxPrice() != getAdjustedAuxPrice() ||
        isOutsideRTH() != isAdjustedOutsideRTH() ||
        getTrailPoints() != getAdjustedTrailPoints() ||
        isTrailFixed() != isAdjustedTrailFixed() ||
        isUsePips() != isAdjustedUsePips();

    // Expiry is compared only when nothing else differs. Accounts that can modify orders compare
    // expiry dates; others compare TIFs, and with a GTD TIF also the GTD dates. Example: the same
    // GTD TIF with a different adjusted date still counts as adjusted.
    if (!iAdjusted)
    {
      if (ServiceHome.canModifyOrders(getAccount()))
        iAdjusted |= !isEqual(getExpiryDate(), getAdjustedExpiryDate());
      else
      {
        iAdjusted |= getTif() != getAdjustedTif();

        // Special case when tif field is GTD
        if (!iAdjusted && getTif() == TIF.GTD)
          iAdjusted |= !isEqual(getGTD(), getAdjustedGTD());
      }
    }
    // An event fires only when the flag actually flips.
    if (oldValue != iAdjusted)
      firePropertyChange("adjusted", oldValue, iAdjusted);
  }

  public boolean isNetClose()
  {
    return iNetClose;
  }

  public void setNetClose(boolean netClose)
  {
    this.iNetClose = netClose;
  }

  public String getRateId()
  {
    return iRateId;
  }

  public void setRateId(String rateId)
  {
    this.iRateId = rateId;
  }

  public float getRate()
  {
    return iRate;
  }

  public void setRate(float rate)
  {
    this.iRate = rate;
  }

  public float getMarketRange()
  {
    return iMarketRange;
  }

  public void setMarketRange(float marketRange)
  {
    this.iMarketRange = marketRange;
  }

  public boolean isUseMarketRange()
  {
    return iUseMarketRange;
  }

  public void setUseMarketRange(boolean useMarketRange)
  {
    this.iUseMarketRange = useMarketRange;
  }

  public boolean isTrailFixed()
  {
    return iTrailFixed;
  }

  public void setTrailFixed(boolean fixed)
  {
    // Plain setters without events, unlike the adjusted variants; commitChanges calls them.
    iTrailFixed = fixed;
  }

  public boolean isAdjustedTrailFixed()
  {
    if (iAdjustedTrailFixed == null)
      return iTrailFixed;
    return iAdjustedTrailFixed;
  }

  public void setAdjustedTrailFixed(boolean fixed)
  {
    boolean oldVal = isAdjustedTrailFixed();
    if (fixed == oldVal) return;
    iAdjustedTrailFixed = fixed;
    updateAdjustedState();
    firePropertyChange("adjustedTrailFixed", oldVal, fixed);
  }

  public boolean isAdjustedUsePips()
  {
    if (iAdjustedUsePips == null)
      return iUsePips;
    return iAdjustedUsePips;
  }

  public void setAdjustedUsePips(boolean usePips)
  {
    boolean oldVal = isAdjustedUsePips();
    if (usePips == oldVal) return;
    iAdjustedUsePips = usePips;
    updateAdjustedState();
    firePropertyChange("adjustedUsePips", oldVal, usePips);
  }

  public int getTrailPoints()
  {
    return iTrailPoints;
  }

  public void setTrailPoints(int pts)
  {
    iTrailPoints = pts;
  }

  public int getAdjustedTrailPoints()
  {
    // An adjusted value of 0 counts as no edit.
    if (iAdjustedTrailPoints == null || iAdjustedTrailPoints == 0)
      return iTrailPoints;
    return iAdjustedTrailPoints;
  }

  public void setAdjustedTrailPoints(int pts)
  {
    int old = getAdjustedTrailPoints();
    if (old == pts) return;
    iAdjustedTrailPoints = pts;
    updateAdjustedState();
    firePropertyChange("adjustedTrailPoints", old, pts);
  }

  public void setChildOrder(MWOrder order)
  {
    if (order == null) return;
    // Links the child by parent id and trade id, then attaches it by type. A child that is neither
    // a limit nor a stop or trail is linked but not attached.
    order.setParentId(getOrderId());
    order.setTradeId(getOrderId());
    if (order.isLimit())
      setLimitOrder(order);
    if (order.isStop() || order.isTrail())
      setStopTrailOrder(order);
  }

  public MWOrder getStopTrailOrder()
  {
    return iStopTrailOrder;
  }

  public MWOrder getStopOrder()
  {
    // These two split the single stop/trail slot by whether the attached order trails.
    if (iStopTrailOrder == null) return null;
    if (!iStopTrailOrder.isTrail())
      return iStopTrailOrder;
    return null;
  }

  public MWOrder getTrailOrder()
  {
    if (iStopTrailOrder == null) return null;
    if (iStopTrailOrder.isTrail())
      return iStopTrailOrder;
    return null;
  }

  public void setStopTrailOrder(MWOrder order)
  {
    MWOrder oldStopTrail = iStopTrailOrder;
    // A canceled or filled order clears the slot instead. Setting the same order again fires
    // nothing; clearing always fires the three events.
    if (order != null && (order.isCancelled() || order.isFilled()))
      iStopTrailOrder = null;
    else
    {
      if (order == iStopTrailOrder) return;
      iStopTrailOrder = order;
    }
    firePropertyChange("stopTrailOrder", oldStopTrail, iStopTrailOrder);
    firePropertyChange("stopTrailOrderPrice", null, getStopTrailOrderPrice());
    firePropertyChange("stopOrderPL", null, getStopOrderPL());
  }

  public float getStopTrailOrderPrice()
  {
    MWOrder o = getStopTrailOrder();
    if (o == null) return 0;
    // Shows the attached order's pending aux price, which falls back to its committed value.
    return o.getAdjustedAuxPrice();
  }

  public double getStopOrderPL()
  {
    MWOrder o = getStopTrailOrder();
    if (o == null) return 0;
    return o.getOrderPL();
  }

  public void setStopTrailOrderPrice(float price)
  {
    // Edits the attached order's pending aux price, then refreshes this order's stop P/L.
    if (iStopTrailOrder != null)
      iStopTrailOrder.setAdjustedAuxPrice(price);
    firePropertyChange("stopOrderPL", null, getStopOrderPL());
  }

  public MWOrder getLimitOrder()
  {
    return iLimitOrder;
  }

  public void setLimitOrder(MWOrder order)
  {
    MWOrder oldLimit = iLimitOrder;
    // Same filtering as setStopTrailOrder, but events fire only when the stored order actually
    // changes.
    if (order != null && (order.isCancelled() || order.isFilled()))
      iLimitOrder = null;
    else
      iLimitOrder = order;
    if (oldLimit == iLimitOrder) return;
    firePropertyChange("limitOrder", oldLimit, iLimitOrder);
    firePropertyChange("limitOrderPrice", null, getLimitOrderPrice());
    firePropertyChange("limitOrderPL", null, getLimitOrderPL());
  }

  public float getLimitOrderPrice()
  {
    if (iLimitOrder == null) return 0;
    // Shows the attached limit order's pending limit price, or 0 when there is none.
    return iLimitOrder.getAdjustedLimitPrice();
  }

  public double getCommission()
  {
    return iCommission;
  }

  public void setCommission(double commission)
  {
    double old = iCommission;
    iCommission = commission;
    firePropertyChange("commission", old, iCommission);
  }

  public double getLimitOrderPL()
  {
    MWOrder o = getLimitOrder();
    if (o == null) return 0;
    return o.getOrderPL();
  }

  public void setLimitOrderPrice(float price)
  {
    if (iLimitOrder != null)
      iLimitOrder.setAdjustedLimitPrice(price);
    firePropertyChange("limitOrderPL", null, getLimitOrderPL());
  }

  public boolean isCancelInProgress()
  {
    return iCancelInProgress;
  }

  public void setCancelInProgress(boolean cancelInProgress) throws MWException
  {
    // Only stores the flag.
    this.iCancelInProgress = cancelInProgress;
  }

  public boolean isReplay()
  {
    return iReplayOrder;
  }

  public void setReplayOrder(boolean replayOrder)
  {
    this.iReplayOrder = replayOrder;
  }

  public void setReplayInstrument(Instrument instrument)
  {
    // Moves listeners to the new instrument, which must be a TickerInstrument or the cast throws
    // ClassCastException. It subscribes only for replay orders that are still working.
    removeListeners(iReplayInstrument);
    iReplayInstrument = (TickerInstrument) instrument;
    if (isReplay() && !CommonUtils.contains(iStatus, OrderStatus.CANCELED, OrderStatus.FILLED) && !isRejected())
      addListeners(iReplayInstrument);
  }

  public TickerInstrument getReplayInstrument()
  {
    return iReplayInstrument;
  }

  public boolean isWaiting()
  {
    return iWaiting;
  }

  public void setWaiting(boolean waiting)
  {
    this.iWaiting = waiting;
  }

  public String getFailedMsg()
  {
    return iFailedMsg;
  }

  public void setFailedMsg(String failedMsg)
  {
    this.iFailedMsg = failedMsg;
  }

  public boolean isSimulatedOrder()
  {
    return iSimulatedOrder;
  }

  public void setSimulatedOrder(boolean simulatedOrder)
  {
    this.iSimulatedOrder = simulatedOrder;
  }

  public boolean isClientOrder()
  {
    // Simulated and replay orders always count. Any other order counts only while pre-submitted
    // and only if OrderDirectory reports it as a client-attached order.
    if (isSimulatedOrder() || isReplay())
      return true;
    if (!isPreSubmitted())
      return false;
    if (OrderDirectory.isClientAttachedOrder(this))
      return true;
    return false;
  }

  public TradeRoute getTradeRoute()
  {
    return iTradeRoute;
  }

  public void setTradeRoute(TradeRoute tradeRoute)
  {
    this.iTradeRoute = tradeRoute;
  }

  public long getCreated()
  {
    return iCreated;
  }

  public void setCreated(long created)
  {
    this.iCreated = created;
  }

  public float getMidpoint()
  {
    // The quote getters read the replay instrument when replaying with one set, and the live
    // ticker otherwise.
    if (isReplay() && iReplayInstrument != null)
      return iReplayInstrument.getMidpoint();
    return iTicker.getMidpoint();
  }

  public float getAskPrice()
  {
    if (isReplay() && iReplayInstrument != null)
      return iReplayInstrument.getAskPrice();
    return iTicker.getAskPrice();
  }

  public float getBidPrice()
  {
    if (isReplay() && iReplayInstrument != null)
      return iReplayInstrument.getBidPrice();
    return iTicker.getBidPrice();
  }

  public float getLastPrice()
  {
    if (isReplay() && iReplayInstrument != null)
      return iReplayInstrument.getLastPrice();
    return iTicker.getLastPrice();
  }

  public boolean isCancelReplaceInProgress()
  {
    return iCancelReplaceInProgress;
  }

  public void setCancelReplaceInProgress(boolean cancelReplaceInProgress)
  {
    // A plain flag with no event.
    this.iCancelReplaceInProgress = cancelReplaceInProgress;
  }

  public boolean isUpdateInProgress()
  {
    return iUpdateInProgress;
  }

  public void setUpdateInProgress(boolean updateInProgress)
  {
    this.iUpdateInProgress = updateInProgress;
  }

}
