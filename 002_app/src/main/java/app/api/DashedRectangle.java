package app.api;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

/**
 * Dashed rectangle style.
 */
public final class DashedRectangle extends GraphicItem {

	/**
	 * Instantiates a new DashedRectangle instance.
	 *
	 * @param parent the parent
	 */
	public DashedRectangle(DrawableArea parent) {
		super(parent);
	}

	/** inheritDoc */
	@Override
	public final void doPaint(Graphics2D g) {
		// Dashes are 2 pixels on and 2 pixels off.
		float[] pattern = new float[] { 2.0f, 2.0f };
		BasicStroke dash = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, pattern, 0.0f);
		Stroke oldStroke = g.getStroke();
		g.setStroke(dash);
		g.setPaint(color);
		Rectangle2D b = getBounds3();
		// drawRect outlines width + 1 pixels, so 1 is subtracted. A width of 10 then covers
		// exactly 10 pixels.
		g.drawRect((int) Math.round(b.getX()), (int) Math.round(b.getY()), (int) Math.round(b.getWidth()) - 1, (int) Math.round(b.getHeight()) - 1);
		g.setStroke(oldStroke);
	}

	/**
	 * Sets the color.
	 *
	 * @param color the new color
	 */
	public final void setColor(Color color) {
		this.color = color;
	}

	private Color color = Color.BLACK;
}
