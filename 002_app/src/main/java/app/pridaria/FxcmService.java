/*
 * Describes one broker connection to the platform through fixed answers. It supplies capability
 * flags, order types and time-in-force values, column layouts for each table, and hard-coded
 * catalogues: two login choices, two exchange entries, tradable instruments (pairs, CFDs and
 * metals), grouped watchlists and per-symbol order specs. The instrument, exchange, watchlist and
 * order-spec lists are built anew on each call. getSymbolGroups instead hands out its one stored
 * list, and several column getters return arrays held by the column classes. Every symbol used by
 * the watchlists, the index list and the order specs is one the instrument catalogue creates.
 */
package app.pridaria;

import com.melsanex.common.NameValue;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.service.BrokerServiceProfile;
import com.melsanex.platform.service.Watchlist;
import com.melsanex.platform.service.OrderSpec;

import app.columns.AccountFields;
import app.columns.ColumnConfig;
import app.columns.ExecutionColumns;
import app.columns.InstrumentColumns;
import app.columns.OrderColumns;
import app.columns.OrderColumns2;
import app.columns.PositionColumns;
import app.columns.QuoteColumns;
import app.columns.TickColumns;
import app.columns.TradeFields;

import java.util.ArrayList;
import java.util.List;

public final class FxcmService extends BrokerServiceProfile {
    /**
     * The only state: two login choices, filled once in the constructor and then returned as the
     * same list object on every getSymbolGroups call.
     */
    private List loginTypes;
    
    public FxcmService() {
        // The public constructor fixes the service type, both name strings, a help text looked up
        // from the Messages bundle, and a sign-up link, then delegates to the private one.
        this(ServiceType.FXCM, "FXCM", "FXCM", Messages.getString("HELP_FXCM"), "http://www.fxcm.com/forex-trading-demo/");
    }
    
    private FxcmService(ServiceType ST, String name, String SD, String help, String of) {
        // The connection info starts with empty strings, a zero and a null for this service type;
        // the remaining null and false go to the base profile unchanged.
        super(ST, new ConnectionInfo(ST, "", "", 0, null), name, SD, help, null, of, false);
        loginTypes = new ArrayList();
        // Each entry uses the same text for name and value, so callers may read either.
        loginTypes.add(new NameValue("Demo", "Demo"));
        loginTypes.add(new NameValue("Real", "Real"));
    }
    
    @Override
    public List getSymbolGroups() {
        return loginTypes;
    }
    
    @Override
    public float getMarginRequirement(MWInstrument stock) {
        // A null instrument gives 0 instead of throwing.
        if (stock == null) return 0.0F;
        // Cash instruments base the figure on point size, all others on minimum tick; either way
        // it passes through the instrument's own round.
        if (stock.isCash()) return stock.round((float)stock.getPointSize());
        else return stock.round((float)stock.getMinTick());
    }
    
    @Override
    public InstrumentType[] getSupportedInstrumentTypes() {
        return new InstrumentType[]{InstrumentType.CASH, InstrumentType.CFD, InstrumentType.PRECMTL};
    }

    @Override
    public boolean supportsShortSelling() {
        return true;
    }

    @Override
    public boolean supportsGtdOrders() {
        return true;
    }

    @Override
    public boolean isAdvancedOrderEnabled() {
        return false;
    }


    @Override
    public int getMaxQuoteRequests() {
        // Fixed cap reported to the platform; nothing in this class counts requests against it.
        return 6000;
    }

    @Override
    public boolean supportsOptionTrading() {
        return true;
    }

    @Override
    public boolean supportsTimeAndSales() {
        return false;
    }
    
    @Override
    public boolean isEligibleForOrders(MWInstrument instrument) {
        return false;
    }
    
    @Override
    public boolean isCashInstrument(MWInstrument instrument) {
        return true;
    }
    
    @Override
    public boolean supportsCustomFeeds() {
        return true;
    }

    @Override
    public boolean supportsPriceAlerts() {
        return true;
    }

    @Override
    public boolean supportsOrderHistory() {
        return true;
    }

    @Override
    public boolean supportsVolumeProfile() {
        return false;
    }

    @Override
    public final OrderType[] getSupportedOrderTypes() {
        return new OrderType[]{
                OrderType.MKT, OrderType.LMT, OrderType.STP
        };
    }
    @Override
    public final TIF[] getSupportedTifs(MWInstrument instrument, OrderType ot) {
        return new TIF[]{
                TIF.GTC, TIF.DAY
        };
    }
    
    @Override
    public boolean supportsBarInput(BarInput input) {
        if (input == BarInput.WAP) return false;
        if (input == BarInput.OPEN_INTEREST) return false;
        return true;
    }

    @Override
    public String[] getStockSymbols() {
        return super.getStockSymbols();
    }

    @Override
    public boolean supportsDailyBars() {
        return false;
    }
    
    @Override
    public final boolean supportsMultipleAccounts() {
        return true;
    }

    @Override
    public final int getMaxRequestBars() {
        return 10000;
    }

    @Override
    public final boolean hasRealtimeBars() {
        return true;
    }

    @Override
    public final boolean supportsCommissions() {
        return true;
    }

    @Override
    public final boolean supportsMargin() {
        return true;
    }

    @Override
    public final boolean supportsOrderStatusEvents() {
        return true;
    }

    @Override
    public final boolean supportsPartialFills() {
        return true;
    }

    @Override
    public final boolean supportsPositions() {
        return false;
    }

    @Override
    public final boolean supportsAccountInfo() {
        return true;
    }

    @Override
    public final boolean supportsForexTrading() {
        return true;
    }

    @Override
    public final boolean supportsFills() {
        return false;
    }

    @Override
    public final boolean supportsBracketOrders() {
        return true;
    }

    @Override
    public final boolean supportsQuoteSnapshot() {
        return false;
    }

    @Override
    public boolean isTradable(MWInstrument instrument) {
        return true;
    }

    @Override
    public final boolean isRestricted(MWInstrument instrument) {
        return true;
    }

    @Override
    public final boolean requiresLogin() {
        return false;
    }

    @Override
    public final boolean supportsAdvancedOrders() {
        return true;
    }

    @Override
    public boolean isQuotable(MWInstrument instrument) {
        return true;
    }
    
    @Override
    public final boolean supportsModify() {
        return true;
    }

    @Override
    public String[] getIndexSymbols() {
        return new String[]{"EUR/USD", "EUR/GBP", "USD/JPY", "USD/CAD", "EUR/CHF", "AUD/USD", "USD/CHF", "GBP/USD", "AUD/CAD", "GBP/CAD"};
    }

    @Override
    public final ColumnConfig[] getMarketDataColumns() {
        return OrderColumns.FXCM;
    }

    @Override
    public ColumnConfig[] getAllQuoteColumns() {
        return TickColumns.ALL;
    }

    @Override
    public ColumnConfig[] getPriceColumns() {
        return TickColumns.BID_ASK;
    }

    @Override
    public final ColumnConfig[] getAccountColumns() {
        return OrderColumns2.FXCM;
    }

    @Override
    public final ColumnConfig[] getOrderColumns() {
        return AccountFields.FXCM;
    }

    @Override
    public final ColumnConfig[] getPositionColumns() {
        return TradeFields.FXCM;
    }

    @Override
    public final ColumnConfig[] getFillColumns() {
        return PositionColumns.FXCM;
    }

    @Override
    public final ColumnConfig[] getDepthColumns() {
        return PositionColumns.FXCM_NET;
    }

    @Override
    public final ColumnConfig[] getTradeColumns() {
        return ExecutionColumns.FXCM;
    }

    @Override
    public ColumnConfig[] getPositionDisplayColumns() {
        return new ColumnConfig[]{
                InstrumentColumns.SYMBOL,
                QuoteColumns.BID_PRICE,
                QuoteColumns.ASK_PRICE,
                QuoteColumns.SPREAD,
                QuoteColumns.ROLLS,
                QuoteColumns.ROLLB,
                QuoteColumns.PIP_COST,
                QuoteColumns.MMR,
                QuoteColumns.LAST_TIMESTAMP,
                QuoteColumns.LOW,
                QuoteColumns.HIGH
        };
    }

    @Override
    public ColumnConfig[] getOptionChainColumns() {
        return new ColumnConfig[]{
                InstrumentColumns.SYMBOL,
                InstrumentColumns.EXCHANGE,
                InstrumentColumns.TITLE,
                InstrumentColumns.TYPE,
                InstrumentColumns.DESCRIPTION,
                InstrumentColumns.CURRENCY,
                QuoteColumns.ASK_PRICE,
                QuoteColumns.BID_PRICE,
                QuoteColumns.SPREAD,
                QuoteColumns.LAST_PRICE,
                QuoteColumns.LAST_SIZE,
                QuoteColumns.ROLLS,
                QuoteColumns.ROLLB,
                QuoteColumns.MMR,
                QuoteColumns.PIP_COST,
                QuoteColumns.LAST_TIMESTAMP,
                QuoteColumns.OPEN,
                QuoteColumns.CHANGE,
                QuoteColumns.CHANGE_PER,
                QuoteColumns.INV_CHANGE,
                QuoteColumns.INV_CHANGE_PER,
                QuoteColumns.PERCENT_OFF_HIGH,
                QuoteColumns.PERCENT_OFF_LOW,
                QuoteColumns.PERCENT_OFF_OPEN,
                QuoteColumns.HIGH,
                QuoteColumns.LOW,
                QuoteColumns.DAY_RANGE,
                QuoteColumns.DAY_RANGE_PERCENT,
                QuoteColumns.POSITION,
                QuoteColumns.UNREALIZED_PNL,
                QuoteColumns.PIPS,
                QuoteColumns.AVG_PRICE,
                OrderColumns2.TICKET,
                OrderColumns2.QUANTITY,
                OrderColumns2.UNREALIZED_PNL,
                OrderColumns2.ACCOUNT
        };
    }

    @Override
    public List getOpenOrders() {
        List list = new ArrayList();
        list.add(new NameValue("NONE", "No Exchange"));
        list.add(new NameValue("FXCM", "Forex Capital Markets"));
        return list;
    }

    @Override
    public List getClosedOrders() {
        List list = new ArrayList();
        // For pairs built by createPricedStock, the second number is ten times the first, except
        // that a few pairs, such as USD/HKD, use the smaller pair of values.
        list.add(createPricedStock("USD/CAD", "US Dollar/Canadian Dollar", "FXCM", 0.00001, 0.0001));
        list.add(createPricedStock("USD/CHF", "US Dollar/Swiss Franc", "FXCM", 0.00001, 0.0001));
        // Pairs quoted in yen go through createScaledStock, which takes an extra argument of 100;
        // TRY/JPY keeps that 100 but uses smaller first two values.
        list.add(createScaledStock("USD/JPY", "US Dollar/Japanese Yen", "FXCM", 0.001, 0.01, 100));
        list.add(createPricedStock("NZD/USD", "New Zealand Dollar/US Dollar", "FXCM", 0.00001, 0.0001));
        list.add(createPricedStock("USD/HKD", "US Dollar/Hong Kong Dollar", "FXCM", 0.000001, 0.00001));
        list.add(createPricedStock("USD/MXN", "US Dollar/Mexican Peso", "FXCM", 0.00001, 0.0001));
        list.add(createPricedStock("USD/NOK", "US Dollar/Norwegian Krone", "FXCM", 0.00001, 0.0001));
        list.add(createPricedStock("USD/SEK", "US Dollar/Sweden Kronor", "FXCM", 0.00001, 0.0001));
        list.add(createPricedStock("USD/SGD", "US Dollar/Singapore Dollars", "FXCM", 0.000001, 0.00001));
        list.add(createPricedStock("USD/TRY", "US Dollar/Turkish Liras", "FXCM", 0.000001, 0.00001));
        list.add(createPricedStock("USD/ZAR", "US Dollar/South African Rand", "FXCM", 0.00001, 0.0001));
        list.add(createPricedStock("USD/CZK", "US Dollar/Czech Republic Koruny", "FXCM", 0.000001, 0.00001));
        list.add(createPricedStock("EUR/USD", "European Euro/US Dollar", "FXCM", 0.00001, 0.0001));
        list.add(createPricedStock("EUR/CHF", "European Euro/Swiss Franc", "FXCM", 0.00001, 0.0001));
        list.add(createPricedStock("EUR/AUD", "European Euro/Australian Dollar", "FXCM", 0.00001, 0.0001));
        list.add(createPricedStock("EUR/CAD", "European Euro/Canadian Dollar", "FXCM", 0.00001, 0.0001));
        list.add(createPricedStock("EUR/GBP", "European Euro/British Pound", "FXCM", 0.00001, 0.0001));
        list.add(createScaledStock("EUR/JPY", "European Euro/Japanese Yen", "FXCM", 0.001, 0.01, 100));
        list.add(createPricedStock("EUR/NZD", "European Euro/New Zealand Dollar", "FXCM", 0.00001, 0.0001));
        list.add(createPricedStock("EUR/SEK", "European Euro/Sweden Kronor", "FXCM", 0.00001, 0.0001));
        list.add(createPricedStock("EUR/TRY", "European Euro/Turkish Liras", "FXCM", 0.00001, 0.0001));
        list.add(createPricedStock("EUR/NOK", "European Euro/Norwegian Krone", "FXCM", 0.00001, 0.0001));
        list.add(createPricedStock("EUR/CZK", "European Euro/Czech Republic Koruny", "FXCM", 0.000001, 0.00001));
        list.add(createPricedStock("GBP/USD", "British Pound/US Dollar", "FXCM", 0.00001, 0.0001));
        list.add(createPricedStock("GBP/CHF", "British Pound/Swiss Franc", "FXCM", 0.00001, 0.0001));
        list.add(createPricedStock("GBP/AUD", "British Pound/Australian Dollar", "FXCM", 0.00001, 0.0001));
        list.add(createPricedStock("GBP/CAD", "British Pound/Canadian Dollar", "FXCM", 0.00001, 0.0001));
        list.add(createScaledStock("GBP/JPY", "British Pound/Japanese Yen", "FXCM", 0.001, 0.01, 100));
        list.add(createPricedStock("GBP/NZD", "British Pound/New Zealand Dollar", "FXCM", 0.00001, 0.0001));
        list.add(createPricedStock("GBP/SEK", "British Pound/Sweden Kronor", "FXCM", 0.00001, 0.0001));
        list.add(createPricedStock("CAD/CHF", "Canadian Dollar/Swiss Franc", "FXCM", 0.00001, 0.0001));
        list.add(createScaledStock("CAD/JPY", "Canadian Dollar/Japanese Yen", "FXCM", 0.001, 0.01, 100));
        list.add(createPricedStock("AUD/USD", "Australian Dollar/US Dollar", "FXCM", 0.00001, 0.0001));
        list.add(createPricedStock("AUD/CHF", "Australian Dollar/Swiss Franc", "FXCM", 0.00001, 0.0001));
        list.add(createPricedStock("AUD/CAD", "Australian Dollar/Canadian Dollar", "FXCM", 0.00001, 0.0001));
        list.add(createPricedStock("AUD/NZD", "Australian Dollar/New Zealand Dollar", "FXCM", 0.00001, 0.0001));
        list.add(createScaledStock("AUD/JPY", "Australian Dollar/Japanese Yen", "FXCM", 0.001, 0.01, 100));
        list.add(createScaledStock("HKD/JPY", "Hong Kong Dollar/Japanese Yen", "FXCM", 0.001, 0.01, 100));
        list.add(createScaledStock("ZAR/JPY", "South African Rand/Japanese Yen", "FXCM", 0.001, 0.01, 100));
        list.add(createScaledStock("SGD/JPY", "Singapore Dollars/Japanese Yen", "FXCM", 0.001, 0.01, 100));
        list.add(createScaledStock("SEK/JPY", "Sweden Kronor/Japanese Yen", "FXCM", 0.001, 0.01, 100));
        list.add(createScaledStock("NOK/JPY", "Norwegian Krone/Japanese Yen", "FXCM", 0.001, 0.01, 100));
        list.add(createScaledStock("TRY/JPY", "Turkish Liras/Japanese Yen", "FXCM", 0.0001, 0.001, 100));
        list.add(createScaledStock("NZD/JPY", "New Zealand Dollar/Japanese Yen", "FXCM", 0.001, 0.01, 100));
        list.add(createPricedStock("NZD/CHF", "New Zealand Dollar/Swiss Franc", "FXCM", 0.00001, 0.0001));
        list.add(createPricedStock("NZD/CAD", "New Zealand Dollar/Canadian Dollar", "FXCM", 0.00001, 0.0001));
        list.add(createScaledStock("CHF/JPY", "Swiss Franc/Japanese Yen", "FXCM", 0.001, 0.01, 100));
        list.add(createPricedStock("CHF/SEK", "Swiss Franc/Sweden Kronor", "FXCM", 0.00001, 0.0001));
        list.add(createPricedStock("CHF/NOK", "Swiss Franc/Norwegian Krone", "FXCM", 0.00001, 0.0001));

        // CFD entries take symbol, description, currency and exchange, then three numbers; most
        // descriptions are empty strings.
        list.add(createCfd("USDollar", "", "USD", "FXCM", 1, 1, 1));
        
        list.add(createCfd("JPN225", "", "JPY", "FXCM", 1, 1, 0.01));
        list.add(createCfd("GER30", "", "EUR", "FXCM", 1, 1, 0.1));
        list.add(createCfd("FRA40", "", "EUR", "FXCM", 1, 1, 0.1));
        list.add(createCfd("ITA40", "", "EUR", "FXCM", 1, 1, 0.1));
        list.add(createCfd("SUI30", "", "EUR", "FXCM", 1, 1, 0.1));
        list.add(createCfd("ESP35", "", "EUR", "FXCM", 1, 1, 0.1));
        list.add(createCfd("HKG33", "", "HKD", "FXCM", 1, 1, 0.1));
        list.add(createCfd("AUS200", "", "AUD", "FXCM", 1, 1, 0.1));
        list.add(createCfd("NAS100", "NASDAQ 100", "USD", "FXCM", 1, 1, 0.1));
        // SPX500 and USOil differ from the other CFDs in their first and last numbers, so copying
        // another entry's values for them would change their settings.
        list.add(createCfd("SPX500", "S&P 500", "USD", "FXCM", 0.1, 1, 1));
        list.add(createCfd("US30", "", "USD", "FXCM", 1, 1, 0.1));
        list.add(createCfd("USOil", "", "USD", "FXCM", 0.01, 1, 10));
        list.add(createCfd("UK100", "", "GBP", "FXCM", 1, 1, 0.1));

        // The two metals use createPreciousMetal, which matches the PRECMTL type reported as
        // supported.
        list.add(createPreciousMetal("XAG/USD", "Silver Ounce/US Dollar", "FXCM", 0.001, 0.01));
        list.add(createPreciousMetal("XAU/USD", "Gold Ounce/US Dollar", "FXCM", 0.01, 0.1));
        return list;
    }

    @Override
    public List getPendingOrders() {
        List list = new ArrayList();
        list.add(new Watchlist("USD Pairs", "USD/CAD", "USD/JPY", "USD/CHF", "USD/NOK", "USD/SEK", "USD/MXN"));
        list.add(new Watchlist("EUR Pairs", "EUR/USD", "EUR/CAD", "EUR/GBP", "EUR/JPY", "EUR/NZD", "EUR/CHF", "EUR/NOK", "EUR/SEK", "EUR/TRY", "EUR/AUD"));
        list.add(new Watchlist("GBP Pairs", "GBP/USD", "GBP/NZD", "GBP/CAD", "GBP/JPY", "GBP/AUD", "GBP/CHF", "GBP/SEK"));
        // Despite its name, this group also holds the two metals, XAG/USD and XAU/USD.
        list.add(new Watchlist("CFDs", "GER30", "NAS100", "SPX500", "UK100", "US30", "USOil", "JPN225", "FRA40", "ITA40", "SUI30", "ESP35", "HKG33", "AUS200", "USDollar", "XAG/USD", "XAU/USD"));
        list.add(new Watchlist("AUD Pairs", "AUD/USD", "AUD/NZD", "AUD/JPY", "AUD/CHF", "AUD/CAD"));
        list.add(new Watchlist("CAD Pairs", "CAD/JPY", "CAD/CHF"));
        return list;
    }

    @Override
    public List getCancelledOrders() {
        List list = new ArrayList();
        list.add(new OrderSpec(InstrumentType.CFD, "HKG33", TIF.GTC, 10, 10, 100));
        list.add(new OrderSpec(InstrumentType.CFD, "JPN225", TIF.GTC, 100, 100, 50));
        list.add(new OrderSpec(InstrumentType.PRECMTL, "XAG/USD", TIF.GTC, 1000, 1000, 100));
        return list;
    }
}
