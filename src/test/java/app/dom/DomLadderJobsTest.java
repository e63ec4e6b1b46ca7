/*
 * Exercises the DOM ladder against the simulated account on a running JavaFX toolkit. setUp opens
 * the test workspace, starts the FX thread, enables the simulated account and registers a
 * PositionTracker for order events once for the whole class. Each test builds its own DOM through
 * dom(), which seeds a quote and shows the panel in a window. fx() is the bridge for every touch
 * of FX state: it runs a callable on the FX thread and blocks the test thread for the result.
 * submit() sends orders from a background thread, and each test uses its own symbol so orders and
 * positions do not carry over between tests.
 */
package app.dom;

import static org.junit.jupiter.api.Assertions.*;

import app.columns.ColumnConfig;
import app.format.PriceLevel;
import app.instrument.TestWorkspace;
import app.ui.OverlayStage;
import app.ui.SymbolComboBox;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.OrderCombo;
import com.melsanex.platform.common.Enums.OrderCursor;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.PositionSummary;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.MarketDepth2;
import com.melsanex.platform.service.PositionTracker;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.component.MessagePane;
import com.melsanex.platform.ui.console.dock.DomDockFactory;
import com.melsanex.platform.ui.console.dock.DomWindowDockItem;

import java.beans.PropertyChangeListener;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.control.TableCell;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The DOM as a user trades from it on the simulated account, and its place in the saved layout. */
class DomLadderJobsTest
{
  @BeforeAll
  static void setUp() throws Exception
  {
    // Set before the workspace opens, so anything reading it during start-up sees it; back()
    // clears it after the last test.
    System.setProperty("JAVAFX", "true");
    TestWorkspace.open();
    TestWorkspace.startFx();
    Account.init();
    Account.setSimulatedEnabled(true);
    OrderDirectory.addListener(new PositionTracker()); // as the workspace splash does
  }

  @AfterAll
  static void back() { System.clearProperty("JAVAFX"); }

  /**
   * An exception from the callable completes the future exceptionally, so get rethrows it (wrapped
   * in ExecutionException) on the test thread. The 30 second bound turns a stuck FX thread into a
   * TimeoutException rather than a hung test.
   */
  private static <T> T fx(Callable<T> c) throws Exception
  {
    CompletableFuture<T> f = new CompletableFuture<>();
    Platform.runLater(() -> {
      try { f.complete(c.call()); } catch (Throwable e) { f.completeExceptionally(e); }
    });
    return f.get(30, TimeUnit.SECONDS);
  }

  /** A DOM on the instrument, shown in a window of its own, with the quote 99.90 / 100.10. */
  private static DomPanel dom(String symbol) throws Exception
  {
    MWInstrument in = TestWorkspace.stock(symbol);
    // Last 100 with bid 99.90 and ask 100.10, each of size 1, fed before the panel is constructed.
    Ticker.getTicker(in).update(100f, 1, 1000L, 99.9f, 1, 100.1f, 1);
    return fx(() -> {
      DomPanel d = new DomPanel(in);
      // The panel is put into a showing scene because later scene lookups and the ladder's table
      // cells only exist once it is shown and laid out.
      OverlayStage stage = new OverlayStage(null, false, false);
      stage.getRootPane().getChildren().add(d);
      stage.show();
      return d;
    });
  }

  /** Submits on a thread of its own, as the DOM's tasks do; the simulated account answers there. */
  private static MWOrder submit(MWInstrument in, OrderAction action, OrderType type, float limit) throws Exception
  {
    MWOrder o = new MWOrder("simulated", in, action, type);
    o.setQuantity(10);
    if (type == OrderType.LMT) o.setLimitPrice(limit);
    Thread task = new Thread(() -> ServiceHome.submitOrder(o, null));
    // join waits until submitOrder returns, so the caller reads the status the simulated account
    // set on that thread: SUBMITTED for a resting limit, FILLED for a market order.
    task.start();
    task.join();
    return o;
  }

  @Test
  void workingOrdersReachTheLadderOnTheFxThread() throws Exception
  {
    DomPanel dom = dom("DOMA");
    // The 99.95 row lies between the 99.90 bid and the 100.10 ask; findFirst().get() throws if the
    // ladder has no such row.
    PriceLevel row = fx(() -> ((List<PriceLevel>) dom.ladderTable.getItems()).stream().filter(r -> r.getPrice() == 99.95f).findFirst().get());
    List<Boolean> onFx = new CopyOnWriteArrayList<>();
    PropertyChangeListener l = e -> onFx.add(Platform.isFxApplicationThread());
    row.addPropertyChangeListener("leftOrder", l); // the ladder's order cells read the row there

    MWOrder o = submit(dom.getInstrument(), OrderAction.BUY, OrderType.LMT, 99.95f);
    assertEquals(OrderStatus.SUBMITTED, o.getStatus());
    // An empty task queued behind whatever the order event posted with runLater, so once it
    // returns those FX updates have run.
    fx(() -> null);
    assertSame(o, fx(row::getLeftOrder));
    assertFalse(onFx.isEmpty());
    // Every leftOrder change on the row must have fired on the FX thread, so the distinct values
    // are exactly [true].
    assertEquals(List.of(true), onFx.stream().distinct().toList());
  }

  @Test
  void flattenAsksOnTheFxThreadAndClosesThePosition() throws Exception
  {
    DomPanel dom = dom("DOMB");
    MWInstrument in = dom.getInstrument();
    // A market buy of 10 fills at once on the simulated account, leaving a long position of 10 to
    // flatten.
    assertEquals(OrderStatus.FILLED, submit(in, OrderAction.BUY, OrderType.MKT, 0).getStatus());
    assertEquals(10, PositionDirectory.getPosition(in, "simulated"));
    ChartDefaults.setShowGrid(true); // FLATTEN asks first

    List<Throwable> failed = new CopyOnWriteArrayList<>();
    // The close runs on its own thread because it waits for an answer to its question. Meanwhile
    // the test polls the scene for the .popup-pane every 20 ms, up to 3000 times (about 60 s), and
    // stops early if the task ends without asking.
    Thread task = new Thread(() -> { // FLATTEN's task
      try { ServiceHome.closeInstrumentPositions(dom.getAccount(), in, dom); } catch (Throwable e) { failed.add(e); }
    });
    task.start();
    MessagePane asked = null;
    for (int i = 0; i < 3000 && asked == null && task.isAlive(); i++) {
      Thread.sleep(20);
      asked = fx(() -> (MessagePane) dom.getScene().lookup(".popup-pane"));
    }
    assertNotNull(asked);
    MessagePane pane = asked;
    // Firing Yes on the FX thread answers the question and lets the task go on to close the
    // position.
    fx(() -> { pane.getYesButton().fire(); return null; });
    task.join(60000);
    // Any throwable caught from the task fails the test here and is shown in the message.
    assertEquals(List.of(), failed);
    // The closing fill may land after the task returns, so the position is polled toward zero for
    // up to about 60 s.
    for (int i = 0; i < 3000 && PositionDirectory.getPosition(in, "simulated") != 0; i++) Thread.sleep(20);
    assertEquals(0, PositionDirectory.getPosition(in, "simulated"));
  }

  @Test
  void aDomWithoutAnInstrumentIsWrittenWithTheLayout() throws Exception
  {
    DomWindowDockItem item = fx(() -> new DomWindowDockItem(new DomPanel((MWInstrument) null)));
    StringWriter out = new StringWriter();
    new DomDockFactory(null).writeItem(new PrintWriter(out, true), item);
    // With no instrument, symbol and exchange are written as empty attributes, and the settings
    // element still follows.
    assertTrue(out.toString().startsWith("<dom symbol=\"\" exchange=\"\">"), out.toString());
    assertTrue(out.toString().contains("<settings rows="));
  }

  @Test
  void aDomsTabFollowsTheSymbolTypedIntoIt() throws Exception
  {
    DomPanel dom = dom("DOMC");
    DomWindowDockItem item = fx(() -> new DomWindowDockItem(dom));
    TestWorkspace.stock("DOMD");
    // DOMD is registered first so that the name set on the panel's symbol box resolves to an
    // instrument.
    fx(() -> { dom.lookupAll("*").stream().filter(SymbolComboBox.class::isInstance).map(SymbolComboBox.class::cast).findFirst().get().setValue("DOMD"); return null; });
    assertEquals("DOMD", fx(dom::getInstrument).getSymbol());
    // The dock item's title must follow the instrument change without being told separately.
    assertEquals("DOMD", fx(item::getTitle));
  }

  @Test
  void aLimitClickInTheAskColumnBelowTheMarketSellsAStop() throws Exception
  {
    DomPanel dom = dom("DOME");
    OrderCursor cursor = fx(() -> {
      dom.orderComboBox.setValue(OrderCombo.LIMIT);
      // The cell is found by its row's price and by the first name in the column's ColumnConfig
      // user data. With LIMIT chosen, a click at 99.98 in the ask column sits below the 100.10
      // ask, and the cursor there must be SELL_STOP.
      TableCell cell = dom.ladderTable.lookupAll(".table-cell").stream().map(TableCell.class::cast)
          .filter(c -> c.getTableRow() != null && c.getTableRow().getItem() != null
              && ((PriceLevel) c.getTableRow().getItem()).getPrice() == 99.98f
              && "askSize".equals(((ColumnConfig) c.getTableColumn().getUserData()).names[0]))
          .findFirst().get();
      return dom.orderCursorFor(cell);
    });
    assertEquals(OrderCursor.SELL_STOP, cursor);
  }

  @Test
  void theCloseDialogOpensForAPositionSummaryWithoutAnError() throws Exception
  {
    DomPanel dom = dom("DOMF");
    MWInstrument in = dom.getInstrument();
    assertEquals(OrderStatus.FILLED, submit(in, OrderAction.BUY, OrderType.MKT, 0).getStatus());
    PositionSummary summary = PositionDirectory.getSummary(in, "simulated");
    assertNotNull(summary);
    List<Throwable> raised = new ArrayList<>();
    // Exceptions raised on the FX thread go to its uncaught handler, not back through fx(), so the
    // handler is swapped for one that collects them. The finally restores the original handler
    // even if the dialog constructor throws.
    Thread.UncaughtExceptionHandler handler = fx(() -> Thread.currentThread().getUncaughtExceptionHandler());
    try {
      fx(() -> {
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> raised.add(e));
        new ClosePositionDialog(summary, OrderType.MKT);
        return null;
      });
    } finally {
      fx(() -> { Thread.currentThread().setUncaughtExceptionHandler(handler); return null; });
    }
    assertEquals(List.of(), raised);
  }

  @Test
  void inPipsTheBidSizeShowsOnTheLowerPipAndTheAskSizeOnTheUpperPip() throws Exception
  {
    MWInstrument cash = new MWInstrument("EUR.DOMG", InstrumentType.CASH, null, Currency.get("USD"));
    // Tick 0.00001 and pip 0.0001.
    cash.setMinTick(0.00001);
    cash.setPointSize(0.0001);
    cash.setLocalDataOnly(true);
    MWInstrument in = MWInstrument.create(cash);
    // Bid 1.23454 with size 7 rounds down to the pip 1.2345, and ask 1.23466 with size 9 rounds up
    // to 1.2347.
    Ticker.getTicker(in).update(1.2346f, 1, 1000L, 1.23454f, 7, 1.23466f, 9);
    // The global pips setting is saved here and restored in finally, so later tests see the
    // earlier value.
    boolean pips = ChartDefaults.isUsePips();
    ChartDefaults.setUsePips(true);
    try {
      List<PriceLevel> rows = fx(() -> {
        DomPanel dom = new DomPanel(in);
        dom.onMessage(new MarketDepth2(in)); // the book then holds the quote's bid and ask
        return (List<PriceLevel>) dom.ladderTable.getItems();
      });
      // Rows are matched within 1e-6 because float prices such as 1.2345 need not compare exactly
      // equal.
      assertEquals(7, fx(() -> rows.stream().filter(r -> Math.abs(r.getPrice() - 1.2345f) < 1e-6).findFirst().get().getBidSize()));
      assertEquals(9, fx(() -> rows.stream().filter(r -> Math.abs(r.getPrice() - 1.2347f) < 1e-6).findFirst().get().getAskSize()));
    } finally {
      ChartDefaults.setUsePips(pips);
    }
  }
}
