package app.theme.win8;

import app.layout.ComponentPainter;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 *  Second painter that fills a rectangular area with outline (2px inset from edges)
 */
final class FillOutlineSecondPainter extends ComponentPainter {
	private Color fillColor, borderColor;

	FillOutlineSecondPainter(Win8SilverTheme theme, Color fill, Color border) {
		fillColor = fill;
		borderColor = border;
	}

	@Override
	public final void paintComponent(Graphics2D g, JComponent c, int width, int height) {
		g.setColor(fillColor);
		g.fillRect(2, 2, width - 5, height - 4);
		g.setColor(borderColor);
		// The outline covers one more row and column than the fill; e.g. 40x20 fills x 2 to 36 and
		// outlines x 2 to 37.
		g.drawRect(2, 2, width - 5, height - 4);
	}

}
