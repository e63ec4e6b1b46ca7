/*
 * Makes the light green theme's up bars white while its red down bars, flat bars and outside bars
 * remain. Top fill is white, and up markers and up indicators are near-white.
 */
package app.theme;

import com.melsanex.platform.common.Messages;
import com.melsanex.common.Colors;

import java.awt.Color;

/** White up bars and red down bars */
public final class RedWhiteBarTheme extends LightGreenBarTheme
{
  public RedWhiteBarTheme()
  {
    setName(Messages.getString("THEME_BARS_RED_WHITE"));
    setID("red_white");

    PRICE_UP_BAR = new Color(255,255,255);
    PRICE_UP_BAR_FILL = new Color(255,255,255,220);
    PRICE_UP_BAR_FLAT = new Color(255,255,255);
    TOP_FILL = new Color(255,255,255);
    UP_MARKER_FILL = new Color(240,240,240);
    MARKER_FILL = Colors.ROYAL_BLUE;
    DOWN_MARKER_FILL = Colors.RED;

    INDICATOR_UP = new Color(250,250,250);
  }
}
