package app.chart.ui;

import app.bar.Bar;
import app.bar.BaseBar;
import app.chart.CompositeGraphView;
import app.command.Command;
import app.command.CommandRegistry;
import app.instrument.TestWorkspace;
import app.ui.ActionController;

import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;

import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.stage.Stage;

/** Test support: chart windows on stages, showing stocks whose daily bars are stored in a test workspace. */
public final class ChartFixture {
  public static final BarSize DAILY = BarSize.getBarSize(BarSizeType.LINEAR, 1440);
  private static final long DAY = 86400000L;

  public static void open() throws Exception {
    // the graphs draw on JavaFX canvases, as the program sets it up
    System.setProperty("JAVAFX", "true");
    TestWorkspace.startFx();
    TestWorkspace.open();
  }

  /** The close of bar i: base + 10 sin(i/5) + i/10. */
  public static double close(int i, double base) { return (float) (base + 10 * Math.sin(i / 5.0) + i / 10.0); }

  /** A stock with n daily bars up to a week ago (open 1 below the close, high/low 2 away). */
  public static MWInstrument stored(String symbol, int n, double base) throws Exception {
    return stored(TestWorkspace.stock(symbol), false, n, base);
  }

  /** As above, stored as regular-hours bars (rth) or all-hours bars, as an import stores them. */
  public static MWInstrument stored(MWInstrument in, boolean rth, int n, double base) throws Exception {
    SortedSet<Bar> data = new TreeSet<>();
    long t0 = (System.currentTimeMillis() / DAY - n - 7) * DAY;
    for (int i = 0; i < n; i++) {
      float c = (float) close(i, base);
      data.add(new BaseBar(DAILY, t0 + i * DAY, c + 2, c - 2, c - 1, c, 1000));
    }
    Command cmd = CommandRegistry.create("INSERT_MARKET_DATA");
    cmd.set(ParamKeys.INSTRUMENT, in);
    cmd.set(ParamKeys.NEW_INSTRUMENT, true);
    cmd.set(ParamKeys.DATA_IMPORT, true);
    cmd.set(ParamKeys.DATA, data);
    cmd.set(ParamKeys.END, data.last().getTime());
    cmd.set(ParamKeys.RTH, rth);
    cmd.execute();
    return in;
  }

  public static <T> T fx(Callable<T> c) throws Exception {
    CompletableFuture<T> f = new CompletableFuture<>();
    Platform.runLater(() -> {
      try { f.complete(c.call()); } catch (Throwable t) { f.completeExceptionally(t); }
    });
    return f.get();
  }

  /** A chart window of the stock's primary analysis at daily bars on a shown stage, once n bars are loaded. */
  public static ChartWindow chart(ActionController controller, MWInstrument in, int n) throws Exception {
    ChartWindow w = fx(() -> {
      ChartWindow cw = new ChartWindow(controller);
      cw.openAnalysis(in, null).applyBarSize(DAILY);
      Stage stage = new Stage();
      stage.setScene(new Scene(cw, 900, 600));
      stage.show();
      return cw;
    });
    long until = System.currentTimeMillis() + 60000;
    while (fx(() -> w.getGraph().getBars().size()) < n && System.currentTimeMillis() < until) Thread.sleep(50);
    fx(() -> { w.getGraph().redrawGraphs(); return null; });
    return w;
  }

  public static CompositeGraphView view(ChartWindow w) throws Exception { return fx(w::getGraph); }
}
