/*
 * Right-click menu items on Elliott impulse waves drawn on a headless JavaFX chart of 120 weekly
 * bars, whose mid prices follow 130 + 26 sin(i / 10), are tested: Hide waves below a degree and
 * auto hide, decomposing a wave one level and then one level further, and a ratio label choice
 * made after an Undo. chart builds the view and graph that at, draw and hideItem use. The tests
 * run their chart work through onFx on the FX thread. waitForChildren polls the program's task
 * queue on the test thread until a decomposition has produced sub-waves.
 */
package app.chart;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.bar.Bar;
import app.bar.BaseBar;
import app.api.ChartPane;
import app.drawing2.AnalysisDocument;
import app.elliott3.ImpulseWaveTool;
import app.license.CurrentLicense;
import app.wave.ElliottWaveFigure;
import app.wave.ImpulseWave;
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

import javafx.application.Platform;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Elliott wave figure's menu on a JavaFX chart of 120 weekly bars. */
class WaveMenuTest {
  /**
   * Bar i starts at T0 + i × WEEK; at converts a bar number back to that time, so bar 10 means T0
   * + 10 × 604,800,000 ms.
   */
  static final long WEEK = 7 * 86400000L, T0 = 1700006400000L;
  CompositeGraphView view;
  Graph g;

  /**
   * An IllegalStateException from an already running toolkit is ignored. The licence and the chart
   * defaults are set once, before any chart is built.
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
    CurrentLicense licence = new CurrentLicense("TEST-WAVE-MENU-ITEM-STES-TEST");
    licence.setEdition(Enums.Edition.ULTIMATE);
    for (Enums.Module m : Enums.Module.values()) licence.addModule(m);
    CurrentLicense.setCurrent(licence);
    ChartDefaults.initDefaults();
  }

  /**
   * The bars go into view.data before the composite and the graphs load. The canvas size and axis
   * bounds are set before recalculate so that pixel mapping works on a 1200 × 600 area.
   */
  void chart() {
    MWInstrument instr = new MWInstrument("WAVE", Enums.InstrumentType.STOCK, null, null);
    BarSize week = BarSize.getBarSize(7 * 1440);
    view = new CompositeGraphView(null, instr, week);
    view.resize(1200, 600);
    List<Bar> bars = new ArrayList<>();
    for (int i = 0; i < 120; i++) {
      double mid = 130 + 26 * Math.sin(i / 10.0);
      // Each bar spans mid + 2 to mid - 2, with its other two prices at mid.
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
    g = view.getPriceGraph();
    g.getFxCanvas().resize(1200, 600);
    g.getVerticalAxis().setBounds(new Rectangle2D.Double(0, 0, 1200, 600));
    g.recalculate();
    new app.ui.OverlayStage(null, false, false).setScene(new javafx.scene.Scene(view));
  }

  /**
   * Waits up to 30 s for r on the FX thread and rethrows its failure wrapped in an
   * ExecutionException. It must not be called from the FX thread.
   */
  static void onFx(Runnable r) throws Exception {
    CompletableFuture<Void> done = new CompletableFuture<>();
    Platform.runLater(() -> {
      try { r.run(); done.complete(null); } catch (Throwable t) { done.completeExceptionally(t); }
    });
    done.get(30, TimeUnit.SECONDS);
  }

  Point2D at(int bar, double price) {
    return new Point2D.Double(g.toPixelX(T0 + bar * WEEK), g.toPixelY(price));
  }

  /**
   * Each bar and price pair becomes a click-count-0 event for onMove and a click-count-1 event for
   * onClick at the same pixel. The result is the last back figure, cast to ImpulseWave.
   */
  ImpulseWave draw(int[][] clicks) {
    ImpulseWaveTool tool = new ImpulseWaveTool(view);
    tool.onAttach();
    ChartPane pane = g.getFxCanvas();
    for (int[] c : clicks) {
      Point2D p = at(c[0], c[1]);
      for (int n = 0; n < 2; n++) {
        MouseEvent e = new MouseEvent(pane, pane, MouseEvent.MOUSE_CLICKED, p.getX(), p.getY(), p.getX(), p.getY(), MouseButton.PRIMARY, n,
            false, false, false, false, true, false, false, false, false, false, null);
        if (n == 0) tool.onMove(e); else tool.onClick(e);
      }
    }
    return (ImpulseWave) g.getBackFigures().get(g.getBackFigures().size() - 1);
  }

  /**
   * Matches depth-first on the item text containing the key and returns null when no item matches.
   */
  static MenuItem find(List<MenuItem> items, String text) {
    for (MenuItem i : items) {
      if (i.getText() != null && i.getText().contains(text)) return i;
      if (i instanceof Menu) { MenuItem f = find(((Menu) i).getItems(), text); if (f != null) return f; }
    }
    return null;
  }

  /** The Hide waves items of a wave's menu, as its right-click builds them. */
  MenuItem hideItem(ElliottWaveFigure wave, String key) {
    // This method builds the whole menu at pixel (600, 300) and can return any item, not only the
    // hide items. It does not select the wave, so the callers that need a selection make it first.
    ContextMenu menu = new ContextMenu();
    wave.showFxPopup(menu, new Point(600, 300));
    return find(menu.getItems(), key);
  }

  @Test
  void hideBelowDegreeHidesTheLowerWaveAndAutoHideShowsItAgain() throws Exception {
    onFx(() -> {
      chart();
      ImpulseWave big = draw(new int[][] {{10, 110}, {20, 130}, {25, 120}, {40, 150}, {45, 140}, {55, 158}});
      ImpulseWave small = draw(new int[][] {{60, 110}, {62, 115}, {63, 112}, {65, 120}, {66, 118}, {68, 124}});
      // The degree is set directly on the small wave's data, one below the big wave's degree.
      // Selectability stands for whether each wave is shown.
      small.getData().setDegree(big.getDegree().nextLowerDegree());
      hideItem(big, "HIDE_BELOW_DEGREE").fire();
      assertTrue(big.isSelectable());
      assertFalse(small.isSelectable());
      hideItem(big, "AUTO_HIDE_WAVES").fire();
      assertTrue(small.isSelectable());
    });
  }

  @Test
  void decomposeOneLevelShowsTheSubWavesADegreeLowerAndAgainALevelFurther() throws Exception {
    ImpulseWave[] big = new ImpulseWave[1];
    onFx(() -> {
      chart();
      big[0] = draw(new int[][] {{10, 110}, {20, 130}, {25, 120}, {40, 150}, {45, 140}, {55, 158}});
      g.selectFigures(List.of(big[0]), big[0]);
      hideItem(big[0], "DECOMPOSE_1_LEVEL").fire();
    });
    // its sub-waves (here a leading diagonal for wave 1, an impulse for wave 3) lie below its degree
    for (Object w : waitForChildren(big[0])) assertFalse(((ElliottWaveFigure) w).getDegree().isHigherOrEqual(big[0].getDegree()));
    // Takes the first sub-wave that is an ImpulseWave; get() throws if there is none.
    ElliottWaveFigure sub = (ElliottWaveFigure) waitForChildren(big[0]).stream().filter(w -> w instanceof ImpulseWave).findFirst().get();
    onFx(() -> {
      g.selectFigures(List.of(sub), sub);
      hideItem(sub, "DECOMPOSE_1_LEVEL").fire();
    });
    // Only the first sub-wave of the second level is checked.
    assertFalse(((ElliottWaveFigure) waitForChildren(sub).get(0)).getDegree().isHigherOrEqual(sub.getDegree()));
  }

  @Test
  void aRatioChoiceMadeAfterAnUndoIsTheWaveOwn() throws Exception {
    onFx(() -> {
      chart();
      // Wave 1 runs from 105 to 130, a length of 25, so the 100% price of ratio 3 vs 1 is 108 + 25
      // = 133 at wave 3's bar 70.
      ImpulseWave w = draw(new int[][] {{40, 105}, {50, 130}, {55, 108}, {70, 137}, {80, 115}, {100, 145}});
      g.selectFigures(List.of(w), w);
      w.getData().getOrCreateWaveRatio(Enums.WaveRatio.THREE_VS_1);
      w.reset();
      // the 100% label of price ratio 3 vs 1 (108 + 25) ends at wave 3
      Point2D p = at(70, 133);
      // The right-click falls 10 pixels left of that label point.
      Point label = new Point((int) p.getX() - 10, (int) p.getY());
      ContextMenu menu = new ContextMenu();
      w.showFxPopup(menu, label);
      find(menu.getItems(), "SHOW_RATIO_PRICE").fire();
      view.undo();
      // A fresh menu is built after the undo, and the second choice must stay on the wave.
      menu = new ContextMenu();
      w.showFxPopup(menu, label);
      find(menu.getItems(), "SHOW_RATIO_PRICE").fire();
      assertTrue(w.getData().getWaveRatio(Enums.WaveRatio.THREE_VS_1).isShowRatioPrice());
    });
  }

  /** The sub-waves of a wave, once the decomposition (run on the task queue, which adds them one by one) is done. */
  static List waitForChildren(ElliottWaveFigure wave) throws Exception {
    // Polls up to 600 times at 100 ms, about 60 s, while the queue has pending or busy work or the
    // wave has no sub-waves yet. It then asserts that sub-waves exist.
    task.TaskQueue tasks = com.melsanex.common.Context.getTaskQueue();
    for (int i = 0; i < 600 && (tasks.getPendingCount() + tasks.getBusyThreadCount() > 0 || wave.getChildren2().isEmpty()); i++) Thread.sleep(100);
    assertFalse(wave.getChildren2().isEmpty());
    return wave.getChildren2();
  }
}
