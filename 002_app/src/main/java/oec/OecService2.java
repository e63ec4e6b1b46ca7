/*
 * Connects the platform to a broker process by sending text commands through an OecProcessHandler
 * and handling the replies, each a list of string fields with the message name in field 0. Most
 * request methods send a command and then wait, for a bounded time, on an interned string: a
 * symbol, order tag, order id, "symbol:interval" key, or one of the per-instance sync strings.
 * consumeCommand handles queued replies. It fills shared maps such as lookupResults, barSets,
 * tickSets, optionsByUnderlying and orderMessages, then calls notifyAll on the same interned
 * string to wake the caller. onData parses quote messages (U, T, L2, HIST) directly and passes
 * everything else to postCmd. connect must run first, because sendCommand uses client.
 */
package oec;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OptionType;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.TradeHistory;
import com.melsanex.platform.databean.TradeHistoryDirectory;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.BrokerServiceProfile;
import com.melsanex.platform.service.MarketDepth2;
import com.melsanex.platform.service.TickData;
import com.melsanex.platform.ui.console.Console;
import lombok.SneakyThrows;
import app.bar.BaseBar;
import app.bar.Tick;
import app.bar.WapBar;
import pelnebex.DataListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * onData receives each incoming message, and consumeCommand handles every message that onData does
 * not treat as market data.
 */
public class OecService2 extends AbstractService implements DataListener {
	/**
	 * Only genOrderTag increments this, and that method is synchronized, so two tags made in the
	 * same millisecond still get different suffixes.
	 */
	private int orderCounter=0;

	/**
	 * Monitors for the bulk loads. They are built at runtime and never interned, so each instance
	 * has its own objects and no other code can notify them by accident. The constructor registers
	 * them with addSync.
	 */
	private String acctSync = "ACCT_SYNC:"+System.currentTimeMillis();
	private String positionSync = "POSITION_SYNC:"+System.currentTimeMillis();
	private String orderSync = "ORDER_SYNC:"+System.currentTimeMillis();
	private String tradeSync = "TRADE_SYNC:"+System.currentTimeMillis();
	private String lookupSync = "LOOKUP_SYNC:"+System.currentTimeMillis();

	/**
	 * Maps a contract name (field 6 of a CONTRACT row) to its numeric id (field 3).
	 * waitForContract only checks whether a key is present, so any entry marks the symbol as
	 * already resolved.
	 */
	private Map contractIds=Collections.synchronizedMap(new HashMap());

	/**
	 * Stays null until a non-blocking connect and is set back to null by disconnect; sendCommand
	 * dereferences it.
	 */
	private OecProcessHandler client;
	/**
	 * Keyed by "symbol:interval" for bars and "symbol:T" for ticks. Each value is the SortedSet
	 * the waiting caller will return; D rows whose key has no entry are dropped.
	 */
	private Map barSets=Collections.synchronizedMap(new HashMap());
	private Map tickSets=Collections.synchronizedMap(new HashMap());
	/**
	 * Keyed by the interned search string or symbol; each value collects raw CONTRACT rows until
	 * the requester reads them.
	 */
	private Map lookupResults=Collections.synchronizedMap(new HashMap());
	/**
	 * Holds SearchCriteria built from OPTIONS_COUNT; OPTIONS_END counts them down and removes each
	 * one once all of its parts have arrived.
	 */
	private List optionRequests = Collections.synchronizedList(new ArrayList());

	/**
	 * Holds the ticker for each pending bars or ticks key, so consumeCommand can scale prices with
	 * parsePrice.
	 */
	private Map tickerByKey=Collections.synchronizedMap(new HashMap());
	/**
	 * Holds the result text of the last place, modify or cancel, stored under both the order id
	 * and the tag. Waiting callers take it with removeOrderMessage.
	 */
	private Map orderMessages=Collections.synchronizedMap(new HashMap());

	/**
	 * Keyed by the upper-case underlying symbol, with each value a synchronized list of option
	 * instruments. loadOptions2 reloads whenever the list is missing or empty.
	 */
	private Map optionsByUnderlying=Collections.synchronizedMap(new HashMap());
	private List pendingRequests=Collections.synchronizedList(new ArrayList());

	/**
	 * Maps a symbol to the interned keys whose threads are waiting on data for it, so a NOT_FOUND
	 * reply for that symbol can wake them before their timeout.
	 */
	private Map waitersByKey = Collections.synchronizedMap(new HashMap());
	
	/**
	 * Uses a new OecService as the broker profile.
	 */
	public OecService2() {
		this(new OecService());
	}
	
	/**
	 * Registers the five sync monitors with the base class before any load method can wait on
	 * them.
	 */
	protected OecService2(BrokerServiceProfile profile) {
		super(profile);
		addSync(orderSync);
		addSync(acctSync);
		addSync(positionSync);
		addSync(tradeSync);
		addSync(lookupSync);
	}

	/**
	 * Upper-cases the search text, sends LOOKUP and waits up to 20 s for LOOKUP_END. It then
	 * filters the gathered CONTRACT rows by type (field 2), exchange symbol (field 8) and currency
	 * (field 9) and turns each remaining row into an instrument. It returns an empty list when
	 * there is no client or no rows arrived.
	 */
	@Override
	protected List doFindInstruments(String searchString, String market, InstrumentType instrument, Currency ccy, Exchange exchange, boolean useTradingExchange) {
		List contracts = new ArrayList();
		// A null search becomes the empty string, so the command still goes out, as LOOKUP "".
		if(searchString==null) searchString="";
		
		searchString=searchString.toUpperCase();

		if(client==null) return contracts;
		
		// Types without a case keep "ALL", which turns off the type filter below. For example,
		// STOCK becomes "EQUITY", and only rows whose field 2 is EQUITY pass.
		String type="ALL";
		switch(instrument) {
			case CASH: type="FOREX"; break;
			case FUTURE: type="FUTURE"; break;		
			case OPTION: type="OPTION"; break;		
			case FUTURE_OPTION: type="FUTURE_OPTION"; break;		
			case SPREAD: type="SPREAD"; break;		
			case STOCK: type="EQUITY"; break;		
			case INDEX: type="INDEX"; break;		
		}
		
		// Interned so the LOOKUP_END handler, which interns its field 1, notifies the very object
		// this thread waits on.
		searchString=searchString.intern();
		
		// Replaces any rows left from an earlier lookup of the same text. The CONTRACT handler
		// appends to this list as rows arrive.
		lookupResults.put(searchString, new ArrayList());
		try {
			addSync(searchString);
			// The command is sent while holding the monitor. A reply handler must take the same
			// lock to notify, so it cannot fire before wait() releases the lock, and the wakeup is
			// not lost.
			synchronized (searchString) {
				sendCommand("LOOKUP \""+searchString+"\"");
				searchString.wait(20000);
			}
		} catch(Exception exc) {
			exc.printStackTrace();
		}
		// Runs whether the wait ended by notify, by timeout or by exception. Removing the rows
		// leaves the next lookup of this text empty.
		removeSync(searchString);
		List<List> results = (List<List>)lookupResults.remove(searchString);
		if(CommonUtils.isEmpty(results)) return contracts;

		for(List line : results) {
			if(!CommonUtils.isEqual(type,"ALL") && !CommonUtils.isEqual(line.get(2),type)) continue;
			if(exchange!=null && !CommonUtils.isEqual(line.get(8),exchange.getSymbol())) continue;
			if(ccy!=null && !CommonUtils.isEqual(line.get(9),ccy.getSymbol())) continue;

			MWInstrument contract = createInstrument(line);
			if(contract==null) continue;
			contracts.add(contract);
		}
		
		return contracts;
	}

	
	/**
	 * Turns a CONTRACT or OPTION row into an instrument. Fields used: 1 option base symbol, 2
	 * type, 4 underlying, 5 base symbol, 6 symbol, 7 description, 8 exchange, 9 currency, 10
	 * expiry millis, 11 min tick, 13 scale, 14 point value, 15 strike, 16 put/call. If an
	 * instrument with this symbol already exists for this source, it is corrected in place and
	 * returned. Otherwise a new one is built but not registered; callers such as loadPosition2
	 * call MWInstrument.create themselves.
	 */
	private MWInstrument createInstrument(List line) {
		if(CommonUtils.isEmpty(line)) return null;
		String symbol = (String)line.get(6);
		Exchange exchange = Exchange.get((String)line.get(8));
		Currency ccy = Currency.get((String)line.get(9));
		long expires = CommonUtils.toLong(line.get(10));
		double pointValue = CommonUtils.toDouble((String)line.get(14));
		double minTick = CommonUtils.toDouble((String)line.get(11));
		MWInstrument instrument = MWInstrument.getExact(symbol, getType());
		if(instrument!=null) {
			boolean modified = false;
			if(ccy!=instrument.getCurrency()) { modified=true;instrument.setCurrency(ccy); }
			// The expiry is rewritten only when it differs by more than one day (86,400,000 ms),
			// so small time-of-day differences do not trigger an update.
			if(expires>0 && Math.abs(instrument.getExpiryTime()-expires)>24*60*60*1000) { instrument.setExpiryDate(new Date(expires)); modified=true; }
			if(exchange!=instrument.getExchange()) { instrument.setExchange(exchange); modified=true; }
			
			if(minTick!=instrument.getMinTick()) {
				modified = true;
				instrument.setMinTick(minTick);
			}

			// A zero or negative point value in the row keeps the stored one.
			if(pointValue>0 && pointValue!=instrument.getPointValue()) {
				modified = true;
				instrument.setPointValue(pointValue);
			}
			// Options always end up with contract size 1, here and in the new-instrument branch
			// below.
			if(instrument.isOption() && instrument.getContractSize()!=1) {
				modified=true;
				instrument.setContractSize(1);
			}
			
			if(modified) {
				// If the update fails the error is ignored, and the instrument is still returned
				// with the changed fields.
				try {
					MWInstrument.update(instrument);
				} catch(Exception exc) {}
			}
			return instrument;
		}

		String derivedFrom = (String)line.get(4); //underlying
		String des = (String)line.get(7);
		int scale = CommonUtils.toInt((String)line.get(13));
		String optionTypeStr = (String)line.get(16);
		String type = (String)line.get(2);
		// A type string other than the six listed gives UNKNOWN.
		InstrumentType iType = CommonUtils.isEqual(type, "FUTURE") ? InstrumentType.FUTURE : CommonUtils.isEqual(type,  "FOREX") ? InstrumentType.CASH :
			CommonUtils.isEqual(type,"OPTION") ? InstrumentType.OPTION : CommonUtils.isEqual(type, "FUTURE_OPTION") ? InstrumentType.FUTURE_OPTION :
					CommonUtils.isEqual(type,"SPREAD") ? InstrumentType.SPREAD : CommonUtils.isEqual(type, "EQUITY") ? InstrumentType.STOCK : InstrumentType.UNKNOWN;
		
		instrument = new MWInstrument(symbol, iType, exchange, ccy);
		instrument.setSource(getConnectionID());
		instrument.setUnderlying(derivedFrom);
		// The underlying string serves as both the underlying and the product code.
		instrument.setProductCode(derivedFrom);
		instrument.setDescription(des);
		instrument.setBaseSymbol((String)line.get(5));
		
		String optionBaseSymbol = (String)line.get(1);
		// The option base symbol is stored only when it differs from the contract's own symbol.
		if(!CommonUtils.isEqual(optionBaseSymbol, symbol)) {
			instrument.setOptionBaseSymbol(optionBaseSymbol);
		}
		
		if(expires>0) instrument.setExpiryDate(new Date(expires));
		instrument.setMinTick(minTick);
		// Point size is set only for ticks below 1. A cash instrument gets ten ticks, so a min
		// tick of 0.0001 gives 0.001. Other instruments get 1.0. A min tick of 1 or more leaves
		// the default.
		if(minTick<1) {
			if(instrument.isCash()) {
				instrument.setPointSize(minTick*10);
			} else {
				instrument.setPointSize(1.0);
			}
		}
		// A scale of 2 gives a P/L divisor of 10^2 = 100; a zero or missing scale leaves the
		// divisor unchanged.
		if(scale>0) instrument.setPLDivisor(Math.pow(10, scale));
		if(pointValue>0) instrument.setPointValue(pointValue);
		
		if(instrument.isOption()) {
			// Only "P" gives PUT; any other value, including a blank one, gives CALL.
			instrument.setOptionType(CommonUtils.isEqual(optionTypeStr,"P") ? OptionType.PUT : OptionType.CALL);
			double strike = CommonUtils.toDouble((String)line.get(15));
			instrument.setStrikePrice(strike);
			instrument.setContractSize(1);
		}
		return instrument;
	}
	
	/**
	 * Returns a cached strict match when there is one. Otherwise it sends FIND and waits up to 10
	 * s on the interned symbol, which LOOKUP_END with the same text wakes. The instrument is built
	 * from the first CONTRACT row received. It returns null without a client or when no rows came
	 * back.
	 */
	@Override
	public MWInstrument getInstrument(String symbol, InstrumentType type, Currency ccy, Exchange vendorEx) {
		MWInstrument ins1 = MWInstrument.getStrict(symbol, getType());
		if(ins1!=null) {
			return ins1;
		}
		if(client==null) return null;
		
		symbol=symbol.intern();
		
		// Clears rows left from an earlier request for the same symbol, so only rows from this
		// FIND are read.
		lookupResults.put(symbol, new ArrayList());
		try {
			addSync(symbol);
			synchronized (symbol) {
				sendCommand("FIND \""+symbol+"\"");
				symbol.wait(10000);
			}
		} catch(Exception exc) {}
		removeSync(symbol);
		// Read with get rather than remove, so the rows stay in lookupResults until the next
		// request for this symbol replaces them.
		List results = (List)lookupResults.get(symbol);
		if(CommonUtils.isEmpty(results)) return null;
		
		// The result is not registered here; callers that need it in the registry call
		// MWInstrument.create.
		MWInstrument inst = createInstrument((List)results.get(0));
		
		return inst;
	}
	
	/**
	 * Returns null when disconnected or given a blank symbol. Otherwise it loads the option chain
	 * if needed and returns the distinct expiry times of its contracts, sorted in ascending order.
	 */
	@Override
	protected List doFindOptionExpireDates(String symbol, InstrumentType type,Exchange exchange) {
		if(!isConnected()) return null;
		if(CommonUtils.isBlank(symbol)) return null;
		
		List dates = new ArrayList();

		symbol=symbol.toUpperCase();

		loadOptions2(symbol);
		
		List contracts = (List)optionsByUnderlying.get(symbol);
		if(CommonUtils.isEmpty(contracts)) return dates;
		
		// Works on a snapshot, because consumeCommand may still be appending OPTION rows to the
		// shared list during the loop.
		contracts=new ArrayList(contracts);
		
		Iterator it = contracts.iterator();
		while(it.hasNext()) {
			MWInstrument c = (MWInstrument)it.next();
			long time = c.getExpiryTime();
			// Boxed longs compare by value in contains, so three contracts sharing one expiry add
			// a single entry.
			if(!dates.contains(time)) {
				dates.add(time);
			}
		}
		Collections.sort(dates);
		return dates;
	}
	
	/**
	 * Returns null when disconnected and an empty list for a blank symbol. Otherwise it returns
	 * the distinct strikes of the chain, sorted; when date is given, only contracts with exactly
	 * that expiry time are used.
	 */
	@Override
	protected List doFindOptionStrikePrices(String symbol, InstrumentType type, Exchange exchange,	Long date) {
		if(!isConnected()) return null;

		List strikes = new ArrayList();
		if(CommonUtils.isBlank(symbol)) return strikes;
		
		symbol=symbol.toUpperCase();
		
		loadOptions2(symbol);
		List contracts = (List)optionsByUnderlying.get(symbol);
		if(CommonUtils.isEmpty(contracts)) return strikes;
		
		contracts=new ArrayList(contracts);
		
		Iterator it = contracts.iterator();
		while(it.hasNext()) {
			MWInstrument c = (MWInstrument)it.next();
			if(date!=null && c.getExpiryTime()!=date) continue;
			double strike = c.getStrikePrice();
			if(!strikes.contains(strike)) {
				strikes.add(strike);
			}
		}
			
		Collections.sort(strikes);
		
		return strikes;
	}
	
	/**
	 * Returns the contracts from the loaded chain that match every filter given. A null strike,
	 * option type or date skips that filter.
	 */
	@Override
	protected List doFindOptions(String symbol, InstrumentType type,	Exchange exchange, OptionType optionType, Long date,Double strike, boolean useTradingExchange) {
		if(!isConnected()) return null;
		List contracts = new ArrayList();
		if(CommonUtils.isBlank(symbol)) return contracts;
		
		symbol=symbol.toUpperCase();

		loadOptions2(symbol);
		List allContracts = (List)optionsByUnderlying.get(symbol);
		if(CommonUtils.isEmpty(allContracts)) return contracts;

		allContracts=new ArrayList(allContracts);

		Iterator it = allContracts.iterator();
		while(it.hasNext()) {
			MWInstrument c = (MWInstrument)it.next();
			// Both strikes pass through the contract's round before they are compared, so a value
			// given with a different float representation can still match.
			if(strike!=null && c.round(strike)!=c.round(c.getStrikePrice())) continue;
			if(optionType!=null && c.getOptionType()!=optionType) continue;
			if(date!=null && c.getExpiryTime()!=date) continue;
			contracts.add(c);
		}
		return contracts;
	}
	
	/**
	 * Loads the option chain for an underlying unless a non-empty list is already cached. It picks
	 * one non-option contract from this source with that underlying and sends OPTIONS for it. It
	 * then waits up to 20 s on "<contract>:OPTION_SEARCH", which OPTIONS_END notifies once every
	 * expected part has arrived; a NOT_FOUND for the contract ends the wait early.
	 */
	private void loadOptions2(String symbol) {
		if(client==null) return;
		if(CommonUtils.isBlank(symbol)) return;

		symbol=symbol.toUpperCase();

		List options = (List)optionsByUnderlying.get(symbol);
		if(!CommonUtils.isEmpty(options)) return;
		MWInstrument contract = null;
		
		List<MWInstrument> allInstruments = MWInstrument.getAll();
		// Starts from the first match and moves to an earlier expiry only if that expiry is more
		// than a day away. Example: matches expiring in 30 days, then 10 days, then 12 hours. The
		// 10-day contract replaces the 30-day one, but the 12-hour one is skipped.
		for(MWInstrument ins : allInstruments) {
			if(ins.getSourceType()!=getType()) continue;
			if(CommonUtils.isEqualIgnoreCase(symbol, ins.getUnderlying()) && !ins.isOption()) {
				if(contract==null) contract=ins;
				else {
					if(ins.getExpiryTime()<contract.getExpiryTime()) {
						if(ins.getExpiryTime()>System.currentTimeMillis()+24*60*60*1000) {
							contract=ins;
						}
					}
				}
			}
		}
		
		if(contract==null) {
			CommonUtils.AppLogger.warning("OECService::loadOptions() nearest contract not found for: "+symbol);
			return;
		}
		
		// An empty list is stored before the request goes out. OPTION rows are added under their
		// own field 4, so the chain lands here only when that field equals this symbol.
		optionsByUnderlying.put(symbol, Collections.synchronizedList(new ArrayList()));
		
		String cmd = "OPTIONS \""+contract.getSymbol(getType())+"\"";
		CommonUtils.AppLogger.info(cmd);

		String key = contract.getSymbol(getType())+":OPTION_SEARCH";
		key=key.intern();
		
		try {
			addSync(key);
			// Registered as a waiter on the contract symbol so a NOT_FOUND reply for it wakes this
			// thread before the timeout.
			addWaiter(contract.getSymbol(getType()),key);
			synchronized (key) {
				sendCommand(cmd);
				key.wait(20000);
			}
			removeWaiter(contract.getSymbol(getType()),key);
		} catch(Exception exc) {
			exc.printStackTrace();
		}
		removeSync(key);
	}

	/**
	 * Handles level 1 and level 2 changes; the third pair of lists is not read here. Each new
	 * subscription first resolves its contract, so the broker knows the symbol before SUB or SUBL2
	 * arrives.
	 */
	@Override
	protected void subscribe(List subs, List unsubs,	List subs2, List unsubs2, List subs3, List unsubs3) {
		Iterator it = subs.iterator();
		while(it.hasNext()) {
			Ticker ticker = (Ticker)it.next();
			MWInstrument inst = ticker.getInstrument();
			waitForContract(inst);
			sendCommand("SUB \""+ticker.getRealTimeSymbol()+"\"");
		}

		it = unsubs.iterator();
		while(it.hasNext()) {
			Ticker ticker = (Ticker)it.next();
			sendCommand("UNSUB \""+ticker.getRealTimeSymbol()+"\"");
		}

		it = subs2.iterator();
		while(it.hasNext()) {
			Ticker ticker = (Ticker)it.next();
			MWInstrument inst = ticker.getInstrument();
			MarketDepth2 bab= getDepthBook(inst);
			// A depth book is made before SUBL2 is sent, so L2 updates handled in onData find
			// somewhere to go.
			if(bab==null) {
				bab = new MarketDepth2(inst);
				putDepthBook(inst,bab);
			}
			waitForContract(inst);
			sendCommand("SUBL2 \""+inst.getRealTimeSymbol()+"\"");
		}

		it = unsubs2.iterator();
		while(it.hasNext()) {
			Ticker ticker = (Ticker)it.next();
			MWInstrument inst = ticker.getInstrument();
			// The book is removed before UNSUBL2, so any L2 update still in flight for this
			// instrument finds no book. onData then drops it, unless a book exists for "@" plus
			// the underlying.
			removeDepthBook(inst);
			sendCommand("UNSUBL2 \""+inst.getRealTimeSymbol()+"\"");
		}
	}

	/**
	 * attr2 picks the server: "Live" or "API" (any case) select the matching host, and anything
	 * else keeps the simulation host. With blocking set, this only checks the credentials: a
	 * temporary handler connects and is stopped, and any MWException is rethrown after stopping
	 * it. Otherwise the long-lived client connects, session state is reset, consumers start,
	 * quotes are turned on, exchanges are requested and a ReloadAction is queued.
	 */
	@Override
	public boolean connect(String userName, String attr1, String attr2, Object handler, boolean blocking) throws MWException {
		String server="sim.gainfutures.com";
		if(CommonUtils.isEqualIgnoreCase(attr2,"Live")) {
			server="prod.gainfutures.com";
		} else if(CommonUtils.isEqualIgnoreCase(attr2,"API")) {
			server="api.gainfutures.com";
		}
		if(blocking) {
			OecProcessHandler handler2 = new OecProcessHandler(this);
			handler2.start();
			try {
				handler2.connect(userName, attr1,server,9200);
			} catch(MWException exc) {
				handler2.stop();
				throw exc;
			}
			// The temporary handler is stopped after a successful check too, so the field client
			// is never touched in blocking mode.
			handler2.stop();
			return true;
		}
		if(client==null) {
			client = new OecProcessHandler(this);
			client.start();
		}
		client.connect(userName, attr1,server,9200);
		
		// Clears the lookup rows, data sets, waiters and order messages held from any earlier
		// session, so old results cannot be matched to new requests.
		contractIds.clear();
		barSets.clear();
		tickSets.clear();
		lookupResults.clear();
		tickerByKey.clear();
		waitersByKey.clear();
		orderMessages.clear();
		pendingRequests.clear();
		
		startConsumers();
		// Set before the first commands, so requests guarded by isConnected work as soon as the
		// ReloadAction runs.
		iConnected=true;
		sendCommand("QUOTES ON");
		sendCommand("EXCHANGES");
		Context.getTaskQueue().add(new ReloadAction(this));
		return true;
	}

	/**
	 * Clears the connected flag first, so methods guarded by isConnected stop sending. It then
	 * sends DISCONNECT, stops and drops the client. The finally block stops the consumers even if
	 * sending fails.
	 */
	@Override
	public void disconnect() {
		try {
			iConnected = false;
			if(client!=null) {
				client.send("DISCONNECT");
				client.stop();
			}
			client = null;
		} catch(Exception exc) {
			exc.printStackTrace();
		} finally {	
			stopConsumers();
		}
	}
	
	@Override
	protected void disconnected() {
		super.disconnected();
		stopConsumers();
	}
	
	@Override
	@SneakyThrows
	public SortedSet getTickData(MWInstrument inst, long start, long end,	boolean useRTH2) {
		if(!isConnected()) return null;
		
		waitForContract(inst);
		
		SortedSet ticks = new TreeSet(); 
		
		long time = getCurrentTime();
		// A future end moves to the start of the next minute, and a start after the end moves to
		// 60 minutes before it. Example: now is 10:15:30 and end is 11:00, so end becomes
		// 10:16:00; a start of 10:20 then becomes 09:16:00.
		if(end>time) end=CommonUtils.floorToMinute(time)+CommonUtils.MILLIS_PER_MINUTE;
		if(start>end) start=end-60*CommonUtils.MILLIS_PER_MINUTE;
		
		String sym = inst.getHistoricalSymbol(getType());
		
		// Matches D rows whose field 3 is "T", since the handler builds the key as field 2 + ":" +
		// field 3.
		String key=sym+":T";
		key=key.intern();
		// The set and ticker are registered before the command goes out, so the first TICK rows
		// already find them.
		tickSets.put(key,ticks);
		tickerByKey.put(key,Ticker.getTicker(inst));
		addWaiter(sym, key);
		
		try {
			addSync(key);
			synchronized (key) {
				sendCommand("TICKS \""+sym+"\" "+start+" "+end);
				key.wait(20000);
			}
		} catch(Exception exc) {
			throw new MWException(ErrorCodes.E_OEC_DATA_TIMEOUT);
		} finally {
			removeSync(key);
			removeWaiter(sym,key);
			tickerByKey.remove(key);
			tickSets.remove(key);
		}
		
		return ticks;
	}
	
	/**
	 * Locks the whole map so get-or-create and add happen as one step. The same key can be added
	 * more than once.
	 */
	private void addWaiter(String sym, String key) {
		synchronized(waitersByKey) {
			List items = (List)waitersByKey.get(sym);
			if(items==null) {
				items = new ArrayList();
				waitersByKey.put(sym, items);
			}
			items.add(key);
		}
	}

	/**
	 * Removes one occurrence of the key; an emptied list stays in the map.
	 */
	private void removeWaiter(String sym, Object obj) {
		synchronized(waitersByKey) {
			List items = (List)waitersByKey.get(sym);
			if(CommonUtils.isEmpty(items)) return;
			items.remove(obj);
		}
	}

	/**
	 * Clamps a future end to the current minute and leaves start as given; there is no connection
	 * check here. It sends BARS and waits up to 20 s for D END while D BAR rows fill the set.
	 * Example: interval 5 for symbol X uses key "X:5", which matches D rows whose field 3 is "5".
	 * A timeout returns the bars received so far, and wait exceptions become E_OEC_DATA_TIMEOUT.
	 */
	@Override
	@SneakyThrows
	public SortedSet getHistoricalData(MWInstrument inst, int intervalMin,long start, long end, boolean useRTH2) {
		SortedSet bars = new TreeSet(); 
		
		long time = getCurrentTime();
		if(end>time) end=CommonUtils.floorToMinute(time);

		String sym = inst.getHistoricalSymbol(getType());
		waitForContract(inst);
		
		String key=sym+":"+intervalMin;
		key=key.intern();
		barSets.put(key,bars);
		
		tickerByKey.put(key,Ticker.getTicker(inst));
		addWaiter(sym, key);
		
		try {
			addSync(key);
			synchronized (key) {
				sendCommand("BARS \""+sym+"\" "+intervalMin+" "+start+" "+end);
				key.wait(20000);
			}
		} catch(Exception exc) {
			throw new MWException(ErrorCodes.E_OEC_DATA_TIMEOUT);
		} finally {
			removeSync(key);
			removeWaiter(sym,key);
			tickerByKey.remove(key);
			barSets.remove(key);
		}
		return bars;
	}
	
	@Override
	public void placeOCOOrders(List orders) {
		String cmd="SUBMIT_OCO_ORDER";
		Iterator it = orders.iterator();
		while(it.hasNext()) {
			MWOrder order = (MWOrder)it.next();
			String msg = buildOrderMessage(order);
			String msg2 = CommonUtils.replace(msg, "\"", "\"\"");
			cmd+=" \""+msg2+"\"";
		}
		sendCommand(cmd);
	}

	/**
	 * Builds the space-separated argument string for one order, following the layout listed below,
	 * and stores the tag on the order. Example for a limit buy of 2: "ACC SYM MWTAG-… B LMT DAY 2
	 * 101.5". A symbol or tag containing a space or comma is wrapped in quotes. Unknown actions
	 * are sent as B, and unhandled types are logged and sent as LMT. Types without a case in the
	 * second switch give an empty message.
	 */
	private String buildOrderMessage(MWOrder order) {
//        Arg 1: Account
//        Arg 2: Symbol
//        Arg 3: Tag  (NOT NULL)
//        Arg 4: Side
//        Arg 5: Order Type
//        Arg 6: Time in Force
//        Arg 7: Order Qty
//        Optional Arg 8: Limit Price (LMT / STPLMT / ICEBERG), Trigger Price (MIT)
//        Optional Arg 8: Stop (STP / TRAIL)
//        Optional Arg 9: Stop (STPLMT), Reference Price (TRAIL)
	
		String tag = genOrderTag(order);
		// During a cancel-replace the existing tag is reused, so broker replies for the
		// resubmitted order still match the tag callers wait on.
		if(order.isCancelReplaceInProgress() && !CommonUtils.isBlank(order.getTag())) {
			tag=order.getTag();
		}

		String account=order.getAccountID();
		String symbol = order.getInstrument().getSymbol(getType());
		String side="B";
		OrderAction action = order.getAction();
		if(action==OrderAction.BUY) {
			side="B";
		} else if(action==OrderAction.BUY_TO_COVER) {
			side="BC";
		} else if(action==OrderAction.SELL) {
			side="S";
		} else if(action==OrderAction.SHORT) {
			side="SS";
		} else {
			side="B";
		}
		OrderType type = order.getType();
		String type2;
		switch(type) {
		case MKT: type2="MKT";break;
		case MKTOPEN: type2="MKTOPEN";break;
		case MKTLMT: type2="MKTLMT";break;
		case MKTCLS: type2="MKTCLS";break;
		case MKTPITOPEN: type2="MKT_PIT_OPEN";break;
		case MKTPITCLS: type2="MKT_PIT_CLS";break;
		case MIT: type2="MIT";break;
		case LMT: type2="LMT";break;
		case ICEBERG: type2="ICEBERG";break;
		case STP: type2="STP";break;
		case STPLMT: type2="STPLMT";break;
		case TRAIL: type2="TRAIL";break;
		case TRAILLMT: type2="TRAILLMT";break;
		default: 
			CommonUtils.AppLogger.severe("OECService::convertOrderType() unhandled order type: "+type);
			type2="LMT";
		}
		String type3 = type2;

		String tif = convertTif(order.getAdjustedTif());
		// The quantity is sent unsigned because the side code already carries the direction.
		int qty = Math.abs(order.getAdjustedQuantity());
		// Interned so the tag string placed on the order is the same object placeOrder later waits
		// on.
		tag=tag.intern();
		order.setTag(tag);

		Ticker ticker = order.getTicker();
		
		String msg = "";
		if(symbol.indexOf(' ')>=0||symbol.indexOf(',')>=0) {
			symbol="\""+symbol+"\"";
		}
		if(tag.indexOf(' ')>=0||tag.indexOf(',')>=0) {
			tag="\""+tag+"\"";
		}
		
		switch(order.getType()) {
		case MKT: case MKTOPEN: case MKTLMT: case MKTCLS: case MKTPITOPEN: case MKTPITCLS:
			msg = account+" "+symbol+" "+tag+" "+side+" "+type3+" "+tif+" "+qty;
			break;
		case ICEBERG:
		case LMT:
			msg = account+" "+symbol+" "+tag+" "+side+" "+type3+" "+tif+" "+qty+" "+order.getAdjustedLimitPrice();
			break;
		case STP:
			msg = account+" "+symbol+" "+tag+" "+side+" "+type3+" "+tif+" "+qty+" "+order.getAdjustedAuxPrice();
			break;
		case STPLMT:
			msg = account+" "+symbol+" "+tag+" "+side+" "+type3+" "+tif+" "+qty+" "+order.getAdjustedLimitPrice()+" "+order.getAdjustedAuxPrice();
			break;
		case TRAIL:
			// A trailing order's reference price is the ticker's buy price for buys and its sell
			// price otherwise.
			float refPrice = order.isBuy() ? ticker.getBuyPrice() : ticker.getSellPrice();
			msg = account+" "+symbol+" "+tag+" "+side+" "+type3+" "+tif+" "+qty+" "+order.getAdjustedAuxPrice()+" "+refPrice;
			break;
		case MIT:
			msg = account+" "+symbol+" "+tag+" "+side+" "+type3+" "+tif+" "+qty+" "+order.getAdjustedTriggerPrice();
			break;
		default:
			msg="";
			break;
		}
		return msg;
	}

	/**
	 * Sends the parent together with its limit and stop/trail children as one SUBMIT_OSO_ORDER. It
	 * waits up to 30 s on the stop child's tag, or on the limit child's tag when there is no stop
	 * child. The parent's stored reply then decides the outcome: none gives E_ORDER_TIMEOUT, a
	 * rejection returns quietly, text other than SUCCESS gives E_PLACE_ORDER, and SUCCESS commits
	 * the changes on all three orders.
	 */
	private void placeOso(MWOrder order) throws MWException {
		String cmd="SUBMIT_OSO_ORDER";
		String msg = buildOrderMessage(order);
		msg = CommonUtils.replace(msg, "\"", "\"\"");
		cmd+=" \""+msg+"\"";
		
		MWOrder limitOrder = order.getLimitOrder();
		if(limitOrder!=null) {
			msg = buildOrderMessage(limitOrder);
			msg = CommonUtils.replace(msg, "\"", "\"\"");
			cmd+=" \""+msg+"\"";
		}

		MWOrder stopOrder = order.getStopTrailOrder();
		if(stopOrder!=null) {
			msg = buildOrderMessage(stopOrder);
			msg = CommonUtils.replace(msg, "\"", "\"\"");
			cmd+=" \""+msg+"\"";
		}

		String key = stopOrder==null ? limitOrder.getTag() : stopOrder.getTag();
		key=key.intern();
		
		try {
			addSync(key);
			synchronized (key) {
				sendCommand(cmd);
				key.wait(30000);
			}
		} catch(Exception exc) {}
		removeSync(key);

		// The message is read under the parent's id and tag; only replies that set a message for
		// the parent count here.
		msg = removeOrderMessage(order);
		if(CommonUtils.isBlank(msg)) {
			CommonUtils.AppLogger.warning("OECService::placeOSO() no message returned when placing order: "+order);
			throw new MWException(ErrorCodes.E_ORDER_TIMEOUT, order.getOrderId(), order.getSymbol(),"");
		}
		if(order.isRejected()) {
			return;
		}

		msg=msg.trim();
		if(!CommonUtils.isEqual(msg, "SUCCESS")) {
			throw new MWException(ErrorCodes.E_PLACE_ORDER, msg);
		}

		order.commitChanges();
		if(limitOrder!=null) {
			limitOrder.commitChanges();
		}
		if(stopOrder!=null) {
			stopOrder.commitChanges();
		}
		OrderDirectory.orderModified(order.getOrderId());

	}
	
	/**
	 * Orders with children go through placeOso, and so does a child whose parent is still new.
	 * Both are sent as one bracket. Other orders are sent as SUBMIT_ORDER and wait up to 30 s on
	 * their tag. A rejection returns without throwing and leaves the details on the order; a
	 * missing reply or a reply other than SUCCESS throws.
	 */
	@Override
	@SneakyThrows
	public void placeOrder(MWOrder order) {
		if(order.getLimitOrder()!=null || order.getStopTrailOrder()!=null) {
			placeOso(order);
			return;
		}
		if(order.hasParent() && order.getParentOrder()!=null && order.getParentOrder().isNew()) {
			placeOso(order.getParentOrder());
			return;
		}
		
		String symbol = order.getInstrument().getSymbol(getType());

        String msg = buildOrderMessage(order);
		
		// Read after buildOrderMessage, which is what sets the tag on the order.
		String key=order.getTag().intern();

		//remove old order message in case this is a re-submit
		clearOrderMessage(order);

		msg = "SUBMIT_ORDER "+msg;

		try {
			addSync(key);
			synchronized (key) {
				sendCommand(msg);
				key.wait(30000);
			}
		} catch(Exception exc) {}
		removeSync(key);

		// Wakeups come from ORDER_CONFIRM, ORDER_COMMAND or ORDER_REJECTED, each of which stores a
		// message under the id and the tag first.
		msg = removeOrderMessage(order);
		if(CommonUtils.isBlank(msg)) {
			CommonUtils.AppLogger.warning("OECService::placeOrder() no message returned when placing order: "+order);
			throw new MWException(ErrorCodes.E_ORDER_TIMEOUT, order.getOrderId(), symbol,"");
		}
		if(order.isRejected()) {
			return;
		}

		msg=msg.trim();
		if(!CommonUtils.isEqual(msg, "SUCCESS")) {
			throw new MWException(ErrorCodes.E_PLACE_ORDER, msg);
		}

		order.commitChanges();
		OrderDirectory.orderModified(order.getOrderId());
	}

	/**
	 * Sends CANCEL_ORDER and waits up to 60 s on the interned order id. An exception during the
	 * wait becomes E_CANCEL_ORDER.
	 */
	@Override
	@SneakyThrows
	public void cancelOrder(MWOrder order) {
		String orderId = order.getOrderId();
		String key = orderId.intern();

		clearOrderMessage(order);

		String msg="";
		long time = System.currentTimeMillis();
		try {
			addSync(key);
			synchronized (key) {
				sendCommand("CANCEL_ORDER "+key);
				key.wait(60*1000);
			}
		} catch(Exception exc) {
			removeSync(key);
			throw new MWException(ErrorCodes.E_CANCEL_ORDER, exc.getMessage());
		}
		removeSync(key);
		time=System.currentTimeMillis()-time;
		
		msg = removeOrderMessage(order);
		// Fails with a timeout only when there is no message, the order is not cancelled and not
		// in a cancel-replace, and more than 10 s passed. Example: an ORDER_STATE cancel wakes the
		// thread after 3 s with no message, and the method returns normally. A stored message
		// other than SUCCESS (any case) throws E_CANCEL_ORDER.
		if(!CommonUtils.isBlank(msg)||order.isCancelled()||order.isCancelReplaceInProgress()||time<=10000) {
			if(CommonUtils.isBlank(msg)) return;
			msg=msg.trim();
			if(!CommonUtils.isEqualIgnoreCase(msg, "SUCCESS")) {
				throw new MWException(ErrorCodes.E_CANCEL_ORDER, msg);
			}
			return;
		}

		throw new MWException(ErrorCodes.E_ORDER_TIMEOUT, order.getOrderId());
	}

	/**
	 * For non-market orders on cash instruments, a modify is carried out as cancel plus resubmit;
	 * all other orders use REPLACE_ORDER on the order id, waiting 30 s.
	 */
	@Override
	@SneakyThrows
	public void modifyOrder(MWOrder order) {
		if(!order.isMarket() && order.getInstrument().isCash()) {
			// The requested values are captured before the cancel and written back afterwards, so
			// the resubmitted order carries the caller's changes.
			Enums.TIF tif = order.getAdjustedTif();
			int qty = order.getAdjustedQuantity();
			float limit = order.getAdjustedLimitPrice();
			float aux = order.getAdjustedAuxPrice();
			// While this flag is set, ORDER_COMMAND and ORDER_STATE handling skip the directory
			// cancel. buildOrderMessage also keeps the existing tag.
			order.setCancelReplaceInProgress(true);
			try {
				order.disableEvents();
				try {
					cancelOrder(order);
				} catch(Exception exc) {
					// Events are switched back on before the error is rethrown, so a failed cancel
					// does not leave the order silent.
					order.enableEvents();
					throw exc;
				}
				// The status goes back to NEW before placeOrder runs, so the order is sent as a
				// fresh submission.
				order.setStatus(OrderStatus.NEW);
				order.setAdjustedTif(tif);
				order.setAdjustedQuantity(qty);
				switch(order.getType()) {
				case MIT:
				case STP:
				case TRAIL:
					order.setAdjustedAuxPrice(aux);
					break;
				case LMT:
				case ICEBERG:
					order.setAdjustedLimitPrice(limit);
					break;
				case STPLMT:
					order.setAdjustedLimitPrice(limit);
					order.setAdjustedAuxPrice(aux);
					break;
				}
				order.enableEvents();
				placeOrder(order);
			} finally {
				order.setCancelReplaceInProgress(false);
			}
			return;
		}
		
		String orderId = order.getOrderId();
        String symbol = order.getInstrument().getSymbol(getType());
		Enums.TIF tif = order.getAdjustedTif();
		String tif2 = convertTif(tif);
		int qty = order.getAdjustedQuantity();
		String key = orderId.intern();
		Ticker ticker = Ticker.getTicker(order.getInstrument());
		String msg="";
		float price;
		
		switch(order.getType()) {
		case MKT: case MKTOPEN: case MKTLMT: case MKTCLS: case MKTPITOPEN: case MKTPITCLS:
			msg="REPLACE_ORDER "+key+" "+tif2+" "+qty;
			break;
		case ICEBERG:
		case LMT:
			msg="REPLACE_ORDER "+key+" "+tif2+" "+qty+" "+order.getAdjustedLimitPrice();
			break;
		case STP:
			msg="REPLACE_ORDER "+key+" "+tif2+" "+qty+" "+order.getAdjustedAuxPrice();
			break;
		case STPLMT:
			msg="REPLACE_ORDER "+key+" "+tif2+" "+qty+" "+order.getAdjustedLimitPrice()+" "+order.getAdjustedAuxPrice();
			break;
		case TRAIL:
			price = order.isBuy() ? ticker.getBuyPrice() : ticker.getSellPrice();
			msg="REPLACE_ORDER "+key+" "+tif2+" "+qty+" "+order.getAdjustedAuxPrice()+" "+price;
			break;
		case MIT:
			msg="REPLACE_ORDER "+key+" "+tif2+" "+qty+" "+order.getAdjustedTriggerPrice();
			break;
		}
		// Order types without a case leave msg blank and are rejected here, before anything is
		// sent.
		if(CommonUtils.isBlank(msg)) throw new MWException(ErrorCodes.E_MODIFY_ORDER, "unsupported order type: "+order.getType());

		try {
			addSync(key);
			synchronized (key) {
				sendCommand(msg);
				key.wait(30000);
			}
		} catch(Exception exc) {}
		removeSync(key);
		
		// A missing message after the wait means no reply arrived, and that is reported as a
		// timeout.
		msg = removeOrderMessage(order);
		if(CommonUtils.isBlank(msg)) {
			throw new MWException(ErrorCodes.E_ORDER_TIMEOUT, order.getOrderId(), symbol,"");
		}
		
		msg=msg.trim();
		if(!CommonUtils.isEqualIgnoreCase(msg, "SUCCESS")) {
			throw new MWException(ErrorCodes.E_MODIFY_ORDER, msg);
		}
		
		order.commitChanges();
		OrderDirectory.orderModified(order.getOrderId());
	}

	/**
	 * Clears this service's orders and sends ORDERS. ORDER rows rebuild the orders through
	 * loadOrder2 while this thread waits up to 10 s on orderSync, which ORDER_END notifies.
	 */
	@Override
	public void loadOrders() {
		if(!isConnected()) return;
		
		OrderDirectory.clearOrders(this);
		try {
			synchronized(orderSync) {
				sendCommand("ORDERS");
				orderSync.wait(10000);
			}
		} catch(Exception exc) {
			exc.printStackTrace();
		}
	}

	/**
	 * Clears accounts and waits up to 10 s on acctSync while ACCOUNT rows arrive. Listeners are
	 * notified even when ACCOUNT_END never comes.
	 */
	@Override
	public void loadAccounts() {
		if(!isConnected()) return;
		
		clearAccounts();
		
		try {
			synchronized(acctSync) {
				sendCommand("ACCOUNTS");
				acctSync.wait(10000);
			}
		} catch(Exception exc) {
			exc.printStackTrace();
		}
		
		notifyAccountsLoaded();
	}

	/**
	 * Both branches send the full TRADES request. loadTrade2 skips trade ids already registered,
	 * so repeated loads do not add duplicates.
	 */
	@Override
	public void loadTradeHistory() {
		TradeHistory latest = TradeHistoryDirectory.getLatest();
		if(latest!=null) {
			latest.getExecTime();
			requestTradeHistory();
		} else {
			requestTradeHistory();
		}
	}

	/**
	 * Waits up to 10 s on tradeSync, which TRADE_END notifies, while TRADE rows go to loadTrade2.
	 */
	void requestTradeHistory() {
		try {
			synchronized(tradeSync) {
				sendCommand("TRADES");
				tradeSync.wait(10000);
			}
		} catch(Exception exc) {
			exc.printStackTrace();
		}
	}
	
	/**
	 * Clears positions and waits up to 10 s on positionSync, which POSITION_END notifies, while
	 * POSITION rows go to loadPosition2.
	 */
	@Override
	public void loadPositions() {
		clearPositions();
		
		try {
			synchronized(positionSync) {
				sendCommand("POSITIONS");
				positionSync.wait(10000);
			}
		} catch(Exception exc) {
			exc.printStackTrace();
		}
	}
	
	/**
	 * Quote messages are parsed right away, and all other messages go to postCmd. In every case
	 * field 1 is the symbol, used to find the ticker; an unknown symbol drops the message.
	 */
	@Override
	public final void onData(List data) {
		String cmd = (String)data.get(0);
		if(!CommonUtils.matchesAny(cmd, "U","T","L2","HIST")) {
			postCmd(data);
			return;
		}
		if(data==null || data.size()<2) return;
		String cmd2 = (String)data.get(0);
		String symbol = (String)data.get(1);
		Ticker ticker = Ticker.findTicker(symbol);
		if(ticker==null) return;
		MWInstrument inst = ticker.getInstrument();
		if(CommonUtils.isEqual(cmd2, "U")) {
			// U layout: 2 time, 3 bid, 4 ask, 5 last, 6 ask size, 7 bid size, 8 last size, 10 last
			// trade time, 11 event, 12 high, 13 open, 14 close, 15 low. At least 16 fields are
			// required.
			if(data.size()<16) {
				CommonUtils.AppLogger.severe("Invalid U: "+CommonUtils.join(data, ","));
				return;
			}
			long time = CommonUtils.toLong(data.get(2));
			float bidPrice = parsePrice((String)data.get(3),ticker);
			float askPrice = parsePrice((String)data.get(4),ticker);
			float lastPrice = parsePrice((String)data.get(5),ticker);
			int askSize = CommonUtils.toInt((String)data.get(6));
			int bidSize = CommonUtils.toInt((String)data.get(7));
			int lastSize = CommonUtils.toInt((String)data.get(8));
			long lastTradeTime = CommonUtils.toLong(data.get(10));
			int event = CommonUtils.toInt((String)data.get(11));
			float high = parsePrice((String)data.get(12),ticker);
			float open = parsePrice((String)data.get(13),ticker);
			float close = parsePrice((String)data.get(14),ticker);
			float low = parsePrice((String)data.get(15),ticker);
			TickData td = new TickData(inst, time, lastPrice, lastSize, bidPrice, bidSize, askPrice, askSize, high, low, open, close,lastTradeTime,0L);
			td.eventTime=event;
			// The clock is synced from the quote time only when the reference price from
			// getPrevPrice is valid and differs from the new last price.
			float refPrice = getPrevPrice(inst, lastPrice);
			if(inst.isValueValid(refPrice)) {
				if(refPrice!=lastPrice) {
					syncFromQuote(time);
				}
			}
			postQuote(td);
		} else if(CommonUtils.isEqual(cmd2, "T")) {
			// T carries time, bid, ask and last in fields 2 to 5. Field 6 is stored in sizeFlag as
			// it stands.
			if(data.size()<9) {
				CommonUtils.AppLogger.severe("Invalid T: "+CommonUtils.join(data, ","));
				return;
			}
			long time = CommonUtils.toLong(data.get(2));
			float bidPrice = parsePrice((String)data.get(3),ticker);
			float askPrice = parsePrice((String)data.get(4),ticker);
			float lastPrice = parsePrice((String)data.get(5),ticker);
			int yahooid = CommonUtils.toInt((String)data.get(6));
			
			TickData td = new TickData(inst);
			td.time=time;
			td.bidPrice=bidPrice;
			td.askPrice=askPrice;
			td.lastPrice=lastPrice;
			td.sizeFlag=yahooid;
			td.hasBidAsk=true;

			postQuote(td);
		} else if(CommonUtils.isEqual(cmd2, "HIST")) {
			// HIST carries price,size pairs from field 2 onward. They are collected into a map
			// keyed by scaled price and posted as one complete update.
			Map attrs = new HashMap();
			
			// price and size pairs follow the symbol
			for(int i=2; i<data.size(); i+=2) {
				float price = parsePrice((String)data.get(i),ticker);
				int size = CommonUtils.toInt((String)data.get(i+1));
				attrs.put(price,size);
			}
			
			TickData td = new TickData(inst);
			td.attributes=attrs;
			td.complete=true;
			
			postQuote(td);
		} else if(CommonUtils.isEqual(cmd2, "L2")) {
			// If the instrument has no book, the book of "@" plus its underlying is used. If
			// neither exists, the update is dropped with a warning.
			MarketDepth2 bab= getDepthBook(inst);
			if(bab==null) {
				if(CommonUtils.isBlank(inst.getUnderlying())) {
					CommonUtils.AppLogger.warning("OECService::doConsumeQuote2() no depth book for instrument: "+ticker.getInstrument());
					return;
				}
				inst = MWInstrument.get("@"+inst.getUnderlying(), getType());
				if(inst!=null) {
					bab= getDepthBook(inst);
				}
				if(bab==null) {
					CommonUtils.AppLogger.warning("OECService::doConsumeQuote1() no depth book for instrument: "+ticker.getInstrument());
					return;
				}
			}
			// Bid pairs start at field 4 and run until a field equal to "B"; ask pairs follow the
			// marker. Example: [L2, S, t, x, 10.0, 5, 9.9, 3, B, 10.1, 2]. Fields 4 and 6 are
			// bids, field 8 ends the bids, and field 9 begins the asks, giving 2 bid levels and 1
			// ask level.
			int bidLevels = 0;
			int askLevels = 0;
			String side;
			int i=4;
			for(; i<data.size(); i+=2) {
				side = (String)data.get(i);
				if(CommonUtils.isEqual(side,"B")) break;
				bidLevels++;
			}
			for(i++; i<data.size(); i+=2) {
				askLevels++;
			}

			// Bid levels go into priceArray/sizeArray and ask levels into extraPrices/extraSizes.
			// The ask and bid counts are also stored in status and flags.
			TickData td = new TickData(inst);
			td.time=CommonUtils.toLong(data.get(2));
			td.priceArray=new float[bidLevels];
			td.sizeArray=new int[bidLevels];
			td.extraPrices=new float[askLevels];
			td.extraSizes=new int[askLevels];
			td.status=askLevels;
			td.flags=bidLevels;
			
			int index=0;
			String priceStr;
			for(i=4; i<data.size(); i+=2) {
				priceStr=(String)data.get(i);
				if(CommonUtils.isEqual(priceStr,"B")) break;
				td.priceArray[index] = parsePrice(priceStr,ticker);
				td.sizeArray[index] = CommonUtils.toInt((String)data.get(i+1));
				index++;
			}

			index=0;
			for(i++; i<data.size(); i+=2) {
				td.extraPrices[index] = parsePrice((String)data.get(i),ticker);
				td.extraSizes[index] = CommonUtils.toInt((String)data.get(i+1));
				index++;
			}
			td.halted=true;
			
			postQuote(td);
		}
	}
	
	/**
	 * Applies one POSITION or POS_UPDATE row, keyed "account:contract". Fields used: 2 account, 4
	 * contract, 7 average price, 8 quantity, 11 and 12 initial and maintenance margin, 14
	 * commission.
	 */
	private void loadPosition2(List data) {
		String conId = (String)data.get(4);
		String account = (String)data.get(2);
		String key = account+":"+conId;
		key=key.intern();
		
		MWInstrument inst = MWInstrument.get(conId,getType());
		// For an unknown contract, a background task resolves it, registers it and runs this row
		// again. If the contract cannot be found, the row is dropped with a warning.
		if(inst==null) {
			Context.submitTask(()->{
				MWInstrument inst2 = getInstrument(conId, null, null,null);
				if(inst2==null) {
					CommonUtils.AppLogger.warning("OECService::loadPosition() instrument not found for POSITION: "+conId);
					return;
				}
				MWInstrument.create(inst2);
				loadPosition2(data);	
			});
			return;
		}
		
		int qty = CommonUtils.toInt((String)data.get(8));
		boolean created=false;
		Position pos=PositionDirectory.find(key);
		Ticker ticker = Ticker.getTicker(inst);
		// A closed position under the same key is replaced by a new one instead of being reopened.
		if(pos==null || pos.isClosed()) {
			pos = new Position(key, account, "", ticker, true);
			created=true;
		}
		
		float avgPrice = CommonUtils.toFloat(data.get(7));
		double commission = CommonUtils.toDouble((String)data.get(14));
		
		// Margins are always copied but do not count as a change, so on their own they never fire
		// an update event.
		double margin = CommonUtils.toDouble((String)data.get(11));
		pos.setInitialMargin(margin);
		margin = CommonUtils.toDouble((String)data.get(12));
		pos.setMaintenanceMargin(margin);

		boolean updated = created;
		if(avgPrice!=pos.getAvgPrice() || qty!=pos.getQuantity() || commission!=pos.getCommission()) {
			pos.setAvgPrice(avgPrice);
			pos.setQuantity(qty);
			pos.setCommission(commission);
			pos.updateMarketValue();
			pos.updateUnrealizedPnL();
			updated=true;
		}
		
		if(created) {
			PositionDirectory.created(pos);
		} else if(updated) {
			PositionDirectory.updated(pos);
		}
	}

	/**
	 * Applies a CLOSED_POSITION row, keyed "account:contract:order:C", so each closing order keeps
	 * its own record. Fields used: 1 order id, 3 account, 5 contract, 8 quantity, 9 P/L, 10
	 * commission, 11 average price, 12 order quantity, 13 average close.
	 */
	private void loadClosedPosition2(List data) {
		String orderId = (String)data.get(1);
		String conId = (String)data.get(5);
		String account = (String)data.get(3);
		String key = account+":"+conId+":"+orderId+":C";
		key=key.intern();
		
		MWInstrument inst = MWInstrument.get(conId,getType());
		if(inst==null) {
			Context.submitTask(()->{
				MWInstrument inst2 = getInstrument(conId, null, null,null);
				if(inst2==null) {
					CommonUtils.AppLogger.warning("OECService::loadClosedPosition() instrument not found for POSITION: "+conId);
					return;
				}
				MWInstrument.create(inst2);
				loadClosedPosition2(data);	
			});
			return;
		}
		
		double qty = CommonUtils.toDouble((String)data.get(8));
		double pnl = CommonUtils.toDouble((String)data.get(9));
		double commission = CommonUtils.toDouble((String)data.get(10));
		float avgPrice = CommonUtils.toFloat(data.get(11));
		float avgClose = CommonUtils.toFloat(data.get(13));
		int orderQty = CommonUtils.toInt((String)data.get(12));

		boolean buy=true;
		// When the close is below the average on a positive quantity, or above it on a negative
		// one, the two prices are swapped and the record becomes a sell. Example: quantity 2,
		// average 100, close 95 gives average 95, close 100, and quantity -|orderQty|.
		if((avgClose<avgPrice && qty>0) || (avgClose>avgPrice && qty<0)) {
			float temp = avgPrice;
			avgPrice=avgClose;
			avgClose=temp;
			buy=false;
		}
		
		
		Position pos=PositionDirectory.find(key);
		boolean created=pos==null;
		
		Ticker ticker = Ticker.getTicker(inst);
		if(pos==null) {
			pos=new Position(key, account, key, ticker, false);
		}
		pos.setAvgPrice(avgPrice);
		pos.setAvgClosePrice(avgClose);
		
		if(buy) {
			pos.setQuantity(Math.abs(orderQty));			
		} else {
			pos.setQuantity(-1*Math.abs(orderQty));			
		}

		// The closed quantity carries the same sign as the quantity set just above.
		pos.setClosedQuantity(pos.getQuantity());
		
		pos.setCommission(commission);
		pos.setInterest(0);
		pos.setPnl(pnl);

		if(created) {
			PositionDirectory.created(pos);
			return;
		}
		
		PositionDirectory.updated(pos);
	}

	/**
	 * Registers a TRADE row once per trade id. Fields used: 1 exec id, 2 trade id, 3 order id, 4
	 * side, 5 symbol, 6 time, 7 and 8 prices, 9 quantity. An unknown symbol is resolved in the
	 * background and the row is retried.
	 */
	private void loadTrade2(List data) {
		String symbol = (String)data.get(5);
		MWInstrument inst = MWInstrument.get(symbol,getType());
		if(inst==null) {
			Context.submitTask(()->{
				MWInstrument inst2 = getInstrument(symbol, null, null,null);
				if(inst2==null) {
					CommonUtils.AppLogger.warning("OECService::loadTrade() instrument not found for TRADE: "+symbol);
					return;
				}
				MWInstrument.create(inst2);
				loadTrade2(data);	
			});
			return;
		}
		
		String execId = (String)data.get(1);
		String tradeId = (String)data.get(2);
		String orderId = (String)data.get(3);
		String side = (String)data.get(4);
		OrderAction action = convertOrderAction2(side);
		long time = CommonUtils.toLong(data.get(6));
		float execPrice1 = CommonUtils.toFloat(data.get(7));
		float execPrice = CommonUtils.toFloat(data.get(8));
		int execQty = CommonUtils.toInt((String)data.get(9));
			
		boolean exists = TradeHistoryDirectory.exists(tradeId);
		if(!exists) {
			TradeHistoryDirectory.register(tradeId, getUserId(), execId, "", inst, orderId, orderId, "", time, inst.getExchange(), action, execQty, execQty,execPrice, execPrice,execPrice1, true, 0.0, getType());
		}
	}

	/**
	 * Handles the result of a place, modify or cancel. Field 1 is the order id, 2 the source (0, 1
	 * or 2 as marked below), 3 the result, 4 or 5 the reason, and 6 the tag. A result of "0"
	 * returns without storing a message or waking anyone. After the other results, waiters on the
	 * tag and the id are woken.
	 */
	private void onOrderCommand(List data) {
		String orderId = (String)data.get(1);
		orderId=orderId.intern();
		String msg = "";
		String reason = (String)data.get(5);
		// Field 5 is preferred, and field 4 is used only when field 5 is blank.
		if(CommonUtils.isBlank(reason)) reason=(String)data.get(4);
		
		String tag = (String)data.get(6);
		tag = extractTag(tag);
		
		String source = (String)data.get(2);
		String result = (String)data.get(3);
		
		MWOrder order = findOrderByIdOrTag(orderId, tag);
		if(order==null) {
			CommonUtils.AppLogger.warning("OECService::onMsg() ORDER_COMMAND order not found: "+orderId+" tag <"+tag+">");
			return;
		}
		if(CommonUtils.isEqual(result, "0")) {
			return;
		}
		if(CommonUtils.isEqual(source, "0")) { //place
			if(CommonUtils.isEqual(result, "1")) {
				msg="SUCCESS";
				setOrderMessage(order,msg);
			} else if(CommonUtils.isEqual(result, "2")) {
				// A failed placement falls back to a localized text when there is no reason. The
				// order is marked rejected and its uncommitted changes are discarded.
				msg = CommonUtils.isBlank(reason) ? Messages.getString("MSG_OEC_CREATE_FAILED") : reason;
				setOrderMessage(order,msg);
				order.setRejected(true);
				order.setRejectCode("REJECTED");
				order.setRejectReason(msg);
				order.discardChanges();

				OrderDirectory.orderRejected(order.getOrderId());
			}
		} else if(CommonUtils.isEqual(source, "1")) { //modify
			if(CommonUtils.isEqual(result, "1")) {
				msg = "SUCCESS";
				order.commitChanges();
				setOrderMessage(order,msg);
			} else if(CommonUtils.isEqual(result, "2")) {
				msg = CommonUtils.isBlank(reason) ? Messages.getString("MSG_OEC_MODIFY_FAILED") : reason;
				setOrderMessage(order,msg);
			}
		} else if(CommonUtils.isEqual(source, "2")) { //cancel
			if(CommonUtils.isEqual(result, "1")) {
				msg = "SUCCESS";
				setOrderMessage(order,msg);
				// The directory cancel is skipped during a cancel-replace, so the resubmitted
				// order is not reported as cancelled.
				if(!order.isCancelled() && !order.isCancelReplaceInProgress()) {
					OrderDirectory.cancelOrder(orderId);
				}
			} else if(CommonUtils.isEqual(result, "2")) {
				msg = CommonUtils.isBlank(reason) ? Messages.getString("MSG_OEC_CANCEL_FAILED") : reason;
				setOrderMessage(order,msg);
			}
		}
		notifyOrderWaiters(order);
	}
	
	/**
	 * Stored under both id and tag so the waiter finds it whichever key it reads.
	 */
	private void setOrderMessage(MWOrder order, String msg) {
		orderMessages.put(order.getOrderId(), msg);
		if(!CommonUtils.isBlank(order.getTag())) {
			orderMessages.put(order.getTag(), msg);
		}
	}
	
	private void clearOrderMessage(MWOrder order) {
		orderMessages.remove(order.getOrderId());
		if(!CommonUtils.isBlank(order.getTag())) {
			orderMessages.remove(order.getTag());
		}
	}

	/**
	 * Both entries are removed so nothing stale is left for the next request. The id's message
	 * wins when both are set.
	 */
	private String removeOrderMessage(MWOrder order) {
		String msg1 = (String)orderMessages.remove(order.getOrderId());
		String msg2 = (String)orderMessages.remove(order.getTag());
		if(!CommonUtils.isBlank(msg1)) return msg1;
		return msg2;
	}

	/**
	 * Creates or refreshes an order from an ORDER, ORDER_CONFIRM or ORDER_STATE-style row and
	 * returns it. Fields used: 1 account, 2 symbol, 3 id, 5 date, 6 status, 7 TIF, 8 side, 9 type,
	 * 10 quantity, 11 and 12 prices, 16 average fill, 17 filled, 18 OCA id, 20 parent id, 21
	 * reject reason, 22 tag. It returns null when the instrument must first be resolved or when a
	 * new order arrives already cancelled or rejected.
	 */
	private MWOrder loadOrder2(List data) {
		String accountId = (String)data.get(1);
		String symbol = (String)data.get(2);
		String orderId = (String)data.get(3);
		orderId = orderId.intern();
		String tag = extractOrderTag(data);
		long orderDate = CommonUtils.toLong(data.get(5));
		String statusStr = (String)data.get(6);
		OrderStatus status = convertOrderStatus3(statusStr);
		String tifStr = (String)data.get(7);
		TIF tif = CommonUtils.isEqual(tifStr, "DAY") ? Enums.TIF.DAY :
			CommonUtils.isEqual(tifStr, "FOK") ? Enums.TIF.FOK :
				CommonUtils.isEqual(tifStr, "GTC") ? Enums.TIF.GTC :
					CommonUtils.isEqual(tifStr, "IOC") ? Enums.TIF.IOC : null;
					
		// An unknown TIF is logged and treated as DAY.
		if(tif==null) {
			CommonUtils.AppLogger.severe("OECService::convertTIF() unknown tif: "+tifStr);
			tif=TIF.DAY;
		}
		String side = (String)data.get(8);
		OrderAction action = convertOrderAction2(side);
		String type = (String)data.get(9);
		OrderType type2 = CommonUtils.isEqual(type, "MKT") ? OrderType.MKT :
			CommonUtils.isEqual(type, "LMT") ? OrderType.LMT :
				CommonUtils.isEqual(type, "STP") ? OrderType.STP :
					CommonUtils.isEqual(type, "STPLMT") ? OrderType.STPLMT :
						CommonUtils.isEqual(type, "MIT") ? OrderType.MIT :
							CommonUtils.isEqual(type, "MKTLMT") ? OrderType.MKTLMT :
								CommonUtils.isEqual(type, "MKTOPEN") ? OrderType.MKTOPEN :
									CommonUtils.isEqual(type, "MKTCLS") ? OrderType.MKTCLS :
										CommonUtils.isEqual(type, "MKT_PIT_OPEN") ? OrderType.MKTPITOPEN :
											CommonUtils.isEqual(type, "MKT_PIT_CLS") ? OrderType.MKTPITCLS :
												CommonUtils.isEqual(type, "TRAIL") ? OrderType.TRAIL :
													CommonUtils.isEqual(type, "TRAILLMT") ? OrderType.TRAILLMT :
														CommonUtils.isEqual(type, "ICEBERG") ? OrderType.ICEBERG : null;

		// An unknown order type is logged and treated as LMT.
		if(type2==null) {
			CommonUtils.AppLogger.severe("OECService::convertOrderType() unknown order type: "+type);
			type2=OrderType.LMT;
		}
		int orderQty = CommonUtils.toInt((String)data.get(10));
		int ocaId = CommonUtils.toInt((String)data.get(18));
		int parentId = CommonUtils.toInt((String)data.get(20));
		
		MWInstrument inst = MWInstrument.get(symbol,getType());
		if(inst==null) {
			Context.submitTask(()->{
				MWInstrument inst2 = getInstrument(symbol, null, null,null);
				if(inst2==null) {
					CommonUtils.AppLogger.warning("OECService::loadOrder() instrument not found for ORDER: "+symbol);
					return;
				}
				MWInstrument.create(inst2);
				loadOrder2(data);	
			});
			return null;
		}
		Ticker ticker = Ticker.getTicker(inst);

		float auxPrice = parsePrice((String)data.get(11),ticker);
		float auxPrice2 = parsePrice((String)data.get(12),ticker);
		
		
		float avgFillPrice = CommonUtils.toFloat(data.get(16));
		int filled = CommonUtils.toInt((String)data.get(17));

		boolean created = false;
		MWOrder order = findOrderByIdOrTag(orderId,tag);
		if(order==null) {
			if(status==OrderStatus.CANCELED || CommonUtils.isEqual(statusStr,"R")) {
				return null;
			}
			order = new MWOrder(accountId, orderId, inst, action, type2, status);
			if(parentId>0) order.setEntryOrder(false);
			created=true;
		}

		// When the row's type differs from the stored order's type, the order is returned without
		// applying any field.
		if(type2!=order.getType()) {
			return order;
		}
		
		boolean updated=false;
		order.setOrderDate(new Date(orderDate));
		if(!CommonUtils.isBlank(tag)) {
			order.setTag(tag);
		}
		if(tif!=order.getTif()) {
			order.setTif(tif);
			updated=true;
		}
		if(orderQty!=order.getQuantity()) {
			order.setQuantity(orderQty);
			updated=true;
		}
		// A rejected row converts to a null status, so the stored status is left as it is and the
		// rejection is recorded separately below.
		if(status!=null && status!=order.getStatus()) {
			order.setStatus(status);
			updated=true;
		}
		order.setRejected(CommonUtils.isEqual(data.get(6),"R"));
		if(order.isRejected()) {
			order.setRejectCode("REJECTED");
			order.setRejectReason((String)data.get(21));
		}
		
		order.setAvgFillPrice(avgFillPrice);
		order.setFilled(filled);
		
		// For STPLMT, field 11 is the stop and field 12 the limit; for every other type only field
		// 11 is used.
		switch(order.getType()) {
		case MIT: 
			if(auxPrice!=order.getTriggerPrice()) {
				order.setAuxPrice(auxPrice);
				updated=true;
			}
			break;
		case LMT: 
		case ICEBERG: 
			if(auxPrice!=order.getLimitPrice()) {
				order.setLimitPrice(auxPrice);
				updated=true;
			}
			break;
		case STP: 
			if(auxPrice!=order.getAuxPrice()) {
				order.setAuxPrice(auxPrice);
				updated=true;
			}
			break;
		case STPLMT: 
			if(auxPrice!=order.getAuxPrice()) {
				order.setAuxPrice(auxPrice);
				updated=true;
			}
			if(auxPrice2!=order.getLimitPrice()) {
				order.setLimitPrice(auxPrice2);
				updated=true;
			}
			break;
		case TRAIL: 
			if(auxPrice!=order.getAuxPrice()) {
				order.setAuxPrice(auxPrice);
				updated=true;
			}
			break;
		}

		if(parentId>0) {
			order.setParentId(""+parentId);
			order.setEntryOrder(false);
		}
		
		// The smaller and larger of the order id and OCA id are joined, so both legs get the same
		// key. Example: order 105 with OCA 103 and order 103 with OCA 105 both give "103:105".
		if(ocaId>0) {
			int first = CommonUtils.toInt(orderId);
			int second = ocaId;
			if(first>second) {
				int temp=first;
				first=second;
				second=temp;
			}
			order.setOCAId(first+":"+second);
		}
		
		if(created) {
			OrderDirectory.createOrder(order);
		} else if(updated && !order.isCancelReplaceInProgress()) {
			OrderDirectory.orderModified(order.getOrderId());
		}
		
		if(parentId>0) {
			MWOrder parent = order.getParentOrder();
			if(parent!=null) {
				parent.resolveClosingOrders();
			}
		}
		return order;
	}
	
	private String extractOrderTag(List data) {
		String tag = (String)data.get(22);
		return extractTag(tag);
	}
	
	/**
	 * Returns the first "|"-separated segment that starts with "MWTAG-", interned. A value without
	 * "|" is returned only if the whole value starts with the prefix; otherwise the result is
	 * null. Example: "a|MWTAG-X.Y-1-0|b" gives "MWTAG-X.Y-1-0".
	 */
	private static String extractTag(String tag) {
		if(tag.indexOf('|')<0) {
			if(tag.startsWith("MWTAG-")) return tag.intern();
			return null;
		}
		List tags = CommonUtils.split(tag, '|');
		for(Iterator it = tags.iterator(); it.hasNext();) {
			String tag2 = (String)it.next();
			if(tag2.startsWith("MWTAG-")) {
				return tag2.intern();
			}
		}
		return null;
	}
	
	/**
	 * "R" maps to null so callers handle rejection on its own path. Any unlisted code is logged
	 * and treated as SUBMITTED.
	 */
	private static OrderStatus convertOrderStatus3(String status) {
		if(CommonUtils.isEqual(status,"N")) return OrderStatus.NEW;  
		else if(CommonUtils.isEqual(status,"S")) return OrderStatus.PENDING_SUBMIT;  
		else if(CommonUtils.isEqual(status,"A")) return OrderStatus.PENDING_SUBMIT;  
		else if(CommonUtils.isEqual(status,"H")) return OrderStatus.PRE_SUBMITTED;  
		else if(CommonUtils.isEqual(status,"W")) return OrderStatus.SUBMITTED;  
		else if(CommonUtils.isEqual(status,"F")) return OrderStatus.FILLED;  
		else if(CommonUtils.isEqual(status,"C")) return OrderStatus.CANCELED;  
		else if(CommonUtils.isEqual(status,"R")) return null;  
		else if(CommonUtils.isEqual(status,"U")) return OrderStatus.UNKNOWN; 
		CommonUtils.AppLogger.warning("OECService::convertOrderStatus() unknown status: "+status); 
		return OrderStatus.SUBMITTED;
	}
	
	/**
	 * Unlisted side codes are logged and treated as BUY.
	 */
	private static OrderAction convertOrderAction2(String action) {
		if(CommonUtils.isEqual(action,"B")) return OrderAction.BUY; 
		else if(CommonUtils.isEqual(action,"BC")) return OrderAction.BUY_TO_COVER; 
		else if(CommonUtils.isEqual(action,"S")) return OrderAction.SELL; 
		else if(CommonUtils.isEqual(action,"SS")) return OrderAction.SHORT;
	
		CommonUtils.AppLogger.severe("OECService::convertOrderAction() unknown action: "+action); 
		return OrderAction.BUY; 
	}
	
	/**
	 * Any TIF without a case is sent as DAY.
	 */
	private static String convertTif(TIF tif) {
		switch(tif) {
		case DAY: return "DAY";
		case GTC: return "GTC";
		case FOK: return "FOK";
		case IOC: return "IOC";
		}
		return "DAY";
	}
	
	/**
	 * When the ticker's magnifier is above 1, the price is multiplied by it before rounding.
	 * Example: with a magnifier of 100, "1.2345" becomes 123.45 before round is applied.
	 */
	private static float parsePrice(String price, Ticker ticker) {
		if(ticker.getPriceMagnifier()>1) {
			return ticker.round(CommonUtils.toFloat(price) * (float)ticker.getPriceMagnifier());
		}
		return ticker.round(CommonUtils.toFloat(price));
	}

	@Override
	protected boolean supportsCommandQueue() {
		return true;
	}
	
	/**
	 * Dispatches each queued reply on its name in field 0. Most branches either store data for a
	 * waiting request or update the order, position, account and trade directories.
	 */
	@Override
	protected void consumeCommand(Object objData) {
		List data = (List)objData;
		if(CommonUtils.isEmpty(data)) return;
		String cmd = (String)data.get(0);
		if(CommonUtils.isEqual(cmd, "ERROR")) {
			ComponentFactory.showMessage(Console.getActiveChartDock(), (String)data.get(1), "OEC Error Occurred");
		} else if(CommonUtils.isEqual(cmd, "DISCONNECTED")) {
			// The local teardown runs before listeners are told about the disconnect.
			disconnect();
			notifyDisconnected();
		} else if(CommonUtils.isEqual(cmd, "CONTRACT")) {
			// Rows are grouped under field 1, the text that was looked up. The contract id is
			// recorded under its name, which is what tells waitForContract the contract is already
			// resolved.
			String sym = (String)data.get(1);
			sym=sym.intern();
			List lines = (List)lookupResults.get(sym);
			if(lines==null) {
				lines = new ArrayList();
				lookupResults.put(sym, lines);
			}
			lines.add(data);
			String gfName = (String)data.get(6);
			
			gfName=gfName.intern();
			int contractId = CommonUtils.toInt((String)data.get(3));
			contractIds.put(gfName, contractId);
		} else if(CommonUtils.isEqual(cmd, "OPTIONS_COUNT")) {
			// Field 1 is the request name, field 3 the number of OPTIONS_END messages to expect,
			// and fields 4 onward the contract keys those messages will carry.
			SearchCriteria req = new SearchCriteria(((String)data.get(1)).intern(),((String)data.get(2)).intern(),CommonUtils.toInt((String)data.get(3)));
			req.code=CommonUtils.toInt((String)data.get(3));
			for(int i=4; i<data.size(); i++) {
				req.items.add(data.get(i));
			}
			optionRequests.add(req);
		} else if(CommonUtils.isEqual(cmd, "OPTION")) {
			String underlying = (String)data.get(4);
			underlying=underlying.intern();
			List options = (List)optionsByUnderlying.get(underlying);
			if(options==null) {
				options=Collections.synchronizedList(new ArrayList());
				optionsByUnderlying.put(underlying, options);
			}
			// The created option instruments are kept only in the chain list and are not
			// registered.
			MWInstrument inst = createInstrument(data);
			options.add(inst);
		} else if(CommonUtils.isEqual(cmd, "OPTIONS_END")) {
			String contractKey = (String)data.get(1);
			contractKey=contractKey.intern();
			SearchCriteria info = null;
			Iterator it = optionRequests.iterator();
			while(it.hasNext()) {
				SearchCriteria info2 = (SearchCriteria)it.next();
				if(info2.items.contains(contractKey)) {
					info=info2;
					break;
				}
			}
					
			if(info==null) {
				CommonUtils.AppLogger.warning("OECService::doConsumeCommand() req info not found for: "+contractKey);
				return;
			}
			// Once the expected count reaches zero, the request is removed and the loadOptions2
			// waiter is woken. Example: with a count of 3, the third OPTIONS_END wakes it.
			info.code--;
			if(info.code<=0) {
				optionRequests.remove(info);
				String key = info.name+":OPTION_SEARCH";
				key=key.intern();
				synchronized(key) {
					key.notifyAll();
				}
			}
			
		} else if(CommonUtils.isEqual(cmd, "LOOKUP_END")) {
			// Wakes whoever waits on the interned field 1: doFindInstruments, getInstrument or
			// waitForContract.
			String key = (String)data.get(1);
			key=key.intern();
			synchronized(key) {
				key.notifyAll();
			}
		} else if(CommonUtils.isEqual(cmd, "CURRENT_TIME")) {
			// The offset is server time minus local time. Example: server 1,000,500 against local
			// 1,000,000 gives +500 ms.
			long time = CommonUtils.toLong(data.get(1));
			setTimeOffset(time-System.currentTimeMillis());
		} else if(CommonUtils.isEqual(cmd, "D")) {
			//D<FS>[START/BAR/TICK/END]<FS>...
			String cmd2 = (String)data.get(1);
			// D rows use field 1 as the subtype. Their key is field 2 plus ":" plus field 3, which
			// matches the keys used by getHistoricalData and getTickData. START rows carry nothing
			// to store.
			if(CommonUtils.isEqual(cmd2, "START")) {
				return;
			}
			String sym = (String)data.get(2);
			String key = (sym+":"+data.get(3)).intern();
			if(CommonUtils.isEqual(cmd2, "BAR")) {
				SortedSet bars = (SortedSet)barSets.get(key);
				Ticker ticker = (Ticker)tickerByKey.get(key);
				if(bars==null) return;
				if(ticker==null) return;
				// BAR fields are 4 time, 5 high, 6 open, 7 low, 8 close, 9 volume; note that high
				// comes before open.
				long time = CommonUtils.toLong(data.get(4));
				float high = parsePrice((String)data.get(5),ticker);
				float low = parsePrice((String)data.get(7),ticker);
				float open = parsePrice((String)data.get(6),ticker);
				float close = parsePrice((String)data.get(8),ticker);
				long volume = CommonUtils.toLong(data.get(9));
				BaseBar bar = new WapBar(time);
				bar.setLinearInterval(CommonUtils.toInt((String)data.get(3)));
				bar.setHigh(high);
				bar.setPrimaryValue(close);
				bar.setOpen(open);
				bar.setLow(low);
				bar.setVolume(volume);
				// Bars the instrument does not accept are dropped.
				if(bar.acceptInstrument(ticker.getInstrument())) {
					bars.add(bar);
				}
			} else if(CommonUtils.isEqual(cmd2, "TICK")) {
				SortedSet ticks = (SortedSet)tickSets.get(key);
				Ticker ticker = (Ticker)tickerByKey.get(key);
				if(ticks==null) return;
				if(ticker==null) return;
				// TICK fields are 4 time, 5 price, 6 bid, 7 ask, 8 side, with an optional exchange
				// in field 9. Bid and ask sizes are set to 0.
				long time = CommonUtils.toLong(data.get(4));
				float price = parsePrice((String)data.get(5),ticker);
				float bidPrice = parsePrice((String)data.get(6),ticker);
				float askPrice = parsePrice((String)data.get(7),ticker);
				int side = CommonUtils.toInt((String)data.get(8));
				
				Tick tick = new Tick(price, side, bidPrice, 0, askPrice, 0, time);
				tick.setTicker(ticker);
				if(data.size()>=10) {
					String exch = (String)data.get(9);
					if(!CommonUtils.isBlank(exch)) {
						tick.setExchange(exch.intern());
					}
				}
				ticks.add(tick);
			} else if(CommonUtils.isEqual(cmd2, "END")) {
				synchronized(key) {
					key.notifyAll();
				}
			}
		} else if(CommonUtils.matchesAny(cmd,"ACCOUNT","SUMMARY_CHANGED","BALANCE_CHANGED")) {
			//Msg ID: ACCOUNT or SUMMARY_CHANGED
			//Arg 1: Full account Id
			//Arg 2: Description
			//Arg 4: Base currency
			//Arg 5: Account type
			//Arg 6: Type ('C'ash or 'M'argin)
			//Arg 7: Read Only (1 or 0) if 1 no ordering
			//Arg 8: Cash Balance
			//Arg 9: Initial Margin Balance
			//Arg 10: Maintenance Margin
			//Arg 11: Net Liquidation Value
			//Arg 12: Realized P/L
			boolean created=false;
			// Creates or refreshes an account from the fields listed above. Only a new account is
			// added, and an existing one is updated in place.
			String key = ((String)data.get(1)).intern();
			Account acct = getAccount(key);
			if(acct==null) {
				acct = new Account((String)data.get(1));
				acct.setUseAccountName(true);
				created=true;
			}
			int accType = CommonUtils.toInt((String)data.get(5));

			acct.setAccountName((String)data.get(2));
			// A blank base currency defaults to USD.
			acct.setBaseCurrency(CommonUtils.isBlank((String)data.get(4)) ? "USD" : (String)data.get(4));
			acct.setType((String)data.get(6));
			acct.setReadOnly(CommonUtils.isEqual(data.get(7),"1"));
			acct.setCashBalance(CommonUtils.toDouble((String)data.get(8)));
			acct.setInitialMarginBalance(CommonUtils.toDouble((String)data.get(9)));
			acct.setMaintenanceMargin(CommonUtils.toDouble((String)data.get(10)));
			acct.setNetLiquidationValue(CommonUtils.toDouble((String)data.get(11)));
			acct.setRealizedPL(CommonUtils.toDouble((String)data.get(12)));
			
			// Account type codes 5 and 6 add CASH. Code 8 adds nothing. Any other code adds
			// FUTURE, FUTURE_OPTION and SPREAD.
			if(accType==5 || accType==6) {
				acct.addSupportedType(InstrumentType.CASH);
			} else if(accType==8) {
				// no supported types are added for this account type
			} else {
				acct.addSupportedType(InstrumentType.FUTURE);
				acct.addSupportedType(InstrumentType.FUTURE_OPTION);
				acct.addSupportedType(InstrumentType.SPREAD);
			}

			if(created) {
				addAccount(acct);
			}
		} else if(CommonUtils.isEqual(cmd,"ACCOUNT_END")) {
			// Ends the wait in loadAccounts.
			synchronized(acctSync) {
				acctSync.notifyAll();
			}
		} else if(CommonUtils.isEqual(cmd,"POSITION_END")) {
			// Ends the wait in loadPositions.
			synchronized(positionSync) {
				positionSync.notifyAll();
			}
		} else if(CommonUtils.isEqual(cmd,"ORDER_END")) {
			// Ends the wait in loadOrders.
			synchronized(orderSync) {
				orderSync.notifyAll();
			}
		} else if(CommonUtils.isEqual(cmd,"TRADE_END")) {
			// Ends the wait in requestTradeHistory.
			synchronized(tradeSync) {
				tradeSync.notifyAll();
			}
		} else if(CommonUtils.isEqual(cmd,"LOOKUP_END")) {
			synchronized(lookupSync) {
				lookupSync.notifyAll();
			}
		} else if(CommonUtils.matchesAny(cmd, "POSITION","POS_UPDATE")) {
			loadPosition2(data);
		} else if(CommonUtils.matchesAny(cmd, "CLOSED_POSITION")) {
			loadClosedPosition2(data);
		} else if(CommonUtils.isEqual(cmd,"TRADE")) {
			loadTrade2(data);
		} else if(CommonUtils.isEqual(cmd,"ORDER_STATE")) {
			String orderId = (String)data.get(3);
			orderId=orderId.intern();
			String tag = extractOrderTag(data);
			
			String status = (String)data.get(6);
			
			// Codes S and A are ignored here; both map to PENDING_SUBMIT.
			if(!CommonUtils.matchesAny(status,"S","A")) {
				OrderStatus status2 = convertOrderStatus3(status);
				MWOrder order = findOrderByIdOrTag(orderId, tag);
				// An unknown order that is cancelled is expected and passes without a warning;
				// other unknown orders are logged.
				if(order==null) {
					if(status2!=OrderStatus.CANCELED) {
						CommonUtils.AppLogger.warning("OECService::onMsg() ORDER_STATE order not found: "+orderId+" tag: <"+tag+">");
					}
					return; 
				}
				// A rejection records the reason from field 21, notifies the directory and shows a
				// dialog. It returns without waking waiters.
				if(CommonUtils.isEqual(status, "R")) {
					String reason = (String)data.get(21);
					order.setRejected(true);
					order.setRejectCode("REJECTED");
					order.setRejectReason(reason);
					OrderDirectory.orderRejected(order.getOrderId());
					ComponentFactory.showMessage(Console.getActiveChartDock(), reason, Messages.getString("TITLE_ORDER_REJECTED",order.getLabel()));
					return;
				}
				
				if(status2!=order.getStatus()) {
					// During a cancel-replace, a cancel is neither published nor used to wake
					// waiters; cancelOrder still returns, by its timing or message check.
					if(status2==OrderStatus.CANCELED) {
						if(!order.isCancelReplaceInProgress()) {
							OrderDirectory.cancelOrder(order.getOrderId());
							notifyOrderWaiters(order);
						}
					} else {
						order.setStatus(status2);
						OrderDirectory.orderModified(order.getOrderId());
					}
				}
			}
		} else if(CommonUtils.isEqual(cmd,"ORDER_REJECTED")) {
			// Field 1 is used both as the order id and as the tag when looking up the order.
			String orderId = (String)data.get(1);
			orderId=orderId.intern();
			int source = CommonUtils.toInt((String)data.get(2));
			MWOrder order = findOrderByIdOrTag(orderId, orderId);
			if(order==null) {
				return;
			}
			
			String reason = "";
			// Field 2 is a bit mask, and each set bit adds one localized line. Example: 5 sets
			// bits 1 and 4, giving the account and quantity lines. A mask of 0 gives a null
			// reason.
			if(source==0) {
				reason=null;
			} else {
				if((source & 1)==1) {
					reason+=Messages.getString("OEC_INVALID_ACCOUNT", order.getAccountID())+"\r\n";
				}
				if((source & 2)==2) {
					reason+=Messages.getString("OEC_INVALID_SIDE", order.getAction())+"\r\n";
				}
				if((source & 4)==4) {
					reason+=Messages.getString("OEC_INVALID_QUANTITY", order.getAdjustedQuantity())+"\r\n";
				}
				if((source & 8)==8) {
					reason+=Messages.getString("OEC_INVALID_CONTRACT", order.getInstrument().getSymbol(getType()))+"\r\n";
				}
				if((source & 16)==16) {
					reason+=Messages.getString("OEC_INVALID_TYPE", order.getType())+"\r\n";
				}
				if((source & 32)==32) {
					reason+=Messages.getString("OEC_INVALID_PRICE", order.isLimit() ? order.getAdjustedLimitPrice() : order.getAdjustedAuxPrice())+"\r\n";
				}
				if((source & 64)==64) {
					reason+=Messages.getString("OEC_INVALID_PRICE2", order.getAdjustedLimitPrice())+"\r\n";
				}
			}
			setOrderMessage(order,reason);
			order.setRejected(true);
			order.setRejectCode("REJECTED");
			order.setRejectReason(reason);
			OrderDirectory.orderRejected(orderId);
			notifyOrderWaiters(order);
		} else if(CommonUtils.isEqual(cmd,"ORDER")) {
			loadOrder2(data);
		} else if(CommonUtils.isEqual(cmd,"ORDER_CONFIRM")) {
			// Storing SUCCESS and waking waiters here is what lets a waiting placeOrder return.
			MWOrder order = loadOrder2(data);
			if(order==null) {
				CommonUtils.AppLogger.warning("OECService::ORDER_CONFIRM order not found: "+data.get(3)+" tag: <"+extractOrderTag(data)+">");
				return;
			}
			order.setStatus(OrderStatus.SUBMITTED);
			setOrderMessage(order,"SUCCESS");
			notifyOrderWaiters(order);
		} else if(CommonUtils.isEqual(cmd,"ORDER_FILLED")) {
			String symbol = (String)data.get(2);
			MWOrder order = findOrderByIdOrTag(((String)data.get(3)).intern(), extractOrderTag(data));
			if(order==null) { 
				CommonUtils.AppLogger.severe("OECService::ORDER_FILLED order not found: "+data.get(3)+" symbol: "+symbol);
				return;
			}
			// Field 16 sets both the average and the last fill price, field 5 is the time, and
			// field 17 the filled quantity.
			order.setAvgFillPrice(CommonUtils.toFloat(data.get(16)));
			order.setLastFillPrice(CommonUtils.toFloat(data.get(16)));
			long time = CommonUtils.toLong(data.get(5));
			int filled = CommonUtils.toInt((String)data.get(17));
			// Example: quantity 10 with 4 filled is a partial fill with 6 remaining. A fill of 10
			// or more marks the order filled, schedules a position reload and wakes waiters;
			// partial fills wake no one.
			if(Math.abs(filled) >= Math.abs(order.getQuantity())) { //FILLED
				order.setRemaining(0);
				order.setFilled(filled);
				order.setLastFillTime(time);
				order.setStatus(OrderStatus.FILLED);
				order.discardChanges();
		
				OrderDirectory.orderFilled(order.getOrderId());

				loadPositionsLater();
				notifyOrderWaiters(order);
			} else { 
				order.setRemaining(Math.abs(order.getQuantity())-filled);
				order.setFilled(filled);
				order.setLastFillTime(time);
				order.setStatus(OrderStatus.PARTIALLY_FILLED);
				order.discardChanges();

				OrderDirectory.orderModified(order.getOrderId());
			}
		} else if(CommonUtils.isEqual(cmd,"ORDER_COMMAND")) {
			onOrderCommand(data);
		} else if(CommonUtils.isEqual(cmd,"NOT_FOUND")) {
			// Field 1 is the symbol that was not found. Every key registered for it is woken so
			// its request ends early.
			String tag = (String)data.get(1);
			List list = (List)waitersByKey.get(tag);
			if(CommonUtils.isEmpty(list)) return;
			// Iterates over a copy because the woken threads remove their own keys from the same
			// list.
			for(Object obj : new ArrayList(list)) {
				synchronized(obj) {
					obj.notifyAll();
				}
			}
		}
	}
	
	/**
	 * Looks the order up by id, then by the id as a tag, then by the tag. When only the tag
	 * matches and the id is a positive number, the order is re-keyed under that broker id. Later
	 * lookups then find it by id.
	 */
	private static MWOrder findOrderByIdOrTag(String orderId, String tag) {
		MWOrder order = OrderDirectory.findOrder(orderId);
		if(order!=null) {
			return order;
		}
		order = OrderDirectory.findByTag(orderId);
		if(order!=null) {
			return order;
		}
		if(CommonUtils.isBlank(tag)) return null; 
		
		order = OrderDirectory.findByTag(tag);
		int id = CommonUtils.toInt(orderId);
		if(order!=null && id>0) {
			OrderDirectory.assignNewOrderId(order, orderId);
		}		
		return order;
	}
	
	/**
	 * Both the tag and the id are woken because placeOrder and placeOso wait on tags, while
	 * cancelOrder and modifyOrder wait on order ids.
	 */
	private static void notifyOrderWaiters(MWOrder order) {
		if(order==null) return;

		if(!CommonUtils.isBlank(order.getTag())) {
			String tag= order.getTag().intern();
			synchronized(tag) {
				tag.notifyAll();
			}
		}
		String orderId = order.getOrderId();
		orderId=orderId.intern();
		synchronized(orderId) {
			orderId.notifyAll();
		}
	}
	
	/**
	 * Returns at once when the contract id is already known. Otherwise it sends FIND and waits up
	 * to 10 s on the interned symbol, which LOOKUP_END wakes. The CONTRACT reply records the id,
	 * so later calls skip the round trip.
	 */
	private void waitForContract(MWInstrument inst) {
		String sym = inst.getSymbol(getType());
		sym=sym.intern();
		if(contractIds.containsKey(sym)) return;
		try {
			addSync(sym);
			synchronized (sym) {
				sendCommand("FIND \""+sym+"\"");
				sym.wait(10000);
			}
		} catch(Exception exc) {
			exc.printStackTrace();
		}
		removeSync(sym);
	}
	
	/**
	 * Synchronized so the counter step and the timestamp read form one unit for each tag.
	 */
	@Override
	protected synchronized String genOrderTag(MWOrder order) {
		//MWTAG-O9.HKFE-1443595828859-0
		MWInstrument inst = order.getInstrument();
		return new StringBuilder("MWTAG-").append(inst.getSymbol(getType())).append('.').append(inst.getExchangeSymbol(getType())).append('-').append(System.currentTimeMillis()).append('-').append(orderCounter++).toString();
	}

	private void sendCommand(String cmd) {
		// All outbound commands pass through here, so client must already be set by connect.
		client.send(cmd);
	}

	// re-sends the level 1 and level 2 subscriptions unless an update is pending
	void resubscribe() {
		// Nothing is sent while an update is pending. Otherwise every unresolved contract blocks
		// for up to 10 s in waitForContract before its subscription goes out.
		if(isPendingUpdate()) return;
		for(Ticker ticker : (List<Ticker>)getLevel1Tickers()) {
			waitForContract(ticker.getInstrument());
			sendCommand("SUB \""+ticker.getRealTimeSymbol()+"\"");
		}
		for(Ticker ticker : (List<Ticker>)getLevel2Tickers()) {
			waitForContract(ticker.getInstrument());
			sendCommand("SUBL2 \""+ticker.getRealTimeSymbol()+"\"");
		}
	}

}
