/*
 * Draws an impulse wave one click at a time on a Swing chart panel using AWT cursors from the
 * current theme, or finds one from bar data. The click counter, startItem and endItem come from
 * WaveMoveTool. onHandleMoved fills secondPoint to fourthPoint in click order. Each click either
 * drops a marker and sets the next cursor on both the tool and the graph, or attaches a staged
 * wave when it lies past the right edge. getCursorFor reads the same fields to accept or refuse
 * the next point, and createWave ranks leading diagonal, ending diagonal and impulse search
 * results.
 */
package app.elliott3;

import app.chart.ChartPanel2;
import app.chart.ChartPoint;
import app.chart.Graph;

import app.analysis.scoring.DataContext2;
import app.api.ImageCache;
import app.elliott2.Wave;
import app.elliott2.WaveSearchTask;
import app.wave.ElliottWaveFigure;
import app.wave.ImpulseWave;
import app.bar.Bar;

import com.melsanex.common.ui.dock.PageFactory;
import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.Messages;

import java.awt.Cursor;
import java.awt.geom.Point2D;

import javax.swing.JOptionPane;

public final class WaveImpulseTool extends WaveMoveTool {
	private ChartPoint secondPoint;
	private ChartPoint thirdPoint;
	private ChartPoint fourthPoint;
	/**
	 * Null until onActivate runs; the constructor calls it, and each later call reloads all seven
	 * cursors from the theme.
	 */
	private Cursor point1Cursor;
	private Cursor point2Cursor;
	private Cursor point3Cursor;
	private Cursor point4Cursor;

	public WaveImpulseTool(ChartPanel2 chart) {
		super(chart);
		// Loads the theme cursors before any cursor lookup and shows defaultCursor at once.
		onActivate();
	}

	@Override
	public final void dispose() {
		// Base disposal runs first; after this, getCursors returns null for the four point
		// cursors.
		super.dispose();
		fourthPoint = null;
		thirdPoint = null;
		secondPoint = null;
		point4Cursor = null;
		point3Cursor = null;
		point2Cursor = null;
		point1Cursor = null;
	}

	@Override
	public final void onActivate() {
		// Every cursor is read again from getTheme(), so a theme change takes effect on the next
		// activation.
		defaultCursor = getTheme().IMPULSE_CLICK0;
		hoverCursor = getTheme().IMPULSE_CLICK1;
		point1Cursor = getTheme().IMPULSE_CLICK2;
		point2Cursor = getTheme().IMPULSE_CLICK3;
		point3Cursor = getTheme().IMPULSE_CLICK4;
		point4Cursor = getTheme().IMPULSE_CLICK5;
		invalidCursor = getTheme().IMPULSE_INVALID;
		applyCursor(defaultCursor);
	}

	@Override
	protected final ElliottWaveFigure createWave(Bar startBar, Bar endBar, boolean up) {
		DataContext2 data = PageFactory.createRangeFromChartTimes(chart, startBar.getTime(), endBar.getTime());
		data.setUp(up);
		// Identity comparison against the data source's last bar; only a wave ending on that exact
		// object skips rule checks.
		boolean checkRules = endBar != this.chart.getDataSource().getLastBar();
		WaveSearchTask leading = new WaveSearchTask(data, null, null, com.melsanex.platform.common.Enums.Wave.LEADING_DIAGONAL, checkRules, null, 0);
		WaveSearchTask ending = new WaveSearchTask(data, null, null, com.melsanex.platform.common.Enums.Wave.ENDING_DIAGONAL, checkRules, null, 0);
		WaveSearchTask impulse = new WaveSearchTask(data, null, null, com.melsanex.platform.common.Enums.Wave.IMPULSE, checkRules, null, 0);
		
		// One try covers all three searches, so an exception in leading.execute skips ending and
		// impulse, yet all three results are still read.
		try {
			leading.execute();
			ending.execute();
			impulse.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Wave best = null;
		Wave impulseWave = (Wave) impulse.getResult();
		Wave leadingWave = (Wave) leading.getResult();
		Wave endingWave = (Wave) ending.getResult();
		
		// a diagonal replaces the impulse only with a higher score and without turning a non-negative bias negative
		if (impulseWave != null) best = impulseWave;
		// A diagonal needs a fifth point and a strictly higher score. Example: impulse 70 at ratio
		// 0.2 loses to an ending diagonal of 72 at ratio 0.1 but not to one of 72 at ratio -0.1.
		if (leadingWave != null && leadingWave.getPoint5() != null) {
			if (best != null) {
				if (leadingWave.getScore() > best.getScore()) {
					if (!(leadingWave.getRatioScore() < 0d && best.getRatioScore() >= 0d))
						best = leadingWave;
				}
			} else best = leadingWave;
		}
		if (endingWave != null && endingWave.getPoint5() != null) {
			if (best != null) {
				if (endingWave.getScore() > best.getScore()) {
					if (!(endingWave.getRatioScore() < 0d && best.getRatioScore() >= 0d))
						best = endingWave;
				}
			} else best = endingWave;
		}
		
		// Information dialog owned by the chart panel, with title and text taken from the message
		// bundle.
		if (best == null) {
            MOptionPane.showMessageDialog(this.chart, Messages.getString("MSG_UNABLE_TO_MATCH_WAVE"), 
            		Messages.getString("TITLE_UNABLE_TO_MATCH_WAVE"), JOptionPane.INFORMATION_MESSAGE);
            return null;
        }
		// The figure is built on the panel's main graph.
		return (ElliottWaveFigure) best.createComponent(chart.getMainGraph());
    }
	
	@Override
	protected final void onHandleMoved(Graph graph, Point2D point, ChartPoint hit) {
		// Right edge in screen x; a click beyond it attaches a staged wave instead of placing a
		// marker.
		int edgeOffset = (int)graph.getRightEdge();
		if (clickCount == 2) {
			endItem = hit;
			if (point.getX() > edgeOffset) {
				ImpulseWave wave = new ImpulseWave(graph, startItem, endItem, endItem.copy(), endItem.copy(), endItem.copy(), endItem.copy());
				wave.setStage(2);
				attachWave(graph, wave);
			} else {
				addImageFigure(graph, ImageCache.loadBufferedImage("images/function/point1.png"), point);
				// The next cursor is set both through the tool and directly on the graph.
				applyCursor(point1Cursor);
				graph.setCursor(point1Cursor);
			}
		} else if (clickCount == 3) {
			secondPoint = hit;
			if (point.getX() > edgeOffset) {
				ImpulseWave wave = new ImpulseWave(graph, startItem, endItem, secondPoint, secondPoint.copy(), secondPoint.copy(), secondPoint.copy());
				wave.setStage(3);
				attachWave(graph, wave);
			} else {
				addImageFigure(graph, ImageCache.loadBufferedImage("images/function/point2.png"), point);
				applyCursor(point2Cursor);
				graph.setCursor(point2Cursor);
			}
		} else if (clickCount == 4) {
			thirdPoint = hit;
			if (point.getX() > edgeOffset) {
				ImpulseWave wave = new ImpulseWave(graph, startItem, endItem, secondPoint, thirdPoint, thirdPoint.copy(), thirdPoint.copy());
				wave.setStage(4);
				attachWave(graph, wave);
			} else {
				addImageFigure(graph, ImageCache.loadBufferedImage("images/function/point3.png"), point);
				applyCursor(point3Cursor);
				graph.setCursor(point3Cursor);
			}
		} else if (clickCount == 5) {
			// With a nearby point from the base tool, hit fills the fourth position and a copy of
			// that wave's end point fills the last, and fourthPoint stays unassigned.
			if (closestPoint != null) {
				attachWave(graph, new ImpulseWave(graph, startItem, endItem, secondPoint, thirdPoint, hit, closestPoint.getWave().getEndPoint().copy()));
			} else {
				fourthPoint = hit;
				if (point.getX() > edgeOffset) {
					ImpulseWave wave = new ImpulseWave(graph, startItem, endItem, secondPoint, thirdPoint, fourthPoint, fourthPoint.copy());
					wave.setStage(5);
					attachWave(graph, wave);
				} else {
					addImageFigure(graph, ImageCache.loadBufferedImage("images/function/point4.png"), point);
					applyCursor(point4Cursor);
					graph.setCursor(point4Cursor);
				}
			}
		} else if (clickCount == 6) {
			// Final click: after the full wave is attached, the graph cursor returns to
			// defaultCursor and resetClick is called.
			attachWave(graph, new ImpulseWave(graph, startItem, endItem, secondPoint, thirdPoint, fourthPoint, hit));
			graph.setCursor(defaultCursor);
			resetClick();
		}
	}

	@Override
	public final Cursor getCursorFor(ChartPoint point) {
		// Direction comes from isStartBeforeEnd and flips every getRelative test below.
		boolean isUptrend = isStartBeforeEnd();
		switch (clickCount) {
		case 0:
			return defaultCursor;
		case 1:
			// Only case 1 requires a strictly higher price; later stages also accept an equal
			// price.
			if (point.getPrice() > startItem.getPrice())
				return hoverCursor;
			break;
        case 2:
			// Each stage first requires a price at or above the previous point's, then compares
			// getRelative by direction. Example in an uptrend with endItem relative 10: relative 8
			// gets point1Cursor, and relative 12 is invalid.
			if (point.getPrice() >= endItem.getPrice() && 
					(isUptrend && point.getRelative() < endItem.getRelative() || 
					 !isUptrend && point.getRelative() > endItem.getRelative()))
				return point1Cursor;
			break;
        case 3:
			// Price is checked against secondPoint, while getRelative is compared with endItem.
			if (point.getPrice() >= secondPoint.getPrice() &&
					(isUptrend && point.getRelative() > endItem.getRelative() ||
					 !isUptrend && point.getRelative() < endItem.getRelative()))
				return point2Cursor;
			break;
        case 4:
			// getRelative must lie strictly between secondPoint's and thirdPoint's values, in the
			// order the direction sets.
			if (point.getPrice() >= thirdPoint.getPrice() && 
					(isUptrend && point.getRelative() < thirdPoint.getRelative() && 
									point.getRelative() > secondPoint.getRelative() ||
					 !isUptrend && point.getRelative() > thirdPoint.getRelative() &&
							 		 	point.getRelative() < secondPoint.getRelative()))
				return point3Cursor;
			break;
        case 5:
			// The last point must lie beyond fourthPoint's getRelative in the trend direction.
			if (point.getPrice() >= fourthPoint.getPrice() &&
					(isUptrend && point.getRelative() > fourthPoint.getRelative() ||
					 !isUptrend && point.getRelative() < fourthPoint.getRelative()))
				return point4Cursor;
			break;
		}
		return invalidCursor;
	}

	@Override
	protected final Cursor[] getCursors() {
		// A new array is built on each call in a fixed order, so it reflects the cursors loaded by
		// the latest onActivate.
		return new Cursor[] { defaultCursor, hoverCursor, point1Cursor, point2Cursor, point3Cursor, point4Cursor, invalidCursor };
	}
}
