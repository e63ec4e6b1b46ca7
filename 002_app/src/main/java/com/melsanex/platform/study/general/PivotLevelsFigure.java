/*
 * Draws a group of horizontal pivot levels across a time span on a chart: a pivot, resistances
 * above it and supports below it, with optional shaded price bands and text labels. The
 * constructors store 7, 9 or 17 prices and a level count. layout turns these into screen lines and
 * band rectangles, and draw and contains only read what layout last built, so they show nothing
 * until layout has run. The lines sit in one list ordered from the highest resistance down to the
 * lowest support. Every method that walks the list uses the same level-count tests to find each
 * level's index. Bands are split into those above and those below the pivot, so they take the
 * resistance or the support colour.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.draw.Figure;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PivotLevelsFigure extends Figure
{
  /**
   * Text drawn beside each level; R and P labels sit just above their lines and S labels just
   * below.
   */
  public String labelP = "P";
  public String labelR1 = "R1";
  public String labelR2 = "R2";
  public String labelR3 = "R3";
  public String labelR4 = "R4";
  public String labelR5 = "R5";
  public String labelR6 = "R6";
  public String labelR7 = "R7";
  public String labelR8 = "R8";
  public String labelS1 = "S1";
  public String labelS2 = "S2";
  public String labelS3 = "S3";
  public String labelS4 = "S4";
  public String labelS5 = "S5";
  public String labelS6 = "S6";
  public String labelS7 = "S7";
  public String labelS8 = "S8";

  private long startTime, endTime;
  /**
   * levelCount is 7, 9 or 17, as set by the constructors, and decides which optional levels exist;
   * labelX is the right end of the lines in pixels, set by layout.
   */
  private int levelCount, labelX;
  private boolean extendToEdge = false;
  /**
   * Prices that a constructor does not set stay 0.0 and are never laid out, because levelCount
   * leaves them out.
   */
  private double pivotPrice, r1Price, r2Price, r3Price, r4Price, r5Price, r6Price, r7Price, r8Price;
  private double s1Price, s2Price, s3Price, s4Price, s5Price, s6Price, s7Price, s8Price;
  /**
   * Shaded bands as PriceSegment objects, upper value first; layout turns each one into a
   * rectangle in aboveFills or belowFills.
   */
  private List segments = new ArrayList();

  private List aboveFills = new ArrayList();
  private List belowFills = new ArrayList();
  /**
   * Screen lines from the last layout, one entry per level from the top resistance to the lowest
   * support; null until layout first runs, and entries may be null, which are skipped when drawn.
   */
  private List lines;

  /**
   * Seven levels: R1 to R3, P, and S1 to S3.
   */
  public PivotLevelsFigure(long startTime, long endTime, double p, double r1, double r2, double r3, double s1, double s2, double s3)
  {
    pivotPrice = p;
    r1Price = r1;
    r2Price = r2;
    r3Price = r3;
    s1Price = s1;
    s2Price = s2;
    s3Price = s3;
    levelCount = 7;
    this.startTime = startTime;
    this.endTime = endTime;
  }

  /**
   * Nine levels: R1 to R4, P, and S1 to S4.
   */
  public PivotLevelsFigure(long startTime, long endTime, double p, double r1, double r2, double r3, double r4, double s1, double s2, double s3, double s4)
  {
    pivotPrice = p;
    r1Price = r1;
    r2Price = r2;
    r3Price = r3;
    r4Price = r4;
    s1Price = s1;
    s2Price = s2;
    s3Price = s3;
    s4Price = s4;
    levelCount = 9;
    this.startTime = startTime;
    this.endTime = endTime;
  }

  /**
   * Seventeen levels: R1 to R8, P, and S1 to S8.
   */
  public PivotLevelsFigure(long startTime, long endTime, double p, double r1, double r2, double r3, double r4, double r5, double r6, double r7, double r8,
    double s1, double s2, double s3, double s4, double s5, double s6, double s7, double s8)
  {
    pivotPrice = p;
    r1Price = r1;
    r2Price = r2;
    r3Price = r3;
    r4Price = r4;
    r5Price = r5;
    r6Price = r6;
    r7Price = r7;
    r8Price = r8;
    s1Price = s1;
    s2Price = s2;
    s3Price = s3;
    s4Price = s4;
    s5Price = s5;
    s6Price = s6;
    s7Price = s7;
    s8Price = s8;
    levelCount = 17;
    this.startTime = startTime;
    this.endTime = endTime;
  }

  // Stores the band with the higher value first
  public final void addSegment(double v1, double v2)
  {
    // For example, addSegment(98, 102) stores upper 102 and lower 98; equal values take the else
    // branch and give the same result.
    if (v1 > v2)
      segments.add(new PriceSegment(v1, v2));
    else
      segments.add(new PriceSegment(v2, v1));
  }

  @Override
  public final void draw(Graphics2D gc, DrawContext ctx)
  {
    // Nothing is drawn until layout has filled lines.
    if (!isVisible(ctx) || Util.isEmpty(lines)) return;

    // Works on a copy so the index walk below reads a fixed snapshot even if layout replaces the
    // field.
    final List lines = new ArrayList(this.lines);
    int levelCount = this.levelCount;

    // line styles the resistances and the above-pivot bands, line2 the pivot, and line3 the
    // supports and the below-pivot bands.
    PathInfo p1 = ctx.getSettings().getPath("line");
    PathInfo p2 = ctx.getSettings().getPath("line2");
    PathInfo p3 = ctx.getSettings().getPath("line3");

    // Fills are painted before the resistance lines so those lines stay on top.
    for (Rectangle shape : (List<Rectangle>)aboveFills)
    {
      gc.setColor(Util.getAlphaFill(p1.getColor()));
      gc.fill(shape);
    }

    gc.setColor(p1.getColor());
    gc.setStroke(Util.getStroke(p1, ctx.isSelected()));

    // The number of resistances is 2, plus one each when the count is over 5 and over 7, plus four
    // when it is over 9: 3 for seven levels and 8 for seventeen.
    int idx = 0;
    // Resistance levels
    drawLine(gc, (Line2D)lines.get(idx++));
    drawLine(gc, (Line2D)lines.get(idx++));
    if (levelCount > 5)
      drawLine(gc, (Line2D)lines.get(idx++));
    if (levelCount > 7)
      drawLine(gc, (Line2D)lines.get(idx++));
    if (levelCount > 9)
    {
      drawLine(gc, (Line2D)lines.get(idx++));
      drawLine(gc, (Line2D)lines.get(idx++));
      drawLine(gc, (Line2D)lines.get(idx++));
      drawLine(gc, (Line2D)lines.get(idx++));
    }

    // Pivot
    idx = 2;
    // The pivot index equals the number of resistances counted above: 3 for 7 levels, 4 for 9 and
    // 8 for 17; the starting value of 2 fits only a five-level set, which no constructor makes.
    if (levelCount > 5) idx = 3;
    if (levelCount > 7) idx = 4;
    if (levelCount > 9) idx = 8;

    gc.setColor(p2.getColor());
    gc.setStroke(Util.getStroke(p2, ctx.isSelected()));
    drawLine(gc, (Line2D)lines.get(idx++));

    // Below-pivot bands are painted after the pivot line, so they cover it where they overlap.
    for (Rectangle shape : (List<Rectangle>)belowFills)
    {
      gc.setColor(Util.getAlphaFill(p3.getColor()));
      gc.fill(shape);
    }

    // Support levels
    gc.setColor(p3.getColor());
    gc.setStroke(Util.getStroke(p3, ctx.isSelected()));
    drawLine(gc, (Line2D)lines.get(idx++));
    drawLine(gc, (Line2D)lines.get(idx++));
    if (levelCount > 5)
      drawLine(gc, (Line2D)lines.get(idx++));
    if (levelCount > 7)
      drawLine(gc, (Line2D)lines.get(idx++));
    if (levelCount > 9)
    {
      drawLine(gc, (Line2D)lines.get(idx++));
      drawLine(gc, (Line2D)lines.get(idx++));
      drawLine(gc, (Line2D)lines.get(idx++));
      drawLine(gc, (Line2D)lines.get(idx++));
    }
    // Labels go last so their text sits over the lines and fills.
    drawLabels(gc, ctx);
  }

  private static void drawLine(Graphics2D gc, Line2D line)
  {
    if (line == null) return;
    gc.draw(line);
  }

  /**
   * Walks lines in the same top-to-bottom order that layout builds, so each label lands on its own
   * level.
   */
  final void drawLabels(Graphics2D gc, DrawContext ctx)
  {
    if (!isVisible(ctx)) return;
    if (Util.isEmpty(lines)) return;
    // Labels are shown by default when showLabels is not set.
    final boolean showLabels = ctx.getSettings().getBoolean("showLabels", true);
    if (!showLabels) return;
    final List lines = new ArrayList(this.lines);
    int levelCount = this.levelCount;

    FontInfo font = ctx.getSettings().getFont("font");
    gc.setFont(font.getFont());
    gc.setColor(ctx.getDefaults().getTextColor());

    FontMetrics fontMetrics = gc.getFontMetrics();

    int idx = 0;

    if (levelCount > 9)
    {
      drawLabel(gc, (Line2D)lines.get(idx++), labelR8, fontMetrics, ctx, -3);
      drawLabel(gc, (Line2D)lines.get(idx++), labelR7, fontMetrics, ctx, -3);
      drawLabel(gc, (Line2D)lines.get(idx++), labelR6, fontMetrics, ctx, -3);
      drawLabel(gc, (Line2D)lines.get(idx++), labelR5, fontMetrics, ctx, -3);
    }

    if (levelCount > 7)
    {
      drawLabel(gc, (Line2D)lines.get(idx++), labelR4, fontMetrics, ctx, -3);
    }

    if (levelCount > 5)
    {
      drawLabel(gc, (Line2D)lines.get(idx++), labelR3, fontMetrics, ctx, -3);
    }

    // R2, R1 and P exist for every level count.
    drawLabel(gc, (Line2D)lines.get(idx++), labelR2, fontMetrics, ctx, -3);
    drawLabel(gc, (Line2D)lines.get(idx++), labelR1, fontMetrics, ctx, -3);
    drawLabel(gc, (Line2D)lines.get(idx++), labelP, fontMetrics, ctx, -3);

    // Resistance and pivot labels use -3 to sit just above their lines; support labels move down
    // by the font height minus 3 to sit just below, so a height of 15 gives 12.
    int offset = fontMetrics.getHeight() - 3;
    drawLabel(gc, (Line2D)lines.get(idx++), labelS1, fontMetrics, ctx, offset);
    drawLabel(gc, (Line2D)lines.get(idx++), labelS2, fontMetrics, ctx, offset);

    if (levelCount > 5)
    {
      drawLabel(gc, (Line2D)lines.get(idx++), labelS3, fontMetrics, ctx, offset);
    }

    if (levelCount > 7)
    {
      drawLabel(gc, (Line2D)lines.get(idx++), labelS4, fontMetrics, ctx, offset);
    }

    if (levelCount > 9)
    {
      drawLabel(gc, (Line2D)lines.get(idx++), labelS5, fontMetrics, ctx, offset);
      drawLabel(gc, (Line2D)lines.get(idx++), labelS6, fontMetrics, ctx, offset);
      drawLabel(gc, (Line2D)lines.get(idx++), labelS7, fontMetrics, ctx, offset);
      drawLabel(gc, (Line2D)lines.get(idx++), labelS8, fontMetrics, ctx, offset);
    }
  }

  /**
   * Right-aligns the label so it ends at labelX, drawn at the line's y plus yOffset; only the
   * line's y is used.
   */
  private void drawLabel(Graphics2D gc, Line2D line, String label, FontMetrics fontMetrics, DrawContext ctx, int yOffset)
  {
    if (line == null) return;
    Point2D pt = line.getP2();
    int x = labelX;
    int labelWidth = fontMetrics.stringWidth(label);
    int x2 = x - labelWidth;
    int maxX = (int)ctx.getBounds().getMaxX();
    // Because x2 plus the width equals labelX, this fires when the lines end past the right edge;
    // for example, width 20, labelX 500 and maxX 480 give x2 = 455, leaving a 5 px margin.
    if (x2 + labelWidth > maxX)
      x2 = maxX - labelWidth - 5;
    gc.drawString(label, x2, (int)(pt.getY() + yOffset));
  }

  /**
   * Rebuilds the lines and fill rectangles from the stored prices and times using the context's
   * current time and value scaling.
   */
  @Override
  public final void layout(DrawContext ctx)
  {
    if (!isVisible(ctx)) return;
    int levelCount = this.levelCount;
    List lines = new ArrayList();

    Rectangle bounds = ctx.getBounds();
    // With no bounds the previous layout is kept.
    if (bounds == null) return;

    int startX = ctx.translateTime(startTime);
    // With extendToEdge the lines run to the right edge of the plot instead of stopping at
    // endTime.
    int endX = extendToEdge ? (int)ctx.getBounds().getMaxX() : ctx.translateTime(endTime);
    labelX = endX;

    // Each present level adds exactly one entry, null or not, so positions stay fixed for draw and
    // drawLabels.
    if (levelCount > 9)
    {
      lines.add(Util.clipLine(startX, ctx.translateValue(r8Price), endX, ctx.translateValue(r8Price), bounds));
      lines.add(Util.clipLine(startX, ctx.translateValue(r7Price), endX, ctx.translateValue(r7Price), bounds));
      lines.add(Util.clipLine(startX, ctx.translateValue(r6Price), endX, ctx.translateValue(r6Price), bounds));
      lines.add(Util.clipLine(startX, ctx.translateValue(r5Price), endX, ctx.translateValue(r5Price), bounds));
    }

    if (levelCount > 7)
    {
      lines.add(Util.clipLine(startX, ctx.translateValue(r4Price), endX, ctx.translateValue(r4Price), bounds));
    }

    if (levelCount > 5)
    {
      lines.add(Util.clipLine(startX, ctx.translateValue(r3Price), endX, ctx.translateValue(r3Price), bounds));
    }

    lines.add(Util.clipLine(startX, ctx.translateValue(r2Price), endX, ctx.translateValue(r2Price), bounds));
    lines.add(Util.clipLine(startX, ctx.translateValue(r1Price), endX, ctx.translateValue(r1Price), bounds));
    lines.add(Util.clipLine(startX, ctx.translateValue(pivotPrice), endX, ctx.translateValue(pivotPrice), bounds));
    lines.add(Util.clipLine(startX, ctx.translateValue(s1Price), endX, ctx.translateValue(s1Price), bounds));
    lines.add(Util.clipLine(startX, ctx.translateValue(s2Price), endX, ctx.translateValue(s2Price), bounds));

    if (levelCount > 5)
    {
      lines.add(Util.clipLine(startX, ctx.translateValue(s3Price), endX, ctx.translateValue(s3Price), bounds));
    }

    if (levelCount > 7)
    {
      lines.add(Util.clipLine(startX, ctx.translateValue(s4Price), endX, ctx.translateValue(s4Price), bounds));
    }

    if (levelCount > 9)
    {
      lines.add(Util.clipLine(startX, ctx.translateValue(s5Price), endX, ctx.translateValue(s5Price), bounds));
      lines.add(Util.clipLine(startX, ctx.translateValue(s6Price), endX, ctx.translateValue(s6Price), bounds));
      lines.add(Util.clipLine(startX, ctx.translateValue(s7Price), endX, ctx.translateValue(s7Price), bounds));
      lines.add(Util.clipLine(startX, ctx.translateValue(s8Price), endX, ctx.translateValue(s8Price), bounds));
    }

    // The fills are rebuilt from every segment on each layout.
    belowFills.clear();
    aboveFills.clear();
    for (PriceSegment segment : (List<PriceSegment>)segments)
    {
      // The top-left corner comes from the upper value at startX and the bottom-right corner from
      // the lower value at endX.
      Point2D p1 = new Point2D.Double(startX, ctx.translateValue(segment.upper));
      Point2D p2 = new Point2D.Double(endX, ctx.translateValue(segment.lower));
      int x1 = (int)p1.getX();
      int y1 = (int)p1.getY();
      int x2 = (int)p2.getX();
      int y2 = (int)p2.getY();

      // Clamp the fill to the visible area
      if (y1 < bounds.y) y1 = bounds.y;
      if (x1 < bounds.x) x1 = bounds.x;
      if (y2 > bounds.y + bounds.height) y2 = bounds.y + bounds.height;
      if (x2 > bounds.x + bounds.width) x2 = bounds.x + bounds.width;

      // A band whose upper value equals the pivot counts as below; with a pivot of 100, the band
      // 102 to 101 is above and 100 to 98 is below.
      if (segment.upper > pivotPrice)
        aboveFills.add(new Rectangle(x1, y1, x2 - x1, y2 - y1));
      else
        belowFills.add(new Rectangle(x1, y1, x2 - x1, y2 - y1));
    }

    // Assigning the finished list once means the field never holds a partly built list.
    this.lines = lines;
  }

  /**
   * The hit test only checks the level lines; a point inside a shaded band does not count.
   */
  @Override
  public final boolean contains(double x, double y, DrawContext ctx)
  {
    if (!isVisible(ctx)) return false;

    if (Util.isEmpty(lines)) return false;
    for (Iterator iter = lines.iterator(); iter.hasNext();)
    {
      Line2D l = (Line2D)iter.next();
      // Hits are within 6 pixels of a line, so a point 5 px off a line counts and a point 6 px off
      // does not.
      if (l != null && Util.distanceFromLine(x, y, l) < 6) return true;
    }
    return false;
  }

  /**
   * Visible when the figure's time span overlaps the loaded data; with data from 1000 to 2000, a
   * figure from 1500 to 2500 overlaps but one from 2100 to 2500 does not.
   */
  @Override
  public final boolean isVisible(DrawContext ctx)
  {
    DataSeries s = ctx.getDataContext().getDataSeries();
    return s.getEndTime(s.getEndIndex()) >= startTime && s.getStartTime(s.getStartIndex()) <= endTime;
  }

  /**
   * Takes effect at the next layout.
   */
  public final void setExtendToEdge(boolean extendToEdge) { this.extendToEdge = extendToEdge; }
}
