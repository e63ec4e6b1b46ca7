/*
 * Ties a ChartDrawing's chart points to a Graph: it lays out the component's handles (anchor
 * points and other children) in pixels and builds clipped or extended lines, labels and arrow
 * polygons from them. The constructor scales the drawing to the graph, then runs the setupDefaults
 * and initialize2 hooks, then reset. reset repositions handles, calls the afterChange hook and
 * sets calculated, which canPaint returns, so nothing paints until one layout succeeds.
 * beforePaint repeats reset whenever the graph's layout key changes. Every copy path (clone,
 * copyFigure, copy) goes through copyComponent.
 */
package com.melsanex.platform.ui.draw.component;

import app.chart.ChartPoint;
import app.chart.ChartSettings;
import app.chart.Graph;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.LineType;
import com.melsanex.platform.common.Enums.Size;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.IntervalType;

import app.drawing.TrendLine;

import app.drawing2.ChartDrawing;

import app.chart.settings2.ComponentPropertiesDialog;
import app.chart.settings2.ComponentPropertiesDialog2;

import app.api.AbstractFigure;
import app.api.DrawState;
import app.api.DrawableArea;
import app.api.GraphicItem;
import app.api.Handle;
import app.api.ResizableItem;
import app.api.TextBox;

import app.io.Figure2;

import app.action.ChartActions;

import actions.ActionGroup;

import app.layout.UiUtil;

import draw.label.AnchorPoint;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.ContextMenu;

/**
 * Base class for drawing components that are backed by a ChartDrawing and
 * positioned on a Graph.
 */

public abstract class AbstractDrawComponent extends AnalysisComponent
{
  /**
   * Raw list of cached shapes; in this class it is only ever set to null (refresh, clearCache,
   * setStudyEnabled), which makes the next afterChange rebuild from current data.
   */
  protected List cache;
  /**
   * When true, buildLabelText adds a "N bars" line under the time distance.
   */
  protected boolean showBars=false;
  /**
   * Becomes true only when reset or recalculateFrom gets past its early return; canPaint returns
   * it and beforePaint uses it to decide whether the last layout counts.
   */
  protected boolean calculated=false;
  /** The drawing data this component renders; the same object AbstractFigure holds. */
  protected ChartDrawing drawing;

  /**
   * Three x,y vertex pairs per arrow size; createArrowPolygon places the last pair (indices 4 and
   * 5) at the target point.
   */
  private static double[] tinyShape = new double[] { -4, -3, -4, 3, 4, 0 };
  private static double[] smallShape = new double[] { -6, -4, -6, 4, 5, 0 };
  private static double[] mediumShape = new double[] { -7, -5, -7, 5, 6, 0 };
  private static double[] largeShape = new double[] { -9, -7, -9, 7, 8, 0 };

  /**
   * Order matters: the drawing is scaled to the graph before the subclass hooks run, and reset
   * comes last so handles are placed with the defaults in force; if the graph is not ready yet
   * reset returns early and beforePaint lays the figure out later.
   */
  public AbstractDrawComponent(ChartDrawing drawing, Graph graph)
  {
    super(drawing, graph);
    this.drawing = drawing;
    getStudy().applyScale(graph);
    setupDefaults();
    initialize2();
    reset();
  }

  /**
   * Null is ignored; the colour mapping is the same one that styleLabel and styleValueLabel finish
   * with.
   */
  public final void applyTextColors(TextBox tb)
  {
    if (tb == null) return;
    tb.setBorderColor(getChartTheme().TEXT_FOREGROUND);
    tb.setFillColor(getChartTheme().TEXT_BACKGROUND);
    tb.setColor(getChartTheme().TEXT_BORDER);
  }

  /**
   * Outside JavaFX the Swing-style settings dialog is shown and any exception while building it is
   * printed rather than passed on; under JavaFX the properties popup is shown instead.
   */
  @Override public void onPressed(Point p)
  {
    if (!isMenuEnabled()) return;
    if (!UiUtil.isJavaFx())
    {
      try { createSettingsDialog().setVisible(true); }
      catch(Exception e) { e.printStackTrace(); }
    }
    else
    {
      createPropertiesPopup().show();
    }
  }

  public ComponentPropertiesDialog2 createSettingsDialog()
  {
    return new ComponentPropertiesDialog2(this);
  }

  public ComponentPropertiesDialog createPropertiesPopup()
  {
    return new ComponentPropertiesDialog(this);
  }

  /**
   * After attaching to the new drawable area the handles are laid out against it; afterChange is
   * called again because reset skips it when it returns early (selected, no graph, graph not
   * ready).
   */
  @Override public final void setParent(DrawableArea drawable)
  {
    super.setParent(drawable);
    reset();
    afterChange();
  }

  /**
   * Synchronized like reset and recalculateFrom, so dropping the cache cannot interleave with a
   * layout pass.
   */
  @Override public synchronized void refresh()
  {
    super.refresh();
    cache = null;
  }

  /**
   * Returns "" with no graph or settings. On linear bar sizes the time is truncated to the day for
   * non-intraday bars and to the minute for intraday bars other than seconds; second bars and
   * non-linear bar sizes keep the exact time.
   */
  protected final String formatTime(long time)
  {
    Graph g = graph;
    if (g == null) return "";
    ChartSettings cs = g.mainPanel();
    if (cs == null) return "";
    BarSize bs = cs.getBarSize();
    if (bs.isLinear())
    {
      if (!bs.isIntraday())
        time = CommonUtils.truncateToDay(time);
      else if (bs.getIntervalType() != IntervalType.SECOND)
          time = CommonUtils.truncateToMinute(time);
    }
    return ComponentFactory.formatTimestamp(time, cs.getTimeZone());
  }

  @Override public String getVisibilityAsString()
  {
    ChartDrawing s = getStudy();
    if (s == null) return "";
    return s.describeVisibility();
  }

  @Override public String getDescription()
  {
    double start = getRatio();
    double end = getMinValue();
    return Messages.getString("LBL_COMPONENT_DESC", start, end, CommonUtils.formatDate(getStartTime(), "MM/dd/yyyy HH:mm"),
        CommonUtils.formatDate(getLatestTime(), "MM/dd/yyyy HH:mm"));
  }

  /**
   * Latest time over the non-null points, or Long.MIN_VALUE if there are none; unlike getEndTime
   * it ignores the extended flag.
   */
  protected final long getLatestTime()
  {
    long latest = Long.MIN_VALUE;
    for(ChartPoint p : getStudy().getPoints())
    {
      if (p == null) continue;
      long t = p.getTime(graph);
      if (t > latest) latest = t;
    }
    return latest;
  }

  /** Drops the cached shapes, so the next afterChange builds them from fresh data. */
  public final void clearCache()
  {
    cache = null;
  }

  public final boolean isCalculated()
  {
    return calculated;
  }

  /**
   * The items that every drawing's menu starts with: clipboard, order and delete. A drawing adds
   * them before its own items and then its super class's menu adds them again: they go into a
   * menu once.
   */
  protected final void addDefaultItems(ContextMenu menu)
  {
    // Map.put returns the previous value, so a non-null result means this menu already holds the
    // default items.
    if (menu.getProperties().put("drawing.defaultItems", Boolean.TRUE) != null) return;
    addAction(menu, Action.CUT);
    addAction(menu, Action.COPY);
    addAction(menu, Action.DELETE);
    addAction(menu, Action.MOVE_FRONT);
    addAction(menu, Action.MOVE_BACK);
  }

  /**
   * Subclass hooks: initialize2 and setupDefaults run from the constructor and copyComponent
   * (initialize2 also from repaint), beforeProperties from initPopupGroups, and isMenuEnabled
   * gates onPressed, showFxPopup and the properties group.
   */
  protected void initialize2() { }
  protected void setupDefaults() { }
  protected void beforeProperties() { }
  protected boolean isMenuEnabled() { return true; }

  /**
   * Default items go first, then a properties entry that opens the JavaFX popup.
   */
  @Override public void showFxPopup(ContextMenu popup, Point p)
  {
    if (!isMenuEnabled()) return;
    addDefaultItems(popup);
    addMenuItem(popup, "LBL_PROPERTIES", Icon.PROPERTIES, (EventHandler<ActionEvent>)e -> createPropertiesPopup().show());
  }

  /**
   * Does nothing while groups exist; repaint clears them, so the next call rebuilds them.
   */
  @Override public final void initPopupGroups()
  {
    if (!CommonUtils.isEmpty(getPopupGroups())) return;
    clearPopupGroups();
    beforeProperties();
    if (isMenuEnabled())
    {
      ActionGroup group = new ActionGroup("Properties");
      group.addDescriptor(ChartActions.CMP_PROPERTIES);
      addPopupGroup(group);
    }
  }

  /** The handles (anchors and other children) of this component. */
  @SuppressWarnings("unchecked")
  protected final List<Handle> getHandles()
  {
    return (List<Handle>) getChildren3();
  }

  public ChartDrawing getStudy()
  {
    return drawing;
  }

  public boolean isEnabled2()
  {
    return true;
  }

  /**
   * A selected component refuses any settings. Because the parameter is typed ChartSettings, the
   * instanceof test fails only for null, which goes to the super class; otherwise the drawing
   * decides by bar size.
   */
  @Override public boolean acceptsSettings(ChartSettings state)
  {
    if (isSelected()) return false;
    if (!(state instanceof ChartSettings))
      return super.acceptsSettings(state);
    ChartSettings cs = state;
    ChartDrawing s = getStudy();
    if (s == null) return false;
    return s.isVisibleForBarSize(cs.getBarSize());
  }

  public double getMinValue()
  {
    double min = Double.MIN_VALUE;
    long startTime = getVisibleStart();
    long endTime = getVisibleEnd();
    for(ChartPoint p : getStudy().getPoints())
    {
      if (p == null) continue;
      long t = p.getTime(graph);
      double v = p.getValue(graph);
      if (t >= startTime && t <= endTime)
        if (v > min) min = v;
    }
    return min;
  }

  public double getRatio()
  {
    double max = Double.MAX_VALUE;
    long startTime = getVisibleStart();
    long endTime = getVisibleEnd();
    for(ChartPoint p : getStudy().getPoints())
    {
      if (p == null) continue;
      long t = p.getTime(graph);
      double v = p.getValue(graph);
      if (t >= startTime && t <= endTime)
        if (v < max) max = v;
    }
    return max;
  }

  /**
   * Earliest time over the non-null points; Long.MAX_VALUE with no graph or no points.
   */
  public long getStartTime()
  {
    long start = Long.MAX_VALUE;
    if (graph == null) return Long.MAX_VALUE;
    for(ChartPoint p : getStudy().getPoints())
    {
      if (p == null) continue;
      long t = p.getTime(graph);
      if (t < start)
        start = t;
    }
    return start;
  }

  /**
   * An extended drawing reports Long.MAX_VALUE, so isApplicable treats it as reaching the right
   * edge and isComplete always accepts it; Long.MIN_VALUE with no graph or no points.
   */
  public long getEndTime()
  {
    if (getStudy().getExtended()) return Long.MAX_VALUE;
    long end = Long.MIN_VALUE;
    if (graph == null) return Long.MIN_VALUE;
    for(ChartPoint p : getStudy().getPoints())
    {
      if (p == null) continue;
      long t = p.getTime(graph);
      if (t > end)
        end = t;
    }
    return end;
  }

  /**
   * Visible if the start or the end lies on the axis, or the figure spans it. With an axis of
   * 100..200, a figure at 150..300 passes the first test, 50..250 only the third, and 50..80 none.
   */
  public boolean isApplicable(Graph g)
  {
    if (!acceptsSettings(g.mainPanel())) return false;
    long startTime = g.getAxis().getMinTime();
    long endTime = g.getAxis().getMaxTime();
    long objStart = getStartTime();
    long objEnd = getEndTime();
    boolean visible = false;
    if (objStart >= startTime && objStart <= endTime) visible = true;
    else if (objEnd >= startTime && objEnd <= endTime) visible = true;
    else if (objStart <= startTime && objEnd >= endTime) visible = true;
    return visible;
  }

  /**
   * Skipped while selected; otherwise drops the cache, lays out again and asks for a repaint.
   */
  public final void refreshAll()
  {
    if (isSelected()) return;
    clearCache();
    reset();
    invalidate();
  }

  /**
   * Does nothing while selected or before the graph is ready, leaving calculated as it was. Anchor
   * points are placed again from their chart points; other handles recompute their own position.
   */
  @Override public synchronized void reset()
  {
    Graph g = graph;
    if (isSelected() || g == null || !g.isReady()) return;
    if (!CommonUtils.isEmpty(getHandles()))
    {
      for(Handle h : getHandles())
        if (h instanceof AnchorPoint) ((AnchorPoint)h).resetPosition();
        else h.reposition();
    }
    afterChange();
    calculated = true;
  }

  /** Where the graph put its first and last bar and two prices when the figure was last laid out. */
  private double[] laidOutFor;

  /**
   * Where the graph puts its first and last bar and two prices now; null before it has bars or
   * while its axes cannot place them yet.
   */
  private static double[] layoutKey(Graph g)
  {
    if (g == null || !g.isReady()) return null;
    java.util.List<? extends app.bar.Bar> bars = g.getCandles();
    // Width, height, the pixel x of the first and last bar, and the pixel y of two fixed prices;
    // zooming, scrolling, resizing or rescaling prices changes at least one entry, and two prices
    // catch both the offset and the scale of the y axis.
    double[] key = { g.getWidth(), g.getHeight2(), g.toPixelX(bars.get(0).getTime()),
        g.toPixelX(bars.get(bars.size() - 1).getTime()), g.toPixelY(100), g.toPixelY(200) };
    // A non-finite entry means the axes cannot place bars yet, so no key is returned and
    // beforePaint waits.
    for (double d : key) if (!Double.isFinite(d)) return null;
    return key;
  }

  /**
   * A figure opened with its analysis before the bars came was never laid out, and one laid out
   * before the chart was zoomed, scrolled or resized sits where the old scale put it: either is
   * laid out again from its chart points before it is painted.
   */
  @Override protected void beforePaint()
  {
    double[] key = layoutKey(graph);
    // Nothing to do with no key, or when the last successful layout used exactly this key.
    if (key == null || (calculated && java.util.Arrays.equals(key, laidOutFor))) return;
    reset();
    // The key is stored only after a layout that succeeded, so a reset that returned early is
    // retried on the next paint.
    if (calculated) laidOutFor = key;
  }

  /**
   * Same flow as reset, but anchor points are moved to the given bar index instead of being placed
   * from their chart points.
   */
  public synchronized void recalculateFrom(int index)
  {
    Graph g = graph;
    if (isSelected() || g == null || !g.isReady()) return;
    if (!CommonUtils.isEmpty(getHandles()))
    {
      for(Handle h : getHandles())
        if (h instanceof AnchorPoint) ((AnchorPoint)h).setIndex(index);
        else h.reposition();
    }
    afterChange();
    calculated = true;
  }

  public boolean isVisible() { return true; }
  @Override public boolean isLocked() { return false; }
  public boolean isSelectable2() { return false; }
  public boolean isSupported() { return true; }

  public final void setStudyVisible(boolean visible)
  {
    getStudy().setExtended(visible);
  }

  /**
   * Besides setting the mid-line flag, drops the cache and reruns afterChange so the shapes
   * reflect it at once; setStudyVisible only sets the extended flag.
   */
  public final void setStudyEnabled(boolean enabled)
  {
    getStudy().setShowMidLine(enabled);
    cache = null;
    afterChange();
  }

  /**
   * True when signals are shown and the component is selected; otherwise the drawing's show-info
   * flag decides, and with no drawing it is false.
   */
  public final boolean isSettingsAccessible()
  {
    if (ChartDefaults.isShowSignals() && isSelected())
      return true;
    ChartDrawing s = getStudy();
    if (s == null) return false;
    return (s.getShowInfo());
  }

  @Override protected void onLocationChanged(double dx, double dy)
  {
    // Nothing moves while selected or before children exist.
    if (children == null || isSelected()) return;
    // Non-relative anchors are moved in the first pass, relative anchors in the second;
    // other items are moved in both passes
    for(ResizableItem item : (List<ResizableItem>)children)
      if (item instanceof AnchorPoint && ((AnchorPoint)item).getPoint().isRelative()) continue;
      else item.setPosition(dx, dy);
    for(ResizableItem item : (List<ResizableItem>)children)
      if (item instanceof AnchorPoint && !((AnchorPoint)item).getPoint().isRelative()) continue;
      else item.setPosition(dx, dy);
  }

  /**
   * A failure in afterChange is printed, so the move itself stands.
   */
  @Override public void setLocation(double dx, double dy)
  {
    super.setLocation(dx, dy);
    try { afterChange(); }
    catch(Exception e) { e.printStackTrace(); }
  }

  /**
   * The bounds test rejects far points cheaply; inside them a hit needs an active handle that
   * contains the point.
   */
  @Override public boolean contains5(double x, double y)
  {
    if (!getBounds3().contains(x, y))
      return false;
    if (!CommonUtils.isEmpty(getHandles()))
    {
      for(Handle h : getHandles())
      {
        if (h.isActive() && h.contains5(x, y))
          return true;
      }
    }
    return false;
  }

  /**
   * reset already placed anchors from their chart points; every handle is then repositioned again,
   * and popup groups are cleared so initPopupGroups builds them afresh.
   */
  @Override public void repaint()
  {
    initialize2();
    reset();
    if (!CommonUtils.isEmpty(getHandles()))
      for(Handle h : getHandles())
          h.reposition();
    clearPopupGroups();
  }

  /**
   * Layout and repaint happen only when the hover state actually flips.
   */
  @Override public void setHovered(boolean b)
  {
    boolean changed = hovered;
    hovered = b;
    if (hovered) selected = true;
    if (changed != hovered)
    {
      reset();
      invalidate();
    }
  }

  /**
   * Any tooltip area is repainted before the tooltip is dropped. The children list is copied
   * before iterating. Offsets are stored as differences between pixel positions: a relative handle
   * at (120,80) linked to an anchor at (100,50) gets offset (20,30).
   */
  @Override public void removeChild(Handle handle)
  {
    super.removeChild(handle);
    Graph g = graph;
    if (tracking && tooltip != null && g != null)
      g.repaintRect(tooltip.getBounds());
    tracking = false;
    tooltip = null;
    if (!(handle instanceof AnchorPoint)) return;
    ChartPoint cp = ((AnchorPoint)handle).getPoint();
    if (cp.isRelative()) // the point is linked to another anchor, so its own offset is updated
    {
      for(Handle h : new ArrayList<Handle>(children))
      {
        if (h instanceof AnchorPoint && h != handle)
        {
          AnchorPoint ap = (AnchorPoint)h;
          ChartPoint acp = ap.getPoint();
          if (cp.getLinkedPoint() == acp)
          {
            double dx = handle.getX() - h.getX();
            double dy = handle.getY() - h.getY();
            cp.setOffsetX(dx);
            cp.setOffsetY(dy);
          }
        }
      }
    }
    else // other anchors may be linked to this point, so their offsets are updated
    {
      for(Handle h : new ArrayList<Handle>(children))
      {
        if (h instanceof AnchorPoint)
        {
          AnchorPoint ap = (AnchorPoint)h;
          ChartPoint acp = ap.getPoint();
          if (acp.isRelative() && acp.getLinkedPoint() == cp)
          {
            ((AnchorPoint)handle).resetPosition();
            double dx = h.getX() - handle.getX();
            double dy = h.getY() - handle.getY();
            acp.setOffsetX(dx);
            acp.setOffsetY(dy);
          }
        }
      }
    }
  }

  /**
   * The copy's drawing field is reread from its own definition, matching the field's rule that it
   * is the object AbstractFigure holds. Layout runs only with a live graph; otherwise calculated
   * stays false on the copy until beforePaint lays it out.
   */
  private AbstractDrawComponent copyComponent()
  {
    AbstractDrawComponent other = (AbstractDrawComponent)super.copyFigure();
    other.drawing = (ChartDrawing)other.definition;
    other.ensureChildren();
    other.setupDefaults();
    other.initialize2();
    if (graph != null && !graph.isDisposed())
    {
      other.reset();
      other.afterChange();
    }
    return other;
  }

  protected final double scaleHeight(double h)
  {
    Graph g = graph;
    if (g == null || isSelected()) return 0;
    double height = g.getGraphBounds().height;
    double ratio = (h + height) / height;
    h = h * g.getLastPoint().getY() * ratio;
    return h;
  }

  /**
   * Coordinates are rounded to one decimal, then clipped to the graph bounds.
   */
  public final Line2D createLine(double x1, double y1, double x2, double y2)
  {
    return createScreenLine(new Point2D.Double(CommonUtils.roundToPrecision(x1,1), CommonUtils.roundToPrecision(y1,1)), new Point2D.Double(CommonUtils.roundToPrecision(x2,1), CommonUtils.roundToPrecision(y2,1)));
  }

  /**
   * Without either extension the segment is just clipped. Otherwise the points are ordered left to
   * right so that the right extension starts from the right point and the left from the left, then
   * the extended line is clipped.
   */
  protected Line2D createClippedLine(Point2D p1, Point2D p2)
  {
    if (graph == null) return null;
    if (!getStudy().getExtended() && !getStudy().getExtendLeft())
      return HttpUtil.clipLine(p1, p2, graph.getGraphBounds());
    // Order the points from left to right
    if (p1.getX() > p2.getX())
    {
      Point2D p = p1;
      p1 = p2;
      p2 = p;
    }
    Point2D ep1 = p2, ep2 = p1;
    if (getStudy().getExtended())
      ep1 = extendToRightEdge(p1, p2);
    if (getStudy().getExtendLeft())
      ep2 = extendToLeftEdge(p1, p2);
    return HttpUtil.clipLine(ep2, ep1, graph.getGraphBounds());
  }

  /**
   * Same ordering and extension as createClippedLine, but without clipping to the graph bounds.
   */
  protected final Line2D createSegment(Point2D p1, Point2D p2)
  {
    if (!getStudy().getExtended() && !getStudy().getExtendLeft())
      return new Line2D.Double(p1, p2);
    // Order the points from left to right
    if (p1.getX() > p2.getX())
    {
      Point2D p = p1;
      p1 = p2;
      p2 = p;
    }
    Point2D ep1 = p2, ep2 = p1;
    if (getStudy().getExtended())
      ep1 = extendToRightEdge(p1, p2);
    if (getStudy().getExtendLeft())
      ep2 = extendToLeftEdge(p1, p2);
    return new Line2D.Double(ep2, ep1);
  }

  /**
   * Needs a graph; unlike createClippedLine it does not check for null.
   */
  public final Line2D createScreenLine(Point2D p1, Point2D p2)
  {
    return HttpUtil.clipLine(p1, p2, graph.getGraphBounds());
  }

  /**
   * A positive infinite slope ends at the bottom edge and a negative one at y 0, both at p1's x.
   * Otherwise the line meets the right edge unless that is above y 0: p1 (0,100), p2 (10,90) give
   * slope -1 and b 100; at right x 300, y is -200, so the point becomes (100, 0). Result rounded
   * to one decimal.
   */
  protected Point2D extendToRightEdge(Point2D p1, Point2D p2)
  {
    double slope = HttpUtil.getSlope(p1, p2);
    double x = getRightX();
    double y;
    if (slope == Double.POSITIVE_INFINITY)
    {
      y = getBottomY();
      x = p1.getX();
    }
    else if (slope == Double.NEGATIVE_INFINITY)
    {
      y = 0;
      x = p1.getX();
    }
    else
    {
      double b = p1.getY() - slope * p1.getX();
      y = slope * x + b;
      if (y < 0)
      {
        y = 0;
        x = -1*b / slope;
      }
    }
    return new Point2D.Double(CommonUtils.roundToPrecision(x, 1), CommonUtils.roundToPrecision(y, 1));
  }

  /**
   * Mirror of extendToRightEdge, with the infinite-slope cases swapped. Example: p1 (100,50), p2
   * (200,150) give slope 1 and b -50; at left x 0, y is -50, so the point becomes (50, 0).
   */
  protected final Point2D extendToLeftEdge(Point2D p1, Point2D p2)
  {
    double slope = HttpUtil.getSlope(p1, p2);
    double x = getLeftX();
    double y;
    if (slope == Double.NEGATIVE_INFINITY)
    {
      y = getBottomY();
      x = p1.getX();
    }
    else if (slope == Double.POSITIVE_INFINITY)
    {
      y = 0;
      x = p1.getX();
    }
    else
    {
      double b = p1.getY() - slope * p1.getX();
      y = slope * x + b;
      if (y < 0)
      {
        y = 0;
        x = -1*b / slope;
      }
    }
    return new Point2D.Double(CommonUtils.roundToPrecision(x, 1), CommonUtils.roundToPrecision(y, 1));
  }

  /**
   * Green frame when selected, blue otherwise, drawn as a 1 px dashed line (2 on, 2 off); children
   * are painted on top of it.
   */
  protected final void drawSelection(Graphics2D g2, Rectangle2D r)
  {
    if (isSelected())
    {
      g2.setPaint(getChartTheme().SELECTION_GREEN);
      g2.setBackground(Color.WHITE);
    }
    else
    {
      g2.setPaint(getChartTheme().SELECTION_BLUE);
      g2.setBackground(Color.WHITE);
    }
    g2.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1f, new float[] { 2, 2 }, 0f));
    g2.draw(r);
    paintChildren(g2);
  }

  /**
   * The offset is half the box size, so the box is centred on its position.
   */
  protected final void placeBox(double x1, double y1, double x2, double y2)
  {
    Rectangle2D r = computeBounds(x1, y1, x2, y2);
    setBounds(r);
    setOffset2(-1*r.getWidth()/2, -1*r.getHeight()/2);
  }

  protected Rectangle computeBounds(double x1, double y1, double x2, double y2)
  {
    Insets m = getMargins();
    x1 -= m.left;
    y1 += m.right;
    x2 -= m.top;
    y2 += m.bottom;
    return new Rectangle((int)x1, (int)x2, (int)(y1-x1), (int)(y2-x2));
  }

  /**
   * These helpers need a graph; getBottomY and getTopY instead return 0 without one.
   */
  protected final long getVisibleStart()
  {
    return graph.getAxis().getMinTime();
  }

  protected final long getVisibleEnd()
  {
    return graph.getAxis().getMaxTime();
  }

  protected final int getLeftX()
  {
    return graph.getGraphBounds().x;
  }

  protected final int getRightX()
  {
    return (int)graph.getGraphBounds().getMaxX();
  }

  protected final int getBottomY()
  {
    if (graph == null) return 0;
    Rectangle2D r = graph.getGraphBounds();
    return (int)r.getY() + (int)r.getHeight();
  }

  protected final int getTopY()
  {
    if (graph == null) return 0;
    return (int)graph.getGraphBounds().getY();
  }

  /**
   * Smallest x over active handles and the given non-null shapes; Double.MAX_VALUE if there are
   * none. getMaxX3 mirrors it.
   */
  protected final double getMinX3(Shape... shapes)
  {
    double minX = Double.MAX_VALUE;
    if (!CommonUtils.isEmpty(getHandles()))
      for(Handle h : getHandles())
        if (h.isActive() && h.getMinX() < minX) minX = h.getMinX();
    for(Shape s : shapes)
    {
      if (s == null) continue;
      Rectangle2D r = s.getBounds2D();
      if (r.getMinX() < minX) minX = r.getMinX();
    }
    return minX;
  }

  protected final double getMaxX3(Shape... shapes)
  {
    double maxX = -Double.MAX_VALUE;
    if (!CommonUtils.isEmpty(getHandles()))
      for(Handle h : getHandles())
        if (h.isActive() && h.getMaxX() > maxX) maxX = h.getMaxX();
    for(Shape s : shapes)
    {
      if (s == null) continue;
      Rectangle2D r = s.getBounds2D();
      if (r.getMaxX() > maxX) maxX = r.getMaxX();
    }
    return maxX;
  }

  /**
   * Handles whose x lies outside the plot's horizontal range are left out; shapes are never
   * filtered.
   */
  protected final double getMinY3(Shape... shapes)
  {
    double minY = Double.MAX_VALUE;
    double minX = getLeftX();
    double maxX = getRightX();
    if (!CommonUtils.isEmpty(getHandles()))
    {
      for(Handle h : getHandles())
      {
        if (h.isActive())
        {
          if ((h.getX() < minX) || (h.getX() > maxX)) continue;
          if (h.getMinY() < minY) minY = h.getMinY();
        }
      }
    }
    for(Shape s : shapes)
    {
      if (s == null) continue;
      Rectangle2D r = s.getBounds2D();
      if (r.getMinY() < minY) minY = r.getMinY();
    }
    return minY;
  }

  protected final double getMaxY3(Shape... shapes)
  {
    double maxY = Double.MIN_VALUE;
    double minX = getLeftX();
    double maxX = getRightX();
    if (!CommonUtils.isEmpty(getHandles()))
    {
      for(Handle h : getHandles())
      {
        if (h.isActive())
        {
          if ((h.getX() < minX) || (h.getX() > maxX)) continue;
          if (h.getMaxY() > maxY) maxY = h.getMaxY();
        }
      }
    }
    for(Shape s : shapes)
    {
      if (s == null) continue;
      Rectangle2D r = s.getBounds2D();
      if (r.getMaxY() > maxY) maxY = r.getMaxY();
    }
    return maxY;
  }

  /**
   * Subclass hook called by reset, recalculateFrom, setParent, setLocation, setStudyEnabled and
   * copyComponent to rebuild shapes from the current handle positions.
   */
  protected void afterChange() {}

  public final ChartSettings getBarData()
  {
    return graph.mainPanel();
  }

  public final MWInstrument getInstrument6() { return graph.getAlertInstrument(); }

  @Override protected void doPaint(Graphics2D g2)
  {
    paintChildren(g2);
  }

  /**
   * Painting with children goes through doPaint, which here paints only the children; subclasses
   * that override doPaint take over both paths.
   */
  @Override protected void paintWithChildren(Graphics2D g2)
  {
    doPaint(g2);
  }

  /**
   * Pixel distance is converted to whole bars, truncated, then to minutes. For example, 95 px with
   * a bar width of 10 gives 9 bars, and 5-minute bars make that 45 minutes. A zero distance gives
   * "". The bars are rounded to 10 decimals first: points placed from their times that stand
   * 9.999999999999998 bar widths apart count 10 bars.
   */
  protected final String formatDistance(double start, double end)
  {
    Graph g = graph;
    if (g == null) return "";
    ChartSettings cs = g.mainPanel();
    if (cs == null) return "";
    double dist = Math.abs(end - start);
    if (dist == 0) return "";
    int nBars = (int)CommonUtils.round(dist / cs.getBarWidth(), 10);
    int minutes = nBars * cs.getBarSize().getIntervalMinutes();
    return ComponentFactory.formatDuration(minutes);
  }

  /**
   * The text is set and the width fixed at 200 before updateBounds, so the bounds are measured at
   * that width; the box is then centred on the midpoint of the two anchors.
   */
  protected final void styleLabel(TextBox label, AnchorPoint ap1, AnchorPoint ap2)
  {
    label.setFillColor(HttpUtil.blendColors(ap1.getColor(), ap2.getColor()));
    String text = buildLabelText(ap1, ap2);
    label.setText(text);
    label.setWidth(200);
    label.updateBounds();
    label.moveCenterTo((ap1.getX() + ap2.getX()) / 2, (ap1.getY() + ap2.getY()) / 2);
    label.setFillColor(getChartTheme().TEXT_BACKGROUND);
    label.setBorderColor(getChartTheme().TEXT_FOREGROUND);
    label.setColor(getChartTheme().TEXT_BORDER);
  }

  /**
   * Same layout as styleLabel, but the text is only the time distance between the anchors.
   */
  protected final void styleValueLabel(TextBox label, AnchorPoint ap1, AnchorPoint ap2)
  {
    label.setFillColor(HttpUtil.blendColors(ap1.getColor(), ap2.getColor()));
    String text = formatDistance(ap1.getX(), ap2.getX());
    label.setText(text);
    label.setWidth(200);
    label.updateBounds();
    label.moveCenterTo((ap1.getX() + ap2.getX()) / 2, (ap1.getY() + ap2.getY()) / 2);
    label.setFillColor(getChartTheme().TEXT_BACKGROUND);
    label.setBorderColor(getChartTheme().TEXT_FOREGROUND);
    label.setColor(getChartTheme().TEXT_BORDER);
  }

  /**
   * Builds up to four lines joined by CRLF. The price difference is rounded by the instrument and
   * forced to 0 for horizontal trend lines. CASH instruments show it in points: 0.0025 with point
   * size 0.0001 gives "25.0". The time distance needs more than 5 px horizontally. The percent
   * move needs more than 5 px vertically and the drawing's flag, and is relative to ap1's price: a
   * difference of 2 at price 50 gives 0.04.
   */
  protected final String buildLabelText(AnchorPoint ap1, AnchorPoint ap2)
  {
    Graph g = graph;
    if (g == null) return "";
    ChartSettings cs = g.mainPanel();
    if (cs == null) return "";
    MWInstrument i = g.getAlertInstrument();
    double diff = i.round(Math.abs(ap1.getPriceAt(g) - ap2.getPriceAt(g)));
    if (this instanceof TrendLine && ((TrendLine)this).getTrendLine().getLineType() == LineType.HORIZONTAL)
      diff = 0;
    String diffTxt = "";
    if (diff > 0)
    {
      if (i.getType() == InstrumentType.CASH)
        diffTxt = CommonUtils.formatNumber(diff / i.getPointSize(), 1);
      else
        diffTxt = i.formatValue(diff);
    }
    double xdiff = Math.abs(ap1.getX() - ap2.getX());
    if (xdiff > 5)
    {
      if (!CommonUtils.isBlank(diffTxt)) diffTxt += "\r\n";
      diffTxt += formatDistance(ap1.getX(), ap2.getX());
      if (showBars)
      {
        double dist = Math.abs(ap2.getX() - ap1.getX());
        int nBars = (int)CommonUtils.round(dist / cs.getBarWidth(), 10);
        diffTxt += "\r\n" + nBars + " bars";
      }
    }
    double ydiff = Math.abs(ap1.getY() - ap2.getY());
    if (ydiff > 5 && getStudy().getShowPercentMove())
    {
      double pm = diff / ap1.getPriceAt(g);
      diffTxt += "\r\n" + CommonUtils.formatPercent(pm, 4);
    }
    return diffTxt;
  }

  /**
   * Incomplete without points or a graph; otherwise complete once the end time reaches the last
   * candle's end, which an extended drawing always does.
   */
  @Override public boolean isComplete()
  {
    if (CommonUtils.isEmpty(getPoints())) return false;
    Graph g = graph;
    if (g == null) return false;
    if (getEndTime() < g.getLastCandleEnd()) return false;
    return true;
  }

  /**
   * The name is not used; true only when the end time lies past the last candle's end, and a graph
   * is required.
   */
  @Override public boolean hasValue(String name)
  {
    if (getEndTime() > graph.getLastCandleEnd()) return true;
    return false;
  }

  @Override public final boolean canPaint() { return calculated; }

  /**
   * Any size other than tiny, small or large (null included) uses the medium shape. After rotation
   * the tip is moved to the origin and then to (x,y), so the tip lands on (x,y) whatever the
   * rotation.
   */
  protected static Polygon createArrowPolygon(Size size, double rotation, double x, double y)
  {
    double[] shape = mediumShape;
    if (size == Size.TINY) shape = tinyShape;
    else if (size == Size.SMALL) shape = smallShape;
    else if (size == Size.LARGE) shape = largeShape;
    shape = HttpUtil.rotatePoints(shape, rotation);
    double x0 = shape[4];
    double y0 = shape[5];
    HttpUtil.translatePoints(shape, -x0, -y0);
    HttpUtil.translatePoints(shape, x, y);
    return HttpUtil.toPolygon(shape);
  }

  /**
   * The drawing serves as the style object.
   */
  @Override public Figure2 getStyle() { return getStudy(); }

  /**
   * Cloning, copyFigure and copy all build the same fully laid-out copy.
   */
  @Override public Object clone() { return copyComponent(); }

  @Override public final AbstractFigure copyFigure() {
    return copyComponent();
  }

  @Override public final GraphicItem copy()
  {
    return copyComponent();
  }
}
