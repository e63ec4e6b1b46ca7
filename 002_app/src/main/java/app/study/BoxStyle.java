/*
 * Mutable holder for a box's position, size, border thickness, offset and colours.
 */
package app.study;

import java.awt.Color;

final class BoxStyle {
	public int x;
	public int y;
	public int width;
	public int height;
	public int thickness;
	public int offset;
	public Color borderColor;
	public Color fillColor;
	public BoxStyle(int x, int y, int width, int height,
			int thickness, int border, int fill, Color color) {
		// The single colour is used for both fill and border.
		this(x, y, width, height, thickness, border, fill, color, color);
	}
	private BoxStyle(int x, int y, int width, int height,
			int thickness, int border, int fill, Color fillColor, Color color) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.thickness = thickness;
		// The border argument is kept as offset.
		this.offset = border;
		this.fillColor = fillColor;
		this.borderColor = color;
	}
}
