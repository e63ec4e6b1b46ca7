/*
 * Creates a right-aligned price label at screen point (100, 50) with the value 200, given the
 * support type with the theme's blue line and dark-blue text.
 */
package drawing.presets;

import app.chart.Graph;
import app.api.DrawableArea;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.Align;

import app.drawing.PriceLabel;

public class SupportPriceLine extends PriceLabel {

	public SupportPriceLine(DrawableArea parentComponent) {
		super(new app.drawing2.PriceLabel(((Graph) parentComponent).toPoint(100.0, 50.0), 200, Align.RIGHT),
				(Graph) parentComponent);
		this.getLabelSettings().setLineColor(getChartTheme().BLUE_LINE);
		// Support sets no dashes or fill, while the blue entry lines set both.
		this.getLabelSettings().setTextColor(darkBlue);
		this.getLabelSettings().setLabelType(Enums.PriceLabelType.SUPPORT);

	}

}
