/*
 * Runs the EVVEREN real-time service against a line-based quote server played by a thread on a
 * loopback ServerSocket. The evveren.host and evveren.port system properties point the service at
 * that server, and ServiceHome.initServices is given a workspace with one instance. Each test then
 * connects and checks its feature: expiry and chain lookups, level-1 quotes and greeks in one
 * test, tick history in the other. The server thread answers each command line by its prefix and
 * writes through send, which uses the static out writer. The tick test runs last because it reuses
 * the port the earlier connection left in evveren.port. Each test resets ServiceHome with
 * initServices(null) in finally.
 */
package app.evveren;

import static org.junit.jupiter.api.Assertions.*;

import app.instrument.TestWorkspace;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OptionType;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.ServiceInfo;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.ServiceHome;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The option chain's lookups and greeks through a Money.Net connection to a quote server on this machine. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EvveRenOptionChainTest
{
  /**
   * Writer to the socket the current test's server thread accepted; it is static so that send can
   * reach it, and each test replaces it.
   */
  private static PrintWriter out;

  /**
   * Each reply ends with CR LF and is flushed at once, so the client sees it without waiting on
   * buffering; the method is synchronized on the class, so one whole line is written and flushed
   * before another send starts.
   */
  private static synchronized void send(String line)
  {
    out.print(line + "\r\n");
    out.flush();
  }

  @Test
  void chainLoadsOnTheFirstLookupAndItsQuotesGiveTheGreeks() throws Exception
  {
    TestWorkspace.open();
    // The expiry is written as MMddyy in New York time, 40 days ahead, and the same text is used
    // in the option symbols and in the server's replies.
    SimpleDateFormat fmt = new SimpleDateFormat("MMddyy");
    fmt.setTimeZone(TimeZone.getTimeZone("America/New_York"));
    String exp = fmt.format(new Date(System.currentTimeMillis() + 40 * 86400000L));
    // The option symbols are underlying, underscore, expiry, C or P, then 100, and the test later
    // expects a strike price of 100.0.
    String call = "SPY_" + exp + "C100", put = "SPY_" + exp + "P100";
    List<String> asked = new ArrayList<>();
    // Port 0 gives any free port, and the socket listens on the loopback address only.
    try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress()))
    {
      // The properties are set before initServices, so the service connects to this server.
      System.setProperty("evveren.host", "127.0.0.1");
      System.setProperty("evveren.port", String.valueOf(server.getLocalPort()));
      // Accepts a single connection, records every line in asked and answers by prefix: OK to AP,
      // the one expiry to QOMSPY, the two option symbols to the chain query, and a quote to QA.
      // The call's symbol contains SPY, so the call test must come before the SPY test or the call
      // would get the stock's quote.
      Thread feed = new Thread(() -> {
        try (Socket s = server.accept())
        {
          BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
          out = new PrintWriter(s.getOutputStream());
          for (String line; (line = in.readLine()) != null;)
          {
            synchronized (asked) { asked.add(line); }
            if (line.startsWith("AP ")) send("OK");
            else if (line.equals("QOMSPY")) send("QOMSPY|" + exp);
            else if (line.equals("QO SPY:" + exp)) send("QO SPY|" + call + "|" + put);
            else if (line.startsWith("QA ") && line.contains(call)) send("QU " + call + "|B5.05|A5.15|T5.10|V10");
            else if (line.startsWith("QA ") && line.contains("SPY")) send("QU SPY|B99.98|A100.02|3200|4300|T100.00|V5000");
          }
        }
        catch (Exception e) { }
      });
      // As a daemon thread, a pending accept or read cannot keep the JVM alive after the tests
      // end.
      feed.setDaemon(true);
      feed.start();

      ServiceInfo info = new ServiceInfo();
      info.setName("MN");
      info.setPrimaryInfo(new ConnectionInfo(ServiceType.EVVEREN, "", "", 0, null));
      Workspace ws = new Workspace("Chain", "ChainDB", ServiceType.EVVEREN);
      ws.setInstances(new ArrayList<>(List.of(info)));
      // ServiceHome is built from the workspace, and its first provider supplies the real-time
      // connection used below.
      ServiceHome.initServices(ws);
      try
      {
        AbstractService service = ServiceHome.getFirstProvider().getRealTimeConnection();
        // The server answers OK to any line starting with AP, whatever user and password are sent.
        assertTrue(service.connect("trier", "secret", null, null, false));
        MWInstrument spy = new MWInstrument("SPY", InstrumentType.STOCK, null, Currency.get("USD"));
        spy.setMinTick(.01);
        // create's result is kept, because the option's underlying must later be this very
        // instance.
        spy = MWInstrument.create(spy);

        // The server offers one expiry, so one date is expected.
        List<Long> dates = service.findOptionExpireDates("SPY", null, null);
        assertEquals(1, dates.size());
        List<MWInstrument> chain = service.findOptions("SPY", null, null, null, dates.get(0), null, false);
        assertEquals(2, chain.size());
        // a second lookup is served from the cache
        assertEquals(2, service.findOptions("SPY", null, null, null, dates.get(0), null, false).size());
        // Two findOptions calls over the same date sent only one QO line to the server; asked is
        // locked because the server thread appends to it.
        synchronized (asked) { assertEquals(1, asked.stream().filter(l -> l.startsWith("QO ")).count()); }

        // The order of the chain is not assumed; the call is picked by its option type.
        MWInstrument option = chain.get(0).getOptionType() == OptionType.CALL ? chain.get(0) : chain.get(1);
        assertEquals(100.0, option.getStrikePrice());
        assertSame(spy, option.getUnderlyingInstrument());
        // 29.6 days to expiry, as the independent Black-Scholes check has it
        option.setExpiryDate(new Date(System.currentTimeMillis() + (long) (29.6 * 86400000L)));
        Ticker under = Ticker.getTicker(spy);
        // subscribed as the chain subscribes its rows, between begin and end of an update
        ServiceHome.beginUpdates();
        service.requestLevel1(under);
        ServiceHome.endUpdates();
        // Polls up to 1200 times at 50 ms, about a minute, until the bid size the test expects,
        // 200, has arrived.
        for (int i = 0; i < 1200 && under.getBidSize() != 200; i++) Thread.sleep(50);
        // These values come from the SPY reply: T100.00 last, B99.98 bid and A100.02 ask.
        assertEquals(100f, under.getLastPrice());
        assertEquals(99.98f, under.getBidPrice());
        assertEquals(100.02f, under.getAskPrice());
        assertEquals(200, under.getBidSize());

        // the chain's rows are built once the underlying has its quote
        Ticker ticker = Ticker.getTicker(option);
        ServiceHome.beginUpdates();
        service.requestLevel1(ticker);
        ServiceHome.endUpdates();
        // Waits until a delta has been computed and the ask has arrived, since the two do not come
        // in one reply.
        for (int i = 0; i < 1200 && (ticker.getDelta() == 0 || ticker.getAskPrice() == 0); i++) Thread.sleep(50);
        assertEquals(5.10f, ticker.getLastPrice());
        assertEquals(5.05f, ticker.getBidPrice());
        assertEquals(5.15f, ticker.getAskPrice());
        // Implied volatility about 0.449 and delta about 0.5255, within 0.0005, for the 100 call
        // with the underlying near 100 and 29.6 days left.
        assertEquals(0.4490, ticker.getImpliedVolatility(), 0.0005);
        assertEquals(0.5255, ticker.getDelta(), 0.0005);
        service.disconnect();
      }
      finally
      {
        // Resets ServiceHome, so a later test does not start from this workspace.
        ServiceHome.initServices(null);
      }
    }
  }

  /** Runs last: the connection keeps the port of the first test that connected. */
  @Test
  @Order(Integer.MAX_VALUE)
  void aOneSecondBarOpeningAtItsHighEndsItsTicksAtTheClose() throws Exception
  {
    TestWorkspace.open();
    // Integer.getInteger returns the port the first test left in evveren.port, or 0 for any free
    // port when the property was never set.
    try (ServerSocket server = new ServerSocket(Integer.getInteger("evveren.port", 0), 5, InetAddress.getLoopbackAddress()))
    {
      System.setProperty("evveren.host", "127.0.0.1");
      System.setProperty("evveren.port", String.valueOf(server.getLocalPort()));
      Thread feed = new Thread(() -> {
        try (Socket s = server.accept())
        {
          BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
          out = new PrintWriter(s.getOutputStream());
          for (String line; (line = in.readLine()) != null;)
          {
            if (line.startsWith("AP ")) send("OK");
            else if (line.startsWith("QH "))
              send("QH SPY|1S|" + line.substring(line.lastIndexOf('|') + 1) + ":M12/17/26|F10:00:00|O101.00|H101.00|L100.00|T100.50|V9");
          }
        }
        catch (Exception e) { }
      });
      feed.setDaemon(true);
      feed.start();

      ServiceInfo info = new ServiceInfo();
      info.setName("MN");
      info.setPrimaryInfo(new ConnectionInfo(ServiceType.EVVEREN, "", "", 0, null));
      Workspace ws = new Workspace("Ticks", "TicksDB", ServiceType.EVVEREN);
      ws.setInstances(new ArrayList<>(List.of(info)));
      ServiceHome.initServices(ws);
      try
      {
        AbstractService service = ServiceHome.getFirstProvider().getRealTimeConnection();
        assertTrue(service.connect("trier", "secret", null, null, false));
        MWInstrument spy = new MWInstrument("SPY", InstrumentType.STOCK, null, Currency.get("USD"));
        spy.setMinTick(.01);
        spy = MWInstrument.create(spy);
        long now = System.currentTimeMillis();
        // Asks for the ticks of the last minute; the single bar served by the thread above is
        // their only source.
        List<app.bar.Tick> ticks = new ArrayList<>(service.getTickData(spy, now - 60000, now, false));
        // The one bar becomes three ticks, and because it opens at its high the last of them must
        // carry the close of 100.5.
        assertEquals(3, ticks.size());
        assertEquals(100.5f, ticks.get(2).getPrice());
        service.disconnect();
      }
      finally
      {
        ServiceHome.initServices(null);
      }
    }
  }
}
