/*
 * Chart drawing preset that seeds an Andrews fork with ratio TOP. Its three points are converted
 * from fixed coordinates by the chart's toPoint, which requires the area to be a Graph.
 */
package drawings;

import app.api.DrawableArea;
import app.chart.Graph;
import app.drawing.ForkComponent;
import app.drawing2.ForkDrawing;

import com.melsanex.platform.common.Enums;

public class AndrewsPitchforkStudy extends ForkComponent {
	public AndrewsPitchforkStudy(DrawableArea chart) {
		super(new ForkDrawing(((Graph)chart).toPoint(50D, 50D), ((Graph)chart).toPoint(90D, 130D), ((Graph)chart).toPoint(130D, 90D), Enums.ForkType.ANDREWS, Enums.ForkRatio.TOP),
				(Graph)chart);
	}
}
