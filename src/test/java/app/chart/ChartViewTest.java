package app.chart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.bar.BaseBar;
import app.bar.Bar;
import app.chart2.HoverOverlay;
import app.data.PriceGraph;
import app.drawing2.AnalysisDocument;
import app.theme.chart.DarkTheme;
import app.theme.chart.LightTheme;
import com.melsanex.common.ui.util.SyntheticBooleanProperty;
import com.melsanex.common.ui.util.SyntheticObjectProperty;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.WaveVisibility;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.Scene;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ChartViewTest {
  private static final BarSize WEEKLY = BarSize.getBarSize(BarSizeType.LINEAR, 10080);
  private static final MWInstrument INSTRUMENT = new MWInstrument("CHT", null, null, null);

  @BeforeAll
  static void startJavaFx() {
    // Graphs get their JavaFX canvas (as in the program) on headless JavaFX.
    System.setProperty("JAVAFX", "true");
    System.setProperty("glass.platform", "Monocle");
    System.setProperty("monocle.platform", "Headless");
    System.setProperty("prism.order", "sw");
    try {
      Platform.startup(() -> { });
    } catch (IllegalStateException alreadyStarted) {
    }
    INSTRUMENT.setMinTick(0.01);
  }

  @AfterAll
  static void back() { System.clearProperty("JAVAFX"); }

  interface FxStep { void run() throws Exception; }

  private static void onFx(FxStep step) throws Exception {
    CompletableFuture<Void> done = new CompletableFuture<>();
    Platform.runLater(() -> {
      try {
        step.run();
        done.complete(null);
      } catch (Throwable t) {
        done.completeExceptionally(t);
      }
    });
    done.get(30, TimeUnit.SECONDS);
  }

  /** Weekly bars rising from 100 by 1 a week, each 4 high and low around its open and close. */
  private static List<Bar> bars(int count) {
    List<Bar> l = new ArrayList<>();
    long t = 1_600_000_000_000L;
    for (int i = 0; i < count; i++) l.add(new BaseBar(WEEKLY, t + i * WEEKLY.getSizeMillis(), 102 + i, 98 + i, 100 + i, 100.5f + i, 1000));
    return l;
  }

  /** A chart of the instrument on an 800 x 500 scene, shown with the bars given. */
  private static CompositeGraphView chart(List<Bar> bars) {
    CompositeGraphView view = new CompositeGraphView(null, INSTRUMENT, WEEKLY);
    view.setComposite(new AnalysisDocument(new Analysis(INSTRUMENT)));
    view.loadAllGraphs3();
    new Scene(view, 800, 500);
    view.applyCss();
    view.layout();
    view.data.bars = bars;
    view.data.setLastIndex(bars.size() - 1);
    view.data.setCurrentIndex(0);
    view.redrawGraphs();
    return view;
  }

  private static BufferedImage paint(Graph g) {
    BufferedImage img = new BufferedImage(g.getWidth(), g.getHeight2(), BufferedImage.TYPE_INT_RGB);
    g.paintGraph(img.createGraphics());
    return img;
  }

  @Test
  void aChartOfASymbolDrawsItsBarsOnBothAxes() throws Exception {
    onFx(() -> {
      // A new chart without a bar size takes the default period.
      assertEquals(BarSize.getBarSize(BarSizeType.LINEAR, ChartDefaults.getChartPeriod(INSTRUMENT)), new CompositeGraphView(null, INSTRUMENT, null).getBarSize());

      List<Bar> bars = bars(60);
      CompositeGraphView view = chart(bars);
      PriceGraph g = view.getPriceGraph();
      Rectangle plot = g.getGraphBounds();
      paint(g);

      // The price axis spans the bars and a bar's high lies above its low, inside the plot.
      assertTrue(g.getVerticalAxis().getMinValue() <= 98 && g.getVerticalAxis().getMaxValue() >= 161);
      Bar last = bars.get(59);
      int x = (int) Math.round(g.toPixelX(last.getTime()));
      assertTrue(x > g.toPixelX(bars.get(0).getTime()) && x < plot.width, "x " + x);
      HoverOverlay item = g.getBarAt(x);
      assertNotNull(item);
      assertEquals(last, item.getData());
      assertTrue(item.getUpperPoint().y < item.getLowerPoint().y);
      assertTrue(item.getUpperPoint().y >= 0 && item.getLowerPoint().y <= plot.height);
      assertEquals((int) g.toPixelY(102 + 59), item.getUpperPoint().y, 1);
      // Both axes have their ticks, and the time axis strip lies below the plot.
      assertFalse(g.getVerticalAxis().getTickPositions().isEmpty());
      assertFalse(view.getXAxis().getTicks().isEmpty());
      assertTrue(plot.height < g.getHeight2() && plot.width < g.getWidth());
    });
  }

  @Test
  void barTypeAndThemeChangeTheDrawing() throws Exception {
    onFx(() -> {
      CompositeGraphView view = chart(bars(60));
      PriceGraph g = view.getPriceGraph();
      ChartSettings s = view.getSettings();
      s.setChartTheme(new DarkTheme());
      int[] candles = paint(g).getRGB(0, 0, 400, 300, null, 0, 400);
      s.setBarType(BarType.OHLC);
      int[] ohlc = paint(g).getRGB(0, 0, 400, 300, null, 0, 400);
      assertNotNull(g.getBarAt((int) g.toPixelX(view.getBars().get(10).getTime())));
      s.setBarType(BarType.LINE);
      BufferedImage line = paint(g);
      // A line has no bar items; each type draws differently.
      assertNull(g.getBarAt((int) g.toPixelX(view.getBars().get(10).getTime())));
      assertFalse(java.util.Arrays.equals(candles, ohlc));
      assertFalse(java.util.Arrays.equals(ohlc, line.getRGB(0, 0, 400, 300, null, 0, 400)));

      // The theme's background shows where no bar is (top left, above the rising bars).
      assertEquals(s.getChartTheme().BACKGROUND.getRGB(), line.getRGB(5, 5));
      s.setChartTheme(new LightTheme());
      assertEquals(s.getChartTheme().BACKGROUND.getRGB(), paint(g).getRGB(5, 5));
    });
  }

  @Test
  void theTimeAxisMarksEachDayOfIntradayBars() throws Exception {
    onFx(() -> {
      BarSize m15 = BarSize.getBarSize(BarSizeType.LINEAR, 15);
      CompositeGraphView view = new CompositeGraphView(null, INSTRUMENT, m15);
      view.setComposite(new AnalysisDocument(new Analysis(INSTRUMENT)));
      view.loadAllGraphs3();
      new Scene(view, 800, 500);
      view.applyCss();
      view.layout();
      List<Bar> bars = new ArrayList<>();
      long t = 1_600_000_000_000L / 86400000L * 86400000L;
      for (int i = 0; i < 3 * 96; i++) bars.add(new BaseBar(m15, t + i * m15.getSizeMillis(), 101, 99, 100, 100.5f, 10));
      view.data.bars = bars;
      view.data.setLastIndex(bars.size() - 1);
      view.data.setCurrentIndex(bars.size() - view.getVisibleBars());
      view.redrawGraphs();
      // The ticks are laid out (the day lines once stood still on a day's end: the FX thread never
      // came back) in order across the plot.
      List<Integer> ticks = view.getXAxis().getTicks();
      for (int i = 1; i < ticks.size(); i++) assertTrue(ticks.get(i) > ticks.get(i - 1));
      int w = view.getPriceGraph().getGraphBounds().width;
      assertTrue(ticks.size() > 3 && ticks.get(0) < w / 4 && ticks.get(ticks.size() - 1) > 3 * w / 4, ticks.toString());
    });
  }

  @Test
  void viewsWithoutBarsAndReloadedViewsLayOut() throws Exception {
    onFx(() -> {
      CompositeGraphView view = chart(new ArrayList<>());
      assertTrue(view.getPriceGraph().isEmpty());
      paint(view.getPriceGraph());
      // A reload empties the bars before the new ones arrive.
      view = chart(bars(30));
      view.data.reset();
      view.redrawGraphs();
      assertTrue(view.getPriceGraph().isEmpty());
      assertNull(view.getPriceGraph().getBarAt(100));
    });
  }

  @Test
  void graphsAnswerForTheirFiguresAndTheTimeStrip() throws Exception {
    onFx(() -> {
      CompositeGraphView view = chart(bars(40));
      PriceGraph g = view.getPriceGraph();
      Rectangle plot = g.getGraphBounds();
      // Clicks in the plot are for the tools; the time axis strip below it is not.
      assertFalse(g.hitMainPanel(new Point(plot.width / 2, plot.height / 2)));
      assertTrue(g.hitMainPanel(new Point(plot.width / 2, g.getHeight2() - 2)));
      // Select all takes the figures, not the price bars.
      assertTrue(g.bars().isEmpty());
      // A stencil resets the view before placing its figure: the bars stay.
      g.getDrawingSettings2().reset();
      assertEquals(40, g.getDrawingSettings2().getBars().size());
    });
  }

  @Test
  void windowActionsFollowTheViewsPropertiesByName() throws Exception {
    onFx(() -> {
      CompositeGraphView view = chart(bars(20));
      SimpleObjectProperty<Object> active = new SimpleObjectProperty<>();
      SyntheticBooleanProperty grid = new SyntheticBooleanProperty(active, "showGrid");
      SyntheticBooleanProperty analysis = new SyntheticBooleanProperty(active, "showAnalysis");
      SyntheticObjectProperty<BarSize> barSize = new SyntheticObjectProperty<>(active, "barSize");
      for (String name : new String[] {"modified", "canUndo", "canRedo", "groupStudies", "showTrendLines", "showCommentary", "semiLog",
          "ofaMode", "showRangeOutline", "cursorData", "extendedData", "alertHistory"})
        assertNotNull(view.getProperty(name), name);
      active.set(view);
      assertEquals(WEEKLY, barSize.get());
      grid.set(!view.getSettings().isShowGrid());
      assertEquals(grid.get(), view.getSettings().isShowGrid());
      analysis.set(false);
      assertFalse(view.getSettings().isShowAnalysis());
      // New settings show every wave until a degree is hidden.
      assertEquals(WaveVisibility.AUTO_HIDE, new ChartSettings(INSTRUMENT).getWaveVisibility());
    });
  }
}
