/*
 * Base palette for the LightBlue, RedWhite, White, WhiteBlack and Yellow themes: it extends the
 * platform BarTheme with pale, bright values. It sets green up bars, red down bars, beige flat
 * bars, white inside bars and light blue outside bars, plus markers, fills, study lines and
 * indicators. Java runs this constructor before each subclass's, so they overwrite only what they
 * change and inherit the rest.
 */
package app.theme;

import com.melsanex.platform.common.Messages;
import com.melsanex.common.Colors;
import com.melsanex.platform.common.themes.BarTheme;

import java.awt.Color;

/**  Light Green theme for bar estudies */
public class LightGreenBarTheme extends BarTheme
{
  public LightGreenBarTheme()
  {
    // iDark is true here, unlike the dark green theme.
    iDark = true;
    setName(Messages.getString("THEME_BARS_GREEN"));
    setID("light_green");

    PRICE_UP_BAR = new Color(40,220,40);
    PRICE_UP_BAR_FILL = new Color(80, 255, 80, 220);
    PRICE_UP_BAR_FLAT = new Color(60, 225, 60);

    PRICE_DOWN_BAR = new Color(255,40,40);
    PRICE_DOWN_BAR_FILL = new Color(255,90,90, 220);
    PRICE_DOWN_BAR_FLAT = new Color(255, 90, 90);

    PRICE_FLAT_BAR = new Color(200,200,170);
    PRICE_FLAT_BAR_FILL = new Color(200,200,170, 220);
    PRICE_FLAT_BAR_FLAT = new Color(200,200,170);

    PRICE_INSIDE_BAR = new Color(230,230,230);
    PRICE_INSIDE_BAR_FILL = new Color(255,255,255);
    PRICE_INSIDE_BAR_FLAT = new Color(255,255,255);

    PRICE_OUTSIDE_BAR = new Color(130, 170, 255);
    PRICE_OUTSIDE_BAR_FILL = new Color(160, 200, 255);
    PRICE_OUTSIDE_BAR_FLAT = new Color(150, 190, 255);

    PRICE_MARKER_FILL = Colors.BLACK;
    MARKER_FILL = Colors.ROYAL_BLUE;
    UP_MARKER_FILL = Colors.LIGHT_GREEN;
    DOWN_MARKER_FILL = Colors.RED;
    // MARKER_LINE comes from the platform Colors class, not the common Colors class imported
    // above.
    MARKER_LINE = com.melsanex.platform.common.Colors.MARKER_LINE_LIGHT;

    TOP_FILL = new Color(210, 255, 200);
    BOTTOM_FILL = new Color(255, 200, 210);

    STUDY_LINE = new Color(200, 200, 175);
    STUDY_LINE2 = new Color(255, 50, 50);
    STUDY_LINE3 = new Color(30, 220, 30);
    STUDY_BAR = Colors.SKY_BLUE;
    INSTRUMENT_LINE = new Color(200, 200, 180);
    INDICATOR_UP = new Color(100, 240, 100);
    INDICATOR_DOWN = new Color(255, 100, 150);
    INDICATOR_OUTLINE = new Color(180,180,180);
  }
}
