/*
 * Draws a horizontal timeline between two draggable handles, with a vertical tick at each handle,
 * an arrowed baseline carrying a distance label, and projection lines drawn to the right according
 * to the model's type: ratio levels, fixed Fibonacci multiples, or repeating whole cycles. The
 * handles hold the only positions; afterChange rebuilds every cached shape from their x values,
 * and doPaint and contains5 read those caches. refresh clears the handles and caches, so
 * setupDefaults must run again before any layout, paint or hit test. initialize2 creates the label
 * that afterChange fills in. Menus and property groups change the model's type and ratio settings
 * through actions and lambdas that cast the drawing.
 */
package drawings;

import app.chart.ChartPoint;
import app.chart.Graph;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Enums.Size;
import com.melsanex.platform.common.Enums.TimelineType;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.databean.RatioSet;
import com.melsanex.platform.ui.draw.component.DrawingComponent;
import com.melsanex.platform.ui.draw.component.StyledShape;
import com.melsanex.platform.ui.draw.component.TextSpec;

import static com.melsanex.platform.common.LineStyles.SOLID_LINE;
import static com.melsanex.platform.common.LineStyles.THIN_SOLID_LINE;

import app.chart.settings2.ComponentPropertiesDialog;
import app.chart.settings2.ComponentPropertiesDialog2;
import app.chart.settings2.TimelinePanel;
import app.chart.settings2.TimelineTabFactory;

import veldevel.ApplyRatioPresetAction;
import veldevel.NamedSelectAction;
import veldevel.NamedSetAction;
import app.action.ChartActions;
import draw.label.AnchorPoint;
import app.io.Figure2;
import app.api.DrawableArea;
import app.api.Handle;
import app.api.TextBox;
import app.drawing2.ChartDrawing;
import app.drawing2.FibRatioDrawing;
import app.chart2.HoverOverlay;
import actions.ActionGroup;
import app.layout.UiUtil;

import java.awt.Color;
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

import javafx.scene.control.ContextMenu;

public class TimelineDrawing extends DrawingComponent{
  /**
   * Created in setupDefaults and nulled by refresh; afterChange, doPaint, contains5 and
   * removeChild dereference them without checks.
   */
  private draw.label.AnchorPoint leftHandle, rightHandle;
  /**
   * Raw list of clipped Line2D ticks at each handle, rebuilt by every layout; null before the
   * first layout and after refresh.
   */
  private List tickLines;
  /**
   * Centred over the baseline with the formatted handle distance; created in initialize2 and
   * released by refresh.
   */
  private TextBox label;
  private Line2D baseLine;
  /**
   * Filled arrowheads at the baseline ends, built with angles -π (left) and 0 (right).
   */
  private Polygon leftArrow, rightArrow;
  /** Set while laying out: projections measure from the left handle. */
  private boolean startOrigin;
  private int labelCount;

  /**
   * Starts with handles at screen points (50,50) and (200,50), converted to data points; the area
   * must be a Graph.
   */
  public TimelineDrawing(DrawableArea area) {
    this((Graph)area, new Point(50, 50), new Point(200, 50));
  }

  private TimelineDrawing(Graph graph, Point2D p1, Point2D p2) {
    this(new app.drawing2.TimelineDrawing(graph.toDataPointFromPoint(p1), graph.toDataPointFromPoint(p2)), graph);
  }

  public TimelineDrawing(Graph graph, ChartPoint p1, ChartPoint p2) {
    this(new app.drawing2.TimelineDrawing(p1, p2), graph);
  }

  /**
   * getTimeline and the other accessors cast the stored drawing to app.drawing2.TimelineDrawing,
   * so any other FibRatioDrawing fails on first access.
   */
  public TimelineDrawing(FibRatioDrawing target, Graph graph) {
    super(target, graph);
  }

  @Override
  public final synchronized void refresh() {
    super.refresh();
    if (label != null) label.release();
    rightHandle = leftHandle = null;
    rightArrow = leftArrow = null;
    tickLines = null;
    baseLine = null;
  }

  @Override
  public final ComponentPropertiesDialog2 createSettingsDialog() {
    return new TimelinePanel(this);
  }
  @Override
  public final ComponentPropertiesDialog createPropertiesPopup() {
    return new TimelineTabFactory(this);
  }

  @Override
  public final Color getFillColor2() {
    // Falls back to the theme's range background when the model has no fill colour.
    Color color = getTimeline().getFillColor();
    if (color == null) color = getChartTheme().RANGE_BG;
    return color;
  }

  @Override
  public String getTypeName() {
    // RATIO splits on the Gann flag; types without a case here use the parent's name.
    return switch(getTimeline().getTimelineType()) {
      case RATIO -> getTimeline().isGannRatio() ? Messages.getString("CMP_GANN_RATIO_TIMELINE") : Messages.getString("CMP_FIB_RATIO_TIMELINE");
      case FIB_NUMBER -> Messages.getString("CMP_FIB_BAR_TIMELINE");
      case CYCLE -> Messages.getString("CMP_CYCLE");
      default -> super.getTypeName();
    };
  }

  @Override
  public final boolean isMoving() {
    // Moving, dragging and movability all follow this single entitlement check.
    return Entitlements.hasAnyAdvComponent();
  }

  @Override
  public final boolean isDragging() {
    return Entitlements.hasAnyAdvComponent();
  }

  @Override
  public final boolean isMovable() {
    return Entitlements.hasAnyAdvComponent();
  }

  @Override
  protected final void setupDefaults() {
    // Both handles start at the model's LEFT and RIGHT points; ensureChildren runs before they are
    // added as children.
    leftHandle = new AnchorPoint(11, this, getTimeline().getPoint(Coordinate.LEFT), Handle.DEFAULT);
    rightHandle = new AnchorPoint(11, this, getTimeline().getPoint(Coordinate.RIGHT), Handle.DEFAULT);
    ensureChildren();
    addChild(leftHandle);
    addChild(rightHandle);
  }

  @Override
  protected final void initialize2() {
    label = new TextBox();
    label.setFont(FontDefaults.getLabelFont());
    label.setBold(true);
    label.setBorderVisible(true);
    label.setPadding(1, 3, 1, 2);
  }

  @Override
  public final void showFxPopup(ContextMenu menu, Point point) {
    // Without the entitlement no items are added. If addRatioMenu returns true the menu stops
    // there, skipping the type submenu, fill action and the parent's items.
    if (!Entitlements.hasAnyAdvComponent()) return;
    addDefaultItems(menu);
    if (addRatioMenu(menu, point)) return;
    if (getTimeline().getTimelineType() == TimelineType.RATIO && Entitlements.hasAdvFibonacci()) {
      addPresetMenu(menu.getItems());
      addRatioSetMenu(menu.getItems());
      addRatioStyleMenu(menu.getItems());
    }
    if (Entitlements.hasAdvFibonacci()) {
      var submenu = addSubMenu(menu, "LBL_TIMELINE_TYPE");
      // Each item is checked for the current type; its lambda casts the received drawing to the
      // timeline model before switching type.
      addMenuItem(submenu, TimelineType.RATIO.toString(), getTimeline().getTimelineType() == TimelineType.RATIO, d -> ((app.drawing2.TimelineDrawing)d).setTimelineType(TimelineType.RATIO));
      addMenuItem(submenu, TimelineType.FIB_NUMBER.toString(), getTimeline().getTimelineType() == TimelineType.FIB_NUMBER, d -> ((app.drawing2.TimelineDrawing)d).setTimelineType(TimelineType.FIB_NUMBER));
      addMenuItem(submenu, TimelineType.CYCLE.toString(), getTimeline().getTimelineType() == TimelineType.CYCLE, d -> ((app.drawing2.TimelineDrawing)d).setTimelineType(TimelineType.CYCLE));
    }
    addAction(menu, Action.SHOW_RATIO_FILL);
    if (getTimeline().getTimelineType() == TimelineType.RATIO) addAction(menu, Action.RATIO_START_ORIGIN);
    super.showFxPopup(menu, point);
  }

  @Override
  protected final void beforeProperties() {
    // The entitlement check comes after this group is built, and on failure nothing is added to
    // the popup.
    var main = new ActionGroup("Configure Timeline");
    if (!Entitlements.hasAnyAdvComponent()) return;
    if (getTimeline().getTimelineType() == TimelineType.RATIO) {
      // The presets group appears only when presets exist, while the ratio set and ratio style
      // groups are added even when empty.
      if (!CommonUtils.isEmpty(ChartDefaults.getRatioPresets())) {
        ActionGroup group = new ActionGroup(Messages.getString("LBL_RATIO_PRESETS"));
        for(String name : ChartDefaults.getRatioPresets().keySet())
          group.addAction(new ApplyRatioPresetAction(getParent(), name));
        main.addGroup(group);
      }
      ActionGroup group = new ActionGroup(Messages.getString("LBL_RATIO_SET"));
      for(String name : ChartDefaults.getRatioSets().keySet())
        group.addAction(new NamedSelectAction(getParent(), name));
      main.addGroup(group);

      group = new ActionGroup(Messages.getString("LBL_RATIO_STYLE"));
      for(String name : ChartDefaults.getRatioStyles().keySet())
        group.addAction(new NamedSetAction(getParent(), name));
      main.addGroup(group);
    }

    ActionGroup group = new ActionGroup(Messages.getString("LBL_TIMELINE_TYPE"), true);
    group.addDescriptor(ChartActions.SET_RATIO);
    group.addDescriptor(ChartActions.SET_FIB_NUMBER);
    group.addDescriptor(ChartActions.SET_CYCLE);
    main.addGroup(group);

    main.addDescriptor(ChartActions.SHOW_RATIO_FILL);
    if (getTimeline().getTimelineType() == TimelineType.RATIO) main.addDescriptor(ChartActions.RATIO_START_ORIGIN);
    addPopupGroup(main);
  }

  @Override
  public final long getEndTime() {
    // Reports the largest long as end time, so the drawing never ends before any time.
    return Long.MAX_VALUE;
  }

  @Override
  public final synchronized void reset() {
    // When the graph is not ready nothing moves and calculated stays unchanged.
    if (!graph.isReady()) return;
    leftHandle.resetPosition();
    rightHandle.resetPosition();
    // Handles sit at half the bottom y, and afterChange then rebuilds every shape from the new
    // positions.
    leftHandle.setLocation(leftHandle.getX(), getBottomY() / 2);
    rightHandle.setLocation(rightHandle.getX(), getBottomY() / 2);
    afterChange();
    calculated = true;
  }

  @Override
  public final synchronized void recalculateFrom(int index) {
    if (!graph.isReady()) return;
    // Both handles are moved to the same bar index before relayout.
    leftHandle.setIndex(index);
    rightHandle.setIndex(index);
    leftHandle.setLocation(leftHandle.getX(), getBottomY() / 2);
    rightHandle.setLocation(rightHandle.getX(), getBottomY() / 2);
    afterChange();
    calculated = true;
  }

  @Override
  public final boolean isSelectable() {
    // Selectable only when both handles exist and sit at least 25 pixels apart; handles at 100 and
    // 120 give 20, so not selectable.
    if (super.isSelectable() && rightHandle != null && leftHandle != null) {
      double delta = rightHandle.getX() - leftHandle.getX();
      getMinSpacing();
      if (delta < 25) return false;
      return true;
    }
    return false;
  }

  public final void setEndValue(ChartPoint value) {
    // Updates the model point and the handle together; rightHandle must already exist.
    getTimeline().setPoint(Coordinate.RIGHT, value);
    rightHandle.setPoint(value);
  }

  @Override
  public final void removeChild(Handle handle) {
    // After the parent's handling, the handle's x snaps to the anchor of the bar under it and its
    // y to half the bottom.
    super.removeChild(handle);
    int spacing = getMinSpacing();
    double x = handle.getX();
    HoverOverlay bar = graph.getBarAt((int)x);
    if (bar != null) x = bar.getAnchor().getX();
    handle.setLocation(x, getBottomY() / 2);
    // keep the handles at least the minimum spacing apart, snapped to bars
    if (rightHandle.getX() - leftHandle.getX() < spacing) {
      // The handle that moved is the one pushed away. Example with spacing 30: right at 200, left
      // dropped at 190 gives x 170, snapped to an anchor at 172 (gap 28); one step of a 5 pixel
      // bar width gives 167, gap 33.
      if (handle == leftHandle) {
        x = rightHandle.getX() - spacing;
        bar = graph.getBarAt((int)x);
        if (bar != null) x = bar.getAnchor().getX();
        while(rightHandle.getX() - x < spacing)  x -= graph.mainPanel().getBarWidth();
      }
      else {
        x = leftHandle.getX() + spacing;
        bar = graph.getBarAt((int)x);
        if (bar != null) x = bar.getAnchor().getX();
        while (x - leftHandle.getX() < spacing) x += graph.mainPanel().getBarWidth();
      }
      handle.setLocation(x, getBottomY() / 2);
    }
    // Relayout runs whether or not the spacing correction applied.
    afterChange();
  }

  private int getMinSpacing() {
    // Minimum handle gap in pixels; 30 for every type.
    int spacing = 30; // pixels;
    if (getTimeline().getTimelineType() == TimelineType.RATIO) {
      spacing = 30;
    }
    return spacing;
  }

  @Override
  public final boolean contains5(double x, double y) {
    // Points outside the bounds never hit, even near a tick; ticks count within 6 pixels.
    if (!getBounds3().contains(x, y)) return false;
    if (tickLines != null) {
      for(Line2D line : (List<Line2D>)tickLines) {
        if (line != null && HttpUtil.getDistanceToLine(x, y, line) < 6) return true;
      }
    }
    // Label and baseline count only above an 80 pixel gap, matching doPaint, which draws them only
    // then.
    if (rightHandle.getX() - leftHandle.getX() > 80) {
      if (label.contains(x, y)) return true;
      if (baseLine != null && HttpUtil.getDistanceToLine(x, y, baseLine) < 6) return true;
    }
    return super.contains5(x, y);
  }

  @Override
  protected final void doPaint(Graphics2D g) {
    // The stroke is thickened when selected; ticks are drawn before the parent's painting and the
    // baseline, arrows and label after it.
    g.setStroke(UiUtil.thicken(getTimeline().getStroke(), selected));
    if (tickLines != null) {
      g.setPaint(getLineColor7());
      for(Line2D line : (List<Line2D>)tickLines) {
        if (line != null) g.draw(line);
      }
    }
    super.doPaint(g);
    // Example: handles 60 pixels apart paint only the ticks and the parent's output. The arrows
    // are filled without null checks, so a layout must have set them.
    if (rightHandle.getX() - leftHandle.getX() > 80) {
      g.setStroke(UiUtil.thicken(SOLID_LINE, selected));
      g.setColor(getLineColor7());
      if (baseLine != null)
        g.draw(baseLine);
      g.fillPolygon(leftArrow);
      g.fillPolygon(rightArrow);

      label.setFillColor(getFillColor2());
      label.setBorderColor(Color.BLACK);
      label.paint(g);
    }
  }

  @Override
  protected final void paintBody(Graphics2D g) {
    super.paintBody(g);
  }

  public final app.drawing2.TimelineDrawing getTimeline() {
    // The drawing field must hold a app.drawing2.TimelineDrawing, or this cast throws ClassCastException.
    return (app.drawing2.TimelineDrawing) drawing;
  }

  @Override
  protected final void afterChange() {
    // Needs label and both handles non-null; a zero width returns before any cache changes, so
    // shapes from the previous layout stay.
    if (graph == null || !graph.isReady()) return;
    Rectangle r = graph.getGraphBounds();
    double x0 = leftHandle.getX();
    double x1 = rightHandle.getX();
    double y = getBottomY();
    double width = x1 - x0;
    if (width == 0) return;

    label.setText(formatDistance(leftHandle.getX(), rightHandle.getX()));
    label.setWidth((int) width);
    label.updateBounds();
    Rectangle2D lRect = label.getBounds();
    // Centres the label on the span and on y - 20; x0 100, x1 300 and a 60 pixel label put its
    // left edge at 170.
    label.setPosition2(x0 + (width / 2) - (lRect.getWidth() / 2), y - 20 - (lRect.getHeight() / 2));

    leftArrow = createArrowPolygon(Size.MEDIUM, -Math.PI, x0, y - 20);
    rightArrow = createArrowPolygon(Size.MEDIUM, 0, x1, y - 20);

    // Baseline and ticks are clipped to the graph bounds; ticks run from the bottom up to y 0 and
    // are kept only when clipping returns a line.
    baseLine = HttpUtil.clipLine(x0, y - 20, x1, y - 20, r);
    tickLines = new ArrayList<>();
    Line2D line = HttpUtil.clipLine(x0, y, x0, 0, r);
    if (line != null) tickLines.add(line);
    line = HttpUtil.clipLine(x1, y, x1, 0, r);
    if (line != null) tickLines.add(line);

    // Projection shapes are rebuilt from scratch each layout so they never accumulate.
    styledShapes = new ArrayList<>();
    labelCount = 0;
    double x = x0;

    startOrigin = true;
    // otherwise the projections start at the right handle
    if (!getTimeline().isStartOrigin()) {
      // Handles at 100 and 300 give x 300 and x1 500, so one unit still spans 200 pixels but
      // begins at the right handle.
      x = x1;
      x1 = x1 + width;
      startOrigin = false;
    }
    var type = getTimeline().getTimelineType();
    if (type != null) {
      switch(getTimeline().getTimelineType()) {
        case RATIO:
          addRatioLabels(x, x1); break;
        case FIB_NUMBER:
          // Lines sit at x + width × n for each listed Fibonacci n; n 1 is added only when
          // projecting from the right handle, since from the left it lands on the right handle.
          // With x 300 and width 200, n 2 lands at 700.
          if (!getTimeline().isStartOrigin()) addFibLabel(x, x1, 1);
          // Each call skips a line past the right edge; the boolean result is ignored, so every
          // call still runs.
          addFibLabel(x, x1, 2);
          addFibLabel(x, x1, 3);
          addFibLabel(x, x1, 5);
          addFibLabel(x, x1, 8);
          addFibLabel(x, x1, 13);
          addFibLabel(x, x1, 21);
          addFibLabel(x, x1, 34);
          addFibLabel(x, x1, 55);
          addFibLabel(x, x1, 89);
          addFibLabel(x, x1, 144);
          addFibLabel(x, x1, 233);
          addFibLabel(x, x1, 377);
          addFibLabel(x, x1, 610);
          break;
        case CYCLE:
          int i = 1;
          while(true) {
            // Lines sit at every whole multiple of the span, numbered from 1, until one passes the
            // right edge; x 300 and x1 500 give lines at 500, 700, 900 and onward.
            double x3 = x + (x1 - x) * i;
            if (x3 > getRightX()) break;
            double y2 = getBottomY();
            // This local label shadows the distance label field.
            TextBox label = new TextBox(""+i, ChartDefaults.getTooltipFont(), new Insets(1, 3, 1, 1), true);
            applyTextColors(label);
            label.setPosition2(x3 - (label.getBounds().getWidth() / 2), 10);
            styledShapes.add(new StyledShape(this, HttpUtil.clipLine(x3, y2, x3, 0, graph.getGraphBounds()), label, getLineColor7(), THIN_SOLID_LINE, -1, null));
            i++;
          }
          break;
      }
      // After projections the box extends to the right edge; with a null type it stops at the
      // right handle or its projected end.
      x1 = getRightX();
    }
    placeBox(leftHandle.getX(), x1, 0, y);
  }

  private void addRatioLabels(double x, double x1) {
    double width = x1 - x;
    // The ratio set decides which thinning rules apply below; the level list comes from the same
    // ratio component.
    RatioSet ratio = ((app.drawing2.TimelineDrawing)drawing).getRatioSetFor(((app.drawing2.TimelineDrawing)drawing).getRatioComponent());
    List c = getLevels(getRatioComponent());
    int below1 = 0, above1 = 0;
    // First pass counts levels below 1 and strictly between 1 and 2; these counts switch the
    // thinning on.
    for(var value : (List<TextSpec>)c) {
      if (value.size < 1) below1++;
      else if (value.size > 1 && value.size < 2) above1++;
    }
    for(var value : (List<TextSpec>)c) {
      boolean visible = true;
      // When projecting from the left handle, level 1 is skipped because it coincides with the
      // right handle.
      if (startOrigin && value.size == 1) continue;
      // when many ratios are shown, hide some of them on narrow timelines
      if (ratio.isFibonacci()) {
        // Listed levels below 1 are thinned only when at least five levels are below 1, each
        // needing its own minimum width. Example width 250: .236 stays (≥200) but .146 hides
        // (<350).
        if (CommonUtils.containsValue(value.size, .146, .236, .5, .786, .887) && below1 >= 5) {
          if (width >= 350 && CommonUtils.containsValue(value.size, .146, .887) || width >= 200 && CommonUtils.containsValue(value.size, .236, .5, .786)) visible = true;
          else visible = false;
        }
        else if (CommonUtils.containsValue(value.size, 1.146, 1.236, 1.272, 1.5, 1.786, 1.887) && above1 >= 4) {
          if (width >= 300 && CommonUtils.containsValue(value.size, 1.146, 1.887, 1.272) || width >= 200 && CommonUtils.containsValue(value.size, 1.236, 1.5, 1.786)) visible = true;
          else visible = false;
        }
      }
      else if (ratio.isGann()) {
        // Gann levels follow the same scheme with their own lists, needing at least four levels
        // below 1 or four between 1 and 2.
        if (CommonUtils.containsValue(value.size, .0625, .125, .25, .333, .75) && below1 >= 4) {
          if (width >= 350 && CommonUtils.containsValue(value.size, .0625, .125, .333) || width >= 200 && CommonUtils.containsValue(value.size, .25, .75)) visible = true;
          else visible = false;
        }
        else if (CommonUtils.containsValue(value.size, 1.125, 1.25, 1.333, 1.75) && above1 >= 4) {
          if (width >= 300 && CommonUtils.containsValue(value.size, 1.125, 1.333) || width >= 200 && CommonUtils.containsValue(value.size, 1.25, 1.75)) visible = true;
          else visible = false;
        }
      }
      if (visible) {
        double value2 = value.size;
        // The label keeps at least one decimal and otherwise as many as the value has.
        String lbl = CommonUtils.format(value2, Math.max(1, CommonUtils.countDecimals(value2)));
        // Places the level proportionally; x 100, x1 300 and level .5 give 200.
        double x2 = x + ((x1 - x) * value2);
        double y = getBottomY();
        TextBox label = new TextBox(lbl, value.getFont(), new Insets(1, 3, 1, 1), true);
        applyTextColors(label);
        label.setPosition2(x2 - (label.getBounds().getWidth() / 2), 10);
        // Ratio lines carry their level value and text style, whereas cycle and Fibonacci lines
        // pass -1 and null.
        styledShapes.add(new StyledShape(this, HttpUtil.clipLine(x2, y, x2, 0, graph.getGraphBounds()), label, getLineColor7(), getTimeline().getStroke(), value.size, value.textStyle));
      }
    }
  }

  private boolean addFibLabel(double x, double x1, int fib) {
    // Fibonacci lines use the thin stroke and tooltip font, like cycle lines, unlike ratio lines,
    // which use the model stroke and level font.
    double x2 = x + (x1 - x) * fib;
    if (x2 > getRightX()) return false;
    double y = getBottomY();
    TextBox label = new TextBox(""+fib, ChartDefaults.getTooltipFont(), new Insets(1, 3, 1, 1), true);
    applyTextColors(label);
    label.setPosition2(x2 - (label.getBounds().getWidth() / 2), 10);
    styledShapes.add(new StyledShape(this, HttpUtil.clipLine(x2, y, x2, 0, graph.getGraphBounds()), label, getLineColor7(), THIN_SOLID_LINE, -1, null));
    return true;
  }

  @Override
  public final FibRatioDrawing getRatioDrawing() {
    // The same model object is returned through three interfaces; each cast needs drawing to be a
    // timeline model.
    return (app.drawing2.TimelineDrawing)drawing;
  }

  @Override
  public final ChartDrawing getStudy() {
    return (app.drawing2.TimelineDrawing)drawing;
  }

  @Override
  public final Figure2 getStyle() {
    return (app.drawing2.TimelineDrawing)drawing;
  }
}
