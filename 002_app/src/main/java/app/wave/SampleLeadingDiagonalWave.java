/*
 * A leading diagonal drawn from six fixed sample points whose Y values rise from 0 to 140, the
 * reverse of LeadingDiagonalWave's default points.
 */
package app.wave;

import app.api.DrawableArea;
import app.chart.Graph;

import java.awt.geom.Point2D;

public class SampleLeadingDiagonalWave extends LeadingDiagonalWave {
	public SampleLeadingDiagonalWave(DrawableArea graph) {
		super((Graph) graph, new Point2D.Double(0, 0), new Point2D.Double(40, 90), new Point2D.Double(60, 33), new Point2D.Double(90, 115), new Point2D.Double(105, 65), new Point2D.Double(125, 140));
	}
}
