/*
 * Creates a right-aligned price label at screen point (100, 50) with the value 200, styled as a
 * stop-loss line.
 */
package drawing.presets;

import app.chart.Graph;
import app.api.DrawableArea;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.Align;

import app.drawing.PriceLabel;

public class StopLossPriceLine extends PriceLabel {

	public StopLossPriceLine(DrawableArea parentComponent) {
		super(new app.drawing2.PriceLabel(((Graph) parentComponent).toPoint(100.0, 50.0), 200, Align.RIGHT),
				(Graph) parentComponent);
		this.getLabelSettings().setLineColor(getChartTheme().RED_LINE);
		// The red line, the inherited highlight fill, the dark-red text and the dash array {3, 3}
		// are all set. Unlike the plain stop line, the line colour is set as well as the fill.
		this.getLabelSettings().setFillColor(highlightColor);
		this.getLabelSettings().setTextColor(darkRed);
		this.getLabelSettings().setDashPattern(new float[] { 3.0f, 3.0f });
		this.getLabelSettings().setLabelType(Enums.PriceLabelType.STOP_LOSS);
	}

}
