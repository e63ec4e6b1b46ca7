/*
 * Draws one or two full-height vertical lines at the stored x positions, and sizes the item to a
 * narrow band around them.
 */
package app.api;

import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

import com.melsanex.common.CommonUtils;

@SuppressWarnings("serial")
/** A simple vertical line.  Optionally a second line can be drawn at a second
    position. */
public final class VerticalLine extends StrokedLine
{
  public VerticalLine(DrawableArea area) { super(area); }

  @Override
  public final void doPaint(Graphics2D g)
  {
    if (position < 0) return;

    Stroke stroke = g.getStroke();
    // The caller's stroke is saved first and restored at the end, so other items keep their own
    // line style.
    g.setStroke(this.stroke);
    Rectangle2D bounds = getBounds3();
    g.setPaint(color);
    g.drawLine(position, (int)bounds.getY(), position, (int)bounds.getMaxY());
    // A second position of -1 counts as unset even when the second line is enabled.
    if (secondLineEnabled && secondPosition != -1)
      g.drawLine(secondPosition, (int)bounds.getY(), secondPosition, (int)bounds.getMaxY());
    g.setStroke(stroke);
  }

  @Override
  public final void setBounds2(double x, double y, double width, double height)
  {
    // The x and width arguments are ignored. Bounds form a band 2 px to each side of the lines.
    // Example: positions 30 and 10 give setBounds(8, y, 24, height); a single position 10 gives
    // (8, y, 4, height).
    if (secondLineEnabled && secondPosition != -1)
    {
      int spos1 = CommonUtils.min(position, secondPosition);
      int spos2 = CommonUtils.max(position, secondPosition);
      setBounds(spos1-2, y, spos2 - spos1 + 4, height);
    }
    else { setBounds(position-2, y, 4, height); }
  }
}
