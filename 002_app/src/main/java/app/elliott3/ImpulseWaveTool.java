/*
 * Lets the user draw an impulse wave one click at a time, or find one from bar data. onPointDrawn
 * and cursorFor share the click counter and point fields as in EndingDiagonalTool2. They differ
 * only in the wave class they build and in the price rule for the fourth point. createWave runs
 * leading diagonal, ending diagonal and impulse searches over one data range. It returns a figure
 * for the result the ranking keeps, or shows a message and returns null when none is usable.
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
import app.wave.ImpulseWave;
import app.bar.Bar;

import com.melsanex.common.ui.dock.PageFactory;
import com.melsanex.platform.common.Enums.Cursor;

import java.awt.geom.Point2D;

public final class ImpulseWaveTool extends FxWaveMoveTool {
	private ChartPoint secondPoint;
	private ChartPoint thirdPoint;
	private ChartPoint fourthPoint;
	private Cursor point1Cursor;
	private Cursor point2Cursor;
	private Cursor point3Cursor;
	private Cursor point4Cursor;

	public ImpulseWaveTool(CompositeGraphView chart) {
		super(chart);
		defaultCursor = Cursor.IMPULSE_CLICK0;
		hoverCursor = Cursor.IMPULSE_CLICK1;
		point1Cursor = Cursor.IMPULSE_CLICK2;
		point2Cursor = Cursor.IMPULSE_CLICK3;
		point3Cursor = Cursor.IMPULSE_CLICK4;
		point4Cursor = Cursor.IMPULSE_CLICK5;
		// Registers the four stage cursors with the base tool alongside the inherited default and
		// hover cursors.
		addCursors(point1Cursor, point2Cursor, point3Cursor, point4Cursor);
	}

	@Override
	public final void release() {
		// Base cleanup runs first; afterwards onPointDrawn and cursorFor would dereference null
		// fields, so the tool must not be reused.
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
		DataContext2 data = PageFactory.createRangeFromSeriesTimes(chart, startBar.getTime(), endBar.getTime());
		data.setUp(up);
		// Identity comparison against the chart's last bar; only a wave ending on that exact
		// object is searched without rule checks.
		boolean checkRules = endBar != chart.getData().getLastBar();
		// All three searches share the same DataContext2 instance and the same rule-checking flag.
		WaveSearchTask leading = new WaveSearchTask(data, null, null, com.melsanex.platform.common.Enums.Wave.LEADING_DIAGONAL, checkRules, null, 0);
		WaveSearchTask ending = new WaveSearchTask(data, null, null, com.melsanex.platform.common.Enums.Wave.ENDING_DIAGONAL, checkRules, null, 0);
		WaveSearchTask impulse = new WaveSearchTask(data, null, null, com.melsanex.platform.common.Enums.Wave.IMPULSE, checkRules, null, 0);
		
		// Each search has its own try, so an exception in one does not skip the others, and
		// every result is still read.
		for (WaveSearchTask task : new WaveSearchTask[] {leading, ending, impulse}) {
			try {
				task.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		Wave best = null;
		Wave impulseWave = (Wave) impulse.getResult();
		Wave leadingWave = (Wave) leading.getResult();
		Wave endingWave = (Wave) ending.getResult();
		
		// a diagonal replaces the impulse only with a higher score and without turning a non-negative bias negative
		if (impulseWave != null) best = impulseWave;
		// Diagonals without a fifth point are ignored, while the impulse result is taken without
		// that check; a diagonal also needs a strictly higher score, so a tie keeps the earlier
		// candidate.
		if (leadingWave != null && leadingWave.getPoint5() != null) {
			if (best != null) {
				if (leadingWave.getScore() > best.getScore()) {
					if (!(leadingWave.getRatioScore() < 0d && best.getRatioScore() >= 0d))
						best = leadingWave;
				}
			} else best = leadingWave;
		}
		// Compared against the current best, which may already be the leading diagonal. Example:
		// impulse score 70 with ratio score 0.2, leading 75 with ratio -0.1 is refused, and ending
		// 72 with ratio 0.1 beats 70 and wins.
		if (endingWave != null && endingWave.getPoint5() != null) {
			if (best != null) {
				if (endingWave.getScore() > best.getScore()) {
					if (!(endingWave.getRatioScore() < 0d && best.getRatioScore() >= 0d))
						best = endingWave;
				}
			} else best = endingWave;
		}
		
		// Reached when no search yields a usable wave, including when every search threw.
		if (best == null) {
            this.showMessage("TITLE_UNABLE_TO_MATCH_WAVE","MSG_UNABLE_TO_MATCH_WAVE");
            return null;
        }
		// The figure is always built on the chart's price graph, whatever graph the clicks were
		// made on.
		return (ElliottWaveFigure) best.createComponent(chart.getPriceGraph());
    }
	
	@Override
	protected final void onPointDrawn(Graph graph, Point2D point, ChartPoint hit) {
		// Screen x of the right edge; clicks beyond it attach a staged wave immediately instead of
		// placing a marker.
		int edgeOffset = (int)graph.getRightEdge();
		if (clickCount == 2) {
			endPoint = hit;
			if (point.getX() > edgeOffset) {
				// Unclicked points are separate copies of endPoint, and the stage equals the count
				// of clicked points.
				ImpulseWave wave = new ImpulseWave(graph, startPoint, endPoint, endPoint.copy(), endPoint.copy(), endPoint.copy(), endPoint.copy());
				wave.setStage(2);
				attachWave(graph, wave);
			} else {
				addImage(graph, ImageCache.loadBufferedImage("images/function/point1.png"), point);
				this.applyCursor(this.point1Cursor.get(getCursorIndex()));
			}
		} else if (clickCount == 3) {
			secondPoint = hit;
			if (point.getX() > edgeOffset) {
				ImpulseWave wave = new ImpulseWave(graph, startPoint, endPoint, secondPoint, secondPoint.copy(), secondPoint.copy(), secondPoint.copy());
				wave.setStage(3);
				attachWave(graph, wave);
			} else {
				addImage(graph, ImageCache.loadBufferedImage("images/function/point2.png"), point);
				applyCursor(point2Cursor.get(getCursorIndex()));
			}
		} else if (clickCount == 4) {
			thirdPoint = hit;
			if (point.getX() > edgeOffset) {
				ImpulseWave wave = new ImpulseWave(graph, startPoint, endPoint, secondPoint, thirdPoint, thirdPoint.copy(), thirdPoint.copy());
				wave.setStage(4);
				attachWave(graph, wave);
			} else {
				addImage(graph, ImageCache.loadBufferedImage("images/function/point3.png"), point);
				applyCursor(point3Cursor.get(getCursorIndex()));
			}
		} else if (clickCount == 5) {
			// When the base tool found a nearby point, hit fills the fourth position and a copy of
			// that wave's end point fills the last; the fourthPoint field stays unassigned.
			if (closestPoint != null) {
				attachWave(graph, new ImpulseWave(graph, startPoint, endPoint, secondPoint, thirdPoint, hit, closestPoint.getWave().getEndPoint().copy()));
			} else {
				fourthPoint = hit;
				if (point.getX() > edgeOffset) {
					ImpulseWave wave = new ImpulseWave(graph, startPoint, endPoint, secondPoint, thirdPoint, fourthPoint, fourthPoint.copy());
					wave.setStage(5);
					attachWave(graph, wave);
				} else {
					addImage(graph, ImageCache.loadBufferedImage("images/function/point4.png"), point);
					applyCursor(point4Cursor.get(getCursorIndex()));
				}
			}
		} else if (clickCount == 6) {
			// Final click: the complete six-point wave is attached before resetState runs.
			attachWave(graph, new ImpulseWave(graph, startPoint, endPoint, secondPoint, thirdPoint, fourthPoint, hit));
			resetState();
		}
	}

	@Override
	public final Cursor cursorFor(ChartPoint point) {
		boolean isUptrend = isUpward();
		switch (clickCount) {
		case 0:
			return defaultCursor;
		case 1:
			if (point.getTime() > startPoint.getTime())
				return hoverCursor;
			break;
        case 2:
			// Example in an uptrend with endPoint at 100: a later point at 95 gets point1Cursor,
			// and one at 105 is invalid.
			if (point.getTime() >= endPoint.getTime())
				if (isUptrend && point.getPrice() < endPoint.getPrice() || 
						!isUptrend && point.getPrice() > endPoint.getPrice())
					return point1Cursor;
			break;
        case 3:
			// Time is checked against secondPoint, while price is compared with endPoint.
			if (point.getTime() >= secondPoint.getTime())
				if (isUptrend && point.getPrice() > endPoint.getPrice() || 
						!isUptrend && point.getPrice() < endPoint.getPrice())
					return point2Cursor;
			break;
        // Example in an uptrend with secondPoint at 90 and thirdPoint at 120: 100 is accepted,
        // while 85, 125 and both bounds themselves are refused.
        case 4:
			// The fourth point must be priced between secondPoint and thirdPoint, in the order set
			// by the trend.
			if (point.getTime() >= thirdPoint.getTime())
				if (isUptrend && point.getPrice() < thirdPoint.getPrice() && 
								 point.getPrice() > secondPoint.getPrice() || 
						!isUptrend && point.getPrice() > thirdPoint.getPrice() &&
						 		 point.getPrice() < secondPoint.getPrice())
					return point3Cursor;
			break;
        case 5:
			// The last point must lie beyond fourthPoint in the trend direction, so above it in an
			// uptrend.
			if (point.getTime() >= fourthPoint.getTime())
				if (isUptrend && point.getPrice() > fourthPoint.getPrice() || 
						!isUptrend && point.getPrice() < fourthPoint.getPrice())
					return point4Cursor;
			break;
		}
		// Reached by click counts above 5 and by any failed test.
		return invalidCursor;
	}
}
