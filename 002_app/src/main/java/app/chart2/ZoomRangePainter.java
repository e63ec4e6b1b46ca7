/*
 * Paints a zoom selection as a filled band across its bounds, with dashed vertical lines on its
 * left and right edges, in colors from the owning graph's chart theme.
 */
package app.chart2;

import app.api.DrawableArea;
import app.api.GraphicItem;
import app.chart.ChartSettings;
import app.chart.Graph;

import com.melsanex.platform.common.LineStyles;
import com.melsanex.platform.common.themes.ChartTheme;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

public final class ZoomRangePainter extends GraphicItem {

	public ZoomRangePainter(DrawableArea area) {
		super(area);
	}

	@Override
	public final void doPaint(Graphics2D gc) {
		Rectangle2D b = this.getBounds3();
		int x = (int) b.getX();
		int y = (int) b.getY();
		int x2 = (int) b.getMaxX();
		int y2 = (int) b.getMaxY();
		int width = (int) b.getWidth();
		int height = (int) b.getHeight();
		// The owner must be a Graph, since the theme comes from its main panel.
		Graph g = (Graph) this.owner;
		ChartTheme theme = g.mainPanel().getChartTheme();
		gc.setPaint(theme.ZOOM_FILL);
		// The fill starts one pixel right of the left edge, which leaves that column for the
		// dashed line drawn next.
		gc.fillRect(x + 1, y, width - 1, height);
		BasicStroke s = LineStyles.DASH_LINE_1PT;
		Stroke old = gc.getStroke();
		gc.setStroke(s);
		gc.setPaint(theme.ZOOM_LINE);
		gc.drawLine(x, y, x, y2);
		gc.drawLine(x2, y, x2, y2);
		// Restoring the stroke keeps the dash from carrying over to whatever paints after this
		// item.
		gc.setStroke(old);
	}
}
