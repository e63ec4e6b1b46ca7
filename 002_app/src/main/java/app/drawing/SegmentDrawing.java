/*
 * A trend line in segment mode. Its instance initializer turns on angle, percent move and info
 * display after the superclass constructor runs and before the constructor body. The overrides
 * report it as never visible and never locked, and selectable through isSelectable but not through
 * isSelectable2.
 */
package app.drawing;

import java.awt.geom.Point2D;

import app.chart.Graph;

public final class SegmentDrawing extends TrendLine {
	{
		getStudy().setShowAngle(true);
		getStudy().setShowPercentMove(true);
		getRatioDrawing().setShowInfo(true);
		segmentMode = true;
	}
	public SegmentDrawing(Graph graph, Point2D start, Point2D end) {
	  super(graph, start, end);
	}

	public final void setExtended(boolean extended) { getStudy().setExtended(extended); }

	/** Measures from the start point as a centre: the radius circle is shown. */
	public final void setFromCenter(boolean fromCenter) { getTrendLine().setCircleRadius(fromCenter); }
	
  @Override public final boolean isSelectable2() { return false; }
  @Override public final boolean isVisible() { return false; }
  @Override public final boolean isLocked() { return false; }
  @Override public final boolean isSelectable() { return true; }
}
