/*
 * Draws pivot-point price levels as horizontal segments across a time span: a pivot plus 3, 4 or 8
 * resistance and support levels each, with midway lines between neighbouring levels, optional
 * shaded price bands and text labels. layout converts prices and times to pixels once and stores
 * the lines and band rectangles in fields. draw and contains then only read those stored results,
 * so nothing is drawn or hit until layout has run. The stored level list runs from the highest
 * resistance down to the lowest support, and draw finds each line by counting positions from
 * levelCount. isVisible gates all three by time overlap with the loaded data series.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.common.ChartDefaults;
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
import java.util.ArrayList;
import java.util.List;

public final class PivotLevels extends Figure
{
 /**
  * Seven-level form with R1 to R3 and S1 to S3. R4 to R8 and S4 to S8 stay 0.0, are not used for
  * drawing, and their getters return 0.0.
  */
 public PivotLevels(long startTime, long endTime, double P, double R1, double R2, double R3, double S1, double S2, double S3)
 {
   this.pivotPrice=P;
   this.r1Price=R1;
   this.r2Price=R2;
   this.r3Price=R3;
   this.s1Price=S1;
   this.s2Price=S2;
   this.s3Price=S3;
   this.levelCount=7;
   this.startTime=startTime;
   this.endTime=endTime;
 }

 /**
  * Nine-level form, which adds R4 and S4 to the seven-level set.
  */
 public PivotLevels(long startTime, long endTime, double P, double R1, double R2, double R3, double R4, double S1, double S2, double S3, double S4)
 {
   this.pivotPrice=P;
   this.r1Price=R1;
   this.r2Price=R2;
   this.r3Price=R3;
   this.r4Price=R4;
   this.s1Price=S1;
   this.s2Price=S2;
   this.s3Price=S3;
   this.s4Price=S4;
   this.levelCount=9;
   this.startTime=startTime;
   this.endTime=endTime;
 }

 /**
  * Seventeen-level form, with R1 to R8 and S1 to S8.
  */
 public PivotLevels(long startTime, long endTime, double P, double R1, double R2, double R3, double R4, double R5, double R6, double R7, double R8, double S1, double S2, double S3, double S4, double S5, double S6, double S7, double S8)
 {
   this.pivotPrice=P;
   this.r1Price=R1;
   this.r2Price=R2;
   this.r3Price=R3;
   this.r4Price=R4;
   this.r5Price=R5;
   this.r6Price=R6;
   this.r7Price=R7;
   this.r8Price=R8;
   this.s1Price=S1;
   this.s2Price=S2;
   this.s3Price=S3;
   this.s4Price=S4;
   this.s5Price=S5;
   this.s6Price=S6;
   this.s7Price=S7;
   this.s8Price=S8;
   this.levelCount=17;
   this.startTime=startTime;
   this.endTime=endTime;
 }

 /**
  * Stores the larger value as high, so PriceRange.high is never below low. Bands become rectangles
  * only at the next layout.
  */
 public final void addRange(double high, double low)
 {
   if(high>low) priceRanges.add(new PriceRange(high, low));
   else priceRanges.add(new PriceRange(low, high));
 }
 
 @Override
  public final void draw(Graphics2D gr, DrawContext ctx)
  {
   Rectangle r=ctx.getBounds();
   // levelLines stays null until layout has run, so nothing draws before that.
   if (!isVisible(ctx) || Util.isEmpty(levelLines) || r==null) return;
   // Draw the midway lines. Do these underneath everything else
   PathInfo midLine=ctx.getSettings().getPath("line4");
   // Skipped when the "line4" path is absent or disabled, or before layout has set midLines.
   if (midLines!=null && midLine!=null && midLine.isEnabled())
   {
    // layout assigns new lists to the fields rather than editing these in place.
    List<Line2D> lines=new ArrayList<Line2D>(midLines); // copy the list
    gr.setColor(midLine.getColor());
    gr.setStroke(Util.getStroke(midLine, ctx.isSelected()));
    for (Line2D l : lines)
     if (l!=null) gr.draw(Util.clipLine(l, r));
   }
   // Draw the level lines
   List<Line2D> lines=new ArrayList<Line2D>(levelLines);
   // The indices used below depend on layout's top-down order, where resistances come first, then
   // the pivot, then supports.
   int cLevelCount=levelCount;
   PathInfo pivotLine=ctx.getSettings().getPath("line2");
   PathInfo rLinespath=ctx.getSettings().getPath("line");
   PathInfo sLinespath=ctx.getSettings().getPath("line3");
   // Bands above the pivot are filled with a translucent form of the resistance colour. Each band
   // is cut to the chart bounds before filling.
   if(rLinespath.isEnabled())
   {
    // Iterate over a copy of upperRects.
    for(Rectangle rect : new ArrayList<Rectangle>(upperRects))
    {
     gr.setColor(Util.getAlphaFill(rLinespath.getColor()));
     gr.fill(r.intersection(rect));
    }
    gr.setColor(rLinespath.getColor());
    gr.setStroke(Util.getStroke(rLinespath, ctx.isSelected()));
    drawLine(gr, lines.get(0), r);
    drawLine(gr, lines.get(1), r);
    // The number of resistance lines drawn matches the level count. With 7 levels, indices 0 to 2
    // are R3, R2 and R1. With 17 levels, indices 0 to 7 are R8 down to R1.
    if(cLevelCount>5) drawLine(gr, lines.get(2), r);
    if(cLevelCount>7) drawLine(gr, lines.get(3), r);
    if(cLevelCount>9)
    {
     drawLine(gr, lines.get(4), r);
     drawLine(gr, lines.get(5), r);
     drawLine(gr, lines.get(6), r);
     drawLine(gr, lines.get(7), r);
    }
   }
   // The pivot's index equals the number of resistance lines above it: 2, plus 1 when over 5
   // levels, plus 1 when over 7, plus 4 when over 9. This gives 3, 4 and 8 for 7, 9 and 17 levels.
   // Supports follow from idx1+1 onward.
   int idx1=2;
   if(cLevelCount>5) idx1++;
   if(cLevelCount>7) idx1++;
   if(cLevelCount>9) idx1+=4;
   if(pivotLine.isEnabled())
   {
    gr.setColor(pivotLine.getColor());
    gr.setStroke(Util.getStroke(pivotLine, ctx.isSelected()));
    drawLine(gr, lines.get(idx1), r);
   }
   if(sLinespath.isEnabled())
   {
    // Lower bands are those whose high is not above the pivot price. They take the support path's
    // colour.
    for(Rectangle rect : new ArrayList<Rectangle>(lowerRects))
    {
     gr.setColor(Util.getAlphaFill(sLinespath.getColor()));
     gr.fill(r.intersection(rect));
    }
    gr.setColor(sLinespath.getColor());
    gr.setStroke(Util.getStroke(sLinespath, ctx.isSelected()));
    drawLine(gr, lines.get(idx1+1), r);
    drawLine(gr, lines.get(idx1+2), r);
    if(cLevelCount>5) drawLine(gr, lines.get(idx1+3), r);
    if(cLevelCount>7) drawLine(gr, lines.get(idx1+4), r);
    if(cLevelCount>9)
    {
     drawLine(gr, lines.get(idx1+5), r);
     drawLine(gr, lines.get(idx1+6), r);
     drawLine(gr, lines.get(idx1+7), r);
     drawLine(gr, lines.get(idx1+8), r);
    }
   }
   if (!isVisible(ctx) || Util.isEmpty(levelLines)) return;
   // Labels are shown unless the "showLabels" setting is false.
   if (!ctx.getSettings().getBoolean("showLabels", true)) return;
   rLinespath=ctx.getSettings().getPath("line");
   pivotLine=ctx.getSettings().getPath("line2");
   sLinespath=ctx.getSettings().getPath("line3");
   lines=new ArrayList<Line2D>(levelLines);
   int cnt=levelCount;
   FontInfo font=ctx.getSettings().getFont("font");
   // Falls back to the default list font when there is no "font" setting or it holds no Font.
   if (font==null || font.getFont()==null) gr.setFont(ChartDefaults.getListFont());
   else gr.setFont(font.getFont());
   gr.setColor(ctx.getDefaults().getTextColor());
   FontMetrics fm=gr.getFontMetrics();
   // idx is advanced even when a path is disabled. This keeps each later label paired with its own
   // line in levelLines.
   int idx=0;
   boolean lineEnabled=rLinespath.isEnabled();
   // Draw the labels
   if(cnt>9)
    {
     if(lineEnabled) drawLabel(gr, lines.get(idx), labelR8, r8Price, fm, ctx, -3);
     idx++;
     if(lineEnabled) drawLabel(gr, lines.get(idx), labelR7, r7Price, fm, ctx, -3);
     idx++;
     if(lineEnabled) drawLabel(gr, lines.get(idx), labelR6, r6Price, fm, ctx, -3);
     idx++;
     if(lineEnabled) drawLabel(gr, lines.get(idx), labelR5, r5Price, fm, ctx, -3);
     idx++;
    }
    if(cnt>7)
    {
     if(lineEnabled) drawLabel(gr, lines.get(idx), labelR4, r4Price, fm, ctx, -3);
     idx++;
    }
    if(cnt>5)
    {
     if(lineEnabled) drawLabel(gr, lines.get(idx), labelR3, r3Price, fm, ctx, -3);
     idx++;
    }
    if(lineEnabled) drawLabel(gr, lines.get(idx), labelR2, r2Price, fm, ctx, -3);
    idx++;
    if(lineEnabled) drawLabel(gr, lines.get(idx), labelR1, r1Price, fm, ctx, -3);
    idx++;
    boolean lineEnabled2=pivotLine.isEnabled();
    if(lineEnabled2) drawLabel(gr, lines.get(idx), labelP, pivotPrice, fm, ctx, -3);
    idx++;
    // Resistance and pivot labels use -3, which puts the baseline 3px above the line. Support
    // labels sit below their line. For example, a font height of 15 puts the baseline 12px below.
    int pos=fm.getHeight()-3;
    lineEnabled=sLinespath.isEnabled();
    if(lineEnabled) drawLabel(gr, lines.get(idx), labelS1, s1Price, fm, ctx, pos);
    idx++;
    if(lineEnabled) drawLabel(gr, lines.get(idx), labelS2, s2Price, fm, ctx, pos);
    idx++;
    if(cnt>5)
    {
     if(lineEnabled) drawLabel(gr, lines.get(idx), labelS3, s3Price, fm, ctx, pos);
     idx++;
    }
    if(cnt>7)
    {
     if(lineEnabled) drawLabel(gr, lines.get(idx), labelS4, s4Price, fm, ctx, pos);
     idx++;
    }
    if(cnt>9)
    {
     if(lineEnabled) drawLabel(gr, lines.get(idx), labelS5, s5Price, fm, ctx, pos);
     idx++;
     if(lineEnabled) drawLabel(gr, lines.get(idx), labelS6, s6Price, fm, ctx, pos);
     idx++;
     if(lineEnabled) drawLabel(gr, lines.get(idx), labelS7, s7Price, fm, ctx, pos);
     idx++;
     if(lineEnabled) drawLabel(gr, lines.get(idx), labelS8, s8Price, fm, ctx, pos);
    }
 }

 private static void drawLine(Graphics2D g, Line2D line, Rectangle bounds)
  {
   // Skips null entries and clips each segment to the bounds before stroking.
   if (line==null) return;
   Line2D l=line;
   g.draw(Util.clipLine(l, bounds));
  }

  // Draw a label right-aligned to the end of the line
  private void drawLabel(Graphics2D gr, Line2D line, String text, double price, FontMetrics fm, DrawContext ctx, int pos)
  {
   if (line==null) return;
   // Build the label text (optionally include the price)
   boolean showPrice=ctx.getSettings().getBoolean("showPrices", false);
   // When "showPrices" is true (the default is false), the instrument-formatted price is appended
   // in parentheses after the name.
   if (showPrice)
   {
    Instrument instr=ctx.getDataContext().getInstrument();
    text=text+"("+instr.format(price)+")";
   }

   Point2D p2=line.getP2();
   int x=labelX; // right justify it against the end x of the lines
   int nameWidth=fm.stringWidth(text);
   // Example: labelX 500 and text width 40 give x=460, so the text ends exactly at the line end.
   x=x-nameWidth;
   int maxX=(int)(ctx.getBounds().getMaxX());
   // A line end past the bounds' right edge pulls the label back to finish 5px inside it. For
   // example, maxX 480 and width 40 give x=435.
   if(x+nameWidth>maxX) x=maxX-nameWidth-5;
   // Extended lines end at the right edge, so their labels are nudged 3px further left.
   if(extended) x=x-3;
   // The vertical position comes from the line's end point plus the pos offset.
   gr.drawString(text, x, (int)(p2.getY()+pos));
  }

 private static Line2D createLevelLine(double entryPrice, int x1, int x2, DrawContext ctx)
  {
   // Maps the price to a pixel row. The horizontal x1 to x2 segment is then clipped to the chart
   // bounds.
   int y=ctx.translateValue(entryPrice);
   Line2D line=Util.clipLine(x1, y, x2, y, ctx.getBounds());
   return line;
  }

 @Override
  public final void layout(DrawContext ctx)
  {
   if (!isVisible(ctx)) return;
   int points=levelCount;
   List<Line2D> lines=new ArrayList<Line2D>();
   List<Line2D> midLines=new ArrayList<Line2D>();
   Rectangle r=ctx.getBounds();
   if (r==null) return;
   int x1=ctx.translateTime(startTime);
   // Lines run to the bounds' right edge when extended, otherwise to endTime's pixel. labelX keeps
   // this end for drawLabel.
   int x2=extended ? (int)ctx.getBounds().getMaxX() : ctx.translateTime(endTime);
   this.labelX=x2;
   // Lines are added top to bottom. Each midway line sits at the mean of two neighbouring levels,
   // so R1=110 and P=100 give 105. There is one fewer midway line than levels: 6, 8 or 16.
   if(points>9)
   {
    lines.add(createLevelLine(r8Price, x1, x2, ctx));
    lines.add(createLevelLine(r7Price, x1, x2, ctx));
    lines.add(createLevelLine(r6Price, x1, x2, ctx));
    lines.add(createLevelLine(r5Price, x1, x2, ctx));
    midLines.add(createLevelLine((r8Price+r7Price)/2, x1, x2, ctx));
    midLines.add(createLevelLine((r7Price+r6Price)/2, x1, x2, ctx));
    midLines.add(createLevelLine((r6Price+r5Price)/2, x1, x2, ctx));
    midLines.add(createLevelLine((r5Price+r4Price)/2, x1, x2, ctx));
   }
   if(points>7)
   {
    lines.add(createLevelLine(r4Price, x1, x2, ctx));
    midLines.add(createLevelLine((r4Price+r3Price)/2, x1, x2, ctx));
   }
   if(points>5)
   {
    lines.add(createLevelLine(r3Price, x1, x2, ctx));
    midLines.add(createLevelLine((r3Price+r2Price)/2, x1, x2, ctx));
   }
   lines.add(createLevelLine(r2Price, x1, x2, ctx));
   midLines.add(createLevelLine((r2Price+r1Price)/2, x1, x2, ctx));
   lines.add(createLevelLine(r1Price, x1, x2, ctx));
   midLines.add(createLevelLine((r1Price+pivotPrice)/2, x1, x2, ctx));
   lines.add(createLevelLine(pivotPrice, x1, x2, ctx));
   lines.add(createLevelLine(s1Price, x1, x2, ctx));
   midLines.add(createLevelLine((s1Price+pivotPrice)/2, x1, x2, ctx));
   lines.add(createLevelLine(s2Price, x1, x2, ctx));
   midLines.add(createLevelLine((s2Price+s1Price)/2, x1, x2, ctx));
   if(points>5)
   {
    lines.add(createLevelLine(s3Price, x1, x2, ctx));
    midLines.add(createLevelLine((s3Price+s2Price)/2, x1, x2, ctx));
   }
   if(points>7)
   {
    lines.add(createLevelLine(s4Price, x1, x2, ctx));
    midLines.add(createLevelLine((s4Price+s3Price)/2, x1, x2, ctx));
   }
   if(points>9)
   {
    lines.add(createLevelLine(s5Price, x1, x2, ctx));
    lines.add(createLevelLine(s6Price, x1, x2, ctx));
    lines.add(createLevelLine(s7Price, x1, x2, ctx));
    lines.add(createLevelLine(s8Price, x1, x2, ctx));
    midLines.add(createLevelLine((s5Price+s4Price)/2, x1, x2, ctx));
    midLines.add(createLevelLine((s6Price+s5Price)/2, x1, x2, ctx));
    midLines.add(createLevelLine((s7Price+s6Price)/2, x1, x2, ctx));
    midLines.add(createLevelLine((s8Price+s7Price)/2, x1, x2, ctx));
   }
   List<Rectangle> lower=new ArrayList<Rectangle>();
   List<Rectangle> upper=new ArrayList<Rectangle>();
   // Each band spans x1 to x2 and runs from the high's pixel row down to the low's. Edges beyond
   // the bounds are clamped to them.
   for(PriceRange range : priceRanges)
   {
    Point2D rStart=new Point2D.Double(x1, ctx.translateValue(range.high));
    Point2D rEnd=new Point2D.Double(x2, ctx.translateValue(range.low));
    int rx=(int)rStart.getX(), ry=(int)rStart.getY();
    int rx2=(int)rEnd.getX(), ry2=(int)rEnd.getY();
    if(ry<r.y) ry=r.y;
    if(rx<r.x) rx=r.x;
    if(ry2>r.y+r.height) ry2=r.y+r.height;
    if(rx2>r.x+r.width) rx2=r.x+r.width;
    // A band counts as upper when its high exceeds the pivot price, even if its low is below it.
    if(range.high>pivotPrice)
    {
     upper.add(new Rectangle(rx, ry, rx2-rx, ry2-ry));
    }
    else
    {
     lower.add(new Rectangle(rx, ry, rx2-rx, ry2-ry));
    }
   } 
   // The fields are replaced with the finished lists only at the end, not filled in place.
   upperRects=upper;
   lowerRects=lower;
   levelLines=lines;
   this.midLines=midLines;
  }

 @Override
 public final boolean contains(double x, double y, DrawContext ctx)
 {
  // A hit is any point less than 6px from a level line, so 5.9px counts as a hit. Midway lines
  // only count when "line4" is enabled.
  if (!isVisible(ctx)) return false;
  if (Util.isEmpty(levelLines)) return false;
  List<Line2D> lines=levelLines;
  for(Line2D line : lines)
  {
   if (line==null) continue;
   Line2D l=line;
   double dist=Util.distanceFromLine(x, y, l);
   if (dist < 6) return true;
  }
  PathInfo midLine=ctx.getSettings().getPath("line4");
  if (midLine!=null && midLine.isEnabled() && midLines!=null)
  {
   for(Line2D line : midLines)
   {
    if (line==null) continue;
    Line2D l=line;
    double dist=Util.distanceFromLine(x, y, l);
    if (dist < 6) return true;
   }
  }
  return false;
 }

 @Override
 public final boolean isVisible(DrawContext ctx)
 {
   DataSeries series=ctx.getDataContext().getDataSeries();
   long seriesEnd=series.getEndTime(series.getEndIndex());
   long seriesStart=series.getStartTime(series.getStartIndex());
   // Hidden only when the series ends before startTime or starts after endTime. A series starting
   // exactly at endTime still counts as visible.
   if (seriesEnd<startTime || seriesStart>endTime) return false;
   return true;
 }

 /**
  * Takes effect at the next layout, which then stretches the lines to the right edge.
  */
 public final void setExtended(boolean b)
  {
   this.extended=b;
  }

 public final double getPivotPrice() { return pivotPrice; }
 public final double getR1Price() { return r1Price; }
 public final double getR2Price() { return r2Price; }
 public final double getR3Price() { return r3Price; }
 public final double getR4Price() { return r4Price; }
 public final double getR5Price() { return r5Price; }
 public final double getR6Price() { return r6Price; }
 public final double getR7Price() { return r7Price; }
 public final double getR8Price() { return r8Price; }
 public final double getS1Price() { return s1Price; }
 public final double getS2Price() { return s2Price; }
 public final double getS3Price() { return s3Price; }
 public final double getS4Price() { return s4Price; }
 public final double getS5Price() { return s5Price; }
 public final double getS6Price() { return s6Price; }
 public final double getS7Price() { return s7Price; }
 public final double getS8Price() { return s8Price; }
  
  /**
   * Public label names drawn beside each level, and the name part of each label text.
   */
  public String labelP = "P", labelR1 = "R1", labelR2 = "R2", labelR3 = "R3", labelR4 = "R4", labelR5 = "R5", labelR6 = "R6", labelR7 = "R7", labelR8 = "R8", labelS1 = "S1", labelS2 = "S2", labelS3 = "S3", labelS4 = "S4", labelS5 = "S5", labelS6 = "S6", labelS7 = "S7", labelS8 = "S8";
  public long startTime;
  private long endTime;
  /**
   * levelCount is 7, 9 or 17, fixed by the constructor used. labelX is the line end x recorded by
   * layout.
   */
  private int levelCount, labelX;
  private boolean extended=false;
  private double pivotPrice, r1Price, r2Price, r3Price, r4Price, r5Price, r6Price, r7Price, r8Price, s1Price, s2Price, s3Price, s4Price, s5Price, s6Price, s7Price, s8Price;
  /**
   * Bands are kept in price terms. upperRects and lowerRects hold their pixel rectangles, rebuilt
   * on each layout.
   */
  private List<PriceRange> priceRanges=new ArrayList<PriceRange>();
  private List<Rectangle> upperRects=new ArrayList<Rectangle>();
  private List<Rectangle> lowerRects=new ArrayList<Rectangle>();
  /**
   * Both lists are null until a layout call passes its visibility and bounds checks.
   */
  private List<Line2D> levelLines, midLines;
}
