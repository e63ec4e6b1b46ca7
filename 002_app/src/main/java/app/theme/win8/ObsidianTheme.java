/*
 * Sets up a dark window theme with a localized name and the id "obsidian" by assigning inherited
 * WindowTheme colors and gradients in its constructor. Title bars and the menu bar are dark with
 * near-white text, while panels, toolbars and menus use light grays; no icon paths, tab paints or
 * menu highlight colors are set here.
 */
package app.theme.win8;

import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;

import java.awt.Color;
import java.awt.LinearGradientPaint;

/** Obsidian theme. */
public final class ObsidianTheme extends WindowTheme {
  public ObsidianTheme() {
    setName(Messages.getString("THEME_OBSIDIAN"));
    setID("obsidian");

    TITLE_TEXT = new Color(250, 250, 250);

    STATUS_BAR_TEXT = new Color(250, 250, 250);
    MENU_BAR_TEXT = new Color(250, 250, 250);
    // Four stops over 24 pixels fall at y = 0, 7.2, 9.6 and 24, putting the near-black band just
    // above y=10.
    TITLE_BAR_PAINT = new LinearGradientPaint(
      0, 0, 0, 24,//vertical start y = 0 and vertical end y = 24
      new float[]{0, 0.3f, 0.4f, 1}, //position of each color along the gradient
      new Color[]{
        new Color(60, 73, 95), new Color(40, 45, 52), new Color(0, 0, 20),
        new Color(67, 79, 115)
      }
    );
    DIALOG_TITLE_FONT = new Color(250, 250, 250);
    DIALOG_TITLE_BAR_GRADIENT = new LinearGradientPaint(
      0, 0, 0, 24,
      new float[]{0, 0.3f, 0.4f, 1},
      new Color[]{
        new Color(60, 73, 95), new Color(40, 45, 52), new Color(0, 0, 20),
        new Color(67, 79, 115)
      }
    );

    // Alpha 200 makes the compact title bar about 78% opaque over its 22-pixel span.
    COMPACT_TITLE_BAR_GRADIENT = new LinearGradientPaint(
      0, 0, 0, 22,
      new float[]{0, 0.3f, 0.4f, 1}, //position of each color along the gradient
      new Color[] {
        new Color(60, 73, 95, 200), new Color(40, 45, 52, 200), new Color(0, 0, 20, 200),
        new Color(67, 79, 115, 200)
      }
    );
    COMPACT_TITLE_BORDER = new Color(160, 180, 190);
    TICKER_TAPE_BG = new Color(240, 240, 240);
    PANEL_GRADIENT1 = new Color(240, 240, 240);
    PANEL_GRADIENT2 = new Color(240, 240, 240);
    STENCIL_GRADIENT1 = new Color(240, 240, 240);
    STENCIL_GRADIENT2 = new Color(240, 240, 240);
    TOOLBAR_GRADIENT1 = new Color(245, 245, 245);
    TOOLBAR_GRADIENT2 = new Color(200, 200, 200);
    TOOLBAR_VGRADIENT1 = new Color(240, 240, 240);
    TOOLBAR_VGRADIENT2 = new Color(220, 220, 220);


    // The menu bar runs from near-black to a mid blue, far darker than the light menu gradient set
    // below.
    MENUBAR_GRADIENT1 = new Color(0, 15, 30);
    MENUBAR_GRADIENT2 = new Color(30, 70, 110);
    MENU_GRADIENT1 = new Color(245, 245, 245, 230);
    MENU_GRADIENT2 = new Color(220, 220, 220, 230);
    FRAME_BORDER = new Color(65, 85, 110);
    FRAME_ACTIVE_BORDER = new Color(65, 85, 110);
  }
}
