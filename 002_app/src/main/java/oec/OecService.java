/*
 * Broker-service profile that tells the platform what this connection offers. It reports
 * capability flags, the supported instrument, order and time-in-force types, the column set for
 * each grid, and lists used to fill symbol and contract pickers. Most methods return a constant, a
 * shared static column array, or a freshly built list. The only state is the fixed list of three
 * modes and a lazily filled cache of nearest-contract symbol strings. Contract lists come from
 * SymbolUtil.getGlobexContracts(), either flat or grouped by futures category.
 */
package oec;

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
import app.columns.TickColumns;
import app.columns.TradeFields;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTextField;

import ui2.FieldValidator;
import ui2.NotEmptyValidator;
import ui2.ValidatorPane;

public class OecService extends BrokerServiceProfile
{
  /**
   * Filled once in the constructor; getSymbolGroups returns this same list instance, not a copy.
   */
  private List modes = new ArrayList();
  /**
   * Stays null until getIndexSymbols finds at least one contract.
   */
  private String[] symbolCache;
  
  public OecService()
  {
    // The display name and the service name are the same label; the help text is looked up through
    // Messages.
    this(Enums.ServiceType.OEC, "GAIN", "GAIN", Messages.getString("HELP_OEC"));
  }
  
  public OecService(Enums.ServiceType type, String name, String serviceName, String docPath)
  {
    // The connection starts with empty strings, port 0 and null in its other slots, to be filled
    // in later.
    super(type, new ConnectionInfo(type, "", "", 0, null), name, serviceName, docPath, null, null, true);
    // Name and value are the same string, so either one identifies the mode.
    this.modes.add(new NameValue("Simulated", "Simulated"));
    this.modes.add(new NameValue("Live", "Live"));
    this.modes.add(new NameValue("API", "API"));
  }
  
  @Override
  public final boolean supportsHistoricalData()
  {
    return false;
  }
  
  @Override
  public final boolean supportsMultipleAccounts()
  {
    return true;
  }
  
  @Override
  public final int getMaxHistoryBars()
  {
    // History limits of a single bar go with supportsHistoricalData returning false.
    return 1;
  }
  
  @Override
  public final int getMaxRequestBars()
  {
    return 1;
  }
  
  @Override
  public final Enums.InstrumentType[] getSupportedInstrumentTypes()
  {
    // Four instrument types are offered; isTradable below still excludes cash instruments.
    return new Enums.InstrumentType[] { Enums.InstrumentType.FUTURE, 
      Enums.InstrumentType.CASH, 
      Enums.InstrumentType.FUTURE_OPTION, 
      Enums.InstrumentType.SPREAD };
  }
  
  @Override
  public final boolean supportsAccountInfo()
  {
    return false;
  }
  
  @Override
  public final boolean supportsFills()
  {
    return true;
  }
  
  @Override
  public final List getOpenOrders()
  {
    // Builds a new list on each call of twelve exchange-code pairs; only three codes carry a
    // description, and the rest have an empty string.
    List list = new ArrayList();
    list.add(new NameValue("CBO", ""));
    list.add(new NameValue("CBL", ""));
    list.add(new NameValue("COE", ""));
    list.add(new NameValue("CME", "Chicago Merchantile Exchange"));
    list.add(new NameValue("EUR", "European Exchange"));
    list.add(new NameValue("FRF", ""));
    list.add(new NameValue("IPE", ""));
    list.add(new NameValue("KCF", ""));
    list.add(new NameValue("LFF", ""));
    list.add(new NameValue("MGF", ""));
    list.add(new NameValue("NLI", ""));
    list.add(new NameValue("NYM", "New York Mercantile Exchange"));
    return list;
  }
  
  @Override
  public final List getClosedOrders()
  {
    List list = new ArrayList();
    // Produces one future per contract through the inherited createFuture, in the order of the
    // contract list.
    for (Iterator iter = SymbolUtil.getGlobexContracts().iterator(); iter.hasNext();)
    {
      FuturesContract fc = (FuturesContract)iter.next();
      list.add(createFuture(fc));
    }
    return list;
  }
  
  @Override
  public final List getPendingOrders()
  {
    // The contract list is fetched once and shared by six buildFuturesList calls. Each call
    // produces one labelled group filtered by category, and the groups appear in the order listed.
    List all = SymbolUtil.getGlobexContracts();
    List list = new ArrayList();
    list.add(buildFuturesList("Indices", all, Enums.FuturesCategory.INDEX));
    list.add(buildFuturesList("Energies", all, Enums.FuturesCategory.ENERGY));
    list.add(buildFuturesList("Grains", all, Enums.FuturesCategory.GRAIN));
    list.add(buildFuturesList("Metals", all, Enums.FuturesCategory.METAL));
    list.add(buildFuturesList("Currencies", all, Enums.FuturesCategory.CURRENCY));
    list.add(buildFuturesList("Financials", all, Enums.FuturesCategory.FINANCIAL));
    
    return list;
  }
  
  @Override
  public final boolean supportsBracketOrders()
  {
    return true;
  }
  
  @Override
  public final boolean supportsForexTrading()
  {
    return true;
  }
  
  @Override
  public final boolean supportsOptionTrading()
  {
    return true;
  }
  
  @Override
  public final boolean supportsSpreadOrders()
  {
    return true;
  }
  
  @Override
  public final List getSymbolGroups()
  {
    return this.modes;
  }
  
  @Override
  public final FieldValidator createLoginComponent(ValidatorPane pane, JTextField field)
  {
    // The login field counts as valid whenever it is not empty.
    return new NotEmptyValidator(pane, field);
  }
  
  @Override
  public final Enums.OrderType[] getSupportedOrderTypes()
  {
    // Twelve order types are offered, the same for every instrument.
    return new Enums.OrderType[] { Enums.OrderType.MKT, 
      Enums.OrderType.LMT, 
      Enums.OrderType.STP, 
      Enums.OrderType.STPLMT, 
      Enums.OrderType.TRAIL, 
      Enums.OrderType.MIT, 
      Enums.OrderType.MKTOPEN, 
      Enums.OrderType.MKTLMT, 
      Enums.OrderType.MKTCLS, 
      Enums.OrderType.MKTPITOPEN, 
      Enums.OrderType.MKTPITCLS, 
      Enums.OrderType.ICEBERG };
  }
  
  @Override
  public final boolean supportsAdvancedOrders()
  {
    return true;
  }
  
  @Override
  public final boolean isAdvancedOrderEnabled()
  {
    // Advanced orders are reported as supported but not enabled.
    return false;
  }
  
  @Override
  public final boolean supportsExtendedHours()
  {
    return false;
  }
  
  @Override
  public final boolean supportsOrderStatusEvents()
  {
    return true;
  }
  
  @Override
  public final ColumnConfig[] getMarketDataColumns()
  {
    // The grid getters return static arrays from the app.columns classes, shared by every caller,
    // so a caller must not modify them.
    return OrderColumns.OEC;
  }
  
  @Override
  public final ColumnConfig[] getAccountColumns()
  {
    return OrderColumns2.OEC;
  }
  
  @Override
  public final boolean isTradable(MWInstrument instr)
  {
    // A null instrument counts as tradable, as does a future or an option; only a cash instrument
    // returns false.
    if (instr == null) return true;
    if (!instr.isCash()) return true;
    return false;
  }
  
  @Override
  public final ColumnConfig[] getOrderColumns()
  {
    return AccountFields.OEC;
  }
  
  @Override
  public final boolean supportsCommissions()
  {
    return true;
  }
  
  @Override
  public final Enums.TIF[] getSupportedTifs(MWInstrument instr, Enums.OrderType type)
  {
    // The same four time-in-force values are returned whatever the instrument and order type.
    return new Enums.TIF[] { Enums.TIF.GTC, 
      Enums.TIF.DAY, 
      Enums.TIF.FOK, 
      Enums.TIF.IOC };
  }
  
  @Override
  public final boolean supportsPositions()
  {
    return false;
  }
  
  @Override
  public final ColumnConfig[] getTradeColumns()
  {
    return ExecutionColumns.OEC;
  }
  
  @Override
  public final ColumnConfig[] getPositionColumns()
  {
    return TradeFields.OEC;
  }
  
  @Override
  public final String[] getIndexSymbols()
  {
    // Looks up the nearest contract for twelve roots and keeps the symbol form of each one found.
    // For example, if only ES and 6E are found, the cache becomes a two-element array holding
    // those symbols. 6E is added before 6A, 6B and 6C, so list order differs from lookup order.
    if (this.symbolCache == null) {
      MWInstrument es = MWInstrument.findNearestContract("ES");
      MWInstrument ym = MWInstrument.findNearestContract("YM");
      MWInstrument gnq = MWInstrument.findNearestContract("GNQ");
      MWInstrument gcl = MWInstrument.findNearestContract("GCL");
      MWInstrument ggc = MWInstrument.findNearestContract("GGC");
      MWInstrument gsi = MWInstrument.findNearestContract("GSI");
      MWInstrument zc = MWInstrument.findNearestContract("ZC");
      MWInstrument zw = MWInstrument.findNearestContract("ZW");
      MWInstrument six_a = MWInstrument.findNearestContract("6A");
      MWInstrument six_b = MWInstrument.findNearestContract("6B");
      MWInstrument six_c = MWInstrument.findNearestContract("6C");
      MWInstrument six_e = MWInstrument.findNearestContract("6E");
      
      List list = new ArrayList();
      if (es != null) list.add(es.getSymbol(getServiceType()));
      if (ym != null) list.add(ym.getSymbol(getServiceType()));
      if (gnq != null) list.add(gnq.getSymbol(getServiceType()));
      if (gcl != null) list.add(gcl.getSymbol(getServiceType()));
      if (ggc != null) list.add(ggc.getSymbol(getServiceType()));
      if (gsi != null) list.add(gsi.getSymbol(getServiceType()));
      if (zc != null) list.add(zc.getSymbol(getServiceType()));
      if (zw != null) list.add(zw.getSymbol(getServiceType()));
      if (six_e != null) list.add(six_e.getSymbol(getServiceType()));
      if (six_a != null) list.add(six_a.getSymbol(getServiceType()));
      if (six_b != null) list.add(six_b.getSymbol(getServiceType()));
      if (six_c != null) list.add(six_c.getSymbol(getServiceType()));
      // The cache is stored only when non-empty, so a call that finds nothing returns null and the
      // lookup runs again next time. Once filled, it is never refreshed.
      if (!CommonUtils.isEmpty((Collection)list)) this.symbolCache = ((String[])list.toArray(new String[0]));
    }
    return this.symbolCache;
  }
  
  @Override
  public final boolean supportsAlerts()
  {
    return true;
  }
  
  @Override
  public final String[] getBusinessSymbols()
  {
    return null;
  }
  
  @Override
  public final ColumnConfig[] getAllQuoteColumns()
  {
    // The full quote column set and the price column set are the same array.
    return TickColumns.OEC_ALL;
  }
  
  @Override
  public final ColumnConfig[] getPriceColumns()
  {
    return TickColumns.OEC_ALL;
  }
  
  @Override
  public final boolean supportsOptionGreeks()
  {
    return true;
  }
  
  @Override
  public final boolean supportsPaperTrading()
  {
    return false;
  }
  
  @Override
  public final boolean isEligibleForOrders(MWInstrument instrument)
  {
    return true;
  }
  
  @Override
  public final boolean supportsVolumeProfile()
  {
    return true;
  }
  
  @Override
  public final boolean supportsRealtimeBars()
  {
    return true;
  }
  
  @Override
  public final ColumnConfig[] getOptionChainColumns()
  {
    // Built fresh on each call, so unlike the shared static sets it may be changed by the caller.
    // It mixes instrument, quote and order columns.
    return new ColumnConfig[] { InstrumentColumns.SYMBOL, 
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
      OrderColumns2.ACCOUNT };
  }
  
  @Override
  public final ColumnConfig[] getPositionDisplayColumns()
  {
    // A shorter, freshly built set for positions, with symbol, prices, sizes, expiry and session
    // values.
    return new ColumnConfig[] { InstrumentColumns.SYMBOL, 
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
      QuoteColumns.VOLUME };
  }
  
  @Override
  public final ColumnConfig[] getAllCallColumns()
  {
    // The full call and put column sets are separate from the default sets returned by
    // getCallColumns and getPutColumns.
    return OptionColumns.OEC_CALL_COLS;
  }
  
  @Override
  public final ColumnConfig[] getAllPutColumns()
  {
    return OptionColumns.OEC_PUT_COLS;
  }
  
  @Override
  public final ColumnConfig[] getCallColumns()
  {
    return OptionColumns.OEC_DEFAULT_CALL_COLS;
  }
  
  @Override
  public final ColumnConfig[] getPutColumns()
  {
    return OptionColumns.OEC_DEFAULT_PUT_COLS;
  }
  
  @Override
  public final boolean isRestricted(MWInstrument instr)
  {
    // Every instrument, including null, is reported restricted; the argument is not read.
    return true;
  }
  
  @Override
  public final boolean isQuotable(MWInstrument instr)
  {
    // A null instrument counts as quotable; only index instruments are refused.
    if (instr == null) return true;
    if (!CommonUtils.matchesAny(instr.getType(), Enums.
      InstrumentType.INDEX)) return true;
    return false;
  }
  
  @Override
  public final boolean supportsDailyBars()
  {
    return true;
  }
}
