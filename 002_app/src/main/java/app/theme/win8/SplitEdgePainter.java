/*
 * Fills the component from 2 pixels down, stopping 3 short of the right edge, then draws a line
 * along the fill's top row and another just right of it. While focus is within the component,
 * those lines use the selected color if one was given, and otherwise the default color.
 */
package app.theme.win8;

import app.layout.ComponentPainter;
import app.layout.UiUtil;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 *  Painter that fills the area and draws its top and right edges, highlighted when focused
 */
final class SplitEdgePainter extends ComponentPainter {
	private Color fillColor;

	/**
	 * The two-argument constructor leaves selectedColor null, which turns off the focus highlight.
	 */
	private Color defaultColor, selectedColor;

	SplitEdgePainter(Color fill, Color defaultColor) {
		fillColor = fill;
		this.defaultColor = defaultColor;
	}

	SplitEdgePainter(Color fill, Color defaultColor, Color selectedColor) {
		fillColor = fill;
		this.defaultColor = defaultColor;
		this.selectedColor = selectedColor;
	}

	@Override
	public final void paintComponent(Graphics2D g, JComponent c, int width, int height) {
		g.setColor(fillColor);
		g.fillRect(0, 2, width - 3, height - 1);
		if (selectedColor != null && UiUtil.hasFocusWithin(c)) {
			g.setColor(selectedColor);
		} else {
			g.setColor(defaultColor);
		}
		g.drawLine(0, 2, width - 3, 2);
		g.drawLine(width - 3, 2, width - 3, height - 1);
	}

}
