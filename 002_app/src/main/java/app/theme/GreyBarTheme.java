/*
 * Paints up, down and flat bars all in one mid grey (110) on top of the dark green theme. A
 * lighter grey (130) is used for the top fill, up markers and up indicators.
 */
package app.theme;

import com.melsanex.platform.common.Messages;
import com.melsanex.common.Colors;

import java.awt.Color;

/** Grey theme for bar estudies */
public final class GreyBarTheme extends DarkGreenBarTheme {
	public GreyBarTheme() {
		setName(Messages.getString("THEME_BARS_GREY"));
		setID("grey");

		PRICE_UP_BAR = new Color(110, 110, 110);
		// Alpha 230 keeps the fill about 90% opaque over the same grey as the bar colour.
		PRICE_UP_BAR_FILL = new Color(110, 110, 110, 230);
		PRICE_UP_BAR_FLAT = new Color(110, 110, 110);

		PRICE_DOWN_BAR = new Color(110, 110, 110);
		PRICE_DOWN_BAR_FILL = new Color(110, 110, 110, 230);
		PRICE_DOWN_BAR_FLAT = new Color(110, 110, 110);

		PRICE_FLAT_BAR = new Color(110, 110, 110);
		PRICE_FLAT_BAR_FILL = new Color(110, 110, 110, 230);
		PRICE_FLAT_BAR_FLAT = new Color(110, 110, 110);

		TOP_FILL = new Color(130, 130, 130);
		UP_MARKER_FILL = new Color(130, 130, 130);
		MARKER_FILL = Colors.ROYAL_BLUE;
		DOWN_MARKER_FILL = Colors.RED;

		INDICATOR_UP = new Color(130, 130, 130);
	}
}
