/*
 * Draws a wave-ratio overlay on a chart: horizontal ratio levels projected from a swing point, a
 * vertical measuring line at the base point, a vertical swing line at point D with C, D and
 * difference labels, optional typical, warning and invalid range bars, and a ratio label.
 * updateGeometry derives every shape and the overall bounds from the four wave points and the
 * ratio model, and draw and contains only read those cached shapes, so updateGeometry must run
 * before either gives a result. findLevelPrice chooses which ratios to show and addLevel turns
 * each one into a StyledShape line with its text label. Two handles registered with the study feed
 * drags into acceptsWave, which writes start and end offsets and a label offset back to the model;
 * the next updateGeometry uses them to limit the levels.
 */
package app.wave;

import app.api.Handle;
import app.api.TextBox;
import app.chart.ChartSettings;
import app.chart.Graph;
import app.drawing2.ElliottWave;
import app.drawing2.RatioSettings;
import app.drawing2.WaveRatioSetting;
import app.layout.UiUtil;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.FontDefaults;
import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.databean.EWRatioInfo;
import com.melsanex.platform.databean.RatioSet;
import com.melsanex.platform.ui.draw.component.StyledShape;

import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;

public final class RatioDrawing extends AbstractWaveDrawable {
  /**
   * Settings read for visibility, offsets, label gap and the ratio set; acceptsWave writes drag
   * results into it and getStyle returns it.
   */
  private WaveRatioSetting ratioModel;

  /**
   * Its x anchors the measuring line, range bars and handles, and its direction
   * (isHigherThanPrevious) sets the sign conventions in acceptsWave and the handle clamping.
   */
  private WavePoint basePoint;
  /**
   * Origin from which every level and the typical bar are projected; the shorter constructor uses
   * the base point's previous point.
   */
  private WavePoint swingPoint;
  /**
   * C and D define the measured swing: its screen height times each ratio gives a level's distance
   * from the swing point, and its price difference fills diffLabel.
   */
  private WavePoint pointC;
  private WavePoint pointD;

  private TextBox ratioLabel;
  /**
   * Each bar is 10 pixels wide and starts 4 pixels right of the base x; updateGeometry sets a bar
   * to null while its ratio is still -1.
   */
  private Rectangle2D typicalRange, warningRange, invalidRange;

  /**
   * -1 means unset; updateGeometry and isDraggable test for it, and the typical bar checks only
   * typicalHighRatio.
   */
  private double typicalLowRatio = -1, typicalHighRatio = -1; 
  private double warningRatio = -1, invalidRatio = -1;

  /**
   * Rebuilt on every updateGeometry; draw paints them only when they are non-null.
   */
  private Polygon fibStartArrow, fibEndArrow, swingTopArrow, swingBottomArrow;
  private Line2D fibLine, swingLine;
  private TextBox pointDLabel, pointCLabel, diffLabel;

  public RatioDrawing(WaveRatioSetting model, WavePoint srcWave, WavePoint tgtWave, WavePoint startWave, WavePoint endWave, double... ratios) {
    this.ratioModel = model;
    this.swingPoint = srcWave;
    this.basePoint = tgtWave;
    // The study comes from the base point's wave, so tgtWave must be non-null; every label is
    // themed through it.
    this.study = tgtWave.getWave();
    this.pointC = startWave;
    this.pointD = endWave;
    this.ratios = ratios;
    
    Insets insets = new Insets(1, 3, 1, 2);
    insets = new Insets(0, 0, 0, 0);
    // The C and D price labels receive the zero insets from the line above and no visible border,
    // though their border color is still set.
    pointDLabel = new TextBox("", FontDefaults.getPriceLabelFont(), insets, true);
    study.applyTextColors(pointDLabel);
    pointDLabel.setBorderVisible(false);
    pointDLabel.setBorderColor(study.getChartTheme().RATIO_SRC_LINE);

    pointCLabel = new TextBox("", FontDefaults.getPriceLabelFont(), insets, true);
    study.applyTextColors(pointCLabel);
    pointCLabel.setBorderVisible(false);
    pointCLabel.setBorderColor(study.getChartTheme().RATIO_SRC_LINE);

    insets = new Insets(1, 2, 1, 2);
    diffLabel = new TextBox("", FontDefaults.getDiffLabelFont(), insets, true);
    study.applyTextColors(diffLabel);
    diffLabel.setBorderColor(study.getChartTheme().RATIO_SRC_LINE);
    diffLabel.setColor(study.getChartTheme().RATIO_SRC_LINE);

    // The ratio label text is fixed here from the model component's label; width 200 and
    // updateBounds give it a size before updateGeometry positions it.
    ratioLabel = new TextBox(model.getComponent().label, FontDefaults.getSourceLabelFont());
    study.applyTextColors(ratioLabel);
    ratioLabel.setWidth(200);

    ratioLabel.updateBounds();
    // Both drag handles are size 22 and are added to the study as children, which is how their
    // drags reach acceptsWave.
    sourceWave = new Handle(22, study, Handle.DEFAULT);
    targetWave = new Handle(22, study, Handle.DEFAULT);
    study.addChild2(sourceWave);
    study.addChild2(targetWave);
  }
  
  /**
   * Uses the base point's previous point as the swing point.
   */
  public RatioDrawing(WaveRatioSetting model, WavePoint tgtWave, WavePoint startWave, WavePoint endWave, double... ratios) { 
    this(model, tgtWave.getPreviousPoint(), tgtWave, startWave, endWave, ratios);
  }
  
  @Override
  public final void dispose() {
    super.dispose();
    if (ratioLabel != null) {
      ratioLabel.release();
    }
    if (pointDLabel != null) {
      pointDLabel.release();
    }
    if (diffLabel != null) {
      diffLabel.release();
    }
    if (pointCLabel != null) {
      pointCLabel.release();
    }
    
    pointCLabel = null;
    diffLabel = null;
    pointDLabel = null;
    ratioLabel = null;
    swingBottomArrow = null;
    swingTopArrow = null;
    fibStartArrow = null;
    fibEndArrow = null;
    swingLine = null;
    fibLine = null;
    warningRange = null;
    typicalRange = null;
    invalidRange = null;
    swingPoint = null;
    basePoint = null;
    pointC = null;
    pointD = null;
    ratioModel = null;
    study = null;
  }

  @Override
  public final boolean acceptsWave(Handle handle) {
    // Only this drawing's own two handles are taken.
    if (handle != sourceWave && handle != targetWave) {
      return false;
    }
    // wv is the base-to-swing leg height in pixels, oriented to be positive: screen y grows
    // downward, so for a rising base the swing lies below it and swing minus base is positive.
    double wv = basePoint.getPriceY() - swingPoint.getPriceY();
    if (basePoint.isHigherThanPrevious()) {
      wv = swingPoint.getPriceY() -  basePoint.getPriceY();
    }

    // The handle's y is kept as is; only its x is clamped further down.
    double pry = handle.getY();
    if (handle == targetWave) {
      // tmp is how far the handle sits beyond the base in the move's direction; example: wv 100,
      // rising base at y 200, handle at y 150 gives 50/100 = 0.5, so findLevelPrice later allows
      // levels up to 150 pixels.
      double tmp = handle.getY() - basePoint.getPriceY();
      if (basePoint.isHigherThanPrevious()) {
        tmp = basePoint.getPriceY() - handle.getY();
      }

      double rt = tmp / wv;
      // Only the lower bound is clamped, so the end offset may exceed 1.
      if (rt < 0) {
        rt = 0;
      }
      ratioModel.setEndOffset(rt);
    }
    else if (handle == sourceWave) {
      // tmp is how far the handle sits back from the base toward the swing; example: wv 100,
      // rising base at y 200, handle at y 240 gives 0.4, later a 60-pixel lower limit for levels.
      double tmp = basePoint.getPriceY() - handle.getY();
      if (basePoint.isHigherThanPrevious()) {
        tmp = handle.getY() - basePoint.getPriceY();
      }
      double rt = tmp / wv;
      if (rt > 1) {
        rt = 1;
      }
      if (rt < 0) {
        rt = 0;
      }
      ratioModel.setStartOffset(rt);
    }

    // Keeps the handle at least labelOffset() pixels right of the base (90 with prices shown, 60
    // without) and stores that gap, truncated to int, on the model.
    double diff = handle.getX() - basePoint.getTimeX();
    if (diff < labelOffset()) {
      diff = labelOffset();
    }
    handle.setPosition(basePoint.getTimeX() + diff, pry);
    ratioModel.setLabelOffset((int)diff);
    return true;
  }
  
  @Override
  public final void draw(Graphics2D gc) {
    final WaveRatioSetting model = ratioModel;
    if (model == null) {
      return;
    }
    // A hidden drawing still paints when pinned.
    if (!model.isVisible() && !model.isPinned()) {
      return;
    }

    if (model.isShowLines()) {
      if (swingLine != null) {
        // Crossbars are 18 pixels wide, centred on D's x, at the clipped ends of the swing line.
        int tx = (int)pointD.getTimeX();
        int ty1 = (int)swingLine.getY1();
        int ty2 = (int)swingLine.getY2();
        gc.setStroke(LineStyles.RATIO_LINE);
        gc.setColor(study.getChartTheme().RATIO_SRC_LINE);
        gc.draw(swingLine);

        gc.setStroke(LineStyles.RATIO_TOP_LINE);
        gc.drawLine(tx - 9, ty1, tx + 9, ty1);
        gc.drawLine(tx - 9, ty2, tx + 9, ty2);
        if (swingTopArrow != null) {
          gc.fill(swingTopArrow);
        }
        if (swingBottomArrow != null) {
          gc.fill(swingBottomArrow);
        }
        diffLabel.paint(gc);

        pointCLabel.paint(gc);
        pointDLabel.paint(gc);
      }

      if (fibLine != null && basePoint != null) {
        int tx = (int)basePoint.getTimeX();
        int ty1 = (int)fibLine.getY1();
        int ty2 = (int)fibLine.getY2();
        gc.setStroke(LineStyles.RATIO_LINE);
        gc.setColor(study.getChartTheme().RATIO_FIB_LINE);
        gc.draw(fibLine);

        gc.setStroke(LineStyles.RATIO_TOP_LINE);
        // Same x formula as lx in updateGeometry, so the crossbars sit on the measuring line: base
        // x plus gap plus 5, no further right than the graph edge minus 5 and never left of the
        // base.
        int x = tx;

        if (model.isOffsetLabel()) {
          x = tx + model.getLabelGap() + 5;

          Graph graph = basePoint.getWave().getGraph2();
          int maxX = (int)graph.getGraphBounds().getMaxX();
          if ((x + 5) > maxX) {
            x = maxX - 5;
          }

          if (x < tx) {
            x = tx;
          }
        }
        gc.drawLine(x - 9, ty1, x + 9, ty1);
        gc.drawLine(x - 9, ty2, x + 9, ty2);

        if (fibStartArrow != null) {
          gc.fill(fibStartArrow);
        }
        if (fibEndArrow != null) {
          gc.fill(fibEndArrow);
        }
      }
    }
    if (model.isShowRange()) {
      if (typicalRange != null) {
        gc.setColor(study.getChartTheme().RATIO_TYPICAL_RANGE);
        gc.fill(typicalRange);
      }
      if (warningRange != null) {
        gc.setColor(study.getChartTheme().RATIO_WARNING_RANGE);
        gc.fill(warningRange);
      }
      if (invalidRange != null) {
        gc.setColor(study.getChartTheme().RATIO_INVALID_RANGE);
        gc.fill(invalidRange);
      }
    }

    final List<StyledShape> components = this.components;
    if (!CommonUtils.isEmpty(components)) {
      for (StyledShape shape : components) {
        StyledShape comp = shape;
        comp.draw(gc);
      }
    }

    if (model.isShowLabel() && ratioLabel != null) {
      ratioLabel.paint(gc);
    }
  }

  @Override
  public final boolean contains(double x, double y) {
    final WaveRatioSetting model = ratioModel;
    // bounds is null until the first updateGeometry, so nothing is hit before then.
    if (bounds == null || model == null) {
      return false;
    }
    if (!model.isVisible() && !model.isPinned()) {
      return false;
    }
    // bounds is a cheap first filter; it unions every part that can be hit below.
    if (!bounds.contains(x, y)) {
      return false;
    }

    if (model.isShowLines()) {
      // Lines count as hit within 6 pixels; labels only through their own containsPoint.
      if (fibLine != null && HttpUtil.getDistanceToLine(x, y, fibLine) < 6) {
        return true;
      }
      if (swingLine != null && HttpUtil.getDistanceToLine(x, y, swingLine) < 6) {
        return true;
      }
      if (pointDLabel.containsPoint(x, y)) {
        return true;
      }
      if (pointCLabel.containsPoint(x, y)) {
        return true;
      }
      if (diffLabel.containsPoint(x, y)) {
        return true;
      }
    }

    final List<StyledShape> components = this.components;
    if (!CommonUtils.isEmpty(components)) {
      for (StyledShape shape : components) {
        StyledShape comp = shape;
        if (comp.hitTest(x, y)) {
          return true;
        }
      }
    }
    if (model.isShowRange()) {
      if (warningRange != null && warningRange.contains(x, y)) {
        return true;
      }
      if (invalidRange != null && invalidRange.contains(x, y)) {
        return true;
      }
      if (typicalRange != null && typicalRange.contains(x, y)) {
        return true;
      }
    }
    // The ratio label is tested only while shown; it is created in the constructor and non-null
    // until dispose.
    if (model.isShowLabel() && ratioLabel.containsPoint(x, y)) {
      return true;
    }
    return false;
  }

  @Override
  public final void updateGeometry() {
    // The graph supplies clip bounds, the right edge used for clamping, and price formatting.
    Graph graph = basePoint.getWave().getGraph2();
    // startY is C's y minus D's y (positive when D is higher on screen) and valSrc is D's price
    // minus C's; both scale every level.
    double startY = pointC.getPriceY() - pointD.getPriceY();
    double valSrc = pointD.getPrice() - pointC.getPrice();
    // start is the origin of the warning and invalid bars: C normally, D when flipped.
    double start = pointC.getPriceY();
    double diff = basePoint.getTimeX();

    // measure from D instead of C when the C-D swing runs against the base point's direction
    boolean baseRising = basePoint.isHigherThanPrevious();
    // Normally D's own direction, but inverted when D is a FOUR point and C is an ORIGIN_M point.
    boolean swingRising = this.pointD.getType() == com.melsanex.platform.common.Enums.WaveType.FOUR && this.pointC.getType() == com.melsanex.platform.common.Enums.WaveType.ORIGIN_M ? !this.pointD.isHigherThanPrevious() : pointD.isHigherThanPrevious();

    // When base and swing run opposite ways, negating startY and valSrc makes levels project in
    // the base's direction instead.
    boolean flipped = baseRising != swingRising;
    if (flipped) {
      startY = -startY;
      valSrc = -valSrc;
      start = pointD.getPriceY();
    }

    double startLabel = swingPoint.getPriceY();
    if (typicalHighRatio != -1) {
      double y1 = 0.0;
      double y2 = 0.0;
      // Example: swing y 300, startY 100, ratios 0.382 and 0.618 give y1 261.8 and y2 238.2, so
      // the bar spans 238.2 to 261.8.
      y1 = startLabel + (-(typicalLowRatio * startY));
      y2 = startLabel + (-(typicalHighRatio * startY));

      double topY = Math.min(y1, y2);
      typicalRange = new Rectangle2D.Double(diff + 4, topY, 10, Math.abs(y2 - y1));
    } 
    else {
      typicalRange = null;
    }

    if (warningRatio != -1) {
      // The bar runs from the swing y to the ratio's y measured from start, so its height is
      // abs(rY - startLabel).
      double rY = start + (-(warningRatio * startY));
      double topY = Math.min(startLabel, rY);
      warningRange = new Rectangle2D.Double(diff + 4, topY, 10, Math.abs(rY - startLabel));
    } 
    else {
      warningRange = null;
    }

    if (invalidRatio != -1) {
      double rY = start + (-(invalidRatio * startY));
      double topY = Math.min(startLabel, rY);
      invalidRange = new Rectangle2D.Double(diff + 4, topY, 10, Math.abs(rY - startLabel));
    } 
    else {
      invalidRange = null;
    }

    // locX is the model's label gap, in pixels right of the base x, where level lines end and
    // handles sit.
    final int locX = ratioModel.getLabelGap();
    List<StyledShape> newComp = new ArrayList<StyledShape>();

    int maxX = (int) graph.getGraphBounds().getMaxX();

    int newX = (int)basePoint.getTimeX()  + locX;
    int bx = (int)basePoint.getTimeX();
    int dx = 0;
    // With labels on the right, room for the ratio label is reserved past the line ends.
    if (ChartDefaults.getWaveLabelLocation() == Enums.WaveLabelLocation.RIGHT) {
      dx = (int) ratioLabel.getWidth() + 5;
    }

    // Pulls the line end left of the graph edge, but never nearer the base than labelOffset();
    // example: base 700, gap 150, edge 800, dx 0 gives 850 > 795, so newX becomes 795, above the
    // 760 floor.
    if (maxX < (newX + dx + 5)) {
      newX = maxX - dx - 5;
      if (newX < bx + labelOffset()) {
        newX = bx + labelOffset();
      }
    }

    // Fills newComp with level shapes and returns the y of the last accepted level, or the base y
    // when none are built.
    final double finalPrice = findLevelPrice(newComp, startY, valSrc, (int)swingPoint.getPriceY(), bx, newX);
    // Without levels the measuring line spans swing to base.
    double topY = CommonUtils.min(new double[]{swingPoint.getPriceY(), basePoint.getPriceY()});
    double bottomY = CommonUtils.max(new double[]{swingPoint.getPriceY(), basePoint.getPriceY()});

    if (!CommonUtils.isEmpty(newComp)) {
      // With levels it spans the swing y to the last level, stretched to reach the base on the
      // base's side.
      topY = CommonUtils.min(new double[]{startLabel, finalPrice});
      bottomY = CommonUtils.max(new double[]{startLabel, finalPrice});

      if (basePoint.isHigherThanPrevious() && topY > basePoint.getPriceY()) {
        topY = basePoint.getPriceY();
      } 
      else if (!basePoint.isHigherThanPrevious() && bottomY < basePoint.getPriceY()) {
        bottomY = basePoint.getPriceY();
      }
    }

    double lx = diff;
    if (ratioModel.isOffsetLabel()) {
      lx = diff + locX + 5;

      if ((lx + 5) > maxX) {
        lx = maxX - 5;
      }

      if (lx < diff) {
        lx = diff;
      }
    }

    // fib line with arrows at both ends
    this.fibLine = HttpUtil.clipLine(lx, topY, lx, bottomY, graph.getGraphBounds());
    this.fibStartArrow = UiUtil.createPolygon(UiUtil.longArrowPoints, -Math.PI / 2, lx, topY);
    this.fibEndArrow = UiUtil.createPolygon(UiUtil.longArrowPoints, Math.PI / 2, lx, bottomY);

    // sy and ey are the measuring line's crossbar extent, used only for the bounds below.
    double sy = lx - 9;
    double ey = lx + 9;

    double y0 = Math.min(pointC.getPriceY(), pointD.getPriceY());
    double y1 = Math.max(pointC.getPriceY(), pointD.getPriceY());
    double tx = pointD.getTimeX();

    this.swingLine = HttpUtil.clipLine(tx, y0, tx, y1, graph.getGraphBounds());
    swingTopArrow = UiUtil.createPolygon(UiUtil.longArrowPoints, -Math.PI / 2, tx, y0);
    swingBottomArrow = UiUtil.createPolygon(UiUtil.longArrowPoints, Math.PI / 2, tx, y1);

    double diffv = Math.abs(pointC.getPrice() - pointD.getPrice());
    diffLabel.setText(graph.getMainPanel().formatValue(diffv));
    diffLabel.setWidth(200);
    diffLabel.updateBounds();

    pointCLabel.setText(graph.getMainPanel().formatValue(pointC.getPrice()));
    pointCLabel.setWidth(200);
    pointCLabel.updateBounds();

    pointDLabel.setText(graph.getMainPanel().formatValue(pointD.getPrice()));
    pointDLabel.setWidth(200);
    pointDLabel.updateBounds();

    double diffX = diffLabel.getWidth() / 2.0;
    double diffY = diffLabel.getHeight() / 2.0;
    // The difference label is centred on the swing line's midpoint.
    diffLabel.setPosition2(tx - diffX, y0 + ((y1 - y0) / 2.0) - diffY);

    // Both price labels start 6 pixels right of the line and sit just inside the segment, next to
    // their own end point, whichever of C and D is higher on screen.
    if (pointC.getPriceY() < pointD.getPriceY()) {
      pointCLabel.setPosition2(tx + 6, pointC.getPriceY() + 2);
      pointDLabel.setPosition2(tx + 6, pointD.getPriceY() - pointDLabel.getHeight() - 2);
    } 
    else {
      pointCLabel.setPosition2(tx + 6, pointC.getPriceY() - pointCLabel.getHeight() - 2);
      pointDLabel.setPosition2(tx + 6, pointD.getPriceY() + 2);
    }

    // The source handle follows the first level's centre y, pulled back to the swing y if it
    // passes the swing in the swing's direction, otherwise to the base y if it passes the base.
    if (!CommonUtils.isEmpty(newComp)) {
      StyledShape shape = newComp.get(0);
      double sourceY = shape.getCenterY();
      if (swingPoint.isHigherThanPrevious() && sourceY < swingPoint.getPriceY()) {
        sourceY = swingPoint.getPriceY();
      } 
      else if (!swingPoint.isHigherThanPrevious() && sourceY > swingPoint.getPriceY()) {
        sourceY = swingPoint.getPriceY();
      } 
      else if (basePoint.isHigherThanPrevious() && sourceY < basePoint.getPriceY()) {
        sourceY = basePoint.getPriceY();
      } 
      else if (!basePoint.isHigherThanPrevious() && sourceY > basePoint.getPriceY()) {
        sourceY = basePoint.getPriceY();
      }

      // Handle x uses the gap clamped to the graph edge minus 5 and at least labelOffset() from
      // the base, without the label reserve used for newX.
      double srcX = diff + locX;
      if (srcX + 5 > maxX) {
        srcX = maxX - 5;
      }
      if (srcX < diff + labelOffset()) {
        srcX = diff + labelOffset();
      }

      sourceWave.setPosition(srcX, sourceY);

      // The target handle follows the last level, never beyond the base in the base's direction.
      shape = newComp.get(newComp.size() - 1);
      double targetY = shape.getCenterY();
      if (basePoint.isHigherThanPrevious() && targetY > basePoint.getPriceY()) {
        targetY = basePoint.getPriceY();
      } 
      else if (!basePoint.isHigherThanPrevious() && targetY < basePoint.getPriceY()) {
        targetY = basePoint.getPriceY();
      }
      targetWave.setPosition(srcX, targetY);
    } 
    else {
      // With no levels both handles rest at the base price beside the base.
      sourceWave.setPosition(diff + locX, basePoint.getPriceY());
      targetWave.setPosition(diff + locX, basePoint.getPriceY());
    }

    // Replaced before the label placement below, because highestLabel and lowestLabel read this
    // field.
    components = newComp;
    // Only TOP_BOTTOM and RIGHT move the ratio label; any other location leaves it where it was.
    switch (ChartDefaults.getWaveLabelLocation()) {
      case TOP_BOTTOM: {
        double y = 0;
        if (this.basePoint.isHigherThanPrevious()) {
          // A rising base puts the label just below the shape with the greatest getMaxY4, or 8
          // pixels below the source handle when there are no levels.
          StyledShape shape = highestLabel();
          if (shape != null) {
            y = shape.getBounds().getMaxY() + 2;
          }
          else {
            y = sourceWave.getY() + 8;
          }
        }
        else {
          StyledShape shape = lowestLabel();
          if (shape != null) {
            y = shape.getBounds().getY() - ratioLabel.getHeight() - 2;
          }
          else {
            y = sourceWave.getY() - ratioLabel.getHeight() - 8;
          }
        }
        // The label's right edge is aligned to the gap; if it passes the graph edge minus 5 it is
        // shifted left, but not left of the base.
        int xOffset = (int) (locX - ratioLabel.getWidth());
        ratioLabel.setPosition2(basePoint.getTimeX() + xOffset, y);
        if (ratioLabel.getMaxX() > maxX - 5) {
          double xx = maxX - ratioLabel.getWidth() - 5;
          if (xx < basePoint.getTimeX()) {
            xx = basePoint.getTimeX();
          }
          ratioLabel.setPosition2(xx, y);
        }
        break;
      }
      case RIGHT: {
        double y = 0;
        if (this.basePoint.isHigherThanPrevious()) {
          StyledShape shape = highestLabel();
          if (shape != null) {
            y = shape.getBounds().getY();
          }
          else {
            y = sourceWave.getY();
          }
        }
        else {
          StyledShape shape = lowestLabel();
          if (shape != null) {
            y = shape.getBounds().getY();
          }
          else {
            y = sourceWave.getY();
          }
        }
        // Here the label starts 5 pixels past the gap, level with the chosen shape's top; when
        // shifted off the edge it stays at least 5 pixels past newX.
        int xOffset = locX + 5;
        ratioLabel.setPosition2(basePoint.getTimeX() + xOffset, y);
        if (ratioLabel.getMaxX() > maxX - 5) {
          double xx = maxX - ratioLabel.getWidth() - 5;
          if (xx < basePoint.getTimeX()) {
            xx = basePoint.getTimeX();
          }
          if (xx < newX + 5) {
            xx = newX + 5;
          }
          ratioLabel.setPosition2(xx, y);
        }
        break;
      }
    }

    // Bounds start from both vertical lines with their 18-pixel crossbars, then take in shown
    // range bars, every level shape and the shown label.
    double minY = Math.min(topY, y0);
    double maxY = Math.max(bottomY, y1);
    double minX = Math.min(sy, tx - 9);
    double maxX2 = Math.max(ey, tx + 9);

    if (ratioModel.isShowRange()) {
      if (warningRange != null) {
        minY = Math.min(minY, warningRange.getY());
        maxY = Math.max(maxY, warningRange.getMaxY());
        minX = Math.min(minX, warningRange.getX());
        maxX2 = Math.max(maxX2, warningRange.getMaxX());
      }
      if (invalidRange != null) {
        minY = Math.min(minY, invalidRange.getY());
        maxY = Math.max(maxY, invalidRange.getMaxY());
        minX = Math.min(minX, invalidRange.getX());
        maxX2 = Math.max(maxX2, invalidRange.getMaxX());
      }
      if (typicalRange != null) {
        minY = Math.min(minY, typicalRange.getY());
        maxY = Math.max(maxY, typicalRange.getMaxY());
        minX = Math.min(minX, typicalRange.getX());
        maxX2 = Math.max(maxX2, typicalRange.getMaxX());
      }
    }

    for (StyledShape shape : newComp) {
      StyledShape comp = shape;
      Rectangle2D compBounds = comp.getBounds();
      if (minX > compBounds.getX()) {
        minX = compBounds.getX();
      }
      if (maxX2 < compBounds.getMaxX()) {
        maxX2 = compBounds.getMaxX();
      }
      if (minY > compBounds.getY()) {
        minY = compBounds.getY();
      }
      if (maxY < compBounds.getMaxY()) {
        maxY = compBounds.getMaxY();
      }
    }

    bounds = new Rectangle2D.Double(minX, minY, (maxX2 - minX), (maxY - minY));
    if (ratioModel.isShowLabel()) {
      bounds = bounds.createUnion(ratioLabel.getBounds());
    }
  }

  /**
   * Ratios, not pixels; -1 clears one, and nothing changes on screen until the next
   * updateGeometry.
   */
  public final void setTypicalRange(double lowVal, double highVal) {
    typicalLowRatio = lowVal;
    typicalHighRatio = highVal;
  }
  
  public final void enableWarningRange(double value) {
    warningRatio = value;
  }
  
  public final void enableInvalidRange(double value) {
    invalidRatio = value;
  }
  
  @Override
  public final boolean isDraggable() {
    // Draggable only when at least one range ratio has been set.
    if (warningRatio == -1 && invalidRatio == -1 && typicalHighRatio == -1) {
      return false;
    }
    return true;
  }
  
  private double findLevelPrice(List<StyledShape> shapePanels, double startY, double valSrc, int swingY, int startX, int endX) {
    // value is the C-D swing height in pixels; under 20 pixels no levels are built and the base y
    // is returned.
    double value = Math.abs(startY);
    
    if (value < 20) {
      return this.basePoint.getPriceY();
    }
    
    final ElliottWave study = getStudyContext();
    final SortedSet<Double> sortedSet = this.ratioModel.getRatioSet();
    final RatioSet colorSet = study.getRatioSetFor(study.getRatioComponent());
    
    // An empty ratio set also builds no levels and returns the base y.
    if (CommonUtils.isEmpty(sortedSet)) {
      return this.basePoint.getPriceY();
    }
    
    // Reset before any level is added, so each rebuild starts from the same colorIndex.
    colorIndex = 0;
    
    // lowRatio counts ratios below 1 and highRatio those strictly between 1 and 2; only a dense
    // enough set has its minor levels thinned on small swings.
    int lowRatio = 0;
    int highRatio = 0;

    double wv = Math.abs(this.basePoint.getPriceY() - this.swingPoint.getPriceY());

    // Levels are kept while val times value lies in this pixel window; example: wv 100, start
    // offset 0.4, end offset 0.5 gives 60 to 150, so with value 100 ratio 0.5 (50) is skipped and
    // 1.618 (161.8) ends the search.
    double minRatio = wv - (wv * this.ratioModel.getStartOffset());
    double maxRatio = wv + (wv * this.ratioModel.getEndOffset());
    
    double startPrice = this.swingPoint.getPriceY();

    for (final Double temp : sortedSet) {
      final double val = temp;
      if (val < 1.0) {
        lowRatio++;
      } 
      else if (val > 1.0 && val < 2.0) {
        highRatio++;
      }
    }
    
    double lastValue = 0.0;
    double val = 0.0;
    
    boolean add = true;
    Iterator<Double> sortedSetIterator = sortedSet.iterator();
    // First pass: ratios up to 1 in ascending order, ending at the first above 1.
    while (sortedSetIterator.hasNext()) {
      val = sortedSetIterator.next();
      
      if (val > 1.0) {
        break;
      }
      
      if (val * value < minRatio) {
        continue;
      }

      add = true;

      if (colorSet.isFibonacci()) {
        
        // Fibonacci thinning with at least five ratios below 1: 0.146 and 0.887 need a 175-pixel
        // swing, the other four 100.
        if (CommonUtils.containsAny(val, 0.146, 0.236, 0.500, 0.707, 0.786, 0.887) && lowRatio >= 5) {
          
          if ((value >= 175 && CommonUtils.containsAny(val, 0.146, 0.887)) 
          || (value >= 100 && CommonUtils.containsAny(val, 0.236, 0.500, 0.707, 0.786))) {
            // swing is large enough to keep this level
          } 
          else {
            add = false;
          }
        }

      } 
      else if (colorSet.isGann()) {

        // Gann thinning with at least four ratios below 1: 0.0625, 0.125 and 0.333 need 200
        // pixels, 0.25 and 0.75 need 100.
        if (CommonUtils.containsAny(val, 0.0625, 0.125, 0.250, 0.333, 0.750) && lowRatio >= 4) {
          
          if ((value >= 200 && CommonUtils.containsAny(val, 0.0625, 0.125, 0.333)) 
          || (value >= 100 && CommonUtils.containsAny(val, 0.250, 0.750))) {
            // swing is large enough to keep this level
          } 
          else {
            add = false;
          }
        }
      }
      
      if (add) {
        if ((val * value) > maxRatio) {
          // Returns the y of the last accepted level; if none was accepted lastValue is 0 and the
          // swing y comes back. Thinned levels never update lastValue.
          return startPrice - (startY * lastValue);
        }
        lastValue = val;
        addLevel(shapePanels, startY, valSrc, val, CommonUtils.formatRatio(val, 1), swingY, startX, endX);
      }
    }
    
    // Second pass: ratios above 1, with the same window and higher thinning thresholds.
    Iterator<Double> sortedSetIt = sortedSet.iterator();
    while (sortedSetIt.hasNext()) {
      val = sortedSetIt.next();
      
      if (val <= 1.0) {
        continue;
      }
      
      if ((val * value) < minRatio) {
        continue;
      }

      add = true;
      
      if (colorSet.isFibonacci()) {
        
        // With at least four ratios between 1 and 2: 1.146, 1.887 and 1.272 need 240 pixels, the
        // others 120.
        if (CommonUtils.containsAny(val, 1.146, 1.236, 1.272, 1.500, 1.786, 1.887) && highRatio >= 4) {
          
          if ((value >= 240 && CommonUtils.containsAny(val, 1.146, 1.887, 1.272)) 
          || (value >= 120 && CommonUtils.containsAny(val, 1.236, 1.5, 1.786))) {
            // swing is large enough to keep this level
          } 
          else {
            add = false;
          }
        }
      } 
      else if (colorSet.isGann()) {

        // Gann gating here counts lowRatio; 1.125 and 1.333 need 200 pixels, 1.25 and 1.75 need
        // 100.
        if (CommonUtils.containsAny(val, 1.125, 1.250, 1.333, 1.750) && lowRatio >= 4) {
          
          if ((value >= 200 && CommonUtils.containsAny(val, 1.125, 1.333)) 
          || (value >= 100 && CommonUtils.containsAny(val, 1.250, 1.750))) {
            // swing is large enough to keep this level
          } 
          else {
            add = false;
          }
        }
      }
      
      if (add) {
        if ((val * value) > maxRatio) {
          return startPrice - (startY * lastValue);
        }
        lastValue = val;
        addLevel(shapePanels, startY, valSrc, val, CommonUtils.formatRatio(val, 1), swingY, startX, endX);
      }
    }

    // When no ratio leaves the window, returns the y at the set's largest ratio, whether or not
    // that level was built.
    return startPrice - (startY * sortedSet.last());
  }

  private int labelOffset() {
    // Minimum pixel gap between the base and the level ends or handles; wider when a price is
    // appended to each level label.
    if (ratioModel.isShowPrice()) {
      return 90;
    }
    return 60;
  }
  
  private void addLevel(List<StyledShape> shapePanels, double startY, double valSrc, double val, String valStr, int startLevel, int startX, int endX) {
    final Graph graph = basePoint.getWave().getGraph2();
    // Example: swing y 300, startY 100, val 0.618 gives 300 - 61 = 239, since the product is
    // truncated before subtracting.
    final int y = (startLevel - (int)(startY * val));
    final Line2D line = HttpUtil.clipLine(startX, y, endX, y, graph.getGraphBounds());
    // A level clipped entirely off the graph produces no shape.
    if (line == null) {
      return;
    }

    if (ratioModel.isShowPrice()) {
      // On a semi-log scale the price is read back from the level's pixel y; on a linear scale it
      // is the swing price plus valSrc times the ratio.
      if ((graph.getSettings()).isSemiLog()) {
        double price = graph.toPriceY(this.swingPoint.getPriceY() - (startY * val));
        valStr += "(" + graph.formatPrice(price) + ")";
      } 
      else {
        double price = this.swingPoint.getPrice() + (valSrc * val);
        valStr += "(" + graph.formatPrice(price) + ")";
      }
    }

    final TextBox label = new TextBox(valStr, ChartDefaults.getTooltipFont(), new Insets(1, 3, 1, 1), true);
    study.applyTextColors(label);
    // Width and height are read before positioning and used to right-align the label to endX and
    // centre it on the line.
    final Rectangle2D bounds = label.getBounds();
    
    final EWRatioInfo info = ChartDefaults.getEWRatioInfo(ratioModel.getComponent(), val);
    boolean bg = false;
    // Ratio info with a background wins; otherwise, when panels are shown, the first entry of
    // ratios gets primary colors and any other listed value secondary colors.
    if (info != null) {
      if (info.getBackground(study.getChartTheme()) != null) {
        label.setFillColor(info.getBackground(this.study.getChartTheme()));
        label.setBorderColor(info.getForeground(this.study.getChartTheme()));
        bg = true;
      }

    } 
    else if (!CommonUtils.isNull(ratios)) {

      if (ChartDefaults.isShowPanels()) {
        
        if (val == ratios[0]) {
          label.setFillColor(this.study.getChartTheme().RATIO_PRIMARY_BG);
          label.setBorderColor(this.study.getChartTheme().RATIO_PRIMARY_FG);
          bg = true;
        } 
        else if (CommonUtils.containsValue(val, ratios)) {
          label.setFillColor(this.study.getChartTheme().RATIO_SECONDARY_BG);
          label.setBorderColor(this.study.getChartTheme().RATIO_SECONDARY_FG);
          bg = true;
        }
      }
    }
    
    label.setPosition2(endX - bounds.getWidth(), y - (bounds.getHeight() / 2.0));

    final StyledShape shape = new StyledShape(this.study, line, label, getNextColor(), ChartDefaults.getStroke(), val, null, bg);
    shapePanels.add(shape);
  }
  
  private StyledShape lowestLabel() {
    // Returns the shape with the smallest getMinY4, keeping the earliest on ties, or null when
    // there are no levels.
    final List<StyledShape> comps = this.components;
    
    if (CommonUtils.isEmpty(comps)) {
      return null;
    }
    
    StyledShape result = comps.get(0);
    for (final StyledShape shape : comps) {
      final StyledShape tmp = shape;
      
      if (tmp.getMinY4() < result.getMinY4()) {
        result = tmp;
      }
    }
    return result;
  }

  /**
   * Returns the shape with the greatest getMaxY4, keeping the earliest on ties, or null when there
   * are no levels.
   */
  private StyledShape highestLabel() {
    final List<StyledShape> comps = this.components;
    if (CommonUtils.isEmpty(comps)) {
      return null;
    }
    
    StyledShape result = comps.get(0);
    for (final StyledShape shape : comps) {
      final StyledShape tmp = shape;
      if (tmp.getMaxY4() > result.getMaxY4()) {
        result = tmp;
      }
    }
    return result;
  }

  @Override
  public final RatioSettings getStyle() {
    return ratioModel;
  }

}
