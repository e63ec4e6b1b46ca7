/*
 * Creates a right-aligned price label at screen point (100, 50) with the value 200. It then styles
 * the label as the average-entry type, with the theme's blue line and a dashed stroke.
 */
package drawing.presets;

import app.chart.Graph;
import app.api.DrawableArea;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.Align;

import app.drawing.PriceLabel;

public class AvgEntryPriceLine extends PriceLabel {

	public AvgEntryPriceLine(DrawableArea parentComponent) {
		super(new app.drawing2.PriceLabel(((Graph) parentComponent).toPoint(100.0, 50.0), 200, Align.RIGHT),
				(Graph) parentComponent);
		this.getLabelSettings().setLineColor(getChartTheme().BLUE_LINE);
		// The dash array {3, 3} gives equal dash and gap lengths, so the line is broken evenly.
		this.getLabelSettings().setDashPattern(new float[] { 3.0f, 3.0f });
		this.getLabelSettings().setLabelType(Enums.PriceLabelType.AVG_ENTRY);
	}

}
