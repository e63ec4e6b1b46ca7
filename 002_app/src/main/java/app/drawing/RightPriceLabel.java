/*
 * Builds a price label whose settings start with RIGHT alignment and a width of 100, placed at the
 * graph point returned for (100.0, 50.0). The area must be a Graph, or the cast throws.
 */
package app.drawing;

import app.api.DrawableArea;
import app.chart.Graph;
import com.melsanex.platform.common.Enums.Align;

public class RightPriceLabel extends PriceLabel {

	public RightPriceLabel(DrawableArea area) {
		super(new app.drawing2.PriceLabel(((Graph)area).toPoint(100.0, 50.0), 100, Align.RIGHT), (Graph)area);
	}
}
