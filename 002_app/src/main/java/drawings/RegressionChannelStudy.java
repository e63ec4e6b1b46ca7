/*
 * Regression drawing preset of line type that turns the channel on and hides labels; other
 * settings come from the base constructor.
 */
package drawings;

import app.api.DrawableArea;
import app.drawing.RegressionDrawing;

import com.melsanex.platform.common.Enums;

public final class RegressionChannelStudy extends RegressionDrawing {
	public RegressionChannelStudy(DrawableArea chart) {
		super(chart);
		getSettings().setType(Enums.RegressionType.LINE);
		getSettings().setShowChannel(true);
		getSettings().setShowLabels(false);
	}
}
