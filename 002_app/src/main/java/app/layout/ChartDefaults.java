/*
 * Shared constants for chart drawing: drag sensitivity and the default alignment, colors and
 * border stroke for text.
 */
package app.layout;

import com.melsanex.common.Enums;

import java.awt.BasicStroke;
import java.awt.Color;

public interface ChartDefaults {

	int DRAG_SENSITIVITY = 4;
	
	Enums.Text.Align DEFAULT_TEXT_HALIGN = Enums.Text.Align.LEFT;
	Enums.Text.Align DEFAULT_TEXT_VALIGN = Enums.Text.Align.TOP;
	
	Color DEFAULT_TEXT_COLOR = Color.BLACK;
	Color DEFAULT_TEXT_BG_COLOR = Color.WHITE;
	Color DEFAULT_TEXT_BORDER_COLOR = Color.BLACK;
	/**
	 * At 0.75 units wide, this is thinner than BasicStroke's default width of one.
	 */
	BasicStroke DEFAULT_TEXT_BORDER_STROKE = new BasicStroke(0.75f);	
}
