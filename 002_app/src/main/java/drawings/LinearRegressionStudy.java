/*
 * Regression drawing preset of line type, with the line shown and labels hidden; other settings
 * keep the values the base constructor set.
 */
package drawings;

import app.api.DrawableArea;
import app.drawing.RegressionDrawing;

import com.melsanex.platform.common.Enums;

public class LinearRegressionStudy extends RegressionDrawing {
	public LinearRegressionStudy(DrawableArea chart) {
		super(chart);
		getSettings().setType(Enums.RegressionType.LINE);
		getSettings().setShowLine(true);
		getSettings().setShowLabels(false);
	}
}
