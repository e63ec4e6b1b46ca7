/*
 * Draws a Gann fan or Gann grid between two draggable end handles on a chart, using a GannDrawing
 * as the stored settings for type, points, stroke and display flags. setupDefaults builds the two
 * handles from the stored start and end points, and afterChange rebuilds all cached geometry from
 * their anchors: the base line, the fan's eight ratio lines with labels, the grid lines, the angle
 * label and the component bounds. doPaint and contains5 only read those cached lists, so they show
 * the result of the last afterChange, and refresh drops everything until it is rebuilt. Popup
 * actions flip or rotate the handles by moving their anchors.
 */
package app.quameto;

import app.action.ChartActions;
import app.api.DrawableArea;
import app.api.Handle;
import app.api.PointItem;
import app.api.TextBox;
import app.chart.settings2.ComponentPropertiesDialog;
import app.chart.settings2.ComponentPropertiesDialog2;
import app.chart.settings2.GannFanPage;
import app.chart.settings2.GannFanPanel;
import app.drawing2.ChartDrawing;
import app.drawing2.GannDrawing;
import app.io.Figure2;
import app.layout.UiUtil;
import actions.ActionGroup;
import draw.label.AlignedLabel;
import draw.label.AnchorPoint;
import app.chart.Graph;

import com.melsanex.common.Enums.Text;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Enums.GannType;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.common.Enums.RatioComponent;
import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.RatioStyle;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;
import com.melsanex.platform.ui.draw.component.ComponentAction;
import com.melsanex.platform.ui.draw.component.HandleTransform;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ContextMenu;

/** Tool for drawing Gann Fans */
public class GannFanTool extends AbstractDrawComponent implements HandleTransform, PointItem
{
  /**
   * Created in setupDefaults and set to null by refresh; most geometry methods use them without a
   * null check.
   */
  private AnchorPoint startHandle, endHandle;
  private Line2D baseLine;
  /**
   * Non-null only in FAN mode after afterChange; gridLines is non-null only in GRID mode when the
   * handles are at least 8 px apart on both axes.
   */
  private List<GannRatioLine> ratioLines;
  private List<Line2D> gridLines;

  /**
   * Created in initialize2, released and cleared by refresh.
   */
  private TextBox angleLabel;
  /**
   * Absolute angle of the base line in degrees, set by afterChange and read by doPaint to size the
   * angle arc.
   */
  private double angleDegrees;
  /**
   * Position in the theme's ratio colors; afterChange sets it back to 0 before each rebuild, so
   * each ratio line gets the same color every time.
   */
  private int colorIndex = 0;

  /**
   * The area must be a Graph or the cast throws; the handles start at pixels (50,200) and
   * (200,50), converted to data points.
   */
  public GannFanTool(DrawableArea area)
  {
    this((Graph)area, new Point2D.Double(50, 200), new Point2D.Double(200, 50));
  }

  public GannFanTool(GannDrawing settings, Graph graph)
  {
    super(settings, graph);
  }

  private GannFanTool(Graph graph, Point2D startPoint, Point2D endPoint)
  {
    super(new GannDrawing(graph.toDataPointFromPoint(startPoint), graph.toDataPointFromPoint(endPoint)), graph);
  }

  /**
   * super.refresh runs first, then every cached shape is dropped; the null checks in doPaint,
   * contains5 and shouldShowAngle keep painting valid until the geometry is rebuilt.
   */
  @Override
  public final void refresh()
  {
    super.refresh();
    if (angleLabel != null) angleLabel.release();
    angleLabel = null;
    startHandle = endHandle = null;
    gridLines = null;
    ratioLines = null;
    baseLine = null;
  }

  @Override
  public final ComponentPropertiesDialog2 createSettingsDialog() { return new GannFanPanel(this); }

  @Override
  public final ComponentPropertiesDialog createPropertiesPopup() { return new GannFanPage(this); }

  @Override
  public final boolean isSelectable2() { return true; }

  @Override
  public String getTypeName()
  {
    // Any type other than FAN or GRID falls through to the superclass name.
    switch (getSettings().getGannType()) {
      case FAN: return Messages.getString("CMP_GANN_FAN");
      case GRID: return Messages.getString("CMP_GANN_GRID");
    }
    return super.getTypeName();
  }

  /**
   * Moving, dragging and movability all depend on the same entitlement.
   */
  @Override
  public final boolean isMoving() { return Entitlements.hasAnyAdvComponent(); }

  @Override
  public final boolean isDragging() { return Entitlements.hasAnyAdvComponent(); }

  @Override
  public final boolean isMovable() { return Entitlements.hasAnyAdvComponent(); }

  @Override
  protected final void setupDefaults()
  {
    // ensureChildren comes before the handles are added as children; the end handle uses END_STYLE
    // so the two ends look different.
    ensureChildren();
    startHandle = new AlignedLabel(this, getSettings().getPoint(Coordinate.START));
    endHandle = new AlignedLabel(this, getSettings().getPoint(Coordinate.END), Handle.END_STYLE);
    startHandle.setVisible(true);
    endHandle.setVisible(true);
    addChild(startHandle);
    addChild(endHandle);
  }

  @Override
  protected final void initialize2()
  {
    angleLabel = new TextBox("", ChartDefaults.getPanelFont(), new Insets(1, 3, 1, 2), false);
    angleLabel.setAlignment(Text.Align.HCENTER);
  }

  @Override
  public final void showFxPopup(ContextMenu menu, Point pt)
  {
    // Without the Gann entitlement the menu gets none of these items and the superclass items are
    // not added either.
    if (!Entitlements.hasGann()) return;

    addDefaultItems(menu);
    addAction(menu, Action.SHOW_INFO);
    addAction(menu, Action.SHOW_ANGLE);
    addAction(menu, Action.EXTEND);
    addAction(menu, Action.EXTEND_LEFT);
    addComponentItem(menu, "FLIP_LINE", Icon.FLIP, (ComponentAction) comp -> ((GannFanTool)comp).flipHandles());
    // Each lambda casts the component back to GannFanTool to reach the private rotation.
    addComponentItem(menu, "ROTATE90_LINE", Icon.ROTATE, (ComponentAction) comp -> ((GannFanTool)comp).rotateHandles(Math.PI / 2));
    addComponentItem(menu, "ROTATE45_LINE", Icon.ROTATE, (ComponentAction) comp -> ((GannFanTool)comp).rotateHandles(Math.PI / 4));
    super.showFxPopup(menu, pt);
  }

  @Override
  protected final void beforeProperties()
  {
    // Registers the same actions the popup menu offers as one group.
    ActionGroup group = new ActionGroup("Configure Gann");
    group.addDescriptor(ChartActions.SHOW_INFO);
    group.addDescriptor(ChartActions.SHOW_ANGLE);
    group.addDescriptor(ChartActions.EXTEND);
    group.addDescriptor(ChartActions.EXTEND_LEFT);
    group.addDescriptor(ChartActions.FLIP_LINE);
    group.addDescriptor(ChartActions.ROTATE90_LINE);
    group.addDescriptor(ChartActions.ROTATE45_LINE);
    addPopupGroup(group);
  }

  private void rotateHandles(double angle)
  {
    // Both anchors turn about their shared midpoint by the given radians, so the base line keeps
    // its length and centre; a quarter turn makes a horizontal base line vertical.
    Point2D midpt = HttpUtil.getMidpoint(startHandle.getAnchor(), endHandle.getAnchor());
    Point2D p1 = startHandle.getAnchor();
    p1 = HttpUtil.rotatePoint(p1, midpt, angle);
    Point2D p2 = endHandle.getAnchor();
    p2 = HttpUtil.rotatePoint(p2, midpt, angle);
    setPoints(p1, p2);
  }

  public final void flipHandles()
  {
    // Only the y values are swapped, so the left-right order is kept and the line is mirrored:
    // (10,100) and (60,20) become (10,20) and (60,100).
    double y1 = startHandle.getY();
    double y2 = endHandle.getY();
    startHandle.setLocation(startHandle.getX(), y2);
    endHandle.setLocation(endHandle.getX(), y1);
  }

  @Override
  public final void removeChild(Handle handle)
  {
    // The geometry is rebuilt because afterChange reads the handle anchors.
    super.removeChild(handle);
    afterChange();
  }

  @Override
  public final boolean contains5(double x, double y)
  {
    // Bounds give a quick rejection; then base line, ratio lines, labels and angle label are
    // tested with a 6 px line tolerance before the superclass check.
    if (!getBounds3().contains(x, y)) return false;
    if (baseLine != null && HttpUtil.getDistanceToLine(x, y, baseLine) < 6) return true;

    if (ratioLines != null) {
      for(GannRatioLine rl : ratioLines) {
        if (rl.line != null && HttpUtil.getDistanceToLine(x, y, rl.line) < 6) return true;
        if (rl.label != null && rl.label.containsPoint(x, y)) return true;
      }
    }

    if (shouldShowAngle()) {
      if (angleLabel.containsPoint(x, y)) return true;
    }

    return super.contains5(x, y);
  }

  @Override
  protected final void doPaint(Graphics2D gc)
  {
    Stroke s = getSettings().getStroke();
    // The base line uses the settings stroke, thickened while the component is selected.
    gc.setStroke(UiUtil.thicken(s, selected));
    gc.setPaint(getLineColor7());

    if (baseLine != null) gc.draw(baseLine);

    // draw ratio lines
    if (ratioLines != null) {
      // Ratio lines always use a thin solid stroke, whatever the settings stroke is.
      s = LineStyles.THIN_SOLID_LINE;
      gc.setStroke(UiUtil.thicken(s, selected));
      for(GannRatioLine gl : ratioLines) {
        // The label takes the component's line color while the line itself uses its own ratio
        // color.
        if (gl.label != null) gl.label.setColor(getLineColor7());
        gc.setColor(gl.color);
        gc.draw(gl.line);
        gl.label.paint(gc);
      }
    }

    // draw grid lines
    if (gridLines != null) {
      // Grid lines go back to the settings stroke and keep the line color set at the top.
      s = getSettings().getStroke();
      gc.setStroke(UiUtil.thicken(s, selected));
      for(Line2D line : gridLines) {
        gc.draw(line);
      }
    }

    super.doPaint(gc);

    if (shouldShowAngle())   {
      AnchorPoint sp = startHandle;
      AnchorPoint ep = endHandle;
      // The arc's vertex is the leftmost handle.
      if (startHandle.getX() > endHandle.getX()) {
        sp = endHandle;
        ep = startHandle;
      }

      gc.setStroke(UiUtil.thicken(LineStyles.SOLID_LINE, selected));
      gc.setPaint(getLineColor7());
      // Java arcs sweep counter-clockwise for positive angles, so when the right handle is lower
      // on screen the sign flips and the arc sweeps downward; 30.7 degrees gives a sweep of 29.
      int angle = (int)angleDegrees - 1;
      if (ep.getY() > sp.getY()) angle = -angle;

      int x = (int)sp.getX(), y = (int)sp.getY();

      // A 30 px circle's arc centred on the vertex, starting at 3 o'clock, with a dashed 20 px
      // horizontal reference line.
      gc.drawArc(x - 15, y - 15, 30, 30, 0, angle);
      gc.setStroke(LineStyles.DASH_LINE_1);
      gc.drawLine(x, y, x + 20, y);
      angleLabel.paint(gc);
    }
  }

  /**
   * The drawing is always a GannDrawing, as both constructors supply one.
   */
  public final GannDrawing getSettings() { return (GannDrawing)drawing; }

  /** Switches between the grid and the fan; the lines are rebuilt for the new type. */
  public final void setGridMode(boolean grid) {
    getSettings().setGannType(grid ? GannType.GRID : GannType.FAN);
    reset();
  }

  /**
   * Rebuilds grid lines only in GRID mode, from the handles ordered left to right.
   */
  private void computeGridLines()
  {
    gridLines = null;
    if (getSettings().getGannType() != GannType.GRID) return;
    Point2D sp = startHandle.getAnchor(), ep = endHandle.getAnchor();
    if (sp.getX() > ep.getX()) {
      Point2D tmp = sp;
      sp = ep; ep = tmp;
    }

    // Spans under 8 px on either axis give no grid; this also keeps both slopes away from zero
    // before they are used as divisors.
    if (ep.getX() - sp.getX() < 8) return;
    if (Math.abs(ep.getY() - sp.getY()) < 8) return;

    gridLines = new ArrayList<>();

    // slope90 is the mirror-image slope, not a perpendicular one.
    double slope = HttpUtil.getSlope(sp, ep);
    double slope90 = -slope;
    double w = getRightX(), h = getBottomY();

    Rectangle bounds = graph.getGraphBounds();

    // Lines with the opposite slope, stepping from the end point along the base line
    double x = ep.getX(), y = ep.getY();
    double dx = ep.getX() - sp.getX();
    double dy = ep.getY() - sp.getY();
    // Picks the horizontal edge, y = h or y = 0, that the opposite-slope lines run toward,
    // depending on whether the base line rises or falls.
    double bottom = (dy < 0) ? h : 0;
    // Steps by (dx, dy) from the end point, e.g. dx = 100, dy = -100 gives x = 200, 300, 400 with
    // y = 50, -50, -150, until x passes w and y leaves 0..h.
    while(x < w || (y > 0 && y < h)) {
      // b is the y-intercept at x = 0, so each line runs from the left edge to where it meets the
      // chosen edge.
      double b = y - (slope90 * x);
      double leftX = 0, leftY = b;
      double rightX = (bottom - b) / slope90, rightY = bottom;
      Line2D line;
      // Only segments that clip to the graph bounds and still intersect them are kept.
      if ((line = HttpUtil.clipLine(leftX, leftY, rightX, rightY, graph.getGraphBounds())) != null && line.intersects(bounds))
        gridLines.add(line);
      x = x + dx;
      y = y + dy;
    }

    // Lines parallel to the base line, stepping right
    x = dx + ep.getX();
    y = ep.getY() - dy;
    bottom = (dy > 0) ? h : 0;
    while(x < w || (y > 0 && y < h)) {
      double b = y - (slope * x);
      // leftY equals y, so each line starts at the current step point.
      double leftX = x, leftY = b + (leftX * slope);
      double rightX = (bottom - b) / slope, rightY = bottom;
      Line2D line;
      if ((line = HttpUtil.clipLine(leftX, leftY, rightX, rightY, graph.getGraphBounds())) != null && line.intersects(bounds))
        gridLines.add(line);
      x = x + dx;
      y = y - dy;
    }

    // Lines parallel to the base line, stepping left
    x = ep.getX() - dx;
    y = ep.getY() + dy;
    while(x > 0 || (y > 0 && y < h)) {
      double b = y - (slope * x);
      double leftX = x, leftY = b + (leftX * slope);
      double rightX = (bottom - b) / slope, rightY = bottom;
      Line2D line;
      if ((line = HttpUtil.clipLine(leftX, leftY, rightX, rightY, graph.getGraphBounds())) != null && line.intersects(bounds))
        gridLines.add(line);
      x = x - dx;
      y = y + dy;
    }
  }

  private void addRatioLabel(Point2D sp, Point2D ep, String label, double ratio)
  {
    // The ray goes from sp to a point straight above or below ep at a fraction of the height: sp =
    // (0,100), ep = (200,0) and ratio 0.5 give (200,50).
    double py = sp.getY() + ((ep.getY() - sp.getY()) * ratio);
    Point2D pt2 = new Point2D.Double(ep.getX(), py);

    TextBox t = new TextBox(label, ChartDefaults.getTooltipFont(), new Insets(1, 3, 1, 1), true);
    t.setOutline(Text.Outline.ROUNDED);
    Rectangle2D r = t.getBounds();
    // Ratios under 1 end inside the box, so the label is centred on the ray's end point.
    if (ratio < 1) t.setPosition2(ep.getX() - r.getWidth() / 2, py - r.getHeight() / 2);
    else {
      // Ratios of 1 or more overshoot vertically, so the label sits where the ray crosses ep's
      // height: ratio 2 gives pt2 = (200,-100), slope -1, b = 100, px = 100.
      double slope = HttpUtil.getSlope(sp, pt2);
      double b = sp.getY() - (slope * sp.getX());
      double px = (ep.getY() - b) / slope;
      t.setPosition2(px - r.getWidth() / 2, ep.getY() - r.getHeight() / 2);
    }

    Line2D line;
    // If the ray clips away entirely, neither line nor label is kept.
    if ((line = createClippedLine(sp, pt2)) != null) {
      Color lineColor = null;
      RatioStyle s = ChartDefaults.getRatioStyle((RatioComponent)null);
      // One shared color unless alternating colors are on; then the theme colors cycle, wrapping
      // to the first.
      if (!s.isAltColors()) lineColor = s.getLineColor();
      else {
        List<Color> colors = getChartTheme().RATIO_COLORS;
        if (colorIndex >= colors.size()) colorIndex = 0;
        lineColor = colors.get(colorIndex++);
      }

      ratioLines.add(new GannRatioLine(line, t, lineColor));
    }
  }

  private boolean shouldShowAngle()
  {
    // The angle shows only when the flag is set, handles and label exist and the handles are more
    // than 50 px apart.
    if (!getSettings().getShowAngle()) return false;
    if (startHandle == null || endHandle == null || angleLabel == null) return false;
    Point2D sp = startHandle.getAnchor();
    Point2D ep = endHandle.getAnchor();
    double pixels = HttpUtil.getDistance(sp, ep);
    if (pixels > 50) return true;
    return false;
  }

  @Override
  protected final void afterChange()
  {
    // Nothing is rebuilt until the graph is ready, so the previous geometry stays.
    if (!graph.isReady()) return;

    baseLine = createClippedLine(startHandle.getAnchor(), endHandle.getAnchor());

    ratioLines = null;
    // Fan rays need the left handle as origin, so the handles are swapped when the start lies to
    // the right.
    if (getSettings().getGannType() == GannType.FAN) {
      Point2D sp = startHandle.getAnchor();
      Point2D ep = endHandle.getAnchor();
      if (sp.getX() > ep.getX()) {
        Point2D t = sp;
        sp = ep;
        ep = t;
      }

      ratioLines = new ArrayList<>();
      colorIndex = 0;
      // Four rays below the base line's slope (2x1 to 8x1) and four above it (1x2 to 1x8).
      addRatioLabel(sp, ep, "2x1", .5);
      addRatioLabel(sp, ep, "3x1", .333333);
      addRatioLabel(sp, ep, "4x1", .25);
      addRatioLabel(sp, ep, "8x1", .125);
      addRatioLabel(sp, ep, "1x2", 2.0);
      addRatioLabel(sp, ep, "1x3", 3.0);
      addRatioLabel(sp, ep, "1x4", 4.0);
      addRatioLabel(sp, ep, "1x8", 8.0);
    }

    computeGridLines();

    double minX = getMinX3(baseLine);
    double maxX = getMaxX3(baseLine);
    double minY = getMinY3(baseLine);
    double maxY = getMaxY3(baseLine);

    if (ratioLines != null) {
      // A fan spans the full height; it reaches the right edge when extended, otherwise the base
      // line's width plus 10 px each side.
      minY = 0; maxY = getBottomY();
      if (getSettings().getExtended()) maxX = getRightX();
      else {
        minX-=10;
        maxX+=10;
      }
    }

    if (gridLines != null)
    {
      // A grid covers the whole drawing area.
      minY = 0; maxY = getBottomY();
      minX = 0; maxX = getRightX();
    }

    Rectangle2D r = computeBounds(minX, maxX, minY, maxY);

    if (shouldShowAngle())
    {
      Point2D sp = startHandle.getAnchor();
      Point2D ep = endHandle.getAnchor();
      if (sp.getX() > ep.getX()) {
        Point2D tmp = sp;
        sp = ep;
        ep = tmp;
      }

      // Measured from the leftmost handle; the value drives the label text with one decimal and
      // the arc in doPaint.
      angleDegrees = HttpUtil.toDegrees(Math.abs(HttpUtil.getAngle(sp, ep)));
      angleLabel.setText(CommonUtils.format(angleDegrees, 1));
      angleLabel.setWidth(200);
      angleLabel.updateBounds();
      // The label sits 15 px right of the vertex, clear of the arc, above it when the line rises
      // and below when it falls.
      if (sp.getY() > ep.getY()) angleLabel.setPosition2(sp.getX() + 15, sp.getY() - angleLabel.getHeight() - 2);
      else angleLabel.setPosition2(sp.getX() + 15, sp.getY() + 2);

      r = r.createUnion(angleLabel.getBounds());
    }

    setBounds(r);

    // The offset is minus half the base line's bounding size on each axis.
    if (baseLine != null) {
      Rectangle br = baseLine.getBounds();
      int offx = -1 * (br.width / 2);
      int offy = -1 * (br.height / 2);
      setOffset2(offx, offy);
    }
  }

  @Override
  public final void setPoints(Point2D startPt, Point2D endPt)
  {
    // Moves both handle anchors; the geometry is recomputed only when afterChange runs.
    startHandle.setLocation(startPt);
    endHandle.setLocation(endPt);
  }

  @Override
  public final Point2D getEndPoint() { return endHandle.getAnchor(); }

  @Override
  public final void setEndPoint(Point2D p) { endHandle.setLocation(p); }

  @Override
  public final Point2D getStartPoint() { return startHandle.getAnchor(); }

  @Override
  public final void setStartPoint(Point2D p) { startHandle.setLocation(p); }

  @Override
  public final Handle mapHandle(Handle h)
  {
    // Maps each handle to the opposite one; any other handle gives null.
    if (h == startHandle) return endHandle;
    if (h == endHandle) return startHandle;
    return null;
  }

  @Override
  public final ChartDrawing getStudy() { return getSettings(); }

  @Override
  public final Figure2 getStyle() { return getSettings(); }
}
