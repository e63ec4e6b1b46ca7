/*
 * Draws a vertical line at a fixed time across the full height of the plot area, with optional
 * text near its top and bottom. layout converts the time to an x position and caches the line and
 * the text locations. draw and contains rely on that cached line, so nothing is drawn or hit
 * before layout runs or while the time lies right of the plot. isVisible shows the figure whenever
 * the series is at its latest data, otherwise only inside the visible time range.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.draw.Figure;
import com.melsanex.platform.sdk.draw.Text;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

final class VerticalTimeLineFigure extends Figure
{
  private long time=0;
  /**
   * Set by layout; stays null before the first layout and when the time maps past the right edge.
   */
  private Line2D line=null;
  private PathInfo lineStyle=null;
  private Text topText=null;
  private Text bottomText=null;
  private boolean showTopText=false;
  private boolean showBottomText=false;
  
  VerticalTimeLineFigure(long time, String label, PathInfo lineStyle, Font font, Color textColor, String topText, boolean showTopText, boolean showBottomText)
  {
    this.time=time;
    this.lineStyle=lineStyle;
    this.showTopText=showTopText;
    this.showBottomText=showBottomText;
    // The topText argument fills the top text and the label argument the bottom one, both with
    // zero insets and the same font and color.
    this.topText=new Text(topText, font, new Insets(0, 0, 0, 0), true);
    this.bottomText=new Text(label, font, new Insets(0, 0, 0, 0), true);
    this.topText.setTextColor(textColor);
    this.bottomText.setTextColor(textColor);
  }

  @Override
  public final boolean isVisible(DrawContext ctx)
  {
    DataContext dc=ctx.getDataContext();
    DataSeries ds=dc.getDataSeries();
    // At the latest data the figure counts as visible with no time check; otherwise both ends of
    // the range are inclusive.
    if (ds.isLatestData()) return true;
    long minTime=ds.getVisibleStartTime();
    long maxTime=ds.getVisibleEndTime();
    return (time>=minTime && time<=maxTime);
  }

  @Override
  public final boolean contains(double x, double y, DrawContext ctx)
  {
    if (!isVisible(ctx)) return false;
    if (line==null) return false;
    // A point within 6 pixels of the line counts as a hit.
    if (Util.distanceFromLine(x, y, line)<6) return true;
    return false;
  }

  @Override
  public final synchronized void layout(DrawContext ctx)
  {
    // Only the x coordinate is used; the line takes its y values from the bounds.
    Point2D p=ctx.translate(time, 0);
    Rectangle bounds=ctx.getBounds();
    if (p.getX()>bounds.getMaxX())
    { 
      line=null;
      return;
    }
    line=new Line2D.Double(p.getX(), bounds.y, p.getX(), bounds.getMaxY());
    topText.setLocation(p.getX(), bounds.getY()+2);
    // The bottom text is raised by its own height plus 2 pixels so it ends just above the lower
    // edge, matching the 2-pixel gap below the top edge.
    bottomText.setLocation(p.getX(), bounds.getMaxY()-bottomText.getHeight()-2);
  }

  @Override
  public final void draw(Graphics2D gc, DrawContext ctx)
  {
    Rectangle bounds=ctx.getBounds();
    // Rechecks against the current bounds as well as the layout result.
    if (line==null || line.getX1()>bounds.getMaxX()) return;
    gc.setStroke(lineStyle.getStroke());
    gc.setColor(lineStyle.getColor());
    gc.draw(line);      
    if (showTopText) topText.draw(gc);
    if (showBottomText) bottomText.draw(gc);
  }
}
