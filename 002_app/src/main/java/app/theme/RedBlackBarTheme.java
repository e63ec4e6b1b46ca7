/*
 * Makes the dark green theme's up bars black and flat bars grey, leaving its red down bars
 * unchanged. Top fill, up markers and up indicators are near-black.
 */
package app.theme;

import com.melsanex.platform.common.Messages;
import com.melsanex.common.Colors;

import java.awt.Color;

/** Black up bars and red down bars */
public final class RedBlackBarTheme extends DarkGreenBarTheme
{
  public RedBlackBarTheme()
  {
    setName(Messages.getString("THEME_BARS_RED_BLACK"));
    setID("red_black");

    PRICE_UP_BAR = new Color(0,0,0);
    PRICE_UP_BAR_FILL = new Color(0,0,0,230);
    PRICE_UP_BAR_FLAT = new Color(0,0,0);

    PRICE_FLAT_BAR = new Color(60,60,60);
    // Alpha 120 of 255 leaves the flat fill under half opaque.
    PRICE_FLAT_BAR_FILL = new Color(60,60,60,120);
    PRICE_FLAT_BAR_FLAT = new Color(100,100,100);

    TOP_FILL = new Color(20,20,20);
    UP_MARKER_FILL = new Color(20,20,20);
    MARKER_FILL = Colors.ROYAL_BLUE;
    DOWN_MARKER_FILL = Colors.RED;

    INDICATOR_UP = new Color(20,20,20);
  }
}
