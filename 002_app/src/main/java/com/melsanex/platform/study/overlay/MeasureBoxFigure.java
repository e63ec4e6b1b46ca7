/*
 * Shades a vertical time band from startTime to endTime over the full chart height. When
 * showPrices is set, it also marks a price box from high to low. The box runs from the band's
 * start to lineEndTime, or to the right edge when extendRight is set. It has boundary lines,
 * right-aligned high and low labels on background patches, and a two-headed vertical arrow
 * labelled with the range. Colours and fonts come from the owning study's settings, not from the
 * draw context. The package-private fields are read on every draw, so changes show on the next
 * repaint.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Enums.InstrumentType;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.draw.Figure;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Path2D;

final class MeasureBoxFigure extends Figure {
  long startTime;
  long endTime;
  long lineEndTime;
  double high;
  double low;
  boolean showPrices = false;
  boolean extendRight = false;
  private TimeFrameStudy study;

  MeasureBoxFigure(TimeFrameStudy study, long startTime, long endTime) {
    this.study = study;
    this.startTime = startTime;
    this.endTime = endTime;
  }

  @Override
  public final void draw(Graphics2D gc, DrawContext ctx) {
    Rectangle r = ctx.getBounds();

    int x = ctx.translateTime(startTime);
    // A band that starts at or past the right edge cannot be seen, so nothing is drawn.
    if (x >= (int)r.getMaxX()) return;

    int x2 = ctx.translateTime(endTime);
    // When the band ends left of the chart, it is hidden, but the price box may still reach into
    // view.
    if (x2 < 0 && !showPrices) return;

    Color fillColor;
    Settings s = study.getSettings();
    ColorInfo ci = s.getColorInfo("fill");
    Instrument instr = ctx.getDataContext().getInstrument();
    int barSize = ctx.getBarWidth();

    if (ci.isEnabled()) {
      fillColor = ci.getColor();
      gc.setColor(Util.getAlphaFill(fillColor));
      // The band is shifted left by half a bar so that it covers the whole first bar rather than
      // starting at its centre.
      gc.fillRect(x - barSize/2, r.y, x2-x, r.height);
    }

    if (!showPrices) return;


    int x3 = ctx.translateTime(lineEndTime);
    // When lineEndTime is off-screen to the left and the box does not extend to the right edge,
    // the price box is skipped.
    if (x3 < 0 && !extendRight) return;

    PathInfo pi = s.getPath("line");
    FontInfo highFont = s.getFont("font");
    FontInfo mineFont = s.getFont("font2");
    ci = s.getColorInfo("fill2");

    if (extendRight) x3 = (int)r.getMaxX();
    int y = ctx.translateValue(high);
    int y2 = ctx.translateValue(low);

    if (ci.isEnabled()) {
      fillColor = ci.getColor();
      gc.setColor(Util.getAlphaFill(fillColor));
      gc.fillRect(x, y, x3-x, y2-y);
    }

    if (pi.isEnabled()) {
      gc.setColor(pi.getColor());
      gc.setStroke(pi.getStroke());
      gc.drawLine(x, y, x3, y);
      gc.drawLine(x, y2, x3, y2);
    }

    // Labels and the range arrow are inset 4 pixels from the box's right end.
    x3 -= 4;
    if (highFont != null && highFont.isEnabled()) {
      String priceHigh = instr.format(high);
      String priceLow = instr.format(low);

      gc.setFont(highFont.getFont());
      FontMetrics fm = gc.getFontMetrics();

      int w1 = fm.stringWidth(priceHigh);
      int w2 = fm.stringWidth(priceLow);
      gc.setColor(ctx.getDefaults().getBackgroundColor());
      // The background patches sit above the high line and below the low line, so the text stays
      // readable over the fill and the lines.
      gc.fillRect(x3-w1-3, y-fm.getAscent()-3, w1+5, fm.getAscent()+2);
      gc.fillRect(x3-w2-3, y2+2, w2+5, fm.getAscent()+2);

      gc.setColor(highFont.getColor());
      gc.drawString(priceHigh, x3-w1, y-3);
      gc.drawString(priceLow, x3-w2, y2 + fm.getAscent() + 2);
    }

    if (mineFont != null && mineFont.isEnabled()) {
      double range = high - low;
      String pips = instr.format(range);
      // For forex the range is shown in points. For example, a range of 0.0025 with a point size
      // of 0.0001 gives 25.0. Other instruments show the raw price difference.
      if (instr.getType() == InstrumentType.FOREX) {
        double pipsPoints = range / instr.getPointSize();
        pips = "" + Util.round(pipsPoints, 1);
      }
      gc.setFont(mineFont.getFont());
      FontMetrics fm = gc.getFontMetrics();
      int w = fm.stringWidth(pips);
      // The arrow uses the line path's colour even when that path is disabled.
      gc.setColor(pi.getColor());
      gc.setStroke(LineStyles.SOLID_LINE);

      // The vertical range line is centred on the range text's horizontal midpoint.
      gc.drawLine(x3 - w/2, y, x3 - w/2, y2);

      // arrow heads at both ends of the vertical range line
      x = x3 - w/2;
      int arrowY = y + 4;
      Path2D p = new Path2D.Double();
      p.moveTo(x-6, arrowY+3);
      p.lineTo(x, arrowY-4);
      p.lineTo(x+6, arrowY+3);
      p.closePath();
      gc.fill(p);
      x = x3 - w/2;
      arrowY = y2 - 4;
      p = new Path2D.Double();
      p.moveTo(x-6, arrowY - 3);
      p.lineTo(x, arrowY + 3 + 1);
      p.lineTo(x+6, arrowY - 3);
      p.closePath();
      gc.fill(p);

      gc.setColor(ctx.getDefaults().getBackgroundColor());
      // The range text is centred vertically between the high and low lines, over a background
      // patch.
      gc.fillRect(x3-w-3, (y+y2)/2 - fm.getAscent()/2 - 1, w+5, fm.getAscent() + 4);

      gc.setColor(mineFont.getColor());
      gc.drawString(pips, x3-w, (y+y2)/2 + fm.getAscent()/2);
    }
  }
}
