/*
 * Describes a broker service profile to the platform: constant capability flags, the order types
 * and time-in-force values it accepts, and fixed data handed out through the list getters
 * (exchange code pairs, an instrument catalogue and watchlists). The column getters map each table
 * to a fixed array from the app.columns classes. The class declares no fields of its own, and
 * every method depends only on its arguments and constants, so calls may come in any order.
 */
package app.orders2;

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

import java.util.ArrayList;
import java.util.List;

public final class TdaService extends BrokerServiceProfile {

    /**
     * Registers the profile under ServiceType.TDA. The connection info carries the same service
     * type with its other arguments left blank or zero, and the help and disclaimer texts are
     * looked up by key in the Messages bundle when the profile is constructed.
     */
    public TdaService() {
        super(ServiceType.TDA, new ConnectionInfo(ServiceType.TDA, "", "", 0, 0, null),
                "TD Ameritrade", "TDA", Messages.getString("HELP_TDAMERITRADE"), Messages.getString("DISCLAIMER_TDA"), null, false);
    }

    /**
     * Capability flags like this one return a constant, so the answer never changes with login
     * state or the selected account.
     */
    @Override
    public boolean supportsMultipleAccounts() {
        return true;
    }

    @Override
    public boolean isDemoOnly() {
        // Answers true on every call, independent of any connection or account.
        return true;
    }

    @Override
    public boolean supportsPaperTrading() {
        return false;
    }

    @Override
    public boolean supportsAccountInfo() {
        // Answers false, so account information is not offered for this profile even though
        // multiple accounts are.
        return false;
    }

    @Override
    public boolean supportsWatchlistSync() {
        return true;
    }

    @Override
    public boolean supportsPositions() {
        return true;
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
    public boolean supportsAdvancedOrders() {
        return false;
    }

    @Override
    public boolean isQuotable(MWInstrument instrument) {
        // The argument is never read, so any instrument, null included, is reported quotable.
        return true;
    }

    @Override
    public boolean supportsAutoTrade() {
        return true;
    }

    @Override
    public boolean isTradable(MWInstrument instrument) {
        // Every instrument, null included, is reported not tradable here, even though order types
        // and TIFs are published below.
        return false;
    }

    @Override
    public OrderType[] getSupportedOrderTypes() {
        // A new five-element array is built on each call, so a caller may reorder or overwrite it
        // without affecting later calls; supportsOrderTypeFor narrows it further by instrument
        // type.
        return new OrderType[]{OrderType.MKT, OrderType.LMT, OrderType.STP, OrderType.STPLMT, OrderType.TRAIL};
    }

    @Override
    public TIF[] getSupportedTifs(MWInstrument instrument, OrderType orderType) {
        // A null instrument is treated like a stock and gets all six values; any other type, such
        // as an index or option, gets only DAY, GTC and GTD. The orderType argument is not
        // consulted.
        if (instrument == null || instrument.getType() == InstrumentType.STOCK)
            return new TIF[]{TIF.DAY, TIF.GTC, TIF.GTD, TIF.MOC, TIF.XAM, TIF.XPM};
        return new TIF[]{TIF.DAY, TIF.GTC, TIF.GTD};
    }

    @Override
    public boolean supportsOrderTypeFor(InstrumentType type, OrderType orderType) {
        // Only stocks pass; every other type is rejected before the order type is examined. For
        // example, OPTION with LMT gives false, STOCK with null gives true as a type-only query,
        // STOCK with MKT gives false, and STOCK with a type whose isStop and isTrail are both
        // false gives true.
        if (type != InstrumentType.STOCK) return false;
        if (orderType == null) return true;
        return !(orderType.isStop() || orderType == OrderType.MKT || orderType.isTrail());
    }

    @Override
    public boolean isSupportedInstrument(MWInstrument instrument) {
        // The instrument must not be null, since isOption is called on it directly. Options give
        // false; stocks, indices and other non-option instruments give true.
        return !instrument.isOption();
    }

    @Override
    public InstrumentType[] getSupportedInstrumentTypes() {
        return new InstrumentType[]{InstrumentType.STOCK, InstrumentType.INDEX, InstrumentType.OPTION};
    }

    @Override
    public List getOpenOrders() {
        // Exchanges available through this broker
        ArrayList lst = new ArrayList<>();
        // Each entry pairs a short exchange code with its full name. The AMEX, NYSE and CBOT codes
        // here are the same strings passed as exchange codes in getClosedOrders; NONE, also used
        // there, has no entry in this list.
        lst.add(new NameValue("NYSE", "New York Stock Exchange"));
        lst.add(new NameValue("NASDAQ", "National Association of Securities Dealers and Automated Quotations"));
        lst.add(new NameValue("AMEX", "American Stock Exchange"));
        lst.add(new NameValue("OPRA", "Options Price Reporting Authority"));
        lst.add(new NameValue("OTCBB", "Over The Counter BB"));
        lst.add(new NameValue("OTC Other", "Over the Counter Other"));
        lst.add(new NameValue("CBOT", "Chicago Board of Trade"));
        lst.add(new NameValue("CBOE", "Chicago Board of Options Exchange"));
        // A fresh list of eight entries is built on every call, in insertion order, so callers may
        // change it freely.
        return lst;
    }

    @Override
    public List getClosedOrders() {
        // Predefined instruments: stocks/ETFs and indices
        ArrayList lst = new ArrayList<>();
        // The returned list keeps this order: one stock, then the indices, then the hand-listed
        // ETFs, then the NYSE and NASDAQ sets appended at the end. Each call passes a symbol, a
        // display name, the currency USD and an exchange code.
        lst.add(createStock("APP", "American Apparel Inc", "USD", "AMEX"));

        // The first four indices carry the exchange code NONE; from $VIX.X onward every index is
        // tagged CBOT.
        lst.add(createIndex("$COMPX", "NASDAQ Composite Index", "USD", "NONE"));
        lst.add(createIndex("$NDX.X", "NASDAQ 100 Index", "USD", "NONE"));
        lst.add(createIndex("$SPX.X", "S&P 500 Index", "USD", "NONE"));
        lst.add(createIndex("$RUT.X", "Russell 2000 Index", "USD", "NONE"));
        lst.add(createIndex("$VIX.X", "CBOE Market Volatility Index", "USD", "CBOT"));
        lst.add(createIndex("$DJT", "Dow Jones Transportation Index", "USD", "CBOT"));
        lst.add(createIndex("$DJI", "Dow Jones Industrials Index", "USD", "CBOT"));
        lst.add(createIndex("$DJC", "Dow Jones 65 Composite", "USD", "CBOT"));
        lst.add(createIndex("$DJU", "Dow Jones 15 Utilities", "USD", "CBOT"));
        lst.add(createIndex("$DJX.X", "1/100 DJ Industrials", "USD", "CBOT"));
        lst.add(createIndex("$DTX.X", "1/10 DJ Transportation", "USD", "CBOT"));
        lst.add(createIndex("$NYA.X", "NYSE Composite Index", "USD", "CBOT"));
        lst.add(createIndex("$NYI.ID", "NYSE International 100", "USD", "CBOT"));
        lst.add(createIndex("$NYL.ID", "NYSE World Leaders Index", "USD", "CBOT"));
        lst.add(createIndex("$NYK.ID", "NYSE Financial Index", "USD", "CBOT"));
        lst.add(createIndex("$NYP.ID", "NYSE Healthcare Index", "USD", "CBOT"));
        lst.add(createIndex("$NBI.X", "NASDAQ Biotechnology", "USD", "CBOT"));
        lst.add(createIndex("$IXCOX", "NASDAQ Computer Index", "USD", "CBOT"));
        lst.add(createIndex("$MNX.X", "CBOE Mini-NDX", "USD", "CBOT"));
        lst.add(createIndex("$VXN.X", "CBOE NASDAQ 100 Volatility Index", "USD", "CBOT"));
        lst.add(createIndex("$XSP.X", "Mini-SPX", "USD", "CBOT"));
        lst.add(createIndex("$OEX.X", "S&P 100 Index", "USD", "CBOT"));
        lst.add(createIndex("$XEO.X", "European S&P 100 Index", "USD", "CBOT"));
        lst.add(createIndex("$SML.X", "S&P 600 SmallCap", "USD", "CBOT"));
        lst.add(createIndex("$MID.X", "S&P 400 MidCap", "USD", "CBOT"));
        lst.add(createIndex("$RUI.X", "Russell 1000 Index", "USD", "CBOT"));
        lst.add(createIndex("$RMN.X", "CBOE Mini-Russell 2000 Index", "USD", "CBOT"));
        lst.add(createIndex("$RVX.X", "CBOE Russell 2000 Volatility Index", "USD", "CBOT"));
        lst.add(createIndex("$TYX.X", "30-Year Treasury", "USD", "CBOT"));
        lst.add(createIndex("$TNX.X", "10-Year Treasury", "USD", "CBOT"));
        lst.add(createIndex("$FVX.X", "5-Year Treasury", "USD", "CBOT"));
        lst.add(createIndex("$IRX.X", "13-Week Treasury", "USD", "CBOT"));
        lst.add(createIndex("$XAX.X", "AMEX Composite", "USD", "CBOT"));
        lst.add(createIndex("$XBD.X", "AMEX Securities Broker/Dealer Index", "USD", "CBOT"));
        lst.add(createIndex("$EXQ.X", "CBOE Exchange Index", "USD", "CBOT"));
        lst.add(createIndex("$PSE", "Pacific Exchange Index", "USD", "CBOT"));
        lst.add(createIndex("$XMI.X", "Major Market Index", "USD", "CBOT"));
        lst.add(createIndex("$IXZ.X", "ISE 250 Index", "USD", "CBOT"));
        lst.add(createIndex("$SIN.X", "ISE SINdex", "USD", "CBOT"));
        lst.add(createIndex("$CMR.X", "MS Consumer Index", "USD", "CBOT"));
        lst.add(createIndex("$CRX.X", "MS Commodity Related Index", "USD", "CBOT"));
        lst.add(createIndex("$CYC.X", "MS Cyclical Index", "USD", "CBOT"));
        lst.add(createIndex("$UKX.X", "Mini FSTE 100 Index", "USD", "CBOT"));
        lst.add(createIndex("$EUR.X", "Mini FTSE EURO Top 100 Index", "USD", "CBOT"));
        lst.add(createIndex("$HKO.X", "Hong Kong Option Index", "USD", "CBOT"));
        lst.add(createIndex("$JPN.X", "Japan Index", "USD", "CBOT"));
        lst.add(createIndex("$XEX.X", "PHLX Europe Sector Index", "USD", "CBOT"));
        lst.add(createIndex("$XEH.X", "PHLX World Energy Index", "USD", "CBOT"));
        lst.add(createIndex("$GOX.X", "CBOE Gold Index", "USD", "CBOT"));
        lst.add(createIndex("$HVY.X", "ISE Gold Index", "USD", "CBOT"));
        lst.add(createIndex("$XAU.X", "PHLX Gold/Silver Sector Index", "USD", "CBOT"));
        lst.add(createIndex("$XNG.X", "Natural Gas Index", "USD", "CBOT"));
        lst.add(createIndex("$MNG.X", "Mini-Natural Gas Index", "USD", "CBOT"));
        lst.add(createIndex("$XOI.X", "Oil Index", "USD", "CBOT"));
        lst.add(createIndex("$BPX.X", "ISE British Pound FX Index", "USD", "CBOT"));
        lst.add(createIndex("$CDD.X", "ISE Canadian Dollar FX Index", "USD", "CBOT"));
        lst.add(createIndex("$EUI.X", "ISE Euro FX Index", "USD", "CBOT"));
        lst.add(createIndex("$XDA.X", "Australian Dollar Index", "USD", "CBOT"));
        lst.add(createIndex("$XDS.X", "Swiss Franc Index", "USD", "CBOT"));
        lst.add(createIndex("$GVZ.X", "Gold Volatility Index", "USD", "CBOT"));
        // The list does not check for duplicate symbols, so adding an index that is already listed
        // yields two entries with the same symbol.
        lst.add(createIndex("$USDOLLAR", "US Dollar Index", "USD", "CBOT"));

        // These ETFs are built with createStock rather than createIndex, and each is tagged with
        // the NYSE code.
        lst.add(createStock("DIA", "SPDR Dow Jones Ind. Average ETF", "USD", "NYSE"));
        lst.add(createStock("FAS", "Directional Daily Financial Bull 3x", "USD", "NYSE"));
        lst.add(createStock("GLD", "SPDR Gold Trust ETF", "USD", "NYSE"));
        lst.add(createStock("SLV", "iShares Silver Trust ETF", "USD", "NYSE"));
        lst.add(createStock("XLE", "Energy Select Sector SPDR ETF", "USD", "NYSE"));
        lst.add(createStock("SPY", "SPDR S&P 500 ETF Trust", "USD", "NYSE"));

        // The NYSE and NASDAQ sets come after every hand-listed entry, and addAll keeps their own
        // internal order.
        lst.addAll(buildNyseInstruments());
        lst.addAll(buildNasdaqInstruments());

        return lst;
    }

    @Override
    public List getPendingOrders() {
        // Predefined watchlists
        ArrayList lst = new ArrayList<>();
        // Result order: the top lists first, then the exchange lists, with the Indices watchlist
        // last.
        lst.addAll(buildTopLists());
        lst.addAll(buildExchangeLists());
        // Each of these nine symbols is also built as an index in getClosedOrders; any symbol
        // added here must be added there too to keep that match.
        lst.add(new Watchlist("Indices", "$DJI", "$DJT", "$COMPX", "$NDX.X", "$SPX.X", "$RUT.X", "$VIX.X", "$USDOLLAR", "$TYX.X"));
        return lst;
    }

    @Override
    public ColumnConfig[] getAccountColumns() {
        // Returns the shared static array itself rather than a copy, as do the other getters that
        // read a field, so changing an element of the result changes it for every caller.
        return OrderColumns2.TDA;
    }

    @Override
    public ColumnConfig[] getMarketDataColumns() {
        // Market data columns come from OrderColumns, while the account columns above come from
        // OrderColumns2, so each getter must keep its own class when the column sets are edited.
        return OrderColumns.TDA;
    }

    @Override
    public ColumnConfig[] getTradeColumns() {
        return ExecutionColumns.TDA;
    }

    @Override
    public ColumnConfig[] getOrderColumns() {
        // Order columns are read from AccountFields.TDA.
        return AccountFields.TDA;
    }

    @Override
    public ColumnConfig[] getCallColumns() {
        // The call and put getters return the TDA_DEFAULT arrays, while getAllCallColumns and
        // getAllPutColumns return TDA_CALL_COLS and TDA_PUT_COLS.
        return OptionColumns.TDA_DEFAULT_CALL_COLS;
    }

    @Override
    public ColumnConfig[] getPutColumns() {
        return OptionColumns.TDA_DEFAULT_PUT_COLS;
    }

    @Override
    public ColumnConfig[] getAllCallColumns() {
        return OptionColumns.TDA_CALL_COLS;
    }

    @Override
    public ColumnConfig[] getAllPutColumns() {
        return OptionColumns.TDA_PUT_COLS;
    }

    @Override
    public ColumnConfig[] getPositionDisplayColumns() {
        // Unlike the field-backed getters, this builds a new 13-column array on each call,
        // starting with symbol and exchange and ending with high and low, so callers may change it
        // freely.
        return new ColumnConfig[]{InstrumentColumns.SYMBOL, InstrumentColumns.EXCHANGE, QuoteColumns.POSITION,
                QuoteColumns.AVG_PRICE, QuoteColumns.UNREALIZED_PNL, QuoteColumns.BID_SIZE,
                QuoteColumns.BID_PRICE, QuoteColumns.ASK_PRICE, QuoteColumns.ASK_SIZE,
                QuoteColumns.LAST_PRICE, QuoteColumns.CHANGE, QuoteColumns.HIGH, QuoteColumns.LOW
        };
    }

    @Override
    public ColumnConfig[] getOptionChainColumns() {
        // Builds a new 55-entry array on each call: instrument fields, then quote and fundamental
        // values, then position values, then three OrderColumns2 fields, and finally the five
        // Greeks. UNREALIZED_PNL appears twice, as two separate constants from QuoteColumns and
        // OrderColumns2.
        return new ColumnConfig[]{InstrumentColumns.UNDERLYING, InstrumentColumns.SYMBOL, InstrumentColumns.TITLE,
                InstrumentColumns.TYPE, InstrumentColumns.EXCHANGE, InstrumentColumns.DESCRIPTION,
                InstrumentColumns.OPTION_TYPE, InstrumentColumns.STRIKE_PRICE, InstrumentColumns.EXPIRY_DATE, InstrumentColumns.PL_DIVISOR,
                QuoteColumns.ASK_PRICE, QuoteColumns.ASK_SIZE, QuoteColumns.BID_PRICE, QuoteColumns.BID_SIZE,
                QuoteColumns.BID_ASK_SIZE, QuoteColumns.VOLUME, QuoteColumns.LAST_PRICE, QuoteColumns.LAST_SIZE,
                QuoteColumns.LAST_TIMESTAMP, QuoteColumns.HIGH, QuoteColumns.LOW, QuoteColumns.OPEN, QuoteColumns.CLOSE,
                QuoteColumns.PE, QuoteColumns.DIVIDEND_AMOUNT, QuoteColumns.DIVIDEND_YIELD, QuoteColumns.EPS,
                QuoteColumns.CHANGE, QuoteColumns.CHANGE_PER, QuoteColumns.INV_CHANGE, QuoteColumns.INV_CHANGE_PER,
                QuoteColumns.PERCENT_OFF_HIGH, QuoteColumns.PERCENT_OFF_LOW, QuoteColumns.PERCENT_OFF_OPEN, QuoteColumns.DAY_RANGE,
                QuoteColumns.DAY_RANGE_PERCENT, QuoteColumns.POSITION, QuoteColumns.AVG_PRICE,
                QuoteColumns.UNREALIZED_PNL, QuoteColumns.MARKET_VALUE, QuoteColumns.AVG_VOLUME, QuoteColumns.LOW_52_WEEK, QuoteColumns.HIGH_52_WEEK,
                QuoteColumns.OPEN_INTEREST, QuoteColumns.IMPLIED_VOL, QuoteColumns.TIME_VALUE, QuoteColumns.DAYS_TO_EXPIRE,
                OrderColumns2.QUANTITY, OrderColumns2.UNREALIZED_PNL, OrderColumns2.REALIZED_PNL,
                QuoteColumns.DELTA, QuoteColumns.GAMMA, QuoteColumns.THETA, QuoteColumns.VEGA, QuoteColumns.RHO};
    }

    @Override
    public boolean supportsOptionGreeks() {
        // Reported as supported, matching the DELTA through RHO columns at the end of the option
        // chain set.
        return true;
    }

    @Override
    public boolean supportsSplitAdjust() {
        // Split and dividend adjustment both answer true on every call.
        return true;
    }

    @Override
    public boolean supportsDividendAdjust() {
        return true;
    }

}
