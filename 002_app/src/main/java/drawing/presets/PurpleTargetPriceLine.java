/*
 * Creates a right-aligned price label at screen point (100, 50) with the value 200, given the
 * target type with the theme's purple line and dark-purple text.
 */
package drawing.presets;

import app.chart.Graph;
import app.api.DrawableArea;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.Align;

import app.drawing.PriceLabel;

public class PurpleTargetPriceLine extends PriceLabel {

	public PurpleTargetPriceLine(DrawableArea parentComponent) {
		super(new app.drawing2.PriceLabel(((Graph) parentComponent).toPoint(100.0, 50.0), 200, Align.RIGHT),
				(Graph) parentComponent);
		this.getLabelSettings().setLineColor(getChartTheme().PURPLE);
		this.getLabelSettings().setTextColor(darkPurple);
		// TargetPriceLine uses the same TARGET type but styles it only with a light-green fill.
		this.getLabelSettings().setLabelType(Enums.PriceLabelType.TARGET);

	}

}
