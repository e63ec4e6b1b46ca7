/*
 * Creates a right-aligned price label at screen point (100, 50) with the value 200, given the
 * WC_INVALID type with a grey line, light-gray fill and black text.
 */
package drawing.presets;

import app.chart.Graph;
import app.api.DrawableArea;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.Align;

import app.drawing.PriceLabel;

import java.awt.Color;

public class WcInvalidPriceLine extends PriceLabel {

	public WcInvalidPriceLine(DrawableArea parentComponent) {
		super(new app.drawing2.PriceLabel(((Graph) parentComponent).toPoint(100.0, 50.0), 200, Align.RIGHT),
				(Graph) parentComponent);
		this.getLabelSettings().setLineColor(getChartTheme().GREY);
		this.getLabelSettings().setFillColor(lightGray);
		// The text colour is the fixed Color.BLACK rather than a theme colour, so it stays black
		// whatever the chart theme supplies.
		this.getLabelSettings().setTextColor(Color.BLACK);
		this.getLabelSettings().setLabelType(Enums.PriceLabelType.WC_INVALID);

	}

}
