/*
 * Drives the chart's drawing tools the way the mouse drives them and checks the figures they
 * leave, both as painted and in the analysis model. Before each test, chart() builds a fresh
 * headless view of 120 weekly bars, and every test body runs on the JavaFX thread through onFx.
 * The helpers at() and mouse() turn a bar index and a price into pixels and click events. points()
 * reads a figure's chart points back as "bar@price" text, so most assertions compare strings. Some
 * tests save and read back the analysis through reopened(), and licence-bound tests swap the
 * current licence with entitle() and restore it in finally blocks.
 */
package app.chart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.api.ChartPane;
import app.bar.Bar;
import app.bar.BaseBar;
import app.chart.settings2.ComponentPropertiesDialog;
import app.dialog.Page;
import app.ui.LineWidthMenuButton;
import app.draw.Ellipse;
import app.draw.tool.CallbackTool;
import app.draw.tool.EllipseFactoryTool;
import app.drawing.ChannelDrawing;
import app.drawing.ForkComponent;
import app.drawing.RegressionDrawing;
import app.drawing.TrendLine;
import app.drawing2.AnalysisDocument;
import app.drawing2.ChartDrawing;
import app.elliott3.ImpulseWaveTool;
import app.io.Figure2;
import app.markers.CircleMarker;
import app.wave.ImpulseWave;
import belviren.HarmonicPattern;
import chart.tools.FxAnalysisDrawHandler;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Analysis;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import daldato.BatTalnetiaChartTool;
import app.drawing3.ChannelSdkTool;
import app.drawing3.ForkSdkTool;

import java.awt.geom.Point2D;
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
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The drawing tools on a chart of 120 weekly bars, 10 pixels each, prices about 102 to 158 over
 * 600 pixels: each tool is driven the way the mouse drives it and the figure it leaves is checked at
 * the clicked time and price, in the analysis model.
 */
class DrawingToolsTest {
  /**
   * DAY holds one week in milliseconds (7 × 86,400,000 = 604,800,000), the spacing of the bars.
   * Bar i sits at T0 + i × DAY, which at() applies and points() inverts.
   */
  static final long DAY = 7 * 86400000L, T0 = 1700006400000L;
  /**
   * Reassigned by chart() before every test, so no figure or setting carries over between tests
   * through these fields.
   */
  CompositeGraphView view;
  Graph g;

  /**
   * The properties pick the Monocle headless platform and the software renderer, so the toolkit
   * starts without a display; they must be set before Platform.startup reads them.
   */
  @BeforeAll
  static void startJavaFx() {
    System.setProperty("glass.platform", "Monocle");
    System.setProperty("monocle.platform", "Headless");
    System.setProperty("prism.order", "sw");
    System.setProperty("JAVAFX", "true");
    // Platform.startup throws IllegalStateException when the toolkit is already running in this
    // JVM, for example after another test class started it, so that case is ignored.
    try {
      Platform.startup(() -> { });
    } catch (IllegalStateException alreadyStarted) {
    }
    // The chart defaults are set up once for the class, after the toolkit is up; tests that change
    // one of them put it back in a finally block.
    ChartDefaults.initDefaults();
  }

  /**
   * Clears the JAVAFX property set in startJavaFx so it does not stay set for classes run later in
   * the same JVM.
   */
  @AfterAll
  static void back() { System.clearProperty("JAVAFX"); }

  /**
   * Builds the chart on the FX thread: the bars, an empty analysis to draw into, a zoom of 10
   * pixels per bar, and a price axis ranged over all 600 pixels.
   */
  @BeforeEach
  void chart() throws Exception {
    onFx(() -> {
      MWInstrument instr = new MWInstrument("DRAW", Enums.InstrumentType.STOCK, null, null);
      // 7 × 1440 = 10,080 minutes, one week, the same size the bar times step by.
      BarSize day = BarSize.getBarSize(7 * 1440);
      view = new CompositeGraphView(null, instr, day);
      view.resize(1200, 600);
      List<Bar> bars = new ArrayList<>();
      for (int i = 0; i < 120; i++) {
        // The middles swing between 130 − 26 = 104 and 130 + 26 = 156, and highs and lows lie 2
        // either side, which gives the 102 to 158 range. Bar 0 has middle 130, and bar 16 has
        // sin(1.6) ≈ 0.9996, a middle near 156.
        double mid = 130 + 26 * Math.sin(i / 10.0);
        bars.add(new BaseBar(day, T0 + i * DAY, (float) (mid + 2), (float) (mid - 2), (float) mid, (float) mid, 1000));
      }
      view.data.bars = bars;
      // The last index is 119 and the current index is 0, so all 120 bars are in the view's range,
      // starting at the first one.
      view.data.setLastIndex(bars.size() - 1);
      view.data.setCurrentIndex(0);
      // An empty analysis is loaded and attached, so drawn figures land in its model, which
      // model() reads and reopened() serializes.
      AnalysisDocument doc = new AnalysisDocument(new Analysis("", instr));
      doc.load();
      view.setComposite(doc);
      view.getSettings().setWaveVisibility(Enums.WaveVisibility.AUTO_HIDE);
      // Zoom 10 is what makes 10 pixels per bar: a 50-pixel move is 5 bars, and the distribution
      // test divides pixel distances by 10.
      view.setZoom(10);
      view.loadAllGraphs3();
      g = view.getPriceGraph();
      // The canvas and vertical axis are sized to the full 1200 × 600 before recalculate(), so
      // toPixelY and toPriceY use a ranged axis from the first test line; one test checks the
      // opposite order on a second view.
      g.getFxCanvas().resize(1200, 600);
      g.getVerticalAxis().setBounds(new Rectangle2D.Double(0, 0, 1200, 600));
      g.recalculate();
    });
  }

  /**
   * Runs r on the FX thread and blocks the caller for up to 20 seconds. Anything r throws,
   * assertion failures included, completes the future exceptionally, so get() rethrows it wrapped
   * and the test fails with that cause; a hang ends in a TimeoutException.
   */
  static void onFx(Runnable r) throws Exception {
    CompletableFuture<Void> done = new CompletableFuture<>();
    Platform.runLater(() -> {
      // Throwable is caught rather than Exception so that an AssertionError thrown on the FX
      // thread reaches the test thread instead of being lost there.
      try { r.run(); done.complete(null); } catch (Throwable t) { done.completeExceptionally(t); }
    });
    done.get(20, TimeUnit.SECONDS);
  }

  /** The pixel of the bar's time and the price. */
  Point2D at(int bar, double price) {
    // For example, at(10, 120) is the x pixel of time T0 + 10 × DAY and the y pixel of price 120
    // on the price graph.
    return new Point2D.Double(g.toPixelX(T0 + bar * DAY), g.toPixelY(price));
  }

  /**
   * A primary-button MOUSE_CLICKED event with the given click count and no modifier keys, whose
   * source and target are the price graph's canvas; the scene and screen coordinates are set equal
   * to the local ones.
   */
  MouseEvent mouse(Point2D p, int clicks) {
    ChartPane pane = g.getFxCanvas();
    return new MouseEvent(pane, pane, MouseEvent.MOUSE_CLICKED, p.getX(), p.getY(), p.getX(), p.getY(), MouseButton.PRIMARY, clicks,
        false, false, false, false, true, false, false, false, false, false, null);
  }

  /**
   * The figures of the graph's model, which is the data reopened() saves, as opposed to the
   * painted back and front figure lists.
   */
  List<Figure2> model() { return g.getModel().getFigures(); }

  /** The figure's ratio lines and their labels. */
  static List<?> shapes(Object figure) {
    try {
      Field f = com.melsanex.platform.ui.draw.component.DrawingComponent.class.getDeclaredField("styledShapes");
      f.setAccessible(true);
      return (List<?>) f.get(figure);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  /** The middle of the pixels the handle paints. */
  static Point2D drawnAt(app.api.Handle h) {
    java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(1200, 600, java.awt.image.BufferedImage.TYPE_INT_ARGB);
    h.draw(img.createGraphics());
    int minX = 1200, maxX = 0, minY = 600, maxY = 0;
    for (int x = 0; x < 1200; x++)
      for (int y = 0; y < 600; y++)
        if ((img.getRGB(x, y) >>> 24) != 0) { minX = Math.min(minX, x); maxX = Math.max(maxX, x); minY = Math.min(minY, y); maxY = Math.max(maxY, y); }
    return new Point2D.Double((minX + maxX) / 2.0, (minY + maxY) / 2.0);
  }

  /** The figure's handles, as it paints and picks them. */
  static List<app.api.Handle> handles(Object figure) {
    try {
      java.lang.reflect.Method m = com.melsanex.platform.ui.draw.component.AbstractDrawComponent.class.getDeclaredMethod("getHandles");
      m.setAccessible(true);
      return (List<app.api.Handle>) m.invoke(figure);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  /**
   * The chart points of the figure as "bar@price", the price to a tenth of a pixel's worth when
   * it lies within one pixel (a click lands on whole pixels) of the given prices.
   */
  String points(Object figure, double... near) {
    StringBuilder sb = new StringBuilder();
    // The price worth of one pixel is toPriceY(0) − toPriceY(1), positive because y grows downward
    // while price falls, with 1% slack. If a pixel were worth 0.1, a read price of 119.95 lies
    // within 0.101 of 120 and prints as 120.00.
    double pixel = (g.toPriceY(0) - g.toPriceY(1)) * 1.01;
    int i = 0;
    // The figure must be an InteractiveItem whose style is a ChartDrawing; any other figure fails
    // here with a ClassCastException.
    for (ChartPoint p : ((ChartDrawing) ((app.api.InteractiveItem) figure).getStyle()).getPoints()) {
      double price = p.getPrice(g);
      // The i-th near price applies only to the i-th point; points past the end of near, or
      // farther than one pixel's worth away, print as read.
      if (i < near.length && Math.abs(price - near[i]) <= pixel) price = near[i];
      i++;
      // The bar index is (time − T0) / DAY rounded, so a time half a week either side still names
      // the same bar; prices print to two decimals.
      sb.append(String.format("%d@%.2f ", Math.round((double) (p.getTime(g) - T0) / DAY), price));
    }
    return sb.toString().trim();
  }

  @Test
  void lineIsPlacedAtTheClicksOnceAndMovesWithItsPoints() throws Exception {
    onFx(() -> {
      drawLine();
      // One painted figure and one model figure: the two clicks placed a single line.
      assertEquals(1, g.getBackFigures().size());
      assertEquals(1, model().size());
      TrendLine line = (TrendLine) g.getBackFigures().get(0);
      // No near prices are given, so the read prices must round to the clicked ones with no
      // snapping.
      assertEquals("10@120.00 30@140.00", points(line));
      // moved by 5 bars to the right: both points follow
      line.setOffset(line.getBounds3().getX() + 50, line.getBounds3().getY());
      // 50 pixels at 10 pixels a bar is 5 bars, so bar 10 moves to 15 and bar 30 to 35, with the
      // prices unchanged.
      assertEquals("15@120.00 35@140.00", points(line));
    });
  }

  @Test
  void aSecondForkAndAChannelKeepTheFiguresBefore() throws Exception {
    onFx(() -> {
      ForkSdkTool fork = new ForkSdkTool(view);
      // Two forks of three clicks each; the second is shifted 40 bars, to bars 50, 60 and 70, so
      // the two do not overlap.
      for (int i = 0; i < 2; i++) {
        fork.onPlace(g, at(10 + 40 * i, 110));
        fork.onPlace(g, at(20 + 40 * i, 140));
        fork.onPlace(g, at(30 + 40 * i, 120));
      }
      ChannelSdkTool channel = new ChannelSdkTool(view);
      channel.onPlace(g, at(90, 120));
      channel.onPlace(g, at(110, 130));
      channel.onPlace(g, at(100, 110));
      List<Object> kinds = new ArrayList<>();
      for (Object f : g.getBackFigures()) kinds.add(f.getClass());
      // The back figures keep insertion order, so the earlier forks are still first and second
      // after the channel is added.
      assertEquals(List.of(ForkComponent.class, ForkComponent.class, ChannelDrawing.class), kinds);
      assertEquals(3, model().size());
      // The first fork still has the exact points it was clicked at after two more figures were
      // placed.
      assertEquals("10@110.00 20@140.00 30@120.00", points(g.getBackFigures().get(0)));
    });
  }

  @Test
  void retracementFrom110To150ShowsItsLevels() throws Exception {
    onFx(() -> {
      // The same handler class as the line tool, picked by the index 5; this test expects
      // retracement levels from it.
      FxAnalysisDrawHandler tool = new FxAnalysisDrawHandler(view, 5);
      tool.placeAt(g, at(20, 110), mouse(at(20, 110), 1));
      tool.placeAt(g, at(40, 150), mouse(at(40, 150), 1));
      List<String> levels = new ArrayList<>();
      try {
        // The private styledShapes field is read from TrendLine's superclass, which holds the
        // level lines.
        Field f = app.drawing.TrendLine.class.getSuperclass().getDeclaredField("styledShapes");
        f.setAccessible(true);
        for (Object o : (List) f.get(g.getBackFigures().get(0))) {
          com.melsanex.platform.ui.draw.component.StyledShape s = (com.melsanex.platform.ui.draw.component.StyledShape) o;
          // Each level's price is read back from the centre y of its shape.
          levels.add(String.format("%.2f", g.toPriceY(s.getCenterY())));
          // each level is named by its ratio with all its decimals
          if (s.label != null) levels.add(s.label.getText().replaceAll("\\(.*", ""));
        }
      } catch (ReflectiveOperationException e) {
        throw new AssertionError(e);
      }
      // The range is 150 − 110 = 40 and each level is 110 + r × 40: 0.236 gives 119.44, 0.382
      // gives 125.28, 0.5 gives 130.00, 0.618 gives 134.72 and 0.786 gives 141.44. containsAll
      // allows other levels and labels as well.
      assertTrue(levels.containsAll(List.of("119.44", "125.28", "130.00", "134.72", "141.44", "0.236", "0.382", "0.618")), levels.toString());
    });
  }

  @Test
  void fibonacciBarsDroppedOnAChartShowTheirBarsAtOnce() throws Exception {
    onFx(() -> {
      // The figure is inserted directly, without a tool, as the palette inserts it.
      drawings.FibBars bars = new drawings.FibBars(g);
      g.insertFigure(bars);
      // the palette drops them at x 50; the bar there runs the chart's height
      assertTrue(bars.contains5(50, 150));
    });
  }

  @Test
  void aFibonacciTimeRangeWhoseSecondClickDragsLeavesOneTimeline() throws Exception {
    onFx(() -> {
      // The second point is pressed at bar 40 and dragged 6 pixels right before release, then the
      // release is sent again as a click. That click sequence must still end as a single figure.
      fibonacci.FibTimeCursorTool tool = new fibonacci.FibTimeCursorTool(view);
      tool.handleClick(mouse(at(20, 130), 1));
      MouseEvent press = mouse(at(40, 130), 1), release = mouse(new Point2D.Double(at(40, 130).getX() + 6, at(40, 130).getY()), 1);
      tool.onPress(press);
      tool.onDragStart(press);
      tool.onDrag(release);
      tool.onRelease(release);
      tool.handleClick(release);
      // Both the back and front lists are searched, so a second timeline left in either one would
      // fail the count.
      List<Object> figures = new ArrayList<>(g.getBackFigures());
      figures.addAll(g.getFrontFigures());
      // Exactly one RatioTimeline may remain across the two lists.
      assertEquals(1, figures.stream().filter(f -> f instanceof drawings.RatioTimeline).count(), figures.toString());
    });
  }

  @Test
  void fibonacciTimeRangeNamesItsRatiosWithAllTheirDecimals() throws Exception {
    onFx(() -> {
      // The two data points are taken from pixels at bars 20 and 40 at 130, and reset() lays the
      // figure out before its shapes are read.
      drawings.RatioTimeline time = new drawings.RatioTimeline(g, g.toDataPointFromPoint(at(20, 130)), g.toDataPointFromPoint(at(40, 130)));
      g.insertFigure(time);
      time.reset();
      List<String> labels = new ArrayList<>();
      for (Object o : shapes(time)) {
        var s = (com.melsanex.platform.ui.draw.component.StyledShape) o;
        if (s.label != null) labels.add(s.label.getText());
      }
      // Labels are compared whole, so a ratio printed with fewer decimals would not match.
      assertTrue(labels.containsAll(List.of("0.382", "0.618", "1.382", "1.618")), labels.toString());
    });
  }

  @Test
  void expansionToolDrawsItsLevelsFromTheThirdClickAndComesBackFromTheSavedAnalysis() throws Exception {
    onFx(() -> {
      fibonacci.FibExpansionCursorTool tool = new fibonacci.FibExpansionCursorTool(view);
      for (int[] c : new int[][] {{9, 110}, {29, 140}, {41, 120}}) {
        // Each click is preceded by a move to the same point, as a real pointer arrives before it
        // clicks.
        tool.mouseMoved(mouse(at(c[0], c[1]), 0));
        tool.handleClick(mouse(at(c[0], c[1]), 1));
      }
      assertEquals(1, model().size());
      Object expansion = g.getBackFigures().get(0);
      // The near prices snap a click that landed within one pixel of 110, 140 or 120 to that
      // value.
      assertEquals("9@110.00 29@140.00 41@120.00", points(expansion, 110, 140, 120));
      // a level at END + r x (MIDDLE - START) for each ratio (120 + 0.618 x 30 = 138.54), named by
      // the ratio with its price
      List<ChartPoint> p = ((ChartDrawing) ((app.api.InteractiveItem) expansion).getStyle()).getPoints();
      double start = p.get(0).getPrice(g), middle = p.get(1).getPrice(g), end = p.get(2).getPrice(g);
      java.util.Map<String, double[]> levels = new java.util.HashMap<>();
      for (Object o : shapes(expansion)) {
        com.melsanex.platform.ui.draw.component.StyledShape s = (com.melsanex.platform.ui.draw.component.StyledShape) o;
        // Splitting at the parentheses gives the ratio text before them and the printed price
        // inside them.
        String[] label = s.label.getText().split("[()]");
        // The map holds, for each ratio text, the price at the level line's centre and the price
        // printed in its label.
        levels.put(label[0], new double[] {g.toPriceY(s.getCenterY()), Double.parseDouble(label[1])});
      }
      for (double r : new double[] {0, 0.382, 0.618, 1}) {
        // String.valueOf prints 0 and 1 as "0.0" and "1.0", so those keys are looked up in that
        // form; the other ratios print as written.
        double[] level = levels.get(r == 0 ? "0.0" : r == 1 ? "1.0" : String.valueOf(r));
        // Both the drawn level and the printed price must be within 0.01 of end + r × (middle −
        // start). For r = 0.382 that is 120 + 0.382 × 30 = 131.46.
        assertTrue(level != null && Math.abs(level[0] - (end + r * (middle - start))) < 0.01 && Math.abs(level[1] - level[0]) < 0.01, r + " " + levels.keySet());
      }
      // picked on a level line right of the third click
      Point2D onLevel = at(50, 138.54);
      // The pick point is rounded to whole pixels, the way a mouse position arrives.
      assertTrue(g.findFiguresAt(new java.awt.Point((int) onLevel.getX(), (int) Math.round(onLevel.getY())), false).contains(expansion));
      AnalysisDocument reopened = reopened();
      ChartDrawing back = (ChartDrawing) reopened.getPriceGraph().getFigures().get(0);
      // The reopened drawing is rendered on this graph and read with the same snapping, so a save
      // and load keeps all three points.
      assertEquals("9@110.00 29@140.00 41@120.00", points(back.createRenderer(g), 110, 140, 120));
    });
  }

  @Test
  void regressionChannelStartsOnItsFirstClick() throws Exception {
    onFx(() -> {
      // Index 2 of the handler gives a regression drawing, already present and in the model after
      // the second click.
      FxAnalysisDrawHandler tool = new FxAnalysisDrawHandler(view, 2);
      tool.placeAt(g, at(20, 130), mouse(at(20, 130), 1));
      tool.placeAt(g, at(50, 130), mouse(at(50, 130), 1));
      assertTrue(g.getBackFigures().get(0) instanceof RegressionDrawing);
      assertEquals(1, model().size());
    });
  }

  @Test
  void markerSitsAtTheDoubleClickAndAnEllipseFillsTheDrag() throws Exception {
    onFx(() -> {
      // The callback builds a CircleMarker on the graph, and a two-click event places it at the
      // double-click.
      new CallbackTool(view, Enums.Cursor.CIRCLE_CURSOR, x -> new CircleMarker((app.api.DrawableArea) x)).onDoubleClick(mouse(at(40, 135), 2));
      assertEquals("40@135.00", points(g.getBackFigures().get(0), 135));
      EllipseFactoryTool ellipse = new EllipseFactoryTool(view);
      MouseEvent from = mouse(at(60, 150), 1), to = mouse(at(80, 120), 1);
      // Press, drag start, drag and release from bar 60 at 150 to bar 80 at 120 span the ellipse
      // between those two points.
      ellipse.onPress(from);
      ellipse.onDragStart(from);
      ellipse.onDrag(to);
      ellipse.onRelease(to);
      assertTrue(g.getBackFigures().get(1) instanceof Ellipse);
      assertEquals("60@150.00 80@120.00", points(g.getBackFigures().get(1), 150, 120));
      // Two model figures: the marker and the ellipse.
      assertEquals(2, model().size());
    });
  }

  @Test
  void undoTakesALineAwayAndRedoBringsItBack() throws Exception {
    onFx(() -> {
      drawLine();
      // Undo empties the painted list, and redo restores a line at the same points.
      view.undo();
      assertEquals(0, g.getBackFigures().size());
      view.redo();
      assertEquals("10@120.00 30@140.00", points(g.getBackFigures().get(0)));
    });
  }

  @Test
  void aLinesTooltipTellsItsPriceDifferenceInPriceAndAsAPercentage() throws Exception {
    onFx(() -> {
      FxAnalysisDrawHandler tool = new FxAnalysisDrawHandler(view, 0);
      tool.placeAt(g, at(10, 100), mouse(at(10, 100), 1));
      // From 100 to 110 the difference is 10, and 10 / 100 is 10%, so the percentage is taken from
      // the first point's price.
      tool.placeAt(g, at(30, 110), mouse(at(30, 110), 1));
      TrendLine line = (TrendLine) g.getBackFigures().get(0);
      try {
        java.lang.reflect.Method m = TrendLine.class.getDeclaredMethod("getTooltipText", Point2D.class);
        m.setAccessible(true);
        String tip = (String) m.invoke(line, at(20, 105));
        // The tooltip asked for at the line's middle must hold, on a new line, the difference to
        // two decimals and the percentage to four.
        assertTrue(tip.contains("\n10.00 (10.0000%)"), tip);
      } catch (ReflectiveOperationException e) {
        throw new AssertionError(e);
      }
    });
  }

  @Test
  void draggingTheEndHandleOfASelectedLineMovesThatPointAndUndoTakesItBack() throws Exception {
    onFx(() -> {
      drawLine();
      TrendLine line = (TrendLine) g.getBackFigures().get(0);
      // The line has to be selected first, or the hand drag would not grab its handle.
      g.selectFigure(line, false);
      // The drag starts on the end point, bar 30 at 140, so only that point should move, to bar 40
      // at 150.
      handDrag(at(30, 140), at(40, 150));
      assertEquals("10@120.00 40@150.00", points(line, 120, 150));
      view.undo();
      // Undo brings back the end point placed by the second click.
      assertEquals("10@120.00 30@140.00", points(g.getBackFigures().get(0)));
    });
  }

  @Test
  void aLinesInfoLabelStandsBetweenItsPointsAndPreferencesDecideIfNewLinesShowIt() throws Exception {
    onFx(() -> {
      // The tool is kept so that a second line can be drawn after the preference changes.
      FxAnalysisDrawHandler tool = drawLine();
      TrendLine line = (TrendLine) g.getBackFigures().get(0);
      g.selectFigure(line, false);
      // another window of the analysis at 15 Min: the span is still told in this window's bars
      view.getSettings().setBarSize(BarSize.getBarSize(15));
      // After the drag the points are bar 10 at 120 and bar 50 at 150.
      handDrag(at(30, 140), at(50, 150));
      app.api.TextBox label;
      try {
        Field f = TrendLine.class.getDeclaredField("label");
        f.setAccessible(true);
        label = (app.api.TextBox) f.get(line);
      } catch (ReflectiveOperationException e) {
        throw new AssertionError(e);
      }
      // The label's centre must be within 2 pixels of the midpoint, bar 30 at 135.
      assertTrue(label.getCenter().distance(at(30, 135)) < 2, label.getBounds().toString());
      // 40 bars × 7 × 1440 = 403,200 minutes: the span is counted in this chart's weekly bars even
      // though the settings now say 15 minutes.
      assertTrue(label.getText().endsWith(ComponentFactory.formatDuration(40 * 7 * 1440)), label.getText());
      // a line shown only at = 1 Week is shown in this weekly window all the same
      g.deselect();
      line.getStudy().setVisibility(Enums.Visibility.EQUALS);
      line.getStudy().setBarSize(BarSize.getBarSize(7 * 1440));
      assertTrue(line.isDisplayable());
      // Preferences' LBL_SHOW_INFO unticked: a new line shows no info
      ChartDefaults.setShowEvents(false);
      // The finally block turns the setting back on, so later tests still get lines that show
      // their info.
      try {
        tool.placeAt(g, at(60, 120), mouse(at(60, 120), 1));
        tool.placeAt(g, at(80, 140), mouse(at(80, 140), 1));
        // The second back figure is the new line, and its study must have been created with
        // show-info off.
        assertTrue(!((TrendLine) g.getBackFigures().get(1)).getStudy().getShowInfo());
      } finally {
        ChartDefaults.setShowEvents(true);
      }
    });
  }

  @Test
  void aLineBoundToAnotherWindowsBarSizeIsNeitherDrawnNorPickedAndItsVisibilityTabNamesThisWindowsSize() throws Exception {
    onFx(() -> {
      drawLine();
      TrendLine line = (TrendLine) g.getBackFigures().get(0);
      // another window of the analysis at 15 Min: the choices name this (1 Week) window's size
      BarSize week = BarSize.getBarSize(7 * 1440), min15 = BarSize.getBarSize(15);
      view.getSettings().setBarSize(min15);
      Page tab = new app.chart.settings2.VisibilityTab(line.createPropertiesPopup(), line); // the page a licence with visibility shows
      tab.activate();
      // Index 1 is selected in every combo box on the page, which the next comment names as "=
      // interval".
      for (javafx.scene.Node n : tab.lookupAll("*")) if (n instanceof javafx.scene.control.ComboBox) ((javafx.scene.control.ComboBox<?>) n).getSelectionModel().select(1);
      tab.deactivate(); // "= interval" chosen
      assertEquals(Enums.Visibility.EQUALS, line.getStudy().getVisibility());
      // The stored size is the chart's week, 10,080 minutes, not the 15 minutes set in the
      // settings.
      assertEquals(7 * 1440, line.getStudy().getBarSize().getIntervalMinutes());
      // bound to = 15 Min it is neither drawn nor picked here; bound to = 1 Week it is
      int[][] drawn = new int[2][];
      // The graph is painted once per binding, and a 7 × 7 pixel block is sampled around bar 20 at
      // 130, the midpoint of the line from 10@120 to 30@140.
      for (BarSize size : new BarSize[] { min15, week }) {
        line.getStudy().setBarSize(size);
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(1200, 600, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        g.paintGraph(img.createGraphics());
        Point2D mid = at(20, 130);
        // Slot 1 holds the week sample and slot 0 the 15-minute one.
        drawn[size == week ? 1 : 0] = img.getRGB((int) mid.getX() - 3, (int) mid.getY() - 3, 7, 7, null, 0, 7);
        g.deselect();
        // Selection is cleared and redone at the midpoint, so picking is checked fresh for each
        // binding.
        g.selectAt(mid, false);
        assertEquals(size == week, g.getSelectedFigures().contains(line), size.toString());
      }
      // The two blocks differ, so the line is drawn under one binding and not under the other.
      assertTrue(!java.util.Arrays.equals(drawn[0], drawn[1]));
    });
  }

  @Test
  void aCopiedLineIsPastedAsASecondLine() throws Exception {
    onFx(() -> {
      drawLine();
      g.selectFigure((app.api.InteractiveItem) g.getBackFigures().get(0), false);
      // Copy then paste with the line selected adds a second line, while the first keeps its
      // points.
      ChartActions.copyItems(view);
      ChartActions.pasteItems(view);
      assertEquals(2, model().size());
      assertTrue(g.getBackFigures().get(1) instanceof TrendLine);
      assertEquals("10@120.00 30@140.00", points(g.getBackFigures().get(0)));
    });
  }

  @Test
  void theFormatTabSetsALineWidthThatUndoTakesBack() throws Exception {
    onFx(() -> {
      drawLine();
      TrendLine line = (TrendLine) g.getBackFigures().get(0);
      ComponentPropertiesDialog dialog = line.createPropertiesPopup();
      // The page is looked up by the key TAB_FORMAT and activated before its controls are
      // searched.
      Page format = dialog.findPage("TAB_FORMAT");
      format.activate();
      // The width 4 is set on every line width button found under the page.
      for (javafx.scene.Node n : format.lookupAll("*")) if (n instanceof LineWidthMenuButton) ((LineWidthMenuButton) n).setLineWidth(4);
      try {
        // The private okButton of ValidatedDialog is fired, so the dialog applies its pages as if
        // OK were pressed.
        Field ok = app.ui.ValidatedDialog.class.getDeclaredField("okButton");
        ok.setAccessible(true);
        ((javafx.scene.control.Button) ok.get(dialog)).fire();
      } catch (ReflectiveOperationException e) {
        throw new AssertionError(e);
      }
      assertEquals(4f, line.getStudy().getLineWidth());
      view.undo();
      // Undo has to bring back a width other than 4 on the line the graph then holds.
      assertTrue(((TrendLine) g.getBackFigures().get(0)).getStudy().getLineWidth() != 4f);
    });
  }

  @Test
  void impulseToolLabelsFiveWavesAtTheClicks() throws Exception {
    onFx(() -> {
      ImpulseWaveTool tool = new ImpulseWaveTool(view);
      // onAttach is called before any move or click, as when the tool is picked.
      tool.onAttach();
      // Six clicks: the start and the ends of waves 1 to 5.
      int[][] clicks = {{10, 110}, {20, 130}, {25, 120}, {40, 150}, {45, 140}, {55, 158}};
      for (int[] c : clicks) {
        tool.onMove(mouse(at(c[0], c[1]), 0));
        tool.onClick(mouse(at(c[0], c[1]), 1));
      }
      ImpulseWave wave = (ImpulseWave) g.getBackFigures().get(0);
      assertEquals("10@110.00 20@130.00 25@120.00 40@150.00 45@140.00 55@158.00", points(wave, 110, 130, 120, 150, 140, 158));
      // each point after the start carries its label, (1) to (5) at the default degree
      List<String> labels = new ArrayList<>();
      try {
        Field f = app.wave.WavePoint.class.getDeclaredField("degreeLabel");
        f.setAccessible(true);
        // The private degreeLabel is read from each wave point the figure holds.
        for (app.wave.WavePoint p : wave.getWaves()) labels.add(((app.api.TextBox) f.get(p)).getText());
      } catch (ReflectiveOperationException e) {
        throw new AssertionError(e);
      }
      // subList(1, 6) skips the start point's label, so the list must hold at least six entries.
      assertEquals(List.of("(1)", "(2)", "(3)", "(4)", "(5)"), labels.subList(1, 6));
      assertEquals(1, model().size());
    });
  }

  @Test
  void waveRatioChooserWritesEachPercentageWithAllItsDecimals() throws Exception {
    onFx(() -> {
      ImpulseWaveTool tool = new ImpulseWaveTool(view);
      tool.onAttach();
      for (int[] c : new int[][] {{10, 110}, {20, 130}, {25, 120}, {40, 150}, {45, 140}, {55, 158}}) {
        tool.onMove(mouse(at(c[0], c[1]), 0));
        tool.onClick(mouse(at(c[0], c[1]), 1));
      }
      ImpulseWave wave = (ImpulseWave) g.getBackFigures().get(0);
      // The ratio set is chosen through its message key before the dialog for the three-versus-one
      // ratio is built.
      wave.getData().setRatioSetName(com.melsanex.platform.common.Messages.getString("SET_GANN_EXT_RATIOS"));
      var dialog = new app.analysis.ui.RatioChooserFxDialog(wave, wave.getData().getOrCreateWaveRatio(Enums.WaveRatio.THREE_VS_1));
      List<String> texts = new ArrayList<>();
      for (javafx.scene.Node n : dialog.getScene().getRoot().lookupAll(".check-box")) texts.add(((javafx.scene.control.CheckBox) n).getText());
      // The check box texts are compared whole, and they carry different numbers of decimals.
      assertTrue(texts.containsAll(List.of("6.25%", "12.5%", "33.3%", "100.0%")), texts.toString());
    });
  }

  @Test
  void batToolPlacesXABCD() throws Exception {
    onFx(() -> {
      BatTalnetiaChartTool tool = new BatTalnetiaChartTool(view);
      // The harmonic tool places its points on presses rather than clicks; five presses give X, A,
      // B, C and D.
      tool.onAttach();
      int[][] clicks = {{10, 110}, {25, 150}, {35, 125}, {45, 140}, {60, 115}};
      for (int[] c : clicks) {
        tool.onMove(mouse(at(c[0], c[1]), 0));
        tool.onPress(mouse(at(c[0], c[1]), 1));
      }
      HarmonicPattern bat = (HarmonicPattern) g.getBackFigures().get(0);
      assertEquals("10@110.00 25@150.00 35@125.00 45@140.00 60@115.00", points(bat, 110, 150, 125, 140, 115));
      assertEquals(1, model().size());
    });
  }

  @Test
  void autoTalnetiaLeavesOnePatternAfterItsSecondClick() throws Exception {
    onFx(() -> {
      daldato.AutoTalnetiaTool tool = new daldato.AutoTalnetiaTool(view);
      tool.onAttach();
      // After the first press at bar 16 at 156, the pointer moves along 125 through bars 30 to 100
      // before the second press.
      tool.onMove(mouse(at(16, 156), 0));
      tool.onPress(mouse(at(16, 156), 1));
      for (int bar : new int[] {30, 50, 70, 90, 100}) tool.onMove(mouse(at(bar, 125), 0));
      tool.onPress(mouse(at(100, 125), 1));
      List<Object> patterns = new ArrayList<>();
      for (Object f : g.getBackFigures()) if (f instanceof HarmonicPattern) patterns.add(f);
      // Exactly one pattern is painted and one is in the model, whatever the moves in between
      // produced.
      assertEquals(1, patterns.size());
      assertEquals(1, model().size());
    });
  }

  @Test
  void drawingsComeBackFromTheSavedAnalysis() throws Exception {
    onFx(() -> {
      drawLine();
      AnalysisDocument reopened = reopened();
      List<Figure2> figures = reopened.getPriceGraph().getFigures();
      assertEquals(1, figures.size());
      List<ChartPoint> pts = ((ChartDrawing) figures.get(0)).getPoints();
      // The saved times and prices are read without the graph: the start within half a week of bar
      // 10, and the end's price within 0.01 of 140.
      assertEquals(T0 + 10 * DAY, pts.get(0).getTime(), DAY / 2);
      assertEquals(140.0, pts.get(1).getPrice(), 0.01);
    });
  }

  @Test
  void aGannAngleFromTheStencilsComesBackFromTheSavedAnalysis() throws Exception {
    onFx(() -> {
      app.quameto.RotatedGrid2x1 gann = new app.quameto.RotatedGrid2x1(g);
      g.addFigure(gann);
      // The points as drawn before saving, to two decimals with no snapping.
      String drawn = points(gann);
      AnalysisDocument reopened = reopened();
      ChartDrawing back = (ChartDrawing) reopened.getPriceGraph().getFigures().get(0);
      // its relative end is linked to its start again, so it has a place on the chart
      StringBuilder sb = new StringBuilder();
      // The reopened points are printed the same way without snapping, so they must match the
      // drawn ones to two decimals.
      for (ChartPoint p : back.getPoints())
        sb.append(String.format("%d@%.2f ", Math.round((double) (p.getTime(g) - T0) / DAY), p.getPrice(g)));
      assertEquals(drawn, sb.toString().trim());
    });
  }

  @Test
  void aGannAngleFromTheStencilsStartsAtTheDropPoint() throws Exception {
    onFx(() -> {
      app.quameto.RotatedGrid8x1 gann = new app.quameto.RotatedGrid8x1(g);
      g.insertFigure(gann);
      // The figure is inserted and then added without a second argument of true, the same sequence
      // droppedGannBox uses.
      g.addFigure(gann, false);
      // dropped as the stencil palette drops it: held at the drop point, then committed there
      Point2D drop = at(60, 130);
      // The anchor is set to the drop point, the drag is cancelled and the figure is committed,
      // which must leave its origin there.
      gann.setAnchorPoint(drop);
      gann.cancelDrag();
      gann.commit();
      ChartPoint origin = ((ChartDrawing) gann.getStyle()).getPoint(Enums.Coordinate.ORIGIN);
      double x = g.toPixelX(origin.getTime(g)), y = g.toPixelY(origin.getPrice(g));
      // A 10-pixel tolerance around the drop point.
      assertTrue(drop.distance(x, y) < 10, "origin " + x + "," + y + " drop " + drop);
    });
  }

  @Test
  void aGannBoxFromThePaletteIsDrawnBetweenItsCornersResizesAndComesBackFromTheSavedAnalysis() throws Exception {
    onFx(() -> {
      // dropped as the palette drops it, then its bottom-right corner is dragged to bar 50 at 120
      app.quameto.GannDefault box = droppedGannBox();
      String corners = points(box);
      String[] c = corners.split("[@ ]");
      int left = Integer.parseInt(c[0]);
      g.selectFigure(box, false);
      // The drag starts on the second corner, (R, Q), and ends at bar 50 at 120.
      handDrag(at(Integer.parseInt(c[2]), Double.parseDouble(c[3])), at(50, 120));
      String resized = points(box, Double.parseDouble(c[1]), 120);
      // The first corner keeps its bar and price; only the dragged corner moves.
      assertEquals(left + "@" + c[1] + " 50@120.00", resized);
      // its box spans the two corners on the chart (and its copy to the right), a handle drawn on each corner
      Rectangle2D b = box.getBounds3();
      Point2D tl = at(left, Double.parseDouble(c[1])), br = at(50, 120);
      // The bounds must include both corners, with 1 pixel of slack on each side.
      assertTrue(b.getMinX() <= tl.getX() + 1 && b.getMaxX() >= br.getX() - 1 && b.getMinY() <= tl.getY() + 1 && b.getMaxY() >= br.getY() - 1, b.toString());
      List<Point2D> handles = new ArrayList<>();
      // Each handle's position is taken from where it actually paints, not from its stored
      // coordinates.
      for (app.api.Handle h : handles(box)) handles.add(drawnAt(h));
      // All four corners, including the two mixed ones, need a handle painted within 1.5 pixels of
      // them.
      for (Point2D corner : List.of(tl, br, new Point2D.Double(br.getX(), tl.getY()), new Point2D.Double(tl.getX(), br.getY())))
        assertTrue(handles.stream().anyMatch(h -> h.distance(corner) < 1.5), corner + " " + handles);
      AnalysisDocument reopened = reopened();
      ChartDrawing back = (ChartDrawing) reopened.getPriceGraph().getFigures().get(0);
      // The saved and reopened box renders with the resized corners.
      assertEquals(resized, points(back.createRenderer(g), Double.parseDouble(c[1]), 120));
    });
  }

  @Test
  void draggingTheTopRightCornerOfAGannBoxMovesItsTopAndRightEdges() throws Exception {
    onFx(() -> {
      app.quameto.GannDefault box = droppedGannBox();
      String[] c = points(box).split("[@ ]");
      g.selectFigure(box, false);
      // The top-right corner is the right bar c[2] at the top price c[1]. Dragged to bar 50 at
      // 150, it moves the top to 150 and the right edge to bar 50, while the left bar c[0] and the
      // bottom price c[3] stay.
      handDrag(at(Integer.parseInt(c[2]), Double.parseDouble(c[1])), at(50, 150));
      assertEquals(c[0] + "@150.00 50@" + c[3], points(box, 150, Double.parseDouble(c[3])));
    });
  }

  @Test
  void aFibonacciTimeHandleReleasedOverABarStaysOnThatBar() throws Exception {
    // the licence an activation leaves: time tools' handles are movable only when entitled
    app.license.CurrentLicense was = entitle("TEST-FIBT-IMEH-ANDL-EBAR-TEST");
    try {
      onFx(() -> {
        drawings.FibNumberStudy fib = new drawings.FibNumberStudy(g);
        g.insertFigure(fib);
        g.addFigure(fib, false);
        fib.reset();
        // One paint lays the figure out before it is selected and its handles are read.
        g.paint(new java.awt.image.BufferedImage(1200, 600, java.awt.image.BufferedImage.TYPE_INT_ARGB).createGraphics());
        g.selectFigure(fib, false);
        // The figure's second handle.
        app.api.Handle right = handles(fib).get(1);
        // released 2 px right of bar 45's middle, over its candle
        handDrag(new Point2D.Double(right.getX(), right.getY()), new Point2D.Double(at(45, 130).getX() + 2, right.getY()));
        // The handle must be on bar 45's middle within half a pixel, and the saved time exactly T0
        // + 45 × DAY.
        assertEquals(at(45, 130).getX(), right.getX(), 0.5);
        assertEquals(T0 + 45 * DAY, ((ChartDrawing) fib.getStyle()).getPoints().get(1).getTime());
      });
    } finally {
      app.license.CurrentLicense.setCurrent(was);
    }
  }

  @Test
  void aCalloutComesBackFromTheSavedAnalysisAtItsPlace() throws Exception {
    onFx(() -> {
      app.draw.BoxCallout callout = new app.draw.BoxCallout(g);
      callout.getTextSettings().setValue("Callout");
      // onSettingsChanged is called after the text is set and before the callout is added.
      g.onSettingsChanged();
      g.addFigure(callout);
      // The bounds are cloned, so later layout cannot change the copy compared below.
      Rectangle2D before = (Rectangle2D) callout.getBounds3().clone();
      AnalysisDocument reopened = reopened();
      // A second view is built over the same bars in the same steps as chart(), with the reopened
      // analysis attached.
      CompositeGraphView v2 = new CompositeGraphView(null, view.getInstrument(), view.getBarSize());
      v2.resize(1200, 600);
      v2.data.bars = view.data.bars;
      v2.data.setLastIndex(view.data.bars.size() - 1);
      v2.data.setCurrentIndex(0);
      v2.setComposite(reopened);
      v2.setZoom(10);
      v2.loadAllGraphs3();
      Graph g2 = v2.getPriceGraph();
      g2.getFxCanvas().resize(1200, 600);
      g2.getVerticalAxis().setBounds(new Rectangle2D.Double(0, 0, 1200, 600));
      g2.recalculate();
      // One paint lays the reopened callout out before its bounds are read.
      g2.paint(new java.awt.image.BufferedImage(1200, 600, java.awt.image.BufferedImage.TYPE_INT_ARGB).createGraphics());
      Rectangle2D after = ((app.api.InteractiveItem) g2.getBackFigures().get(0)).getBounds3();
      // laid out around its text at the same place (it is drawn, not lost in an endless frame)
      assertTrue(Double.isFinite(after.getWidth()) && after.getWidth() > 0, after.toString());
      // The centre must be within 5 pixels of where it was before saving.
      assertEquals(before.getCenterX(), after.getCenterX(), 5);
      assertEquals(before.getCenterY(), after.getCenterY(), 5);
    });
  }

  @Test
  void aLineOpenedBeforeThePriceAxisIsRangedKeepsItsPointsAndIsDrawnAtThem() throws Exception {
    // The private getHandles method is looked up once, off the FX thread, and used inside the
    // lambda.
    java.lang.reflect.Method handles = com.melsanex.platform.ui.draw.component.AbstractDrawComponent.class.getDeclaredMethod("getHandles");
    handles.setAccessible(true);
    onFx(() -> {
      FxAnalysisDrawHandler tool = drawLine();
      AnalysisDocument reopened = reopened();
      // The analysis opens in a new chart whose bars are there but whose price axis is not yet
      // ranged (as when the app opens a saved analysis): it paints once like that.
      CompositeGraphView v2 = new CompositeGraphView(null, view.getInstrument(), view.getBarSize());
      v2.resize(1200, 600);
      v2.data.bars = view.data.bars;
      v2.data.setLastIndex(view.data.bars.size() - 1);
      v2.data.setCurrentIndex(0);
      v2.setComposite(reopened);
      v2.setZoom(10);
      v2.loadAllGraphs3();
      Graph g2 = v2.getPriceGraph();
      g2.getFxCanvas().resize(1200, 600);
      java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(1200, 600, java.awt.image.BufferedImage.TYPE_INT_ARGB);
      // This first paint runs before the axis bounds are set and recalculated, the unranged case
      // the test is about.
      g2.paint(img.createGraphics());
      // Only now is the price axis ranged, and a second paint follows.
      g2.getVerticalAxis().setBounds(new Rectangle2D.Double(0, 0, 1200, 600));
      g2.recalculate();
      g2.paint(img.createGraphics());
      List<ChartPoint> pts = ((ChartDrawing) g2.getModel().getFigures().get(0)).getPoints();
      // The stored points must be unchanged by that first paint.
      assertEquals(T0 + 10 * DAY, pts.get(0).getTime(), DAY / 2);
      assertEquals(140.0, pts.get(1).getPrice(), 0.01);
      TrendLine line = (TrendLine) g2.getBackFigures().get(0);
      // The pixel where the ranged graph puts the end point.
      Point2D drawn = g2.toPoint(pts.get(1).getTime(), pts.get(1).getPrice());
      app.api.Handle end;
      // Handle 1 is the end handle, and it must be within 1 pixel of that pixel.
      try { end = ((List<app.api.Handle>) handles.invoke(line)).get(1); } catch (Exception e) { throw new IllegalStateException(e); }
      assertEquals(drawn.getX(), end.getX(), 1.0);
      assertEquals(drawn.getY(), end.getY(), 1.0);
      // zoomed out: the next paint draws the line where the new scale puts its points
      v2.setZoom(5);
      g2.paint(img.createGraphics());
      Point2D zoomed = g2.toPoint(pts.get(1).getTime(), pts.get(1).getPrice());
      // The zoom has to move the point by more than 10 pixels, or the next check would prove
      // nothing.
      assertTrue(Math.abs(zoomed.getX() - drawn.getX()) > 10, "the zoom moves the point");
      // After the zoom the handle follows the point to its new x, and the stored price stays 140.
      assertEquals(zoomed.getX(), end.getX(), 1.0);
      assertEquals(140.0, pts.get(1).getPrice(), 0.01);
    });
  }

  @Test
  void anArrowMovedByItsBodyIsDrawnAndPickedAtItsPointsAfterUndoAndRedo() throws Exception {
    onFx(() -> {
      // Index 9 of the handler draws an arrow, cast here to ArrowDrawing.
      FxAnalysisDrawHandler tool = new FxAnalysisDrawHandler(view, 9);
      tool.placeAt(g, at(10, 120), mouse(at(10, 120), 1));
      tool.placeAt(g, at(30, 140), mouse(at(30, 140), 1));
      app.draw.ArrowDrawing arrow = (app.draw.ArrowDrawing) g.getBackFigures().get(0);
      g.selectFigure(arrow, false);
      // moved by its body 5 bars to the right, as a drag or the arrow keys move it
      flagM.ChangeRecord move = new flagM.ChangeRecord(arrow.getStyle(), g.getContext());
      // 50 pixels at 10 per bar moves both points 5 bars right.
      arrow.setOffset(arrow.getAnchor().getX() + 50, arrow.getAnchor().getY());
      g.getContext().applyEdit(move);
      assertEquals("15@120.00 35@140.00", points(arrow, 120, 140));
      // The first pass undoes back to bars 10, 20 and 30; the second redoes to 15, 25 and 35. The
      // middle bar is where the line crosses 130, halfway between 120 and 140.
      for (int[] bars : new int[][] {{10, 20, 30}, {15, 25, 35}}) {
        if (bars[0] == 10) view.undo(); else view.redo();
        assertEquals(bars[0] + "@120.00 " + bars[2] + "@140.00", points(arrow, 120, 140));
        // The start and end pixels must follow the points after each undo and redo, not just the
        // stored times.
        assertEquals(at(bars[0], 120).getX(), arrow.getStartPoint().getX(), 1.0);
        assertEquals(at(bars[2], 140).getX(), arrow.getEndPoint().getX(), 1.0);
        Point2D mid = at(bars[1], 130);
        // The arrow must be picked at its middle after each step.
        assertTrue(g.findFiguresAt(new java.awt.Point((int) mid.getX(), (int) Math.round(mid.getY())), false).contains(arrow), "picked at " + bars[1]);
      }
    });
  }

  @Test
  void aRangeFromThePaletteIsDrawnBetweenItsCornersAndComesBackFromTheSavedAnalysis() throws Exception {
    onFx(() -> {
      app.quameto.SingleGannTool range = new app.quameto.SingleGannTool(g);
      g.insertFigure(range);
      g.addFigure(range, false);
      // Dropped at bar 30 at 130 with the same anchor, cancel and commit sequence as the Gann
      // figures.
      range.setAnchorPoint(at(30, 130));
      range.cancelDrag();
      range.commit();
      String corners = points(range);
      Rectangle2D b = range.getBounds3();
      // Each side must be over 100 pixels, so the range is laid out as a real box.
      assertTrue(range.isSelectable() && b.getWidth() > 100 && b.getHeight() > 100, b.toString());
      // its top edge is painted between its corners
      java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(1200, 600, java.awt.image.BufferedImage.TYPE_INT_ARGB);
      range.paintBackground(img.createGraphics());
      // The top price is the second field of the corners text, the first point's price.
      Point2D top = at(30, Double.parseDouble(corners.split("[@ ]")[1]));
      // The pixel at bar 30 on the top edge must be painted, that is, have a non-zero alpha.
      assertTrue((img.getRGB((int) top.getX(), (int) Math.round(top.getY())) >>> 24) != 0, top.toString());
      ChartDrawing back = (ChartDrawing) reopened().getPriceGraph().getFigures().get(0);
      // The reopened drawing must render as a RangeTool with the same corners.
      app.drawing.RangeTool opened = (app.drawing.RangeTool) back.createRenderer(g);
      assertEquals(corners, points(opened));
      // its frame markers are laid out on its box at its first layout
      for (Object h : opened.getChildren3()) assertTrue(opened.getBounds3().contains(((app.api.Handle) h).getX(), ((app.api.Handle) h).getY()), h + " " + opened.getBounds3());
    });
  }

  @Test
  void anArrowsHeadHasItsTipAtTheArrowsEndAndPointsAwayFromItsStart() throws Exception {
    onFx(() -> {
      FxAnalysisDrawHandler tool = new FxAnalysisDrawHandler(view, 9);
      tool.placeAt(g, at(10, 120), mouse(at(10, 120), 1));
      tool.placeAt(g, at(30, 140), mouse(at(30, 140), 1));
      app.draw.ArrowDrawing arrow = (app.draw.ArrowDrawing) g.getBackFigures().get(0);
      try {
        Field f = app.draw.ArrowDrawing.class.getDeclaredField("arrowHead");
        f.setAccessible(true);
        java.awt.Polygon head = (java.awt.Polygon) f.get(arrow);
        Point2D start = arrow.getStartPoint(), end = arrow.getEndPoint();
        // The polygon's third vertex is taken as the tip, and the midpoint of the first two as the
        // base.
        Point2D tip = new Point2D.Double(head.xpoints[2], head.ypoints[2]);
        Point2D base = new Point2D.Double((head.xpoints[0] + head.xpoints[1]) / 2.0, (head.ypoints[0] + head.ypoints[1]) / 2.0);
        // The tip must be within 2 pixels of the end, and the base more than 10 pixels nearer the
        // start than the tip is, so the head points away from the start.
        assertTrue(tip.distance(end) < 2 && base.distance(start) < tip.distance(start) - 10, tip + " " + base + " " + end);
      } catch (ReflectiveOperationException e) {
        throw new AssertionError(e);
      }
    });
  }

  @Test
  void aFibonacciTimeToolLaidOutBeforeTheTimeAxisHoldsBarsKeepsItsTimes() throws Exception {
    onFx(() -> {
      // The data points are taken while bars are present, before the graph is emptied.
      ChartPoint left = g.toDataPointFromPoint(at(9, 150)), right = g.toDataPointFromPoint(at(29, 150));
      // one read while its chart held no bars yet (an intraday chart's restart) is laid out and drawn at the next paint
      List<Bar> bars = g.candles;
      // The candles and index range are kept, to be put back with setCandles after the timeline is
      // built.
      int first = g.firstIndex, last = g.lastIndex;
      g.setCandles(null, 0, 0);
      // Copies are passed in, so this timeline shares no point objects with the one built later
      // from left and right.
      drawings.RatioTimeline opened = new drawings.RatioTimeline(g, left.copy(), right.copy());
      g.insertFigure(opened);
      opened.reset();
      g.setCandles(bars, first, last);
      g.paint(new java.awt.image.BufferedImage(1200, 600, java.awt.image.BufferedImage.TYPE_INT_ARGB).createGraphics());
      // After the bars are back and one paint has run, the timeline must be able to paint.
      assertTrue(opened.canPaint());
      // a reopened chart's first paint lays it out while its time axis has no bars yet
      g.getTimeAxis().setBars(null, 0);
      drawings.RatioTimeline time = new drawings.RatioTimeline(g, left, right);
      g.insertFigure(time);
      time.reset();
      List<ChartPoint> pts = ((ChartDrawing) time.getStyle()).getPoints();
      // The times must stay within half a week of bars 9 and 29, so laying the figure out without
      // axis bars must not move its points.
      assertEquals(T0 + 9 * DAY, pts.get(0).getTime(), DAY / 2);
      assertEquals(T0 + 29 * DAY, pts.get(1).getTime(), DAY / 2);
    });
  }

  @Test
  void aLineOverTenBarsReadsTenBarsWhenItsPointsStandAFractionShort() throws Exception {
    onFx(() -> {
      drawLine();
      TrendLine line = (TrendLine) g.getBackFigures().get(0);
      // reloaded points are placed from their times: 10 bars apart but for the last digit
      double start = 0, end = 9.999999999999998 * ((ChartSettings) g.mainPanel()).getBarWidth();
      try {
        // Calls the private formatDistance of AbstractDrawComponent with the two pixel positions.
        java.lang.reflect.Method m = com.melsanex.platform.ui.draw.component.AbstractDrawComponent.class.getDeclaredMethod("formatDistance", double.class, double.class);
        m.setAccessible(true);
        assertEquals(ComponentFactory.formatDuration(10 * 7 * 1440), m.invoke(line, start, end));
      } catch (ReflectiveOperationException e) {
        throw new AssertionError(e);
      }
    });
  }

  /**
   * A Shift+click on an empty part of the price pane opens the text editor there with
   * the label shortcut set to each text figure; the text typed stays at the click as that figure,
   * with undo, redo and saving.
   */
  @Test
  void theLabelClickShortcutLeavesTheTypedTextAsItsFigureAtTheClick() throws Exception {
    // The current shortcut is saved and put back in the finally block.
    Enums.ClickShortcut was = ChartDefaults.getLabelClickShortcut();
    // the licence an activation leaves: the notes and callouts are offered with it
    app.license.CurrentLicense before = entitle("TEST-LABE-LCLI-CKSH-TEST");
    // A one-element array lets the first lambda hand the stage it shows to the second one.
    app.ui.OverlayStage[] shown = new app.ui.OverlayStage[1];
    Platform.setImplicitExit(false); // the stage shown closes
    // The stage is shown in its own FX turn, before the clicks run in a later one.
    onFx(() -> {
      shown[0] = new app.ui.OverlayStage(null, false, false);
      shown[0].getRootPane().getChildren().add(view);
      shown[0].setSize(1200, 640);
      shown[0].show();
    });
    onFx(() -> {
      app.ui.OverlayStage stage = shown[0];
      // Each pair is a shortcut name and the simple class name the typed text must become.
      String[][] kinds = {{"TEXT", "Comment"}, {"NOTE", "Note"}, {"BOX_CALLOUT", "BoxCallout"}, {"BALLOON_CALLOUT", "BalloonCallout"},
          {"LINE_CALLOUT", "LineCallout"}, {"ANNOTATION", "AnnotationCallout"}, {"CURLY_ANNOTATION", "CurlyCallout"}};
      try {
        for (String[] kind : kinds) {
          ChartDefaults.setLabelClickShortcut(Enums.ClickShortcut.valueOf(kind[0]));
          // an empty part of the price pane, away from its axis
          Point2D p = new Point2D.Double(g.getGraphBounds().getCenterX(), g.getGraphBounds().getCenterY());
          ChartPane pane = g.getFxCanvas();
          // The shift flag is set here, unlike in mouse(), which makes this a Shift+click.
          new chart.tools.ClickShortcutTool(view).onClick(new MouseEvent(pane, pane, MouseEvent.MOUSE_CLICKED, p.getX(), p.getY(), p.getX(), p.getY(),
              MouseButton.PRIMARY, 1, true, false, false, false, true, false, false, false, false, false, null));
          // The first text area in the shown stage's scene is the editor the click opened.
          javafx.scene.control.TextArea editor = (javafx.scene.control.TextArea) stage.getScene().lookup(".text-area");
          editor.setText(kind[0]);
          // Pressing Enter in the editor makes the typed text a figure.
          javafx.event.Event.fireEvent(editor, new javafx.scene.input.KeyEvent(javafx.scene.input.KeyEvent.KEY_PRESSED, "", "", javafx.scene.input.KeyCode.ENTER, false, false, false, false));
          // Index 0 is the new figure, because each pass ends with an undo that leaves the chart
          // empty again.
          app.api.InteractiveItem text = (app.api.InteractiveItem) g.getBackFigures().get(0);
          assertEquals(kind[1], text.getClass().getSimpleName());
          assertEquals(kind[0], text.getTextSettings().getValue());
          // its text centred where the editor stood, on the click but for the figure's margins
          assertEquals(p.getX(), text.getHandleBounds().getCenterX(), 20, kind[0]);
          assertEquals(p.getY(), text.getHandleBounds().getCenterY(), 20, kind[0]);
          view.undo();
          assertEquals(0, model().size());
          view.redo();
          assertEquals(1, model().size());
          // Saving runs after the redo, so the reopened analysis must hold the typed text.
          ChartDrawing back = (ChartDrawing) reopened().getPriceGraph().getFigures().get(0);
          assertEquals(kind[0], back.getOrCreateText().getValue());
          // This undo removes the figure so the next kind starts on an empty chart.
          view.undo();
        }
      } finally {
        ChartDefaults.setLabelClickShortcut(was);
        app.license.CurrentLicense.setCurrent(before);
        stage.hide();
      }
    });
  }

  /** The analysis saved and read back, as a restart reads it. */
  private AnalysisDocument reopened() {
    // serializeChart writes the chart into the analysis data, which is then set on a new analysis
    // named "saved" for the same instrument and loaded. Each call saves the state at that moment
    // and leaves the open view unchanged.
    AnalysisDocument doc = view.getComposite();
    doc.serializeChart(null);
    Analysis saved = new Analysis("saved", view.getInstrument());
    saved.setData(doc.getAnalysis().getData());
    AnalysisDocument reopened = new AnalysisDocument(saved);
    reopened.load();
    return reopened;
  }

  /** A drag with the hand tool, from a press to a release. */
  /** The line tool's line from bar 10 at 120 to bar 30 at 140, placed by two clicks; the tool draws on. */
  private FxAnalysisDrawHandler drawLine() {
    // Index 0 of the handler draws a trend line; two placeAt calls at bar 10 at 120 and bar 30 at
    // 140 finish it.
    FxAnalysisDrawHandler tool = new FxAnalysisDrawHandler(view, 0);
    tool.placeAt(g, at(10, 120), mouse(at(10, 120), 1));
    tool.placeAt(g, at(30, 140), mouse(at(30, 140), 1));
    return tool;
  }

  /** A box or ellipse dragged from bar 60 at 150 to bar 80 at 120 with the figure's own tool, selected, with a licence that lets it be resized. */
  private app.api.InteractiveItem framed(chart.tools.BaseChartTool tool) {
    // The licence returned by entitle is dropped here, so the tests that call this set the licence
    // back to null in their finally blocks.
    entitle("TEST-DRAW-FRAM-EHAN-DLES-TEST");
    MouseEvent from = mouse(at(60, 150), 1), to = mouse(at(80, 120), 1);
    tool.onPress(from);
    tool.onDragStart(from);
    tool.onDrag(to);
    tool.onRelease(to);
    // Index 0 is the dragged figure only when the chart was empty before.
    return (app.api.InteractiveItem) g.getBackFigures().get(0);
  }

  @Test
  void anEllipsesTopHandleStandsOnItsTopEdgeAndMovesThatEdgeOnly() throws Exception {
    onFx(() -> {
      try {
        app.api.InteractiveItem e = framed(new EllipseFactoryTool(view));
        app.api.Handle top = handles(e).get(2); // the figure's FrameAnchor(4)
        String bottom = points(e).split(" ")[1];
        // The drag runs in 10 whole-pixel steps up to the rounded pixel of 140, at the handle's
        // own x.
        handDrag(new Point2D.Double(top.getX(), top.getY()), new Point2D.Double(top.getX(), Math.round(at(60, 140).getY())), 10);
        String[] p = points(e).split("[@ ]");
        // The bars of both points stay at 60 and 80.
        assertEquals("60 80", p[0] + " " + p[2]);
        // The top point's price moves to 140, within 1.
        assertEquals(140, Double.parseDouble(p[1]), 1);
        assertEquals(Double.parseDouble(bottom.split("@")[1]), Double.parseDouble(p[3]), 0.1); // one pixel's worth at most, whatever the moves
        // Undo must restore both placed corners.
        view.undo();
        assertEquals("60@150.00 80@120.00", points(g.getBackFigures().get(0), 150, 120));
      } finally {
        app.license.CurrentLicense.setCurrent(null);
      }
    });
  }

  @Test
  void aBoxsCornerDraggedLandsWhereReleasedAndTheOtherCornerStays() throws Exception {
    onFx(() -> {
      try {
        app.api.InteractiveItem box = framed(new app.draw.tool.BoxFactoryTool(view));
        // The moved text keeps the second corner as it was placed and puts the first at bar 50 at
        // 160.
        String placed = points(box), moved = "50@160.00 " + placed.split(" ")[1];
        // The drag starts on the first corner, bar 60 at 150, in 10 steps.
        handDrag(at(60, 150), at(50, 160), 10);
        assertEquals(moved, points(box));
        view.undo();
        assertEquals(placed, points(g.getBackFigures().get(0)));
        view.redo();
        assertEquals(moved, points(g.getBackFigures().get(0)));
        // a brace's corner too
        app.draw.BraceComponent brace = new app.draw.BraceComponent(new app.drawing2.BraceDrawing(g.toDataPointFromPoint(at(60, 110)), g.toDataPointFromPoint(at(80, 100))), g);
        g.addFigure(brace);
        g.selectFigure(brace, false);
        // Its second corner, bar 80 at 100, is dragged to bar 90 at 95, and the first corner
        // stays.
        handDrag(at(80, 100), at(90, 95), 10);
        assertEquals("60@110.00 90@95.00", points(brace));
      } finally {
        app.license.CurrentLicense.setCurrent(null);
      }
    });
  }

  /**
   * With one step there are no moves in between: press, drag start, one drag to the release point,
   * release.
   */
  private void handDrag(Point2D from, Point2D to) { handDrag(from, to, 1); }

  /** Dragged in steps whole pixels apart, one onDrag per mouse move as the app sends them. */
  private void handDrag(Point2D from, Point2D to, int steps) {
    // A new hand tool is made for each drag, so no state is left over from an earlier drag.
    chart.tools.FxHandTool hand = new chart.tools.FxHandTool(view);
    MouseEvent press = mouse(from, 1), release = mouse(to, 1);
    hand.onPress(press);
    hand.onDragStart(press);
    for (int i = 1; i < steps; i++)
      hand.onDrag(mouse(new Point2D.Double(Math.round(from.getX() + (to.getX() - from.getX()) * i / steps), Math.round(from.getY() + (to.getY() - from.getY()) * i / steps)), 1));
    hand.onDrag(release);
    hand.onRelease(release);
  }

  /** A Gann box dropped at bar 30, 130 as the component palette drops it. */
  private app.quameto.GannDefault droppedGannBox() {
    // Inserted, then added without a second argument of true, then anchored at bar 30 at 130,
    // cancelled and committed.
    app.quameto.GannDefault box = new app.quameto.GannDefault(g);
    g.insertFigure(box);
    g.addFigure(box, false);
    box.setAnchorPoint(at(30, 130));
    box.cancelDrag();
    box.commit();
    return box;
  }

  /** Puts in force the licence an activation leaves, with every module; answers the one before. */
  private static app.license.CurrentLicense entitle(String key) {
    // The new licence gets the ULTIMATE edition and every module value; the licence in force
    // before is returned so the caller can put it back.
    app.license.CurrentLicense was = app.license.CurrentLicense.current(), licence = new app.license.CurrentLicense(key);
    licence.setEdition(Enums.Edition.ULTIMATE);
    for (Enums.Module m : Enums.Module.values()) licence.addModule(m);
    app.license.CurrentLicense.setCurrent(licence);
    return was;
  }

  @Test
  void distributingCentersSpacesEveryFigureAlsoThoseSharingACenter() throws Exception {
    onFx(() -> {
      EllipseFactoryTool ellipse = new EllipseFactoryTool(view);
      // Each ellipse is dragged 10 bars right and 10 down from its press, so the centres sit at
      // bars 15, 35, 35 and 75.
      for (int[] e : new int[][] {{10, 150}, {30, 150}, {30, 120}, {70, 150}}) {
        MouseEvent from = mouse(at(e[0], e[1]), 1), to = mouse(at(e[0] + 10, e[1] - 10), 1);
        ellipse.onPress(from);
        ellipse.onDragStart(from);
        ellipse.onDrag(to);
        ellipse.onRelease(to);
      }
      // Calling reset() on the arrangement action applies it to the graph's figures.
      new app.draw.arrange.DistributeHorizontalCenters(g).reset();
      List<Long> bars = new ArrayList<>();
      // Each centre's distance from bar 0 is divided by 10 pixels a bar and rounded to a bar
      // index.
      for (Object f : g.getFigures()) bars.add(Math.round((((app.api.InteractiveItem) f).getCenter().getX() - at(0, 0).getX()) / 10));
      // The list is sorted, because which of the two figures at bar 35 moves is not fixed.
      bars.sort(null);
      // centers at bars 15, 35, 35 and 75 go to 15, 35, 55 and 75
      assertEquals(List.of(15L, 35L, 55L, 75L), bars);
    });
  }

  @Test
  void quadLineHandlesSitMidwayBetweenTheHighAndLowOfItsBars() throws Exception {
    onFx(() -> {
      app.drawing.QuadLineDrawing quad = new app.drawing.QuadLineDrawing(new app.drawing2.QuadLine(g.toDataPointFromPoint(at(20, 130)), g.toDataPointFromPoint(at(40, 130))), g);
      g.insertFigure(quad);
      // high starts at 0 and low at the largest double, so the first bar sets both.
      double high = 0, low = Double.MAX_VALUE;
      for (Bar b : g.getCandlesBetween(T0 + 20 * DAY, T0 + 40 * DAY)) {
        high = Math.max(high, b.getHighPrice(null, null));
        low = Math.min(low, b.getLowPrice(null, null));
      }
      for (app.api.Handle h : handles(quad))
        assertEquals((g.toPixelY(high) + g.toPixelY(low)) / 2, h.getY(), 1);
    });
  }

  @Test
  void aCommentOnAWeeklyChartSpansTheTimeOfItsWidth() throws Exception {
    onFx(() -> {
      app.draw.Comment note = new app.draw.Comment(g);
      g.insertFigure(note);
      // 10 pixels a week: a box wider than 36 pixels spans more ms than an int holds
      assertEquals(note.getBounds3().getWidth() * g.getLastPoint().getX() * 1000, note.getEndTime() - note.getStartTime(), 2);
    });
  }

  @Test
  void draggingTheRatioHandleOfAFlatRetracementKeepsItsRatioOffsetsNumbers() throws Exception {
    onFx(() -> {
      FxAnalysisDrawHandler tool = new FxAnalysisDrawHandler(view, 5);
      // Both clicks are at 130, so the retracement's price range is zero.
      tool.placeAt(g, at(20, 130), mouse(at(20, 130), 1));
      tool.placeAt(g, at(40, 130), mouse(at(40, 130), 1));
      TrendLine line = (TrendLine) g.getBackFigures().get(0);
      g.selectFigure(line, false);
      app.api.Handle right;
      try {
        // The private rightHandle field is read, and its position is rounded to the whole pixels a
        // mouse gives.
        Field f = TrendLine.class.getDeclaredField("rightHandle");
        f.setAccessible(true);
        right = (app.api.Handle) f.get(line);
      } catch (ReflectiveOperationException e) {
        throw new AssertionError(e);
      }
      Point2D from = new Point2D.Double(Math.round(right.getX()), Math.round(right.getY()));
      // The right handle is dragged 30 pixels up in a single step.
      handDrag(from, new Point2D.Double(from.getX(), from.getY() - 30));
      // After the drag from a zero range, both offsets must be finite numbers, neither infinite
      // nor NaN.
      assertTrue(Double.isFinite(line.getTrendLine().getEndOffset()) && Double.isFinite(line.getTrendLine().getStartOffset()));
    });
  }
}
