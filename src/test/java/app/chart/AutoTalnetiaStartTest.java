/*
 * Builds a weekly price chart on headless JavaFX from a sine wave, presses the AutoTalnetiaTool
 * once on a bar near a trough, and reads the tool's private start index by reflection. All chart
 * work runs on the FX thread, and a CompletableFuture carries the index or the failure back to the
 * test thread, which waits for it.
 */
package app.chart;

import static org.junit.jupiter.api.Assertions.assertTrue;

import app.api.ChartPane;
import app.bar.Bar;
import app.bar.BaseBar;
import app.drawing2.AnalysisDocument;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import daldato.AutoTalnetiaTool;

import java.awt.geom.Rectangle2D;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The automatic harmonic tool's first click starts at the swing of the clicked bar. */
class AutoTalnetiaStartTest {
  static final long WEEK = 7 * 86400000L, T0 = 1700006400000L;

  @BeforeAll
  static void startJavaFx() {
    // Monocle with its headless platform and the software renderer let JavaFX start without a
    // display; they are set before Platform.startup runs.
    System.setProperty("glass.platform", "Monocle");
    System.setProperty("monocle.platform", "Headless");
    System.setProperty("prism.order", "sw");
    System.setProperty("JAVAFX", "true");
    try {
      // Platform.startup throws IllegalStateException when the toolkit is already running from an
      // earlier test class, so that case is ignored.
      Platform.startup(() -> { });
    } catch (IllegalStateException alreadyStarted) {
    }
    ChartDefaults.initDefaults();
  }

  @AfterAll
  static void back() { System.clearProperty("JAVAFX"); }

  @Test
  void theFirstClickStartsAtTheSwingOfTheClickedBar() throws Exception {
    CompletableFuture<Integer> result = new CompletableFuture<>();
    Platform.runLater(() -> {
      try {
        // 120 weekly bars around a sine of period 63 bars: lows near bars 47 and 110, highs near 16 and 78
        MWInstrument instr = new MWInstrument("TAL", Enums.InstrumentType.STOCK, null, null);
        BarSize week = BarSize.getBarSize(7 * 1440);
        CompositeGraphView view = new CompositeGraphView(null, instr, week);
        view.resize(1200, 600);
        List<Bar> bars = new ArrayList<>();
        for (int i = 0; i < 120; i++) {
          // At bar 45 the middle is 130 + 26 sin(4.5), about 104.6, so the bar spans about 102.6
          // to 106.6 and the click price 105 falls inside it.
          double mid = 130 + 26 * Math.sin(i / 10.0);
          bars.add(new BaseBar(week, T0 + i * WEEK, (float) (mid + 2), (float) (mid - 2), (float) mid, (float) mid, 1000));
        }
        view.data.bars = bars;
        view.data.setLastIndex(bars.size() - 1);
        view.data.setCurrentIndex(0);
        AnalysisDocument doc = new AnalysisDocument(new Analysis("", instr));
        doc.load();
        view.setComposite(doc);
        view.setZoom(10);
        view.loadAllGraphs3();
        Graph g = view.getPriceGraph();
        // The canvas and axis bounds are set by hand so that toPixelX and toPixelY map into a 1200
        // by 600 area.
        g.getFxCanvas().resize(1200, 600);
        g.getVerticalAxis().setBounds(new Rectangle2D.Double(0, 0, 1200, 600));
        g.recalculate();

        // a click on bar 45, near its low
        double x = g.toPixelX(T0 + 45 * WEEK), y = g.toPixelY(105);
        ChartPane pane = g.getFxCanvas();
        MouseEvent click = new MouseEvent(pane, pane, MouseEvent.MOUSE_CLICKED, x, y, x, y, MouseButton.PRIMARY, 1,
            false, false, false, false, true, false, false, false, false, false, null);
        AutoTalnetiaTool tool = new AutoTalnetiaTool(view);
        tool.onAttach();
        tool.onMove(click);
        tool.onPress(click);
        Field f = AutoTalnetiaTool.class.getDeclaredField("barIndex");
        f.setAccessible(true);
        result.complete((Integer) f.get(tool));
      } catch (Throwable t) {
        result.completeExceptionally(t);
      }
    });
    // The range 40 to 55 holds the clicked bar 45 and the trough near 47, but not the peaks near
    // 16 or 78.
    int start = result.get(20, TimeUnit.SECONDS);
    assertTrue(start >= 40 && start <= 55, "start bar " + start);
  }
}
