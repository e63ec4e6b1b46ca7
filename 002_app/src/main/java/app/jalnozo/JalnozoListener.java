/*
 * Keeps one line-based socket session with a tick server and the subscriptions that outlive it.
 * connect picks a random host from the list given to setHosts, logs in with an HTTP-style POST,
 * and on an OK reply hands the read side to a TickReader task. Tickers (keyed by upper-cased
 * symbol) and watched instruments are stored whether or not a connection exists. While there is no
 * writer the send methods do nothing, and connect replays every stored entry after each login.
 * Write failures go through handleDisconnect to the session, and disconnect stops the reader
 * before closing the socket.
 */
package app.jalnozo;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import task.Task;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class JalnozoListener
{
  /**
   * Last trade price per symbol, guarded by its own monitor in swapLastPrice and cleared on each
   * connect so a new session starts with no previous price.
   */
  private Map lastPrices = new HashMap();
  private BufferedWriter writer;
  /**
   * Package-private so TickReader can read from it; set in connect before the reader task is
   * submitted.
   */
  LineNumberReader reader;
  private Socket socket;
  private List hosts;
  private Task listenerThread;
  JalnozoService session;
  /**
   * Keyed by upper-cased real-time symbol, matching the upper-casing TickReader applies to
   * incoming symbols before lookup.
   */
  Map tickers = Collections.synchronizedMap(new HashMap());
  /**
   * Changed only in synchronized methods and iterated in synchronized connect, so the object's
   * monitor, not just the list wrapper, keeps that iteration consistent.
   */
  private List instruments = Collections.synchronizedList(new ArrayList());
  Map instrumentsBySymbol = Collections.synchronizedMap(new HashMap());
  /**
   * Used by TickReader to parse news timestamps, in the EST zone set by the constructor.
   */
  SimpleDateFormat dateFormat;

  public JalnozoListener(JalnozoService session)
  {
    this.session = session;
    dateFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
    dateFormat.setTimeZone(CommonUtils.EST);
  }

  public final void subscribe(Ticker ticker)
  {
    if (ticker == null) return;
    String symbol = ticker.getInstrument().getRealTimeSymbol().toUpperCase();
    // Null tickers and symbols already held are ignored; the ticker is stored even with no
    // connection so connect can send it later.
    if (tickers.containsKey(symbol)) return;
    tickers.put(symbol, ticker);
    sendAddSymbol(ticker);
  }

  final void unsubscribe(Ticker ticker)
  {
    if (ticker == null) return;
    String symbol = ticker.getInstrument().getRealTimeSymbol().toUpperCase();
    if (!tickers.containsKey(symbol)) return;
    tickers.remove(symbol);
    if (writer == null) return;
    try
    {
      // delsym carries the session's exchange region, not the single-letter code that addsym and
      // startorders use.
      writer.write("delsym " + symbol + " " + session.getExchangeRegion(ticker.getInstrument()) + "\r\n");
      writer.flush();
    }
    catch (IOException e)
    {
      handleDisconnect(e);
    }
  }

  public final synchronized void connect(String user)
    throws MWException
  {
    // Each call picks a random host from hosts; the port is always 80.
    String host = (String)CommonUtils.randomElement(hosts);
    String message = "ticker 5 " + user + " 111111 ChartDesk";
    try
    {
      CommonUtils.AppLogger.info("JalnozoListener::connect() connecting to: " + host);
      socket = new Socket(host, 80);
      lastPrices.clear();
      reader = new LineNumberReader(new InputStreamReader(socket.getInputStream()));
      writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
      writer.write("POST ticker HTTP/1.1\r\n");
      writer.write("Content-type: application/x-www-form-urlencoded\r\n");
      writer.write("Content-length: " + user.length() + "\r\n");
      writer.write("Host: " + host + "\r\n");
      writer.write("\r\n");
      writer.write(message + "\r\n");
      writer.flush();

      // Only the first reply line decides the login: it must begin with OK. Otherwise the socket
      // is closed and an MWException is thrown; a null or empty reply gives a no-response message,
      // a line starting with ERROR gives the text after its first five characters, and any other
      // line gives an empty message.
      String line = reader.readLine();
      if ((line == null) || (!line.startsWith("OK")))
      {
        closeSocket();
        if (CommonUtils.isEmpty(line))
          throw new MWException(ErrorCodes.E_SW_CONNECT_LISTENER, "No response from tick server: " + host);

        String error = "";
        if (line.startsWith("ERROR ")) error = line.substring(5);
        throw new MWException(ErrorCodes.E_SW_CONNECT_LISTENER, error);
      }
      CommonUtils.AppLogger.info("JalnozoListener::connect() connected to: " + host);
      // The reader task is submitted before the subscriptions are replayed, so it is already
      // reading when their replies arrive.
      listenerThread = new TickReader(this);
      Context.getTaskQueue().submitTask(listenerThread);

      // Iterating a synchronized map needs its lock; every stored ticker is re-added on the new
      // connection.
      synchronized (tickers)
      {
        for (Ticker ticker : (Collection<Ticker>)tickers.values())
        {
          sendAddSymbol(ticker);
        }
      }
      for (MWInstrument inst : (List<MWInstrument>)instruments)
      {
        sendStartOrders(inst);
      }
      // After the replay the server is asked for index data and for news categories C and U.
      writer.write("sendindexes\r\n");
      writer.write("sendnews C\r\n");
      writer.write("sendnews U\r\n");
      writer.flush();
    }
    catch (IOException e)
    {
      handleDisconnect(e);
    }
  }

  /**
   * Used only when a login is refused; no reader task was started, so listenerThread is left
   * alone.
   */
  private void closeSocket()
  {
    try
    {
      socket.close();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    writer = null;
    reader = null;
    socket = null;
  }

  private void sendAddSymbol(Ticker ticker)
  {
    // With no connection the request is dropped; connect replays it from tickers.
    if (writer == null) return;
    try
    {
      String exch = exchangeCode(ticker.getInstrument());
      // An exchange missing from exchangeCode's table gives an empty code, which is replaced by
      // the session's exchange region.
      if (CommonUtils.isEmpty(exch)) exch = session.getExchangeRegion(ticker.getInstrument());
      writer.write("addsym " + ticker.getInstrument().getRealTimeSymbol() + " " + exch + "\r\n");
      writer.flush();
    }
    catch (IOException e)
    {
      handleDisconnect(e);
    }
  }

  private void sendStartOrders(MWInstrument inst)
  {
    if (writer == null) return;
    try
    {
      writer.write("startorders " + inst.getRealTimeSymbol() + " " + exchangeCode(inst) + "\r\n");
      writer.flush();
    }
    catch (IOException e)
    {
      handleDisconnect(e);
    }
  }

  /**
   * Called from the writer paths here and from TickReader; it only logs and hands recovery to the
   * session.
   */
  void handleDisconnect(IOException e)
  {
    CommonUtils.AppLogger.warning("Listener disconnected! " + e.getMessage());
    e.printStackTrace();
    JalnozoService sws = session;
    sws.disconnect();
    sws.notifyDisconnected();
  }

  // A bid level is accepted when it is at or below the current best bid (or no best bid is known).
  static boolean isValidBid(float bid, Ticker ticker)
  {
    MWInstrument inst = ticker.getInstrument();
    if (!inst.isValueValid(bid)) return false;
    float bestBid = ticker.getBidPrice();
    if (!inst.isValueValid(bestBid)) return true;
    // Example: with a best bid of 10.00 a level at 9.95 is accepted and one at 10.05 is rejected.
    return bid <= bestBid;
  }

  // An ask level is accepted when it is at or above the current best ask (or no best ask is known).
  static boolean isValidAsk(float ask, Ticker ticker)
  {
    MWInstrument inst = ticker.getInstrument();
    if (!inst.isValueValid(ask)) return false;
    float bestAsk = ticker.getAskPrice();
    if (!inst.isValueValid(bestAsk)) return true;
    return ask >= bestAsk;
  }

  public final void disconnect()
  {
    // A null listenerThread means there is no running reader, so a second call does nothing.
    if (listenerThread == null) return;
    // The task is terminated before the socket closes; TickReader checks iTerminated when its read
    // fails and then returns without reporting a disconnect.
    listenerThread.terminate();
    try
    {
      socket.close();
    }
    catch (Exception exception)
    {
      Exception e = exception;
      e.printStackTrace();
    }
    listenerThread = null;
    writer = null;
    reader = null;
    socket = null;
  }

  public final void setHosts(List hosts)
  {
    this.hosts = hosts;
  }

  public final synchronized void watchInstrument(MWInstrument inst)
  {
    // Instruments without an exchange are ignored; duplicates are found through equals on the
    // list.
    if ((inst == null) || (inst.getExchange() == null)) return;
    if (!instruments.contains(inst))
    {
      String symbol = inst.getRealTimeSymbol();
      instruments.add(inst);
      instrumentsBySymbol.put(symbol, inst);
      sendStartOrders(inst);
    }
  }

  public final synchronized void unwatchInstrument(MWInstrument inst)
  {
    // A null argument is never in the list, because watchInstrument never adds one, so it does
    // nothing here.
    if (instruments.contains(inst))
    {
      String symbol = inst.getRealTimeSymbol();
      instruments.remove(inst);
      instrumentsBySymbol.remove(symbol);
      // The instrument is forgotten even when offline, so the next connect will not restart its
      // orders.
      if (writer == null) return;
      try
      {
        writer.write("stoporders " + symbol + " " + exchangeCode(inst) + "\r\n");
        writer.flush();
      }
      catch (IOException e)
      {
        handleDisconnect(e);
      }
    }
  }

  // Maps the instrument's exchange to the single-letter exchange code of the tick protocol.
  private String exchangeCode(MWInstrument inst)
  {
    String exchange = inst.getExchangeSymbol(session.getType());

    // Comparisons ignore case, so "nasdaq" also maps to Q.
    if (exchange.equalsIgnoreCase("TSX")) return "T";
    if (exchange.equalsIgnoreCase("ME")) return "M";
    if (exchange.equalsIgnoreCase("TSXV")) return "V";
    if (exchange.equalsIgnoreCase("CNQ")) return "C";
    if (exchange.equalsIgnoreCase("NASDAQ")) return "Q";
    if (exchange.equalsIgnoreCase("NYSE")) return "Z";
    if (exchange.equalsIgnoreCase("PINKSHEETS")) return "P";
    if (exchange.equalsIgnoreCase("IND")) return "I";
    if (exchange.equalsIgnoreCase("SP")) return "S";
    // Unknown exchanges yield an empty code; sendAddSymbol swaps it for the region, but
    // startorders and stoporders send it unchanged.
    return "";
  }

  /**
   * Returns the stored price and stores lastPrice unless it is zero: stored 10.0, a call with 10.5
   * returns 10.0 and stores 10.5, then a call with 0 returns 10.5 and keeps it.
   */
  float swapLastPrice(String symbol, float lastPrice)
  {
    float prevLast;
    synchronized (lastPrices)
    {
      prevLast = CommonUtils.toFloat(lastPrices.get(symbol));
      if (lastPrice != 0.0F) lastPrices.put(symbol, Float.valueOf(lastPrice));
    }
    return prevLast;
  }
}
