/*
 * Draws the formatted time of one point on a `TimeAxis` as a label centred on that time's x
 * position. In the top strip the label box has rounded top corners; in the bottom strip all four
 * corners are rounded. Each box is clipped to its strip, and the caller's clip is restored
 * afterwards. `updateMetrics` caches the text, its width and the ascent; the constructor and
 * `setTime` rerun it, and `draw` and `hitTest` rely on those cached values. A `GradientPaint` fill
 * is shifted to each box's origin so the gradient moves with the label.
 */
package app.chart2;

import app.layout.UiUtil;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.LineStyles;

import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.Path2D;

final class AxisLabel {
  private String text;
  private String name;
  /**
   * The value -1 means no time is set, and `draw` then skips the label.
   */
  private long time;
  private int textWidth;
  private int textAscent;
  private Paint fillPaint;
  private Paint textPaint;
  private Paint borderPaint;
  private TimeAxis chart;
  /**
   * Set by `setFillPaint` whenever the fill is a `GradientPaint`. `draw` then casts the fill and
   * offsets it.
   */
  private boolean gradient;

  public AxisLabel(TimeAxis theChart, String name, long time, Paint textPaint, Paint border, Paint fill) {
    chart = theChart;
    gradient = false;
    this.name = name;
    this.time = time;
    this.textPaint = textPaint;
    this.borderPaint = border;
    this.setFillPaint(fill);
    updateMetrics();
  }

  public final String getName() { return name; }

  public final long getTime() { return time; }

  public final void setTime(long time) {
    this.time = time;
    updateMetrics();
  }

  public final void draw(Graphics2D g, Rectangle xmtm, Rectangle xmbm) {
    // Nothing is drawn for an unset time, a time outside the axis's visible range, or when neither
    // strip is given.
    if (time == -1) return;
    if (time < chart.getStartTime() || time > chart.getEndTime()) return;
    if (xmtm == null && xmbm == null) return;

    g.setStroke(LineStyles.SOLID_LINE);
    g.setFont(ChartDefaults.getButtonFont());
    int xpos = 0;
    // Gives the text's left x: the time's pixel minus half the text width minus 1. For example, x
    // 200 and width 40 give 179.
    int xoffset = (int)Math.round(chart.timeToX(time));
    xoffset -= (textWidth/2);
    xoffset -= 1;

    //Save off the original clip so we can restore it later.
    Rectangle clip = g.getClipBounds();
    int w, h;
    int yoff;
    Paint fp = this.fillPaint;

    if (xmtm != null) {
      // The top box starts 3 px into the strip and is ascent+2 tall. It spans from 3 px left of
      // the text to 1 px past its end (width+4).
      yoff = xmtm.y + 3;
      w = textWidth + 4;
      h = textAscent + 2;
      // Box with rounded top corners and a square bottom edge
      int left = xpos+xoffset-3;
      int right = left + w;
      int bottom = yoff + h;
      Path2D path = new Path2D.Double();
      path.moveTo(right, bottom);
      path.lineTo(right, yoff+2);
      path.quadTo(right, yoff, right-2, yoff);
      path.lineTo(left+2, yoff);
      path.quadTo(left, yoff, left, yoff+2);
      path.lineTo(left, bottom);
      path.closePath();
      // Clips to the strip, intersected with any existing clip, so the label cannot spill outside
      // either.
      if (clip == null) g.setClip(xmtm);
      else g.setClip(xmtm.intersection(clip));
      if (fp != null) {
        // The gradient is re-anchored at the box's top-left corner so its colours line up with the
        // box.
        if (gradient) fp = UiUtil.offsetPaint((GradientPaint)fp, (int)path.getBounds().getX(), (int)path.getBounds().getY());
        g.setPaint(fp);
        g.fill(path);
      }
      // Without a border paint, the outline is drawn with whatever paint is current, which is the
      // fill if one was set.
      if (borderPaint != null) g.setPaint(borderPaint);
      g.draw(path);
      g.setPaint(textPaint);
      // The text baseline sits 7 px above the strip's bottom edge.
      g.drawString(text, xpos+xoffset, (int)xmtm.getMaxY()-7);
    }
    if (xmbm != null) {
      // The bottom box is 4 px into its strip and ascent+4 tall, with corner radius 4.
      yoff = xmbm.y + 4;
      w = textWidth + 4;
      h = textAscent + 4;
      // Box with all four corners rounded
      int left = xpos+xoffset-3;
      int right = left + w;
      int bottom = yoff + h;
      Path2D path = new Path2D.Double();
      path.moveTo(right, yoff+4);
      path.lineTo(right, bottom-4);
      path.quadTo(right, bottom, right-4, bottom);
      path.lineTo(left+4, bottom);
      path.quadTo(left, bottom, left, bottom-4);
      path.lineTo(left, yoff+4);
      path.quadTo(left, yoff, left+4, yoff);
      path.lineTo(right-4, yoff);
      path.quadTo(right, yoff, right, yoff+4);
      path.closePath();
      if (clip == null) g.setClip(xmbm);
      else g.setClip(xmbm.intersection(clip));
      if (fp != null) {
        // This offsets the stored fill rather than `fp`, so a shift already applied for the top
        // strip is not added again.
        if (gradient) fp = UiUtil.offsetPaint((GradientPaint)this.fillPaint, (int)path.getBounds().getX(), (int)path.getBounds().getY());
        g.setPaint(fp);
        g.fill(path);
      }
      if (borderPaint != null) g.setPaint(borderPaint);
      g.draw(path);
      g.setPaint(textPaint);
      g.drawString(text, xpos+xoffset, (int)xmbm.getMaxY()-5);
    }
    // Restores the clip captured before drawing; a null value restores no clipping.
    g.setClip(clip);
  }

  public final boolean hitTest(int xpos) {
    // Hit range runs from centre-width/2-1 to centre+width/2 inclusive. For example, x 200 and
    // width 40 give a centre of 199 and a range of 178..219.
    int center = (int)Math.round(chart.timeToX(time)) - 1;
    int min = center-(textWidth/2) - 1;
    int max = center + (textWidth/2);
    if (xpos >= min && xpos <= max) return true;
    return false;
  }

  public final void setFillPaint(Paint fill) {
    this.fillPaint = fill;
    gradient = (fill instanceof GradientPaint);
  }

  public final void setTextPaint(Paint text) { this.textPaint = text; }

  public final void setBorderPaint(Paint border) { this.borderPaint = border; }

  private void updateMetrics() {
    FontMetrics metrics = UiUtil.getFontMetrics2(ChartDefaults.getButtonFont());
    // Text is re-formatted for the current time. Its width is measured with the chart's font
    // metrics, and the ascent comes from the button font.
    text = chart.formatTimeLabel(time);
    textWidth = chart.getFontMetrics().stringWidth(text);
    textAscent = metrics.getAscent();
  }
}
