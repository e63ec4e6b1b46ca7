/*
 * DirectFX variant of the CQG service that replaces the base's futures-based lists with a fixed
 * set of currency pairs, index CFDs and two precious metals. getClosedOrders creates the
 * instruments, getPendingOrders groups their symbols into watchlists, and getIndexSymbols returns
 * a fixed symbol set, so the base's nearest-contract lookup and its cache are not used. The
 * watchlists and index symbols name instruments only by symbol string, so a renamed symbol has to
 * be changed in each of the three methods.
 */
package broker.services;

import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.service.Watchlist;

import java.util.ArrayList;
import java.util.List;

public final class DirectFxService extends CqgServiceBase
{
  public DirectFxService()
  {
    super(ServiceType.DIRECTFX, "DirectFX", "DFX", null, Messages.getString("HELP_DIRECTFX"));
  }
  
  /**
   * Builds a new list on each call in a fixed order: currency pairs grouped by their first
   * currency, then CFDs, then metals.
   */
  @Override
  public final List getClosedOrders()
  {
    ArrayList allOrders = new ArrayList();
    // For every pair the last number is ten times the one before it; JPY-quoted pairs use 0.001
    // and 0.01, and the HKD, SGD and TRY pairs use the finest values, 0.000001 and 0.00001.
    allOrders.add(createPricedStock("DRUSDCAD", "US Dollar/Canadian Dollar", "NONE", 0.00001, 0.0001));
    allOrders.add(createPricedStock("DRUSDCHF", "US Dollar/Swiss Franc", "NONE", 0.00001, 0.0001));
    allOrders.add(createPricedStock("DRUSDJPY", "US Dollar/Japanese Yen", "NONE", 0.001, 0.01));
    allOrders.add(createPricedStock("DRUSDHKD", "US Dollar/Hong Kong Dollar", "NONE", 0.000001, 0.00001));
    allOrders.add(createPricedStock("DRUSDSGD", "US Dollar/Singapore Dollars", "NONE", 0.000001, 0.00001));
    allOrders.add(createPricedStock("DRUSDTRY", "US Dollar/Turkish Liras", "NONE", 0.000001, 0.00001));

    allOrders.add(createPricedStock("DREURAUD", "European Euro/Australian Dollar", "NONE", 0.00001, 0.0001));
    allOrders.add(createPricedStock("DREURCAD", "European Euro/Canadian Dollar", "NONE", 0.00001, 0.0001));
    allOrders.add(createPricedStock("DREURCHF", "European Euro/Swiss Franc", "NONE", 0.00001, 0.0001));
    allOrders.add(createPricedStock("DREURGBP", "European Euro/British Pound", "NONE", 0.00001, 0.0001));
    allOrders.add(createPricedStock("DREURJPY", "European Euro/Japanese Yen", "NONE", 0.001, 0.01));
    allOrders.add(createPricedStock("DREURNZD", "European Euro/New Zealand Dollar", "NONE", 0.00001, 0.0001));
    allOrders.add(createPricedStock("DREURUSD", "European Euro/US Dollar", "NONE", 0.00001, 0.0001));

    allOrders.add(createPricedStock("DRGBPAUD", "British Pound/Australian Dollar", "NONE", 0.00001, 0.0001));
    allOrders.add(createPricedStock("DRGBPCAD", "British Pound/Canadian Dollar", "NONE", 0.00001, 0.0001));
    allOrders.add(createPricedStock("DRGBPCHF", "British Pound/Swiss Franc", "NONE", 0.00001, 0.0001));
    allOrders.add(createPricedStock("DRGBPJPY", "British Pound/Japanese Yen", "NONE", 0.001, 0.01));
    allOrders.add(createPricedStock("DRGBPNZD", "British Pound/New Zealand Dollar", "NONE", 0.00001, 0.0001));
    allOrders.add(createPricedStock("DRGBPUSD", "British Pound/US Dollar", "NONE", 0.00001, 0.0001));

    allOrders.add(createPricedStock("DRCADCHF", "Canadian Dollar/Swiss Franc", "NONE", 0.00001, 0.0001));
    allOrders.add(createPricedStock("DRCADJPY", "Canadian Dollar/Japanese Yen", "NONE", 0.001, 0.01));

    allOrders.add(createPricedStock("DRAUDCAD", "Australian Dollar/Canadian Dollar", "NONE", 0.00001, 0.0001));
    allOrders.add(createPricedStock("DRAUDCHF", "Australian Dollar/Swiss Franc", "NONE", 0.00001, 0.0001));
    allOrders.add(createPricedStock("DRAUDJPY", "Australian Dollar/Japanese Yen", "NONE", 0.001, 0.01));
    allOrders.add(createPricedStock("DRAUDNZD", "Australian Dollar/New Zealand Dollar", "NONE", 0.00001, 0.0001));
    allOrders.add(createPricedStock("DRAUDUSD", "Australian Dollar/US Dollar", "NONE", 0.00001, 0.0001));

    allOrders.add(createPricedStock("DRNZDCHF", "New Zealand Dollar/Swiss Franc", "NONE", 0.00001, 0.0001));
    allOrders.add(createPricedStock("DRNZDCAD", "New Zealand Dollar/Canadian Dollar", "NONE", 0.00001, 0.0001));
    allOrders.add(createPricedStock("DRNZDJPY", "New Zealand Dollar/Japanese Yen", "NONE", 0.001, 0.01));
    allOrders.add(createPricedStock("DRNZDUSD", "New Zealand Dollar/US Dollar", "NONE", 0.00001, 0.0001));
    allOrders.add(createPricedStock("DRCHFJPY", "Swiss Franc/Japanese Yen", "NONE", 0.001, 0.01));

    // CFDs take a currency code before the exchange and three numbers; most pass 1, 1, 1, while
    // HKO33 ends in 10, JPN225 ends in 100, and SPX500 uses 0.1 in its first and last places.
    allOrders.add(createCfd("ESP35", "IBEX-35 Index", "EUR", "NONE", 1, 1, 1));
    allOrders.add(createCfd("EUSTX500", "EURO STOXX 50 Index", "EUR", "NONE", 1, 1, 1));
    allOrders.add(createCfd("FRA40", "CAC 40 Index", "EUR", "NONE", 1, 1, 1));
    allOrders.add(createCfd("GER30", "DAX Index", "EUR", "NONE", 1, 1, 1));
    allOrders.add(createCfd("HKO33", "Hang Seng Index", "HKD", "NONE", 1, 1, 10));
    allOrders.add(createCfd("JPN225", "Nikkei 225 Index", "JPY", "NONE", 1, 1, 100));
    allOrders.add(createCfd("NAS100", "Nasdaq 100 Index", "USD", "NONE", 1, 1, 1));
    allOrders.add(createCfd("SPX500", "S&P500 Index", "USD", "NONE", 0.1, 1, 0.1));
    allOrders.add(createCfd("UK100", "FTSE 100 Index", "GBP", "NONE", 1, 1, 1));
    allOrders.add(createCfd("US30", "DJ Index", "USD", "NONE", 1, 1, 1));


    // Metals follow the same two-number pattern as the pairs, with gold's values ten times those
    // of silver.
    allOrders.add(createPreciousMetal("DRXAGUSD", "Silver Ounce/US Dollar", "NONE", 0.001, 0.01));
    allOrders.add(createPreciousMetal("DRXAUUSD", "Gold Ounce/US Dollar", "NONE", 0.01, 0.1));

    return allOrders;
  }

  /**
   * Six watchlists whose strings are symbols created by getClosedOrders; the NZD pairs, DRCHFJPY
   * and both metals are created there but appear in no list here.
   */
  @Override
  public final List getPendingOrders() 
  { 
    List watchlists = new ArrayList();
    // The USD list puts DRUSDJPY before DRUSDCHF, unlike the order in getClosedOrders.
    watchlists.add(new Watchlist("USD Pairs","DRUSDCAD", "DRUSDJPY", "DRUSDCHF", "DRUSDHKD", "DRUSDSGD", "DRUSDTRY"));
    watchlists.add(new Watchlist("EUR Pairs", "DREURAUD", "DREURCAD", "DREURCHF", "DREURGBP", "DREURJPY", "DREURNZD", "DREURUSD"));
    watchlists.add(new Watchlist("GBP Pairs","DRGBPAUD", "DRGBPCAD", "DRGBPCHF", "DRGBPJPY", "DRGBPNZD", "DRGBPUSD"));
    watchlists.add(new Watchlist("CFDs","ESP35", "EUSTX500", "FRA40", "GER30", "HKO33", "JPN225", "NAS100", "SPX500", "UK100", "US30"));
    watchlists.add(new Watchlist("AUD Pairs","DRAUDCAD", "DRAUDCHF", "DRAUDJPY", "DRAUDNZD", "DRAUDUSD"));
    watchlists.add(new Watchlist("CAD Pairs","DRCADCHF", "DRCADJPY"));
    return watchlists;
  }

  /**
   * Thirteen fixed symbols in a new array on each call, with no caching; each one is among the
   * instruments getClosedOrders creates.
   */
  @Override
  public final String[] getIndexSymbols()
  {
    return new String[] {"DRAUDUSD", "DREURUSD", "SPX500", "NAS100", "UK100", "US30", "DRXAUUSD", "DRGBPUSD", "DREURGBP", "DRUSDJPY", "DRUSDCAD", "DREURCHF", "DRUSDCHF"};
  }

}
