/*
 * Preset over RegressionChannel2 that switches extended on and labels off, leaving the type as the
 * base sets it.
 */
package drawings;

import app.api.DrawableArea;
import app.drawing.RegressionChannel2;

public class RegressionExtensionStudy extends RegressionChannel2 {
	public RegressionExtensionStudy(DrawableArea chart) {
		super(chart);
		getSettings().setExtended(true);
		getSettings().setShowLabels(false);
	}
}
