/*
 * Pairs a line segment with the colour and stroke to draw it with.
 */
package app.study;

import java.awt.Color;
import java.awt.Stroke;
import java.awt.geom.Line2D;

public final class LineStyle{
	Line2D.Double line;
	Color color;
	Stroke stroke;
	
	public LineStyle(Line2D.Double line, Color color, Stroke stroke) {
		this.line = line;
		this.color = color;
		this.stroke = stroke;
	}

}
