/*
 * Serves a stored news answer from a local HTTP server reached through the proxy properties, and
 * has the news service request a stock's historical news. It then checks the request, the stories
 * in the news directory, the rows written to an in-memory Derby database and the headlines shown
 * in an open news window. The database and its two tables are created first and registered as the
 * default data source. The window is created on the FX thread before the request, so it is there
 * to be told of the new stories. The finally block clears the proxy, stops the server and
 * unregisters the data source.
 */
package app.google.service;

import static org.junit.jupiter.api.Assertions.*;

import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.DerbyDatabase;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.News;
import com.melsanex.platform.databean.NewsDirectory;

import app.chart.ui.NewsTable;
import app.db.JndiNames;
import app.db.SqlHelper;
import app.db.TransactionManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Statement;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.application.Platform;
import javafx.scene.control.TableView;

import org.apache.derby.jdbc.EmbeddedDataSource;
import org.junit.jupiter.api.Test;

/** Company news of a stock, from a stored answer served on this machine (reached through the proxy settings), shown in the news window. */
class GoogleNewsTest
{
  /**
   * Three clusters. The first holds a story with a release time in seconds. The second holds a
   * story with no time and an escaped ampersand in its headline. The third holds no stories at
   * all.
   */
  private static final String ANSWER = "{\"clusters\":["
      + "{\"id\":\"c1\",\"tt\":\"1700000000\",\"a\":[{\"t\":\"Gadget maker beats estimates\",\"u\":\"http://news.example/1\",\"s\":\"Wire\",\"tt\":\"1700000100\"}]},"
      + "{\"id\":\"c2\",\"a\":[{\"t\":\"Shares rise \\x26 fall\",\"u\":\"http://news.example/2\",\"s\":\"Daily\"}]},"
      + "{\"id\":\"c3\",\"nrel\":\"1\"}]}";

  @Test
  void eachClusterOfAnAnswerRegistersItsFirstStory() throws Exception
  {
    HttpUtil.registerRequestCommands();
    // The news is stored in the open workspace's database: a database in memory here.
    DerbyDatabase.getDataSource("googlenewstest");
    EmbeddedDataSource db = new EmbeddedDataSource();
    db.setDatabaseName("memory:googlenewstest");
    // "create" makes Derby create the in-memory database on the first connection, which then
    // builds the tables.
    db.setCreateDatabase("create");
    try (Connection c = db.getConnection(); Statement st = c.createStatement())
    {
      // The service's inserts land in these tables, and the count queries below read them back.
      st.execute("CREATE TABLE NEWS_SOURCE (ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), SYMBOL VARCHAR(2048), DISPLAY VARCHAR(2048), DESCRIPTION VARCHAR(8192), DISPLAY_ORDER INTEGER NOT NULL, PRIMARY KEY (ID))");
      st.execute("CREATE TABLE NEWS_HISTORY (ID INTEGER NOT NULL GENERATED ALWAYS AS IDENTITY (START WITH 0, INCREMENT BY 1), HEADLINE_ID VARCHAR(1024), SYMBOLS VARCHAR(2048), HEADLINE VARCHAR(8192), RELEASED TIMESTAMP NOT NULL, UPDATED TIMESTAMP, SOURCE_ID INTEGER, URL VARCHAR(16384), KEYWORDS VARCHAR(1024), VIEWED CHAR(1), SRVC_TYPE VARCHAR(255), PRIMARY KEY (ID))");
    }
    TransactionManager.registerDataSource(JndiNames.defaultDataSourceName, db);
    List<String> asked = new CopyOnWriteArrayList<>();
    // Port 0 lets the system pick a free port. The handler records each request URI and answers
    // every path with the stored answer.
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", ex -> {
      asked.add(ex.getRequestURI().toString());
      byte[] body = ANSWER.getBytes(StandardCharsets.UTF_8);
      ex.sendResponseHeaders(200, body.length);
      ex.getResponseBody().write(body);
      ex.close();
    });
    server.start();
    // Headless Monocle with software rendering lets the FX toolkit start without a display.
    System.setProperty("glass.platform", "Monocle");
    System.setProperty("monocle.platform", "Headless");
    System.setProperty("prism.order", "sw");
    System.setProperty("JAVAFX", "true"); // as the program runs: the news window is told of stories on the FX thread
    // If another test has already started the toolkit, the IllegalStateException that follows is
    // ignored.
    try { Platform.startup(() -> { }); } catch (IllegalStateException alreadyStarted) { }
    NewsTable window = onFx(NewsTable::new);
    // The proxy is set only after the window exists, so the service's HTTP request goes to the
    // local server.
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    try
    {
      MWInstrument stock = new MWInstrument("GNWS", InstrumentType.STOCK, Exchange.get("NASDAQ"), Currency.get("USD"));
      // An anonymous subclass whose initializer marks the service as connected without any real
      // connection.
      GoogleYahooService google = new GoogleYahooService() {{ iConnected = true; }};
      google.requestHistoricalNews(stock, 0);

      assertEquals(1, asked.size(), asked.toString());
      assertTrue(asked.get(0).contains("company_news?q=GNWS%3ANASDAQ"), asked.get(0));
      News first = find("Gadget maker beats estimates");
      // The story time of 1700000100 seconds becomes 1700000100000 ms.
      assertEquals(1700000100000L, first.getReleased());
      assertEquals("http://news.example/1", first.getUrl());
      assertTrue(first.containsSymbol("GNWS"));
      // The \x26 escape in the answer comes out as &.
      assertNotNull(find("Shares rise & fall"));
      try (Connection c = db.getConnection())
      {
        assertEquals(1, SqlHelper.queryInt(c, "SELECT COUNT(*) FROM NEWS_HISTORY WHERE HEADLINE = ? AND SRVC_TYPE = ?", "Gadget maker beats estimates", "GOOGLE"));
        // Two rows, one for each cluster that has a story; the empty third cluster adds none.
        assertEquals(2, SqlHelper.queryInt(c, "SELECT COUNT(*) FROM NEWS_HISTORY"));
      }
      // The news window, told of new stories in the background, lists both, newest first.
      List<String> newestFirst = List.of("Shares rise & fall", "Gadget maker beats estimates"), shown = List.of();
      // Polls up to 1200 times, 50 ms apart (about a minute), until the table lists both headlines
      // with the timeless story first.
      for (int i = 0; i < 1200 && !shown.equals(newestFirst); i++, Thread.sleep(50))
        shown = onFx(() -> {
          List<String> headlines = new java.util.ArrayList<>();
          for (Object n : ((TableView)window.getCenter()).getItems()) headlines.add(((News)n).getHeadline());
          return headlines;
        });
      // The window is disposed before the assertion, so a mismatch still leaves it disposed.
      onFx(() -> { window.dispose(); return null; });
      assertEquals(newestFirst, shown);
    }
    finally
    {
      System.clearProperty("http.proxyHost");
      System.clearProperty("http.proxyPort");
      server.stop(0);
      TransactionManager.registerDataSource(JndiNames.defaultDataSourceName, null);
    }
  }

  /**
   * Runs the job on the FX thread and waits up to 60 s for its result. An exception from the job
   * is rethrown by get, wrapped in an ExecutionException.
   */
  private static <T> T onFx(Callable<T> job) throws Exception
  {
    CompletableFuture<T> result = new CompletableFuture<>();
    Platform.runLater(() -> { try { result.complete(job.call()); } catch (Throwable t) { result.completeExceptionally(t); } });
    return result.get(60, TimeUnit.SECONDS);
  }

  private static News find(String headline)
  {
    for (News n : NewsDirectory.getAll())
      if (headline.equals(n.getHeadline())) return n;
    // fail always throws; its generic return type lets it stand as the method's result.
    return fail("no news " + headline + " in " + NewsDirectory.getAll());
  }
}
