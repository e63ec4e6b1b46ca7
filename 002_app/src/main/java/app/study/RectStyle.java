/*
 * Holds a rectangle's bounds with the colour to paint it.
 */
package app.study;

import java.awt.Color;
import java.awt.Rectangle;

public final class RectStyle {
	Rectangle bounds;
	Color color;
	
	public RectStyle(Rectangle bounds, Color color) {
		this.bounds = bounds;
		this.color = color;
	}
}
