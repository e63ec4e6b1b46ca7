/*
 * Regression drawing preset of line type that turns deviation on and hides labels; other settings
 * come from the base constructor.
 */
package drawings;

import app.api.DrawableArea;
import app.drawing.RegressionDrawing;

import com.melsanex.platform.common.Enums;

public class RegressionDeviationStudy extends RegressionDrawing {
	public RegressionDeviationStudy(DrawableArea chart) {
		super(chart);
		getSettings().setType(Enums.RegressionType.LINE);
		getSettings().setShowDeviation(true);
		getSettings().setShowLabels(false);
	}
}
