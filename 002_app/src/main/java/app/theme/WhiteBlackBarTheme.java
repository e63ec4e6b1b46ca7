/*
 * Variant of the light green theme that sets the up, down and flat bar colours to white. It fills
 * up and flat bars white and only down bars black, and turns flat fill on.
 */
package app.theme;

import com.melsanex.platform.common.Messages;
import com.melsanex.common.Colors;

import java.awt.Color;

/** White border and black fill */
public final class WhiteBlackBarTheme extends LightGreenBarTheme
{
  public WhiteBlackBarTheme()
  {
    setName(Messages.getString("THEME_BARS_WHITE_BLACK"));
    setID("white_black");

    PRICE_UP_BAR = new Color(255,255,255);
    PRICE_UP_BAR_FILL =new Color(255,255,255);
    PRICE_UP_BAR_FLAT = new Color(255,255,255);

    PRICE_DOWN_BAR = new Color(255,255,255);
    PRICE_DOWN_BAR_FILL = new Color(0,0,0);
    PRICE_DOWN_BAR_FLAT = new Color(255,255,255);

    PRICE_FLAT_BAR = new Color(255,255,255);
    PRICE_FLAT_BAR_FILL = new Color(255,255,255);
    PRICE_FLAT_BAR_FLAT = new Color(255,255,255);

    TOP_FILL = new Color(255,255,255);
    UP_MARKER_FILL = new Color(240,240,240);
    MARKER_FILL = Colors.ROYAL_BLUE;
    DOWN_MARKER_FILL = Colors.RED;

    INDICATOR_UP = new Color(250,250,250);
  }

  /**
   * This final override always requests flat fill, whatever the base theme would return, matching
   * the black-white theme.
   */
  @Override
  public final boolean isUseFlatFill()
  {
    return true;
  }
}
