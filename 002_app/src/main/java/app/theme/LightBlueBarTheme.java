/*
 * Builds on the light green theme, recolouring only up bars and up-side accents in pale blues and
 * making outside bars a brighter green. Down, flat and inside bars stay as light green set them.
 */
package app.theme;

import com.melsanex.platform.common.Messages;
import com.melsanex.common.Colors;

import java.awt.Color;

/** Light Blue theme for bar estudies */
public final class LightBlueBarTheme extends LightGreenBarTheme
{
  public LightBlueBarTheme()
  {
    setName(Messages.getString("THEME_BARS_BLUE"));
    setID("light_blue");

    PRICE_UP_BAR = new Color(130, 210, 255);
    // Alpha 220 of 255 is about 86% opaque.
    PRICE_UP_BAR_FILL = new Color(180, 230, 255, 220);
    PRICE_UP_BAR_FLAT = new Color(160, 210, 255);

    TOP_FILL = new Color(200, 230, 255);
    UP_MARKER_FILL = new Color(185, 220, 255);
    MARKER_FILL = Colors.ROYAL_BLUE;

    STUDY_BAR = Colors.SKY_BLUE;
    INDICATOR_UP = new Color(100, 240, 100);

    PRICE_OUTSIDE_BAR = new Color(120, 255, 120);
    PRICE_OUTSIDE_BAR_FILL = new Color(150, 255, 150);
    PRICE_OUTSIDE_BAR_FLAT = new Color(140, 255, 140);
  }
}
