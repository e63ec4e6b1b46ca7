/*
 * Base palette for the Black, BlackWhite, DarkBlue, Grey and RedBlack themes: it extends the
 * platform BarTheme and assigns AWT colours to the inherited fields. It sets green up bars, red
 * down bars, grey flat bars, black inside bars and blue outside bars, plus markers, fills, study
 * lines and indicators. Java runs this constructor before each subclass's, so they overwrite only
 * the fields they change.
 */
package app.theme;

import com.melsanex.platform.common.Messages;
import com.melsanex.common.Colors;
import com.melsanex.platform.common.themes.BarTheme;

import java.awt.Color;

/** Dark Green theme for bar estudies */
public class DarkGreenBarTheme extends BarTheme
{
  public DarkGreenBarTheme()
  {
    // iDark is false here, the opposite of the light green theme.
    iDark = false;

    setName(Messages.getString("THEME_BARS_GREEN"));
    setID("dark_green");

    MARKER_FILL = Colors.ROYAL_BLUE;
    UP_MARKER_FILL = Colors.LIGHT_GREEN;
    DOWN_MARKER_FILL = Colors.CRIMSON;

    TOP_FILL = new Color(85, 140, 90);
    BOTTOM_FILL = new Color(160, 85, 90);

    STUDY_LINE = new Color(50,50,50);
    STUDY_LINE2 = Colors.FIRE_BRICK;
    STUDY_LINE3 = Colors.DARK_GREEN;
    STUDY_BAR = Colors.STEEL_BLUE;
    INSTRUMENT_LINE = new Color(120,120,120);
    INDICATOR_UP = Colors.GREEN;
    INDICATOR_DOWN = Colors.CRIMSON;

    PRICE_UP_BAR = new Color(0, 90, 0);
    PRICE_UP_BAR_FILL = new Color(30, 170, 30);
    PRICE_UP_BAR_FLAT = new Color(10, 120, 10);

    PRICE_DOWN_BAR = new Color(100, 0, 0);
    PRICE_DOWN_BAR_FILL = new Color(190, 0, 0);
    PRICE_DOWN_BAR_FLAT = new Color(160, 0, 0);

    PRICE_FLAT_BAR = new Color(0,0,0);
    PRICE_FLAT_BAR_FILL = new Color(110,110,110);
    PRICE_FLAT_BAR_FLAT = new Color(60,60,60);

    PRICE_INSIDE_BAR = new Color(0,0,0);
    PRICE_INSIDE_BAR_FILL = new Color(0,0,0, 220);
    PRICE_INSIDE_BAR_FLAT = new Color(0,0,0);

    PRICE_OUTSIDE_BAR = new Color(0, 0, 160);
    PRICE_OUTSIDE_BAR_FILL = new Color(0, 0, 160, 200);
    PRICE_OUTSIDE_BAR_FLAT = new Color(0, 0, 200);
  }
}
