/*
 * Connects to a quote server that speaks a line-based text protocol and serves instrument search,
 * option chains, historical bars, one-second tick data, news and streaming level-1 quotes over one
 * connection. Commands go out through `client.send`, and every incoming line comes back through
 * `onMsg2`, which sorts it by its prefix. Request methods send while holding a monitor, then wait
 * for a reply. `onMsg2` stores that reply in a shared field or map and notifies on the same
 * interned string. Streaming quote lines are turned into `TickData` and posted. `connect` must
 * succeed first, because the other requests go through `client`.
 */
package app.evveren;

import com.melsanex.common.MWException;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OptionType;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.NewsDirectory;
import com.melsanex.platform.databean.NewsSource;
import com.melsanex.platform.databean.OptionInfo;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.TickType;
import com.melsanex.platform.service.TickData;
import com.melsanex.platform.service.AbstractService;

import crypto.LruCache;
import app.bar.BaseBar;
import app.bar.Tick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class EvveRenService2 extends AbstractService {
	private EvveRenConnection client;
	/**
	 * `SimpleDateFormat` instances cannot be shared across threads safely, so each use below locks
	 * the instance it uses. All three are set to UTC in the constructor.
	 */
	private SimpleDateFormat dateFormat, dateTimeFormat, compactFormat;
	
	public EvveRenService2() {
		super(new EvveRenService());
		dateFormat = new SimpleDateFormat("MM/dd/yyyy");
		dateFormat.setTimeZone(CommonUtils.utc);
		dateTimeFormat = new SimpleDateFormat("MM/dd/yy HH:mm:ss");
		dateTimeFormat.setTimeZone(CommonUtils.utc);
		compactFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		compactFormat.setTimeZone(CommonUtils.utc);
	}

	@Override
	public boolean connect(String loc, String accessKey, String secretKey, Object conn, boolean testOnly) throws MWException {
		// Any earlier connection is torn down first, so a reconnect never leaves two sockets open.
		disconnect();
		EvveRenConnection c = new EvveRenConnection(this, loc, accessKey);
		c.connect2();
		// A test connection is opened and closed again without touching `client` or `iConnected`,
		// so the live state is unchanged.
		if (testOnly) {
			c.closeSocket();
			c.shutdown();
			return true;
		}
		
		// `client` and `iConnected` are set only after `onConnected`, so the request methods
		// cannot reach a half-opened connection.
		c.onConnected();
		client = c;
		iConnected = true;

		// `onMsg2` answers a "UT" reply by setting the time offset from the server clock, and logs
		// a "UN" reply.
		c.send("UT");
		c.send("UN");
		// Consumers start before level-1 tickers are re-requested, so quotes that arrive at once
		// are consumed.
		startConsumers();
		requestQuotes(getLevel1Tickers());
		return true;
	}

	@Override
	public void disconnect() {
		// `client` is cleared before the socket closes, so `subscribe` and `requestQuotes` see
		// null and send nothing during teardown.
		EvveRenConnection c = client;
		if (c == null) return;
		client = null;
		iDisconnectInProgress = true;
		try {
			c.closeSocket();
			c.shutdown();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			iConnected = false;
			stopConsumers();
			iDisconnectInProgress = false;
		}
	}

	@Override
	protected List doFindInstruments(String searchString, String dummy, InstrumentType type, Currency currency, Exchange exchange, boolean includeExpired) {
		if (!isConnected()) return null;

		String symbol = searchString;
		// An empty search string falls back to the second argument.
		if (CommonUtils.isEmpty(searchString))
			symbol = dummy;
		// Any earlier reply is cleared so a stale result cannot be returned if this request times
		// out.
		searchResult = null;
		try {
			// `onMsg2` stores the reply and then notifies on this same literal. Sending inside the
			// lock means the notify cannot happen before the wait starts. The wait ends on notify
			// or after 15 s; after a timeout `searchResult` is still null and the method returns
			// null.
			synchronized("SEARCH") {
				client.send("QSL"+symbol+",L");
				"SEARCH".wait(15000);
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
		}

		String response = searchResult;
		searchResult = null;
		if (CommonUtils.isEmpty(response)) return null;
		
		// The text up to the first '|' is dropped. The rest must be at least five characters and
		// must not end with "NOT FOUND".
		int ix = response.indexOf('|');
		response = response.substring(ix+1).trim();
		if (CommonUtils.isEmpty(response) || response.length() < 5) return null;
		if (response.endsWith("NOT FOUND")) return null;

		List list = new ArrayList();
		// Matches are separated by '#', and each match holds '|' fields whose first character is a
		// tag. For example, the group "|SABC|DSome Co" loses its leading '|' and splits into
		// "SABC" and "DSome Co", giving symbol "ABC" and description "Some Co".
		List groups = CommonUtils.split(response, '#');
		for(Iterator iter = groups.iterator(); iter.hasNext();) {
			String group = (String)iter.next();
			if (group.startsWith("|")) group = group.substring(1);
			List parts = CommonUtils.split(group, '|');
			if (CommonUtils.isEmpty(parts)) continue;

			String sym = (String)parts.get(0);
			String desc = (String)parts.get(1);
			sym = sym.substring(1);
			desc = desc.substring(1);
			// Each match is built as a USD stock with a 0.01 tick, whatever type, currency or
			// exchange was asked for.
			MWInstrument ins = new MWInstrument(sym, InstrumentType.STOCK, null, Currency.get("USD"));
			ins.setSource(getConnectionID());
			ins.setMinTick(.01);
			ins.setDescription(desc);
			list.add(ins);
		}
		
		return list;
	}
	
	/**
	 * Builds the option symbol list in two stages. "QOM"+symbol returns '|'-separated expiry date
	 * strings. Then, for each date, "QO "+symbol+":"+date returns '|'-separated option symbols.
	 * Each reply is cached under its request text. A missing date list gives an empty result.
	 */
	private List findOptionSymbols(String symbol) {
		List result = new ArrayList();
		
		// Interning makes this the same `String` instance that `onMsg2` interns from the reply
		// prefix, so both sides lock and notify on one monitor.
		String key = ("QOM"+symbol).intern();
		String reply = (String)lookupCache.get(key);
		if (CommonUtils.isEmpty(reply)) {
			try {
				// Sent while holding the lock onMsg2 notifies on, so a quick reply cannot come
				// before the wait and leave it to run the full 30 s.
				synchronized(key) {
					client.send(key);
					key.wait(30000);
				}
			}
			catch (Exception e) {}
		
			// The reply is removed rather than read, so a later request cannot pick it up. Only
			// non-empty replies are cached.
			reply = (String)pendingQuotes.remove(key);
			if (CommonUtils.isEmpty(reply)) return result;
			lookupCache.put(key, reply);
		}

		List dates = CommonUtils.split(reply, '|');
		// `onMsg2` files a "QO " reply under the text before its first '|'. That is why this waits
		// on and reads `base`, while the cache uses the dated key.
		String base = ("QO "+symbol).intern();
		for (Iterator iter = dates.iterator(); iter.hasNext();) {
			String date = (String)iter.next();
			key = base+":"+date;

			reply = (String)lookupCache.get(key);
			if (CommonUtils.isEmpty(reply)) {
				try {
					synchronized(base) {
						client.send(key);
						base.wait(30000);
					}
				}
				catch (Exception e) {}
			
				reply = (String)pendingQuotes.remove(base);
				// A date with no reply is skipped, and the remaining dates are still fetched.
				if (CommonUtils.isEmpty(reply)) continue;
				lookupCache.put(key, reply);
			}
			
			List symbols = CommonUtils.split(reply, '|');
			if (CommonUtils.isEmpty(symbols)) continue;
			result.addAll(symbols);
		}
		
		return result;
	}
	
	@Override
	protected List doFindOptionExpireDates(String symbol, InstrumentType type, Exchange exchanges) {
		// Parses every chain symbol, keeps each expiry once, and returns them in ascending order.
		// Symbols that `parseOptionInfo` rejects are skipped.
		List result = new ArrayList();
		List symbols = findOptionSymbols(symbol);
		for (Iterator iter = symbols.iterator(); iter.hasNext();) {
			String sym = (String)iter.next();
			OptionInfo opt = ComponentFactory.parseOptionInfo(sym, getType());
			if (opt == null) continue;
			if (result.contains(opt.expires)) continue;
			result.add(opt.expires);
		}
		Collections.sort(result);
		return result;
	}

	@Override
	protected List doFindOptionStrikePrices(String symbol, InstrumentType type, Exchange exchanges, Long expiryDate) {
		// Takes the same path as the expiry lookup, but keeps strikes. When `expiryDate` is given,
		// only strikes of that expiry are kept.
		List result = new ArrayList();
		List symbols = findOptionSymbols(symbol);
		for (Iterator iter = symbols.iterator(); iter.hasNext();) {
			String sym = (String)iter.next();
			OptionInfo opt = ComponentFactory.parseOptionInfo(sym, getType());
			if (opt == null) continue;
			if (expiryDate != null && expiryDate.longValue() != opt.expires) continue;
			if (result.contains(opt.strikePrice)) continue;
			result.add(opt.strikePrice);
		}
		Collections.sort(result);
		return result;
	}

	@Override
	protected List doFindOptions(String symbol, InstrumentType type, Exchange exchanges, OptionType optionType, Long expiryDate, Double strikePrice, boolean includeExpired) {
		List result = new ArrayList();
		// Both the underlying symbol and an expiry are required; without them the result is an
		// empty list.
		if (CommonUtils.isEmpty(symbol) || expiryDate == null) return result;

		List symbols = findOptionSymbols(symbol);
		for (Iterator iter = symbols.iterator(); iter.hasNext();) {
			String sym = (String)iter.next();
			// An already registered instrument is reused. Otherwise one is built from the fields
			// parsed out of the symbol.
			MWInstrument ins = MWInstrument.get(sym, getType());
			if (ins == null) {
				OptionInfo opt = ComponentFactory.parseOptionInfo(sym, getType());
				if (opt == null) continue;
				ins = new MWInstrument(sym, type, null, Currency.get("USD"));
				ins.setSource(getConnectionID());
				ins.setMinTick(.01);
				ins.setUnderlying(opt.underlying);
				ins.setOptionType(opt.putCall);
				ins.setExpiryDate(new Date(opt.expires));
				ins.setStrikePrice(opt.strikePrice);
				ins.setType(InstrumentType.OPTION);
			}
			// A null option type or strike matches everything; a given one must be equal.
			if (optionType != null && ins.getOptionType() != optionType) continue;
			if (strikePrice != null && strikePrice.doubleValue() != ins.getStrikePrice().doubleValue()) continue;
			// The expiry is compared as the symbol gives it: a stored option reads its expiry date back
			// at midnight in the local time zone.
			if (expiryDate != ComponentFactory.parseOptionInfo(sym, getType()).expires) continue;
			// Each option that passes every filter goes to `MWInstrument.create` before being
			// returned.
			MWInstrument.create(ins);
			result.add(ins);
		}
		return result;
	}

	@Override
	public SortedSet getHistoricalData(MWInstrument instrument, int interval, long startDate, long endDate, boolean firstBarOnly) {
		if (interval < 1440) { // intraday data is only available for the last 20 days
			// For an intraday interval, the request range is clamped to the last 20 days. If the
			// whole range is older, the limit is recorded and null is returned without a request.
			long oldest = getCurrentTime()-20*CommonUtils.MILLIS_PER_DAY;
			instrument.setTmpHistoricalLimit(interval, new Date(oldest));
			if (endDate < oldest) {
				instrument.setTmpHistoricalLimit(interval, new Date(oldest));
				return null;
			}
			if (startDate < oldest) startDate = oldest;
		}
 		String symbol = instrument.getHistoricalSymbol(getType());
 		// A 1440-minute interval becomes "1D", and any other interval becomes minutes, so 5 gives
 		// "5M" and 10080 gives "10080M".
 		String timePeriod = interval == 1440 ? "1D" : interval+"M";
 		// The id travels as the last '|' field of the request. `onMsg2` reads it from the reply
 		// header and files the bars under "HIST:"+id, which is the key waited on here.
 		String reqID = (nextRequestId++)+"";
		String key = ("HIST:"+reqID).intern();
 		String req = "QH "+symbol+"|"+timePeriod+"|"+formatTimestamp(startDate)+"|"+formatTimestamp(endDate)+"|"+reqID;
		long start = System.currentTimeMillis();
		try {
			synchronized(key) {
				client.send(req);
				key.wait(15000);
			}
		}
		catch (Exception e) {}

		String reply;
		// `historyResponses` is a plain `HashMap`, so both this method and `onMsg2` lock the map
		// itself.
		synchronized (historyResponses) {
			reply = (String)historyResponses.remove(key);
		}
		
		if (CommonUtils.isEmpty(reply)) {
			// Only a wait that lasted the full 15 s marks the instrument temporarily unavailable.
			// A reply without bars is stored as an empty body, so it returns null without that
			// mark.
			if (System.currentTimeMillis()-start >= 15000) {
				CommonUtils.AppLogger.warning("EvveRenService::getHistoricalData() timeout waiting for data: "+symbol+" "+interval);
				setTempUnavailable(instrument, interval, firstBarOnly);
			}
			return null;
		}
		
		// Bars are split by '#' and fields by '|', and each field's first character selects the
		// value. The M and F values are joined with a space and parsed as "MM/dd/yy HH:mm:ss" in
		// UTC. A time that fails to parse gives a bar at time 0.
		List parts = CommonUtils.split(reply, '#');
		SortedSet result = new TreeSet();
		
		for(Iterator iter = parts.iterator(); iter.hasNext();) {
			String s = (String)iter.next();
			if (CommonUtils.isEmpty(s)) continue;
			List minfo = CommonUtils.split(s, '|');
			if (CommonUtils.isEmpty(minfo)) continue;
			String timestamp = "";
			float open, high, low, close;
			open = high = low = close = 0f;
			long volume = 0;
			for (Iterator iter2 = minfo.iterator(); iter2.hasNext();) {
				s = (String)iter2.next();
				String value = s.substring(1);
				if (s.startsWith("M")) timestamp = value;
				if (s.startsWith("F")) timestamp += " "+value;
				if (s.startsWith("O")) open = instrument.round(CommonUtils.parseFloat(value));
				if (s.startsWith("H")) high = instrument.round(CommonUtils.parseFloat(value));
				if (s.startsWith("L")) low = instrument.round(CommonUtils.parseFloat(value));
				if (s.startsWith("T")) close = instrument.round(CommonUtils.parseFloat(value));
				if (s.startsWith("V")) volume = CommonUtils.parseLong(value);
			}
			
			BaseBar bar = new BaseBar(parseDateTime(timestamp));
			bar.setLow(close);
			bar.setPrimaryValue(high);
			bar.setOpen(low);
			bar.setHigh(open);
			bar.setVolume(volume);
			bar.setLinearInterval(interval);
			// Only bars that `acceptInstrument` accepts are added to the sorted set.
			if (bar.acceptInstrument(instrument))
				result.add(bar);
		}
		
		return result;
	}

	@Override
	public SortedSet getTickData(MWInstrument instrument, long start, long end, boolean rth) {
		String symbol = instrument.getHistoricalSymbol(getType());
 		String reqID = (nextRequestId++)+"";
 		String interval = "1S";
		String key = ("HIST:"+reqID).intern();
 		String req = "QH "+symbol+"|"+interval+"|"+formatTimestamp(start)+"|"+formatTimestamp(end)+"|"+reqID;
		long tstart = System.currentTimeMillis();
		try {
			synchronized(key) {
				client.send(req);
				key.wait(15000);
			}
		}
		catch (Exception e) {}

		String reply;
		synchronized (historyResponses) {
			reply = (String)historyResponses.remove(key);
		}
		
		if (CommonUtils.isEmpty(reply)) {
			if (System.currentTimeMillis()-tstart >= 15000) {
				CommonUtils.AppLogger.warning("EvveRenService::getTickData() timeout waiting for data: "+symbol);
			}
			return null;
		}
		
		List parts = CommonUtils.split(reply, '#');
		SortedSet result = new TreeSet();
		
		float last = 0f;
		boolean lastTickUp = true;
		for(Iterator iter = parts.iterator(); iter.hasNext();) {
			String s = (String)iter.next();
			List minfo = CommonUtils.split(s, '|');
			if (CommonUtils.isEmpty(minfo)) continue;
			String timestamp = "";
			float open, high, low, close;
			open = high = low = close = 0f;
			int volume = 0;
			for (Iterator iter2 = minfo.iterator(); iter2.hasNext();) {
				s = (String)iter2.next();
				String value = s.substring(1);
				if (s.startsWith("M")) timestamp = value;
				if (s.startsWith("F")) timestamp += " "+value;
				if (s.startsWith("O")) open = instrument.round(CommonUtils.parseFloat(value));
				if (s.startsWith("H")) high = instrument.round(CommonUtils.parseFloat(value));
				if (s.startsWith("L")) low = instrument.round(CommonUtils.parseFloat(value));
				if (s.startsWith("T")) close = instrument.round(CommonUtils.parseFloat(value));
				if (s.startsWith("V")) volume = CommonUtils.parseInt(value);
			}
			
			// Bars with zero volume, or with any price the instrument rejects, produce no ticks.
			if (volume == 0 || !instrument.isValueValid(open) || !instrument.isValueValid(high)
					 || !instrument.isValueValid(low) ||  !instrument.isValueValid(close)) continue;
			long tick = parseDateTime(timestamp);
			// number of distinct prices in the one second bar, each becomes a tick
			int nt = 1;
			if (high != low) nt++; 
			if (open != high && open != low) nt++;
			if (close != open && close != high && close != low) nt++;
			
			// Direction carries across bars: the previous bar's last price is compared with this
			// open, and an equal price keeps the earlier direction. On the first bar, up is
			// assumed.
			if (last != 0) {
				if (last < open) lastTickUp = true;
				else if (last > open) lastTickUp = false;
			}

			// A volume of 1 cannot be split, so the bar becomes one tick at the open.
			if (nt == 1 || volume == 1) {
				result.add(new Tick(open, volume, tick, lastTickUp));
				last = open;
			}
			else if (nt == 2) {
				result.add(new Tick(open, volume/2, tick, lastTickUp));
				float t = open;
				float t2 = (close == open) ? high : close;
				t2 = (t2 == open) ? low : t2;
				if (t < t2) lastTickUp = true;
				else if (t > t2) lastTickUp = false;
				result.add(new Tick(t2, volume-volume/2, tick+500, lastTickUp));
				last = t2;
			}
			else if (nt == 3) {
				result.add(new Tick(open, volume/3, tick, lastTickUp));
				float t = open;
				// The middle price is the low unless the low equals the open, then the high. The
				// last price is the high unless the high is already used, then the close.
				float t2 = (low == open) ? high : low;
				t2 = (t2 == open) ? close : t2;
				if (t < t2) lastTickUp = true;
				else if (t > t2) lastTickUp = false;
				result.add(new Tick(t2, volume/3, tick+333, lastTickUp));
				t = t2;
				t2 = (high == t2 || high == open) ? close : high;
				if (t < t2) lastTickUp = true;
				else if (t > t2) lastTickUp = false;
				result.add(new Tick(t2, volume-2*(volume/3), tick+666, lastTickUp));
				last = t2;
			}
			else if (nt == 4) {
				result.add(new Tick(open, volume/4, tick, lastTickUp));
				float t = open;
				float t2;
				if (open > close) {
					t2 = high;
					if (t < t2) lastTickUp = true;
					else if (t > t2) lastTickUp = false;
					result.add(new Tick(t2, volume/4, tick+250, lastTickUp));
					t = t2;
					t2 = low;
					if (t < t2) lastTickUp = true;
					else if (t > t2) lastTickUp = false;
					result.add(new Tick(t2, volume/4, tick+500, lastTickUp));
					t = t2;
				}
				else {
					t2 = low;
					if (t < t2) lastTickUp = true;
					else if (t > t2) lastTickUp = false;
					result.add(new Tick(t2, volume/4, tick+250, lastTickUp));
					t = t2;
					t2 = high;
					if (t < t2) lastTickUp = true;
					else if (t > t2) lastTickUp = false;
					result.add(new Tick(t2, volume/4, tick+500, lastTickUp));
					t = t2;
				}
				
				t2 = close;
				if (t < t2) lastTickUp = true;
				else if (t > t2) lastTickUp = false;
				result.add(new Tick(t2, volume-3*(volume/4), tick+750, lastTickUp));
				last = t2;
			}
		}
		return result;
	}

	@Override
	public void requestHistoricalNews(MWInstrument instrument, long fromDate) {
		if (!isConnected()) return;
		String symbol = instrument.getSymbol(getType());
		String req = "NT *|"+symbol+"|10";
		// Cleared first, so a timeout leaves it null and the method returns without registering
		// anything.
		newsPayload = null;

		try {
			synchronized("NEWS") {
				client.send(req);
				"NEWS".wait(30000);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		String data = newsPayload;
		if (CommonUtils.isEmpty(data)) return;
		List items = CommonUtils.split(data, '#');

		for (Iterator iter = items.iterator(); iter.hasNext();) {
			String item = (String)iter.next();
			if (CommonUtils.isEmpty(item)) continue;
			List parts = CommonUtils.split(item, '|');
			if (CommonUtils.isEmpty(parts)) continue;
			String date = "";
			String source = "";
			long timeStamp = 0;
			String storyID = "";
			String url = "";
			
			for (Iterator p = parts.iterator(); p.hasNext();) {
				item = (String)p.next();
				if (CommonUtils.isEmpty(item)) continue;
				char cmd = item.charAt(0);
				String s = item.substring(1);
				switch(cmd) {
					// Each field's first character is its tag. 'N' and 'C' both set the source, so
					// the later one in the item wins. 'F' is seconds and is multiplied by 1000 to
					// give milliseconds.
					case 'D':
						date = s;
						break;
					case 'F':
						timeStamp = CommonUtils.parseLong(s) * 1000;
						break;
					case 'N':
						source = s;
						break;
					case 'C':
						source = s;
						break;
					case 'I':
						storyID = s;
						break;
					case 'U':
						url = s;
						break;
				}
			}
			NewsDirectory.register(symbol, storyID, date, timeStamp, NewsSource.get(source), url, symbol, getType());
		}
	}

	@Override
	protected void subscribe(List l1Add, List l1Remove, List l2Add, List l2Remove, List pAdd, List pRemove) {
		EvveRenConnection c = client;
		if (c == null) return;
		requestQuotes(l1Add);
		String list = "";
		for (Iterator iter = l1Remove.iterator(); iter.hasNext();) {
			Ticker rem = (Ticker)iter.next();
			if (!CommonUtils.isEmpty(list))
				list += ",";
			String ins = rem.getSymbol(getType());
			list += ins;
		}
		
		if (!CommonUtils.isEmpty(list))
			c.send("QR "+list);
	}
	
	/**
	 * Sends one "QA" command with the comma-joined symbols. Nothing is sent for an empty or null
	 * list or when there is no connection.
	 */
	final void requestQuotes(List l1Add) {
		if (CommonUtils.isEmpty(l1Add)) return;
		EvveRenConnection c = client;
		if (c == null) return;
		String list = "";
		for (Iterator iter = l1Add.iterator(); iter.hasNext();) {
			Ticker ticker = (Ticker)iter.next();
			if (!CommonUtils.isEmpty(list))
				list += ",";
			String ins = ticker.getSymbol(getType());
			list += ins;
		}
		
		if (!CommonUtils.isEmpty(list))
			c.send("QA "+list);
	}
	
	/**
	 * Sorts each incoming line by its prefix. The branches return, so only the first match runs.
	 * Replies to blocking requests are stored and then notified; quote lines go to
	 * `consumeQuote2`. Any exception, such as a reply with no '|' where one is expected, only logs
	 * the line.
	 */
	final void onMsg2(String msg) {
		try {
			// Any line starting with 'E' is logged and dropped, and any line starting with 'P' is
			// ignored.
			if (msg.startsWith("E")) {
				CommonUtils.AppLogger.warning("EvveRenService::onMsg() unexpected error response: "+msg);
				return;
			}
			if (msg.startsWith("P")) { 
				return;
			}
			if (msg.startsWith("UT")) { 
				// The text after the first space has '-' replaced by '/' and is parsed as a UTC
				// time. The offset is server time minus the local clock, and a parse failure (0)
				// leaves the offset unchanged.
				msg = msg.substring(msg.indexOf(' ')).trim();
				msg = CommonUtils.replace(msg, "-", "/");
				long time = parseDateTime(msg);
				if (time != 0) {
					long now = System.currentTimeMillis();
					setTimeOffset(time-now);
				}
				return;
			}
			if (msg.startsWith("UN")) { 
				CommonUtils.AppLogger.info("EvveRenService::onMsg() SERVER: "+msg);
				return;
			}
			if (msg.startsWith("QSL")) { 
				// The result is stored before the notify, so the waiter reads it after waking.
				searchResult = msg;
				synchronized("SEARCH") {
					"SEARCH".notifyAll();
				}
				return;
			}
			if (msg.startsWith("QOM")) {
				int ix = msg.indexOf('|');
				// The reply's text before '|' is interned to the requester's key instance.
				// `pendingQuotes` is a synchronized map, so `put` here and `remove` there may run
				// on different threads.
				String key = msg.substring(0, ix).intern();
				pendingQuotes.put(key, msg.substring(ix+1));
				synchronized(key) {
					key.notifyAll();
				}
				return;
			}
			if (msg.startsWith("QO ")) {
				int ix = msg.indexOf('|');
				String key = msg.substring(0, ix).intern();
				pendingQuotes.put(key, msg.substring(ix+1));
				synchronized(key) {
					key.notifyAll();
				}
				return;
			}
			if (msg.startsWith("NT ")) {
				newsPayload = msg.substring(6);
				synchronized("NEWS") {
					"NEWS".notifyAll();
				}
				return;
			}
			// After the command word, the header ends where ":M" starts the bar data. The body
			// keeps the leading 'M' because only the ':' is skipped. With no ":M" the header runs
			// to the last ':' and the body stays empty. The request id is the header's last '|'
			// field.
			if (msg.startsWith("QH ")) {
				msg = msg.substring(msg.indexOf(' ')+1);
				String body = "";
				String prefix = "";
				if (msg.indexOf(":M") < 0) {
					int ix = msg.lastIndexOf(":");
					prefix = msg.substring(0, ix).trim();
				}
				else {
					int ix = msg.indexOf(":M");
					prefix = msg.substring(0, ix).trim();
					body = msg.substring(ix+1);
				}
				List parts = CommonUtils.split(prefix, '|');
				String requestId = (String)parts.get(parts.size()-1);
				String key = ("HIST:"+requestId).intern();
				synchronized(historyResponses) {
					historyResponses.put(key, body);
				}
				synchronized(key) {
					key.notifyAll();
				}
				return;
			}
			// "QU" and "QS" lines are streaming quotes and "Q " lines are ignored. Any other line
			// is printed.
			if (msg.startsWith("QU ") || msg.startsWith("QS ")) {
				consumeQuote2(msg);
				return;
			}
			if (msg.startsWith("Q ")) return;
			System.out.println(msg);
		}
		catch (Exception ex) {
			CommonUtils.AppLogger.warning("EvveRenService::onMsg() bad line: "+msg);
		}
	}

	/**
	 * The text after the first space is split on '|'. The first field is the symbol, and unknown
	 * tickers are dropped. Each later field's first character picks either a `TickData` field or a
	 * direct `ticker.update`. Whole fields are read before the tick is timed and posted.
	 */
	private void consumeQuote2(String msg) {
		String date = "";
		String evDate = "";
		String param = msg.substring(msg.indexOf(' ')+1).trim();
		try {
			List parts = CommonUtils.split(param, '|');
			String symbol = (String)parts.remove(0);
			Ticker ticker = getTicker(symbol);
			if (ticker == null) return;
			MWInstrument ins = ticker.getInstrument();
			TickData tick = new TickData(ins);
			String uTime = "";
			String evTime = "";
			
			// The day volume is read before parsing, so the growth since the last quote can serve
			// as the trade size.
			long lastVol = ticker.getDayVolume();
			// TickData keeps the last trade in bidPrice/bidSize, the ask in lastPrice/lastSize, the bid in
			// askPrice/askSize, open/high/low in high/low/openPrice, the volume in lastTime and the open
			// interest in eventTime (as doConsumeQuote reads them).
			for (Iterator iter = parts.iterator(); iter.hasNext();) {
				String part = (String)iter.next();
				char field = part.charAt(0);
				String param2 = part.substring(1);
				switch(field) {
					case '1': 
						tick.bidValue = ins.round(CommonUtils.parseFloat(param2));
						break;
					case '2': 
						tick.askValue = ins.round(CommonUtils.parseFloat(param2));
						break;
					case '3': 
						tick.askSize = CommonUtils.parseInt(param2);
						break;
					case '4': 
						tick.lastSize = CommonUtils.parseInt(param2);
						break;
					case '6': 
						tick.optionVega = CommonUtils.parseFloat(param2);
						break;
					case 'A': 
						tick.lastPrice = ins.round(CommonUtils.parseFloat(param2));
						break;
					case 'B': 
						tick.askPrice = ins.round(CommonUtils.parseFloat(param2));
						break;
					case 'C': 
						ticker.update(TickType.MARKET_CAP, CommonUtils.parseDouble(param2));
						break;
					case 'E': 
						ticker.update(TickType.EPS, CommonUtils.parseDouble(param2));
						break;
					case 'F': 
						uTime = param2; // update time
						break;
					case 'H': 
						tick.low = ins.round(CommonUtils.parseFloat(param2)); // Day high
						break;
					case 'I': 
						tick.eventTime = CommonUtils.parseLong(param2);
						break;
					case 'J': 
						ticker.update(TickType.LIMIT_UP_PRICE, ticker.round(CommonUtils.parseFloat(param2)));
						break;
					case 'K': 
						ticker.update(TickType.EPS_DILUTED, CommonUtils.parseDouble(param2));
						break;
					case 'L': 
						tick.openPrice = ins.round(CommonUtils.parseFloat(param2)); // day low
						break;
					case 'M': 
						date = param2; // update date
						break;
					case 'N': 
						ticker.update(TickType.DIVIDEND_AMT, CommonUtils.parseDouble(param2));
						break;
					case 'O': 
						tick.high = ins.round(CommonUtils.parseFloat(param2)); // open
						break;
					case 'P': 
						ticker.update(TickType.PE, CommonUtils.parseDouble(param2));
						break;
					case 'T': // last trade price
					case 't':
						tick.bidPrice = ins.round(CommonUtils.parseFloat(param2));
						break;
					case 'U': 
						ticker.update(TickType.AVG_VOLUME, CommonUtils.parseFloat(param2));
						break;
					case 'V': 
						tick.lastTime = CommonUtils.parseLong(param2); // Day's volume
						break;
					case 'W': 
						tick.exDividendDate = parseDate2(param2);
						break;
					case 'Y': 
						tick.closePrice = ins.round(CommonUtils.parseFloat(param2)); // close
						break;
					case 'Z': 
						evDate = param2; 
						break;
					case 'e': 
						ticker.update(TickType.EPS_DATE, parseDateMillis(param2));
						break;
					case 'j': 
						ticker.update(TickType.LIMIT_DOWN_PRICE, ticker.round(CommonUtils.parseFloat(param2)));
						break;
					case 'k': 
						ticker.update(TickType.EPS_DILUTED_DATE, parseDateMillis(param2));
						break;
					case 'p': 
						ticker.update(TickType.PRICE_TO_BOOK_RATIO, CommonUtils.parseDouble(param2)); 
						break;
					case 'v': 
						tick.bidSize = CommonUtils.parseInt(param2);
						break;
					case 'w': 
						tick.payDate = parseDate2(param2);
						break;
					case 'z': 
						evTime = param2; 
						break;
				}
			}

				// The quote is timed and posted once, when every field of the line is read.
				long updateTime = 0;
				long t2 = 0;
				// The M+F time and the Z+z time are both parsed, and the later one wins.
				// `tick.time` is set only when one of them parsed above 0.
				if (!CommonUtils.isEmpty(date) && !CommonUtils.isEmpty(uTime))
					updateTime = parseDateTime(date+" "+uTime);
				if (!CommonUtils.isEmpty(evDate) && !CommonUtils.isEmpty(evTime))
					t2 = parseDateTime(evDate+" "+evTime);
				if (t2 > updateTime)
					updateTime = t2;
				
				if (updateTime > 0) {
					tick.time = updateTime;
				}

				updateTime = tick.time > 0 ? tick.time : ticker.getLastTimestamp();
				if (updateTime <= 0) 
					updateTime = getCurrentTime();

				float last = getPrevPrice(ins, tick.bidPrice);
				// When the day volume grew from a known positive value, the growth becomes
				// `sizeFlag`, so 1000 then 1250 gives 250. The first quote, with `lastVol` 0, is
				// not counted. Otherwise a changed valid price sets `hasBidAsk` with a `sizeFlag`
				// of 0.
				if (tick.lastTime > 0 && tick.lastTime > lastVol && lastVol > 0) {
					tick.hasBidAsk = true;
					if (!ins.isValueValid(tick.bidPrice)) 
						tick.bidPrice = ticker.getLastPrice();
					int sz = (int)(tick.lastTime - lastVol);
					tick.sizeFlag = sz;
				}
				else if (ins.isValueValid(last) && ins.isValueValid(tick.bidPrice) && last != tick.bidPrice) {
					tick.hasBidAsk = true;
					tick.sizeFlag = 0;
				}

				postQuote(tick);
		}
		catch (Throwable e) {
			CommonUtils.AppLogger.warning("EvveRenService::consumeQuote() Error! "+param);
			e.printStackTrace();
		}
	}
	
	/**
	 * Request timestamps use "yyyyMMddHHmmss" in UTC, under the format's own lock.
	 */
	private String formatTimestamp(long time) {
		synchronized(compactFormat) {
			return compactFormat.format(new Date(time));
		}
	}
	
	/**
	 * Returns 0 on failure, and callers treat 0 as no time: a "UT" reply leaves the offset alone,
	 * and quote times must be above 0.
	 */
	private long parseDateTime(String s) {
		try {
			synchronized(dateTimeFormat) {
				return dateTimeFormat.parse(s).getTime();
			}
		}
		catch (Exception e) {
			CommonUtils.resetState();
			CommonUtils.AppLogger.warning("EvveRenService::parse() invalid time format <"+s+">");
			return 0;
		}
	}
	
	/**
	 * Returns 0 on failure. `parseDate2` instead returns null for an empty string or a failed
	 * parse.
	 */
	private long parseDateMillis(String s) {
		try {
			synchronized(dateFormat) {
				return dateFormat.parse(s).getTime();
			}
		}
		catch (Exception ex) {
			CommonUtils.AppLogger.warning("EvveRenService::parseDate() invalid format <"+s+">");
			return 0;
		}
	}

	
	private Date parseDate2(String s) {
		if (CommonUtils.isEmpty(s)) return null;
		try {
			synchronized(dateFormat) {
				return dateFormat.parse(s);
			}
		}
		catch (Exception ex) {
			CommonUtils.AppLogger.warning("EvveRenService::parseDate() invalid format <"+s+">");
			return null;
		}
	}
	
	/**
	 * Incremented for each historical or tick request, so concurrent replies can be told apart.
	 */
	private int nextRequestId = 1;

	/**
	 * Written by `onMsg2` for an "NT " reply and read by `requestHistoricalNews`.
	 */
	private String newsPayload;
	/**
	 * Holds history bodies under "HIST:"+id until the waiting request removes them.
	 */
	private Map historyResponses = new HashMap();
	/**
	 * Holds option replies under the reply text before its first '|'.
	 */
	private Map pendingQuotes = Collections.synchronizedMap(new HashMap());
	private String searchResult;
	/**
	 * Caches the date list and per-date symbol lists, keyed by request text.
	 */
	private LruCache lookupCache = new LruCache(100, CommonUtils.MILLIS_PER_DAY);
}
