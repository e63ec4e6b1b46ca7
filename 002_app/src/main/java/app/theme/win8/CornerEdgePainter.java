/*
 * Fills the component except the last 3 columns and rows, then draws a line just below the fill
 * and another just right of it. While focus is within the component, those lines use the selected
 * color if one was given, and otherwise the default color.
 */
package app.theme.win8;

import app.layout.ComponentPainter;
import app.layout.UiUtil;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 *  Painter that fills the area and draws its bottom and right edges, highlighted when focused
 */
final class CornerEdgePainter extends ComponentPainter {
	private Color fillColor;

	/**
	 * The two-argument constructor leaves selectedColor null, which turns off the focus highlight.
	 */
	private Color defaultColor, selectedColor;

	CornerEdgePainter(Color fill, Color defaultColor) {
		fillColor = fill;
		this.defaultColor = defaultColor;
	}

	CornerEdgePainter(Color fill, Color defaultColor, Color selectedColor) {
		fillColor = fill;
		this.defaultColor = defaultColor;
		this.selectedColor = selectedColor;
	}

	@Override
	public final void paintComponent(Graphics2D g, JComponent c, int width, int height) {
		g.setColor(fillColor);
		g.fillRect(0, 0, width - 3, height - 3);
		if (selectedColor != null && UiUtil.hasFocusWithin(c)) {
			g.setColor(selectedColor);
		} else {
			g.setColor(defaultColor);
		}
		g.drawLine(0, height - 3, width - 3, height - 3);
		g.drawLine(width - 3, 0, width - 3, height - 3);
	}

}
