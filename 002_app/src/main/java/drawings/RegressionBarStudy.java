/*
 * Regression drawing preset of line type that turns bars on and hides labels; other settings come
 * from the base constructor.
 */
package drawings;

import app.api.DrawableArea;
import app.drawing.RegressionDrawing;

import com.melsanex.platform.common.Enums;

public class RegressionBarStudy extends RegressionDrawing {
	public RegressionBarStudy(DrawableArea chart) {
		super(chart);
		getSettings().setType(Enums.RegressionType.LINE);
		getSettings().setShowBars(true);
		getSettings().setShowLabels(false);
	}
}
