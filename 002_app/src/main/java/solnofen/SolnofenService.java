/*
 * Describes the SOLNOFEN broker service to the platform by overriding BrokerServiceProfile with
 * capability flags, column layouts and hard-coded lists of instruments, exchanges, watchlists and
 * environments. The constructor builds the environments list once. Every other method returns a
 * constant, returns a shared column array, or builds a new list or array on each call, so no call
 * order needs to be kept. getOpenOrders returns exchange name/value pairs, getClosedOrders the
 * instrument catalog, getPendingOrders the watchlists, and getSymbolGroups the Live and Demo
 * environments.
 */
package solnofen;

import com.melsanex.common.NameValue;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.service.BrokerServiceProfile;
import com.melsanex.platform.service.Watchlist;

import app.columns.AccountFields;
import app.columns.ColumnConfig;
import app.columns.ExecutionColumns;
import app.columns.InstrumentColumns;
import app.columns.OrderColumns;
import app.columns.OrderColumns2;
import app.columns.PositionColumns;
import app.columns.QuoteColumns;
import app.columns.TickColumns;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import ui2.FieldValidator;
import ui2.NotEmptyValidator;
import ui2.ValidatorPane;

/**
 * The environments list is the only state this class keeps. Apart from getStockSymbols, which
 * defers to the base class, no override reads anything else from the instance, so no answer
 * changes with connection state.
 */
public final class SolnofenService extends BrokerServiceProfile {
	
	/**
	 * Holds the Live and Demo NameValue pairs, filled by the constructor and not changed by this
	 * class afterwards. getSymbolGroups hands out this same list object, so an edit made by one
	 * caller is seen by every later caller.
	 */
	private List environments;
	
	/**
	 * Gives the base class the SOLNOFEN service type, a ConnectionInfo built for that same type,
	 * the label SOLNOFEN twice, a help text looked up in Messages under HELP_SOLNOFEN, an address
	 * string and a false flag. What each slot controls is decided by BrokerServiceProfile.
	 */
	public SolnofenService() {
		super(ServiceType.SOLNOFEN, new ConnectionInfo(ServiceType.SOLNOFEN, "", "", 0, null), "SOLNOFEN", "SOLNOFEN", Messages.getString("HELP_SOLNOFEN"), null, "https://fxtrade.solnofen.com/your_account/fxtrade/register/game/signup", false);
		this.environments = new ArrayList();
		// Live is added before Demo, so it is always the first entry in getSymbolGroups. The Demo
		// value is the server name that SolnofenService2 picks the game (demo) client by.
		this.environments.add(new NameValue("Live", "Live"));
		this.environments.add(new NameValue("Demo", "DEMO"));
	}
	
	/**
	 * Fixed answer that inspects no account. It reports no account info, while
	 * supportsMultipleAccounts below returns true.
	 */
	@Override
	public final boolean supportsAccountInfo() {
		return false;
	}
	
	@Override
	public final boolean supportsMultipleAccounts() {
		return true;
	}
	
	/**
	 * A fixed limit of 10000 bars that does not depend on bar size or instrument, and is the same
	 * for Live and Demo because nothing here reads the environment.
	 */
	@Override
	public final int getMaxRequestBars() {
		return 10000;
	}
	
	@Override
	public final boolean supportsFills() {
		return false;
	}
	
	@Override
	public final InstrumentType[] getSupportedInstrumentTypes() {
		// Lists five types, but the only type this file passes explicitly when building the
		// catalog in getClosedOrders is CFD. That one type is used for commodities, indices and
		// the three USB entries alike.
		return new InstrumentType[] { InstrumentType.CASH, InstrumentType.CFD, InstrumentType.BOND, InstrumentType.COMMODITY, InstrumentType.INDEX };
	}
	
	@Override
	public final boolean isCashInstrument(final MWInstrument mwInstrument) {
		// The argument is never read, so every instrument is reported as cash, including the CFD
		// entries and even null.
		return true;
	}

	/**
	 * Returns a new two-element list on every call, so a caller may add or remove entries without
	 * affecting later calls.
	 */
	@Override
	public final List getOpenOrders() {
		// Builds two exchange name/value pairs, not orders. The "NONE" placeholder comes first,
		// then SOLNOFEN with an empty label.
		List list;
		(list = new ArrayList()).add(new NameValue("NONE", "No Exchange"));
		list.add(new NameValue("SOLNOFEN", ""));
		return list;
	}
	
	@Override
	public final boolean supportsTradingHours() {
		return true;
	}
	
	/**
	 * Builds the whole instrument catalog anew on each call, in the order written: currency pairs
	 * grouped by base currency, then commodity, index and bond contracts, then silver and gold.
	 * Pairs quoted in yen go through createScaledStock and other pairs through createPricedStock.
	 * The contracts go through createInstrumentFull and the metals through createPreciousMetal. In
	 * nearly every entry the second of the two small decimal arguments is ten times the first, as
	 * in 0.00001 and 0.0001 for USD/CAD.
	 */
	@Override
	public final List getClosedOrders() {
		List list;
		(list = new ArrayList()).add(createPricedStock("USD/CAD", "US Dollar/Canadian Dollar", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createPricedStock("USD/CHF", "US Dollar/Swiss Franc", "SOLNOFEN", 0.00001, 0.0001));
		// createScaledStock takes the same arguments as createPricedStock plus a trailing 100.0.
		// Every pair ending in /JPY in this list uses it, and no other pair does.
		list.add(createScaledStock("USD/JPY", "US Dollar/Japanese Yen", "SOLNOFEN", 0.001, 0.01, 100.0));
		// Precision is set per pair, not per currency: USD/HKD uses 0.000001 and 0.00001, one
		// decimal place finer than USD/CAD above.
		list.add(createPricedStock("USD/HKD", "US Dollar/Hong Kong Dollar", "SOLNOFEN", 0.000001, 0.00001));
		list.add(createPricedStock("USD/MXN", "US Dollar/Mexican Peso", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createPricedStock("USD/NOK", "US Dollar/Norwegian Krone", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createPricedStock("USD/DKK", "US Dollar/Denmark Kroner", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createPricedStock("USD/SEK", "US Dollar/Sweden Kronor", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createPricedStock("USD/SGD", "US Dollar/Singapore Dollar", "SOLNOFEN", 0.000001, 0.00001));
		list.add(createPricedStock("USD/TRY", "US Dollar/Turkish Liras", "SOLNOFEN", 0.000001, 0.00001));	
		list.add(createPricedStock("USD/ZAR", "US Dollar/South African Rand", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createPricedStock("USD/CZK", "US Dollar/Czech Republic Koruny", "SOLNOFEN", 0.000001, 0.00001));
		// Both decimal arguments here are 0.0001, making this the one entry where the second is
		// not ten times the first.
		list.add(createPricedStock("USD/CNY", "US Dollar/Chinese Yuan", "SOLNOFEN", 0.0001, 0.0001));
		list.add(createPricedStock("USD/HUF", "US Dollar/Hungarian Forint", "SOLNOFEN", 0.0001, 0.001));
		list.add(createPricedStock("USD/INR", "US Dollar/Indian Rupee", "SOLNOFEN", 0.001, 0.01));
		list.add(createPricedStock("USD/PLN", "US Dollar/Polish Zloty", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createPricedStock("USD/SAR", "US Dollar/Saudi Riyal", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createPricedStock("USD/THB", "US Dollar/Thai Baht", "SOLNOFEN", 0.001, 0.01));
		list.add(createPricedStock("USD/TWD", "US Dollar/New Taiwan Dollar", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createPricedStock("EUR/USD", "European Euro/US Dollar", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createPricedStock("EUR/CHF", "European Euro/Swiss Franc", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createPricedStock("EUR/AUD", "European Euro/Australian Dollar", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createPricedStock("EUR/CAD", "European Euro/Canadian Dollar", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createPricedStock("EUR/GBP", "European Euro/British Pound", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createScaledStock("EUR/JPY", "European Euro/Japanese Yen", "SOLNOFEN", 0.001, 0.01, 100.0));
		list.add(createPricedStock("EUR/NZD", "European Euro/New Zealand Dollar", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createPricedStock("EUR/SEK", "European Euro/Sweden Kronor", "SOLNOFEN", 0.00001, 0.0001));
		// EUR/TRY uses 0.00001 and 0.0001, while USD/TRY above uses 0.000001 and 0.00001. A change
		// to one pair's values must be made in that pair's own entry.
		list.add(createPricedStock("EUR/TRY", "European Euro/Turkish Liras", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createPricedStock("EUR/NOK", "European Euro/Norwegian Krone", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createPricedStock("EUR/CZK", "European Euro/Czech Republic Koruny", "SOLNOFEN", 0.000001, 0.00001));
		list.add(createPricedStock("EUR/DKK", "European Euro/Denmark Kroner", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createPricedStock("EUR/ZAR", "European Euro/South African Rand", "SOLNOFEN", 0.000001, 0.00001));
		list.add(createPricedStock("EUR/SGD", "European Euro/Singapore Dollar", "SOLNOFEN", 0.000001, 0.00001));
		list.add(createPricedStock("EUR/PLN", "European Euro/Polish Zloty", "SOLNOFEN", 0.00001, 0.0001));
		// EUR/HUF uses 0.001 and 0.01, ten times coarser than the 0.0001 and 0.001 of USD/HUF.
		list.add(createPricedStock("EUR/HUF", "European Euro/Hungarian Forint", "SOLNOFEN", 0.001, 0.01));
		list.add(createPricedStock("EUR/HKD", "European Euro/Hong Kong Dollar", "SOLNOFEN", 0.000001, 0.00001));
		list.add(createPricedStock("GBP/USD", "British Pound/US Dollar", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createPricedStock("GBP/CHF", "British Pound/Swiss Franc", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createPricedStock("GBP/AUD", "British Pound/Australian Dollar", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createPricedStock("GBP/CAD", "British Pound/Canadian Dollar", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createScaledStock("GBP/JPY", "British Pound/Japanese Yen", "SOLNOFEN", 0.001, 0.01, 100.0));
		list.add(createPricedStock("GBP/NZD", "British Pound/New Zealand Dollar", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createPricedStock("GBP/SGD", "British Pound/Singapore Dollar", "SOLNOFEN", 0.000001, 0.00001));
		list.add(createPricedStock("GBP/ZAR", "British Pound/South African Rand", "SOLNOFEN", 0.000001, 0.00001));
		list.add(createPricedStock("GBP/HKD", "British Pound/Hong Kong Dollar", "SOLNOFEN", 0.000001, 0.00001));
		list.add(createPricedStock("GBP/PLN", "British Pound/Polish Zloty", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createPricedStock("CAD/CHF", "Canadian Dollar/Swiss Franc", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createScaledStock("CAD/JPY", "Canadian Dollar/Japanese Yen", "SOLNOFEN", 0.001, 0.01, 100.0));
		list.add(createPricedStock("CAD/HKD", "Canadian Dollar/Hong Kong Dollar", "SOLNOFEN", 0.000001, 0.00001));
		list.add(createPricedStock("CAD/SGD", "Canadian Dollar/Singapore Dollar", "SOLNOFEN", 0.000001, 0.00001));
		list.add(createPricedStock("AUD/USD", "Australian Dollar/US Dollar", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createPricedStock("AUD/CHF", "Australian Dollar/Swiss Franc", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createPricedStock("AUD/CAD", "Australian Dollar/Canadian Dollar", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createPricedStock("AUD/NZD", "Australian Dollar/New Zealand Dollar", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createScaledStock("AUD/JPY", "Australian Dollar/Japanese Yen", "SOLNOFEN", 0.001, 0.01, 100.0));
		list.add(createPricedStock("AUD/HKD", "Australian Dollar/Hong Kong Dollar", "SOLNOFEN", 0.000001, 0.00001));
		list.add(createPricedStock("AUD/SGD", "Australian Dollar/Singapore Dollar", "SOLNOFEN", 0.000001, 0.00001));
		list.add(createScaledStock("HKD/JPY", "Hong Kong Dollar/Japanese Yen", "SOLNOFEN", 0.001, 0.01, 100.0));
		list.add(createScaledStock("ZAR/JPY", "South African Rand/Japanese Yen", "SOLNOFEN", 0.001, 0.01, 100.0));
		list.add(createScaledStock("SGD/JPY", "Singapore Dollars/Japanese Yen", "SOLNOFEN", 0.001, 0.01, 100.0));
		list.add(createPricedStock("SGD/CHF", "Singapore Dollars/Swiss Franc", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createPricedStock("SGD/HKD", "Singapore Dollars/Hong Kong Dollar", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createScaledStock("NOK/JPY", "Norwegian Krone/Japanese Yen", "SOLNOFEN", 0.001, 0.01, 100.0));
		// TRY/JPY is the only yen pair with 0.0001 and 0.001; every other createScaledStock entry
		// uses 0.001 and 0.01.
		list.add(createScaledStock("TRY/JPY", "Turkish Liras/Japanese Yen", "SOLNOFEN", 0.0001, 0.001, 100.0));
		list.add(createScaledStock("NZD/JPY", "New Zealand Dollar/Japanese Yen", "SOLNOFEN", 0.001, 0.01, 100.0));
		list.add(createPricedStock("NZD/CHF", "New Zealand Dollar/Swiss Franc", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createPricedStock("NZD/CAD", "New Zealand Dollar/Canadian Dollar", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createPricedStock("NZD/USD", "New Zealand Dollar/US Dollar", "SOLNOFEN", 0.00001, 0.0001));
		list.add(createPricedStock("NZD/HKD", "New Zealand Dollar/Hong Kong Dollar", "SOLNOFEN", 0.000001, 0.00001));
		list.add(createPricedStock("NZD/SGD", "New Zealand Dollar/Singapore Dollars", "SOLNOFEN", 0.000001, 0.00001));
		list.add(createScaledStock("CHF/JPY", "Swiss Franc/Japanese Yen", "SOLNOFEN", 0.001, 0.01, 100.0));
		list.add(createPricedStock("CHF/HKD", "Swiss Franc/Hong Kong Dollar", "SOLNOFEN", 0.000001, 0.00001));
		list.add(createPricedStock("CHF/ZAR", "Swiss Franc/South African Rand", "SOLNOFEN", 0.000001, 0.00001));
		// The contracts start here. In every createInstrumentFull call the first and fourth
		// arguments repeat the currency after the slash, the type is CFD, and both trailing values
		// are 100.0.
		list.add(createInstrumentFull("USD", "BCO/USD", "", "USD", "SOLNOFEN", InstrumentType.CFD, 0.001, 0.01, 100.0, 100.0));
		list.add(createInstrumentFull("USD", "CORN/USD", "", "USD", "SOLNOFEN", InstrumentType.CFD, 0.001, 0.01, 100.0, 100.0));
		list.add(createInstrumentFull("USD", "NATGAS/USD", "", "USD", "SOLNOFEN", InstrumentType.CFD, 0.001, 0.01, 100.0, 100.0));
		list.add(createInstrumentFull("USD", "SOYBN/USD", "", "USD", "SOLNOFEN", InstrumentType.CFD, 0.001, 0.01, 100.0, 100.0));
		// SUGAR/USD and XCU/USD use 0.00001 and 0.0001, a hundred times finer than the 0.001 and
		// 0.01 of the other commodities.
		list.add(createInstrumentFull("USD", "SUGAR/USD", "", "USD", "SOLNOFEN", InstrumentType.CFD, 0.00001, 0.0001, 100.0, 100.0));
		list.add(createInstrumentFull("USD", "WHEAT/USD", "", "USD", "SOLNOFEN", InstrumentType.CFD, 0.001, 0.01, 100.0, 100.0));
		list.add(createInstrumentFull("USD", "NL25/USD", "", "USD", "SOLNOFEN", InstrumentType.CFD, 0.001, 0.01, 100.0, 100.0));
		list.add(createInstrumentFull("USD", "XCU/USD", "", "USD", "SOLNOFEN", InstrumentType.CFD, 0.00001, 0.0001, 100.0, 100.0));
		// The index contracts from DE30/EUR through HK33/HKD all use 0.1 and 1.0. Each takes its
		// first and fourth arguments from its own quote currency, such as JPY for JP225/JPY.
		list.add(createInstrumentFull("EUR", "DE30/EUR", "", "EUR", "SOLNOFEN", InstrumentType.CFD, 0.1, 1.0, 100.0, 100.0));
		list.add(createInstrumentFull("EUR", "EU50/EUR", "", "EUR", "SOLNOFEN", InstrumentType.CFD, 0.1, 1.0, 100.0, 100.0));
		list.add(createInstrumentFull("EUR", "FR40/EUR", "", "EUR", "SOLNOFEN", InstrumentType.CFD, 0.1, 1.0, 100.0, 100.0));
		list.add(createInstrumentFull("JPY", "JP225/JPY", "", "JPY", "SOLNOFEN", InstrumentType.CFD, 0.1, 1.0, 100.0, 100.0));
		list.add(createInstrumentFull("USD", "NAS100/USD", "", "USD", "SOLNOFEN", InstrumentType.CFD, 0.1, 1.0, 100.0, 100.0));
		list.add(createInstrumentFull("USD", "SPX500/USD", "", "USD", "SOLNOFEN", InstrumentType.CFD, 0.1, 1.0, 100.0, 100.0));
		list.add(createInstrumentFull("USD", "US30/USD", "", "USD", "SOLNOFEN", InstrumentType.CFD, 0.1, 1.0, 100.0, 100.0));
		list.add(createInstrumentFull("GBP", "UK100/GBP", "", "GBP", "SOLNOFEN", InstrumentType.CFD, 0.1, 1.0, 100.0, 100.0));
		list.add(createInstrumentFull("HKD", "HK33/HKD", "", "HKD", "SOLNOFEN", InstrumentType.CFD, 0.1, 1.0, 100.0, 100.0));
		// The three USB entries are built exactly like the commodity contracts, with type CFD and
		// the values 0.001 and 0.01.
		list.add(createInstrumentFull("USD", "USB02Y/USD", "", "USD", "SOLNOFEN", InstrumentType.CFD, 0.001, 0.01, 100.0, 100.0));
		list.add(createInstrumentFull("USD", "USB05Y/USD", "", "USD", "SOLNOFEN", InstrumentType.CFD, 0.001, 0.01, 100.0, 100.0));
		list.add(createInstrumentFull("USD", "USB10Y/USD", "", "USD", "SOLNOFEN", InstrumentType.CFD, 0.001, 0.01, 100.0, 100.0));
		// The two metals close the list through createPreciousMetal, which takes five arguments
		// like createPricedStock, here 0.01 and 0.1.
		list.add(createPreciousMetal("XAG/USD", "Silver Ounce/US Dollar", "SOLNOFEN", 0.01, 0.1));
		list.add(createPreciousMetal("XAU/USD", "Gold Ounce/US Dollar", "SOLNOFEN", 0.01, 0.1));
		return list;
	}
	
	@Override
	public final boolean supportsIntradayBars() {
		return true;
	}
	
	@Override
	public final boolean supportsDailyBars() {
		return false;
	}
	
	@Override
	public final boolean hasRealtimeBars() {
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
	public final boolean supportsBracketOrders() {
		return true;
	}

	@Override
	public final boolean supportsVeltaLia() {
		return true;
	}

	@Override
	public final boolean supportsForexTrading() {
		return true;
	}
	
	/**
	 * All ten symbols also appear in getClosedOrders spelled the same way, and a new array is
	 * returned on each call.
	 */
	@Override
	public final String[] getIndexSymbols() {
		return new String[] { "EUR/USD", "EUR/GBP", "USD/JPY", "USD/CAD", "EUR/CHF", "AUD/USD", "USD/CHF", "GBP/USD", "AUD/CAD", "GBP/CAD" };
	}

	@Override
	public final boolean supportsLevel2() {
		return false;
	}
	
	@Override
	public final boolean supportsMarketData() {
		return true;
	}

	/**
	 * The argument is ignored, so every instrument, null included, is quotable and, in the next
	 * method, eligible for orders.
	 */
	@Override
	public final boolean isQuotable(final MWInstrument mwInstrument) {
		return true;
	}

	@Override
	public final boolean isEligibleForOrders(final MWInstrument mwInstrument) {
		return true;
	}
	
	@Override
	public final boolean supportsTimeAndSales() {
		return false;
	}

	@Override
	public final boolean isAdvancedOrderEnabled() {
		return false;
	}
	
	@Override
	public final boolean supportsPositions() {
		return false;
	}
	
	@Override
	public final boolean supportsPositionSizing() {
		return false;
	}
	
	/**
	 * Only MKT, LMT and STP are offered, in a new array on each call.
	 */
	@Override
	public final OrderType[] getSupportedOrderTypes() {
		return new OrderType[] { OrderType.MKT, OrderType.LMT, OrderType.STP };
	}
	
	/**
	 * Returns the constructor's list itself, Live first and Demo second, not a copy.
	 */
	@Override
	public final List getSymbolGroups() {
		return this.environments;
	}
	
	/**
	 * A second factor is required, while requiresLogin below returns false. The login input this
	 * profile checks is the field passed to createLoginComponent.
	 */
	@Override
	public final boolean requiresSecondFactor() {
		return true;
	}
	
	@Override
	public final boolean supportsShortSelling() {
		return true;
	}
	
	@Override
	public final boolean supportsOrderHistory() {
		return true;
	}
	
	@Override
	public final boolean supportsOptionTrading() {
		return false;
	}
	
	/**
	 * Returns false for every instrument and never reads the argument, while isEligibleForOrders
	 * above returns true for every one.
	 */
	@Override
	public final boolean isTradable(final MWInstrument mwInstrument) {
		return false;
	}

	@Override
	public final boolean supportsAdvancedOrders() {
		return true;
	}
	
	@Override
	public final String[] getStockSymbols() {
		// symbols kept by the base profile
		return super.getStockSymbols();
	}
	
	@Override
	public final boolean requiresLogin() {
		return false;
	}
	
	/**
	 * Builds a new NotEmptyValidator over the given pane and field on each call, so the field
	 * checked is whichever one the caller passes in.
	 */
	@Override
	public final FieldValidator createLoginComponent(final ValidatorPane validatorPane, final JTextField passwordField) {
		return new NotEmptyValidator(validatorPane, passwordField);
	}
	
	@Override
	public final boolean supportsModify() {
		return true;
	}
	
	/**
	 * Each column getter that returns a field of a column class hands back the same array object
	 * on every call, not a copy. Changing an element therefore changes that layout for every
	 * caller.
	 */
	@Override
	public final ColumnConfig[] getAllQuoteColumns() {
		return TickColumns.PRICE_COLS;
	}
	
	@Override
	public final ColumnConfig[] getPriceColumns() {
		return TickColumns.SOLNOFEN_COLS;
	}
	
	@Override
	public final ColumnConfig[] getDepthColumns() {
		// Shares PositionColumns.SOLNOFEN with getFillColumns, so editing that array changes both
		// layouts.
		return PositionColumns.SOLNOFEN;
	}

	@Override
	public final ColumnConfig[] getTradeColumns() {
		return ExecutionColumns.SOLNOFEN;
	}

	@Override
	public final ColumnConfig[] getAccountColumns() {
		// Account columns come from OrderColumns2.SOLNOFEN. Market-data columns come from
		// OrderColumns.SOLNOFEN.
		return OrderColumns2.SOLNOFEN;
	}
	
	@Override
	public final ColumnConfig[] getPositionDisplayColumns() {
		// Builds a new eleven-column array on each call, made only of instrument and quote
		// columns.
		return new ColumnConfig[] { InstrumentColumns.SYMBOL, QuoteColumns.LAST_PRICE, QuoteColumns.CHANGE, QuoteColumns.CHANGE_PER, QuoteColumns.BID_PRICE, QuoteColumns.ASK_PRICE, QuoteColumns.LAST_TIMESTAMP, QuoteColumns.OPEN, QuoteColumns.CLOSE, QuoteColumns.LOW, QuoteColumns.HIGH };
	}
	
	@Override
	public final ColumnConfig[] getFillColumns() {
		return PositionColumns.SOLNOFEN;
	}
	
	@Override
	public final ColumnConfig[] getMarketDataColumns() {
		return OrderColumns.SOLNOFEN;
	}
	
	@Override
	public final ColumnConfig[] getOptionChainColumns() {
		// Builds a new 30-entry array on each call. It holds two UNREALIZED_PNL columns, one from
		// QuoteColumns and one from OrderColumns2, which are separate constants.
		return new ColumnConfig[] { InstrumentColumns.SYMBOL, InstrumentColumns.EXCHANGE, InstrumentColumns.CURRENCY, InstrumentColumns.TYPE, QuoteColumns.LAST_PRICE, QuoteColumns.LAST_SIZE, QuoteColumns.ASK_PRICE, QuoteColumns.BID_PRICE, QuoteColumns.SPREAD, QuoteColumns.LAST_TIMESTAMP, QuoteColumns.OPEN, QuoteColumns.CLOSE, QuoteColumns.CHANGE, QuoteColumns.CHANGE_PER, QuoteColumns.INV_CHANGE, QuoteColumns.INV_CHANGE_PER, QuoteColumns.PERCENT_OFF_HIGH, QuoteColumns.PERCENT_OFF_LOW, QuoteColumns.PERCENT_OFF_OPEN, QuoteColumns.DAY_RANGE, QuoteColumns.DAY_RANGE_PERCENT, QuoteColumns.HIGH, QuoteColumns.LOW, QuoteColumns.POSITION, QuoteColumns.UNREALIZED_PNL, QuoteColumns.PIPS, QuoteColumns.AVG_PRICE, OrderColumns2.QUANTITY, OrderColumns2.UNREALIZED_PNL, OrderColumns2.ACCOUNT };
	}

	/**
	 * Builds six watchlists anew on each call, in the order USD, EUR, GBP, CFDs, AUD, CAD. Every
	 * symbol listed here also appears in getClosedOrders and is spelled the same way.
	 */
	@Override
	public final List getPendingOrders() {
		List list;
		(list = new ArrayList()).add(new Watchlist("USD Pairs", "USD/CAD", "USD/JPY", "USD/CHF", "USD/NOK", "USD/SEK", "USD/DKK", "USD/MXN"));
		list.add(new Watchlist("EUR Pairs", "EUR/USD", "EUR/CAD", "EUR/GBP", "EUR/JPY", "EUR/NZD", "EUR/CHF", "EUR/NOK", "EUR/SEK", "EUR/DKK", "EUR/TRY", "EUR/AUD"));
		list.add(new Watchlist("GBP Pairs", "GBP/USD", "GBP/NZD", "GBP/CAD", "GBP/JPY", "GBP/AUD", "GBP/CHF"));
		list.add(new Watchlist("CFDs", "DE30/EUR", "NAS100/USD", "SPX500/USD", "UK100/GBP", "US30/USD", "BCO/USD", "FR40/EUR", "HK33/HKD"));
		list.add(new Watchlist("AUD Pairs", "AUD/USD", "AUD/NZD", "AUD/JPY", "AUD/CHF", "AUD/CAD"));
		list.add(new Watchlist("CAD Pairs", "CAD/JPY", "CAD/CHF"));
		return list;
	}

	/**
	 * Order columns come from AccountFields.SOLNOFEN, another shared array returned without
	 * copying.
	 */
	@Override
	public final ColumnConfig[] getOrderColumns() {
		return AccountFields.SOLNOFEN;
	}

}
