/*
 * Creates a right-aligned price label at screen point (100, 50) with the value 200, given the
 * general take-profit type with the theme's green line.
 */
package drawing.presets;

import app.chart.Graph;
import app.api.DrawableArea;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.Align;

import app.drawing.PriceLabel;

public class TakeProfitPriceLine extends PriceLabel {

	public TakeProfitPriceLine(DrawableArea parentComponent) {
		super(new app.drawing2.PriceLabel(((Graph) parentComponent).toPoint(100.0, 50.0), 200, Align.RIGHT),
				(Graph) parentComponent);
		this.getLabelSettings().setLineColor(getChartTheme().GREEN_LINE);
		// Dashes are set, but no fill or text colour, unlike the numbered take-profit lines.
		this.getLabelSettings().setDashPattern(new float[] { 3.0f, 3.0f });
		this.getLabelSettings().setLabelType(Enums.PriceLabelType.TAKE_PROFIT);
	}

}
