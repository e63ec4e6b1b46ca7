/*
 * Combines a call ticker and a put ticker at one strike into a single observable row, exposing
 * each side's quotes, sizes, positions, P&L and option measures under prefixed property keys.
 * Reads go through getProperty, which returns raw ticker values, or through format, which turns
 * them into display strings and blanks zero or invalid values. The bean listens to both option
 * tickers and re-fires each of their changes under its own prefixed key, so its listeners see one
 * stream for both sides. Order lists for each side are held here and announced when replaced, and
 * destroy undoes the listener registration made in the constructor.
 */
package com.melsanex.platform.databean;

import base.ObservableBean;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Data structure that wraps a Call/Put option and its underlying symbol.
 */
public class CallPutOption extends ObservableBean implements PropertyChangeListener
{
  /**
   * Property keys accepted by getProperty and format, and used as the names of the events this
   * bean fires; STRIKE_PRICE has no side prefix because it is read from whichever option ticker
   * exists.
   */
  public static final String STRIKE_PRICE          = "strikePrice";
  public static final String CALL_SYMBOL           = "callSymbol";
  public static final String CALL_LAST_PRICE       = "callLastPrice";
  public static final String CALL_ASK_PRICE        = "callAskPrice";
  public static final String CALL_BID_PRICE        = "callBidPrice";
  public static final String CALL_BID_SIZE         = "callBidSize";
  public static final String CALL_ASK_SIZE         = "callAskSize";
  public static final String CALL_SPREAD           = "callSpread";
  public static final String CALL_ORDER            = "callOrder";
  public static final String CALL_POSITION         = "callPosition";
  public static final String CALL_PNL              = "callPnl";
  public static final String CALL_VOLUME           = "callVolume";
  public static final String CALL_CHANGE           = "callChange";
  public static final String CALL_CHANGE_PER       = "callChangePer";
  public static final String CALL_OPEN_INTEREST    = "callOpenInterest";
  public static final String CALL_TIME_VALUE       = "callTimeValue";
  public static final String CALL_IMPLIED_VOL      = "callImpliedVol";
  public static final String CALL_THEO_VALUE       = "callTheoreticalValue";
  public static final String CALL_THEO_PRICE       = "callTheoreticalPrice";
  public static final String CALL_INTRINSIC_VALUE  = "callIntrinsicValue";
  public static final String CALL_BETA             = "callBeta";
  public static final String CALL_DELTA            = "callDelta";
  public static final String CALL_GAMMA            = "callGamma";
  public static final String CALL_THETA            = "callTheta";
  public static final String CALL_VEGA             = "callVega";
  public static final String CALL_RHO              = "callRho";
  /**
   * Combined keys: each yields a string made of the ticker's own formatted bid-side and ask-side
   * values joined by a slash, for example a formatted bid delta of 0.41 and ask delta of 0.44 give
   * "0.41/0.44".
   */
  public static final String CALL_BID_ASK_TIME_VALUE = "callBidAskTimeValue";
  public static final String CALL_BID_ASK_IMPLIED_VOL = "callBidAskImpliedVol";
  public static final String CALL_BID_ASK_BETA     = "callBidAskBeta";
  public static final String CALL_BID_ASK_DELTA    = "callBidAskDelta";
  public static final String CALL_BID_ASK_GAMMA    = "callBidAskGamma";
  public static final String CALL_BID_ASK_THETA    = "callBidAskTheta";
  public static final String CALL_BID_ASK_VEGA     = "callBidAskVega";
  public static final String CALL_BID_ASK_RHO      = "callBidAskRho";

  /**
   * Put-side keys mirror the call-side keys one for one; each resolves against the put ticker and
   * gives null or an empty string when there is no put.
   */
  public static final String PUT_SYMBOL            = "putSymbol";
  public static final String PUT_LAST_PRICE        = "putLastPrice";
  public static final String PUT_ASK_PRICE         = "putAskPrice";
  public static final String PUT_BID_PRICE         = "putBidPrice";
  public static final String PUT_BID_SIZE          = "putBidSize";
  public static final String PUT_ASK_SIZE          = "putAskSize";
  public static final String PUT_SPREAD            = "putSpread";
  public static final String PUT_ORDER             = "putOrder";
  public static final String PUT_POSITION          = "putPosition";
  public static final String PUT_PNL               = "putPnl";
  public static final String PUT_OPEN_INTEREST     = "putOpenInterest";
  public static final String PUT_VOLUME            = "putVolume";
  public static final String PUT_CHANGE            = "putChange";
  public static final String PUT_CHANGE_PER        = "putChangePer";
  public static final String PUT_TIME_VALUE        = "putTimeValue";
  public static final String PUT_IMPLIED_VOL       = "putImpliedVol";
  public static final String PUT_THEO_VALUE        = "putTheoreticalValue";
  public static final String PUT_THEO_PRICE        = "putTheoreticalPrice";
  public static final String PUT_INTRINSIC_VALUE   = "putIntrinsicValue";
  public static final String PUT_BETA              = "putBeta";
  public static final String PUT_DELTA             = "putDelta";
  public static final String PUT_GAMMA             = "putGamma";
  public static final String PUT_THETA             = "putTheta";
  public static final String PUT_VEGA              = "putVega";
  public static final String PUT_RHO               = "putRho";
  public static final String PUT_BID_ASK_TIME_VALUE = "putBidAskTimeValue";
  public static final String PUT_BID_ASK_IMPLIED_VOL = "putBidAskImpliedVol";
  public static final String PUT_BID_ASK_BETA      = "putBidAskBeta";
  public static final String PUT_BID_ASK_DELTA     = "putBidAskDelta";
  public static final String PUT_BID_ASK_GAMMA     = "putBidAskGamma";
  public static final String PUT_BID_ASK_THETA     = "putBidAskTheta";
  public static final String PUT_BID_ASK_VEGA      = "putBidAskVega";
  public static final String PUT_BID_ASK_RHO       = "putBidAskRho";

  /**
   * Either option ticker may be null, but several members that fall back from call to put assume
   * at least one of them is present.
   */
  private Ticker call, put, underlying;
  /**
   * Used for value validation, tick size and formatting of the strike, position prices and generic
   * numeric properties; it stays null when both option tickers are null.
   */
  private MWInstrument instrument;
  
  /**
   * Builds the bean around the given tickers; the underlying is only stored and returned by
   * getUnderlying.
   */
  public CallPutOption(Ticker call, Ticker put, Ticker underlying)
  {
    super(true);
    this.call = call;
    this.put = put;
    this.underlying = underlying;
    // Only the two option tickers are observed, so changes on the underlying are never relayed;
    // destroy removes exactly these two registrations.
    if (call != null) call.addPropertyChangeListener(this);
    if (put != null) put.addPropertyChangeListener(this);

    // The call wins when both sides exist, so for a full pair the put's instrument is never
    // consulted.
    if (call != null) instrument = call.getInstrument();
    else if (put != null) instrument = put.getInstrument();
  }
  
  /**
   * Drops this bean's own listeners, unhooks from both tickers so they no longer call
   * propertyChange, and empties the order lists. The lists cleared are whatever setCallOrder and
   * setPutOrder last stored, so a list handed in by a caller is emptied in place too.
   */
  @Override
  public void destroy()
  {
    if (hasListeners()) removeAllListeners();
    if (call != null) call.removePropertyChangeListener(this);
    if (put != null) put.removePropertyChangeListener(this);
    if (callOrders != null) callOrders.clear();
    if (putOrders != null) putOrders.clear();
  }
      
  public Ticker getCallTicker() { return call; }
  public Ticker getPutTicker() { return put; }
  public Ticker getUnderlying() { return underlying; }
  /**
   * Both overloads and getTickSize delegate to the instrument, so they throw NullPointerException
   * when the bean was built with neither a call nor a put.
   */
  public boolean isValidValue(double d) { return instrument.isValueValid(d); } 
  public boolean isValidValue(float d) { return instrument.isValueValid(d); }
  public double getTickSize() { return instrument.getMinTick(); }

  /**
   * Returns the stored list itself, not a copy, so changes made through it reach this bean without
   * any event.
   */
  public List getCallOrder() { return callOrders; }
  public void setCallOrder(List orders)
  {
    // Skips the event when the old and new lists are both empty, so repeated clears cause no
    // update; otherwise the new list replaces the old one by reference and an event is fired with
    // null as the old value.
    if (CommonUtils.isEmpty(callOrders) && CommonUtils.isEmpty(orders)) return;
    callOrders = orders;
    firePropertyChange(CALL_ORDER, null, callOrders);
  }
  public List getPutOrder() { return putOrders; }
  public void setPutOrder(List orders)
  {
    // Same rule as setCallOrder, applied to the put list and the PUT_ORDER key.
    if (CommonUtils.isEmpty(putOrders) && CommonUtils.isEmpty(orders)) return;
    putOrders = orders;
    firePropertyChange(PUT_ORDER, null, putOrders);
  }
  
  /**
   * Returns raw ticker values, boxed by the conditional expression, or null when that side's
   * ticker is missing. A null key makes the string switch throw NullPointerException.
   */
  @Override
  public Object getProperty(String prop)
  {
    switch(prop)
    {
      case CALL_SYMBOL: return (call == null) ? null : call.getSymbolDisplay();
      case CALL_LAST_PRICE: return (call == null) ? null : call.getLastPrice();
      case CALL_ASK_PRICE: return (call == null) ? null : call.getAskPrice();
      case CALL_ASK_SIZE: return (call == null) ? null : call.getAskSize();
      case CALL_BID_PRICE: return (call == null) ? null : call.getBidPrice();
      case CALL_BID_SIZE: return (call == null) ? null : call.getBidSize();
      case CALL_SPREAD: return (call == null) ? null : call.getSpread();
      case CALL_POSITION: return (call == null) ? null : call.getPosition();
      case CALL_PNL: return (call == null) ? null : call.getUnrealizedPnL();
      case CALL_VOLUME: return (call == null) ? null : call.getDayVolume();
      case CALL_OPEN_INTEREST: return (call == null) ? null : call.getOpenInterest();
      case CALL_CHANGE: return (call == null) ? null : call.getChange();
      case CALL_CHANGE_PER: return (call == null) ? null : call.getChangePer();
      case CALL_TIME_VALUE: return (call == null) ? null : call.getTimeValue();
      case CALL_IMPLIED_VOL: return (call == null) ? null : call.getImpliedVolatility();
      case CALL_THEO_VALUE: return (call == null) ? null : call.getTheoreticalValue();
      case CALL_THEO_PRICE: return (call == null) ? null : call.getTheoreticalPrice();
      case CALL_INTRINSIC_VALUE: return (call == null) ? null : call.getIntrinsicValue();
      case CALL_BETA: return (call == null) ? null : call.getBeta();
      case CALL_DELTA: return (call == null) ? null : call.getDelta();
      case CALL_GAMMA: return (call == null) ? null : call.getGamma();
      case CALL_THETA: return (call == null) ? null : call.getTheta();
      case CALL_VEGA: return (call == null) ? null : call.getVega();
      case CALL_RHO: return (call == null) ? null : call.getRho();
      // Each half is produced by the ticker's own format of its unprefixed bid or ask property
      // name, so the two halves follow the ticker's formatting rules, not this bean's.
      case CALL_BID_ASK_TIME_VALUE: return (call == null) ? null : call.format("bidTimeValue")+"/"+call.format("askTimeValue");
      case CALL_BID_ASK_IMPLIED_VOL: return (call == null) ? null : call.format("bidImpliedVolatility")+"/"+call.format("askImpliedVolatility");
      case CALL_BID_ASK_BETA: return (call == null) ? null : call.format("bidBeta")+"/"+call.format("askBeta");
      case CALL_BID_ASK_DELTA: return (call == null) ? null : call.format("bidDelta")+"/"+call.format("askDelta");
      case CALL_BID_ASK_GAMMA: return (call == null) ? null : call.format("bidGamma")+"/"+call.format("askGamma");
      case CALL_BID_ASK_THETA: return (call == null) ? null : call.format("bidTheta")+"/"+call.format("askTheta");
      case CALL_BID_ASK_VEGA: return (call == null) ? null : call.format("bidVega")+"/"+call.format("askVega");
      case CALL_BID_ASK_RHO: return (call == null) ? null : call.format("bidRho")+"/"+call.format("askRho");
        
      // Put reads mirror the call reads above and return null when there is no put ticker.
      case PUT_SYMBOL: return (put == null) ? null : put.getSymbolDisplay();
      case PUT_LAST_PRICE: return (put == null) ? null : put.getLastPrice();
      case PUT_ASK_PRICE: return (put == null) ? null : put.getAskPrice();
      case PUT_ASK_SIZE: return (put == null) ? null : put.getAskSize();
      case PUT_BID_PRICE: return (put == null) ? null : put.getBidPrice();
      case PUT_BID_SIZE: return (put == null) ? null : put.getBidSize();
      case PUT_SPREAD: return (put == null) ? null : put.getSpread();
      case PUT_POSITION: return (put == null) ? null : put.getPosition();
      case PUT_PNL: return (put == null) ? null : put.getUnrealizedPnL();
      case PUT_VOLUME: return (put == null) ? null : put.getDayVolume();
      case PUT_OPEN_INTEREST: return (put == null) ? null : put.getOpenInterest();
      case PUT_CHANGE: return (put == null) ? null : put.getChange();
      case PUT_CHANGE_PER: return (put == null) ? null : put.getChangePer();
      case PUT_TIME_VALUE: return (put == null) ? null : put.getTimeValue();
      case PUT_IMPLIED_VOL: return (put == null) ? null : put.getImpliedVolatility();
      case PUT_THEO_VALUE: return (put == null) ? null : put.getTheoreticalValue();
      case PUT_THEO_PRICE: return (put == null) ? null : put.getTheoreticalPrice();
      case PUT_INTRINSIC_VALUE: return (put == null) ? null : put.getIntrinsicValue();
      case PUT_BETA: return (put == null) ? null : put.getBeta();
      case PUT_DELTA: return (put == null) ? null : put.getDelta();
      case PUT_GAMMA: return (put == null) ? null : put.getGamma();
      case PUT_THETA: return (put == null) ? null : put.getTheta();
      case PUT_VEGA: return (put == null) ? null : put.getVega();
      case PUT_RHO: return (put == null) ? null : put.getRho();
      case PUT_BID_ASK_TIME_VALUE: return (put == null) ? null : put.format("bidTimeValue")+"/"+put.format("askTimeValue");
      case PUT_BID_ASK_IMPLIED_VOL: return (put == null) ? null : put.format("bidImpliedVolatility")+"/"+put.format("askImpliedVolatility");
      case PUT_BID_ASK_BETA: return (put == null) ? null : put.format("bidBeta")+"/"+put.format("askBeta");
      case PUT_BID_ASK_DELTA: return (put == null) ? null : put.format("bidDelta")+"/"+put.format("askDelta");
      case PUT_BID_ASK_GAMMA: return (put == null) ? null : put.format("bidGamma")+"/"+put.format("askGamma");
      case PUT_BID_ASK_THETA: return (put == null) ? null : put.format("bidTheta")+"/"+put.format("askTheta");
      case PUT_BID_ASK_VEGA: return (put == null) ? null : put.format("bidVega")+"/"+put.format("askVega");
      case PUT_BID_ASK_RHO: return (put == null) ? null : put.format("bidRho")+"/"+put.format("askRho");
        
      // Order keys return the live list references held by this bean.
      case CALL_ORDER: return callOrders;
      case PUT_ORDER: return putOrders;
      // The strike comes from the call when present and from the put otherwise; with neither
      // ticker this throws NullPointerException.
      case STRIKE_PRICE: return (call == null) ? put.getStrikePrice() : call.getStrikePrice();
      // Keys not handled here are passed to ObservableBean's own lookup.
      default: return super.getProperty(prop);
    }
  }
  
  /**
   * Zero becomes an empty cell. Values below 10000 use the shared grouping pattern, so 2500 gives
   * "2,500", and negative values also take this branch; 10000 and above are handed to
   * ComponentFactory.formatQuantity.
   */
  private String formatSize(int size)
  {
    if (size == 0) return "";
    return (size < 10000) ? cSizeFormat.format(size) : ComponentFactory.formatQuantity(size);
  }
  
  /**
   * The long overload skips the grouping pattern and sends every non-zero value to
   * ComponentFactory.formatQuantity; which overload runs in format depends on the return type of
   * the ticker getter passed in.
   */
  private String formatSize(long size)
  {
    if (size == 0) return "";
    return ComponentFactory.formatQuantity(size);
  }
  
  /**
   * Zero P&L is blanked; any other amount, positive or negative, goes to
   * ComponentFactory.formatAmount.
   */
  private String formatPL(double n)
  {
    if (n == 0) return "";
    return ComponentFactory.formatAmount(n);
  }
  
  /**
   * Zero prices are blanked before any ticker is consulted. The price is formatted by the call
   * ticker when it exists, else by the put ticker, so a put price on a full pair is formatted by
   * the call's rules.
   */
  private String formatPrice(float n)
  {
    if (n == 0) return "";
    if (call == null && put == null) return "";
    if (call == null) return put.format(n);
    return call.format(n);
  }
  
  /**
   * Values strictly between -0.0001 and 0.0001 are blanked, so 0.00005 gives an empty string while
   * 0.0001 itself goes to CommonUtils.formatPercentValue with two decimals.
   */
  private String formatPercent(double n)
  {
    if (n < .0001 && n > -.0001) return "";
    return CommonUtils.formatPercentValue(n, 2);
  }
  
  /**
   * A zero position shows nothing; otherwise the size, formatted by the int rule above, is joined
   * to the average price with "@", so a position of 300 at 1.25 gives "300@" followed by the
   * instrument's formatting of 1.25.
   */
  private String formatPosition(int size, float price)
  {
    if (size == 0) return "";
    return formatSize(size)+"@"+instrument.formatValue(price);
  }
  
  /**
   * Shared by all instances; the pattern groups digits in threes with commas and shows no
   * decimals.
   */
  private static DecimalFormat cSizeFormat = new DecimalFormat("###,###,###,###");

  /**
   * Number formatting for this bean is price formatting; the double overload narrows to float
   * first, so precision beyond float is lost before formatting.
   */
  @Override
  public String format(float n) { return formatPrice(n); }
  @Override
  public String format(double n) { return formatPrice((float)n); }
  
  /**
   * Explicit cases apply the blanking helpers above or hand the value to the ticker's own format;
   * keys without a case here, such as beta, change, symbols, orders and the bid/ask pairs, fall to
   * the generic branch at the end.
   */
  @Override
  public String format(String prop)
  {
    switch(prop)
    {
      // Prices go through formatPrice, which uses the call ticker's formatting when a call exists,
      // even for put prices.
      case CALL_LAST_PRICE: return (call == null) ? "" : formatPrice(call.getLastPrice());
      case CALL_BID_PRICE: return (call == null) ? "" : formatPrice(call.getBidPrice());
      case CALL_ASK_PRICE: return (call == null) ? "" : formatPrice(call.getAskPrice());
      case PUT_LAST_PRICE: return (put == null) ? "" : formatPrice(put.getLastPrice());
      case PUT_BID_PRICE: return (put == null) ? "" : formatPrice(put.getBidPrice());
      case PUT_ASK_PRICE: return (put == null) ? "" : formatPrice(put.getAskPrice());
      // Sizes, volume and open interest blank zero; the int or long helper is chosen at compile
      // time from the getter's return type.
      case CALL_ASK_SIZE: return (call == null) ? "" : formatSize(call.getAskSize());
      case CALL_BID_SIZE: return (call == null) ? "" : formatSize(call.getBidSize());
      case PUT_ASK_SIZE: return (put == null) ? "" : formatSize(put.getAskSize());
      case PUT_BID_SIZE: return (put == null) ? "" : formatSize(put.getBidSize());
      case CALL_VOLUME: return (call == null) ? "" : formatSize(call.getDayVolume());
      case PUT_VOLUME: return (put == null) ? "" : formatSize(put.getDayVolume());
      case CALL_OPEN_INTEREST: return (call == null) ? "" : formatSize(call.getOpenInterest());
      case PUT_OPEN_INTEREST: return (put == null) ? "" : formatSize(put.getOpenInterest());
      case CALL_PNL: return (call == null) ? "" : formatPL(call.getUnrealizedPnL());
      case PUT_PNL: return (put == null) ? "" : formatPL(put.getUnrealizedPnL());
      // Position pairs the size with the ticker's average price; a zero position gives an empty
      // string.
      case CALL_POSITION: return (call == null) ? "" : formatPosition(call.getPosition(), call.getAvgPrice());
      case PUT_POSITION: return (put == null) ? "" : formatPosition(put.getPosition(), put.getAvgPrice());
      // Spread goes straight to CommonUtils.formatSpread with no zero blanking in this class.
      case CALL_SPREAD: return (call == null) ? "" : CommonUtils.formatSpread(call.getSpread());
      case PUT_SPREAD: return (put == null) ? "" : CommonUtils.formatSpread(put.getSpread());
      // Model values and greeks are formatted by the ticker itself under its own unprefixed
      // property name.
      case CALL_TIME_VALUE: return (call == null) ? "" : call.format("timeValue");
      case CALL_IMPLIED_VOL: return (call == null) ? "" : call.format("impliedVolatility");
      case CALL_THEO_VALUE: return (call == null) ? "" : call.format("theoreticalValue");
      case CALL_THEO_PRICE: return (call == null) ? "" : call.format("theoreticalPrice");
      case CALL_INTRINSIC_VALUE: return (call == null) ? "" : call.format("intrinsicValue");
      case CALL_DELTA: return (call == null) ? "" : call.format("delta");
      case CALL_GAMMA: return (call == null) ? "" : call.format("gamma");
      case CALL_THETA: return (call == null) ? "" : call.format("theta");
      case CALL_VEGA: return (call == null) ? "" : call.format("vega");
      case CALL_RHO: return (call == null) ? "" : call.format("rho");
      case CALL_CHANGE_PER: return (call == null) ? "" : formatPercent(call.getChangePer());
      case PUT_TIME_VALUE: return (put == null) ? "" : put.format("timeValue");
      case PUT_IMPLIED_VOL: return (put == null) ? "" : put.format("impliedVolatility");
      case PUT_THEO_VALUE: return (put == null) ? "" : put.format("theoreticalValue");
      case PUT_THEO_PRICE: return (put == null) ? "" : put.format("theoreticalPrice");
      case PUT_INTRINSIC_VALUE: return (put == null) ? "" : put.format("intrinsicValue");
      case PUT_DELTA: return (put == null) ? "" : put.format("delta");
      case PUT_GAMMA: return (put == null) ? "" : put.format("gamma");
      case PUT_THETA: return (put == null) ? "" : put.format("theta");
      case PUT_VEGA: return (put == null) ? "" : put.format("vega");
      case PUT_RHO: return (put == null) ? "" : put.format("rho");
      case PUT_CHANGE_PER: return (put == null) ? "" : formatPercent(put.getChangePer());
      
      // Formats the strike as a double through the instrument, which needs a ticker to read the
      // strike from and a non-null instrument.
      case STRIKE_PRICE: return instrument.formatValue(getStrikePrice());
      default:
      {
        // Generic branch: reads the raw value through getProperty; null becomes empty, numbers are
        // shown only when the instrument accepts them as valid, and anything else, such as a
        // slash-joined bid/ask string or a symbol, goes through CommonUtils.toDisplayString.
        Object p = getProperty(prop);
        if (p == null) return "";
        if (p instanceof Number)
        {
          // Numbers are narrowed to float before the validity check, so a long volume or a double
          // measure is judged and formatted at float precision.
          float f = ((Number)p).floatValue();
          if (instrument.isValueValid(f)) return instrument.formatValue(f);
          return "";
        }
        return CommonUtils.toDisplayString(p);
      }
    }
  }
  
  /**
   * Reads the underlying's symbol from the option ticker, preferring the call; the underlying
   * Ticker field is not used here, and with neither option ticker this throws
   * NullPointerException.
   */
  public String getUnderlyingSymbol()
  {
    return (call == null) ? put.getUnderlying() : call.getUnderlying();
  }
  
  /**
   * Prefers the call ticker like the other fallbacks and throws NullPointerException when both
   * tickers are null.
   */
  public String getExchangeSymbol()
  {
    return (call == null) ? put.getExchangeSymbol() : call.getExchangeSymbol();
  }
  
  /**
   * Same preference as the STRIKE_PRICE case in getProperty, returned as a primitive double for
   * format.
   */
  public double getStrikePrice()
  {
    return (call != null) ? call.getStrikePrice() : put.getStrikePrice();
  }
  
  /**
   * Built from the two fallback lookups, so on a bean with neither option ticker it throws instead
   * of printing.
   */
  @Override
  public String toString()
  {
    return "Underlying: "+getUnderlyingSymbol()+" Symbol: "+getExchangeSymbol();
  }

  /**
   * Relays ticker events under this bean's prefixed keys, passing the ticker's old and new values
   * through unchanged. The source is matched by identity against call and put, so events from any
   * other object, and property names without a case, are dropped without notice.
   */
  @Override
  public void propertyChange(PropertyChangeEvent evt)
  {
    if (evt == null) return;
    final String name = evt.getPropertyName();
    // The call branch is tested first, so if one ticker object were passed as both call and put,
    // its events would be relayed only under call keys.
    if (evt.getSource() == call)
    {
      switch(name)
      {
        // A strike change from either side is fired under the shared STRIKE_PRICE key.
        case "strikePrice": firePropertyChange(STRIKE_PRICE, evt.getOldValue(), evt.getNewValue()); break;
        case "symbolDisplay": firePropertyChange(CALL_SYMBOL, evt.getOldValue(), evt.getNewValue()); break;
        case "lastPrice": firePropertyChange(CALL_LAST_PRICE, evt.getOldValue(), evt.getNewValue()); break;
        case "askPrice": firePropertyChange(CALL_ASK_PRICE, evt.getOldValue(), evt.getNewValue()); break;
        case "askSize": firePropertyChange(CALL_ASK_SIZE, evt.getOldValue(), evt.getNewValue()); break;
        case "bidPrice": firePropertyChange(CALL_BID_PRICE, evt.getOldValue(), evt.getNewValue()); break;
        case "bidSize": firePropertyChange(CALL_BID_SIZE, evt.getOldValue(), evt.getNewValue()); break;
        case "spread": firePropertyChange(CALL_SPREAD, evt.getOldValue(), evt.getNewValue()); break;
        case "position": firePropertyChange(CALL_POSITION, evt.getOldValue(), evt.getNewValue()); break;
        case "unrealizedPnL": firePropertyChange(CALL_PNL, evt.getOldValue(), evt.getNewValue()); break;
        case "dayVolume": firePropertyChange(CALL_VOLUME, evt.getOldValue(), evt.getNewValue()); break;
        case "openInterest": firePropertyChange(CALL_OPEN_INTEREST, evt.getOldValue(), evt.getNewValue()); break;
        case "change": firePropertyChange(CALL_CHANGE, evt.getOldValue(), evt.getNewValue()); break;
        case "changePer": firePropertyChange(CALL_CHANGE_PER, evt.getOldValue(), evt.getNewValue()); break;
        case "timeValue": firePropertyChange(CALL_TIME_VALUE, evt.getOldValue(), evt.getNewValue()); break;
        case "impliedVolatility": firePropertyChange(CALL_IMPLIED_VOL, evt.getOldValue(), evt.getNewValue()); break;
        case "theoreticalValue": firePropertyChange(CALL_THEO_VALUE, evt.getOldValue(), evt.getNewValue()); break;
        case "theoreticalPrice": firePropertyChange(CALL_THEO_PRICE, evt.getOldValue(), evt.getNewValue()); break;
        case "intrinsicValue": firePropertyChange(CALL_INTRINSIC_VALUE, evt.getOldValue(), evt.getNewValue()); break;
        case "beta": firePropertyChange(CALL_BETA, evt.getOldValue(), evt.getNewValue()); break;
        case "delta": firePropertyChange(CALL_DELTA, evt.getOldValue(), evt.getNewValue()); break;
        case "gamma": firePropertyChange(CALL_GAMMA, evt.getOldValue(), evt.getNewValue()); break;
        case "theta": firePropertyChange(CALL_THETA, evt.getOldValue(), evt.getNewValue()); break;
        case "vega": firePropertyChange(CALL_VEGA, evt.getOldValue(), evt.getNewValue()); break;
        case "rho": firePropertyChange(CALL_RHO, evt.getOldValue(), evt.getNewValue()); break;
        // Each bid-side change and its ask-side counterpart below map to the same combined key;
        // the event carries only that one side's old and new values, not the slash-joined string,
        // so listeners must re-read the combined value through getProperty or format.
        case "bidTimeValue": firePropertyChange(CALL_BID_ASK_TIME_VALUE, evt.getOldValue(), evt.getNewValue()); break;
        case "bidImpliedVolatility": firePropertyChange(CALL_BID_ASK_IMPLIED_VOL, evt.getOldValue(), evt.getNewValue()); break;
        case "bidBeta": firePropertyChange(CALL_BID_ASK_BETA, evt.getOldValue(), evt.getNewValue()); break;
        case "bidDelta": firePropertyChange(CALL_BID_ASK_DELTA, evt.getOldValue(), evt.getNewValue()); break;
        case "bidGamma": firePropertyChange(CALL_BID_ASK_GAMMA, evt.getOldValue(), evt.getNewValue()); break;
        case "bidTheta": firePropertyChange(CALL_BID_ASK_THETA, evt.getOldValue(), evt.getNewValue()); break;
        case "bidVega": firePropertyChange(CALL_BID_ASK_VEGA, evt.getOldValue(), evt.getNewValue()); break;
        case "bidRho": firePropertyChange(CALL_BID_ASK_RHO, evt.getOldValue(), evt.getNewValue()); break;
        // Ask-side events join their bid-side counterparts on the combined keys, so a change on
        // either side refreshes the pair.
        case "askTimeValue": firePropertyChange(CALL_BID_ASK_TIME_VALUE, evt.getOldValue(), evt.getNewValue()); break;
        case "askImpliedVolatility": firePropertyChange(CALL_BID_ASK_IMPLIED_VOL, evt.getOldValue(), evt.getNewValue()); break;
        case "askBeta": firePropertyChange(CALL_BID_ASK_BETA, evt.getOldValue(), evt.getNewValue()); break;
        case "askDelta": firePropertyChange(CALL_BID_ASK_DELTA, evt.getOldValue(), evt.getNewValue()); break;
        case "askGamma": firePropertyChange(CALL_BID_ASK_GAMMA, evt.getOldValue(), evt.getNewValue()); break;
        case "askTheta": firePropertyChange(CALL_BID_ASK_THETA, evt.getOldValue(), evt.getNewValue()); break;
        case "askVega": firePropertyChange(CALL_BID_ASK_VEGA, evt.getOldValue(), evt.getNewValue()); break;
        case "askRho": firePropertyChange(CALL_BID_ASK_RHO, evt.getOldValue(), evt.getNewValue()); break;
      }
    }
    else if (evt.getSource() == put)
    {
      // Put branch mirrors the call branch case for case, swapping in the PUT_ keys.
      switch(name)
      {
        case "strikePrice": firePropertyChange(STRIKE_PRICE, evt.getOldValue(), evt.getNewValue()); break;
        case "symbolDisplay": firePropertyChange(PUT_SYMBOL, evt.getOldValue(), evt.getNewValue()); break;
        case "lastPrice": firePropertyChange(PUT_LAST_PRICE, evt.getOldValue(), evt.getNewValue()); break;
        case "askPrice": firePropertyChange(PUT_ASK_PRICE, evt.getOldValue(), evt.getNewValue()); break;
        case "askSize": firePropertyChange(PUT_ASK_SIZE, evt.getOldValue(), evt.getNewValue()); break;
        case "bidPrice": firePropertyChange(PUT_BID_PRICE, evt.getOldValue(), evt.getNewValue()); break;
        case "bidSize": firePropertyChange(PUT_BID_SIZE, evt.getOldValue(), evt.getNewValue()); break;
        case "spread": firePropertyChange(PUT_SPREAD, evt.getOldValue(), evt.getNewValue()); break;
        case "position": firePropertyChange(PUT_POSITION, evt.getOldValue(), evt.getNewValue()); break;
        case "unrealizedPnL": firePropertyChange(PUT_PNL, evt.getOldValue(), evt.getNewValue()); break;
        case "dayVolume": firePropertyChange(PUT_VOLUME, evt.getOldValue(), evt.getNewValue()); break;
        case "openInterest": firePropertyChange(PUT_OPEN_INTEREST, evt.getOldValue(), evt.getNewValue()); break;
        case "change": firePropertyChange(PUT_CHANGE, evt.getOldValue(), evt.getNewValue()); break;
        case "changePer": firePropertyChange(PUT_CHANGE_PER, evt.getOldValue(), evt.getNewValue()); break;
        case "timeValue": firePropertyChange(PUT_TIME_VALUE, evt.getOldValue(), evt.getNewValue()); break;
        case "impliedVolatility": firePropertyChange(PUT_IMPLIED_VOL, evt.getOldValue(), evt.getNewValue()); break;
        case "theoreticalValue": firePropertyChange(PUT_THEO_VALUE, evt.getOldValue(), evt.getNewValue()); break;
        case "theoreticalPrice": firePropertyChange(PUT_THEO_PRICE, evt.getOldValue(), evt.getNewValue()); break;
        case "intrinsicValue": firePropertyChange(PUT_INTRINSIC_VALUE, evt.getOldValue(), evt.getNewValue()); break;
        case "beta": firePropertyChange(PUT_BETA, evt.getOldValue(), evt.getNewValue()); break;
        case "delta": firePropertyChange(PUT_DELTA, evt.getOldValue(), evt.getNewValue()); break;
        case "gamma": firePropertyChange(PUT_GAMMA, evt.getOldValue(), evt.getNewValue()); break;
        case "theta": firePropertyChange(PUT_THETA, evt.getOldValue(), evt.getNewValue()); break;
        case "vega": firePropertyChange(PUT_VEGA, evt.getOldValue(), evt.getNewValue()); break;
        case "rho": firePropertyChange(PUT_RHO, evt.getOldValue(), evt.getNewValue()); break;
        case "bidTimeValue": firePropertyChange(PUT_BID_ASK_TIME_VALUE, evt.getOldValue(), evt.getNewValue()); break;
        case "bidImpliedVolatility": firePropertyChange(PUT_BID_ASK_IMPLIED_VOL, evt.getOldValue(), evt.getNewValue()); break;
        case "bidBeta": firePropertyChange(PUT_BID_ASK_BETA, evt.getOldValue(), evt.getNewValue()); break;
        case "bidDelta": firePropertyChange(PUT_BID_ASK_DELTA, evt.getOldValue(), evt.getNewValue()); break;
        case "bidGamma": firePropertyChange(PUT_BID_ASK_GAMMA, evt.getOldValue(), evt.getNewValue()); break;
        case "bidTheta": firePropertyChange(PUT_BID_ASK_THETA, evt.getOldValue(), evt.getNewValue()); break;
        case "bidVega": firePropertyChange(PUT_BID_ASK_VEGA, evt.getOldValue(), evt.getNewValue()); break;
        case "bidRho": firePropertyChange(PUT_BID_ASK_RHO, evt.getOldValue(), evt.getNewValue()); break;
        case "askTimeValue": firePropertyChange(PUT_BID_ASK_TIME_VALUE, evt.getOldValue(), evt.getNewValue()); break;
        case "askImpliedVolatility": firePropertyChange(PUT_BID_ASK_IMPLIED_VOL, evt.getOldValue(), evt.getNewValue()); break;
        case "askBeta": firePropertyChange(PUT_BID_ASK_BETA, evt.getOldValue(), evt.getNewValue()); break;
        case "askDelta": firePropertyChange(PUT_BID_ASK_DELTA, evt.getOldValue(), evt.getNewValue()); break;
        case "askGamma": firePropertyChange(PUT_BID_ASK_GAMMA, evt.getOldValue(), evt.getNewValue()); break;
        case "askTheta": firePropertyChange(PUT_BID_ASK_THETA, evt.getOldValue(), evt.getNewValue()); break;
        case "askVega": firePropertyChange(PUT_BID_ASK_VEGA, evt.getOldValue(), evt.getNewValue()); break;
        case "askRho": firePropertyChange(PUT_BID_ASK_RHO, evt.getOldValue(), evt.getNewValue()); break;
      }
    }
  }

  /**
   * Null when both option tickers were null at construction.
   */
  public MWInstrument getInstrument() { return instrument; }
  
  /**
   * Initialised before the constructor body runs, so both lists start empty rather than null;
   * setCallOrder and setPutOrder later replace them by reference.
   */
  private List callOrders = new ArrayList(), putOrders = new ArrayList();
  
}
