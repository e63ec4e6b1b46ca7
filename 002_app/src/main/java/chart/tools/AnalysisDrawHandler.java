/*
 * Lets the user draw one two-point analysis figure on a chart, either with two clicks or by
 * pressing and dragging, and cursorType picks the kind of figure. The first click or the first
 * drag event builds the figure through createComponent and inserts it into the graph. After that,
 * mouse moves and drags go through updateComponent, which moves the figure's end point while its
 * start is re-projected from the data point saved in pendingItem. A second click, or releasing a
 * drag, runs finish, which settles and selects the figure and clears the shared state (component2,
 * dragging, pendingItem, state). onReset deletes a pending figure whose isComplete reports false.
 */
package chart.tools;

import app.api.DrawableArea;
import app.api.PointItem;
import app.chart.ChartPanel2;
import app.chart.Graph;
import app.data.PriceGraph;
import app.drawing.RegressionDrawing;
import app.drawing.TrendLine;
import app.draw.CurvedLine;
import drawings.ArrowLine;
import drawings.CalloutLine;
import drawings.ExtendedLine;
import drawings.ExtendedTrend;
import drawings.InfoLine;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.RegressionType;
import com.melsanex.platform.databean.RatioPreset;
import com.melsanex.platform.ui.draw.component.AnalysisComponent;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public final class AnalysisDrawHandler extends AnalysisTool {

	/**
	 * The constructor calls onActivate right away, so the tool cursor is applied before any mouse
	 * event arrives.
	 */
	public AnalysisDrawHandler(ChartPanel2 chart, int cursorType) {
		super(chart);
		this.cursorType = cursorType;
		onActivate();
	}

	@Override
	public final void dispose() {
		super.dispose();
		component2 = null;
	}

	@Override
	public final void onActivate() {
		// Types 2 and 3 share the channel cursor, and any value outside 1 to 9 falls back to the
		// line cursor, which matches the TrendLine default in createComponent.
		switch (cursorType) {
		case 1:
			cursor6 = getTheme().REGRESSION_CURSOR;
			break;
		case 2:
			cursor6 = getTheme().REGRESSION_CHANNEL_CURSOR;
			break;
		case 3:
			cursor6 = getTheme().REGRESSION_CHANNEL_CURSOR;
			break;
		case 4:
			cursor6 = getTheme().FIB_EXT_CURSOR;
			break;
		case 5:
			cursor6 = getTheme().FIB_RETRACE_CURSOR;
			break;
		case 6:
			cursor6 = getTheme().FIB_ARC_CURSOR;
			break;
		case 7:
			cursor6 = getTheme().FIB_CIRCLE_CURSOR;
			break;
		case 8:
			cursor6 = getTheme().FIB_FAN_CURSOR;
			break;
		case 9:
			cursor6 = getTheme().ARROW_CURSOR;
			break;
		default:
			cursor6 = getTheme().LINE_CURSOR;
			break;
		}
		applyCursor(cursor6);
	}

	@Override
	public final void onReset() {
		super.onReset();

		// A figure that finish has already released is not touched here, because finish nulls
		// component2; only a pending figure that is still incomplete gets unregistered and
		// deleted.
		if (this.component2 != null && !this.component2.isComplete()) {
			AnalysisComponent comp = (AnalysisComponent) this.component2;
			Graph graph = comp.getGraph2();
			graph.unregisterFigure(comp);
			graph.deleteFigure(comp);
			graph.requestRepaint(comp.getBounds());
		}
		component2 = null;
		dragOrigin = null;
	}

	@Override
	public final void placeAt(Graph graph, Point2D p, MouseEvent e) {

		state++; // reset back to 1 below if there is no component yet
		// With no pending figure, a click always starts a new one: state 0 becomes 1 here. A
		// second click while a figure is pending turns 1 into 2 and takes the else branch.
		if (this.component2 == null) {
			state = 1;
		}
		// A click on a graph other than the pending figure's graph is ignored, so a figure is
		// never finished with a point from another chart.
		if (this.component2 != null && getChart(e) != ((AnalysisComponent) this.component2).getGraph2()) {
			return;
		}

		if (state == 1) {
			this.dragging = true;
			// The start is kept as a data point and re-projected with toScreen on every update,
			// not stored as a fixed pixel.
			pendingItem = graph.toDataPointFromPoint(p);
			if (this.component2 != null) {
				graph.deleteFigure(this.component2);
			}
			// Start and end begin at the same point; onMove then stretches the end point from
			// here.
			this.component2 = createComponent(graph, p, p);
			graph.insertFigure(this.component2);
			graph.requestRepaint(this.component2.getBounds());
		} else {
			// final point
			this.component2.setStartPoint(pendingItem.toScreen(graph));
			this.component2.setEndPoint(p);
			finish(graph, e.isAltDown());
			applyCursor(cursor6);
			refreshAll();
		}
	}

	@Override
	protected final void beginSelect(DrawableArea g, java.awt.event.MouseEvent e) {
		if (!(g instanceof Graph)) {
			super.beginSelect(g, e);
		} else {
			final Graph graph = (Graph) g;
			Point p = e.getPoint();
			// A snap point found earlier replaces the raw mouse position, both for the hit tests
			// and for the drag origin.
			if (this.snapPoint != null) {
				p = this.snapPoint.toPoint();
			}
			final boolean onAxis = graph.isOnAxis(p);
			final boolean inLine = !onAxis && graph.hitMainPanel(p);

			// Presses on an axis, or where hitMainPanel reports a hit, go to the superclass. Any
			// other press starts a drag-drawn figure, which is only created on the first drag
			// event.
			if (onAxis || inLine) {
				super.beginSelect(g, e);
			} else {
				this.dragging = true;
				this.dragOrigin = p;
				dragMode = 6; // drawing by dragging on the chart area
				this.component2 = null;
			}
		}
	}

	@Override
	public final void onDrag(MouseEvent e) {
		if (dragMode != 6) {
			super.onDrag(e);
		} else {
			if (!this.dragging) {
				return;
			}
			final Graph graph = (Graph) getChart(e);
			// origin keeps the raw mouse position while p may be replaced by a snap point; the
			// Ctrl branch below takes its y from origin.
			Point2D origin = e.getPoint();
			Point2D p = e.getPoint();
			if (hasModifier(e)) {
				clearHighlight();
			} else {
				final ChartPoint pt = findSnapPoint(e);
				if (pt != null) {
					p = pt.toPoint();
				}
			}
			// The first drag event creates the figure from dragOrigin to the current point, so a
			// press with no motion adds nothing.
			if (this.component2 == null) {
				pendingItem = graph.toDataPointFromPoint(this.dragOrigin);
				this.component2 = createComponent(graph, this.dragOrigin, p);
				graph.insertFigure(this.component2);
				graph.requestRepaint(this.component2.getBounds());
			} else {
				Point2D startP = pendingItem.toScreen(graph);
				Point2D endP = this.component2.getEndPoint();
				// Shift alone rotates p about the start point by the gap between its angle and the
				// angle that snapAngle picks from ANGLE_TABLE.
				if (e.isShiftDown() && !e.isControlDown() && !e.isMetaDown()) {
					double angle = HttpUtil.getAngle(startP, p);
					double newAngle = CommonUtils.snapAngle(angle, ANGLE_TABLE);
					p = HttpUtil.rotatePoint(p, startP, newAngle - angle);
				} else if ((e.isControlDown() || e.isMetaDown()) && !e.isShiftDown()) {
					double slope = HttpUtil.getSlope(startP, endP);
					double yint = startP.getY() - slope * startP.getX();
					double x = p.getX();
					double y = (slope * x + yint);
					if (slope > 50 || slope < -50) {
						x = startP.getX();
						y = origin.getY();
					} else if (slope > 1 || slope < -1) {
						y = origin.getY();
						x = (y - yint) / slope;
					}
					p = new Point2D.Double(x, y);
				}
				updateComponent(p);
			}
		}
	}

	@Override
	public final void onRelease(MouseEvent e) {
		// A drag-drawn figure is finished on release without a second click, and holding Alt at
		// release flips it.
		if (dragMode == 6) {
			final DrawableArea g = getChart(e);
			finish(g, e.isAltDown());
			refreshAll();
		} else {
			super.onRelease(e);
		}
	}

	@Override
	public final void onMove(MouseEvent e) {
		super.onMove(e);
		// Moves only rubber-band the end point while a click-started figure is pending.
		if (!this.dragging) {
			return;
		}
		if (this.component2 != null && getChart(e) != ((AnalysisComponent) this.component2).getGraph2()) {
			return;
		}

		Point p = e.getPoint();
		if (hasModifier(e)) {
			clearHighlight();
		} else {
			final ChartPoint pt = findSnapPoint(e);
			if (pt != null) {
				p = pt.toPoint();
			}
		}
		updateComponent(p);
	}

	private void updateComponent(Point2D p) {
		if (this.component2 == null)
			return;

		Graph graph = ((AnalysisComponent) this.component2).getGraph2();
		// The old bounds are copied before the points move, so the repaint covers the area the
		// figure leaves as well as the area it now covers.
		Rectangle2D bounds = (Rectangle2D) this.component2.getBounds().clone();
		this.component2.setStartPoint(pendingItem.toScreen(graph));
		this.component2.setEndPoint(p);
		if (this.component2 instanceof RegressionDrawing) {
			((RegressionDrawing) this.component2).updateRegression();
		}
		((AnalysisComponent) this.component2).reset(); // force recalc bounds
		Rectangle2D.union(bounds, this.component2.getBounds(), bounds);

		graph.requestRepaint(bounds); // invalidates chart area
	}

	/**
	 * Settles the pending figure. Alt marks a TrendLine or RegressionDrawing as flipped, bounds
	 * are recomputed, and the graph repaints and selects the figure. Then every piece of drawing
	 * state is cleared.
	 */
	private void finish(DrawableArea g, boolean flip) {
		if (this.component2 == null) {
			return;
		}

		if (flip && this.component2 instanceof TrendLine) {
			((TrendLine) this.component2).setFlipped(true);
		}

		if (this.component2 instanceof RegressionDrawing) {
			((RegressionDrawing) this.component2).updateRegression();
			if (flip) {
				((RegressionDrawing) this.component2).setFlipped(true);
			}
		}

		((AnalysisComponent) this.component2).reset(); // force recalc bounds

		g.requestRepaint(this.component2.getBounds());
		g.refreshFigure(this.component2);

		g.selectFigure(this.component2, false);
		// Nulling component2 hands the figure over to the graph, so a later onReset no longer
		// deletes it.
		this.component2 = null;
		clearHighlight();
		if (g instanceof PriceGraph) {
			final PriceGraph pg = (PriceGraph) g;
			if (pg.updateSelection()) {
				pg.refreshIfVisible();
			}
		}
		this.dragging = false;
		pendingItem = null;
		state = 0;
	}

	/**
	 * Builds the figure for cursorType from the two given points. Types 4 to 8 also copy the price
	 * and time label defaults from ChartDefaults, and then apply a ratio preset when one is
	 * returned for the line's ratio component.
	 */
	private PointItem createComponent(Graph graph, Point2D p1, Point2D p2) {
		switch (cursorType) {
		case 1:
			return new RegressionDrawing(graph, p1, p2);
		case 2: {
			RegressionDrawing regression = new RegressionDrawing(graph, p1, p2);
			regression.getRegressionSettings().setType(RegressionType.CHANNEL);
			return regression;
		}
		case 3: {
			RegressionDrawing regression = new RegressionDrawing(graph, p1, p2);
			regression.getRegressionSettings().setType(RegressionType.CHANNEL_STD);
			// Type 3 differs from type 2 only in using CHANNEL_STD with this fixed deviation.
			regression.getRegressionSettings().setDeviation(1.281552);
			return regression;
		}
		case 4: {
			CalloutLine line = new CalloutLine(graph, p1, p2);
			line.getSettings().setShowPriceLabels(ChartDefaults.isShowPriceLabels());
			line.getSettings().setShowTimeLabels(ChartDefaults.isShowTimeLabels());

			RatioPreset preset = ChartDefaults.getRatioPresetOrNull(line.getRatioComponent());
			if (preset != null) {
				preset.apply(line.getSettings());
			}
			return line;
		}
		case 5: {
			ArrowLine line = new ArrowLine(graph, p1, p2);
			line.getSettings().setShowPriceLabels(ChartDefaults.isShowPriceLabels());
			line.getSettings().setShowTimeLabels(ChartDefaults.isShowTimeLabels());

			RatioPreset preset = ChartDefaults.getRatioPresetOrNull(line.getRatioComponent());
			if (preset != null) {
				preset.apply(line.getSettings());
			}
			return line;
		}
		case 6: {
			ExtendedLine line = new ExtendedLine(graph, p1, p2);
			line.getSettings().setShowPriceLabels(ChartDefaults.isShowPriceLabels());
			line.getSettings().setShowTimeLabels(ChartDefaults.isShowTimeLabels());

			RatioPreset preset = ChartDefaults.getRatioPresetOrNull(line.getRatioComponent());
			if (preset != null) {
				preset.apply(line.getSettings());
			}
			return line;
		}
		case 7: {
			InfoLine line = new InfoLine(graph, p1, p2);
			line.getSettings().setShowPriceLabels(ChartDefaults.isShowPriceLabels());
			line.getSettings().setShowTimeLabels(ChartDefaults.isShowTimeLabels());

			RatioPreset preset = ChartDefaults.getRatioPresetOrNull(line.getRatioComponent());
			if (preset != null) {
				preset.apply(line.getSettings());
			}
			return line;
		}
		case 8: {
			ExtendedTrend line = new ExtendedTrend(graph, p1, p2);
			line.getSettings().setShowPriceLabels(ChartDefaults.isShowPriceLabels());
			line.getSettings().setShowTimeLabels(ChartDefaults.isShowTimeLabels());

			RatioPreset preset = ChartDefaults.getRatioPresetOrNull(line.getRatioComponent());
			if (preset != null) {
				preset.apply(line.getSettings());
			}
			return line;
		}
		case 9:
			return new CurvedLine(graph, p1, p2);
		default:
			return new TrendLine(graph, p1, p2);
		}
	}

	/**
	 * The figure being drawn, or null when none is pending; finish and onReset both set it back to
	 * null.
	 */
	private PointItem component2 = null;
	/**
	 * Chooses both the cursor and the figure kind; it is set only in the constructor.
	 */
	private int cursorType;
}
