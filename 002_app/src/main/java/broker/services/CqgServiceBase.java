/*
 * Base profile for the CQG-backed broker services. Through fixed overrides it declares which
 * features, instrument types, order types and time-in-force values are offered. It also builds the
 * lists the platform reads: a Live/Demo mode list, linked data-feed service types, an exchange
 * list, futures instruments and category watchlists drawn from the electronic contract table, and
 * a lazily cached set of nearest-contract symbols. Most overrides are final, so a subclass changes
 * only the identity it passes to the protected constructor and, as DirectFxService does, the three
 * non-final list methods.
 */
package broker.services;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.NameValue;
import com.melsanex.platform.common.Enums.FuturesCategory;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.BrokerServiceProfile;
import com.melsanex.platform.service.FuturesContract;
import com.melsanex.platform.service.OrderSpec;
import com.melsanex.platform.service.SymbolUtil;

import app.columns.AccountFields;
import app.columns.ColumnConfig;
import app.columns.ExecutionColumns;
import app.columns.InstrumentColumns;
import app.columns.OrderColumns;
import app.columns.OrderColumns2;
import app.columns.PositionColumns;
import app.columns.QuoteColumns;
import app.columns.TradeFields;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTextField;

import ui2.FieldValidator;
import ui2.NotEmptyValidator;
import ui2.ValidatorPane;

/**
 * Shared logic, attributes and methods between all CQG based Services.
 */
public class CqgServiceBase extends BrokerServiceProfile
{
  /**
   * Live/Demo pairs filled once by the constructor and handed out by getSymbolGroups.
   */
  private List modes = new ArrayList();
  /**
   * Service types reported by getAlertTypes, built once in the constructor in insertion order.
   */
  private List connectedTypes;
  /**
   * Symbols built by getIndexSymbols; it stays null while no nearest contract resolves, so the
   * lookup is tried again on the next call.
   */
  private String[] cachedSymbols;
  
  /**
   * Plain CQG profile with no licence URL; it goes through the protected constructor so the mode
   * and linked-type lists are set up as for every subclass.
   */
  public CqgServiceBase()
  {
    this(ServiceType.CQG, "CQG", "CQG", null, Messages.getString("HELP_CQG"));
  }

  /**
   * Each CQG subclass calls this with its own type, names, licence URL and help key; the
   * connection info is created for the same service type, so the two always agree.
   */
  protected CqgServiceBase(ServiceType type, String name, String shortName, String licURL, String helpKey)
  {
    super(type, new ConnectionInfo(type, "", "", 0, null), name, shortName, helpKey, null, licURL, false);
    // The order of these adds is the order getSymbolGroups hands back.
    modes.add(new NameValue("Live", "LIVE"));
    modes.add(new NameValue("Demo", "DEMO"));
    connectedTypes = new ArrayList();
    connectedTypes.add(ServiceType.BARCHART);
    connectedTypes.add(ServiceType.FENLABEX);
    connectedTypes.add(ServiceType.ESIGNAL);
  }

  /** Return true if the service supports any real time quotes */
  @Override
  public final boolean supportsRealtimeQuotes()
  {
    return false;
  }

  /** Return true if the service supports retrieving historical bar data */
  @Override
  public final boolean supportsHistoricalData()
  {
    return false;
  }

  /**
   * Orders, account info, fills, positions and login are reported as unsupported, and since these
   * overrides are final the answers hold for every CQG subclass.
   */
  @Override
  public final boolean supportsOrders()
  {
    return false;
  }

  @Override
  public final boolean isDemoOnly()
  {
    return false;
  }

  /** Return true if market orders are supported */
  @Override
  public final boolean supportsMarketOrders()
  {
    return true;
  }


  /** Return an array of instrument types that are supported */
  @Override
  public final InstrumentType[] getSupportedInstrumentTypes()
  {
    return new InstrumentType[] {
      InstrumentType.FUTURE, InstrumentType.CASH, InstrumentType.STOCK, InstrumentType.CFD, InstrumentType.PRECMTL
    };
  }
      

  /**
   * Each call builds a new one-element list holding a single day-TIF OrderSpec for the cash
   * instrument type, so the caller may change it freely.
   */
  @Override
  public final List getCancelledOrders()
  {
    ArrayList orders = new ArrayList();
    OrderSpec spec = new OrderSpec(InstrumentType.CASH, null, TIF.DAY, 5, 1, 100);
    orders.add(spec);
    return orders;    
  }


  /**
   * Returns a new list of exchange code and description pairs in a fixed order ending with a NONE
   * entry; several codes carry an empty description.
   */
  @Override
  public final List getOpenOrders()
  {
    List exchanges = new ArrayList();
    exchanges.add(new NameValue("CBO", "CBO"));
    exchanges.add(new NameValue("AGORA-X", ""));
    exchanges.add(new NameValue("BGC", ""));
    exchanges.add(new NameValue("BM&F", "Brazil/Globex (BM&F)"));
    exchanges.add(new NameValue("BTEC UST", "BrokerTec US Treasuries (BTEC UST)"));
    exchanges.add(new NameValue("BMDX", "Bursa Malaysia Derivatives Exchange/Globex (BMDX)"));
    exchanges.add(new NameValue("CBOT", "Chicago Board of Trade"));
    exchanges.add(new NameValue("GLOBEX", "Global Exchange"));
    exchanges.add(new NameValue("CFE", "Chicago Futures Exchange"));
    exchanges.add(new NameValue("CME", "Chicago Mercantile Exchange"));
    exchanges.add(new NameValue("COMEX", ""));
    exchanges.add(new NameValue("DME", "Dubai Mercantile Exchange"));
    exchanges.add(new NameValue("ELX", ""));
    exchanges.add(new NameValue("EUREX", ""));
    exchanges.add(new NameValue("ECX", "European Climate Exchange"));
    exchanges.add(new NameValue("EEX", "European Energy Exchange"));
    exchanges.add(new NameValue("GOVEX", ""));
    exchanges.add(new NameValue("HKFE", "Hong Kong Futures Exchange"));
    exchanges.add(new NameValue("ICE", ""));
    exchanges.add(new NameValue("IDEM", "Italian Derivatives Market"));
    exchanges.add(new NameValue("JSE", "Johannesburg Stock Exchange"));
    exchanges.add(new NameValue("KCBOT", "Kansas City Board of Trade"));
    exchanges.add(new NameValue("LIFFE", "Liffe Commodities London"));
    exchanges.add(new NameValue("LME", "London Metal Exchange"));
    exchanges.add(new NameValue("MEFF", "Mercado Espanol de Futuros Financieros"));
    exchanges.add(new NameValue("MDX", "Mexican Derivatives Exchange"));
    exchanges.add(new NameValue("MGEX", "Minneapolis Grain Exchange"));
    exchanges.add(new NameValue("BDM", "Montreal Exchange"));
    exchanges.add(new NameValue("OMX", ""));
    exchanges.add(new NameValue("NYMEX", "New York Mercantile Exchange"));
    exchanges.add(new NameValue("NZX", "New Zealand Exchange"));
    exchanges.add(new NameValue("NZFOE", "New Zealand Futures and Options Exchange"));
    exchanges.add(new NameValue("NYMEXG", "NYMEX/GLOBEX"));
    exchanges.add(new NameValue("OSE", "Osaka Securities Exchange"));
    exchanges.add(new NameValue("RTS", "Russian Trading System"));
    exchanges.add(new NameValue("SGX", "Singapore Exchange"));
    exchanges.add(new NameValue("SFE", "Sydney Futures Exchange"));
    exchanges.add(new NameValue("TFEX", "Thailand Futures Exchange"));
    exchanges.add(new NameValue("TOCOM", "Tokyo Commodity Exchange"));
    exchanges.add(new NameValue("TFX", "Tokyo Financial Exchange"));
    exchanges.add(new NameValue("TGE", "Tokyo Grain Exchange"));
    exchanges.add(new NameValue("TRKDEX", "Turkish Derivatives Exchange"));
    exchanges.add(new NameValue("NONE", "None"));
    return exchanges;    
  }


  /**
   * Turns each contract from the electronic contract table into an instrument via createFuture,
   * keeping the table's order; an empty table gives an empty list.
   */
  @Override
  public List getClosedOrders()
  {
    List allOrders = new ArrayList();
    List contracts = SymbolUtil.getElectronicContracts();
    for (Iterator iter = contracts.iterator();iter.hasNext();)
    {
      FuturesContract c = (FuturesContract)iter.next();
      allOrders.add(createFuture(c));
    }
    return allOrders;
  }
  
  
  
  /**
   * Builds eight named watchlists, one per futures category, always in this order; each
   * buildFuturesList call gets the whole table plus one category, and the picking by category
   * happens there.
   */
  @Override
  public List getPendingOrders() 
  { 
    // Fetched once and shared by all eight calls.
    List contracts = SymbolUtil.getElectronicContracts();
    List watchlists = new ArrayList();

    watchlists.add(buildFuturesList("Indices", contracts, FuturesCategory.INDEX));
    watchlists.add(buildFuturesList("Energies", contracts, FuturesCategory.ENERGY));
    watchlists.add(buildFuturesList("Grains", contracts, FuturesCategory.GRAIN));
    watchlists.add(buildFuturesList("Metals", contracts, FuturesCategory.METAL));
    watchlists.add(buildFuturesList("Currencies", contracts, FuturesCategory.CURRENCY));
    watchlists.add(buildFuturesList("Financials", contracts, FuturesCategory.FINANCIAL));
    watchlists.add(buildFuturesList("Meats", contracts, FuturesCategory.MEAT));
    watchlists.add(buildFuturesList("Softs", contracts, FuturesCategory.SOFT));

    return watchlists;
  }


  @Override
  public final boolean supportsAccountInfo()
  {
    return false;
  }

  @Override
  public final boolean supportsFills()
  {
    return false;
  }

  @Override
  public final boolean requiresLogin()
  {
    return false;
  }
      
  @Override
  public final boolean supportsBracketOrders()
  {
    return true;
  }
      
  // Returns the Live/Demo modes
  @Override
  public final List getSymbolGroups()
  {
    return modes;
  }

  @Override
  public final boolean supportsStreaming()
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
  public final boolean supportsTradingModes()
  {
    return true;
  }
  
  @Override
  public final List getAlertTypes()
  {
    // The field is returned directly, so edits by a caller carry over to later calls.
    return connectedTypes;
  }

  /**
   * The login field gets a NotEmptyValidator bound to the given pane and field.
   */
  @Override
  public final FieldValidator createLoginComponent(ValidatorPane pane, JTextField field)
  {
    return new NotEmptyValidator(pane, field);
  }
  
  @Override
  public final OrderType[] getSupportedOrderTypes()
  {
    return new OrderType[] {
      OrderType.MKT, OrderType.LMT, OrderType.STP, OrderType.STPLMT, OrderType.TRAIL
    };
  }

  @Override
  public final boolean supportsAlerts()
  {
    return true;
  }

  
  @Override
  public final boolean supportsAdvancedOrders()
  {
    return false;
  }

  
  @Override
  public final boolean hasRealtimeBars()
  {
    return true;
  }

  
  
  @Override
  public final boolean supportsCommissions()
  {
    return true;
  }


  /**
   * Each column getter returns a shared CQG array from a column class, and the pairing is fixed:
   * market data uses OrderColumns, account uses OrderColumns2, fills use PositionColumns,
   * positions use TradeFields, orders use AccountFields and trades use ExecutionColumns.
   */
  @Override
  public final ColumnConfig[] getMarketDataColumns()
  {
    return OrderColumns.CQG;
  }


  @Override
  public final ColumnConfig[] getAccountColumns()
  {
    return OrderColumns2.CQG;
  }


  @Override
    public final ColumnConfig[] getFillColumns()
    {
      return PositionColumns.CQG;
  }

  
  @Override
  public final ColumnConfig[] getPositionColumns()
  {
    return TradeFields.CQG;
  }

  
  @Override
  public final boolean supportsVeltaLia()
  {
    return false;
  }

  
  @Override
  public final ColumnConfig[] getOrderColumns()
  {
    return AccountFields.CQG;
  }

  /**
   * Any instrument, null included, is reported as not tradable; the argument is not read.
   */
  @Override
  public final boolean isTradable(MWInstrument instr)
  {
    return false;
  }


  /**
   * The same seven TIF values come back for any instrument and order type; both arguments are
   * ignored.
   */
  @Override
  public final TIF[] getSupportedTifs(MWInstrument instr, OrderType type)
  {
    return new TIF[] {TIF.DAY, TIF.GTC, TIF.GTD, TIF.FAK, TIF.FOK, TIF.ATO, TIF.ATC};
  }


  @Override
  public final boolean supportsPositions()
  {
    return false;
  }


  @Override
  public final ColumnConfig[] getTradeColumns()
  {
    return ExecutionColumns.CQG;
  }


  @Override
  public final boolean supportsTradingHours()
  {
    return true;
  }


  /**
   * On the first call it resolves the nearest contract for ten root codes and keeps their symbols
   * for this service type; later calls return the same array.
   */
  @Override
  public String[] getIndexSymbols()
  {
    if (cachedSymbols == null)
    {
      // A root with no nearest contract is left out, so the array can be shorter than ten.
      MWInstrument mini_sp = MWInstrument.findNearestContract("EP");
      MWInstrument dj_ix = MWInstrument.findNearestContract("YM");
      MWInstrument nymex_light = MWInstrument.findNearestContract("CLE");
      MWInstrument henry_hub_ng = MWInstrument.findNearestContract("NGE");
      MWInstrument comex_gold = MWInstrument.findNearestContract("GCE");
      MWInstrument comex_silver = MWInstrument.findNearestContract("SIE");
      MWInstrument cbot_corn = MWInstrument.findNearestContract("ZCE");
      MWInstrument cme_australian_dollar = MWInstrument.findNearestContract("DA6");
      MWInstrument cme_british_pound = MWInstrument.findNearestContract("BP6");
      MWInstrument cme_canadian_dollar = MWInstrument.findNearestContract("CA6");

      List syms = new ArrayList();
      // The add order differs from the lookup order: henry_hub_ng is added before nymex_light, so
      // when all ten resolve, index 2 holds henry_hub_ng's symbol and index 3 holds nymex_light's.
      if (mini_sp != null) syms.add(mini_sp.getSymbol(getServiceType()));
      if (dj_ix != null) syms.add(dj_ix.getSymbol(getServiceType()));
      if (henry_hub_ng != null) syms.add(henry_hub_ng.getSymbol(getServiceType()));
      if (nymex_light != null) syms.add(nymex_light.getSymbol(getServiceType()));
      if (comex_gold != null) syms.add(comex_gold.getSymbol(getServiceType()));
      if (comex_silver != null) syms.add(comex_silver.getSymbol(getServiceType()));
      if (cbot_corn != null) syms.add(cbot_corn.getSymbol(getServiceType()));
      if (cme_australian_dollar != null) syms.add(cme_australian_dollar.getSymbol(getServiceType()));
      if (cme_british_pound != null) syms.add(cme_british_pound.getSymbol(getServiceType()));
      if (cme_canadian_dollar != null) syms.add(cme_canadian_dollar.getSymbol(getServiceType()));

      // If none resolve, the cache stays null, null is returned, and all ten lookups run again on
      // the next call.
      if (!CommonUtils.isEmpty(syms))
        cachedSymbols = (String[])syms.toArray(new String[0]);
    }
    return cachedSymbols;
  }


  /**
   * Every instrument is reported as restricted, whatever is passed in.
   */
  @Override
  public final boolean isRestricted(MWInstrument instr)
  {
    return true;
  }


  /**
   * Returns null rather than an empty array, so callers must check for null.
   */
  @Override
  public final String[] getStockSymbols()
  {
    return null;
  }


  @Override
  public final boolean supportsTickSize()
  {
    return true;
  }


  /**
   * A null contract counts as eligible, and only a cash instrument is refused: a cash instrument
   * gives false, while a future or null gives true.
   */
  @Override
  public final boolean isEligibleForOrders(MWInstrument contract)
  {
    if (contract == null) return true;
    if (contract.isCash())
      return false;
    return true;
  }


  @Override
  public final boolean supportsVolumeProfile()
  {
    return true;
  }
  
  /**
   * Builds a new 35-column array on each call; the last three come from OrderColumns2, so
   * unrealized P&L appears twice, once from QuoteColumns and once from OrderColumns2.
   */
  @Override
  public final ColumnConfig[] getOptionChainColumns()
  {
    return new ColumnConfig[] {
      InstrumentColumns.SYMBOL, 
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
      QuoteColumns.YESTERDAY_VOLUME, 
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

  /**
   * Builds a new 14-column array on each call: symbol first, then last price and change, bid and
   * ask with sizes, timestamp, expiry, and the session open, close, low and high.
   */
  @Override
  public final ColumnConfig[] getPositionDisplayColumns()
  {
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
    };
  }

}
