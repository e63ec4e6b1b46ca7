/*
 * Draws one horizontal price band of the volume profile, from low up to high.
 * VolumeProfile.calculateValues fills in the band's up, down and total volume and its value-area
 * flags. layout then turns these into pixel rectangles, which draw paints and contains hit-tests.
 * layout must run before draw or contains, because the rectangles stay null until it does.
 */
package com.melsanex.platform.study.volume;

import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.draw.Figure;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public final class PriceLevelFigure extends Figure
{
  /**
   * The band covers prices from low up to high, and both stay fixed for the figure's life.
   */
  PriceLevelFigure(VolumeProfile study, double high, double low)
  {
    super();
    this.study = study;
    this.high = high;
    this.low = low;
  }

  /**
   * Only the up and down bars are hit targets, not the range area, so before layout this always
   * returns false.
   */
  @Override
  public final boolean contains(double x, double y, DrawContext ctx)
  {
    if (upRect != null && upRect.contains(x, y)) return true;
    if (downRect != null && downRect.contains(x, y)) return true;
    return false;
  }
  
  /**
   * The popup shows the total, up and down volume, each formatted by Util.formatMK, filled into
   * the LBL_VOLUME_POPUP resource string.
   */
  public final String getPopupMessage(double x, double y, DrawContext ctx)
  {
    return study.get("LBL_VOLUME_POPUP", Util.formatMK(upVolume+downVolume), Util.formatMK(upVolume), Util.formatMK(downVolume));
  }
  
  @Override
  public final void layout(DrawContext ctx)
  {
    Rectangle bounds = ctx.getBounds();
    if (bounds == null) return;
    int width = ctx.getSettings().getInteger("width");
    String align = ctx.getSettings().getString("align");
    // Caps the maximum bar length at the plot width, so a wide setting cannot overflow the plot.
    if (width > ctx.getBounds().width) width = bounds.width;
    int y1 = ctx.translateValue(high);
    int y2 = ctx.translateValue(low);
    // Bar lengths scale against the largest level's total volume, e.g. maxVolume 1000, upVolume
    // 300 and width 100 give upWidth 30; a zero maximum gives empty bars instead of a division by
    // zero.
    int upWidth = study.maxVolume == 0 ? 0 : (int)((double)upVolume/study.maxVolume*width);
    int downWidth = study.maxVolume == 0 ? 0 : (int)((double)downVolume/study.maxVolume*width);
    int w = bounds.width;
    int x = bounds.x;
    int right  = bounds.x + bounds.width;
    
    // For RIGHT, the bars grow leftwards from the right edge with the up bar outermost; otherwise
    // they grow rightwards from the left edge; in both cases rangeRect takes the rest of the row.
    if (align != null && align.equals("RIGHT"))
    {
      // The bars are one pixel shorter than the range rectangle, and intersection clips every
      // rectangle to the plot bounds.
      upRect = bounds.intersection(new Rectangle(right - upWidth, y1, upWidth, y2-y1-1));
      downRect = bounds.intersection(new Rectangle(right - upWidth - downWidth, y1, downWidth, y2-y1-1));
      rangeRect = bounds.intersection(new Rectangle(x, y1, w - upWidth - downWidth, y2-y1));
    }
    else
    {
      upRect = bounds.intersection(new Rectangle(x, y1, upWidth, y2-y1-1));
      downRect = bounds.intersection(new Rectangle(x + upWidth, y1, downWidth, y2-y1-1));
      rangeRect = bounds.intersection(new Rectangle(x + upWidth + downWidth, y1, w - upWidth - downWidth, y2-y1));
    }
  }
  
  @Override
  public final void draw(Graphics2D g, DrawContext ctx)
  {
    Color upColor = study.getSettings().getColor("upColor");
    Color downColor = study.getSettings().getColor("downColor");
    Color rangeColor = study.getSettings().getColor("rangeFill");
    PathInfo line = study.getSettings().getPath("rangeLine");
    boolean showRange = study.getSettings().getBoolean("showRange");
    // When showRange is off, the value-area fill is suppressed by clearing its color.
    if (!study.getSettings().getBoolean("showRange"))
      rangeColor = null;
    if (upRect != null)
    {
      g.setColor(upColor);
      g.fill(upRect);
    }
    if (downRect != null)
    {
      g.setColor(downColor);
      g.fill(downRect);
    }
    if (rangeRect == null) return;
    // The fill is painted only on levels that VolumeProfile marked as inside the value area.
    if (rangeColor != null && inValueArea)
    {
      g.setColor(rangeColor);
      g.fill(rangeRect);
    }
    if (!showRange || line == null || !line.isEnabled()) return;
    if (ctx.isSelected())
      g.setStroke(line.getSelectedStroke());
    else g.setStroke(line.getStroke());
    // The line goes on the top edge of the highest value-area level or the bottom edge of the
    // lowest; a level that is both gets only the top line.
    if (isValueAreaHigh)
    {
      g.setColor(line.getColor());
      g.drawLine(rangeRect.x, rangeRect.y, (int)rangeRect.getMaxX(), rangeRect.y);
    }
    else if (isValueAreaLow)
    {
      g.setColor(line.getColor());
      // One pixel is subtracted so the line lands on the rectangle's last row and not just below
      // it.
      int y = (int)rangeRect.getMaxY()-1;
      g.drawLine(rangeRect.x, y, (int)rangeRect.getMaxX(), y);
    }
  }

  double high;
  double low;
  /**
   * The up and down totals are added to by VolumeProfile for bars whose open is at or below the
   * close, and for the others.
   */
  int upVolume;
  int downVolume;
  /**
   * Sum of the up and down volume, used for maxVolume and the value-area search.
   */
  int totalVolume = 0;
  boolean inValueArea = false;
  boolean isValueAreaHigh = false;
  boolean isValueAreaLow = false;
  private Rectangle upRect;
  private Rectangle downRect;
  private Rectangle rangeRect;
  private VolumeProfile study;
}
