/*
 * Draws up, down and flat bars all in white on top of the light green theme, with white top fill
 * and near-white up markers and indicators. Inside and outside bars keep light green's colours.
 */
package app.theme;

import com.melsanex.platform.common.Messages;
import com.melsanex.common.Colors;

import java.awt.Color;

/** White theme for bar estudies */
public final class WhiteBarTheme extends LightGreenBarTheme
{
  public WhiteBarTheme()
  {
    setName(Messages.getString("THEME_BARS_WHITE"));
    setID("white");

    PRICE_UP_BAR = new Color(255,255,255);
    // Alpha 220 of 255 keeps these fills about 86% opaque.
    PRICE_UP_BAR_FILL = new Color(255,255,255,220);
    PRICE_UP_BAR_FLAT = new Color(255,255,255);

    PRICE_DOWN_BAR = new Color(255,255,255);
    PRICE_DOWN_BAR_FILL = new Color(255,255,255, 220);
    PRICE_DOWN_BAR_FLAT = new Color(255,255,255);

    PRICE_FLAT_BAR = new Color(255,255,255);
    PRICE_FLAT_BAR_FILL = new Color(255,255,255,220);
    PRICE_FLAT_BAR_FLAT = new Color(255,255,255);

    TOP_FILL = new Color(255,255,255);
    UP_MARKER_FILL = new Color(240,240,240);
    MARKER_FILL = Colors.ROYAL_BLUE;
    DOWN_MARKER_FILL = Colors.RED;

    INDICATOR_UP = new Color(250,250,250);
  }
}
