/*
 * Drives a BarSizeChangeCallback by hand on the FX thread: a daily chart is built and laid out,
 * its bar data is replaced with weekly bars as if the reload had finished, and the callback is
 * told the load succeeded. The test thread then checks that the chart reports the weekly size.
 */
package app.chart;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.bar.Bar;
import app.bar.BaseBar;
import app.drawing2.AnalysisDocument;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Scene;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The end of a bar size change on a JavaFX chart. */
class BarSizeChangeCallbackTest {
  private static final BarSize DAILY = BarSize.getBarSize(BarSizeType.LINEAR, 1440);
  private static final BarSize WEEKLY = BarSize.getBarSize(BarSizeType.LINEAR, 10080);
  private static final MWInstrument INSTRUMENT = new MWInstrument("BSCC", null, null, null);

  @BeforeAll
  static void startJavaFx() {
    // JAVAFX is cleared again after all tests; the Monocle headless and software rendering
    // properties let the toolkit start without a display.
    System.setProperty("JAVAFX", "true");
    System.setProperty("glass.platform", "Monocle");
    System.setProperty("monocle.platform", "Headless");
    System.setProperty("prism.order", "sw");
    try {
      Platform.startup(() -> { });
    } catch (IllegalStateException alreadyStarted) {
    }
    // The instrument is shared across the class, so its minimum tick is set once here.
    INSTRUMENT.setMinTick(0.01);
  }

  @AfterAll
  static void back() { System.clearProperty("JAVAFX"); }

  @Test
  void barsLoadedForTheNewSizeShowTheNewSize() throws Exception {
    CompletableFuture<BarSize> shown = new CompletableFuture<>();
    Platform.runLater(() -> {
      try {
        CompositeGraphView view = new CompositeGraphView(null, INSTRUMENT, DAILY);
        view.setComposite(new AnalysisDocument(new Analysis(INSTRUMENT)));
        view.loadAllGraphs3();
        // Attaching the view to an 800 by 500 scene and running CSS and layout gives its graphs a
        // real size before data arrives.
        new Scene(view, 800, 500);
        view.applyCss();
        view.layout();
        // the weekly bars asked for have arrived
        List<Bar> bars = new ArrayList<>();
        for (int i = 0; i < 30; i++) bars.add(new BaseBar(WEEKLY, 1_600_000_000_000L + i * WEEKLY.getSizeMillis(), 102, 98, 100, 101, 1000));
        view.data.bars = bars;
        view.data.setLastIndex(bars.size() - 1);
        view.data.setCurrentIndex(0);
        // The callback gets the old size, DAILY, and the new one, WEEKLY; the view was built with
        // DAILY, so only the callback can switch it here.
        new BarSizeChangeCallback(view, null, DAILY, WEEKLY).dataLoaded(true);
        shown.complete(view.getBarSize());
      } catch (Throwable t) {
        shown.completeExceptionally(t);
      }
    });
    assertEquals(WEEKLY, shown.get(30, TimeUnit.SECONDS));
  }
}
