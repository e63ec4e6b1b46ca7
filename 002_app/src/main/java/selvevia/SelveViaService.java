/*
 * Describes one market-data service to the platform by overriding BrokerServiceProfile: the
 * constructor hands fixed identity and connection values to the superclass, and the other methods
 * answer capability questions with constant flags or return freshly built tables. Three of those
 * tables are linked by plain strings: one list pairs exchange codes with descriptions, another
 * builds instruments tagged with some of those codes, and a third groups instruments into
 * watchlists by the same symbol strings. No fields are kept, so each method that returns an array
 * or list builds a new one on every call.
 */
package selvevia;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.NameValue;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Declared final, so these answers cannot be overridden further; the no-argument constructor is
 * the only way to create an instance.
 */
public final class SelveViaService extends BrokerServiceProfile
{
  public SelveViaService()
  {
    // ServiceType.QUOTE_MEDIA is passed both as the profile's type and inside the ConnectionInfo,
    // so the two agree. Every other argument is a constant or a Messages lookup by key, so every
    // instance is configured identically.
    super(ServiceType.QUOTE_MEDIA, new ConnectionInfo(ServiceType.QUOTE_MEDIA, "", "", 0, null), "Quote Media",
        "QM", Messages.getString("HELP_QUOTE_MEDIA"), null, "http://www.selvevia.com/", false);
  }

  @Override
  public ColumnConfig[] getOptionChainColumns()
  {
    // Mixes instrument, quote and order column constants in one array literal. A new array is
    // returned on each call, so a caller may reorder or trim it without affecting later calls.
    return new ColumnConfig[] { InstrumentColumns.UNDERLYING, InstrumentColumns.SYMBOL, InstrumentColumns.TITLE,
        InstrumentColumns.TYPE, InstrumentColumns.EXCHANGE, InstrumentColumns.DESCRIPTION,
        InstrumentColumns.OPTION_TYPE, InstrumentColumns.STRIKE_PRICE, InstrumentColumns.EXPIRY_DATE,
        InstrumentColumns.FISCAL_END, InstrumentColumns.MATURITY_DATE, InstrumentColumns.INTEREST_RATE,
        InstrumentColumns.SIC, InstrumentColumns.NAICS, QuoteColumns.ASK_PRICE, QuoteColumns.ASK_SIZE,
        QuoteColumns.BID_PRICE, QuoteColumns.BID_SIZE, QuoteColumns.BID_ASK_SIZE, QuoteColumns.VOLUME,
        QuoteColumns.LAST_PRICE, QuoteColumns.LAST_SIZE, QuoteColumns.LAST_TIMESTAMP, QuoteColumns.HIGH,
        QuoteColumns.LOW, QuoteColumns.OPEN, QuoteColumns.CLOSE, QuoteColumns.YESTERDAY_VOLUME, QuoteColumns.CHANGE,
        QuoteColumns.CHANGE_PER, QuoteColumns.INV_CHANGE, QuoteColumns.INV_CHANGE_PER, QuoteColumns.PERCENT_OFF_HIGH,
        QuoteColumns.PERCENT_OFF_LOW, QuoteColumns.PERCENT_OFF_OPEN, QuoteColumns.DAY_RANGE,
        QuoteColumns.DAY_RANGE_PERCENT, QuoteColumns.AVG_VOLUME, QuoteColumns.PE, QuoteColumns.LOW_52_WEEK,
        QuoteColumns.HIGH_52_WEEK, QuoteColumns.LOW_CALENDAR_YEAR, QuoteColumns.HIGH_CALENDAR_YEAR,
        QuoteColumns.LOW_52_WEEK_DATE, QuoteColumns.HIGH_52_WEEK_DATE, QuoteColumns.LOW_YEAR_DATE,
        QuoteColumns.HIGH_YEAR_DATE, QuoteColumns.DIVIDEND_AMOUNT, QuoteColumns.DIVIDEND_YIELD,
        QuoteColumns.DIVIDEND_RATE, QuoteColumns.DIVIDEND_PAY_DATE, QuoteColumns.DIVIDEND_EX_DATE,
        QuoteColumns.OPEN_INTEREST, QuoteColumns.BETA, QuoteColumns.IMPLIED_VOL, QuoteColumns.HISTORICAL_VOL,
        QuoteColumns.TIME_VALUE, QuoteColumns.DAYS_TO_EXPIRE, QuoteColumns.SHORT_INTEREST, QuoteColumns.EPS,
        QuoteColumns.NEXT_YEAR_EPS, QuoteColumns.EPS_GROWTH_5_YEAR, QuoteColumns.PERCENT_HELD, QuoteColumns.LEAPS,
        QuoteColumns.CURRENT_ASSETS, QuoteColumns.CURRENT_LIABILITIES, QuoteColumns.BALANCE_SHEET_DATE,
        QuoteColumns.LONG_TERM_DEBT, QuoteColumns.COMMON_SHARES_OUTSTANDING, QuoteColumns.YEAR_END_CLOSE,
        QuoteColumns.MARKET_CAP, QuoteColumns.YIELD_7_DAY, QuoteColumns.AVG_MATURITY_DAYS,
        QuoteColumns.NET_ASSET_VALUE, QuoteColumns.NET_ASSET_VALUE2, QuoteColumns.PERCENT_OFF_AVG_VOLUME,
        QuoteColumns.SETTLE, QuoteColumns.SETTLEMENT_DATE, QuoteColumns.POSITION, QuoteColumns.UNREALIZED_PNL,
        QuoteColumns.PIPS, QuoteColumns.AVG_PRICE, OrderColumns2.TICKET, OrderColumns2.QUANTITY,
        OrderColumns2.UNREALIZED_PNL, OrderColumns2.ACCOUNT };
  }

  @Override
  public ColumnConfig[] getPositionDisplayColumns()
  {
    // A much shorter set than the option-chain columns: symbol and exchange, bid and ask with
    // sizes, last trade, change, and day and 52-week ranges. The trailing comma is legal Java and
    // adds no element.
    return new ColumnConfig[] { InstrumentColumns.SYMBOL, InstrumentColumns.EXCHANGE,
        QuoteColumns.BID_SIZE, QuoteColumns.BID_PRICE, QuoteColumns.ASK_PRICE, QuoteColumns.ASK_SIZE,
        QuoteColumns.LAST_PRICE, QuoteColumns.LAST_SIZE, QuoteColumns.CHANGE, QuoteColumns.CHANGE_PER,
        QuoteColumns.HIGH, QuoteColumns.LOW, QuoteColumns.HIGH_52_WEEK, QuoteColumns.LOW_52_WEEK, };
  }

  @Override
  public boolean isRestricted(MWInstrument ins)
  {
    // Every instrument, null included, is reported as unrestricted.
    return false;
  }

  @Override
  public boolean isDemoOnly()
  {
    // Constant true, so this profile always reports itself as demo-only.
    return true;
  }

  @Override
  public boolean isQuotable(MWInstrument i)
  {
    // A null instrument counts as quotable, so a caller asking before an instrument is chosen gets
    // true.
    if (i == null) return true;
    // Only INDEX and CASH are refused, as tested by CommonUtils.isOneOf: a STOCK gives true and an
    // INDEX gives false. Both types are still listed in getSupportedInstrumentTypes, and indices
    // are built in getClosedOrders, so supported and quotable are separate answers here.
    return !CommonUtils.isOneOf(i.getType(), InstrumentType.INDEX, InstrumentType.CASH);
  }

  @Override
  public boolean supportsForexTrading()
  {
    return true;
  }

  @Override
  public boolean supportsOptionTrading()
  {
    return true;
  }

  @Override
  public boolean supportsDailyBars()
  {
    // Daily bars are reported as supported while intraday bars, in the next method, are not.
    return true;
  }

  @Override
  public boolean supportsIntradayBars()
  {
    return false;
  }

  @Override
  public InstrumentType[] getSupportedInstrumentTypes()
  {
    // Includes INDEX and CASH even though isQuotable rejects them; the trailing comma adds no
    // element.
    return new InstrumentType[] { InstrumentType.STOCK, InstrumentType.INDEX, InstrumentType.CASH, InstrumentType.OPTION,
        InstrumentType.BOND, InstrumentType.FUTURE, InstrumentType.SS_FUTURE, InstrumentType.FUTURE_OPTION,
        InstrumentType.MUTUAL_FUND, InstrumentType.MM_FUND, InstrumentType.FORWARD, InstrumentType.PRECMTL,
        InstrumentType.FUTDEPTH, InstrumentType.SPOT, InstrumentType.SPREAD, InstrumentType.STRIP,
        InstrumentType.SPRDEPTH, InstrumentType.EQTYDEPTH, InstrumentType.ICSSPREAD, InstrumentType.STRATSPREAD,
        InstrumentType.TREASURIES, InstrumentType.SWAPS, };
  }

  @Override
  public boolean supportsSplitAdjust()
  {
    return false;
  }

  @Override
  public boolean supportsAccountInfo()
  {
    // No account information is reported, yet supportsMultipleAccounts returns true; the two flags
    // are independent constants.
    return false;
  }

  @Override
  public boolean supportsMultipleAccounts()
  {
    return true;
  }

  @Override
  public boolean supportsMarketOrders()
  {
    // Market orders are reported unsupported while bracket orders, below, are supported.
    return false;
  }

  @Override
  public boolean supportsBracketOrders()
  {
    return true;
  }

  @Override
  public List getOpenOrders()
  {
    // Despite the method name, the list holds NameValue pairs of an exchange code and a readable
    // description, not orders. It is a raw List rebuilt on each call, and entries keep insertion
    // order.
    List list = new ArrayList();
    // The venue codes passed to the instrument helpers in getClosedOrders, including the forex,
    // metals and stock venues, also appear as codes in this list.
    list.add(new NameValue("AMEM", "AMEX Emerging Market"));
    list.add(new NameValue("NMS", "Nasdaq National Market"));
    list.add(new NameValue("SMCAP", "Small Capital Market"));
    list.add(new NameValue("OTC", "Nasdaq other OTC"));
    list.add(new NameValue("OTCBB", "Nasdaq OTC Bulletin Boad"));
    list.add(new NameValue("NASDAQ", "Nasdaq"));
    list.add(new NameValue("NYSE_AMEX", "NYSE American Exchange"));
    list.add(new NameValue("NYSE", "New York Stock Exchange"));
    list.add(new NameValue("CHX", "Chicago Stock Exchange"));
    list.add(new NameValue("PHLX", "Philadelphia Stock Exchange"));
    list.add(new NameValue("NSX", "National Stock Exchange"));
    list.add(new NameValue("ARCA", "NYSE Archipelago"));
    list.add(new NameValue("BX", "Boston Stock Exchange"));
    list.add(new NameValue("CBOE", "Chicago Board Options Exchange"));
    list.add(new NameValue("OPRA", "OPRA System"));
    list.add(new NameValue("NASD_ADF", "Nasdaq Alternate Display facility"));
    list.add(new NameValue("ISE", "International Stock Exchange"));
    list.add(new NameValue("BOX", "Boston Options Exchange"));
    list.add(new NameValue("BATS", "Better Alternative Trading System"));
    list.add(new NameValue("PBOT", "Philadelphia Board Of Trade"));
    list.add(new NameValue("DTN", "DTN"));
    list.add(new NameValue("CBOT", "Chicago Board Of Trade"));
    list.add(new NameValue("DJ", "Dow Jones (CBOT)"));
    list.add(new NameValue("CFE", "CBOE Futures Exchange"));
    list.add(new NameValue("KCBOT", "Kansas City Board Of Trade"));
    list.add(new NameValue("CME", "Chicago Mercantile Exchange"));
    list.add(new NameValue("MGE", "Minneapolis Grain Exchange"));
    list.add(new NameValue("NYMEX", "New York Mercantile Exchange"));
    list.add(new NameValue("COMEX", "Commodities Exchange Center"));
    list.add(new NameValue("ICEFU", "International Commodities Exchange Futures US"));
    list.add(new NameValue("NYLMD", "NYSE LIFFE Metals Derivatives"));
    list.add(new NameValue("NYMEX_ECM", "NYMEX Exempt Commercial Market LCH"));
    list.add(new NameValue("NYMEX_MTF", "NYMEX Multilateral Trading Facility LCH"));
    list.add(new NameValue("CBOTMINI", "Chicago Board Of Trade Mini Sized Contracts"));
    list.add(new NameValue("CMEMINI", "Chicago Mercantile Exchange Mini Sized Contracts"));
    list.add(new NameValue("USFE", "US Futures Exchange"));
    list.add(new NameValue("NYMEXMINI", "New York Mercantile Exchange Mini Sized Contracts"));
    list.add(new NameValue("GREENX", "The Green Exchange"));
    // Descriptions are not unique: this one repeats the description of an earlier code, so lookups
    // should go by code rather than description.
    list.add(new NameValue("CLEARPORT", "New York Mercantile Exchange"));
    list.add(new NameValue("TSE", "Toronto Stock Exchange"));
    list.add(new NameValue("MSE", "Montreal Srock Exchange"));
    list.add(new NameValue("CVE", "Canadian Venture Exchange"));
    list.add(new NameValue("WSE", "Winnipeg Stock Exchange"));
    list.add(new NameValue("ICEFC", "International Commodities Exchange Futures Canada"));
    list.add(new NameValue("MX", "Montreal Exchange"));
    list.add(new NameValue("MDEX", "Bursa Malaysia Derivatives"));
    list.add(new NameValue("ICEFI", "International Commodities Exchange Futures Derivatives"));
    list.add(new NameValue("LME", "London Metals Exchange"));
    list.add(new NameValue("ICEFE", "International Commodities Exchange Futures Europe"));
    list.add(new NameValue("DME", "Dubai Mercantile Exchange"));
    list.add(new NameValue("BMF", "Brazilian Mercantile & Future Exchange"));
    list.add(new NameValue("SGX", "Singapore International Monetary Exchange"));
    list.add(new NameValue("EUREX", "European Exchange"));
    list.add(new NameValue("NYLED", "NYSE LIFFE Equity and Index Derivatives"));
    list.add(new NameValue("NYLID", "NYSE LIFFE Interest Rate Derivatives"));
    list.add(new NameValue("NYLCD", "NYSE LIFFE Commodities"));
    list.add(new NameValue("TULLETT", "Tullett Liberty (Forex)"));
    list.add(new NameValue("BARCLAYS", "Barclays Bank (Forex)"));
    list.add(new NameValue("FXCM", "Forex Capital Markets"));
    list.add(new NameValue("WTB", "Warenterminborse Hannover"));
    list.add(new NameValue("EUREXNDX", "EUREX Indexes"));
    list.add(new NameValue("EURNXTNDX", "EURONEXT Indexes"));
    list.add(new NameValue("TENFORE", "Tenfore Systems"));
    // The PK_ codes are ordinary entries like the rest; nothing here treats the group specially.
    list.add(new NameValue("PK_SHEETS", "Pink Sheets - No Tier"));
    list.add(new NameValue("PK_QXPREM", "Pink Sheets - QTCQX - PremierQX Tier"));
    list.add(new NameValue("PK_QXPRIME", "Pink Sheets - QTCQX - PrimeQX Tier"));
    list.add(new NameValue("PK_IQXPREM", "Pink Sheets - QTCQX - International PremierQX Tier"));
    list.add(new NameValue("PK_IQXPRIME", "Pink Sheets - QTCQX - International PrimeQX Tier"));
    list.add(new NameValue("PK_BBDUAL", "Pink Sheets - QTCBB Pink Sheets dually Quoted Tier"));
    list.add(new NameValue("PK_BBONLY", "Pink Sheets - QTCBB Only Tier"));
    list.add(new NameValue("PK_CURRENT", "Pink Sheets - Current Tier"));
    list.add(new NameValue("PK_LIMITED", "Pink Sheets - Limited Tier"));
    list.add(new NameValue("PK_NOINFO", "Pink Sheets - No Information Tier"));
    list.add(new NameValue("PK_GREY", "Pink Sheets - Grey Market Tier"));
    list.add(new NameValue("PK_YL_SHEETS", "Yellow Sheets"));
    list.add(new NameValue("PK_PR_SHEETS", "Partner Sheets"));
    list.add(new NameValue("PK_GL_SHEETS", "Global Sheets"));
    list.add(new NameValue("PK_NYSE", "Pink Sheets - NYSE Listed"));
    list.add(new NameValue("PK_NASDAQ", "Pink Sheets - NASDAQ Listed"));
    list.add(new NameValue("PK_NYSE_AMEX", "Pink Sheets - NYSE_AMEX Listed"));
    list.add(new NameValue("PK_ARCA", "Pink Sheets - ARCA Listed"));
    // The _GBX codes parallel earlier plain codes with a suffix, and each is a separate entry.
    list.add(new NameValue("GLOBEX_RT", "CME GLOBEX Group Authorization"));
    list.add(new NameValue("CME_GBX", "Chicago Mercantile Exchange (GLOBEX)"));
    list.add(new NameValue("CBOT_GBX", "Chicago Board Of Trade (GLOBEX)"));
    list.add(new NameValue("NYMEX_GBX", "New York Mercantile Exchange (GLOBEX)"));
    list.add(new NameValue("COMEX_GBX", "Commodities Exchange Center (GLOBEX)"));
    list.add(new NameValue("DME_GBX", "Dubai Mercantile Exchange (GLOBEX)"));
    return list;
  }

  @Override
  public List getClosedOrders()
  {
    // Despite the name, this builds instruments through inherited factory helpers. Fixed forex
    // pairs, metals, indices and stocks come first, followed by the results of
    // buildNyseInstruments and then buildNasdaqInstruments.
    List list = new ArrayList();
    // Each forex pair passes two numbers, the second ten times the first, here .00001 and .0001;
    // the third argument is a venue code found in the getOpenOrders list.
    list.add(createPricedStock("USDCAD.FXCM", "Canadian Dollar", "FXCM", .00001, .0001));
    list.add(createPricedStock("EURUSD.FXCM", "European Euro", "FXCM", .00001, .0001));
    list.add(createPricedStock("AUDUSD.FXCM", "Australian Dollar", "FXCM", .00001, .0001));
    list.add(createPricedStock("GBPUSD.FXCM", "British Pound", "FXCM", .00001, .0001));
    list.add(createPricedStock("USDCHF.FXCM", "Swiss Franc", "FXCM", .00001, .0001));
    list.add(createPricedStock("USDCHF.FXCM", "Swiss Franc", "FXCM", .00001, .0001));
    // The yen pair uses .001 and .01, 100 times the values of the other pairs, while keeping the
    // same tenfold ratio between its two numbers.
    list.add(createPricedStock("USDJPY.FXCM", "Japanese Yen", "FXCM", .001, .01));

    // Metals pass the same value, .01, for both numbers, and name a venue code rather than the
    // suffix in the symbol.
    list.add(createPreciousMetal("XAUUSDO.COMP", "COMP Gold Ounce (USD)", "TENFORE", .01, .01));
    list.add(createPreciousMetal("XAGUSDO.COMP", "COMP Silver Ounce (USD)", "TENFORE", .01, .01));
    list.add(createPreciousMetal("XPTUSDO.COMP", "COMP Platinum Ounce (USD)", "TENFORE", .01, .01));

    // Indices pass a currency and NONE where the other helpers take a venue; NONE does not appear
    // in the getOpenOrders list.
    list.add(createIndex("COMPX.X", "NASDAQ Composite Index", "USD", "NONE"));
    list.add(createIndex("NDX.X", "NASDAQ 100 Index", "USD", "NONE"));
    list.add(createIndex("SPX.XO", "S&P 500 Index", "USD", "NONE"));
    list.add(createIndex("RUT.XO", "Russell 2000 Index", "USD", "NONE"));
    list.add(createIndex("VIX.XO", "CBOE Market Volatility Index", "USD", "NONE"));
    list.add(createIndex("TRAN.X", "Dow Jones Transportation Index", "USD", "NONE"));
    list.add(createIndex("INDU.X", "Dow Jones Industrial Average", "USD", "NONE"));
    // Stocks pass a currency followed by an exchange code, in the same argument order as
    // createIndex.
    list.add(createStock("DIA", "SPDR Dow Jones Ind. Average ETF", "USD", "NYSE"));
    list.add(createStock("FAS", "Directional Daily Financial Bull 3x", "USD", "NYSE"));
    list.add(createStock("GLD", "SPDR Gold Trust ETF", "USD", "NYSE"));
    list.add(createStock("SLV", "iShares Silver Trust ETF", "USD", "NYSE"));
    list.add(createStock("XLE", "Energy Select Sector SPDR ETF", "USD", "NYSE"));
    list.add(createStock("SPY", "SPDR S&P 500 ETF Trust", "USD", "NYSE"));

    // Appended after the fixed entries, so the hand-built instruments always come first and the
    // generated ones keep the order NYSE then Nasdaq builder.
    list.addAll(buildNyseInstruments());
    list.addAll(buildNasdaqInstruments());
    return list;
  }

  @Override
  public List getPendingOrders()
  {
    // Despite the name, this returns Watchlist objects: generated top lists, then generated
    // exchange lists, then three fixed lists.
    List list = new ArrayList();
    list.addAll(buildTopLists());
    list.addAll(buildExchangeLists());
    // Symbols here are matched as plain strings to those created in getClosedOrders; renaming one
    // there without changing it here leaves the watchlist naming a symbol that list never builds.
    list.add(new Watchlist("Indices", "INDU.X", "TRAN.X", "COMPX.X", "NDX.X", "SPX.XO", "RUT.XO", "VIX.XO"));
    list.add(new Watchlist("Metals", "XAUUSDO.COMP", "XAGUSDO.COMP", "XPTUSDO.COMP"));
    // Names each forex pair once, in a different order from the instruments built in
    // getClosedOrders.
    list.add(new Watchlist("Forex", "USDCAD.FXCM", "EURUSD.FXCM", "AUDUSD.FXCM", "USDCHF.FXCM", "GBPUSD.FXCM", "USDJPY.FXCM"));
    return list;
  }
}
