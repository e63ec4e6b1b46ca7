/*
 * Simulated clicks of the wave tools draw Elliott waves on a headless JavaFX chart of 120 weekly
 * bars, and the tests check that Undo and Redo restore them. chart builds the view and its price
 * graph, and stores them in the fields that every helper reads. draw turns bar and price pairs
 * into tool events, menu fires an item of a wave's right-click menu, and drag moves a wave with
 * the hand tool. The tests then compare degrees, the figures registered in the graph context, and
 * the bar@price text from pts, before and after undo and redo.
 */
package app.chart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import app.api.ChartPane;
import app.bar.Bar;
import app.bar.BaseBar;
import app.drawing2.AnalysisDocument;
import app.elliott3.ImpulseWaveTool;
import app.license.CurrentLicense;
import app.wave.ElliottWaveFigure;
import app.wave.ImpulseWave;
import app.wave.WaveUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Hide waves and Undo on Elliott waves drawn with the wave tool on a chart of 120 weekly bars. */
class WaveHideUndoTest {
  /**
   * Bar i starts at T0 + i × WEEK, where WEEK is 7 × 86,400,000 = 604,800,000 ms, so a click at
   * bar 10 lands at T0 + 10 WEEK; pts reverses this mapping.
   */
  static final long WEEK = 7 * 86400000L, T0 = 1700006400000L;
  /**
   * chart sets view and g. The other helpers assume both are set, so each test calls chart first
   * on the FX thread.
   */
  CompositeGraphView view;
  Graph g;

  /**
   * Platform.startup throws IllegalStateException when the toolkit is already running, for example
   * when another test class in the same JVM started it, and that case is ignored. The system
   * properties are set before startup so that they take effect. The licence and the chart defaults
   * are installed before any chart is built.
   */
  @BeforeAll
  static void startJavaFx() {
    System.setProperty("glass.platform", "Monocle");
    System.setProperty("monocle.platform", "Headless");
    System.setProperty("prism.order", "sw");
    System.setProperty("JAVAFX", "true");
    try {
      Platform.startup(() -> { });
    } catch (IllegalStateException alreadyStarted) {
    }
    CurrentLicense licence = new CurrentLicense("TEST-WAVE-HIDE-UNDO-STES-TEST");
    licence.setEdition(Enums.Edition.ULTIMATE);
    for (Enums.Module m : Enums.Module.values()) licence.addModule(m);
    CurrentLicense.setCurrent(licence);
    ChartDefaults.initDefaults();
  }

  /**
   * The bars are put into view.data and their indexes set before the composite and the graphs
   * load. The canvas size and axis bounds are set before recalculate so that toPixelX and toPixelY
   * map onto a 1200 × 600 area.
   */
  void chart(List<Double> closes) {
    BarSize week = BarSize.getBarSize(7 * 1440);
    MWInstrument instr = new MWInstrument("WAVE", Enums.InstrumentType.STOCK, null, null);
    view = new CompositeGraphView(null, instr, week);
    view.resize(1200, 600);
    List<Bar> bars = new ArrayList<>();
    for (int i = 0; i < closes.size(); i++) {
      float c = closes.get(i).floatValue();
      // Each close c gives a bar with a two-point range, c + 1 to c - 1, and its other two prices
      // at c.
      bars.add(new BaseBar(week, T0 + i * WEEK, c + 1, c - 1, c, c, 1000));
    }
    view.data.bars = bars;
    view.data.setLastIndex(bars.size() - 1);
    view.data.setCurrentIndex(0);
    AnalysisDocument doc = new AnalysisDocument(new Analysis("", instr));
    doc.load();
    view.setComposite(doc);
    view.setZoom(10);
    view.loadAllGraphs3();
    g = view.getPriceGraph();
    g.getFxCanvas().resize(1200, 600);
    g.getVerticalAxis().setBounds(new Rectangle2D.Double(0, 0, 1200, 600));
    g.recalculate();
    // Puts the view into a scene on an overlay stage.
    new app.ui.OverlayStage(null, false, false).setScene(new javafx.scene.Scene(view));
  }

  /**
   * Blocks the test thread until r has run on the FX thread. A throwable from r comes back from
   * get wrapped in an ExecutionException, and a run longer than 30 s raises a TimeoutException.
   * Calling onFx from the FX thread itself would hang until that timeout.
   */
  static void onFx(Runnable r) throws Exception {
    CompletableFuture<Void> done = new CompletableFuture<>();
    Platform.runLater(() -> {
      try { r.run(); done.complete(null); } catch (Throwable t) { done.completeExceptionally(t); }
    });
    done.get(30, TimeUnit.SECONDS);
  }

  /**
   * Polls up to 100 times at 100 ms, about 10 s. It returns quietly when the time runs out, so the
   * caller's assertion reports the failure.
   */
  static void waitFor(BooleanSupplier b) throws Exception {
    for (int i = 0; i < 100 && !b.getAsBoolean(); i++) Thread.sleep(100);
  }

  /** The wave tool's clicks at bar and price pairs. */
  ImpulseWave draw(int[][] clicks) {
    return (ImpulseWave) draw(new ImpulseWaveTool(view), clicks);
  }

  /**
   * Each click sends two events at the same pixel: one with click count 0 to onMove, then one with
   * click count 1 to onClick. The new figure is taken to be the last back figure of the graph.
   */
  ElliottWaveFigure draw(app.elliott3.FxWaveMoveTool tool, int[][] clicks) {
    tool.onAttach();
    ChartPane pane = g.getFxCanvas();
    for (int[] c : clicks) {
      Point2D p = new Point2D.Double(g.toPixelX(T0 + c[0] * WEEK), g.toPixelY(c[1]));
      for (int n = 0; n < 2; n++) {
        MouseEvent e = new MouseEvent(pane, pane, MouseEvent.MOUSE_CLICKED, p.getX(), p.getY(), p.getX(), p.getY(), MouseButton.PRIMARY, n,
            false, false, false, false, true, false, false, false, false, false, null);
        if (n == 0) tool.onMove(e); else tool.onClick(e);
      }
    }
    return (ElliottWaveFigure) g.getBackFigures().get(g.getBackFigures().size() - 1);
  }

  /**
   * Searches depth-first through submenus and returns the first item whose text contains the key.
   * It returns null when no item matches, and the fire() in menu then throws.
   */
  static MenuItem find(List<MenuItem> items, String text) {
    for (MenuItem i : items) {
      if (i.getText() != null && i.getText().contains(text)) return i;
      if (i instanceof Menu) { MenuItem f = find(((Menu) i).getItems(), text); if (f != null) return f; }
    }
    return null;
  }

  /** Fires the item of a wave's right-click menu. */
  void menu(ElliottWaveFigure wave, String key) {
    // The wave is selected before its popup items are built into a fresh ContextMenu at pixel
    // (600, 300).
    ContextMenu menu = new ContextMenu();
    g.selectFigures(List.of(wave), wave);
    wave.showFxPopup(menu, new Point(600, 300));
    find(menu.getItems(), key).fire();
  }

  @Test
  void undoAfterHideWavesUndoesTheDegreeChangeAndKeepsBothWaves() throws Exception {
    ElliottWaveFigure[] w = new ElliottWaveFigure[2];
    List<Double> closes = new ArrayList<>();
    // The closes run between 104 and 156; at i = 10, 130 + 26 sin 1 ≈ 151.9.
    for (int i = 0; i < 120; i++) closes.add(130 + 26 * Math.sin(i / 10.0));
    onFx(() -> {
      chart(closes);
      w[0] = draw(new int[][] {{10, 110}, {20, 130}, {25, 120}, {40, 150}, {45, 140}, {55, 158}});
      w[1] = draw(new int[][] {{60, 110}, {62, 115}, {63, 112}, {65, 120}, {66, 118}, {68, 124}});
    });
    // The degree of w[1] is recorded before it is lowered to one below the degree of w[0], so one
    // Undo after the two menu actions must bring it back.
    Enums.WaveDegree before = w[1].getDegree(), lower = w[0].getDegree().nextLowerDegree();
    WaveUtils.setWaveDegrees(List.of(w[1]), lower);
    waitFor(() -> w[1].getDegree() == lower);
    onFx(() -> {
      menu(w[0], "HIDE_BELOW_DEGREE");
      menu(w[0], "AUTO_HIDE_WAVES");
      view.undo();
    });
    assertEquals(before, w[1].getDegree());
    // Both waves' data must still be the objects registered in the graph context under their IDs.
    for (ElliottWaveFigure f : w) assertSame(f.getData(), g.getContext().getFigure(f.getID()));
  }

  /**
   * Each point's bar index holds a time here, so subtracting T0 and dividing by WEEK gives the bar
   * number. A point at T0 + 20 WEEK and price 130 prints as "20@130 ". %.0f rounds the price to
   * whole points.
   */
  static String pts(ElliottWaveFigure... ws) {
    StringBuilder b = new StringBuilder();
    for (ElliottWaveFigure w : ws) for (app.wave.WavePoint p : w.getWaves()) b.append((p.getBarIndex() - T0) / WEEK).append(String.format("@%.0f ", p.getPrice()));
    return b.toString();
  }

  /** A hand-tool drag of the selected wave from one bar and price to another. */
  void drag(ElliottWaveFigure wave, int bar, double price, int bar2, double price2) {
    g.selectFigures(List.of(wave), wave);
    chart.tools.FxHandTool hand = new chart.tools.FxHandTool(view);
    ChartPane pane = g.getFxCanvas();
    MouseEvent[] e = new MouseEvent[2];
    for (int n = 0; n < 2; n++) {
      Point2D p = new Point2D.Double(g.toPixelX(T0 + (n == 0 ? bar : bar2) * WEEK), g.toPixelY(n == 0 ? price : price2));
      e[n] = new MouseEvent(pane, pane, MouseEvent.MOUSE_DRAGGED, p.getX(), p.getY(), p.getX(), p.getY(), MouseButton.PRIMARY, 1,
          false, false, false, false, true, false, false, false, false, false, null);
    }
    hand.onPress(e[0]);
    hand.onDragStart(e[0]);
    hand.onDrag(e[1]);
    hand.onRelease(e[1]);
  }

  @Test
  void oneUndoTakesBackOneDragOfACorrectionLinkedToAnImpulseAndOneRedoRedoesIt() throws Exception {
    List<Double> closes = new ArrayList<>();
    for (int i = 0; i < 120; i++) closes.add(130 + 26 * Math.sin(i / 10.0));
    onFx(() -> {
      chart(closes);
      ImpulseWave imp = draw(new int[][] {{10, 110}, {20, 130}, {25, 120}, {40, 150}, {45, 140}, {55, 158}});
      // The correction starts and ends on the impulse's 2nd and 3rd points (20@130 and 25@120), so
      // it shares those points with the impulse.
      ElliottWaveFigure cor = draw(new app.elliott3.CorrectionWaveDrawTool(view), new int[][] {{20, 130}, {22, 122}, {24, 127}, {25, 120}});
      String drawn = pts(imp, cor);
      drag(cor, 23, 124.5, 23, 114.5); // the correction alone moves
      String moved = pts(imp, cor);
      view.undo();
      assertEquals(drawn, pts(imp, cor));
      view.redo();
      assertEquals(moved, pts(imp, cor));
      // This undo takes back the redone correction drag, so the next drag starts from the drawn
      // shapes.
      view.undo();
      drag(imp, 20, 130, 21, 134); // the shared point: both move
      view.undo();
      assertEquals(drawn, pts(imp, cor));
    });
  }

  @Test
  void aPointOfACorrectionLinkedToAnImpulseFollowsEachDragOfItsHandleAfterUndoAndRedo() throws Exception {
    List<Double> closes = new ArrayList<>();
    for (int i = 0; i < 120; i++) closes.add(130 + 26 * Math.sin(i / 10.0));
    onFx(() -> {
      chart(closes);
      ImpulseWave imp = draw(new int[][] {{10, 110}, {20, 130}, {25, 120}, {40, 150}, {45, 140}, {55, 158}});
      ElliottWaveFigure cor = draw(new app.elliott3.CorrectionWaveDrawTool(view), new int[][] {{20, 130}, {22, 122}, {24, 127}, {25, 120}});
      drag(imp, 20, 130, 21, 134.3037);
      view.undo();
      view.redo();
      drag(imp, 21, 134.3037, 19, 132.6);
      app.wave.WavePoint i = imp.getWaves().get(1), a = cor.getWaves().get(0);
      // The expected text holds the raw double prices, not rounded ones. The impulse's 2nd point
      // and the correction's 1st point must both sit exactly at bar 19, price 132.6.
      assertEquals("19@132.6 19@132.6", (i.getBarIndex() - T0) / WEEK + "@" + i.getPrice() + " " + (a.getBarIndex() - T0) / WEEK + "@" + a.getPrice());
    });
  }
}
