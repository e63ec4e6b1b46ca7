/*
 * Variant of the dark green bar theme that sets the up, down and flat bar colours to black. It
 * fills up bars white and down and flat bars black, and turns flat fill on.
 */
package app.theme;

import com.melsanex.platform.common.Messages;
import com.melsanex.common.Colors;

import java.awt.Color;

/** Black border and white fill */
public final class BlackWhiteBarTheme extends DarkGreenBarTheme
{
  public BlackWhiteBarTheme()
  {
    setName(Messages.getString("THEME_BARS_BLACK_WHITE"));
    setID("black_white");

    PRICE_UP_BAR = new Color(0,0,0);
    PRICE_UP_BAR_FILL = new Color(255,255,255);
    PRICE_UP_BAR_FLAT = new Color(0,0,0);

    PRICE_DOWN_BAR = new Color(0,0,0);
    PRICE_DOWN_BAR_FILL = new Color(0,0,0);
    PRICE_DOWN_BAR_FLAT = new Color(0,0,0);

    PRICE_FLAT_BAR = new Color(0,0,0);
    PRICE_FLAT_BAR_FILL = new Color(0,0,0);
    PRICE_FLAT_BAR_FLAT = new Color(0,0,0);

    TOP_FILL = new Color(20,20,20);
    UP_MARKER_FILL = new Color(20,20,20);
    MARKER_FILL = Colors.ROYAL_BLUE;
    DOWN_MARKER_FILL = Colors.RED;

    INDICATOR_UP = new Color(20,20,20);
  }

  /**
   * This final override always asks for flat fill, whatever the base theme would return.
   */
  @Override
  public final boolean isUseFlatFill()
  {
    return true;
  }
}
