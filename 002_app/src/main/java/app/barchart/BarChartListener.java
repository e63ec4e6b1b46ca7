/*
 * Parses Barchart DDF feed messages and turns them into updates for the tickers and depth books of
 * the instruments it watches; it also handles the connection's status events. Callers subscribe
 * through addInstruments and addTickerListeners, which key each instrument by the feed symbol from
 * getBarchartSymbol. Continuous futures symbols (ending "*0" or "Y00") are swapped for the nearest
 * contract, and the original instrument is stored in relatedInstruments. Every quote or book for
 * that front contract is then copied to it. The restarting flag mutes connection events while an
 * asynchronous stream restart runs.
 */
package app.barchart;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.DepthRow;
import com.melsanex.platform.service.MarketDepth2;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.TickType;

import ddf.db.BookQuote;
import ddf.db.DataMaster;
import ddf.db.Quote;
import ddf.db.Session;
import ddf.net.Connection;
import ddf.net.IConnectionListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.bar.Tick;

public final class BarChartListener implements IConnectionListener {

  public BarChartListener(BarChartService2 feed) {
    this.feed = feed;
  }

  /**
   * Joins the keys of instruments with commas and prefixes "!" to those also in tickerInstruments.
   * For keys "A" and "B" with "B" also a ticker key, this gives "A,!B", in HashMap iteration
   * order. Keys only in tickerInstruments are not listed.
   */
  public final String getWatchList() {
    String retVal = "";
    boolean first = true;
    for (String s : (Set<String>) instruments.keySet()) {
      if (first)
        first = false;
      else
        retVal += ",";

      if (tickerInstruments.containsKey(s))
        s = "!" + s;

      retVal += s;
    }
    return retVal;
  }

  /**
   * Events are dropped while restarting is set. Code 1 clears lastPrices and returns, so
   * exchangeLastPrice starts again from zero. Codes 2, 3, 4 and any unknown code log, stop the
   * stream and pass control to the feed's disconnect handler.
   */
  public final void newConnectionEvent(int i) {
    if (restarting) return;

    switch (i) {
      case 1:
        CommonUtils.AppLogger.info("connected/login passed!");
        lastPrices.clear();
        return;

      case 2:
        CommonUtils.AppLogger.warning("disconnected!");
        break;

      case 3:
        CommonUtils.AppLogger.warning("connection failed!");
        break;

      case 4:
        CommonUtils.AppLogger.warning("user lockout!");
        break;
    }

    CommonUtils.AppLogger.warning("BarChartListener() Lost connection!");
    try {
      if ((connection != null) && (!restarting))
        connection.stopDataStream();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    feed.handleDisconnect();
  }

  public final void newDDFMessage(String msg) {
    Object obj;
    try {
      // DataMaster returns null, a Date (the server clock), a Quote or a BookQuote; a parse
      // failure drops just this message.
      obj = dataMaster.processMessage(msg);
    } catch (Exception e) {
      CommonUtils.AppLogger.warning("BarChartListener::newDDFMessage() exception processing message: " + e.getMessage());
      return;
    }
    if (obj == null) {
      return;
    } else if (obj instanceof Date) {
      // keep only the sub-hour part of the clock difference
      long nowDiff = ((Date) obj).getTime() - System.currentTimeMillis();
      // Difference is server time minus local time. An offset beyond ±30 minutes loses its nearest
      // whole hours. For example, 2h05m (7,503,000 ms) rounds to 2 hours and leaves 303,000 ms.
      // -50 minutes rounds to -1 hour and becomes +10 minutes.
      if (nowDiff > 1000 * 60 * 30) {
        nowDiff -= (int) Math.round(nowDiff / (1000 * 60 * 60d)) * (1000L * 60 * 60);
      } else if (nowDiff < -1000 * 60 * 30) {
        nowDiff -= (int) Math.round(nowDiff / (1000 * 60 * 60d)) * (1000L * 60 * 60);
      }
      feed.setTimeOffset(nowDiff);
    } else if (obj instanceof Quote) {
      processQuote((Quote) obj);
    } else if (obj instanceof BookQuote) {
      processBookQuote((BookQuote) obj);
    } else {
      CommonUtils.AppLogger.warning("newDDFMessage() Unhandled object: " + obj);
    }
  }

  /**
   * Quotes flagged 's' or 'S' and symbols not in instruments are ignored. For futures, the same
   * quote is also applied to each continuous instrument registered under this symbol.
   */
  private void processQuote(Quote quote) {
    if (quote.getFlag() == 's' || quote.getFlag() == 'S') {
      return;
    }
    MWInstrument inst = (MWInstrument) instruments.get(quote.getSymbol());
    if (inst == null) return;

    updateTicker(quote, inst);

    if (!inst.isFuture()) return;
    List<MWInstrument> relInsts;
    synchronized (relatedInstruments) {
      // Registration replaces a list with a new copy instead of editing it, so the list read here
      // is never changed after the lock is released.
      relInsts = (List<MWInstrument>) relatedInstruments.get(quote.getSymbol());
    }
    if (CommonUtils.isEmpty(relInsts)) return;
    for (MWInstrument relInst : relInsts)
      updateTicker(quote, relInst);
  }

  /**
   * Optionally derives the instrument's min tick from the quote's base code. It then pushes each
   * changed field into the instrument's Ticker and records a Tick when volume traded or the price
   * moved. Any exception is printed and ends the update.
   */
  private void updateTicker(Quote quote, MWInstrument inst) {
    char baseCode = quote.getBaseCode();
    MWInstrument i = inst;
    // Tick size comes from the base code only when the instrument has no tick override, its
    // provider cannot supply tick sizes and it is not a future.
    if (!inst.isTickOverride() && !ServiceHome.getProviderFor(i).getPrimaryDescriptor().supportsTickSize() && !i.isFuture()) {
      // Unlisted base codes are logged and keep this default.
      double minTick = .1;
      switch (baseCode) {
        case '2':
          minTick = 0.125D;
          break;

        case '1':
          minTick = 0.25D;
          break;

        case '4':
          minTick = 0.03125D;
          break;

        case '3':
          minTick = 0.0625D;
          break;

        case '6':
          minTick = 0.0078125D;
          break;

        case '5':
          minTick = 0.015625D;
          break;

        case '7':
          minTick = 0.00390625D;
          break;

        case '8':
          minTick = 1.0D;
          break;

        case '9':
          minTick = 0.1D;
          break;

        case 'A':
          minTick = 0.01D;
          break;

        case 'B':
          minTick = 0.001D;
          break;

        case 'C':
          minTick = 0.0001D;
          break;

        case 'D':
          minTick = 0.00001D;
          break;

        case 'E':
          minTick = 0.000001D;
          break;

        case 'F':
          minTick = 0.0000001D;
          break;

        default:
          CommonUtils.AppLogger.warning("updateMinTick() Unhandled Base code: " + (int) baseCode);
      }
      // The min tick is written and persisted only if it changed. A stock already at 0.01 keeps
      // its tick.
      if ((minTick != i.getMinTick()) && !(i.isStock() && i.getMinTick() == .01)) {
        i.setMinTick(minTick);
        try {
          MWInstrument.update(i);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }

    try {
      Ticker ticker = Ticker.getTicker(inst);
      if (ticker == null) return;
      MWInstrument inst1 = ticker.getInstrument();

      float newAskPrice = inst1.round(quote.getAsk());
      float newBidPrice = inst1.round(quote.getBid());
      // Sizes are sent only when positive and changed; prices only when valid after rounding and
      // changed.
      if (quote.getAskSize() > 0 && quote.getAskSize() != ticker.getAskSize())
        ticker.update(TickType.ASK_SIZE, quote.getAskSize());
      if (inst1.isValueValid(newAskPrice) && newAskPrice != ticker.getAskPrice())
        ticker.update(TickType.ASK_PRICE, newAskPrice);
      if (quote.getBidSize() > 0 && quote.getBidSize() != ticker.getBidSize())
        ticker.update(TickType.BID_SIZE, quote.getBidSize());
      if (inst1.isValueValid(newBidPrice) && newBidPrice != ticker.getBidPrice())
        ticker.update(TickType.BID_PRICE, newBidPrice);

      // The combined session is preferred and the electronic session is the fallback. If both are
      // null, the exception is caught below and nothing more is updated.
      Session session = quote.getCombinedSession();
      if (session == null)
        session = quote.getElectronicSession();
      float newLastPrice = inst1.round(session.getLast());
      // For a quote that is not a tick, a last price more than five ticks outside the spread is
      // clamped to the near side. With min tick 0.25 and ask 100.00, a last of 101.50 exceeds
      // 101.25 and becomes 100.00.
      if (!quote.isTick()) {
        if (newLastPrice > newAskPrice + 5 * inst1.getMinTick())
          newLastPrice = newAskPrice;
        else if (newLastPrice < newBidPrice - 5 * inst1.getMinTick())
          newLastPrice = newBidPrice;
      }
      if (session.getLastSize() != 0 & session.getLastSize() != ticker.getLastSize())
        ticker.update(TickType.LAST_SIZE, session.getLastSize());
      if (inst1.isValueValid(newLastPrice) && newLastPrice != ticker.getLastPrice())
        ticker.update(TickType.LAST_PRICE, newLastPrice);

      // Close falls back in turn through session close, previous, close2, then the previous
      // session's close and close2. It is sent whenever valid, without comparing to the stored
      // value.
      float newClose = inst1.round(session.getClose());
      if (!inst1.isValueValid(newClose))
        newClose = inst1.round(session.getPrevious());
      if (!inst1.isValueValid(newClose))
        newClose = inst1.round(session.getClose2());
      if (!inst1.isValueValid(newClose)) {
        Session prev = quote.getPreviousSession();
        if (prev != null) {
          newClose = inst1.round(prev.getClose());
          if (!inst1.isValueValid(newClose))
            newClose = inst1.round(prev.getClose2());
        }
      }
      if (inst1.isValueValid(newClose))
        ticker.update(TickType.CLOSE, newClose);

      // Validity is checked on the raw low and high. If either fails, low, high and open come from
      // the previous session instead.
      if (inst1.isValueValid(session.getLow()) && inst1.isValueValid(session.getHigh())) {
        float newDayLow = inst1.round(session.getLow());
        float newDayHigh = inst1.round(session.getHigh());
        float newDayOpen = inst1.round(session.getOpen());
        if (inst1.isValueValid(newDayLow) && newDayLow != ticker.getLow())
          ticker.update(TickType.LOW, newDayLow);
        if (inst1.isValueValid(newDayHigh) && newDayHigh != ticker.getHigh())
          ticker.update(TickType.HIGH, newDayHigh);
        if (inst1.isValueValid(newDayOpen) && newDayOpen != ticker.getOpen())
          ticker.update(TickType.OPEN, newDayOpen);
      } else {
        Session prev = quote.getPreviousSession();
        if (prev != null) {
          float newDayLow = inst1.round(prev.getLow());
          float newDayHigh = inst1.round(prev.getHigh());
          float newDayOpen = inst1.round(prev.getOpen());
          if (inst1.isValueValid(newDayLow) && newDayLow != ticker.getLow())
            ticker.update(TickType.LOW, newDayLow);
          if (inst1.isValueValid(newDayHigh) && newDayHigh != ticker.getHigh())
            ticker.update(TickType.HIGH, newDayHigh);
          if (inst1.isValueValid(newDayOpen) && newDayOpen != ticker.getOpen())
            ticker.update(TickType.OPEN, newDayOpen);
        }
      }
      if (session.getOpenInterest() != ticker.getOpenInterest())
        ticker.update(TickType.OPEN_INTEREST, session.getOpenInterest());
      long timestamp = session.getTradeTimestamp();
      // Tick volume is the growth of cumulative session volume over the ticker's stored day
      // volume, read before the VOLUME update below. Stored 1200 and session 1250 give 50. With no
      // stored volume yet, the last size is used. A negative result is clamped to 0.
      long tickVolume;
      if (ticker.getDayVolume() > 0)
        tickVolume = session.getVolume() - ticker.getDayVolume();
      else
        tickVolume = session.getLastSize();
      if (tickVolume < 0)
        tickVolume = 0;

      timestamp = alignTimestamp(timestamp);
      if (timestamp > 0)
        ticker.update(TickType.LAST_TIMESTAMP, timestamp);

      if (session.getVolume() != ticker.getDayVolume())
        ticker.update(TickType.VOLUME, session.getVolume());
      if (!inst1.isValueValid(newLastPrice))
        return;
      // Returns the previous stored last price for this symbol. After lastPrices is cleared it
      // returns 0, so only traded volume can record the first tick.
      float exchangeLastPrice = exchangeLastPrice(inst1.getSymbol(Enums.ServiceType.BARCHART), newLastPrice);
      if (tickVolume > 0 || (exchangeLastPrice != 0 && exchangeLastPrice != newLastPrice)) {
        // A missing or non-positive trade time falls back to the feed's clock.
        if (timestamp <= 0) timestamp = feed.getCurrentTime();
        ticker.recordTick(new Tick(newLastPrice, (int) tickVolume, newAskPrice, quote.getAskSize(), newBidPrice, quote.getBidSize(), timestamp));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  // Shifts the timestamp by whole hours to within half an hour of the current time,
  // unless it lies more than ten hours in the past.
  private static long alignTimestamp(long timestamp) {
    // Future example: now 12:00 and timestamp 14:40; steps of one hour give 13:40, 12:40 and
    // 11:40, where the loop stops at 20 minutes behind. Past example: 09:50 moves to 10:50 and
    // then 11:50. A timestamp of 0 is more than ten hours old and returns unchanged, so the
    // caller's positive check still rejects it.
    long now = ServiceHome.getCurrentTime();
    if (timestamp > now) {
      while (timestamp - now >= 1000 * 60 * 30) {
        timestamp -= (1000 * 60 * 60);
      }
      return timestamp;
    } else if (now - timestamp > 1000 * 60 * 60 * 10) {
      return timestamp;
    }
    while (now - timestamp >= 1000 * 60 * 30) {
      timestamp += (1000 * 60 * 60);
    }
    return timestamp;
  }

  /**
   * Routes book quotes the same way processQuote routes quotes: to the instrument, then to each
   * related continuous instrument of a future.
   */
  private void processBookQuote(BookQuote quote) {
    MWInstrument inst = (MWInstrument) instruments.get(quote.getSymbol());
    if (inst == null) return;

    updateDepthBook(quote, inst);

    if (!inst.isFuture()) return;
    List<MWInstrument> relInsts;
    synchronized (relatedInstruments) {
      relInsts = (List<MWInstrument>) relatedInstruments.get(quote.getSymbol());
    }
    if (CommonUtils.isEmpty(relInsts)) return;
    for (MWInstrument relInst : relInsts)
      updateDepthBook(quote, relInst);
  }

  /**
   * Rebuilds both sides of the book from scratch on each message. Each side arrives as a float[]
   * of prices and an int[] of sizes that must be at least as long. Levels with zero price or zero
   * size are skipped. The feed is notified once, after both sides are rebuilt.
   */
  private void updateDepthBook(BookQuote quote, MWInstrument inst) {
    MarketDepth2 book = feed.getDepthBook(inst);
    // asks
    Object o[] = quote.getAskData();
    float[] prices = (float[]) o[0];
    int sizes[] = (int[]) o[1];
    book.clearAsks();
    for (int i = 0; i < prices.length; i++) {
      if (prices[i] == 0 || sizes[i] == 0)
        continue;
      DepthRow row = new DepthRow(prices[i], sizes[i], true);
      book.addAsk(row);
    }
    // bids
    o = quote.getBidData();
    prices = (float[]) o[0];
    sizes = (int[]) o[1];
    book.clearBids();
    for (int i = 0; i < prices.length; i++) {
      if (prices[i] == 0 || sizes[i] == 0)
        continue;
      DepthRow row = new DepthRow(prices[i], sizes[i], false);
      book.addBid(row);
    }
    feed.postBookUpdate(inst);
  }

  /**
   * For futures, a symbol ending in 10 to 25 is cut at the first occurrence of those two digits,
   * and only the last digit is kept. "XYZH24" becomes "XYZH4". Spaces are removed only from
   * symbols not shortened this way.
   */
  private String getBarchartSymbol(MWInstrument inst) {
    String symbol = inst.getSymbol(feed.getType());
    if (inst.getType() == Enums.InstrumentType.FUTURE) {
      if (symbol.endsWith("10"))
        return symbol.substring(0, symbol.indexOf("10")) + "0";
      else if (symbol.endsWith("11"))
        return symbol.substring(0, symbol.indexOf("11")) + "1";
      else if (symbol.endsWith("12"))
        return symbol.substring(0, symbol.indexOf("12")) + "2";
      else if (symbol.endsWith("13"))
        return symbol.substring(0, symbol.indexOf("13")) + "3";
      else if (symbol.endsWith("14"))
        return symbol.substring(0, symbol.indexOf("14")) + "4";
      else if (symbol.endsWith("15"))
        return symbol.substring(0, symbol.indexOf("15")) + "5";
      else if (symbol.endsWith("16"))
        return symbol.substring(0, symbol.indexOf("16")) + "6";
      else if (symbol.endsWith("17"))
        return symbol.substring(0, symbol.indexOf("17")) + "7";
      else if (symbol.endsWith("18"))
        return symbol.substring(0, symbol.indexOf("18")) + "8";
      else if (symbol.endsWith("19"))
        return symbol.substring(0, symbol.indexOf("19")) + "9";
      else if (symbol.endsWith("20"))
        return symbol.substring(0, symbol.indexOf("20")) + "0";
      else if (symbol.endsWith("21"))
        return symbol.substring(0, symbol.indexOf("21")) + "1";
      else if (symbol.endsWith("22"))
        return symbol.substring(0, symbol.indexOf("22")) + "2";
      else if (symbol.endsWith("23"))
        return symbol.substring(0, symbol.indexOf("23")) + "3";
      else if (symbol.endsWith("24"))
        return symbol.substring(0, symbol.indexOf("24")) + "4";
      else if (symbol.endsWith("25"))
        return symbol.substring(0, symbol.indexOf("25")) + "5";
      else
        return CommonUtils.replace(symbol, " ", "");
    }
    return CommonUtils.replace(symbol, " ", "");
  }

  /**
   * The stream starts only if instruments already has entries and a connection was given.
   */
  public final void setConnection(Connection connection) {
    this.connection = connection;
    if (!CommonUtils.isEmpty(instruments) && connection != null)
      connection.startDataStream();
  }

  /**
   * The listener is removed before the stream is stopped.
   */
  public final void stopStream() {
    if (connection == null) return;
    connection.removeListener(this);
    connection.stopDataStream();
  }

  /**
   * Returns the instrument the caller should subscribe to. Non-futures, and futures whose symbol
   * does not end in "*0" or "Y00", come back unchanged. Otherwise the nearest contract for the
   * underlying is returned, and the original is added once to the list under the front contract's
   * symbol. If no front contract is found, a warning is logged and the original is returned.
   */
  private MWInstrument registerRelatedInstrument2(MWInstrument instr) {
    String symbol = getBarchartSymbol(instr);
    if (!instr.isFuture()) return instr;

    if (!symbol.endsWith("*0") && !symbol.endsWith("Y00")) return instr;

    MWInstrument frontContract = MWInstrument.findNearestContract(instr.getUnderlying());
    if (frontContract == null) {
      CommonUtils.AppLogger.warning("BarChartListener::registerRelatedInstrument() front contract not found for underlying: " + instr.getUnderlying() + " symbol: " + symbol);
      return instr;
    }

    String frontSymbol = getBarchartSymbol(frontContract);

    // add this related instrument
    synchronized (relatedInstruments) {
      List<MWInstrument> relInsts = (List<MWInstrument>) relatedInstruments.get(frontSymbol);
      if (relInsts == null) {
        relInsts = new ArrayList<MWInstrument>();
      } else {
        relInsts = new ArrayList<MWInstrument>(relInsts);
      }
      if (!relInsts.contains(instr))
        relInsts.add(instr);
      relatedInstruments.put(frontSymbol, relInsts);
    }
    return frontContract;
  }

  /**
   * Returns the symbol to unsubscribe, or null to keep it. A continuous future resolves to its
   * front contract's symbol when one is found. Null comes back while other related instruments
   * remain under that symbol, or while the front contract's ticker still has listeners. An empty
   * list is stored even when none existed.
   */
  private String removeRelatedInstrument2(MWInstrument instr) {
    String symbol = getBarchartSymbol(instr);
    if (!instr.isFuture()) return symbol;

    MWInstrument frontContract = null;
    if (symbol.endsWith("*0") || symbol.endsWith("Y00")) {
      frontContract = MWInstrument.findNearestContract(instr.getUnderlying());
      if (frontContract == null) {
        CommonUtils.AppLogger.warning("BarChartListener::removeRelatedInstrument() front contract not found for underlying: " + instr.getUnderlying() + " symbol: " + symbol);
      } else {
        symbol = getBarchartSymbol(frontContract);
      }
    }

    // remove this related instrument
    synchronized (relatedInstruments) {
      List<MWInstrument> relInsts = (List<MWInstrument>) relatedInstruments.get(symbol);
      if (relInsts == null) {
        relInsts = new ArrayList<MWInstrument>();
      } else {
        relInsts = new ArrayList<MWInstrument>(relInsts);
      }
      relInsts.remove(instr);
      relatedInstruments.put(symbol, relInsts);
      if (!CommonUtils.isEmpty(relInsts)) return null;
    }

    if (frontContract != null) {
      Ticker t = Ticker.getTicker(frontContract);
      if (t.hasListeners()) return null;
    }

    return symbol;
  }

  /**
   * Null tickers are skipped, but a null from registration ends the whole loop. For a duplicate
   * symbol, the first instrument stays in place, yet the related-instrument registration has
   * already happened.
   */
  public final void addInstruments(List l) {
    for (Ticker ticker : (List<Ticker>) l) {
      if (ticker == null) continue;
      MWInstrument inst = registerRelatedInstrument2(ticker.getInstrument());
      if (inst == null) return;
      String symbol = getBarchartSymbol(inst);
      synchronized (instruments) {
        if (instruments.containsKey(symbol)) continue;
        instruments.put(symbol, inst);
      }
    }
  }

  /**
   * Only symbols that removeRelatedInstrument2 releases are dropped from instruments.
   */
  public final void removeInstruments(List l) {
    for (Ticker ticker : (List<Ticker>) l) {
      if (ticker == null) continue;
      String symbol = removeRelatedInstrument2(ticker.getInstrument());
      if (CommonUtils.isNullOrEmpty(symbol)) continue;
      instruments.remove(symbol);
    }
  }

  /**
   * Tickers here must not be null. The first instrument seen for a symbol is kept.
   */
  public final void addTickerListeners(List l) {
    for (Ticker ticker : (List<Ticker>) l) {
      MWInstrument inst = registerRelatedInstrument2(ticker.getInstrument());
      String symbol = getBarchartSymbol(inst);
      if (!tickerInstruments.containsKey(symbol))
        tickerInstruments.put(symbol, inst);
    }
  }

  public final void removeTickerListeners(List l) {
    for (Ticker ticker : (List<Ticker>) l) {
      String symbol = removeRelatedInstrument2(ticker.getInstrument());
      if (CommonUtils.isNullOrEmpty(symbol)) continue;
      tickerInstruments.remove(symbol);
    }
  }

  /**
   * Does nothing without a connection or with no subscriptions. The restart runs on a submitted
   * task, and restarting stays set during startDataStream so newConnectionEvent ignores events
   * raised by it.
   */
  final void restartDataStream() {
    if (connection == null) return;
    if (CommonUtils.isEmpty(instruments) && CommonUtils.isEmpty(tickerInstruments)) return;

    Context.submitTask(() -> {
      CommonUtils.AppLogger.info("updateDataStream() Restarting data stream...");
      try {
        restarting = true;
        if (connection != null)
          connection.startDataStream();
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        restarting = false;
      }
    });
  }

  // Stores the new last price (if non-zero) and returns the previously stored one
  private float exchangeLastPrice(String symbol, float lastPrice) {
    synchronized (lastPrices) {
      // A missing entry reads as 0. A zero last price is not stored, so the earlier value
      // survives. With 10.5 stored, a call with 10.75 returns 10.5 and stores 10.75.
      float prevLastPrice = CommonUtils.floatOrZero(lastPrices.get(symbol));
      if (lastPrice != 0)
        lastPrices.put(symbol, lastPrice);
      return prevLastPrice;
    }
  }

  /**
   * Maps feed symbol to the last price seen by exchangeLastPrice, and is guarded by its own lock.
   */
  private Map lastPrices = new HashMap();
  private boolean restarting = false;
  private Connection connection;
  private DataMaster dataMaster = new DataMaster();
  private BarChartService2 feed;
  /**
   * Maps feed symbol to the instrument whose quotes and books are processed; it is the only map
   * consulted when routing messages.
   */
  private Map instruments = Collections.synchronizedMap(new HashMap());
  /**
   * Marks symbols that getWatchList prefixes with "!".
   */
  private Map tickerInstruments = new HashMap();
  /**
   * Maps front-contract feed symbol to the continuous instruments that mirror it. Lists are always
   * replaced, never edited in place.
   */
  private Map relatedInstruments = new HashMap();
}
