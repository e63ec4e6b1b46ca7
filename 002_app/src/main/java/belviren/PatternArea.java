/*
 * A triangle whose three corners are rounded to whole pixels when it is built. It fills in its
 * color; a null color draws nothing, but the bounds still cover the triangle.
 */
package belviren;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

/** A filled triangle of a harmonic pattern: a leg region or a ratio band. */
final class PatternArea
{
  private final Polygon shape = new Polygon();
  private final Color color;

  PatternArea(TalnetiaDrawer owner, Point2D a, Point2D b, Point2D c, Color color)
  {
    // Math.round then a cast to int: 10.5 becomes 11 and -2.5 becomes -2.
    shape.addPoint((int)Math.round(a.getX()), (int)Math.round(a.getY()));
    shape.addPoint((int)Math.round(b.getX()), (int)Math.round(b.getY()));
    shape.addPoint((int)Math.round(c.getX()), (int)Math.round(c.getY()));
    this.color = color;
  }

  Rectangle getBounds() { return shape.getBounds(); }

  void draw(Graphics2D g)
  {
    // No color means the triangle is only measured, never filled.
    if (color == null) return;
    g.setColor(color);
    g.fillPolygon(shape);
  }
}
