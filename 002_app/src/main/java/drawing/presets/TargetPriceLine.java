/*
 * Creates a right-aligned price label at screen point (100, 50) with the value 200, given the
 * target type.
 */
package drawing.presets;

import app.chart.Graph;
import app.api.DrawableArea;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.Align;

import app.drawing.PriceLabel;

public class TargetPriceLine extends PriceLabel {

	public TargetPriceLine(DrawableArea parentComponent) {
		super(new app.drawing2.PriceLabel(((Graph) parentComponent).toPoint(100.0, 50.0), 200, Align.RIGHT),
				(Graph) parentComponent);
		// Only the inherited lightGreen fill is set. The line and text colours keep PriceLabel's
		// initial values.
		this.getLabelSettings().setFillColor(lightGreen);
		this.getLabelSettings().setLabelType(Enums.PriceLabelType.TARGET);

	}

}
