/*
 * Creates a right-aligned price label at screen point (100, 50) with the value 200, styled as the
 * first take-profit type.
 */
package drawing.presets;

import app.chart.Graph;
import app.api.DrawableArea;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.Align;

import app.drawing.PriceLabel;

public class TakeProfit1PriceLine extends PriceLabel {

	public TakeProfit1PriceLine(DrawableArea parentComponent) {
		super(new app.drawing2.PriceLabel(((Graph) parentComponent).toPoint(100.0, 50.0), 200, Align.RIGHT),
				(Graph) parentComponent);
		this.getLabelSettings().setLineColor(getChartTheme().GREEN_LINE);
		// The green line, highlight fill, dark-green text and {3, 3} dashes are shared with the
		// second and third take-profit lines. Only the label type below differs.
		this.getLabelSettings().setFillColor(highlightColor);
		this.getLabelSettings().setTextColor(darkGreen);
		this.getLabelSettings().setDashPattern(new float[] { 3.0f, 3.0f });
		this.getLabelSettings().setLabelType(Enums.PriceLabelType.TAKE_PROFIT1);
	}

}
