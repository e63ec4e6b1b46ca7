/*
 * Creates a horizontal trend line between two fixed screen points that share a y value, extends it
 * to the left, and marks its study visible.
 */
package app.drawing;

import com.melsanex.platform.common.Enums;

import app.api.DrawableArea;
import app.chart.Graph;
import app.drawing2.LineDrawing;

public class HorizontalLineTemplate extends TrendLine {
	
	public HorizontalLineTemplate(DrawableArea parentComponent) {
		// Both points have y = 50 and x runs from 50 to 150, so the segment is 100 units long. The
		// cast needs a Graph.
		super(new LineDrawing(((Graph) parentComponent).toPoint(50.0, 50.0), ((Graph) parentComponent).toPoint(150.0, 50.0), Enums.LineType.HORIZONTAL), (Graph) parentComponent);
		this.getTrendLine().setExtendLeft(true);
		setStudyVisible(true);
	}

}
