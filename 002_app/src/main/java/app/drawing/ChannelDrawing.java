/*
 * Draws a price channel as two parallel edge lines, defined by four corner handles plus a
 * draggable midpoint handle on each edge, with the points stored in a FibChannel definition.
 * setupDefaults creates the handles from the definition's points. afterChange turns the handle
 * anchors into clipped Line2D edges, a fill polygon, optional midlines and extra parallel lines,
 * and it places the midpoint handles. doPaint and contains5 then work only from that cached
 * geometry. removeChild moves the opposite edge so the two edges stay parallel. getValue and
 * getPosition extend a chosen edge or the middle line to the graph's right edge. refresh clears
 * the handles and all cached geometry, and every reader returns null or draws nothing until they
 * are rebuilt.
 */
package app.drawing;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.ui.draw.component.DrawingComponent;
import com.melsanex.platform.ui.draw.component.HandleTransform;

import actions.ActionGroup;
import app.action.ChartActions;
import app.api.DrawableArea;
import app.api.Handle;
import app.chart.settings2.ActionLinesPage;
import app.chart.settings2.ActionLinesPanel;
import app.chart.settings2.ComponentPropertiesDialog;
import app.chart.settings2.ComponentPropertiesDialog2;
import app.drawing2.ChartDrawing;
import app.drawing2.FibChannel;
import app.drawing2.FibRatioDrawing;
import app.io.Figure2;
import app.layout.UiUtil;
import veldevel.ApplyRatioPresetAction;
import veldevel.NamedSelectAction;
import veldevel.NamedSetAction;
import draw.label.AlignedLabel;
import draw.label.AnchorPoint;
import app.chart.Graph;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;

public class ChannelDrawing extends DrawingComponent implements HandleTransform
{
  /**
   * Corner handles, with anchors in the graph's drawing coordinates, where a smaller y is higher
   * on screen as usual in Java2D.
   */
  private AnchorPoint topLeftHandle, topRightHandle;
  private AnchorPoint bottomLeftHandle, bottomRightHandle;
  private Handle topMidHandle, bottomMidHandle;
  /**
   * Built in afterChange from the ends of the clipped top and bottom lines, and painted only when
   * the channel's fill flag is set.
   */
  private Polygon fillPolygon;
  /**
   * Clipped edge lines plus any extra parallel lines, replaced as a whole in afterChange and
   * nulled by refresh; when it is null, doPaint draws nothing.
   */
  private List lines;

  /**
   * Label/key pairs returned by getPoints; the keys are the only strings getLeftEdgePoint and
   * getRightEdgePoint accept.
   */
  private static List lineOptions;
  private static List alertConditions;

  /**
   * Runs once, when the class loads, so the labels are looked up in Messages at that moment and
   * not again.
   */
  static
  {
    lineOptions = new ArrayList();
    lineOptions.add(new NVP(Messages.getString("LBL_CHANNEL_TOP_LINE"), "CHANNEL_TOP_LINE"));
    lineOptions.add(new NVP(Messages.getString("LBL_CHANNEL_MIDDLE_LINE"), "CHANNEL_MIDDLE_LINE"));
    lineOptions.add(new NVP(Messages.getString("LBL_CHANNEL_BOTTOM_LINE"), "CHANNEL_BOTTOM_LINE"));
    alertConditions = Enums.AlertOperator.getConditions();
  }

  /**
   * The drawable must be a Graph or the cast fails; the default shape is two segments sloping -20
   * over 150 units, 60 units apart vertically.
   */
  public ChannelDrawing(DrawableArea drawable)
  {
    this((Graph)drawable, new Point2D.Double(0, 20), new Point2D.Double(150, 0), new Point2D.Double(0, 80), new Point2D.Double(150, 60));
  }

  public ChannelDrawing(FibChannel definition, Graph graph)
  {
    super(definition, graph);
  }

  /**
   * Each screen point is converted with toDataPointFromPoint first, so the definition stores data
   * coordinates rather than pixels.
   */
  public ChannelDrawing(Graph graph, Point2D start, Point2D endPoint, Point2D endPoint2, Point2D end)
  {
    super(new FibChannel(graph.toDataPointFromPoint(start), graph.toDataPointFromPoint(endPoint), graph.toDataPointFromPoint(endPoint2),
        graph.toDataPointFromPoint(end)), graph);
  }

  /**
   * All constructors supply a FibChannel as the definition, so this cast holds for instances built
   * here.
   */
  public final FibChannel getChannel()
  {
    return (FibChannel)definition;
  }

  /**
   * Selecting, resizing and moving all depend on the CHANNEL feature entitlement, while
   * isSelectable2 is unconditional.
   */
  @Override
  public final boolean isSelectable3()
  {
    return Entitlements.hasFeature(Enums.Feature.CHANNEL);
  }

  @Override
  public final boolean isResizable()
  {
    return Entitlements.hasFeature(Enums.Feature.CHANNEL);
  }

  @Override
  public final boolean isMovable()
  {
    return Entitlements.hasFeature(Enums.Feature.CHANNEL);
  }

  @Override
  public final boolean isSelectable2()
  {
    return true;
  }

  /**
   * Synchronized with the superclass refresh; after it, getValue and getPosition return null and
   * doPaint stops, until setupDefaults and afterChange rebuild the state.
   */
  @Override
  public final synchronized void refresh()
  {
    super.refresh();
    bottomLeftHandle = bottomRightHandle = null;
    topMidHandle = bottomMidHandle = null;
    fillPolygon = null;
    lines = null;
    topLeftHandle = topRightHandle = null;
  }

  @Override
  public final List getPoints()
  {
    return lineOptions;
  }

  @Override
  public final List getLines()
  {
    return alertConditions;
  }

  /**
   * Returns null when there is no graph, when the drawing ends before the last candle, or when the
   * handles or key are missing. Otherwise it extends the line through the left and right edge
   * points to the graph's right edge and converts that y to a price. Example: left (0,20), right
   * (150,0) gives m = -2/15 and b = 20, so at right edge 300 the result is y = -20, passed to
   * toPriceY.
   */
  @Override
  public final Double getValue(String pl)
  {
    Graph bd = graph;
    if (bd == null) return null;
    if (getEndTime() < bd.getLastCandleEnd()) return null;
    Point2D left = getLeftEdgePoint(pl), right = getRightEdgePoint(pl);
    if (left != null && right != null)
    {
      double m = HttpUtil.getSlope(left, right);
      // make linear equation y = m*x + b to solve for b, b = y - m*x
      double b = left.getY() - m * left.getX();
      // Now calculate the value at the right size, x = bd,right
      double y = m * bd.getRightEdge() + b;
      // A non-finite y, for instance from an infinite slope, yields null rather than a bogus
      // price.
      if (!CommonUtils.isFinite(y)) return null;
      return bd.toPriceY(y);
    }
    return null;
  }

  /**
   * Uses the same guards and line equation as getValue, but returns the raw drawing-coordinate
   * point at the right edge instead of a price.
   */
  @Override
  public final Point2D getPosition(String pl)
  {
    Graph bd = graph;
    if (bd == null) return null;
    if (getEndTime() < bd.getLastCandleEnd()) return null;
    Point2D left = getLeftEdgePoint(pl), right = getRightEdgePoint(pl);
    if (left != null && right != null)
    {
      double x = bd.getRightEdge();
      double m = HttpUtil.getSlope(left, right);
      // make linear equation y = m*x + b to solve for b, b = y - m*x
      double b = left.getY() - m * left.getX();
      // Now calculate the value at the right size, x = bd,right
      double y = m * x + b;
      Point2D p1 = new Point2D.Double(x, y);
      return p1;
    }
    return null;
  }

  /**
   * The top line is the left anchor with the smaller y, so it is the visually higher one whichever
   * handle is named top. The middle point sits at the top-left x, halfway between the two y
   * values. Null handles or an unknown key return null.
   */
  private Point2D getLeftEdgePoint(String pl)
  {
    if (topLeftHandle == null || bottomLeftHandle == null) return null;
    Point2D tl = topLeftHandle.getAnchor(), bl = bottomLeftHandle.getAnchor();
    if (CommonUtils.areEqual(pl, "CHANNEL_TOP_LINE"))
    {
      if (tl.getY() < bl.getY()) return tl;
      return bl;
    }
    if (CommonUtils.areEqual(pl, "CHANNEL_MIDDLE_LINE"))
    {
      return new Point2D.Double(tl.getX(), (tl.getY() + bl.getY()) / 2);
    }
    if (CommonUtils.areEqual(pl, "CHANNEL_BOTTOM_LINE"))
    {
      if (tl.getY() > bl.getY()) return tl;
      return bl;
    }
    return null;
  }

  /**
   * Mirrors getLeftEdgePoint on the right-hand anchors, so both ends of a line are chosen by the
   * same higher/lower rule.
   */
  private Point2D getRightEdgePoint(String pl)
  {
    if (topRightHandle == null || bottomRightHandle == null) return null;
    Point2D tr = topRightHandle.getAnchor(), br = bottomRightHandle.getAnchor();
    if (CommonUtils.areEqual(pl, "CHANNEL_TOP_LINE"))
    {
      if (tr.getY() < br.getY()) return tr;
      return br;
    }
    if (CommonUtils.areEqual(pl, "CHANNEL_MIDDLE_LINE"))
    {
      return new Point2D.Double(tr.getX(), (tr.getY() + br.getY()) / 2);
    }
    if (CommonUtils.areEqual(pl, "CHANNEL_BOTTOM_LINE"))
    {
      if (tr.getY() > br.getY()) return tr;
      return br;
    }
    return null;
  }

  @Override
  public final ComponentPropertiesDialog2 createSettingsDialog()
  {
    return new ActionLinesPanel(this);
  }

  @Override
  public final ComponentPropertiesDialog createPropertiesPopup()
  {
    return new ActionLinesPage(this);
  }

  /**
   * Retracement is checked before extension, so a channel flagged as both is named as a
   * retracement.
   */
  @Override
  public String getTypeName()
  {
    if (getChannel().isRetracement()) return Messages.getString("CMP_CHANNEL_RETRACE");
    if (getChannel().isExtension()) return Messages.getString("CMP_CHANNEL_EXTENSION");
    return Messages.getString("CMP_CHANNEL");
  }

  /**
   * The corners come from the channel's stored points, and the right-hand pair use Handle.RIGHT
   * alignment. The two midpoint handles get no location here; afterChange places them.
   * ensureChildren is called before the handles are added as children.
   */
  @Override
  protected final void setupDefaults()
  {
    topLeftHandle = new AlignedLabel(this, getChannel().getPoint(Enums.Coordinate.TOP_LEFT));
    topLeftHandle.setSelectable(true);
    topRightHandle = new AlignedLabel(this, getChannel().getPoint(Enums.Coordinate.TOP_RIGHT), Handle.RIGHT);
    topRightHandle.setSelectable(true);
    bottomLeftHandle = new AlignedLabel(this, getChannel().getPoint(Enums.Coordinate.BOTTOM_LEFT));
    bottomLeftHandle.setSelectable(true);

    bottomRightHandle = new AlignedLabel(this, getChannel().getPoint(Enums.Coordinate.BOTTOM_RIGHT), Handle.RIGHT);
    bottomRightHandle.setSelectable(true);
    topMidHandle = new Handle(10, this, Handle.MIDDLE);
    bottomMidHandle = new Handle(10, this, Handle.MIDDLE);
    ensureChildren();
    addChild2(topLeftHandle);
    addChild2(topRightHandle);
    addChild2(bottomLeftHandle);
    addChild2(bottomRightHandle);
    addChild2(topMidHandle);
    addChild2(bottomMidHandle);
  }

  /**
   * When addRatioMenu returns true, the context menu stops there and none of the channel items or
   * superclass items are added.
   */
  @Override
  public final void showFxPopup(ContextMenu p, Point pp)
  {
    if (addRatioMenu(p, pp)) return;
    addDefaultItems(p);
    addAction(p, Enums.Action.CREATE_COMPONENT_ALERT);
    addAction(p, Enums.Action.SHOW_INFO);
    addAction(p, Enums.Action.SHOW_FILL);
    addAction(p, Enums.Action.SHOW_MIDLINE);
    // The lambda receives the component the item acts on and flips it through flipChannel.
    addComponentItem(p, "FLIP_CHANNEL", Enums.Icon.FLIP, cmp -> ((ChannelDrawing)cmp).flipChannel());
    addAction(p, Enums.Action.EXTEND);
    addAction(p, Enums.Action.EXTEND_LEFT);
    if (Entitlements.hasAdvRatios())
    {
      Menu menu = addSubMenu(p, "LBL_RATIOS");
      addMenuItem(menu, "RATIO_SETTINGS", e -> showRatioSettings());
      addPresetMenu(menu.getItems());
      addRatioSetMenu(menu.getItems());
      addRatioStyleMenu(menu.getItems());
      addPreferenceMenu(menu.getItems());
      addSeparator(menu);
      addAction(menu, Enums.Action.RATIO_RETRACEMENT);
      addAction(menu, Enums.Action.RATIO_EXTENSION);
    }
    Menu menu = addSubMenu(p, "LBL_SHOW_LINES");
    // Each item is checked when it matches the current line count, and selecting it sets that
    // count on the drawing cast to ChartDrawing.
    addMenuItem(menu, "SHOW_2_LINES", getChannel().getLineCount() == 2, drawing -> ((ChartDrawing)drawing).setLineCount(2));
    addMenuItem(menu, "SHOW_4_LINES", getChannel().getLineCount() == 4, drawing -> ((ChartDrawing)drawing).setLineCount(4));
    addMenuItem(menu, "SHOW_6_LINES", getChannel().getLineCount() == 6, drawing -> ((ChartDrawing)drawing).setLineCount(6));
    addMenuItem(menu, "SHOW_8_LINES", getChannel().getLineCount() == 8, drawing -> ((ChartDrawing)drawing).setLineCount(8));
    addMenuItem(menu, "SHOW_10_LINES", getChannel().getLineCount() == 10, drawing -> ((ChartDrawing)drawing).setLineCount(10));
    super.showFxPopup(p, pp);
  }

  /**
   * Builds the ActionGroup version of the channel menu. The alert entry here depends on the alerts
   * entitlement, and the ratio submenu on the advanced-ratio one.
   */
  @Override
  protected final void beforeProperties()
  {
    ActionGroup popupMenu = new ActionGroup("Configure Channel");
    if (Entitlements.hasAlerts())
      popupMenu.addDescriptor(ChartActions.CREATE_CMP_ALERT);
    popupMenu.addDescriptor(ChartActions.SHOW_INFO);
    popupMenu.addDescriptor(ChartActions.SHOW_FILL);
    popupMenu.addDescriptor(ChartActions.SHOW_MIDLINE);
    popupMenu.addDescriptor(ChartActions.FLIP_CHANNEL);
    popupMenu.addDescriptor(ChartActions.EXTEND);
    popupMenu.addDescriptor(ChartActions.EXTEND_LEFT);
    if (Entitlements.hasAdvRatios())
    {
      ActionGroup ratioMenu = new ActionGroup(Messages.getString("LBL_RATIOS"), true);
      popupMenu.addGroup(ratioMenu);
      // The presets group appears only when presets exist, while the ratio set and style groups
      // are always added, even when their maps are empty.
      if (!CommonUtils.isNullOrEmpty(ChartDefaults.getRatioPresets()))
      {
        ActionGroup presetMenu = new ActionGroup(Messages.getString("LBL_RATIO_PRESETS"));
        for(String name : ChartDefaults.getRatioPresets().keySet())
          presetMenu.addAction(new ApplyRatioPresetAction(getParent(), name));
        ratioMenu.addGroup(presetMenu);
      }
      ActionGroup presetMenu = new ActionGroup(Messages.getString("LBL_RATIO_SET"));
      for(String name : ChartDefaults.getRatioSets().keySet())
        presetMenu.addAction(new NamedSelectAction(getParent(), name));
      ratioMenu.addGroup(presetMenu);
      ActionGroup stylesMenu = new ActionGroup(Messages.getString("LBL_RATIO_STYLE"));
      for(String name : ChartDefaults.getRatioStyles().keySet())
        stylesMenu.addAction(new NamedSetAction(getParent(), name));
      ratioMenu.addGroup(stylesMenu);
      ratioMenu.addDescriptor(ChartActions.RATIO_SETTINGS);
      ratioMenu.addDescriptor(ChartActions.RATIO_EXTENDED_LINES);
      ActionGroup prefs = new ActionGroup(Messages.getString("LBL_PREFERENCES"));
      ratioMenu.addGroup(prefs);
      prefs.addDescriptor(ChartActions.SHOW_LABELS);
      prefs.addDescriptor(ChartActions.SHOW_RATIO_FILL);
      ActionGroup align = new ActionGroup(Messages.getString("LBL_ALIGN"), true);
      prefs.addGroup(align);
      align.addDescriptor(ChartActions.LABEL_ALIGN_LEFT);
      align.addDescriptor(ChartActions.LABEL_ALIGN_MIDDLE);
      align.addDescriptor(ChartActions.LABEL_ALIGN_RIGHT);
      ratioMenu.addSeparator();
      ratioMenu.addDescriptor(ChartActions.RATIO_RETRACEMENT);
      ratioMenu.addDescriptor(ChartActions.RATIO_EXTENSION);
    }
    ActionGroup lines = new ActionGroup(Messages.getString("LBL_SHOW_LINES"), true);
    popupMenu.addGroup(lines);
    lines.addDescriptor(ChartActions.COUNT_2);
    lines.addDescriptor(ChartActions.COUNT_4);
    lines.addDescriptor(ChartActions.COUNT_6);
    lines.addDescriptor(ChartActions.COUNT_8);
    lines.addDescriptor(ChartActions.COUNT_10);
    addPopupGroup(popupMenu);
  }

  /**
   * Swaps the left and right y values within each edge and keeps every x, so each edge mirrors its
   * slope. Example: a top edge (0,20)-(150,0) becomes (0,0)-(150,20).
   */
  public final void flipChannel()
  {
    double tl = topLeftHandle.getY(), tr = topRightHandle.getY(), bl = bottomLeftHandle.getY(), br = bottomRightHandle.getY();
    topLeftHandle.setLocation(topLeftHandle.getX(), tr);
    topRightHandle.setLocation(topRightHandle.getX(), tl);
    bottomLeftHandle.setLocation(bottomLeftHandle.getX(), br);
    bottomRightHandle.setLocation(bottomRightHandle.getX(), bl);
    reset();
  }

  /**
   * Pairs each corner with the other end of the same edge; midpoint handles and any other handle
   * map to null.
   */
  @Override
  public final Handle mapHandle(Handle handle)
  {
    if (handle == topRightHandle) return topLeftHandle;
    if (handle == topLeftHandle) return topRightHandle;
    if (handle == bottomRightHandle) return bottomLeftHandle;
    if (handle == bottomLeftHandle) return bottomRightHandle;
    return null;
  }

  /**
   * After the superclass removal, the edge opposite the given handle is re-fitted so both edges
   * stay parallel, then afterChange rebuilds the geometry. Example for the top-left handle: top
   * (0,20)-(150,0) gives m = -2/15, and bottom-right (150,60) gives b = 80, so bottom-left moves
   * to (0,80). A midpoint handle instead shifts its own edge to pass through it and keeps the
   * slope.
   */
  @Override
  public final void removeChild(Handle handle)
  {
    super.removeChild(handle);
    if (handle == topLeftHandle)
    {
      double m = HttpUtil.getSlope(topLeftHandle.getAnchor(), topRightHandle.getAnchor());
      // Calculate equation of line y = m * x + b. So b is y - m*x
      double b = bottomRightHandle.getY() - m * bottomRightHandle.getX();
      bottomLeftHandle.setLocation(topLeftHandle.getX(), m * topLeftHandle.getX() + b);
    }
    else if (handle == topRightHandle)
    {
      double m = HttpUtil.getSlope(topLeftHandle.getAnchor(), topRightHandle.getAnchor());
      // Calculate equation of line y = m * x + b. So b is y - m*x
      double b = bottomLeftHandle.getY() - m * bottomLeftHandle.getX();
      bottomRightHandle.setLocation(topRightHandle.getX(), m * topRightHandle.getX() + b);
    }
    else if (handle == bottomLeftHandle)
    {
      double m = HttpUtil.getSlope(bottomLeftHandle.getAnchor(), bottomRightHandle.getAnchor());
      // Calculate equation of line y = m * x + b. So b is y - m*x
      double b = topRightHandle.getY() - m * topRightHandle.getX();
      topLeftHandle.setLocation(bottomLeftHandle.getX(), m * bottomLeftHandle.getX() + b);
    }
    else if (handle == bottomRightHandle)
    {
      double m = HttpUtil.getSlope(bottomLeftHandle.getAnchor(), bottomRightHandle.getAnchor());
      // Calculate equation of line y = m * x + b. So b is y - m*x
      double b = topLeftHandle.getY() - m * topLeftHandle.getX();
      topRightHandle.setLocation(bottomRightHandle.getX(), m * bottomRightHandle.getX() + b);
    }
    else if (handle == topMidHandle)
    {
      // Keep top line slope
      double m = HttpUtil.getSlope(topLeftHandle.getAnchor(), topRightHandle.getAnchor());
      double b = topMidHandle.getY() - m * topMidHandle.getX(); // Update y intercept
      topRightHandle.setLocation(topRightHandle.getX(), m * topRightHandle.getX() + b);
      topLeftHandle.setLocation(topLeftHandle.getX(), m * topLeftHandle.getX() + b);
    }
    else if (handle == bottomMidHandle)
    {
      // Keep bottom line slope
      double m = HttpUtil.getSlope(bottomLeftHandle.getAnchor(), bottomRightHandle.getAnchor());
      double b = bottomMidHandle.getY() - m * bottomMidHandle.getX(); // Update y intercept
      bottomRightHandle.setLocation(bottomRightHandle.getX(), m * bottomRightHandle.getX() + b);
      bottomLeftHandle.setLocation(bottomLeftHandle.getX(), m * bottomLeftHandle.getX() + b);
    }
    afterChange();
  }

  /**
   * The bounding-box test runs first to reject distant points cheaply. A point then hits if it is
   * within 6 units of any edge or extra line, or of any midline in cache; otherwise the superclass
   * decides.
   */
  @Override
  public final boolean contains5(double x, double y)
  {
    if (!getBounds3().contains(x, y)) return false;

    if (lines != null)
    {
      for(Line2D l : (List<Line2D>)lines)
      {
        if (l == null) continue;
        double distance = HttpUtil.getDistanceToLine(x, y, l);
        if (distance < 6.0) return true;
      }
    }
    if (cache != null)
    {
      for(Line2D l : (List<Line2D>)cache)
      {
        if (l == null) continue;
        double distance = HttpUtil.getDistanceToLine(x, y, l);
        if (distance < 6.0) return true;
      }
    }
    return super.contains5(x, y);
  }

  /**
   * Reads lines into a local once, so a concurrent refresh nulling the field cannot break the loop
   * below.
   */
  @Override
  protected final void doPaint(Graphics2D gr)
  {
    FibChannel chl = getChannel();
    List lines = this.lines;
    if (chl == null || lines == null) return;

    // The fill is painted before the lines so the lines stay visible on top of it.
    if (chl.isFill())
    {
      if (fillPolygon != null)
      {
        gr.setPaint(tint(getFillColor2(), ChartDefaults.getLabelFontSize()));
        gr.fill(fillPolygon);
      }
    }
    gr.setStroke(UiUtil.thicken(chl.getStroke(), committed));
    gr.setPaint(getLineColor7());
    for(Line2D l : (List<Line2D>)lines)
      if (l != null) gr.draw(l);

    // Draw mid line, if we have someplace to draw it
    if (cache != null)
    {

      // Midlines use a thin 0.5 stroke, thickened by UiUtil.thicken depending on committed.
      gr.setStroke(UiUtil.thicken(new BasicStroke(0.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER, 1f), committed));
      for(Line2D l : (List<Line2D>)cache)
        if (l != null) gr.draw(l);

    }

    // The superclass paints after the channel geometry.
    super.doPaint(gr);
  }

  /**
   * Does nothing until the graph is ready, which leaves the previous geometry in place. New
   * geometry is built in locals and assigned to the fields only near the end, so doPaint sees
   * either the old set or the complete new one.
   */
  @Override
  protected final void afterChange()
  {
    Graph b = graph;
    if (!b.isReady()) return;
    Polygon fillPolygon = new Polygon();
    List lines = new ArrayList();
    Line2D topLine = createClippedLine(topLeftHandle.getAnchor(), topRightHandle.getAnchor());
    Line2D bottomLine = createClippedLine(bottomLeftHandle.getAnchor(), bottomRightHandle.getAnchor());
    if (topLine != null) lines.add(topLine);
    if (bottomLine != null) lines.add(bottomLine);
    // Top points run x1 to x2 and bottom points x2 to x1, so the polygon goes around the
    // quadrilateral instead of crossing itself. If one edge is clipped away, only two vertices
    // remain.
    if (topLine != null)
    {
      fillPolygon.addPoint((int)topLine.getX1(), (int)topLine.getY1());
      fillPolygon.addPoint((int)topLine.getX2(), (int)topLine.getY2());
    }
    if (bottomLine != null)
    {
      fillPolygon.addPoint((int)bottomLine.getX2(), (int)bottomLine.getY2());
      fillPolygon.addPoint((int)bottomLine.getX1(), (int)bottomLine.getY1());
    }
    // Starting extents come from the superclass and are widened below by every line endpoint.
    double minX = getMinX3(), maxX = getMaxX3(), minY = getMinY3(), maxY = getMaxY3();
    // Locate top midpoint
    double y = CommonUtils.minOf(topLeftHandle.getY(), topRightHandle.getY());
    double x = CommonUtils.minOf(topLeftHandle.getX(), topRightHandle.getX());
    double height = Math.abs(topLeftHandle.getY() - topRightHandle.getY());
    double width = Math.abs(topLeftHandle.getX() - topRightHandle.getX());
    topMidHandle.setLocation(x + width / 2, y + height / 2);
    // Locate bottom midpoint
    y = CommonUtils.minOf(bottomLeftHandle.getY(), bottomRightHandle.getY());
    x = CommonUtils.minOf(bottomLeftHandle.getX(), bottomRightHandle.getX());
    height = Math.abs(bottomLeftHandle.getY() - bottomRightHandle.getY());
    width = Math.abs(bottomLeftHandle.getX() - bottomRightHandle.getX());
    bottomMidHandle.setLocation(x + width / 2, y + height / 2);

    // Cleared each time and filled only when the midline is shown, so contains5 and doPaint skip
    // it otherwise.
    cache = null;
    double probe = Math.abs(topLeftHandle.getY() - bottomLeftHandle.getY());

    // The midline joins the points halfway between the top and bottom handles at the left x and at
    // the right x.
    if (getStudy().getShowMidLine())
    {
      cache = new ArrayList();
      Line2D topMid = createClippedLine(new Point2D.Double(topLeftHandle.getX(), topLeftHandle.getY() + (bottomLeftHandle.getY() - topLeftHandle.getY()) / 2),
          new Point2D.Double(topRightHandle.getX(), topRightHandle.getY() + (bottomRightHandle.getY() - topRightHandle.getY()) / 2));
      if (topMid != null)
      {
        cache.add(topMid);
      }
    }

    {
      // A count above 2 adds n/2 - 1 pairs of lines, one beyond the top edge and one beyond the
      // bottom edge per pass. Example: 6 gives 2 passes, so 2 edges plus 4 extra lines make 6 in
      // all; 2 adds nothing.
      int n = getChannel().getLineCount();
      if (n > 2)
      {
        n = (n / 2) - 1;
        Point2D tl = topLeftHandle.getAnchor(), bl = bottomLeftHandle.getAnchor(), tr = topRightHandle.getAnchor(), br = bottomRightHandle.getAnchor();
        // Normalizes on the left anchors so tl is the higher point; without this, the offsets
        // below would push the extra lines inward. Both the left and right pairs swap together.
        if (tl.getY() > bl.getY())
        {
          // Flip the points if the channel is upside down
          Point2D tmp = tl;
          tl = bl;
          bl = tmp;
          tmp = tr;
          tr = br;
          br = tmp;
        }
        // Channel height at the left edge, applied to both ends, so extra top lines keep the top
        // slope and extra bottom lines keep the bottom slope.
        double dist = bl.getY() - tl.getY();
        for(int i = 0; i < n; i++)
        {
          Point2D tlBox = new Point2D.Double(tl.getX(), tl.getY() - dist), trBox = new Point2D.Double(tr.getX(), tr.getY() - dist), blBox = new Point2D.Double(bl.getX(), bl.getY()
              + dist), brBox = new Point2D.Double(br.getX(), br.getY() + dist);
          Line2D topLine2 = createClippedLine(tlBox, trBox);
          if (topLine2 != null) lines.add(topLine2);
          Line2D bottomLine2 = createClippedLine(blBox, brBox);
          if (bottomLine2 != null) lines.add(bottomLine2);

          if (getStudy().getShowMidLine())
          {

            // Extra midlines sit halfway between the previous line and the new one, that is dist/2
            // further out.
            Line2D topMid2 = createClippedLine(new Point2D.Double(tl.getX(), tl.getY() - (tl.getY() - tlBox.getY()) / 2), new Point2D.Double(tr.getX(), tr.getY() - (tr.getY() - trBox.getY())
                / 2));
            if (topMid2 != null) cache.add(topMid2);
            Line2D bottomMid2 = createClippedLine(new Point2D.Double(bl.getX(), bl.getY() + (blBox.getY() - bl.getY()) / 2), new Point2D.Double(br.getX(), br.getY() + (brBox.getY() - br.getY())
                / 2));

            if (bottomMid2 != null) cache.add(bottomMid2);
          }
          // Moves outward so the next pass offsets from the line just added.
          tl = tlBox;
          tr = trBox;
          bl = blBox;
          br = brBox;
        }
      }
    }
    // Only lines widen the bounds; midlines in cache do not.
    for(Line2D line : (List<Line2D>)lines)
    {
      if (minX > line.getX1()) minX = line.getX1();
      if (minX > line.getX2()) minX = line.getX2();
      if (maxX < line.getX1()) maxX = line.getX1();
      if (maxX < line.getX2()) maxX = line.getX2();
      if (minY > line.getY1()) minY = line.getY1();
      if (minY > line.getY2()) minY = line.getY2();
      if (maxY < line.getY1()) maxY = line.getY1();
      if (maxY < line.getY2()) maxY = line.getY2();
    }
    // The geometry fields are assigned before addChannelRatios and super.afterChange run.
    this.fillPolygon = fillPolygon;
    this.lines = lines;
    this.styledShapes = new ArrayList();
    addChannelRatios(topLeftHandle.getAnchor(), topRightHandle.getAnchor(), bottomLeftHandle.getAnchor(), bottomRightHandle.getAnchor());
    super.afterChange();
    setBounds(getBounds3().createUnion(computeBounds(minX, maxX, minY, maxY)));
    // The horizontal offset is minus half the top edge's width. The vertical offset is minus half
    // of the larger vertical span between opposite corners; for example, spans of 60 and 80 give
    // -40.
    setOffset2(-1.0 * Math.abs(topLeftHandle.getX() - topRightHandle.getX()) / 2, -1.0 * Math.max(Math.abs(bottomLeftHandle.getY() - topRightHandle.getY()), Math.abs(bottomRightHandle.getY()
        - topLeftHandle.getY())) / 2);
  }

  /**
   * This accessor and the two below return the same FibChannel definition, viewed as different
   * interfaces.
   */
  @Override
  public final FibRatioDrawing getRatioDrawing()
  {
    return getChannel();
  }

  @Override
  public final ChartDrawing getStudy()
  {
    return getChannel();
  }

  @Override
  public final Figure2 getStyle()
  {
    return getChannel();
  }

  /**
   * Used by the RATIO_SETTINGS item in the FX popup, so ratio settings open in the same dialog as
   * showSettingsDialog.
   */
  private void showRatioSettings()
  {
    showSettingsDialog();
  }
}
