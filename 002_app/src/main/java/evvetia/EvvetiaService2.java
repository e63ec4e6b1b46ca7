/*
 * Answers the platform's questions about one broker service through overrides: capability flags,
 * supported instrument, order and time-in-force types, column sets for its tables, and fixed
 * reference lists of exchanges, instruments and watchlists. The constructor hands the superclass a
 * ConnectionInfo built from empty strings, zero and null, and fills the list of companion service
 * types. No method reads connection or session state. Each list or array is built anew on every
 * call, except the shared supportedServices list and the null from getSymbolGroups.
 */
package evvetia;

import com.melsanex.common.NameValue;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.BrokerServiceProfile;
import com.melsanex.platform.service.Watchlist;

import app.columns.AccountFields;
import app.columns.ColumnConfig;
import app.columns.ExecutionColumns;
import app.columns.InstrumentColumns;
import app.columns.OptionColumns;
import app.columns.OrderColumns;
import app.columns.OrderColumns2;
import app.columns.QuoteColumns;
import app.columns.TickColumns;

import java.util.ArrayList;
import java.util.List;

/**
 * Broker profile for Evvetia. Most capability answers are fixed constants and do not depend on
 * connection state.
 */
public final class EvvetiaService2 extends BrokerServiceProfile {
   /**
    * Filled once in the constructor with three service types and returned as is by getAlertTypes,
    * so a caller changing that list changes this profile.
    */
   private List supportedServices = new ArrayList();

   public EvvetiaService2() {
      super(ServiceType.EVVETIA, new ConnectionInfo(ServiceType.EVVETIA, "", "", 0, null), "Evvetia", "Evvetia", Messages.getString("HELP_EVVETIA"), null, null, false);
      this.supportedServices.add(ServiceType.BARCHART);
      this.supportedServices.add(ServiceType.FENLABEX);
      this.supportedServices.add(ServiceType.ESIGNAL);
   }

   @Override
   public final boolean supportsMultipleAccounts() {
      return true;
   }

   @Override
   public final boolean supportsAccountInfo() {
      return false;
   }

   @Override
   public final boolean supportsFills() {
      return true;
   }

   @Override
   public final boolean requiresLogin() {
      return true;
   }

   @Override
   public final InstrumentType[] getSupportedInstrumentTypes() {
      // A new array on each call; only these three instrument types are offered.
      return new InstrumentType[]{InstrumentType.STOCK, InstrumentType.INDEX, InstrumentType.OPTION};
   }

   @Override
   public final List getOpenOrders() {
      // Eight exchange entries, each a short code paired with its full name, in fixed order; the
      // list is rebuilt on each call, so the caller may change it.
      ArrayList<NameValue> exchanges = new ArrayList<>();
      exchanges.add(new NameValue("NYSE", "New York Stock Exchange"));
      exchanges.add(new NameValue("NASDAQ", "National Association of Securities Dealers and Automated Quotations"));
      exchanges.add(new NameValue("AMEX", "American Stock Exchange"));
      exchanges.add(new NameValue("OPRA", "Options Price Reporting Authority"));
      exchanges.add(new NameValue("OTCBB", "Over The Counter BB"));
      exchanges.add(new NameValue("OTC Other", "Over the Counter Other"));
      exchanges.add(new NameValue("CBOT", "Chicago Board of Trade"));
      exchanges.add(new NameValue("CBOE", "Chicago Board of Options Exchange"));
      return exchanges;
   }

   @Override
   public final List getClosedOrders() {
      // Four indices come first, then seven stocks, then whatever buildNyseInstruments and
      // buildNasdaqInstruments return, appended in that order.
      ArrayList<Object> instruments = new ArrayList<>();
      instruments.add(createIndex("COMP", "NASDAQ Composite Index", "USD", "NONE"));
      instruments.add(createIndex("SPX", "S&P 500 Index", "USD", "NONE"));
      instruments.add(createIndex("$DJT", "Dow Jones Transportation Index", "USD", "CBOT"));
      instruments.add(createIndex("$DJI", "Dow Jones Industrial Average", "USD", "CBOT"));
      instruments.add(createStock("APP", "American Apparel Inc", "USD", "AMEX"));
      instruments.add(createStock("DIA", "SPDR Dow Jones Ind. Average ETF", "USD", "NYSE"));
      instruments.add(createStock("FAS", "Directional Daily Financial Bull 3x", "USD", "NYSE"));
      instruments.add(createStock("GLD", "SPDR Gold Trust ETF", "USD", "NYSE"));
      instruments.add(createStock("SLV", "iShares Silver Trust ETF", "USD", "NYSE"));
      instruments.add(createStock("XLE", "Energy Select Sector SPDR ETF", "USD", "NYSE"));
      instruments.add(createStock("SPY", "SPDR S&P 500 ETF Trust", "USD", "NYSE"));
      instruments.addAll(this.buildNyseInstruments());
      instruments.addAll(this.buildNasdaqInstruments());
      return instruments;
   }

   @Override
   public final List getPendingOrders() {
      // Top lists come first, then exchange lists, then one "Indices" list; its three symbols
      // match index entries built in getClosedOrders.
      ArrayList<Watchlist> watchlists = new ArrayList<>();
      watchlists.addAll(this.buildTopLists());
      watchlists.addAll(this.buildExchangeLists());
      watchlists.add(new Watchlist("Indices", "$DJI", "SPX", "COMP"));
      return watchlists;
   }

   @Override
   public final boolean supportsBracketOrders() {
      return true;
   }

   @Override
   public final boolean supportsForexTrading() {
      return false;
   }

   @Override
   public final boolean supportsOptionTrading() {
      return false;
   }

   @Override
   public final boolean supportsOrderHistory() {
      return false;
   }

   @Override
   public final List getSymbolGroups() {
      // Null rather than an empty list, so callers must check for null.
      return null;
   }

   @Override
   public final boolean supportsStreaming() {
      return true;
   }

   @Override
   public final List getAlertTypes() {
      // The shared list itself, filled in the constructor.
      return this.supportedServices;
   }

   @Override
   public final OrderType[] getSupportedOrderTypes() {
      return new OrderType[]{OrderType.MKT, OrderType.LMT, OrderType.STP, OrderType.STPLMT};
   }

   @Override
   public final ColumnConfig[] getMarketDataColumns() {
      // Taken from the OrderColumns set for this service.
      return OrderColumns.EVVETIA;
   }

   @Override
   public final ColumnConfig[] getAccountColumns() {
      // Taken from the OrderColumns2 set for this service.
      return OrderColumns2.EVVETIA;
   }

   @Override
   public final ColumnConfig[] getOrderColumns() {
      // Taken from the AccountFields set for this service.
      return AccountFields.EVVETIA;
   }

   @Override
   public final TIF[] getSupportedTifs(MWInstrument instrument, OrderType ordertype) {
      // The same two values for every instrument and order type; both arguments are ignored, so
      // null is accepted.
      return new TIF[]{TIF.DAY, TIF.GTC};
   }

   @Override
   public final boolean supportsPositions() {
      return false;
   }

   @Override
   public final ColumnConfig[] getTradeColumns() {
      return ExecutionColumns.TS;
   }

   @Override
   public final boolean supportsAdvancedOrders() {
      return false;
   }

   @Override
   public final boolean supportsMarketData() {
      return true;
   }

   @Override
   public final boolean isRestricted(MWInstrument instrument) {
      // Every instrument, null included, is reported restricted; isEligibleForOrders below
      // likewise answers true for all.
      return true;
   }

   @Override
   public final boolean supportsQuoteSnapshot() {
      return true;
   }

   @Override
   public final boolean supportsCustomFeeds() {
      return false;
   }

   @Override
   public final boolean supportsDailyBars() {
      return true;
   }

   @Override
   public final boolean isQuotable(MWInstrument instrument) {
      // A null instrument counts as quotable; otherwise an instrument is quotable only when
      // isIndex() is false.
      if (instrument == null) {
         return true;
      } else {
         return !instrument.isIndex();
      }
   }

   @Override
   public final ColumnConfig[] getAllQuoteColumns() {
      // The full quote column set is the tick price columns.
      return TickColumns.PRICE_COLS;
   }

   @Override
   public final boolean supportsOptionGreeks() {
      return true;
   }

   @Override
   public final boolean supportsPaperTrading() {
      return false;
   }

   @Override
   public final ColumnConfig[] getAllCallColumns() {
      // Full call and put sets come from here and getAllPutColumns; getCallColumns and
      // getPutColumns return separate default sets.
      return OptionColumns.EVVETIA_CALL_COLS;
   }

   @Override
   public final ColumnConfig[] getAllPutColumns() {
      return OptionColumns.EVVETIA_PUT_COLS;
   }

   @Override
   public final ColumnConfig[] getCallColumns() {
      return OptionColumns.EVVETIA_DEFAULT_CALL_COLS;
   }

   @Override
   public final ColumnConfig[] getPutColumns() {
      return OptionColumns.EVVETIA_DEFAULT_PUT_COLS;
   }

   @Override
   public final boolean isEligibleForOrders(MWInstrument instrument) {
      return true;
   }

   @Override
   public final boolean supportsVolumeProfile() {
      return false;
   }

   @Override
   public final ColumnConfig[] getOptionChainColumns() {
      // Thirty-five columns mixing instrument, quote and OrderColumns2 fields, in the order
      // listed; a new array on each call.
      return (new ColumnConfig[]{InstrumentColumns.SYMBOL, InstrumentColumns.EXCHANGE, InstrumentColumns.TITLE, InstrumentColumns.DESCRIPTION, InstrumentColumns.TYPE, QuoteColumns.ASK_PRICE, QuoteColumns.BID_PRICE, QuoteColumns.SPREAD, QuoteColumns.LAST_TIMESTAMP, QuoteColumns.OPEN, QuoteColumns.CLOSE, QuoteColumns.HIGH, QuoteColumns.LOW, QuoteColumns.POSITION, QuoteColumns.UNREALIZED_PNL, QuoteColumns.AVG_PRICE, OrderColumns2.TICKET, OrderColumns2.QUANTITY, OrderColumns2.UNREALIZED_PNL, QuoteColumns.CHANGE, QuoteColumns.CHANGE_PER, QuoteColumns.INV_CHANGE, QuoteColumns.INV_CHANGE_PER, QuoteColumns.PE, QuoteColumns.DIVIDEND_AMOUNT, QuoteColumns.DIVIDEND_YIELD, QuoteColumns.EPS, QuoteColumns.HIGH_52_WEEK, QuoteColumns.LOW_52_WEEK, QuoteColumns.PERCENT_OFF_HIGH, QuoteColumns.PERCENT_OFF_LOW, QuoteColumns.PERCENT_OFF_OPEN, QuoteColumns.DAY_RANGE, QuoteColumns.DAY_RANGE_PERCENT, QuoteColumns.VOLUME});
   }

   @Override
   public final ColumnConfig[] getPositionDisplayColumns() {
      // Sixteen columns: symbol, then position, average price and unrealized result, then the
      // quote fields.
      return (new ColumnConfig[]{InstrumentColumns.SYMBOL, QuoteColumns.POSITION, QuoteColumns.AVG_PRICE, QuoteColumns.UNREALIZED_PNL, QuoteColumns.LAST_PRICE, QuoteColumns.BID_PRICE, QuoteColumns.ASK_PRICE, QuoteColumns.SPREAD, QuoteColumns.LAST_TIMESTAMP, QuoteColumns.OPEN, QuoteColumns.CLOSE, QuoteColumns.LOW, QuoteColumns.HIGH, QuoteColumns.VOLUME, QuoteColumns.CHANGE, QuoteColumns.CHANGE_PER});
   }
}
