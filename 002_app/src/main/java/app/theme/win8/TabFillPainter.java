/*
 * Fills the whole component width in one colour, with the fill running two rows past the given
 * height h.
 */
package app.theme.win8;

import app.layout.ComponentPainter;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;

final class TabFillPainter extends ComponentPainter {
	
	private Color fillColor;
	
	TabFillPainter(Win8BlackTheme theme, Color fillColor) {
		this.fillColor = fillColor;
	}
	
	@Override
	public final void paintComponent(Graphics2D g, JComponent c, int w, int h) {
		g.setColor(fillColor);
		g.fillRect(0, 0, w, h+2);
	}
}
