/*
 * Turns the dark green theme's up bars and up-side accents blue and its outside bars green. Down,
 * flat and inside bars keep the colours the dark green constructor gave them.
 */
package app.theme;

import com.melsanex.platform.common.Messages;
import com.melsanex.common.Colors;

import java.awt.Color;

/** Dark Blue theme for bar estudies */
public final class DarkBlueBarTheme extends DarkGreenBarTheme
{
  public DarkBlueBarTheme()
  {
    // This display-name key is shared with the light blue theme; only the ID set below differs.
    setName(Messages.getString("THEME_BARS_BLUE"));
    setID("dark_blue");

    MARKER_FILL = Colors.ROYAL_BLUE;
    UP_MARKER_FILL = Colors.LIGHT_BLUE;

    TOP_FILL = new Color(90, 160, 220);
    UP_MARKER_FILL = Colors.LIGHT_BLUE;

    INDICATOR_UP = Colors.LIGHT_BLUE;

    PRICE_UP_BAR = new Color(0, 50, 120);
    PRICE_UP_BAR_FILL = new Color(10, 90, 180);
    PRICE_UP_BAR_FLAT = new Color(10, 60, 130);

    PRICE_OUTSIDE_BAR = new Color(0, 130, 0);
    PRICE_OUTSIDE_BAR_FILL = new Color(0, 170, 0);
    PRICE_OUTSIDE_BAR_FLAT = new Color(0, 150, 0);
  }
}
