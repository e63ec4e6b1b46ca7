/*
 * Lets the user draw an ending diagonal wave one click at a time, or find one automatically from
 * bar data. The inherited click counter drives onPointDrawn. It stores each new point in the
 * start, end and second-to-fourth point fields. It then either places a numbered marker image or,
 * when the click lies past the graph's right edge, attaches a staged wave whose unclicked points
 * are copies of the latest one. cursorFor reads the same fields to accept or refuse the next
 * point. createWave builds the wave with a wave search instead.
 */
package app.elliott3;

import app.chart.ChartPoint;
import app.chart.CompositeGraphView;
import app.chart.Graph;

import app.analysis.scoring.DataContext2;
import app.api.ImageCache;
import app.elliott2.Wave;
import app.elliott2.WaveSearchTask;
import app.wave.ElliottWaveFigure;
import app.wave.EndingDiagonalWave;
import app.bar.Bar;

import com.melsanex.common.ui.dock.PageFactory;
import com.melsanex.platform.common.Enums.Cursor;

import java.awt.geom.Point2D;

public final class EndingDiagonalTool2 extends FxWaveMoveTool {
	/**
	 * Set on clicks 3, 4 and 5 in that order, then read by cursorFor and by later clicks when the
	 * wave is built.
	 */
	private ChartPoint secondPoint;
	private ChartPoint thirdPoint;
	private ChartPoint fourthPoint;
	/**
	 * Returned by cursorFor for a valid hover at click counts 2 to 5, and applied after the marker
	 * for the matching click is placed.
	 */
	private Cursor point1Cursor;
	private Cursor point2Cursor;
	private Cursor point3Cursor;
	private Cursor point4Cursor;

	public EndingDiagonalTool2(CompositeGraphView chart) {
		super(chart);
		defaultCursor = Cursor.EDIAGONAL_CLICK0;
		hoverCursor = Cursor.EDIAGONAL_CLICK1;
		point1Cursor = Cursor.EDIAGONAL_CLICK2;
		point2Cursor = Cursor.EDIAGONAL_CLICK3;
		point3Cursor = Cursor.EDIAGONAL_CLICK4;
		point4Cursor = Cursor.EDIAGONAL_CLICK5;
		// Registers the four stage cursors with the base tool; defaultCursor and hoverCursor are
		// inherited fields set just above.
		addCursors(point1Cursor, point2Cursor, point3Cursor, point4Cursor);
	}

	@Override
	public final void release() {
		// Base cleanup runs first, then this tool's references are dropped; onPointDrawn and
		// cursorFor dereference these fields, so the tool must not be used after release.
		super.release();
		fourthPoint = null;
		thirdPoint = null;
		secondPoint = null;
		point4Cursor = null;
		point3Cursor = null;
		point2Cursor = null;
		point1Cursor = null;
	}

	@Override
	protected final ElliottWaveFigure createWave(Bar startBar, Bar endBar, boolean up) {
		// The search range spans the times of the two chosen bars, and the direction flag is set
		// on it before the search runs.
		DataContext2 data = PageFactory.createRangeFromSeriesTimes(chart, startBar.getTime(), endBar.getTime());
		data.setUp(up);
		// Identity comparison: rule checking is off only when endBar is the very object returned
		// as the chart's last bar.
		boolean checkRules = endBar != chart.getData().getLastBar();
		WaveSearchTask search = new WaveSearchTask(data, null, null, com.melsanex.platform.common.Enums.Wave.ENDING_DIAGONAL, checkRules, null, 0);
		// A failing search is only printed, and getResult is still read, so the exception does not
		// propagate from execute to the caller.
		try {
			search.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Wave result = (Wave) search.getResult();
		if (result == null) {
            this.showMessage("TITLE_UNABLE_TO_MATCH_WAVE","MSG_UNABLE_TO_MATCH_WAVE");
            return null;
        }
		return (ElliottWaveFigure) result.createComponent(this.chart.getPriceGraph());
    }

	@Override
	protected final void onPointDrawn(Graph graph, Point2D point, ChartPoint hit) {
		// Screen x of the graph's right edge, truncated to int; a click whose x exceeds it
		// attaches a staged wave at once instead of dropping a marker.
		int edgeOffset = (int)graph.getRightEdge();
		if (clickCount == 2) {
			endPoint = hit;
			if (point.getX() > edgeOffset) {
				// Every unclicked point is filled with its own copy of endPoint so the wave always
				// gets six points; the stage number equals the count of clicked points, here 2.
				EndingDiagonalWave wave = new EndingDiagonalWave(graph, startPoint, endPoint, endPoint.copy(), endPoint.copy(), endPoint.copy(), endPoint.copy());
				wave.setStage(2);
				attachWave(graph, wave);
			} else {
				addImage(graph, ImageCache.loadBufferedImage("images/function/point1.png"), point);
				// Moves to the next stage's cursor, taken from point1Cursor for the current
				// getCursorIndex().
				this.applyCursor(this.point1Cursor.get(getCursorIndex()));
			}
		} else if (clickCount == 3) {
			secondPoint = hit;
			if (point.getX() > edgeOffset) {
				EndingDiagonalWave wave = new EndingDiagonalWave(graph, startPoint, endPoint, secondPoint, secondPoint.copy(), secondPoint.copy(), secondPoint.copy());
				wave.setStage(3);
				attachWave(graph, wave);
			} else {
				addImage(graph, ImageCache.loadBufferedImage("images/function/point2.png"), point);
				applyCursor(point2Cursor.get(getCursorIndex()));
			}
		} else if (clickCount == 4) {
			thirdPoint = hit;
			if (point.getX() > edgeOffset) {
				EndingDiagonalWave wave = new EndingDiagonalWave(graph, startPoint, endPoint, secondPoint, thirdPoint, thirdPoint.copy(), thirdPoint.copy());
				wave.setStage(4);
				attachWave(graph, wave);
			} else {
				addImage(graph, ImageCache.loadBufferedImage("images/function/point3.png"), point);
				applyCursor(point3Cursor.get(getCursorIndex()));
			}
		} else if (clickCount == 5) {
			// closestPoint comes from the base tool; when set, hit takes the fourth-point position
			// and a copy of that wave's end point fills the last one, while the fourthPoint field
			// is not assigned.
			if (closestPoint != null) {
				attachWave(graph, new EndingDiagonalWave(graph, startPoint, endPoint, secondPoint, thirdPoint, hit, closestPoint.getWave().getEndPoint().copy()));
			} else {
				fourthPoint = hit;
				if (point.getX() > edgeOffset) {
					EndingDiagonalWave wave = new EndingDiagonalWave(graph, startPoint, endPoint, secondPoint, thirdPoint, fourthPoint, fourthPoint.copy());
					wave.setStage(5);
					attachWave(graph, wave);
				} else {
					addImage(graph, ImageCache.loadBufferedImage("images/function/point4.png"), point);
					applyCursor(point4Cursor.get(getCursorIndex()));
				}
			}
		} else if (clickCount == 6) {
			// The sixth click supplies the last point, and resetState runs only after the complete
			// wave is attached.
			attachWave(graph, new EndingDiagonalWave(graph, startPoint, endPoint, secondPoint, thirdPoint, fourthPoint, hit));
			resetState();
		}
	}

	@Override
	public final Cursor cursorFor(ChartPoint point) {
		// Direction comes from the base tool's isUpward and flips every price test below.
		boolean isUptrend = isUpward();
		switch (clickCount) {
		case 0:
			return defaultCursor;
		case 1:
			// Only case 1 requires a strictly later time; later stages also accept an equal time.
			if (point.getTime() > startPoint.getTime())
				return hoverCursor;
			break;
        case 2:
			// Example in an uptrend with endPoint at price 100: a point at or after endPoint's
			// time priced 95 gets point1Cursor, while one priced 105 falls through to
			// invalidCursor.
			if (point.getTime() >= endPoint.getTime())
				if (isUptrend && point.getPrice() < endPoint.getPrice() || 
						!isUptrend && point.getPrice() > endPoint.getPrice())
					return point1Cursor;
			break;
        case 3:
			// Time is checked against secondPoint, but price is compared with endPoint.
			if (point.getTime() >= secondPoint.getTime())
				if (isUptrend && point.getPrice() > endPoint.getPrice() || 
						!isUptrend && point.getPrice() < endPoint.getPrice())
					return point2Cursor;
			break;
        case 4:
			// The fourth point must lie below both thirdPoint and endPoint in an uptrend, and
			// above both in a downtrend.
			if (point.getTime() >= thirdPoint.getTime())
				if (isUptrend && point.getPrice() < thirdPoint.getPrice() && 
								 point.getPrice() < endPoint.getPrice() || 
						!isUptrend && point.getPrice() > thirdPoint.getPrice() &&
						 		 point.getPrice() > endPoint.getPrice())
					return point3Cursor;
			break;
        case 5:
			if (point.getTime() >= fourthPoint.getTime())
				if (isUptrend && point.getPrice() > fourthPoint.getPrice() || 
						!isUptrend && point.getPrice() < fourthPoint.getPrice())
					return point4Cursor;
			break;
		}
		// Reached by any click count above 5 and by any failed test.
		return invalidCursor;
	}
}
