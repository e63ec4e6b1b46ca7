/*
 * A TextCell that paints its background and text. When a sort direction is set, it also paints a
 * filled arrow: up in blue for ascending, down in red for descending. The arrow paths are built
 * once around the origin and drawn by translating the graphics there and back.
 */
package app.format;

import com.sun.javafx.geom.Path2D;
import com.sun.prism.Graphics;
import com.sun.prism.paint.Color;

public
final class SortArrowGraphic extends TextCell
{
	private Boolean ascending;

	@Override
	protected final
	void renderContent(Graphics g)
	{
		paintBackground(g);

		if (ascending==null) {
			paintText(g);
		} else {
			paintText(g);

			float w= (float) getWidth();
			// For a width of 100 and a text width of 40, the arrow centers at x 48, halfway down
			// the cell.
			float x= (float) Math.floor(w- layout.getTextWidth()-12);
			float y= ((float) getHeight())/ 2;

			g.translate(x, y);

			if (ascending) {
				g.setPaint(blue);
				g.fill(upArrow);
			} else {
				g.setPaint(red);
				g.fill(downArrow);
			}

			g.translate(-x, -y);
		}
	}

	@Override
	public final
	void reset()
	{
		setText("");
		setAscending(null);
		setBackground((Color) null);
	}

	public final
	void setAscending(Boolean ascending)
	{
		// This compares references. Autoboxed Booleans share TRUE and FALSE, so an unchanged
		// direction skips the refresh.
		if (this.ascending==ascending) {
			return;
		}

		this.ascending= ascending;

		refresh();
	}

	private static Path2D upArrow;
	private static Path2D downArrow;

	static {
		upArrow= new Path2D();

		upArrow.moveTo(-3, 6);
		upArrow.lineTo(3, 6);
		upArrow.lineTo(3, 1);
		upArrow.lineTo(7, 1);
		upArrow.lineTo(0, -6);
		upArrow.lineTo(-7, 1);
		upArrow.lineTo(-3, 1);
		upArrow.closePath();

		downArrow= new Path2D();

		downArrow.moveTo(-3, -6);
		downArrow.lineTo(3, -6);
		downArrow.lineTo(3, -1);
		downArrow.lineTo(7, -1);
		downArrow.lineTo(0, 6);
		downArrow.lineTo(-7, -1);
		downArrow.lineTo(-3, -1);
	}

	public final static
	Color lightBlue= new Color(0.6784314F, 0.84705883F, 0.9019608F, 1);

	public final static
	Color pink= new Color(1, 0.7529412F, 0.79607844F, 1);

	private static
	Color blue= new Color(0, 0.47843137F, 0.8F, 1);

	private static
	Color red= new Color(0.8627451F, 0.13725491F, 0, 1);
}
