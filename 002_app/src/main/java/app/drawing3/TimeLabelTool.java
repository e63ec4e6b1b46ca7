/*
 * Places a time label on a Graph with one click. It uses the snap point unless a modifier key is
 * held, and aligns the label above or below depending on where the click falls relative to the bar
 * under it.
 */
package app.drawing3;

import app.api.DrawableArea;
import app.bar.Bar;
import app.chart.ChartPanel2;
import app.chart.ChartSettings;
import app.chart.Graph;
import app.chart2.HoverOverlay;
import app.drawing.TimeLabel;
import chart.tools.ChartMouseTool;
import com.melsanex.platform.common.Enums.Align;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

public final class TimeLabelTool extends ChartMouseTool {
	private Cursor timeCursor;

	public TimeLabelTool(ChartPanel2 panel) {
		super(panel);
		onActivate();
	}

	@Override
	public final void onActivate() {
		timeCursor = getTheme().TIME_LABEL_CURSOR;
		setCursor(timeCursor);
	}

	@Override
	protected final boolean isDragAllowed() {
		return false;
	}

	@Override
	public final void onClick(MouseEvent e) {
		DrawableArea ic;
		if ((!((ic = getChart(e)) instanceof Graph)))
			return;

		Graph g = (Graph) ic;
		g.requestFocus();
		Point2D p = e.getPoint();
		// When a snap point exists it replaces the raw click, unless hasModifier reports a
		// modifier on the event.
		if ((snapPoint != null) && (!hasModifier(e)))
			p = snapPoint.getPoint();

		TimeLabel lbl = new TimeLabel(g);
		HoverOverlay bar;
		// The label aligns TOP when the clicked price is above the bar's average price, and BOTTOM
		// when it is equal or below. With no bar at that x, the label keeps its default alignment.
		if ((bar = g.getBarAt((int) p.getX())) != null) {
			double price = g.toPriceY(p.getY());
			Bar b = bar.getData();
			if (price > b.getAveragePrice((g.getSettings()).getBarData(), g.getSettings().getBarType()))
				lbl.getLabelSettings().setAlign(Align.TOP);
			else lbl.getLabelSettings().setAlign(Align.BOTTOM);
		}

		// The origin is set and the label reset before it is added to the graph and selected.
		lbl.setOrigin(p.getX(), p.getY());
		lbl.reset();
		g.onFirstLoad();
		g.addFigure(lbl);
		g.selectFigure(lbl, false);
		resetTool();
	}
}
