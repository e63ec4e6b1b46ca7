/*
 * Maps instrument symbols between market-data and trading services and answers questions about
 * futures contracts. A static block fills four symbol-keyed tables of futures definitions
 * (regular, electronic, slash-prefixed and globex). getMinTick, getContractName, getContractExpiry
 * and getMultiplier search those tables in one fixed order, and the four listing methods expand a
 * table into dated contracts and drop the expired ones. getServiceSymbol and mapServiceSymbol
 * rewrite a symbol from one service into another service's form: forex pairs go through
 * normalizeForexSymbol and CQG codes are folded by toStandardCode. getTradingHoursGroup strips the
 * continuous markers those mappers add so it can pick a trading-hours group, and the listingsStale
 * flag is shared state that each listing method clears and useTwoDigitYear reports.
 */
package com.melsanex.platform.service;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TradingHours;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All state is static and shared by every caller. The four tables are written only through the
 * private register methods, which the static initializer calls once when the class loads.
 */
public final class SymbolUtil
{
  /**
   * Definitions keyed by plain root code such as ES or 6E. Lookups search this table first, so a
   * code held here and in another table resolves to this table's definition; M6A, which is also in
   * the electronic table, is one example. LinkedHashMap keeps registration order, but the listing
   * methods copy the keys into a HashSet, so that order does not reach the listings.
   */
  private static Map regularContracts = new LinkedHashMap();
  /**
   * Definitions for electronic-session codes such as DA6, EP and TYA, which toStandardCode folds
   * back to regular roots. The lookup methods search this table third, after the slash table.
   */
  private static Map electronicContracts = new LinkedHashMap();
  /**
   * Definitions keyed with a leading slash, such as /ES or /CL. A caller must include the slash to
   * reach them, and the lookup methods search this table second.
   */
  private static Map slashContracts = new LinkedHashMap();
  /**
   * Definitions for globex codes, several with a G prefix such as GGC or GCL. This table is
   * searched last, so a globex code that also exists in an earlier table, like ES, is never served
   * from here by the lookup methods.
   */
  private static Map globexContracts = new LinkedHashMap();

  /**
   * Reported by useTwoDigitYear. Each listing method assigns false to it before generating
   * contracts, so after any listing call useTwoDigitYear reports false.
   */
  private static boolean listingsStale = false;

  /**
   * Runs once when the class loads and fills the four tables. Each register call stores a
   * definition under its own symbol, so one code may appear in several tables with different
   * definitions, as 6A does in all four. Within one table, a repeated symbol replaces the earlier
   * entry. The meaning of each constructor's numeric arguments belongs to the definition classes,
   * and the number of arguments differs between calls even within one class.
   */
  static
  {
    // A product usually gets one entry per table: the plain root in the regular and globex tables,
    // a slash form in the slash table, and an electronic code (DA6 here) in the electronic table,
    // which toStandardCode maps back to 6A.
    registerRegular(new CmeQuarterlyFutures("6A", .0001, 100000.0, "Australian Dollar", Enums.FuturesCategory.CURRENCY));
    registerGlobex(new CmeQuarterlyFutures("6A", .01, .01, 10, .01, "0.0000", "Australian Dollar", Enums.FuturesCategory.CURRENCY));
    registerSlash(new CmeQuarterlyFutures("/6A", .0001, 10, "Australian Dollar", Enums.FuturesCategory.CURRENCY));
    registerElectronic(new CmeQuarterlyFutures("DA6", .0001, 100000.0, "Australian Dollar", Enums.FuturesCategory.CURRENCY));

    registerRegular(new CmeQuarterlyFutures("6B", .0001, 62500, "British Pound", Enums.FuturesCategory.CURRENCY));
    registerGlobex(new CmeQuarterlyFutures("6B", .01, .01, 6.25, .01, "0.0000", "British Pound", Enums.FuturesCategory.CURRENCY));
    registerSlash(new CmeQuarterlyFutures("/6B", .0001, 6.25, "British Pound", Enums.FuturesCategory.CURRENCY));
    registerElectronic(new CmeQuarterlyFutures("BP6", .0001, 62500, "British Pound", Enums.FuturesCategory.CURRENCY));

    registerRegular(new CmeQuarterlyFutures("6C", .0001, 100000.0, "Canadian Dollar", Enums.FuturesCategory.CURRENCY));
    registerGlobex(new CmeQuarterlyFutures("6C", .01, .01, 10, .01, "0.0000", "Canadian Dollar", Enums.FuturesCategory.CURRENCY));
    registerSlash(new CmeQuarterlyFutures("/6C", .0001, 10, "Canadian Dollar", Enums.FuturesCategory.CURRENCY));
    registerElectronic(new CmeQuarterlyFutures("CA6", .0001, 100000.0, "Canadian Dollar", Enums.FuturesCategory.CURRENCY));

    registerRegular(new CmeQuarterlyFutures("6E", .0001, 125000.0, "Euro FX", Enums.FuturesCategory.CURRENCY));
    registerGlobex(new CmeQuarterlyFutures("6E", .0001, 125000.0, "Euro FX", Enums.FuturesCategory.CURRENCY));
    registerSlash(new CmeQuarterlyFutures("/6E", .0001, 125000.0, "Euro FX", Enums.FuturesCategory.CURRENCY));
    registerElectronic(new CmeQuarterlyFutures("EU6", .0001, 125000.0, "Euro FX", Enums.FuturesCategory.CURRENCY));

    registerRegular(new CmeQuarterlyFutures("6J", .000001, 100.0, 12.5, "Japenese Yen", Enums.FuturesCategory.CURRENCY));
    registerGlobex(new CmeQuarterlyFutures("6J", .001, .001, 12.5, .1, "0.0000", "Japenese Yen", Enums.FuturesCategory.CURRENCY));
    registerSlash(new CmeQuarterlyFutures("/6J", .000001, 100, 12.5, "Japenese Yen", Enums.FuturesCategory.CURRENCY));
    registerElectronic(new CmeQuarterlyFutures("JY6", .000001, 100.0, 12500000.0, "Japenese Yen", Enums.FuturesCategory.CURRENCY));

    registerRegular(new CmeQuarterlyFutures("6L", .0001, 10, "Brazilian Real", Enums.FuturesCategory.CURRENCY));
    registerElectronic(new CmeQuarterlyFutures("BR6", .00005, 100000.0, "Brazilian Real", Enums.FuturesCategory.CURRENCY));

    registerRegular(new CmeQuarterlyFutures("6M", .00001, 5, "Mexian Peso", Enums.FuturesCategory.CURRENCY));
    registerSlash(new CmeQuarterlyFutures("/6M", .00001, 5, "Mexian Peso", Enums.FuturesCategory.CURRENCY));

    registerRegular(new CmeQuarterlyFutures("6N", .0001, 10, "New Zealand Dollar", Enums.FuturesCategory.CURRENCY));
    registerGlobex(new CmeQuarterlyFutures("6N", .01, .01, 10, .01, "0.0000", "New Zealand Dollar", Enums.FuturesCategory.CURRENCY));
    registerSlash(new CmeQuarterlyFutures("/6N", .0001, 10, "New Zealand Dollar", Enums.FuturesCategory.CURRENCY));
    registerElectronic(new CmeQuarterlyFutures("NE6", .0001, 100000.0, "New Zealand Dollar", Enums.FuturesCategory.CURRENCY));

    registerSlash(new CmeQuarterlyFutures("/6R", .0001, 25, "Russian Ruble", Enums.FuturesCategory.CURRENCY));

    registerRegular(new CmeQuarterlyFutures("6S", .0001, 12.5, "Swiss Franc", Enums.FuturesCategory.CURRENCY));
    registerSlash(new CmeQuarterlyFutures("/6S", .0001, 12.5, "Swiss Franc", Enums.FuturesCategory.CURRENCY));
    registerElectronic(new CmeQuarterlyFutures("SF6", .0001, 125000.0, "Swiss Franc", Enums.FuturesCategory.CURRENCY));

    registerSlash(new CmeQuarterlyFutures("/6Z", .000025, 12.50, "South African Rand", Enums.FuturesCategory.CURRENCY));

    // GE is registered in the regular table here and again in the financial section further down.
    // The later put replaces this entry, so getMinTick, getMultiplier and the regular listing see
    // only the later definition for GE.
    registerRegular(new CmeQuarterlyFutures("GE", .0025, 6.25, "Euro Dollar", Enums.FuturesCategory.FINANCIAL));
    registerRegular(new CmeQuarterlyFutures("M6A", .0001, 1, "E-Micro AUD/USD", Enums.FuturesCategory.CURRENCY));
    registerElectronic(new CmeQuarterlyFutures("M6A", .0001, 10000, "E-Micro AUD/USD", Enums.FuturesCategory.CURRENCY));
    registerRegular(new CmeQuarterlyFutures("M6B", .0001, .625, "E-Micro GBP/USD", Enums.FuturesCategory.CURRENCY));
    registerElectronic(new CmeQuarterlyFutures("M6B", .0001, 6250, "E-Micro GBP/USD", Enums.FuturesCategory.CURRENCY));
    registerRegular(new CmeQuarterlyFutures("M6C", .0001, 1, "E-Micro USD/CAD", Enums.FuturesCategory.CURRENCY));
    registerElectronic(new CmeQuarterlyFutures("M6C", .0001, 10000, "E-Micro USD/CAD", Enums.FuturesCategory.CURRENCY));
    registerRegular(new CmeQuarterlyFutures("M6E", .0001, 1.25, "E-Micro EUR/USD", Enums.FuturesCategory.CURRENCY));
    registerElectronic(new CmeQuarterlyFutures("M6E", .0001, 12500, "E-Micro EUR/USD", Enums.FuturesCategory.CURRENCY));
    registerRegular(new CmeQuarterlyFutures("M6J", .000001, 100.0, 1.0, "E-Micro USD/JPY", Enums.FuturesCategory.CURRENCY));
    registerElectronic(new CmeQuarterlyFutures("M6J", .01, 1.0, 10000.0, "E-Micro USD/JPY", Enums.FuturesCategory.CURRENCY));
    registerRegular(new CmeQuarterlyFutures("M6S", .0001, 1.0, "E-Micro USD/CHF", Enums.FuturesCategory.CURRENCY));
    registerElectronic(new CmeQuarterlyFutures("MSF", .0001, 12500, "E-Micro CHF/USD", Enums.FuturesCategory.CURRENCY));

    registerSlash(new CmeQuarterlyFutures("/RMB", .00001, 10, "Chinese Renminbi", Enums.FuturesCategory.CURRENCY));
    registerSlash(new CmeQuarterlyFutures("/SEK", .00001, 10, "Swedish Krona", Enums.FuturesCategory.CURRENCY));
    registerSlash(new CmeQuarterlyFutures("/NOK", .00001, 10, "Norwegian Krone", Enums.FuturesCategory.CURRENCY));

    registerRegular(new CmeQuarterlyFutures("J7", .0001, 100, 6.25, "Japanese Yen E-Mini", Enums.FuturesCategory.CURRENCY));
    registerSlash(new CmeQuarterlyFutures("/J7", .0001, 100, 6.25, "Japanese Yen E-Mini", Enums.FuturesCategory.CURRENCY));

    registerSlash(new CmeQuarterlyFutures("/CZK", .000001, 10, "Czech Koruna", Enums.FuturesCategory.CURRENCY));
    registerSlash(new CmeQuarterlyFutures("/HUF", .000001, 10, "Czech Koruna", Enums.FuturesCategory.CURRENCY));
    registerSlash(new CmeQuarterlyFutures("/PLN", .00001, 10, "Polish Zloty", Enums.FuturesCategory.CURRENCY));

    // From here on, index futures use other definition classes. Each definition's getContracts
    // decides which contracts a given year yields, and the listing methods rely on that.
    registerRegular(new CmeQuarterlyFuturesAlt("ES", .25, 1, 50.0, "E-mini S&P 500", Enums.FuturesCategory.INDEX));
    registerGlobex(new CmeQuarterlyFuturesAlt("ES", .25, 1, 50.0, "E-mini S&P 500", Enums.FuturesCategory.INDEX));
    registerSlash(new CmeQuarterlyFuturesAlt("/ES", .25, 12.5, "E-mini S&P 500", Enums.FuturesCategory.INDEX));
    registerElectronic(new CmeQuarterlyFuturesAlt("EP", .25, 50.0, "E-mini S&P 500", Enums.FuturesCategory.INDEX));

    registerRegular(new CmeQuarterlyFuturesAlt("EMD", .1, 1, 100, "E-mini S&P Midcap 400", Enums.FuturesCategory.INDEX));
    registerSlash(new CmeQuarterlyFuturesAlt("/EMD", .1, 10, "E-mini S&P Midcap 400", Enums.FuturesCategory.INDEX));
    registerElectronic(new CmeQuarterlyFuturesAlt("EMD", .1, 100, "E-mini S&P Midcap 400", Enums.FuturesCategory.INDEX));

    registerRegular(new CmeQuarterlyFuturesAlt("MD", .05, 1, 500.0, "S&P Midcap 400", Enums.FuturesCategory.INDEX));
    registerRegular(new CmeQuarterlyFuturesAlt("SG", .1, 1, 250, "S&P 500 Growth", Enums.FuturesCategory.INDEX));
    registerRegular(new CmeQuarterlyFuturesAlt("SMC", .1, 1, 200, "E-mini S&P Smallcap 600", Enums.FuturesCategory.INDEX));
    registerElectronic(new CmeQuarterlyFuturesAlt("SMC", .1, 100, "E-mini S&P Smallcap 600", Enums.FuturesCategory.INDEX));

    registerRegular(new CmeQuarterlyFuturesAlt("SMP", .05, 1, 5, "S&P Smallcap 600", Enums.FuturesCategory.INDEX));
    registerRegular(new CmeQuarterlyFuturesAlt("SP", .1, 1, 250, "S&P 500", Enums.FuturesCategory.INDEX));
    registerSlash(new CmeQuarterlyFuturesAlt("/SP", .1, 25, "S&P 500", Enums.FuturesCategory.INDEX));
    registerElectronic(new CmeQuarterlyFuturesAlt("SPA", .1, 250, "S&P 500 Index", Enums.FuturesCategory.INDEX));

    registerRegular(new CbotQuarterlyMiniFutures("DD", 1, 1, 25, "Big DOW DJIA $25", Enums.FuturesCategory.INDEX));
    registerGlobex(new CbotQuarterlyMiniFutures("DD", 1, 1, 25, "Big DOW DJIA $25", Enums.FuturesCategory.INDEX));
    registerSlash(new CbotQuarterlyMiniFutures("/DD", 1, 25, "Big DOW DJIA $25", Enums.FuturesCategory.INDEX));

    registerRegular(new CbotQuarterlyMiniFutures("YM", 1, 1, 5, "E-mini DOW $5", Enums.FuturesCategory.INDEX));
    registerGlobex(new CbotQuarterlyMiniFutures("YM", 1, 1, 5, "E-mini DOW $5", Enums.FuturesCategory.INDEX));
    registerSlash(new CbotQuarterlyMiniFutures("/YM", 1, 5, "E-mini DOW $5", Enums.FuturesCategory.INDEX));
    registerElectronic(new CbotQuarterlyMiniFutures("YM", 1, 5, "E-mini DOW $5", Enums.FuturesCategory.INDEX));

    // One root can use different definition classes in different tables: TF uses a NYBOT class in
    // the regular table and an ICE class in the slash table, so the two listings can hold
    // different contracts for the same root.
    registerRegular(new NybotQuarterlyFutures("TF", .1, 1, 100, "Russell 2000 Mini", 3, 6, Enums.FuturesCategory.INDEX));
    registerSlash(new IceQuarterlyFutures("/TF", .1, 10, "Mini Russell 2000 Index", 3, 6, Enums.FuturesCategory.INDEX));
    registerSlash(new IceQuarterlyFutures("/RF", .1, 10, "Russell 1000 Mini", 3, 6, Enums.FuturesCategory.INDEX));
    registerElectronic(new NybotHmuzSeries("TFE", .1, 100, "Russell 2000 Mini", 3, 6, Enums.FuturesCategory.INDEX));
    registerRegular(new CbotQuarterlyMiniFutures("ZD", 1, 1, 10, "DOW $10", Enums.FuturesCategory.INDEX));
    registerSlash(new CbotQuarterlyMiniFutures("/ZD", 1, 10, "DOW $10", Enums.FuturesCategory.INDEX));

    registerRegular(new CmeQuarterlyFuturesAlt("BIO", .1, 1, 50.0, "E-mini Nasdaq 100 BIOTECH", Enums.FuturesCategory.INDEX));

    registerRegular(new CmeQuarterlyFuturesAlt("ND", .25, 1, 100.0, "Nasdaq 100", Enums.FuturesCategory.INDEX));
    registerSlash(new CmeQuarterlyFuturesAlt("/ND", .25, 25, "Nasdaq 100", Enums.FuturesCategory.INDEX));

    registerRegular(new CmeQuarterlyFuturesAlt("NQ", .25, 1, 20.0, "E-Mini Nasdaq 100", Enums.FuturesCategory.INDEX));
    registerGlobex(new CmeQuarterlyFuturesAlt("NQ", .25, 1, 20.0, "E-Mini Nasdaq 100", Enums.FuturesCategory.INDEX));
    registerSlash(new CmeQuarterlyFuturesAlt("/NQ", .25, 5, "E-Mini Nasdaq 100", Enums.FuturesCategory.INDEX));
    registerElectronic(new CmeQuarterlyFuturesAlt("ENQ", .25, 20.0, "E-Mini Nasdaq 100", Enums.FuturesCategory.INDEX));

    registerRegular(new CmeQuarterlyFuturesAlt("QCN", .5, 1, 20.0, "E-Mini Nasdaq Composite", Enums.FuturesCategory.INDEX));
    registerElectronic(new CmeQuarterlyFuturesAlt("ENC", .5, 20.0, "E-Mini Nasdaq Composite", Enums.FuturesCategory.INDEX));

    registerRegular(new CmeQuarterlyFuturesAlt("NKD", 5, 5, 5.0, "Nikkei 225 USD", Enums.FuturesCategory.INDEX));
    registerGlobex(new CmeQuarterlyFuturesAlt("NKD", 5, 1, 5.0, "Nikkei 225 USD", Enums.FuturesCategory.INDEX));
    registerSlash(new CmeQuarterlyFuturesAlt("/NKD", 5, 25, "Nikkei 225 USD", Enums.FuturesCategory.INDEX));

    // Gold's globex entry is keyed GGC rather than GC, so getMinTick("GGC") can only reach the
    // globex table, while "GC" resolves from the regular table.
    registerRegular(new ComexAllMonthFutures("GC", .1, 100.0, "Gold 100oz", 4, 6, Enums.FuturesCategory.METAL));
    registerGlobex(new ComexAllMonthFutures("GGC", .1, 1, 100.0, "Gold 100oz", 4, 6, Enums.FuturesCategory.METAL));
    registerSlash(new ComexAllMonthFutures("/GC", .1, 100, "Gold 100oz", 4, 6, Enums.FuturesCategory.METAL));
    registerElectronic(new ComexAllMonthFutures("GCE", .1, 100, "Gold", 4, 6, Enums.FuturesCategory.METAL));
    registerElectronic(new ComexAllMonthFutures("MGC", .1, 10, "E-micro Gold", 4, 6, Enums.FuturesCategory.METAL));
    registerSlash(new ComexAllMonthFutures("/ZG", .1, 10, "Gold", 4, 6, Enums.FuturesCategory.METAL));

    registerRegular(new ComexFiveMonthFutures("HG", .00005, 25000.0, "Copper", 4, 6, Enums.FuturesCategory.METAL));
    registerGlobex(new ComexFiveMonthFutures("GHG", .0005, 1, 25000.0, "Copper", 4, 6, Enums.FuturesCategory.METAL));
    registerSlash(new ComexFiveMonthFutures("/HG", .00005, 25000.0, "Copper", 4, 6, Enums.FuturesCategory.METAL));
    registerElectronic(new ComexFiveMonthFutures("CPE", .0005, 25000.0, "Copper", 4, 6, Enums.FuturesCategory.METAL));

    registerRegular(new ComexFiveMonthFutures("QC", .002, 2.5, "E-mini Copper", 4, 6, Enums.FuturesCategory.METAL));
    registerGlobex(new ComexFiveMonthFutures("QC", .002, 1, 12500.0, "E-mini Copper", 4, 6, Enums.FuturesCategory.METAL));
    registerSlash(new ComexFiveMonthFutures("/QC", .002, 12500.0, "E-mini Copper", 4, 6, Enums.FuturesCategory.METAL));
    registerElectronic(new ComexFiveMonthFutures("MQC", .002, 12500.0, "E-mini Copper", 4, 6, Enums.FuturesCategory.METAL));

    registerSlash(new NymexMonthlySeries("/QI", .001, 1, "mINY Silver", 4, 6, Enums.FuturesCategory.METAL));
    registerSlash(new NymexFuturesDefinition("/QO", .01, 33.2, "mINY Gold", 4, 6, Enums.FuturesCategory.METAL));

    registerRegular(new ComexEightMonthFutures("SI", .005, 25.0, "Silver 5000 OZ", 4, 6, Enums.FuturesCategory.METAL));
    registerGlobex(new ComexEightMonthFutures("GSI", .005, 5000, "Silver 5000 OZ", 4, 6, Enums.FuturesCategory.METAL));
    registerSlash(new ComexEightMonthFutures("/SI", .005, 5000.0, "Silver 5000 OZ", 4, 6, Enums.FuturesCategory.METAL));
    registerElectronic(new ComexEightMonthFutures("SIE", .005, 5000, "Silver", 4, 6, Enums.FuturesCategory.METAL));
    registerSlash(new ComexEightMonthFutures("/ZI", .005, 25, "Silver 5000 OZ", 4, 6, Enums.FuturesCategory.METAL));

    registerSlash(new LiffeMonthlyFutures("/YG", .1, 3.32, "Mini Gold", 4, 6, Enums.FuturesCategory.METAL));
    registerSlash(new LiffeMonthlyFuturesAlt("/YI", .001, 1, "Mini Silver", 4, 6, Enums.FuturesCategory.METAL));

    // NYMEX
    registerRegular(new NymexHmuzSeries("PA", .05, 5, "Palladium", 4, 6, Enums.FuturesCategory.METAL));
    registerGlobex(new NymexHmuzSeries("GPA", .05, 100, "Palladium", 4, 6, Enums.FuturesCategory.METAL));

    registerRegular(new NymexFjnvSeries("PL", .1, 5, "Platinum", 4, 6, Enums.FuturesCategory.METAL));
    registerGlobex(new NymexFjnvSeries("GPL", .1, 50, "Platinum", 4, 6, Enums.FuturesCategory.METAL));
    registerSlash(new NymexFjnvSeries("/PL", .1, 5, "Platinum", 4, 6, Enums.FuturesCategory.METAL));

    registerRegular(new CmeEightMonthFutures("GF", 2.5, 12.5, "Feeder Cattle", 4, 6, Enums.FuturesCategory.MEAT));
    registerGlobex(new CmeEightMonthFutures("GF", .025, 500, "Feeder Cattle", 4, 6, Enums.FuturesCategory.MEAT));
    registerSlash(new CmeEightMonthFutures("/GF", .025, 12.5, "Feeder Cattle", 4, 6, Enums.FuturesCategory.MEAT));
    registerElectronic(new CmeEightMonthFutures("GF", .025, 500, "Feeder Cattle", 4, 6, Enums.FuturesCategory.MEAT));

    registerRegular(new CmeAltEightMonthFutures("HE", 2.5, 10.0, "Lean Hogs", 2, 6, Enums.FuturesCategory.MEAT));
    registerGlobex(new CmeAltEightMonthFutures("HE", .025, 400, "Lean Hogs", 2, 6, Enums.FuturesCategory.MEAT));
    registerSlash(new CmeAltEightMonthFutures("/HE", .025, 400.0, "Lean Hogs", 2, 6, Enums.FuturesCategory.MEAT));
    registerElectronic(new CmeAltEightMonthFutures("HE", .025, 400, "Lean Hogs", 2, 6, Enums.FuturesCategory.MEAT));

    registerRegular(new CmeAltEightMonthFutures("LE", 2.5, 10, "Live Cattle", 4, 6, Enums.FuturesCategory.MEAT));
    registerGlobex(new CmeAltEightMonthFutures("LE", .025, 400, "Live Cattle", 4, 6, Enums.FuturesCategory.MEAT));
    registerSlash(new CmeAltEightMonthFutures("/LE", .025, 400, "Live Cattle", 4, 6, Enums.FuturesCategory.MEAT));
    registerElectronic(new CmeAltEightMonthFutures("GLE", .025, 400, "Live Cattle", 4, 6, Enums.FuturesCategory.MEAT));

    registerRegular(new CmeTwelveMonthFutures("DC", .01, 20, "Class III Milk", 1, 2, Enums.FuturesCategory.MEAT));

    registerRegular(new CbotFiveMonthFutures("ZC", .25, 50.0, "Corn", 2, 6, Enums.FuturesCategory.GRAIN));
    registerGlobex(new CbotFiveMonthFutures("ZC", .0025, 5000.0, "Corn", 2, 6, Enums.FuturesCategory.GRAIN));
    registerSlash(new CbotFiveMonthFutures("/ZC", .25, 12.5, "Corn", 2, 6, Enums.FuturesCategory.GRAIN));
    registerElectronic(new CbotFiveMonthFutures("ZCE", .25, 50.0, "Corn", 2, 6, Enums.FuturesCategory.GRAIN));
    registerRegular(new CbotFiveMonthFutures("XC", .125, 10.0, "CBOT mini-sized Corn Futures", 2, 6, Enums.FuturesCategory.GRAIN));
    registerGlobex(new CbotFiveMonthFutures("XC", .00125, 1000.0, "CBOT mini-sized Corn Futures", 2, 6, Enums.FuturesCategory.GRAIN));
    registerSlash(new CbotFiveMonthFutures("/XC", .125, 1.25, "CBOT mini-sized Corn Futures", 2, 6, Enums.FuturesCategory.GRAIN));
    registerElectronic(new CbotFiveMonthFutures("XC", .125, 10.0, "CBOT mini-sized Corn Futures", 2, 6, Enums.FuturesCategory.GRAIN));

    registerRegular(new CbotEightMonthFutures("ZL", .01, 600.0, "Soybean Oil", 2, 6, Enums.FuturesCategory.GRAIN));
    registerElectronic(new CbotEightMonthFutures("ZLE", .01, 600.0, "Soybean Oil", 2, 6, Enums.FuturesCategory.GRAIN));
    registerSlash(new CbotEightMonthFutures("/ZL", .0001, 6.0, "Soybean Oil", 2, 6, Enums.FuturesCategory.GRAIN));

    registerRegular(new CbotEightMonthFutures("ZM", .1, 100.0, "Soybean Meal", 2, 6, Enums.FuturesCategory.GRAIN));
    registerSlash(new CbotEightMonthFutures("/ZM", .1, 10, "Soybean Meal", 2, 6, Enums.FuturesCategory.GRAIN));
    registerElectronic(new CbotEightMonthFutures("ZME", .1, 100.0, "Soybean Meal", 2, 6, Enums.FuturesCategory.GRAIN));

    registerRegular(new CbotFiveMonthFutures("ZO", .25, 50, "Oats", 2, 6, Enums.FuturesCategory.GRAIN));
    registerGlobex(new CbotFiveMonthFutures("ZO", .0025, 5000, "Oats", 2, 6, Enums.FuturesCategory.GRAIN));
    registerSlash(new CbotFiveMonthFutures("/ZO", .25, 12.5, "Oats", 2, 6, Enums.FuturesCategory.GRAIN));
    registerElectronic(new CbotFiveMonthFutures("ZOE", .25, 50, "Oats", 2, 6, Enums.FuturesCategory.GRAIN));

    registerRegular(new CbotSixMonthFutures("ZR", .005, 2000, "Rough Rice", 2, 6, Enums.FuturesCategory.GRAIN));
    registerSlash(new CbotSixMonthFutures("/ZR", .5, 10, "Rough Rice", 2, 6, Enums.FuturesCategory.GRAIN));
    registerElectronic(new CbotSixMonthFutures("ZRE", .005, 2000, "Rough Rice", 2, 6, Enums.FuturesCategory.GRAIN));

    registerRegular(new CbotSevenMonthFutures("ZS", .25, 50.0, "Soybean", 2, 6, Enums.FuturesCategory.GRAIN));
    registerGlobex(new CbotSevenMonthFutures("ZS", .0025, 5000.0, "Soybean", 2, 6, Enums.FuturesCategory.GRAIN));
    registerSlash(new CbotSevenMonthFutures("/ZS", .25, 12.5, "Soybean", 2, 6, Enums.FuturesCategory.GRAIN));
    registerElectronic(new CbotSevenMonthFutures("ZSE", .25, 50.0, "Soybean", 2, 6, Enums.FuturesCategory.GRAIN));
    registerRegular(new CbotSevenMonthFutures("XK", .125, 10, "CBOT mini-sized Soybean Futures", 2, 6, Enums.FuturesCategory.GRAIN));
    registerSlash(new CbotSevenMonthFutures("/XK", .125, 1.25, "CBOT mini-sized Soybean Futures", 2, 6, Enums.FuturesCategory.GRAIN));
    registerElectronic(new CbotSevenMonthFutures("XB", .125, 10, "CBOT mini-sized Soybean Futures", 2, 6, Enums.FuturesCategory.GRAIN));

    registerRegular(new CbotFiveMonthFutures("ZW", .25, 50, "Wheat", 2, 6, Enums.FuturesCategory.GRAIN));
    registerGlobex(new CbotFiveMonthFutures("ZW", .0025, 5000, "Wheat", 2, 6, Enums.FuturesCategory.GRAIN));
    registerSlash(new CbotFiveMonthFutures("/ZW", .25, 12.5, "Wheat", 2, 6, Enums.FuturesCategory.GRAIN));
    registerElectronic(new CbotFiveMonthFutures("ZWA", .25, 50, "Wheat", 2, 6, Enums.FuturesCategory.GRAIN));
    registerRegular(new CbotFiveMonthFutures("XW", .125, 10, "CBOT mini-sized Wheat Futures", 2, 6, Enums.FuturesCategory.GRAIN));
    registerSlash(new CbotFiveMonthFutures("/XW", .125, 1.25, "CBOT mini-sized Wheat Futures", 2, 6, Enums.FuturesCategory.GRAIN));
    registerElectronic(new CbotFiveMonthFutures("XW", .125, 10, "CBOT mini-sized Wheat Futures", 2, 6, Enums.FuturesCategory.GRAIN));

    registerRegular(new NybotHknvSeries("CC", 1.0, 10.0, "Cocoa", 2, 6, Enums.FuturesCategory.SOFT));
    registerSlash(new NybotFourMonthFutures("/CC", 1, 10, "Cocoa", 2, 6, Enums.FuturesCategory.SOFT));
    registerElectronic(new NybotHknuzSeries("CCE", 1, 10, "Cocoa", 2, 6, Enums.FuturesCategory.SOFT));

    registerRegular(new NybotHknvzSeries("CT", 0.01, 50000, "Cotton No. 2", 2, 2, Enums.FuturesCategory.SOFT));
    registerSlash(new NybotHknvzSeries("/CT", 1, 10, "Cotton No. 2", 2, 2, Enums.FuturesCategory.SOFT));
    registerElectronic(new NybotHknvzSeries("CTE", 1, 10, "Cotton No. 2", 2, 2, Enums.FuturesCategory.SOFT));

    registerRegular(new NybotHknvSeries("KC", .05, 37500.0, "Coffee", 3, 6, Enums.FuturesCategory.SOFT));
    registerSlash(new NybotFourMonthFutures("/KC", .05, 18.75, "Coffee", 3, 6, Enums.FuturesCategory.SOFT));
    registerElectronic(new NybotHknuzSeries("KCE", .05, 18.75, "Coffee", 3, 6, Enums.FuturesCategory.SOFT));

    registerRegular(new NybotPrefixedFhknuxSeries("OJ", 0.05, 7.5, "Orange Juice", 2, 2, Enums.FuturesCategory.SOFT));
    registerSlash(new NybotFhknuxSeries("/OJ", 0.05, 7.50, "Orange Juice", 2, 2, Enums.FuturesCategory.SOFT));
    registerElectronic(new NybotFhknuxSeries("OJE", 0.05, 7.50, "Orange Juice", 2, 2, Enums.FuturesCategory.SOFT));

    registerRegular(new NybotHknvSeries("SB", .01, 112000.0, "Sugar No. 11", 4, 6, Enums.FuturesCategory.SOFT));
    registerSlash(new IceFourMonthFutures("/SB", .01, 11.2, "Sugar No. 11", 4, 6, Enums.FuturesCategory.SOFT));
    registerElectronic(new NybotHknvSeries("SBE", .01, 11.2, "Sugar No. 11", 4, 6, Enums.FuturesCategory.SOFT));

    // FINANCIAL

    registerRegular(new CmeQuarterlyFutures("GE", .005, 12.5, "Eurodollar", Enums.FuturesCategory.FINANCIAL));
    registerSlash(new CmeQuarterlyFutures("/GE", .005, 12.5, "Eurodollar", Enums.FuturesCategory.FINANCIAL));

    registerRegular(new NybotQuarterlyFutures("DX", .01, 10, "US Dollar Index", 3, 2, Enums.FuturesCategory.FINANCIAL));
    registerSlash(new IceQuarterlyFutures("/DX", .01, 10, "US Dollar Index", 3, 2, Enums.FuturesCategory.FINANCIAL));
    registerElectronic(new NybotHmuzSeries("DXE", .005, 1000, "US Dollar Index", 3, 2, Enums.FuturesCategory.FINANCIAL));

    registerRegular(new CbotQuarterlyFutures("ZB", .03125, 31.25, "30 YR U.S. Treasury Bond", Enums.FuturesCategory.FINANCIAL));
    registerGlobex(new CbotQuarterlyFutures("ZB", .03125, 1000.0, "30 YR U.S. Treasury Bond", Enums.FuturesCategory.FINANCIAL));
    registerSlash(new CbotQuarterlyFutures("/ZB", .03125, 31.25, "30 YR U.S. Treasury Bond", Enums.FuturesCategory.FINANCIAL));
    registerElectronic(new CbotQuarterlyFutures("USA", .03125, 1000, "Treasury Bond", Enums.FuturesCategory.FINANCIAL));

    registerRegular(new CbotQuarterlyFutures("ZF", .0078125, 7.8125, "5 YR U.S. Treasury Note", Enums.FuturesCategory.FINANCIAL));
    registerGlobex(new CbotQuarterlyFutures("ZF", .0078125, 1000, "5 YR U.S. Treasury Note", Enums.FuturesCategory.FINANCIAL));
    registerSlash(new CbotQuarterlyFutures("/ZF", .0078125, 7.8125, "5 YR U.S. Treasury Note", Enums.FuturesCategory.FINANCIAL));
    registerElectronic(new CbotQuarterlyFutures("FVA", .0078125, 1000, "5 YR U.S. Treasury Note", Enums.FuturesCategory.FINANCIAL));

    registerRegular(new CbotQuarterlyFutures("ZN", .015625, 15.625, "10 YR U.S. Treasury Note", Enums.FuturesCategory.FINANCIAL));
    registerGlobex(new CbotQuarterlyFutures("ZN", .015625, 1000, "10 YR U.S. Treasury Note", Enums.FuturesCategory.FINANCIAL));
    registerSlash(new CbotQuarterlyFutures("/ZN", .015625, 15.625, "10 YR U.S. Treasury Note", Enums.FuturesCategory.FINANCIAL));
    registerElectronic(new CbotQuarterlyFutures("TYA", .015625, 1000, "10 YR U.S. Treasury Note", Enums.FuturesCategory.FINANCIAL));

    registerRegular(new CbotQuarterlyFutures("ZT", .0078125, 15.625, "2 YR U.S. Treasury Note", Enums.FuturesCategory.FINANCIAL));
    registerGlobex(new CbotQuarterlyFutures("ZT", .0078125, 2000, "2 YR U.S. Treasury Note", Enums.FuturesCategory.FINANCIAL));
    registerSlash(new CbotQuarterlyFutures("/ZT", .0078125, 15.625, "2 YR U.S. Treasury Note", Enums.FuturesCategory.FINANCIAL));
    registerElectronic(new CbotQuarterlyFutures("TUA", .0078125, 2000, "2 YR U.S. Treasury Note", Enums.FuturesCategory.FINANCIAL));

    // ENERGY

    // NYMEX
    registerRegular(new NymexMonthlySeries("CL", .01, 1000, "Crude Oil", 3, 6, Enums.FuturesCategory.ENERGY));
    // The NYMEX globex codes here mostly take a G prefix (GCL, GHO, GNG, GRB), so they do not
    // collide with the regular keys. toStandardCode does not fold them, and QG below is registered
    // unprefixed.
    registerGlobex(new NymexMonthlySeries("GCL", .01, 1000, "Crude Oil", 3, 6, Enums.FuturesCategory.ENERGY));
    registerSlash(new NymexMonthlySeries("/CL", .01, 10, "Crude Oil", 3, 6, Enums.FuturesCategory.ENERGY));
    registerSlash(new NymexMonthlySeries("/QM", .025, 5, "E-Mini Crude Oil", 3, 6, Enums.FuturesCategory.ENERGY));
    registerElectronic(new NymexMonthlySeries("CLE", .01, 1000, "Crude Oil", 3, 6, Enums.FuturesCategory.ENERGY));

    registerRegular(new NymexMonthlySeries("HO", .0001, 42000, "Heating Oil", 3, 6, Enums.FuturesCategory.ENERGY));
    registerGlobex(new NymexMonthlySeries("GHO", .0001, 42000, "Heating Oil", 3, 6, Enums.FuturesCategory.ENERGY));
    registerSlash(new NymexMonthlySeries("/HO", .0001, 4.2, "Heating Oil", 3, 6, Enums.FuturesCategory.ENERGY));
    registerSlash(new NymexMonthlySeries("/QH", .0001, 2.1, "E-mini Heating Oil", 3, 6, Enums.FuturesCategory.ENERGY));
    registerElectronic(new NymexMonthlySeries("HOE", .0001, 42000, "Heating Oil", 3, 6, Enums.FuturesCategory.ENERGY));

    registerRegular(new NymexMonthlySeries("NG", .001, 10000, "Natural Gas", 3, 6, Enums.FuturesCategory.ENERGY));
    registerGlobex(new NymexMonthlySeries("GNG", .001, 10000, "Natural Gas", 3, 6, Enums.FuturesCategory.ENERGY));
    registerGlobex(new NymexMonthlySeries("QG", .005, 2500, "E-Mini Natural Gas", 3, 6, Enums.FuturesCategory.ENERGY));
    registerSlash(new NymexMonthlySeries("/NG", .001, 10, "Natural Gas", 3, 6, Enums.FuturesCategory.ENERGY));
    registerSlash(new NymexMonthlySeries("/QG", .005, 2.5, "E-Mini Natural Gas", 3, 6, Enums.FuturesCategory.ENERGY));
    registerElectronic(new NymexMonthlySeries("NGE", .001, 10000, "Natural Gas", 3, 6, Enums.FuturesCategory.ENERGY));

    registerRegular(new NymexMonthlySeries("RB", .0001, 42000, "RBOB Gasoline", 3, 6, Enums.FuturesCategory.ENERGY));
    registerGlobex(new NymexMonthlySeries("GRB", .0001, 42000, "RBOB Gasoline", 3, 6, Enums.FuturesCategory.ENERGY));
    registerSlash(new NymexMonthlySeries("/RB", .0001, 4.2, "RBOB Gasoline", 3, 6, Enums.FuturesCategory.ENERGY));
    registerSlash(new NymexMonthlySeries("/QU", .0001, 2.1, "E-Mini RBOB Gasoline", 3, 6, Enums.FuturesCategory.ENERGY));

    // EUREX

    registerRegular(new EurexQuarterlyFutures("FDAX", .5, 12.5, "DAX Futures", 4, 6, "EUR", Enums.FuturesCategory.EUREX));
    registerRegular(new EurexQuarterlyFutures("FESX", 1, 10, "DJ Euro STOXX 50", 4, 6, "EUR", Enums.FuturesCategory.EUREX));
    registerRegular(new EurexQuarterlyFutures("FGBL", .01, 10, "Euro Bund Futures", 4, 6, "EUR", Enums.FuturesCategory.EUREX));
    registerRegular(new EurexQuarterlyFutures("FGBM", .01, 10, "Euro-Bobl Futures", 4, 6, "EUR", Enums.FuturesCategory.EUREX));
    registerRegular(new EurexQuarterlyFutures("FGBS", .005, 10, "Euro-Schatz Futures", 4, 6, "EUR", Enums.FuturesCategory.EUREX));
    registerRegular(new EurexQuarterlyFutures("FGBX", .02, 20, "Euro-Buxl Futures", 4, 6, "EUR", Enums.FuturesCategory.EUREX));
    registerRegular(new EurexQuarterlyFutures("FSTX", 1, 10, "DJ STOXX 50", 4, 6, "EUR", Enums.FuturesCategory.EUREX));
  }

  /**
   * Reduces a forex symbol in any service's notation to a six-letter pair such as EURUSD, or
   * returns the input unchanged when that fails. Each removal undoes a decoration that
   * getServiceSymbol and mapServiceSymbol add, so "EUR/USD", "EURUSD.FXCM", "^EURUSD", "DIEURUSD"
   * and "X:EURUSD" all come back as EURUSD.
   */
  public static String normalizeForexSymbol(String symbol) {
    // Kept so that an unrecognised symbol can be returned exactly as given, with none of the
    // removals applied.
    String original = symbol;
    symbol = CommonUtils.replace(symbol, "^", "");
    symbol = CommonUtils.replace(symbol, "O.COMP", "");
    // .FXCM and .GAIN are removed before the bare "." step. In the reverse order, "EURUSD.FXCM"
    // would lose only its dot, become EURUSDFXCM and fail the length test.
    symbol = CommonUtils.replace(symbol, ".FXCM", "");
    symbol = CommonUtils.replace(symbol, ".GAIN", "");
    symbol = CommonUtils.replace(symbol, "@FXCM", "");
    symbol = CommonUtils.replace(symbol, "@GAIN", "");
    // The ESIGNAL suffix is removed whole, including its leading space. "EUR A0-FX" becomes "EUR",
    // which the three-letter rule below expands to EURUSD.
    symbol = CommonUtils.replace(symbol, " A0-FX", "");
    symbol = CommonUtils.replace(symbol, "=", "");
    // FX$ is removed before the dot, so the JALNOZO form "FX$EUR.USD" becomes "EUR.USD" and then
    // EURUSD.
    symbol = CommonUtils.replace(symbol, "FX$", "");
    symbol = CommonUtils.replace(symbol, ".", "");
    symbol = CommonUtils.replace(symbol, "/", "");
    symbol = CommonUtils.replace(symbol, "X:", "");

    // strip the CQG "DI" prefix
    if (symbol.length() > 6 && symbol.startsWith("DI")) return symbol.substring(2);

    // A three-letter result comes from forms that dropped USD: ESIGNAL drops USD on either side,
    // and ELDERIO drops a leading USD. Only the case check uppercases; the appended text keeps the
    // input's case, so "eur" gives "eurUSD" and "jpy" gives "USDjpy".
    if (symbol.length() == 3) {
      if (CommonUtils.isOneOf(symbol.toUpperCase(), new String[]{"EUR", "AUD", "GBP", "NZD"})) { // usd is the quote currency
        symbol += "USD";
      } else { // usd is the base currency
        symbol = "USD" + symbol;
      }
    } else if (symbol.length() != 6) {
      // Any other length after stripping, such as a four-letter code, returns the untouched input
      // rather than the stripped text.
      return original;
    }
    return symbol;
  }

  /**
   * True only for a future whose symbol carries its source's continuous marker. FENLABEX uses a "#"
   * suffix, ESIGNAL "#F", ELDERIO "C1" and BARCHART "Y00"; TRADE_STATION uses an "@" prefix.
   * Unlisted sources and a null source fall back to the "@" prefix test. The symbol is trimmed and
   * uppercased first, so "es #f" counts. An empty symbol gives false.
   */
  public static boolean isContinuousContract(MWInstrument i) {
    // Only futures qualify, so an index or cash symbol that ends in # is never reported as
    // continuous.
    if (!i.isFuture()) return false;
    String sym = i.getSymbol();
    if (CommonUtils.isEmpty(sym)) return false;
    sym = sym.trim().toUpperCase();
    if (i.getSourceType() != null) {
      switch (i.getSourceType()) {
        case FENLABEX:
          return sym.endsWith("#");
        case ESIGNAL:
          return sym.endsWith("#F");
        case ELDERIO:
          return sym.endsWith("C1");
        case BARCHART:
          return sym.endsWith("Y00");
        case TRADE_STATION:
          return sym.startsWith("@");
        default:
          break;
      }
    }
    return sym.startsWith("@");
  }

  /** Returns the service specific symbol for the instrument */
  public static String getServiceSymbol(MWInstrument i, Enums.ServiceType origService, Enums.ServiceType service) {
    // A non-empty symbolData is returned as-is for every service, ahead of every rule below.
    // Otherwise the method works in stages: it derives the root for IB futures, formats cash
    // pairs, folds CQG codes, applies one table per target service for futures, then the IB and
    // MEINTRADE index tables and stock spacing. Anything still unmatched returns the symbol
    // unchanged.
    if (!CommonUtils.isEmpty(i.getSymbolData())) return i.getSymbolData(); // override
    String symbol = i.getSymbol();
    String base = i.getUnderlying();
    // For IB futures the root is cut from the symbol instead of taken from getUnderlying. Five
    // characters keep three ("NKDH4" gives NKD), fewer than three keep the whole symbol, and any
    // other length keeps two ("ESH4" gives ES). length() is called on the symbol here, so it must
    // be non-null.
    if (origService != null && origService.isIB() && i.isFuture()) {
      if (symbol.length() == 5) base = symbol.substring(0, 3);
      else if (symbol.length() < 3) base = symbol;
      else base = symbol.substring(0, 2);
    }
    // Cash is handled entirely in this branch and never reaches the futures tables. The pair is
    // normalized first so that any incoming notation works: IB's "EUR.USD" normalizes to EURUSD,
    // then becomes "EUR/USD" for FXCM or "^EURUSD" for BARCHART.
    if (i.isCash()) {
      String origSymbol = symbol;
      symbol = SymbolUtil.normalizeForexSymbol(symbol);
      // A symbol that does not normalize to six letters goes back unchanged, whatever the target
      // service.
      if (symbol.length() != 6) return origSymbol;
      // service is dereferenced here, so it must not be null for cash instruments.
      if (service.isIB())
        return symbol.substring(0, 3) + "." + symbol.substring(3);

      else if (service.isFXCM() || service == Enums.ServiceType.FOREX || service == Enums.ServiceType.SOLNOFEN || service == Enums.ServiceType.MB_TRADING)
        return symbol.substring(0, 3) + "/" + symbol.substring(3);

      else if (service == Enums.ServiceType.FENLABEX) return symbol + ".FXCM";
      else if (service == Enums.ServiceType.BARCHART) return "^" + symbol;
      else if (service == Enums.ServiceType.ESIGNAL) {
        // Only a pair that contains USD loses it: USDJPY gives "JPY A0-FX" and EURUSD gives "EUR
        // A0-FX". EURJPY keeps all six letters and gives "EURJPY A0-FX". normalizeForexSymbol
        // restores the dropped USD on the way back.
        if (symbol.startsWith("USD") || symbol.endsWith("USD"))
          symbol = CommonUtils.replace(symbol, "USD", "");
        return symbol + " A0-FX";
      }
      else if (service == Enums.ServiceType.GOOGLE) return symbol;
      else if (service.isCQG()) return "DI" + symbol;
      else if (service == Enums.ServiceType.ELDERIO) {
        // A leading USD is dropped, so USDJPY gives "JPY=". A trailing USD is kept, so EURUSD
        // gives "EURUSD=". Both normalize back to the same pair.
        if (symbol.startsWith("USD")) return symbol.substring(3) + "=";
        else return symbol + "=";
      }
      else if (service == Enums.ServiceType.JALNOZO) return "FX$" + symbol.substring(0, 3) + "." + symbol.substring(3);
      else if (service == Enums.ServiceType.TRADE_STATION) return symbol;
      else if (service == Enums.ServiceType.EVVEREN) return "X:" + symbol;
      // A service with no forex rule gets the symbol exactly as it arrived, not the normalized
      // pair.
      return origSymbol;
    }

    // CQG codes are folded to their regular roots before the service tables. For example, EU6 from
    // CQG is mapped as 6E and gives "@M6E#" for FENLABEX.
    if (origService != null && origService.isCQG()) base = toStandardCode(base);

    // EVVEREN futures use the root alone behind "F:", with no expiry.
    if (service == Enums.ServiceType.EVVEREN && i.isFuture()) return "F:" + base;
    else if (service == Enums.ServiceType.ESIGNAL && i.isFuture()) {
      // Roots with an ESIGNAL alias are matched on base first. The Eurex and COIL rules test the
      // raw symbol's prefix, so they apply whatever base holds, and every other root gets base + "
      // #F" ("ES #F"). Eurex codes take the expiry from getExpiryDate: FDAX expiring in March 2024
      // gives "AX H4-DT". COIL uses the month after expiry with the year digit first, so a
      // December 2024 expiry gives "BRN 5F-ICE".
      if (CommonUtils.isEqual(base, "RB")) return "RBT #F";
      else if (CommonUtils.isEqual(base, "OJ")) return "JO #F";
      else if (CommonUtils.isEqual(base, "QC")) return "XQC #F";
      else if (CommonUtils.isEqual(base, "SEK")) return "SEK A0-FX";
      else if (CommonUtils.isEqual(base, "TRY")) return "TRY A0-FX";
      else if (CommonUtils.isEqual(base, "WTI")) return "WTI A0-FX";
      else if (CommonUtils.isEqual(base, "J7")) return "ZJ #F";
      else if (CommonUtils.isEqual(base, "EMD")) return "MC #F";
      else if (CommonUtils.isEqual(base, "ENC")) return "QCN #F";
      else if (CommonUtils.isEqual(base, "ENQ")) return "NQ #F";
      else if (CommonUtils.isEqual(base, "SMC")) return "T6 #F";
      else if (CommonUtils.isEqual(base, "TFE")) return "TF #F";

      else if (symbol.startsWith("FDAX")) return "AX " + formatExpiryCode(i.getExpiryDate()) + "-DT";
      else if (symbol.startsWith("FESX")) return "ET " + formatExpiryCode(i.getExpiryDate()) + "-DT";
      else if (symbol.startsWith("FGBL")) return "GB " + formatExpiryCode(i.getExpiryDate()) + "-DT";
      else if (symbol.startsWith("FGBM")) return "GL " + formatExpiryCode(i.getExpiryDate()) + "-DT";
      else if (symbol.startsWith("FGBS")) return "BZ " + formatExpiryCode(i.getExpiryDate()) + "-DT";
      else if (symbol.startsWith("FGBX")) return "BX " + formatExpiryCode(i.getExpiryDate()) + "-DT";
      else if (symbol.startsWith("FSTX")) return "ST " + formatExpiryCode(i.getExpiryDate()) + "-DT";
      else if (symbol.startsWith("COIL")) return "BRN " + formatNextExpiryCode(i.getExpiryDate()) + "-ICE";
      else return base + " #F";
    }

    else if (service == Enums.ServiceType.ELDERIO && i.isFuture()) {
      // This produces continuous "c1" names. isContinuousContract uppercases before testing for a
      // "C1" suffix, so these count as continuous for ELDERIO sources.
      if (CommonUtils.isEqual(base, "ZC")) return "Cc1";
      else if (CommonUtils.isEqual(base, "ZW")) return "Wc1";
      else if (CommonUtils.isEqual(base, "ZS")) return "Sc1";
      else if (CommonUtils.isEqual(base, "ZO")) return "Oc1";
      else if (CommonUtils.isEqual(base, "6A")) return "ADc1";
      else if (CommonUtils.isEqual(base, "6B")) return "BPc1";
      else if (CommonUtils.isEqual(base, "6C")) return "CDc1";
      else if (CommonUtils.isEqual(base, "6E")) return "EDc1";
      else if (CommonUtils.isEqual(base, "6J")) return "JYc1";
      else if (CommonUtils.isEqual(base, "6N")) return "NEc1";
      else if (CommonUtils.isEqual(base, "6S")) return "SFc1";
      else return base + "c1";
    }

    else if (service == Enums.ServiceType.FENLABEX && i.isFuture()) {
      // Earlier tests take precedence. 6L, 6N, 6M and 6J have their own roots, and any other code
      // starting with 6 gets "@M" + base + "#", so 6E gives "@M6E#". A new exception for a 6 code
      // must go above that line. Metals and energy use '+' instead of '@'. Both forms end in '#',
      // which isContinuousContract treats as continuous for FENLABEX and getTradingHoursGroup
      // strips. base must not be null for startsWith.
      if (CommonUtils.isEqual(base, "6L")) return "@BR#";
      else if (CommonUtils.isEqual(base, "6N")) return "@NE#";
      else if (CommonUtils.isEqual(base, "6M")) return "@PX#";
      else if (CommonUtils.isEqual(base, "J7")) return "@JE#";
      else if (CommonUtils.isEqual(base, "6J")) return "@JY#";
      else if (base.startsWith("6")) return "@M" + base + "#";

      else if (CommonUtils.isEqual(base, "ZC")) return "@C#";
      else if (CommonUtils.isEqual(base, "ZI")) return "@YI#";
      else if (CommonUtils.isEqual(base, "ZW")) return "@W#";
      else if (CommonUtils.isEqual(base, "ZS")) return "@S#";
      else if (CommonUtils.isEqual(base, "ZO")) return "@O#";
      else if (CommonUtils.isEqual(base, "ZL")) return "@BO#";
      else if (CommonUtils.isEqual(base, "ZM")) return "@SM#";
      else if (CommonUtils.isEqual(base, "ZR")) return "@RR#";
      else if (CommonUtils.isEqual(base, "DX")) return "@DX#";
      else if (CommonUtils.isEqual(base, "GE")) return "@ED#";
      else if (CommonUtils.isEqual(base, "ZB")) return "@NZ#";
      else if (CommonUtils.isEqual(base, "ZN")) return "@TY#";
      else if (CommonUtils.isEqual(base, "ZF")) return "@FV#";
      else if (CommonUtils.isEqual(base, "ZT")) return "@TU#";
      else if (CommonUtils.isEqual(base, "ZG")) return "@ZG#";
      else if (CommonUtils.isEqual(base, "ZI")) return "@ZI#";
      else if (CommonUtils.isEqual(base, "QC")) return "@QC#";
      else if (CommonUtils.isEqual(base, "GC")) return "+GC#";
      else if (CommonUtils.isEqual(base, "HG")) return "+HG#";
      else if (CommonUtils.isEqual(base, "PL")) return "+PL#";
      else if (CommonUtils.isEqual(base, "PA")) return "+PA#";
      else if (CommonUtils.isEqual(base, "SI")) return "+SI#";
      else if (CommonUtils.isEqual(base, "HO")) return "+HO#";
      else if (CommonUtils.isEqual(base, "NG")) return "+NG#";
      else if (CommonUtils.isEqual(base, "CL")) return "+CL#";
      else if (CommonUtils.isEqual(base, "RB")) return "+RB#";

      else if (CommonUtils.isEqual(base, "QM")) return "@QM#";
      else if (CommonUtils.isEqual(base, "QG")) return "@QG#";
      else if (CommonUtils.isEqual(base, "NKD")) return "@NKD#";
      else if (CommonUtils.isEqual(base, "ZD")) return "@DD#";
      else if (CommonUtils.isEqual(base, "QCN")) return "@QCN#";
      else if (CommonUtils.isEqual(base, "MD")) return "@MD#";
      else if (CommonUtils.isEqual(base, "SMC")) return "@SMC#";
      else if (CommonUtils.isEqual(base, "SMP")) return "@SMP#";
      else if (CommonUtils.isEqual(base, "BIO")) return "@BIO#";

      else if (symbol.startsWith("FDAX")) return "XG#";
      else if (symbol.startsWith("FESX")) return "EX#";
      else if (symbol.startsWith("FGBL")) return "BD#";
      else if (symbol.startsWith("FGBM")) return "BL#";
      else if (symbol.startsWith("FGBS")) return "EZ#";
      else if (symbol.startsWith("FGBX")) return "BX#";
      else if (CommonUtils.isEqual(base, "TF")) return "TF#";

      else return "@" + base + "#";
    }
    else if (service == Enums.ServiceType.BARCHART && i.isFuture()) {
      // Without an expiry date the symbol goes back unchanged, because the BARCHART code is built
      // from the expiry month and year.
      if (i.getExpiryDate() == null) return symbol;
      // This chain only renames the root; the expiry is appended after it. Micro currency codes
      // share the full-size code, so M6E and 6E both become E6. The Eurex roots match on symbol
      // prefix.
      if (CommonUtils.isEqual(base, "NKD")) base = "NY";
      else if (CommonUtils.isEqual(base, "QCN")) base = "NQ";
      else if (CommonUtils.isEqual(base, "SMC")) base = "PC";
      else if (CommonUtils.isEqual(base, "SMP")) base = "PC";
      else if (CommonUtils.isEqual(base, "EMD")) base = "EW";
      else if (CommonUtils.isEqual(base, "BIO")) base = "NB";

      else if (CommonUtils.isEqual(base, "6A")) base = "A6";
      else if (CommonUtils.isEqual(base, "M6A")) base = "A6";
      else if (CommonUtils.isEqual(base, "6C")) base = "D6";
      else if (CommonUtils.isEqual(base, "6B")) base = "B6";
      else if (CommonUtils.isEqual(base, "M6B")) base = "B6";
      else if (CommonUtils.isEqual(base, "6E")) base = "E6";
      else if (CommonUtils.isEqual(base, "M6E")) base = "E6";
      else if (CommonUtils.isEqual(base, "6J")) base = "J6";
      else if (CommonUtils.isEqual(base, "M6J")) base = "J6";
      else if (CommonUtils.isEqual(base, "6M")) base = "M6";
      else if (CommonUtils.isEqual(base, "6N")) base = "N6";
      else if (CommonUtils.isEqual(base, "6S")) base = "S6";
      else if (CommonUtils.isEqual(base, "M6S")) base = "S6";
      else if (CommonUtils.isEqual(base, "6T")) base = "T6";
      else if (CommonUtils.isEqual(base, "6L")) base = "L6";
      else if (CommonUtils.isEqual(base, "TRY")) base = "E4";
      else if (CommonUtils.isEqual(base, "SEK")) base = "SK";
      else if (CommonUtils.isEqual(base, "GPB")) base = "PD";

      else if (CommonUtils.isEqual(base, "ZI")) base = "SI";
      else if (CommonUtils.isEqual(base, "NK")) base = "NY";
      else if (CommonUtils.isEqual(base, "TF")) base = "RJ";
      else if (CommonUtils.isEqual(base, "DC")) base = "DL";

      else if (symbol.startsWith("FDAX")) base = "DY";
      else if (symbol.startsWith("FGBL")) base = "GG";
      else if (symbol.startsWith("FGBM")) base = "HR";
      else if (symbol.startsWith("FESX")) base = "FX";
      else if (symbol.startsWith("FGBS")) base = "HF";
      else if (symbol.startsWith("FSTX")) base = "FS";

      // The year is taken modulo 100 and appended as an int, so 2024 gives 24 but 2009 gives 9,
      // not 09. For example, 6E expiring June 2024 becomes E6, getMonth gives 5 for June and
      // monthCode turns that into M, and the result is E6M24.
      int year = CommonUtils.getYear(i.getExpiryDate()) % 100;
      String month = monthCode(CommonUtils.getMonth(i.getExpiryDate()));
      return base + month + year;
    }
    else if ((origService == Enums.ServiceType.IB || origService == Enums.ServiceType.MEINTRADE) && service == Enums.ServiceType.ESIGNAL && i.isIndex()) {
      // Index names are translated only when the instrument came from IB or MEINTRADE; indexes
      // from other origins fall through to the unchanged symbol. IB names not listed get the
      // service's generic form, here "$" + symbol.
      if (CommonUtils.isEqual(symbol, "DTX")) return "$DTX";
      else if (CommonUtils.isEqual(symbol, "DJX")) return "$DNS";
      else if (CommonUtils.isEqual(symbol, "INDU")) return "$INDU";
      else if (CommonUtils.isEqual(symbol, "SPX")) return "$SPX";
      else if (CommonUtils.isEqual(symbol, "NDX")) return "$NDX";
      else if (CommonUtils.isEqual(symbol, "COMP")) return "$COMPQ";
      else return "$" + symbol;
    }
    else if ((origService == Enums.ServiceType.IB || origService == Enums.ServiceType.MEINTRADE) && service == Enums.ServiceType.FENLABEX && i.isIndex()) {
      // Listed names get fixed codes. Any other index gets symbol + ".X", so RUT becomes RUT.X.
      if (CommonUtils.isEqual(symbol, "DTX")) return "TRAN.X";
      else if (CommonUtils.isEqual(symbol, "DJX")) return "TRAN.X";
      else if (CommonUtils.isEqual(symbol, "INDU")) return "INDU.X";
      else if (CommonUtils.isEqual(symbol, "SPX")) return "SPX.XO";
      else if (CommonUtils.isEqual(symbol, "NDX")) return "NDX.X";
      else if (CommonUtils.isEqual(symbol, "COMP")) return "COMP.X";
      else return symbol + ".X";
    }
    else if ((origService == Enums.ServiceType.IB || origService == Enums.ServiceType.MEINTRADE) && service == Enums.ServiceType.ELDERIO && i.isIndex()) {
      // DJX has no ELDERIO entry, so it takes the generic form ".DJX".
      if (CommonUtils.isEqual(symbol, "DTX")) return ".DJT";
      else if (CommonUtils.isEqual(symbol, "INDU")) return ".DJI";
      else if (CommonUtils.isEqual(symbol, "SPX")) return ".SPX";
      else if (CommonUtils.isEqual(symbol, "NDX")) return ".NDX";
      else if (CommonUtils.isEqual(symbol, "COMP")) return ".IXIC";
      else return "." + symbol;
    }
    else if ((origService == Enums.ServiceType.IB || origService == Enums.ServiceType.MEINTRADE) && service == Enums.ServiceType.BARCHART && i.isIndex()) {
      // NDX and COMP get BARCHART-specific names ($IUXX, $NASX) instead of the "$" + symbol
      // default that unlisted indexes receive.
      if (CommonUtils.isEqual(symbol, "DTX")) return "$DOWT";
      else if (CommonUtils.isEqual(symbol, "DJX")) return "$DOWT";
      else if (CommonUtils.isEqual(symbol, "INDU")) return "$DOWI";
      else if (CommonUtils.isEqual(symbol, "SPX")) return "$SPX";
      else if (CommonUtils.isEqual(symbol, "NDX")) return "$IUXX";
      else if (CommonUtils.isEqual(symbol, "COMP")) return "$NASX";
      else return "$" + symbol;
    }
    else if ((origService == Enums.ServiceType.IB || origService == Enums.ServiceType.MEINTRADE) && i.isStock()) {
      // A space in an IB or MEINTRADE stock symbol becomes a dot for every target service, so "BRK
      // B" becomes "BRK.B". mapStockAlias makes the reverse change for IB.
      return CommonUtils.replace(symbol, " ", ".");
    }
    // Everything unmatched returns the symbol unchanged. This includes futures for services
    // without a table, indexes from other origins and stocks from other services.
    return symbol;
  }

  /** Returns the service specific exchange */
  public static String getServiceExchange(String exchange, String primaryExchange, Enums.InstrumentType type, Enums.ServiceType origService, Enums.ServiceType service) {
    // For IB, only cash and stock have fixed exchanges. IB futures and indexes continue to the
    // rules below and can end with the given exchange.
    if (service == Enums.ServiceType.IB) {
      if (type == Enums.InstrumentType.CASH) return "IDEALPRO";
      if (type == Enums.InstrumentType.STOCK) return "SMART";
    }
    // SOLNOFEN, FOREX and FXCM get a fixed exchange for every instrument type; MB_TRADING and
    // TRADE_STATION get one only for cash.
    if (service == Enums.ServiceType.SOLNOFEN) return "SOLNOFEN";
    if (service == Enums.ServiceType.MB_TRADING && type == Enums.InstrumentType.CASH) return "FX";
    if (service == Enums.ServiceType.TRADE_STATION && type == Enums.InstrumentType.CASH) return "FOREX";
    if (service == Enums.ServiceType.FOREX) return "GAIN";
    if (service == Enums.ServiceType.FXCM) return "FXCM";
    // Reached only when no target-service rule above matched. An IB SMART route is therefore
    // swapped for the primary exchange when the target is, say, ESIGNAL, but an FXCM target still
    // gets FXCM.
    if (origService == Enums.ServiceType.IB && CommonUtils.isEqual(exchange, "SMART")) return primaryExchange;
    return exchange;
  }

  /** Returns the service specific symbol for the given underlying, symbol, type and expiry */
  public static String mapServiceSymbol(String underlying, String symbol, Enums.InstrumentType type, Date expiryDate, Enums.ServiceType origService, Enums.ServiceType service) {
    // Mirrors getServiceSymbol for callers that hold separate fields instead of an MWInstrument.
    // There is no symbolData override, and type replaces the isFuture, isCash, isIndex and isStock
    // tests. The two methods carry copies of the same tables, so a mapping edited in one and not
    // the other makes them disagree for the same instrument.
    String base = underlying;
    // Same root cut as in getServiceSymbol: "ESH4" gives ES and "NKDH4" gives NKD. symbol must be
    // non-null for IB futures.
    if (origService != null && origService.isIB() && type == Enums.InstrumentType.FUTURE) {
      if (symbol.length() == 5) base = symbol.substring(0, 3);
      else if (symbol.length() < 3) base = symbol;
      else base = symbol.substring(0, 2);
    }
    // The pair is normalized into fx while symbol stays intact, so non-pairs and unmatched
    // services return the caller's text. EVVEREN gets "X:EURUSD", but a service with no forex rule
    // gets "EUR/USD" back exactly as given.
    if (type == Enums.InstrumentType.CASH) {
      String origSymbol = symbol;
      String fx = normalizeForexSymbol(symbol);
      if (fx.length() != 6) return origSymbol;
      if (service.isIB())
        return fx.substring(0, 3) + "." + fx.substring(3);

      else if (service.isFXCM() || service == Enums.ServiceType.FOREX || service == Enums.ServiceType.SOLNOFEN || service == Enums.ServiceType.MB_TRADING)
        return fx.substring(0, 3) + "/" + fx.substring(3);

      else if (service == Enums.ServiceType.FENLABEX) return fx + ".FXCM";
      else if (service == Enums.ServiceType.BARCHART) return "^" + fx;
      else if (service == Enums.ServiceType.ESIGNAL) {
        // Same USD removal as in getServiceSymbol: USDCAD gives "CAD A0-FX", and a cross without
        // USD keeps all six letters.
        if (fx.startsWith("USD") || fx.endsWith("USD"))
          fx = CommonUtils.replace(fx, "USD", "");
        return fx + " A0-FX";
      }
      else if (service == Enums.ServiceType.GOOGLE) return fx;
      else if (service.isCQG()) return "DI" + fx;
      else if (service == Enums.ServiceType.ELDERIO) {
        if (fx.startsWith("USD")) return fx.substring(3) + "=";
        else return fx + "=";
      }
      else if (service == Enums.ServiceType.JALNOZO) return "FX$" + fx.substring(0, 3) + "." + fx.substring(3);
      else if (service == Enums.ServiceType.TRADE_STATION) return fx;
      else if (service == Enums.ServiceType.EVVEREN) return "X:" + fx;
      return origSymbol;
    }

    // CQG electronic codes are folded to regular roots before any table is consulted. TYA, for
    // example, becomes ZN and then maps to "@TY#" for FENLABEX.
    if (origService != null && origService.isCQG()) base = toStandardCode(base);

    // These flags stand in for the instrument's isFuture and isIndex tests in the branches below.
    // A null type matches neither, nor the CASH or STOCK checks.
    boolean future = type == Enums.InstrumentType.FUTURE;
    boolean index = type == Enums.InstrumentType.INDEX;

    // EVVEREN ignores the expiry and returns the root behind "F:", so every month of ES maps to
    // "F:ES".
    if (service == Enums.ServiceType.EVVEREN && future) return "F:" + base;
    else if (service == Enums.ServiceType.ESIGNAL && future) {
      // ESIGNAL aliases are matched first, then the Eurex and COIL roots by symbol prefix using
      // expiryDate. FESX expiring in September 2025 gives "ET U5-DT".
      if (CommonUtils.isEqual(base, "RB")) return "RBT #F";
      else if (CommonUtils.isEqual(base, "OJ")) return "JO #F";
      else if (CommonUtils.isEqual(base, "QC")) return "XQC #F";
      else if (CommonUtils.isEqual(base, "SEK")) return "SEK A0-FX";
      else if (CommonUtils.isEqual(base, "TRY")) return "TRY A0-FX";
      else if (CommonUtils.isEqual(base, "WTI")) return "WTI A0-FX";
      else if (CommonUtils.isEqual(base, "J7")) return "ZJ #F";
      else if (CommonUtils.isEqual(base, "EMD")) return "MC #F";
      else if (CommonUtils.isEqual(base, "ENC")) return "QCN #F";
      else if (CommonUtils.isEqual(base, "ENQ")) return "NQ #F";
      else if (CommonUtils.isEqual(base, "SMC")) return "T6 #F";
      else if (CommonUtils.isEqual(base, "TFE")) return "TF #F";

      else if (symbol.startsWith("FDAX")) return "AX " + formatExpiryCode(expiryDate) + "-DT";
      else if (symbol.startsWith("FESX")) return "ET " + formatExpiryCode(expiryDate) + "-DT";
      else if (symbol.startsWith("FGBL")) return "GB " + formatExpiryCode(expiryDate) + "-DT";
      else if (symbol.startsWith("FGBM")) return "GL " + formatExpiryCode(expiryDate) + "-DT";
      else if (symbol.startsWith("FGBS")) return "BZ " + formatExpiryCode(expiryDate) + "-DT";
      else if (symbol.startsWith("FGBX")) return "BX " + formatExpiryCode(expiryDate) + "-DT";
      else if (symbol.startsWith("FSTX")) return "ST " + formatExpiryCode(expiryDate) + "-DT";
      else if (symbol.startsWith("COIL")) return "BRN " + formatNextExpiryCode(expiryDate) + "-ICE";
      else return base + " #F";
    }

    else if (service == Enums.ServiceType.ELDERIO && future) {
      // Roots not listed get base + "c1": CL gives CLc1. EU6 from a CQG origin is folded to 6E
      // above and gives EDc1.
      if (CommonUtils.isEqual(base, "ZC")) return "Cc1";
      else if (CommonUtils.isEqual(base, "ZW")) return "Wc1";
      else if (CommonUtils.isEqual(base, "ZS")) return "Sc1";
      else if (CommonUtils.isEqual(base, "ZO")) return "Oc1";
      else if (CommonUtils.isEqual(base, "6A")) return "ADc1";
      else if (CommonUtils.isEqual(base, "6B")) return "BPc1";
      else if (CommonUtils.isEqual(base, "6C")) return "CDc1";
      else if (CommonUtils.isEqual(base, "6E")) return "EDc1";
      else if (CommonUtils.isEqual(base, "6J")) return "JYc1";
      else if (CommonUtils.isEqual(base, "6N")) return "NEc1";
      else if (CommonUtils.isEqual(base, "6S")) return "SFc1";
      else return base + "c1";
    }

    else if (service == Enums.ServiceType.FENLABEX && future) {
      // Roots that fall through every test get "@" + base + "#", so ES gives "@ES#", which
      // getTradingHoursGroup reduces back to ES. base must be non-null before the startsWith("6")
      // test is reached.
      if (CommonUtils.isEqual(base, "6L")) return "@BR#";
      else if (CommonUtils.isEqual(base, "6N")) return "@NE#";
      else if (CommonUtils.isEqual(base, "6M")) return "@PX#";
      else if (CommonUtils.isEqual(base, "J7")) return "@JE#";
      else if (CommonUtils.isEqual(base, "6J")) return "@JY#";
      else if (base.startsWith("6")) return "@M" + base + "#";

      else if (CommonUtils.isEqual(base, "ZC")) return "@C#";
      else if (CommonUtils.isEqual(base, "ZI")) return "@YI#";
      else if (CommonUtils.isEqual(base, "ZW")) return "@W#";
      else if (CommonUtils.isEqual(base, "ZS")) return "@S#";
      else if (CommonUtils.isEqual(base, "ZO")) return "@O#";
      else if (CommonUtils.isEqual(base, "ZL")) return "@BO#";
      else if (CommonUtils.isEqual(base, "ZM")) return "@SM#";
      else if (CommonUtils.isEqual(base, "ZR")) return "@RR#";
      else if (CommonUtils.isEqual(base, "DX")) return "@DX#";
      else if (CommonUtils.isEqual(base, "GE")) return "@ED#";
      else if (CommonUtils.isEqual(base, "ZB")) return "@NZ#";
      else if (CommonUtils.isEqual(base, "ZN")) return "@TY#";
      else if (CommonUtils.isEqual(base, "ZF")) return "@FV#";
      else if (CommonUtils.isEqual(base, "ZT")) return "@TU#";
      else if (CommonUtils.isEqual(base, "ZG")) return "@ZG#";
      else if (CommonUtils.isEqual(base, "ZI")) return "@ZI#";
      else if (CommonUtils.isEqual(base, "QC")) return "@QC#";
      else if (CommonUtils.isEqual(base, "GC")) return "+GC#";
      else if (CommonUtils.isEqual(base, "HG")) return "+HG#";
      else if (CommonUtils.isEqual(base, "PL")) return "+PL#";
      else if (CommonUtils.isEqual(base, "PA")) return "+PA#";
      else if (CommonUtils.isEqual(base, "SI")) return "+SI#";
      else if (CommonUtils.isEqual(base, "HO")) return "+HO#";
      else if (CommonUtils.isEqual(base, "NG")) return "+NG#";
      else if (CommonUtils.isEqual(base, "CL")) return "+CL#";
      else if (CommonUtils.isEqual(base, "RB")) return "+RB#";

      else if (CommonUtils.isEqual(base, "QM")) return "@QM#";
      else if (CommonUtils.isEqual(base, "QG")) return "@QG#";
      else if (CommonUtils.isEqual(base, "NKD")) return "@NKD#";
      else if (CommonUtils.isEqual(base, "ZD")) return "@DD#";
      else if (CommonUtils.isEqual(base, "QCN")) return "@QCN#";
      else if (CommonUtils.isEqual(base, "MD")) return "@MD#";
      else if (CommonUtils.isEqual(base, "SMC")) return "@SMC#";
      else if (CommonUtils.isEqual(base, "SMP")) return "@SMP#";
      else if (CommonUtils.isEqual(base, "BIO")) return "@BIO#";

      else if (symbol.startsWith("FDAX")) return "XG#";
      else if (symbol.startsWith("FESX")) return "EX#";
      else if (symbol.startsWith("FGBL")) return "BD#";
      else if (symbol.startsWith("FGBM")) return "BL#";
      else if (symbol.startsWith("FGBS")) return "EZ#";
      else if (symbol.startsWith("FGBX")) return "BX#";
      else if (CommonUtils.isEqual(base, "TF")) return "TF#";

      else return "@" + base + "#";
    }
    else if (service == Enums.ServiceType.BARCHART && future) {
      // A null expiryDate returns the given symbol, because the code needs a month and a year.
      if (expiryDate == null) return symbol;
      // Only the root is renamed here: EMD becomes EW, and SMC and SMP both become PC. With a
      // March 2026 expiry, EMD gives EWH26.
      if (CommonUtils.isEqual(base, "NKD")) base = "NY";
      else if (CommonUtils.isEqual(base, "QCN")) base = "NQ";
      else if (CommonUtils.isEqual(base, "SMC")) base = "PC";
      else if (CommonUtils.isEqual(base, "SMP")) base = "PC";
      else if (CommonUtils.isEqual(base, "EMD")) base = "EW";
      else if (CommonUtils.isEqual(base, "BIO")) base = "NB";

      else if (CommonUtils.isEqual(base, "6A")) base = "A6";
      else if (CommonUtils.isEqual(base, "M6A")) base = "A6";
      else if (CommonUtils.isEqual(base, "6C")) base = "D6";
      else if (CommonUtils.isEqual(base, "6B")) base = "B6";
      else if (CommonUtils.isEqual(base, "M6B")) base = "B6";
      else if (CommonUtils.isEqual(base, "6E")) base = "E6";
      else if (CommonUtils.isEqual(base, "M6E")) base = "E6";
      else if (CommonUtils.isEqual(base, "6J")) base = "J6";
      else if (CommonUtils.isEqual(base, "M6J")) base = "J6";
      else if (CommonUtils.isEqual(base, "6M")) base = "M6";
      else if (CommonUtils.isEqual(base, "6N")) base = "N6";
      else if (CommonUtils.isEqual(base, "6S")) base = "S6";
      else if (CommonUtils.isEqual(base, "M6S")) base = "S6";
      else if (CommonUtils.isEqual(base, "6T")) base = "T6";
      else if (CommonUtils.isEqual(base, "6L")) base = "L6";
      else if (CommonUtils.isEqual(base, "TRY")) base = "E4";
      else if (CommonUtils.isEqual(base, "SEK")) base = "SK";
      else if (CommonUtils.isEqual(base, "GPB")) base = "PD";

      else if (CommonUtils.isEqual(base, "ZI")) base = "SI";
      else if (CommonUtils.isEqual(base, "NK")) base = "NY";
      else if (CommonUtils.isEqual(base, "TF")) base = "RJ";
      else if (CommonUtils.isEqual(base, "DC")) base = "DL";

      else if (symbol.startsWith("FDAX")) base = "DY";
      else if (symbol.startsWith("FGBL")) base = "GG";
      else if (symbol.startsWith("FGBM")) base = "HR";
      else if (symbol.startsWith("FESX")) base = "FX";
      else if (symbol.startsWith("FGBS")) base = "HF";
      else if (symbol.startsWith("FSTX")) base = "FS";

      // Same formatting as in getServiceSymbol: root, month letter, then the year modulo 100 with
      // no zero padding.
      int year = CommonUtils.getYear(expiryDate) % 100;
      String month = monthCode(CommonUtils.getMonth(expiryDate));
      return base + month + year;
    }
    else if ((origService == Enums.ServiceType.IB || origService == Enums.ServiceType.MEINTRADE) && service == Enums.ServiceType.ESIGNAL && index) {
      // As in getServiceSymbol, index names change only when origService is IB or MEINTRADE and
      // type is INDEX.
      if (CommonUtils.isEqual(symbol, "DTX")) return "$DTX";
      else if (CommonUtils.isEqual(symbol, "DJX")) return "$DNS";
      else if (CommonUtils.isEqual(symbol, "INDU")) return "$INDU";
      else if (CommonUtils.isEqual(symbol, "SPX")) return "$SPX";
      else if (CommonUtils.isEqual(symbol, "NDX")) return "$NDX";
      else if (CommonUtils.isEqual(symbol, "COMP")) return "$COMPQ";
      else return "$" + symbol;
    }
    else if ((origService == Enums.ServiceType.IB || origService == Enums.ServiceType.MEINTRADE) && service == Enums.ServiceType.FENLABEX && index) {
      if (CommonUtils.isEqual(symbol, "DTX")) return "TRAN.X";
      else if (CommonUtils.isEqual(symbol, "DJX")) return "TRAN.X";
      else if (CommonUtils.isEqual(symbol, "INDU")) return "INDU.X";
      else if (CommonUtils.isEqual(symbol, "SPX")) return "SPX.XO";
      else if (CommonUtils.isEqual(symbol, "NDX")) return "NDX.X";
      else if (CommonUtils.isEqual(symbol, "COMP")) return "COMP.X";
      else return symbol + ".X";
    }
    else if ((origService == Enums.ServiceType.IB || origService == Enums.ServiceType.MEINTRADE) && service == Enums.ServiceType.ELDERIO && index) {
      if (CommonUtils.isEqual(symbol, "DTX")) return ".DJT";
      else if (CommonUtils.isEqual(symbol, "INDU")) return ".DJI";
      else if (CommonUtils.isEqual(symbol, "SPX")) return ".SPX";
      else if (CommonUtils.isEqual(symbol, "NDX")) return ".NDX";
      else if (CommonUtils.isEqual(symbol, "COMP")) return ".IXIC";
      else return "." + symbol;
    }
    else if ((origService == Enums.ServiceType.IB || origService == Enums.ServiceType.MEINTRADE) && service == Enums.ServiceType.BARCHART && index) {
      if (CommonUtils.isEqual(symbol, "DTX")) return "$DOWT";
      else if (CommonUtils.isEqual(symbol, "DJX")) return "$DOWT";
      else if (CommonUtils.isEqual(symbol, "INDU")) return "$DOWI";
      else if (CommonUtils.isEqual(symbol, "SPX")) return "$SPX";
      else if (CommonUtils.isEqual(symbol, "NDX")) return "$IUXX";
      else if (CommonUtils.isEqual(symbol, "COMP")) return "$NASX";
      else return "$" + symbol;
    }
    else if ((origService == Enums.ServiceType.IB || origService == Enums.ServiceType.MEINTRADE) && type == Enums.InstrumentType.STOCK) {
      // IB and MEINTRADE stock symbols have spaces swapped for dots for every target, so "BRK A"
      // gives "BRK.A".
      return CommonUtils.replace(symbol, " ", ".");
    }
    // Other types and other origin services return symbol unchanged.
    return symbol;
  }

  /**
   * Folds an electronic code to its regular root by exact match: EU6 gives 6E, EP gives ES and TYA
   * gives ZN. Codes not listed, regular roots included, come back unchanged, and no output is
   * itself a listed input, so a second call changes nothing; XB is listed but maps to itself. Both
   * service mappers use it when the origin is CQG, and getTradingHoursGroup uses it when the first
   * provider supports hedging.
   */
  private static String toStandardCode(String base) {
    if (CommonUtils.isEqual(base, "DA6")) return "6A";
    else if (CommonUtils.isEqual(base, "BP6")) return "6B";
    else if (CommonUtils.isEqual(base, "CA6")) return "6C";
    else if (CommonUtils.isEqual(base, "EU6")) return "6E";
    else if (CommonUtils.isEqual(base, "JY6")) return "6J";
    else if (CommonUtils.isEqual(base, "BR6")) return "6L";
    else if (CommonUtils.isEqual(base, "NE6")) return "6N";
    else if (CommonUtils.isEqual(base, "SF6")) return "6S";
    else if (CommonUtils.isEqual(base, "EP")) return "ES";
    else if (CommonUtils.isEqual(base, "GLE")) return "LE";
    else if (CommonUtils.isEqual(base, "SIE")) return "SI";
    else if (CommonUtils.isEqual(base, "MQC")) return "QC";
    else if (CommonUtils.isEqual(base, "CPE")) return "HG";
    else if (CommonUtils.isEqual(base, "GCE")) return "GC";
    else if (CommonUtils.isEqual(base, "ENQ")) return "NQ";
    else if (CommonUtils.isEqual(base, "YDD")) return "DD";
    else if (CommonUtils.isEqual(base, "SPA")) return "SP";
    else if (CommonUtils.isEqual(base, "ZCE")) return "ZC";
    else if (CommonUtils.isEqual(base, "ZLE")) return "ZL";
    else if (CommonUtils.isEqual(base, "ZME")) return "ZM";
    else if (CommonUtils.isEqual(base, "ZOE")) return "ZO";
    else if (CommonUtils.isEqual(base, "ZRE")) return "ZR";
    else if (CommonUtils.isEqual(base, "ZSE")) return "ZS";
    else if (CommonUtils.isEqual(base, "XB")) return "XB";
    else if (CommonUtils.isEqual(base, "ZWA")) return "ZW";
    else if (CommonUtils.isEqual(base, "CCE")) return "CC";
    else if (CommonUtils.isEqual(base, "CTE")) return "CT";
    else if (CommonUtils.isEqual(base, "KCE")) return "KC";
    else if (CommonUtils.isEqual(base, "OJE")) return "OJ";
    else if (CommonUtils.isEqual(base, "SBE")) return "SB";
    else if (CommonUtils.isEqual(base, "DXE")) return "DX";
    else if (CommonUtils.isEqual(base, "USA")) return "ZB";
    else if (CommonUtils.isEqual(base, "FVA")) return "ZF";
    else if (CommonUtils.isEqual(base, "TYA")) return "ZN";
    else if (CommonUtils.isEqual(base, "TUA")) return "ZT";
    else if (CommonUtils.isEqual(base, "CLE")) return "CL";
    else if (CommonUtils.isEqual(base, "HOE")) return "HO";
    else if (CommonUtils.isEqual(base, "NGE")) return "NG";
    return base;
  }

  /** Retrieves the trading hours group for this instrument */
  public static String getTradingHoursGroup(String symbol) {
    // An empty symbol has no group. Otherwise the symbol is cleaned in steps: continuous markers
    // first, then the optional fold to a regular root, then a match against fixed root lists.
    if (CommonUtils.isEmpty(symbol)) return null;

    // '#' is cut only when it is not the first character, and the symbol is uppercased only on
    // this path. "es #f" therefore becomes ES, but a plain "es" stays lowercase and matches no
    // list.
    if (symbol.indexOf('#') > 0) {
      symbol = CommonUtils.trim(symbol.substring(0, symbol.indexOf('#'))).toUpperCase();
    }
    // A leading '@' or '+' is removed along with any remaining '#'. The FENLABEX continuous forms
    // "@ES#" and "+CL#" therefore reduce to ES and CL.
    if (symbol.indexOf('@') == 0) {
      symbol = CommonUtils.replace(symbol, "@", "");
      symbol = CommonUtils.replace(symbol, "#", "");
    }
    else if (symbol.indexOf('+') == 0) {
      symbol = CommonUtils.replace(symbol, "+", "");
      symbol = CommonUtils.replace(symbol, "#", "");
    }
    // The first provider decides whether electronic codes are folded. With hedging support, CLE
    // becomes CL and returns CME_ENERGY; without it, CLE matches no list and null is returned. The
    // provider is used without a null check, so one must be available.
    ServiceInstance si = ServiceHome.getFirstProvider();
    if (si.supportsHedging()) symbol = toStandardCode(symbol);
    symbol = CommonUtils.trim(symbol);

    // The lists are tried in order and the first hit wins. A root in none of them, such as KC or
    // FDAX, returns null.
    if (CommonUtils.isOneOf(symbol, new String[]{"CL", "QM", "BZ", "R2", "REB", "QE", "NG", "HP", "QG", "NP", "PPM", "PPD", "HO", "QL"})) {
      return TradingHours.CME_ENERGY;
    }
    if (CommonUtils.isOneOf(symbol, new String[]{"DD", "DJ", "ZD", "RX", "MNX", "YM", "NQ", "ES", "EMD", "SMC", "ND", "NK", "NIY"})) {
      return TradingHours.CME_EQUITY;
    }
    // Both leading-6 and trailing-6 codes are listed, so the BARCHART roots E6 and A6 land in the
    // same group as 6E and 6A.
    if (CommonUtils.isOneOf(symbol, new String[]{"6A", "A6", "6B", "B6", "ACD", "AJY", "ANE", "6C", "C6", "CJY", "6D", "D6", "6E", "E7", "EAD", "ECD", "ENK", "PJY", "PSF", "6J", "J6", "NOK", "SEK", "CAD", "6S", "S6", "E6", "M6", "6M", "6N", "N6", "6T", "T6"})) {
      return TradingHours.CME_CURRENCY;
    }
    if (CommonUtils.isOneOf(symbol, new String[]{"ZN", "GTB", "ZT", "Z3N", "OSS", "ZQ", "ZB", "ZF", "SA"})) {
      return TradingHours.CME_INTEREST;
    }
    if (CommonUtils.isOneOf(symbol, new String[]{"GC", "QO", "SI", "6Q", "QI", "PL", "PA", "HG", "QC", "HRC"})) {
      return TradingHours.CME_METALS;
    }
    if (CommonUtils.isOneOf(symbol, new String[]{"ZL", "ZC", "ZW", "ZM", "ZO", "ZR", "ZS", "XC", "XK", "XW"})) {
      return TradingHours.CME_AGRICULTURE;
    }
    return null;
  }

  /**
   * Turns a zero-based month into its futures month letter: 2 gives H and 8 gives U. Values
   * outside 0 to 11 give an empty string, so a code built from such a value simply lacks its month
   * letter.
   */
  private static String monthCode(int m) {
    switch (m) {
      case 0: return "F";  // January
      case 1: return "G";
      case 2: return "H";
      case 3: return "J";
      case 4: return "K";
      case 5: return "M";  // June
      case 6: return "N";
      case 7: return "Q";
      case 8: return "U";
      case 9: return "V";
      case 10: return "X";
      case 11: return "Z"; // December
    }
    return "";
  }

  /**
   * Produces the month letter followed by the last digit of the year, so a June 2027 expiry gives
   * M7. Only one year digit is kept, so expiries ten years apart give the same code.
   */
  private static String formatExpiryCode(Date expiration) {
    String month = monthCode(CommonUtils.getMonth(expiration));
    int year = CommonUtils.getYear(expiration);
    return month + (year % 10);
  }

  /**
   * Produces the code for the month after the expiry, with the year digit first. The month wraps
   * with % 12 and the year is incremented only for December: a November 2024 expiry gives 4Z and a
   * December 2024 expiry gives 5F.
   */
  private static String formatNextExpiryCode(Date expiration) {
    int m = CommonUtils.getMonth(expiration);
    String month = monthCode((m + 1) % 12);
    int year = CommonUtils.getYear(expiration);
    if (m == 11) year++;
    return (year % 10) + month;
  }

  /**
   * Some data sources use two symbols where one should suffice.  For example, Elderio
   * typically uses two symbols, one for NYSE and another for NASDAQ: BIDU.O & FWLT.N
   */
  public static String mapStockAlias(String symbol, Enums.ServiceType service) {
    // Listed stocks get .O (Nasdaq) or .N (NYSE). The symbol is uppercased first, so any ELDERIO
    // input comes back uppercase even when no list matches.
    if (service == Enums.ServiceType.ELDERIO) {
      // On the IB path the input keeps its case, and the checks there uppercase their own copy, so
      // "brk.b" still matches.
      symbol = symbol.toUpperCase();
      if (CommonUtils.isOneOf(symbol.toUpperCase(), new String[]{"BIDU", "COST", "DECK","FSLR","LULU","NFLX","QCOM","SBUX","SHLD","SNDK","TXN","WYNN",
        "QQQ","AAPL","MSFT","EBAY","GOOG","GOOGL","CSCO","INTC","YHOO","AMZN"})) {
        return symbol + ".O"; // Nasdaq
      }
      else if (CommonUtils.isOneOf(symbol.toUpperCase(), new String[]{"AEO", "BTU", "CSX", "DE", "FCX", "FDX", "GS", "HAL", "HD", "HES", "KO", "LOW",
        "PBR","PHM","POT","RIG","UA","VLO","XOM","AXP","BAC","CAT","USB","IBM","HPQ","WMT","JCP","DIS","GE","MCD","MAN","C","F","TM",
        "HMC", "ORCL"})) {
        return symbol + ".N"; // NYSE
      }
      else if (CommonUtils.isOneOf(symbol.toUpperCase(), new String[]{"BRK.A", "BRK A", "BRKA"})) {
        // All three spellings of this share class, "BRK.A", "BRK A" and "BRKA", map to the single
        // ELDERIO form with a lowercase class letter.
        return "BRKa"; // NYSE
      }
      else if (CommonUtils.isOneOf(symbol.toUpperCase(), new String[]{"BRK.B", "BRK B", "BRKB"})) {
        return "BRKb"; // NYSE
      }
    }
    // isIB is called for every service that reaches here, so service must be non-null. IB gets the
    // spaced form: "brk.b", "BRK B" and "BRKB" all return "BRK B", which getServiceSymbol turns
    // back into "BRK.B" for other services.
    if (service.isIB()) {
      if (CommonUtils.isOneOf(symbol.toUpperCase(), new String[]{"BRK.A", "BRK A", "BRKA"})) {
        return "BRK A"; // NYSE
      }
      else if (CommonUtils.isOneOf(symbol.toUpperCase(), new String[]{"BRK.B", "BRK B", "BRKB"})) {
        return "BRK B"; // NYSE
      }
    }
    // Other services, and symbols no list matches, are returned unchanged apart from the ELDERIO
    // uppercasing.
    return symbol;
  }

  /** Returns the service specific symbol for an index */
  public static String getIndexSymbol(Enums.Symbol symbol, Enums.ServiceType service) {
    // A null symbol or service throws NullPointerException, as any Java switch on a null enum
    // does. IB and MEINTRADE share a case in each table and get the plain names, such as SPX and
    // INDU, that getServiceSymbol's IB index tables accept as input.
    switch(symbol) {
      case SP500:
        switch (service) {
          case GOOGLE: return ".INX";
          case ESIGNAL: return "$SPX";
          case IB:
          case MEINTRADE: return "SPX";
          case ELDERIO: return ".SPX";
          case MB_TRADING: return "$SPX";
          case FENLABEX: return "SPX.XO";
          case TDA: return "$SPX.X";
          case BARCHART: return "$SPX";
          case JALNOZO: return "$SPX";
          case DITTO_TRADE: return "$SPX";
          case TRADE_STATION: return "$INX";
          default: return "$SPX";
        }
      case DJIA:
        switch (service) {
          case GOOGLE: return ".DJI";
          case ESIGNAL: return "$INDU";
          case IB:
          case MEINTRADE: return "INDU";
          case ELDERIO: return ".DJI";
          case TDA: return "$DJI";
          case MB_TRADING: return "$DJI";
          case FENLABEX: return "INDU.X";
          case BARCHART: return "$DOWI";
          case JALNOZO: return "$INDU";
          case DITTO_TRADE: return "$INDU";
          case TRADE_STATION: return "$INDU";
          default: return "$INDU";
        }
      // DJT has no ESIGNAL case, so ESIGNAL gets the default $DTX. That is the same string
      // getServiceSymbol produces for DTX coming from IB.
      case DJT:
        switch (service) {
          case GOOGLE: return ".DJT";
          case TDA: return "$DJT";
          case IB:
          case MEINTRADE: return "DTX";
          case ELDERIO: return ".DJT";
          case MB_TRADING: return "$TRAN";
          case FENLABEX: return "TRAN.X";
          case BARCHART: return "$DOWT";
          case JALNOZO: return "$DTX";
          case TRADE_STATION: return "$TRAN";
          default: return "$DTX";
        }
      // NASDAQ_100 has no TRADE_STATION or DITTO_TRADE case, so both take the default $NDX.
      case NASDAQ_100:
        switch (service) {
          case GOOGLE: return ".NDX";
          case ESIGNAL: return "$NDX";
          case IB:
          case MEINTRADE: return "NDX";
          case ELDERIO: return ".NDX";
          case TDA: return "$NDX.X";
          case MB_TRADING: return "$NDX";
          case FENLABEX: return "NDX.X";
          case BARCHART: return "$IUXX";
          case JALNOZO: return "$NDX";
          default: return "$NDX";
        }
      case NASDAQ_COMP:
        switch (service) {
          case GOOGLE: return ".IXIC";
          case ESIGNAL: return "$COMPQ";
          case IB:
          case MEINTRADE: return "COMP";
          case ELDERIO: return ".IXIC";
          case MB_TRADING: return "$COMPQ";
          case FENLABEX: return "COMPX.X";
          case BARCHART: return "$NASX";
          case TDA: return "$COMPX";
          case TRADE_STATION: return "$COMPX";
          case JALNOZO: return "$@CCO";
          case DITTO_TRADE: return "$COMPQ";
          default: return "$COMPQ";
        }
      // FTSE has a symbol only for GOOGLE and ELDERIO and gives null for every other service.
      // The other indexes default to a "$" form instead.
      case FTSE:
        switch (service) {
          case GOOGLE: return ".FTSE";
          case ELDERIO: return ".FTSE";
          default: return null;
        }
      default:
        break;
    }
    // Reached for any index value that has no case above; callers must handle the null.
    return null;
  }

  /** Returns the typical minimum tick for a forex instrument */
  public static double getForexMinTick(String sym) {
    // Kept only for the warning text; the cleaned value is what gets classified.
    String origSym = sym;
    sym = CommonUtils.trim(sym);
    sym = CommonUtils.replace(sym, "^", "");
    sym = CommonUtils.replace(sym, "+", "");
    sym = CommonUtils.replace(sym, "/", "");
    sym = CommonUtils.replace(sym, "=", "");
    // Anything after a space or an '@' that is not the first character is dropped, so "EURUSD
    // A0-FX" and "EURUSD@FXCM" both reduce to EURUSD. Dots are not removed, so "EUR.USD" stays
    // seven characters and takes the warning path below.
    if (sym.indexOf(' ') > 0) sym = sym.substring(0, sym.indexOf(' '));
    if (sym.indexOf('@') > 0) sym = sym.substring(0, sym.indexOf('@'));
    // Unlike normalizeForexSymbol, a three-letter code always gets USD in front. "JPY" becomes
    // USDJPY and gets .001, while "EUR" becomes USDEUR and falls to the default tick.
    if (sym.length() == 3) sym = "USD" + sym;
    // A symbol of the wrong length logs a warning and gets the default tick of .00001 instead of
    // failing.
    if (sym.length() != 6) {
      CommonUtils.AppLogger.warning("SymbolUtil::getFOREXMinTick() invalid symbol: " + origSym + " sym<" + sym + ">");
      return .00001;
    }
    sym = sym.intern();
    // The tiers are checked in order, and the first list containing the pair decides. The lists
    // hold pairs in one direction only, so JPYUSD gets the default .00001 while USDJPY gets .001.
    if (CommonUtils.isOneOf(sym, new String[]{
            "USDHKD", "USDZAR", "USDSGD", "USDTRY", "USDCZK",
            "GBPHKD", "GBPZAR", "GBPSGD", "GBPTRY", "GBPCZK",
            "CADHKD", "CADZAR", "CADSGD", "CADTRY", "CADCZK",
            "AUDHKD", "AUDZAR", "AUDSGD", "AUDTRY", "AUDCZK",
            "EURHKD", "EURZAR", "EURSGD", "EURTRY", "EURCZK",
            "CHFHKD", "CHFZAR"})) {
      return .000001;
    }
    else if (CommonUtils.isOneOf(sym, new String[]{"USDHUF", "USDCNY", "EURHUF", "GBPHUF", "CADHUF", "AUDHUF", "TRYJPY"})) {
      return .0001;
    }
    else if (CommonUtils.isOneOf(sym, new String[]{"USDJPY", "EURJPY", "GBPJPY", "CADJPY", "AUDJPY", "USDTHB", "USDINR", "HKDJPY", "ZARJPY", "SGDJPY", "SEKJPY", "NZDJPY", "CHFJPY"})) {
      return .001;
    }
    else if (CommonUtils.isOneOf(sym, new String[]{"XAGJPY", "XAUJPY"})) {
      return .1;
    }
    else if (CommonUtils.isOneOf(sym, new String[]{"XAUXAG", "XAUUSD", "XAUAUD", "XAUGBP", "XAUEUR", "XAUCAD", "XAUHKD", "XAUNZD", "XAUSGD", "XAUCHF"})) {
      return .001;
    }
    else {
      // Any pair not in a list, EURUSD included, uses .00001.
      return .00001;
    }

  }

  /** Returns the value of the minimum tick for a forex instrument */
  public static double getForexTickValue(String sym) {
    // Ten times the minimum tick: USDJPY gives .001 × 10 = .01 and EURUSD gives .0001. An invalid
    // symbol logs its warning through getForexMinTick and yields .0001.
    double minTick = getForexMinTick(sym);
    return minTick * 10.0;
  }

  /** Returns the minimum tick size for an instrument that supports this property. */
  public static double getMinTick(String sym) {
    // US is answered before any table lookup with a fixed .03125; it is not a key in any of the
    // four tables.
    if (CommonUtils.isEqual(sym, "US")) {
      return .03125;
    }
    // Tables are searched regular, slash, electronic, then globex, and the first hit wins. The key
    // must match exactly, slash included, so "/ES" and "ES" can give different definitions.
    FuturesDefinition def = (FuturesDefinition)regularContracts.get(sym);
    if (def == null) def = (FuturesDefinition)slashContracts.get(sym);
    if (def == null) def = (FuturesDefinition)electronicContracts.get(sym);
    if (def == null) def = (FuturesDefinition)globexContracts.get(sym);
    // An unknown symbol, or null (which LinkedHashMap.get accepts), gets .01 instead of an error.
    if (def == null) return .01;
    return def.minTick;

  }

  /** Returns the name of the contract */
  public static String getContractName(String sym) {
    // Uses the same lookup order as getMinTick and returns the definition's exchange field; an
    // unknown symbol gives null.
    FuturesDefinition def = (FuturesDefinition)regularContracts.get(sym);
    if (def == null) def = (FuturesDefinition)slashContracts.get(sym);
    if (def == null) def = (FuturesDefinition)electronicContracts.get(sym);
    if (def == null) def = (FuturesDefinition)globexContracts.get(sym);
    if (def == null) return null;
    return def.exchange;
  }

  /** Returns the expiry date for the contract */
  public static Date getContractExpiry(String sym, String expiry) {
    // Finds the definition in the same lookup order, then asks it for the contracts of the current
    // year and each of the nine after it. The expiration of the first contract whose description
    // equals expiry is returned. An unknown symbol, or no match within those ten years, gives
    // null.
    FuturesDefinition def = (FuturesDefinition)regularContracts.get(sym);
    if (def == null) def = (FuturesDefinition)slashContracts.get(sym);
    if (def == null) def = (FuturesDefinition)electronicContracts.get(sym);
    if (def == null) def = (FuturesDefinition)globexContracts.get(sym);
    if (def == null) return null;
    // The search begins with the current calendar year's contracts; earlier years are never
    // requested.
    int curYear = CommonUtils.getYear(new Date());
    for (int i = 0; i < 10; i++) {
      List contracts = def.getContracts(curYear);
      for (Iterator iter = contracts.iterator(); iter.hasNext(); ) {
        FuturesContract contract = (FuturesContract)iter.next();
        // isEqual compares the whole description, so the caller's expiry string must use the exact
        // format getDescription produces.
        if (CommonUtils.isEqual(contract.getDescription(), expiry))
          return contract.getExpiration();
      }
      curYear++;
    }
    return null;
  }

  /** Returns the value of a single tick */
  public static double getMultiplier(String sym) {
    // Returns the definition's tickValue field under the same lookup order, or 0 for an unknown
    // symbol. A caller that multiplies by the result gets zero rather than an error.
    FuturesDefinition def = (FuturesDefinition)regularContracts.get(sym);
    if (def == null) def = (FuturesDefinition)slashContracts.get(sym);
    if (def == null) def = (FuturesDefinition)electronicContracts.get(sym);
    if (def == null) def = (FuturesDefinition)globexContracts.get(sym);
    if (def == null) return 0;
    return def.tickValue;
  }

  /**
   * Builds the live listing for every regular definition over the current year and the next three,
   * then drops contracts whose expiration has passed. The keys are copied into a HashSet, so each
   * root's contracts stay together but roots come out in hash order, not registration order.
   */
  public static List getRegularContracts() {
    int curYear = CommonUtils.getYear(new Date());
    // Cleared before any definition is asked for contracts, so useTwoDigitYear reports false
    // throughout generation.
    listingsStale = false;
    List list = new ArrayList();
    Set symbols = new HashSet(regularContracts.keySet());
    for (Iterator iter = symbols.iterator(); iter.hasNext();) {
      String baseCode = (String)iter.next();
      list.addAll(generateRegularContracts(baseCode, curYear));
      list.addAll(generateRegularContracts(baseCode, curYear+1));
      list.addAll(generateRegularContracts(baseCode, curYear+2));
      list.addAll(generateRegularContracts(baseCode, curYear+3));
    }
    // Iterates over a copy so that removing from list does not disturb the iterator. Expiration is
    // compared with the current instant, so a contract that expired earlier today is already
    // removed.
    for(Iterator iter = new ArrayList(list).iterator(); iter.hasNext(); ) {
      FuturesContract contract = (FuturesContract)iter.next();
      if (contract.getExpiration().getTime() < System.currentTimeMillis()) list.remove(contract);
    }
    return list;
  }

  /**
   * Same as getRegularContracts but over the electronic table: the current year plus three. The
   * flag is cleared both before and after generation.
   */
  public static List getElectronicContracts() {
    int curYear = CommonUtils.getYear(new Date());
    listingsStale = false;
    List list = new ArrayList();
    Set symbols = new HashSet(electronicContracts.keySet());
    for (Iterator iter = symbols.iterator(); iter.hasNext();) {
      String baseCode = (String)iter.next();
      list.addAll(generateElectronicContracts(baseCode, curYear));
      list.addAll(generateElectronicContracts(baseCode, curYear+1));
      list.addAll(generateElectronicContracts(baseCode, curYear+2));
      list.addAll(generateElectronicContracts(baseCode, curYear+3));
    }
    for(Iterator iter = new ArrayList(list).iterator(); iter.hasNext(); ) {
      FuturesContract contract = (FuturesContract)iter.next();
      if (contract.getExpiration().getTime() < System.currentTimeMillis()) list.remove(contract);
    }
    listingsStale = false;
    return list;
  }

  /**
   * Covers only the current and next year, two years in all, against four for the regular and
   * electronic listings and five for slash.
   */
  public static List getGlobexContracts() {
    int curYear = CommonUtils.getYear(new Date());
    listingsStale = false;
    List list = new ArrayList();
    Set symbols = new HashSet(globexContracts.keySet());
    for (Iterator iter = symbols.iterator(); iter.hasNext();) {
      String baseCode = (String)iter.next();
      list.addAll(generateGlobexContracts(baseCode, curYear));
      list.addAll(generateGlobexContracts(baseCode, curYear+1));
    }
    for(Iterator iter = new ArrayList(list).iterator(); iter.hasNext(); ) {
      FuturesContract contract = (FuturesContract)iter.next();
      if (contract.getExpiration().getTime() < System.currentTimeMillis()) list.remove(contract);
    }
    listingsStale = false;
    return list;
  }

  /**
   * Five years, current through current + 4, the widest span of the four listings.
   */
  public static List getSlashContracts() {
    int curYear = CommonUtils.getYear(new Date());
    listingsStale = false;
    List list = new ArrayList();
    Set symbols = new HashSet(slashContracts.keySet());
    for (Iterator iter = symbols.iterator(); iter.hasNext();) {
      String baseCode = (String)iter.next();
      list.addAll(generateSlashContracts(baseCode, curYear));
      list.addAll(generateSlashContracts(baseCode, curYear+1));
      list.addAll(generateSlashContracts(baseCode, curYear+2));
      list.addAll(generateSlashContracts(baseCode, curYear+3));
      list.addAll(generateSlashContracts(baseCode, curYear+4));
    }
    for(Iterator iter = new ArrayList(list).iterator(); iter.hasNext(); ) {
      FuturesContract contract = (FuturesContract)iter.next();
      if (contract.getExpiration().getTime() < System.currentTimeMillis()) list.remove(contract);
    }
    listingsStale = false;
    return list;
  }

  /**
   * An unknown code logs a severe message and yields an empty list, so one bad key leaves the rest
   * of a listing intact. Otherwise the definition's own list is returned, and the listing methods
   * add its elements to their new list with addAll.
   */
  private static List generateRegularContracts(String baseCode, int year) {
    FuturesDefinition def = (FuturesDefinition)regularContracts.get(baseCode);
    if (def == null) {
      CommonUtils.AppLogger.severe("SymbolUtil::generateSymbols() unknown base code: " + baseCode);
      return new ArrayList();
    }
    return def.getContracts(year);
  }

  /**
   * Same as generateRegularContracts, but against the electronic table.
   */
  private static List generateElectronicContracts(String baseCode, int year) {
    FuturesDefinition def = (FuturesDefinition)electronicContracts.get(baseCode);
    if (def == null) {
      CommonUtils.AppLogger.severe("SymbolUtil::generateSymbols() unknown base code: " + baseCode);
      return new ArrayList();
    }
    return def.getContracts(year);
  }

  /**
   * Same as generateRegularContracts, but against the slash table.
   */
  private static List generateSlashContracts(String baseCode, int year) {
    FuturesDefinition def = (FuturesDefinition)slashContracts.get(baseCode);
    if (def == null) {
      CommonUtils.AppLogger.severe("SymbolUtil::generateSymbols() unknown base code: " + baseCode);
      return new ArrayList();
    }
    return def.getContracts(year);
  }

  /**
   * Same as generateRegularContracts, but against the globex table.
   */
  private static List generateGlobexContracts(String baseCode, int year) {
    FuturesDefinition def = (FuturesDefinition)globexContracts.get(baseCode);
    if (def == null) {
      CommonUtils.AppLogger.severe("SymbolUtil::generateSymbols() unknown base code: " + baseCode);
      return new ArrayList();
    }
    return def.getContracts(year);
  }

  /**
   * Keyed by def.symbol. A second definition with the same symbol replaces the first, and
   * LinkedHashMap keeps the key at its original position.
   */
  private static void registerRegular(FuturesDefinition def) {
    regularContracts.put(def.symbol, def);
  }

  private static void registerElectronic(FuturesDefinition def) {
    electronicContracts.put(def.symbol, def);
  }

  private static void registerSlash(FuturesDefinition def) {
    slashContracts.put(def.symbol, def);
  }

  private static void registerGlobex(FuturesDefinition def) {
    globexContracts.put(def.symbol, def);
  }

  /** Contract codes carry a two-digit year (ESH24) when true, one digit (ESH4) otherwise. */
  static boolean useTwoDigitYear() {
    // Package-private; returns the shared listingsStale flag, which each listing method sets to
    // false.
    return listingsStale;
  }

  /**
   * Builds a date from a week of the month and a weekday. makeDate(2024, Calendar.MARCH, 3,
   * Calendar.FRIDAY) gives 15 March 2024 under a Sunday-first locale, where week 1 runs from 25
   * February to 2 March and week 3 from 10 to 16 March. month is zero-based, as in Calendar. Week
   * numbering follows the default locale's first day of week and minimal days, so the same
   * arguments can give another date elsewhere.
   */
  static Date makeDate(int year, int month, int weekOfMonth, int dayOfWeek) {
    // getInstance starts from the current moment in the default time zone and locale. The fields
    // not set below, hours through milliseconds, keep their current values.
    Calendar c = Calendar.getInstance();
    c.set(Calendar.YEAR, year);
    c.set(Calendar.MONTH, month);
    // WEEK_OF_MONTH and DAY_OF_WEEK are set after MONTH, so when the calendar resolves the date
    // they override the day of month carried over from today.
    c.set(Calendar.WEEK_OF_MONTH, weekOfMonth);
    c.set(Calendar.DAY_OF_WEEK, dayOfWeek);
    return c.getTime();
  }
}
