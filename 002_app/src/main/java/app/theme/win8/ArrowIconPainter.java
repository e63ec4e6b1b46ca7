/*
 * Fills a small triangle centered in the component, pointing up or down according to the
 * constructor flag, in the given color.
 */
package app.theme.win8;

import app.layout.ComponentPainter;
import app.layout.UiUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;

import javax.swing.JComponent;

/**
 *  Painter for directional arrow icons (up/down)
 */
final class ArrowIconPainter extends ComponentPainter {
	private Color color;

	private boolean pointingUp;

	ArrowIconPainter(Color color, boolean pointingUp) {
		this.color = color;
		this.pointingUp = pointingUp;
	}

	@Override
	public final void paintComponent(Graphics2D g, JComponent c, int width, int height) {
		UiUtil.applyQualityHints(g);
		g.setColor(color);
		// The triangle is 8 wide and 6 tall around the integer center, so a 16×16 up arrow spans
		// (4,11), (8,5) and (12,11).
		int x = width / 2, y = height / 2;
		Path2D path = new Path2D.Double();
		if (pointingUp) {
			path.moveTo(x - 4, y + 3);
			path.lineTo(x, y - 3);
			path.lineTo(x + 4, y + 3);
		} else {
			path.moveTo(x - 4, y - 3);
			path.lineTo(x, y + 3);
			path.lineTo(x + 4, y - 3);
		}
		path.closePath();
		g.fill(path);
	}

}
