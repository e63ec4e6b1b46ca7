/*
 * Draws one moon-phase event on a time chart as a vertical line at the event's time, plus a moon
 * glyph and a time label at the top and/or bottom edge of the plot. The constructor fixes the
 * time, the phase and the label text. layout turns the time into a screen x and places both
 * labels, and contains and draw rely on that cached x, so layout must run before them. Which parts
 * appear is read from the settings "showTime", "showTop" and "showBottom" and from the per-phase
 * line paths on every call.
 */
package com.melsanex.platform.study.astrological;

import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.draw.Figure;
import com.melsanex.platform.sdk.draw.Text;
import com.melsanex.platform.study.astrological.MoonPhases.Phase;

import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.text.SimpleDateFormat;

final class MoonPhaseFigure extends Figure
{
  /**
   * Event time as a number that SimpleDateFormat treats as milliseconds since the epoch. The same
   * value is compared with the series' visible range and passed to translate.
   */
  private long eventTime;
  private Phase phase;
  /**
   * Pixel x of the event line, cached by layout and 0 until layout has run.
   */
  private int screenX;
  private Text topLabel;
  private Text bottomLabel;

  MoonPhaseFigure(long time, Phase phase, boolean militaryTime)
  {
    this.eventTime = time;
    this.phase = phase;
    // For 14:05, the 24-hour format gives "14:05" and the other gives "02:05" followed by the
    // locale's AM/PM marker. Both labels get the same text and differ only in the location that
    // layout gives them.
    var sdf = militaryTime ? militaryFormat : amPmFormat;
    topLabel = new Text(sdf.format(time), MoonPhases.labelFont, new Insets(1, 3, 1, 1), false);
    bottomLabel = new Text(sdf.format(time), MoonPhases.labelFont, new Insets(1, 3, 1, 1), false);
  }
  
  @Override
  public final boolean isVisible(DrawContext ctx)
  {
    DataSeries series = ctx.getDataContext().getDataSeries();
    // An event before the visible start is hidden. When the series shows the latest data, any
    // later event counts as visible; otherwise it must fall strictly before the visible end.
    if (eventTime < series.getVisibleStartTime()) return false;
    if (series.isLatestData()) return true;
    if (eventTime < series.getVisibleEndTime()) return true;
    return false;
  }
  
  @Override
  public final boolean contains(double x, double y, DrawContext ctx) 
  {
    if (!isVisible(ctx)) return false;
    // A point counts as a hit when it is less than 4 pixels from the line, so 3.9 pixels away hits
    // and 4 misses.
    if (Math.abs(screenX-x) < 4) return true;
    boolean bTime = ctx.getSettings().getBoolean("showTime"); 
    boolean bTop = ctx.getSettings().getBoolean("showTop"); 
    boolean bBottom = ctx.getSettings().getBoolean("showBottom"); 
    // A label is hit-testable only when draw would paint it, which needs the time switch and the
    // matching edge switch.
    if (bTime && bTop && topLabel != null && topLabel.contains(x, y)) return true;
    if (bTime && bBottom && bottomLabel != null && bottomLabel.contains(x, y)) return true;
    return false;
  }

  @Override
  public final void layout(DrawContext ctx)
  {
    Rectangle bounds = ctx.getBounds();
    // The y of the translated point is ignored, and the x is truncated to whole pixels.
    screenX = (int)ctx.translate(eventTime, 0).getX();
    // The glyph spans screenX-8 to screenX+8, so starting the labels 10 pixels right keeps them
    // clear of it. The top label sits 2 pixels below the top edge, like the top glyph.
    topLabel.setLocation(screenX+10, bounds.getY()+2);
    // The bottom label ends 2 pixels above the bottom edge, matching the bottom glyph's margin.
    bottomLabel.setLocation(screenX+10, bounds.getMaxY()-bottomLabel.getHeight()-2);
  }
  
  @Override
  public final void draw(Graphics2D gc, DrawContext ctx)
  {
    Rectangle bounds = ctx.getBounds();
    // Drawing stops only when x is more than 20 pixels outside the bounds, so a glyph or label
    // that is partly in view is still drawn.
    if (screenX > bounds.getMaxX()+20 || screenX < bounds.x-20) return;
    
    boolean bTime = ctx.getSettings().getBoolean("showTime"); 
    boolean bTop = ctx.getSettings().getBoolean("showTop"); 
    boolean bBottom = ctx.getSettings().getBoolean("showBottom");
    PathInfo newLine = ctx.getSettings().getPath("newLine");
    PathInfo fullLine = ctx.getSettings().getPath("fullLine");
    PathInfo quarterLine = ctx.getSettings().getPath("quarterLine");
    // A phase not named in these cases draws nothing.
    switch (phase)
    {
      case NEW:
        if (newLine.isEnabled())
        {
          if (ctx.isSelected()) gc.setStroke(newLine.getSelectedStroke());
          else gc.setStroke(newLine.getStroke());
          gc.setColor(newLine.getColor());
          gc.drawLine(screenX, bounds.y, screenX, (int)bounds.getMaxY());
        }
        // The new moon is a solid disc in the default line colour.
        if (bBottom)
        {
          gc.setColor(ctx.getDefaults().getLineColor());
          // The bottom glyph covers maxY-18 to maxY-2, mirroring the top glyph at y+2 to y+18.
          gc.fillOval(screenX-8, (int)bounds.getMaxY()-18, 16, 16);
        }
        if (bTop)
        {
          gc.setColor(ctx.getDefaults().getLineColor());
          gc.fillOval(screenX-8, (int)bounds.getY()+2, 16, 16);
        }
        if (bTime)
        {
          if (bTop) topLabel.draw(gc);;
          if (bBottom) bottomLabel.draw(gc);
        }
        break;
      case QUARTER:
      case LAST_QUARTER:
        if (quarterLine.isEnabled())
        {
          if (ctx.isSelected()) gc.setStroke(quarterLine.getSelectedStroke());
          else gc.setStroke(quarterLine.getStroke());
          gc.setColor(quarterLine.getColor());
          gc.drawLine(screenX, bounds.y, screenX, (int)bounds.getMaxY());
       }
        if (bTop)
        {
          gc.setColor(ctx.getDefaults().getLineColor());
          gc.fillOval(screenX-8, (int)bounds.getY()+2, 16, 16);
          gc.setColor(ctx.getDefaults().getYellow());
          // Java arcs start at 3 o'clock and run counter-clockwise. So -90 for 180 degrees lights
          // the right half, and -270 for 180 degrees lights the left half, over the dark disc
          // drawn first.
          if (phase == Phase.QUARTER)
            gc.fillArc(screenX-8, (int)bounds.getY()+2, 16, 16, -90, 180);
          else
            gc.fillArc(screenX-8, (int)bounds.getY()+2, 16, 16, -270, 180);
          // The outline is drawn last so it covers the edge of the fills. The outline stroke stays
          // set on gc afterwards.
          gc.setColor(ctx.getDefaults().getLineColor());
          gc.setStroke(MoonPhases.outlineStroke);
          gc.drawOval(screenX-8, (int)bounds.getY()+2, 16, 16);
        }
        if (bBottom)
        {
          gc.setColor(ctx.getDefaults().getLineColor());
          gc.fillOval(screenX-8, (int)bounds.getMaxY()-18, 16, 16);
          gc.setColor(ctx.getDefaults().getYellow());
          if (phase == Phase.QUARTER)
            gc.fillArc(screenX-8, (int)bounds.getMaxY()-18, 16, 16, -90, 180);
          else
            gc.fillArc(screenX-8, (int)bounds.getMaxY()-18, 16, 16, -270, 180);
          gc.setColor(ctx.getDefaults().getLineColor());
          gc.setStroke(MoonPhases.outlineStroke);
          gc.drawOval(screenX-8, (int)bounds.getMaxY()-18, 16, 16);
        }
        if (bTime)
        {
          if (bTop) topLabel.draw(gc);;
          if (bBottom) bottomLabel.draw(gc);
        }
        break;
      case FULL:
        if (fullLine.isEnabled())
        {
          if (ctx.isSelected()) gc.setStroke(fullLine.getSelectedStroke());
          else gc.setStroke(fullLine.getStroke());
          gc.setColor(fullLine.getColor());
          gc.drawLine(screenX, bounds.y, screenX, (int)bounds.getMaxY());
       }
        // The full moon is a yellow disc with an outline.
        if (bBottom)
        {
          gc.setColor(ctx.getDefaults().getYellow());
          gc.fillOval(screenX-8, (int)bounds.getMaxY()-18, 16, 16);
          gc.setColor(ctx.getDefaults().getLineColor());
          gc.setStroke(MoonPhases.outlineStroke);
          gc.drawOval(screenX-8, (int)bounds.getMaxY()-18, 16, 16);
        }
        if (bTop)
        {
          gc.setColor(ctx.getDefaults().getYellow());
          gc.fillOval(screenX-8, (int)bounds.getY()+2, 16, 16);
          gc.setColor(ctx.getDefaults().getLineColor());
          gc.setStroke(MoonPhases.outlineStroke);
          gc.drawOval(screenX-8, (int)bounds.getY()+2, 16, 16);
        }
        if (bTime)
        {
          if (bTop) topLabel.draw(gc);;
          if (bBottom) bottomLabel.draw(gc);
        }
        break;
    }
  }
  
  /**
   * Shared by every figure. Each formatter uses the default locale and time zone.
   */
  private static SimpleDateFormat amPmFormat = new SimpleDateFormat("hh:mm a");
  private static SimpleDateFormat militaryFormat = new SimpleDateFormat("HH:mm");
}
