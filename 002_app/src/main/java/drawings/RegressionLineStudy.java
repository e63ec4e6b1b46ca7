/*
 * Regression drawing preset of line type that is extended and hides labels; other settings come
 * from the base constructor.
 */
package drawings;

import app.api.DrawableArea;
import app.drawing.RegressionDrawing;

import com.melsanex.platform.common.Enums;

public class RegressionLineStudy extends RegressionDrawing {
	public RegressionLineStudy(DrawableArea chart) {
		super(chart);
		getSettings().setType(Enums.RegressionType.LINE);
		getSettings().setExtended(true);
		getSettings().setShowLabels(false);
	}
}
