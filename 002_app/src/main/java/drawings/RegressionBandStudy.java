/*
 * Regression drawing preset of line type that shows filled bands and hides labels; other settings
 * keep the values the base constructor set.
 */
package drawings;

import app.api.DrawableArea;
import app.drawing.RegressionDrawing;

import com.melsanex.platform.common.Enums;

public final class RegressionBandStudy extends RegressionDrawing {
	public RegressionBandStudy(DrawableArea chart) {
		super(chart);
		getSettings().setType(Enums.RegressionType.LINE);
		getSettings().setShowBands(true);
		getSettings().setFillBands(true);
		getSettings().setShowLabels(false);
	}
}
