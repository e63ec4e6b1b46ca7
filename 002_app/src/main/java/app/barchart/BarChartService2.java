/*
 * Serves market data for instruments from a remote feed. A live streaming connection delivers
 * ticker updates through one shared listener, while tick history and bar history are fetched as
 * comma-separated text over HTTP GET and parsed into sorted sets. Connecting first proves the
 * credentials with a short-lived connection: its listener sets the authenticated flag and wakes
 * the waiting thread through syncLock, and only then is the lasting connection built, handed to
 * the listener and its stream started. The connection field alone tells whether the service is
 * connected; connect sets it, and disconnect or handleDisconnect clear it. Symbol lookups go to
 * the symbol database.
 */
package app.barchart;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ErrorKeys;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.AbstractService;

import app.bar.BaseBar;
import app.bar.Tick;
import app.bar.WapBar;

import ddf.net.Connection;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;

public class BarChartService2 extends AbstractService
{
  /**
   * Root for the historical HTTP queries; each request appends an endpoint name and a query string
   * to it.
   */
  private static String baseUrl = "http://ds01.ddfplus.com/historical/";
  /** The feed server: the setting barchart.host (a system property), else the feed's own. */
  static final String FEED_HOST = System.getProperty("barchart.host", "qs01.ddfplus.com");

  /**
   * Read timeout for the historical HTTP requests, in milliseconds (60 seconds).
   */
  private static int readTimeout = 60000;
  /**
   * Connection type used only for the credential check; connect takes the type for the lasting
   * connection from its own argument.
   */
  private int connType = 2;
  private Connection connection = null;
  /**
   * A single listener reused for each live connection; subscription changes are applied to it, and
   * it drives the data stream.
   */
  private BarChartListener handler = new BarChartListener(this);
  /**
   * Result of the last credential check, written by ConnectionStateListener and read after the
   * wait in verifyCredentials2.
   */
  boolean authenticated;
  /**
   * Built as a new String rather than the literal, so its monitor is not shared with other code
   * that locks on the interned literal; the credential check waits on it and the listener notifies
   * on it.
   */
  static final String syncLock = new String("CONN_SYNC");

  public BarChartService2()
  {
    super(new BarChartService());
  }

  @Override
  protected void subscribe(List addSymbols, List removeSymbols, List tickAdd, List tickRemove, List barAdd, List barRemove)
  {
    // Applies the instrument and ticker listener changes to the handler, then restarts the
    // handler's data stream.
    handler.addInstruments(addSymbols);
    handler.removeInstruments(removeSymbols);
    handler.addTickerListeners(tickAdd);
    handler.removeTickerListeners(tickRemove);
    handler.restartDataStream();
  }

  @Override
  public boolean isInstrumentValid(MWInstrument inst)
  {
    List l = findInstruments(inst.getHistoricalSymbol(getType()), null, inst.getType(), inst.getCurrency(), inst.getExchange(), true);
    // Valid only when the lookup returns exactly one match; no match, or two or more, gives false.
    return !CommonUtils.isEmpty(l) && l.size() <= 1;
  }

  @Override
  public MWInstrument getInstrument(String symbol, Enums.InstrumentType type, Currency currency, Exchange exchange)
  {
    return SymbolDB.getInstance().getInstrument(symbol, type);
  }

  @Override
  protected List doFindInstruments(String symbol, String description, Enums.InstrumentType type, Currency currency, Exchange exchange, boolean limitSize)
  {
    return SymbolDB.getInstance().findInstruments(symbol, description, type, exchange);
  }

  @Override
  public SortedSet getTickData(MWInstrument instrument, long start, long end, boolean generateBars) throws MWException
  {
    // Returns null rather than an empty set while no live connection is held.
    if (!isConnected()) return null;
    // Non-stock instruments use Chicago time, stocks and indexes New York time; every format below
    // parses and prints in that zone.
    TimeZone tz = TimeZone.getTimeZone("America/Chicago");
    if (instrument.isStock() || instrument.isIndex())
      tz = TimeZone.getTimeZone("America/New_York");

    SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    SimpleDateFormat cfmt = new SimpleDateFormat("yyyyMMddHHmmss");
    SimpleDateFormat dayFmt = new SimpleDateFormat("yyyyMMdd");
    fmt.setTimeZone(tz);
    cfmt.setTimeZone(tz);
    dayFmt.setTimeZone(tz);
    TreeSet ticks = new TreeSet();
    HttpURLConnection con = null;
    BufferedReader in = null;
    String line = null;
    Ticker ticker = Ticker.getTicker(instrument);
    String symbol = instrument.getHistoricalSymbol(getType());
    try
    {
      String dataUrl = baseUrl + "queryticks.ashx?";
      dataUrl += "username=" + HttpUtil.urlEncode(getInfo().getUsername());
      dataUrl += "&password=" + HttpUtil.urlEncode(iPassword);
      dataUrl += "&symbol=" + HttpUtil.urlEncode(symbol);
      dataUrl += "&start=" + cfmt.format(start);
      dataUrl += "&end=" + cfmt.format(end);
      // Asks for at most 100000 rows, newest first.
      dataUrl += "&maxrecords=100000";
      dataUrl += "&order=desc";

      URL url = new URL(dataUrl);
      con = (HttpURLConnection) url.openConnection();
      con.setReadTimeout(readTimeout);
      con.setRequestMethod("GET");
      // Check for errors.  A 400 status code is an indication of a bad request, or no data within the time frame.
      if (con.getResponseCode() == 400)
      {
        CommonUtils.AppLogger.warning("getTickData() 400 Error!");
        if (ticks.size() > 0)
          return ticks;
        else
          throw new MWException(ErrorCodes.E_NO_DATA, symbol);
      }

      in = new BufferedReader(new InputStreamReader((InputStream) con.getContent()));
      LinkedList lines = new LinkedList();
      // Reading stops at the first blank line or at end of stream. Pushing each line onto the
      // front reverses the rows, so with order=desc they are walked oldest first and the up/down
      // comparison runs forward in time.
      for (line = in.readLine(); !CommonUtils.isBlank(line); line = in.readLine())
        lines.addFirst(line);
      line = lines.isEmpty() ? null : (String) lines.removeFirst();
      float lastPx = 0f;
      boolean upTick = true;
      int count = 0;
      while (!CommonUtils.isBlank(line))
      {
        List l = CommonUtils.split(line, ',');
        if (CommonUtils.isEmpty(l))
        {
          if (!CommonUtils.isBlank(line))
            CommonUtils.AppLogger.warning("getTickData() Invalid line: " + line);
        }
        else
        {
          // A 5-field row holds time at 0, price at 3 and size at 4; a 6-field row has one extra
          // leading column, so time is at 1, price at 4 and size at 5.
          int tOfs = 0;
          int pOfs = 3;
          int sOfs = 4;
          if (l.size() == 6)
          {
            tOfs = 1;
            pOfs = 4;
            sOfs = 5;
          }
          String dateStr = (String) l.get(tOfs);
          long time = fmt.parse(dateStr).getTime();
          float price = CommonUtils.toFloat(l.get(pOfs));
          int size = CommonUtils.parseInt((String) l.get(sOfs));
          // The first tick is marked up. After that a higher price marks up, a lower one down, and
          // an equal price keeps the previous direction; e.g. 10, 10.5, 10.5, 10.25 gives up, up,
          // up, down.
          if (lastPx != 0f)
          {
            if (lastPx < price)
              upTick = true;
            else if (lastPx > price)
              upTick = false;
          }
          Tick tick = new Tick(price, size, time, upTick);
          tick.setTicker(ticker);
          // The TreeSet orders ticks by Tick's own ordering and drops any tick that compares equal
          // to one it already holds.
          ticks.add(tick);
          lastPx = price;
          count++;
        }
        line = lines.isEmpty() ? null : (String) lines.removeFirst();
      }
      CommonUtils.AppLogger.info("BarChartService::getTickData() " + symbol + "start: " + CommonUtils.formatTime(start) + " end: " + CommonUtils.formatTime(end) + " ticks: " + count);
      if (count == 0)
      {
        end = CommonUtils.startOfDay(end, tz);
      }
      else
      {
        start = ((Tick) ticks.first()).getTime();
      }
    }
    catch (MWException e)
    {
      // MWExceptions pass through unchanged; any other failure, a parse error included, becomes an
      // HTTP-get error carrying its message.
      throw e;
    }
    catch (Exception e)
    {
      CommonUtils.AppLogger.warning("BarChartService::getTickData() " + line);
      throw new MWException(ErrorKeys.E_HTTP_GET, e.getMessage());
    }
    finally
    {
      // A failure while closing is ignored, including when no reader was opened, so the connection
      // is still disconnected.
      try
      {
        in.close();
      }
      catch (Exception e)
      {
      }
      if (con != null) con.disconnect();
    }
    return ticks;
  }

  @Override
  public SortedSet getHistoricalData(MWInstrument instrument, int barSize, long start, long end, boolean outsideRTH) throws MWException
  {
    TimeZone tz = TimeZone.getTimeZone("America/Chicago");
    if (instrument.isStock() || instrument.isIndex())
      tz = TimeZone.getTimeZone("America/New_York");

    String symbol = instrument.getHistoricalSymbol(getType());

    SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    SimpleDateFormat dayFmt = new SimpleDateFormat("yyyyMMdd");
    SimpleDateFormat cfmt = new SimpleDateFormat("yyyyMMddHHmmss");
    fmt.setTimeZone(tz);
    dayFmt.setTimeZone(tz);
    cfmt.setTimeZone(tz);
    // 1440 minutes = one day
    boolean isDaily = (barSize == 1440);
    long reqStart = 0, reqEnd = 0;

    // The end time goes through adjustEndTime in the instrument's zone; only daily requests move
    // the start back to the start of its day.
    reqEnd = CommonUtils.adjustEndTime(end, tz);
    if (isDaily)
      reqStart = CommonUtils.startOfDay(start, tz);
    else
      reqStart = start;

    String baseUrl = this.baseUrl;
    String dataUrl;
    if (isDaily)
    {
      fmt = new SimpleDateFormat("yyyy-MM-dd");
      fmt.setTimeZone(tz);
      dataUrl = baseUrl + "queryeod.ashx?";
    }
    else
    {
      // Regular-hours stock minutes come from queryformtminutes; outside-hours requests and every
      // other instrument type use queryminutes.
      if (!outsideRTH && instrument.getType() == Enums.InstrumentType.STOCK)
      {
        dataUrl = baseUrl + "queryformtminutes.ashx?";
      }
      else
      {
        dataUrl = baseUrl + "queryminutes.ashx?";
      }
    }

    dataUrl += "username=" + HttpUtil.urlEncode(getInfo().getUsername());
    dataUrl += "&password=" + HttpUtil.urlEncode(iPassword);
    dataUrl += "&symbol=" + HttpUtil.urlEncode(symbol);
    // Daily requests send dates as yyyyMMdd, intraday requests a full yyyyMMddHHmmss timestamp.
    dataUrl += "&start=" + (isDaily ? dayFmt.format(reqStart) : cfmt.format(reqStart));
    dataUrl += "&end=" + (isDaily ? dayFmt.format(reqEnd) : cfmt.format(reqEnd));

    if (!isDaily)
    {
      dataUrl += "&interval=" + barSize;
    }
    else
    {
      // Daily queries ask for split-adjusted data that is not dividend-adjusted.
      dataUrl += "&dividends=no&splits=yes&data=dailynearest";
    }
    SortedSet bars = new TreeSet();

    HttpURLConnection con = null;
    BufferedReader in = null;
    try
    {
      URL url = new URL(dataUrl);
      con = (HttpURLConnection) url.openConnection();
      con.setReadTimeout(readTimeout);
      con.setRequestMethod("GET");
      // Check for errors.  A 400 status code is an indication of a bad request, or no data within the time frame.
      if (con.getResponseCode() == 400)
      {
        CommonUtils.AppLogger.warning("getMarketData() 400 Error!");
        throw new MWException(ErrorCodes.E_NO_DATA, symbol);
      }

      in = new BufferedReader(new InputStreamReader((InputStream) con.getContent()));
      String line = in.readLine();
      while (!CommonUtils.isBlank(line))
      {
        List l = CommonUtils.split(line, ',');
        // Only rows with 7 or 8 fields are parsed; other non-blank rows are logged and skipped,
        // and the loop ends at the first blank line.
        if (!CommonUtils.isEmpty(l) && (l.size() == 7 || l.size() == 8))
        {
          // The date is at index 0 for a 7-field intraday row and at 1 otherwise. Daily rows hold
          // high 2, primary 3, open 4, low 5 and volume 6, with open interest at 7 when there are
          // 8 fields; an 8-field intraday row shifts high through volume one place right, to 3
          // through 7.
          int ofs = isDaily ? 1 : 0;
          int hOfs = 2, pOfs = 3, oOfs = 4, lOfs = 5, vOfs = 6;
          int volOfs = -1;
          if (l.size() == 8)
          {
            ofs = 1;
            if (!isDaily)
            {
              hOfs += 1;
              pOfs += 1;
              oOfs += 1;
              lOfs += 1;
              vOfs += 1;
            }
            else
            {
              volOfs = 7;
            }
          }
          String dateStr = (String) l.get(ofs);
          long time = fmt.parse(dateStr).getTime();
          float high = CommonUtils.toFloat(l.get(hOfs));
          float primary = CommonUtils.toFloat(l.get(pOfs));
          float open = CommonUtils.toFloat(l.get(oOfs));
          float low = CommonUtils.toFloat(l.get(lOfs));
          long volume = CommonUtils.toLong(l.get(vOfs));
          // Each bar takes the bar size as its linear interval and is kept only if
          // acceptInstrument approves it for this instrument.
          BaseBar bar = new WapBar(time);
          bar.setLow(low);
          bar.setPrimaryValue(primary);
          bar.setOpen(open);
          bar.setHigh(high);
          bar.setVolume(volume);
          bar.setLinearInterval(barSize);
          // Only daily 8-field rows set volOfs, so only those bars carry open interest.
          if (volOfs > 0)
          {
            bar.setOpenInterest(CommonUtils.parseInt((String) l.get(volOfs)));
          }
          if (bar.acceptInstrument(instrument))
            bars.add(bar);
        }
        else
        {
          if (!CommonUtils.isBlank(line))
            CommonUtils.AppLogger.warning("BarChartService::doGetHistoricalData() Invalid line: " + line);
        }
        line = in.readLine();
      }
    }
    catch (MWException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new MWException(ErrorKeys.E_HTTP_GET, e.getMessage());
    }
    finally
    {
      try {in.close();} catch (Exception e) {}
      if (con != null) con.disconnect();
    }
    return bars;
  }

  @Override
  public void setInfo(ConnectionInfo info)
  {
    // A connection info with no type defaults to type 2.
    if (info != null && info.getConnectionType() == null)
      info.setConnectionType(2);
    super.setInfo(info);
  }

  @Override
  public boolean isConnected()
  {
    return connection != null;
  }

  private boolean verifyCredentials2(String username, String password) throws MWException
  {
    try
    {
      // Cleared first, so a wait that times out with no connection event reports failure.
      authenticated = false;
      CommonUtils.AppLogger.info("BarChartService::verifyCredentials() connType: " + connType);
      // A separate connection used only to prove the credentials; its listener reports the outcome
      // and queues a task to stop its stream.
      final Connection con = new Connection(connType, username, password, FEED_HOST);
      con.addListener(new ConnectionStateListener(this, con));
      try
      {
        synchronized (syncLock)
        {
          // The stream starts while syncLock is held, and the listener must take syncLock to
          // notify, so the notification cannot fire before wait releases the lock; the wait gives
          // up after 15 seconds.
          con.startDataStream();
          syncLock.wait(15000);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        throw new MWException(ErrorCodes.E_BC_CONNECT_FAILED, e.getMessage());
      }
    }
    catch (UnknownHostException ex)
    {
      // An unknown host raised while the checking connection is being built maps to
      // E_BC_UNKNOWN_HOST.
      throw new MWException(ErrorCodes.E_BC_UNKNOWN_HOST);
    }
    return authenticated;
  }

  @Override
  public boolean connect(String username, String password, String server, Object connType, boolean validateOnly) throws MWException
  {
    // Credentials are checked on a validate-only call or while the password is not yet verified; a
    // validate-only call returns right after a successful check.
    if (validateOnly || !iPasswordVerified)
    {
      if (!verifyCredentials2(username, password))
        throw new MWException(ErrorCodes.E_BC_CONNECT_FAILED);

      if (validateOnly) return true;
    }

    final int type = CommonUtils.toInt(connType);
    try
    {
      CommonUtils.AppLogger.info("BarChartService::_connect() connType: " + connType);
      // The lasting connection uses the type from the argument and protocol version 2, with the
      // shared handler as its listener.
      Connection con = new Connection(type, username, password, FEED_HOST);
      con.setVersion(2);
      con.addListener(handler);
      handler.setConnection(con);
      // The field is set before the stream restarts, so isConnected reports true from here on.
      connection = con;
      handler.restartDataStream();
      startConsumers();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new MWException(ErrorCodes.E_BC_CONNECT_FAILED, e.getMessage());
    }
    return true;
  }

  @Override
  public void disconnect()
  {
    // Stops the handler's stream, then drops the connection from both this service and the
    // handler, and stops the consumers.
    handler.stopStream();
    connection = null;
    handler.setConnection(null);
    iConnected = false;
    stopConsumers();
  }

  @Override
  protected boolean supportsQuoteConsumer()
  {
    return false;
  }

  /**
   * Clears the connection state and notifies listeners of the disconnect, without stopping the
   * stream or the consumers as disconnect does.
   */
  final void handleDisconnect()
  {
    connection = null;
    iConnected = false;
    notifyDisconnected();
  }

}
