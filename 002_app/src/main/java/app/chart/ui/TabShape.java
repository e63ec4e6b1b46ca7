/*
 * Records a bar-size tab's position and builds the trapezoid outline that contains() hit-tests
 * against.
 */
package app.chart.ui;

import com.melsanex.platform.sdk.common.BarSize;

import java.awt.Point;
import java.awt.geom.Path2D;

final class TabShape {
	Path2D shape;
	BarSize barSize;
	int width;
	int x;
	int bottomY;


	TabShape(BarSizeTabBar bjs_, final BarSize barSize_, int i_, int width_, final int y_, boolean selected) {
		barSize = barSize_;
		width = width_;
		x = i_;
		bottomY = y_;

		// The edge at y=3 spans x to x+width, and the edge at bottomY is inset 6 pixels per side.
		// For example, x=10 and width=40 give 10..50 and 16..44.
		shape=new Path2D.Double();
		shape.moveTo(x,3);
		shape.lineTo(x+6, bottomY);
		shape.lineTo(x+width-6, bottomY);
		shape.lineTo(x+width, 3);
		shape.closePath();
	}

	final boolean contains(Point p) {
		return shape.contains(p);
	}
}
