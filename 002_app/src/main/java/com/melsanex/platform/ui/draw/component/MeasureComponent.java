/*
 * Draws a measuring box between two corner handles, plus a copy of the box extended to its right
 * by the same width, on top of the ratio-grid drawing base. Each time the geometry changes,
 * afterChange rebuilds the edge, fan, arc, ratio and optional grid-line shapes from the handle
 * positions. It also records the time at the right edge of the extension and recomputes the
 * component bounds. From then on, getEndTime reports that recorded time instead of the parent's
 * end time. The options, study and style accessors each return the same drawing cast to RatioGrid.
 */
package com.melsanex.platform.ui.draw.component;

import app.chart.Graph;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.Align;

import app.drawing2.FibRatioDrawing;
import app.drawing2.RatioBox;
import app.drawing2.RatioGrid;
import app.drawing2.ChartDrawing;

import app.api.DrawableArea;
import app.api.TextBox;

import app.io.Figure2;

import java.awt.Insets;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

public class MeasureComponent extends RatioGridDrawing
{
  // -------------------------
  // Constructor
  // -------------------------
  private long x2 = -1;
  /** Labels and handles are always on for this component once it has geometry. */
  private boolean isSupportsLabels, handlesVisible;

  public MeasureComponent(DrawableArea g) {
    // The default box runs from screen point (0,0) to (150,200), converted to data points by the
    // graph; an area that is not a Graph throws ClassCastException at the cast.
    this((Graph)g, new Point2D.Double(0, 0), new Point2D.Double(150, 200));
  }

  public MeasureComponent(RatioGrid model, Graph g) {
    super(model, g);
    // When an existing model is wrapped, only the top arc is switched off; its cross-grid and
    // bottom-fan settings are left as they are.
    getModel().setShowTopArc(false);
  }

  private MeasureComponent(Graph g, Point2D start, Point2D end) {
    super(new RatioBox(g.toDataPointFromPoint(start), g.toDataPointFromPoint(end)), g);

    getModel().setShowCrossGrid(true);
    getModel().setShowBottomFan(false);
    getModel().setShowTopArc(false);
  }

  // -------------------------
  // Public methods
  // -------------------------

  public final RatioGrid getModel() { return (RatioGrid)drawing; }

  @Override
  public final long getEndTime() {
    return x2==-1 ? super.getEndTime() : x2;
  }

  // -------------------------
  // Protected methods
  // -------------------------

  @Override
  protected final void afterChange(){
    // Handles cannot be mapped until the graph is ready, so nothing is rebuilt and earlier shapes
    // and x2 are kept.
    if (!graph.isReady()) return;

    isSupportsLabels = true;
    handlesVisible = true;

    double dx = Math.abs(bottomRightHandle.getX()-topLeftHandle.getX());
    double dy = Math.abs(bottomRightHandle.getY()-topLeftHandle.getY());

    // a is the top-left anchor, b sits below a at the bottom handle's y, c sits right of a at the
    // bottom handle's x, and d is the bottom-right anchor.
    Point2D a = topLeftHandle.getAnchor();
    Point2D b = new Point2D.Double(a.getX(), bottomRightHandle.getY());
    Point2D c = new Point2D.Double(bottomRightHandle.getX(), a.getY());
    Point2D d = bottomRightHandle.getAnchor();

    // e and f shift c and d right by dx; handles at x 100 and 250 give dx 150, so e and f land at
    // x 400.
    Point2D e = new Point2D.Double(bottomRightHandle.getX()+dx, a.getY());
    Point2D f = new Point2D.Double(bottomRightHandle.getX()+dx, d.getY());
    x2 = graph.toTimeX(f.getX());

    // edges of the box and of its copy extended to the right by the same width
    Line2D line;
    // createScreenLine can return null, so only edges that come back are kept: the box's four
    // sides, then the extension's top, bottom and right side.
    gridLines = new ArrayList<Line2D>();
    if ((line = createScreenLine(b, d)) != null) {
      gridLines.add(line);
    }
    if ((line = createScreenLine(a, c)) != null) {
      gridLines.add(line);
    }
    if ((line = createScreenLine(a, b)) != null) {
      gridLines.add(line);
    }
    if ((line = createScreenLine(c, d)) != null) {
      gridLines.add(line);
    }
    if ((line = createScreenLine(b, f)) != null) {
      gridLines.add(line);
    }
    if ((line = createScreenLine(a, e)) != null) {
      gridLines.add(line);
    }
    if ((line = createScreenLine(f, e)) != null) {
      gridLines.add(line);
    }

    fanLines = new ArrayList<Line2D>();
    styledShapes = new ArrayList<StyledShape>();
    addFanLines(a, e, b, f);
    addArcs(a, b);
    addRatioLines(a, e, b, f);

    // With an offset bottom label, vertical grid lines move down by the height of a sample
    // tooltip-font label plus 2.
    int yOffset = 0;
    if (getModel().isOffsetBottomLabel()) {
      TextBox label = new TextBox("8x8", ChartDefaults.getTooltipFont(), new Insets(1, 3, 1, 1), true);
      yOffset = (int)label.getHeight()+2;
    }

    if (getModel().isShowGrid()) {
      addVerticalLines(c, d, dx, yOffset, Align.BOTTOM, false);
      addHorizontalLines(c, f, dy, Align.LEFT, false, getModel().isInvertGrid());
    }

    layoutChildren();

    // The bounds grow to cover every edge, and the offset then puts the origin at the centre;
    // bounds of 300 by 200 give an offset of (-150, -100).
    Rectangle2D bounds = getBounds3();
    for (Line2D l : (java.util.List<Line2D>) gridLines) {
      bounds = bounds.createUnion(l.getBounds());
    }
    setBounds(bounds);
    setOffset2(-1.0*bounds.getWidth()/2d, -1.0*bounds.getHeight()/2d);
  }

  @Override
  public final FibRatioDrawing getOptions() { return (RatioGrid)drawing; }
  @Override
  public final ChartDrawing getStudy() { return (RatioGrid)drawing; }
  @Override
  public final Figure2 getStyle() { return (RatioGrid)drawing; }
}
