package app.theme.win8;

import app.layout.ComponentPainter;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 *  Painter for a color bar inset 3px from the top and bottom
 */
final class ColorBarPainter extends ComponentPainter {
	private Color color;

	ColorBarPainter(Color color) {
		this.color = color;
	}

	@Override
	public final void paintComponent(Graphics2D g, JComponent c, int width, int height) {
		g.setColor(color);
		// Leaves a 3px gap above and below; e.g. height 20 gives a 14px bar from y=3.
		g.fillRect(0, 3, width - 1, height - 6);
	}

}
