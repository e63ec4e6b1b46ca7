/*
 * Describes the BARCHART service to the platform as a BrokerServiceProfile. Its boolean getters
 * are fixed answers about which features it offers, and its list getters return built-in
 * catalogues rather than live data. getOpenOrders yields exchange code/name pairs, getClosedOrders
 * yields instrument definitions, and getPendingOrders yields watchlists; the Indices and Forex
 * watchlists name symbols defined in getClosedOrders. The only state is the protocols list, which
 * the constructor fills and getNewsFeeds returns; every other list or array getter builds a new
 * one on each call.
 */
package app.barchart;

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

public final class BarChartService extends BrokerServiceProfile {
   /**
    * Code/value pairs for the connection protocols. The constructor fills it, and getNewsFeeds
    * hands this same instance out, so a caller that changes it changes what every later call
    * returns.
    */
   private List protocols = new ArrayList();


   public BarChartService() {
      // The final Integer 2 in the ConnectionInfo equals the value of the TCP entry added below.
      super(ServiceType.BARCHART, new ConnectionInfo(ServiceType.BARCHART, "", "", 0, Integer.valueOf(2)), "BarChart", "BarChart", Messages.getString("HELP_BARCHART"), null, null, false);
      // Values are 2, 1, 3 and 4, so list order does not follow value order and callers must match
      // on the value, not the position.
      this.protocols.add(new NameValue("TCP", Integer.valueOf(2)));
      this.protocols.add(new NameValue("UDP", Integer.valueOf(1)));
      this.protocols.add(new NameValue("HTTP", Integer.valueOf(3)));
      this.protocols.add(new NameValue("SHTTP", Integer.valueOf(4)));
   }

   @Override
   public final boolean supportsMultipleAccounts() {
      return true;
   }

   @Override
   public final boolean supportsMarketOrders() {
      return false;
   }

   @Override
   public final boolean supportsAccountInfo() {
      return false;
   }

   @Override
   public final InstrumentType[] getSupportedInstrumentTypes() {
      return new InstrumentType[]{InstrumentType.STOCK, InstrumentType.INDEX, InstrumentType.CASH, InstrumentType.FUTURE, InstrumentType.MUTUAL_FUND};
   }

   /**
    * Despite the name, this returns a new list of exchange code/display name pairs, with "NONE"
    * first for instruments not tied to an exchange.
    */
   @Override
   public final List getOpenOrders() {
      ArrayList list;
      (list = new ArrayList()).add(new NameValue("NONE", "No Exchange"));
      list.add(new NameValue("AMEX", "American Stock Exchange"));
      list.add(new NameValue("NASDAQ", "NASDAQ Stock Exchange"));
      list.add(new NameValue("NYSE", "NYSE Stock Exchange"));
      list.add(new NameValue("OTC", "OTC PinkSheets"));
      list.add(new NameValue("OTCBB", "OTC BB"));
      list.add(new NameValue("LSE", "London Stock Exchange"));
      list.add(new NameValue("NSE", "Nation Stock Exchange of India"));
      list.add(new NameValue("TSE", "Toronto Stock Exchange"));
      list.add(new NameValue("TSX", "TSX Venture Exchange"));
      list.add(new NameValue("CME", "Chicago Merchantile Exchange"));
      list.add(new NameValue("GLBX", "Global Exchange"));
      list.add(new NameValue("NYMEX", "New York Merchantile Exchange"));
      list.add(new NameValue("CBOT", "Chicago Board of Trade"));
      list.add(new NameValue("ECBOT", "Chicago Board of Trade - Electronic"));
      list.add(new NameValue("FXCM", "Forex Capital Markets"));
      list.add(new NameValue("EUREX", "EUREX"));
      list.add(new NameValue("ASX", "Australian Securities Exchange"));
      return list;
   }

   /**
    * Returns a new list of instrument definitions: forex pairs under "NONE", dollar-prefixed
    * indices, a few AMEX-listed symbols, then the three built groups appended in NYSE, NASDAQ, ASX
    * order.
    */
   @Override
   public final List getClosedOrders() {
      ArrayList list;
      (list = new ArrayList()).add(createPricedStock("^USDCAD", "US Dollar/Canadian Dollar", "NONE", 1.0E-5D, 1.0E-4D));
      list.add(createPricedStock("^USDCHF", "US Dollar/Swiss Franc", "NONE", 1.0E-5D, 1.0E-4D));
      // Each yen cross goes through createScaledStock, with the larger 0.001/0.01 steps and an
      // extra 100.0 argument.
      list.add(createScaledStock("^USDJPY", "US Dollar/Japanese Yen", "NONE", 0.001D, 0.01D, 100.0D));
      list.add(createPricedStock("^USDMXN", "US Dollar/Mexican Peso", "NONE", 1.0E-5D, 1.0E-4D));
      list.add(createPricedStock("^USDNOK", "US Dollar/Norwegian Krone", "NONE", 1.0E-5D, 1.0E-4D));
      list.add(createPricedStock("^USDDKK", "US Dollar/Denmark Kroner", "NONE", 1.0E-5D, 1.0E-4D));
      list.add(createPricedStock("^USDSEK", "US Dollar/Sweden Kronor", "NONE", 1.0E-5D, 1.0E-4D));
      list.add(createPricedStock("^USDSGD", "US Dollar/Singapore Dollars", "NONE", 1.0E-6D, 1.0E-5D));
      list.add(createPricedStock("^USDTRY", "US Dollar/Turkish Liras", "NONE", 1.0E-6D, 1.0E-5D));
      list.add(createPricedStock("^USDZAR", "US Dollar/South African Rand", "NONE", 1.0E-5D, 1.0E-4D));
      list.add(createPricedStock("^USDCZK", "US Dollar/Czech Republic Koruny", "NONE", 1.0E-6D, 1.0E-5D));
      list.add(createPricedStock("^EURUSD", "European Euro/US Dollar", "NONE", 1.0E-5D, 1.0E-4D));
      list.add(createPricedStock("^EURCHF", "European Euro/Swiss Franc", "NONE", 1.0E-5D, 1.0E-4D));
      list.add(createPricedStock("^EURAUD", "European Euro/Australian Dollar", "NONE", 1.0E-5D, 1.0E-4D));
      list.add(createPricedStock("^EURCAD", "European Euro/Canadian Dollar", "NONE", 1.0E-5D, 1.0E-4D));
      list.add(createPricedStock("^EURGBP", "European Euro/British Pound", "NONE", 1.0E-5D, 1.0E-4D));
      list.add(createScaledStock("^EURJPY", "European Euro/Japanese Yen", "NONE", 0.001D, 0.01D, 100.0D));
      list.add(createPricedStock("^EURNZD", "European Euro/New Zealand Dollar", "NONE", 1.0E-5D, 1.0E-4D));
      list.add(createPricedStock("^EURSEK", "European Euro/Sweden Kronor", "NONE", 1.0E-5D, 1.0E-4D));
      list.add(createPricedStock("^EURTRY", "European Euro/Turkish Liras", "NONE", 1.0E-5D, 1.0E-4D));
      list.add(createPricedStock("^EURNOK", "European Euro/Norwegian Krone", "NONE", 1.0E-5D, 1.0E-4D));
      list.add(createPricedStock("^EURCZK", "European Euro/Czech Republic Koruny", "NONE", 1.0E-6D, 1.0E-5D));
      list.add(createPricedStock("^EURDKK", "European Euro/Denmark Kroner", "NONE", 1.0E-5D, 1.0E-4D));
      list.add(createPricedStock("^GBPUSD", "British Pound/US Dollar", "NONE", 1.0E-5D, 1.0E-4D));
      list.add(createPricedStock("^GBPCHF", "British Pound/Swiss Franc", "NONE", 1.0E-5D, 1.0E-4D));
      list.add(createPricedStock("^GBPAUD", "British Pound/Australian Dollar", "NONE", 1.0E-5D, 1.0E-4D));
      list.add(createPricedStock("^GBPCAD", "British Pound/Canadian Dollar", "NONE", 1.0E-5D, 1.0E-4D));
      list.add(createScaledStock("^GBPJPY", "British Pound/Japanese Yen", "NONE", 0.001D, 0.01D, 100.0D));
      list.add(createPricedStock("^GBPNZD", "British Pound/New Zealand Dollar", "NONE", 1.0E-5D, 1.0E-4D));
      list.add(createPricedStock("^GBPSEK", "British Pound/Sweden Kronor", "NONE", 1.0E-5D, 1.0E-4D));
      list.add(createPricedStock("^CADCHF", "Canadian Dollar/Swiss Franc", "NONE", 1.0E-5D, 1.0E-4D));
      list.add(createScaledStock("^CADJPY", "Canadian Dollar/Japanese Yen", "NONE", 0.001D, 0.01D, 100.0D));
      list.add(createPricedStock("^AUDUSD", "Australian Dollar/US Dollar", "NONE", 1.0E-5D, 1.0E-4D));
      list.add(createPricedStock("^AUDCHF", "Australian Dollar/Swiss Franc", "NONE", 1.0E-5D, 1.0E-4D));
      list.add(createPricedStock("^AUDCAD", "Australian Dollar/Canadian Dollar", "NONE", 1.0E-5D, 1.0E-4D));
      list.add(createPricedStock("^AUDNZD", "Australian Dollar/New Zealand Dollar", "NONE", 1.0E-5D, 1.0E-4D));
      list.add(createScaledStock("^AUDJPY", "Australian Dollar/Japanese Yen", "NONE", 0.001D, 0.01D, 100.0D));
      list.add(createIndex("$NASX", "NASDAQ Composite Index", "USD", "NONE"));
      list.add(createIndex("$IUXX", "NASDAQ 100 Index", "USD", "NONE"));
      list.add(createIndex("$SPX", "S&P 500 Index", "USD", "NONE"));
      list.add(createIndex("$RUJ", "Russell 2000 Value Index", "USD", "NONE"));
      list.add(createIndex("$RUO", "Russell 2000 Growth Index", "USD", "NONE"));
      list.add(createIndex("$DOWT", "Dow Jones Transportation Index", "USD", "NONE"));
      list.add(createIndex("$DOWU", "Dow Jones Utilities Index", "USD", "NONE"));
      list.add(createIndex("$DOWI", "Dow Jones Industrial Average", "USD", "NONE"));
      list.add(createStock("DIA", "SPDR Dow Jones Ind. Average ETF", "USD", "AMEX"));
      list.add(createStock("FAS", "Directional Daily Financial Bull 3x", "USD", "AMEX"));
      list.add(createStock("GLD", "SPDR Gold Trust ETF", "USD", "AMEX"));
      list.add(createStock("SLV", "iShares Silver Trust ETF", "USD", "AMEX"));
      list.add(createStock("XLE", "Energy Select Sector SPDR ETF", "USD", "AMEX"));
      list.add(createStock("SPY", "SPDR S&P 500 ETF Trust", "USD", "AMEX"));
      list.addAll(buildNyseInstruments());
      list.addAll(buildNasdaqInstruments());
      list.addAll(buildAsxInstruments());
      return list;
   }

   /**
    * Builds a new list of watchlists: the built top lists and exchange lists first, then the fixed
    * Indices and Forex lists, then the ASX list.
    */
   @Override
   public final List getPendingOrders() {
      ArrayList list;
      (list = new ArrayList()).addAll(buildTopLists());
      list.addAll(buildExchangeLists());
      // The Indices list leaves out $RUO, although getClosedOrders defines it.
      list.add(new Watchlist("Indices", "$DOWI", "$DOWT", "$DOWU", "$NASX", "$IUXX", "$SPX", "$RUJ"));
      list.add(new Watchlist("Forex", "^EURUSD", "^EURGBP", "^EURCHF", "^EURCAD", "^USDCAD", "^USDJPY", "^USDCHF", "^USDNOK", "^GBPUSD", "^GBPCHF", "^AUDUSD", "^AUDCAD", "^AUDNZD", "^AUDJPY"));
      list.add(buildAsxWatchlist());
      return list;
   }

   @Override
   public final boolean supportsBracketOrders() {
      return true;
   }

   @Override
   public final boolean supportsForexTrading() {
      return true;
   }

   @Override
   public final boolean supportsOptionTrading() {
      return true;
   }

   @Override
   public final boolean supportsCurrencyConversion() {
      return true;
   }

   /**
    * Returns the protocol list, not a feed list, and without copying it.
    */
   @Override
   public final List getNewsFeeds() {
      return this.protocols;
   }

   @Override
   public final boolean supportsTickSize() {
      return true;
   }

   /**
    * Each call returns a new array, so a caller may reorder or replace entries without affecting
    * later calls. The array mixes instrument, quote and order columns.
    */
   @Override
   public final ColumnConfig[] getOptionChainColumns() {
      return new ColumnConfig[]{InstrumentColumns.UNDERLYING, InstrumentColumns.SYMBOL, InstrumentColumns.TITLE, InstrumentColumns.TYPE, InstrumentColumns.EXCHANGE, InstrumentColumns.DESCRIPTION, InstrumentColumns.OPTION_TYPE, InstrumentColumns.STRIKE_PRICE, InstrumentColumns.EXPIRY_DATE, QuoteColumns.ASK_PRICE, QuoteColumns.ASK_SIZE, QuoteColumns.BID_PRICE, QuoteColumns.BID_SIZE, QuoteColumns.BID_ASK_SIZE, QuoteColumns.VOLUME, QuoteColumns.LAST_PRICE, QuoteColumns.LAST_SIZE, QuoteColumns.LAST_TIMESTAMP, QuoteColumns.HIGH, QuoteColumns.LOW, QuoteColumns.OPEN, QuoteColumns.CLOSE, QuoteColumns.CHANGE, QuoteColumns.CHANGE_PER, QuoteColumns.PERCENT_OFF_HIGH, QuoteColumns.PERCENT_OFF_LOW, QuoteColumns.PERCENT_OFF_OPEN, QuoteColumns.INV_CHANGE, QuoteColumns.INV_CHANGE_PER, QuoteColumns.DAY_RANGE, QuoteColumns.DAY_RANGE_PERCENT, QuoteColumns.AVG_VOLUME, QuoteColumns.OPEN_INTEREST, QuoteColumns.POSITION, QuoteColumns.UNREALIZED_PNL, QuoteColumns.PIPS, QuoteColumns.AVG_PRICE, OrderColumns2.TICKET, OrderColumns2.QUANTITY, OrderColumns2.UNREALIZED_PNL, OrderColumns2.ACCOUNT};
   }

   /**
    * Returns 13 columns. The bid side lists size before price and the ask side lists price before
    * size.
    */
   @Override
   public final ColumnConfig[] getPositionDisplayColumns() {
      return new ColumnConfig[]{InstrumentColumns.SYMBOL, InstrumentColumns.EXCHANGE, QuoteColumns.BID_SIZE, QuoteColumns.BID_PRICE, QuoteColumns.ASK_PRICE, QuoteColumns.ASK_SIZE, QuoteColumns.LAST_PRICE, QuoteColumns.LAST_SIZE, QuoteColumns.LAST_TIMESTAMP, QuoteColumns.CHANGE, QuoteColumns.CHANGE_PER, QuoteColumns.HIGH, QuoteColumns.LOW};
   }

   /**
    * Returns true for every instrument, null included, without reading it.
    */
   @Override
   public final boolean isRestricted(MWInstrument instrument) {
      return true;
   }

   @Override
   public final boolean supportsDailyBars() {
      return true;
   }

   /**
    * Only instrument types that CommonUtils.contains matches against INDEX or CASH give false. For
    * example, an INDEX instrument gives false, while a STOCK or FUTURE instrument, or a null
    * argument, gives true.
    */
   @Override
   public final boolean isQuotable(MWInstrument instrument) {
      if(instrument == null) {
         return true;
      } else if(CommonUtils.contains(instrument.getType(), InstrumentType.INDEX, InstrumentType.CASH)) {
         return false;
      } else {
         return true;
      }
   }

}
