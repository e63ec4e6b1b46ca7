/*
 * Fixed profile that tells the platform what this broker connection offers: login, instrument and
 * order types, capability flags and the column sets for its tables. It also builds default lists
 * on each call: exchange code/name pairs, a starter instrument list and a set of watchlists. Apart
 * from those list builders and isQuotable, each method returns a constant value or a shared static
 * array.
 */
package tordaria;

import com.melsanex.common.NameValue;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.BrokerServiceProfile;
import com.melsanex.platform.service.Instrument2;
import com.melsanex.platform.service.Watchlist;

import app.columns.AccountFields;
import app.columns.ColumnConfig;
import app.columns.ExecutionColumns;
import app.columns.InstrumentColumns;
import app.columns.OrderColumns;
import app.columns.OrderColumns2;
import app.columns.QuoteColumns;
import app.columns.TickColumns;

import java.util.ArrayList;
import java.util.List;

public final class TordaRiaService extends BrokerServiceProfile {

    public TordaRiaService() {
        super(ServiceType.DRIVE_WEALTH, new ConnectionInfo(ServiceType.DRIVE_WEALTH, "", "", 0, null), "TordaRia", "DW",
                Messages.getString("HELP_DRIVE_WEALTH"), Messages.getString("DISCLAIMER_DRIVE_WEALTH"), "https://apps.tordaria.com", false);
    }

    /**
     * InstrumentSettingsPanel shows its currency selector only when its descriptor returns true
     * here, so with this profile as descriptor that selector is left out.
     */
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
        return new InstrumentType[]{InstrumentType.STOCK, InstrumentType.INDEX};
    }

    /**
     * Despite its name, this returns exchange code/display-name pairs, eight in all, in a list
     * newly built on each call.
     */
    @Override
    public final List getOpenOrders() {
        List<NameValue> lst = new ArrayList<>();
        lst.add(new NameValue("NYSE", "New York Stock Exchange"));
        lst.add(new NameValue("NASDAQ", "National Association of Securities Dealers and Automated Quotations"));
        lst.add(new NameValue("AMEX", "American Stock Exchange"));
        lst.add(new NameValue("OPRA", "Options Price Reporting Authority"));
        lst.add(new NameValue("OTCBB", "Over The Counter BB"));
        lst.add(new NameValue("OTC Other", "Over the Counter Other"));
        lst.add(new NameValue("CBOT", "Chicago Board of Trade"));
        lst.add(new NameValue("CBOE", "Chicago Board of Options Exchange"));
        return lst;
    }

    /**
     * Despite its name, this returns the starter instrument list: four indices and seven stocks
     * built inline, followed by whatever buildNyseInstruments and then buildNasdaqInstruments add.
     */
    @Override
    public final List getClosedOrders() {
        List<Instrument2> list = new ArrayList<>();
        list.add(createIndex("COMP", "NASDAQ Composite Index", "USD", "NONE"));
        list.add(createIndex("SPX", "S&P 500 Index", "USD", "NONE"));
        list.add(createIndex("$DJT", "Dow Jones Transportation Index", "USD", "CBOT"));
        list.add(createIndex("$DJI", "Dow Jones Industrial Average", "USD", "CBOT"));
        list.add(createStock("APP", "American Apparel Inc", "USD", "AMEX"));
        list.add(createStock("DIA", "SPDR Dow Jones Ind. Average ETF", "USD", "NYSE"));
        list.add(createStock("FAS", "Directional Daily Financial Bull 3x", "USD", "NYSE"));
        list.add(createStock("GLD", "SPDR Gold Trust ETF", "USD", "NYSE"));
        list.add(createStock("SLV", "iShares Silver Trust ETF", "USD", "NYSE"));
        list.add(createStock("XLE", "Energy Select Sector SPDR ETF", "USD", "NYSE"));
        list.add(createStock("SPY", "SPDR S&P 500 ETF Trust", "USD", "NYSE"));
        list.addAll(buildNyseInstruments());
        list.addAll(buildNasdaqInstruments());
        return list;
    }

    /**
     * Despite its name, this returns watchlists: those from buildTopLists, then those from
     * buildExchangeLists, then a fixed Indices list naming three of the index symbols from
     * getClosedOrders.
     */
    @Override
    public final List getPendingOrders() {
        List<Watchlist> lst = new ArrayList<>();
        lst.addAll(buildTopLists());
        lst.addAll(buildExchangeLists());
        lst.add(new Watchlist("Indices", "$DJI", "SPX", "COMP"));
        return lst;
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

    /**
     * Only MKT, LMT and STP are offered. Of these, EnumSwitchMaps gives case numbers to LMT and
     * STP, while MKT sits at 0 in its order-type map.
     */
    @Override
    public final OrderType[] getSupportedOrderTypes() {
        return new OrderType[]{OrderType.MKT, OrderType.LMT, OrderType.STP};
    }

    /**
     * The column getters map as follows: market data comes from OrderColumns, accounts from
     * OrderColumns2, orders from AccountFields and trades from ExecutionColumns. Each returns the
     * static array itself, so a caller that edits it changes it for every other user.
     */
    @Override
    public final ColumnConfig[] getMarketDataColumns() {
        return OrderColumns.DW;
    }

    @Override
    public final ColumnConfig[] getAccountColumns() {
        return OrderColumns2.DW;
    }

    @Override
    public final ColumnConfig[] getOrderColumns() {
        return AccountFields.DW;
    }

    @Override
    public final ColumnConfig[] getTradeColumns() {
        return ExecutionColumns.DW;
    }

    @Override
    public final boolean supportsPositionSizing() {
        return false;
    }

    @Override
    public final boolean supportsPositions() {
        return false;
    }

    @Override
    public final boolean supportsAdvancedOrders() {
        return false;
    }

    @Override
    public final boolean supportsMarketData() {
        return false;
    }

    @Override
    public final boolean isRestricted(MWInstrument instrument) {
        return false;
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

    /**
     * A null instrument counts as quotable; otherwise only non-index instruments are, so the four
     * index entries from getClosedOrders report false.
     */
    @Override
    public final boolean isQuotable(MWInstrument instrument) {
        if (instrument == null) {
            return true;
        }
        return !(instrument.isIndex());
    }

    @Override
    public final ColumnConfig[] getAllQuoteColumns() {
        return TickColumns.PRICE_COLS;
    }

    @Override
    public final boolean supportsOptionGreeks() {
        return false;
    }

    @Override
    public final boolean isEligibleForOrders(MWInstrument instrument) {
        return true;
    }

    @Override
    public final boolean supportsVolumeProfile() {
        return false;
    }

    /**
     * Builds a fixed column set on each call: instrument identity first, then prices and day
     * statistics, then position and profit columns from both QuoteColumns and OrderColumns2, then
     * change, range and volume columns.
     */
    @Override
    public final ColumnConfig[] getOptionChainColumns() {
        return new ColumnConfig[]{InstrumentColumns.SYMBOL, InstrumentColumns.EXCHANGE, InstrumentColumns.TITLE, InstrumentColumns.DESCRIPTION, InstrumentColumns.TYPE,
                QuoteColumns.ASK_PRICE, QuoteColumns.BID_PRICE, QuoteColumns.SPREAD, QuoteColumns.OPEN, QuoteColumns.CLOSE, QuoteColumns.HIGH, QuoteColumns.LOW, QuoteColumns.POSITION, QuoteColumns.UNREALIZED_PNL,
                QuoteColumns.AVG_PRICE, OrderColumns2.TICKET, OrderColumns2.QUANTITY, OrderColumns2.UNREALIZED_PNL, QuoteColumns.CHANGE,
                QuoteColumns.CHANGE_PER, QuoteColumns.INV_CHANGE, QuoteColumns.INV_CHANGE_PER, QuoteColumns.PERCENT_OFF_HIGH, QuoteColumns.PERCENT_OFF_LOW, QuoteColumns.PERCENT_OFF_OPEN, QuoteColumns.DAY_RANGE,
                QuoteColumns.DAY_RANGE_PERCENT, QuoteColumns.VOLUME};
    }

    /**
     * Shorter quote set: symbol, bid, ask, spread, open, close, low, high, volume and both change
     * columns. LOW precedes HIGH here, the reverse of the option chain set.
     */
    @Override
    public final ColumnConfig[] getPositionDisplayColumns() {
        return new ColumnConfig[]{InstrumentColumns.SYMBOL, QuoteColumns.BID_PRICE, QuoteColumns.ASK_PRICE, QuoteColumns.SPREAD, QuoteColumns.OPEN, QuoteColumns.CLOSE, QuoteColumns.LOW, QuoteColumns.HIGH,
                QuoteColumns.VOLUME, QuoteColumns.CHANGE, QuoteColumns.CHANGE_PER};
    }
}
