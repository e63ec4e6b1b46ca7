/*
 * Describes the Rithmic broker connection to the platform as a service profile. It holds fixed
 * capability flags, column layouts for its tables, exchange and futures lists, and the
 * nearest-contract symbols used as index defaults. The constructor fills the mode list and the
 * compatible-service list, which two getters later return unchanged. getIndexSymbols fills a
 * lazily built symbol cache. Most other methods return constants or static column arrays, or build
 * a new array or list on each call.
 */
package com.melsanex.platform.service.rithmic;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.NameValue;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.BrokerServiceProfile;
import com.melsanex.platform.service.FuturesContract;
import com.melsanex.platform.service.SymbolUtil;

import app.columns.AccountFields;
import app.columns.ColumnConfig;
import app.columns.ExecutionColumns;
import app.columns.InstrumentColumns;
import app.columns.OptionColumns;
import app.columns.OrderColumns;
import app.columns.OrderColumns2;
import app.columns.QuoteColumns;
import app.columns.TradeFields;

import ui2.FieldValidator;
import ui2.NotEmptyValidator;
import ui2.ValidatorPane;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

/**
 * Rithmic Service Profile
 */
public class RithmicService extends BrokerServiceProfile {
  /**
   * Four label and value pairs for the trading modes, filled in the constructor. getSymbolGroups
   * returns this same list instance, so a change made by one caller is seen by later callers. It
   * is protected, so subclasses can add to it.
   */
  protected List modes = new ArrayList();
  /**
   * Service types of three other data sources, filled once in the constructor and returned as is
   * by getAlertTypes.
   */
  private List compatibleServiceTypes;
  /**
   * Cache for getIndexSymbols; it stays null until a lookup pass yields a list that
   * CommonUtils.isEmpty rejects.
   */
  private String[] nearestContractSymbols;


  /**
   * Default profile: passes the Rithmic service type, name, description and help text to the full
   * constructor, with no icon.
   */
  public RithmicService() {
    this(Enums.ServiceType.RITHMIC, "Rithmic", "Rithmic", null, Messages.getString("HELP_RITHMIC"));
  }

  /**
   * Lets subclasses reuse this profile under another service type. The connection info is built
   * from the given type with blank host fields, and both lists are filled after the superclass
   * constructor returns.
   */
  protected RithmicService(Enums.ServiceType type, String name, String desc, String icon, String help) {
    super(type, new ConnectionInfo(type, "", "", 0, null), name, desc, help, null, icon, false);
    modes.add(new NameValue("Simulated", "SIM_AGG"));
    modes.add(new NameValue("Paper Trading", "PAPER_TRADING"));
    modes.add(new NameValue("Live (Aggregated)", "RITHMIC01_AGG"));
    modes.add(new NameValue("Live (Non-Aggregated)", "RITHMIC01_NON_AGG"));

    compatibleServiceTypes = new ArrayList();
    compatibleServiceTypes.add(Enums.ServiceType.BARCHART);
    compatibleServiceTypes.add(Enums.ServiceType.FENLABEX);
    compatibleServiceTypes.add(Enums.ServiceType.ESIGNAL);
  }

  /**
   * Capability flags from here on are constants and do not depend on connection state.
   */
  @Override
  public boolean supportsAccountInfo() { return false; }
  @Override
  public boolean supportsFills() { return true; }
  @Override
  public Enums.InstrumentType[] getSupportedInstrumentTypes() { return new Enums.InstrumentType[] {Enums.InstrumentType.FUTURE, Enums.InstrumentType.FUTURE_OPTION}; }
  /**
   * These four getters return arrays held by static fields of the column classes, so every caller
   * gets the same array instance.
   */
  @Override
  public ColumnConfig[] getAccountColumns() { return OrderColumns2.RITHMIC; }
  @Override
  public ColumnConfig[] getOrderColumns() { return AccountFields.RITHMIC; }
  @Override
  public ColumnConfig[] getPositionColumns() { return TradeFields.RITHMIC; }
  @Override
  public ColumnConfig[] getTradeColumns() { return ExecutionColumns.RITHMIC; }
  @Override
  public ColumnConfig[] getOptionChainColumns() {
    return new ColumnConfig[] {
        InstrumentColumns.SYMBOL,
        InstrumentColumns.EXCHANGE,
        InstrumentColumns.CURRENCY,
        InstrumentColumns.TYPE,
        QuoteColumns.LAST_PRICE,
        QuoteColumns.LAST_SIZE,
        QuoteColumns.ASK_PRICE,
        QuoteColumns.BID_PRICE,
        QuoteColumns.ASK_SIZE,
        QuoteColumns.BID_SIZE,
        QuoteColumns.BID_ASK_SIZE,
        QuoteColumns.SPREAD,
        QuoteColumns.LAST_TIMESTAMP,
        InstrumentColumns.EXPIRY_DATE,
        QuoteColumns.OPEN,
        QuoteColumns.CLOSE,
        QuoteColumns.VOLUME,
        QuoteColumns.OPEN_INTEREST,
        QuoteColumns.CHANGE,
        QuoteColumns.CHANGE_PER,
        QuoteColumns.INV_CHANGE,
        QuoteColumns.INV_CHANGE_PER,
        QuoteColumns.PERCENT_OFF_HIGH,
        QuoteColumns.PERCENT_OFF_LOW,
        QuoteColumns.PERCENT_OFF_OPEN,
        QuoteColumns.DAY_RANGE,
        QuoteColumns.DAY_RANGE_PERCENT,
        QuoteColumns.HIGH,
        QuoteColumns.LOW,

        QuoteColumns.POSITION,
        QuoteColumns.UNREALIZED_PNL,
        QuoteColumns.PIPS,
        QuoteColumns.AVG_PRICE,
        OrderColumns2.QUANTITY,
        OrderColumns2.UNREALIZED_PNL,
        OrderColumns2.ACCOUNT
    };
  }

  @Override
  public ColumnConfig[] getQuoteColumns() {
    return new ColumnConfig[] {
        InstrumentColumns.SYMBOL,
        QuoteColumns.LAST_PRICE,
        QuoteColumns.CHANGE,
        QuoteColumns.CHANGE_PER,
        QuoteColumns.BID_PRICE,
        QuoteColumns.BID_SIZE,
        QuoteColumns.ASK_PRICE,
        QuoteColumns.ASK_SIZE,
        QuoteColumns.LAST_TIMESTAMP,
        InstrumentColumns.EXPIRY_DATE,
        QuoteColumns.OPEN,
        QuoteColumns.CLOSE,
        QuoteColumns.LOW,
        QuoteColumns.HIGH,
        QuoteColumns.VOLUME,
        QuoteColumns.OPEN_INTEREST
    };
  }

  @Override
  public ColumnConfig[] getAllCallColumns() { return OptionColumns.RITHMIC_CALL_COLS; }
  @Override
  public ColumnConfig[] getAllPutColumns() { return OptionColumns.RITHMIC_PUT_COLS; }
  @Override
  public ColumnConfig[] getCallColumns() { return OptionColumns.RITHMIC_DEFAULT_CALL_COLS; }
  @Override
  public ColumnConfig[] getPutColumns() { return OptionColumns.RITHMIC_DEFAULT_PUT_COLS; }
  @Override
  public ColumnConfig[] getMarketDataColumns() { return OrderColumns.RITHMIC; }

  @Override
  public List getOpenOrders() {
    List res = new ArrayList();
    res.add(new NameValue("AMEX", "American Stock Exchange"));
    res.add(new NameValue("ARCA", "ARCA"));
    res.add(new NameValue("BATS", "BATS"));
    res.add(new NameValue("BYX", "BYX" ));
    res.add(new NameValue("CME", "Chicago Merchantile Exchange"));
    res.add(new NameValue("CBOT", "Chicago Board Of Trade"));
    res.add(new NameValue("COMEX", "Commodities Exchange Center"));
    res.add(new NameValue("EUREX", "European Exchange"));
    res.add(new NameValue("HSFX", "HSFX"));
    res.add(new NameValue("KCBT", "KCBT"));
    res.add(new NameValue("ICE", "International Commodities Exchange"));
    res.add(new NameValue("LIFFE", "LIFFE"));
    res.add(new NameValue("MATIF", "MATIF"));
    res.add(new NameValue("MGEX", "MGEX"));
    res.add(new NameValue("NLX", "NLX"));
    res.add(new NameValue("NYBOT", "New York Board Of Trade"));
    res.add(new NameValue("NYMEX", "New York Mercantile Exchange"));
    return res;
  }
  @Override
  public List getClosedOrders() {
    List res = new ArrayList();
    for (FuturesContract contract : (List<FuturesContract>) SymbolUtil.getRegularContracts()) {
      res.add(createFuture(contract));
    }
    return res;
  }

  @Override
  public List getPendingOrders() {
    List contracts = SymbolUtil.getRegularContracts();

    List pairs = new ArrayList();
    pairs.add(buildFuturesList("Indices", contracts, Enums.FuturesCategory.INDEX));
    pairs.add(buildFuturesList("Energies", contracts, Enums.FuturesCategory.ENERGY));
    pairs.add(buildFuturesList("Grains", contracts, Enums.FuturesCategory.GRAIN));
    pairs.add(buildFuturesList("Metals", contracts, Enums.FuturesCategory.METAL));
    pairs.add(buildFuturesList("Currencies", contracts, Enums.FuturesCategory.CURRENCY));
    pairs.add(buildFuturesList("Financials", contracts, Enums.FuturesCategory.FINANCIAL));
    pairs.add(buildFuturesList("Softs", contracts, Enums.FuturesCategory.SOFT));
    pairs.add(buildFuturesList("Eurex", contracts, Enums.FuturesCategory.EUREX));

    return pairs;
  }

  @Override
  public boolean supportsBracketOrders() { return true; }
  @Override
  public boolean isRestricted(MWInstrument instrument) { return false; }
  @Override
  public boolean supportsMultiContract() { return true; }
  @Override
  public boolean supportsForexTrading() { return false; }
  @Override
  public boolean supportsPositions() { return false; }
  @Override
  public boolean supportsOptionTrading() { return true; }
  @Override
  public boolean supportsTradingHours() { return false; }
  @Override
  public boolean supportsOptionGreeks() { return true; }
  @Override
  public boolean supportsReplay() { return true; }
  @Override
  public List getSymbolGroups() { return modes; }
  @Override
  public boolean supportsDailyBars() { return true; }
  @Override
  public boolean supportsWeeklyBars() { return false; }
  @Override
  public boolean supportsStreaming() { return true; }
  @Override
  public boolean requiresSessionToken() { return true; }
  @Override
  public boolean supportsTickSize() { return true; }
  @Override
  public boolean supportsSymbolLookup() { return true; }
  @Override
  public List getAlertTypes() { return compatibleServiceTypes; }
  @Override
  public boolean isEligibleForOrders(MWInstrument instrument) { return true; }
  /**
   * Returns a new NotEmptyValidator bound to the given pane and field on each call.
   */
  @Override
  public FieldValidator createLoginComponent(ValidatorPane pane, JTextField field) { return new NotEmptyValidator(pane, field); }
  /**
   * Market, limit, stop and stop-limit orders only.
   */
  @Override
  public Enums.OrderType[] getSupportedOrderTypes() { return new Enums.OrderType[] {Enums.OrderType.MKT,Enums.OrderType.LMT,Enums.OrderType.STP,Enums.OrderType.STPLMT}; }
  @Override
  public boolean supportsAdvancedOrders() { return false; }
  @Override
  public boolean supportsCommissions() { return true; }
  /**
   * Ignores both arguments: every instrument and order type gets the same four time-in-force
   * values.
   */
  @Override
  public Enums.TIF[] getSupportedTifs(MWInstrument instrument, Enums.OrderType orderType) { return new Enums.TIF[] {Enums.TIF.DAY, Enums.TIF.GTC, Enums.TIF.FOC, Enums.TIF.IOC}; }
  @Override
  public boolean requiresLogin() { return true; }
  @Override
  public boolean supportsVolumeProfile() { return true; }

  /** Returns the symbols of the nearest contracts for a fixed set of futures, resolved once and cached */
  @Override
  public String[] getIndexSymbols() {
    // The lookup runs only while the cache is null. The eleven root symbols are fixed, and their
    // order here sets the order of the returned array.
    if (nearestContractSymbols == null) {
      MWInstrument ES = MWInstrument.findNearestContract("ES");
      MWInstrument YM = MWInstrument.findNearestContract("YM");
      MWInstrument NQ = MWInstrument.findNearestContract("NQ");
      MWInstrument CL = MWInstrument.findNearestContract("CL");
      MWInstrument GC = MWInstrument.findNearestContract("GC");
      MWInstrument SI = MWInstrument.findNearestContract("SI");
      MWInstrument ZC = MWInstrument.findNearestContract("ZC");
      MWInstrument GE = MWInstrument.findNearestContract("GE");
      MWInstrument SIXA = MWInstrument.findNearestContract("6A");
      MWInstrument SIXB = MWInstrument.findNearestContract("6B");
      MWInstrument SIXC = MWInstrument.findNearestContract("6C");
      List str = new ArrayList();
      // Any root that findNearestContract cannot resolve is skipped, so the array can hold fewer
      // than eleven symbols. Each symbol is given in this profile's service-type form.
      if (ES != null) str.add(ES.getSymbol(getServiceType()));
      if (YM != null) str.add(YM.getSymbol(getServiceType()));
      if (NQ != null) str.add(NQ.getSymbol(getServiceType()));
      if (CL != null) str.add(CL.getSymbol(getServiceType()));
      if (GC != null) str.add(GC.getSymbol(getServiceType()));
      if (SI != null) str.add(SI.getSymbol(getServiceType()));
      if (ZC != null) str.add(ZC.getSymbol(getServiceType()));
      if (GE != null) str.add(GE.getSymbol(getServiceType()));
      if (SIXA != null) str.add(SIXA.getSymbol(getServiceType()));
      if (SIXB != null) str.add(SIXB.getSymbol(getServiceType()));
      if (SIXC != null) str.add(SIXC.getSymbol(getServiceType()));
      // The cache is set only when the list passes CommonUtils.isEmpty. Until then null is
      // returned and the next call repeats all eleven lookups. Example: if only ES and CL resolve,
      // the cache holds two symbols, the ES symbol first, and it is not rebuilt later.
      if (!CommonUtils.isEmpty(str)) nearestContractSymbols = (String[])str.toArray(new String[0]);
    }
    return nearestContractSymbols;
  }

  /** Returns null */
  @Override
  public String[] getStockSymbols() { return null; }

  @Override
  public boolean isQuotable(MWInstrument instrument) {
    // A null instrument counts as quotable.
    if (instrument == null) return true;
    // Otherwise the instrument is quotable unless CommonUtils.contains finds INDEX in its type.
    return !CommonUtils.contains(instrument.getType(), Enums.InstrumentType.INDEX);
  }

  /**
   * Returns false for every instrument.
   */
  @Override
  public boolean isTradable(MWInstrument instrument) { return false; }
}
