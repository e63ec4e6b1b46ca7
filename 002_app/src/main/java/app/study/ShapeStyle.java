/*
 * Holds an outline path and colour, plus an optional inner path and fill paint.
 */
package app.study;

import java.awt.Color;
import java.awt.Paint;
import java.awt.geom.Path2D;

final class ShapeStyle  {
	Path2D outline;
	Color color;
	Path2D innerPath;
	Paint fillPaint;
	ShapeStyle() {}
	ShapeStyle(Path2D outline, Color color) {
		this.outline = outline;
		this.color = color;
	}
}
