/*
 * Handles JavaFX mouse events to draw one two-point analysis figure, with cursorType choosing both
 * the cursor and the figure kind. handlePress either hands the press to the superclass or starts a
 * drag-drawn figure; placeAt instead builds a figure on one click and finishes it on the next.
 * While a figure is pending, mouseMoved and handleDrag move its end point through updateComponent,
 * and the start is re-projected each time from the data point in pendingItem. finish selects the
 * figure and clears component, dragging, pendingItem and state, while reset deletes any figure
 * that is still pending.
 */
package chart.tools;

import app.api.DrawableArea;
import app.api.PointItem;
import app.chart.CompositeGraphView;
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
import com.melsanex.platform.common.Enums.Cursor;
import com.melsanex.platform.common.Enums.RegressionType;
import com.melsanex.platform.databean.RatioPreset;
import com.melsanex.platform.ui.draw.component.AnalysisComponent;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javafx.scene.input.MouseEvent;

public final class FxAnalysisDrawHandler extends PlacementTool {

	/**
	 * The cursor is picked only once here; types 2 and 3 share the channel cursor, and values
	 * outside 1 to 9 get the line cursor.
	 */
	public FxAnalysisDrawHandler(CompositeGraphView view2, int cursorType) {
		super(view2);
		this.cursorType = cursorType;
		switch (cursorType) {
		case 1:
			defaultCursor = Cursor.REGRESSION_CURSOR;
			break;
		case 2:
			defaultCursor = Cursor.REGRESSION_CHANNEL_CURSOR;
			break;
		case 3:
			defaultCursor = Cursor.REGRESSION_CHANNEL_CURSOR;
			break;
		case 4:
			defaultCursor = Cursor.FIB_EXT_CURSOR;
			break;
		case 5:
			defaultCursor = Cursor.FIB_RETRACE_CURSOR;
			break;
		case 6:
			defaultCursor = Cursor.FIB_ARC_CURSOR;
			break;
		case 7:
			defaultCursor = Cursor.FIB_CIRCLE_CURSOR;
			break;
		case 8:
			defaultCursor = Cursor.FIB_FAN_CURSOR;
			break;
		case 9:
			defaultCursor = Cursor.ARROW_CURSOR;
			break;
		default:
			defaultCursor = Cursor.LINE_CURSOR;
			break;
		}
	}

	@Override
	public final void dispose() {
		super.dispose();
		component = null;
	}

	@Override
	public final void reset() {
		super.reset();

		// An unfinished figure is removed from the graph on reset, however long it is drawn. A
		// finished figure stays: finish lets it go.
		if (this.component != null) {
			AnalysisComponent comp = (AnalysisComponent) this.component;
			Graph graph = comp.getGraph2();
			graph.unregisterFigure(comp);
			graph.deleteFigure(comp);
			graph.requestRepaint(comp.getBounds());
		}
		// dragOrigin is cleared together with the figure, so the next drag-drawn figure starts
		// from its own press.
		component = null;
		dragOrigin = null;
	}

	@Override
	public final void placeAt(Graph graph, Point2D p, MouseEvent e) {

		state++; // reset back to 1 below if there is no component yet
		// Example: the first click finds no figure, so state becomes 1 and a figure is created.
		// The next click finds one, so state becomes 2 and the figure is finished.
		if (this.component == null) {
			state = 1;
		}
		// Clicks on a different graph than the pending figure's graph are dropped, and the figure
		// stays pending.
		if (this.component != null && getChart(e) != ((AnalysisComponent) this.component).getGraph2()) {
			return;
		}

		if (state == 1) {
			this.dragging = true;
			// The start is saved in data coordinates and turned back into screen points on every
			// update.
			pendingItem = graph.toDataPointFromPoint(p);
			if (this.component != null) {
				graph.deleteFigure(this.component);
			}
			this.component = createComponent(graph, p, p);
			graph.insertFigure(this.component);
			graph.requestRepaint(this.component.getBounds());
		} else {
			// final point
			this.component.setStartPoint(pendingItem.toScreen(graph));
			this.component.setEndPoint(p);
			// Alt held on the second click flips the figure, and finish resets state to 0 so the
			// next click begins a new figure.
			finish(graph, e.isAltDown());
			refreshAll();
		}
	}

	@Override
	protected final void handlePress(DrawableArea g, MouseEvent e) {
		if (!(g instanceof Graph)) {
			super.handlePress(g, e);
		} else {
			final Graph graph = (Graph) g;
			// toPoint converts the JavaFX event into an AWT point, which the graph hit tests take.
			Point p = toPoint(e);
			if (this.snapPoint != null) {
				p = this.snapPoint.toPoint();
			}
			final boolean onAxis = graph.isOnAxis(p);
			final boolean inLine = !onAxis && graph.hitMainPanel(p);

			// Axis presses and presses where hitMainPanel reports a hit keep the superclass
			// behaviour; only other areas begin drawing by drag.
			if (onAxis || inLine) {
				super.handlePress(g, e);
			} else {
				this.dragging = true;
				this.dragOrigin = p;
				dragMode = 6; // drawing by dragging on the chart area
				// A figure pending from a click goes; the first drag event builds the new one from
				// dragOrigin.
				if (this.component != null) ((AnalysisComponent) this.component).getGraph2().deleteFigure(this.component);
				this.component = null;
			}
		}
	}

	@Override
	public final void handleDrag(MouseEvent e) {
		if (dragMode != 6) {
			super.handleDrag(e);
		} else {
			if (!this.dragging) {
				return;
			}
			final Graph graph = (Graph) getChart(e);
			// origin stays the raw mouse position even when p snaps, and the Ctrl constraint takes
			// its y from it.
			Point2D origin = toPoint(e);
			Point2D p = toPoint(e);
			if (hasModifier(e)) {
				clearHighlight();
			} else {
				final ChartPoint pt = findSnapPoint(e);
				if (pt != null) {
					p = pt.toPoint();
				}
			}
			// The figure appears only on the first drag event, spanning from dragOrigin to the
			// current point.
			if (this.component == null) {
				pendingItem = graph.toDataPointFromPoint(this.dragOrigin);
				this.component = createComponent(graph, this.dragOrigin, p);
				graph.insertFigure(this.component);
				graph.requestRepaint(this.component.getBounds());
			} else {
				Point2D startP = pendingItem.toScreen(graph);
				Point2D endP = this.component.getEndPoint();
				// Shift alone turns p about the start point until its angle equals the angle
				// snapAngle picks from ANGLE_TABLE.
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
	public final void handleRelease(MouseEvent e) {
		// Releasing a drag-drawn figure finishes it straight away; other releases go to the
		// superclass.
		if (dragMode == 6) {
			final DrawableArea g = getChart(e);
			finish(g, e.isAltDown());
			refreshAll();
		} else {
			super.handleRelease(e);
		}
	}

	@Override
	public final void mouseMoved(MouseEvent e) {
		super.mouseMoved(e);
		// Only a pending click-started or drag-started figure follows the mouse, and events from
		// another graph are ignored below.
		if (!this.dragging) {
			return;
		}
		if (this.component != null && getChart(e) != ((AnalysisComponent) this.component).getGraph2()) {
			return;
		}

		Point p = toPoint(e);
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

	/**
	 * Sets both points from pendingItem and p, refreshes a regression's fit, and recomputes the
	 * bounds before repainting.
	 */
	private void updateComponent(Point2D p) {
		if (this.component == null)
			return;

		Graph graph = ((AnalysisComponent) this.component).getGraph2();
		// The bounds are cloned before the points change, so the union repaints both the old area
		// and the new area of the figure.
		Rectangle2D bounds = (Rectangle2D) this.component.getBounds().clone();
		this.component.setStartPoint(pendingItem.toScreen(graph));
		this.component.setEndPoint(p);
		if (this.component instanceof RegressionDrawing) {
			((RegressionDrawing) this.component).updateRegression();
		}
		((AnalysisComponent) this.component).reset(); // force recalc bounds
		Rectangle2D.union(bounds, this.component.getBounds(), bounds);

		graph.requestRepaint(bounds); // invalidates chart area
	}

	/**
	 * Completes the pending figure: the flip is applied only to TrendLine or RegressionDrawing,
	 * and the regression is refreshed before the bounds are reset.
	 */
	private void finish(DrawableArea g, boolean flip) {
		if (this.component == null) {
			return;
		}

		if (flip && this.component instanceof TrendLine) {
			((TrendLine) this.component).setFlipped(true);
		}

		if (this.component instanceof RegressionDrawing) {
			((RegressionDrawing) this.component).updateRegression();
			if (flip) {
				((RegressionDrawing) this.component).setFlipped(true);
			}
		}

		((AnalysisComponent) this.component).reset(); // force recalc bounds

		g.requestRepaint(this.component.getBounds());
		g.refreshFigure(this.component);

		g.selectFigure(this.component, false);
		// Once component is null, reset no longer deletes this figure; the graph keeps it.
		this.component = null;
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
	 * Creates the figure for cursorType. Types 4 to 8 take the label defaults from ChartDefaults
	 * and then apply a ratio preset when one is returned for the line's ratio component.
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
			// Type 3 is a standard-deviation channel with this fixed deviation, while type 2 keeps
			// the plain channel settings.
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
	 * The figure being drawn, or null when nothing is pending; finish, reset and handlePress clear
	 * it.
	 */
	private PointItem component = null;
	/**
	 * Set only in the constructor; it selects the figure kind built by createComponent.
	 */
	private int cursorType;
}
