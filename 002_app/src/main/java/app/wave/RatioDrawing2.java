/*
 * Builds and draws a ratio projection on a chart from four wave points. The span from pointA to
 * pointB is the base. Its width, scaled by each ratio in the study's set, places vertical ratio
 * lines measured from pointC along a top line drawn level with pointD. updateGeometry has to run
 * before draw and contains: it rebuilds the lines, labels, arrows and handle positions, and it
 * recomputes the bounds that the other two methods read. acceptsWave turns drags on the four
 * handles into offsets, ratio limits and a height, all stored on the TimeRatio settings. The next
 * updateGeometry then reads those values back.
 */
package app.wave;

import app.api.Handle;
import app.api.TextBox;
import app.chart.ChartSettings;
import app.chart.Graph;
import app.drawing2.ElliottWave;
import app.drawing2.RatioSettings;
import app.drawing2.TimeRatio;
import app.layout.UiUtil;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Enums.Text.Align;
import com.melsanex.common.Enums.Text.Outline;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.databean.EWRatioInfo;
import com.melsanex.platform.databean.RatioSet;
import com.melsanex.platform.ui.draw.component.StyledShape;

import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TimeZone;

/** Draws the time ratio drawings */
public final class RatioDrawing2 extends AbstractWaveDrawable {
  private TimeRatio study2 = null; // back reference to study/style settings

  private WavePoint pointB; // end of the base range

  private WavePoint pointA; // start of the base range

  /**
   * Start of the projected span. The ratio lines are offset from this point's x.
   */
  private WavePoint pointC;

  /**
   * End of the projected span. Its price y and its isHigherThanPrevious result set the top line's
   * y and the side on which labels and ratio lines sit.
   */
  private WavePoint pointD;

  /**
   * Horizontal line from pointA to pointB at pointBLabelY plus the source offset, clipped to the
   * graph bounds. It is null when clipping leaves nothing.
   */
  private Line2D baseLine;

  /**
   * Horizontal line at pointCY from pointC to the farther of pointD and the target handle, clipped
   * to the graph bounds.
   */
  private Line2D topLine;

  /**
   * Caption text taken from the study's time ratio. It is placed 10 px past the right end of the
   * top line.
   */
  private TextBox mainLabel;

  // Start point
  private Polygon mainArrow;

  private TextBox pointALabel;

  // End point
  private Polygon pointBArrow;

  private TextBox pointBLabel;

  private Polygon pointDArrow;

  private TextBox pointDLabel;

  private Polygon pointCArrow;

  private TextBox pointCLabel;

  /**
   * Drag handle on the top line. acceptsWave turns its vertical drag into the study's Y offset.
   */
  private Handle pointBHandle;

  /**
   * Drag handle on the base line. Its vertical drag sets the source Y offset, and it is only
   * marked selected while labels are visible.
   */
  private Handle pointAHandle;

  /**
   * Creates the TimeRatio drawing.
   * 
   * @param study2 the study that creates this ratio drawing.
   * @param pointA the start of the base range.
   * @param pointB the end of the base range.
   */
  public RatioDrawing2(TimeRatio study2, WavePoint pointA, WavePoint pointB, WavePoint pointC,
      WavePoint pointD, double... ratios) {
    this.study2 = study2;
    this.pointA = pointA;
    this.pointB = pointB;
    this.pointC = pointC;
    this.pointD = pointD;
    this.ratios = ratios;
    // The figure is taken from pointB's wave, while the handles below are built on pointA's wave.
    // All four handles are then registered as children of this figure.
    study = pointB.getWave();

    mainLabel = new TextBox(study2.getTimeRatio().label, FontDefaults.getLabelFont());
    study.applyTextColors(mainLabel);
    mainLabel.setWidth(200);
    mainLabel.updateBounds();

    pointALabel = new TextBox("", ChartDefaults.getTooltipFont());
    study.applyTextColors(pointALabel);
    pointALabel.setAlignment(Align.HCENTER);
    pointALabel.setOutline(Outline.ROUNDED);
    pointALabel.setAntiAliased(true);
    pointALabel.setBorderVisible(false);

    pointBLabel = new TextBox("", ChartDefaults.getTooltipFont());
    study.applyTextColors(pointBLabel);
    pointBLabel.setAlignment(Align.HCENTER);
    pointBLabel.setOutline(Outline.ROUNDED);
    pointBLabel.setAntiAliased(true);
    pointBLabel.setBorderVisible(false);

    pointDLabel = new TextBox("", ChartDefaults.getTooltipFont());
    study.applyTextColors(pointDLabel);
    pointDLabel.setAlignment(Align.HCENTER);
    pointDLabel.setOutline(Outline.ROUNDED);
    pointDLabel.setAntiAliased(true);
    pointDLabel.setBorderVisible(false);

    pointCLabel = new TextBox("", ChartDefaults.getTooltipFont());
    study.applyTextColors(pointCLabel);
    pointCLabel.setAlignment(Align.HCENTER);
    pointCLabel.setOutline(Outline.ROUNDED);
    pointCLabel.setAntiAliased(true);
    pointCLabel.setBorderVisible(false);

    // The two 22 px handles set the lower and upper ratio limits. The two 10 px handles only shift
    // the lines vertically.
    sourceWave = new Handle(22, pointA.getWave(), Handle.DEFAULT_STYLE);
    targetWave = new Handle(22, pointA.getWave(), Handle.DEFAULT_STYLE);
    pointBHandle = new Handle(10, pointA.getWave(), Handle.DEFAULT_STYLE);
    pointAHandle = new Handle(10, pointA.getWave(), Handle.DEFAULT_STYLE);
    study.addChild2(sourceWave);
    study.addChild2(targetWave);
    study.addChild2(pointBHandle);
    study.addChild2(pointAHandle);
  }

  /** Releases the labels and handles held by this drawing. */
  @Override
  public final void dispose() {
    // The two line handles are removed from the figure before study is cleared, because
    // removeChild2 needs it. The labels are released, then every reference is dropped.
    super.dispose();
    study.removeChild2(pointBHandle);
    study.removeChild2(pointAHandle);
    study2 = null;
    if (mainLabel != null) mainLabel.release();
    if (pointCLabel != null) pointCLabel.release();
    if (pointDLabel != null) pointDLabel.release();
    if (pointALabel != null) pointALabel.release();
    if (pointBLabel != null) pointBLabel.release();
    pointBLabel = null;
    pointALabel = null;
    pointDLabel = null;
    pointCLabel = null;
    mainLabel = null;
    pointA = null;
    mainArrow = null;
    baseLine = null;
    pointBArrow = null;
    pointDArrow = null;
    topLine = null;
    pointD = null;
    pointC = null;
    pointB = null;
    pointBHandle = pointAHandle = null;
    study = null;
  }

  /**
   * Called when selection handles need to be notified of a new position. If the handle doesn't belong to this drawing, it
   * will return with out doing anything.
   * 
   * @return true if the handle was accepted and this object was changed, false otherwise.
   */
  @Override
  public final boolean acceptsWave(Handle handle) {
    // Handles owned by other drawings are ignored, so the study settings change only for this
    // drawing's four handles.
    if (handle != sourceWave && handle != targetWave && handle != pointBHandle && handle != pointAHandle)
      return false;
    // Signed base width in pixels. The ratio limits set below are this width's fraction of the
    // drag distance.
    double width = pointB.getTimeX() - pointA.getTimeX();
    double x = handle.getX();
    double y = handle.getY();

    // Top line, move vertically
    if (handle == pointBHandle) {
      // The offset is measured from the resting label position near pointD, not from pointD
      // itself. The handle then snaps back to the middle of the C–D span, so only its y takes
      // effect.
      int offset = (int) (y - pointALabelY());
      study2.setYOffset(offset);
      handle.setLocation((pointC.getTimeX() + pointD.getTimeX()) / 2, y);
      return true;
    }
    // Base line, move vertically
    else if (handle == pointAHandle) {
      // Same scheme for the base line, measured from pointB's resting label position, with x
      // snapped to the middle of A–B.
      int offset = (int) (y - pointBLabelY());
      study2.setYSrcOffset(offset);
      handle.setLocation((pointA.getTimeX() + pointB.getTimeX()) / 2, y);
      return true;
    }

    // Resize
    if (handle == targetWave) {
      // The upper ratio is the distance to the right of pointD, in base widths. For example, with
      // a width of 200 and a drag 100 px past pointD, it becomes 0.5. It is raised to the lower
      // ratio if the drag would put it below.
      double ratio = (handle.getX() - pointD.getTimeX()) / width;
      if (ratio < study2.getLowerRatio()) // Keep upper ratio >= lower ratio
        ratio = study2.getLowerRatio();
      study2.setUpperRatio(ratio);
    } else if (handle == sourceWave) {
      // The lower ratio is the distance to the left of pointD in base widths. A drag past pointD
      // to the right would give a negative value, which is clamped to 0.
      double ratio = (pointD.getTimeX() - handle.getX()) / width;
      if (ratio < 0) ratio = 0; // Keep lower >= 0
      study2.setLowerRatio(ratio);
    }
    // The height is the handle's distance from the top line, measured away from the line on the
    // side given by pointD's direction. For example, with the line at y=200 and up true, a drag to
    // y=150 gives 50.
    boolean up = pointD.isHigherThanPrevious();
    int size = (int) ((pointALabelY() + study2.getYOffset()) - y);
    if (!up) size = (int) (y - (pointALabelY() + study2.getYOffset()));
    // The minimum height is 10 px, or 40 px when time labels are shown. A drag to y=195 in the
    // example above is stored as 10, or 40.
    int minSize = 10;
    if (study2.getTime()) minSize += 30;
    if (size < minSize) size = minSize;
    study2.setHeight(size);
    if (up) size = -size;
    // The handle keeps its dragged x, but its y is rewritten from the clamped height, so it cannot
    // be pulled across or too near the line.
    handle.setLocation(x, pointALabelY() + study2.getYOffset() + size);
    return true;
  }

  /**
   * Renders the drawing to the screen.
   */
  @Override
  public final void draw(Graphics2D g) {
    // The fields are copied into locals and checked for null, so a draw after dispose returns
    // without painting.
    List comps = components;
    TimeRatio stud = study2;
    ElliottWaveFigure ew = study;
    if (comps == null || stud == null || ew == null) return;

    g.setStroke(LineStyles.RATIO_LINE);
    g.setColor(ew.getChartTheme().LINE);
    // The base line is drawn only while labels are visible. The top line and the ratio shapes are
    // always drawn.
    if (stud.isLabelVisible() && baseLine != null) g.draw(baseLine);
    if (topLine != null) g.draw(topLine);
    if (!CommonUtils.isEmpty(comps)) {
      for (Object c : comps)
        ((StyledShape) c).draw(g);
    }

    // With time display on, the A/B labels still depend on label visibility, but the C/D labels do
    // not.
    if (stud.getTime()) {
      if (stud.isLabelVisible()) {
        if (pointALabel != null) pointALabel.paint(g);
        if (pointBLabel != null) pointBLabel.paint(g);
      }
      if (pointCLabel != null) pointCLabel.paint(g);
      if (pointDLabel != null) pointDLabel.paint(g);
    }
    if (stud.isLabelVisible()) {
      if (mainArrow != null) g.fill(mainArrow);
      if (pointBArrow != null) g.fill(pointBArrow);
    }
    if (pointCArrow != null) g.fill(pointCArrow);
    if (pointDArrow != null) g.fill(pointDArrow);

    // When the top line exists but ends at or left of x=0, its caption would sit off screen, so it
    // is not painted.
    if (stud.isShowStartLabel() && mainLabel != null && (topLine == null || topLine.getX2() > 0)) mainLabel.paint(g);
  }

  /**
   * Returns true if the point passed in coincides with any visible part of the object.
   */
  @Override
  public final boolean contains(double x, double y) {
    // The bounds built in updateGeometry act as a quick reject before the per-part hit tests. Null
    // bounds mean geometry has not been computed yet.
    if (bounds == null) return false;
    if (!bounds.contains(x, y)) return false;
    // The guide lines count as a hit within 6 px, and only when guides are shown.
    if (study2.isShowGuides()) {
      if (topLine != null && HttpUtil.getDistanceToLine(x, y, topLine) < 6) return true;
      if (baseLine != null && HttpUtil.getDistanceToLine(x, y, baseLine) < 6) return true;
    }
    List comps = components;
    if (!CommonUtils.isEmpty(comps)) {
      for (Object c : comps) {
        StyledShape cur;
        cur = (StyledShape) c;
        if (cur.hitTest(x, y)) return true;
      }
    }
    // The label visibility rules here match draw, so only painted labels can be hit.
    if (study2.getTime()) {
      if (study2.isLabelVisible()) {
        if (pointALabel.containsPoint(x, y)) return true;
        if (pointBLabel.containsPoint(x, y)) return true;
      }
      if (pointCLabel.containsPoint(x, y)) return true;
      if (pointDLabel.containsPoint(x, y)) return true;
    }
    if (study2.isShowStartLabel() && mainLabel.containsPoint(x, y)) return true;
    return false;
  }

  /**
   * Resting y for the base line: 35 px above pointB's price when pointB is higher than the
   * previous point, otherwise 35 px below.
   */
  private int pointBLabelY() {
    int y = (int) pointB.getPriceY();
    if (pointB.isHigherThanPrevious()) return y - 35;
    return y + 35;
  }

  /**
   * Resting y for the top line, computed the same way from pointD.
   */
  private int pointALabelY() {
    int y = (int) pointD.getPriceY();
    if (pointD.isHigherThanPrevious()) return y - 35;
    return y + 35;
  }

  /**
   * Actual top-line y: the resting position near pointD plus the Y offset set by dragging the top
   * handle.
   */
  private int pointCY() {
    return pointALabelY() + study2.getYOffset();
  }

  /**
   * Update the screen position parameters for this object.
   */
  @Override
  public final void updateGeometry() {
    Graph chart = pointA.getWave().getGraph2();
    final int interval = chart.getMainPanel().getBarSize().getIntervalMinutes();
    // The interval is fetched once and used to format each of the four timestamps below.
    pointAHandle.setSelected(study2.isLabelVisible());

    // The ratio shapes collect in tmp. The finally block assigns tmp to components on every exit,
    // so an early break or an exception leaves an empty or partial list in place of stale shapes.
    List<StyledShape> tmp = new ArrayList<StyledShape>();
    // The ratio lines are skipped when the range is too narrow, there are no ratios or no room is left for them
    ratioLines:
    try {
      double width = pointB.getTimeX() - pointA.getTimeX();
      if (width < 1) break ratioLines;
      ElliottWave ew = getStudyContext();
      SortedSet ratios = study2.getRatios();
      RatioSet set = ew.getRatioSetFor(ew.getRatioComponent());
      if (CommonUtils.isEmpty(ratios)) break ratioLines;
      // The palette index is reset so each rebuild hands out colors from the start of
      // getNextColor.
      colorIndex = 0;
      boolean up = pointD.isHigherThanPrevious();
      Rectangle bounds = study.getGraph2().getGraphBounds();
      int y, y1;
      // y is the top end and y1 the bottom end of the ratio lines. When up, they extend height px
      // above the top line. If the top end must be clamped to 10 px below the graph top and fewer
      // than 10 px would remain, no lines are built.
      if (up) {
        y = (y1 = pointCY()) - study2.getHeight();
        if (y < bounds.y + 10 && (y = bounds.y + 10) > y1 - 10) break ratioLines;
      } else {
        y1 = (y = pointCY()) + study2.getHeight();
        if (y1 > bounds.y + bounds.height - 10 && (y1 = bounds.y + bounds.height - 10) < y + 10) break ratioLines;
      }
      int numberdown = 0;
      int numberup = 0;

      // The shown span from C is limited to between the C–D width minus lower×base and the C–D
      // width plus upper×base. For example, with a base of 200, C–D of 120, lower 0.5 and upper
      // 1.0, that is 20 to 320 px.
      double widthAC = Math.abs(pointB.getTimeX() - pointA.getTimeX());
      double widthCD = Math.abs(pointD.getTimeX() - pointC.getTimeX());
      double minwidth = widthCD - widthAC * study2.getLowerRatio();
      double maxwidth = widthCD + widthAC * study2.getUpperRatio();
      
      // The counts of ratios below 1 and between 1 and 2 decide whether the listed Fibonacci or
      // Gann ratios are thinned out on narrow bases.
      int x = (int) pointC.getTimeX();
      for (Object ratio2 : ratios)
        if ((Double) ratio2 < 1.0)
          numberdown++;
        else if ((Double) ratio2 > 1.0 && (Double) ratio2 < 2)
          numberup++;

      for (Iterator it = ratios.iterator(); it.hasNext();) {
        double ratio = ((Double) it.next());
        // In the example above, ratio 0.05 gives an offset of 10, below 20, so it is skipped.
        // Below-one ratios are also dropped entirely when the base is under 60 px.
        if (width * ratio < minwidth) continue;
        if (ratio < 1 && width < 60) continue;
        boolean draw = false;
        // With three or more ratios on that side, each listed ratio needs a minimum base width.
        // For example, at width 120 only 0.382 passes among the lower Fibonacci ratios. Ratios not
        // in these lists are always drawn.
        if (set.isFibonacci()) {
          if (CommonUtils.contains(ratio, 0.146, 0.236, 0.382, 0.5, 0.786, 0.887)) {
            if (numberdown < 3) draw = true;
            else {
              if (width >= 300 && (ratio == 0.146 || ratio == 0.887)) draw = true;
              if (width >= 150 && (ratio == 0.236 || ratio == 0.5 || ratio == 0.786)) draw = true;
              if (width >= 100 && (ratio == 0.382)) draw = true;
            }
          } else if (CommonUtils.contains(ratio, 1.146, 1.236, 1.272, 1.382, 1.5, 1.786, 1.887)) {
            if (numberup < 3) draw = true;
            else {
              if (width >= 300 && (ratio == 1.146 || ratio == 1.887 || ratio == 1.272)) draw = true;
              if (width >= 150 && (ratio == 1.236 || ratio == 1.5 || ratio == 1.786)) draw = true;
              if (width >= 100 && (ratio == 1.382)) draw = true;
            }
          } else {
            draw = true;
          }
        } else if (set.isGann()) {
          if (CommonUtils.contains(ratio, 0.0625, 0.125, 0.25, 0.333, 0.75)) {
            if (numberdown < 3) draw = true;
            else {
              if (width >= 300 && (ratio == 0.0625 || ratio == 0.125 || ratio == 0.333)) draw = true;
              if (width >= 150 && (ratio == 0.25 || ratio == 0.75)) draw = true;
            }
          } else if (CommonUtils.contains(ratio, 1.125, 1.25, 1.333, 1.75)) {
            if (numberup < 3) draw = true;
            else {
              if (width >= 300 && (ratio == 1.125 || ratio == 1.333)) draw = true;
              if (width >= 150 && (ratio == 1.25 || ratio == 1.75)) draw = true;
            }
          } else {
            draw = true;
          }
        } else {
          draw = true;
        }
        if (!draw) continue;
        // The offset is truncated to whole pixels. Once one offset passes maxwidth, the loop ends
        // and any later ratios in iteration order are not drawn. In the example, 1.5 gives 300 and
        // is drawn at C+300, while 1.618 gives 323 and stops the loop.
        int ratioOffset = (int) (width * ratio);
        if (ratioOffset > maxwidth) break;
        final int x1 = x + ratioOffset;
        double r = ratio;
        // The ratio is formatted with at least one decimal, so 1 is shown as "1.0".
        String label = CommonUtils.format(ratio, Math.max(1, CommonUtils.countDecimals(ratio)));
        // The vertical line is clipped to the graph, so it may be shortened at either end.
        Line2D line = HttpUtil.clipLine(x1, y, x1, y1, study.getGraph2().getGraphBounds());
        TextBox tb = new TextBox(label, ChartDefaults.getTooltipFont(), new Insets(1, 3, 1, 1), true);
        study.applyTextColors(tb);
        // Keep the label inside the graph bounds where there is room for it

        Rectangle bnd = study.getGraph2().getGraphBounds();
        // The label sits at the line's far end from the top line. If it lands above the graph top
        // or below the graph bottom, it is pulled 2 px inside, but only if it still clears the
        // opposite end of the line.
        if (pointD.isHigherThanPrevious())
          tb.moveCenterTo(x1, y);
        else
          tb.moveCenterTo(x1, y1);
        int yTop = bnd.y;
        int yBot = bnd.y + bnd.height;
        if (tb.getY() < yTop) {
          double th = tb.getHeight();
          if (yTop + th + 2 < y1) tb.moveCenterTo(x1, yTop + th / 2 + 2);
        } else if (tb.getY() > yBot) {
          double th = tb.getHeight();
          if (yBot - th - 2 > y) tb.moveCenterTo(x1, yBot - th / 2 - 2);
        }

        // A ratio entry with a background for the current theme sets the highlight colors. Without
        // an entry, the first constructor ratio gets the primary colors and the other constructor
        // ratios get the secondary colors, but only when panels are shown.
        boolean go = false;
        EWRatioInfo ri = ChartDefaults.getEWRatioInfo(study2.getTimeRatio(), r);
        if (ri != null) {
          if (ri.getBackground(study.getChartTheme()) != null) {
            go = true;
            tb.setFillColor(ri.getBackground(study.getChartTheme()));
            tb.setBorderColor(ri.getForeground(study.getChartTheme()));
          }
        } else if (CommonUtils.isNull(this.ratios) == false && ChartDefaults.isShowPanels()) {
          if (r == this.ratios[0]) {
            go = true;
            tb.setFillColor(study.getChartTheme().RATIO_PRIMARY_BG);
            tb.setBorderColor(study.getChartTheme().RATIO_PRIMARY_FG);
          } else if (CommonUtils.containsValue(r, this.ratios)) {
            go = true;
            tb.setFillColor(study.getChartTheme().RATIO_SECONDARY_BG);
            tb.setBorderColor(study.getChartTheme().RATIO_SECONDARY_FG);
          }
        }
        tmp.add(new StyledShape(study, line, tb, getNextColor(), ChartDefaults.getStroke(), r, null, go));
      }
    } finally {
      components = tmp;
    }

    // The base line and the A/B arrows follow pointB's direction, while the top line and the C/D
    // parts below follow pointD's.
    boolean up = pointB.isHigherThanPrevious();
    int y1 = pointBLabelY() + study2.getYSrcOffset();
    baseLine = HttpUtil.clipLine(pointA.getTimeX(), y1, pointB.getTimeX(), y1, chart.getGraphBounds());
    pointAHandle.setLocation((pointA.getTimeX() + pointB.getTimeX()) / 2, y1);

    final TimeZone tz = chart.getMainPanel().getTimeZone();
    // Point A
    String label = ComponentFactory.formatTimestamp(pointA.getBarIndex(), interval, tz);
    // Each arrow is the short arrow shape rotated by -π/2 or π/2 by direction and anchored on its
    // line's y at its point's x.
    if (up)
      mainArrow = UiUtil.createPolygon(UiUtil.shortArrowPoints, -Math.PI / 2, pointA.getTimeX(), y1);
    else
      mainArrow = UiUtil.createPolygon(UiUtil.shortArrowPoints, Math.PI / 2, pointA.getTimeX(), y1);
    pointALabel.setText(label);
    pointALabel.setWidth(200);
    pointALabel.updateBounds();
    pointALabel.moveCenterTo(pointA.getTimeX(), y1);
    // Bars are counted from pixel distance divided by bar width and truncated. For example, 205 px
    // at 10 px per bar shows "20 bars".
    double barCount = (pointB.getTimeX() - pointA.getTimeX()) / chart.getMainPanel().getBarWidth();

    // Point B
    label = ComponentFactory.formatTimestamp(pointB.getBarIndex(), interval, tz);
    label += "\n" + (int) barCount + " bars";
    if (up)
      pointBArrow = UiUtil.createPolygon(UiUtil.shortArrowPoints, -Math.PI / 2, pointB.getTimeX(), y1);
    else
      pointBArrow = UiUtil.createPolygon(UiUtil.shortArrowPoints, Math.PI / 2, pointB.getTimeX(), y1);
    pointBLabel.setText(label);
    pointBLabel.setWidth(200);
    pointBLabel.updateBounds();
    pointBLabel.moveCenterTo(pointB.getTimeX(), y1);
    // moveCenterTo fixes the x centre first, and then setPosition2 keeps that x and puts the label
    // 2 px below the line, or its full height plus 2 px above it when up.
    if (!up) {
      pointALabel.setPosition2(pointALabel.getX(), y1 + 2);
      pointBLabel.setPosition2(pointBLabel.getX(), y1 + 2);
    } else {
      pointALabel.setPosition2(pointALabel.getX(), y1 - pointALabel.getHeight() - 2);
      pointBLabel.setPosition2(pointBLabel.getX(), y1 - pointBLabel.getHeight() - 2);
    }
    // From here on, up and y1 describe the top line.
    up = pointD.isHigherThanPrevious();
    y1 = pointCY();
    if (up)
      pointCArrow = UiUtil.createPolygon(UiUtil.shortArrowPoints, -Math.PI / 2, pointC.getTimeX(), y1);
    else
      pointCArrow = UiUtil.createPolygon(UiUtil.shortArrowPoints, Math.PI / 2, pointC.getTimeX(), y1);
    label = ComponentFactory.formatTimestamp(pointC.getBarIndex(), interval, tz);
    barCount = (pointC.getTimeX() - pointB.getTimeX()) / chart.getMainPanel().getBarWidth();
    // The C label shows the bar gap from pointB only when at least one whole bar lies between
    // them.
    if ((int) barCount > 0) label += "\n" + (int) barCount + " bars";
    pointCLabel.setText(label);
    pointCLabel.setWidth(200);
    pointCLabel.updateBounds();
    pointCLabel.moveCenterTo(pointC.getTimeX(), y1 + 2);
    if (!up) {
      pointCLabel.setPosition2(pointCLabel.getX(), y1 + 2);
    } else {
      pointCLabel.setPosition2(pointCLabel.getX(), y1 - pointCLabel.getHeight() - 2);
    }
    barCount = (pointD.getTimeX() - pointC.getTimeX()) / chart.getMainPanel().getBarWidth();
    label = ComponentFactory.formatTimestamp(pointD.getBarIndex(), interval, tz);
    label += "\n" + (int) barCount + " bars";
    if (up)
      pointDArrow = UiUtil.createPolygon(UiUtil.shortArrowPoints, -Math.PI / 2, pointD.getTimeX(), y1);
    else
      pointDArrow = UiUtil.createPolygon(UiUtil.shortArrowPoints, Math.PI / 2, pointD.getTimeX(), y1);
    pointDLabel.setText(label);
    pointDLabel.setWidth(200);
    pointDLabel.updateBounds();
    pointDLabel.moveCenterTo(pointD.getTimeX(), y1);
    if (!up) {
      pointDLabel.setPosition2(pointDLabel.getX(), y1 + 2);
    } else {
      pointDLabel.setPosition2(pointDLabel.getX(), y1 - pointDLabel.getHeight() - 2);
    }
    double width = pointB.getTimeX() - pointA.getTimeX();
    final Rectangle graphBounds = study.getGraph2().getGraphBounds();
    // The resize handles go height px from the top line on pointD's side. When that passes within
    // 10 px of the graph edge, they are held 10 px inside the edge. If that would leave them under
    // 10 px from the line, they are placed 10 px off the line instead.
    int height = up ? -study2.getHeight() : study2.getHeight();
    int yy = y1 + height;
    if (yy < graphBounds.y + 10) {
      yy = y1 - (up ? 10 : -10);
      if ((yy = graphBounds.y + 10) > y1 - (up ? 10 : -10)) yy = y1 - (up ? 10 : -10);
    } else if (yy > graphBounds.y + graphBounds.height - 10) {
      yy = y1 - (up ? 10 : -10);
      if ((yy = graphBounds.y + graphBounds.height - 10) < y1 - (up ? 10 : -10)) yy = y1 - (up ? 10 : -10);
    }
    // With ratio shapes present, the lower handle sits on the first shape's centre and the upper
    // handle on the rightmost centre. Without shapes, both are placed from pointC by the ratio
    // limits times the base width.
    if (!CommonUtils.isEmpty(components)) {
      StyledShape shape = (StyledShape) components.iterator().next();
      sourceWave.setLocation(shape.getCenterX2(), yy);
      double x = 0;
      for (Object sb : components) {
        if (((StyledShape) sb).getCenterX2() > x) x = ((StyledShape) sb).getCenterX2();
      }
      targetWave.setLocation(x, yy);
    } else {
      double x = pointC.getTimeX();
      sourceWave.setLocation(x - width * study2.getLowerRatio(), yy);
      targetWave.setLocation(x + width * study2.getUpperRatio(), yy);
    }
    // The top line reaches the upper handle, so the line and the caption after it extend with the
    // ratio range.
    topLine = HttpUtil.clipLine(pointC.getTimeX(), y1, Math.max(pointD.getTimeX(), targetWave.getX()), y1,
        chart.getGraphBounds());

    pointBHandle.setLocation((pointC.getTimeX() + pointD.getTimeX()) / 2, y1);

    // The caption is raised 12 px above the line when up, otherwise 2 px.
    double lblTop = (up) ? y1 - 12 : y1 - 2;
    if (topLine != null) mainLabel.setPosition2(topLine.getX2() + 10, lblTop);

    // The bounds start at the A-to-D span at the top-line y, padded 10 px on the arrow side. They
    // then grow to cover the ratio shapes, the time labels when shown, and the caption when shown.
    double minx = pointA.getTimeX(), maxx = pointD.getTimeX();
    double miny = y1, maxy = y1;
    if (up)
      miny -= 10;
    else
      maxy += 10;

    if (!CommonUtils.isEmpty(components)) {
      for (Object cObj : components) {
        StyledShape comp;
        Rectangle2D cb;
        comp = (StyledShape) cObj;
        if (comp != null && (cb = comp.getBounds()) != null) {
          if (minx > cb.getX()) minx = cb.getX();
          if (maxx < cb.getMaxX()) maxx = cb.getMaxX();
          if (miny > cb.getY()) miny = cb.getY();
          if (maxy < cb.getMaxY()) maxy = cb.getMaxY();
        }
      }
    }
    if (study2.getTime()) {
      TextBox labels[] = { pointALabel, pointBLabel, pointCLabel, pointDLabel };
      for (TextBox lbl : labels) {
        if (lbl != null) {
          if (minx > lbl.getX()) minx = lbl.getX();
          if (maxx < lbl.getMaxX()) maxx = lbl.getMaxX();
          if (miny > lbl.getY()) miny = lbl.getY();
          if (maxy < lbl.getMaxY()) maxy = lbl.getMaxY();
        }
      }
    }
    bounds = new Rectangle2D.Double(minx, miny, maxx - minx, maxy - miny);
    if (study2.isShowStartLabel()) bounds = bounds.createUnion(mainLabel.getBounds());
  }

  /**
   * Returns the TimeRatio settings object passed to the constructor, which is null after dispose.
   */
  @Override
  public final RatioSettings getStyle() {
    return study2;
  }
}
