/*
 * Holds the definition of one tradeable instrument (symbol, type, exchange, currency, tick and
 * point sizes, costs, trading hours, per-service symbol mappings and custom-instrument
 * definitions) together with a static in-memory registry of loaded instruments. Registry lookups
 * read maps that are all locked on idMap, and several of them fall back to server commands from
 * CommandRegistry, whose results are registered before they are returned. XML written by toXML or
 * toXMLShort is read back by read, which first looks for an existing instrument and only then
 * builds a new one and passes it to create. Trading-day boundaries come from resolved TradingHours
 * and are cached per day until the trading hours id or the hours themselves change. Static
 * listeners are notified through nested beginUpdate and endUpdate pairs.
 */
package com.melsanex.platform.databean;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.DayOfWeek;
import com.melsanex.common.Enums.Month;
import app.command.Command;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.ColumnKeys;
import com.melsanex.common.MWException;
import com.melsanex.common.ui.util.ListSupport;
import com.melsanex.platform.common.Enums.CustomInstrumentType;
import com.melsanex.platform.common.Enums.CustomOperation;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.MarketDepth;
import com.melsanex.platform.common.Enums.OptionType;
import com.melsanex.platform.common.Enums.OrderExpiry;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.service.BrokerServiceProfile;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.ServiceInstance;
import com.melsanex.platform.service.SymbolUtil;
import app.command.CommandRegistry;
import app.orders.OrderPresetManager;
import app.google.service.GoogleUtil;
import base.ObservableBean;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javafx.beans.InvalidationListener;

/**
 * This bean represents an instrument, which simply stands for a tradeable financial asset.
 */
public class MWInstrument extends ObservableBean implements Comparable {
  /**
   * Stays -1 until setId runs; equals() only matches on ids above zero, and register() keys idMap
   * by this value, so instruments still at -1 share one idMap slot.
   */
  private int iId = -1;
  /**
   * Each setter trims these values through CommonUtils.trim. The underlying starts equal to the
   * symbol (see the constructor) and feeds getUnderlyingInstrument, the derived point value of
   * futures and the trading-hours group of futures.
   */
  private String iUnderlying, iProductCode, iOptionBaseSymbol, iBaseSymbol;
  private String iSymbol, iServiceId;
  private String iSymbolDir;
  /**
   * Both stay null unless set; getHistoricalInstrument resolves them and ignores a pair that names
   * this instrument itself.
   */
  private String iHistoricalSymbol, iHistoricalExchange; // the symbol and exchange history is loaded under
  /**
   * setSymbolDisplay stores null instead of a value equal to the symbol, and getSymbolDisplay then
   * falls back to the title for options or to the symbol otherwise.
   */
  private String iSymbolDisplay; // The title displayed in the chart (defaults to symbol if not set)
  /**
   * Alternate symbol returned by the historical, news and real-time symbol getters when their
   * source differs from the main source; read() and toXML carry it as the symbolData attribute.
   */
  private String iSymbolData;
  /**
   * Market name and trading class are used in this class only as fallbacks for a future's
   * generated description when its symbol is blank.
   */
  private String iMarketName;
  private String iTradingClass;
  /**
   * May be null; getType and getInstrumentType report null as STOCK, but the is* checks read the
   * field directly, so isStock() is false for a null type.
   */
  private InstrumentType iType;
  private Date iExpiryDate;
  /**
   * Each time frame has a permanent limit and a temporary one; getHistoricalLimit returns the
   * permanent date when set and otherwise the temporary one, and clearLimits resets both sets.
   */
  private Date iDailyLimit, iTmpDailyLimit;
  private Date iThirtyMinLimit, iTmpThirtyMinLimit;
  private Date iTwoHourLimit, iTmpTwoHourLimit;
  private Date iFiveMinLimit, iTmpFiveMinLimit;
  private Date iOneMinLimit, iTmpOneMinLimit;
  private Exchange iExchange;
  /**
   * Written to and read from XML as priceMagnifier; setPriceMagnifier fires a property change for
   * it.
   */
  private double iPriceMagnifier = 1.d;
  /**
   * Stored in XML and exposed through getProperty under the name multiplier rather than as a
   * divisor.
   */
  private double iPLDivisor = 1.0d;
  /**
   * formatValue multiplies by it only when it exceeds 0.0000001, so the default of 0 leaves values
   * unchanged, and multipliers of 10 or more also remove decimal places.
   */
  private double iDisplayMultiplier = 0.d; // used to display the decimal places differently
  private String iDisplayMask; // Used to display a value with a given mask
  /**
   * Built from iDisplayMask by setDisplayMask and null when the mask is blank or fails to parse;
   * when non-null it overrides all other formatting in formatValue.
   */
  private DecimalFormat iDisplayFormat; // used to display a value with a given mask;
  private Currency iCurrency;
  private Exchange iPrimaryExchange;
  private String iDescription;
  private String iTitle;
  private Month iFiscalEnd;
  private Integer iSIC, iNAICS;
  private String iSourceDescription;
  /**
   * Explicit market depth; when null, getMarketDepth derives a value from the exchange symbol on
   * each call without storing it.
   */
  private MarketDepth iMarketDepth;

  // Options
  private Double iStrikePrice;
  /**
   * Strike price and option type are matched by getOption and round-trip through toXML and read;
   * format prints the strike only for option types.
   */
  private OptionType iOptionType;

  // Bonds
  private Date iMaturityDate;
  /**
   * Maturity date and interest rate are only stored and exposed as properties; format prints the
   * maturity date as yyyy-MM-dd or an empty string.
   */
  private Double iInterestRate;

  /**
   * The underlying is set to the same untrimmed value as the symbol; other fields keep their
   * defaults (min tick 0.01, min step 1, point size unset) until setters run.
   */
  public MWInstrument(String aSymbol, InstrumentType aType, Exchange aExchange, Currency aCurrency) {
    iUnderlying = aSymbol;
    iSymbol = aSymbol;
    iType = aType;
    iExchange = aExchange;
    iCurrency = aCurrency;
  }

  /**
   * Returns the expiry specified in the order preset, or DAY if a preset is not available.
   */
  public OrderExpiry getDefaultExpiry() {
    // getOrderPreset builds and saves a default preset when neither an instrument preset nor a
    // type preset exists, so a first call here can write a preset.
    OrderPreset p = getOrderPreset();
    if (p != null && p.getOrderExpiry() != null) return p.getOrderExpiry();
    return OrderExpiry.ONE_DAY;
  }

  /**
   * Returns the tif specified in the order preset, or GTC if a preset is not available.
   */
  public TIF getDefaultTIF() {
    // The fallback here is GTC, while the default preset built by getOrderPreset carries DAY, so a
    // freshly created preset yields DAY.
    OrderPreset p = getOrderPreset();
    if (p != null && p.getTif() != null) return p.getTif();
    return TIF.GTC;
  }

  /**
   * Returns the quantity specified in the order preset, or the min step size. If the preset's quantity is less than the min step
   * size, the min step size will be returned.
   */
  public int getDefaultQuantity() {
    // The preset quantity is raised to the minimum step: a preset quantity of 50 with a min step
    // of 100 gives 100.
    OrderPreset p = getOrderPreset();
    if (p == null) return iMinStep;
    final int qty = p.getQuantity();
    if (qty < iMinStep) return iMinStep;
    return qty;
  }

  /**
   * Returns true if this instrument trades on the specified day. If no trading hours information is available, then Saturdays and
   * holidays are excluded, and Sundays are excluded for stocks and for futures when extended hours are included.
   *
   * @param aTime a timestamp within the trading day
   * @param aTimeZone the time zone to use when examining the day
   * @param aIncludeExtended set to true to include extended hours
   */
  public boolean isTradeableDay(long aTime, TimeZone aTimeZone, boolean aIncludeExtended) {
    // Converts the calendar day in the given zone to the DayOfWeek enum so it can index the
    // trading hours.
    DayOfWeek day = DayOfWeek.convertFromCalendar(CommonUtils.getDayOfWeek(aTime, aTimeZone));
    TradingHours hours = getTradingHours();
    DailyHours dh;
    // Without trading hours the day is tradeable unless it is Saturday, a Sunday for stocks (or
    // for futures when extended hours are asked for), or a holiday according to ComponentFactory.
    if (hours == null) {
      if (day == DayOfWeek.SAT) return false;
      if ((isStock() || (isFuture() && aIncludeExtended)) && day == DayOfWeek.SUN) return false;
      if (ComponentFactory.isHoliday(aTime)) return false;
    } else if ((dh = hours.getHours(day, aIncludeExtended)) != null) {
      return dh.isEnabled();
    } else {
      // no hours for this day, tradeable only if the next day's session starts before midnight
      dh = hours.getHours(day.nextDay(), aIncludeExtended);
      // A negative first start time on the next day marks a session that opens before midnight of
      // this day, so a Monday session with a negative start makes Sunday tradeable. Missing or
      // disabled next-day hours, or a start at or after midnight, make the day non-tradeable.
      if (dh == null || !dh.isEnabled() || dh.getStartTime1() >= 0) return false;
    }
    return true;
  }

  public boolean isTradeOnSaturday() {
    // Only trading hours flagged as beginning the week on Saturday count; without trading hours
    // the answer is false.
    TradingHours hours = getTradingHours();
    if (hours == null) return false;
    return hours.isWeekBeginSaturday();
  }

  public boolean isTradeOnSunday() {
    // Cash instruments trade on Sunday regardless of hours, and without trading hours only futures
    // do.
    if (isCash()) return true;
    TradingHours hours = getTradingHours();
    if (hours == null) {
      if (isFuture()) return true;
    } else {
      // With hours, Sunday counts when the week begins on Saturday, when Sunday has extended
      // hours, or when Monday's extended session has a negative end time.
      if (hours.isWeekBeginSaturday()) return true;
      if (hours.getExtendedHours(DayOfWeek.SUN) != null) return true;
      DailyHours dh = hours.getExtendedHours(DayOfWeek.MON);
      if (dh == null) return false;
      return dh.getEndTime() < 0;
    }
    return false;
  }

  /**
   * Returns true if the value passed in is valid. Both excludes positive and negative zero.
   *
   * @param aValue the value to test
   * @return true if the value is valid
   */
  public boolean isValueValid(double aValue) {
    // The rejected band around zero is inclusive and one tick wide on each side: with a min tick
    // of 0.25, both 0.25 and -0.1 are rejected while 0.26 passes. Cash instruments also reject any
    // negative value.
    if (aValue <= this.getMinTick() && aValue >= -this.getMinTick()) return false;
    if (isCash() && aValue < 0) return false;
    return true;
  }

  /**
   * Returns true if the value passed in is valid. Both excludes positive and negative zero.
   *
   * @param aValue the value to test
   * @return true if the value is valid
   */
  public boolean isValueValid(float aValue) {
    // Same test as the double overload, with the float widened to double for the comparison
    // against the min tick.
    if (aValue <= this.getMinTick() && aValue >= -this.getMinTick()) return false;
    if (isCash() && aValue < 0) return false;
    return true;
  }

  /**
   * Writes only id, symbol and exchange; read() accepts the short sym and exch names, but without
   * minTick it can rebuild only a stock from this form when no registered instrument matches.
   */
  public String toXMLShort() {
    String exch = "";
    if (this.getExchange() != null) exch = this.getExchange().getSymbol();
    String aText = "<instrument id=\"" + iId + "\" sym=\"" + HttpUtil.escapeXml(CommonUtils.sanitize(getSymbol())) + "\" exch=\"" + HttpUtil.escapeXml(CommonUtils.sanitize(exch)) + "\"";
    // updateDefinition runs before isCustom so a CUSTOM instrument carries a freshly built,
    // non-blank definition, which also makes isCustom true for that type.
    updateDefinition();
    if (!isCustom()) return aText += "/>";
    aText += "><custom>";
    aText += iCustomDefinition;
    aText += "</custom></instrument>";
    return aText;
  }

  /**
   * Returns the XML representation of this instrument.
   *
   * @return a string representing the XML.
   */
  public String toXML() {
    // Null exchange, currency and option type become empty attributes, which read() treats as
    // blank.
    String exch = "";
    if (getExchange() != null) exch = getExchange().getSymbol();
    String currency = "";
    if (getCurrency() != null) currency = getCurrency().getSymbol();
    String opType = "";
    if (getOptionType() != null) opType = getOptionType().name();
    String type = "UNKNOWN";
    if (getType() != null) type = getType().name();
    String service = "";
    // The service attribute prefers this instrument's source type and otherwise the default
    // profile's service type, so read() can match the instrument to a service later.
    if (getSourceType() != null) service = getSourceType().name();
    else if (ServiceHome.getDefaultProfile() != null && ServiceHome.getDefaultProfile().getServiceType() != null) {
      service = ServiceHome.getDefaultProfile().getServiceType().name();
    }
    String desc = getDescription();
    if (desc == null) desc = "";
    // Line breaks are removed from the description before escaping so the attribute stays on one
    // line.
    desc = CommonUtils.replace(desc, "\n", "");
    desc = CommonUtils.replace(desc, "\r", "");
    String aText = "<instrument service=\"" + service + "\" id=\"" + iId + "\" type=\"" + type + "\" underlying=\""
        + HttpUtil.escapeXml(CommonUtils.sanitize(CommonUtils.asString(getUnderlying()))) + "\" symbol=\""
        + HttpUtil.escapeXml(CommonUtils.sanitize(getSymbol())) + "\" desc=\"" + HttpUtil.escapeXml(CommonUtils.sanitize(desc)) + "\" symbolDisplay=\""
        + HttpUtil.escapeXml(CommonUtils.sanitize(getSymbolDisplay())) + "\" symbolData=\""
        + HttpUtil.escapeXml(CommonUtils.sanitize(CommonUtils.asString(getSymbolData()))) + "\" exchange=\""
        + HttpUtil.escapeXml(CommonUtils.sanitize(exch)) + "\" currency=\"" + HttpUtil.escapeXml(CommonUtils.sanitize(currency)) + "\" ";

    // getHistoricalSymbol falls back to symbol data or the symbol, so histSymbol is written
    // whenever any of these is non-blank, while histExchange is written only when explicitly set.
    if (!CommonUtils.isBlank(this.getHistoricalSymbol())) {
      aText += "histSymbol=\"" + HttpUtil.escapeXml(CommonUtils.sanitize(CommonUtils.asString(this.getHistoricalSymbol()))) + "\" ";
    }
    if (!CommonUtils.isBlank(this.getHistoricalExchange())) {
      aText += "histExchange=\"" + HttpUtil.escapeXml(CommonUtils.sanitize(CommonUtils.asString(this.getHistoricalExchange()))) + "\" ";
    }
    aText += "trading_hours_id=\"" + HttpUtil.escapeXml(iTradingHoursID) + "\" ";
    // minTick and pointSize are fixed-point strings with as many decimals as the min tick has, so
    // a min tick of 0.25 and a point size of 1 give 0.25 and 1.00.
    aText += "minTick=\"" + this.getMinTickAsString() + "\" ";
    aText += "pointSize=\"" + getPointSizeAsString() + "\" ";
    // The PL divisor is written under the name multiplier and read back into setPLDivisor.
    aText += "multiplier=\"" + this.getPLDivisor() + "\" ";
    // The raw point value is written, so a future's point value derived from its underlying in
    // getPointValue is not persisted.
    aText += "pointValue=\"" + this.getRawPointValue() + "\" ";
    aText += "priceMagnifier=\"" + this.getPriceMagnifier() + "\" ";
    aText += "displayMask=\"" + HttpUtil.escapeXml(this.getDisplayMask()) + "\" ";
    aText += "displayMultiplier=\"" + CommonUtils.asString(this.getDisplayMultiplier()) + "\" ";
    aText += "strikePrice=\"" + CommonUtils.asString(this.getStrikePrice()) + "\" ";
    aText += "optionType=\"" + opType + "\" ";
    // read() parses the same yyyy-MM-dd pattern and prints a stack trace on failure, leaving the
    // expiry null.
    aText += "expiryDate=\"" + CommonUtils.formatDate(this.getExpiryDate(), "yyyy-MM-dd") + "\"";
    updateDefinition();
    // Non-custom instruments close the element here; custom ones nest the definition XML inside a
    // custom element, which read() hands to setCustomDefinition.
    if (!isCustom()) return aText += "/>";
    aText += ">";
    aText += "<custom>";
    aText += iCustomDefinition;
    aText += "</custom>";
    aText += "</instrument>";
    return aText;
  }

  /**
   * Resolves in this order: the id attribute, then instrument_id, each accepted only when the
   * cached instrument's symbol matches ignoring case and a valid service attribute equals its
   * source type; then a strict symbol-and-service lookup, a symbol-and-exchange lookup and a
   * symbol lookup that prefers the service. Only when all of these fail is a new instrument built
   * and passed to create().
   */
  public static MWInstrument read(org.w3c.dom.Element e) throws MWException {
    if (e == null) return null;

    String symbol = e.getAttribute("symbol");
    // Accepts both the full attribute names written by toXML and the short ones written by
    // toXMLShort.
    if (CommonUtils.isBlank(symbol)) symbol = e.getAttribute("sym");
    String exchSymbol = e.getAttribute("exchange");
    if (CommonUtils.isBlank(exchSymbol)) exchSymbol = e.getAttribute("exch");
    ServiceType serviceType = null;
    String serviceValue = e.getAttribute("service");
    if (!CommonUtils.isBlank(serviceValue)) {
      // An unknown service name is logged and leaves serviceType null, which disables the id
      // matches and the strict lookup below.
      try {
        serviceType = ServiceType.valueOf(serviceValue);
      } catch (Exception ex) {
        CommonUtils.AppLogger.warning("MWInstrument::read() undefined service: " + e.getAttribute("service"));
      }
    }

    MWInstrument mwi = null;
    if (!CommonUtils.isBlank(e.getAttribute("id"))) { // id takes precendence
      mwi = MWInstrument.get(CommonUtils.parseInt(e.getAttribute("id")));
      if (mwi != null && CommonUtils.equalsIgnoreCase((Object) mwi.getSymbol(), (Object) symbol) && serviceType != null
          && serviceType == mwi.getSourceType()) return mwi;
    }

    if (!CommonUtils.isBlank(e.getAttribute("instrument_id"))) { // unique id takes precendence over symbol & exchange
      mwi = MWInstrument.get(CommonUtils.parseInt(e.getAttribute("instrument_id")));
      if (mwi != null && CommonUtils.equalsIgnoreCase((Object) mwi.getSymbol(), (Object) symbol) && serviceType != null
          && serviceType == mwi.getSourceType()) return mwi;
    }

    if (serviceType != null) {
      mwi = MWInstrument.getStrict(symbol, serviceType);
      if (mwi != null) return mwi;
    }

    if (!CommonUtils.isBlank(exchSymbol)) {
      mwi = MWInstrument.get(symbol, exchSymbol);
      if (mwi != null) return mwi;
    }

    // With a null serviceType this reduces to the plain symbol lookup.
    mwi = MWInstrument.get(symbol, serviceType);
    if (mwi != null) return mwi;

    // A missing or unparseable type defaults to STOCK.
    InstrumentType type = InstrumentType.STOCK;
    final String tValue = e.getAttribute("type");
    if (!CommonUtils.isBlank(tValue)) {
      try {
        type = InstrumentType.valueOf(tValue);
      } catch (Exception ex) {
        CommonUtils.AppLogger.warning("MWInstrument::read() invalid instrument type: " + tValue);
      }
    }

    // Custom instruments need the custom-instrument entitlement and other types need a service
    // that supports them; either failure returns null without creating anything.
    if (type == InstrumentType.CUSTOM && !Entitlements.hasCustomInstrument()) {
      CommonUtils.AppLogger.warning("MWInstrument::read() unsupported instrument type: " + type + " symbol: " + symbol);
      return null;
    }

    if (type != InstrumentType.CUSTOM && !ServiceHome.isSupported(type)) {
      CommonUtils.AppLogger.warning("MWInstrument::read() unsupported instrument type: " + type + " symbol: " + symbol);
      return null;
    }

    Date expiryDate = null;
    try {
      if (!CommonUtils.isBlank(e.getAttribute("expiryDate"))) expiryDate = CommonUtils.parseDate(e.getAttribute("expiryDate"), "yyyy-MM-dd");
    } catch (ParseException ex) {
      ex.printStackTrace();
    }

    OptionType optionType = null;
    final String otValue = e.getAttribute("optionType");
    if (!CommonUtils.isBlank(otValue)) {
      try {
        optionType = OptionType.valueOf(otValue);
      } catch (Exception ex) {
        CommonUtils.AppLogger.warning("MWInstrument::read() invalid option type: " + otValue);
      }
    }
    Currency curr = Currency.get(e.getAttribute("currency"));
    String exchange = e.getAttribute("exchange");
    if (CommonUtils.isBlank(exchange)) exchange = e.getAttribute("exch");
    Exchange exch = Exchange.get(exchange);
    String minTick = e.getAttribute("minTick");

    List availTypes = new ArrayList();
    for (ServiceInstance adp : (List<ServiceInstance>) ServiceHome.getInstances()) {
      BrokerServiceProfile profile = adp.getPrimaryDescriptor();
      ServiceType serviceBean = profile.getServiceType();
      if (!availTypes.contains(serviceBean)) {
        availTypes.add(serviceBean);
      }
    }

    // A non-stock needs a minTick attribute to be rebuilt; a stock without one is built below from
    // symbol, exchange and currency alone.
    if (CommonUtils.isBlank(minTick) && type != InstrumentType.STOCK) {
      CommonUtils.AppLogger.warning("MWInstrument::read() not enough information to recreate instrument: " + symbol);
      return null;
    }

    // try to find a service to resolve this symbol
    ServiceInstance sa = null;
    // The service is picked by exact service type first; failing that, the first instance whose
    // primary descriptor supports the instrument type is used.
    for (ServiceInstance adp : (List<ServiceInstance>) ServiceHome.getInstances()) {
      if (adp.getPrimaryDescriptor().getServiceType() == serviceType) {
        sa = adp;
        break;
      }
    }
    if (sa == null) {
      for (ServiceInstance adp : (List<ServiceInstance>) ServiceHome.getInstances()) {
        if (adp.getPrimaryDescriptor().supportsInstrumentType(type)) {
          sa = adp;
          break;
        }
      }
      // When a fallback trading service is chosen for a stock, the exchange is replaced by a fixed
      // routing exchange looked up by symbol.
      if (sa != null && sa.supportsTrading() && type == InstrumentType.STOCK) {
        exch = Exchange.get("SMART");
      }
    }

    mwi = new MWInstrument(symbol, type, exch, curr);
    // Without a matching service the source stays null, and getSource later falls back to the
    // default service instance.
    if (sa != null) mwi.setSource(sa.getServiceInfo().getConnectionID());

    org.w3c.dom.Element custom;
    // Only the definition element inside custom is kept, serialized back to a string for
    // setCustomDefinition; loadDefinition is not called here.
    if ((custom = HttpUtil.getChild("custom", e)) != null) {
      org.w3c.dom.Element dd = HttpUtil.getChild("definition", custom);
      String def = HttpUtil.toXml(dd);
      mwi.setCustomDefinition(def);
    }
    // A stock without minTick returns here, before create(), so it is neither saved nor
    // registered.
    if (CommonUtils.isBlank(minTick)) return mwi;

    mwi.setUnderlying(e.getAttribute("underlying"));
    mwi.setExpiryDate(expiryDate);
    // setMinTick ignores values at or below zero, so a parsed minTick of zero or less keeps the
    // default of 0.01.
    mwi.setMinTick(CommonUtils.parseDouble(e.getAttribute("minTick")));
    mwi.setPLDivisor(CommonUtils.parseDouble(e.getAttribute("multiplier")));
    mwi.setStrikePrice(CommonUtils.parseDouble(e.getAttribute("strikePrice")));
    mwi.setPriceMagnifier(CommonUtils.parseDouble(e.getAttribute("priceMagnifier")));

    mwi.setOptionType(optionType);

    if (!CommonUtils.isBlank(e.getAttribute("symbolDisplay"))) mwi.setSymbolDisplay(e.getAttribute("symbolDisplay"));
    if (!CommonUtils.isBlank(e.getAttribute("symbolData"))) mwi.setSymbolData(e.getAttribute("symbolData"));
    if (!CommonUtils.isBlank(e.getAttribute("histSymbol"))) mwi.setHistoricalSymbol(e.getAttribute("histSymbol"));
    if (!CommonUtils.isBlank(e.getAttribute("histExchange"))) mwi.setHistoricalExchange(e.getAttribute("histExchange"));
    if (!CommonUtils.isBlank(e.getAttribute("pointSize"))) mwi.setPointSize(CommonUtils.parseDouble(e.getAttribute("pointSize")));
    if (!CommonUtils.isBlank(e.getAttribute("displayMask"))) mwi.setDisplayMask(e.getAttribute("displayMask"));
    if (!CommonUtils.isBlank(e.getAttribute("displayMultiplier"))) mwi.setDisplayMultiplier(CommonUtils.parseDouble(e.getAttribute("displayMultiplier")));
    // A missing description falls back to the symbol, which also stops getDescription from
    // generating one.
    if (!CommonUtils.isBlank(e.getAttribute("desc"))) mwi.setDescription(e.getAttribute("desc"));
    else mwi.setDescription(symbol);

    if (!CommonUtils.isBlank(e.getAttribute("trading_hours_id"))) mwi.setTradingHoursID(e.getAttribute("trading_hours_id"));
    // create() returns an instrument already known under the same symbol and exchange in
    // preference to the one just built, so attributes parsed above can be discarded.
    mwi = MWInstrument.create(mwi);
    return mwi;
  }

  /**
   * Returns display strings for the listed properties and otherwise stringifies getProperty. The
   * strike price is shown only for options and goes through formatValue so it follows the tick or
   * mask format; dates use yyyy-MM-dd with an empty string for null.
   */
  @Override
  public String format(String aPropertyName) {
    switch (aPropertyName) {
    case "symbolData":
      return getSymbolData();
    case "baseCost":
      return ComponentFactory.formatAmount(getBaseCost());
    case "contractValue":
      return ComponentFactory.formatAmount(getContractValue());
    // Both currency and currencySymbol give the symbol string here, whereas getProperty returns
    // the Currency object for currency.
    case "currency":
      return getCurrencySymbol();
    case "currencyID":
      return CommonUtils.asString(getCurrencyID());
    case "currencySymbol":
      return getCurrencySymbol();
    case "customDescription":
      return getDescription();
    case "customTitle":
      return getTitle();
    case "description":
      return getDescription();
    case "displayMask":
      return getDisplayMask();
    case "exchange":
      return getExchangeSymbol();
    case "exchangeSymbol":
      return getExchangeSymbol();
    case "productCode":
      return getProductCode();
    case "symbol":
      return getSymbol();
    case "historicalSymbol":
      return getHistoricalSymbol();
    case "historicalExchange":
      return getHistoricalExchange();
    case "symbolDisplay":
      return getSymbolDisplay();
    case "title":
      return getTitle();
    case "underlying":
      return getUnderlying();
    // sourceType is formatted as the service name, while getProperty has no sourceType case and
    // passes it to the superclass.
    case "sourceType":
      return getServiceName();
    case "serviceName":
      return getServiceName();
    case "connectionName":
      return getConnectionName();
    case "strikePrice":
      if (isOption() && iStrikePrice != null) return formatValue(iStrikePrice);
      return "";
    case "expiryDate":
      if (iExpiryDate == null) return "";
      return CommonUtils.formatDate(iExpiryDate, "yyyy-MM-dd");
    case "maturityDate":
      if (iMaturityDate == null) return "";
      return CommonUtils.formatDate(iMaturityDate, "yyyy-MM-dd");
    }
    // Unlisted names such as minTick are converted from the object getProperty returns.
    return CommonUtils.asString(getProperty(aPropertyName));
  }

  /**
   * Maps property names to getters; multiplier returns the PL divisor, and names not listed go to
   * the superclass.
   */
  @Override
  public Object getProperty(String aPropertyName) {
    switch (aPropertyName) {
    case "symbolData":
      return getSymbolData();
    case "baseCost":
      return getBaseCost();
    case "contractValue":
      return getContractValue();
    case "currency":
      return getCurrency();
    case "currencyID":
      return getCurrencyID();
    case "currencySymbol":
      return getCurrencySymbol();
    case "customDescription":
      return getDescription();
    case "customTitle":
      return getTitle();
    case "dailyLimit":
      return getDailyLimit();
    case "decimalPlaces":
      return getDecimalPlaces();
    case "defaultQuantity":
      return getDefaultQuantity();
    case "description":
      return getDescription();
    case "displayMask":
      return getDisplayMask();
    case "displayMultiplier":
      return getDisplayMultiplier();
    case "exchange":
      return getExchange();
    case "exchangeID":
      return getExchangeID();
    case "exchangeSymbol":
      return getExchangeSymbol();
    case "expiryDate":
      return getExpiryDate();
    case "expiryTime":
      // expiryTime is 0 when no expiry date is set.
      return getExpiryTime();
    case "fiscalEnd":
      return getFiscalEnd();
    case "id":
      return getId();
    case "instrumentType":
      return getInstrumentType();
    case "interestRate":
      return getInterestRate();
    case "marketDepth":
      return getMarketDepth();
    case "marketName":
      return getMarketName();
    case "maturityDate":
      return getMaturityDate();
    case "maxLots":
      return getMaxLots();
    case "minStep":
      return getMinStep();
    case "minTick":
      return getMinTick();
    case "multiplier":
      return getPLDivisor();
    case "nAICS":
      return getNAICS();
    case "optionType":
      return getOptionType();
    case "pointSize":
      return getPointSize();
    case "pointValue":
      // pointValue goes through getPointValue, so a future with no stored value reports its
      // underlying's multiplier.
      return getPointValue();
    case "priceMagnifier":
      return getPriceMagnifier();
    case "primaryExchange":
      return getPrimaryExchange();
    case "primaryExchangeID":
      return getPrimaryExchangeID();
    case "productCode":
      return getProductCode();
    case "sIC":
      return getSIC();
    case "strikePrice":
      return getStrikePrice();
    case "symbol":
      return getSymbol();
    case "historicalSymbol":
      return getHistoricalSymbol();
    case "historicalExchange":
      return getHistoricalExchange();
    case "symbolDisplay":
      return getSymbolDisplay();
    case "title":
      return getTitle();
    case "type":
      return getType();
    case "underlying":
      return getUnderlying();
    case "serviceName":
      return getServiceName();
    case "connectionName":
      return getConnectionName();
    }
    return super.getProperty(aPropertyName);
  }

  /**
   * Empty string, not null, when no source type can be found.
   */
  public String getServiceName() {
    ServiceType type = getSourceType();
    if (type == null) return "";
    return type.toString();
  }

  /**
   * Empty string when there is no source or its connection is not available.
   */
  public String getConnectionName() {
    ConnectionID id = this.getSource();
    if (id == null) return "";
    ServiceInstance adp = id.getConnection();
    if (adp != null) return adp.getServiceInfo().getName();
    return "";
  }

  /**
   * Looks up a preset for this instrument, then one for the type alone (null instrument), and
   * otherwise creates a default LMT preset with quantity and increment 1, limit offset 50, stop
   * and trail offsets 10 and DAY TIF. That preset is added and saved, so the next call finds it at
   * the type level.
   */
  public OrderPreset getOrderPreset() {
    OrderPreset preset = OrderPresetManager.getPreset(this, iType, this.getSourceType());
    if (preset != null) return preset;
    preset = OrderPresetManager.getPreset(null, iType, this.getSourceType());
    if (preset != null) return preset;
    // A null type only logs; the default preset is still built and saved for the null type.
    if (iType == null) CommonUtils.AppLogger.severe("MWInstrument::getOrderPreset() type is null! " + toString());
    preset = new OrderPreset(null, iType);
    preset.setQuantity(1);
    preset.setQuantityInc(1);
    preset.setLimitOffset(50);
    preset.setStopOffset(10);
    preset.setTrailOffset(10);
    preset.setTif(TIF.DAY);
    preset.setOrderType(OrderType.LMT);
    OrderPresetManager.addPreset(preset);
    OrderPresetManager.savePreset(preset);
    return preset;
  }

  /**
   * Offsets are counted in ticks; the stop and trail offsets below use the same conversions.
   */
  public int getLimitOffset() {
    return getOrderPreset().getLimitOffset();
  }

  /**
   * Converts the tick count to a price distance: an offset of 50 with a min tick of 0.25 gives
   * 12.5, then rounded to the tick.
   */
  public float getLimitOffsetAmount() {
    return round((float) (getLimitOffset() * getMinTick()));
  }

  /**
   * Converts ticks to points by dividing by ticks per point and truncating: with a min tick of
   * 0.25 and a point size of 1.0 there are 4 ticks per point, so an offset of 10 gives 2.
   */
  public int getLimitOffsetPips() {
    return (int) ((double) getLimitOffset() / (getPointSize() / getMinTick()));
  }

  public int getStopOffset() {
    return getOrderPreset().getStopOffset();
  }

  public float getStopOffsetAmount() {
    return round((float) (getStopOffset() * getMinTick()));
  }

  public int getStopOffsetPips() {
    return (int) ((double) getStopOffset() / (getPointSize() / getMinTick()));
  }

  public int getTrailOffset() {
    return getOrderPreset().getTrailOffset();
  }

  public float getTrailOffsetAmount() {
    return round((float) (getTrailOffset() * getMinTick()));
  }

  public int getTrailOffsetPips() {
    return (int) ((double) getTrailOffset() / (getPointSize() / getMinTick()));
  }

  /**
   * A null currency is replaced in the field by the USD currency from Currency.get, so this getter
   * can change the instrument; null is returned only if that lookup also fails.
   */
  public Integer getCurrencyID() {
    if (iCurrency == null) iCurrency = Currency.get("USD");
    if (iCurrency == null) return null;
    return iCurrency.getID();
  }

  public Integer getExchangeID() {
    if (iExchange == null) return null;
    return iExchange.getID();
  }

  public Integer getPrimaryExchangeID() {
    if (iPrimaryExchange == null) return null;
    return iPrimaryExchange.getID();
  }

  public boolean isIB() {
    ServiceType t = getSourceType();
    if (t == null || !t.isIB()) return false;
    return true;
  }

  /**
   * Returns true if the instrument has exceeded its expiry.
   *
   * @return true if the instrument has exceeded its expiry.
   */
  public boolean isExpired() {
    // Continuous contracts never expire here; others expire one full day after the expiry
    // timestamp, measured against ServiceHome's current time, so an expiry at midnight stays live
    // until the next midnight.
    if (iExpiryDate == null) return false;
    if (SymbolUtil.isContinuousContract(this)) return false;
    long ex = ServiceHome.getCurrentTime();
    if (ex > iExpiryDate.getTime() + CommonUtils.MILLIS_PER_DAY) return true;
    return false;
  }

  /**
   * The answer is cached after the first service query; with no service instance it returns true
   * without caching, so a later call can still query once a service exists.
   */
  public boolean isLevel1PriceSupported() {
    if (iLevel1PriceSupported != null) return iLevel1PriceSupported;
    ServiceInstance sa = ServiceHome.getInstance(this);
    if (sa == null) return true;
    iLevel1PriceSupported = ServiceHome.isLevel1PriceSupported(this);
    return iLevel1PriceSupported;
  }

  /**
   * Returns true if this instrument is an index
   *
   * @return true if this instrument is an index
   */
  public boolean isIndex() {
    if (iType == InstrumentType.INDEX) return true;
    return false;
  }

  /**
   * Returns true if this instrument is a stock
   *
   * @return true if this instrument is a stock
   */
  public boolean isStock() {
    if (iType == InstrumentType.STOCK) return true;
    return false;
  }

  /**
   * Returns true if this instrument is a CFD
   *
   * @return true if this instrument is a CFD
   */
  public boolean isCFD() {
    if (iType == InstrumentType.CFD) return true;
    return false;
  }

  /**
   * Returns true if this instrument is cash
   *
   * @return true if this instrument is cash
   */
  public boolean isCash() {
    if (iType == InstrumentType.CASH) return true;
    return false;
  }

  /**
   * Returns true if this instrument is an option
   *
   * @return true if this instrument is an option
   */
  public boolean isOption() {
    // Delegates to the enum so that every type it counts as an option passes.
    if (iType != null && iType.isOption()) return true;
    return false;
  }

  /**
   * Returns true if this instrument is a future
   *
   * @return true if this instrument is a future
   */
  public boolean isFuture() {
    if (iType == InstrumentType.FUTURE) return true;
    return false;
  }

  /**
   * Returns true if historical bid/ask data is available for this instrument.
   *
   * @return true if historical bid/ask data is available for this instrument.
   */
  public boolean hasHistoricalBidAskData() {
    // Local-only and custom instruments report no bid/ask history without caching, so a later
    // change of those flags takes effect; a service answer is cached for the life of the
    // instrument.
    if (iHistoricalBidAskSupported != null) return iHistoricalBidAskSupported;
    if (isLocalDataOnly() || isCustom()) return false;
    iHistoricalBidAskSupported = ServiceHome.isHistoricalBidAskSupported(this);
    return iHistoricalBidAskSupported;
  }

  /**
   * Returns true if historical bar data is available for this instrument.
   *
   * @return true if historical bar data is available for this instrument.
   */
  public boolean hasHistoricalPriceData() {
    if (iHistoricalPriceSupported != null) return iHistoricalPriceSupported;
    // Local-only and custom instruments report price history as available without asking a service
    // and without caching.
    if (isLocalDataOnly() || isCustom()) return true;
    iHistoricalPriceSupported = ServiceHome.isHistoricalPriceSupported(this);
    return iHistoricalPriceSupported;
  }

  public int getId() {
    return iId;
  }

  public void setId(int aId) {
    iId = aId;
  }

  public String getUnderlying() {
    return iUnderlying;
  }

  public void setUnderlying(String aUnderlying) {
    iUnderlying = CommonUtils.trim(aUnderlying);
  }

  /**
   * For another service a mapped underlying wins. Otherwise futures derive one from the mapped or
   * own symbol after stripping punctuation: a five-character result keeps three characters (AB-CD1
   * becomes ABCD1 then ABC), fewer than three keep all, and any other length keeps two.
   * Non-futures without a mapped underlying get the symbol, not the stored underlying.
   */
  public String getUnderlying(ServiceType aServiceType) {
    ServiceType source = getSourceType();
    if (aServiceType == null || aServiceType == source) return getUnderlying();
    SymbolInfo info = findMapping(aServiceType);
    if (info != null) {
      if (!CommonUtils.isBlank(info.getUnderlying())) return info.getUnderlying();
    }
    String underlying = info == null ? getSymbol() : info.getSymbol();
    if (isFuture()) {
      String s = CommonUtils.removeChars(underlying, "@#&!-_+=?><':;!~`%^&*()");
      if (s.length() == 5) underlying = s.substring(0, 3);
      else if (s.length() < 3) {
        underlying = s;
      } else underlying = s.substring(0, 2);
    }
    return underlying;
  }

  public String getOptionBaseSymbol() {
    return iOptionBaseSymbol;
  }

  public void setOptionBaseSymbol(String aBaseSymbol) {
    iOptionBaseSymbol = CommonUtils.trim(aBaseSymbol);
  }

  public String getBaseSymbol() {
    return iBaseSymbol;
  }

  public void setBaseSymbol(String aBaseSymbol) {
    iBaseSymbol = CommonUtils.trim(aBaseSymbol);
  }

  /**
   * Non-options resolve the underlying by symbol. Options first try the base symbol; then, on a
   * trading service, the two characters before the first space are appended to the underlying to
   * name a future (underlying AB with symbol ABZ4 C10 gives ABZ4), which is fetched from the
   * service and registered through create().
   */
  public MWInstrument getUnderlyingInstrument() {
    if (!isOption()) return MWInstrument.get(this.getUnderlying());
    MWInstrument inst = null;
    if (!CommonUtils.isBlank(getBaseSymbol())) inst = MWInstrument.get(getBaseSymbol());
    if (inst != null) return inst;
    ServiceInstance serv = ServiceHome.getInstance(this);
    if (serv != null && serv.supportsTrading()) {
      String symbol = this.getSymbol();
      int space = symbol.indexOf(' ');
      // A space at index 0 or 1 leaves fewer than two characters before it, so the future lookup
      // is skipped.
      if (space >= 2) {
        symbol = symbol.substring(space - 2, space);
        symbol = this.getUnderlying() + symbol;
        inst = ServiceHome.getService(this).getInstrument(symbol, InstrumentType.FUTURE, null, getExchange());
        if (inst != null) inst = MWInstrument.create(inst);
      }
      if (inst != null) return inst;
    }
    // Last resort is the underlying symbol itself from the registry, which may be null.
    inst = MWInstrument.get(this.getUnderlying());
    return inst;
  }

  public String getProductCode() {
    return iProductCode;
  }

  public void setProductCode(String aProductCode) {
    iProductCode = CommonUtils.trim(aProductCode);
  }

  public String getSymbol() {
    return iSymbol;
  }

  public void setSymbol(String aSymbol) {
    iSymbol = CommonUtils.trim(aSymbol);
  }

  public String getServiceId() {
    return iServiceId;
  }

  public void setServiceId(String aId) {
    iServiceId = CommonUtils.trim(aId);
  }

  public String getSymbolDir() {
    return iSymbolDir;
  }

  public void setSymbolDir(String aSymbol) {
    iSymbolDir = CommonUtils.trim(aSymbol);
  }

  public String getSymbolData() {
    return iSymbolData;
  }

  public void setSymbolData(String aSymbolHeader) {
    iSymbolData = aSymbolHeader;
  }

  /**
   * Options without an explicit display symbol use the title, which itself falls back to the
   * symbol.
   */
  public String getSymbolDisplay() {
    if (!CommonUtils.isBlank(iSymbolDisplay)) return iSymbolDisplay;
    else if (isOption()) return getTitle();
    else return iSymbol;
  }

  public void setSymbolDisplay(String aName) {
    // Blank or symbol-equal names clear the field, so the registry keys and XML carry the fallback
    // from getSymbolDisplay instead.
    if (CommonUtils.isBlank(aName) || CommonUtils.isEqual((Object) aName, (Object) getSymbol())) iSymbolDisplay = null;
    else iSymbolDisplay = aName;
  }

  public boolean isSymbolDisplayEmpty() {
    return CommonUtils.isBlank(iSymbolDisplay);
  }

  public String getMarketName() {
    return iMarketName;
  }

  public void setMarketName(String aMarketName) {
    iMarketName = aMarketName;
  }

  public String getTradingClass() {
    return iTradingClass;
  }

  public void setTradingClass(String aTradingClass) {
    iTradingClass = aTradingClass;
  }

  /**
   * Both type getters report a null type as STOCK.
   */
  public InstrumentType getInstrumentType() {
    if (iType == null) return InstrumentType.STOCK;
    else return iType;
  }

  public InstrumentType getType() {
    if (iType == null) return InstrumentType.STOCK;
    else return iType;
  }

  public void setType(InstrumentType aType) {
    iType = aType;
  }

  public Date getExpiryDate() {
    return iExpiryDate;
  }

  /**
   * Converts in the JVM default zone, so the calendar date can differ from the instrument's
   * trading time zone.
   */
  public LocalDate getExpiryLocalDate() {
    if (iExpiryDate == null) return null;
    return iExpiryDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
  }

  public void setExpiryDate(Date aDate) {
    iExpiryDate = aDate;
  }

  /**
   * 0 stands for no expiry, and getOption compares against this value directly.
   */
  public long getExpiryTime() {
    if (iExpiryDate == null) return 0;
    return iExpiryDate.getTime();
  }

  public Date getDailyLimit() {
    return iDailyLimit;
  }

  public void setDailyLimit(Date iDailyLimit) {
    this.iDailyLimit = iDailyLimit;
  }

  public Date getThirtyMinLimit() {
    return iThirtyMinLimit;
  }

  public void setThirtyMinLimit(Date iThirtyMinLimit) {
    this.iThirtyMinLimit = iThirtyMinLimit;
  }

  public Date getTwoHourLimit() {
    return iTwoHourLimit;
  }

  public void setTwoHourLimit(Date iTwoHourLimit) {
    this.iTwoHourLimit = iTwoHourLimit;
  }

  public Date getFiveMinLimit() {
    return iFiveMinLimit;
  }

  public void setFiveMinLimit(Date iFiveMinLimit) {
    this.iFiveMinLimit = iFiveMinLimit;
  }

  public Date getOneMinLimit() {
    return iOneMinLimit;
  }

  public void setOneMinLimit(Date iOneMinLimit) {
    this.iOneMinLimit = iOneMinLimit;
  }

  /**
   * Returns the earliest available historical date for the specified time frame. Returns null if there is no limit.
   *
   * @param aMinutes the historical bar minutes
   * @return the earliest date (if known) or null
   */
  public Date getHistoricalLimit(int aMinutes) {
    // Buckets are chosen in this order: 1440 or more is daily, then multiples of 120, 30 and 5,
    // and anything else uses the one-minute limit. For example 240 maps to two hours, 60 to thirty
    // minutes, 15 to five minutes and 7 to one minute; 0 divides evenly by 120 and so maps to two
    // hours.
    if (aMinutes >= 1440) return iDailyLimit == null ? iTmpDailyLimit : iDailyLimit;
    if (aMinutes % 120 == 0) return iTwoHourLimit == null ? iTmpTwoHourLimit : iTwoHourLimit;
    else if (aMinutes % 30 == 0) return iThirtyMinLimit == null ? iTmpThirtyMinLimit : iThirtyMinLimit;
    else if (aMinutes % 5 == 0) return iFiveMinLimit == null ? iTmpFiveMinLimit : iFiveMinLimit;
    return iOneMinLimit == null ? iTmpOneMinLimit : iOneMinLimit;
  }

  /**
   * Sets the earliest available date for the specified time frame.
   *
   * @param aMinutes the historical bar minutes
   * @param aDate the earliest available date
   */
  public void setHistoricalLimit(int aMinutes, Date aDate) {
    // Uses the same bucket order as getHistoricalLimit, so a limit written for 60 minutes is read
    // back by any interval below 1440 that is a multiple of 30 but not of 120.
    if (aMinutes >= 1440) this.iDailyLimit = aDate;
    else if (aMinutes % 120 == 0) iTwoHourLimit = aDate;
    else if (aMinutes % 30 == 0) iThirtyMinLimit = aDate;
    else if (aMinutes % 5 == 0) iFiveMinLimit = aDate;
    else iOneMinLimit = aDate;
  }

  /**
   * Sets the temporary earliest available date for the specified time frame.
   *
   * @param aMinutes the historical bar minutes
   * @param aDate the earliest available date
   */
  public void setTmpHistoricalLimit(int aMinutes, Date aDate) {
    // Temporary limits are consulted only when the matching permanent limit is null.
    if (aMinutes >= 1440) this.iTmpDailyLimit = aDate;
    else if (aMinutes % 120 == 0) iTmpTwoHourLimit = aDate;
    else if (aMinutes % 30 == 0) iTmpThirtyMinLimit = aDate;
    else if (aMinutes % 5 == 0) iTmpFiveMinLimit = aDate;
    else iTmpOneMinLimit = aDate;
  }

  /**
   * Clears all limits, including temporary limits
   */
  public void clearLimits() {
    iTmpDailyLimit = null;
    iTmpTwoHourLimit = null;
    iTmpThirtyMinLimit = null;
    iTmpFiveMinLimit = null;
    iTmpOneMinLimit = null;
    iDailyLimit = null;
    iTwoHourLimit = null;
    iThirtyMinLimit = null;
    iFiveMinLimit = null;
    iOneMinLimit = null;
  }

  public Exchange getExchange() {
    return iExchange;
  }

  public void setExchange(Exchange aExchange) {
    iExchange = aExchange;
  }

  public String getExchangeSymbol() {
    // Empty string rather than null when no exchange is set; the registry builds its
    // symbol:exchange keys from this, so an instrument without exchange is filed under its symbol
    // followed by a bare colon.
    if (iExchange == null) return "";
    return iExchange.getSymbol();
  }

  /**
   * For another service an explicit mapping wins, even when its exchange is null. Otherwise, for
   * services where isIB() is true, cash not already on one of the two listed venues and all stocks
   * get fixed exchange symbols, and the GOOGLE service type defers to GoogleUtil.
   */
  public String getExchangeSymbol(ServiceType aServiceType) {
    ServiceType source = getSourceType();
    if (aServiceType == null || aServiceType == source) return getExchangeSymbol();
    SymbolInfo info = findMapping(aServiceType);
    if (info != null) return info.getExchange();
    String exch = getExchangeSymbol();
    if (aServiceType.isIB()) {
      if (isCash() && !CommonUtils.isOneOf(exch, new String[] { "IDEAL", "IDEALPRO" })) exch = "IDEALPRO";
      else if (isStock()) exch = "SMART";
    } else if (aServiceType == ServiceType.GOOGLE) {
      return GoogleUtil.resolveExchange(this);
    }
    return exch;
  }

  /**
   * An explicit mapping for the service wins; otherwise the own primary exchange symbol, or an
   * empty string, is returned.
   */
  public String getPrimaryExchangeSymbol(ServiceType aServiceType) {
    ServiceType source = getSourceType();
    if (aServiceType == null || aServiceType == source) return getPrimaryExchangeSymbol();
    SymbolInfo info = findMapping(aServiceType);
    if (info != null) return info.getPrimaryExchange();
    return getPrimaryExchangeSymbol();
  }

  /**
   * Matching is case-insensitive because the exchange symbol is upper-cased first; blank or
   * unlisted exchanges give null.
   */
  public MarketDepth getMarketDepth() {
    if (iMarketDepth != null) return iMarketDepth;
    String exch = getExchangeSymbol();
    if (CommonUtils.isBlank(exch)) return null;
    exch = exch.toUpperCase();
    if (CommonUtils.isEqual((Object) exch, (Object) "NASDAQ")) return MarketDepth.LEVEL_II;
    else if (CommonUtils.isEqual((Object) exch, (Object) "NYSE")) return MarketDepth.NYSE;
    else if (CommonUtils.isEqual((Object) exch, (Object) "LSE")) return MarketDepth.LSE;
    else if (CommonUtils.isOneOf(exch, new String[] { "CBT", "CBOT", "ECBOT" })) return MarketDepth.CBT;
    else if (CommonUtils.isOneOf(exch, new String[] { "CME" })) return MarketDepth.CME;
    else if (CommonUtils.isOneOf(exch, new String[] { "ECN" })) return MarketDepth.ECN;
    else if (CommonUtils.isOneOf(exch, new String[] { "TSX" })) return MarketDepth.TSX;
    else if (CommonUtils.isOneOf(exch, new String[] { "EURONEXT" })) return MarketDepth.EURONEXT;
    return null;
  }

  public void setMarketDepth(MarketDepth aDepth) {
    iMarketDepth = aDepth;
  }

  public boolean isMarketDepthSet() {
    if (iMarketDepth != null) return true;
    else return false;
  }

  /**
   * An exchange object with a blank symbol does not count.
   */
  public boolean hasExchange() {
    if (iExchange != null && !CommonUtils.isBlank(iExchange.getSymbol())) return true;
    return false;
  }

  public double getPriceMagnifier() {
    return iPriceMagnifier;
  }

  public void setPriceMagnifier(double aPriceMagnifier) {
    double old = iPriceMagnifier;
    this.iPriceMagnifier = aPriceMagnifier;
    firePropertyChange("priceMagnifier", old, this.iPriceMagnifier);
  }

  public double getPLDivisor() {
    return iPLDivisor;
  }

  public void setPLDivisor(double aDivisor) {
    iPLDivisor = aDivisor;
  }

  public double getDisplayMultiplier() {
    return iDisplayMultiplier;
  }

  public void setDisplayMultiplier(double aValue) {
    iDisplayMultiplier = aValue;
  }

  public String getDisplayMask() {
    return iDisplayMask;
  }

  /**
   * A pattern that DecimalFormat rejects is logged and leaves the mask string stored but the
   * format null, so formatValue falls back to tick-based output while getDisplayMask and toXML
   * still return the rejected mask.
   */
  public void setDisplayMask(String aMask) {
    if (CommonUtils.isBlank(aMask)) {
      iDisplayMask = null;
      iDisplayFormat = null;
      return;
    }
    iDisplayMask = aMask;
    try {
      iDisplayFormat = new DecimalFormat(iDisplayMask);
    } catch (Throwable t) {
      CommonUtils.AppLogger.warning("Instrument::setDisplayMask() invalid format: " + aMask);
      iDisplayFormat = null;
    }
  }

  public Currency getCurrency() {
    return iCurrency;
  }

  public void setCurrency(Currency aCurrency) {
    iCurrency = aCurrency;
  }

  /**
   * A mapping with a blank currency falls through to this instrument's own currency.
   */
  public Currency getCurrency(ServiceType aServiceType) {
    ServiceType source = getSourceType();
    if (aServiceType == null || aServiceType == source) return iCurrency;
    SymbolInfo info = findMapping(aServiceType);
    if (info != null) {
      if (!CommonUtils.isBlank(info.getCurrency())) return Currency.get(info.getCurrency());
    }
    return iCurrency;
  }

  /**
   * Null when no currency is set, unlike the exchange symbol getters, which return an empty
   * string.
   */
  public String getCurrencySymbol() {
    if (iCurrency == null) return null;
    else return iCurrency.getSymbol();
  }

  public Exchange getPrimaryExchange() {
    return iPrimaryExchange;
  }

  public void setPrimaryExchange(Exchange aExchange) {
    iPrimaryExchange = aExchange;
  }

  public String getPrimaryExchangeSymbol() {
    if (iPrimaryExchange == null) return "";
    return iPrimaryExchange.getSymbol();
  }

  /**
   * Needs both the CUSTOM type and a non-blank definition; updateDefinition fills the definition
   * for CUSTOM instruments, so callers such as toXML run it first.
   */
  public boolean isCustom() {
    if (getType() == InstrumentType.CUSTOM && !CommonUtils.isBlank(iCustomDefinition)) return true;
    return false;
  }

  /**
   * Rebuilds the definition from the current custom fields before returning it, so text stored
   * through setCustomDefinition is replaced for CUSTOM instruments.
   */
  public String getCustomDefinition() {
    updateDefinition();
    return iCustomDefinition;
  }

  /**
   * Stores text only; the custom fields and the dependency list are filled from it by
   * loadDefinition.
   */
  public void setCustomDefinition(String aDefinition) {
    iCustomDefinition = aDefinition;
  }

  public boolean isCustomInverted() {
    return iCustomInverted;
  }

  public void setCustomInverted(boolean aValue) {
    iCustomInverted = aValue;
  }

  public double getCustomMultiplier() {
    return iCustomMultiplier;
  }

  public void setCustomMultiplier(double aMultiplier) {
    iCustomMultiplier = aMultiplier;
  }

  /**
   * Returns the live list, so changes by the caller and by addDependency are shared;
   * loadDefinition swaps in a new list, detaching references taken earlier.
   */
  public List<MWInstrument$Dependency> getDependencies() {
    return iDependentInstruments;
  }

  /**
   * Serializes the custom type, the operation (SUM when null), the inversion flag, the multiplier
   * and each dependency's symbol, exchange, id, multiplier and exponent, rounding both
   * per-dependency numbers to 8 places as loadDefinition does when reading them back.
   */
  public void updateDefinition() {
    if (getType() != InstrumentType.CUSTOM) return;
    iCustomDefinition = "<definition type=\"" + (iCustomType == null ? "" : iCustomType.name()) + "\" operation=\""
        + (iCustomOperation == null ? "SUM" : iCustomOperation.name()) + "\" inverted=\"" + iCustomInverted + "\" multiplier=\""
        + iCustomMultiplier + "\">";
    iCustomDefinition += " <instruments>";
    for (MWInstrument$Dependency ins : (List<MWInstrument$Dependency>) iDependentInstruments) {
      MWInstrument i = ins.instr;
      iCustomDefinition += "<instrument symbol=\"" + HttpUtil.escapeXml(i.getSymbol()) + "\" exchange=\"" + HttpUtil.escapeXml(i.getExchangeSymbol())
          + "\" id=\"" + i.getId() + "\" multiplier=\"" + CommonUtils.roundToPlaces(ins.multiplier, 8) + "\" exp=\"" + CommonUtils.roundToPlaces(ins.exponent, 8)
          + "\" inverted=\"" + ins.inverted + "\"/>";
    }
    iCustomDefinition += " </instruments>";
    iCustomDefinition += "</definition>";
  }

  /**
   * Parses the definition written by updateDefinition into the custom fields and a fresh
   * dependency list; a blank definition leaves everything unchanged.
   */
  public void loadDefinition() {
    if (CommonUtils.isBlank(iCustomDefinition)) return;
    iDependentInstruments = new ArrayList();
    org.w3c.dom.Document doc = null;
    doc = HttpUtil.parseXml(iCustomDefinition);
    org.w3c.dom.Element e = doc.getDocumentElement();

    String ct = e.getAttribute("type");
    // A missing type defaults to SPREAD and an invalid one is logged with the whole definition and
    // also becomes SPREAD; the operation follows the same pattern with SUM.
    if (CommonUtils.isBlank(ct)) ct = "SPREAD";

    try {
      iCustomType = CustomInstrumentType.valueOf(ct);
    } catch (Exception ex) {
      CommonUtils.AppLogger.severe("MWInstrument::loadDefinition() invalid custom type: " + ct);
      CommonUtils.AppLogger.severe(iCustomDefinition);
      iCustomType = CustomInstrumentType.SPREAD;
    }

    String op = CommonUtils.trim(e.getAttribute("operation"));
    if (CommonUtils.isBlank(op)) op = "SUM";
    try {
      iCustomOperation = CustomOperation.valueOf(op);
    } catch (Exception ex) {
      CommonUtils.AppLogger.severe("MWInstrument::loadDefinition() invalid custom operation: " + op);
      CommonUtils.AppLogger.severe(iCustomDefinition);
      iCustomOperation = CustomOperation.SUM;
    }
    // The top-level inversion and multiplier are read directly, with no fallback values.
    iCustomInverted = CommonUtils.parseBoolean(e.getAttribute("inverted"));
    iCustomMultiplier = CommonUtils.parseDouble(e.getAttribute("multiplier"));

    org.w3c.dom.Element inst = HttpUtil.getChild("instruments", e);
    List instruments = HttpUtil.getChildren("instrument", inst);
    for (Iterator it = instruments.iterator(); it.hasNext();) {
      org.w3c.dom.Element el = (org.w3c.dom.Element) it.next();
      int id = CommonUtils.parseInt(el.getAttribute("id"));
      String instSymbol = el.getAttribute("symbol");
      String exchange = el.getAttribute("exchange");
      // Each dependency is found by id when the cached instrument's symbol matches exactly
      // (case-sensitive), and otherwise by symbol and exchange.
      MWInstrument mwi = MWInstrument.get(id);
      if (mwi == null || !CommonUtils.isEqual((Object) mwi.getSymbol(), (Object) instSymbol)) {
        mwi = MWInstrument.get(instSymbol, exchange);
      }
      // An unresolved dependency logs and returns at once, leaving the list with only the
      // dependencies read so far and the type unchanged.
      if (mwi == null) {
        CommonUtils.AppLogger.severe("MWInstrument:loadDefinition() " + this.getSymbol() + " Unable to resolve dependent instrument: "
            + instSymbol);
        return;
      }
      // weight is read when multiplier is absent; missing values default to a multiplier of 1, an
      // exponent of 1 and no inversion.
      String multiplier = el.getAttribute("multiplier");
      if (CommonUtils.isBlank(multiplier)) multiplier = el.getAttribute("weight");
      double mult = 1.0;
      if (!CommonUtils.isBlank(multiplier)) mult = CommonUtils.roundToPlaces(CommonUtils.parseDouble(multiplier), 8);

      boolean inverted = false;
      if (!CommonUtils.isBlank(el.getAttribute("inverted"))) inverted = CommonUtils.parseBoolean(el.getAttribute("inverted"));
      double exp = 1.d;
      if (!CommonUtils.isBlank(el.getAttribute("exp"))) exp = CommonUtils.roundToPlaces(CommonUtils.parseDouble(el.getAttribute("exp")), 8);
      MWInstrument$Dependency ins = new MWInstrument$Dependency(mwi, mult, exp, inverted);
      iDependentInstruments.add(ins);
    }
    // The type becomes CUSTOM only after every dependency has resolved.
    this.setType(InstrumentType.CUSTOM);
  }

  public void setCustomType(CustomInstrumentType aType) {
    iCustomType = aType;
  }

  public CustomInstrumentType getCustomType() {
    return iCustomType;
  }

  public void setCustomOperation(CustomOperation aOp) {
    iCustomOperation = aOp;
  }

  public CustomOperation getCustomOperation() {
    return iCustomOperation;
  }

  public void addDependency(MWInstrument$Dependency aDependency) {
    iDependentInstruments.add(aDependency);
  }

  public void clearDependentInstruments() {
    iDependentInstruments.clear();
  }

  public String getSourceDescription() {
    return iSourceDescription;
  }

  public void setSourceDescription(String aValue) {
    iSourceDescription = aValue;
  }

  public Month getFiscalEnd() {
    return iFiscalEnd;
  }

  public void setFiscalEnd(Month aFiscalEnd) {
    iFiscalEnd = aFiscalEnd;
  }

  public Integer getSIC() {
    return iSIC;
  }

  public void setSIC(Integer aValue) {
    iSIC = aValue;
  }

  public Integer getNAICS() {
    return iNAICS;
  }

  public void setNAICS(Integer aValue) {
    iNAICS = aValue;
  }

  public Date getMaturityDate() {
    return iMaturityDate;
  }

  public void setMaturityDate(Date aDate) {
    iMaturityDate = aDate;
  }

  public Double getInterestRate() {
    return iInterestRate;
  }

  public void setInterestRate(Double aValue) {
    iInterestRate = aValue;
  }

  /**
   * The minimum tick value (e.g. 0.25)
   *
   * @return the min tick value
   */
  public double getMinTick() {
    return iMinTick;
  }

  /**
   * Set the minTick value
   *
   * @param aMinTickAmount the new min tick value
   */
  public void setMinTick(double aMinTickAmount) {
    // Values at or below zero are ignored. Values above 1.0 must be one of the listed round ticks;
    // anything else, such as 3.0, is logged and replaced by 0.01.
    if (aMinTickAmount <= 0) return;

    if (aMinTickAmount > 1.0 && !CommonUtils.isOneOfValues(aMinTickAmount, new Object[] { 2.0, 2.5, 5.0, 10.0, 20.0, 25.0, 50.0, 100.0 })) {
      CommonUtils.AppLogger.warning("MWInstrument::setMinTick() bad min tick: " + aMinTickAmount);
      aMinTickAmount = 0.01;
    }
    // An unchanged tick returns before the property change and the decimal-place recount.
    if (aMinTickAmount == iMinTick) return;
    final double old = iMinTick;

    iMinTick = aMinTickAmount;
    // iPlaces is recounted from the new tick so formatValue shows that many decimals; 0.25 gives
    // 2.
    iPlaces = CommonUtils.countDecimals(getMinTick());

    firePropertyChange("minTick", old, iMinTick);

    // Keeps the point size at or above the tick; with the point size still unset at -1 this always
    // runs, so the first accepted tick also becomes the point size.
    if (iMinTick > iPointSize) setPointSize(iMinTick);
  }

  public int getMinStep() {
    return iMinStep;
  }

  /**
   * Fires a minStep property change only when the value differs.
   */
  public void setMinStep(int aMinStep) {
    if (aMinStep == iMinStep) return;
    int old = iMinStep;
    iMinStep = aMinStep;

    firePropertyChange("minStep", old, iMinStep);
  }

  public boolean isTickOverride() {
    return iTickOverride;
  }

  public void setTickOverride(boolean aOverride) {
    boolean old = iTickOverride;
    iTickOverride = aOverride;
    firePropertyChange("tickOverride", old, iTickOverride);
  }

  public String getMinTickAsString() {
    return CommonUtils.formatFixed(iMinTick, CommonUtils.countDecimals(iMinTick));
  }

  public double getPointSize() {
    // A point size of zero or below, including the initial -1, reads as the min tick.
    if (iPointSize <= 0) return iMinTick;
    return iPointSize;
  }

  public void setPointSize(double aValue) {
    // Values below the tick are raised to it; values above 1.0 outside the listed set are logged
    // and replaced by the tick, so 3.0 with a tick of 0.01 becomes 0.01.
    if (aValue < iMinTick) aValue = iMinTick;
    if (aValue > 1.0 && !CommonUtils.isOneOfValues(aValue, new Object[] { 2.0, 2.5, 5.0, 10.0, 20.0, 25.0, 50.0, 100.0 })) {
      CommonUtils.AppLogger.warning("MWInstrument::setPointSize() bad point size: " + aValue + " " + getSymbol());
      aValue = iMinTick;
    }
    iPointSize = aValue;
    // iPointPlaces is counted only while it still holds the -1000 sentinel, so later point-size
    // changes keep the first count.
    if (iPointPlaces == -1000) iPointPlaces = CommonUtils.countDecimals(getPointSize());
  }

  public String getPointSizeAsString() {
    // Uses the tick's decimal count, not the point size's, so both XML values share one precision.
    return CommonUtils.formatFixed(getPointSize(), CommonUtils.countDecimals(iMinTick));
  }

  public Double getStrikePrice() {
    return iStrikePrice;
  }

  public void setStrikePrice(Double strikePrice) {
    this.iStrikePrice = strikePrice;
  }

  public OptionType getOptionType() {
    return iOptionType;
  }

  public void setOptionType(OptionType optionType) {
    this.iOptionType = optionType;
  }

  /**
   * Falls back to the symbol when no title is set.
   */
  public String getTitle() {
    if (CommonUtils.isBlank(iTitle)) return this.iSymbol;
    return iTitle;
  }

  /**
   * The event's old value is the effective title (possibly the symbol), and its new value is the
   * untrimmed argument while the field stores the trimmed one.
   */
  public void setTitle(String aValue) {
    String old = getTitle();
    iTitle = CommonUtils.trim(aValue);
    firePropertyChange("title", old, aValue);
  }

  /**
   * Formats the value in a human readable format.
   *
   * @param aValue the value to format
   * @return the value formatted in a human readable format.
   */
  public String formatValue(double aValue) {
    // The double is narrowed to float before formatting, so digits beyond float precision are
    // lost.
    return formatValue((float) aValue, false);
  }

  public String formatValue(float aValue) {
    return formatValue(aValue, false);
  }

  /**
   * aPoint selects point-size precision instead of tick precision. The display multiplier is
   * applied first, then a valid display mask takes over entirely; otherwise the value is written
   * as a fraction for the listed binary ticks or with the counted decimal places.
   */
  public String formatValue(float aValue, boolean aPoint) {
    if (iDisplayMultiplier > 0.0000001) aValue *= iDisplayMultiplier;
    if (iDisplayFormat != null) return iDisplayFormat.format(aValue);
    double mt;
    int tp;
    if (aPoint) {
      mt = getPointSize();
      // Decimal counts are computed on first use and kept in the fields that start at the -1000
      // sentinel.
      if (iPointPlaces == -1000) iPointPlaces = CommonUtils.countDecimals(mt);
      tp = iPointPlaces;
    } else {
      mt = getMinTick();
      if (iPlaces == -1000) iPlaces = CommonUtils.countDecimals(mt);
      tp = iPlaces;
    }
    // Each power of ten in the multiplier removes one decimal: a tick of 0.00001 gives 5 places,
    // and a multiplier of 10000 turns 1.23456 into 12345.6 shown with 1 place.
    if (iDisplayMultiplier > 0.000001) {
      if (iDisplayMultiplier >= 10000) tp -= 4;
      else if (iDisplayMultiplier >= 1000) tp -= 3;
      else if (iDisplayMultiplier >= 100) tp -= 2;
      else if (iDisplayMultiplier >= 10) tp -= 1;
    }
    // For these ticks the fractional part is scaled by 320 and zero-padded to three digits after
    // an apostrophe, so 101.5 gives 101'160 and 101.03125 gives 101'010.
    if (mt == 1.0 / 64 || mt == 1.0 / 32 || mt == 1.0 / 128) {
      double aBefore = Math.floor(aValue);
      int twos = (int) ((aValue - aBefore) * 320); // for 1/32, 1/64 and 1/128
      String pre = "";
      if (twos < 10) pre = "00";
      else if (twos < 100) pre = "0";
      return (int) aBefore + "'" + pre + twos;
    } else if (mt == 1.0 / 8) {
      double aBefore = Math.floor(aValue);
      return (int) aBefore + " " + (int) ((aValue - aBefore) * 8) + "/8";
    } else if (mt == 1.0 / 128) {
      double aBefore = Math.floor(aValue);
      return (int) aBefore + " " + (int) ((aValue - aBefore) * 128) + "/128";
    } else if (mt == 1.0 / 256) {
      double aBefore = Math.floor(aValue);
      return (int) aBefore + " " + (int) ((aValue - aBefore) * 256) + "/256";
    }
    // Other ticks use the decimal count, possibly reduced by the display multiplier above.
    return CommonUtils.formatPlaces(aValue, tp);
  }

  /**
   * Returns the value passed in rounded to the nearest tick, or to the nearest point if aPoint is set.
   *
   * @param aValue the value to round
   * @return the rounded value
   */
  public float round(float aValue, boolean aPoint) {
    if (aPoint) return roundToPoint(aValue);
    else return round(aValue);
  }

  /**
   * Snaps to the nearest tick and then rounds to 9 places to drop binary noise: with a tick of
   * 0.25, 10.1 gives 10.0 and 10.2 gives 10.25. A zero tick returns the value unchanged.
   */
  public float round(float aValue) {
    if (iMinTick == 0) return aValue;
    return (float) CommonUtils.roundToPlaces(CommonUtils.roundToTick(aValue, iMinTick), 9);
  }

  public double round(double aValue) {
    if (iMinTick == 0) return aValue;
    return CommonUtils.roundToPlaces(CommonUtils.roundToTick(aValue, iMinTick), 9);
  }

  /**
   * Returns the value passed in rounded to the nearest point for cash instruments.
   *
   * @param aValue the value to round
   * @return the value rounded to the nearest point
   */
  public float roundToPoint(float aValue) {
    // Only cash rounds to the point size; other types round to the tick. Cash values strictly
    // inside one tick of zero become 0.
    if (!isCash()) return round(aValue);
    if (iMinTick != 0 && aValue < iMinTick && aValue > -iMinTick) return 0; // protect from errors
    return (float) CommonUtils.roundToPlaces(CommonUtils.roundToTick(aValue, getPointSize()), 9);
  }

  /**
   * Falls back in order to the explicit description, the service-provided description, then a
   * generated one: stocks give the title plus the exchange in parentheses, futures give the expiry
   * as MMMyy followed by Futures and the symbol, indexes and cash use the underlying, and other
   * types give an empty string.
   */
  public String getDescription() {
    if (!CommonUtils.isBlank(iDescription)) return iDescription;
    if (!CommonUtils.isBlank(iSourceDescription)) return iSourceDescription;

    if (iType == InstrumentType.STOCK) {
      if (iExchange == null) return getTitle();
      else return getTitle() + " (" + iExchange.getSymbol() + ")";
    } else if (iType == InstrumentType.FUTURE) {
      String symbol = this.iSymbol;
      if (CommonUtils.isBlank(symbol)) symbol = iMarketName;
      if (CommonUtils.isBlank(symbol)) symbol = iTradingClass;
      symbol = CommonUtils.asString(symbol);
      if (iExpiryDate == null) return "Futures " + symbol;
      else return CommonUtils.formatDate(iExpiryDate, "MMMyy") + " Futures " + symbol;
    } else if (iType == InstrumentType.INDEX) {
      return "Index " + iUnderlying;
    } else if (iType == InstrumentType.CASH) {
      return iUnderlying + " Foreign Exchange";
    } else return "";
  }

  public void setDescription(String aValue) {
    // The old value passed to the change event is the generated fallback when no description had
    // been set.
    String old = getDescription();
    iDescription = aValue;
    firePropertyChange("description", old, aValue);
  }

  public int getMaxLots() {
    return iMaxLots;
  }

  public void setMaxLots(int newValue) {
    iMaxLots = newValue;
  }

  /**
   * Returns the ID of the trading hours to use
   *
   * @return ID of the trading hours to use
   */
  public String getTradingHoursID() {
    return iTradingHoursID;
  }

  /**
   * Sets the ID of the trading hours to use
   *
   * @param aID the ID of the trading hours to use
   */
  public void setTradingHoursID(String aID) {
    // An unchanged id returns early; otherwise the resolved hours and all four per-day start and
    // end caches are dropped so later lookups use the new hours.
    if (CommonUtils.isEqual((Object) aID, (Object) iTradingHoursID)) return;
    iTradingHoursID = aID;
    iTradingHours = null;
    synchronized (iSOD) {
      iSOD.clear();
    }
    synchronized (iSODExt) {
      iSODExt.clear();
    }
    synchronized (iEOD) {
      iEOD.clear();
    }
    synchronized (iEODExt) {
      iEODExt.clear();
    }
  }

  /**
   * Caches the resolved hours; a null result is not cached, so resolution is retried on every call
   * until it yields hours.
   */
  public TradingHours getTradingHours() {
    if (iTradingHours != null) return iTradingHours;
    iTradingHours = resolveTradingHours();
    return iTradingHours;
  }

  /**
   * Clears the same cached hours and day boundaries as a trading-hours id change, for use when the
   * hours themselves are edited.
   */
  public void tradingHoursUpdated() {
    iTradingHours = null;
    synchronized (iSOD) {
      iSOD.clear();
    }
    synchronized (iSODExt) {
      iSODExt.clear();
    }
    synchronized (iEOD) {
      iEOD.clear();
    }
    synchronized (iEODExt) {
      iEODExt.clear();
    }
  }

  /**
   * An explicit id wins. Otherwise the exchange's own hours are tried, then the service profile
   * decides: symbol-suffix services by suffix, futures by the hours group of their underlying,
   * then provider-specific forex or cash hours, and last a fixed table of exchange symbols. Null
   * means no hours, and callers then fall back to plain calendar days.
   */
  private TradingHours resolveTradingHours() {
    if (CommonUtils.isBlank(iTradingHoursID)) {
      String exch = getExchangeSymbol();
      TradingHours th;
      if (!CommonUtils.isBlank(exch)) {
        if ((th = TradingHours.getByExchange(exch)) != null) return th;
      }
      ServiceInstance adp;
      // Without a service instance nothing more can be decided, so null is returned after a
      // warning.
      if ((adp = ServiceHome.getInstance(this)) == null) {
        CommonUtils.AppLogger.warning("MWInstrument::resolveTradingHours() instance not found for: " + this.toString());
        return null;
      }
      BrokerServiceProfile profile = adp.getPrimaryDescriptor();
      if (profile.usesSymbolSuffix()) {
        if (getSymbol().indexOf("@FXCM") >= 0) { return TradingHours.get(TradingHours.FXCM); }
        if (getSymbol().indexOf("@GAIN") >= 0) return TradingHours.get(TradingHours.FOREX);
      }
      // Futures stop here: a blank hours group for the underlying yields null even if the exchange
      // table below would match.
      if (getType() == InstrumentType.FUTURE) {
        String symb = SymbolUtil.getTradingHoursGroup(getUnderlying());
        if (CommonUtils.isBlank(symb)) return null;
        return TradingHours.get(symb);
      } else if (profile.isFxcm()) {
        return TradingHours.get(TradingHours.FXCM);
      } else if (profile.isIb() && getType() == InstrumentType.CASH) {
        return TradingHours.get(TradingHours.IB_FOREX);
      } else if (profile.isRalnoBex() && getType() == InstrumentType.CASH) {
        return TradingHours.get(TradingHours.TS_FOREX);
      } else if (profile.isMbTrading() && getType() == InstrumentType.CASH) {
        return TradingHours.get(TradingHours.MB_FOREX);
      } else if (profile.isSolnofen()) {
        return TradingHours.get(TradingHours.SOLNOFEN);
      } else if (profile.isForex()) {
        return TradingHours.get(TradingHours.FOREX);
      } else if (profile.hasForex() && getType() == InstrumentType.CASH) { return TradingHours.get(TradingHours.FOREX); }
      // Reached only by non-futures that no profile check above has matched.
      if (CommonUtils.isOneOf(exch, new String[] { "NYSE", "AMEX", "NYSE_AMEX" })) { return TradingHours.get(TradingHours.NYSE); }
      if (CommonUtils.isEqual((Object) exch, (Object) "NASDAQ")) { return TradingHours.get(TradingHours.NASDAQ); }
      if (CommonUtils.isOneOf(exch, new String[] { "OTC", "OTCBB" })) { return TradingHours.get(TradingHours.NASDAQ); }
      if (CommonUtils.isOneOf(exch, new String[] { "TSE", "TSX" })) { return TradingHours.get(TradingHours.TSX); }
      if (CommonUtils.isOneOf(exch, new String[] { "ASX" })) { return TradingHours.get(TradingHours.ASX); }
      if (CommonUtils.isOneOf(exch, new String[] { "XETRA" })) { return TradingHours.get(TradingHours.XETRA); }
      return null;
    }
    return TradingHours.get(iTradingHoursID);
  }

  /**
   * Returns the appropriate calendar, using the timezone for the trading hours if possible.
   *
   * @return the appropriate calendar
   */
  public Calendar getCalendar() {
    // follow the trading hours calendar
    TradingHours th = this.getTradingHours();
    // Without trading hours the calendar for iTimeZone is used, which may be null.
    if (th != null) return th.getCalendar();

    return CommonUtils.getCalendar(iTimeZone);
  }

  /**
   * Returns the trading day associated with the time passed in. Sunday (if trading is enabled) == 0, Monday == 1, ... Friday == 5
   *
   * @param aTime the time for which to return the trading day.
   * @return the trading day associated with the time passed in
   */
  public int getTradingDay(long aTime) {
    TradingHours th = getTradingHours();
    // Without hours, the calendar day is taken in iTimeZone (or by the zone-less start of day) and
    // shifted down by one, then clamped so Sunday counts as Monday (1) and Saturday as Friday (5).
    if (th == null) {
      long day;
      if (iTimeZone == null) {
        day = CommonUtils.startOfDay(aTime);
      } else day = CommonUtils.startOfDayInZone(aTime, iTimeZone);

      Calendar calendar = CommonUtils.getCalendar(iTimeZone);
      int cday;
      // The calendar is locked while its time is set and its day read, so another thread holding
      // the same calendar cannot change it in between.
      synchronized (calendar) {
        calendar.setTimeInMillis(day);
        cday = calendar.get(Calendar.DAY_OF_WEEK);
      }
      cday--;
      if (cday == 0) cday = 1;
      if (cday > 5) cday = 5;
      return cday;
    } else {
      // With hours, the day comes from the session containing the time, with 0 for Sunday through
      // 6 for Saturday, and 1 when no session is found.
      DailyHours dh = th.getHours(aTime, false);
      if (dh == null) return 1;
      switch(dh.getDayOfWeek()) {
      case SUN:
        return 0;
      case MON:
        return 1;
      case TUES:
        return 2;
      case WED:
        return 3;
      case THUR:
        return 4;
      case FRI:
        return 5;
      case SAT:
        return 6;
      default:
        return 0;
      }
    }
  }

  /**
   * Results are cached per day key, with iSOD holding extended-hours starts and iSODExt regular
   * ones. The value is computed outside the lock, so two threads may compute the same day once
   * each and store equal values.
   */
  public long getStartOfDay(long aTime, boolean aUseExtendedHours) {
    long day = CommonUtils.getDayKey(aTime);
    if (aUseExtendedHours) {
      synchronized (iSOD) {
        Long time = (Long) iSOD.get(day);
        if (time != null) return time;
      }
    } else {
      synchronized (iSODExt) {
        Long time = (Long) iSODExt.get(day);
        if (time != null) return time;
      }
    }
    TradingHours th = getTradingHours();

    // Without trading hours the start of the calendar day in iTimeZone is used.
    long rc = th != null ? th.getStartOfDay(day, aUseExtendedHours) : CommonUtils.startOfDayInZone(day, iTimeZone);
    if (aUseExtendedHours) {
      synchronized (iSOD) {
        iSOD.put(day, rc);
      }
    } else {
      synchronized (iSODExt) {
        iSODExt.put(day, rc);
      }
    }
    return rc;
  }

  /**
   * Mirrors getStartOfDay: iEOD holds extended-hours ends and iEODExt regular ones, and both are
   * cleared together with the start caches.
   */
  public long getEndOfDay(long aTime, boolean aUseExtendedHours) {
    long day = CommonUtils.getDayKey(aTime);
    if (aUseExtendedHours) {
      synchronized (iEOD) {
        Long time = (Long) iEOD.get(day);
        if (time != null) return time;
      }
    } else {
      synchronized (iEODExt) {
        Long time = (Long) iEODExt.get(day);
        if (time != null) return time;
      }
    }
    TradingHours th = getTradingHours();
    long rc = th != null ? th.getEndOfDay(day, aUseExtendedHours) : CommonUtils.endOfDay(day, iTimeZone);

    if (aUseExtendedHours) {
      synchronized (iEOD) {
        iEOD.put(day, rc);
      }
    } else {
      synchronized (iEODExt) {
        iEODExt.put(day, rc);
      }
    }
    return rc;
  }

  /**
   * Week boundaries are not cached; without trading hours they are plain calendar weeks in
   * iTimeZone.
   */
  public long getStartOfWeek(long aTime, boolean aUseExtendedHours) {
    TradingHours th = getTradingHours();
    if (th != null) return th.getStartOfWeek(aTime, aUseExtendedHours);
    return CommonUtils.startOfWeek(aTime, iTimeZone);
  }

  public long getEndOfWeek(long aTime, boolean aUseExtendedHours) {
    TradingHours th = getTradingHours();
    if (th != null) return th.getEndOfWeek(aTime, aUseExtendedHours);
    return CommonUtils.endOfWeek(aTime, iTimeZone);
  }

  public long getStartOfMonth(long aTime, boolean aUseExtendedHours) {
    // The first instant of the month in iTimeZone goes through getStartOfDay, so that day's
    // session rules and cache apply.
    aTime = CommonUtils.startOfMonth(aTime, iTimeZone);
    return getStartOfDay(aTime, aUseExtendedHours);
  }

  public long getEndOfMonth(long aTime, boolean aUseExtendedHours) {
    // Stepping back half a day keeps the lookup inside the month's last calendar day before
    // getEndOfDay picks that day's session end.
    aTime = CommonUtils.endOfMonth(aTime, iTimeZone) - 43200000L; // half a day
    return getEndOfDay(aTime, aUseExtendedHours);
  }

  public boolean isInsideTradingHours(long aTime, boolean aUseExtendedHours) {
    TradingHours th = getTradingHours();
    // Without trading hours every time counts as inside; otherwise both bounds are inclusive.
    if (th == null) return true;
    long s = getStartOfDay(aTime, aUseExtendedHours);
    long e = getEndOfDay(aTime, aUseExtendedHours);
    if (aTime >= s && aTime <= e) return true;
    return false;
  }

  public Boolean isValid() {
    return iValid;
  }

  public void setValid(Boolean aValid) {
    iValid = aValid;
  }

  public Boolean supportsExtendedData() {
    return iExtendedData;
  }

  public void setSupportsExtendedData(Boolean aExtendedData) {
    iExtendedData = aExtendedData;
  }

  public boolean isExtendedDataSupported() {
    // An explicit flag wins; without trading hours the service decides, otherwise the hours'
    // extended sessions do. None of these answers is cached.
    if (iExtendedData != null) return iExtendedData;
    if (getTradingHours() == null) {
      return ServiceHome.isExtendedDataSupported(this);
    }
    if (getTradingHours().hasExtendedHours()) return true;
    return false;
  }

  public boolean isLocalDataOnly() {
    return iLocalDataOnly;
  }

  public void setLocalDataOnly(boolean aValue) {
    iLocalDataOnly = aValue;
  }

  public boolean hasIntradayData() {
    return iIntradayData;
  }

  public void setIntradayData(boolean aValue) {
    iIntradayData = aValue;
  }

  public TimeZone getTimeZone() {
    return iTimeZone;
  }

  public void setTimeZone(TimeZone aValue) {
    iTimeZone = aValue;
  }

  /**
   * Unlike getCalendar and the day-boundary methods, which pass iTimeZone through even when null,
   * this falls back to the trading hours' zone and then the JVM default.
   */
  public TimeZone resolveTimeZone() {
    if (iTimeZone != null) return iTimeZone;
    TradingHours th = getTradingHours();
    if (th != null && th.getTimeZone() != null) return th.getTimeZone();
    return TimeZone.getDefault();
  }

  public double getContractValue() {
    return iContractValue;
  }

  public void setContractValue(double aValue) {
    iContractValue = aValue;
  }

  public int getContractSize() {
    return iContractSize;
  }

  public void setContractSize(int aValue) {
    iContractSize = aValue;
  }

  public double getPointValue() {
    // Futures with no stored point value get the multiplier SymbolUtil gives for the underlying;
    // other types return the stored value, which may be 0.
    if (isFuture() && iPointValue == 0 && !CommonUtils.isBlank(this.getUnderlying())) return SymbolUtil.getMultiplier(this.getUnderlying());
    return iPointValue;
  }

  public double getRawPointValue() {
    return iPointValue;
  }

  public void setPointValue(double aValue) {
    iPointValue = aValue;
  }

  public boolean isUseDefaultCommission() {
    return iUseDefaultCommission;
  }

  public void setUseDefaultCommission(boolean aValue) {
    iUseDefaultCommission = aValue;
  }

  public double getBaseCost() {
    return iBaseCost;
  }

  public void setBaseCost(double aValue) {
    iBaseCost = aValue;
  }

  public double getUnitCost() {
    return iUnitCost;
  }

  public void setUnitCost(double aValue) {
    iUnitCost = aValue;
  }

  public int getUnitSize() {
    return iUnitSize;
  }

  public void setUnitSize(int aValue) {
    iUnitSize = aValue;
  }

  public boolean isLocalDataAvailable(int aInterval) {
    // Intervals under 1440 minutes need an intraday source file and longer ones a daily file,
    // matching the daily threshold used by getHistoricalLimit.
    if (aInterval < 1440 && !CommonUtils.isBlank(iSrcFileIntraday)) return true;
    if (aInterval >= 1440 && !CommonUtils.isBlank(iSrcFileDaily)) return true;
    return false;
  }

  public String getSrcFileDaily() {
    return iSrcFileDaily;
  }

  public void setSrcFileDaily(String aValue) {
    iSrcFileDaily = aValue;
  }

  public long getSrcFileDailyTS() {
    return iSrcFileDailyTS;
  }

  public void setSrcFileDailyTS(long aValue) {
    iSrcFileDailyTS = aValue;
  }

  public String getSrcFileIntraday() {
    return iSrcFileIntraday;
  }

  public void setSrcFileIntraday(String aValue) {
    iSrcFileIntraday = aValue;
  }

  public long getSrcFileIntradayTS() {
    return iSrcFileIntradayTS;
  }

  public void setSrcFileIntradayTS(long aValue) {
    iSrcFileIntradayTS = aValue;
  }

  /**
   * The quantity's sign is dropped and it is divided by the unit size with integer division, so
   * partial units are not charged: base 1.0, unit cost 0.5 and unit size 100 give 1.0 + 0.5 × 2 =
   * 2.0 for 250. The unit size must be non-zero or the division throws ArithmeticException.
   */
  public double calcCommission(int aQuantity) {
    if (aQuantity < 0) aQuantity = -aQuantity;

    // The default commission comes from the per-type Commission entry, and 0 is charged when none
    // is defined.
    if (iUseDefaultCommission) {
      Commission commission = Commission.get(getInstrumentType());
      if (commission == null) return 0;
      return commission.getBaseCost() + commission.getUnitCost() * (aQuantity / commission.getUnitSize());
    } else return iBaseCost + (iUnitCost * (aQuantity / iUnitSize));
  }

  /**
   * Two instruments match when both share the same positive id, or else when their symbols and
   * exchange symbols are equal; a non-MWInstrument argument throws ClassCastException inside the
   * try and yields false. The registry's list.contains checks rely on this.
   */
  @Override
  public boolean equals(Object aRhs) {
    if (aRhs == null) return false;
    if (aRhs == this) return true;
    try {
      MWInstrument i = (MWInstrument) aRhs;
      if (i.iId > 0 && i.iId == iId) return true;
      if (CommonUtils.isEqual((Object) i.getSymbol(), (Object) getSymbol())
          && CommonUtils.isEqual((Object) i.getExchangeSymbol(), (Object) getExchangeSymbol())) return true;
    } catch (Exception e) {}
    return false;
  }

  @Override
  public String toString() {
    return "ID: " + iId + " SYMBOL: " + iSymbol + " TYPE: " + iType + " EXPIRY_DATE: " + iExpiryDate + " EXCHANGE: " + iExchange
        + " CURRENCY: " + iCurrency;
  }

  /**
   * Returns -1000 until setMinTick or a tick-precision formatValue call has counted the places.
   */
  public int getDecimalPlaces() {
    return iPlaces;
  }

  /**
   * Blank means the hours are derived by resolveTradingHours; toXML and read carry the id as
   * trading_hours_id.
   */
  private String iTradingHoursID;
  /**
   * Null until first resolved and reset whenever the id or the hours change.
   */
  private TradingHours iTradingHours; // Specific trading hours for this instrument to override the ones from the provider

  // Data
  private Map iSOD = new HashMap();
  /**
   * Day key to session start or end in millis; each map is its own lock and all four are cleared
   * by setTradingHoursID and tradingHoursUpdated.
   */
  private Map iEOD = new HashMap();
  private Map iSODExt = new HashMap();
  private Map iEODExt = new HashMap();
  /**
   * Null means unset; isExtendedDataSupported then asks the trading hours or the service.
   */
  private Boolean iExtendedData, iValid;
  /**
   * When true, bid/ask history is reported unavailable and price history available.
   */
  private boolean iLocalDataOnly = false;
  private boolean iIntradayData = true;
  /**
   * May stay null; resolveTimeZone is the only method here that supplies a fallback zone.
   */
  private TimeZone iTimeZone;

  // Costs
  private double iContractValue;
  private int iContractSize;
  /**
   * 0 means unset for futures, which then report the underlying's multiplier.
   */
  private double iPointValue;
  /**
   * When true, calcCommission ignores the per-instrument costs below.
   */
  private boolean iUseDefaultCommission = true;
  private double iBaseCost = 0.d;
  private double iUnitCost = 0.d;
  /**
   * Divisor in calcCommission; it must not be zero when the per-instrument costs are used.
   */
  private int iUnitSize = 1;
  private double iMinTick = 0.01d;
  private int iMinStep = 1;
  private boolean iTickOverride;
  /**
   * -1 marks the point size as unset, so getPointSize reports the tick.
   */
  private double iPointSize = -1;
  private int iMaxLots = 0;

  // Local data
  private String iSrcFileDaily;
  private long iSrcFileDailyTS;
  private String iSrcFileIntraday;
  private long iSrcFileIntradayTS;
  /**
   * Cached service capability answers; null means not yet asked.
   */
  private Boolean iLevel1PriceSupported;
  private Boolean iHistoricalBidAskSupported;
  private Boolean iHistoricalPriceSupported;

  /**
   * -1000 marks the decimal counts as not yet computed.
   */
  private int iPlaces = -1000;
  private int iPointPlaces = -1000;

  /**
   * Service type to SymbolInfo mappings for other services, kept in insertion order, which
   * getServiceMapXML follows.
   */
  private Map iServiceMap = new LinkedHashMap();
  /**
   * Null means the default service instance's connection, resolved on each getSource call.
   */
  private ConnectionID iSource;
  /**
   * The real-time, historical and news sources are stored as null when equal to the main source,
   * which makes the matching symbol getters use the plain symbol.
   */
  private ConnectionID iRealTimeSource;
  private ConnectionID iHistoricalSource;
  private ConnectionID iNewsSource;
  // If this instrument is of type 'custom' then this definition contains the operation(s) used to
  // construct the synthetic series.
  private String iCustomDefinition;
  /**
   * Filled by loadDefinition and serialized by updateDefinition; the operation defaults to SUM and
   * the multiplier to 1.
   */
  private CustomInstrumentType iCustomType;
  /**
   * Replaced by a new list in loadDefinition, so references from getDependencies taken before that
   * go stale.
   */
  private List iDependentInstruments = new ArrayList();
  private CustomOperation iCustomOperation = CustomOperation.SUM;
  private boolean iCustomInverted = false;
  private double iCustomMultiplier = 1.d;

  // Maps for faster retrieval
  private static Map idMap = new HashMap(); // ID -> MWInstrument
  /**
   * idMap doubles as the lock for every registry map. Keys are trimmed upper-case symbols, display
   * symbols or SYMBOL:EXCHANGE pairs, and each value is a list of instruments.
   */
  private static Map symbol2InstrumentMap = new HashMap(); // symbol -> MWInstrument (there could be more than one for a given
  // symbol)
  private static Map symbolDisplayMap = new HashMap(); // displaysymbol -> MWInstrument
  /**
   * Filled with both the symbol and the display symbol paired with the exchange and, when set, the
   * primary exchange.
   */
  private static Map symbolExchangeMap = new HashMap(); // symbol:exchange -> MWInstrument
  /**
   * Cache for getRelated, cleared by clearServiceMap and loadAll.
   */
  private static Map symbol2RelatedMap = new HashMap(); // symbol -> List

  // Static listener support
  private static boolean ignoreEvents = false;
  /**
   * Nesting depth of beginUpdate calls; listeners fire when endUpdate brings it to zero or below.
   */
  private static int pendingUpdates = 0;
  private static ListSupport listeners = new ListSupport();

  /**
   * Loads all instruments into memory
   */
  public static void loadAll() {
    // Holds the registry lock for the whole reload, including the server call, so lookups wait
    // instead of seeing empty maps; a failed command leaves the registry empty after printing the
    // stack trace.
    synchronized (idMap) {
      idMap.clear();
      symbol2InstrumentMap.clear();
      symbolDisplayMap.clear();
      symbolExchangeMap.clear();
      symbol2RelatedMap.clear();
      try {
        Command command = CommandRegistry.create("GET_ALL_INSTRUMENTS");
        List instruments = (List) command.execute();
        MWInstrument.register(instruments);
      } catch (MWException ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Returns the specified instrument unless the instrument is null in which case then this method returns null.
   *
   * @param aInstrument the instrument to get the MWInstrument for
   * @return the MWInstrument for the instrument specified
   */
  public static MWInstrument get(Instrument aInstrument) {
    // A Ticker is unwrapped to its instrument; any other Instrument throws ClassCastException,
    // which is swallowed before falling back to a symbol-and-exchange lookup.
    if (aInstrument == null) return null;
    try {
      Ticker ticker = (Ticker) aInstrument;
      return ticker.getInstrument();
    } catch (Exception junk) {}

    MWInstrument inst = MWInstrument.get(aInstrument.getSymbol(), aInstrument.getExchangeSymbol());
    return inst;
  }

  /**
   * Returns the instrument with the unique identifier specified.
   *
   * @param aID the unique ID of the instrument to return.
   * @return an instrument with the unique ID specified.
   */
  public static MWInstrument get(int aID) {
    // Memory first; otherwise one GET_INSTRUMENT request by id, whose first result is registered
    // and returned. Failures print a stack trace and return null, and misses are not remembered,
    // so an unknown id triggers a request on every call.
    synchronized (idMap) { // check to see if it's already in memory
      MWInstrument inst = (MWInstrument) idMap.get(aID);
      if (inst != null) return inst;
    }

    // not in memory, so request it
    List instruments = null;
    try {
      Command command = CommandRegistry.create("GET_INSTRUMENT");
      command.setParam(ColumnKeys.ID, aID);
      instruments = (List) command.execute();
    } catch (MWException ex) {
      ex.printStackTrace();
      return null;
    }

    if (CommonUtils.isEmpty((Collection) instruments)) return null;

    // instruments.size() should always be 1, but anyways...
    MWInstrument i = (MWInstrument) instruments.get(0);
    register(i); // register in memory
    return i;
  }

  /**
   * Clears the cache of related instruments
   */
  public static void clearServiceMap() {
    // Only the related-instrument cache is cleared; the service maps of instruments are untouched.
    synchronized (idMap) {
      symbol2RelatedMap.clear();
    }
  }

  /**
   * Returns the instrument with the symbol and service type specified, resolving it from the memory cache. If service is null,
   * then the first instrument denoted by the symbol is returned. If there is no instrument with a matching service, then the
   * instrument with a matching symbol, regardless of service (e.g. ESU14 CME) is returned if available (the first available). If
   * not found and there are related instruments that match the symbol, the first related instrument is returned. Otherwise null
   * is returned.
   *
   * @param aSymbol the symbol used by the instrument to return.
   * @return the instrument with the symbol specified.
   */
  public static MWInstrument get(String aSymbol, ServiceType aService) {
    // Three passes, each preferring the given service: the symbol list, the display-symbol list
    // (registered first) and related instruments. If no service matches, the first entry of those
    // lists is returned in the same order.
    if (aService == null) return get(aSymbol);
    if (CommonUtils.isBlank(aSymbol)) return null;
    aSymbol = aSymbol.trim().toUpperCase();

    List list;
    List displayList;
    synchronized (idMap) {
      list = (List) symbol2InstrumentMap.get(aSymbol);
      if (!CommonUtils.isEmpty((Collection) list)) {
        for (Iterator it = list.iterator(); it.hasNext();) {
          MWInstrument mwi = (MWInstrument) it.next();
          if (mwi.getSourceType() == aService) return mwi;
        }
      }
      displayList = (List) symbolDisplayMap.get(aSymbol);
      // The display list is copied under the lock because register(List) sorts the list it is
      // given.
      if (displayList != null) displayList = new ArrayList(displayList);
    }

    if (!CommonUtils.isEmpty((Collection) displayList)) { // didn't find a match above, but if we got a list, maybe it's in memory
      MWInstrument.register(displayList);
      for (Iterator it = displayList.iterator(); it.hasNext();) {
        MWInstrument mwi = (MWInstrument) it.next();
        if (mwi.getSourceType() == aService) return mwi;
      }
    }

    List related = getRelated(aSymbol);
    if (!CommonUtils.isEmpty((Collection) related)) {
      for (Iterator it = related.iterator(); it.hasNext();) {
        MWInstrument i = (MWInstrument) it.next();
        if (i.getSourceType() == aService) return i;
      }
    }

    // no service match, try to resolve without it
    if (!CommonUtils.isEmpty((Collection) list)) return (MWInstrument) list.get(0);
    if (!CommonUtils.isEmpty((Collection) displayList)) return (MWInstrument) displayList.get(0);
    if (!CommonUtils.isEmpty((Collection) related)) return (MWInstrument) related.get(0);
    return null;
  }

  /**
   * Returns the instrument with the symbol and service/source type specified, resolving it from the memory cache. If no match is
   * found, returns null.
   *
   * @param aSymbol the symbol used by the instrument to return.
   * @param aService the type of service to resolve this to
   * @return the instrument with the symbol specified.
   */
  public static MWInstrument getStrict(String aSymbol, ServiceType aService) {
    // Same passes as get(symbol, service), but null is returned instead of an instrument from
    // another service.
    if (aService == null) return get(aSymbol);
    if (CommonUtils.isBlank(aSymbol)) return null;
    aSymbol = aSymbol.trim().toUpperCase();

    List list;
    synchronized (idMap) {
      list = (List) symbol2InstrumentMap.get(aSymbol);
      if (!CommonUtils.isEmpty((Collection) list)) {
        for (Iterator it = list.iterator(); it.hasNext();) {
          MWInstrument mwi = (MWInstrument) it.next();
          if (mwi.getSourceType() == aService) return mwi;
        }
      }
      list = (List) symbolDisplayMap.get(aSymbol);
    }

    if (!CommonUtils.isEmpty((Collection) list)) {
      // Unlike get(symbol, service), the display list is registered without copying, so
      // register(List) sorts the list still held in symbolDisplayMap.
      MWInstrument.register(list);
      for (Iterator it = list.iterator(); it.hasNext();) {
        MWInstrument mwi = (MWInstrument) it.next();
        if (mwi.getSourceType() == aService) return mwi;
      }
    }

    list = getRelated(aSymbol);
    if (!CommonUtils.isEmpty((Collection) list)) {
      for (Iterator it = list.iterator(); it.hasNext();) {
        MWInstrument i = (MWInstrument) it.next();
        if (i.getSourceType() == aService) return i;
      }
    }

    return null;
  }

  /**
   * Returns the instrument with the symbol and service/source type specified from the memory cache. Only instruments registered
   * under the symbol are considered. If no match is found, returns null.
   *
   * @param aSymbol the symbol used by the instrument to return.
   * @param aService the type of service to resolve this to
   * @return the instrument with the symbol specified.
   */
  public static MWInstrument getExact(String aSymbol, ServiceType aService) {
    // Only the symbol map is consulted, under the lock, with no display or related fallback and no
    // server request.
    if (aService == null) return get(aSymbol);
    if (CommonUtils.isBlank(aSymbol)) return null;
    aSymbol = aSymbol.trim().toUpperCase();

    synchronized (idMap) {
      List list = (List) symbol2InstrumentMap.get(aSymbol);
      if (!CommonUtils.isEmpty((Collection) list)) {
        for (Iterator it = list.iterator(); it.hasNext();) {
          MWInstrument mwi = (MWInstrument) it.next();
          if (mwi.getSourceType() == aService) return mwi;
        }
      }
    }
    return null;
  }

  /**
   * Returns a list of related instruments. If a dataservice map is defined for the instrument with the specified symbol, and the
   * target of the symbol includes other instruments, then those are returned. Also, if any other instruments have a dataservice
   * symbol as defined by the specified symbol.
   *
   * @param aSymbol the symbol for which to find related instruments.
   * @return a list of related instruments.
   */
  public static List getRelated(String aSymbol) {
    // Builds and caches, per upper-case symbol, a list of the symbol's own instrument, the
    // instruments named by its service map, and any registered instrument whose service map names
    // the symbol ignoring case. The cached list itself is returned, so callers share it until
    // clearServiceMap or loadAll.
    if (CommonUtils.isBlank(aSymbol)) return new ArrayList();
    String key = aSymbol.trim().toUpperCase();

    synchronized (idMap) {
      List list = (List) symbol2RelatedMap.get(key);
      if (list != null) return list;
      list = new ArrayList();

      MWInstrument inst = MWInstrument.get(aSymbol);
      if (inst != null) {
        list.add(inst);
        for (Iterator it = inst.getServiceMap().values().iterator(); it.hasNext();) {
          SymbolInfo si = (SymbolInfo) it.next();
          MWInstrument mwi = MWInstrument.get(si.getSymbol());
          if (mwi != null && !list.contains(mwi)) list.add(mwi);
        }
      }

      List all = MWInstrument.getAll();
      for (Iterator it = all.iterator(); it.hasNext();) {
        MWInstrument mwi = (MWInstrument) it.next();
        if (!list.contains(mwi)) {
          for (Iterator iter = mwi.getServiceMap().values().iterator(); iter.hasNext();) {
            SymbolInfo si = (SymbolInfo) iter.next();
            // An instrument whose map names the symbol for several services is added once per
            // matching entry.
            if (!CommonUtils.equalsIgnoreCase((Object) si.getSymbol(), (Object) aSymbol)) continue;
            list.add(mwi);
          }
        }
      }
      symbol2RelatedMap.put(key, list);
      return list;
    }
  }

  /**
   * Returns true if instrument1 or instrument2 are related.
   *
   * @param aInstr1 the first instrument to test for relation.
   * @param aInstr2 the second instrument to test for relation.
   * @return true if instrument1 or instrument2 are related.
   */
  public static boolean isRelated(MWInstrument aInstr1, MWInstrument aInstr2) {
    // Related when identical, sharing an id, listed by getRelated for the first instrument's
    // symbol, or when either symbol translated by SymbolUtil into the other's service equals the
    // other's symbol. Only the first instrument's related list is checked.
    if (aInstr1 == aInstr2) return true;
    if (aInstr2 == null || aInstr1 == null) return false;
    int id = aInstr2.getId();
    if (id == aInstr1.getId()) return true;

    List list = getRelated(aInstr1.getSymbol());
    for (Iterator it = list.iterator(); it.hasNext();) {
      MWInstrument mwi = (MWInstrument) it.next();
      if (mwi.getId() == id) return true;
    }
    if (aInstr2.getSourceType() != aInstr1.getSourceType()) {
      String symbol = SymbolUtil.getServiceSymbol(aInstr2, aInstr2.getSourceType(), aInstr1.getSourceType());
      if (CommonUtils.isEqual((Object) symbol, (Object) aInstr1.getSymbol())) return true;
      symbol = SymbolUtil.getServiceSymbol(aInstr1, aInstr1.getSourceType(), aInstr2.getSourceType());
      if (CommonUtils.isEqual((Object) symbol, (Object) aInstr2.getSymbol())) return true;
    }
    return false;
  }

  /**
   * Returns the first instrument with the symbol specified from the memory cache. Null is returned if there is no instrument with
   * the symbol specified.
   *
   * @param aSymbol the symbol used by the instrument to return.
   * @return the instrument with the symbol specified.
   */
  public static MWInstrument get(String aSymbol) {
    // A symbol hit returns the first listed instrument. A display-symbol hit registers a copy of
    // its list, which register(List) leaves sorted by display symbol, and returns that copy's
    // first entry. No server request is made.
    if (CommonUtils.isBlank(aSymbol)) return null;
    aSymbol = aSymbol.trim().toUpperCase();
    synchronized (idMap) {
      List list = (List) symbol2InstrumentMap.get(aSymbol);
      if (!CommonUtils.isEmpty((Collection) list)) return (MWInstrument) list.get(0);
      list = (List) symbolDisplayMap.get(aSymbol);
      if (CommonUtils.isEmpty((Collection) list)) return null;

      // didn't find it in memory above, but if we got a list, maybe we can register them in memory
      list = new ArrayList(list);
      MWInstrument.register(list);
      return (MWInstrument) list.get(0);
    }
  }

  /**
   * Returns all of the instruments with the symbol specified from the memory cache. Null is returned if there is no instrument
   * with the symbol specified.
   *
   * aSymbol the symbol used by the instrument to return.
   *
   * @return all of the instruments with the symbol specified.
   */
  public static List getAll(String aSymbol) {
    // A symbol hit returns the registry's own list, so changes by the caller alter the registry; a
    // display hit returns a registered copy.
    if (CommonUtils.isBlank(aSymbol)) return null;
    aSymbol = aSymbol.trim().toUpperCase();
    synchronized (idMap) {
      List list = (List) symbol2InstrumentMap.get(aSymbol);
      if (!CommonUtils.isEmpty((Collection) list)) return list;
      list = (List) symbolDisplayMap.get(aSymbol);
      if (CommonUtils.isEmpty((Collection) list)) return null;
      list = new ArrayList(list);
      MWInstrument.register(list);
      return list;
    }
  }

  /**
   * Returns true if an instrument with the symbol specified exists.
   *
   * @param aSymbol the symbol of the existing instrument.
   * @return true if an instrument with the symbol specified exists.
   */
  public static boolean exists(String aSymbol) {
    // Checks memory only; no server request is made.
    if (CommonUtils.isBlank(aSymbol)) return false;
    aSymbol = aSymbol.trim().toUpperCase();
    synchronized (idMap) {
      List list = (List) symbol2InstrumentMap.get(aSymbol);
      if (!CommonUtils.isEmpty((Collection) list)) return true;
      list = (List) symbolDisplayMap.get(aSymbol);
      if (!CommonUtils.isEmpty((Collection) list)) return true;
    }
    return false;
  }

  /**
   * Returns the option instrument with the criteria specified from the instruments in memory. Null is returned if there is no
   * option instrument with the specified criteria. This method will check all instruments that are options, regardless of the
   * root symbol and compare the underlying, option type, expiry, and strike price and return the first one that matches.
   *
   * @param aSymbol the symbol of the underlying of the option.
   * @param aType the type of option (e.g. PUT or CALL)
   * @param aExpiry the expiry of the option.
   * @param aStrikePrice the stirke price of the option.
   * @return the option instrument with the symbol specified
   */
  public static MWInstrument getOption(String aSymbol, OptionType aType, long aExpiry, double aStrikePrice) {
    // Linear scan over a snapshot of all instruments; the expiry must match to the millisecond and
    // the strike exactly as a Double.
    if (CommonUtils.isBlank(aSymbol)) return null;
    aSymbol = aSymbol.trim().toUpperCase();

    List list = MWInstrument.getAll();
    for (Iterator it = list.iterator(); it.hasNext();) {
      MWInstrument mwi = (MWInstrument) it.next();
      if (!mwi.isOption()) continue;
      if (!CommonUtils.equalsIgnoreCase((Object) mwi.getUnderlying(), (Object) aSymbol)) continue;
      if (mwi.getExpiryTime() != aExpiry) continue;
      if (!CommonUtils.isEqual(mwi.getStrikePrice(), Double.valueOf(aStrikePrice))) continue;
      if (mwi.getOptionType() != aType) continue;
      return mwi;
    }
    return null;
  }

  /**
   * Returns the specified instrument if possible. The symbol and exchange name is used to resolve the instrument. An exact
   * resolution of the instrument is expected and no fuzzy resolutions are attempted. null is returned if an instrument with the
   * symbol and exchange is not found.
   *
   * @param aSymbol the symbol to use to resolve the instrument.
   * @param aExchange the exchange symbol of the instrument.
   * @return an instrument resolved from the symbol and exchange specified
   */
  public static MWInstrument get(String aSymbol, String aExchange) {
    // The registry lock is held across getAll, including any server request it makes.
    if (CommonUtils.isBlank(aSymbol)) return null;
    if (CommonUtils.isBlank(aExchange)) return get(aSymbol);
    synchronized (idMap) {
      List list = getAll(aSymbol, aExchange);
      if (CommonUtils.isEmpty((Collection) list)) return null;
      return (MWInstrument) list.get(0);
    }
  }

  /**
   * Returns the specified instruments if possible. The symbol and exchange name is used to resolve the instrument. An exact
   * resolution of the instrument is expected and no fuzzy resolutions are attempted. Null is returned if no instruments are found
   * with the symbol and exchange specified.
   *
   * @param aSymbol the symbol to use to resolve the instrument.
   * @param aExchange the exchange symbol of the instrument.
   * @return an list of instruments resolved from the symbol and exchange specified
   */
  public static List getAll(String aSymbol, String aExchange) {
    // A cached SYMBOL:EXCHANGE list is returned directly; otherwise GET_INSTRUMENT is sent with
    // symbol and exchange, every result is registered and the server's list is returned. A miss is
    // not remembered, so it is requested again on the next call.
    if (CommonUtils.isBlank(aSymbol)) return null;
    if (CommonUtils.isBlank(aExchange)) return getAll(aSymbol);

    aSymbol = aSymbol.trim().toUpperCase();
    aExchange = aExchange.trim().toUpperCase();
    String key = aSymbol + ":" + aExchange;
    List list;
    synchronized (idMap) {
      list = (List) symbolExchangeMap.get(key);
      if (list != null) return list;
    }

    try {
      Command t = CommandRegistry.create("GET_INSTRUMENT");
      t.setParam(ParamKeys.SYMBOL, aSymbol);
      t.setParam(ParamKeys.EXCHANGE, aExchange);
      list = (List) t.execute();
    } catch (MWException ex) {
      ex.printStackTrace();
      return null;
    }

    if (CommonUtils.isEmpty((Collection) list)) return null;
    // Several results only log a warning; callers using get(symbol, exchange) take the first one.
    if (list.size() > 1) CommonUtils.AppLogger.warning("MWInstrument::get(symbol,exchange) multiple instruments for exchange! " + key);

    for (Iterator it = list.iterator(); it.hasNext();) {
      MWInstrument i = (MWInstrument) it.next();
      MWInstrument.register(i);
    }
    return list;
  }

  /**
   * Returns true if this symbol has multiple instruments available.
   *
   * @param aSymbol the symbol to test (e.g. ESU14)
   * @return true if this symbol has multiple instruments available.
   */
  public static boolean hasMultiple(String aSymbol) {
    // Falls back to the display-symbol list when no symbol list is found, and reports false only
    // for no list or a single-entry list.
    if (CommonUtils.isBlank(aSymbol)) return false;
    aSymbol = aSymbol.trim().toUpperCase();

    synchronized (idMap) {
      List list = (List) symbol2InstrumentMap.get(aSymbol);
      if (CommonUtils.isEmpty((Collection) list)) list = (List) symbolDisplayMap.get(aSymbol);
      if (list == null) return false;
      if (list.size() == 1) return false;
      return true;
    }
  }

  /**
   * Resolves the instrument from the available information.
   *
   * @param aInstrumentID the ID of the instrument (if known)
   * @param aSymbol the symbol of the instrument to resolve
   * @param aExchangeSymbol the exchange symbol of the instrument to resolve
   * @return the resolved instrument, if available
   */
  public static MWInstrument resolve(int aInstrumentID, String aSymbol, String aExchangeSymbol) {
    // Order: id (accepted only when the symbol matches ignoring case), then symbol and exchange,
    // then symbol alone; the id lookup may query the server.
    MWInstrument inst = get(aInstrumentID);
    if (inst != null && CommonUtils.equalsIgnoreCase((Object) inst.getSymbol(), (Object) aSymbol)) return inst;
    inst = MWInstrument.get(aSymbol, aExchangeSymbol);
    if (inst != null) return inst;
    inst = MWInstrument.get(aSymbol);
    return inst;
  }

  /**
   * Returns the nearest contract for the symbol specified. Null is returned if there is no available contract for the symbol.
   *
   * @param aSymbol the symbol to find the nearest contract for.
   * @return the nearest instrument identified by the symbol.
   */
  public static MWInstrument findNearestContract(String aSymbol) {
    // Among registered futures whose underlying equals the symbol ignoring case and whose expiry
    // has not passed by the system clock, returns the earliest expiry; ties keep the first one
    // found.
    if (CommonUtils.isBlank(aSymbol)) return null;
    aSymbol = aSymbol.trim().toUpperCase();

    MWInstrument near = null;
    List list = MWInstrument.getAll();
    for (Iterator it = list.iterator(); it.hasNext();) {
      MWInstrument mwi = (MWInstrument) it.next();
      if (!mwi.isFuture()) continue;
      if (!CommonUtils.equalsIgnoreCase((Object) aSymbol, (Object) mwi.getUnderlying())) continue;
      if (mwi.getExpiryDate() == null) continue;
      if (mwi.getExpiryDate().getTime() < System.currentTimeMillis()) continue;
      if (near == null) {
        near = mwi;
        continue;
      }
      if (mwi.getExpiryDate().getTime() < near.getExpiryDate().getTime()) near = mwi;
    }
    return near;
  }

  /**
   * Creates an instrument in the database and to memory.
   *
   * @param aInstrument the instrument to create.
   * @return the newly created instrument.
   */
  public static MWInstrument create(MWInstrument aInstrument) {
    // Returns an instrument already known for the symbol and exchange (a lookup that may itself
    // query the server); otherwise sends CREATE_INSTRUMENT, prints and ignores any failure,
    // registers the instrument and returns the registry's first match for its symbol and exchange.
    if (aInstrument == null) return null;
    MWInstrument exist = MWInstrument.get(aInstrument.getSymbol(), aInstrument.getExchangeSymbol());
    if (exist != null) return exist;

    try {
      Command command = CommandRegistry.create("CREATE_INSTRUMENT");
      command.setParam(ParamKeys.INSTRUMENT, aInstrument);
      command.execute();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    // Registration happens even if the create command failed, so the instrument is usable in
    // memory with whatever id it had.
    MWInstrument.register(aInstrument);
    return MWInstrument.get(aInstrument.getSymbol(), aInstrument.getExchangeSymbol());
  }

  /**
   * Saves the instrument to the server.
   *
   * @param aInstrument the instrument to save.
   */
  public static void update(MWInstrument aInstrument) {
    // Exceptions from the command are not caught here and reach the caller.
    Command command = CommandRegistry.create("UPDATE_INSTRUMENT");
    command.setParam(ParamKeys.INSTRUMENT, aInstrument);
    command.execute();
  }

  /**
   * Returns a list of all instruments in memory. No attempts are made to load instruments from the server.
   *
   * @return a list of all instruments in memory.
   */
  public static List<MWInstrument> getAll() {
    synchronized (idMap) {
      // Returns a new list, so callers can iterate it without holding the lock.
      return new ArrayList(idMap.values());
    }
  }

  /**
   * Removes the instrument from memory
   *
   * @param aInstrument the instrument to remove
   */
  public static void remove(MWInstrument aInstrument) {
    // Removes the id entry and drops the whole lists under the instrument's symbol, display symbol
    // and symbol:exchange keys, so other instruments filed under the same keys leave those lookups
    // while staying in idMap. The related-instrument cache is not cleared.
    if (aInstrument == null) return;
    String symbol = aInstrument.getSymbol().trim().toUpperCase();
    String symbolDisplay = aInstrument.getSymbolDisplay().trim().toUpperCase();
    String exchangeSymbol = aInstrument.getExchangeSymbol().trim().toUpperCase();

    synchronized (idMap) {
      idMap.remove(aInstrument.iId);
      symbol2InstrumentMap.remove(symbol);
      symbolDisplayMap.remove(aInstrument.getSymbolDisplay().trim().toUpperCase());
      symbolExchangeMap.remove(symbol + ":" + exchangeSymbol);
      symbolExchangeMap.remove(symbolDisplay + ":" + exchangeSymbol);
      if (aInstrument.getPrimaryExchange() != null) {
        exchangeSymbol = aInstrument.getPrimaryExchangeSymbol().trim().toUpperCase();
        symbolExchangeMap.remove(symbol + ":" + exchangeSymbol);
        symbolExchangeMap.remove(symbolDisplay + ":" + exchangeSymbol);
      }
    }
  }

  /**
   * Registers the instrument in memory.
   *
   * @param aInstrument the instrument to register in memory.
   */
  private static void register(MWInstrument aInstrument) {
    // Files the instrument by id, by upper-case symbol and display symbol, and under
    // symbol:exchange keys for the exchange and the primary exchange. Lists are appended only when
    // equals finds no match, so a second instrument with equal symbol and exchange is not added.
    String symbol = aInstrument.getSymbol().trim().toUpperCase();
    String symbolDisplay = aInstrument.getSymbolDisplay().trim().toUpperCase();
    String exchangeSymbol = aInstrument.getExchangeSymbol().trim().toUpperCase();
    synchronized (idMap) {
      // An id of -1 is a key like any other, so unsaved instruments replace one another in idMap.
      idMap.put(aInstrument.iId, aInstrument);
      List list = (List) symbol2InstrumentMap.get(symbol);
      if (list == null) list = new ArrayList();
      if (!list.contains(aInstrument)) list.add(aInstrument);
      symbol2InstrumentMap.put(symbol, list);

      // symbol display
      list = (List) symbolDisplayMap.get(symbolDisplay);
      if (list == null) list = new ArrayList();
      if (!list.contains(aInstrument)) list.add(aInstrument);
      symbolDisplayMap.put(symbolDisplay, list);

      registerSymbol2Exchange(symbol + ":" + exchangeSymbol, aInstrument);
      registerSymbol2Exchange(symbolDisplay + ":" + exchangeSymbol, aInstrument);
      if (aInstrument.getPrimaryExchange() != null) {
        exchangeSymbol = aInstrument.getPrimaryExchangeSymbol().trim().toUpperCase();
        registerSymbol2Exchange(symbol + ":" + exchangeSymbol, aInstrument);
        registerSymbol2Exchange(symbolDisplay + ":" + exchangeSymbol, aInstrument);
      }
    }
  }

  public static void addListener(InvalidationListener aListener) {
    listeners.add(aListener);
  }

  public static void removeListener(InvalidationListener aListener) {
    listeners.remove(aListener);
  }

  /**
   * Negative counts left by unmatched endUpdate calls are reset before incrementing; this static
   * synchronized method shares the class lock with endUpdate.
   */
  public static synchronized void beginUpdate() {
    if (pendingUpdates < 0) pendingUpdates = 0;
    pendingUpdates++;
  }

  /**
   * Decrements under the class lock and notifies only when the depth reaches zero or below;
   * listeners are called outside the lock with a null observable, and an endUpdate without a
   * matching begin still notifies.
   */
  public static void endUpdate() {
    synchronized (MWInstrument.class) {
      pendingUpdates--;
      if (pendingUpdates > 0) return;
      pendingUpdates = 0;
      if (ignoreEvents) return;
    }

    for (Object listener : listeners.getItems()) {
      InvalidationListener ins = (InvalidationListener) listener;
      ins.invalidated(null);
    }
  }

  /**
   * Re-entering the idMap lock is allowed, since register already holds it when calling here.
   */
  private static void registerSymbol2Exchange(String aKey, MWInstrument aInstrument) {
    synchronized (idMap) {
      List list = (List) symbolExchangeMap.get(aKey);
      if (list == null) list = new ArrayList();
      if (!list.contains(aInstrument)) list.add(aInstrument);
      symbolExchangeMap.put(aKey, list);
    }
  }

  /**
   * Registers each instrument, then sorts the caller's list in place by symbol and rebuilds the
   * symbol and display-symbol entries from runs of equal upper-case keys. Each run replaces the
   * whole existing list for its key, so instruments filed earlier under that key but absent from
   * this batch leave that lookup. On return the list is ordered by display symbol.
   */
  public static void register(List aInstruments) {
    if (CommonUtils.isEmpty((Collection) aInstruments)) return;
    for (Iterator it = aInstruments.iterator(); it.hasNext();) {
      MWInstrument instr = (MWInstrument) it.next();
      MWInstrument.register(instr);
    }
    Collections.sort((List<MWInstrument>) aInstruments, (MWInstrument o1, MWInstrument o2) -> {
      return o1.getSymbol().compareToIgnoreCase(o2.getSymbol());
    });
    synchronized (idMap) {
      String key = null;
      List sublist = new ArrayList();
      MWInstrument mwInst;
      for (Iterator it = aInstruments.iterator(); it.hasNext();) {
        mwInst = (MWInstrument) it.next();
        // Blank symbols are skipped for grouping but were already registered individually above.
        if (CommonUtils.isBlank(mwInst.getSymbol())) continue;
        String symbol = mwInst.getSymbol().trim().toUpperCase();
        if (key == null) {
          key = symbol;
        } else if (!CommonUtils.isEqual((Object) symbol, (Object) key)) {
          // A run ends when the upper-cased key changes; the case-insensitive sort makes equal
          // keys adjacent.
          if (!CommonUtils.isEmpty((Collection) sublist)) symbol2InstrumentMap.put(key, sublist);
          sublist = new ArrayList();
          key = symbol;
        }
        sublist.add(mwInst);
      }
      if (!CommonUtils.isEmpty((Collection) sublist)) symbol2InstrumentMap.put(key, sublist);
      // Sort and register the display symbols
      Collections.sort((List<MWInstrument>) aInstruments, (MWInstrument o1, MWInstrument o2) -> {
        // Blank display symbols sort first and are skipped by the grouping loop below.
        if (CommonUtils.isBlank(o1.getSymbolDisplay())) return -1;
        if (CommonUtils.isBlank(o2.getSymbolDisplay())) return 1;
        return o1.getSymbolDisplay().compareToIgnoreCase(o2.getSymbolDisplay());
      });

      key = null;
      sublist = new ArrayList();
      for (Iterator it = aInstruments.iterator(); it.hasNext();) {
        mwInst = (MWInstrument) it.next();
        if (CommonUtils.isBlank(mwInst.getSymbolDisplay())) continue;
        String symbol = mwInst.getSymbolDisplay().trim().toUpperCase();
        if (key == null) {
          key = symbol;
        } else if (!CommonUtils.isEqual((Object) symbol, (Object) key)) {
          if (!CommonUtils.isEmpty((Collection) sublist)) symbolDisplayMap.put(key, sublist);
          sublist = new ArrayList();
          key = symbol;
        }
        sublist.add(mwInst);
      }
      if (!CommonUtils.isEmpty((Collection) sublist)) symbolDisplayMap.put(key, sublist);
    }
  }

  /**
   * Returns null when no historical symbol is set, when it names this instrument's own symbol and
   * exchange, or when the lookup resolves back to this instance.
   */
  public MWInstrument getHistoricalInstrument() {
    if (CommonUtils.isBlank(iHistoricalSymbol)) return null;
    if (CommonUtils.isEqual((Object) iHistoricalSymbol, (Object) getSymbol())
        && CommonUtils.isEqual((Object) iHistoricalExchange, (Object) getExchangeSymbol())) return null;
    MWInstrument inst = MWInstrument.get(iHistoricalSymbol, iHistoricalExchange);
    if (inst == this) return null;
    return inst;
  }

  /**
   * Null or this instance clears both fields; otherwise the symbol and exchange strings are
   * copied, not the reference.
   */
  public void setHistoricalInstrument(MWInstrument aValue) {
    if (aValue == null || aValue == this) {
      iHistoricalSymbol = null;
      iHistoricalExchange = null;
      return;
    }
    iHistoricalSymbol = aValue.getSymbol();
    iHistoricalExchange = aValue.getExchangeSymbol();
  }

  /**
   * Orders by exchange symbol when both are non-blank and differ, otherwise by symbol,
   * case-sensitively; a null argument returns 1.
   */
  public int compareTo(MWInstrument aValue) {
    if (aValue == null) return 1;
    if (aValue == this) return 0;
    String thatExch = aValue.getExchangeSymbol();
    String exch = this.getExchangeSymbol();
    if (!CommonUtils.isBlank(thatExch) && !CommonUtils.isBlank(exch) && !CommonUtils.isEqual((Object) thatExch, (Object) exch)) {
      return exch.compareTo(thatExch);
    }
    return this.getSymbol().compareTo(aValue.getSymbol());
  }

  public void setHistoricalSymbol(String aValue) {
    iHistoricalSymbol = aValue;
  }

  public String getHistoricalExchange() {
    return iHistoricalExchange;
  }

  public void setHistoricalExchange(String aValue) {
    iHistoricalExchange = aValue;
  }

  /**
   * Same service or null returns the own symbol; otherwise an explicit mapping wins, then
   * SymbolUtil's translation from the source service.
   */
  public String getSymbol(ServiceType aServiceType) {
    ServiceType source = getSourceType();
    if (aServiceType == null || aServiceType == source) return getSymbol();
    SymbolInfo info = findMapping(aServiceType);
    if (info != null) {
      return info.getSymbol();
    }
    return SymbolUtil.getServiceSymbol(this, source, aServiceType);
  }

  public MWInstrument getInstrument(ServiceType aServiceType) {
    // Looks up the translated symbol for the target service and falls back to this instance when
    // nothing matching is found.
    if (aServiceType == getSourceType() || aServiceType == null) return this;
    MWInstrument d = MWInstrument.get(getSymbol(aServiceType), aServiceType);
    if (d != null) return d;
    return this;
  }

  /**
   * An explicit historical symbol wins. When a distinct historical source is set, symbol data is
   * used if present, else the symbol translated into that source's service type (or into this
   * instrument's own type when the source has no connection).
   */
  public String getHistoricalSymbol() {
    if (!CommonUtils.isBlank(iHistoricalSymbol)) return iHistoricalSymbol;
    if (iHistoricalSource != null && !iHistoricalSource.equals(iSource)) {
      String symbolData = getSymbolData();
      if (!CommonUtils.isBlank(symbolData)) return symbolData;
      ServiceType t = getSourceType();
      if (iHistoricalSource.getConnection() != null) t = iHistoricalSource.getConnection().getPrimaryDescriptor().getServiceType();
      return getSymbol(t);
    }
    return getSymbol();
  }

  public String getHistoricalSymbol(ServiceType aServiceType) {
    if (!CommonUtils.isBlank(iHistoricalSymbol)) return iHistoricalSymbol;
    if (iHistoricalSource != null && !iHistoricalSource.equals(iSource)) {
      String symbolData = getSymbolData();
      // Symbol data is returned only when the requested service is this instrument's own source
      // type; otherwise the translated symbol is.
      if (!CommonUtils.isBlank(symbolData) && getSourceType() == aServiceType) return symbolData;
      return getSymbol(aServiceType);
    }
    return getSymbol(aServiceType);
  }

  /**
   * Same rule as getHistoricalSymbol without the explicit override, driven by the news source.
   */
  public String getNewsSymbol() {
    if (iNewsSource != null && !iNewsSource.equals(iSource)) {
      String symbolData = getSymbolData();
      if (!CommonUtils.isBlank(symbolData)) return symbolData;
      ServiceType t = getSourceType();
      if (iNewsSource.getConnection() != null) t = iNewsSource.getConnection().getPrimaryDescriptor().getServiceType();
      return getSymbol(t);
    }
    return getSymbol();
  }

  /**
   * Same rule as getNewsSymbol, driven by the real-time source.
   */
  public String getRealTimeSymbol() {
    if (iRealTimeSource != null && !iRealTimeSource.equals(iSource)) {
      String symbolData = getSymbolData();
      if (!CommonUtils.isBlank(symbolData)) return symbolData;
      ServiceType t = getSourceType();
      if (iRealTimeSource.getConnection() != null) t = iRealTimeSource.getConnection().getPrimaryDescriptor().getServiceType();
      return getSymbol(t);
    }
    return getSymbol();
  }

  public Map getServiceMap() {
    return iServiceMap;
  }

  /**
   * Tries the exact service first and then any other service type of the same family, according to
   * the four family predicates on ServiceType, in ServiceType.values() order; services outside
   * these families get null. aServiceType must not be null, since its family predicates are
   * called.
   */
  public SymbolInfo findMapping(ServiceType aServiceType) {
    SymbolInfo info = (SymbolInfo) iServiceMap.get(aServiceType);
    if (info != null) return info;
    if (aServiceType.isIB()) {
      for (ServiceType type : ServiceType.values()) {
        if (!type.isIB()) continue;
        info = (SymbolInfo) iServiceMap.get(type);
        if (info != null) return info;
      }
      return null;
    } else if (aServiceType.isFXCM()) {
      for (ServiceType type : ServiceType.values()) {
        if (!type.isFXCM()) continue;
        info = (SymbolInfo) iServiceMap.get(type);
        if (info != null) return info;
      }
      return null;
    } else if (aServiceType.isOEC()) {
      for (ServiceType type : ServiceType.values()) {
        if (!type.isOEC()) continue;
        info = (SymbolInfo) iServiceMap.get(type);
        if (info != null) return info;
      }
      return null;
    } else if (aServiceType.isRithmic()) {
      for (ServiceType type : ServiceType.values()) {
        if (!type.isRithmic()) continue;
        info = (SymbolInfo) iServiceMap.get(type);
        if (info != null) return info;
      }
      return null;
    }
    return null;
  }

  public ConnectionID getSource() {
    // An unset source resolves to the default instance's connection on every call without being
    // stored, so it follows changes of the default service.
    if (iSource == null) {
      ServiceInstance adp = ServiceHome.getDefaultInstance();
      if (adp == null || adp.getServiceInfo() == null) return null;
      else return adp.getServiceInfo().getConnectionID();
    } else return iSource;
  }

  public void setSource(ConnectionID aSource) {
    iSource = aSource;
  }

  /**
   * Falls back to ServiceHome.getInstance(this) when the connection is missing; null when neither
   * yields a service.
   */
  public ServiceType getSourceType() {
    ConnectionID id = getSource();
    if (id != null && id.getConnection() != null) {
      return id.getConnection().getPrimaryDescriptor().getServiceType();
    }
    ServiceInstance adp = ServiceHome.getInstance(this);
    if (adp == null) return null;
    return adp.getPrimaryDescriptor().getServiceType();
  }

  public ConnectionID getRealTimeSource() {
    return iRealTimeSource;
  }

  public void setRealTimeSource(ConnectionID aRealTimeSource) {
    // Storing null for a value equal to the main source keeps the field unset, so
    // getRealTimeSymbol returns the plain symbol.
    if (CommonUtils.isEqual(aRealTimeSource, this.getSource())) aRealTimeSource = null;
    this.iRealTimeSource = aRealTimeSource;
  }

  public ConnectionID getHistoricalSource() {
    return iHistoricalSource;
  }

  public void setHistoricalSource(ConnectionID aHistoricalSource) {
    // Same rule as setRealTimeSource, so getHistoricalSymbol falls back to the plain symbol.
    if (CommonUtils.isEqual(aHistoricalSource, this.getSource())) aHistoricalSource = null;
    iHistoricalSource = aHistoricalSource;
  }

  public ConnectionID getNewsSource() {
    return iNewsSource;
  }

  public void setNewsSource(ConnectionID aNewsSource) {
    if (CommonUtils.isEqual(aNewsSource, this.getSource())) aNewsSource = null;
    this.iNewsSource = aNewsSource;
  }

  /**
   * Produces the service_map element that setServiceMapFromXML reads; an empty map gives an empty
   * string.
   */
  public String getServiceMapXML() {
    if (CommonUtils.isEmptyMap(iServiceMap)) return "";
    String result = "<service_map>";
    for (Iterator ii = iServiceMap.values().iterator(); ii.hasNext();) {
      SymbolInfo info = (SymbolInfo) ii.next();
      result += "\n"
          + " <map service=\"" + info.getServiceType().name()
          + "\" underlying=\"" + HttpUtil.escapeXml(CommonUtils.asString(info.getUnderlying()))
          + "\" symbol=\"" + HttpUtil.escapeXml(CommonUtils.asString(info.getSymbol()))
          + "\" exchange=\"" + HttpUtil.escapeXml(CommonUtils.asString(info.getExchange()))
          + "\" primaryExchange=\"" + HttpUtil.escapeXml(CommonUtils.asString(info.getPrimaryExchange()))
          + "\" currency=\"" + HttpUtil.escapeXml(CommonUtils.asString(info.getCurrency()))
          + "\"/>";
    }
    result += "\n</service_map>\n";
    return result;
  }

  /**
   * Entries are merged into the existing map, each replacing any earlier entry for the same
   * service. A bad map element is skipped with a stack trace; a document that fails to parse is
   * logged together with the XML.
   */
  public void setServiceMapFromXML(String aXML) {
    if (CommonUtils.isBlank(aXML)) return;
    try {
      org.w3c.dom.Document dom = HttpUtil.parseXml(aXML);
      org.w3c.dom.Element e = dom.getDocumentElement();
      if (e == null) return;
      List maps = HttpUtil.getChildren("map", e);
      for (Object layer1 : maps) {
        org.w3c.dom.Element el = (org.w3c.dom.Element) layer1;
        try {
          SymbolInfo info = new SymbolInfo(
              ServiceType.read(el.getAttribute("service")),
              el.getAttribute("underlying"),
              el.getAttribute("symbol"),
              el.getAttribute("exchange"),
              el.getAttribute("primaryExchange"),
              el.getAttribute("currency"));
          iServiceMap.put(info.getServiceType(), info);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    } catch (Exception ex) {
      CommonUtils.AppLogger.warning("MWInstrument::setServiceMapFromXML() error reading xml: " + ex.getMessage() + " xml: " + aXML);
    }
  }

  /**
   * Raw Comparable bridge; a non-MWInstrument argument throws ClassCastException.
   */
  @Override
  public int compareTo(Object o) {
    return compareTo((MWInstrument) o);
  }
}
