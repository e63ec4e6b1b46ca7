/*
 * Connects a service of type GOOGLE to a local HTTP server reached through the proxy properties,
 * and opens a watch list view. It then starts the list's search-and-add action, types a symbol
 * into the search dialog, picks the single match and checks that the symbol ends up in the watch
 * list. The server answers paths ending in /match with one match and every other path with an
 * empty body. The test thread drives the FX side through short jobs and polls between them for the
 * dialog, the results and the new ticker. The finally block disconnects, clears the services and
 * the proxy, and stops the server.
 */
package app.google.service;

import static org.junit.jupiter.api.Assertions.*;

import app.instrument.TestWorkspace;
import com.melsanex.platform.common.ChartActions;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.ServiceType;
import com.melsanex.platform.databean.ConnectionInfo;
import com.melsanex.platform.databean.ServiceInfo;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchListDirectory;
import com.melsanex.platform.databean.Workspace;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.watchlist.WatchListController;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

/** The watch list's search-and-add, on a Google connection whose server (reached through the proxy settings) runs on this machine. */
class SearchAddToWatchListTest
{
  @Test
  void aSymbolFoundByTheServiceSearchIsAddedToTheWatchList() throws Exception
  {
    List<String> asked = new CopyOnWriteArrayList<>();
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", ex -> {
      asked.add(ex.getRequestURI().toString());
      byte[] body = (ex.getRequestURI().getPath().endsWith("/match") ? "{\"matches\":[{\"t\":\"SRCH\",\"n\":\"Search Corp\",\"e\":\"NASDAQ\"}]}" : "")
          .getBytes(StandardCharsets.UTF_8);
      // A length of -1 sends the headers with no body, so the write of an empty array that follows
      // adds nothing.
      ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
      ex.getResponseBody().write(body);
      ex.close();
    });
    server.start();
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    // The proxy properties are in place before the workspace opens and any service connects.
    TestWorkspace.startFx();
    TestWorkspace.open();
    ChartDefaults.initDefaults();
    ServiceInfo google = new ServiceInfo();
    google.setName("Google");
    google.setPrimaryInfo(new ConnectionInfo(ServiceType.GOOGLE, "", "", 0, null));
    Workspace ws = new Workspace("Test", "TestDB", ServiceType.GOOGLE);
    ws.setInstances(List.of(google));
    // Services are built from this workspace's single instance; connectAll on the first provider
    // must report success before the list is used.
    ServiceHome.initServices(ws);
    try
    {
      assertTrue(ServiceHome.getFirstProvider().connectAll());
      WatchList wl = new WatchList();
      wl.setType("W");
      wl.setName("Searched");
      WatchListDirectory.register(wl);
      WatchListController view = onFx(() -> new WatchListController(wl));
      // the list's SEARCH_ADD_INSTRUMENT: the dialog waits for the user, so the action is left running
      Platform.runLater(() -> ChartActions.searchAndAddToWatchList(view, null));
      Window dialog = null;
      // Polls up to 200 times, 50 ms apart, for the search dialog among the open windows.
      for (int i = 0; i < 200 && dialog == null; i++, Thread.sleep(50))
        dialog = onFx(() -> Window.getWindows().stream().filter(w -> w instanceof SearchInstrumentsFxDialog).findFirst().orElse(null));
      assertNotNull(dialog);
      SearchInstrumentsFxDialog d = (SearchInstrumentsFxDialog) dialog;
      TableView<?> results = onFx(() -> {
        TextField field = find(d.getScene().getRoot(), TextField.class, null);
        field.setText("SRCH");
        // A key release follows the typed text, then the blue button starts the search. The
        // results table is handed back so this thread can poll it.
        field.fireEvent(new KeyEvent(KeyEvent.KEY_RELEASED, "", "", KeyCode.H, true, false, false, false));
        find(d.getScene().getRoot(), Button.class, "blue-button").fire();
        return find(d.getScene().getRoot(), TableView.class, null);
      });
      // Polls the table until it holds a row, at most 200 times, 50 ms apart.
      for (int i = 0; i < 200 && onFx(() -> results.getItems().isEmpty()); i++) Thread.sleep(50);
      // The match request must carry matchall and the typed text; the failure message lists every
      // request the server saw.
      assertTrue(asked.stream().anyMatch(a -> a.contains("/finance/match?matchtype=matchall&q=SRCH")), asked.toString());
      onFx(() -> { results.getSelectionModel().select(0); d.clickOk(); return null; });
      List<String> symbols = new ArrayList<>();
      // The tickers are copied on the FX thread, and the loop stops as soon as any symbol has been
      // collected.
      for (int i = 0; i < 200 && symbols.isEmpty(); i++, Thread.sleep(50))
        for (Ticker t : onFx(() -> new ArrayList<>(wl.getTickers()))) symbols.add(t.getInstrument().getSymbol());
      assertEquals(List.of("SRCH"), symbols);
    }
    finally
    {
      ServiceHome.getFirstProvider().disconnectAll();
      ServiceHome.initServices(null);
      System.clearProperty("http.proxyHost");
      System.clearProperty("http.proxyPort");
      server.stop(0);
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Node> T find(Node node, Class<T> type, String styleClass)
  {
    // Depth-first search for the first node of the given type that also carries styleClass, or the
    // first of that type when styleClass is null; returns null when nothing matches.
    if (type.isInstance(node) && (styleClass == null || node.getStyleClass().contains(styleClass))) return (T) node;
    if (node instanceof Parent parent)
      for (Node child : parent.getChildrenUnmodifiable())
      {
        T found = find(child, type, styleClass);
        if (found != null) return found;
      }
    return null;
  }

  private static <T> T onFx(Callable<T> job) throws Exception
  {
    CompletableFuture<T> result = new CompletableFuture<>();
    // Runs the job on the FX thread and waits up to 60 s; a failure in the job comes back from get
    // as an ExecutionException.
    Platform.runLater(() -> { try { result.complete(job.call()); } catch (Throwable t) { result.completeExceptionally(t); } });
    return result.get(60, TimeUnit.SECONDS);
  }
}
