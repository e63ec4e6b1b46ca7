/*
 * Draws three lines fanning out from a start handle: one to the end handle, and two to points one
 * third and two thirds of the vertical gap back toward the start. Each line is extended to the
 * graph edge and clipped. afterChange rebuilds the cached lines, fill triangle, label and bounds
 * from the handle positions, and doPaint and contains5 then read those cached shapes.
 * setupDefaults must create the handles and label before afterChange, the value queries or
 * isComplete run. getValue and getPosition project the line named by a lineOptions key to the
 * graph's right edge.
 */
package app.drawing;

import app.chart.ChartSettings;
import app.chart.Graph;

import app.chart.settings2.ComponentPropertiesDialog;
import app.chart.settings2.ComponentPropertiesDialog2;
import app.chart.settings2.GeneralTabsFactory;
import app.chart.settings2.ShowInfoSettingsPanel;

import app.api.DrawableArea;
import app.api.Handle;
import app.api.TextBox;

import app.drawing2.SpeedLineDrawing;
import app.drawing2.ChartDrawing;

import app.io.Figure2;

import actions.ActionGroup;

import app.action.ChartActions;

import app.layout.UiUtil;

import draw.label.AlignedLabel;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Text;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.NVP;

import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.ContextMenu;

public class SpeedLines extends QuadLine
{
  /**
   * Cached pixel geometry. These stay null until afterChange runs, and createLine may also leave
   * one null.
   */
  private Line2D mainLine, line1, line2;
  private Polygon fillArea;
  private TextBox label;

  private static List lineOptions;
  private static List alertConditions;
  
  /**
   * Keys LINE, LINE1 and LINE2 are the ones getLinePoint recognises; the labels are localized
   * once, when the class loads.
   */
  static
  {
    lineOptions = new ArrayList();
    lineOptions.add(new NVP(Messages.getString("LBL_LINE"), "LINE"));
    lineOptions.add(new NVP(Messages.getString("LBL_LINE1"), "LINE1"));
    lineOptions.add(new NVP(Messages.getString("LBL_LINE2"), "LINE2"));
    alertConditions = Enums.AlertOperator.getConditions();
  }

  public SpeedLines(DrawableArea container)
  {
    // Default placement runs from pixel (0,100) up to (100,0), converted into data points before
    // the drawing is built.
    this((Graph) container, new Point2D.Double(0, 100), new Point2D.Double(100, 0));
  }

  public SpeedLines(SpeedLineDrawing drawing, Graph graph)
  {
    super(drawing, graph);
  }

  private SpeedLines(Graph graph, Point2D p1, Point2D p2)
  {
    super(new SpeedLineDrawing(graph.toDataPointFromPoint(p1), graph.toDataPointFromPoint(p2)), graph);
  }

  @Override
  public final void refresh()
  {
    // Both handle references are dropped after the base refresh, so setupDefaults has to assign
    // them again before any method that reads them.
    super.refresh();
    endHandle = null;
    startHandle = null;
  }

  @Override
  public final ComponentPropertiesDialog2 createSettingsDialog()
  {
    return new ShowInfoSettingsPanel(this);
  }
  @Override
  public final ComponentPropertiesDialog createPropertiesPopup()
  {
    return new GeneralTabsFactory(this);
  }

  @Override
  protected final boolean isInteractive()
  {
    return true;
  }

  @Override
  protected final String getTooltipText(Point2D pt)
  {
    Graph g = graph;
    // Returns an empty tooltip when there is no graph or settings. Otherwise it lists the name,
    // the start and end prices, and the time span.
    if (g == null) return "";
    ChartSettings settings = g.getChartSettings();
    if (settings == null) return "";
    StringBuilder sb = new StringBuilder();
    sb.append(com.melsanex.platform.common.Messages.getString("CMP_SPEED_LINES"));
    sb.append("\n");
    sb.append(com.melsanex.platform.common.Messages.getString("START_VALUE", g.formatPrice(startHandle.getPrice(g))));
    sb.append("\n");
    sb.append(com.melsanex.platform.common.Messages.getString("END_VALUE", g.formatPrice(endHandle.getPrice(g))));
    sb.append("\n");
    sb.append(formatTime(startHandle.getTime(g)));
    sb.append(" - ");
    sb.append(formatTime(endHandle.getTime(g)));
    return sb.toString();
  }
  
  @Override
  public final boolean contains5(double x, double y)
  {
    // Cheap rejection: a point outside the overall bounds cannot hit any line, the label or a
    // child.
    Rectangle2D hitRect = getBounds3();
    if (hitRect.contains(x, y) == false) return false;

    if (isNearLine(mainLine, x, y)) return true;
    if (isNearLine(line1, x, y)) return true;
    if (isNearLine(line2, x, y)) return true;
    // The label counts as a hit only while it is shown, which matches the condition doPaint uses
    // to paint it.
    if (isSettingsAccessible() && label.containsPoint(x, y)) return true;

    return super.contains5(x, y);
  }

  @Override
  protected final void doPaint(Graphics2D g)
  {
    SpeedLineDrawing sld = getDrawing();
    if (sld == null) return;

    // The fill is painted first so the lines are drawn over it.
    if (sld.isFill() && fillArea != null)
    {
      g.setPaint(tint(getFillColor2(), ChartDefaults.getLabelFontSize()));
      g.fill(fillArea);
    }
    
    g.setPaint(getLineColor7());
    if (mainLine != null && HttpUtil.isWithinBounds(mainLine))
    {
      // The main line may take its own colour and stroke. The two derived lines always use line
      // colour 7 with the drawing's base stroke.
      if (getLineColor6() != null) g.setPaint(getLineColor6());
      g.setStroke(UiUtil.thicken(getDrawing().createStroke(), committed));
      g.draw(mainLine);
    }
    g.setStroke(UiUtil.thicken(getDrawing().getStroke(), committed));
    g.setPaint(getLineColor7());
    if (line1 != null && HttpUtil.isWithinBounds(line1))
      g.draw(line1);
    if (line2 != null && HttpUtil.isWithinBounds(line2))
      g.draw(line2);

    super.doPaint(g);
    // The label is painted last, so it sits above the lines and whatever the superclass paints.
    if (isSettingsAccessible() && label != null) label.paint(g);
  }

  public final SpeedLineDrawing getDrawing()
  {
    return (SpeedLineDrawing) drawing;
  }

  @Override
  protected final void setupDefaults()
  {
    ensureChildren();
    // Both handles are locked at the drawing's START and END data points.
    startHandle = new AlignedLabel(this, getDrawing().getPoint(Enums.Coordinate.START));
    startHandle.setLocked(true);
    endHandle = new AlignedLabel(this, getDrawing().getPoint(Enums.Coordinate.END), Handle.END);
    endHandle.setLocked(true);
    addChild2(startHandle);
    addChild2(endHandle);

    // The label starts with empty text; styleLabel fills it in during afterChange.
    label = new TextBox("", ChartDefaults.getPanelFont(), new Insets(1, 3, 1, 2), true);
    label.setAlignment(Text.Align.HCENTER);
    label.setOutline(Text.Outline.ROUNDED);
  }

  @Override
  protected final void updateHandles()
  {
  }

  @Override
  public final void showFxPopup(ContextMenu menu, Point screenPt)
  {
    // Without the advanced-component entitlement, no items are added to the menu at all.
    if (Entitlements.hasAnyAdvComponent() == false) return;
    addSeparator(menu);
    addAction(menu, Enums.Action.CREATE_COMPONENT_ALERT);
    addAction(menu, Enums.Action.SHOW_INFO);
    addAction(menu, Enums.Action.SHOW_FILL);
    addSeparator(menu);
    addMenuItem(menu, "LBL_PROPERTIES", Enums.Icon.PROPERTIES, (EventHandler<ActionEvent>) ae_ -> 
    {
      ComponentPropertiesDialog dlg = createPropertiesPopup();
      dlg.show();
    });
  }

  @Override
  protected final void beforeProperties()
  {
    if (Entitlements.hasAnyAdvComponent() == false) return;
    ActionGroup group = new ActionGroup("Configure Speed Line");
    // The alert action is offered here only when alerts are also entitled.
    if (Entitlements.hasAlerts()) group.addDescriptor(ChartActions.CREATE_CMP_ALERT);
    group.addDescriptor(ChartActions.SHOW_INFO);
    group.addDescriptor(ChartActions.SHOW_FILL);

    addPopupGroup(group);
  }

  @Override
  public final boolean isComplete()
  {
    // Complete only when the end handle is strictly to the right of the start handle. A vertical
    // or leftward drawing is not complete.
    if (endHandle.getX() > startHandle.getX()) return true;
    return false;
  }


  @Override
  public final boolean hasValue(String line)
  {
    // The line argument is ignored: every line has a value exactly when the drawing points
    // rightward.
    if (endHandle.getX() > startHandle.getX()) return true;
    return false;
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

  @Override
  public final long getEndTime()
  {
    // A rightward drawing is open-ended and never expires. A leftward one ends at the start
    // handle's time.
    if (endHandle.getX() > startHandle.getX()) return Long.MAX_VALUE;
    return startHandle.getTime(graph);
  }

  @Override
  public final Double getValue(String line)
  {
    Graph g = graph;
    if (g == null) return null;
    // Returns null once the drawing's end time is before the last candle end, so an expired
    // leftward drawing yields no value.
    if (getEndTime() < g.getLastCandleEnd()) return null;
    Point2D p1 = startHandle.getAnchor();
    Point2D p2 = getLinePoint(line);
    if (p1 == null || p2 == null) return null;
    double slope = HttpUtil.getSlope(p1, p2);
    // Line through the start anchor and the chosen line's far point. Example: p1=(100,400) and
    // p2=(300,200) give slope -1 and b=500, so a right edge at x=600 gives y=-100 before
    // conversion to a price.
    double b = p1.getY() - slope * p1.getX();
    
    double y = slope * g.getRightEdge() + b;
    // Results that CommonUtils.isValidNumber rejects are returned as null rather than as a price.
    if (!CommonUtils.isValidNumber(y)) return null;
    return g.toPriceY(y);
  }

  @Override
  public final Point2D getPosition(String line)
  {
    Graph g = graph;
    if (g == null) return null;
    if (getEndTime() < g.getLastCandleEnd()) return null;
    Point2D p1 = startHandle.getAnchor();
    Point2D p2 = getLinePoint(line);
    if (p1 == null || p2 == null) return null;
    
    // Uses the same projection as getValue but returns pixel coordinates, without the numeric
    // validity check.
    double x = g.getRightEdge();
    double slope = HttpUtil.getSlope(p1, p2);
    double b = p1.getY() - slope * p1.getX();
    double y = slope * x + b;

    return new Point2D.Double(x, y);
  }

  private Point2D getLinePoint(String line)
  {
    // LINE uses the end handle itself. LINE1 and LINE2 use the far end of the cached clipped line.
    // Unknown keys, or lines not yet built, give null.
    if (CommonUtils.isEqual(line, "LINE")) return endHandle.getAnchor();
    if (CommonUtils.isEqual(line, "LINE1"))
    {
      if (line1 == null) return null;
      return line1.getP2();
    }
    if (CommonUtils.isEqual(line, "LINE2"))
    {
      if (line2 == null) return null;
      return line2.getP2();
    }
    return null;
  }

  @Override
  protected final void afterChange()
  {
    Graph g = graph;
    // Geometry is left unchanged until the graph is ready to convert coordinates.
    if (g == null || !g.isReady()) return;

    // Update the main line
    mainLine = createLine(startHandle.getCenter(), endHandle.getCenter());
    
    double y1 = startHandle.getY();
    double y2 = endHandle.getY();
    double diff = Math.abs(y1-y2);
    // Derived ends move from the end handle back toward the start. Example: y1=100 and y2=400 give
    // diff=300, line1Y=300 and line2Y=200.
    double line1Y = y1 < y2 ? y2 - diff/3 : y2 + diff/3;
    double line2Y = y1 < y2 ? y2 - diff*2/3 : y2 + diff*2/3;
    line1 = createLine(startHandle.getCenter(), new Point2D.Double(endHandle.getX(), line1Y));
    line2 = createLine(startHandle.getCenter(), new Point2D.Double(endHandle.getX(), line2Y));

    // The label is styled before the bounds are computed, because its bounds are merged into them
    // below.
    styleLabel(label, startHandle, endHandle);

    double minX = startHandle.getX();
    double maxX = CommonUtils.maxOf(mainLine.getX1(), line1.getX1(), line2.getX1(), mainLine.getX2(), line1.getX2(), line2.getX2());
    // For a leftward drawing, the start handle becomes the right limit and the nearest line end
    // becomes the left limit.
    if (startHandle.getX() > endHandle.getX())
    {
      maxX = startHandle.getX();
      minX = CommonUtils.minOf(new double[] {mainLine.getX1(), line1.getX1(), line2.getX1(), mainLine.getX2(), line1.getX2(), line2.getX2()});
    }
    double maxY = startHandle.getY();
    double minY = CommonUtils.maxOf(mainLine.getY1(), line1.getY1(), line2.getY1(), mainLine.getY2(), line1.getY2(), line2.getY2());
    if (startHandle.getY() > endHandle.getY())
    {
      minY = startHandle.getY();
      maxY = CommonUtils.minOf(new double[] {mainLine.getY1(), line1.getY1(), line2.getY1(), mainLine.getY2(), line1.getY2(), line2.getY2()});
    }

    // Triangle between the main line and the two-thirds line, with coordinates truncated to int
    // pixels. It is the area doPaint fills.
    fillArea = new Polygon();
    fillArea.addPoint((int)startHandle.getX(), (int)startHandle.getY());
    fillArea.addPoint((int)mainLine.getX2(), (int)mainLine.getY2());
    fillArea.addPoint((int)line2.getX2(), (int)line2.getY2());

    
    Rectangle bounds = computeBounds(minX, maxX, (int) maxY, (int) minY);
    // Handle and label rectangles are merged into the bounds so that the contains5 quick rejection
    // still covers them.
    Rectangle.union(startHandle.getBounds(), bounds, bounds);
    Rectangle.union(endHandle.getBounds(), bounds, bounds);
    Rectangle.union(label.getBounds(), bounds, bounds);
    setBounds(bounds);
    setOffset2((Math.abs(startHandle.getX() - endHandle.getX())) * -1.0 / 2, Math.abs(minY - maxY) * -1.0 / 2);
  }

  private Line2D createLine(Point2D p1, Point2D p2)
  {
    Graph g = graph;
    if (g == null) return null;
    // A rightward line is extended to the right edge. Otherwise the start is pushed to the left
    // edge and the original first point becomes P2.
    if (p2.getX() > p1.getX()) p2 = extendToRightEdge(p1, p2);
    else
    {
      Point2D tmp = p1;
      p1 = extendToLeftEdge(p2, p1);
      p2 = tmp;
    }
    // The final segment is clipped to the graph bounds, so its end points may differ from the
    // handle centers.
    return HttpUtil.clipLine(p1, p2, g.getGraphBounds());
  }
  
  @Override
  public final app.drawing2.StrokedDrawing getStudy()
  {
    return getDrawing();
  }
  
  @Override
  public final Figure2 getStyle()
  {
    return getDrawing();
  }
}
