/*
 * Draws a grid of square-root price levels that starts at an anchor bar and price and runs to the
 * right across the loaded candles. computeSegments walks forward from the bar that contains the
 * anchor time in columns. Each column is as many bars wide as the square root of the scaled start
 * price. Within a column it steps price levels up to the column high and down to the column low,
 * building a fresh list of PyramidSegment objects. updateShapes turns each segment's times and
 * prices into pixel corners and bounds; afterChange sizes the component around them, and doPaint
 * and contains5 read those corners. The anchor label must exist before computeSegments runs, and
 * moving, dragging and the context menu depend on an entitlement check.
 */
package app.quameto;

import app.chart.Graph;
import app.chart.ChartSettings;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;

import com.melsanex.platform.common.Enums.Action;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarData;

import app.drawing2.ChartDrawing;
import app.io.Figure2;
import app.io.LineStyle;
import app.api.DrawableArea;
import app.api.Handle;
import app.bar.Bar;
import app.action.ChartActions;
import app.layout.UiUtil;
import actions.ActionGroup;
import draw.label.AlignedLabel;

import app.chart.settings2.GannGeneralSettings;
import app.chart.settings2.GannGeneralTab;
import app.chart.settings2.ComponentPropertiesDialog;
import app.chart.settings2.ComponentPropertiesDialog2;

import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javafx.scene.control.ContextMenu;

/**
 * Draws a Gann Pyramid
 */
public class PyramidPoint extends AbstractDrawComponent {

  /**
   * Label at the drawing's origin point; its time and price are the starting bar and price for
   * every computed segment.
   */
  private AlignedLabel anchor;
  /**
   * Replaced as a whole by computeSegments, never edited in place, so readers take a local copy of
   * the reference first.
   */
  private List<PyramidSegment> segments;
  /**
   * Time of the newest candle when the segments were last computed; reset compares against it to
   * spot a new bar.
   */
  private long lastBarTime = 0;
  private static DecimalFormat priceFormat = new DecimalFormat("#####0.###", DecimalFormatSymbols.getInstance(Locale.US));

  public PyramidPoint(DrawableArea area) {
    // Starts at pixel (0,0), which the private constructor converts to a data point.
    this((Graph)area, new Point2D.Double(0, 0));
  }

  public PyramidPoint(app.drawing2.PyramidPoint drawing, Graph graph) {
    super(drawing, graph);
    // Up and down diagonals fall back to the theme's blue and red only when no color is already
    // set.
    if(getSettings().getUpLine().getColor() == null) getSettings().getUpLine().setColor(getChartTheme().BLUE_LINE);
    if(getSettings().getDownLine().getColor() == null) getSettings().getDownLine().setColor(getChartTheme().RED_LINE);
  }

  private PyramidPoint(Graph graph, Point2D point) {
    super(new app.drawing2.PyramidPoint(graph.toDataPointFromPoint(point)), graph);
    if(getSettings().getUpLine().getColor() == null) getSettings().getUpLine().setColor(getChartTheme().BLUE_LINE);
    if(getSettings().getDownLine().getColor() == null) getSettings().getDownLine().setColor(getChartTheme().RED_LINE);
  }

  @Override
  public final synchronized void refresh() {
    super.refresh();
    // Drops the anchor label; computeSegments, afterChange and the value getters dereference it,
    // so it has to be created again, as setupDefaults does, before they run.
    anchor = null;
  }

  @Override
  public String getTypeName() { return Messages.getString("CMP_PYRAPOINT"); }
  
  @Override
  public final ComponentPropertiesDialog2 createSettingsDialog() {
    return new GannGeneralSettings(this);
  }

  @Override
  public final ComponentPropertiesDialog createPropertiesPopup() {
    return new GannGeneralTab(this);
  }

  @Override
  public final boolean isMoving() { return Entitlements.hasGann(); }
  
  @Override
  public final boolean isDragging() {
    return Entitlements.hasGann();
  }
  
  @Override
  public final boolean isMovable() {
    return Entitlements.hasGann();
  }

  @Override
  protected final void setupDefaults() {
    ensureChildren();
    anchor = new AlignedLabel(this, getSettings().getPoint(Coordinate.ORIGIN));
    anchor.setVisible(true);
    anchor.setAlign(Align.TOP);
    addChild2(anchor);
    // Runs last because it reads the time and price of the anchor created above.
    computeSegments();
  }

  @Override
  public final void showFxPopup(ContextMenu contextMenu, Point location) {
    // Without the entitlement no items are added, not even the default ones, and the superclass
    // popup is not shown.
    if (!Entitlements.hasGann()) return;
    addDefaultItems(contextMenu);
    addAction(contextMenu, Action.SHOW_INFO);
    addAction(contextMenu, Action.SHOW_FILL);
    super.showFxPopup(contextMenu, location);
  }

  @Override
  protected final void beforeProperties() {
    ActionGroup aGroup = new ActionGroup("Configure");
    aGroup.addDescriptor(ChartActions.SHOW_INFO);
    aGroup.addDescriptor(ChartActions.SHOW_FILL);
    addPopupGroup(aGroup);
  }

  @Override
  protected final void doPaint(Graphics2D gc) {
    super.doPaint(gc);
    // Local copy so that a concurrent computeSegments, which swaps in a new list, does not change
    // what this loop iterates.
    List<PyramidSegment> l = segments;
    if (CommonUtils.isEmpty(l)) return;
    // Base stroke and paint; each line drawn below sets its own style over them.
    gc.setStroke(UiUtil.thicken(getSettings().getStroke(), selected));
    gc.setPaint(getLineColor7());

    for (PyramidSegment seg2 : l) {
      {
        {

          PyramidSegment seg = seg2;
          Graphics2D gc2 = gc;

          PyramidSegment seg3 = seg;
          Graphics2D gc3 = gc2;

          PyramidPoint p = seg3.owner;
          app.drawing2.PyramidPoint sd = p.getSettings();
          // Segments that updateShapes has not projected yet have no corners and are skipped.
          if (seg3.upperLeft == null || seg3.lowerRight == null || sd == null) {
              continue;
          }
          Color def = seg3.owner.getChartTheme().LINE;
          // Labels print the cumulative degree values. xStart sits beside the top-right corner and
          // xEnd beside the bottom-right corner, each nudged by half the font ascent to centre it
          // on the line.
          if (sd.isShowDegrees()) {
              gc3.setFont(sd.getFont());
              Color c = sd.getTextColor();
              if (c == null) c = seg3.owner.getChartTheme().TEXT_FOREGROUND;
              gc3.setColor(c);
              FontMetrics fm = gc3.getFontMetrics();
              if (!seg3.hideLeftLabel) {
                  String txt = priceFormat.format(seg3.xStart);
                  gc3.drawString(txt, (int) seg3.upperRight.getX() + 2, (int) seg3.upperLeft.getY() + fm.getAscent() / 2 - 1);
              }
              if (!seg3.hideRightLabel) {
                  String txt2 = priceFormat.format(seg3.xEnd);
                  gc3.drawString(txt2, (int) seg3.lowerRight.getX() + 2, (int) seg3.lowerRight.getY() + fm.getAscent() / 2 - 1);
              }
          }

          // Top edge at the high level, bottom edge at the low level; for an upward step the low
          // level is the higher one on screen.
          LineStyle stroke = sd.getHorizontalLine();
          if (stroke != null && stroke.isEnabled()) {
              gc3.setStroke(stroke.getStroke());
              gc3.setColor((stroke.getColor() == null) ? def : stroke.getColor());
              gc3.drawLine((int) seg3.upperLeft.getX(), (int) seg3.upperLeft.getY(), (int) seg3.upperRight.getX(), (int) seg3.upperLeft.getY());
              gc3.drawLine((int) seg3.lowerLeft.getX(), (int) seg3.lowerRight.getY(), (int) seg3.lowerRight.getX(), (int) seg3.lowerRight.getY());
          }
          // Vertical edge joins the bottom-right corner to the top-right corner.
          stroke = sd.getVerticalLine();
          if (stroke != null && stroke.isEnabled()) {
              gc3.setStroke(stroke.getStroke());
              gc3.setColor((stroke.getColor() == null) ? def : stroke.getColor());
              gc3.drawLine((int) seg3.lowerRight.getX(), (int) seg3.lowerRight.getY(), (int) seg3.upperRight.getX(), (int) seg3.upperLeft.getY());
          }
          // Screen y grows downward, so lowerRight above upperLeft means the price rose and this
          // diagonal takes the up style. The crossing diagonal uses the opposite test, so when
          // both ys are equal both diagonals get the down style.
          stroke = (seg3.lowerRight.getY() < seg3.upperLeft.getY()) ? sd.getUpLine() : sd.getDownLine();
          if (stroke != null && stroke.isEnabled()) {
              gc3.setStroke(stroke.getStroke());
              gc3.setColor((stroke.getColor() == null) ? def : stroke.getColor());
              gc3.drawLine((int) seg3.upperLeft.getX(), (int) seg3.upperLeft.getY(), (int) seg3.lowerRight.getX(), (int) seg3.lowerRight.getY());
          }
          stroke = (seg3.lowerRight.getY() > seg3.upperLeft.getY()) ? sd.getUpLine() : sd.getDownLine();
          if (stroke != null && stroke.isEnabled()) {
              gc3.setStroke(stroke.getStroke());
              gc3.setColor((stroke.getColor() == null) ? def : stroke.getColor());
              gc3.drawLine((int) seg3.lowerLeft.getX(), (int) seg3.lowerRight.getY(), (int) seg3.upperRight.getX(), (int) seg3.upperLeft.getY());
          }
        }
      }
    }
  }
  
  @Override
  public final boolean contains5(double x, double y) {
    // Cheap rejection against the whole component bounds before any per-segment work.
    if (!getBounds3().contains(x, y)) return false;
    List<PyramidSegment> l = segments;
    if (CommonUtils.isEmpty(l)) return false;

    // Hit tolerance in pixels.
    final int tol = 6;
    boolean  inside = false;

    for (PyramidSegment seg : l) {
      // Skip segments whose horizontal or vertical corner span does not contain the point.
      if (x < Math.min(seg.upperLeft.getX(), seg.lowerLeft.getX()) || x > Math.max(seg.upperRight.getX(), seg.lowerRight.getX())) continue;
      double top = seg.upperLeft.getY();
      double bot = seg.lowerRight.getY();
      double maxy = Math.max(top, bot);
      double miny = Math.min(top, bot);
      if (y < miny || y > maxy) continue;

      PyramidSegment seg2 = seg;
      double px = x;
      double py = y;
      {
        {

          PyramidSegment hit = seg2;
          double vx = px;
          double vy = py;

          // A hit is a distance under the tolerance to the bottom edge, the top edge or either
          // diagonal.
          if (HttpUtil.getDistanceToSegment(vx, vy, hit.lowerLeft.getX(), hit.lowerRight.getY(), hit.lowerRight.getX(), hit.lowerRight.getY()) < tol || HttpUtil.getDistanceToSegment(vx, vy, hit.lowerLeft.getX(), hit.upperLeft.getY(), hit.upperRight.getX(), hit.upperLeft.getY()) < tol || HttpUtil.getDistanceToSegment(vx, vy, hit.upperLeft.getX(), hit.upperLeft.getY(), hit.lowerRight.getX(), hit.lowerRight.getY()) < tol ||
              HttpUtil.getDistanceToSegment(vx, vy, hit.lowerLeft.getX(), hit.lowerRight.getY(), hit.upperRight.getX(), hit.upperLeft.getY()) < tol) {
            inside = true;
          }
        }
      }
      if (inside) {
        return true;
      }
    }
    // No segment line was hit, so the superclass test decides.
    return super.contains5(x, y);
  }

  @Override
  public final synchronized void reset() {
    // Recomputes fully only when there are no segments yet or the newest candle's time differs
    // from lastBarTime. Otherwise, including when no candles are loaded, the cached segments are
    // only re-projected to pixels.
    boolean needsCompute = false;
    if (CommonUtils.isEmpty(segments)) needsCompute = true;
    else {
      List<Bar> candles = graph.getCandles();
      if (!CommonUtils.isEmpty(candles)) {
        Bar lastBar = candles.get(candles.size() - 1);
        if (lastBar.getTime() != lastBarTime) {
          needsCompute = true;
        }
      }
    }
    if (needsCompute) computeSegments();
    else updateShapes();
    super.reset();
  }

  @Override
  public final void removeChild(Handle child) {
    super.removeChild(child);
    // Any child removal rebuilds the segments from the current candles.
    computeSegments();
  }

  @Override
  public final void repaint() {
    super.repaint();
    // Every repaint also rebuilds the segments, so painting reflects the current candles and
    // scale.
    computeSegments();
  }

  @Override
  public final void setLocation(double x, double y) {
    super.setLocation(x, y);
    // Moving the drawing changes the anchor, so all segments are rebuilt.
    computeSegments();
  }

  @Override
  public final double getMinValue() {
    // Starts from the anchor price and keeps the largest value among it and every segment's high
    // and low.
    double min = 0;
    double x=anchor.valueAt(graph);
    min = x;
    List<PyramidSegment> l = segments;
    if (!CommonUtils.isEmpty(l)) {
      for (PyramidSegment seg : l) {
          {
            if (seg.high > min) {
                min = seg.high;
            }
            if (seg.low > min) {
                min = seg.low;
            }
          }
      }
    }
    return min;
  }

  @Override
  public final double getRatio() {
      // Starts from the anchor price and keeps the smallest value among it and every segment's
      // high and low.
      double max = 0;
      double x = anchor.valueAt(graph);
      max = x;
      List<PyramidSegment> l = segments;
      if (!CommonUtils.isEmpty(l)) {
          for (PyramidSegment seg : l) {
              {
                  if (seg.high < max) {
                      max = seg.high;
                  }
                  if (seg.low < max) {
                      max = seg.low;
                  }
              }
          }
      }
      return max;
  }

  @Override
  public final long getEndTime() {
    // Reports no end time; computeSegments extends columns up to the newest loaded bar.
    return Long.MAX_VALUE;
  }

  /** Computes all of the segments that need to be drawn */
  private void computeSegments() {
    List<Bar> bars = graph.getCandles();
    // With no candles the previous segments are left untouched.
    if (CommonUtils.isEmpty(bars)) return;
    List<PyramidSegment> list = new ArrayList<>();
    // Kept as a double because it later advances by fractional column widths outside linear-time
    // mode.
    double barIndex=-1;
    long anchorTime=anchor.timeAt(graph);
    // Finds the first bar whose time span contains the anchor time.
    for (int i=0; i<bars.size(); i++) {
      Bar candle = bars.get(i);
      if (candle.containsTime(anchorTime)) {
          barIndex=i;
          break;
      }
    }
    // Anchor not on any loaded bar: segments become empty, and updateShapes and afterChange then
    // return at once on the empty list.
    if (barIndex < 0) {
      segments = list;
      updateShapes();
      afterChange();
      return;
    }
    double anchorPrice=anchor.valueAt(graph);
    double startPrice = graph.roundPrice(anchorPrice);
    int barWidth = graph.getSettings().getBarWidth();
    app.drawing2.PyramidPoint sd = (app.drawing2.PyramidPoint)drawing;
    double degrees = sd.getDegrees();
    if (!sd.hasDegrees()) {
      // Pick the degree step from the pixel distance between two adjacent price levels
      double mult = priceMultiplier(startPrice);
      double squareSide = 1;
      // One quarter step on the square-root scale above the start price.
      double next = nextPriceLevel(startPrice, mult, squareSide);

      double y1 = graph.toPixelY(startPrice);
      double y2 = graph.toPixelY(next);
      double dist = Math.abs(y1-y2);
      // Each band halves the angle, so wider pixel gaps get finer steps; e.g. a 300 px gap gives
      // 11.25 and a 10 px gap gives 90.
      if (dist > 1400) degrees = 1.40625;
      else if (dist > 900) degrees = 2.8125;
      else if (dist > 500) degrees = 5.625;
      else if (dist > 250) degrees = 11.25;
      else if (dist > 150) degrees = 22.5;
      else if (dist > 20) degrees = 45;
      else degrees = 90;
      // Stores the chosen value in the drawing's settings.
      sd.setDegrees(degrees);
    }
    // The root moves by side*0.25 per level, so 45 degrees moves it by 0.25 and 90 degrees by 0.5.
    double side = degrees / 45d;
    double startX = graph.toPixelX(bars.get((int)barIndex).getTime());
    double x = startX;
    double curPrice, nextPrice, step;
    long ltTime;
    step = 1;

    // Each pass builds one column beginning at barIndex. The loop ends once the columns reach past
    // the last bar.
    while (barIndex < bars.size()) {
        {
            double mult = priceMultiplier(startPrice);
            // E.g. start price 50 with multiplier 10 gives sqrt(500) = 22.36 bars per column, or
            // 22 in linear-time mode.
            step = computeStep(startPrice, mult);
            // Column high and low span bars floor(barIndex) through round(barIndex+step)
            // inclusive, rounded to the chart's price precision.
            double Hi = graph.roundPrice(highestHigh(bars, (int)Math.floor(barIndex), (int)Math.round(barIndex + step)));
            double Lo = graph.roundPrice(lowestLow(bars, (int)Math.floor(barIndex), (int)Math.round(barIndex + step)));

            // Times at the column's left and right pixel edges; in linear-time mode every level in
            // the column uses them unchanged.
            long xTime = graph.toTimeX(x);
            long ltTim = graph.toTimeX(x + step * barWidth);
            long ltTim2 = ltTime = ltTim;

            long rtTim2;
            double xTim, stp;
            xTim = x;
            stp = step * barWidth;
            rtTim2 = ltTim2;
            curPrice = graph.roundPrice(startPrice);
            double y = 0;
            // Levels above the start price
            while (curPrice < Hi) {
                nextPrice = graph.roundPrice(nextPriceLevel(curPrice, mult, side));
                // Rounding can make a level collapse onto the current one; stop instead of
                // repeating it.
                if (nextPrice <= curPrice) break;
                ltTime = rtTim2;
                // Each level gets its own width here. The top edge spans the current width stp,
                // and the bottom edge ends at xTim plus the width for the next price. The next
                // level's left edge is that end minus the old width.
                if (!sd.isLinearTime()) {
                    xTime = graph.toTimeX(xTim);
                    rtTim2 = graph.toTimeX(xTim + stp);
                    double stp2 = computeStep(nextPrice, mult);
                    double xTim2 = xTim + stp2 * barWidth;
                    ltTime = graph.toTimeX(xTim2);
                    xTim = xTim2 - stp;
                    stp = stp2 * barWidth;
                }
                // Since curPrice is below Hi here, this keeps a step once its upper end reaches
                // the column low, skipping levels wholly below the bars.
                if ((nextPrice >= Lo && curPrice <= Hi) ||
                               curPrice >= Lo) {
                    // y and y+degrees become the cumulative degree labels, e.g. 0 and 45 for the
                    // first step at 45 degrees.
                    PyramidSegment seg = new PyramidSegment(this, curPrice, nextPrice, xTime, rtTim2, ltTime, y, y + degrees);
                    list.add(seg);
                }
                y += degrees;
                curPrice = nextPrice;
            }
            // Levels below the start price
            y = 0;
            xTim = x;
            stp = step * barWidth;
            curPrice = startPrice;
            while (curPrice > Lo) {
              // Same step as nextPriceLevel but subtracted; e.g. 50 with multiplier 10 gives
              // (22.36-0.25) squared, about 488.9, so 48.89.
              double nextSqrt = Math.sqrt(Math.round(curPrice * mult)) - side * 0.25;
              double next = (nextSqrt * nextSqrt) / mult;
              nextPrice = graph.roundPrice(next);
              if (nextPrice >= curPrice) break;
              ltTime = rtTim2;
              if (!sd.isLinearTime()) {
                xTime = graph.toTimeX(xTim);
                rtTim2 = graph.toTimeX(xTim + stp);
                double stp2 = computeStep(nextPrice, mult);
                double xTim2 = xTim + stp2 * barWidth;
                ltTime = graph.toTimeX(xTim2);
                xTim = xTim2 - stp;
                stp = stp2 * barWidth;
              }
              // Since curPrice is above Lo here, this keeps a step once its lower end is at or
              // below the column high.
              if ((nextPrice <= Hi && curPrice >= Lo) ||
                              curPrice <= Hi) {
                PyramidSegment seg = new PyramidSegment(this, curPrice, nextPrice, xTime, rtTim2, ltTime, y, y + degrees);
                list.add(seg);
              }
              y += degrees;
              curPrice = nextPrice;
            }
            // The next column starts step bars further on, in both index and pixels.
            barIndex+=step;
            x=x+step*barWidth;
        }
    }
    // Adjacency window of one minute, multiplied by the interval in minutes for linear bar sizes,
    // e.g. 5 minutes on 5-minute bars.
    long fiveInterval = CommonUtils.MILLIS_PER_MINUTE*1;
    BarSize bs = graph.getBarSize();
    if (bs.isLinear()) fiveInterval = bs.getIntervalMinutes() * fiveInterval;

    // Hide labels that repeat a price of an adjacent segment
    for (int i = 0; i < list.size(); i++) {
      PyramidSegment seg = list.get(i);

      for (int j = i+1; j < list.size(); j++) {
        PyramidSegment seg2 = list.get(j);
        // A later segment counts as adjacent when it starts within the window of this one's end.
        // The label at this segment's high, or at its low, is hidden when that price matches
        // either price of the adjacent segment.
        long diff = Math.abs(seg2.startTime - seg.endTime);
        if (diff <= fiveInterval) {
          if (seg.high == seg2.high || seg.high == seg2.low) {
                seg.hideLeftLabel = true;
          }
          if (seg.low == seg2.high || seg.low == seg2.low) {
                seg.hideRightLabel = true;
          }
        }

      }
    }

    segments = list;
    // Remembered so reset can tell when a new bar has arrived.
    lastBarTime = bars.get(bars.size()-1).getTime();

    // Order matters: afterChange unions the bounds that updateShapes sets.
    updateShapes();
    afterChange();
  }

  private void updateShapes() {
    List<PyramidSegment> l = segments;
    if (CommonUtils.isEmpty(l)) return;
    for (PyramidSegment seg2 : l) {

          PyramidSegment seg = seg2;
          PyramidSegment seg3 = seg;
          // Top edge lies at the high price from startTime to endTime; the bottom-right corner is
          // at midTime and the low price.
          seg.upperLeft = seg3.owner.graph.toPoint(seg3.startTime, seg3.high);
          seg.upperRight = seg3.owner.graph.toPoint(seg3.endTime, seg3.high);
          seg.lowerRight = seg3.owner.graph.toPoint(seg3.midTime, seg3.low);
          seg.lowerLeft = seg3.owner.graph.toPoint(seg3.midTime, seg3.low);
          // The bottom edge copies the top edge's pixel width and ends at midTime, so its left
          // corner sits that far left of lowerRight.
          seg.lowerLeft.setLocation(seg.lowerRight.getX() - Math.abs(seg.upperRight.getX() - seg.upperLeft.getX()), seg.lowerRight.getY());

          double minX = Math.min(seg.upperLeft.getX(), seg.lowerLeft.getX());
          double maxX = Math.max(seg.upperRight.getX(), seg.lowerRight.getX());
          // min and abs are needed because on upward steps the low price lies above the high on
          // screen.
          seg.bounds = new Rectangle2D.Double(minX, Math.min(seg.upperLeft.getY(), seg.lowerRight.getY()), maxX-minX, Math.abs(seg.lowerRight.getY() - seg.upperLeft.getY()));
    }
  }

  private double highestHigh(List<Bar> bars, int start, int end) {
    if (CommonUtils.isEmpty(bars)) return 0;
    // Prices follow the chart's current bar data and bar type settings.
    BarData dataType = graph.getSettings().getBarData();
    BarType barType = graph.getSettings().getBarType();
    // A start past the end is clamped to the last bar. end is inclusive and capped at the list
    // size, so a column running past the data uses only the bars that exist.
    if (start>= bars.size()) start = bars.size()-1;
    double high = bars.get(start).getHighPrice(dataType, barType);
    for (int i = start; i<= end && i<bars.size(); i++) {
      Bar candle = bars.get(i);
      double high2 = candle.getHighPrice(dataType, barType);
      if (high2 > high) {
        high = high2;
      }
    }
    return high;
  }

  private double lowestLow(List<Bar> bars, int start, int end) {
    if (CommonUtils.isEmpty(bars)) return 0;
    BarData dataType = graph.getSettings().getBarData();
    BarType barType = graph.getSettings().getBarType();
    // Same clamping as highestHigh, keeping the minimum low instead.
    if (start>= bars.size()) start = bars.size()-1;
    double low = bars.get(start).getLowPrice(dataType, barType);
    for (int i = start; i<= end && i<bars.size(); i++) {
      Bar candle = bars.get(i);
      double low2 = candle.getLowPrice(dataType, barType);
      if (low2 < low) {
        low = low2;
      }
    }
    return low;
  }

  public final AlignedLabel getAnchorLabel() { return anchor; }

  /**
   * The drawing model doubles as the settings; getPyramidPoint, getStudy and getStyle return this
   * same object.
   */
  public final app.drawing2.PyramidPoint getSettings() { return (app.drawing2.PyramidPoint)drawing;  }
  public final app.drawing2.PyramidPoint getPyramidPoint() { return getSettings(); }
  public final Graph getChart() { return graph; }


  @Override
  protected final void afterChange() {
    // Skipped until the graph is ready and there are segments with bounds.
    if (!graph.isReady()) return;
    List<PyramidSegment> l = segments;
    if (CommonUtils.isEmpty(l)) return;

    // Cloned so that the unions below do not alter the anchor label's own bounds.
    Rectangle2D b = (Rectangle2D.Double)anchor.getBounds().clone();
    for (PyramidSegment seg : l) {
      Rectangle2D.union(b, seg.bounds, b);
    }

    double w = b.getWidth()+8;
    app.drawing2.PyramidPoint sd = getSettings();
    // Extra 40 px on the right for the degree labels drawn beside the right-hand corners.
    if (sd.isShowDegrees()) w+=40;
    // Pads 4 px on the left and right and 6 px at the top and bottom.
    b.setRect(b.getX()-4, b.getY()-6, w, b.getHeight()+12);
    setBounds(b);

    // Offset is the bounds origin relative to the anchor, e.g. anchor at (100,200) and bounds at
    // (96,150) give (-4,-50).
    double dx = -1*(anchor.getX() - b.getX());
    double dy = -1*(anchor.getY() - b.getY());

    setOffset2(dx, dy);
  }

  /**
   * E.g. 5 scales to 500, 0.05 to 500 and 2500 to 250, keeping the scaled value roughly between
   * 100 and 1000.
   */
  private static double priceMultiplier(double startPrice) {
    double mult;
    // Multiplier that scales the price to a standard range
    if (startPrice >= 100 && startPrice < 1000) mult = 1;
    else if (startPrice < .01D)    mult = 100000;
    else if (startPrice < .1D)     mult = 10000;
    else if (startPrice < 1D)      mult = 1000;
    else if (startPrice < 10D)     mult = 100;
    else if (startPrice < 100D)    mult = 10;
    else if (startPrice >= 1000000) mult = .0001D;
    else if (startPrice > 100000)   mult = .001D;
    else if (startPrice > 10000)    mult = .01D;
    else if (startPrice > 1000)     mult = .1D;
    else mult = 1;
    return mult;
  }

  /** Next price level on the square root scale */
  private static double nextPriceLevel(double curPrice, double mult, double side) {
    // E.g. 50 with multiplier 10 and side 1: sqrt(500)+0.25 = 22.61, squared about 511.2, unscaled
    // 51.12.
    curPrice = Math.round(curPrice * mult);
    double next = Math.sqrt(curPrice) + side * 0.25;
    next *= next;
    next /= mult;
    return next;
  }

  /**
   * Width in bars of a column or level: the square root of the rounded scaled price, rounded to
   * whole bars in linear-time mode.
   */
  private double computeStep(double curPrice, double mult) {
    curPrice = Math.round(curPrice * mult);
    if (getSettings().isLinearTime()) return Math.round(Math.sqrt(curPrice));
    else return Math.sqrt(curPrice);
  }
 
  @Override
  public final ChartDrawing getStudy() { return (app.drawing2.PyramidPoint)drawing; };
  
  @Override
  public final Figure2 getStyle() { return (app.drawing2.PyramidPoint)drawing; };
}
