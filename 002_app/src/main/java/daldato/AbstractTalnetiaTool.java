/*
 * Places harmonic-pattern points on a CompositeGraphView one press at a time, or finds a pattern
 * automatically from a dragged range. In manual mode, mousePressed counts clicks in clickCount and
 * keeps one pending PolyLine whose moving end follows the pointer in mouseDragged2. It then calls
 * the onPointDrawn hook so subclasses can record the point for that click. mouseDragged2 also asks
 * cursorFor to judge the position and refreshes snapTarget, which the next press reads. In the
 * AUTO_TALNETIA mode, doZoom2 turns the range rectangle's two edges into swing points and passes
 * them to matchPattern; finishPattern installs the result and calls resetState.
 */
package daldato;

import app.analysis.scoring.DataContext2;
import app.analysis.scoring.SwingPoint2;
import app.api.DrawableArea;
import app.api.ImageCache;
import app.chart.BarDataManager;
import app.chart.ChartPoint;
import app.chart.CompositeGraphView;
import app.chart.Graph;
import app.chart2.PolyLine;
import app.data.PriceGraph;

import chart.tools.ZoomDragTool;

import com.melsanex.common.ui.dock.PageFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.sdk.common.Enums.BarData;

import belviren.TalnetiaDrawer;
import rennovia.TalnetiaBase;
import rennovia.TalnetiaPatternRecognizer;

import app.bar.Bar;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

import javafx.scene.Cursor;
import javafx.scene.input.MouseEvent;

/**
 * Base for Talnetia drawing tools on a CompositeGraphView. Points are placed one press at a time
 * while a pending PolyLine overlay follows the pointer. An automatic mode instead matches a
 * pattern against a dragged range.
 */
public abstract class AbstractTalnetiaTool extends ZoomDragTool {

  public AbstractTalnetiaTool(CompositeGraphView chart) {
    super(chart);
  }

  /**
   * Returns null here; subclasses return their pattern, and matchPattern passes this value to the
   * recognizer.
   */
  public Enums.TalnetiaPattern getPattern() {
    return null;
  }

  @Override
  public void mousePressed(MouseEvent e) {
    DrawableArea area = graphAt(e);
    if (!(area instanceof Graph)) return;
    Graph graph = (Graph) area;
    graph.requestFocus();
    // A press places a point only when the tool's own cursor is shown and multiple points are
    // allowed; every other press goes to the superclass zoom-drag handling.
    if (isOwnCursor() && allowsMultiple()) {
      Point pt = pointOf(e), snapXy = pt;
      ChartPoint xy = graph.toDataPointFromPoint(pt);
      // If the last drag found a snap target and this event does not suppress snapping, the screen
      // point and the data point both come from that target, so the marker and the stored value
      // agree.
      if (snapTarget != null && !isSnapSuppressed(e)) {
        snapXy = snapTarget.getPoint();
        xy = new ChartPoint(snapTarget.getTime(), (float)snapTarget.getPrice());
      }
      graph.onFirstLoad();
      // Incremented before onPointDrawn, so subclasses see 1 for the first point, 2 for the
      // second, and so on.
      clickCount++;
      if (clickCount == 1) {
        drawing = true;
        // Dropping any leftover overlay first keeps at most one pending PolyLine on the graph.
        if (pendingOverlay != null) graph.removeFigure(pendingOverlay);
        // Both ends start at the clicked point; mouseDragged2 then moves the second end with the
        // pointer.
        pendingOverlay = new PolyLine(graph, snapXy, snapXy);
        graph.addFrontFigure(pendingOverlay);
        addImage(graph, ImageCache.loadBufferedImage("images/function/origin.png"), snapXy);
        graph.requestRepaint(pendingOverlay.getBounds3());
      }
      else if (pendingOverlay != null) {
        pendingOverlay.showTooltip((Point2D) snapXy);
        pendingOverlay.setPoint(snapXy);
        updateRegion(graph);
      }
      onPointDrawn(graph, snapXy, xy);
    }
    else super.mousePressed(e);
  }

  @Override
  final protected void placeAutoPoint(DrawableArea area, MouseEvent e) {
    // When chart.isAtEnd() holds, neither the crosshair path nor the superclass path runs.
    if (chart.isAtEnd()) return;
    if (Entitlements.hasFeature(Enums.Feature.AUTO_TALNETIA) && !isSkipped(e)) {
      Point pt = pointOf(e);
      // With the feature present and the event not skipped, dragMode becomes 7 and each graph gets
      // a full-height crosshair bar at the pointer's x. Otherwise the superclass places the point.
      dragMode = 7;
      for (Graph graph : chart.getGraphs()) {
        graph.createCrosshairBar(pt.x, 0, 0, area.getHeight2());
      }
    }
    else super.placeAutoPoint(area, e);
  }

  @Override
  public void mouseDragged2(MouseEvent e) {
    // Drags go entirely to the superclass when multiple points are not allowed or the event is
    // skipped.
    if (!allowsMultiple() || isSkipped(e)) {
      super.mouseDragged2(e);
      return;
    }
    Point pt = pointOf(e);
    DrawableArea area = graphAt(e);
    if (!(area instanceof Graph)) return;
    Graph graph = (Graph) area;

    // The overlay end follows the raw pointer, not the snap target.
    if (pendingOverlay != null) {
      pendingOverlay.setPoint(pt);
      updateRegion(graph);
    }

    Enums.Cursor cursor = cursorFor(graph.toDataPointFromPoint(pt));
    // enabled is true only when cursorFor returns defaultCursor. If no point is placed yet and the
    // cursor is anything else, the drag is treated as a plain zoom drag.
    enabled = cursor == defaultCursor;
    if (clickCount == 0 && !enabled) {
      super.mouseDragged2(e);
      return;
    }
    graph.clearLastPrice();
    graph.removeRules("horizontalRule");
    chart.removeIndicatorLines("barWidth");
    setCursor(cursor.get(currentTheme()));
    // The snap is cleared when enabled is true, when dragMode is 2 or when snapping is suppressed.
    // Otherwise snapTarget is looked up again so the next mousePressed can use it.
    if (enabled || dragMode == 2 || isSnapSuppressed(e)) clearSnap();
    else snapTarget = snapAt(e);
    graph.handleClick(pt, e.isAltDown());
  }

  @Override
  final protected void doZoom2(MouseEvent e) {
    if (!Entitlements.hasFeature(Enums.Feature.AUTO_TALNETIA)) return;
    PriceGraph zoompg = chart.getPriceGraph();
    Rectangle2D bounds = zoompg.getRangeRectangle();
    if (bounds == null) return;
    // The edge pixels are read before the range rectangles are cleared, because
    // clearRangeRectangle removes what getRangeRectangle returns.
    int ax = (int) bounds.getX(), bx = (int) bounds.getMaxX();
    for (Graph g : chart.getGraphs()) {
      g.clearRangeRectangle();
    }

    chart.reload3();
    long ata = zoompg.toTimeX(ax), atb = zoompg.toTimeX(bx);
    BarDataManager ds = chart.getData();
    // Each edge's pixel x becomes a time and then the bar at that time; each bar then seeds one
    // swing-point search.
    Bar barA = ds.getBarAtTime(ata), barB = ds.getBarAtTime(atb);

    SwingPoint2 pa, pb = null;
    pa = findPeakHigh(barA);
    int inx = ds.getBars().indexOf(barB);
    // When pb stays null, matchPattern uses findBestPattern on the single swing point instead of
    // recognize.
    if (inx < ds.getBars().size() - 1) {// no second swing point when the range ends at the last bar
      pb = findPeakHigh(barB);
    }

    // The theme's origin cursor is captured first so the finally block can restore it, even if
    // matching throws.
    final Cursor defCursor = originCursor.get(currentTheme());
    setCursor(Cursor.WAIT);

    try {
      PriceGraph pg = chart.getPriceGraph();
      TalnetiaDrawer drawer = matchPattern(pa, pb);
      if (drawer != null) {
        finishPattern(pg, drawer);
        setCursor(Cursor.WAIT);
        pg.addDrawing(drawer);
      }
    }
    finally {
      setCursor(defCursor);
    }
  }

  /**
   * If the recognizer returns no pattern, a message is shown and null is returned, so doZoom2 adds
   * no drawing.
   */
  protected TalnetiaDrawer matchPattern(SwingPoint2 p1, SwingPoint2 p2) {
    DataContext2 ctx = PageFactory.createRangeFromSeries(chart, p1, p2);
    TalnetiaBase pattern;
    if (p2 == null) pattern = TalnetiaPatternRecognizer.findBestPattern(ctx, getPattern(), 3);
    else pattern = TalnetiaPatternRecognizer.recognize(ctx, getPattern());
    if (pattern == null) {
      showMessage("TITLE_UNABLE_TO_MATCH_PATTERN", "MSG_UNABLE_TO_MATCH_PATTERN");
      return null;
    }
    return pattern.createComponent(chart.getPriceGraph());
  }

  /**
   * The overlay is removed before the drawer is added and attached. resetState runs last so
   * subclass overrides also clear their stored points.
   */
  final protected void finishPattern(Graph g, TalnetiaDrawer drawer) {
    if (pendingOverlay != null) {
      g.removeFigure(pendingOverlay);
      pendingOverlay = null;
    }
    g.onFirstLoad();
    g.addDrawer(drawer);
    g.attachFigure(drawer, false);
    resetState();
  }

  /**
   * Searches barw bars on each side of t1's index for the highest high and the lowest low. For
   * each extreme, it counts how many adjacent bars to the left and right do not go beyond it. It
   * returns the stronger SwingPoint2, and a tie goes to the low. Example: a bar width of 8 gives
   * 40/8 = 5, so index 20 scans bars 15 to 25. A width above 40 gives 0, which is raised to 1.
   */
  private SwingPoint2 findPeakHigh(Bar t1) {
    int inx = chart.getData().getBars().indexOf(t1);
    BarData bd = chart.getSettings().getBarData();
    Enums.BarType bt = chart.getSettings().getBarType();
    List<Bar> bars = chart.getData().getBars();
    int barw = 40 / chart.getBarWidth();// number of bars spanning about 40 pixels
    if (barw <= 0) barw = 1;
    int begInx = inx - barw, endInx = inx + barw;
    if (begInx < 0) begInx = 0;
    if (endInx >= bars.size()) endInx = bars.size() - 1;

    Bar bar = bars.get(begInx);
    double highVal = bar.getHighPrice(bd, bt);
    int j = begInx;
    // The strict > keeps the earliest bar when highs are equal.
    for (int i = begInx; i <= endInx; i++) {
      bar = bars.get(i);
      if (bar.getHighPrice(bd, bt) > highVal) {
        highVal = bar.getHighPrice(bd, bt);
        j = i;
      }
    }
    int leftBarCount = 0;
    // Counting stops at the first bar with a strictly higher high, so equal highs still add to the
    // count.
    for (int i = j - 1; i >= 0; i--) {
      Bar b = bars.get(i);
      if (b.getHighPrice(bd, bt) > highVal) break;
      leftBarCount++;
    }
    int rightBarCount = 0;
    for (int i = j + 1; i < bars.size(); i++) {
      Bar b = bars.get(i);
      if (b.getHighPrice(bd, bt) > highVal) break;
      rightBarCount++;
    }
    // The context spans the whole bar list, so j is passed as an absolute index.
    DataContext2 ctx = new DataContext2(chart.getInstrument5(), bars, 0, bars.size() - 1, bd, bt);
    SwingPoint2 p1 = new SwingPoint2(ctx, leftBarCount, rightBarCount, j, true);

    bar = bars.get(begInx);
    double lowVal = bar.getLowPrice(bd, bt);
    j = begInx;
    for (int i = begInx; i <= endInx; i++) {
      bar = bars.get(i);
      if (bar.getLowPrice(bd, bt) < lowVal) {
        lowVal = bar.getLowPrice(bd, bt);
        j = i;
      }
    }
    leftBarCount = 0;
    for (int i = j - 1; i >= 0; i--) {
      Bar b = bars.get(i);
      if (b.getLowPrice(bd, bt) < lowVal) break;
      leftBarCount++;
    }
    rightBarCount = 0;
    for (int i = j + 1; i < bars.size(); i++) {
      Bar b = bars.get(i);
      if (b.getLowPrice(bd, bt) < lowVal) break;
      rightBarCount++;
    }
    SwingPoint2 p2 = new SwingPoint2(ctx, leftBarCount, rightBarCount, j, false);
    return p1.getStrength() > p2.getStrength() ? p1 : p2;
  }

  /**
   * Runs the same window search as findPeakHigh, but from a bar index, and only for the side
   * chosen by highPivot. No strengths are compared.
   */
  public final SwingPoint2 findPivot(int inx, boolean highPivot) {
    BarData bd = chart.getSettings().getBarData();
    Enums.BarType bt = chart.getSettings().getBarType();
    List<Bar> bars = chart.getData().getBars();
    int barw = 40 / chart.getBarWidth();// number of bars spanning about 40 pixels
    if (barw <= 0) barw = 1;
    int begInx = inx - barw, endInx = inx + barw;
    if (begInx < 0) begInx = 0;
    // Clamping keeps the window inside the list near either end; for example, index 2 with barw 5
    // scans 0 to 7.
    if (endInx >= bars.size()) endInx = bars.size() - 1;

    if (highPivot) {
      Bar bar = bars.get(begInx);
      double highVal = bar.getHighPrice(bd, bt);
      int j = begInx;
      for (int i = begInx; i <= endInx; i++) {
        bar = bars.get(i);
        if (bar.getHighPrice(bd, bt) > highVal) {
          highVal = bar.getHighPrice(bd, bt);
          j = i;
        }
      }
      int leftBarCount = 0;
      for (int i = j - 1; i >= 0; i--) {
        Bar b = bars.get(i);
        if (b.getHighPrice(bd, bt) > highVal) break;
        leftBarCount++;
      }
      int rightBarCount = 0;
      for (int i = j + 1; i < bars.size(); i++) {
        Bar b = bars.get(i);
        if (b.getHighPrice(bd, bt) > highVal) break;
        rightBarCount++;
      }
      DataContext2 ctx = new DataContext2(chart.getInstrument5(), bars, 0, bars.size() - 1, bd, bt);
      return new SwingPoint2(ctx, leftBarCount, rightBarCount, j, true);
    }
    else {
      Bar bar = bars.get(begInx);
      double lowVal = bar.getLowPrice(bd, bt);
      int j = begInx;
      for (int i = begInx; i <= endInx; i++) {
        bar = bars.get(i);
        if (bar.getLowPrice(bd, bt) < lowVal) {
          lowVal = bar.getLowPrice(bd, bt);
          j = i;
        }
      }
      int leftBarCount = 0;
      for (int i = j - 1; i >= 0; i--) {
        Bar b = bars.get(i);
        if (b.getLowPrice(bd, bt) < lowVal) break;
        leftBarCount++;
      }
      int rightBarCount = 0;
      for (int i = j + 1; i < bars.size(); i++) {
        Bar b = bars.get(i);
        if (b.getLowPrice(bd, bt) < lowVal) break;
        rightBarCount++;
      }
      DataContext2 ctx = new DataContext2(chart.getInstrument5(), bars, 0, bars.size() - 1, bd, bt);
      return new SwingPoint2(ctx, leftBarCount, rightBarCount, j, false);
    }
  }
}
