package daldato;

import app.analysis.scoring.DataContext2;
import app.analysis.scoring.SwingPoint2;
import app.api.DrawableArea;
import app.bar.Bar;
import app.chart.BarDataManager;
import app.chart.ChartPanel2;
import app.chart.ChartPoint;
import app.chart.ChartSettings;
import app.chart.Graph;
import app.chart2.PolyLine;
import app.data.PriceGraph;
import belviren.TalnetiaDrawer;
import chart.tools.PatternZoomTool;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.dock.PageFactory;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.TalnetiaPattern;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.Enums.BarData;
import rennovia.TalnetiaBase;
import rennovia.TalnetiaPatternRecognizer;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import javax.swing.JOptionPane;

/**
 * Base for the Talnetia drawing tools on a ChartPanel2 (the Swing twin of AbstractTalnetiaTool).
 * While one of the tool's cursors shows, each click places a point and is passed to onHandleMoved;
 * a drag in mode 7 instead matches getPattern() against the dragged range. Subclasses set
 * previousCursor (before the first click), dragCursor (after it) and hoverCursor (a position where
 * no point may go) in initCursors.
 */
public abstract class DrawingTool extends PatternZoomTool {

  public DrawingTool(ChartPanel2 chart) {
    super(chart);
  }

  /** Reads the tool's cursors from the chart theme and shows the first one. */
  public void initCursors() {
  }

  /** The theme may have changed, so the cursors are read again. */
  @Override
  public void onActivate() {
    initCursors();
  }

  /** The cursors a graph may show for a click to place a point. */
  protected Cursor[] getCursors() {
    return new Cursor[] { previousCursor, dragCursor, hoverCursor };
  }

  public TalnetiaPattern getPattern() {
    return null;
  }

  /** Makes the tool ready for the next drawing after an automatic match. */
  public void resetCursor() {
    resetClick();
  }

  @Override
  public void onClick(MouseEvent e) {
    DrawableArea area = getChart(e);
    if (!(area instanceof Graph)) return;
    Graph graph = (Graph) area;
    graph.requestFocus();
    if (!canTrade() || !CommonUtils.contains(graph.getComponent().getCursor(), (Object[]) getCursors())) {
      super.onClick(e);
      return;
    }
    Point p = e.getPoint();
    ChartPoint pt = graph.toDataPointFromPoint(p);
    // A snap point replaces the raw click unless a modifier key is held.
    if (snapPoint != null && !hasModifier(e)) {
      p = snapPoint.getPoint();
      pt = new ChartPoint(snapPoint.getTime(), (float) snapPoint.getPrice());
    }
    graph.onFirstLoad();
    clickCount++;
    if (clickCount == 1) {
      dragging = true;
      startItem = pt;
      // Only one pending region may exist.
      if (pendingRegion != null) graph.removeFigure(pendingRegion);
      pendingRegion = new PolyLine(graph, p, p);
      graph.addFrontFigure(pendingRegion);
    }
    else {
      // The first two points give the drawing's direction (isStartBeforeEnd).
      if (clickCount == 2) endItem = pt;
      if (pendingRegion != null) {
        pendingRegion.showTooltip((Point2D) p);
        pendingRegion.setPoint(p);
        extendRegion(graph);
      }
    }
    onHandleMoved(graph, p, pt);
  }

  @Override
  public void onMove(MouseEvent e) {
    if (!canTrade() || isOverBar(e) || !(getChart(e) instanceof Graph)) {
      super.onMove(e);
      return;
    }
    Point p = e.getPoint();
    Graph graph = (Graph) getChart(e);
    if (pendingRegion != null) {
      pendingRegion.setPoint(p);
      extendRegion(graph);
    }
    Cursor cursor = getCursorFor(graph.toDataPointFromPoint(p));
    // enabled is true when getCursorFor falls back to hoverCursor; before the first click any other
    // position is left to the base tool.
    enabled = cursor == hoverCursor;
    if (clickCount == 0 && !enabled) {
      super.onMove(e);
      return;
    }
    graph.clearLastPrice();
    graph.removeRules(new String[] { "horizontalRule" });
    chart.removeIndicator(new String[] { "barWidth" });
    setCursor(cursor);
    graph.setCursor(cursor);
    if (enabled || dragMode == 2 || hasModifier(e)) clearSnap();
    else snapPoint = findSnapPoint(e);
    graph.handleClick(p, e.isAltDown());
  }

  @Override
  protected void onDragStart(DrawableArea area, MouseEvent e) {
    if (chart.isBackwardLoading()) return;
    // With the auto-Talnetia feature a drag away from a bar marks a range (drag mode 7).
    if (Entitlements.hasFeature(Enums.Feature.AUTO_TALNETIA) && !isOverBar(e)) {
      Point p = e.getPoint();
      dragMode = 7;
      active = true;
      for (Graph g : chart.getItems()) g.createCrosshairBar(p.x, 0, 0, area.getHeight2());
    }
    else super.onDragStart(area, e);
  }

  /** Matches the pattern between the swing points found at both ends of the dragged range. */
  @Override
  protected void zoomToSelection(MouseEvent e) {
    if (!Entitlements.hasFeature(Enums.Feature.AUTO_TALNETIA)) return;
    PriceGraph pg = chart.getMainGraph();
    Rectangle2D r = pg.getRangeRectangle();
    if (r == null) return;
    int ax = (int) r.getX(), bx = (int) r.getMaxX();
    for (Graph g : chart.getItems()) g.clearRangeRectangle();
    chart.rebuildGraphs();
    BarDataManager dm = chart.getDataSource();
    List bars = dm.getBars();
    SwingPoint2 pa = findPeak(bars.indexOf(dm.getBarAtTime(pg.toTimeX(ax)))), pb = null;
    int inx = bars.indexOf(dm.getBarAtTime(pg.toTimeX(bx)));
    // No second swing point when the range ends at the last bar.
    if (inx < bars.size() - 1) pb = findPeak(inx);
    Cursor current = getCursor2();
    applyCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    try {
      TalnetiaDrawer drawer = matchPattern(pa, pb);
      if (drawer != null) addFigure(pg, drawer);
    }
    finally {
      applyCursor(current);
      resetCursor();
    }
  }

  /**
   * With no second swing point the recognizer searches for a best match; with two it recognizes
   * between them. On no match it shows a message and returns null.
   */
  protected TalnetiaDrawer matchPattern(SwingPoint2 p1, SwingPoint2 p2) {
    DataContext2 ctx = PageFactory.createRangeFromChart(chart, p1, p2);
    TalnetiaBase found = p2 == null ? TalnetiaPatternRecognizer.findBestPattern(ctx, getPattern(), 3)
        : TalnetiaPatternRecognizer.recognize(ctx, getPattern());
    if (found == null) {
      MOptionPane.showMessageDialog(chart, Messages.getString("MSG_UNABLE_TO_MATCH_PATTERN"), Messages.getString("TITLE_UNABLE_TO_MATCH_PATTERN"), JOptionPane.INFORMATION_MESSAGE);
      return null;
    }
    return found.createComponent(chart.getMainGraph());
  }

  /** Adds a finished pattern in place of the pending region and resets the points. */
  protected final void addFigure(Graph g, TalnetiaDrawer drawer) {
    if (pendingRegion != null) {
      g.removeFigure(pendingRegion);
      pendingRegion = null;
    }
    g.onFirstLoad();
    g.addDrawer(drawer);
    resetClick();
  }

  /** The stronger of the high and the low pivot near bar inx; on equal strength the low. */
  private SwingPoint2 findPeak(int inx) {
    SwingPoint2 high = findPivot(inx, true), low = findPivot(inx, false);
    return high.getStrength() > low.getStrength() ? high : low;
  }

  /**
   * The highest high (or lowest low) within about 40 pixels of bar inx, with the number of bars on
   * each side that do not go strictly beyond it.
   */
  public final SwingPoint2 findPivot(int inx, boolean high) {
    ChartSettings cs = chart.getChartPainter();
    BarData bd = cs.getBarData();
    Enums.BarType bt = cs.getBarType();
    List<Bar> bars = chart.getDataSource().getBars();
    int barw = Math.max(1, 40 / chart.getBarWidth());
    int beg = Math.max(0, inx - barw), end = Math.min(bars.size() - 1, inx + barw), j = beg;
    // Strict comparison keeps the first bar on ties.
    for (int i = beg; i <= end; i++) if (beyond(bars.get(i), bars.get(j), high, bd, bt)) j = i;
    int left = 0, right = 0;
    for (int i = j - 1; i >= 0 && !beyond(bars.get(i), bars.get(j), high, bd, bt); i--) left++;
    for (int i = j + 1; i < bars.size() && !beyond(bars.get(i), bars.get(j), high, bd, bt); i++) right++;
    DataContext2 ctx = new DataContext2(chart.getInstrument(), bars, 0, bars.size() - 1, bd, bt);
    return new SwingPoint2(ctx, left, right, j, high);
  }

  private static boolean beyond(Bar a, Bar b, boolean high, BarData bd, Enums.BarType bt) {
    return high ? a.getHighPrice(bd, bt) > b.getHighPrice(bd, bt) : a.getLowPrice(bd, bt) < b.getLowPrice(bd, bt);
  }
}
