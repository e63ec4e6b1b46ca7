/*
 * Fills the entire component with a fixed blue, lighter than the one the blue fill painter uses;
 * the constructor's theme argument is ignored.
 */
package app.theme.win8;

import app.layout.ComponentPainter;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 *  Painter for bright blue fill
 */
final class BrightBluePainter extends ComponentPainter {
	BrightBluePainter(Win8SilverTheme theme) {
	}

	@Override
	public final void paintComponent(Graphics2D g, JComponent c, int width, int height) {
		g.setColor(new Color(28, 151, 234));
		g.fillRect(0, 0, width, height);
	}

}
