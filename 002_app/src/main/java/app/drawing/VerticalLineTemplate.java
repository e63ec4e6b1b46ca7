/*
 * Creates a vertical trend line between two fixed screen points that share an x value, extends it
 * to the left, and marks its study visible.
 */
package app.drawing;

import com.melsanex.platform.common.Enums;

import app.api.DrawableArea;
import app.chart.Graph;
import app.drawing2.LineDrawing;

public class VerticalLineTemplate extends TrendLine {
	
	public VerticalLineTemplate(DrawableArea parentComponent) {
		// Both points have x = 50 and y runs from 50 to 150. parentComponent must be a Graph, or
		// the cast fails.
		super(new LineDrawing(((Graph) parentComponent).toPoint(50.0, 50.0), ((Graph) parentComponent).toPoint(50.0, 150.0), Enums.LineType.VERTICAL), (Graph) parentComponent);
		this.getTrendLine().setExtendLeft(true);
		setStudyVisible(true);
	}

}
