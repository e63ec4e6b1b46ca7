/*
 * A path, starting as an empty Path2D.Double, plus its colour.
 */
package app.study;

import java.awt.Color;
import java.awt.geom.Path2D;

final class PathStyle {
	Path2D path;
	{
		path = new Path2D.Double();
	}
	Color color;
}
