/*
 * A chart drawing for a three-point fork built from an origin anchor and two swing anchors.
 * afterChange turns the anchor positions into cached screen lines: a median, one parallel through
 * each swing point, optional extra parallel pairs, a base line, an extra line for the MSCHIFF
 * type, and optional ratio lines. doPaint, contains5, getValue and getPosition read those cached
 * lines, and refresh clears them. The anchors must exist, which setupDefaults ensures, before
 * afterChange or moveTo2 run. The menu builders expose line-count, ratio and alert actions, gated
 * by entitlements.
 */
package app.drawing;

import app.chart.ChartPoint;
import app.chart.Graph;
import app.chart.settings2.ComponentPropertiesDialog;
import app.chart.settings2.ComponentPropertiesDialog2;
import app.chart.settings2.LinesPage;
import app.chart.settings2.LinesSettingsPanel;
import app.drawing2.ChartDrawing;
import app.drawing2.FibRatioDrawing;
import app.drawing2.ForkDrawing;
import app.action.ChartActions;
import app.api.DrawableArea;
import app.api.Handle;
import app.api.TextBox;
import app.io.Figure2;
import app.io.LineStyle;
import app.layout.UiUtil;
import actions.ActionGroup;
import draw.label.AlignedLabel;
import draw.label.AnchorPoint;
import veldevel.ApplyRatioPresetAction;
import veldevel.ForkRatioAction;
import veldevel.NamedSelectAction;
import veldevel.NamedSetAction;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.RatioSet;
import com.melsanex.platform.sdk.common.NVP;
import com.melsanex.platform.ui.draw.component.DrawingComponent;
import com.melsanex.platform.ui.draw.component.StudyAction;
import com.melsanex.platform.ui.draw.component.StyledShape;
import com.melsanex.platform.ui.draw.component.TextSpec;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;

public class ForkComponent extends DrawingComponent {
   
   /**
    * Draggable handles for the three fork points, created in setupDefaults and cleared by refresh;
    * they hold the anchors afterChange reads.
    */
   private AnchorPoint originPoint;
   private AnchorPoint swing1Point;
   private AnchorPoint swing2Point;
   /**
    * Every line afterChange produced, base line included; contains5 uses it for hit testing and
    * doPaint skips drawing while it is null.
    */
   private List lines;
   private Line2D middleLine;
   /**
    * Parallels split by screen position: topLines holds those above the median (smaller y),
    * bottomLines those below; index 0 is the line through a swing point.
    */
   private List topLines;
   private List bottomLines;
   private Line2D baseLine;
   private Line2D schiffLine;
   /**
    * Label and key pairs offered as alert targets; the keys must match the strings getLineStart
    * and getLineEnd compare against.
    */
   private static List lineOptions;
   private static List alertConditions;

   static {
      lineOptions = new ArrayList();
      lineOptions.add(new NVP(Messages.getString("LBL_FORK_TOP_LINE"), "FORK_TOP_LINE"));//$NON-NLS-1$
      lineOptions.add(new NVP(Messages.getString("LBL_FORK_MIDDLE_LINE"), "FORK_MIDDLE_LINE"));//$NON-NLS-1$
      lineOptions.add(new NVP(Messages.getString("LBL_FORK_BOTTOM_LINE"), "FORK_BOTTOM_LINE"));//$NON-NLS-1$
      alertConditions = Enums.AlertOperator.getConditions();
   }
   
   /**
    * Places a default fork at pixel points (50,50), (90,130) and (130,90), converted to chart
    * coordinates; the area must be a Graph or the cast throws.
    */
   public ForkComponent(DrawableArea drawable) {
      this((Graph)drawable, new Point2D.Double(50,50), new Point2D.Double(90,130), new Point2D.Double(130,90));
   }

   private ForkComponent(Graph graph, Point2D p1, Point2D p2, Point2D p3) {
      this(new ForkDrawing(graph.toDataPointFromPoint(p1), graph.toDataPointFromPoint(p2), graph.toDataPointFromPoint(p3), Enums.ForkType.ANDREWS, Enums.ForkRatio.NONE), graph);      
   }

   public ForkComponent(Graph graph, ChartPoint p1, ChartPoint p2, ChartPoint p3) {
      this(new ForkDrawing(p1, p2, p3, Enums.ForkType.ANDREWS, Enums.ForkRatio.NONE), graph);
   }

   /**
    * Every constructor ends here with the fork type ANDREWS and no ratio lines unless a bean with
    * other settings is passed.
    */
   public ForkComponent(ForkDrawing dataBean, Graph graph) {
      super(dataBean, graph);
      setStudyVisible(true);
   }

   @Override
   public String getTypeName() {
      return Messages.getString("CMP_FORK");//$NON-NLS-1$
   }
   
   /**
    * Movement, dragging and movability all depend only on the FORK feature entitlement, so an
    * unentitled user cannot reposition the fork.
    */
   @Override
   public final boolean isMoving() {
      return Entitlements.hasFeature(Enums.Feature.FORK);
   }

   @Override
   public final boolean isDragging() {
      return Entitlements.hasFeature(Enums.Feature.FORK);
   }

   @Override
   public final boolean isMovable() {
      return Entitlements.hasFeature(Enums.Feature.FORK);
   }

   /**
    * Clears the cached line list and the anchors, so doPaint draws nothing until afterChange
    * rebuilds them; topLines, bottomLines and middleLine keep their old values meanwhile.
    */
   @Override
   public final synchronized void refresh() {
      super.refresh();
      lines = null;
      originPoint = null;
      swing1Point = null;
      swing2Point = null;
   }

   @Override
   public final ComponentPropertiesDialog2 createSettingsDialog() {
      return new LinesSettingsPanel(this);
   }

   @Override
   public final ComponentPropertiesDialog createPropertiesPopup() {
      return new LinesPage(this);
   }

   /**
    * Origin uses the default label style while both swings use Handle.style; ensureChildren must
    * run before the three addChild calls.
    */
   @Override
   protected final void setupDefaults() {
      originPoint = new AlignedLabel(this, ((ForkDrawing)drawing).getPoint(Enums.Coordinate.ORIGIN));
      originPoint.setMovable(true);
      swing1Point = new AlignedLabel(this, ((ForkDrawing)drawing).getPoint(Enums.Coordinate.SWING1), Handle.style);
      swing1Point.setMovable(true);
      swing2Point = new AlignedLabel(this, ((ForkDrawing)drawing).getPoint(Enums.Coordinate.SWING2), Handle.style);
      swing2Point.setMovable(true);
      ensureChildren();
      addChild(originPoint);
      addChild(swing1Point);
      addChild(swing2Point);
   }
   
   /**
    * Returns the alert target line options rather than geometric points, and getLines below
    * returns the alert operator conditions.
    */
   @Override
   public final List getPoints() {
      return lineOptions;
   }

   @Override
   public final List getLines() {
      return alertConditions;
   }
   
   /**
    * Gives the price where the chosen line would sit at the graph's right edge, and only for a
    * fork whose end time is not before the last candle's end. Example: line (100,200) to (200,150)
    * gives slope -0.5 and intercept 250; a right edge at 300 gives y 100, which toPriceY converts
    * to a price. A non-finite y, as from a vertical line, yields null.
    */
   @Override
   public final Double getValue(String value) {
      if (graph == null) return null;    
      if (getEndTime() < graph.getLastCandleEnd()) return null;

      Point2D p1 = getLineStart(value);
      Point2D p2 = getLineEnd(value);
      if (p1 == null || p2 == null) 
         return null;
      // The slope is used as dy/dx, as the intercept formula on the next line shows.
      double slope = HttpUtil.getSlope(p1,p2);
      double y_int = p1.getY() - slope * p1.getX();
      double y = graph.getRightEdge();
      y = (slope * y) + y_int;
      if (!CommonUtils.isFinite(y)) return null;
      return graph.toPriceY(y);
   }
   
   /**
    * Same extrapolation as getValue but returns the pixel point at the right edge instead of a
    * price, without the finiteness check.
    */
   @Override
   public final Point2D getPosition(String value) {
      if (graph == null) return null;
      if (getEndTime() < graph.getLastCandleEnd()) return null;
      
      Point2D p1 = getLineStart(value);
      Point2D p2 = getLineEnd(value);
      if (p1 == null || p2 == null) return null;
      //return the last point on the line
      //therefore, set it to the x coordinate of the right edge
      double x = graph.getRightEdge();
      //now I need the y value that corresponds to that x value
      //y = mx + b
      double slope1 = HttpUtil.getSlope(p1,p2);
      //now that we have the slope, we will solve y_int or b in the equation
      double y_int = p1.getY() - slope1 * p1.getX();
      //now we can rewrite the line formula as
      double y = slope1 * x + y_int;
      return new Point2D.Double(x, y);
   }
   
   /**
    * Maps an alert key to the first stored point of its line; top and bottom use the line through
    * a swing point (index 0), and unknown keys or not-yet-computed lines give null.
    */
   private Point2D getLineStart(String value) {
      if (CommonUtils.areEqual(value, "FORK_TOP_LINE")) {//$NON-NLS-1$
         if (CommonUtils.isEmpty(topLines))
            return null;
         return ((Line2D)topLines.get(0)).getP1();
      }
      else if (CommonUtils.areEqual(value, "FORK_BOTTOM_LINE")) {//$NON-NLS-1$
         if (CommonUtils.isEmpty(bottomLines))
            return null;
         return ((Line2D)bottomLines.get(0)).getP1();
      }
      else if (CommonUtils.areEqual(value, "FORK_MIDDLE_LINE")) {//$NON-NLS-1$
         if (middleLine == null)
            return null;
         return middleLine.getP1();
      }
      return null;
   }
   
   private Point2D getLineEnd(String value) {
      if (CommonUtils.areEqual(value, "FORK_TOP_LINE")) {//$NON-NLS-1$
         if (CommonUtils.isEmpty(topLines))
            return null;
         return ((Line2D)topLines.get(0)).getP2();
      }
      else if (CommonUtils.areEqual(value, "FORK_BOTTOM_LINE")) {//$NON-NLS-1$
         if (CommonUtils.isEmpty(bottomLines))
            return null;
         return ((Line2D)bottomLines.get(0)).getP2();
      }
      else if (CommonUtils.areEqual(value, "FORK_MIDDLE_LINE")) {//$NON-NLS-1$
         if (middleLine == null)
            return null;
         return middleLine.getP2();
      }
      return null;
   }   

   /**
    * Offsets the drop point by half the origin-to-swing1 span on each axis; with the default
    * points that is |90-50|/2 = 20 and |130-50|/2 = 40, so the location becomes (latestX-20,
    * latestY-40).
    */
   @Override
   public final void moveTo2(double latestX, double latestY) {
      setLocation(latestX - Math.abs(swing1Point.getX() - originPoint.getX())/2, latestY - Math.abs(swing1Point.getY() - originPoint.getY())/2);
   }
   
   /**
    * Builds the context menu: default items, alert and info actions, a ratios submenu only with
    * the advanced-ratio entitlement, then the line-count choices, and finally whatever the
    * superclass adds. Each fork-ratio item is checked when it matches the bean's current ratio and
    * its action sets that ratio on the drawing passed in.
    */
   @Override
   public final void showFxPopup(ContextMenu menu, Point loc) {      
      addDefaultItems(menu);
      addAction(menu, Enums.Action.CREATE_COMPONENT_ALERT);
      addAction(menu, Enums.Action.SHOW_INFO);
      ForkDrawing dataBean = (ForkDrawing) drawing;
      if (Entitlements.hasAdvRatios()) {
         Menu ratiosMenu = addSubMenu(menu, "LBL_RATIOS"); //$NON-NLS-1$
         addMenuItem(ratiosMenu, "RATIO_SETTINGS", e -> showRatioSettings());
         addPresetMenu(ratiosMenu.getItems());
         addRatioSetMenu(ratiosMenu.getItems());
         addRatioStyleMenu(ratiosMenu.getItems());
         addPreferenceMenu(ratiosMenu.getItems());
         addSeparator(ratiosMenu);
         addMenuItem(ratiosMenu, Enums.ForkRatio.NONE.toString(), dataBean.getForkRatio() == Enums.ForkRatio.NONE, comp -> ((ForkDrawing)comp).setForkRatio(Enums.ForkRatio.NONE));
         addMenuItem(ratiosMenu, Enums.ForkRatio.TOP.toString(), dataBean.getForkRatio() == Enums.ForkRatio.TOP, comp -> ((ForkDrawing)comp).setForkRatio(Enums.ForkRatio.TOP));
         addMenuItem(ratiosMenu, Enums.ForkRatio.BOTTOM.toString(), dataBean.getForkRatio() == Enums.ForkRatio.BOTTOM, comp -> ((ForkDrawing)comp).setForkRatio(Enums.ForkRatio.BOTTOM));
         addMenuItem(ratiosMenu, Enums.ForkRatio.CENTER.toString(), dataBean.getForkRatio() == Enums.ForkRatio.CENTER, comp -> ((ForkDrawing)comp).setForkRatio(Enums.ForkRatio.CENTER));
      }
      
      // Line counts 2 to 10 in steps of two; the checked item is the current count, and any count
      // above 2 adds (count/2 - 1) extra parallel pairs in afterChange.
      Menu lineMenu = addSubMenu(menu, "LBL_SHOW_LINES"); //$NON-NLS-1$
      addMenuItem(lineMenu, "SHOW_2_LINES", ((ForkDrawing)drawing).getLineCount() == 2, (StudyAction)comp -> ((ChartDrawing)comp).setLineCount(2)); //$NON-NLS-1$
      addMenuItem(lineMenu, "SHOW_4_LINES", ((ForkDrawing)drawing).getLineCount() == 4, (StudyAction)comp -> ((ChartDrawing)comp).setLineCount(4)); //$NON-NLS-1$
      addMenuItem(lineMenu, "SHOW_6_LINES", ((ForkDrawing)drawing).getLineCount() == 6, (StudyAction)comp -> ((ChartDrawing)comp).setLineCount(6)); //$NON-NLS-1$
      addMenuItem(lineMenu, "SHOW_8_LINES", ((ForkDrawing)drawing).getLineCount() == 8, (StudyAction)comp -> ((ChartDrawing)comp).setLineCount(8)); //$NON-NLS-1$
      addMenuItem(lineMenu, "SHOW_10_LINES", ((ForkDrawing)drawing).getLineCount() == 10, (StudyAction)comp -> ((ChartDrawing)comp).setLineCount(10)); //$NON-NLS-1$
      
      super.showFxPopup(menu, loc);
   }

   /**
    * Builds the action tree for the properties popup; alert creation depends on the alerts
    * entitlement, and the whole ratios branch on the advanced-ratio entitlement.
    */
   @Override
   protected final void beforeProperties() {
      ActionGroup root = new ActionGroup("Configure Fork");
      if (Entitlements.hasAlerts())
         root.addDescriptor(ChartActions.CREATE_CMP_ALERT);
      root.addDescriptor(ChartActions.SHOW_INFO);

      ActionGroup linesMenu = new ActionGroup(Messages.getString("LBL_SHOW_LINES"), true); //$NON-NLS-1$
      linesMenu.addDescriptor(ChartActions.COUNT_2);
      linesMenu.addDescriptor(ChartActions.COUNT_4);
      linesMenu.addDescriptor(ChartActions.COUNT_6);
      linesMenu.addDescriptor(ChartActions.COUNT_8);
      linesMenu.addDescriptor(ChartActions.COUNT_10);
      root.addGroup(linesMenu);
      
      if (Entitlements.hasAdvRatios()) {
         ActionGroup ratiosMenu = new ActionGroup(Messages.getString("LBL_RATIOS"), true); //$NON-NLS-1$
         root.addGroup(ratiosMenu);
         ratiosMenu.addDescriptor(ChartActions.RATIO_SETTINGS);
         // The presets group is added only when presets exist, while ratio set and ratio style
         // groups are always added, even if empty.
         if (!CommonUtils.isEmpty(ChartDefaults.getRatioPresets())) {
            ActionGroup presetMenu = new ActionGroup(Messages.getString("LBL_RATIO_PRESETS"));
            for (String name : ChartDefaults.getRatioPresets().keySet()) {
               presetMenu.addAction(new ApplyRatioPresetAction(getParent(), name));
            }
            ratiosMenu.addGroup(presetMenu);
         }
         ActionGroup ratioSetMenu = new ActionGroup(Messages.getString("LBL_RATIO_SET"));
         for (String name : ChartDefaults.getRatioSets().keySet()) {
            ratioSetMenu.addAction(new NamedSelectAction(getParent(), name));
         }
         ratiosMenu.addGroup(ratioSetMenu);
         ActionGroup ratioStyleMenu = new ActionGroup(Messages.getString("LBL_RATIO_STYLE"));
         for (String name : ChartDefaults.getRatioStyles().keySet()) {
            ratioStyleMenu.addAction(new NamedSetAction(getParent(), name));
         }
         ratiosMenu.addGroup(ratioStyleMenu);
         ActionGroup preferencesMenu = new ActionGroup(Messages.getString("LBL_PREFERENCES"));
         ratiosMenu.addGroup(preferencesMenu);
         preferencesMenu.addDescriptor(ChartActions.SHOW_LABELS);
         preferencesMenu.addDescriptor(ChartActions.SHOW_RATIO_FILL);

         ActionGroup alignMenu = new ActionGroup(Messages.getString("LBL_ALIGN"), true);
         preferencesMenu.addGroup(alignMenu);
         alignMenu.addDescriptor(ChartActions.LABEL_ALIGN_LEFT);
         alignMenu.addDescriptor(ChartActions.LABEL_ALIGN_MIDDLE);
         alignMenu.addDescriptor(ChartActions.LABEL_ALIGN_RIGHT);
         
         ratiosMenu.addSeparator();
         ratiosMenu.addAction(new ForkRatioAction(getGraph2(), ChartActions.FORK_RATIO_NONE));
         ratiosMenu.addAction(new ForkRatioAction(getGraph2(), ChartActions.FORK_RATIO_TOP));
         ratiosMenu.addAction(new ForkRatioAction(getGraph2(), ChartActions.FORK_RATIO_BOTTOM));
         ratiosMenu.addAction(new ForkRatioAction(getGraph2(), ChartActions.FORK_RATIO_CENTER));
         
      }

      addPopupGroup(root);
   }
   
   
   /**
    * Recomputes geometry after a handle is removed so cached lines match the remaining anchors.
    */
   @Override
   public final void removeChild(Handle point) {
      super.removeChild(point);
      afterChange();
   }

   /**
    * A hit needs the point inside the bounds and within 6 pixels of some cached line; otherwise
    * the superclass test decides, which covers the anchor handles and other children.
    */
   @Override
   public final boolean contains5(double x, double y) {
      if (!getBounds3().contains(x, y)) return false;
      if (lines != null) {
         for (Line2D line : (List<Line2D>)lines) {
            if (line != null && HttpUtil.getDistanceToLine(x, y, line) < 6) return true;
         }
      }
      return super.contains5(x, y);
   }

   /**
    * Draws children first, then the anchor-style lines (MSCHIFF line and base), the median, the
    * upper parallels and the lower parallels, each with its own LineStyle. A style with no color
    * falls back to the theme's LINE color.
    */
   @Override
   protected final void doPaint(Graphics2D gc) {
      ForkDrawing dataBean = (ForkDrawing)drawing;
      // lines is null until afterChange has run and again after refresh, so nothing is painted in
      // those states.
      if (lines == null || dataBean == null) return;
      
      paintChildren(gc);
      
      //Draw lines
      Color lineColor = getChartTheme().LINE;
      LineStyle axcd = dataBean.getAnchorLine();
      if (axcd.isEnabled()) {
         gc.setStroke(UiUtil.thicken(axcd.getStroke(), committed));
         gc.setColor(axcd.getColor() == null ? lineColor : axcd.getColor());
         if (schiffLine != null) gc.draw(schiffLine);
         if (baseLine != null) gc.draw(baseLine);
      }
      
      LineStyle cd = dataBean.getMedianLine();
      if (cd.isEnabled()) {
         gc.setStroke(UiUtil.thicken(cd.getStroke(), committed));
         gc.setColor(cd.getColor() == null ? lineColor : cd.getColor());
         if (middleLine != null) gc.draw(middleLine);
      }
      
      // Reads the list into a local so a concurrent afterChange replacing the field cannot swap it
      // mid-loop.
      List tLines = topLines;
      LineStyle ef = dataBean.getUpperLine();
      if (ef.isEnabled() && !CommonUtils.isEmpty(tLines)) {
         gc.setStroke(UiUtil.thicken(ef.getStroke(), committed));
         gc.setColor(ef.getColor() == null ? lineColor : ef.getColor());
         for (Line2D line : (List<Line2D>)tLines) {
            gc.draw(line);
         }
      }
      
      List bLines = bottomLines;
      LineStyle gh = dataBean.getLowerLine();
      if (gh.isEnabled() && !CommonUtils.isEmpty(bLines)) {
         gc.setStroke(UiUtil.thicken(gh.getStroke(), committed));
         gc.setColor(gh.getColor() == null ? lineColor : gh.getColor());
         for (Line2D line : (List<Line2D>)bLines) {
            gc.draw(line);
         }
      }
      
      // Ratio line painting happens only with the advanced Fibonacci entitlement, even though
      // afterChange also checks that entitlement before building them.
      if (Entitlements.hasAdvFibonacci())
         paintLines(gc);
   }

   public final ForkDrawing getForkModel() {
      return (ForkDrawing)drawing;
   }
   
   /**
    * Updates both the model and the handle so the drawn anchor and the stored point stay in step;
    * setSwing2 does the same for the second swing.
    */
   public final void setSwing1(ChartPoint sw1) {
      ((ForkDrawing)drawing).setPoint(Enums.Coordinate.SWING1, sw1);
      swing1Point.setPoint(sw1);
   }
   
   public final void setSwing2(ChartPoint sw2) {
      ((ForkDrawing)drawing).setPoint(Enums.Coordinate.SWING2, sw2);
      swing2Point.setPoint(sw2);
   }

   /**
    * Rebuilds all cached geometry in pixel space from the three anchors. It builds new local lists
    * and assigns the fields only at the end, so readers never see a half-built list. Returns
    * early, leaving old caches, when the graph is missing or not ready or there is no drawing.
    */
   @Override
   protected final void afterChange() {
      if (graph == null || !graph.isReady()) return;
      
      ForkDrawing dataBean;
      if ((dataBean = (ForkDrawing)drawing) == null) return;
      
      Point2D pt1 = originPoint.getAnchor();
      Point2D pt2 = swing1Point.getAnchor();
      Point2D pt3 = swing2Point.getAnchor();
      
      List lines = new ArrayList();
      List tLines = new ArrayList();
      List bLines = new ArrayList();
      
      this.schiffLine = null;
      this.baseLine = null;
      
      Line2D base = new Line2D.Double(pt2, pt3);
      Point2D midPt = HttpUtil.getMidpoint(pt2, pt3);
      
      this.middleLine = null;

      // For MSCHIFF the median starts halfway between origin and first swing instead of at the
      // origin.
      Point2D originPt = pt1;
      if (((ForkDrawing)drawing).getForkType() == Enums.ForkType.MSCHIFF) {
         originPt = HttpUtil.getMidpoint(pt1, pt2);
      }
      
      // Every parallel reuses this median slope. With defaults, origin (50,50) and swing midpoint
      // (110,110) give slope 1.
      double slope = HttpUtil.getSlope(originPt, midPt);
      
      // The fork extends toward the side the swings lie on: the right edge when the midpoint is
      // right of the origin, otherwise the left edge.
      double xVal = getRightX();
      if (midPt.getX() < originPt.getX())
         xVal = getLeftX();
      
      double yVal = slope * xVal;
      double yInt = originPt.getY() - slope * originPt.getX();
      yVal += yInt;
      // If the line would still be on screen (y > 0) at the edge it ends there; otherwise it ends
      // where it reaches y = 0, at x = -yInt/slope.
      if (yVal > 0) {
         Line2D middle = createScreenLine(originPt, new Point2D.Double(xVal, yVal));
         if ((this.middleLine = middle) != null) lines.add(middle);
      }
      else {
         double x = (yInt * -1.0) / slope;
         Line2D middle = createScreenLine(originPt, new Point2D.Double(x, 0));
         if ((this.middleLine = middle) != null) lines.add(middle);
      }
      
      // Parallel through the first swing point, using the same edge-or-top-crossing end rule as
      // the median.
      yInt = pt2.getY() - slope * pt2.getX();
      yVal = (slope * xVal) + yInt;
      if (yVal > 0) {
         Line2D final1 = createScreenLine(pt2, new Point2D.Double(xVal, yVal));
         if (final1 != null) {
            lines.add(final1);
            // The swing with the smaller screen y is higher, so its line is a top line. With
            // defaults pt2.y 130 is not less than pt3.y 90, so this line goes to bottom lines.
            if (pt2.getY() < pt3.getY()) {
               tLines.add(final1);
               
            }
            else {
               bLines.add(final1);
            }
         }
      }
      else {
         double x = (yInt * -1.0) / slope;
         Line2D final1 = createScreenLine(pt2, new Point2D.Double(x, 0));
         if (final1 != null) {
            lines.add(final1);
            if (pt2.getY() < pt3.getY()) {
               tLines.add(final1);
               
            }
            else {
               bLines.add(final1);
            }
         }
      }
      
      // Parallel through the second swing, classified opposite to the first so one goes to each
      // list.
      yInt = pt3.getY() - slope * pt3.getX();
      yVal = (slope * xVal) + yInt;
      if (yVal > 0) {
         Line2D final1 = createScreenLine(pt3, new Point2D.Double(xVal, yVal));
         if (final1 != null) {
            lines.add(final1);
            if (pt2.getY() < pt3.getY()) {
               bLines.add(final1);
               
            }
            else {
               tLines.add(final1);
            }
         }
      }
      else {
         double x = (yInt * -1.0) / slope;
         Line2D final1 = createScreenLine(pt3, new Point2D.Double(x, 0));
         if (final1 != null) {
            lines.add(final1);
            if (pt2.getY() < pt3.getY()) {
               bLines.add(final1);
               
            }
            else {
               tLines.add(final1);
            }
         }
      }
      
      // Extra pairs step outward along the base line by half the vertical swing gap. Defaults with
      // 6 lines: pairs = 2, plusPt (90,130), minusPt (130,90), step 20, base slope -1, intercept
      // 220.
      if (((ForkDrawing)drawing).getLineCount() > 2) {
         int pairs = (((ForkDrawing)drawing).getLineCount() / 2) - 1;
         Point2D plusPt = pt2;
         Point2D minusPt = pt3;
         if (plusPt.getY() < minusPt.getY()) {
            plusPt = pt3;
            minusPt = pt2;
         }
         double perLineDiff = (plusPt.getY() - minusPt.getY()) / 2;
         double baseLineSlope = (base.getY2() - base.getY1()) / (base.getX2() - base.getX1());
         double baseLineYInt = pt2.getY() - baseLineSlope * pt2.getX();
         for (int i = 0; i < pairs; i++) {
            // New lower point stays on the extended base line: y = 130+20 = 150 gives x =
            // (150-220)/-1 = 70, so (70,150). Its parallel is a bottom line.
            plusPt = new Point2D.Double((plusPt.getY() + perLineDiff - baseLineYInt)/baseLineSlope,plusPt.getY() + perLineDiff);
            yInt =  plusPt.getY() - (slope * plusPt.getX());
            yVal = (slope * xVal) + yInt;
            if (yVal > 0) {
               Line2D final1 = createScreenLine(plusPt, new Point2D.Double(xVal, yVal));
               if (final1 != null) {
                  lines.add(final1);                  
                  bLines.add(final1);
               }
            }
            else {
               double x = (yInt * -1.0) / slope;
               Line2D final1 = createScreenLine(plusPt, new Point2D.Double(x, 0));
               if (final1 != null) {
                  lines.add(final1);
                  bLines.add(final1);
               }
            }
            // Mirror step upward: y = 90-20 = 70 gives x = 150, so (150,70), whose parallel is a
            // top line.
            minusPt = new Point2D.Double((minusPt.getY() - perLineDiff - baseLineYInt)/baseLineSlope,minusPt.getY() - perLineDiff);
            yInt =  minusPt.getY() - (slope * minusPt.getX());
            yVal = (slope * xVal) + yInt;
            if (yVal > 0) {
               Line2D final1 = createScreenLine(minusPt, new Point2D.Double(xVal, yVal));
               if (final1 != null) {
                  lines.add(final1);
                  tLines.add(final1);
               }
            }
            else {
               double x = (yInt * -1.0) / slope;
               Line2D final1 = createScreenLine(minusPt, new Point2D.Double(x, 0));
               if (final1 != null) {
                  lines.add(final1);
                  tLines.add(final1);
               }
            }
         }
         // The base line is widened to join the outermost extra points.
         base = new Line2D.Double(minusPt, plusPt);
      }
      
      this.baseLine = base;
      // Despite the names, maxY and maxX collect the smallest coordinates and minY and minX the
      // largest, seeded with the base line ends and the current bounds.
      double maxY = CommonUtils.min(new double[] {base.getY1(), base.getY2(), getMaxY3()});
      double minY = CommonUtils.max(base.getY1(), base.getY2(), getMinY3());
      double maxX = CommonUtils.min(new double[] {base.getX1(), base.getX2(), getMaxX3()});
      double minX = CommonUtils.max(base.getX1(), base.getX2(), getMinX3());
      // MSCHIFF adds a line from the origin to the first swing, drawn with the anchor style.
      if (((ForkDrawing)drawing).getForkType() == Enums.ForkType.MSCHIFF) {
         Line2D line = createScreenLine(pt1, pt2);
         if (line != null) {
            lines.add(line);
            this.schiffLine = line;
         }            
      }
      
      // The extent covers every line except the base, which was already seeded above and is
      // appended afterwards for hit testing.
      for (Line2D len : (List<Line2D>)lines) {
         maxY = CommonUtils.min(new double[] {len.getY1(), len.getY2(), maxY});
         minY = CommonUtils.max(len.getY1(), len.getY2(), minY);
         maxX = CommonUtils.min(new double[] {len.getX1(), len.getX2(), maxX});
         minX = CommonUtils.max(len.getX1(), len.getX2(), minX);
      }
      lines.add(base);
      
      List rLines = new ArrayList();
      Enums.ForkRatio ratio = dataBean.getForkRatio();
      // Ratio lines need both a top and a bottom line, the advanced Fibonacci entitlement and a
      // ratio other than NONE; only this branch calls super.afterChange.
      if (!CommonUtils.isEmpty(tLines) && !CommonUtils.isEmpty(bLines) && Entitlements.hasAdvFibonacci() && ratio != null && ratio != Enums.ForkRatio.NONE) {
         // left means the origin is left of the swing midpoint, so the fork and its ratio lines
         // run toward the right edge.
         boolean left = pt1.getX() < midPt.getX();
         switch (ratio) {
         case TOP:
            addRatioLines(rLines, pt2, pt3, slope, true, left);
            break;
         case BOTTOM:
            addRatioLines(rLines, pt2, pt3, slope, false, left);
            break;
         case CENTER:
            addRatioLines(rLines, pt2, pt3, slope, true, left);
            addRatioLines(rLines, pt2, pt3, slope, false, left);
            break;
         default:
            break;
         }
         // Ratio shapes replace styledShapes on every recompute; without ratios the list is empty.
         this.styledShapes = rLines;
         super.afterChange();
      }
      else
         this.styledShapes = rLines;
      // Publish the finished lists together so painting and hit testing see one consistent set.
      this.lines = lines;
      this.topLines = tLines;
      this.bottomLines = bLines;
      setBounds(getBounds3().createUnion(computeBounds(maxX, minX, maxY, minY)));
      // The offset is minus half the box spanned by the three anchors. Defaults span 80 by 80,
      // giving setOffset2(-40, -40).
      double xValue = CommonUtils.max(pt1.getX(), pt2.getX(), pt3.getX()) - CommonUtils.min(new double[] {pt1.getX(), pt2.getX(), pt3.getX()});
      double yValue = CommonUtils.max(pt1.getY(), pt2.getY(), pt3.getY()) - CommonUtils.min(new double[] {pt1.getY(), pt2.getY(), pt3.getY()});
      double x = xValue * -1.0;
      double y = yValue * -1.0;
      setOffset2(x/2, y/2);
   }     

   /**
    * Adds one channel of ratio lines between the two swing parallels, either measured from the
    * upper line (top) or from the lower line (!top). Levels below 1 are handled in one pass and
    * levels above 1 in another; level 1.0 itself is drawn by neither.
    */
   private void addRatioLines(List ratioLines, Point2D plusPt, Point2D minusPt, double slope, boolean top, boolean left) {
      // Color assignment restarts for each call.
      this.colorIndex = 0;
      //need to figure out which point is the upper and which is the lower
      //then format the points
      Point2D pt1 = plusPt.getY() < minusPt.getY() ? plusPt : minusPt;
      // pt1 is the higher (smaller y) swing and pt2 the lower; when both y values are equal both
      // pick minusPt, leaving yDiff 0.
      Point2D pt2 = plusPt.getY() > minusPt.getY() ? plusPt : minusPt;
      double yDiff = 0;
      // Moves one point along the fork slope so both share an x: the smaller x when the fork runs
      // right, the larger when it runs left. yDiff is then the vertical channel height at that x.
      if ((int)pt1.getX() != (int)pt2.getX()) {
         if (left) {
            if (pt1.getX() < pt2.getX()) {
               double yInt = pt2.getY() - slope * pt2.getX();
               pt2 = new Point2D.Double(pt1.getX(), slope * pt1.getX() + yInt);
            }
            else {
               double yInt = pt1.getY() - slope * pt1.getX();
               pt1 = new Point2D.Double(pt2.getX(), slope * pt2.getX() + yInt);
            }
         }
         else {
            if (pt1.getX() > pt2.getX()) {
               double yInt = pt2.getY() - slope * pt2.getX();
               pt2 = new Point2D.Double(pt1.getX(), slope * pt1.getX() + yInt);
            }
            else {
               double yInt = pt1.getY() - slope * pt1.getX();
               pt1 = new Point2D.Double(pt2.getX(), slope * pt2.getX() + yInt);
            }
         }
      }
      yDiff = Math.abs(pt2.getY() - pt1.getY());
      int pixBuffer = 20;
      double startX = pt1.getX();
     
      // Lines run from the aligned x to the edge the fork opens toward; under 20 pixels of room
      // nothing is added.
      double endX = getRightX();
      if (!left)
         endX = getLeftX();
      if (Math.abs(endX - startX) < pixBuffer) {
         return;
      }
      // Gann levels are used when the drawing asks for Gann ratios, otherwise Fibonacci channel
      // levels.
      Enums.RatioComponent component = Enums.RatioComponent.FIB_CHANNEL;
      if (((ForkDrawing)drawing).isGannRatio()) {
         component = Enums.RatioComponent.GANN_CHANNEL;
      }

      RatioSet set = ((ForkDrawing)drawing).getRatioSetFor(component);
      if (set == null)
         return;

      List fiboLevels = getLevels(component);
      // Counts levels below 1 and levels strictly between 1 and 2; a full set is recognised by
      // these counts when thinning levels.
      int negCount = 0;
      int posCount = 0;
      for (TextSpec level : (List<TextSpec>)fiboLevels) {
         if(level.size < 1.0)
            negCount++;
         else if (level.size > 1.0 && level.size < 2.0)
            posCount++;
      }
      
      for (TextSpec level : (List<TextSpec>)fiboLevels) {
         // Levels of 1.0 or more are left to the next loop, and 0 is dropped when skipZero is set.
         // With a full Fibonacci set and yDiff 180, 0.146 and 0.887 are skipped (they need 220)
         // while 0.236, 0.5 and 0.786 stay (they need more than 150).
         double value = level.size;
         //with a full set, some levels are only shown when the channel is tall enough
         if (value >= 1.0 || (skipZero && value == 0.0)) continue;
         if (set.isFibonacci()) {
            if (CommonUtils.isOneOf(value, 0.146,0.236,0.5,0.786,0.887) && negCount >= 5) {
               if (!(yDiff >= 220.0) && CommonUtils.isOneOf(value, 0.146,0.887))
                  continue;
               if (!(yDiff > 150.0) && CommonUtils.isOneOf(value, 0.236,0.786,0.5))
                  continue;
            }
         }
         else if (set.isGann()) {
            if (CommonUtils.isOneOf(value, .0625,.125,.25,.333,.75) && negCount >= 4) {
               if (!(yDiff >= 200.0) && CommonUtils.isOneOf(value, .0625,.125,.333))
                  continue;
               if (!(yDiff >= 100.0) && CommonUtils.isOneOf(value, .25,.75))
                  continue;
            }
         }
         
         String strValue = CommonUtils.formatValue(value, 1);
         addRatioLine(plusPt, minusPt, ratioLines, pt1, pt2, slope, level, strValue, startX, endX, top, left);
      }
      
      // Second pass for levels above 1; levels of 2 or more are never thinned since no listed
      // value reaches 2.
      for (TextSpec level : (List<TextSpec>)fiboLevels) {
         double value = level.size;
         //with a full set, some levels are only shown when the channel is tall enough
         if (value <= 1.0) continue;
         if (set.isFibonacci()) {
            if (CommonUtils.isOneOf(value, 1.146,1.236,1.272,1.5,1.786,1.887) && posCount >= 5) {
               if (!(yDiff >= 220.0) && CommonUtils.isOneOf(value, 1.146,1.272,1.887))
                  continue;
               if (!(yDiff >= 150.0) && CommonUtils.isOneOf(value, 1.236,1.5,1.786))
                  continue;
            }
         }
         else if (set.isGann()) {
            if (CommonUtils.isOneOf(value, 1.125,1.25,1.333,1.75) && posCount >= 4) {
               if (!(yDiff >= 220.0) && CommonUtils.isOneOf(value, 1.125,1.333))
                  continue;
               if (!(yDiff >= 150.0) && CommonUtils.isOneOf(value, 1.25,1.75))
                  continue;
            }
         }
         String strValue = CommonUtils.formatValue(value, 1);
         addRatioLine(plusPt, minusPt, ratioLines, pt1, pt2, slope, level, strValue, startX, endX, top, left);
      }
      
   }
   
   /**
    * Builds one ratio line and its label as a StyledShape. plusPt and minusPt are the original
    * swing points, while pt1 and pt2 are the aligned upper and lower points.
    */
   private void addRatioLine(Point2D plusPt, Point2D minusPt, List ratioLines, Point2D pt1, Point2D pt2, double slope, TextSpec level, String strValue, double startX, double endX, boolean top, boolean left) {
      //line the two points up along the fork slope
      Point2D upPlusPt = pt1;
      Point2D lowMinusPt = pt2;
      double yInt;
      // Points that already share an integer x are left as they are; otherwise both are moved to
      // the smaller x along the slope.
      if ((int)upPlusPt.getX() != (int)lowMinusPt.getX()) {
         if (upPlusPt.getX() < lowMinusPt.getX()) {
            yInt = lowMinusPt.getY() - slope * lowMinusPt.getX();
            lowMinusPt = new Point2D.Double(upPlusPt.getX(), slope * upPlusPt.getX() + yInt);
         }
         else {
            yInt = upPlusPt.getY() - slope * upPlusPt.getX();
            upPlusPt = new Point2D.Double(lowMinusPt.getX(), slope * lowMinusPt.getX() + yInt);
         }
      }
      
      double yDiff = Math.abs(upPlusPt.getY() - lowMinusPt.getY());
      // Screen y grows downward, so top measures down from the upper line and bottom measures up
      // from the lower. Upper y 100, lower y 200, level 0.382: top gives 138.2, bottom 161.8;
      // level 1.5 top gives 250, beyond the lower line.
      if (top)
         yInt = upPlusPt.getY() + (yDiff * level.size);
      else
         yInt = lowMinusPt.getY() - (yDiff * level.size);
      // The intercept is recomputed so the ratio line is parallel to the fork through (startX,
      // startY).
      double startY = yInt;
      yInt = startY - (slope * startX);
     
      double endY = (slope * endX) + yInt;
      
      Point2D ray = new Point2D.Double(startX, startY);
      Point2D endPt = new Point2D.Double(endX, endY);
      
      //start the ratio line where it crosses the line through the two swing points
      Point2D intPt = null;
      // Intersects the ratio line with the line through the two swing points, in parametric form
      // with t along plusPt to minusPt; a zero denominator means parallel lines, and the start
      // stays at the aligned x.
      double denom = (minusPt.getX() - plusPt.getX()) * (endPt.getY() - ray.getY()) - (minusPt.getY() - plusPt.getY()) * (endPt.getX() - ray.getX());
      if (denom != 0.0) {
         double t = ((plusPt.getY() - ray.getY()) * (endPt.getX() - ray.getX()) - (plusPt.getX() - ray.getX()) * (endPt.getY() - ray.getY())) / denom;
         intPt = new Point2D.Double(plusPt.getX() + t * (minusPt.getX() - plusPt.getX()), plusPt.getY() + t * (minusPt.getY() - plusPt.getY()));
      }
      if (intPt != null) {
         startX = intPt.getX();
         startY = intPt.getY();
      }
      
      // A start already past the far edge leaves nothing visible to draw.
      if (left && startX >= getRightX() || !left && startX <= getLeftX()) return;
      // The segment is clipped to the graph area; a null result means it lies fully outside and is
      // dropped.
      Line2D line = HttpUtil.clipLine(startX, startY, endX, endY, graph.getGraphBounds());
      if (line == null) return;

      TextBox sb = new TextBox(strValue, level.getFont(), new Insets(1,3,1,1), true);
      applyTextColors(sb);
      Rectangle2D bounds = sb.getBounds();
      // Label limits are the visible part of the line. For a fork running left, startLabel is the
      // start and endLabel the left edge, which is why LEFT and RIGHT use opposite ends in the
      // second switch.
      int startLabel = (int) CommonUtils.max(new double[] {getLeftX(), startX});
      int endLabel = (int) CommonUtils.min(new double[] {getRightX(), endX});
      int labelX;
      // Example running right with startLabel 100, endLabel 500 and a 40-pixel label: LEFT centers
      // at 128, RIGHT at 472, MIDDLE at 300.
      if (left) {
         switch (((ForkDrawing)drawing).getLabelAlign()) {
         case MIDDLE:
            labelX = startLabel + (endLabel - startLabel) / 2; 
            break;
         case RIGHT:
            labelX = endLabel - (int) bounds.getWidth() / 2 - 8;
            break;
         case LEFT:
         default:
            labelX = startLabel + (int) bounds.getWidth() / 2 + 8;
            break;
         }
      }
      else {
         switch (((ForkDrawing)drawing).getLabelAlign()) {
         case MIDDLE:
            labelX = startLabel + (endLabel - startLabel) / 2; 
            break;
         case RIGHT:
            labelX = startLabel - (int) bounds.getWidth() / 2 - 8;
            break;
         case LEFT:
         default:
            labelX = endLabel + (int) bounds.getWidth() / 2 + 8;
            break;
         }
      }
      // The label is centered on the ratio line at the chosen x.
      sb.moveCenterTo(labelX, slope * labelX + yInt);
      Color col = this.getLineColor();
      // Each shape carries the clipped line, its label, the component line color, the ratio style
      // stroke and the level value.
      ratioLines.add(new StyledShape(this, line, sb, col, ((ForkDrawing)drawing).findRatioStyle().getStroke(), level.size, level.textStyle));
   }
   
   /**
    * The fork bean serves as ratio model, study and style, so these three getters return the same
    * object.
    */
   @Override
   public final FibRatioDrawing getRatioDrawing() {
      return (ForkDrawing)drawing;
   }

   @Override
   public final ChartDrawing getStudy() {
      return (ForkDrawing)drawing;
   }

   @Override
   public final Figure2 getStyle() {
      return (ForkDrawing)drawing;
   }
   
   /**
    * Ratio settings are edited in the component's general settings dialog.
    */
   private void showRatioSettings() {
      showSettingsDialog();
   }
}
