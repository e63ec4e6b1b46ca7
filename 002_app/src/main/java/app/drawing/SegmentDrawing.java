package app.drawing;

import java.awt.geom.Point2D;

import app.chart.Graph;

public final class SegmentDrawing extends TrendLine {
	{
		asSettings().setShowAngle(true);
		asSettings().setShowPercentMove(true);
		getRangeSpec().setShowInfo(true);
		segmentMode = true;
	}
	public SegmentDrawing(Graph graph, Point2D start, Point2D end) {
	  super(graph, start, end);
	}
	
  /**
   * Never shown, locked or selectable by isSelectable2, yet isSelectable reports true.
   */
  @Override public final boolean isSelectable2() { return false; }
  @Override public final boolean isVisible() { return false; }
  @Override public final boolean isLocked() { return false; }
  @Override public final boolean isSelectable() { return true; }
}
