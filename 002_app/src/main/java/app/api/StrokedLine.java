/*
 * Holds the shared state of a stroked line item: one or two integer positions, a stroke, a colour
 * and a switch for the second line. Each position setter recomputes the item's bounds through the
 * subclass's setBounds2, using the current bounds, so the hit area follows the lines.
 */
package app.api;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

@SuppressWarnings("serial")
/** Parent class for stroked line implementations. */
abstract public class StrokedLine extends GraphicItem
{
  /**
   * -1 means no position has been set yet; VerticalLine draws nothing while it is negative.
   */
  protected int position = -1;
  protected int secondPosition = -1;  // optional second line position
  protected boolean secondLineEnabled = false;
  protected Stroke stroke = new BasicStroke(1);
  protected Color color = Color.GRAY;
	
  public StrokedLine(DrawableArea area) { super(area); }
  abstract public void setBounds2(double x, double y, double width, double height);

  final public void setStroke(Stroke stroke) { this.stroke = stroke; }
  final public void setColor(Color color) { this.color = color; }

	final public void setPositions(int position, int secondPosition)
	{
	  this.position = position;
	  this.secondPosition = secondPosition;
	  Rectangle2D f = getBounds3();
	  // The current bounds are passed back in so a subclass can keep y and height and derive the
	  // rest from the positions.
	  setBounds2(f.getX(), f.getY(), f.getWidth(), f.getHeight());
  }

	final public void setPosition(int position)
	{
	  this.position = position;
	  Rectangle2D f = getBounds3();
	  setBounds2(f.getX(), f.getY(), f.getWidth(), f.getHeight());
	}

	final public int getPosition() { return position; }
  /**
   * The bounds are not recomputed here, so the wider hit area appears only after the next call to
   * setPosition or setPositions.
   */
  final public void setSecondLineEnabled(boolean enabled) { this.secondLineEnabled = enabled; }
}
