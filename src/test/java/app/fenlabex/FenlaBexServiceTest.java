/*
 * Plays both sides of the feed on the loopback address. Two ServerSockets on the listener's
 * level-1 and level-2 ports accept the service's connections, a watch line is read from it, a
 * quote line is sent to it, and the ticker is polled for its prices. Closing the accepted sockets
 * must turn the service disconnected, and connecting again must send the same watch line on the
 * new connection. The level-1 request comes before connect, so the symbol is already wanted when
 * the connection opens.
 */
package app.fenlabex;

import static org.junit.jupiter.api.Assertions.*;

import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Connect, quotes, a dropped connection and a reconnect, against a feed on this machine. */
class FenlaBexServiceTest
{
  /**
   * Skips lines until one starts with w and returns it, or returns null when the stream ends
   * first.
   */
  private static String readUntilWatch(BufferedReader in) throws Exception
  {
    for (String line; (line = in.readLine()) != null;)
      if (line.startsWith("w")) return line;
    return null;
  }

  @Test
  void quotesFlowUntilTheFeedDropsAndAgainAfterAReconnect() throws Exception
  {
    InetAddress local = InetAddress.getLoopbackAddress();
    // The ports are the listener's fixed constants, so the test cannot start if either port is
    // already in use on this machine.
    try (ServerSocket quotes = new ServerSocket(FenlaBexListener.LEVEL1_PORT, 5, local);
         ServerSocket depth = new ServerSocket(FenlaBexListener.LEVEL2_PORT, 5, local))
    {
      MWInstrument msft = new MWInstrument("FBXT", InstrumentType.STOCK, Exchange.get("NONE"), Currency.get("USD"));
      msft.setId(947001);
      MWInstrument.register(new ArrayList<>(List.of(msft)));
      Ticker ticker = Ticker.getTicker(msft);
      FenlaBexService2 service = new FenlaBexService2();
      service.requestLevel1(ticker);

      assertTrue(service.connect(null, null, local.getHostAddress(), null, false));
      assertTrue(service.isConnected());
      Socket feed = quotes.accept();
      Socket book = depth.accept();
      BufferedReader in = new BufferedReader(new InputStreamReader(feed.getInputStream()));
      // The watch line is w followed by the symbol.
      assertEquals("wFBXT", readUntilWatch(in));
      PrintWriter out = new PrintWriter(feed.getOutputStream());
      // In this comma line the third field, 101.25, is the last price, the sixth, 101.2, the bid
      // and the eighth, 101.3, the ask, as the assertions below check.
      out.print("Q,FBXT,101.25,300,5000,101.2,100,101.3,200,100,102,99,100.5\r\n");
      out.flush();
      // Polls up to 1200 times at 50 ms, about a minute, until the quote has reached the ticker.
      for (int i = 0; i < 1200 && ticker.getLastPrice() != 101.25f; i++) Thread.sleep(50);
      assertEquals(101.25f, ticker.getLastPrice());
      assertEquals(101.2f, ticker.getBidPrice());
      assertEquals(101.3f, ticker.getAskPrice());

      // The feed goes away: the service reports itself disconnected.
      feed.close();
      book.close();
      // The drop is noticed on the service's own thread, so the test polls for it the same way.
      for (int i = 0; i < 1200 && service.isConnected(); i++) Thread.sleep(50);
      assertFalse(service.isConnected());

      // Connecting again watches the same symbol on the new connection.
      assertTrue(service.connect(null, null, local.getHostAddress(), null, false));
      try (Socket feed2 = quotes.accept(); Socket book2 = depth.accept())
      {
        // No new requestLevel1 call is made, so this watch line shows that the subscription
        // carried over to the new connection.
        assertEquals("wFBXT", readUntilWatch(new BufferedReader(new InputStreamReader(feed2.getInputStream()))));
        service.disconnect();
        // After an explicit disconnect the flag must be false at once, without polling.
        assertFalse(service.isConnected());
      }
    }
  }
}
