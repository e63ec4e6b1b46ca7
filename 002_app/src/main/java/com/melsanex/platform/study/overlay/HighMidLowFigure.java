/*
 * Draws a price range as three horizontal lines at the high, the midpoint and the low, with a
 * shaded rectangle between them and a price label on each line. layout converts the stored times
 * and prices to pixels and caches clipped lines and the fill rectangle in fields. draw and
 * contains work only from that cache, so layout must run after any change to the times, prices or
 * extendToEdge. Each line, its label and its hit test are governed by that line's path setting.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.draw.Figure;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * Displays a high, middle and low line
 */
public final class HighMidLowFigure extends Figure {

  public long startTime;
  private long endTime;
  private int labelX; // use the last line segments X position for all of the labels

  private double high;
  private double low;

  /**
   * These are null until layout runs, and draw and contains skip any that is null.
   */
  private Line2D topLine, middleLine, bottomLine;
  private Rectangle fillArea;

  /**
   * The constructor does not check that high is above low or that startTime precedes endTime.
   */
  public HighMidLowFigure(long startTime, long endTime, double high, double low) {
    this.high = high;
    this.low = low;
    this.startTime = startTime;
    this.endTime = endTime;
  }

  @Override
  public final void draw(Graphics2D gc, DrawContext ctx) {
    if (!isVisible(ctx)) return;

    // Copies the fields into locals so that each null check and the later use test the same
    // reference.
    Line2D topLine = this.topLine, middleLine = this.middleLine, bottomLine = this.bottomLine;
    Rectangle fillArea = this.fillArea;

    ColorInfo fcs = ctx.getSettings().getColorInfo("fill");
    if (fillArea != null && fcs.isEnabled()) {
      gc.setColor(fcs.getColor());
      gc.fill(fillArea);
    }

    PathInfo topPath = ctx.getSettings().getPath("topLine");
    PathInfo middlePath = ctx.getSettings().getPath("middleLine");
    PathInfo bottomPath = ctx.getSettings().getPath("bottomLine");
    if (topLine != null && topPath.isEnabled()) {
      gc.setColor(topPath.getColor());
      gc.setStroke(Util.getStroke(topPath, ctx.isSelected()));
      gc.draw(topLine);
    }

    if (middleLine != null && middlePath.isEnabled()) {
      gc.setColor(middlePath.getColor());
      gc.setStroke(Util.getStroke(middlePath, ctx.isSelected()));
      gc.draw(middleLine);
    }

    if (bottomLine != null && bottomPath.isEnabled()) {
      gc.setColor(bottomPath.getColor());
      gc.setStroke(Util.getStroke(bottomPath, ctx.isSelected()));
      gc.draw(bottomLine);
    }

    // The labels depend on the lines' path settings as well as this font, so a disabled line never
    // gets a label.
    FontInfo font = ctx.getSettings().getFont("labels");
    if (!font.isEnabled()) return;

    Instrument instr = ctx.getDataContext().getInstrument();
    gc.setFont(font.getFont());
    gc.setColor(font.getColor());
    FontMetrics fm = gc.getFontMetrics();
    String str;
    if (topLine != null && topPath.isEnabled()) {
      str = "H:" + instr.format(high);
      Point2D p2 = topLine.getP2();
      // The baseline sits 3 pixels above the line's right end, so the text rests just on top of
      // the line.
      if (p2 != null) gc.drawString(str, computeLabelX(str, fm, ctx), (int)(p2.getY() - 3));
    }

    if (middleLine != null && middlePath.isEnabled()) {
      str = "M:" + instr.format((high + low) / 2.0);
      Point2D p2 = middleLine.getP2();
      if (p2 != null) gc.drawString(str, computeLabelX(str, fm, ctx), (int)(p2.getY() - 3));
    }

    if (bottomLine != null && bottomPath.isEnabled()) {
      str = "L:" + instr.format(low);
      Point2D p2 = bottomLine.getP2();
      if (p2 != null) gc.drawString(str, computeLabelX(str, fm, ctx), (int)(p2.getY() - 3));
    }
  }

  /**
   * Right-aligns the label so that it ends at labelX, then pulls it left if it would pass the
   * chart's right edge. For example, with labelX 500, width 40 and maxX 480, x starts at 460.
   * Because 460 + 40 exceeds 480, x becomes 480 - 40 - 5 = 435.
   */
  private int computeLabelX(String str, FontMetrics fm, DrawContext ctx) {
    int x = labelX;
    int w = fm.stringWidth(str);
    x -= w;
    int maxX = (int)ctx.getBounds().getMaxX();
    if (x + w > maxX) x = maxX - w - 5;
    return x;
  }

  @Override
  public final void layout(DrawContext ctx) {
    if (!isVisible(ctx)) return;

    Rectangle bounds = ctx.getBounds();
    if (bounds == null) return;

    int x1 = ctx.translateTime(startTime);
    // With extendToEdge the lines run to the chart's right edge, and the labels follow them there.
    int x2 = extendToEdge ? (int)ctx.getBounds().getMaxX() : ctx.translateTime(endTime);
    labelX = x2;
    int y1 = ctx.translateValue(high);
    int y2 = ctx.translateValue(low);
    // The midpoint is averaged in pixels, so y1 of 100 and y2 of 200 put the middle line at 150.
    // This equals the price midpoint only for a linear price scale.
    int middleY = (y1 + y2)/2;

    topLine = Util.clipLine(x1, y1, x2, y1, bounds);
    middleLine = Util.clipLine(x1, middleY, x2, middleY, bounds);
    bottomLine = Util.clipLine(x1, y2, x2, y2, bounds);
    // The fill rectangle is not clipped. Its height is y2 - y1, so it has positive height only
    // when high maps above low on screen.
    fillArea = new Rectangle(x1, y1, x2-x1, y2-y1);
  }

  @Override
  public final boolean contains(double x, double y, DrawContext ctx) {
    if (!isVisible(ctx)) return false;

    PathInfo topPath = ctx.getSettings().getPath("topLine");
    PathInfo middlePath = ctx.getSettings().getPath("middleLine");
    PathInfo bottomPath = ctx.getSettings().getPath("bottomLine");
    // A point counts as a hit within 6 pixels of an enabled line. The fill area is never
    // hit-tested.
    if (topLine != null && topPath.isEnabled() && Util.distanceFromLine(x, y, topLine) < 6) return true;
    if (middleLine != null && middlePath.isEnabled() && Util.distanceFromLine(x, y, middleLine) < 6) return true;
    if (bottomLine != null && bottomPath.isEnabled() && Util.distanceFromLine(x, y, bottomLine) < 6) return true;
    return false;
  }

  @Override
  public final boolean isVisible(DrawContext ctx) {
    DataSeries series = ctx.getDataContext().getDataSeries();

    // The figure is visible when its time span overlaps the loaded series' time span.
    if (series.getEndTime(series.getEndIndex()) >= startTime && series.getStartTime(series.getStartIndex()) <= endTime) return true;
    return false;
  }

  /** If true, extends the right of the line to the extreme edge of the chart area */
  public final void setExtendToEdge(boolean val) {
    // This takes effect at the next layout, because draw reuses the cached geometry.
    extendToEdge = val;
  }

  /* Gets the high value */
  public final double getHigh() {
    return high;
  }

  /* Returns the low value */
  public final double getLow() {
    return low;
  }

  /**
   * Computed on each call from high and low, matching the value shown on the middle label.
   */
  public final double getMiddle() {
    return (high + low)/2.0;
  }

  private boolean extendToEdge=false;
}
