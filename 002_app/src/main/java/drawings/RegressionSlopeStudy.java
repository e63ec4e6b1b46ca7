/*
 * Preset over RegressionChannel2 that turns deviation display on and labels off, leaving the type
 * as the base sets it.
 */
package drawings;

import app.api.DrawableArea;
import app.drawing.RegressionChannel2;

public class RegressionSlopeStudy extends RegressionChannel2 {
	public RegressionSlopeStudy(DrawableArea chart) {
		super(chart);
		getSettings().setShowDeviation(true);
		getSettings().setShowLabels(false);
	}
}
