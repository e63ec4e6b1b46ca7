/*
 * Paints every up, down and flat bar the same yellow over the light green theme. Top fill is
 * yellow, and up markers and indicators are a slightly deeper yellow.
 */
package app.theme;

import com.melsanex.platform.common.Messages;
import com.melsanex.common.Colors;

import java.awt.Color;

/** Yellow theme for bar estudies */
public final class YellowBarTheme extends LightGreenBarTheme
{
  public YellowBarTheme()
  {
    setName(Messages.getString("THEME_BARS_YELLOW"));
    setID("yellow");

    PRICE_UP_BAR = new Color(255,255,100);
    PRICE_UP_BAR_FILL = new Color(255,255,100,220);
    PRICE_UP_BAR_FLAT = new Color(255,255,100);

    // The down and flat fields reuse the up bars' Color objects, so changing the three up values
    // above recolours all three bar kinds.
    PRICE_DOWN_BAR = PRICE_UP_BAR;
    PRICE_DOWN_BAR_FILL = PRICE_UP_BAR_FILL;
    PRICE_DOWN_BAR_FLAT = PRICE_UP_BAR_FLAT;

    PRICE_FLAT_BAR = PRICE_UP_BAR;
    PRICE_FLAT_BAR_FILL = PRICE_UP_BAR_FILL;
    PRICE_FLAT_BAR_FLAT = PRICE_UP_BAR_FLAT;

    TOP_FILL = new Color(255,255,100);
    UP_MARKER_FILL = new Color(255,255, 70);
    MARKER_FILL = Colors.ROYAL_BLUE;
    DOWN_MARKER_FILL = Colors.RED;

    INDICATOR_UP = new Color(255,255, 70);
  }
}
