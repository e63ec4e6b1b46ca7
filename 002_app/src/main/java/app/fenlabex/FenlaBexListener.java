package app.fenlabex;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.TickData;

import java.io.IOException;
import java.net.Socket;
import java.util.List;

/**
 * Client of the local FenlaBex feed: one socket for level 1 quotes and one for market depth, each
 * read on its own thread. Level 1 updates carry the fields selected at open:
 * Q,symbol,last,last size,volume,bid,bid size,ask,ask size,open,high,low,close. Depth updates are
 * 2,symbol,market maker,bid,ask,bid size,ask size.
 */
final class FenlaBexListener {
	static final int LEVEL1_PORT = 5009, LEVEL2_PORT = 9200;
	private final FenlaBexService2 service;
	private SocketConnection level1, level2;
	private volatile boolean closed;

	FenlaBexListener(FenlaBexService2 service) {
		this.service = service;
	}

	/** Opens both sockets on the host, selects the level 1 fields and starts the readers. */
	final void open(String host) throws IOException {
		level1 = new SocketConnection(new Socket(host, LEVEL1_PORT));
		try {
			level2 = new SocketConnection(new Socket(host, LEVEL2_PORT));
		} catch (IOException e) {
			level1.close();
			throw e;
		}
		send(level1, "S,SELECT UPDATE FIELDS,Most Recent Trade,Most Recent Trade Size,Total Volume,Bid,Bid Size,Ask,Ask Size,Open,High,Low,Close");
		new Thread(new Level1ReadTask(this), "FenlaBex level 1").start();
		new Thread(new Level2ReadTask(this), "FenlaBex level 2").start();
	}

	final void watch(String symbol, boolean depth) {
		send(depth ? level2 : level1, "w" + symbol);
	}

	final void unwatch(String symbol, boolean depth) {
		send(depth ? level2 : level1, "r" + symbol);
	}

	private static synchronized void send(SocketConnection con, String command) {
		if (con == null) return;
		try {
			con.writer.write(command + "\r\n");
			con.writer.flush();
		} catch (IOException e) {
			CommonUtils.AppLogger.warning("FenlaBexListener::send() " + command + ": " + e.getMessage());
		}
	}

	final void close() {
		closed = true;
		if (level1 != null) level1.close();
		if (level2 != null) level2.close();
		level1 = level2 = null;
	}

	final void readLevel1Data2() {
		read(level1, false);
	}

	final void readLevel2Data2() {
		read(level2, true);
	}

	/** Reads lines until the stream ends; an end that close() did not cause disconnects the service. */
	private void read(SocketConnection con, boolean depth) {
		try {
			for (String line; con != null && (line = con.reader.readLine()) != null;) {
				try {
					if (depth) onDepth(CommonUtils.split(line, ','));
					else onQuote(CommonUtils.split(line, ','));
				} catch (RuntimeException e) {
					CommonUtils.AppLogger.warning("FenlaBexListener::read() bad line: " + line);
				}
			}
		} catch (IOException e) {
			if (!closed) CommonUtils.AppLogger.warning("FenlaBexListener::read() " + e.getMessage());
		}
		if (!closed && !service.isDisconnectInProgress()) {
			close();
			service.disconnect();
			service.notifyDisconnected("FenlaBex connection closed");
		}
	}

	private void onQuote(List<String> f) {
		if (f.size() < 13 || !"Q".equals(f.get(0))) return;
		Ticker ticker = service.getTicker(f.get(1));
		if (ticker == null) return;
		MWInstrument inst = ticker.getInstrument();
		TickData td = new TickData(inst);
		// TickData keeps the last trade in bidPrice/bidSize, the ask in lastPrice/lastSize, the bid
		// in askPrice/askSize, open/high/low in high/low/openPrice and the volume in lastTime.
		td.bidPrice = inst.round(toFloat(f.get(2)));
		td.bidSize = (int)toLong(f.get(3));
		td.lastTime = toLong(f.get(4));
		td.askPrice = inst.round(toFloat(f.get(5)));
		td.askSize = (int)toLong(f.get(6));
		td.lastPrice = inst.round(toFloat(f.get(7)));
		td.lastSize = (int)toLong(f.get(8));
		td.high = inst.round(toFloat(f.get(9)));
		td.low = inst.round(toFloat(f.get(10)));
		td.openPrice = inst.round(toFloat(f.get(11)));
		td.closePrice = inst.round(toFloat(f.get(12)));
		// A grown volume is a trade of that size.
		long prevVol = service.getPrevVolume(inst, td.lastTime);
		if (prevVol > 0 && td.lastTime > prevVol) {
			td.hasBidAsk = true;
			td.sizeFlag = (int)(td.lastTime - prevVol);
		}
		service.postQuote(td);
	}

	private void onDepth(List<String> f) {
		if (f.size() < 7 || !"2".equals(f.get(0))) return;
		Ticker ticker = service.getTicker(f.get(1));
		if (ticker == null) return;
		MWInstrument inst = ticker.getInstrument();
		TickData td = new TickData(inst);
		td.priceArray = new float[] {inst.round(toFloat(f.get(4)))};
		td.sizeArray = new int[] {(int)toLong(f.get(6))};
		td.status = 1;
		td.extraPrices = new float[] {inst.round(toFloat(f.get(3)))};
		td.extraSizes = new int[] {(int)toLong(f.get(5))};
		td.flags = 1;
		td.complete = true;
		service.postQuote(td);
	}

	private static float toFloat(String s) {
		return CommonUtils.isBlank(s) ? 0 : Float.parseFloat(s.trim());
	}

	private static long toLong(String s) {
		return CommonUtils.isBlank(s) ? 0 : Long.parseLong(s.trim());
	}
}
