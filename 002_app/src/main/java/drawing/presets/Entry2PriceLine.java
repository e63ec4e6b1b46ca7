/*
 * Creates a right-aligned price label at screen point (100, 50) with the value 200, styled as the
 * second entry type.
 */
package drawing.presets;

import app.chart.Graph;
import app.api.DrawableArea;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.Align;

import app.drawing.PriceLabel;

public class Entry2PriceLine extends PriceLabel {

	public Entry2PriceLine(DrawableArea parentComponent) {
		super(new app.drawing2.PriceLabel(((Graph) parentComponent).toPoint(100.0, 50.0), 200, Align.RIGHT),
				(Graph) parentComponent);
		this.getLabelSettings().setLineColor(getChartTheme().BLUE_LINE);
		// The colours and {3, 3} dashes are the same as for the first and third entry lines. Only
		// the ENTRY2 label type set below tells them apart.
		this.getLabelSettings().setFillColor(highlightColor);
		this.getLabelSettings().setTextColor(darkBlue);
		this.getLabelSettings().setDashPattern(new float[] { 3.0f, 3.0f });
		this.getLabelSettings().setLabelType(Enums.PriceLabelType.ENTRY2);
	}

}
