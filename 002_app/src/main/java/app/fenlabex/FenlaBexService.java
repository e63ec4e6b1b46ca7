/*
 * Describes the FenlaBex service to the platform by overriding BrokerServiceProfile queries. The
 * constructor hands the service type, display names, and help and disclaimer texts to the base
 * class. Each override then answers with a fixed flag or builds a new list or array. Three list
 * methods supply reference data: exchange code and description pairs, a starter set of forex,
 * metal, index and ETF instruments, and watchlists that name those same instruments by symbol. The
 * class declares no fields, so the overrides keep no state between calls and can be called in any
 * order.
 */
package app.fenlabex;

import com.melsanex.common.NameValue;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.BrokerServiceProfile;
import com.melsanex.platform.service.Watchlist;

import app.columns.ColumnConfig;
import app.columns.InstrumentColumns;
import app.columns.OrderColumns2;
import app.columns.QuoteColumns;
import app.columns.TickColumns;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile for the FenlaBex service. Every capability answer below is a constant, so changing a
 * feature means editing the return value here.
 */
public final class FenlaBexService extends BrokerServiceProfile {

  /**
   * The same ServiceType is given to the base class and to the ConnectionInfo, so both identify
   * this profile alike. The help and disclaimer texts are read from Messages once, when the
   * profile is constructed, not on each query.
   */
  public FenlaBexService() {
    super(ServiceType.FENLABEX, new ConnectionInfo(ServiceType.FENLABEX, "", "", 0, null),
        "FenlaBex", "FenlaBex", Messages.getString("HELP_IQ_FEED"), Messages.getString("DISCLAIMER_IQ_FEED"),
        "https://www.fenlabex.net/melsanex/index.cfm?displayaction=start&promo=1996499", false);
  }

  @Override
  public InstrumentType[] getSupportedInstrumentTypes() {
    // A new array is built on every call, so a caller that sorts or edits it does not change what
    // later callers see. Adding an instrument type for this service means adding it to this array.
    return new InstrumentType[] { InstrumentType.STOCK, InstrumentType.INDEX, InstrumentType.CASH,
        InstrumentType.OPTION, InstrumentType.BOND, InstrumentType.FUTURE,InstrumentType.SS_FUTURE, InstrumentType.FUTURE_OPTION, InstrumentType.MUTUAL_FUND, InstrumentType.MM_FUND,
        InstrumentType.FORWARD, InstrumentType.PRECMTL, InstrumentType.FUTDEPTH, InstrumentType.SPOT, InstrumentType.SPREAD,
        InstrumentType.STRIP, InstrumentType.SPRDEPTH, InstrumentType.EQTYDEPTH, InstrumentType.ICSSPREAD, InstrumentType.STRATSPREAD,
        InstrumentType.TREASURIES, InstrumentType.MKTSTATS, InstrumentType.SWAPS };
  }

  @Override
  public boolean supportsMultipleAccounts() {
    // Answers true unconditionally; no account list is consulted.
    return true;
  }

  @Override
  public List getOpenOrders() {
    // Builds a fresh list of NameValue pairs, each an exchange code with a readable description,
    // kept in the order added. Codes are not checked for duplicates, so adding a code twice would
    // list it twice.
    List<NameValue> exchanges = new ArrayList<>();
    exchanges.add(new NameValue("AMEM", "AMEX Emerging Market"));
    exchanges.add(new NameValue("NMS", "Nasdaq National Market"));
    exchanges.add(new NameValue("SMCAP", "Small Capital Market"));
    exchanges.add(new NameValue("OTC", "Nasdaq other OTC"));
    exchanges.add(new NameValue("OTCBB", "Nasdaq OTC Bulletin Boad"));
    exchanges.add(new NameValue("NASDAQ", "Nasdaq"));
    exchanges.add(new NameValue("NYSE_AMEX", "NYSE American Exchange"));
    exchanges.add(new NameValue("NYSE", "New York Stock Exchange"));
    exchanges.add(new NameValue("CHX", "Chicago Stock Exchange"));
    exchanges.add(new NameValue("PHLX", "Philadelphia Stock Exchange"));
    exchanges.add(new NameValue("NSX", "National Stock Exchange"));
    exchanges.add(new NameValue("ARCA", "NYSE Archipelago"));
    exchanges.add(new NameValue("BX", "Boston Stock Exchange"));
    exchanges.add(new NameValue("CBOE", "Chicago Board Options Exchange"));
    exchanges.add(new NameValue("OPRA", "OPRA System"));
    exchanges.add(new NameValue("NASD_ADF", "Nasdaq Alternate Display facility"));
    exchanges.add(new NameValue("ISE", "International Stock Exchange"));
    exchanges.add(new NameValue("BOX", "Boston Options Exchange"));
    exchanges.add(new NameValue("BATS", "Better Alternative Trading System"));
    exchanges.add(new NameValue("PBOT", "Philadelphia Board Of Trade"));
    exchanges.add(new NameValue("DTN", "DTN"));
    exchanges.add(new NameValue("CBOT", "Chicago Board Of Trade"));
    exchanges.add(new NameValue("DJ", "Dow Jones (CBOT)"));
    exchanges.add(new NameValue("CFE", "CBOE Futures Exchange"));
    exchanges.add(new NameValue("KCBOT", "Kansas City Board Of Trade"));
    exchanges.add(new NameValue("CME", "Chicago Mercantile Exchange"));
    exchanges.add(new NameValue("MGE", "Minneapolis Grain Exchange"));
    exchanges.add(new NameValue("NYMEX", "New York Mercantile Exchange"));
    exchanges.add(new NameValue("COMEX", "Commodities Exchange Center"));
    exchanges.add(new NameValue("ICEFU", "International Commodities Exchange Futures US"));
    exchanges.add(new NameValue("NYLMD", "NYSE LIFFE Metals Derivatives"));
    exchanges.add(new NameValue("NYMEX_ECM", "NYMEX Exempt Commercial Market LCH"));
    exchanges.add(new NameValue("NYMEX_MTF", "NYMEX Multilateral Trading Facility LCH"));
    exchanges.add(new NameValue("CBOTMINI", "Chicago Board Of Trade Mini Sized Contracts"));
    exchanges.add(new NameValue("CMEMINI", "Chicago Mercantile Exchange Mini Sized Contracts"));
    exchanges.add(new NameValue("USFE", "US Futures Exchange"));
    exchanges.add(new NameValue("NYMEXMINI", "New York Mercantile Exchange Mini Sized Contracts"));
    exchanges.add(new NameValue("GREENX", "The Green Exchange"));
    exchanges.add(new NameValue("CLEARPORT", "New York Mercantile Exchange"));
    exchanges.add(new NameValue("TSE", "Toronto Stock Exchange"));
    exchanges.add(new NameValue("MSE", "Montreal Srock Exchange"));
    exchanges.add(new NameValue("CVE", "Canadian Venture Exchange"));
    exchanges.add(new NameValue("WSE", "Winnipeg Stock Exchange"));
    exchanges.add(new NameValue("ICEFC", "International Commodities Exchange Futures Canada"));
    exchanges.add(new NameValue("MX", "Montreal Exchange"));
    exchanges.add(new NameValue("MDEX", "Bursa Malaysia Derivatives"));
    exchanges.add(new NameValue("ICEFI", "International Commodities Exchange Futures Derivatives"));
    exchanges.add(new NameValue("LME", "London Metals Exchange"));
    exchanges.add(new NameValue("ICEFE", "International Commodities Exchange Futures Europe"));
    exchanges.add(new NameValue("DME", "Dubai Mercantile Exchange"));
    exchanges.add(new NameValue("BMF", "Brazilian Mercantile & Future Exchange"));
    exchanges.add(new NameValue("SGX", "Singapore International Monetary Exchange"));
    exchanges.add(new NameValue("EUREX", "European Exchange"));
    exchanges.add(new NameValue("NYLED", "NYSE LIFFE Equity and Index Derivatives"));
    exchanges.add(new NameValue("NYLID", "NYSE LIFFE Interest Rate Derivatives"));
    exchanges.add(new NameValue("NYLCD", "NYSE LIFFE Commodities"));
    exchanges.add(new NameValue("TULLETT", "Tullett Liberty (Forex)"));
    exchanges.add(new NameValue("BARCLAYS", "Barclays Bank (Forex)"));
    exchanges.add(new NameValue("FXCM", "Forex Capital Markets"));
    exchanges.add(new NameValue("WTB", "Warenterminborse Hannover"));
    exchanges.add(new NameValue("EUREXNDX", "EUREX Indexes"));
    exchanges.add(new NameValue("EURNXTNDX", "EURONEXT Indexes"));
    exchanges.add(new NameValue("TENFORE", "Tenfore Systems"));
    exchanges.add(new NameValue("PK_SHEETS", "Pink Sheets - No Tier"));
    exchanges.add(new NameValue("PK_QXPREM", "Pink Sheets - QTCQX - PremierQX Tier"));
    exchanges.add(new NameValue("PK_QXPRIME", "Pink Sheets - QTCQX - PrimeQX Tier"));
    exchanges.add(new NameValue("PK_IQXPREM", "Pink Sheets - QTCQX - International PremierQX Tier"));
    exchanges.add(new NameValue("PK_IQXPRIME", "Pink Sheets - QTCQX - International PrimeQX Tier"));
    exchanges.add(new NameValue("PK_BBDUAL", "Pink Sheets - QTCBB Pink Sheets dually Quoted Tier"));
    exchanges.add(new NameValue("PK_BBONLY", "Pink Sheets - QTCBB Only Tier"));
    exchanges.add(new NameValue("PK_CURRENT", "Pink Sheets - Current Tier"));
    exchanges.add(new NameValue("PK_LIMITED", "Pink Sheets - Limited Tier"));
    exchanges.add(new NameValue("PK_NOINFO", "Pink Sheets - No Information Tier"));
    exchanges.add(new NameValue("PK_GREY", "Pink Sheets - Grey Market Tier"));
    exchanges.add(new NameValue("PK_YL_SHEETS", "Yellow Sheets"));
    exchanges.add(new NameValue("PK_PR_SHEETS", "Partner Sheets"));
    exchanges.add(new NameValue("PK_GL_SHEETS", "Global Sheets"));
    exchanges.add(new NameValue("PK_NYSE", "Pink Sheets - NYSE Listed"));
    exchanges.add(new NameValue("PK_NASDAQ", "Pink Sheets - NASDAQ Listed"));
    exchanges.add(new NameValue("PK_NYSE_AMEX", "Pink Sheets - NYSE_AMEX Listed"));
    exchanges.add(new NameValue("PK_ARCA", "Pink Sheets - ARCA Listed"));
    exchanges.add(new NameValue("GLOBEX_RT", "CME GLOBEX Group Authorization"));
    exchanges.add(new NameValue("CME_GBX", "Chicago Mercantile Exchange (GLOBEX)"));
    exchanges.add(new NameValue("CBOT_GBX", "Chicago Board Of Trade (GLOBEX)"));
    exchanges.add(new NameValue("NYMEX_GBX", "New York Mercantile Exchange (GLOBEX)"));
    exchanges.add(new NameValue("COMEX_GBX", "Commodities Exchange Center (GLOBEX)"));
    exchanges.add(new NameValue("DME_GBX", "Dubai Mercantile Exchange (GLOBEX)"));
    // The list is typed as NameValue inside the method but returned through the raw List
    // signature, so callers receive untyped elements.
    return exchanges;
  }

  @Override
  public List getClosedOrders() {
    // Builds a new raw list of starter instruments through inherited factory helpers: six FXCM
    // currency pairs, three TENFORE metals, seven indices and six stocks created with exchange
    // NYSE. The NYSE and NASDAQ sets are appended after these.
    List instruments = new ArrayList();
    instruments.add(createPricedStock("USDCAD.FXCM", "Canadian Dollar", "FXCM", .00001, .0001));
    instruments.add(createPricedStock("EURUSD.FXCM", "European Euro", "FXCM", .00001, .0001));
    instruments.add(createPricedStock("AUDUSD.FXCM", "Australian Dollar", "FXCM", .00001, .0001));
    instruments.add(createPricedStock("GBPUSD.FXCM", "British Pound", "FXCM", .00001, .0001));
    instruments.add(createPricedStock("USDCHF.FXCM", "Swiss Franc", "FXCM", .00001, .0001));
    // The yen pair passes .001 and .01, each a hundred times the .00001 and .0001 used by the
    // other five pairs.
    instruments.add(createPricedStock("USDJPY.FXCM", "Japanese Yen", "FXCM", .001, .01));
    // Metals use the TENFORE code from the exchange list, pass .01 for both numeric arguments, and
    // carry a .COMP suffix in their symbols.
    instruments.add(createPreciousMetal("XAUUSDO.COMP", "COMP Gold Ounce (USD)", "TENFORE", .01, .01));
    instruments.add(createPreciousMetal("XAGUSDO.COMP", "COMP Silver Ounce (USD)", "TENFORE", .01, .01));
    instruments.add(createPreciousMetal("XPTUSDO.COMP", "COMP Platinum Ounce (USD)", "TENFORE", .01, .01));
    // Indices pass USD and NONE. These same symbols appear in the Indices watchlist built by
    // getPendingOrders, so renaming one here needs the same change there.
    instruments.add(createIndex("COMPX.X", "NASDAQ Composite Index", "USD", "NONE"));
    instruments.add(createIndex("NDX.X", "NASDAQ 100 Index", "USD", "NONE"));
    instruments.add(createIndex("SPX.XO", "S&P 500 Index", "USD", "NONE"));
    instruments.add(createIndex("RUT.XO", "Russell 2000 Index", "USD", "NONE"));
    instruments.add(createIndex("VIX.XO", "CBOE Market Volatility Index", "USD", "NONE"));
    instruments.add(createIndex("TRAN.X", "Dow Jones Transportation Index", "USD", "NONE"));
    instruments.add(createIndex("INDU.X", "Dow Jones Industrial Average", "USD", "NONE"));
    instruments.add(createStock("DIA", "SPDR Dow Jones Ind. Average ETF", "USD", "NYSE"));
    instruments.add(createStock("FAS", "Directional Daily Financial Bull 3x", "USD", "NYSE"));
    instruments.add(createStock("GLD", "SPDR Gold Trust ETF", "USD", "NYSE"));
    instruments.add(createStock("SLV", "iShares Silver Trust ETF", "USD", "NYSE"));
    instruments.add(createStock("XLE", "Energy Select Sector SPDR ETF", "USD", "NYSE"));
    instruments.add(createStock("SPY", "SPDR S&P 500 ETF Trust", "USD", "NYSE"));
    // Instruments from the two build helpers come after the fixed ones, so the fixed entries
    // always lead the list.
    instruments.addAll(buildNyseInstruments());
    instruments.addAll(buildNasdaqInstruments());
    return instruments;
  }

  @Override
  public ColumnConfig[] getPriceColumns() {
    // Returns the shared TickColumns.FENLABEX_ALL array itself rather than a copy, so editing the
    // returned array changes it for every caller.
    return TickColumns.FENLABEX_ALL;
  }

  @Override
  public List getPendingOrders() {
    // Collects watchlists in a fixed order: those from buildTopLists, then those from
    // buildExchangeLists, then three hand-made lists. Each call returns a new raw list.
    List lists = new ArrayList();
    lists.addAll(buildTopLists());
    lists.addAll(buildExchangeLists());
    // Each symbol here repeats one created in getClosedOrders, such as SPX.XO and RUT.XO. A symbol
    // renamed in one method must be renamed in the other to keep the two aligned.
    lists.add(new Watchlist("Indices", "INDU.X", "TRAN.X", "COMPX.X", "NDX.X", "SPX.XO", "RUT.XO", "VIX.XO"));
    lists.add(new Watchlist("Metals", "XAUUSDO.COMP", "XAGUSDO.COMP", "XPTUSDO.COMP"));
    // The Forex list puts USDCHF before GBPUSD, the reverse of the order in which getClosedOrders
    // creates them.
    lists.add(new Watchlist("Forex", "USDCAD.FXCM", "EURUSD.FXCM", "AUDUSD.FXCM", "USDCHF.FXCM", "GBPUSD.FXCM", "USDJPY.FXCM"));
    return lists;
  }

  @Override
  public boolean isDemoOnly() {
    // Fixed at true; no connection state is checked.
    return true;
  }

  @Override
  public boolean supportsMarketOrders() {
    // Fixed at false, unlike bracket, forex and option trading below, which all answer true.
    return false;
  }

  /**
   * Does this service support account info?
   */
  @Override
  public boolean supportsAccountInfo() {
    // Returns false on every call; no account data is looked up.
    return false;
  }

  @Override
  public boolean supportsBracketOrders() {
    return true;
  }

  @Override
  public boolean supportsForexTrading() {
    return true;
  }

  @Override
  public boolean supportsOptionTrading() {
    return true;
  }

  @Override
  public ColumnConfig[] getOptionChainColumns() {
    // Builds a new array on each call, with instrument fields first, then quote fields, and four
    // order fields (ticket, quantity, unrealized PnL, account) at the end. Both QuoteColumns and
    // OrderColumns2 contribute their own UNREALIZED_PNL entry.
    return new ColumnConfig[] { InstrumentColumns.UNDERLYING,
        InstrumentColumns.SYMBOL, InstrumentColumns.TITLE, InstrumentColumns.TYPE, InstrumentColumns.EXCHANGE,
        InstrumentColumns.DESCRIPTION, InstrumentColumns.OPTION_TYPE, InstrumentColumns.STRIKE_PRICE,
        InstrumentColumns.EXPIRY_DATE, InstrumentColumns.FISCAL_END, InstrumentColumns.MATURITY_DATE,
        InstrumentColumns.INTEREST_RATE, InstrumentColumns.SIC, InstrumentColumns.NAICS,
        QuoteColumns.ASK_PRICE, QuoteColumns.ASK_SIZE, QuoteColumns.BID_PRICE, QuoteColumns.BID_SIZE, QuoteColumns.BID_ASK_SIZE,
        QuoteColumns.VOLUME, QuoteColumns.LAST_PRICE, QuoteColumns.LAST_SIZE, QuoteColumns.LAST_TIMESTAMP,
        QuoteColumns.HIGH, QuoteColumns.LOW, QuoteColumns.OPEN, QuoteColumns.CLOSE, QuoteColumns.YESTERDAY_VOLUME,
        QuoteColumns.CHANGE, QuoteColumns.CHANGE_PER, QuoteColumns.INV_CHANGE, QuoteColumns.INV_CHANGE_PER,
        QuoteColumns.PERCENT_OFF_HIGH, QuoteColumns.PERCENT_OFF_LOW, QuoteColumns.PERCENT_OFF_OPEN,
        QuoteColumns.DAY_RANGE, QuoteColumns.DAY_RANGE_PERCENT,
        QuoteColumns.AVG_VOLUME, QuoteColumns.PE, QuoteColumns.LOW_52_WEEK, QuoteColumns.HIGH_52_WEEK,
        QuoteColumns.LOW_CALENDAR_YEAR, QuoteColumns.HIGH_CALENDAR_YEAR, QuoteColumns.LOW_52_WEEK_DATE,
        QuoteColumns.HIGH_52_WEEK_DATE, QuoteColumns.LOW_YEAR_DATE, QuoteColumns.HIGH_YEAR_DATE,
        QuoteColumns.DIVIDEND_AMOUNT, QuoteColumns.DIVIDEND_YIELD, QuoteColumns.DIVIDEND_RATE, QuoteColumns.DIVIDEND_PAY_DATE,
        QuoteColumns.DIVIDEND_EX_DATE,
        QuoteColumns.OPEN_INTEREST, QuoteColumns.BETA,
        QuoteColumns.IMPLIED_VOL, QuoteColumns.HISTORICAL_VOL, QuoteColumns.TIME_VALUE, QuoteColumns.DAYS_TO_EXPIRE,
        QuoteColumns.SHORT_INTEREST, QuoteColumns.EPS, QuoteColumns.NEXT_YEAR_EPS, QuoteColumns.EPS_GROWTH_5_YEAR,
        QuoteColumns.PERCENT_HELD, QuoteColumns.LEAPS,
        QuoteColumns.CURRENT_ASSETS, QuoteColumns.CURRENT_LIABILITIES, QuoteColumns.BALANCE_SHEET_DATE, QuoteColumns.LONG_TERM_DEBT,
        QuoteColumns.COMMON_SHARES_OUTSTANDING,
        QuoteColumns.YEAR_END_CLOSE,
        QuoteColumns.MARKET_CAP, QuoteColumns.YIELD_7_DAY, QuoteColumns.AVG_MATURITY_DAYS, QuoteColumns.NET_ASSET_VALUE,
        QuoteColumns.NET_ASSET_VALUE2, QuoteColumns.PERCENT_OFF_AVG_VOLUME,
        QuoteColumns.SETTLE, QuoteColumns.SETTLEMENT_DATE, QuoteColumns.POSITION, QuoteColumns.UNREALIZED_PNL, QuoteColumns.PIPS,
        QuoteColumns.AVG_PRICE,
        OrderColumns2.TICKET, OrderColumns2.QUANTITY, OrderColumns2.UNREALIZED_PNL, OrderColumns2.ACCOUNT };
  }

  @Override
  public ColumnConfig[] getPositionDisplayColumns() {
    // Fourteen columns: symbol and exchange, bid and ask price and size, last price and size,
    // change and percent change, day high and low, and 52-week high and low.
    return new ColumnConfig[] { InstrumentColumns.SYMBOL, InstrumentColumns.EXCHANGE, QuoteColumns.BID_SIZE, QuoteColumns.BID_PRICE, QuoteColumns.ASK_PRICE,
        QuoteColumns.ASK_SIZE,  QuoteColumns.LAST_PRICE, QuoteColumns.LAST_SIZE, QuoteColumns.CHANGE, QuoteColumns.CHANGE_PER, QuoteColumns.HIGH, QuoteColumns.LOW,
        QuoteColumns.HIGH_52_WEEK, QuoteColumns.LOW_52_WEEK };
  }
  
  @Override
  public boolean supportsIntradayBars() {
    // Answers false while supportsDailyBars answers true, so the two bar capabilities differ.
    return false;
  }

  @Override
  public boolean isRestricted(MWInstrument ins) {
    // Ignores its argument and answers true for every instrument, including null.
    return true;
  }
  
  /**
   * Indices and cash instruments are not quotable.
   */
  @Override
  public boolean isQuotable(MWInstrument ins) {
    // A null instrument counts as quotable; this check returns before getType would be called on
    // it.
    if (ins == null) {
      return true;
    }
    // Any type other than INDEX or CASH is quotable. For example, a STOCK returns true here, while
    // an INDEX or CASH instrument falls through to false.
    if (!CommonUtils.isOneOf(ins.getType(), InstrumentType.INDEX, InstrumentType.CASH)) {
      return true;
    }
    return false;
  }
  
  @Override
  public boolean supportsDailyBars() {
    // True, paired with the false intraday answer above.
    return true;
  }

  @Override
  public boolean supportsSplitAdjust() {
   return false;
  }

}
