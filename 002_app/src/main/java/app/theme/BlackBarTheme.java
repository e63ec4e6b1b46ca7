/*
 * Recolours the dark green bar theme so up, down and flat bars all draw black, with near-black top
 * fill, up markers and up indicators. The parent constructor runs first, so any field not assigned
 * here keeps its dark green value.
 */
package app.theme;

import com.melsanex.platform.common.Messages;
import com.melsanex.common.Colors;

import java.awt.Color;

/** Black theme for bar estudies */
public final class BlackBarTheme extends DarkGreenBarTheme
{
  public BlackBarTheme()
  {
    setName(Messages.getString("THEME_BARS_BLACK"));
    setID("black");

    PRICE_UP_BAR = new Color(0,0,0);
    // Alpha 230 of 255 makes the fill about 90% opaque.
    PRICE_UP_BAR_FILL = new Color(0,0,0,230);
    PRICE_UP_BAR_FLAT = new Color(0,0,0);

    PRICE_DOWN_BAR = new Color(0,0,0);
    PRICE_DOWN_BAR_FILL = new Color(0,0,0,230);
    PRICE_DOWN_BAR_FLAT = new Color(0,0,0);

    PRICE_FLAT_BAR = new Color(0,0,0);
    PRICE_FLAT_BAR_FILL = new Color(0,0,0,230);
    PRICE_FLAT_BAR_FLAT = new Color(0,0,0);

    TOP_FILL = new Color(20,20,20);
    UP_MARKER_FILL = new Color(20,20,20);
    MARKER_FILL = Colors.ROYAL_BLUE;
    DOWN_MARKER_FILL = Colors.RED;

    INDICATOR_UP = new Color(20,20,20);
  }
}
