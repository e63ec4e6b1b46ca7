/*
 * Draws and hit-tests a multi-point chart pattern whose points list mixes PatternPoint and
 * AnchorPoint entries, each resolved to an AnchorPoint by toPoint. afterChange builds the
 * connecting screen lines from consecutive points and grows the component bounds to cover points,
 * ratio labels, visible range areas and extra labels. doPaint then draws lines, regions, ranges,
 * labels and points from those cached lists. refresh clears the cached lines, labels and segments,
 * so nothing is painted until afterChange runs again. Subclass hooks (onValuesChanged,
 * onBoundsChanged, getExtraLabels) and the add helpers fill segments, shapes and labels, which
 * must be non-null lists before those helpers are called.
 */
package belviren;

import app.api.Handle;
import app.api.TextBox;
import app.action.ChartActions;
import app.chart.ChartSettings;
import app.chart.Graph;
import app.chart.settings2.ComponentPropertiesDialog;
import app.chart.settings2.ComponentPropertiesDialog2;
import app.chart.settings2.TalnetiaPage2;
import app.chart.settings2.TalnetiaPanel;
import app.drawing2.ChartDrawing;
import app.drawing2.TalnetiaComponent;
import app.io.Figure2;
import app.layout.UiUtil;
import actions.ActionGroup;
import draw.label.AnchorPoint;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Text.Align;
import com.melsanex.common.Enums.Text.Outline;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.TalnetiaPattern;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.IntervalType;

import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;
import com.melsanex.platform.ui.draw.component.StudyAction;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;

public class TalnetiaDrawer extends AbstractDrawComponent {
  /**
   * Ordered pattern points; each entry is a PatternPoint or an AnchorPoint, and any other type
   * fails the casts in toPoint and recalculateFrom.
   */
  protected List points;
  /**
   * PatternLabel entries added by addRatioLabel and addRatioLabelAt; they are drawn by
   * drawUserLines, hit-tested by their line and folded into the bounds.
   */
  protected List labels;
  /**
   * PatternArea range bands added by addRetraceLine and addExtensionLine; they are drawn and
   * counted in the bounds only while ranges are shown.
   */
  protected List segments;
  /**
   * PatternArea triangles from addShape(a, b, c), drawn while regions are shown; refresh leaves
   * this list alone.
   */
  protected List shapes;
  /**
   * Screen lines between consecutive points, replaced as a whole by afterChange; null means not
   * yet computed, and doPaint then draws nothing.
   */
  private List lines;

  public TalnetiaDrawer(TalnetiaComponent talnetia, Graph graph) {
    super(talnetia, graph);
  }

  @Override
  public final void refresh() {
    // Labels and segments stay null after this until they are recreated, so they must be set again
    // before any add helper runs.
    super.refresh();
    lines = null;
    labels = null;
    segments = null;
  }

  /**
   * The component's own fill wins, then the chart default, then the theme color, and the result
   * passes through fadeColor.
   */
  public final Color getRatio1Color() {
    Color c = getSettings().getRatio1Fill();
    if (c == null) c = ChartDefaults.getTalnetiaRatio1Color();
    if (c == null) c = getChartTheme().TALNETIA_RATIO1;
    return fadeColor(c);
  }

  /**
   * Same fallback chain as getRatio1Color, for the second ratio fill.
   */
  public final Color getRatio2Color() {
    Color c = getSettings().getRatio2Fill();
    if (c == null) c = ChartDefaults.getTalnetiaRatio2Color();
    if (c == null) c = getChartTheme().TALNETIA_RATIO2;
    return fadeColor(c);
  }

  /**
   * Same fallback chain, for the third ratio fill.
   */
  public final Color getRatio3Color() {
    Color c = getSettings().getRatio3Fill();
    if (c == null) c = ChartDefaults.getTalnetiaRatio3Color();
    if (c == null) c = getChartTheme().TALNETIA_RATIO3;
    return fadeColor(c);
  }

  /**
   * Same fallback chain, for the triangle regions drawn from shapes.
   */
  public final Color getRegionColor() {
    Color c = getSettings().getRegionFill();
    if (c == null) c = ChartDefaults.getTalnetiaRegionColor();
    if (c == null) c = getChartTheme().TALNETIA_REGION;
    return fadeColor(c);
  }

  /** The chart settings the show-lines choice is read against (the settings panels use these). */
  public final ChartSettings getContext() {
    return getBarData();
  }

  /**
   * Returns the same bar-data settings as getContext; getLineContext below does too.
   */
  public final ChartSettings getLinesStyle() {
    return getBarData();
  }

  public final ChartSettings getLineContext() {
    return getBarData();
  }

  // Nearly opaque colors are made translucent so the fills don't hide the chart
  private static Color fadeColor(Color c) {
    // Example: opaque red (255, 0, 0, 255) becomes (255, 0, 0, 70); any alpha of 250 or less is
    // returned unchanged, and null passes through.
    if (c == null) return c;
    if (c.getAlpha() > 250) {
      c = new Color(c.getRed(), c.getGreen(), c.getBlue(), 70);
    }
    return c;
  }

  @Override
  public ComponentPropertiesDialog2 createSettingsDialog() {
    return new TalnetiaPanel(this);
  }

  @Override
  public ComponentPropertiesDialog createPropertiesPopup() {
    return new TalnetiaPage2(this);
  }

  @Override
  public String getTypeName() {
    // The type name is the current pattern's text, so it changes when a pattern is picked from the
    // context menu.
    return getSettings().getPattern().toString();
  }

  @Override
  public final boolean isResizable() {
    // Resizing, dragging and moving depend on the Talnetia entitlement.
    return Entitlements.hasTalnetia();
  }

  @Override
  public final boolean isDragging() {
    return Entitlements.hasTalnetia();
  }

  @Override
  public final boolean isMovable() {
    return Entitlements.hasTalnetia();
  }

  @Override
  public final void repaint() {
    // Every PatternPoint has its label reset before the base repaint; AnchorPoint entries are
    // skipped. points must be non-null here.
    for (Iterator it = points.iterator(); it.hasNext(); ) {
      Object p = it.next();
      if (p instanceof PatternPoint) ((PatternPoint) p).resetLabel();
    }
    super.repaint();
  }

  protected final void addPatternItem(Menu menu, TalnetiaPattern pattern) {
    String displayText = pattern.toString();
    // The item is checked when this pattern is the current one; choosing it sets the pattern and
    // turns auto-detect off.
    addMenuItem(
        menu,
        displayText,
        getSettings().getPattern() == pattern,
        (StudyAction) b -> {
          ((TalnetiaComponent) b).setPattern(pattern);
          ((TalnetiaComponent) b).setAutoDetect(false);
        });
  }

  protected final void addMenuItems(ContextMenu popup) {
    // Default items come first, then the four show toggles in a fixed order.
    addDefaultItems(popup);
    addAction(popup, Action.SHOW_INFO);
    addAction(popup, Action.SHOW_RATIOS);
    addAction(popup, Action.SHOW_TALNETIA_LINES);
    addAction(popup, Action.SHOW_TALNETIA_RANGES);
  }

  @Override
  protected void beforeProperties() {
    // Offers the same four toggles as addMenuItems, grouped under Configure.
    ActionGroup configGroup = new ActionGroup("Configure");
    configGroup.addDescriptor(ChartActions.SHOW_INFO);
    configGroup.addDescriptor(ChartActions.SHOW_RATIOS);
    configGroup.addDescriptor(ChartActions.SHOW_TALNETIA_LINES);
    configGroup.addDescriptor(ChartActions.SHOW_TALNETIA_RANGES);
    addPopupGroup(configGroup);
  }

  @Override
  protected void setupDefaults() {
    // Without a drawing nothing is attached. Each point's handle becomes a child: the coordinate
    // of a PatternPoint, or the entry itself cast to Handle otherwise. Recalculation waits until
    // the graph is ready.
    if (drawing == null) return;
    for (Object p : points) {
      if (p instanceof PatternPoint) addChild(((PatternPoint) p).getCoordinate());
      else addChild((Handle) p);
    }
    if (graph.isReady()) {
      reset();
      afterChange();
    }
  }

  @Override
  protected final void setCommitted(boolean state) {
    // Highlighting of every PatternPoint follows the committed state.
    super.setCommitted(state);
    for (Object p : points)
      if (p instanceof PatternPoint) ((PatternPoint) p).setHighlighted(state);
  }

  @Override
  public final boolean isNear(Point2D p) {
    // The base check runs only for its side effects and its result is dropped, so this always
    // reports false; inside an editable pane it also marks the drawer committed, highlighting its
    // points.
    super.isNear(p);
    if (isInEditablePane()) setCommitted(true);
    return false;
  }

  @Override
  public final boolean isInside(Point2D p) {
    // Each call clears the committed state, and with it point highlighting, before the base hit
    // test.
    setCommitted(false);
    return super.isInside(p);
  }

  @Override
  protected final boolean isInteractive() {
    return true;
  }

  @Override
  protected final String getTooltipText(Point2D p) {
    // Builds the pattern name on one line and the start and end times on the next, taken from the
    // first and last PatternPoint; AnchorPoint entries are ignored. An empty string comes back
    // when the chart, either point, the instrument or the chart settings is missing.
    StringBuilder sb;
    Graph chart = graph;
    List patternPoints = new ArrayList();
    for (Object o : points) {
      if (o instanceof PatternPoint) patternPoints.add(o);
    }
    PatternPoint first = patternPoints.isEmpty() ? null : (PatternPoint) patternPoints.get(0);
    PatternPoint last = findLastPoint();
    if (chart == null || first == null || last == null) return "";

    ChartSettings chartSettings = chart.getChartSettings();
    MWInstrument instr = chart.getAlertInstrument();
    if (instr == null || chartSettings == null) return "";

    String val = getSettings().getPattern() + "";
    BarSize size = chartSettings.getBarSize();
    long startDate = first.getTime();
    long endDate = last.getTime();

    // On linear bar sizes times are snapped: intraday sizes other than seconds to the bar,
    // non-intraday sizes to the day; second bars and non-linear sizes keep raw times.
    if (size.isLinear()) {
      if (size.isIntraday()) {
        if (size.getIntervalType() != IntervalType.SECOND) {
          startDate = CommonUtils.truncateToBar(startDate);
          endDate = CommonUtils.truncateToBar(endDate);
        }
      } else {
        startDate = CommonUtils.truncateToDay(startDate);
        endDate = CommonUtils.truncateToDay(endDate);
      }
    }
    sb =
        new StringBuilder(val)
            .append('\n')
            .append(ComponentFactory.formatTime(startDate, chartSettings.getTimeZone()))
            .append(" - ")
            .append(ComponentFactory.formatTime(endDate, chartSettings.getTimeZone()));
    return sb.toString();
  }

  @Override
  public final double getMinValue() {
    // Among points strictly inside the visible time range it picks the one with the highest value;
    // with none visible it returns Double.MIN_VALUE, the smallest positive double.
    if (!graph.isReady()) return super.getMinValue();
    AnchorPoint extreme = null;
    long min = graph.getAxis().getMinTime();
    long max = graph.getAxis().getMaxTime();
    for (Object o : points) {
      AnchorPoint p = toPoint(o);
      if (p.getTime(graph) > min && p.getTime(graph) < max) {
        if (extreme == null) extreme = p;
        else if (p.getValue(graph) > extreme.getValue(graph)) extreme = p;
      }
    }

    if (extreme == null) return Double.MIN_VALUE;
    PatternPoint pt = findPointFor(extreme);
    if (pt == null) return extreme.getValue(graph);

    // When the PatternPoint's bounds reach above its start y, that pixel gap is scaled to price
    // units and added to its price. Example: start y 120 and bounds y 100 give diff 20, so the
    // result is price plus scaleHeight(20).
    double diff = pt.getStartY() - pt.getBoundsY();
    if (diff > 0) {
      return pt.getPrice() + scaleHeight(diff);
    } else {
      return extreme.getValue(graph);
    }
  }

  @Override
  public final double getRatio() {
    // Mirrors getMinValue but picks the lowest visible value; with none visible it returns
    // Double.MAX_VALUE.
    if (!graph.isReady()) return super.getRatio();
    long min = graph.getAxis().getMinTime();
    long max = graph.getAxis().getMaxTime();

    AnchorPoint extreme = null;
    for (Object o : points) {
      AnchorPoint p = toPoint(o);
      if (p.getTime(graph) > min && p.getTime(graph) < max) {
        if (extreme == null) extreme = p;
        else if (p.getValue(graph) < extreme.getValue(graph)) extreme = p;
      }
    }

    if (extreme == null) return Double.MAX_VALUE;
    PatternPoint pt = findPointFor(extreme);
    if (pt == null) return extreme.getValue(graph);

    // Here the gap runs from the start y down to the bounds bottom and is subtracted from the
    // price; a gap of zero or less returns the PatternPoint's price, not the anchor value.
    double diff = pt.getBoundsMaxY() - pt.getStartY();
    if (diff > 0) {
      return pt.getPrice() - scaleHeight(diff);
    }
    return pt.getPrice();
  }

  @Override
  public final long getStartTime() {
    // Earliest time over all points; an empty list gives Long.MAX_VALUE.
    long min = Long.MAX_VALUE;
    for (Object o : points) {
      AnchorPoint p;
      if (o instanceof AnchorPoint) p = (AnchorPoint) o;
      else p = ((PatternPoint) o).getCoordinate();
      if (min > p.getTime(graph)) min = p.getTime(graph);
    }
    return min;
  }

  @Override
  public final long getEndTime() {
    // Latest time, starting from 0, so an empty list gives 0.
    long max = 0;
    for (Object o : points) {
      AnchorPoint p;
      if (o instanceof AnchorPoint) p = (AnchorPoint) o;
      else p = ((PatternPoint) o).getCoordinate();
      if (max < p.getTime(graph)) max = p.getTime(graph);
    }
    return max;
  }

  @Override
  public final boolean isSupported() {
    return false;
  }

  @Override
  public final synchronized void reset() {
    // Index 0 makes every point recalculate from the first bar.
    recalculateFrom(0);
  }

  @Override
  public final synchronized void recalculateFrom(int idx) {
    // Every entry gets the same index, AnchorPoints as a bar index and PatternPoints as a size;
    // then subclass values, lines and bounds are rebuilt, and calculated is set only after all of
    // that. A graph that isn't ready leaves everything, including calculated, as it was.
    if (!graph.isReady()) return;
    for (Object o : points) {
      if (o instanceof AnchorPoint) ((AnchorPoint) o).setBarIndex(idx);
      else ((PatternPoint) o).setSize(idx);
    }
    onValuesChanged();
    afterChange();
    calculated = true;
  }

  protected void onValuesChanged() {}

  @Override
  public final boolean isSelectable() {
    if (!super.isSelectable()) return false;
    // Assumes a non-empty list: the first and last points must be at least one pixel offset apart
    // per gap. Example: 4 points with offset 5 need a span of 15 pixels.
    if (points == null) return false;
    int diff = (points.size() - 1) * ChartDefaults.getPixelOffset();
    if (toPoint(points.get(points.size() - 1)).getX() - toPoint(points.get(0)).getX() < diff)
      return false;
    return true;
  }

  @Override
  public void removeChild(Handle coord) {
    super.removeChild(coord);
    // Times are pushed forward so no point is earlier than the one before, keeping the list in
    // time order. Example: times 10, 30, 20 become 10, 30, 30.
    for (int i = 1; i < points.size(); i++) {
      AnchorPoint p0 = toPoint(points.get(i - 1));
      AnchorPoint p1 = toPoint(points.get(i));
      if (p0.getTime(graph) > p1.getTime(graph)) p1.setTime(p0.getTime(graph));
    }
    // The PatternPoint owning the removed handle gets size 0, and resetPosition is called on every
    // point before values, lines and bounds are recomputed.
    PatternPoint point = findPointFor(coord);
    if (point != null) point.setSize(0);
    for (Object o : points) {
      AnchorPoint p = toPoint(o);
      p.resetPosition();
    }
    onValuesChanged();
    afterChange();
  }

  /**
   * AnchorPoints come back as they are and anything else is cast to PatternPoint, so other types
   * throw ClassCastException and a null entry throws NullPointerException.
   */
  private static AnchorPoint toPoint(Object o) {
    if (o instanceof AnchorPoint) return (AnchorPoint) o;
    else return ((PatternPoint) o).getCoordinate();
  }

  @Override
  public final boolean contains5(double x, double y) {
    // Checks in order: outside the bounds fails at once; then connecting lines closer than 6, only
    // when editable or lines are shown; then points, label lines, extra labels when settings are
    // accessible, and finally the base test.
    if (!getBounds3().contains(x, y)) return false;
    if (lines != null
        && (isEditable() || ((TalnetiaComponent) drawing).shouldShowLines(getBarData()))) {
      for (Line2D l : (List<Line2D>) lines) {
        if (l != null && HttpUtil.getDistanceToLine(x, y, l) < 6) return true;
      }
    }

    for (Object o : points) {
      if (o instanceof PatternPoint && ((PatternPoint) o).contains(x, y)) return true;
      else if (o instanceof AnchorPoint && ((AnchorPoint) o).contains5(x, y)) return true;
    }

    if (labels != null) {
      for (PatternLabel label : (List<PatternLabel>) labels) {
        if (label.line != null && HttpUtil.getDistanceToLine(x, y, label.line) < 6) return true;
      }
    }

    if (isSettingsAccessible()) {
      for (TextBox lbl : (List<TextBox>) getExtraLabels()) {
        if (lbl.containsPoint(x, y)) return true;
      }
    }
    return super.contains5(x, y);
  }

  @Override
  protected final void doPaint(Graphics2D gc) {
    // Nothing is painted until afterChange has built lines. Connecting lines use a stroke
    // thickened when committed, then regions, ranges, label lines and points follow, so points end
    // up on top.
    if (lines == null) return;
    TalnetiaComponent pt = (TalnetiaComponent) drawing;
    if (pt == null) return;

    if (pt.shouldShowLines(getBarData())) {
      gc.setStroke(UiUtil.thicken(pt.getStroke(), committed));
      gc.setPaint(pt.getLineColor());
      for (Line2D l : (List<Line2D>) lines) if (l != null) gc.draw(l);
    }

    List s = this.shapes;
    if (pt.isShowRegions() && !CommonUtils.isNullOrEmpty(s)) {
      // Iterating a copy keeps a change to the list during painting from breaking the loop.
      for (Object o : new ArrayList(s)) {
        PatternArea a = (PatternArea) o;
        if (a != null) a.draw(gc);
      }
    }
    List a = segments;
    if (pt.isShowRanges() && !CommonUtils.isNullOrEmpty(a)) {
      for (Object o : new ArrayList(a)) {
        PatternArea area = (PatternArea) o;
        if (area != null) area.draw(gc);
      }
    }

    drawUserLines(gc);
    if (!CommonUtils.isNullOrEmpty(points)) {
      for (Object o : new ArrayList<Object>(points)) {
        if (o instanceof PatternPoint) ((PatternPoint) o).draw(gc);
        else if (o instanceof AnchorPoint) ((AnchorPoint) o).draw(gc);
      }
    }

    if (isSettingsAccessible()) {
      for (TextBox lbl : (List<TextBox>) getExtraLabels()) {
        lbl.setBold(committed);
        lbl.paint(gc);
      }
    }
  }

  @Override
  public final void paintForeground(Graphics2D gc) {
    // Only AnchorPoint entries get foreground painting; PatternPoints are skipped.
    super.paintForeground(gc);
    for (Object o : points) {
      if (o instanceof PatternPoint) continue;
      if (o instanceof AnchorPoint) ((AnchorPoint) o).paintForeground(gc);
    }
  }

  @Override
  protected final void paintWithChildren(Graphics2D gc) {
    // Children are not painted on their own here; doPaint draws the points itself, then the
    // overlay is added.
    doPaint(gc);
    paintOverlay(gc);
  }

  @Override
  protected final void paintBody(Graphics2D gc) {
    // When the setting hides lines but they were computed, they are drawn here with the selected
    // wave style, thickened when committed; PatternPoints add nothing, while AnchorPoints paint
    // their overlay.
    if (!getSettings().shouldShowLines(getBarData()) && lines != null) {
      gc.setStroke(UiUtil.thicken(LineStyles.WAVE_LINE_SELECTED, committed));
      gc.setPaint(getSettings().getLineColor());
      for (Line2D l : (List<Line2D>) lines) gc.draw(l);
    }
    for (Object o : points) {
      if (o instanceof PatternPoint) PatternPoint.doNothing();
      else if (o instanceof AnchorPoint) ((AnchorPoint) o).paintOverlay(gc);
    }
    super.paintBody(gc);
  }

  private void drawUserLines(Graphics2D gc) {
    // A null labels list draws nothing; otherwise each label is drawn from a copy of the list.
    if (labels == null) {
      return;
    }
    for (Object o : new ArrayList(labels)) {
      PatternLabel l = (PatternLabel) o;
      l.draw(gc);
    }
  }

  /**
   * Hook called by afterChange after the base bounds update and before extra labels are measured.
   */
  protected void onBoundsChanged() {}

  protected static TextBox createLabel() {
    // Blank label in the panel font, centered, with a rounded outline and insets of 1, 3, 1, 2
    // (top, left, bottom, right).
    TextBox tb = new TextBox("", ChartDefaults.getPanelFont(), new Insets(1, 3, 1, 2), true);
    tb.setAlignment(Align.HCENTER);
    tb.setOutline(Outline.ROUNDED);
    return tb;
  }

  protected List getExtraLabels() {
    // A new empty list by default, so extra labels add nothing to hit tests, painting or bounds
    // unless a subclass overrides this.
    return new ArrayList();
  }

  @Override
  protected final void afterChange() {
    // Needs a ready graph and a points list; otherwise the cached lines and bounds keep their old
    // values.
    if (!graph.isReady()) return;
    List lines = new ArrayList();
    List coords = this.points;
    if (coords == null) return;
    // One screen line per consecutive pair, so n points give at most n - 1 lines; a null result
    // from createScreenLine is dropped.
    for (int i = 1; i < coords.size(); i++) {
      AnchorPoint p0 = toPoint(coords.get(i - 1));
      AnchorPoint p1 = toPoint(coords.get(i));
      Line2D l = createScreenLine(p0.toPoint2D(), p1.toPoint2D());
      if (l != null) lines.add(l);
    }

    // The extent starts inverted, min at positive infinity and max at negative infinity, so the
    // first box sets it; PatternPoints add their bounds and AnchorPoints their own box.
    double minY, minX, maxY, maxX;
    minX = minY = Double.POSITIVE_INFINITY;
    maxX = maxY = Double.NEGATIVE_INFINITY;
    for (Object o : coords) {
      if (o instanceof PatternPoint) {
        PatternPoint p = (PatternPoint) o;
        double py1, py2, px1, px2;
        py1 = p.getBoundsY();
        py2 = p.getBoundsMaxY();
        px1 = p.getBoundsX();
        px2 = p.getBoundsMaxX();
        if (minY > py1) minY = py1;
        if (minX > px1) minX = px1;
        if (maxY < py2) maxY = py2;
        if (maxX < px2) maxX = px2;
      } else if (o instanceof AnchorPoint) {
        AnchorPoint p = (AnchorPoint) o;
        double py1, py2, px1, px2;
        py1 = p.getY();
        py2 = p.getMaxY();
        px1 = p.getX();
        px2 = p.getMaxX();
        if (minY > py1) minY = py1;
        if (minX > px1) minX = px1;
        if (maxY < py2) maxY = py2;
        if (maxX < px2) maxX = px2;
      }
    }

    if (labels != null && !CommonUtils.isNullOrEmpty(labels)) {
      for (Object o : new ArrayList(labels)) {
        PatternLabel l = (PatternLabel) o;
        if (l == null) continue;
        double py1, py2, px1, px2;
        py1 = l.getMinY();
        py2 = l.getMaxY();
        px1 = l.getMinX();
        px2 = l.getMaxX();
        if (minY > py1) minY = py1;
        if (minX > px1) minX = px1;
        if (maxY < py2) maxY = py2;
        if (maxX < px2) maxX = px2;
      }
    }

    // Range areas widen the extent only while ranges are shown; the region triangles in shapes
    // never do.
    if (getSettings().isShowRanges() && !CommonUtils.isNullOrEmpty(segments)) {
      for (Object a : new ArrayList(segments)) {
        PatternArea ar = (PatternArea) a;
        if (ar == null) continue;
        Rectangle bnds = ar.getBounds();
        if (bnds == null) continue;
        if (minY > bnds.getY()) minY = bnds.getY();
        if (minX > bnds.getX()) minX = bnds.getX();
        if (maxY < bnds.getMaxY()) maxY = bnds.getMaxY();
        if (maxX < bnds.getMaxX()) maxX = bnds.getMaxX();
      }
    }

    // Extra labels are measured after onBoundsChanged, so positions set in that hook are the ones
    // counted.
    super.afterChange();
    onBoundsChanged();

    for (TextBox lbl : (List<TextBox>) getExtraLabels()) {
      if (lbl.getX() < minX) minX = lbl.getX();
      if (lbl.getY() < minY) minY = lbl.getY();
      if (lbl.getMaxX() > maxX) maxX = lbl.getMaxX();
      if (lbl.getMaxY() > maxY) maxY = lbl.getMaxY();
    }

    // Lines are published only now. The new bounds are the union of the current bounds and the
    // computed box, so this step can grow but never shrink them, and the offset is minus half the
    // width and height. Example: a 200 by 80 box gives offset (-100, -40).
    this.lines = lines;
    setBounds(getBounds3().createUnion(computeBounds(minX, maxX, minY, maxY)));
    setOffset2(getBounds3().getWidth() * -1.0 / 2.0, getBounds3().getHeight() * -1.0 / 2.0);
  }

  @Override
  public final Handle getChildAt(Point2D pt) {
    // Returns the first hit in list order: the coordinate of a PatternPoint or the AnchorPoint
    // itself, and null when nothing is under the point.
    for (Object o : points) {
      if (o instanceof PatternPoint) {
        if (((PatternPoint) o).contains(pt.getX(), pt.getY()))
          return ((PatternPoint) o).getCoordinate();
      } else if (o instanceof AnchorPoint && ((AnchorPoint) o).contains5(pt.getX(), pt.getY())) {
        return (AnchorPoint) o;
      }
    }
    return null;
  }

  public final TalnetiaComponent getSettings() {
    // The drawing cast to TalnetiaComponent; getStudy and getStyle return this same object.
    return (TalnetiaComponent) drawing;
  }

  @Override
  public String toString() {
    // Pattern plus the dates of the first and last entries; assumes a non-empty list.
    return getSettings().getPattern()
        + " start: "
        + CommonUtils.formatDate(toPoint(points.get(0)).getTime(graph))
        + " end: "
        + CommonUtils.formatDate(toPoint(points.get(points.size() - 1)).getTime(graph));
  }

  private PatternPoint findLastPoint() {
    // Last PatternPoint in list order, skipping AnchorPoints; null when there is none.
    PatternPoint lastPt = null;
    for (Object o : points) {
      if (o instanceof PatternPoint) lastPt = (PatternPoint) o;
    }
    return lastPt;
  }

  private PatternPoint findPointFor(Handle coord) {
    // Matches on identity of the coordinate handle, not equals.
    for (Object o : points) {
      if (o instanceof PatternPoint) {
        PatternPoint p = (PatternPoint) o;
        if (p.getCoordinate() == coord) return p;
      }
    }
    return null;
  }

  protected final void addRetraceLine(
      double r1, double r2, AnchorPoint p1, AnchorPoint p2, AnchorPoint p3, Color c) {
    // Band between two retracement levels of the p1 to p2 move, measured back from p2 and spanning
    // from p1 to p3's x. Example: p1 100, p2 200, r1 0.5 and r2 0.6 give y1 150 and y2 140.
    double y1 = p2.getValue(graph) - r1 * (p2.getValue(graph) - p1.getValue(graph));
    double y2 = p2.getValue(graph) - r2 * (p2.getValue(graph) - p1.getValue(graph));
    segments.add(
        new PatternArea(
            this,
            p1.toPoint2D(),
            new Point2D.Double(p3.getX(), graph.toPixelY(y1)),
            new Point2D.Double(p3.getX(), graph.toPixelY(y2)),
            c));
  }

  protected final void addExtensionLine(
      double r1, double r2, AnchorPoint p1, AnchorPoint p2, AnchorPoint p3, Color c) {
    // The two levels extend past p2 from p1 by the fixed factors 1.272 and 1.414 of the p1 to p2
    // move. Example: p1 100 and p2 200 give y1 227.2 and y2 241.4.
    double y1 = p1.getValue(graph) + 1.272 * (p2.getValue(graph) - p1.getValue(graph));
    double y2 = p1.getValue(graph) + 1.414 * (p2.getValue(graph) - p1.getValue(graph));
    segments.add(
        new PatternArea(
            this,
            p1.toPoint2D(),
            new Point2D.Double(p3.getX(), graph.toPixelY(y1)),
            new Point2D.Double(p3.getX(), graph.toPixelY(y2)),
            c));
  }

  /** Places a leg's label at the middle of the leg, showing the leg's price move. */
  protected final void addShape(TextBox label, AnchorPoint a, AnchorPoint b) {
    // Nothing happens if any argument is null. Example: values 10 and 14 give the formatted text
    // for 4, and the label's box is centered on the midpoint of the two screen points.
    if (label == null || a == null || b == null) return;
    label.setText(graph.getAlertInstrument().formatValue(Math.abs(b.getValue(graph) - a.getValue(graph))));
    label.updateBounds();
    Rectangle2D r = label.getBounds();
    label.setPosition2((a.getX() + b.getX()) / 2 - r.getWidth() / 2, (a.getY() + b.getY()) / 2 - r.getHeight() / 2);
  }

  protected final void addShape(AnchorPoint a, AnchorPoint b, AnchorPoint c) {
    // Triangle through the three points' screen positions, filled with the region color.
    shapes.add(new PatternArea(this, a.toPoint2D(), b.toPoint2D(), c.toPoint2D(), getRegionColor()));
  }

  protected final void addRatioLabel(
      double ratio, String desc, AnchorPoint p1, AnchorPoint p2, PatternPoint pt) {
    // The level is the ratio of the p1 to p2 move taken back from p2; the label joins ratio and
    // desc, anchors at p1 and ends its line at pt's start x on that level, and pt records the
    // ratio. Example: ratio 0.5, p1 100 and p2 200 give 150.
    double y1 = p2.getValue(graph) - ratio * (p2.getValue(graph) - p1.getValue(graph));
    Point2D.Double p = new Point2D.Double(p1.getX(), p1.getY());
    Point2D.Double line = new Point2D.Double(pt.getStartX(), graph.toPixelY(y1));
    labels.add(
        new PatternLabel(
            this, ratio + desc, graph.getAlertInstrument().formatValue(y1), p, line));
    pt.addRatio(desc, p1, p2);
  }

  protected final void addRatioLabelAt(
      double ratio,
      String desc,
      AnchorPoint p1,
      AnchorPoint p2,
      AnchorPoint p3,
      PatternPoint pt) {
    // Here the level is projected from p3 by ratio times the p1 to p2 move, and the label anchors
    // at p3. Example: ratio 1.0, p1 100, p2 120 and p3 110 give 130.
    double y1 = p3.getValue(graph) + ratio * (p2.getValue(graph) - p1.getValue(graph));
    Point2D.Double p = new Point2D.Double(p3.getX(), p3.getY());
    Point2D.Double line = new Point2D.Double(pt.getStartX(), graph.toPixelY(y1));
    labels.add(
        new PatternLabel(
            this, ratio + desc, graph.getAlertInstrument().formatValue(y1), p, line));
    pt.addThreePointRatio(desc, p1, p2, p3);
  }

  final AnchorPoint nextPoint(PatternPoint pt) {
    // Neighbour after pt by list position, as found by indexOf; null when the list is empty or pt
    // is absent or last.
    if (CommonUtils.isNullOrEmpty(points)) return null;
    int n = points.indexOf(pt);
    if (n < 0 || n == points.size() - 1) return null;
    return toPoint(points.get(n + 1));
  }

  final AnchorPoint previousPoint(PatternPoint pt) {
    // Neighbour before pt; null when the list is empty or pt is absent or first.
    if (CommonUtils.isNullOrEmpty(points)) return null;
    int n = points.indexOf(pt);
    if (n < 0 || n == 0) return null;
    return toPoint(points.get(n - 1));
  }

  @Override
  public final ChartDrawing getStudy() {
    return getSettings();
  }

  @Override
  public final Figure2 getStyle() {
    return getSettings();
  }
}
