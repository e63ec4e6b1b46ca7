/*
 * Sets up a teal-green window theme with a localized name and its own id by assigning inherited
 * WindowTheme fields, including the Nimbus base colors, in its constructor. Title and menu bars
 * are dark with near-white text, while panels, toolbars and menus use pale greens and grays; no
 * icon paths or tab paints are set here.
 */
package app.theme.win8;

import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;

import java.awt.Color;
import java.awt.LinearGradientPaint;

/** Teal-green theme. */
public final class TealTheme extends WindowTheme {
  public TealTheme() {
    setName(Messages.getString("THEME_DITTO_TRADE"));
    setID("ditto_trade");

    NIMBUS_BASE = new Color(60, 135, 120);//We set the nimbusBase with color1 (makes it green)
    NIMBUS_ORANGE = new Color(110, 178, 160);


    TITLE_TEXT = new Color(250, 250, 250);

    STATUS_BAR_TEXT = new Color(250, 250, 250);
    MENU_BAR_TEXT = new Color(250, 250, 250);
    // The two middle stops share one dark blue, so y 7.2 to 9.6 of the 24-pixel span is a flat
    // band between the teal ends.
    TITLE_BAR_PAINT = new LinearGradientPaint(
      0, 0, 0, 24,//vertical start y = 0 and vertical end y = 24
      new float[]{0, 0.3f, 0.4f, 1}, //position of each color along the gradient
      new Color[]{
        new Color(53, 75, 76), new Color(4, 16, 72), new Color(4, 16, 72),
        new Color(66, 96, 104)
      }
    );
    DIALOG_TITLE_FONT = new Color(250, 250, 250);
    DIALOG_TITLE_BAR_GRADIENT = new LinearGradientPaint(
      0, 0, 0, 24,
      new float[]{0, 0.3f, 0.4f, 1},
      new Color[]{
        new Color(53, 75, 76), new Color(4, 16, 72), new Color(4, 16, 72),
        new Color(66, 96, 104)
      }
    );

    // Alpha 200 of 255 leaves the compact bar about 78% opaque over 22 pixels.
    COMPACT_TITLE_BAR_GRADIENT = new LinearGradientPaint(
      0, 0, 0, 22,
      new float[]{0, 0.3f, 0.4f, 1}, //position of each color along the gradient
      new Color[] {
        new Color(53, 75, 76, 200), new Color(4, 16, 72, 200), new Color(4, 16, 72, 200),
        new Color(66, 96, 104, 200)
      }
    );
    COMPACT_TITLE_BORDER = new Color(160, 180, 190);
    TICKER_TAPE_BG = new Color(243, 249, 248);
    STENCIL_GRADIENT1 = new Color(243, 249, 248);
    STENCIL_GRADIENT2 = new Color(231, 241, 238);
    // All four toolbar colors are equal, so both toolbar gradients render as one flat tone.
    TOOLBAR_GRADIENT1 = new Color(221, 237, 231);
    TOOLBAR_GRADIENT2 = new Color(221, 237, 231);
    TOOLBAR_VGRADIENT1 = new Color(221, 237, 231);
    TOOLBAR_VGRADIENT2 = new Color(221, 237, 231);
    MENUBAR_GRADIENT1 = new Color(5, 34, 30);
    MENUBAR_GRADIENT2 = new Color(52, 111, 101);
    PANEL_GRADIENT1 = new Color(243, 249, 248);
    PANEL_GRADIENT2 = new Color(205, 223, 217);
    MENU_GRADIENT1 = new Color(245, 245, 245, 230);
    MENU_GRADIENT2 = new Color(220, 220, 220, 230);
    FRAME_BORDER = new Color(65, 85, 110);
    FRAME_ACTIVE_BORDER = new Color(65, 85, 110);
  }
}
