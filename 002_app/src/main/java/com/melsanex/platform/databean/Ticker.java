/*
 * Keeps one live quote object per instrument in a static registry and turns feed updates into
 * property events for subscribed views. Feed code pushes values through the two update methods.
 * These store fields, derive change, range and percent figures, record ticks into a bounded
 * in-memory history and fill a volume-at-price histogram. Subscriptions are counted by listener:
 * the first property listener requests level 1 data and the first depth listener requests level 2,
 * while losing the last listener schedules removal and teardown five seconds later. The same
 * object converts profit and loss between currencies through cash tickers and, for options, queues
 * greek calculations at most once a second.
 */
package com.melsanex.platform.databean;

import app.chart.BarDataManager;
import app.columns.ColumnConfig;
import app.layout.UiUtil;
import app.orders.TickListener;
import base.ObservableBean;
import crypto.WeakRefList;
import app.bar.Tick;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.Enums.Month;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.OptionCalculator;
import com.melsanex.platform.sdk.common.Enums.Service;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.BrokerServiceProfile;
import com.melsanex.platform.service.MarketDepth2;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.ServiceInstance;
import com.melsanex.platform.service.ServiceListener;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.ui.console.Console;
import com.melsanex.platform.ui.console.Console2;

import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 *  Holds the real time quote values (bids, asks, last price) and the
 *  reference values of an instrument and notifies listeners of changes.
 */
public class Ticker extends ObservableBean implements GenericInstrument, Comparable<Ticker> {

  @Override
  public int getId() {
    // The id comes from the wrapped instrument and is also the key under which getTicker stores
    // this object in cDirectory, so two tickers for the same non-negative id cannot coexist in the
    // registry.
    return instrument.getId();
  }

  /**
   * Intentionally empty; real teardown goes through destroyTicker, which is reached from doRelease
   * after the last listener leaves and from deleteTicker.
   */
  @Override
  public void destroy() {
  }

  /**
   * Detaches this ticker from every external source. It first drops any remaining listeners, then,
   * under the registry lock, unregisters level 1 and level 2 quotes from the real-time connection,
   * cancels live news, empties the tick history and unhooks the listener placed on an option's
   * underlying. Exceptions are printed and swallowed so teardown never propagates a failure, and
   * endUpdates sits in finally so every beginUpdates is paired even when a step throws.
   */
  protected void destroyTicker() {
    // removeAllListeners is overridden below to call release, so a ticker that still had listeners
    // here also gets a delayed doRelease scheduled five seconds later.
    if(hasListeners())
      removeAllListeners();
    synchronized(cDirectory) {
      try {
        if(!ServiceHome.isTestMode())
          CommonUtils.AppLogger.info("Destroying Ticker: " + getSymbol());
        ServiceHome.beginUpdates();
        AbstractService rs;
        if((rs = ServiceHome.getRealTimeConnectionFor(getInstrument())) != null) {
          rs.removeLevel1(this);
          rs.removeLevel2(this);
        }
        ServiceHome.cancelLiveNews(instrument);
        synchronized(tickHistory) {
          tickHistory.clear();
        }
        Ticker etf;
        // getTicker creates and registers a ticker for the underlying when none is loaded, so this
        // lookup can add a registry entry during teardown. rootListener is only assigned for
        // options, and only once the constructor's background task has run, so a ticker destroyed
        // before that skips the detach.
        if(rootListener != null && instrument.isOption() && (etf = Ticker.getTicker(instrument.getUnderlyingInstrument())) != null)
          etf.removePropertyChangeListener(rootListener);
      }
      catch(Exception e) {
        e.printStackTrace();
      }
      finally {
        ServiceHome.endUpdates();
      }
    }
  }

  /**
   * Time of the last "maximum tickers" message. It is static, so the ten second throttle in
   * registerLevel1 is shared by all tickers: a burst of refused subscriptions across many symbols
   * shows a single message.
   */
  static long cLastMaxTickersMsg = 0;

  /**
   * Per-instance lock object for the check-then-add in the listener methods. It is built with new
   * String, so no two tickers share a monitor, which an interned literal would cause.
   */
  private String SYNC = new String("PROPERTY_SYNC: " + System.currentTimeMillis() + ":" + CommonUtils.randomInt(0, 999999));

  @Override
  public void addPropertyChangeListener(PropertyChangeListener l) {
    // doRegister is decided inside the lock, so of two threads adding the first listeners only one
    // sees an empty set and requests level 1. The request itself runs after the lock is released,
    // so a slow subscription call does not hold up other listener additions.
    boolean doRegister;
    synchronized(SYNC) {
      doRegister = !hasListeners();
      super.addPropertyChangeListener(l);
    }
    if(doRegister)
      registerLevel1();
  }

  @Override
  public void addPropertyChangeListener(String property, PropertyChangeListener l) {
    // Same first-listener rule as the overload above, applied to a listener registered for a
    // single property name.
    boolean doRegister;
    synchronized(SYNC) {
      doRegister = !hasListeners();
      super.addPropertyChangeListener(property, l);
    }
    if(doRegister)
      registerLevel1();
  }

  /**
   * Requests level 1 quotes and live news for the instrument; instruments marked local-only are
   * skipped entirely. A missing real-time connection skips the quote request but news is still
   * requested. When the service refuses with E_MAXIMUM_TICKERS_REACHED the user is told at most
   * once every ten seconds, and any other failure is only printed. registerAll calls this for
   * every loaded ticker, so it must tolerate being called again for a ticker already subscribed.
   */
  protected void registerLevel1() {
    MWInstrument inst = getInstrument();
    if(inst.isLocalDataOnly())
      return;
    try {
      ServiceHome.beginUpdates();
      AbstractService rs;
      if((rs = ServiceHome.getRealTimeConnectionFor(inst)) != null)
        rs.requestLevel1(this);
      ServiceHome.requestLiveNews(instrument);
    }
    catch(MWException ex) {
      if(ex.isError(ErrorCodes.E_MAXIMUM_TICKERS_REACHED)) {
        // Throttle example: a refusal at 0 s shows the message and stores that time; refusals at 4
        // s and 9 s stay silent; one at 10.5 s shows again and restarts the ten second window.
        if(System.currentTimeMillis() - cLastMaxTickersMsg > 10000) {
          cLastMaxTickersMsg = System.currentTimeMillis();
          // The JavaFX console and the other UI path use different message calls but show the same
          // title and exception text.
          if(UiUtil.isJavaFx())
            Console2.getInstance().showMessage(Messages.getString("TITLE_MAX_TICKERS_REACHED"), ex.getMessage());
          else
            ComponentFactory.showError(Console.getActiveChartDock(), ex.getMessage(), Messages.getString("TITLE_MAX_TICKERS_REACHED"));
        }
      }
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    finally {
      ServiceHome.endUpdates();
    }
  }

  /**
   * Level 2 counterpart of registerLevel1, without news and without the tickers-limit message. It
   * is called by addDepthListener when the first depth listener arrives and by registerAll for
   * tickers that still have depth listeners.
   */
  private void registerLevel2() {
    MWInstrument inst = getInstrument();
    if(inst.isLocalDataOnly())
      return;
    try {
      ServiceHome.beginUpdates();
      AbstractService rs;
      if((rs = ServiceHome.getRealTimeConnectionFor(inst)) != null)
        rs.requestLevel2(this);
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    finally {
      ServiceHome.endUpdates();
    }
  }

  /**
   * Zeros the day prices, their previous values, the last size and timestamp, and all range
   * extremes. Bid and ask sizes, volumes, change figures and fundamentals keep their values, and
   * no property events fire, so views only see the reset on their next read.
   */
  protected void clear() {
    iClose = iOpen = iHigh = iLow = iBidPrice = prevBidPrice = iAskPrice = prevAskPrice = iLastPrice = prevLastPrice = 0;
    iLastSize = 0;
    iLastTimestamp = 0;
    low13Week = high13Week = low26Week = high26Week = low52Week = high52Week = lowCalendarYear = highCalendarYear = lowLife = highLife = 0;
  }

  /**
   * Schedules doRelease five seconds ahead when no listeners remain. doRelease checks again under
   * the registry lock, so a listener added within those five seconds keeps the ticker, its
   * registry entries and its subscriptions alive.
   */
  private void release() {
    if(!hasListeners()) {
      Context.scheduleTask(() -> {doRelease();}, System.currentTimeMillis() + 5000);
    }
  }

  /**
   * Runs under the cDirectory lock so removal cannot interleave with getTicker returning this same
   * object to a new caller. All three registry keys are built exactly as getTicker builds them; a
   * key built differently would leave a stale entry pointing at a destroyed ticker.
   */
  private void doRelease() {
    synchronized(cDirectory) {
      if(!hasListeners()) {
        MWInstrument inst = instrument;
        cDirectory.remove(inst.getId());
        // Uppercased "SYMBOL:EXCHANGE" as in getTicker; with a null exchange symbol, string
        // concatenation puts the text "null" into the key, and both sides do the same.
        String key = (inst.getSymbol() + ":" + inst.getExchangeSymbol()).toUpperCase();
        cSymbolExchange2Ticker.remove(key);
        cSymbol2Ticker.remove(inst.getSymbol().toUpperCase());
        destroyTicker();
      }
    }
  }

  /**
   * Listeners never added are ignored, so a stray remove does not schedule a release on a ticker
   * that was never subscribed through that listener.
   */
  @Override
  public void removePropertyChangeListener(PropertyChangeListener l) {
    if(!hasListener(l))
      return;
    super.removePropertyChangeListener(l);
    release();
  }

  /**
   * Also reached from destroyTicker; every call schedules a delayed doRelease because no listeners
   * remain afterwards.
   */
  @Override
  public void removeAllListeners() {
    super.removeAllListeners();
    release();
  }

  @Override
  public void removePropertyChangeListener(String property, PropertyChangeListener l) {
    if(!hasListener(property, l))
      return;
    super.removePropertyChangeListener(property, l);
    release();
  }

  @Override
  public float round(float value) {
    return instrument.round(value);
  }

  @Override
  public double round(double value) {
    return instrument.round(value);
  }

  /**
   * Maps a bean property name to its getter so generic table columns can read any field by name.
   * "pLDivisor" and "multiplier" both return the P/L divisor, and "leaps" and "Leaps" return the
   * same value. Names not listed fall through to the superclass lookup after a warning.
   */
  @Override
  public Object getProperty(String name) {
    switch(name) {
      case "symbol"-> {
        return getSymbol();
      }
      case "change"-> {
        return getChange();
      }
      case "changePer"-> {
        return getChangePer();
      }
      case "invChange"-> {
        return getInvChange();
      }
      case "invChangePer"-> {
        return getInvChangePer();
      }
      case "bidSize"-> {
        return getBidSize();
      }
      case "askSize"-> {
        return getAskSize();
      }
      case "bidAskSize"-> {
        return getBidAskSize();
      }
      case "bidPrice"-> {
        return getBidPrice();
      }
      case "askPrice"-> {
        return getAskPrice();
      }
      case "lastPrice"-> {
        return getLastPrice();
      }
      case "midpoint"-> {
        return getMidpoint();
      }
      case "lastSize"-> {
        return getLastSize();
      }
      case "lastTimestamp"-> {
        return getLastTimestamp();
      }
      case "avgPrice"-> {
        return getAvgPrice();
      }
      case "limitUpPrice"-> {
        return getLimitUpPrice();
      }
      case "limitDownPrice"-> {
        return getLimitDownPrice();
      }
      case "spread"-> {
        return getSpread();
      }
      case "high"-> {
        return getHigh();
      }
      case "low"-> {
        return getLow();
      }
      case "symbolDisplay"-> {
        return getSymbolDisplay();
      }
      case "position"-> {
        return getPosition();
      }
      case "unrealizedPnL"-> {
        return getUnrealizedPnL();
      }
      case "rollBuy"-> {
        return getRollBuy();
      }
      case "rollSell"-> {
        return getRollSell();
      }
      case "pipCost"-> {
        return getPipCost();
      }
      case "pips"-> {
        return getPips();
      }
      case "open"-> {
        return getOpen();
      }
      case "close"-> {
        return getClose();
      }
      case "dayRange"-> {
        return getDayRange();
      }
      case "dayRangePercent"-> {
        return getDayRangePercent();
      }
      case "percentOffHigh"-> {
        return getPercentOffHigh();
      }
      case "percentOffLow"-> {
        return getPercentOffLow();
      }
      case "percentOffOpen"-> {
        return getPercentOffOpen();
      }
      case "dayVolume"-> {
        return getDayVolume();
      }
      case "high52Week"-> {
        return getHigh52Week();
      }
      case "low52Week"-> {
        return getLow52Week();
      }
      case "highLife"-> {
        return getHighLife();
      }
      case "lowLife"-> {
        return getLowLife();
      }
      case "yesterdayVolume"-> {
        return getYesterdayVolume();
      }
      case "currency"-> {
        return getCurrency();
      }
      case "exchange"-> {
        return getExchange();
      }
      case "primaryExchange"-> {
        return getPrimaryExchange();
      }
      case "PE"-> {
        return getPE();
      }
      case "priceToBookRatio"-> {
        return getPriceToBookRatio();
      }
      case "EPS"-> {
        return getEPS();
      }
      case "EPSDate"-> {
        return getEPSDate();
      }
      case "EPSDiluted"-> {
        return getEPSDiluted();
      }
      case "EPSDilutedDate"-> {
        return getEPSDilutedDate();
      }
      case "high13Week"-> {
        return getHigh13Week();
      }
      case "high26Week"-> {
        return getHigh26Week();
      }
      case "low13Week"-> {
        return getLow13Week();
      }
      case "low26Week"-> {
        return getLow26Week();
      }
      case "description"-> {
        return getDescription();
      }
      case "title"-> {
        return getTitle();
      }
      case "openInterest"-> {
        return getOpenInterest();
      }
      case "underlying"-> {
        return getUnderlying();
      }
      case "expiryDate"-> {
        return getExpiryDate();
      }
      case "mmr"-> {
        return getMmr();
      }
      case "dealable"-> {
        return getDealable();
      }
      case "type"-> {
        return getType();
      }
      case "quantity"-> {
        return getQuantity();
      }
      case "pLDivisor", "multiplier"-> {
        return getPLDivisor();
      }
      case "priceMagnifier"-> {
        return getPriceMagnifier();
      }
      case "strikePrice"-> {
        return getStrikePrice();
      }
      case "optionType"-> {
        return getOptionType();
      }
      case "avgMaturityDays"-> {
        return getAvgMaturityDays();
      }
      case "avgVolume"-> {
        return getAvgVolume();
      }
      case "impliedVolatility"-> {
        return getImpliedVolatility();
      }
      case "timeValue"-> {
        return getTimeValue();
      }
      case "theoreticalValue"-> {
        return getTheoreticalValue();
      }
      case "theoreticalPrice"-> {
        return getTheoreticalPrice();
      }
      case "intrinsicValue"-> {
        return getIntrinsicValue();
      }
      case "beta"-> {
        return getBeta();
      }
      case "delta"-> {
        return getDelta();
      }
      case "gamma"-> {
        return getGamma();
      }
      case "theta"-> {
        return getTheta();
      }
      case "vega"-> {
        return getVega();
      }
      case "rho"-> {
        return getRho();
      }
      case "bidImpliedVolatility"-> {
        return getBidImpliedVolatility();
      }
      case "bidTimeValue"-> {
        return getBidTimeValue();
      }
      case "bidBeta"-> {
        return getBidBeta();
      }
      case "bidDelta"-> {
        return getBidDelta();
      }
      case "bidGamma"-> {
        return getBidGamma();
      }
      case "bidTheta"-> {
        return getBidTheta();
      }
      case "bidVega"-> {
        return getBidVega();
      }
      case "bidRho"-> {
        return getBidRho();
      }
      case "askImpliedVolatility"-> {
        return getAskImpliedVolatility();
      }
      case "askTimeValue"-> {
        return getAskTimeValue();
      }
      case "askBeta"-> {
        return getAskBeta();
      }
      case "askDelta"-> {
        return getAskDelta();
      }
      case "askGamma"-> {
        return getAskGamma();
      }
      case "askTheta"-> {
        return getAskTheta();
      }
      case "askVega"-> {
        return getAskVega();
      }
      case "askRho"-> {
        return getAskRho();
      }
      case "historicalVolatility"-> {
        return getHistoricalVolatility();
      }
      case "interestRate"-> {
        return getInterestRate();
      }
      case "leaps", "Leaps"-> {
        return getLeaps();
      }
      case "longTermDebt"-> {
        return getLongTermDebt();
      }
      case "marketCap"-> {
        return getMarketCap();
      }
      case "marketName"-> {
        return getMarketName();
      }
      case "netAssetValue"-> {
        return getNetAssetValue();
      }
      case "netAssetValue2"-> {
        return getNetAssetValue2();
      }
      case "currentAssets"-> {
        return getCurrentAssets();
      }
      case "currentLiabilities"-> {
        return getCurrentLiabilities();
      }
      case "exchangeSymbol"-> {
        return getExchangeSymbol();
      }
      case "nextYearEPS"-> {
        return getNextYearEPS();
      }
      case "percentHeld"-> {
        return getPercentHeld();
      }
      case "fiscalEnd"-> {
        return getFiscalEnd();
      }
      case "maturityDate"-> {
        return getMaturityDate();
      }
      case "SIC"-> {
        return getSIC();
      }
      case "NAICS"-> {
        return getNAICS();
      }
      case "lowCalendarYear"-> {
        return getLowCalendarYear();
      }
      case "highCalendarYear"-> {
        return getHighCalendarYear();
      }
      case "dividendAmount"-> {
        return getDividendAmount();
      }
      case "dividendYield"-> {
        return getDividendYield();
      }
      case "dividendPayDate"-> {
        return getDividendPayDate();
      }
      case "dividendRate"-> {
        return getDividendRate();
      }
      case "exDividendDate"-> {
        return getExDividendDate();
      }
      case "daysToExpire"-> {
        return getDaysToExpire();
      }
      case "shortInterest"-> {
        return getShortInterest();
      }
      case "EPSGrowth5Year"-> {
        return getEPSGrowth5Year();
      }
      case "low52WeekDate"-> {
        return getLow52WeekDate();
      }
      case "lowYearDate"-> {
        return getLowYearDate();
      }
      case "highYearDate"-> {
        return getHighYearDate();
      }
      case "balanceSheetDate"-> {
        return getBalanceSheetDate();
      }
      case "commonSharesOutstanding"-> {
        return getCommonSharesOutstanding();
      }
      case "yearEndClose"-> {
        return getYearEndClose();
      }
      case "yield7Day"-> {
        return getYield7Day();
      }
      case "percentOffAvgVolume"-> {
        return getPercentOffAvgVolume();
      }
      case "settle"-> {
        return getSettle();
      }
      case "domain"-> {
        return getDomain();
      }
      case "settlementDate"-> {
        return getSettlementDate();
      }
      case "serviceName"-> {
        return instrument.getServiceName();
      }
      case "connectionName"-> {
        return instrument.getConnectionName();
      }
      default ->{}
    }
    // cUnmappedProperties is static and never cleared, so each unknown name is logged once for the
    // life of the process however many tickers ask for it.
    if(!cUnmappedProperties.contains(name)) {
      cUnmappedProperties.add(name);
      CommonUtils.AppLogger.warning("Ticker::getProperty() unmapped property: " + name);
    }
    return super.getProperty(name);
  }

  @Override
  public String format(float val) {
    return instrument.formatValue(val);
  }

  /**
   * The value is narrowed to float before formatting, so digits beyond float precision are gone
   * before the instrument sees it.
   */
  @Override
  public String format(double val) {
    return instrument.formatValue((float)val);
  }

  /**
   * Sizes under 10000 keep every digit with grouping, for example 9500 becomes "9,500"; 10000 and
   * above are abbreviated by ComponentFactory.
   */
  private String formatMK(int val) {
    if(val < 10000)
      return cSizeFormat.format(val);
    return ComponentFactory.abbreviate(val);
  }

  /**
   * A zero profit or loss renders as an empty cell rather than a formatted zero, so flat rows stay
   * blank.
   */
  private String formatPL(double pl) {
    if(pl == 0)
      return "";
    return ComponentFactory.formatAmount(pl);
  }

  /**
   * Values within 0.0001 of zero, including exact zero, render empty; anything else is written
   * with four fixed decimals.
   */
  private String formatOptValue(float val) {
    if(val == 0 || (val < .0001 && val > -.0001))
      return "";
    return CommonUtils.formatFixed(val, 4);
  }

  /**
   * Scales by 100 and keeps two decimals, so a bid delta of 0.4567 becomes 45.67; the blank
   * threshold is tested on the unscaled value.
   */
  private String formatOptValue2(float val) {
    if(val == 0 || (val < .0001 && val > -.0001))
      return "";
    return CommonUtils.formatFixed(val*100, 2);
  }

  /**
   * Same scaling by 100 but with four decimals, so a bid theta of 0.012345 is written from 1.2345;
   * values within 0.0001 of zero stay blank.
   */
  private String formatOptValue4(float val) {
    if(val == 0 || (val < .0001 && val > -.0001))
      return "";
    return CommonUtils.formatFixed(val*100, 4);
  }

  /**
   * Produces display text for a property name. Prices go through instrument.formatValue, sizes and
   * volumes are abbreviated, percents keep two decimals and dates use yyyy-MM-dd. Many fields
   * render empty at zero or null so unset values do not show as zeros. Names not handled here fall
   * back to getProperty, whose numeric result is shown as a price only when the instrument accepts
   * it as a valid value.
   */
  @Override
  public String format(String name) {
    switch(name) {
      case "symbol"-> {
        return getSymbol();
      }
      case "symbolDisplay"-> {
        return getSymbolDisplay();
      }
      case "bidSize"-> {
        return formatMK(getBidSize());
      }
      case "askSize"-> {
        return formatMK(getAskSize());
      }
      case "lastSize"-> {
        return formatMK(getLastSize());
      }
      case "bidAskSize"-> {
        return formatMK(getBidAskSize());
      }
      case "bidPrice"-> {
        return instrument.formatValue(getBidPrice());
      }
      case "askPrice"-> {
        return instrument.formatValue(getAskPrice());
      }
      case "lastPrice"-> {
        return instrument.formatValue(getLastPrice());
      }
      case "limitUpPrice"-> {
        return instrument.formatValue(getLimitUpPrice());
      }
      case "limitDownPrice"-> {
        return instrument.formatValue(getLimitDownPrice());
      }
      // Theoretical prices below 0.001, including zero and negatives, show blank.
      case "theoreticalPrice"-> {
        if(getTheoreticalPrice() < .001)
          return "";
        else
          return instrument.formatValue(getTheoreticalPrice());
      }
      case "midpoint"-> {
        return instrument.formatValue(getMidpoint());
      }
      case "change"-> {
        return instrument.formatValue(getChange());
      }
      case "high"-> {
        return instrument.formatValue(getHigh());
      }
      case "low"-> {
        return instrument.formatValue(getLow());
      }
      case "close"-> {
        return instrument.formatValue(getClose());
      }
      case "dayRange"-> {
        return instrument.formatValue(getDayRange());
      }
      case "high13Week"-> {
        return instrument.formatValue(getHigh13Week());
      }
      case "high26Week"-> {
        return instrument.formatValue(getHigh26Week());
      }
      case "high52Week"-> {
        return instrument.formatValue(getHigh52Week());
      }
      case "low13Week"-> {
        return instrument.formatValue(getLow13Week());
      }
      case "low26Week"-> {
        return instrument.formatValue(getLow26Week());
      }
      case "low52Week"-> {
        return instrument.formatValue(getLow52Week());
      }
      case "highLife"-> {
        return instrument.formatValue(getHighLife());
      }
      case "lowLife"-> {
        return instrument.formatValue(getLowLife());
      }
      case "yearEndClose"-> {
        return instrument.formatValue(getYearEndClose());
      }
      case "avgPrice"-> {
        // Reads the field directly; zero means no position price and renders empty.
        if(avgPrice == 0)
          return "";
        return instrument.formatValue(avgPrice);
      }
      // For cash instruments getSpread has already divided by point size, so the spread shows with
      // one decimal, for example 2.0; other instruments show the raw price difference in price
      // format.
      case "spread"-> {
        float sp = getSpread();
        if(sp == 0)
          return "";
        if(instrument.isCash())
          return CommonUtils.formatDecimal(sp, 1);
        return instrument.formatValue(sp);
      }
      case "lastTimestamp"-> {
        return formatTime(iLastTimestamp);
      }
      case "changePer"-> {
        return CommonUtils.formatPercent(getChangePer(), 2);
      }
      case "invChangePer"-> {
        return CommonUtils.formatPercent(getInvChangePer(), 2);
      }
      case "percentOffHigh"-> {
        return CommonUtils.formatPercent(getPercentOffHigh(), 2);
      }
      case "percentOffLow"-> {
        return CommonUtils.formatPercent(getPercentOffLow(), 2);
      }
      case "percentOffOpen"-> {
        return CommonUtils.formatPercent(getPercentOffOpen(), 2);
      }
      case "dayRangePercent"-> {
        return CommonUtils.formatPercent(getDayRangePercent(), 2);
      }
      case "dayVolume"-> {
        return formatVolume(getDayVolume());
      }
      case "avgVolume"-> {
        // Average volume is stored as a float and truncated to long before abbreviation, so 1234.9
        // is handled as 1234.
        return formatVolume((long)getAvgVolume());
      }
      case "yesterdayVolume"-> {
        return formatVolume(getYesterdayVolume());
      }
      case "openInterest"-> {
        return formatVolume(getOpenInterest());
      }
      case "position"-> {
        // A flat position renders empty; otherwise the signed quantity is abbreviated.
        if(position == 0)
          return "";
        return ComponentFactory.abbreviate(position);
      }
      case "pips"-> {
        float pips = getPips();
        if(pips == 0)
          return "";
        else
          return CommonUtils.formatDecimal(pips, 1);
      }
      case "unrealizedPnL"-> {
        return formatPL(getUnrealizedPnL());
      }
      case "realizedPnL"-> {
        return formatPL(getRealizedPnL());
      }
      case "pnl"-> {
        return formatPL(getPnl());
      }
      case "marketValue"-> {
        return formatPL(getMarketValue());
      }
      case "rollBuy"-> {
        return CommonUtils.formatDecimal(getRollBuy(), 2);
      }
      case "rollSell"-> {
        return CommonUtils.formatDecimal(getRollSell(), 2);
      }
      case "mmr"-> {
        return CommonUtils.formatDecimal(getMmr(), 2);
      }
      case "pipCost"-> {
        return CommonUtils.formatDecimal(getPipCost(), 2);
      }
      case "expiryDate"-> {
        if(getExpiryDate() == null)
          return "";
        return cDateFormat.format(getExpiryDate());
      }
      case "maturityDate"-> {
        if(getMaturityDate() == null)
          return "";
        return cDateFormat.format(getMaturityDate());
      }
      case "exDividendDate"-> {
        if(getExDividendDate() == null)
          return "";
        return cDateFormat.format(getExDividendDate());
      }
      case "dividendPayDate"-> {
        if(getDividendPayDate() == null)
          return "";
        return cDateFormat.format(getDividendPayDate());
      }
      case "dividendYield"-> {
        if(getDividendYield() == 0)
          return "";
        return CommonUtils.formatPercent(getDividendYield(), 2);
      }
      case "impliedVolatility"-> {
        // Implied volatility at or below 0.0001, including negatives, renders empty; other values
        // are shown as a two decimal percent.
        if(getImpliedVolatility() <= .0001) {
          return "";
        }
        return CommonUtils.formatPercent(getImpliedVolatility(), 2);
      }
      case "bidImpliedVolatility"-> {
        return formatOptValue2(getBidImpliedVolatility());
      }
      case "askImpliedVolatility"-> {
        return formatOptValue2(getAskImpliedVolatility());
      }
      case "delta"-> {
        return formatOptValue(getDelta());
      }
      case "gamma"-> {
        return formatOptValue(getGamma());
      }
      case "bidDelta"-> {
        return formatOptValue2(getBidDelta());
      }
      case "bidGamma"-> {
        return formatOptValue2(getBidGamma());
      }
      case "askDelta"-> {
        return formatOptValue2(getAskDelta());
      }
      case "askGamma"-> {
        return formatOptValue2(getAskGamma());
      }
      case "theta"-> {
        return formatOptValue(getTheta());
      }
      case "vega"-> {
        return formatOptValue(getVega());
      }
      case "rho"-> {
        return formatOptValue(getRho());
      }
      case "bidTheta"-> {
        return formatOptValue4(getBidTheta());
      }
      case "bidVega"-> {
        return formatOptValue4(getBidVega());
      }
      case "bidRho"-> {
        return formatOptValue4(getBidRho());
      }
      case "askTheta"-> {
        return formatOptValue4(getAskTheta());
      }
      case "askVega"-> {
        return formatOptValue4(getAskVega());
      }
      case "askRho"-> {
        return formatOptValue4(getAskRho());
      }
      case "primaryExchange"-> {
        return instrument.getPrimaryExchangeSymbol();
      }
      case "currency"-> {
        return getCurrencySymbol();
      }
      case "exchange"-> {
        return getExchangeSymbol();
      }
      case "PE"-> {
        return CommonUtils.formatDecimal(getPE(), 2);
      }
      case "priceToBookRatio"-> {
        return CommonUtils.formatDecimal(getPriceToBookRatio(), 2);
      }
      case "EPS"-> {
        return CommonUtils.formatFixed(getEPS(), 3);
      }
      case "EPSDate"-> {
        if(getEPSDate() == null)
          return "";
        return cDateFormat.format(getEPSDate());
      }
      case "EPSDiluted"-> {
        return CommonUtils.formatFixed(getEPSDiluted(), 3);
      }
      case "EPSDilutedDate"-> {
        if(getEPSDilutedDate() == null)
          return "";
        return cDateFormat.format(getEPSDilutedDate());
      }
      case "description"-> {
        return getDescription();
      }
      case "title"-> {
        return getTitle();
      }
      case "underlying"-> {
        return getUnderlying();
      }
      case "dealable"-> {
        return getDealable();
      }
      case "type"-> {
        return CommonUtils.toStringSafe(getType());
      }
      case "serviceName"-> {
        return instrument.getServiceName();
      }
      case "connectionName"-> {
        return instrument.getConnectionName();
      }
      default -> {
        // Fallback for names not handled above. getProperty logs unknown names once, a Number that
        // fails instrument.isValueValid renders empty, and any other Number is formatted as a
        // price, so counts that reach this branch also take price formatting.
        Object val = getProperty(name);
        if(val instanceof Number valNum) {
          float f = valNum.floatValue();
          if(!instrument.isValueValid(f))
            return "";
          else
            return getInstrument().formatValue(f);
        }
        return CommonUtils.toStringSafe(val);
      }
    }
  }

  /**
   * Appends a tick to the in-memory history and drives everything that depends on it. Under the
   * tickHistory lock it binds the tick to this ticker, keeps times in order, sets the buy flag and
   * trims the cache. Outside the lock it adds the tick's volume to both histograms and hands the
   * tick to the tick listeners on the caller's thread.
   */
  public void recordTick(Tick tick) {
    synchronized(tickHistory) {
      tick.setTicker(this);
      long tickTime = tick.getTime();
      Tick lastTick = getLastTick();
      // Times in tickHistory never decrease: an earlier tick is restamped with lastTickTime.
      // Example: last stored tick at 10:00:05 and a new one at 10:00:02 is stored as 10:00:05
      // silently; one at 09:58:00 is restamped as well but logged, being over a minute behind.
      // getTickHistory(startTime, endTime) relies on this order to stop at the first tick past its
      // end.
      if(tickTime < lastTickTime) {
        // Only warn when the tick is more than a minute out of order
        if(lastTickTime - tickTime > CommonUtils.MILLIS_PER_MINUTE) {
          CommonUtils.AppLogger.warning("Ticker::recordTick() tick is out of order: " + getSymbol() + " tick: " + tick + " prev tick: " + lastTick);
        }
        tick.setTime(lastTickTime);
      }
      // Buy flag by tick rule: a higher price than the previous tick is a buy, a lower one a sell,
      // an equal one inherits the previous tick's flag. The first tick after an empty history
      // keeps whatever flag its constructor gave it.
      if(lastTick != null) {
        boolean buy = lastTick.isBuy();
        if(lastTick.getPrice() < tick.getPrice())
          buy = true;
        else if(lastTick.getPrice() > tick.getPrice())
          buy = false;
        tick.setBuy(buy);
      }
      tickHistory.add(tick);
      lastTickTime = tick.getTime();
      // Trim example: with a max cache size of 1000 the list is rebuilt as soon as it holds 1000
      // ticks, copying indexes 499 to 999, so 501 ticks remain in a new list with room for 1100.
      if(tickHistory.size() >= ChartDefaults.getMaxCacheSize()) {
        // Keep the newest half of the cache
        List newTickHistory = new ArrayList(ChartDefaults.getMaxCacheSize() + 100);
        int minSize = ChartDefaults.getMaxCacheSize() / 2;
        for(int i=tickHistory.size()-minSize-1; i<tickHistory.size(); i++) {
          newTickHistory.add(tickHistory.get(i));
        }
        tickHistory = newTickHistory;
      }
    }
    // Histograms only accumulate once they have been built (lastHistogramUpdate above 0), and
    // ticks without volume are skipped. The raw price keys iHistogram and the price rounded by
    // instrument.round(price, true) keys histogramPips; each map also tracks its largest bucket.
    if(lastHistogramUpdate > 0 && tick.getVolume() > 0) {
      synchronized(iHistogram) {
        float price = tick.getPrice();
        Integer val = (Integer)iHistogram.get(price);
        int sum = val == null ? 0 : val.intValue();
        sum += tick.getVolume();
        iHistogram.put(price, sum);
        if(sum > maxHistVolume)
          maxHistVolume = sum;
      }
      synchronized(histogramPips) {
        float price = instrument.round(tick.getPrice(), true);
        Integer val = (Integer)histogramPips.get(price);
        int sum = val == null ? 0 : val.intValue();
        sum += tick.getVolume();
        histogramPips.put(price, sum);
        if(sum > maxHistPipsVolume)
          maxHistPipsVolume = sum;
      }
      lastHistogramUpdate = ServiceHome.getCurrentTime();
      // Fires with a null old value and the live map itself, so listeners receive the map that
      // later ticks keep changing, not a copy.
      firePropertyChange("histogram", null, iHistogram);
    }
    // Tick listeners are held weakly; collected entries come back null and are skipped. The try
    // encloses the whole loop, so an exception from one listener ends delivery to the listeners
    // after it for this tick.
    try {
      for(WeakReference ref : (List<WeakReference>)tickListeners.getRefs()) {
        TickListener l;
        if(((l = (TickListener)ref.get()) != null))
          l.tick(tick);
      }
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Replaces both histograms from a price to volume map. The pip map sums raw buckets whose
   * rounded prices coincide, maxHist is the largest raw bucket and maxPips the largest merged one.
   * Example: 1.10012 with 5 and 1.10014 with 3, both rounding to the same key, give a pip bucket
   * of 8, maxHist 5 and maxPips 8. Null keys and null volumes are skipped. The given map is
   * wrapped by Collections.synchronizedMap rather than copied, so later changes by the caller show
   * through.
   */
  public void updateHistogram(Map hist) throws MWException {
    Map newPips = Collections.synchronizedMap(new HashMap());
    int maxPips = 0;
    int maxHist = 0;
    for(Float price : (Set<Float>)hist.keySet()) {
      if(price == null)
        continue;
      float rounded = instrument.round(price, true);
      Integer val = (Integer)newPips.get(rounded);
      Integer newVal = (Integer)hist.get(price);
      if (newVal != null) {
        if(newVal > maxHist)
          maxHist = newVal;
        if(val == null)
          val = newVal;
        else
          val += newVal;
        newPips.put(rounded, val);
        if(val > maxPips)
          maxPips = val;
      }
    }
    // orig keeps the old map both for the event's old value and as the lock object, because
    // iHistogram is reassigned inside the block.
    Map orig = iHistogram;
    synchronized(iHistogram) {
      iHistogram = Collections.synchronizedMap(hist);
      maxHistVolume = maxHist;
    }
    synchronized(histogramPips) {
      histogramPips = newPips;
      maxHistPipsVolume = maxPips;
    }
    // Stamping lastHistogramUpdate turns on the per-tick accumulation in recordTick from this
    // point on.
    lastHistogramUpdate = ServiceHome.getCurrentTime();
    firePropertyChange("histogram", orig, iHistogram);
  }

  /**
   * Builds the histogram once from stored ticks with a duration argument of 2000; later calls
   * return immediately because lastHistogramUpdate is already set.
   */
  public void calcHistogramFromTickData() {
    calcHistogramFromTickData(false, 2000);
  }

  /**
   * force bypasses the once-only check. Ticks are loaded ending one minute past the service's
   * current time, with history loading on and no data manager. An empty load still stamps
   * lastHistogramUpdate, so the build is not retried and accumulation starts from whatever maps
   * are in place. Zero prices are skipped, and an MWException from updateHistogram is only logged.
   */
  private void calcHistogramFromTickData(boolean force, int secondsDuration) {
    if(!force && lastHistogramUpdate > 0)
      return;
    try {
      Map<Float, Integer> hist = new HashMap<>();
      List ticks = getTickHistoryEnding(ServiceHome.getCurrentTime() + CommonUtils.MILLIS_PER_MINUTE, secondsDuration, true, (BarDataManager)null);
      if(CommonUtils.isEmpty(ticks)) {
        lastHistogramUpdate = ServiceHome.getCurrentTime();
        return;
      }
      for(Iterator it = ticks.iterator(); it.hasNext();) {
        Tick t = (Tick)it.next();
        float key = t.getPrice();
        if(key == 0)
          continue;
        Integer val = hist.get(key);
        if(val == null)
          val = 0;
        val += t.getVolume();
        hist.put(key, val);
      }
      updateHistogram(hist);
    }
    catch(MWException ex) {
      CommonUtils.AppLogger.warning("Ticker::calcHistogramFromTickData() error: " + ex.getMessage());
    }
  }

  /**
   * Newest tick in the in-memory history, or null when it is empty.
   */
  public Tick getLastTick() {
    if(CommonUtils.isEmpty(tickHistory))
      return null;
    synchronized(tickHistory) {
      return (Tick)tickHistory.get(tickHistory.size()-1);
    }
  }

  /**
   * Second newest tick, or null when fewer than two are held; used for comparisons against the
   * latest tick.
   */
  public Tick getPreviousTick() {
    if(CommonUtils.isEmpty(tickHistory) || tickHistory.size() <= 1)
      return null;
    synchronized(tickHistory) {
      return (Tick)tickHistory.get(tickHistory.size()-2);
    }
  }

  /**
   * Returns the live synchronized map, not a copy. updateHistogram replaces the field, so a
   * reference kept by a caller stops receiving updates after the next rebuild.
   */
  public Map getHistogram() {
    return iHistogram;
  }

  public int getHistogramMaxVolume() {
    return maxHistVolume;
  }

  public Map getHistogramPips() {
    return histogramPips;
  }

  public int getHistogramPipsMaxVolume() {
    return maxHistPipsVolume;
  }

  /**
   * Exact key lookup: with pips false the price must equal a raw tick price, with pips true it
   * must already be rounded by instrument.round(price, true). A missing key gives 0 rather than
   * null.
   */
  public int getVolumeAtPrice(float price, boolean pips) {
    Map map = pips ? histogramPips : iHistogram;
    Integer val;
    synchronized(map) {
      val = (Integer)map.get(price);
    }
    if(val == null)
      return 0;
    return val;
  }

  /**
   * Returns ticks ending at time, merging service data with the in-memory history. While another
   * load is running and dm has reached its bar limit of 100, it returns null without loading.
   * Otherwise it stops the caller's data manager if a load is in progress, waits its turn, clamps
   * time to the end of the trading day, loads through ServiceHome.getTicksByCount2 and merges in
   * newer memory ticks when the memory history begins before time.
   */
  public List getTickHistoryEnding(long time, int secondsDuration, boolean loadHistory, BarDataManager dm) {
    if(dm != null && dm.isBarLimitReached(100) && tickDataSync)
      return null;
    try {
      if(tickDataSync && dm != null) {
        dm.stop();
      }
      // TICK_DATA_SYNC is an instance field, so this serializes loads for this ticker only; loads
      // for other tickers proceed in parallel.
      synchronized(TICK_DATA_SYNC) { // Only allow one at a time
        tickDataSync = true;
        TradingHours th = instrument.getTradingHours();
        if(th != null) {
          // Clamp example: a request for 23:00 on a day whose session ends at 16:00 loads ticks
          // ending at 16:00. loadHistory is also passed to getEndOfDay as its second argument.
          long td = th.getEndOfDay(time, loadHistory);
          if(time > td)
            time = td;
        }
        List result = ServiceHome.getTicksByCount2(dm, instrument, loadHistory, time, secondsDuration);
        List history = getTickHistory();
        // When memory holds nothing, or only ticks at or after the end time, the loaded result is
        // returned as is. Otherwise mergeTicks combines it with the memory history using the last
        // loaded tick and its time, which is 0 when nothing was loaded.
        if(CommonUtils.isEmpty(history) || ((Tick)history.get(0)).getTime() >= time)
          return result;
        Tick lastTick = (result.size() == 0 ? null : (Tick)result.get(result.size()-1));
        long lastTime = (lastTick == null ? 0 : lastTick.getTime());
        ComponentFactory.mergeTicks(result, history, lastTick, lastTime, time);
        return result;
      }
    }
    finally {
      // Clears the flag on every exit path, early returns and exceptions included. The flag is
      // shared with getTickHistory(startTime, endTime), so either loader finishing clears it for
      // both.
      tickDataSync = false;
    }
  }

  /**
   * Copy taken under the lock, so callers can iterate and filter without blocking recordTick.
   */
  public List getTickHistory() {
    List history;
    synchronized(tickHistory) {
      history = new ArrayList(tickHistory);
    }
    return history;
  }

  /**
   * Filters the in-memory history to ticks at or after time. With globex set and trading hours
   * known, time is raised to the start of the current day and ticks past that day's end are
   * dropped; otherwise end stays -1 and there is no upper bound. Example: asking for ticks since
   * yesterday with globex true returns only the current session's ticks.
   */
  public List getTicksSince(long time, boolean globex) {
    List<Tick> result = new ArrayList();
    long end = -1;
    TradingHours th;
    if(globex && (th = instrument.getTradingHours()) != null) {
      end = th.getEndOfDay(ServiceHome.getCurrentTime(), globex);
      long s = th.getStartOfDay(ServiceHome.getCurrentTime(), globex);
      if(s>time)
        time = s;
    }
    List<Tick> ticks = getTickHistory();
    for(Tick t : ticks) {
      if(t.getTime() < time)
        continue;
      if(end != -1 && end < t.getTime())
        continue;
      result.add(t);
    }
    return result;
  }

  /**
   * Returns ticks between startTime and endTime, loading from the service only the span older than
   * the in-memory history. Example: memory starts at 14:00 and the request is 09:00 to 15:00, so
   * the service loads 09:00 to 14:00 and memory ticks up to 15:00 are appended. When memory is
   * empty or starts at or after the end, the whole range is loaded from the service.
   */
  public List getTickHistory(long startTime, long endTime, boolean loadHistory, BarDataManager dm) {
    try {
      if(tickDataSync && dm != null) {
        dm.stop();
      }
      synchronized(TICK_DATA_SYNC) { // Only allow one at a time
        tickDataSync = true;
        List history = getTickHistory();

        TradingHours th = instrument.getTradingHours();
        if(th != null) {
          long td = th.getEndOfDay(endTime, loadHistory);
          if(endTime > td)
            endTime = td;
        }

        long minTime = endTime;
        if(history.size() > 0)
          minTime = ((Tick)history.get(0)).getTime();
        if(minTime >= endTime)
          return ServiceHome.getTicksByTimePeriod2(dm, instrument, loadHistory, startTime, endTime);
        List result = ServiceHome.getTicksByTimePeriod2(dm, instrument, loadHistory, startTime, minTime);
        Tick tick;
        // Stops at the first memory tick later than endTime, which is correct only because
        // recordTick keeps stored times non-decreasing.
        for(Iterator it=history.iterator(); it.hasNext() && (tick = (Tick)it.next()).getTime() <= endTime;)
          result.add(tick);
        return result;
      }
    }
    finally {
      tickDataSync = false;
    }
  }

  /**
   * lastTickTime is kept, so ticks arriving with times before the last cleared tick are still
   * moved forward to it by recordTick.
   */
  public void clearHistory() {
    synchronized(tickHistory) {
      tickHistory.clear();
    }
  }

  /**
   * The range is rounded by the instrument, and an unchanged range fires nothing. The percent's
   * old value is read before dayRange changes so its event carries old and new. Example: high 105,
   * low 100 gives a range of 5, and with an open of 100 a percent of 0.05.
   */
  private void updateDailyRange(float newHigh, float newLow) {
    float rng = round(newHigh - newLow);
    float orig = dayRange;
    float origPer = getDayRangePercent();
    if(rng == orig)
      return;
    dayRange = rng;
    firePropertyChange("dayRange", orig, dayRange);
    firePropertyChange("dayRangePercent", origPer, getDayRangePercent());
  }

  /**
   * Recomputes change figures against a reference close. The reference is iClose, but iOpen when
   * no close is known or when the provider supports real time. A zero price is ignored. With a
   * zero reference the change block is skipped and the percent-off-high and percent-off-low
   * figures are set to 0.
   */
  private void updateChange(float newPrice) {
    if(newPrice == 0)
      return;
    float close = iClose;
    ServiceInstance p = ServiceHome.getProviderFor(getInstrument());
    if(close == 0 || (p != null && p.supportsRealTime()))
      close = iOpen;
    // Example with reference 100 and price 102, before instrument rounding: change 2, changePer
    // 0.02, invChange 1/102 - 1/100, about -0.000196, and invChangePer about -0.0196, the inverted
    // quote's change as a fraction of 1/100.
    if(close != 0) {
      float orig = change;
      change = instrument.round(newPrice - close);
      if(orig != change)
        firePropertyChange("change", orig, change);
      orig = invChange;
      invChange = instrument.round(1/newPrice - 1/close);
      if(orig != invChange)
        firePropertyChange("invChange", orig, invChange);
      orig = changePer;
      changePer = CommonUtils.roundTo(change/close, 4);
      if(orig != changePer)
        firePropertyChange("changePer", orig, changePer);
      orig = invChangePer;
      invChangePer = CommonUtils.roundTo(invChange/(1/close), 4);
      if(orig != invChangePer)
        firePropertyChange("invChangePer", orig, invChangePer);
    }
    // All percent-off figures divide by the reference close, not by open, high or low. Example:
    // reference 100, open 98, high 104, low 97 and price 102 give 0.04 off open, 0.02 off high and
    // 0.05 off low.
    if(iOpen != 0) {
      float orig = percentOffOpen;
      float off = newPrice - iOpen;
      if(close == 0)
        percentOffOpen = 0;
      else
        percentOffOpen = CommonUtils.roundTo(off/close, 4);
      if(orig != percentOffOpen)
        firePropertyChange("percentOffOpen", orig, percentOffOpen);
    }
    if(iHigh != 0) {
      float orig = percentOffHigh;
      float off = iHigh - newPrice;
      if(close == 0)
        percentOffHigh = 0;
      else
        percentOffHigh = CommonUtils.roundTo(off/close, 4);
      if(orig != percentOffHigh)
        firePropertyChange("percentOffHigh", orig, percentOffHigh);
    }
    if(iLow != 0) {
      float orig = percentOffLow;
      float off = newPrice - iLow;
      if(close == 0)
        percentOffLow = 0;
      else
        percentOffLow = CommonUtils.roundTo(off/close, 4);
      if(orig != percentOffLow)
        firePropertyChange("percentOffLow", orig, percentOffLow);
    }
  }

  /**
   * Applies one full level 1 quote at once. Each changed field is stored with its previous value
   * and fires its own event, and a last price change refreshes the change figures. A bid or ask
   * change fires spread and, for instruments without level 1 prices, may turn the midpoint into
   * the last price. Afterwards such instruments refresh change from the bid/ask half-sum, a tick
   * is recorded when trade size is positive or the last price moved, and option fields are
   * scheduled.
   */
  public void update(float iLast, int sLast, long ts, float iBid, int sBid, float iAsk, int sAsk) {
    boolean tickCreated = false;
    float origPrice = iLastPrice;
    // prevLastPrice keeps the value being replaced for getPrevLastPrice; change figures are
    // refreshed right after the event.
    if(iLast != iLastPrice) {
      float orig = iLastPrice;
      prevLastPrice = iLastPrice;
      iLastPrice = iLast;
      firePropertyChange("lastPrice", orig, iLastPrice);
      updateChange(iLastPrice);
    }
    if(sLast != iLastSize) {
      int orig = iLastSize;
      iLastSize = sLast;
      firePropertyChange("lastSize", orig, sLast);
    }
    if(ts != iLastTimestamp) {
      long orig = iLastTimestamp;
      iLastTimestamp = ts;
      firePropertyChange("lastTimestamp", orig, ts);
    }
    if(iBid != iBidPrice) {
      float orig = iBidPrice;
      prevBidPrice = iBidPrice;
      iBidPrice = iBid;
      firePropertyChange("bidPrice", orig, iBidPrice);
      tickCreated = true;
    }
    if(sBid != iBidSize) {
      // The old total is read before the new size is stored, so the bidAskSize event carries old
      // and new sums. Example: bid 5, ask 7 and a new bid of 9 fire 12 to 16.
      int origTotal = getBidAskSize();
      int orig = iBidSize;
      iBidSize = sBid;
      firePropertyChange("bidSize", orig, sBid);
      firePropertyChange("bidAskSize", origTotal, sBid+iAskSize);
    }
    if(iAsk != iAskPrice) {
      float orig = iAskPrice;
      prevAskPrice = iAskPrice;
      iAskPrice = iAsk;
      firePropertyChange("askPrice", orig, iAskPrice);
      tickCreated = true;
    }
    if(sAsk != iAskSize) {
      int origTotal = getBidAskSize();
      int orig = iAskSize;
      iAskSize = sAsk;
      firePropertyChange("askSize", orig, sAsk);
      firePropertyChange("bidAskSize", origTotal, sAsk+iBidSize);
    }
    if(tickCreated) {
      // Spread fires with 0 as its old value, so listeners get the current spread rather than a
      // before and after pair.
      firePropertyChange("spread", 0F, getSpread());
      // Without level 1 prices the midpoint is used as the last price
      if(!instrument.isLevel1PriceSupported() && !instrument.hasHistoricalBidAskData() && iBidPrice > getTickSize() && iAskPrice > getTickSize()) {
        // Example: bid 1.1000 and ask 1.1004 make 1.1002 the last price through update(TickType,
        // Object), and a tick with this call's sizes is recorded; both prices must exceed one tick
        // size. This midpoint is not rounded, unlike the one in the single-field update.
        float mid = (iBidPrice + iAskPrice) / 2;
        update(TickType.LAST_PRICE, mid);
        recordTick(new Tick(mid, sLast, iAsk, sAsk, iBid, sBid, ts));
      }
    }
    // Runs on every call for such instruments; with one side at 0 the half-sum is still used, for
    // example bid 10 and ask 0 give 5.
    if(!instrument.isLevel1PriceSupported())
      updateChange((iAskPrice + iBidPrice) / 2);
    // Uses this call's own arguments, so together with the midpoint branch one call can record two
    // ticks.
    if(sLast > 0 || origPrice != iLast)
      recordTick(new Tick(iLast, sLast, iAsk, sAsk, iBid, sBid, ts));
    // The literal matches F_LAST_PRICE under the reference test in updateOptionFields because
    // string literals are interned.
    updateOptionFields("lastPrice");
  }

  /**
   * Decides whether greeks are computed locally. An expired instrument always answers false
   * without caching, so the answer cannot stick at true after expiry. Otherwise the first answer
   * is cached in calcOptionValues; it is false only when the provider supports all eight listed
   * fields.
   */
  public boolean isCalculateOptionFields() {
    if(instrument.getExpiryTime() < ServiceHome.getCurrentTime())
      return false;
    if(calcOptionValues != null)
      return calcOptionValues;
    calcOptionValues = true;
    // If we supply these fields then don't calculate them
    if(supports(F_IMPLIED_VOL) && supports(F_GAMMA) && supports(F_DELTA) && supports(F_VEGA) &&
       supports(F_RHO) && supports(F_THETA) && supports(F_INTRINSIC_VALUE) && supports(F_TIME_VALUE))
      calcOptionValues = false;
    return calcOptionValues;
  }

  /**
   * Queues a greek calculation for an option when a bid, ask or last price property changes and
   * local calculation is wanted. It skips calls within 1000 ms of lastCalculated and while
   * calcInProgress is set, then sets calcInProgress before submitting. This method neither clears
   * calcInProgress nor updates lastCalculated; both fields are package-visible.
   */
  private void updateOptionFields(String property) {
    if(!isOption)
      return;
    // Strings are compared with !=, that is by reference: names from the F_ constants, cTypeMap
    // and literals are interned and match, but equal text built at runtime would not.
    if(property != F_ASK_PRICE && property != F_BID_PRICE && property != F_LAST_PRICE)
      return;
    if(!isCalculateOptionFields())
      return;
    long now = System.currentTimeMillis();
    // Only update once every second to avoid unnecessary calculations
    if((now - lastCalculated) < 1000)
      return;
    if(calcInProgress)
      return;
    calcInProgress = true;
    Context.getTaskQueue().submit(new OptionGreeksTask(this));
  }

  /**
   * Applies a single field from the feed. The TickType is mapped to its property name through
   * cTypeMap, and unmapped types are logged and ignored. Each case stores the converted value and
   * remembers the old one only when it differs, so repeated identical values fire nothing. Changes
   * then fire the property event plus derived ones, may synthesize a last price from the midpoint,
   * and schedule option fields.
   */
  public void update(TickType fld, Object val) {
    if(fld == null) {
      CommonUtils.AppLogger.warning("Ticker::tick() Unmapped ticktype: " + fld);
      return;
    }
    String name = (String)cTypeMap.get(fld);
    if(name == null) {
      CommonUtils.AppLogger.warning("Ticker::tick() Unmapped ticktype: " + fld);
      return;
    }
    boolean changed = false;
    Object origVal = null;
    // Price, limit, size and timestamp cases cast val directly to Float, Integer or Long, so any
    // other type throws ClassCastException; the other cases convert through CommonUtils helpers
    // such as toFloat, toInt, toLong and toDate.
    switch(fld) {
      case BID_PRICE -> {
        float newFloat = ((Float)val).floatValue();
        if(newFloat != iBidPrice) {
          origVal = iBidPrice;
          prevBidPrice = iBidPrice;
          iBidPrice = newFloat;
          changed = true;
          // Without level 1 prices every bid or ask change refreshes change figures from the
          // half-sum of bid and ask.
          if(!instrument.isLevel1PriceSupported())
            updateChange((iAskPrice + iBidPrice) / 2);
        }
      }
      case ASK_PRICE -> {
        float newFloat = ((Float)val).floatValue();
        if(newFloat != iAskPrice) {
          origVal = iAskPrice;
          prevAskPrice = iAskPrice;
          iAskPrice = newFloat;
          changed = true;
          if(!instrument.isLevel1PriceSupported())
            updateChange((iAskPrice + iBidPrice) / 2);
        }
      }
      case LAST_PRICE -> {
        float newFloat = ((Float)val).floatValue();
        if(newFloat != iLastPrice) {
          origVal = iLastPrice;
          prevLastPrice = iLastPrice;
          iLastPrice = newFloat;
          updateChange(newFloat);
          changed = true;
        }
      }
      case LIMIT_UP_PRICE -> {
        float newFloat = ((Float)val).floatValue();
        if(newFloat != iLimitUpPrice) {
          origVal = iLimitUpPrice;
          iLimitUpPrice = newFloat;
          changed = true;
        }
      }
      case LIMIT_DOWN_PRICE -> {
        float newFloat = ((Float)val).floatValue();
        if(newFloat != iLimitDownPrice) {
          origVal = iLimitDownPrice;
          iLimitDownPrice = newFloat;
          changed = true;
        }
      }
      // HIGH and LOW also refresh dayRange from the pair; a high of 105 with no low yet gives a
      // range of 105 until the low arrives.
      case HIGH -> {
        float newFloat = CommonUtils.toFloat(val);
        if(newFloat != iHigh) {
          origVal = iHigh;
          iHigh = newFloat;
          changed = true;
          updateDailyRange(iHigh, iLow);
        }
      }
      case LOW -> {
        float newFloat = CommonUtils.toFloat(val);
        if(newFloat != iLow) {
          origVal = iLow;
          iLow = newFloat;
          changed = true;
          updateDailyRange(iHigh, iLow);
        }
      }
      // With a last price and no close, change is recomputed from the last price; otherwise, for
      // instruments without level 1 prices that have both bid and ask, it is recomputed from their
      // midpoint.
      case OPEN -> {
        float newFloat = CommonUtils.toFloat(val);
        if(newFloat != iOpen) {
          origVal = iOpen;
          iOpen = newFloat;
          if(iOpen != 0 && iLastPrice != 0 && iClose == 0)
            updateChange(iLastPrice);
          else if(!instrument.isLevel1PriceSupported() && iOpen != 0 && iAskPrice != 0 && iBidPrice != 0)
            updateChange((iAskPrice + iBidPrice) / 2);
          changed = true;
        }
      }
      // Any nonzero close with a known last price recomputes change; the midpoint branch mirrors
      // the OPEN case.
      case CLOSE -> {
        float newFloat = CommonUtils.toFloat(val);
        if(newFloat != iClose) {
          origVal = iClose;
          iClose = newFloat;
          if(iClose != 0 && iLastPrice != 0)
            updateChange(iLastPrice);
          else if(!instrument.isLevel1PriceSupported() && iClose != 0 && iAskPrice != 0 && iBidPrice != 0)
            updateChange((iAskPrice + iBidPrice) / 2);
          changed = true;
        }
      }
      case ASK_SIZE -> {
        int newInt = ((Integer)val).intValue();
        if(newInt != iAskSize) {
          origVal = iAskSize;
          iAskSize = newInt;
          changed = true;
        }
      }
      case BID_SIZE -> {
        int newInt = ((Integer)val).intValue();
        if(newInt != iBidSize) {
          origVal = iBidSize;
          iBidSize = newInt;
          changed = true;
        }
      }
      case LAST_SIZE -> {
        int newInt = ((Integer)val).intValue();
        if(newInt != iLastSize) {
          origVal = iLastSize;
          iLastSize = newInt;
          changed = true;
        }
      }
      case LAST_TIMESTAMP -> {
        long newInt = ((Long)val).longValue();
        if(newInt != iLastTimestamp) {
          origVal = iLastTimestamp;
          iLastTimestamp = newInt;
          changed = true;
        }
      }
      // VOLUME, CALL_VOLUME and PUT_VOLUME all write dayVolume and fire "dayVolume", so when more
      // than one arrives for an instrument the latest one wins.
      case VOLUME, CALL_VOLUME, PUT_VOLUME -> {
        if(!CommonUtils.isEqual(val, getDayVolume())) {
          origVal = dayVolume;
          dayVolume = CommonUtils.toLong(val);
          changed = true;
        }
      }
      case YESTERDAY_VOLUME -> {
        if(!CommonUtils.isEqual(val, getYesterdayVolume())) {
          origVal = yesterdayVolume;
          yesterdayVolume = CommonUtils.toLong(val);
          changed = true;
        }
      }
      case SHORTABLE -> {
        if(!CommonUtils.isEqual(val, getShortable())) {
          origVal = shortable;
          shortable = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case AVG_VOLUME -> {
        if(!CommonUtils.isEqual(val, getAvgVolume())) {
          origVal = avgVolume;
          avgVolume = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case LOW_13_WEEK -> {
        if(!CommonUtils.isEqual(val, getLow13Week())) {
          origVal = low13Week;
          low13Week = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case HIGH_13_WEEK -> {
        if(!CommonUtils.isEqual(val, getHigh13Week())) {
          origVal = high13Week;
          high13Week = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case LOW_26_WEEK -> {
        if(!CommonUtils.isEqual(val, getLow26Week())) {
          origVal = low26Week;
          low26Week = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case HIGH_26_WEEK -> {
        if(!CommonUtils.isEqual(val, getHigh26Week())) {
          origVal = high26Week;
          high26Week = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case LOW_52_WEEK -> {
        if(!CommonUtils.isEqual(val, getLow52Week())) {
          origVal = low52Week;
          low52Week = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case HIGH_52_WEEK -> {
        if(!CommonUtils.isEqual(val, getHigh52Week())) {
          origVal = high52Week;
          high52Week = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case LOW_LIFE -> {
        if(!CommonUtils.isEqual(val, getLowLife())) {
          origVal = lowLife;
          lowLife = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case HIGH_LIFE -> {
        if(!CommonUtils.isEqual(val, getHighLife())) {
          origVal = highLife;
          highLife = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case LOW_CAL_YEAR -> {
        if(!CommonUtils.isEqual(val, getLowCalendarYear())) {
          origVal = lowCalendarYear;
          lowCalendarYear = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case HIGH_CAL_YEAR -> {
        if(!CommonUtils.isEqual(val, getHighCalendarYear())) {
          origVal = highCalendarYear;
          highCalendarYear = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case LOW_52_WEEK_DATE -> {
        if(!CommonUtils.isEqual(val, getLow52WeekDate())) {
          origVal = low52WeekDate;
          low52WeekDate = CommonUtils.toDate(val);
          changed = true;
        }
      }
      case HIGH_52_WEEK_DATE -> {
        if(!CommonUtils.isEqual(val, getHigh52WeekDate())) {
          origVal = high52WeekDate;
          high52WeekDate = CommonUtils.toDate(val);
          changed = true;
        }
      }
      case LOW_CAL_YEAR_DATE -> {
        if(!CommonUtils.isEqual(val, getLowYearDate())) {
          origVal = lowYearDate;
          lowYearDate = CommonUtils.toDate(val);
          changed = true;
        }
      }
      case HIGH_CAL_YEAR_DATE -> {
        if(!CommonUtils.isEqual(val, getHighYearDate())) {
          origVal = highYearDate;
          highYearDate = CommonUtils.toDate(val);
          changed = true;
        }
      }
      case PE -> {
        if(!CommonUtils.isEqual(val, getPE())) {
          origVal = PE;
          PE = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case PRICE_TO_BOOK_RATIO -> {
        if(!CommonUtils.isEqual(val, getPriceToBookRatio())) {
          origVal = priceToBookRatio;
          priceToBookRatio = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case DIVIDEND_AMT -> {
        if(!CommonUtils.isEqual(val, getDividendAmount())) {
          origVal = dividendAmount;
          dividendAmount = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case DIVIDEND_YIELD -> {
        if(!CommonUtils.isEqual(val, getDividendYield())) {
          origVal = dividendYield;
          dividendYield = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case DIVIDEND_RATE -> {
        if(!CommonUtils.isEqual(val, getDividendRate())) {
          origVal = dividendRate;
          dividendRate = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case DIVIDEND_PAY_DATE -> {
        if(!CommonUtils.isEqual(val, getDividendPayDate())) {
          origVal = dividendPayDate;
          dividendPayDate = CommonUtils.toDate(val);
          changed = true;
        }
      }
      case DIVIDEND_EX_DATE -> {
        if(!CommonUtils.isEqual(val, getExDividendDate())) {
          origVal = exDividendDate;
          exDividendDate = CommonUtils.toDate(val);
          changed = true;
        }
      }
      case HALTED -> {
        if(!CommonUtils.isEqual(val, isHalted())) {
          origVal = halted;
          halted = CommonUtils.toBoolean(val);
          changed = true;
        }
      }
      // The bid exchange is stored in aidExchange, which getBidExchange returns.
      case BID_EXCHANGE -> {
        if(!CommonUtils.isEqual(val, getBidExchange())) {
          origVal = aidExchange;
          aidExchange = CommonUtils.toStringSafe(val);
          changed = true;
        }
      }
      case ASK_EXCHANGE -> {
        if(!CommonUtils.isEqual(val, getAskExchange())) {
          origVal = askExchange;
          askExchange = CommonUtils.toStringSafe(val);
          changed = true;
        }
      }
      // All three open interest types overwrite the same field and fire the same property name,
      // like the volume types.
      case OPEN_INTEREST, CALL_OPEN_INTEREST, PUT_OPEN_INTEREST -> {
        if(!CommonUtils.isEqual(val, getOpenInterest())) {
          origVal = openInterest;
          openInterest = CommonUtils.toInt(val);
          changed = true;
        }
      }
      case HISTORICAL_VOLATILITY -> {
        if(!CommonUtils.isEqual(val, getHistoricalVolatility())) {
          origVal = historicalVolatility;
          historicalVolatility = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case IMPLIED_VOLATILITY -> {
        if(!CommonUtils.isEqual(val, getImpliedVolatility())) {
          origVal = impliedVolatility;
          impliedVolatility = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case TIME_VALUE -> {
        if(!CommonUtils.isEqual(val, getTimeValue())) {
          origVal = timeValue;
          timeValue = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case INTRINSIC_VALUE -> {
        if(!CommonUtils.isEqual(val, getIntrinsicValue())) {
          origVal = intrinsicValue;
          intrinsicValue = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case THEORETICAL_VALUE -> {
        if(!CommonUtils.isEqual(val, getTheoreticalValue())) {
          origVal = theoreticalValue;
          theoreticalValue = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case THEORETICAL_PRICE -> {
        if(!CommonUtils.isEqual(val, getTheoreticalPrice())) {
          origVal = theoreticalPrice;
          theoreticalPrice = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case DAYS_TO_EXPIRE -> {
        if(!CommonUtils.isEqual(val, getDaysToExpire())) {
          origVal = iDaysToExpire;
          iDaysToExpire = CommonUtils.toInt(val);
          changed = true;
        }
      }
      case BETA -> {
        if(!CommonUtils.isEqual(val, getBeta())) {
          origVal = iBeta;
          iBeta = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case DELTA -> {
        if(!CommonUtils.isEqual(val, getDelta())) {
          origVal = iDelta;
          iDelta = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case GAMMA -> {
        if(!CommonUtils.isEqual(val, getGamma())) {
          origVal = iGamma;
          iGamma = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case THETA -> {
        if(!CommonUtils.isEqual(val, getTheta())) {
          origVal = iTheta;
          iTheta = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case VEGA -> {
        if(!CommonUtils.isEqual(val, getVega())) {
          origVal = iVega;
          iVega = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case RHO -> {
        if(!CommonUtils.isEqual(val, getRho())) {
          origVal = iRho;
          iRho = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case BID_IMPLIED_VOLATILITY -> {
        if(!CommonUtils.isEqual(val, getBidImpliedVolatility())) {
          origVal = bidImpliedVolatility;
          bidImpliedVolatility = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case BID_TIME_VALUE -> {
        if(!CommonUtils.isEqual(val, getBidTimeValue())) {
          origVal = bidTimeValue;
          bidTimeValue = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case BID_BETA -> {
        if(!CommonUtils.isEqual(val, getBidBeta())) {
          origVal = bidBeta;
          bidBeta = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case BID_DELTA -> {
        if(!CommonUtils.isEqual(val, getBidDelta())) {
          origVal = bidDelta;
          bidDelta = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case BID_GAMMA -> {
        if(!CommonUtils.isEqual(val, getBidGamma())) {
          origVal = bidGamma;
          bidGamma = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case BID_THETA -> {
        if(!CommonUtils.isEqual(val, getBidTheta())) {
          origVal = bidTheta;
          bidTheta = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case BID_VEGA -> {
        if(!CommonUtils.isEqual(val, getBidVega())) {
          origVal = bidVega;
          bidVega = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case BID_RHO -> {
        if(!CommonUtils.isEqual(val, getBidRho())) {
          origVal = bidRho;
          bidRho = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case ASK_IMPLIED_VOLATILITY -> {
        if(!CommonUtils.isEqual(val, getAskImpliedVolatility())) {
          origVal = askImpliedVolatility;
          askImpliedVolatility = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case ASK_TIME_VALUE -> {
        if(!CommonUtils.isEqual(val, getAskTimeValue())) {
          origVal = askTimeValue;
          askTimeValue = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case ASK_BETA -> {
        if(!CommonUtils.isEqual(val, getAskBeta())) {
          origVal = askBeta;
          askBeta = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case ASK_DELTA -> {
        if(!CommonUtils.isEqual(val, getAskDelta())) {
          origVal = askDelta;
          askDelta = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case ASK_GAMMA -> {
        if(!CommonUtils.isEqual(val, getAskGamma())) {
          origVal = askGamma;
          askGamma = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case ASK_THETA -> {
        if(!CommonUtils.isEqual(val, getAskTheta())) {
          origVal = askTheta;
          askTheta = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case ASK_VEGA -> {
        if(!CommonUtils.isEqual(val, getAskVega())) {
          origVal = askVega;
          askVega = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case ASK_RHO -> {
        if(!CommonUtils.isEqual(val, getAskRho())) {
          origVal = askRho;
          askRho = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case SHORT_INTEREST -> {
        if(!CommonUtils.isEqual(val, shortInterest)) {
          origVal = shortInterest;
          shortInterest = CommonUtils.toInt(val);
          changed = true;
        }
      }
      case EPS -> {
        if(!CommonUtils.isEqual(val, EPS)) {
          origVal = EPS;
          EPS = CommonUtils.toDouble(val);
          changed = true;
        }
      }
      case EPS_DILUTED -> {
        if(!CommonUtils.isEqual(val, EPSDiluted)) {
          origVal = EPSDiluted;
          EPSDiluted = CommonUtils.toDouble(val);
          changed = true;
        }
      }
      case EPS_DATE -> {
        if(!CommonUtils.isEqual(val, getEPSDate())) {
          origVal = EPSDate;
          EPSDate = CommonUtils.toDate(val);
          changed = true;
        }
      }
      case EPS_DILUTED_DATE -> {
        if(!CommonUtils.isEqual(val, getEPSDilutedDate())) {
          origVal = EPSDilutedDate;
          EPSDilutedDate = CommonUtils.toDate(val);
          changed = true;
        }
      }
      case NEXT_YEAR_EPS -> {
        if(!CommonUtils.isEqual(val, nextYearEPS)) {
          origVal = nextYearEPS;
          nextYearEPS = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case EPS_GROWTH_5_YEAR -> {
        if(!CommonUtils.isEqual(val, EPSGrowth5Year)) {
          origVal = EPSGrowth5Year;
          EPSGrowth5Year = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case PERCENT_HELD -> {
        if(!CommonUtils.isEqual(val, percentHeld)) {
          origVal = percentHeld;
          percentHeld = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case LEAPS -> {
        if(!CommonUtils.isEqual(val, leaps)) {
          origVal = leaps;
          leaps = CommonUtils.toStringSafe(val);
          changed = true;
        }
      }
      case CURRENT_ASSETS -> {
        if(!CommonUtils.isEqual(val, currentAssets)) {
          origVal = currentAssets;
          currentAssets = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case CURRENT_LIABILITIES -> {
        if(!CommonUtils.isEqual(val, currentLiabilities)) {
          origVal = currentLiabilities;
          currentLiabilities = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case BALANCE_SHEET_DATE -> {
        if(!CommonUtils.isEqual(val, balanceSheetDate)) {
          origVal = balanceSheetDate;
          balanceSheetDate = CommonUtils.toDate(val);
          changed = true;
        }
      }
      case LONG_TERM_DEBT -> {
        if(!CommonUtils.isEqual(val, longTermDebt)) {
          origVal = longTermDebt;
          longTermDebt = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case COMMON_SHARES_OUTSTANDING -> {
        if(!CommonUtils.isEqual(val, commonSharesOutstanding)) {
          origVal = commonSharesOutstanding;
          commonSharesOutstanding = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case YEAR_END_CLOSE -> {
        if(!CommonUtils.isEqual(val, yearEndClose)) {
          origVal = yearEndClose;
          yearEndClose = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case MARKET_CAP -> {
        if(!CommonUtils.isEqual(val, marketCap)) {
          origVal = marketCap;
          marketCap = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case YIELD_7_DAY -> {
        if(!CommonUtils.isEqual(val, yield7Day)) {
          origVal = yield7Day;
          yield7Day = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case AVG_MATURITY_DAYS -> {
        if(!CommonUtils.isEqual(val, avgMaturityDays)) {
          origVal = avgMaturityDays;
          avgMaturityDays = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case NET_ASSET_VALUE -> {
        if(!CommonUtils.isEqual(val, netAssetValue)) {
          origVal = netAssetValue;
          netAssetValue = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case NET_ASSET_VALUE2 -> {
        if(!CommonUtils.isEqual(val, netAssetValue2)) {
          origVal = netAssetValue2;
          netAssetValue2 = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case PERCENT_OFF_AVG_VOLUME -> {
        if(!CommonUtils.isEqual(val, percentOffAvgVolume)) {
          origVal = percentOffAvgVolume;
          percentOffAvgVolume = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case SETTLE -> {
        if(!CommonUtils.isEqual(val, settle)) {
          origVal = settle;
          settle = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case SETTLEMENT_DATE -> {
        if(!CommonUtils.isEqual(val, settlementDate)) {
          origVal = settlementDate;
          settlementDate = CommonUtils.toDate(val);
          changed = true;
        }
      }
      case DEALABLE -> {
        if(!CommonUtils.isEqual(val, dealable)) {
          origVal = dealable;
          dealable = CommonUtils.toStringSafe(val);
          changed = true;
        }
      }
      case DOMAIN -> {
        if(!CommonUtils.isEqual(val, domain)) {
          origVal = domain;
          domain = CommonUtils.toStringSafe(val);
          changed = true;
        }
      }
      case ROLL_S -> {
        if(!CommonUtils.isEqual(val, rollSell)) {
          origVal = rollSell;
          rollSell = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case ROLL_B -> {
        if(!CommonUtils.isEqual(val, rollBuy)) {
          origVal = rollBuy;
          rollBuy = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      case MMR -> {
        if(!CommonUtils.isEqual(val, mmr)) {
          origVal = mmr;
          mmr = CommonUtils.toFloat(val);
          changed = true;
        }
      }
      // SPREAD has a name in cTypeMap but no case in this switch, so it lands here, is logged, and
      // nothing is stored or fired.
      default -> {
        CommonUtils.AppLogger.warning("Ticker::tick() Undefined Mapping: " + fld);
        return;
      }
    }
    // The event carries val as received, not the converted field: a PE update given as Integer 15
    // stores 15.0f but fires Integer 15.
    if(changed) {
      firePropertyChange(name, origVal, val);
      // bidAskSize fires with 0 as its old value. For inTheMoney the old value is the negation of
      // the current state, so listeners see a flip even when an intrinsic value change kept its
      // sign.
      if(fld == TickType.BID_SIZE || fld == TickType.ASK_SIZE)
        firePropertyChange("bidAskSize", 0, getBidAskSize());
      else if(fld == TickType.INTRINSIC_VALUE)
        firePropertyChange("inTheMoney", !isInTheMoney(), isInTheMoney());
      else if((fld == TickType.BID_PRICE || fld == TickType.ASK_PRICE)) {
        firePropertyChange("spread", 0F, getSpread());
        firePropertyChange("midpoint", 0F, getMidpoint());
        // Same midpoint rule as the bulk update, but the midpoint is rounded and a tick is
        // recorded only when the previous last price was valid and differs. Such ticks get the
        // service's current time and zero size. Example: bid 99.98 and ask 100.02 with previous
        // last 99.99 set last to 100.00, stamp the time and record a tick.
        if(!instrument.isLevel1PriceSupported() && !instrument.hasHistoricalBidAskData() && iBidPrice > getTickSize() && iAskPrice > getTickSize()) {
          float price = getLastPrice();
          float mid = instrument.round((iBidPrice+iAskPrice)/2);
          update(TickType.LAST_PRICE, mid);
          if(instrument.isValueValid(price) && price != mid) {
            long ts = ServiceHome.getCurrentTime();
            update(TickType.LAST_TIMESTAMP, ts);
            recordTick(new Tick(mid, 0, iAskPrice, getAskSize(), iBidPrice, getBidSize(), ts));
          }
        }
      }
      // name is the constant stored in cTypeMap, so the reference test in updateOptionFields
      // matches.
      updateOptionFields(name);
    }
  }

  /**
   * Zero volume renders empty; any other value, small counts included, is abbreviated.
   */
  public static String formatVolume(long vol) {
    if(vol == 0)
      return "";
    return ComponentFactory.abbreviate(vol);
  }

  /**
   * Zero renders empty; other times are formatted in the chart default time zone, not the
   * instrument's.
   */
  public static String formatTime(long time) {
    if(time == 0)
      return "";
    return ComponentFactory.formatTime(time, ChartDefaults.getTimeZone());
  }

  /**
   * Pips on the open position measured against the side it would close on: long against bid, short
   * against ask, in point-size units with one decimal. Example: long at 1.1000 with bid 1.1025 and
   * point size 0.0001 gives 25.0; short at 1.1000 with ask 1.1010 gives -10.0. A flat position or
   * a zero bid or ask gives 0.
   */
  public float getPips() {
    if(getPosition() == 0)
      return 0;
    float bid = getBidPrice();
    float ask = getAskPrice();
    if(bid == 0 || ask == 0)
      return 0;
    if(getPosition() > 0)
      return CommonUtils.roundTo((float)((bid - getAvgPrice()) / instrument.getPointSize()), 1);
    return CommonUtils.roundTo((float)((getAvgPrice() - ask) / instrument.getPointSize()), 1);
  }

  public String getTitle() {
    return instrument.getTitle();
  }

  public void setTitle(String title) {
    instrument.setTitle(title);
  }

  @Override
  public MWInstrument getInstrument() {
    return instrument;
  }

  /**
   * Registry keys and isOption were derived from the constructor's instrument and are not
   * recomputed here.
   */
  public void setInstrument(MWInstrument instrument) {
    this.instrument = instrument;
  }

  public String getUnderlying() {
    return instrument.getUnderlying();
  }

  public Date getExpiryDate() {
    return instrument.getExpiryDate();
  }

  public Date getMaturityDate() {
    return instrument.getMaturityDate();
  }

  public Month getFiscalEnd() {
    return instrument.getFiscalEnd();
  }

  public Double getInterestRate() {
    return instrument.getInterestRate();
  }

  public Integer getSIC() {
    return instrument.getSIC();
  }

  public Integer getNAICS() {
    return instrument.getNAICS();
  }

  public boolean isValueValid(double val) {
    return instrument.isValueValid(val);
  }

  public boolean isValueValid(float val) {
    return instrument.isValueValid(val);
  }

  @Override
  public String getSymbol() {
    return instrument.getSymbol();
  }

  public String getSymbol(Enums.ServiceType s) {
    return instrument.getSymbol(s);
  }

  public String getRealTimeSymbol() {
    return instrument.getRealTimeSymbol();
  }

  public String getSymbolDisplay() {
    return instrument.getSymbolDisplay();
  }

  public Currency getCurrency() {
    return instrument.getCurrency();
  }

  /**
   * Falls back to the service base currency when there is no instrument or no currency.
   */
  public String getCurrencySymbol() {
    if(instrument == null || instrument.getCurrency() == null)
      return ServiceHome.getBaseCurrency();
    return instrument.getCurrencySymbol();
  }

  public Enums.InstrumentType getInstrumentType() {
    return instrument.getType();
  }

  /**
   * Translates the internal instrument type to the SDK type. CASH becomes FOREX and SWAPS becomes
   * SWAP, and any type not listed, such as PRECMTL, becomes UNKNOWN. A null type returns null.
   */
  @Override
  public com.melsanex.platform.sdk.common.Enums.InstrumentType getType() {
    Enums.InstrumentType t = getInstrumentType();
    if(t == null)
      return null;
    switch (t) {
      case STOCK: return com.melsanex.platform.sdk.common.Enums.InstrumentType.STOCK;
      case INDEX: return com.melsanex.platform.sdk.common.Enums.InstrumentType.INDEX;
      case CASH: return com.melsanex.platform.sdk.common.Enums.InstrumentType.FOREX;
      case BOND: return com.melsanex.platform.sdk.common.Enums.InstrumentType.BOND;
      case FUTURE: return com.melsanex.platform.sdk.common.Enums.InstrumentType.FUTURE;
      case FUTURE_OPTION: return com.melsanex.platform.sdk.common.Enums.InstrumentType.FUTURE_OPTION;
      case CFD: return com.melsanex.platform.sdk.common.Enums.InstrumentType.CFD;
      case COMMODITY: return com.melsanex.platform.sdk.common.Enums.InstrumentType.COMMODITY;
      case FORWARD: return com.melsanex.platform.sdk.common.Enums.InstrumentType.FORWARD;
      case INDEX_OPTION: return com.melsanex.platform.sdk.common.Enums.InstrumentType.INDEX_OPTION;
      case INDICATOR: return com.melsanex.platform.sdk.common.Enums.InstrumentType.INDICATOR;
      case OPTION: return com.melsanex.platform.sdk.common.Enums.InstrumentType.OPTION;
      case CURRENCY_OPTION: return com.melsanex.platform.sdk.common.Enums.InstrumentType.CURRENCY_OPTION;
      case MUTUAL_FUND: return com.melsanex.platform.sdk.common.Enums.InstrumentType.MUTUAL_FUND;
      case WARRANT: return com.melsanex.platform.sdk.common.Enums.InstrumentType.WARRANT;
      case SPOT: return com.melsanex.platform.sdk.common.Enums.InstrumentType.SPOT;
      case SWAPS: return com.melsanex.platform.sdk.common.Enums.InstrumentType.SWAP;
      default: return com.melsanex.platform.sdk.common.Enums.InstrumentType.UNKNOWN;
    }
  }

  public double getMinTick() {
    return instrument.getMinTick();
  }

  public float getMinTickFloat() {
    // Narrowed to float for callers working in float prices; very small ticks may lose precision.
    return (float)instrument.getMinTick();
  }

  /**
   * The broker is the service of the provider's primary descriptor; null when no provider is found
   * for the instrument.
   */
  @Override
  public Service getBroker() {
    ServiceInstance p = ServiceHome.getProviderFor(getInstrument());
    if(p == null)
      return null;
    return p.getPrimaryDescriptor().getServiceType().getService();
  }

  /**
   * Prefers the historical connection, then the real-time one, then the primary one; the first
   * with a non-null service type decides.
   */
  public Service getDataSource() {
    ServiceInstance p = ServiceHome.getProviderFor(instrument);
    if(p == null)
      return null;
    Enums.ServiceType s = null;
    if(p.getHistoricalConnection() != null)
      s = p.getHistoricalConnection().getDescriptor().getServiceType();
    if(s == null && p.getRealTimeConnection() != null)
      s = p.getRealTimeConnection().getDescriptor().getServiceType();
    if(s == null && p.getPrimaryConnection() != null)
      s = p.getPrimaryConnection().getDescriptor().getServiceType();
    if(s != null)
      return s.getService();
    return null;
  }

  public Double getStrikePrice() {
    return instrument.getStrikePrice();
  }

  public Enums.OptionType getOptionType() {
    return instrument.getOptionType();
  }

  public Exchange getExchange() {
    return instrument.getExchange();
  }

  /**
   * Returns null instead of failing when the instrument has no exchange; compareTo treats null as
   * blank.
   */
  @Override
  public String getExchangeSymbol() {
    if(instrument.getExchange() == null)
      return null;
    return instrument.getExchange().getSymbol();
  }

  public Exchange getPrimaryExchange() {
    return instrument.getPrimaryExchange();
  }

  public String getDescription() {
    return instrument.getDescription();
  }

  public String getMarketName() {
    return instrument.getMarketName();
  }

  public String getTradingClass() {
    return instrument.getTradingClass();
  }

  @Override
  public int getDefaultQuantity() {
    return instrument.getDefaultQuantity();
  }

  /**
   * Same value as getMinTick; the midpoint synthesis uses it as the minimum valid bid and ask.
   */
  @Override
  public double getTickSize() {
    return instrument.getMinTick();
  }

  @Override
  public double getPointSize() {
    return instrument.getPointSize();
  }

  public double getPLDivisor() {
    return instrument.getPLDivisor();
  }

  public double getPointValue() {
    return instrument.getPointValue();
  }

  public double getPriceMagnifier() {
    return instrument.getPriceMagnifier();
  }

  /**
   * Profit or loss for a price difference and quantity. Zero quantity gives 0; no instrument or a
   * stock gives diff times qty. Options multiply by contract size, or 100 when none is set, unless
   * point value and point size are both positive, in which case diff times value over size is
   * used. Other types use the point formula, else divide by the P/L divisor. Example: a future
   * with point value 50, size 0.25, diff 1.0 and qty 3 gives 600; diff 2, qty 10 and divisor 100
   * give 0.2.
   */
  @Override
  public double calcPnL(double priceDiff, int qty) {
    if(qty == 0)
      return 0;
    double pl = priceDiff * qty;
    MWInstrument i = instrument;
    if(i == null)
      return pl;
    if(i.isStock())
      return pl;
    if(i.isOption()) {
      int multiple = 100;
      if(i.getContractSize() > 0)
        multiple = i.getContractSize();
      pl *= multiple;
      // Example: option diff 1.5 and qty 2 with no contract size give 300; once point value and
      // size are set the multiplier result is discarded for the point formula.
      if(getPointValue() > 0 && getPointSize() > 0)
        pl = priceDiff * getPointValue() / getPointSize() * qty;
    }
    else if(getPointValue() > 0 && getPointSize() > 0)
      pl = priceDiff * getPointValue() / getPointSize() * qty;
    else if(getPLDivisor() > 0)
      pl = pl / getPLDivisor();
    return pl;
  }

  /**
   * Difference is sell minus buy, so a stock bought at 10 and sold at 12 with qty 5 gives 10; a
   * short works by passing its buy and sell prices in that order.
   */
  public double calcPnL(float buy, float sell, int qty) {
    if(qty == 0)
      return 0;
    return calcPnL((sell - buy), qty);
  }

  public double calcPnLAndConvert(float buy, float sell, int qty, String acctCurSymbol) {
    if(qty == 0)
      return 0;
    // The result is in this ticker's currency and is then converted into the given account
    // currency.
    double pl = calcPnL((sell - buy), qty);
    pl = convertTo(pl, acctCurSymbol);
    return pl;
  }

  /**
   * Inverse of calcPnL: the price at which a trade entered at price with qty would make pl in the
   * base currency. Example for a stock: pl 50, qty 10 and price 20 give 25. For a future with
   * point value 50 and size 0.25, pl 600 and qty 3 give a difference of 1.0. The result is rounded
   * by the instrument.
   */
  public float calcAndConvertPrice(double pl, float price, int qty) {
    if(qty == 0)
      return 0;
    String fromCur = getCurrencySymbol();
    // pl arrives in the base currency and is converted into this ticker's currency first when they
    // differ.
    if(!CommonUtils.isEqual(fromCur, ServiceHome.getBaseCurrency()))
      pl = convertFrom(pl, ServiceHome.getBaseCurrency());
    double priceDiff = pl / qty;
    MWInstrument i = instrument;
    if(i == null)
      return (float)(price + priceDiff);
    if(!i.isStock()) {
      if(i.isOption()) {
        int multiple = 100;
        if(i.getContractSize() > 0)
          multiple = i.getContractSize();
        priceDiff = priceDiff / multiple;
        if(getPointValue() > 0 && getPointSize() > 0)
          priceDiff = pl / qty * getPointSize() / getPointValue();
      }
      else if(getPointValue() > 0 && getPointSize() > 0)
        priceDiff = pl / qty * getPointSize() / getPointValue();
      else if(getPLDivisor() > 0)
        priceDiff = priceDiff * getPLDivisor();
    }
    return i.round((float)(price + priceDiff));
  }

  public double convertTo(double sourceValue, Account acct) {
    // A null account, or one with a blank base currency, converts into the service base currency
    // instead.
    if(acct == null || CommonUtils.isBlank(acct.getBaseCurrency()))
      return convertTo(sourceValue, ServiceHome.getBaseCurrency());
    return convertTo(sourceValue, acct.getBaseCurrency());
  }

  public double convertTo(double sourceValue, String tgtCurSymbol) {
    // Uses the cached converter for the target, so repeated conversions reuse the same rate source
    // until it expires.
    Converter c = getConverter(tgtCurSymbol);
    return c.convert(sourceValue);
  }

  public double convertFrom(double sourceValue, String curSymbol) {
    // Uses the inverse of the converter built for curSymbol, so one cached converter serves both
    // directions.
    Converter c = getConverter(curSymbol);
    return c.convertInverse(sourceValue);
  }

  /**
   * Try to find a direct currency converter between the two currencies.
   */
  private Converter findDirectConverter(String fromCur, String tgtCurSymbol) {
    // Keys are "FROM-TO", matching those getTicker stores for cash tickers; converting CAD to USD
    // tries "CAD-USD", then "USD-CAD". The boolean records which orientation was found.
    Ticker t = findCurrencyTicker(fromCur + "-" + tgtCurSymbol);
    if(t != null)
      return new DirectConverter(tgtCurSymbol, t, true);
    Ticker i = findCurrencyTicker(tgtCurSymbol + "-" + fromCur);
    if(i != null)
      return new DirectConverter(tgtCurSymbol, i, false);
    return null;
  }

  /**
   * Find a currency ticker for the given currency pair key.
   */
  private Ticker findCurrencyTicker(String key) {
    // Preference order: a connected ticker from neither of the two excluded source types, then any
    // connected ticker, then the first in the list even if disconnected. getTicker appends to
    // these lists in creation order.
    synchronized(cCurrencyConverters) {
      List l = (List)cCurrencyConverters.get(key);
      if(CommonUtils.isEmpty(l))
        return null;
      for(Iterator it2=l.iterator(); it2.hasNext();) {
        Ticker tick = (Ticker)it2.next();
        MWInstrument i = tick.getInstrument();
        if(CommonUtils.isOneOf(i.getSourceType(), Enums.ServiceType.GOOGLE, Enums.ServiceType.BARCHART))
          continue;
        if(tick.isConnected())
          return tick;
      }
      for(Iterator it=l.iterator(); it.hasNext();) {
        Ticker tick = (Ticker)it.next();
        if(tick.isConnected())
          return tick;
      }
      return (Ticker)l.get(0);
    }
  }

  /**
   * Per-ticker cache of converters keyed by target currency; an expired entry is rebuilt on its
   * next lookup.
   */
  private Map converterMap = new HashMap();

  /**
   * Returns a cached, unexpired converter or builds one. Without any cash instrument, or when the
   * source currency is unknown or equals the target, a plain Converter is used. Otherwise it tries
   * a direct pair, then a chain through USD, then through EUR. Example: CAD to JPY with only
   * USD-CAD and USD-JPY tickers fails directly, then composes the reversed USD-CAD pair with
   * USD-JPY. Failing all, a NotFoundConverter is returned.
   */
  private Converter getConverter(String tgtCurSymbol) {
    synchronized(converterMap) {
      Converter c = (Converter)converterMap.get(tgtCurSymbol);
      if(c != null && !c.isExpired())
        return c;
      if(!ServiceHome.hasCashInstrument()) {
        c = new Converter(tgtCurSymbol);
        converterMap.put(tgtCurSymbol, c);
        return c;
      }
      String fromCur = "";
      Enums.InstrumentType it = getInstrumentType();
      // For forex and precious metal tickers the source currency is the last three letters of the
      // six letter normalized symbol, so "EURUSD" gives "USD"; other lengths fall back to the
      // instrument currency.
      if(it == Enums.InstrumentType.CASH || it == Enums.InstrumentType.PRECMTL) {
        String sym = SymbolUtil.normalizeForexSymbol(getSymbol());
        if(sym.length() == 6)
          fromCur = sym.substring(3);
      }
      if(CommonUtils.isBlank(fromCur) && getCurrency() != null)
        fromCur = getCurrency().getSymbol();
      if(CommonUtils.isBlank(fromCur) || CommonUtils.isEqual(fromCur, tgtCurSymbol)) {
        c = new Converter(tgtCurSymbol);
        converterMap.put(tgtCurSymbol, c);
        return c;
      }
      // Try direct currency converter
      c = findDirectConverter(fromCur, tgtCurSymbol);
      if(c != null) {
        converterMap.put(tgtCurSymbol, c);
        return c;
      }
      // Try USD currency converter
      if(!CommonUtils.isEqual(fromCur, "USD") && !CommonUtils.isEqual(tgtCurSymbol, "USD")) {
        Converter c1 = findDirectConverter(fromCur, "USD");
        Converter c2 = findDirectConverter("USD", tgtCurSymbol);
        if(c1 != null && c2 != null) {
          c = new CompositeConverter(tgtCurSymbol, c1, c2);
          converterMap.put(tgtCurSymbol, c);
          return c;
        }
      }
      // Try EUR currency converter
      if(!CommonUtils.isEqual(fromCur, "EUR") && !CommonUtils.isEqual(tgtCurSymbol, "EUR")) {
        Converter c1 = findDirectConverter(fromCur, "EUR");
        Converter c2 = findDirectConverter("EUR", tgtCurSymbol);
        if(c1 != null && c2 != null) {
          c = new CompositeConverter(tgtCurSymbol, c1, c2);
          converterMap.put(tgtCurSymbol, c);
          return c;
        }
      }
      c = new NotFoundConverter(tgtCurSymbol);
      // The not-found result is cached only when no updates are pending, so a lookup made while
      // pending updates may still add the needed pair is retried on the next call.
      if(!ServiceHome.hasPendingUpdates())
        converterMap.put(tgtCurSymbol, c);
      return c;
    }
  }

  @Override
  public float getLow() {
    return iLow;
  }

  public void setLow(float l) {
    iLow = l;
  }

  @Override
  public float getHigh() {
    return iHigh;
  }

  public void setHigh(float h) {
    iHigh = h;
  }

  @Override
  public float getAskPrice() {
    return iAskPrice;
  }

  public float getPrevAskPrice() {
    return prevAskPrice;
  }

  public void setAskPrice(float a) {
    // Plain setters keep the previous price but fire no events, unlike update.
    prevAskPrice = iAskPrice;
    iAskPrice = a;
  }

  @Override
  public float getBidPrice() {
    return iBidPrice;
  }

  public float getPrevBidPrice() {
    return prevBidPrice;
  }

  public void setBidPrice(float b) {
    prevBidPrice = iBidPrice;
    iBidPrice = b;
  }

  /**
   * A candidate bid is accepted when valid and not above the current bid, or when the current bid
   * is itself invalid. Example: with a bid of 10.00, 9.99 is accepted and 10.05 rejected.
   */
  public boolean isValidBid(float bid) {
    if(!instrument.isValueValid(bid))
      return false;
    float bidP = getBidPrice();
    if(!instrument.isValueValid(bidP))
      return true;
    if(bid <= bidP)
      return true;
    return false;
  }

  /**
   * Mirror of isValidBid: a valid ask is accepted when not below the current ask, or when the
   * current ask is invalid.
   */
  public boolean isValidAsk(float ask) {
    if(!instrument.isValueValid(ask))
      return false;
    float askP = getAskPrice();
    if(!instrument.isValueValid(askP))
      return true;
    if(ask >= askP)
      return true;
    return false;
  }

  @Override
  public int getBidSize() {
    return iBidSize;
  }

  public void setBidSize(int b) {
    iBidSize = b;
  }

  @Override
  public int getAskSize() {
    return iAskSize;
  }

  public void setAskSize(int a) {
    iAskSize = a;
  }

  public int getBidAskSize() {
    return iAskSize + iBidSize;
  }

  public String getRateId() {
    return iRateId;
  }

  public void setRateId(String iRateId) {
    this.iRateId = iRateId;
  }

  /**
   * Cash spreads are in points: ask 1.1002, bid 1.1000 and point size 0.0001 give about 2.0. Other
   * instruments return the raw difference, and an invalid side gives 0.
   */
  @Override
  public float getSpread() {
    if(instrument.isValueValid(iAskPrice) && instrument.isValueValid(iBidPrice)) {
      if(instrument.isCash())
        return ((iAskPrice - iBidPrice)) / (float)getPointSize();
      return (iAskPrice - iBidPrice);
    }
    else
      return 0;
  }

  /**
   * Rounded half-sum of valid bid and ask; otherwise a valid last price; otherwise the rounded
   * half of high plus low, which is 0 when none of them is set.
   */
  @Override
  public float getMidpoint() {
    if(instrument.isValueValid(iAskPrice) && instrument.isValueValid(iBidPrice)) {
      return instrument.round((iAskPrice + iBidPrice)/2);
    }
    float last = getLastPrice();
    if(!instrument.isValueValid(last))
      return instrument.round((iHigh + iLow)/2);
    return last;
  }

  public long getDayVolume() {
    return dayVolume;
  }

  public void setDayVolume(long dayVolume) {
    this.dayVolume = dayVolume;
  }

  public long getYesterdayVolume() {
    return yesterdayVolume;
  }

  public void setYesterdayVolume(long yesterdayVolume) {
    this.yesterdayVolume = yesterdayVolume;
  }

  @Override
  public float getLastPrice() {
    return iLastPrice;
  }

  public float getPrevLastPrice() {
    return prevLastPrice;
  }

  public void setLastPrice(float l) {
    prevLastPrice = iLastPrice;
    iLastPrice = l;
  }

  @Override
  public float getBuyPrice() {
    // Buys price at the ask and sells at the bid, falling back to the last price when that side is
    // not a valid value.
    float ask = round(getAskPrice());
    if(!instrument.isValueValid(ask))
      return getLastPrice();
    return ask;
  }

  @Override
  public float getSellPrice() {
    float bid = round(getBidPrice());
    if(!instrument.isValueValid(bid))
      return getLastPrice();
    return bid;
  }

  @Override
  public int getLastSize() {
    return iLastSize;
  }

  public void setLastSize(int l) {
    iLastSize = l;
  }

  @Override
  public long getLastTimestamp() {
    return iLastTimestamp;
  }

  public void setLastTimestamp(long l) {
    iLastTimestamp = l;
  }

  public float getShortable() {
    return shortable;
  }

  @Override
  public float getOpen() {
    return iOpen;
  }

  public float getClose() {
    return iClose;
  }

  /**
   * Same field as getClose; the value that updateChange uses as its reference close.
   */
  @Override
  public float getPreviousClose() {
    return iClose;
  }

  @Override
  public float getChange() {
    return change;
  }

  public float getInvChange() {
    return invChange;
  }

  public float getChangePer() {
    return changePer;
  }

  public float getInvChangePer() {
    return invChangePer;
  }

  public float getDayRange() {
    return dayRange;
  }

  /**
   * Range as a fraction of open, or of the midpoint when open is invalid; high 105, low 100 and
   * open 100 give 0.05.
   */
  public float getDayRangePercent() {
    if(instrument.isValueValid(iOpen))
      return getDayRange() / iOpen;
    else
      return getDayRange() / getMidpoint();
  }

  public float getPercentOffHigh() {
    return percentOffHigh;
  }

  public float getPercentOffLow() {
    return percentOffLow;
  }

  public float getPercentOffOpen() {
    return percentOffOpen;
  }

  public float getAvgVolume() {
    return avgVolume;
  }

  public float getLow13Week() {
    return low13Week;
  }

  public float getHigh13Week() {
    return high13Week;
  }

  public float getLow26Week() {
    return low26Week;
  }

  public float getHigh26Week() {
    return high26Week;
  }

  public float getLow52Week() {
    return low52Week;
  }

  public float getHigh52Week() {
    return high52Week;
  }

  public float getLowLife() {
    return lowLife;
  }

  public float getHighLife() {
    return highLife;
  }

  public float getLowCalendarYear() {
    return lowCalendarYear;
  }

  public float getHighCalendarYear() {
    return highCalendarYear;
  }

  public Date getLow52WeekDate() {
    return low52WeekDate;
  }

  public Date getHigh52WeekDate() {
    return high52WeekDate;
  }

  public Date getLowYearDate() {
    return lowYearDate;
  }

  public Date getHighYearDate() {
    return highYearDate;
  }

  public float getDividendYield() {
    return dividendYield;
  }

  public double getDividendAmount() {
    return dividendAmount;
  }

  public float getDividendRate() {
    return dividendRate;
  }

  public Date getDividendPayDate() {
    return dividendPayDate;
  }

  public Date getExDividendDate() {
    return exDividendDate;
  }

  /**
   * Returns 0 for a missing date so callers can compare times without a null check.
   */
  public long getExDividendDateAsLong() {
    if(exDividendDate == null)
      return 0;
    return exDividendDate.getTime();
  }

  public boolean isHalted() {
    return halted;
  }

  public String getBidExchange() {
    return aidExchange;
  }

  public String getAskExchange() {
    return askExchange;
  }

  public float getPE() {
    return PE;
  }

  public float getPriceToBookRatio() {
    return priceToBookRatio;
  }

  public float getImpliedVolatility() {
    return impliedVolatility;
  }

  /**
   * Fires only on a real change, under the constant property name; the bid and ask greek setters
   * below store silently.
   */
  public void setImpliedVolatility(float d) {
    if(impliedVolatility == d)
      return;
    float orig = impliedVolatility;
    impliedVolatility = d;
    firePropertyChange(F_IMPLIED_VOL, orig, impliedVolatility);
  }

  public float getHistoricalVolatility() {
    return historicalVolatility;
  }

  public void setHistoricalVolatility(float historicalVolatility) {
    this.historicalVolatility = historicalVolatility;
  }

  public int getOpenInterest() {
    return openInterest;
  }

  public void setOpenInterest(int openInterest) {
    this.openInterest = openInterest;
  }

  public float getTimeValue() {
    return timeValue;
  }

  public void setTimeValue(float val) {
    if(timeValue == val)
      return;
    float orig = timeValue;
    timeValue = val;
    firePropertyChange(F_TIME_VALUE, orig, timeValue);
  }

  public int getDaysToExpire() {
    return iDaysToExpire;
  }

  public void setDaysToExpire(int d) {
    iDaysToExpire = d;
  }

  /**
   * In the money means an intrinsic value above zero; zero and negative values count as out of the
   * money.
   */
  public boolean isInTheMoney() {
    if(getIntrinsicValue() > 0)
      return true;
    else
      return false;
  }

  public float getBeta() {
    return iBeta;
  }

  public void setBeta(float d) {
    iBeta = d;
  }

  public float getDelta() {
    return iDelta;
  }

  public void setDelta(float d) {
    if(iDelta == d)
      return;
    float orig = iDelta;
    iDelta = d;
    firePropertyChange(F_DELTA, orig, iDelta);
  }

  public float getGamma() {
    return iGamma;
  }

  public void setGamma(float d) {
    if(iGamma == d)
      return;
    float orig = iGamma;
    iGamma = d;
    firePropertyChange(F_GAMMA, orig, iGamma);
  }

  public float getTheta() {
    return iTheta;
  }

  public void setTheta(float d) {
    if(iTheta == d)
      return;
    float orig = iTheta;
    iTheta = d;
    firePropertyChange(F_THETA, orig, iTheta);
  }

  public float getVega() {
    return iVega;
  }

  public void setVega(float d) {
    if(iVega == d)
      return;
    float orig = iVega;
    iVega = d;
    firePropertyChange(F_VEGA, orig, iVega);
  }

  public float getRho() {
    return iRho;
  }

  public void setRho(float d) {
    if(iRho == d)
      return;
    float orig = iRho;
    iRho = d;
    firePropertyChange(F_RHO, orig, iRho);
  }

  public float getBidTimeValue() {
    return bidTimeValue;
  }

  public void setBidTimeValue(float bidTimeValue) {
    this.bidTimeValue = bidTimeValue;
  }

  public float getBidImpliedVolatility() {
    return bidImpliedVolatility;
  }

  public void setBidImpliedVolatility(float bidImpliedVolatility) {
    this.bidImpliedVolatility = bidImpliedVolatility;
  }

  public float getBidBeta() {
    return bidBeta;
  }

  public void setBidBeta(float bidBeta) {
    this.bidBeta = bidBeta;
  }

  public float getBidDelta() {
    return bidDelta;
  }

  public void setBidDelta(float bidDelta) {
    this.bidDelta = bidDelta;
  }

  public float getBidGamma() {
    return bidGamma;
  }

  public void setBidGamma(float bidGamma) {
    this.bidGamma = bidGamma;
  }

  public float getBidTheta() {
    return bidTheta;
  }

  public void setBidTheta(float bidTheta) {
    this.bidTheta = bidTheta;
  }

  public float getBidVega() {
    return bidVega;
  }

  public void setBidVega(float bidVega) {
    this.bidVega = bidVega;
  }

  public float getBidRho() {
    return bidRho;
  }

  public void setBidRho(float bidRho) {
    this.bidRho = bidRho;
  }

  public float getAskTimeValue() {
    return askTimeValue;
  }

  public void setAskTimeValue(float askTimeValue) {
    this.askTimeValue = askTimeValue;
  }

  public float getAskImpliedVolatility() {
    return askImpliedVolatility;
  }

  public void setAskImpliedVolatility(float askImpliedVolatility) {
    this.askImpliedVolatility = askImpliedVolatility;
  }

  public float getAskBeta() {
    return askBeta;
  }

  public void setAskBeta(float askBeta) {
    this.askBeta = askBeta;
  }

  public float getAskDelta() {
    return askDelta;
  }

  public void setAskDelta(float askDelta) {
    this.askDelta = askDelta;
  }

  public float getAskGamma() {
    return askGamma;
  }

  public void setAskGamma(float askGamma) {
    this.askGamma = askGamma;
  }

  public float getAskTheta() {
    return askTheta;
  }

  public void setAskTheta(float askTheta) {
    this.askTheta = askTheta;
  }

  public float getAskVega() {
    return askVega;
  }

  public void setAskVega(float askVega) {
    this.askVega = askVega;
  }

  public float getAskRho() {
    return askRho;
  }

  public void setAskRho(float askRho) {
    this.askRho = askRho;
  }

  public float getTheoreticalValue() {
    return theoreticalValue;
  }

  public void setTheoreticalValue(float theoreticalValue) {
    this.theoreticalValue = theoreticalValue;
  }

  public float getTheoreticalPrice() {
    return theoreticalPrice;
  }

  public void setTheoreticalPrice(float val) {
    if(val == theoreticalPrice)
      return;
    float orig = theoreticalPrice;
    theoreticalPrice = val;
    firePropertyChange(F_THEORETICAL_PRICE, orig, theoreticalPrice);
  }

  public float getIntrinsicValue() {
    return intrinsicValue;
  }

  /**
   * origIsMoney is read before the field changes so the inTheMoney event carries old and new
   * state.
   */
  public void setIntrinsicValue(float val) {
    if(intrinsicValue == val)
      return;
    boolean origIsMoney = isInTheMoney();
    float orig = intrinsicValue;
    intrinsicValue = val;
    firePropertyChange(F_INTRINSIC_VALUE, orig, intrinsicValue);
    firePropertyChange(F_IN_THE_MONEY, origIsMoney, isInTheMoney());
  }

  public int getShortInterest() {
    return shortInterest;
  }

  public void setShortInterest(int i) {
    shortInterest = i;
  }

  public double getEPS() {
    return EPS;
  }

  public void setEPS(double d) {
    EPS = d;
  }

  public Date getEPSDate() {
    return EPSDate;
  }

  public void setEPSDate(Date d) {
    EPSDate = d;
  }

  public double getEPSDiluted() {
    return EPSDiluted;
  }

  public void setEPSDiluted(double d) {
    EPSDiluted = d;
  }

  public Date getEPSDilutedDate() {
    return EPSDilutedDate;
  }

  public void setEPSDilutedDate(Date d) {
    EPSDilutedDate = d;
  }

  public double getNextYearEPS() {
    return nextYearEPS;
  }

  public void setNextYearEPS(double d) {
    nextYearEPS = d;
  }

  public double getEPSGrowth5Year() {
    return EPSGrowth5Year;
  }

  public void setEPSGrowth5Year(double d) {
    EPSGrowth5Year = d;
  }

  public float getPercentHeld() {
    return percentHeld;
  }

  public void setPercentHeld(float f) {
    percentHeld = f;
  }

  public String getLeaps() {
    return leaps;
  }

  public void setLeaps(String s) {
    leaps = s;
  }

  public double getCurrentAssets() {
    return currentAssets;
  }

  public void setCurrentAssets(double d) {
    currentAssets = d;
  }

  public double getCurrentLiabilities() {
    return currentLiabilities;
  }

  public void setCurrentLiabilities(double d) {
    currentLiabilities = d;
  }

  public Date getBalanceSheetDate() {
    return balanceSheetDate;
  }

  public void setBalanceSheetDate(Date d) {
    balanceSheetDate = d;
  }

  public double getLongTermDebt() {
    return longTermDebt;
  }

  public void setLongTermDebt(double d) {
    longTermDebt = d;
  }

  public double getCommonSharesOutstanding() {
    return commonSharesOutstanding;
  }

  public void setCommonSharesOutstanding(double d) {
    commonSharesOutstanding = d;
  }

  public float getYearEndClose() {
    return yearEndClose;
  }

  public void setYearEndClose(float f) {
    yearEndClose = f;
  }

  public double getMarketCap() {
    return marketCap;
  }

  public void setMarketCap(double d) {
    marketCap = d;
  }

  public double getYield7Day() {
    return yield7Day;
  }

  public void setYield7Day(double d) {
    yield7Day = d;
  }

  public float getAvgMaturityDays() {
    return avgMaturityDays;
  }

  public void setAvgMaturityDays(float f) {
    avgMaturityDays = f;
  }

  public double getNetAssetValue() {
    return netAssetValue;
  }

  public void setNetAssetValue(double d) {
    netAssetValue = d;
  }

  public double getNetAssetValue2() {
    return netAssetValue2;
  }

  public void setNetAssetValue2(double d) {
    netAssetValue2 = d;
  }

  public float getPercentOffAvgVolume() {
    return percentOffAvgVolume;
  }

  public void setPercentOffAvgVolume(float f) {
    percentOffAvgVolume = f;
  }

  public float getSettle() {
    return settle;
  }

  public void setSettle(float f) {
    settle = f;
  }

  public Date getSettlementDate() {
    return settlementDate;
  }

  public long getSettlementDateAsLong() {
    if(settlementDate == null)
      return 0;
    return settlementDate.getTime();
  }

  public void setSettlementDate(Date d) {
    settlementDate = d;
  }

  public float getLimitUpPrice() {
    return iLimitUpPrice;
  }

  public void setLimitUpPrice(float iLimitUpPrice) {
    this.iLimitUpPrice = iLimitUpPrice;
  }

  public float getLimitDownPrice() {
    return iLimitDownPrice;
  }

  public void setLimitDownPrice(float iLimitDownPrice) {
    this.iLimitDownPrice = iLimitDownPrice;
  }

  public String getDealable() {
    return dealable;
  }

  public void setDealable(String dealable) {
    this.dealable = dealable;
  }

  public String getDomain() {
    return domain;
  }

  public void setDomain(String domain) {
    this.domain = domain;
  }

  public float getRollSell() {
    return rollSell;
  }

  /**
   * The roll, margin and pip cost setters fire only when the value actually changes.
   */
  public void setRollSell(float d) {
    if(d == rollSell)
      return;
    float orig = rollSell;
    rollSell = d;
    firePropertyChange("rollSell", orig, rollSell);
  }

  public float getRollBuy() {
    return rollBuy;
  }

  public void setRollBuy(float d) {
    if(d == rollBuy)
      return;
    float orig = rollBuy;
    rollBuy = d;
    firePropertyChange("rollBuy", orig, rollBuy);
  }

  public float getMmr() {
    return mmr;
  }

  public void setMmr(float d) {
    if(d == mmr)
      return;
    float orig = mmr;
    mmr = d;
    firePropertyChange("mmr", orig, mmr);
  }

  public float getPipCost() {
    return pipCost;
  }

  public void setPipCost(float d) {
    if(d == pipCost)
      return;
    float orig = pipCost;
    pipCost = d;
    firePropertyChange("pipCost", orig, pipCost);
  }

  public boolean isLevel1PriceSupported() {
    return instrument.isLevel1PriceSupported();
  }

  public long getLastPriceSequence() {
    return lastPriceSequence;
  }

  public void setLastPriceSequence(long lastPriceSequence) {
    this.lastPriceSequence = lastPriceSequence;
  }

  private long dayVolume = 0;
  private long yesterdayVolume = 0;
  private float iLastPrice = 0;
  private float prevLastPrice = 0;
  private long lastPriceSequence = 0;
  private int iLastSize = 0;
  private long iLastTimestamp = 0;
  private float shortable = 0;
  private float iOpen = 0;
  private float iClose = 0;
  private float change = 0;
  private float changePer = 0;
  private float invChange = 0;
  private float invChangePer = 0;
  private float percentOffHigh = 0;
  private float percentOffLow = 0;
  private float percentOffOpen = 0;
  private float dayRange = 0;
  private float avgVolume = 0;
  private float low13Week = 0;
  private float high13Week = 0;
  private float low26Week = 0;
  private float high26Week = 0;
  private float low52Week = 0;
  private float high52Week = 0;
  private float lowCalendarYear = 0;
  private float highCalendarYear = 0;
  private float lowLife = 0;
  private float highLife = 0;
  private Date low52WeekDate;
  private Date high52WeekDate;
  private Date lowYearDate;
  private Date highYearDate;
  private float dividendYield = 0;
  private double dividendAmount = 0;
  private float dividendRate = 0;
  private Date dividendPayDate = null;
  private Date exDividendDate = null;
  private boolean halted = false;
  private String aidExchange = "";
  private String askExchange = "";
  private float PE = 0;
  private float priceToBookRatio = 0;
  private float impliedVolatility = 0;
  private float historicalVolatility = 0;
  private int openInterest = 0;
  private float timeValue = 0;
  private int iDaysToExpire = 0;
  private float iBeta = 0;
  private float iDelta = 0;
  private float iGamma = 0;
  private float iTheta = 0;
  private float iVega = 0;
  private float iRho = 0;
  private float theoreticalValue = 0;
  private float theoreticalPrice = 0;
  private float intrinsicValue = 0;
  private float bidImpliedVolatility = 0;
  private float bidTimeValue = 0;
  private float bidBeta = 0;
  private float bidDelta = 0;
  private float bidGamma = 0;
  private float bidTheta = 0;
  private float bidVega = 0;
  private float bidRho = 0;
  private float askImpliedVolatility = 0;
  private float askTimeValue = 0;
  private float askBeta = 0;
  private float askDelta = 0;
  private float askGamma = 0;
  private float askTheta = 0;
  private float askVega = 0;
  private float askRho = 0;
  private float iHigh = 0;
  private float iLow = 0;
  private float iAskPrice = 0;
  private float iBidPrice = 0;
  private float prevAskPrice = 0;
  private float prevBidPrice = 0;
  private int iAskSize = 0;
  private int iBidSize = 0;
  private float iLimitUpPrice = 0;
  private float iLimitDownPrice = 0;
  private String iRateId;
  private int shortInterest = 0;
  private double EPS = 0;
  private Date EPSDate = null;
  private double EPSDiluted = 0;
  private Date EPSDilutedDate = null;
  private double nextYearEPS = 0;
  private double EPSGrowth5Year = 0;
  private float percentHeld = 0;
  private String leaps;
  private double currentAssets;
  private double currentLiabilities;
  private Date balanceSheetDate;
  private double longTermDebt = 0;
  private double commonSharesOutstanding;
  private float yearEndClose;
  private double marketCap;
  private double yield7Day;
  private float avgMaturityDays;
  private double netAssetValue;
  private double netAssetValue2;
  private float percentOffAvgVolume;
  private float settle;
  private Date settlementDate;
  private String dealable;
  private String domain;
  private float rollSell = 0;
  private float rollBuy = 0;
  private float mmr = 0;
  private float pipCost = 0;

  /**
   * Whether the provider supplies a field, cached per name. With no provider or descriptor every
   * field counts as supported. Otherwise the name must match one of the provider's option chain
   * columns. isCalculateOptionFields uses this to skip local greeks.
   */
  public boolean supports(String name) {
    synchronized(supportedFields) {
      Boolean val = (Boolean)supportedFields.get(name);
      if(val != null)
        return val;
      ServiceInstance sp = ServiceHome.getProviderFor(getInstrument());
      if(sp == null || sp.getPrimaryDescriptor()== null) { // Default to supported
        supportedFields.put(name, true);
        return true;
      }
      BrokerServiceProfile p = sp.getPrimaryDescriptor();
      ColumnConfig[] cols = p.getOptionChainColumns();
      for(ColumnConfig col :  cols) {
        if(col.matchesName(name)) {
          supportedFields.put(name, true);
          return true;
        }
      }
      supportedFields.put(name, false);
      return false;
    }
  }

  /**
   * Filled by supports and never cleared, so a later change of provider does not refresh the
   * cached answers.
   */
  private Map supportedFields = new HashMap();

  public int getPosition() {
    return position;
  }

  public void setPosition(int p) {
    int orig = position;
    position = p;
    firePropertyChange("position", orig, position);
  }

  public int getQuantity() {
    return getPosition();
  }

  /**
   * When a position exists and no market value was stored, it is computed by passing the price to
   * calcPnL as a difference from zero: 100 shares at 25 give 2500. A zero last price falls back to
   * bid for long and ask for short. The computed value is not stored.
   */
  public double getMarketValue() {
    if(getPosition() != 0 && marketValue == 0) {
      float marketPrice = getLastPrice();
      if(marketPrice == 0) {
        if(getPosition() > 0)
          marketPrice = getBidPrice();
        else
          marketPrice = getAskPrice();
      }
      return calcPnL(marketPrice, getPosition());
    }
    return marketValue;
  }

  public void setMarketValue(double d) {
    double orig = marketValue;
    marketValue = d;
    firePropertyChange("marketValue", orig, marketValue);
  }

  public float getAvgPrice() {
    return avgPrice;
  }

  public void setAvgPrice(float p) {
    float orig = avgPrice;
    avgPrice = p;
    firePropertyChange("avgPrice", orig, avgPrice);
  }

  public double getUnrealizedPnL() {
    return unrealizedPnL;
  }

  /**
   * The value is rounded through CommonUtils.roundTo before comparing, so changes finer than that
   * rounding fire nothing. A real change also fires pips with 0 as its old value.
   */
  public void setUnrealizedPnL(double pl) {
    pl = CommonUtils.roundTo(pl, 4.0);
    if(pl == unrealizedPnL)
      return;
    double orig = unrealizedPnL;
    unrealizedPnL = pl;
    firePropertyChange("unrealizedPnL", orig, unrealizedPnL);
    firePropertyChange("pips", 0F, getPips());
  }

  public double getPnl() {
    return getRealizedPnL();
  }

  public double getRealizedPnL() {
    return realizedPnL;
  }

  public void setRealizedPnL(double d) {
    double orig = realizedPnL;
    realizedPnL = d;
    firePropertyChange("realizedPnL", orig, realizedPnL);
  }

  /**
   * In net order mode with positions on file, sums the unrealized P/L of open positions. Otherwise
   * it uses this ticker's own position: a short is marked at the ask, a long at the bid, either
   * falling back to last. Example: long 100 at 50 with bid 52 gives 200 before conversion to the
   * base currency. A flat position or no usable price sets 0.
   */
  public void updateUnrealizedPnL() {
    List positions;
    if(ServiceHome.isNetOrdersEnabled(null) && !CommonUtils.isEmpty(positions = PositionDirectory.getByInstrument(instrument))) {
      float pl = 0;
      for(Iterator it=positions.iterator(); it.hasNext();) {
        Position p = (Position)it.next();
        if(p.isOpen())
          pl += p.getUnrealizedPnL();
      }
      setUnrealizedPnL(pl);
      return;
    }
    int q = getPosition();
    if(q == 0 || !hasPrice()) {
      setUnrealizedPnL(0);
      return;
    }
    float mktPrice = 0;
    if(q < 0)
      mktPrice = getAskPrice();
    else if(q > 0)
      mktPrice = getBidPrice();
    if(mktPrice == 0)
      mktPrice = getLastPrice();
    double pl = mktPrice - getAvgPrice();
    pl = convertTo(calcPnL(pl, q), ServiceHome.getBaseCurrency());
    setUnrealizedPnL(pl);
  }

  /**
   * A price exists when the last price is nonzero or both bid and ask are nonzero.
   */
  private boolean hasPrice() {
    if(getLastPrice() == 0 && (getBidPrice() == 0 || getAskPrice() == 0))
      return false;
    return true;
  }

  @Override
  public long getStartOfDay(long time, boolean rth) {
    return getInstrument().getStartOfDay(time, rth);
  }

  @Override
  public long getEndOfDay(long time, boolean rth) {
    return getInstrument().getEndOfDay(time, rth);
  }

  @Override
  public long getStartOfWeek(long time, boolean rth) {
    return getInstrument().getStartOfWeek(time, rth);
  }

  @Override
  public long getEndOfWeek(long time, boolean rth) {
    return getInstrument().getEndOfWeek(time, rth);
  }

  @Override
  public long getStartOfMonth(long time, boolean rth) {
    return getInstrument().getStartOfMonth(time, rth);
  }

  @Override
  public long getEndOfMonth(long time, boolean rth) {
    return getInstrument().getEndOfMonth(time, rth);
  }

  @Override
  public TimeZone getTimeZone() {
    // Falls back to the JVM default time zone when the instrument has none.
    TimeZone tz = getInstrument().getTimeZone();
    if(tz != null)
      return tz;
    return TimeZone.getDefault();
  }

  public double calcCommission(int qty) {
    return getInstrument().calcCommission(qty);
  }

  /**
   * Registry keyed by instrument id; its monitor also guards the other maps in getTicker,
   * doRelease and deleteTicker. The symbol maps keep the last ticker registered under a key, so
   * one symbol on two exchanges leaves only the newer in cSymbol2Ticker. cCurrencyConverters maps
   * keys such as "EUR-USD" to every cash ticker for that pair.
   */
  protected static Map cDirectory = Collections.synchronizedMap(new HashMap());
  private static Map cSymbolExchange2Ticker = Collections.synchronizedMap(new HashMap());
  private static Map cSymbol2Ticker = Collections.synchronizedMap(new HashMap());
  private static Map cCurrencyConverters = Collections.synchronizedMap(new HashMap());

  /**
   * Property names used in events, cTypeMap, getProperty and format; updateOptionFields compares
   * them by reference, so use these constants or equal literals.
   */
  public static final String F_ASK_PRICE          = "askPrice";
  public static final String F_ASK_SIZE           = "askSize";
  public static final String F_BID_PRICE          = "bidPrice";
  public static final String F_BID_SIZE           = "bidSize";
  public static final String F_BID_ASK_SIZE       = "bidAskSize";
  public static final String F_SPREAD             = "spread";
  public static final String F_LAST_PRICE         = "lastPrice";
  public static final String F_MIDPOINT           = "midpoint";
  public static final String F_LAST_SIZE          = "lastSize";
  public static final String F_LAST_TIMESTAMP     = "lastTimestamp";
  public static final String F_LIMIT_UP_PRICE     = "limitUpPrice";
  public static final String F_LIMIT_DOWN_PRICE   = "limitDownPrice";
  public static final String F_VOLUME             = "dayVolume";
  public static final String F_YESTERDAY_VOLUME   = "yesterdayVolume";
  public static final String F_AVG_VOLUME         = "avgVolume";
  public static final String F_AVG_PRICE          = "avgPrice";
  public static final String F_HIGH               = "high";
  public static final String F_LOW                = "low";
  public static final String F_OPEN               = "open";
  public static final String F_CLOSE              = "close";
  public static final String F_CHANGE             = "change";
  public static final String F_CHANGE_PER         = "changePer";
  public static final String F_INV_CHANGE         = "invChange";
  public static final String F_INV_CHANGE_PER     = "invChangePer";
  public static final String F_PERCENT_OFF_HIGH   = "percentOffHigh";
  public static final String F_PERCENT_OFF_LOW    = "percentOffLow";
  public static final String F_PERCENT_OFF_OPEN   = "percentOffOpen";
  public static final String F_DAY_RANGE          = "dayRange";
  public static final String F_DAY_RANGE_PERCENT  = "dayRangePercent";
  public static final String F_SHORTABLE          = "shortable";
  public static final String F_LOW_13_WEEK        = "low13Week";
  public static final String F_HIGH_13_WEEK       = "high13Week";
  public static final String F_LOW_26_WEEK        = "low26Week";
  public static final String F_HIGH_26_WEEK       = "high26Week";
  public static final String F_LOW_52_WEEK        = "low52Week";
  public static final String F_HIGH_52_WEEK       = "high52Week";
  public static final String F_LOW_CALENDAR_YEAR  = "lowCalendarYear";
  public static final String F_HIGH_CALENDAR_YEAR = "highCalendarYear";
  public static final String F_LOW_LIFE           = "lowLife";
  public static final String F_HIGH_LIFE          = "highLife";
  public static final String F_LOW_52_WEEK_DATE   = "low52WeekDate";
  public static final String F_HIGH_52_WEEK_DATE  = "high52WeekDate";
  public static final String F_LOW_YEAR_DATE      = "lowYearDate";
  public static final String F_HIGH_YEAR_DATE     = "highYearDate";
  public static final String F_PE                 = "PE";
  public static final String F_PRICE_TO_BOOK_RATIO = "priceToBookRatio";
  public static final String F_DIVIDEND_AMOUNT    = "dividendAmount";
  public static final String F_DIVIDEND_RATE      = "dividendRate";
  public static final String F_DIVIDEND_YIELD     = "dividendYield";
  public static final String F_DIVIDEND_PAY_DATE  = "dividendPayDate";
  public static final String F_EX_DIVIDEND_DATE   = "exDividendDate";
  public static final String F_HALTED             = "halted";
  public static final String F_BID_EXCHANGE       = "bidExchange";
  public static final String F_ASK_EXCHANGE       = "askExchange";
  public static final String F_OPEN_INTEREST      = "openInterest";
  public static final String F_HISTORICAL_VOL      = "historicalVolatility";
  public static final String F_IMPLIED_VOL        = "impliedVolatility";
  public static final String F_IN_THE_MONEY       = "inTheMoney";
  public static final String F_TIME_VALUE         = "timeValue";
  public static final String F_MARKET_PRICE       = "marketPrice";
  public static final String F_POSITION           = "position";
  public static final String F_PIPS               = "pips";
  public static final String F_MARKET_VALUE       = "marketValue";
  public static final String F_REALIZED_PNL       = "realizedPnL";
  public static final String F_UNREALIZED_PNL     = "unrealizedPnL";

  public static final String F_DAYS_TO_EXPIRE     = "daysToExpire";
  public static final String F_MATURITY_DATE      = "maturityDate";
  public static final String F_FISCAL_END         = "fiscalEnd";
  public static final String F_INTEREST_RATE      = "interestRate";
  public static final String F_SIC                = "SIC";
  public static final String F_NAICS              = "NAICS";
  public static final String F_BETA               = "beta";
  public static final String F_DELTA              = "delta";
  public static final String F_GAMMA              = "gamma";
  public static final String F_THETA              = "theta";
  public static final String F_VEGA               = "vega";
  public static final String F_RHO                = "rho";
  public static final String F_BID_TIME_VALUE     = "bidTimeValue";
  public static final String F_BID_IMPLIED_VOL     = "bidImpliedVolatility";
  public static final String F_BID_BETA           = "bidBeta";
  public static final String F_BID_DELTA          = "bidDelta";
  public static final String F_BID_GAMMA          = "bidGamma";
  public static final String F_BID_THETA          = "bidTheta";
  public static final String F_BID_VEGA           = "bidVega";
  public static final String F_BID_RHO            = "bidRho";
  public static final String F_ASK_TIME_VALUE     = "askTimeValue";
  public static final String F_ASK_IMPLIED_VOL    = "askImpliedVolatility";
  public static final String F_ASK_BETA           = "askBeta";
  public static final String F_ASK_DELTA          = "askDelta";
  public static final String F_ASK_GAMMA          = "askGamma";
  public static final String F_ASK_THETA          = "askTheta";
  public static final String F_ASK_VEGA           = "askVega";
  public static final String F_ASK_RHO            = "askRho";
  public static final String F_THEORETICAL_VALUE  = "theoreticalValue";
  public static final String F_THEORETICAL_PRICE  = "theoreticalPrice";
  public static final String F_INTRINSIC_VALUE    = "intrinsicValue";
  public static final String F_SHORT_INTEREST     = "shortInterest";
  public static final String F_EPS                = "EPS";
  public static final String F_EPS_DATE           = "EPSDate";
  public static final String F_EPS_DILUTED        = "EPSDiluted";
  public static final String F_EPS_DILUTED_DATE   = "EPSDilutedDate";
  public static final String F_NEXT_YEAR_EPS      = "nextYearEPS";
  public static final String F_EPS_GROWTH_5_YEAR  = "EPSGrowth5Year";
  public static final String F_PERCENT_HELD       = "percentHeld";
  public static final String F_LEAPS              = "leaps";
  public static final String F_CURRENT_ASSETS     = "currentAssets";
  public static final String F_CURRENT_LIABILITIES = "currentLiabilities";
  public static final String F_BALANCE_SHEET_DATE = "balanceSheetDate";
  public static final String F_LONG_TERM_DEBT     = "longTermDebt";
  public static final String F_COMMON_SHARES_OUTSTANDING     = "commonSharesOutstanding";
  public static final String F_YEAR_END_CLOSE     = "yearEndClose";
  public static final String F_MARKET_CAP         = "marketCap";
  public static final String F_YIELD_7_DAY        = "yield7Day";
  public static final String F_AVG_MATURITY_DAYS  = "avgMaturityDays";
  public static final String F_NET_ASSET_VALUE    = "netAssetValue";
  public static final String F_NET_ASSET_VALUE2   = "netAssetValue2";
  public static final String F_PERCENT_OFF_AVG_VOLUME  = "percentOffAvgVolume";
  public static final String F_SETTLE             = "settle";
  public static final String F_SETTLEMENT_DATE    = "settlementDate";
  public static final String F_DEALABLE           = "dealable";
  public static final String F_DOMAIN             = "domain";
  public static final String F_TYPE               = "type";
  public static final String F_ROLL_SELL          = "rollSell";
  public static final String F_ROLL_BUY           = "rollBuy";
  public static final String F_MMR                = "mmr";

  public static final String F_PIP_COST           = "pipCost";
  public static final String F_SYMBOL_DISPLAY     = "symbolDisplay";
  public static final String F_CURRENCY           = "currency";
  public static final String F_EXCHANGE           = "exchange";
  public static final String F_PRIMARY_EXCHANGE   = "primaryExchange";
  public static final String F_DESCRIPTION        = "description";
  public static final String F_TITLE              = "title";
  public static final String F_UNDERLYING         = "underlying";
  public static final String F_EXPIRY_DATE        = "expiryDate";
  public static final String F_STRIKE_PRICE       = "strikePrice";
  public static final String F_HISTOGRAM          = "histogram";

  /**
   * Maps each TickType to the property name fired for it; several TickTypes share one name.
   */
  private static Map cTypeMap = new HashMap();
  /**
   * Grouped integer format for sizes below 10000; sizes from 10000 up are abbreviated instead.
   */
  private static DecimalFormat cSizeFormat = new DecimalFormat("###,###,###,###");
  /**
   * Day-only format for every date column in format.
   */
  private static DateFormat cDateFormat = new SimpleDateFormat("yyyy-MM-dd");
  private static Set cUnmappedProperties = Collections.synchronizedSet(new HashSet());

  static {
    // Filled once at class load; CALL and PUT open interest and volume map to the shared names.
    cTypeMap.put(TickType.ASK_PRICE        , F_ASK_PRICE);
    cTypeMap.put(TickType.ASK_SIZE         , F_ASK_SIZE);
    cTypeMap.put(TickType.BID_PRICE        , F_BID_PRICE);
    cTypeMap.put(TickType.BID_SIZE         , F_BID_SIZE);
    cTypeMap.put(TickType.SPREAD           , F_SPREAD);
    cTypeMap.put(TickType.LAST_PRICE       , F_LAST_PRICE);
    cTypeMap.put(TickType.LAST_SIZE        , F_LAST_SIZE);
    cTypeMap.put(TickType.LAST_TIMESTAMP   , F_LAST_TIMESTAMP);
    cTypeMap.put(TickType.VOLUME           , F_VOLUME);
    cTypeMap.put(TickType.YESTERDAY_VOLUME , F_YESTERDAY_VOLUME);
    cTypeMap.put(TickType.HIGH             , F_HIGH);
    cTypeMap.put(TickType.LOW              , F_LOW);
    cTypeMap.put(TickType.CLOSE            , F_CLOSE);
    cTypeMap.put(TickType.OPEN             , F_OPEN);
    cTypeMap.put(TickType.SHORTABLE        , F_SHORTABLE);
    cTypeMap.put(TickType.AVG_VOLUME       , F_AVG_VOLUME);
    cTypeMap.put(TickType.LOW_13_WEEK      , F_LOW_13_WEEK);
    cTypeMap.put(TickType.HIGH_13_WEEK     , F_HIGH_13_WEEK);
    cTypeMap.put(TickType.LOW_26_WEEK      , F_LOW_26_WEEK);
    cTypeMap.put(TickType.HIGH_26_WEEK     , F_HIGH_26_WEEK);
    cTypeMap.put(TickType.LOW_52_WEEK      , F_LOW_52_WEEK);
    cTypeMap.put(TickType.HIGH_52_WEEK     , F_HIGH_52_WEEK);
    cTypeMap.put(TickType.LOW_CAL_YEAR     , F_LOW_CALENDAR_YEAR);
    cTypeMap.put(TickType.HIGH_CAL_YEAR    , F_HIGH_CALENDAR_YEAR);
    cTypeMap.put(TickType.HIGH_LIFE        , F_HIGH_LIFE);
    cTypeMap.put(TickType.LOW_LIFE         , F_LOW_LIFE);
    cTypeMap.put(TickType.LOW_52_WEEK_DATE , F_LOW_52_WEEK_DATE);
    cTypeMap.put(TickType.HIGH_52_WEEK_DATE, F_HIGH_52_WEEK_DATE);
    cTypeMap.put(TickType.LOW_CAL_YEAR_DATE, F_LOW_YEAR_DATE);
    cTypeMap.put(TickType.HIGH_CAL_YEAR_DATE,F_HIGH_YEAR_DATE);
    cTypeMap.put(TickType.PE               , F_PE);
    cTypeMap.put(TickType.PRICE_TO_BOOK_RATIO, F_PRICE_TO_BOOK_RATIO);
    cTypeMap.put(TickType.DIVIDEND_AMT      , F_DIVIDEND_AMOUNT);
    cTypeMap.put(TickType.DIVIDEND_YIELD    , F_DIVIDEND_YIELD);
    cTypeMap.put(TickType.DIVIDEND_RATE     , F_DIVIDEND_RATE);
    cTypeMap.put(TickType.DIVIDEND_PAY_DATE , F_DIVIDEND_PAY_DATE);
    cTypeMap.put(TickType.DIVIDEND_EX_DATE  , F_EX_DIVIDEND_DATE);
    cTypeMap.put(TickType.HALTED            , F_HALTED);
    cTypeMap.put(TickType.BID_EXCHANGE      , F_BID_EXCHANGE);
    cTypeMap.put(TickType.ASK_EXCHANGE      , F_ASK_EXCHANGE);
    cTypeMap.put(TickType.OPEN_INTEREST     , F_OPEN_INTEREST);
    cTypeMap.put(TickType.HISTORICAL_VOLATILITY, F_HISTORICAL_VOL);
    cTypeMap.put(TickType.IMPLIED_VOLATILITY, F_IMPLIED_VOL);
    cTypeMap.put(TickType.TIME_VALUE         , F_TIME_VALUE);
    cTypeMap.put(TickType.THEORETICAL_VALUE  , F_THEORETICAL_VALUE);
    cTypeMap.put(TickType.THEORETICAL_PRICE , F_THEORETICAL_PRICE);
    cTypeMap.put(TickType.INTRINSIC_VALUE   , F_INTRINSIC_VALUE);
    cTypeMap.put(TickType.DAYS_TO_EXPIRE    , F_DAYS_TO_EXPIRE);
    cTypeMap.put(TickType.BETA              , F_BETA);
    cTypeMap.put(TickType.DELTA             , F_DELTA);
    cTypeMap.put(TickType.GAMMA             , F_GAMMA);
    cTypeMap.put(TickType.THETA             , F_THETA);
    cTypeMap.put(TickType.VEGA              , F_VEGA);
    cTypeMap.put(TickType.RHO               , F_RHO);
    cTypeMap.put(TickType.BID_IMPLIED_VOLATILITY, F_BID_IMPLIED_VOL);
    cTypeMap.put(TickType.BID_TIME_VALUE     , F_BID_TIME_VALUE);
    cTypeMap.put(TickType.BID_BETA           , F_BID_BETA);
    cTypeMap.put(TickType.BID_DELTA          , F_BID_DELTA);
    cTypeMap.put(TickType.BID_GAMMA          , F_BID_GAMMA);
    cTypeMap.put(TickType.BID_THETA          , F_BID_THETA);
    cTypeMap.put(TickType.BID_VEGA           , F_BID_VEGA);
    cTypeMap.put(TickType.BID_RHO            , F_BID_RHO);
    cTypeMap.put(TickType.ASK_IMPLIED_VOLATILITY, F_ASK_IMPLIED_VOL);
    cTypeMap.put(TickType.ASK_TIME_VALUE      , F_ASK_TIME_VALUE);
    cTypeMap.put(TickType.ASK_BETA            , F_ASK_BETA);
    cTypeMap.put(TickType.ASK_DELTA           , F_ASK_DELTA);
    cTypeMap.put(TickType.ASK_GAMMA           , F_ASK_GAMMA);
    cTypeMap.put(TickType.ASK_THETA           , F_ASK_THETA);
    cTypeMap.put(TickType.ASK_VEGA            , F_ASK_VEGA);
    cTypeMap.put(TickType.ASK_RHO             , F_ASK_RHO);
    cTypeMap.put(TickType.CALL_OPEN_INTEREST  , F_OPEN_INTEREST);
    cTypeMap.put(TickType.PUT_OPEN_INTEREST   , F_OPEN_INTEREST);
    cTypeMap.put(TickType.CALL_VOLUME         , F_VOLUME);
    cTypeMap.put(TickType.PUT_VOLUME          , F_VOLUME);
    cTypeMap.put(TickType.SHORT_INTEREST      , F_SHORT_INTEREST);
    cTypeMap.put(TickType.EPS                 , F_EPS);
    cTypeMap.put(TickType.EPS_DATE            , F_EPS_DATE);
    cTypeMap.put(TickType.EPS_DILUTED         , F_EPS_DILUTED);
    cTypeMap.put(TickType.EPS_DILUTED_DATE    , F_EPS_DILUTED_DATE);
    cTypeMap.put(TickType.NEXT_YEAR_EPS       , F_NEXT_YEAR_EPS);
    cTypeMap.put(TickType.EPS_GROWTH_5_YEAR   , F_EPS_GROWTH_5_YEAR);
    cTypeMap.put(TickType.PERCENT_HELD        , F_PERCENT_HELD);
    cTypeMap.put(TickType.LEAPS               , F_LEAPS);
    cTypeMap.put(TickType.CURRENT_ASSETS      , F_CURRENT_ASSETS);
    cTypeMap.put(TickType.CURRENT_LIABILITIES , F_CURRENT_LIABILITIES);
    cTypeMap.put(TickType.BALANCE_SHEET_DATE      , F_BALANCE_SHEET_DATE);
    cTypeMap.put(TickType.LONG_TERM_DEBT          , F_LONG_TERM_DEBT);
    cTypeMap.put(TickType.COMMON_SHARES_OUTSTANDING , F_COMMON_SHARES_OUTSTANDING);
    cTypeMap.put(TickType.YEAR_END_CLOSE          , F_YEAR_END_CLOSE);
    cTypeMap.put(TickType.MARKET_CAP              , F_MARKET_CAP);
    cTypeMap.put(TickType.YIELD_7_DAY         , F_YIELD_7_DAY);
    cTypeMap.put(TickType.AVG_MATURITY_DAYS   , F_AVG_MATURITY_DAYS);
    cTypeMap.put(TickType.NET_ASSET_VALUE     , F_NET_ASSET_VALUE);
    cTypeMap.put(TickType.NET_ASSET_VALUE2     , F_NET_ASSET_VALUE2);
    cTypeMap.put(TickType.PERCENT_OFF_AVG_VOLUME, F_PERCENT_OFF_AVG_VOLUME);
    cTypeMap.put(TickType.SETTLE              , F_SETTLE);
    cTypeMap.put(TickType.SETTLEMENT_DATE     , F_SETTLEMENT_DATE);
    cTypeMap.put(TickType.LIMIT_UP_PRICE      , F_LIMIT_UP_PRICE);
    cTypeMap.put(TickType.LIMIT_DOWN_PRICE    , F_LIMIT_DOWN_PRICE);
    cTypeMap.put(TickType.DEALABLE            , F_DEALABLE);
    cTypeMap.put(TickType.DOMAIN              , F_DOMAIN);
    cTypeMap.put(TickType.ROLL_B              , F_ROLL_BUY);
    cTypeMap.put(TickType.ROLL_S              , F_ROLL_SELL);
    cTypeMap.put(TickType.MMR                 , F_MMR);
  }

  @Override
  public String toString() {
    return "Underlying: " + getUnderlying() +" Symbol: " + getSymbolDisplay() + " Desc: " + instrument.getDescription();
  }

  /**
   * Per-instance lock for tick loading, so loads for different tickers do not wait on each other.
   */
  private String TICK_DATA_SYNC = new String("TICK_DATA_SYNC");
  /**
   * True while a tick load holds the lock; the other loader then stops its own data manager, and
   * getTickHistoryEnding may return null when the bar limit is reached.
   */
  private boolean tickDataSync = false;

  private int position = 0;
  private double marketValue = 0;
  private float avgPrice = 0;
  private double unrealizedPnL = 0;
  private double realizedPnL = 0;

  MWInstrument instrument;
  /**
   * Sized max cache plus 100 so the list can reach the trim point in recordTick without growing.
   */
  private List tickHistory = new ArrayList(ChartDefaults.getMaxCacheSize() + 100);
  /**
   * Time of the newest stored tick; recordTick restamps older ticks with it, and clearHistory does
   * not reset it.
   */
  private long lastTickTime = 0;
  /**
   * Copy-on-write weak lists: writers swap in a new list under this object's monitor, readers
   * iterate without locking.
   */
  private WeakRefList tickListeners = new WeakRefList();
  private WeakRefList depthListeners = new WeakRefList();

  private Map iHistogram = Collections.synchronizedMap(new HashMap());
  private Map histogramPips = Collections.synchronizedMap(new HashMap());
  private int maxHistVolume = 0;
  private int maxHistPipsVolume = 0;
  /**
   * 0 means the histogram was never built, which keeps recordTick from accumulating.
   */
  private long lastHistogramUpdate = 0;

  OptionCalculator calculator;
  boolean calcInProgress = false;
  /**
   * null until isCalculateOptionFields first decides, then the cached answer.
   */
  private Boolean calcOptionValues = null;
  /**
   * -1 means no calculation yet, so the one-second throttle does not hold back the first request.
   */
  long lastCalculated = -1;
  private boolean isOption = false;
  /**
   * Listener on the underlying ticker that reruns the option field check; assigned asynchronously
   * by the constructor.
   */
  private PropertyChangeListener rootListener;

  /**
   * Protected; tickers are created by getTicker so each id has one shared instance. For options a
   * background task attaches rootListener to the underlying ticker, creating it through getTicker
   * if needed, so price changes there reschedule greeks here. Adding that listener may also start
   * the underlying's level 1 subscription when it had none.
   */
  protected Ticker(MWInstrument i) {
    super(true);
    this.instrument = i;
    isOption = i.isOption();
    if(isOption) {
      // Recalculate the option fields when the underlying changes
      Context.submitTask(() -> {
        rootListener = e -> updateOptionFields(e.getPropertyName());
        Ticker t;
        if((t = Ticker.getTicker(instrument.getUnderlyingInstrument())) != null)
          t.addPropertyChangeListener(rootListener);
      });
    }
  }

  /**
   * Removes the ticker and tears it down at once, without the five second grace period and even
   * when listeners remain.
   */
  public static void deleteTicker(MWInstrument i) {
    if(i == null)
      return;
    synchronized(cDirectory) {
      Ticker t;
      if((t = (Ticker)cDirectory.get(i.getId())) == null)
        return;
      cDirectory.remove(i.getId());
      String key = (i.getSymbol() + ":" + i.getExchangeSymbol()).toUpperCase();
      cSymbolExchange2Ticker.remove(key);
      cSymbol2Ticker.remove(i.getSymbol().toUpperCase());
      t.destroyTicker();
    }
  }

  /**
   * Returns the registered ticker for the instrument or creates one, CustomTicker for custom
   * instruments. A negative id skips the lookup, so each call creates a new ticker stored under
   * that id, replacing the previous one. Cash tickers whose normalized symbol has six letters are
   * also listed for conversions under a key such as "EUR-USD".
   */
  public static Ticker getTicker(MWInstrument i) {
    if(i == null)
      return null;
    synchronized(cDirectory) {
      Ticker t = null;
      if(i.getId() >= 0)
        t = (Ticker)cDirectory.get(i.getId());
      if(t != null)
        return t;
      if(i.isCustom())
        t = new CustomTicker(i);
      else
        t = new Ticker(i);
      cDirectory.put(i.getId(), t);
      String key = (i.getSymbol() + ":" + i.getExchangeSymbol()).toUpperCase();
      cSymbolExchange2Ticker.put(key, t);
      cSymbol2Ticker.put(i.getSymbol().toUpperCase(), t);
      if(i.isCash()) {
        String sym = SymbolUtil.normalizeForexSymbol(i.getSymbol());
        if(sym.length() != 6)
          return t;
        sym = sym.toUpperCase();
        String newKey = sym.substring(0,3) + "-" + sym.substring(3);
        synchronized(cCurrencyConverters) {
          List l = (List)cCurrencyConverters.get(newKey);
          if(l == null) {
            l = new ArrayList();
            cCurrencyConverters.put(newKey, l);
          }
          if(!l.contains(t))
            l.add(t);
        }
      }
      return t;
    }
  }

  /**
   * A blank exchange falls back to the symbol-only lookup; keys are uppercased, so the match
   * ignores case.
   */
  public static Ticker findTicker(String s, String exchangeSymbol) {
    if(CommonUtils.isBlank(s))
      return null;
    if(CommonUtils.isBlank(exchangeSymbol))
      return findTicker(s);
    synchronized(cDirectory) {
      String key = (s + ":" + exchangeSymbol).toUpperCase();
      return (Ticker)cSymbolExchange2Ticker.get(key);
    }
  }

  public static Ticker findTicker(String s) {
    if(CommonUtils.isBlank(s))
      return null;
    synchronized(cDirectory) {
      return (Ticker)cSymbol2Ticker.get(s.toUpperCase());
    }
  }

  public static Ticker findTicker(int id) {
    synchronized(cDirectory) {
      return (Ticker)cDirectory.get(id);
    }
  }

  /**
   * Copy of the registry values, so callers can iterate without holding the registry lock.
   */
  public static List getAllLoadedTickers() {
    List l;
    synchronized(cDirectory) {
      l = new ArrayList(cDirectory.values());
    }
    return l;
  }

  /**
   * Resets position, average price, market value and both P/L figures on every loaded ticker,
   * firing their events.
   */
  public static void clearPositions() {
    synchronized(cDirectory) {
      for(Iterator it=cDirectory.values().iterator(); it.hasNext();) {
        Ticker t = (Ticker)it.next();
        t.setPosition(0);
        t.setAvgPrice(0);
        t.setMarketValue(0);
        t.setRealizedPnL(0);
        t.setUnrealizedPnL(0);
      }
    }
  }

  /**
   * Reissues level 1 requests for every loaded ticker and level 2 requests for those with depth
   * listeners, working on a copy of the registry.
   */
  public static void registerAll() {
    for(Iterator it=getAllLoadedTickers().iterator(); it.hasNext();) {
      Ticker t = (Ticker)it.next();
      t.registerLevel1();
      if(!t.depthListeners.isEmpty())
        t.registerLevel2();
    }
  }

  /**
   * Copy-on-write: a new list replaces the old under this object's monitor, so recordTick
   * iterating the old one is unaffected.
   */
  public void addTickListener(TickListener l) {
    synchronized(this) {
      WeakRefList tl = new WeakRefList(tickListeners);
      tl.add(l);
      tickListeners = tl;
    }
  }

  public void removeTickListener(TickListener l) {
    synchronized(this) {
      WeakRefList tl = new WeakRefList(tickListeners);
      tl.remove(l);
      tickListeners = tl;
    }
  }

  /**
   * first is read under the lock, so only the thread adding the first depth listener requests
   * level 2.
   */
  public void addDepthListener(ServiceListener l) {
    boolean first;
    synchronized(this) {
      first = depthListeners.isEmpty();
      WeakRefList tl = new WeakRefList(depthListeners);
      tl.add(l);
      depthListeners = tl;
    }
    if(first)
      registerLevel2(); // Registers the first time
  }

  /**
   * Level 2 is considered active while any depth listener remains.
   */
  public boolean isLevel2() {
    if(!depthListeners.isEmpty())
      return true;
    else
      return false;
  }

  /**
   * When no depth listeners remain, level 2 is dropped five seconds later, unless a depth listener
   * was added meanwhile.
   */
  public void removeDepthListener(ServiceListener l) {
    synchronized(this) {
      WeakRefList tl = new WeakRefList(depthListeners);
      tl.remove(l);
      depthListeners = tl;
    }
    if(depthListeners.isEmpty()) {
      Context.scheduleTask(() -> {
        if(!depthListeners.isEmpty())
          return;
        try {
          if(!ServiceHome.isTestMode())
            CommonUtils.AppLogger.info("Releasing Depth Data: " + getSymbol());
          ServiceHome.beginUpdates();
          AbstractService rs;
          if((rs = ServiceHome.getRealTimeConnectionFor(getInstrument())) != null)
            rs.removeLevel2(this);
        }
        catch(Exception e) {
          e.printStackTrace();
        }
        finally {
          ServiceHome.endUpdates();
        }
      }, 5000);
    }
  }

  public MarketDepth2 getDepthBook() {
    AbstractService rs;
    if((rs = ServiceHome.getRealTimeConnectionFor(getInstrument())) == null)
      return null;
    return rs.getDepthBook(getInstrument());
  }

  public void notifyBookUpdate(MarketDepth2 book) {
    // Each listener has its own try, so one failure does not stop delivery of the book to the
    // others.
    if(depthListeners == null)
      return;
    for(ServiceListener l : (List<ServiceListener>)depthListeners.toList()) {
      try {
        l.onMessage(book);
      }
      catch(Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Uses the instrument's real-time source, falling back to its general source; true only when
   * that connection reports all parts connected.
   */
  public boolean isConnected() {
    if(instrument == null)
      return false;
    ConnectionID cid = instrument.getRealTimeSource();
    if(cid == null)
      cid = instrument.getSource();
    if(cid == null)
      return false;
    ServiceInstance s = cid.getConnection();
    if(s == null)
      return false;
    return s.isAllConnected();
  }

  /**
   * Order Tickers by Exchange symbol then by Symbol.
   */
  @Override
  public int compareTo(Ticker t) {
    if(t == null)
      return 1;
    if(t == this)
      return 0;
    // Both exchanges non-blank and different order by exchange: "A"/"ZZZ" sorts before "B"/"AAA".
    // Same or blank exchanges order by symbol alone.
    String e1 = getExchangeSymbol();
    String e2 = t.getExchangeSymbol();
    if(!CommonUtils.isBlank(e1) && !CommonUtils.isBlank(e2) && !CommonUtils.isEqual(e1, e2))
      return e1.compareTo(e2);
    return getSymbol().compareTo(t.getSymbol());
  }
}
