/*
 * Describes one trading and market-data service to the platform by overriding BrokerServiceProfile
 * with constant capability flags, fixed column sets and hard-coded catalogues of currency and
 * metal pairs. Apart from getMarginRequirement, which reads the instrument it is given, the
 * methods here answer from literals or fixed fields and never look at their arguments. Symbol
 * strings tie the catalogues together: getClosedOrders builds one entry per pair, and
 * getPendingOrders, getCancelledOrders and getIndexSymbols name only symbols from that list. A
 * pair renamed or removed there must therefore change in those lists too. The one piece of
 * instance state, accountTypes, is filled once in the constructor and handed out by
 * getSymbolGroups.
 */
package forex;

import com.melsanex.common.NameValue;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.BrokerServiceProfile;
import com.melsanex.platform.service.Instrument2;
import com.melsanex.platform.service.OrderSpec;
import com.melsanex.platform.service.Watchlist;

import app.columns.AccountFields;
import app.columns.ColumnConfig;
import app.columns.ExecutionColumns;
import app.columns.InstrumentColumns;
import app.columns.OrderColumns;
import app.columns.OrderColumns2;
import app.columns.QuoteColumns;
import app.columns.TickColumns;
import app.columns.TradeFields;

import java.util.ArrayList;
import java.util.List;

/**
 * Each method is declared final and so is the class, so none of these capability answers can be
 * overridden further.
 */
public final class ForexComService extends BrokerServiceProfile
{
    /**
     * Raw list of two NameValue entries, Practice and Live, each using the same text for both
     * fields. It is built once per instance and returned by reference from getSymbolGroups, so
     * anything a caller adds or removes shows up in later calls.
     */
    private List accountTypes;

    public ForexComService() {
        // The FOREX service type goes both to the profile and to its ConnectionInfo, and the help
        // text is fetched from Messages by the HELP_FOREX key rather than written inline.
        super(ServiceType.FOREX, new ConnectionInfo(ServiceType.FOREX, "", "", 0, null), "FOREX.com", "FOREX", Messages.getString("HELP_FOREX"), null, null, false);
        // Assigned after super returns, because Java allows no field assignment before the
        // superclass constructor has run.
        this.accountTypes = new ArrayList();
        this.accountTypes.add(new NameValue("Practice", "Practice"));
        this.accountTypes.add(new NameValue("Live", "Live"));
    }
    
    @Override
    public final boolean supportsMultipleAccounts() {
        return true;
    }
    
    /**
     * A fixed cap of 10000 bars; nothing about the caller's request can raise or lower it.
     */
    @Override
    public final int getMaxRequestBars() {
        return 10000;
    }
    
    @Override
    public final boolean supportsAccountInfo() {
        return true;
    }
    
    /**
     * Fills are reported unsupported while supportsOrderStatusEvents answers true; like every flag
     * here, neither depends on connection state.
     */
    @Override
    public final boolean supportsFills() {
        return false;
    }
    
    @Override
    public final boolean requiresLogin() {
        // False whichever of the two account types from getSymbolGroups is chosen, since the
        // answer is a constant.
        return false;
    }
    
    /**
     * Exactly two types, CASH and CFD; the order specs built in getCancelledOrders all use CASH.
     */
    @Override
    public final InstrumentType[] getSupportedInstrumentTypes() {
        return new InstrumentType[] { InstrumentType.CASH, InstrumentType.CFD };
    }
    
    /**
     * Answers true for any argument, null included, since the instrument is never read.
     */
    @Override
    public final boolean isCashInstrument(final MWInstrument instrument) {
        return true;
    }
    
    /**
     * Builds a new two-entry list on every call: the NONE entry first, then the GAIN entry, whose
     * code is the same one every instrument in getClosedOrders is created with.
     */
    @Override
    public final List getOpenOrders() {
        final List<NameValue> list;
        (list = new ArrayList<NameValue>()).add(new NameValue("NONE", "No Exchange"));
        list.add(new NameValue("GAIN", "GAIN Capital Forex"));
        return list;
    }
    
    /**
     * Builds a fresh catalogue of 57 instruments on each call through three helpers. Every
     * JPY-quoted pair uses createScaledStock, the six XAG and XAU symbols use createPreciousMetal,
     * and all other currency pairs use createPricedStock.
     */
    @Override
    public final List getClosedOrders() {
        final List<Instrument2> list;
        (list = new ArrayList<Instrument2>()).add(createPricedStock("USD/CAD", "US Dollar/Canadian Dollar", "GAIN", 0.00001, 0.0001));
        list.add(createPricedStock("USD/CHF", "US Dollar/Swiss Franc", "GAIN", 0.00001, 0.0001));
        // Each JPY pair passes 0.001 and 0.01 plus an extra 100.0 argument that the non-JPY rows
        // do not take.
        list.add(createScaledStock("USD/JPY", "US Dollar/Japanese Yen", "GAIN", 0.001, 0.01, 100.0));
        list.add(createPricedStock("USD/HKD", "US Dollar/Hong Kong Dollar", "GAIN", 0.000001, 0.00001));
        list.add(createPricedStock("USD/MXN", "US Dollar/Mexican Peso", "GAIN", 0.00001, 0.0001));
        list.add(createPricedStock("USD/NOK", "US Dollar/Norwegian Krone", "GAIN", 0.00001, 0.0001));
        list.add(createPricedStock("USD/DKK", "US Dollar/Denmark Kroner", "GAIN", 0.00001, 0.0001));
        list.add(createPricedStock("USD/SEK", "US Dollar/Sweden Kronor", "GAIN", 0.00001, 0.0001));
        list.add(createPricedStock("USD/SGD", "US Dollar/Singapore Dollars", "GAIN", 0.000001, 0.00001));
        list.add(createPricedStock("USD/TRY", "US Dollar/Turkish Liras", "GAIN", 0.000001, 0.00001));
        list.add(createPricedStock("USD/ZAR", "US Dollar/South African Rand", "GAIN", 0.00001, 0.0001));
        list.add(createPricedStock("USD/CZK", "US Dollar/Czech Republic Koruny", "GAIN", 0.000001, 0.00001));
        list.add(createPricedStock("USD/PLN", "US Dollar/Polish Zloty", "GAIN", 0.00001, 0.0001));
        list.add(createPricedStock("USD/HUF", "US Dollar/Hungarian Forint", "GAIN", 0.0001, 0.001));
        list.add(createPricedStock("EUR/USD", "European Euro/US Dollar", "GAIN", 0.00001, 0.0001));
        list.add(createPricedStock("EUR/CHF", "European Euro/Swiss Franc", "GAIN", 0.00001, 0.0001));
        list.add(createPricedStock("EUR/AUD", "European Euro/Australian Dollar", "GAIN", 0.00001, 0.0001));
        list.add(createPricedStock("EUR/CAD", "European Euro/Canadian Dollar", "GAIN", 0.00001, 0.0001));
        list.add(createPricedStock("EUR/GBP", "European Euro/British Pound", "GAIN", 0.00001, 0.0001));
        list.add(createScaledStock("EUR/JPY", "European Euro/Japanese Yen", "GAIN", 0.001, 0.01, 100.0));
        list.add(createPricedStock("EUR/NZD", "European Euro/New Zealand Dollar", "GAIN", 0.00001, 0.0001));
        list.add(createPricedStock("EUR/SEK", "European Euro/Sweden Kronor", "GAIN", 0.00001, 0.0001));
        list.add(createPricedStock("EUR/TRY", "European Euro/Turkish Liras", "GAIN", 0.00001, 0.0001));
        list.add(createPricedStock("EUR/NOK", "European Euro/Norwegian Krone", "GAIN", 0.00001, 0.0001));
        list.add(createPricedStock("EUR/CZK", "European Euro/Czech Republic Koruny", "GAIN", 0.000001, 0.00001));
        list.add(createPricedStock("EUR/DKK", "European Euro/Denmark Kroner", "GAIN", 0.00001, 0.0001));
        list.add(createPricedStock("EUR/PLN", "European Euro/Polish Zloty", "GAIN", 0.00001, 0.0001));
        list.add(createPricedStock("EUR/HUF", "European Euro/Hungarian Forint", "GAIN", 0.001, 0.01));
        list.add(createPricedStock("GBP/USD", "British Pound/US Dollar", "GAIN", 0.00001, 0.0001));
        list.add(createPricedStock("GBP/CHF", "British Pound/Swiss Franc", "GAIN", 0.00001, 0.0001));
        list.add(createPricedStock("GBP/AUD", "British Pound/Australian Dollar", "GAIN", 0.00001, 0.0001));
        list.add(createPricedStock("GBP/CAD", "British Pound/Canadian Dollar", "GAIN", 0.00001, 0.0001));
        list.add(createScaledStock("GBP/JPY", "British Pound/Japanese Yen", "GAIN", 0.001, 0.01, 100.0));
        list.add(createPricedStock("GBP/NZD", "British Pound/New Zealand Dollar", "GAIN", 0.00001, 0.0001));
        list.add(createPricedStock("CAD/CHF", "Canadian Dollar/Swiss Franc", "GAIN", 0.00001, 0.0001));
        list.add(createScaledStock("CAD/JPY", "Canadian Dollar/Japanese Yen", "GAIN", 0.001, 0.01, 100.0));
        list.add(createPricedStock("AUD/USD", "Australian Dollar/US Dollar", "GAIN", 0.00001, 0.0001));
        list.add(createPricedStock("AUD/CHF", "Australian Dollar/Swiss Franc", "GAIN", 0.00001, 0.0001));
        list.add(createPricedStock("AUD/CAD", "Australian Dollar/Canadian Dollar", "GAIN", 0.00001, 0.0001));
        list.add(createPricedStock("AUD/NZD", "Australian Dollar/New Zealand Dollar", "GAIN", 0.00001, 0.0001));
        list.add(createScaledStock("AUD/JPY", "Australian Dollar/Japanese Yen", "GAIN", 0.001, 0.01, 100.0));
        list.add(createScaledStock("ZAR/JPY", "South African Rand/Japanese Yen", "GAIN", 0.001, 0.01, 100.0));
        list.add(createScaledStock("SGD/JPY", "Singapore Dollars/Japanese Yen", "GAIN", 0.001, 0.01, 100.0));
        list.add(createScaledStock("SEK/JPY", "Sweden Kronor/Japanese Yen", "GAIN", 0.001, 0.01, 100.0));
        list.add(createScaledStock("NZD/JPY", "New Zealand Dollar/Japanese Yen", "GAIN", 0.001, 0.01, 100.0));
        list.add(createPricedStock("NZD/CHF", "New Zealand Dollar/Swiss Franc", "GAIN", 0.00001, 0.0001));
        list.add(createPricedStock("NZD/CAD", "New Zealand Dollar/Canadian Dollar", "GAIN", 0.00001, 0.0001));
        list.add(createPricedStock("NZD/USD", "New Zealand Dollar/US Dollar", "GAIN", 0.00001, 0.0001));
        list.add(createScaledStock("CHF/JPY", "Swiss Franc/Japanese Yen", "GAIN", 0.001, 0.01, 100.0));
        list.add(createPricedStock("CHF/SEK", "Swiss Franc/Sweden Kronor", "GAIN", 0.00001, 0.0001));
        list.add(createPricedStock("CHF/NOK", "Swiss Franc/Norwegian Krone", "GAIN", 0.00001, 0.0001));
        // The six metal rows pass equal values, 0.01 and 0.01, instead of the tenfold step of the
        // currency rows; getCancelledOrders defines an order spec for each of these six symbols.
        list.add(createPreciousMetal("XAG/USD", "Silver Ounce/US Dollar", "GAIN", 0.01, 0.01));
        list.add(createPreciousMetal("XAU/USD", "Gold Ounce/US Dollar", "GAIN", 0.01, 0.01));
        list.add(createPreciousMetal("XAU/EUR", "Gold Ounce/Euro Dollar", "GAIN", 0.01, 0.01));
        list.add(createPreciousMetal("XAU/GBP", "Gold Ounce/British Pound", "GAIN", 0.01, 0.01));
        list.add(createPreciousMetal("XAU/CHF", "Gold Ounce/Swiss Franc", "GAIN", 0.01, 0.01));
        list.add(createPreciousMetal("XAU/AUD", "Gold Ounce/Australian Dollar", "GAIN", 0.01, 0.01));
        return list;
    }
    
    /**
     * Groups symbols into six named Watchlist objects built anew per call. Every symbol named
     * matches one built in getClosedOrders, but many catalogue pairs, such as USD/HKD or NZD/USD,
     * belong to no group.
     */
    @Override
    public final List getPendingOrders() {
        final List<Watchlist> list;
        (list = new ArrayList<Watchlist>()).add(new Watchlist("USD Pairs", "USD/CAD", "USD/JPY", "USD/CHF", "USD/NOK", "USD/SEK", "USD/DKK", "USD/MXN"));
        list.add(new Watchlist("EUR Pairs", "EUR/USD", "EUR/CAD", "EUR/GBP", "EUR/JPY", "EUR/NZD", "EUR/CHF", "EUR/NOK", "EUR/SEK", "EUR/DKK", "EUR/AUD"));
        list.add(new Watchlist("GBP Pairs", "GBP/USD", "GBP/NZD", "GBP/CAD", "GBP/JPY", "GBP/AUD", "GBP/CHF"));
        // The Markets group holds only XAG/USD and XAU/USD; the other four gold crosses are left
        // out.
        list.add(new Watchlist("Markets", "XAG/USD", "XAU/USD"));
        list.add(new Watchlist("AUD Pairs", "AUD/USD", "AUD/NZD", "AUD/JPY", "AUD/CHF", "AUD/CAD"));
        list.add(new Watchlist("CAD Pairs", "CAD/JPY", "CAD/CHF"));
        return list;
    }
    
    /**
     * One GTC spec per metal symbol from getClosedOrders, all typed CASH. The first two numbers
     * are 500 and 500 for XAG/USD but 1 and 1 for each XAU symbol, and the third is 100 on every
     * row.
     */
    @Override
    public final List getCancelledOrders() {
        final List<OrderSpec> list;
        (list = new ArrayList<OrderSpec>()).add(new OrderSpec(InstrumentType.CASH, "XAG/USD", TIF.GTC, 500, 500, 100));
        list.add(new OrderSpec(InstrumentType.CASH, "XAU/USD", TIF.GTC, 1, 1, 100));
        list.add(new OrderSpec(InstrumentType.CASH, "XAU/EUR", TIF.GTC, 1, 1, 100));
        list.add(new OrderSpec(InstrumentType.CASH, "XAU/GBP", TIF.GTC, 1, 1, 100));
        list.add(new OrderSpec(InstrumentType.CASH, "XAU/CHF", TIF.GTC, 1, 1, 100));
        list.add(new OrderSpec(InstrumentType.CASH, "XAU/AUD", TIF.GTC, 1, 1, 100));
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
    public final boolean supportsModify() {
        return true;
    }
    
    /**
     * Returns the accountTypes field itself, not a copy, so callers receive the Practice and Live
     * entries set up in the constructor.
     */
    @Override
    public final List getSymbolGroups() {
        return this.accountTypes;
    }
    
    /**
     * Null yields 0.0f rather than an exception. Otherwise the point size is cast to float and
     * passed back through the instrument's own round, so the result rests on both of those
     * MWInstrument methods.
     */
    @Override
    public final float getMarginRequirement(final MWInstrument instrument) {
        if (instrument == null) {
            return 0.0f;
        }
        return instrument.round((float)instrument.getPointSize());
    }
    
    @Override
    public final OrderType[] getSupportedOrderTypes() {
        return new OrderType[] { OrderType.MKT, OrderType.LMT, OrderType.STP, OrderType.TRAIL };
    }
    
    /**
     * These getters hand out arrays held in static fields of the column classes, so a caller that
     * edits one alters it for every user. Only getOptionChainColumns and getPositionDisplayColumns
     * build a new array on each call.
     */
    @Override
    public final ColumnConfig[] getMarketDataColumns() {
        return OrderColumns.FOREX;
    }
    
    @Override
    public final ColumnConfig[] getAccountColumns() {
        return OrderColumns2.FOREX;
    }
    
    @Override
    public final ColumnConfig[] getOrderColumns() {
        return AccountFields.FOREX;
    }
    
    /**
     * Both arguments are ignored: any instrument and order type gets the same DAY and GTC choices,
     * in a new array each call.
     */
    @Override
    public final TIF[] getSupportedTifs(final MWInstrument instrument, final OrderType type) {
        return new TIF[] { TIF.DAY, TIF.GTC };
    }
    
    @Override
    public final boolean supportsPositions() {
        return false;
    }
    
    @Override
    public final ColumnConfig[] getPositionColumns() {
        return TradeFields.FOREX;
    }
    
    @Override
    public final ColumnConfig[] getTradeColumns() {
        return ExecutionColumns.FOREX;
    }
    
    @Override
    public final boolean supportsMarketData() {
        return true;
    }
    
    @Override
    public final boolean supportsAccountUpdates() {
        return false;
    }
    
    @Override
    public final boolean supportsExtendedHours() {
        return false;
    }
    
    @Override
    public final boolean supportsMargin() {
        return false;
    }
    
    @Override
    public final boolean supportsOrderStatusEvents() {
        return true;
    }
    
    @Override
    public final boolean isAdvancedOrderEnabled() {
        return false;
    }
    
    @Override
    public final boolean supportsIntradayBars() {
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
        return false;
    }
    
    /**
     * Like isRestricted and isEligibleForOrders below, this ignores its argument and gives one
     * fixed answer for any instrument, null included.
     */
    @Override
    public final boolean isQuotable(final MWInstrument instrument) {
        return false;
    }
    
    /**
     * Ten symbols, each one also built in getClosedOrders, returned in a fresh array per call.
     */
    @Override
    public final String[] getIndexSymbols() {
        return new String[] { "EUR/USD", "EUR/GBP", "USD/JPY", "USD/CAD", "USD/NOK", "AUD/USD", "USD/CHF", "GBP/USD", "AUD/CAD", "GBP/CAD" };
    }
    
    @Override
    public final boolean isRestricted(final MWInstrument instrument) {
        return true;
    }
    
    @Override
    public final boolean supportsTimeAndSales() {
        return false;
    }
    
    @Override
    public final ColumnConfig[] getAllQuoteColumns() {
        return TickColumns.FOREX_ALL_COLS;
    }
    
    @Override
    public final ColumnConfig[] getPriceColumns() {
        return TickColumns.FOREX_COLS;
    }
    
    @Override
    public final boolean isEligibleForOrders(final MWInstrument instrument) {
        return false;
    }
    
    @Override
    public final boolean supportsVolumeProfile() {
        return false;
    }
    
    @Override
    public final boolean supportsLevel2() {
        return false;
    }
    
    @Override
    public final String[] getStockSymbols() {
        return forexPairs;
    }
    
    /**
     * Thirty-one columns drawn from InstrumentColumns, QuoteColumns and OrderColumns2. An
     * unrealized P&L column appears twice, once from QuoteColumns and once from OrderColumns2.
     */
    @Override
    public final ColumnConfig[] getOptionChainColumns() {
        return new ColumnConfig[] { InstrumentColumns.SYMBOL, InstrumentColumns.EXCHANGE, InstrumentColumns.TITLE, InstrumentColumns.DESCRIPTION, InstrumentColumns.TYPE, QuoteColumns.ASK_PRICE, QuoteColumns.BID_PRICE, QuoteColumns.SPREAD, QuoteColumns.LAST_PRICE, QuoteColumns.LAST_TIMESTAMP, QuoteColumns.CLOSE, QuoteColumns.HIGH, QuoteColumns.LOW, QuoteColumns.POSITION, QuoteColumns.UNREALIZED_PNL, QuoteColumns.PIPS, QuoteColumns.AVG_PRICE, OrderColumns2.TICKET, OrderColumns2.QUANTITY, OrderColumns2.UNREALIZED_PNL, QuoteColumns.DOMAIN, QuoteColumns.DEALABLE, QuoteColumns.CHANGE, QuoteColumns.CHANGE_PER, QuoteColumns.INV_CHANGE, QuoteColumns.INV_CHANGE_PER, QuoteColumns.PERCENT_OFF_HIGH, QuoteColumns.PERCENT_OFF_LOW, QuoteColumns.PERCENT_OFF_OPEN, QuoteColumns.DAY_RANGE, QuoteColumns.DAY_RANGE_PERCENT };
    }
    
    /**
     * Fifteen columns, each also listed in getOptionChainColumns, reordered so position, average
     * price and P&L follow the symbol before the bid and ask prices.
     */
    @Override
    public final ColumnConfig[] getPositionDisplayColumns() {
        return new ColumnConfig[] { InstrumentColumns.SYMBOL, QuoteColumns.POSITION, QuoteColumns.AVG_PRICE, QuoteColumns.UNREALIZED_PNL, QuoteColumns.PIPS, QuoteColumns.BID_PRICE, QuoteColumns.ASK_PRICE, QuoteColumns.SPREAD, QuoteColumns.LAST_TIMESTAMP, QuoteColumns.CLOSE, QuoteColumns.LOW, QuoteColumns.HIGH, QuoteColumns.CHANGE, QuoteColumns.CHANGE_PER, QuoteColumns.DEALABLE };
    }
}
