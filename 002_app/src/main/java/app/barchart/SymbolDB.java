/*
 * Keeps an in-memory catalogue of stocks, indexes, futures, forex and mutual funds. The data comes
 * from colon-separated text files cached in a barchart folder under the config directory and
 * fetched over HTTP. A load runs once on a background task: loadDatabase downloads the files when
 * the timestamp marker or the futures file is missing. Otherwise it reads the cached copies and,
 * when the marker is older than 14 days, queues a SymbolUpdateTask. Each parsed line becomes a
 * SymbolEntry in one of five synchronized maps keyed by name, and getInstrument and
 * findInstruments turn those entries into new MWInstrument objects. Until a load has filled the
 * maps, lookups return null or an empty list.
 */
package app.barchart;

import com.melsanex.common.MWException;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.ui.component.ProgressDialog;
import com.melsanex.platform.ui.component.ProgressStage;
import app.io.TradingListener;
import app.layout.UiUtil;

import java.awt.Window;
import java.io.File;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;

/**
 * Provides a mechanism for reading the barchart symbol database and quickly finding instruments.
 * The database is downloaded from Barchart into the ./barchart sub directory under the MW config directory. Files include:
 *
 * index.txt
 * index_cboe.txt, index_dow.txt, index_nasd.txt, index_sp.txt
 * funds.txt, cfund.txt
 *
 *
 * amex.txt
 * nasd.txt
 * nyse.txt
 * otc.txt
 * otcbb.txt
 *
 * lse.txt
 * nse.txt
 * tsx.txt
 * tsxv.txt
 * cnsx.txt
 * asx.txt
 *
 * barxfut_all.txt
 *
 */
public final class SymbolDB {
	/**
	 * Created lazily by getInstance, but the public constructor still allows separate instances
	 * with their own empty maps.
	 */
	private static SymbolDB instance;

	/**
	 * Returns the shared instance of the symbol database
	 */
	public static SymbolDB getInstance() {
		if(instance == null) {
			instance = new SymbolDB();
		}
		return instance;
	}

	/**
	 * updating is true from the moment a load is requested until its background task ends. loaded
	 * becomes true only inside loadDatabase, after readDatabase returns. Together they turn repeat
	 * load requests into no-ops.
	 */
	private boolean loaded = false, updating = false;
	/**
	 * One map per instrument type, each keyed by SymbolEntry.name. Futures keys are the base
	 * symbol plus a contract suffix, so one futures line yields several keys.
	 */
	private Map stocks,futures,mutualFunds,indexes,cash;

	/**
	 * Create the underlying data structures
	 */
	public SymbolDB() {
		// Lookups and loaders also lock each map object around get, put and values() copies.
		// Copying values() needs that lock, because iterating a synchronized map's view is not
		// atomic.
		stocks = Collections.synchronizedMap(new HashMap());
		futures = Collections.synchronizedMap(new HashMap());
		mutualFunds = Collections.synchronizedMap(new HashMap());
		indexes = Collections.synchronizedMap(new HashMap());
		cash = Collections.synchronizedMap(new HashMap());
	}

	/**
	 * Loads the database in the background while showing a progress dialog.
	 */
	public final void loadSymbols(final Window owner) throws MWException {
		// Does nothing if the database is already loaded or a load is in flight. updating is set
		// before the task is submitted, so a second call made meanwhile is refused.
		if(!loaded && !updating) {
			updating = true;
			// The dialog doubles as the listener handed to loadDatabase, which reports progress to
			// it and calls its tradingStarted in a finally block.
			final ProgressDialog di = new ProgressDialog(owner, 15);
			di.setTitle(Messages.getString("TITLE_LOAD_SYMBOLS"));
			UiUtil.centerOnWindow(owner, di);
			Context.submitTask(() -> {
				try {
					loadDatabase(di);
				} 
				finally {
					// Reset even when loading throws, so a later call can retry; loaded keeps
					// whatever value loadDatabase gave it.
					updating = false;
				}
			});
			// Shown only after the task has been submitted, so the background load is already
			// queued when the dialog appears.
			di.setVisible(true);
		}
	}

	/**
	 * Loads the database in the background and waits on the progress stage.
	 */
	public final void loadSymbolsAndWait() {
		// Same guard and flag handling as loadSymbols, but progress goes to a ProgressStage and
		// the call waits in showAndWait instead of using an owner window.
		if(!loaded && !updating) {
			updating = true;
			final ProgressStage stage = new ProgressStage("TITLE_LOAD_SYMBOLS", 15);
			Context.submitTask(() -> {
				try {
					loadDatabase(stage);
				} 
				finally {
					updating = false;
				}
			});
			stage.showAndWait();
		}
	}

	/**
	 * Returns the instrument to the specified symbol, or null if no symbol is found matching
	 * the given search parameters.
	 * @param value
	 * @param type
	 * @return MWInstrument
	 */
	public final MWInstrument getInstrument(String value, Enums.InstrumentType type) {
		// A null type is treated as STOCK, and any type without its own map also falls back to the
		// stock map.
		if(type == null) type = Enums.InstrumentType.STOCK;
		Map map=null;
		switch(type) {
		case STOCK: map = stocks; break;
		case INDEX: map = indexes; break;
		case FUTURE: map = futures; break;
		case CASH: map = cash; break;
		case MUTUAL_FUND: map = mutualFunds; break;
		default: map = stocks; break;
		}
		SymbolEntry se;
		synchronized(map) {
			// The value is used verbatim as the key. Unlike findInstruments it is not upper-cased
			// and gets no ^ or $ prefix, so cash and index symbols need their prefix and futures
			// need a contract suffix such as *0.
			se = (SymbolEntry)map.get(value);
		}
		if(se == null) return null;
		// Each hit builds a new MWInstrument from the stored entry.
		return createInstrument(se);		
	}

	/**
	 * Returns the list of instruments matching the given search parameters.
	 * @param symbol
	 * @param description
	 * @param type
	 * @param exchange
	 * @return List matching instruments or an empty list of no instruments exist for the given search parameters
	 */
	public final synchronized List findInstruments(String symbol, String description, Enums.InstrumentType type, Exchange exchange) {
		// The method-level lock on this object serialises searches; each map lock is held only
		// while its values are copied.
		List result = new ArrayList();
		if(type == null) type = Enums.InstrumentType.STOCK;
		
		// Make sure the list for of symbols for the instrument type exists
		Map symbolMap = null;
		switch(type) {
		case STOCK: symbolMap = stocks; break;
		case INDEX: symbolMap = indexes; break;
		case FUTURE: symbolMap = futures; break;
		case CASH: symbolMap = cash; break;
		case MUTUAL_FUND: symbolMap = mutualFunds; break;
		default: symbolMap = stocks; break;
		}
		if(symbolMap == null) return result;

		// Normalize the symbol (cash symbols start with ^, indexes with $)
		if(!CommonUtils.isEmpty(symbol)) {
			// Only the symbol is upper-cased; the description goes to CommonUtils.indexOf as
			// given. For example, CASH with "abc" becomes "^ABC" and INDEX with "abc" becomes
			// "$ABC".
			symbol = symbol.toUpperCase();
			if(type == Enums.InstrumentType.CASH && !symbol.startsWith("^"))
				symbol = "^"+symbol;
			if(type == Enums.InstrumentType.INDEX && !symbol.startsWith("$"))
				symbol = "$"+symbol;
		}
		List symbols;
		synchronized(symbolMap) {
			// Snapshot of the entries, so the loop and instrument building run without the map
			// lock while a loader may still be adding entries.
			symbols = new ArrayList(symbolMap.values());
		}
		for(Iterator iter = symbols.iterator(); iter.hasNext();) {
			SymbolEntry se = (SymbolEntry)iter.next();
			// With an exchange filter, entries are compared by exchange symbol. Entries with a
			// null exchange are skipped, and that includes every index, forex and fund entry,
			// because loadFile2 gets a null exchange for those.
			if(exchange != null && (se.exchange == null || !se.exchange.getSymbol().equals(exchange.getSymbol())))
				continue;
			// A symbol matches either the entry's base symbol exactly or the start of its name. So
			// every contract of a future matches its base symbol, and "AB" also returns stocks
			// named "ABC".
			if(!CommonUtils.isEmpty(symbol)) {
				if(symbol.equals(se.symbol))
					result.add(createInstrument(se));
				else if(se.name.startsWith(symbol))
					result.add(createInstrument(se));
			}
			// The description test is separate from the symbol test. If both symbol and
			// description are empty, nothing is added and the list comes back empty.
			if(!CommonUtils.isEmpty(description) && CommonUtils.indexOf(se.description, description) >= 0)
				result.add(createInstrument(se));
		}

		return result;
	}

	/**
	 * Runs on the background task. Every exception is printed rather than thrown, so callers see
	 * the outcome only through loaded and the listener.
	 */
	private void loadDatabase(final TradingListener listener) {
		try {
			File dir = new File(ChartDefaults.getConfigDir(), "barchart");
			if(!dir.exists()) 
				dir.mkdir();
			// Staleness is judged by the marker file's modification time, not its text; the marker
			// is rewritten only after a download and read finish.
			File date = new File(dir, "lastupdate.txt");
			File futures = new File(dir, "barxfut_all.txt");
			// Set when the marker or the futures file is missing, or when the marker is older than
			// 1209600000 ms, which is 14 × 86,400,000 ms.
			boolean needUpdate = false;
			if(!date.exists()) 
				needUpdate = true;
			else if(!futures.exists())
				needUpdate = true;
			// refresh files older than 14 days
			else if(date.lastModified() < System.currentTimeMillis()-1209600000L)
				needUpdate = true;

			// With both files present, the cached copies are read at once and any due refresh runs
			// later on the task queue. The maps keep the old data until the next load, because
			// SymbolUpdateTask only rewrites files.
			if(date.exists() && futures.exists()) {
				readDatabase(listener);
				loaded = true;
				if(needUpdate)
					Context.getTaskQueue().submit(new SymbolUpdateTask(this, date));
				return;
			}
			if(!needUpdate) return;

			listener.priceChanged(70);
			// Reached only when the marker or the futures file is missing, so the files are
			// fetched synchronously before the first read.
			downloadFiles2(listener);
			
			readDatabase(listener);
			// The marker is written last, so if downloadFiles2 throws, the catch skips it and the
			// next start downloads again.
			CommonUtils.writeFile(date, CommonUtils.formatTimestamp(System.currentTimeMillis()));
			this.loaded = true;
		} 
		catch(Exception ex) {
			ex.printStackTrace();
		}	
    finally {
      // Runs on every path, including the early returns and exceptions, so the listener's
      // tradingStarted is always reached.
      listener.tradingStarted();
		}
	}

	/**
	 * Package-private so SymbolUpdateTask can call it with a null listener, which the checks below
	 * allow. Existing files are overwritten in place, and a failure on any one file in
	 * downloadFile2 is logged and skipped.
	 */
	final void downloadFiles2(TradingListener listener) {
		File dir = new File(ChartDefaults.getConfigDir(), "barchart");
		if(listener != null) listener.priceChangedFor(Messages.getString("MSG_LOADING_STOCKS"), 0);
		downloadFile2(dir, "amex.txt");
		if(listener != null) listener.priceChangedFor(Messages.getString("MSG_LOADING_STOCKS"), 5);
		downloadFile2(dir, "nasd.txt");
		if(listener != null) listener.priceChangedFor(Messages.getString("MSG_LOADING_STOCKS"), 5);
		downloadFile2(dir, "nyse.txt");
		if(listener != null) listener.priceChangedFor(Messages.getString("MSG_LOADING_STOCKS"), 5);
		downloadFile2(dir, "otc.txt");
		if(listener != null) listener.priceChangedFor(Messages.getString("MSG_LOADING_STOCKS"), 5);
		downloadFile2(dir, "otcbb.txt");
		if(listener != null) listener.priceChangedFor(Messages.getString("MSG_LOADING_STOCKS"), 5);
		downloadFile2(dir, "lse.txt");
		if(listener != null) listener.priceChangedFor(Messages.getString("MSG_LOADING_STOCKS"), 5);
		downloadFile2(dir, "nse.txt");
		if(listener != null) listener.priceChangedFor(Messages.getString("MSG_LOADING_STOCKS"), 5);
		downloadFile2(dir, "tsx.txt");
		if(listener != null) listener.priceChangedFor(Messages.getString("MSG_LOADING_STOCKS"), 5);
		downloadFile2(dir, "tsxv.txt");
		downloadFile2(dir, "cnsx.txt");
		if(listener != null) listener.priceChangedFor(Messages.getString("MSG_LOADING_STOCKS"), 5);
		downloadFile2(dir, "asx.txt");
		if(listener != null) listener.priceChangedFor(Messages.getString("MSG_LOADING_INDEXES"), 5);
		downloadFile2(dir, "index.txt");
		downloadFile2(dir, "index_cboe.txt");
		downloadFile2(dir, "index_dow.txt");
		downloadFile2(dir, "index_nasd.txt");
		downloadFile2(dir, "index_rl.txt");
		downloadFile2(dir, "index_sp.txt");
		downloadFile2(dir, "index_tsx.txt");
		if(listener != null) listener.priceChangedFor(Messages.getString("MSG_LOADING_FUTURES"), 5);
		CommonUtils.log.info("SymbolDB::downloadFiles() downloading http://datasrv.ddfplus.com/names/support/barxfut_all.txt");
		// Fetched from a different path and not wrapped in a catch. If it fails, the exception
		// propagates and the forex and fund downloads after it are skipped.
		String data = HttpUtil.getUrl("http://datasrv.ddfplus.com/names/support/barxfut_all.txt");
		CommonUtils.writeFile(new File(dir, "barxfut_all.txt"), data);
		if(listener != null) listener.priceChangedFor(Messages.getString("MSG_LOADING_FOREX"), 5);
		downloadFile2(dir, "forex.txt");
		if(listener != null) listener.priceChangedFor(Messages.getString("MSG_LOADING_MUTUAL_FUNDS"), 5);
		downloadFile2(dir, "funds.txt");
		downloadFile2(dir, "cfund.txt");
		CommonUtils.log.info("SymbolDB::downloadFiles() files downloaded!");
	}

	/**
	 * The URL is a fixed base plus the file name. If getUrl throws, writeFile is never reached, so
	 * any existing local copy stays as it was.
	 */
	private static void downloadFile2(File dir, String fileName) {
		try {			
			CommonUtils.log.info("SymbolDB::downloadFiles() downloading http://datasrv.ddfplus.com/names/"+fileName);
			String data = HttpUtil.getUrl("http://datasrv.ddfplus.com/names/"+fileName);
			CommonUtils.writeFile(new File(dir, fileName), data);
		} catch(Exception ex) {
			CommonUtils.log.warning("SymbolUtil::downloadFile() error downloading file: "+fileName+" error: "+ex.getMessage());
		}
	}


	/**
	 * Every instrument is priced in USD, whatever its exchange. underlying gets the base symbol,
	 * which differs from the contract name for futures and equals the name for other types.
	 */
	private static MWInstrument createInstrument(SymbolEntry se) {
		MWInstrument is = new MWInstrument(se.name, se.instrumentType, se.exchange, Currency.get("USD"));
		is.setExpiryDate(se.expiryDate);
		is.setMinTick(se.minTick);
		is.setPointSize(se.pointSize);
		is.setPointValue(se.pointValue);
		is.setUnderlying(se.symbol);
		is.setDescription(se.description);
		// Only futures entries carry a trading-hours ID; for the rest it is left unset.
		if(se.tradingHoursId != null)
			is.setTradingHoursID(se.tradingHoursId);
		// Futures are also passed to MWInstrument.create. A failure there is printed, and the
		// instrument is still returned.
		if(is.isFuture()) {
			try {
				MWInstrument.create(is);
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		return is;
	}

	/**
	 * Files are read in a fixed order, and put overwrites earlier entries, so a name found in two
	 * files keeps the later file's entry. For example, a stock in both amex.txt and nyse.txt ends
	 * up with the NYSE exchange. loadFile2 handles per-file failures, so one bad file does not
	 * stop the rest.
	 */
	private void readDatabase(TradingListener listener) {
		try {
			File dir = new File(ChartDefaults.getConfigDir(), "barchart");
			
			listener.priceChangedFor(Messages.getString("MSG_READING_DATABASE"), 0);
			loadFile2(dir, "amex.txt", stocks, Exchange.get("AMEX"), Enums.InstrumentType.STOCK);
			listener.priceChangedFor(Messages.getString("MSG_READING_DATABASE"), 1);
			loadFile2(dir, "nasd.txt", stocks, Exchange.get("NASDAQ"), Enums.InstrumentType.STOCK);
			listener.priceChangedFor(Messages.getString("MSG_READING_DATABASE"), 1);
			loadFile2(dir, "nyse.txt", stocks, Exchange.get("NYSE"), Enums.InstrumentType.STOCK);
			listener.priceChangedFor(Messages.getString("MSG_READING_DATABASE"), 1);
			loadFile2(dir, "otc.txt", stocks, Exchange.get("OTC"), Enums.InstrumentType.STOCK);
			listener.priceChangedFor(Messages.getString("MSG_READING_DATABASE"), 1);
			loadFile2(dir, "otcbb.txt", stocks, Exchange.get("OTCBB"), Enums.InstrumentType.STOCK);
			listener.priceChangedFor(Messages.getString("MSG_READING_DATABASE"), 1);
			loadFile2(dir, "lse.txt", stocks, Exchange.get("LSE"), Enums.InstrumentType.STOCK);
			listener.priceChangedFor(Messages.getString("MSG_READING_DATABASE"), 1);
			loadFile2(dir, "nse.txt", stocks, Exchange.get("NSE"), Enums.InstrumentType.STOCK);
			listener.priceChangedFor(Messages.getString("MSG_READING_DATABASE"), 1);
			loadFile2(dir, "tsx.txt", stocks, Exchange.get("TSE"), Enums.InstrumentType.STOCK);
			listener.priceChangedFor(Messages.getString("MSG_READING_DATABASE"), 1);
			loadFile2(dir, "cnsx.txt", stocks, Exchange.get("CNSX"), Enums.InstrumentType.STOCK);
			listener.priceChangedFor(Messages.getString("MSG_READING_DATABASE"), 1);
			loadFile2(dir, "tsxv.txt", stocks, Exchange.get("TSX"), Enums.InstrumentType.STOCK);
			listener.priceChangedFor(Messages.getString("MSG_READING_DATABASE"), 1);
			loadFile2(dir, "asx.txt", stocks, Exchange.get("ASX"), Enums.InstrumentType.STOCK);
			listener.priceChangedFor(Messages.getString("MSG_READING_DATABASE"), 1);
			loadFile2(dir, "index.txt", indexes, null, Enums.InstrumentType.INDEX);
			listener.priceChangedFor(Messages.getString("MSG_READING_DATABASE"), 1);
			loadFile2(dir, "index_cboe.txt", indexes, null, Enums.InstrumentType.INDEX);
			listener.priceChangedFor(Messages.getString("MSG_READING_DATABASE"), 1);
			loadFile2(dir, "index_dow.txt", indexes, null, Enums.InstrumentType.INDEX);
			listener.priceChangedFor(Messages.getString("MSG_READING_DATABASE"), 1);
			loadFile2(dir, "index_nasd.txt", indexes, null, Enums.InstrumentType.INDEX);
			listener.priceChangedFor(Messages.getString("MSG_READING_DATABASE"), 1);
			loadFile2(dir, "index_nyse.txt", indexes, null, Enums.InstrumentType.INDEX);
			listener.priceChangedFor(Messages.getString("MSG_READING_DATABASE"), 1);
			loadFile2(dir, "index_rl.txt", indexes, null, Enums.InstrumentType.INDEX);
			listener.priceChangedFor(Messages.getString("MSG_READING_DATABASE"), 1);
			loadFile2(dir, "index_sp.txt", indexes, null, Enums.InstrumentType.INDEX);
			listener.priceChangedFor(Messages.getString("MSG_READING_DATABASE"), 1);
			loadFile2(dir, "index_tsx.txt", indexes, null, Enums.InstrumentType.INDEX);
			listener.priceChangedFor(Messages.getString("MSG_READING_DATABASE"), 1);
			// Futures use their own line format with contract lists, so they are parsed by
			// loadFutures instead of loadFile2.
			loadFutures();
			listener.priceChangedFor(Messages.getString("MSG_READING_DATABASE"), 1);
			loadFile2(dir, "forex.txt", cash, null, Enums.InstrumentType.CASH);
			listener.priceChangedFor(Messages.getString("MSG_READING_DATABASE"), 1);
			loadFile2(dir, "funds.txt", mutualFunds, null, Enums.InstrumentType.MUTUAL_FUND);
			listener.priceChangedFor(Messages.getString("MSG_READING_DATABASE"), 1);
			loadFile2(dir, "cfund.txt", mutualFunds, null, Enums.InstrumentType.MUTUAL_FUND);
			listener.priceChangedFor(Messages.getString("MSG_READING_DATABASE"), 2);
			listener.priceChangedFor(Messages.getString("MSG_READING_DATABASE"), 1);

		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Expects lines of the form NAME:description. The name becomes both key and symbol, and
	 * defaultExchange goes on every entry: null for indexes, forex and funds.
	 */
	private static void loadFile2(File dir, String fileName, Map map, Exchange defaultExchange, Enums.InstrumentType type) {
		String data = null;
		try {			
			data = CommonUtils.readFile(new File(dir, fileName));
		} catch(Exception ex) {
			CommonUtils.log.warning("SymbolDB::loadFile() error loading file: "+fileName+" error: "+ex.getMessage());
			return;
		}
		// A file that cannot be read or is empty leaves the map unchanged.
		if(CommonUtils.isEmpty(data)) return;

		try {
			LineNumberReader r = new LineNumberReader(new StringReader(data));
			String line = r.readLine();
			// Reading stops at the end of the data or at the first empty line, so nothing after a
			// blank line is loaded.
			while(!CommonUtils.isEmpty(line)) {

				List parts = CommonUtils.split(line, ':');

				// Lines that do not split into exactly two parts are skipped.
				if(CommonUtils.isEmpty(parts) || parts.size() != 2) {
					line = r.readLine();
					continue;
				}	

				SymbolEntry se = new SymbolEntry((String)parts.get(0), (String)parts.get(1), defaultExchange);
				se.instrumentType = type;

				// Forex entries take min tick and point size from SymbolUtil, looked up by name;
				// other types keep the SymbolEntry defaults of 0.01 for both.
				if(type == Enums.InstrumentType.CASH) {
					se.minTick = SymbolUtil.getForexMinTick(se.name);
					se.pointSize = SymbolUtil.getForexTickValue(se.name);
				}

				synchronized(map) {
					map.put(se.name, se);
				}
				line = r.readLine();
			}
			r.close();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}	

	/**
	 * Items on each colon-separated line are read by position: 0 base symbol, 1 name, 2 exchange,
	 * 3 base code, 5 category, and 9 onward contracts. Each line yields one entry per valid
	 * contract plus a *0 entry. Falls back to barxfut.txt when barxfut_all.txt is absent.
	 */
	private void loadFutures() {
		String line = null;
		LineNumberReader lr = null;
		try {
			File dir = new File(ChartDefaults.getConfigDir(), "barchart");
			File futureFile = new File(dir, "barxfut_all.txt");
			if(!futureFile.exists())
				futureFile = new File(dir, "barxfut.txt");
			lr = new LineNumberReader(new FileReader(futureFile));
			line = lr.readLine();
			while(!CommonUtils.isEmpty(line)) {
				List items = CommonUtils.split(line, ':');
				// Lines with fewer than three items are skipped; as in loadFile2, reading ends at
				// the first empty line.
				if(CommonUtils.isEmpty(items) || items.size() < 3) {
					line = lr.readLine();
					continue;
				}

				String symbol = (String)items.get(0);
				String name = (String)items.get(1);
				String ex = (String)items.get(2);
				double tick = SymbolUtil.getMinTick(symbol);
				// The base code is consulted only when SymbolUtil returns 0. A negative code -n
				// gives 1/2^(n+2), so -3 gives 1/32 = 0.03125. Codes 0 to 7 give 10^-n, so 3 gives
				// 0.001. An empty or unknown code gives 0.01.
				if(tick == 0)  {
					// derive the tick size from the base code
					String bc = items.size() > 3 ? (String)items.get(3) : null;
					if(CommonUtils.isEmpty(bc))
						tick = 0.01;
					else if(bc.equals("-1")) 
						tick = 0.125;
					else if(bc.equals("-2")) 
						tick = 0.0625;
					else if(bc.equals("-3")) 
						tick = 0.03125;
					else if(bc.equals("-4")) 
						tick = 0.015625;
					else if(bc.equals("-5")) 
						tick = 0.0078125;
					else if(bc.equals("-6")) 
						tick = 0.00390625;
					else if(bc.equals("0")) 
						tick = 1;
					else if(bc.equals("1")) 
						tick = 0.1;
					else if(bc.equals("2")) 
						tick = 0.01;
					else if(bc.equals("3")) 
						tick = 0.001;
					else if(bc.equals("4")) 
						tick = 0.0001;
					else if(bc.equals("5")) 
						tick = 0.00001;
					else if(bc.equals("6")) 
						tick = 0.000001;
					else if(bc.equals("7")) 
						tick = 0.0000001;
					else {
						CommonUtils.log.warning("SymbolDB() Invalid Base Code: "+bc);
						tick = 0.01;
					}
				}

				// the point value is the first item starting with $
				double val = 0.0;
				// Scans every item, including those before index 9, and uses only the first one
				// starting with $. For example, "$1,250" becomes "1,250", then "1250", then
				// 1250.0. With no such item the point value stays 0.
				for(int i = 0; i < items.size(); i++) {
					String v = (String)items.get(i);
					if(!CommonUtils.isEmpty(v) && v.startsWith("$")) {
						v = CommonUtils.substringAfter(v, "$");
						v = CommonUtils.replace(v, ",", "");
						val = CommonUtils.parseDouble(v);
						break;
					}
				}

				String f = items.size() > 5 ? (String)items.get(5) : null;
				String tradingHoursId = null;
				// Hours are assigned only for these lower-case exchange codes, compared before
				// addFuture upper-cases them, and only for the categories named below. Every other
				// line gets a null ID.
				if(CommonUtils.contains(ex, new String[] {"cbot", "cbotm", "cme", "gblx", "nymex"})) {
					if(CommonUtils.equalsObjects(f, "Grains"))
						tradingHoursId = TradingHours.CME_AGRICULTURE;
					else if(CommonUtils.equalsObjects(f, "Energies"))
						tradingHoursId = TradingHours.CME_ENERGY;
					else if(CommonUtils.equalsObjects(f, "Softs"))
						tradingHoursId = TradingHours.CME_AGRICULTURE;
					else if(CommonUtils.equalsObjects(f, "Meats"))
						tradingHoursId = TradingHours.CME_AGRICULTURE;
					else if(CommonUtils.equalsObjects(f, "Currencies"))
						tradingHoursId = TradingHours.CME_CURRENCY;
					else if(CommonUtils.equalsObjects(f, "Indices"))
						tradingHoursId = TradingHours.CME_EQUITY;
					else if(CommonUtils.equalsObjects(f, "Financials"))
						tradingHoursId = TradingHours.CME_INTEREST;
					else if(CommonUtils.equalsObjects(f, "Metals"))
						tradingHoursId = TradingHours.CME_METALS;
				}

				// Each contract item is split on ';' and needs at least three parts. Part 0 is
				// appended to the base symbol as the contract suffix, part 2 is the expiry text,
				// and part 1 is not used.
				for(int i = 9; i < items.size(); i++) {
					String s = (String)items.get(i);
					if(CommonUtils.isEmpty(s)) continue;
					List parts = CommonUtils.split(s, ';');
					if(parts == null || parts.size() < 3) continue;
					addFuture(symbol, name, ex, (String)parts.get(0), (String)parts.get(2), tick, val, tradingHoursId);
				}

				// Able to query the *0 contract
				addFuture(symbol, name, ex, "*0", "", tick, val, tradingHoursId);

				line = lr.readLine();				
			}
			lr.close();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		finally {
			// Covers the exception path; after the explicit close on success, closing again has no
			// effect.
			IOUtils.closeQuietly(lr);
		}

	}

	/**
	 * The key is the symbol plus the contract: base "AB" with contract "Z9" gives "ABZ9", and a
	 * later entry with the same key replaces the earlier one. The exchange code is upper-cased
	 * before Exchange.get, and pointSize is fixed at 1.0.
	 */
	private void addFuture(String symbol, String name, String exchange, String contract, String date, double minTick, double val, String tradingHoursId) {
		if(!CommonUtils.isEmpty(exchange)) 
			exchange = exchange.toUpperCase();
		SymbolEntry se = new SymbolEntry(symbol+contract, name, Exchange.get(exchange));
		se.minTick = minTick;
		se.symbol = symbol;
		se.instrumentType = Enums.InstrumentType.FUTURE;
		se.pointSize = 1.0;
		se.pointValue = val;
		se.tradingHoursId = tradingHoursId;
		if(!CommonUtils.isEmpty(date))
			try {
				// A date that fails to parse is printed, and the entry is still stored without an
				// expiry. The *0 entry never has an expiry, since its date is empty.
				se.expiryDate = CommonUtils.parseDate(date, "MM/dd/yyyy");
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		synchronized(futures) {
			futures.put(se.name, se);
		}
	}
}
