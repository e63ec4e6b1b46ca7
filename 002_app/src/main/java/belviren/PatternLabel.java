/*
 * A line from the start point to the end point, drawn dashed in the settings' line color. A text
 * box with the ratio text and price sits just right of the end point. The bounds cover both, so
 * repaint and hit areas include the text.
 */
package belviren;

import app.api.TextBox;
import com.melsanex.platform.common.ChartDefaults;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/** A dashed ratio line of a harmonic pattern with the ratio and its price at the far end. */
final class PatternLabel
{
  /**
   * One pixel wide, with dashes of 3 pixels on and 3 pixels off, starting at phase 0.
   */
  private static final BasicStroke DASH = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[] { 3, 3 }, 0);
  private final TalnetiaDrawer owner;
  final Line2D line;
  private final TextBox box;

  PatternLabel(TalnetiaDrawer owner, String text, String price, Point2D from, Point2D to)
  {
    this.owner = owner;
    line = new Line2D.Double(from, to);
    box = new TextBox(text + " " + price, ChartDefaults.getPanelFont(), new Insets(1, 3, 1, 2), true);
    // Bounds are updated before the height is read, so the centring uses the real text size.
    box.updateBounds();
    // The box starts 4 pixels right of the end point, centred on it vertically. A 14-pixel-high
    // box at end y 100 gets y 93.
    box.setPosition2(to.getX() + 4, to.getY() - box.getBounds().getHeight() / 2);
  }

  void draw(Graphics2D g)
  {
    g.setStroke(DASH);
    // The color is read from the settings at each paint, so a settings change shows on the next
    // draw.
    g.setColor(owner.getSettings().getLineColor());
    g.draw(line);
    owner.applyTextColors(box);
    box.paint(g);
  }

  /**
   * Each edge is the outermost of the line's bounds and the box's bounds.
   */
  double getMinX() { return Math.min(line.getBounds2D().getMinX(), bounds().getMinX()); }
  double getMinY() { return Math.min(line.getBounds2D().getMinY(), bounds().getMinY()); }
  double getMaxX() { return Math.max(line.getBounds2D().getMaxX(), bounds().getMaxX()); }
  double getMaxY() { return Math.max(line.getBounds2D().getMaxY(), bounds().getMaxY()); }

  private Rectangle2D bounds() { return box.getBounds(); }
}
