package app.theme.win8;

import app.layout.ComponentPainter;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 *  Painter for menu/popup borders and background
 */
final class MenuBorderPainter extends ComponentPainter {
	private Color color;

	private Win8SilverTheme theme;

	MenuBorderPainter(Win8SilverTheme theme, Color color) {
		this.theme = theme;
		this.color = color;
	}

	@Override
	public final void paintComponent(Graphics2D g, JComponent c, int width, int height) {
		g.setColor(color);
		// The fill runs one row past the height, so the bottom row is covered too.
		g.fillRect(0, 0, width, height + 1);
		// The border color is read from the theme on every paint, so it follows the current
		// MENU_BORDER.
		g.setColor(theme.MENU_BORDER);
		// Left and right borders
		g.drawLine(0, 0, 0, height - 1);
		g.drawLine(width - 1, 0, width - 1, height - 1);
		// Top edge only; the bottom stays open
		g.drawLine(0, 0, width - 1, 0);
	}

}
