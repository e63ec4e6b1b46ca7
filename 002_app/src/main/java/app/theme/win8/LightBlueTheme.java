/*
 * Sets up a light blue window theme with a localized name and the id "light_blue" by assigning
 * inherited WindowTheme fields in its constructor; the superclass constructor runs first, so each
 * value here replaces any it set. Title bars use four-stop vertical gradients, and the window
 * control buttons use the dark icon set.
 */
package app.theme.win8;

import com.melsanex.common.ui.util.FolderTab;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.LinearGradientPaint;

/** Light blue theme. */
public final class LightBlueTheme extends WindowTheme {
  public LightBlueTheme() {
    setName(Messages.getString("THEME_LIGHT_BLUE"));
    setID("light_blue");

    NIMBUS_BASE = new Color(60, 125, 150);
    NIMBUS_ORANGE = new Color(110, 160, 190);

    TITLE_TEXT = new Color(10, 35, 50);
    STATUS_BAR_TEXT = new Color(10, 35, 50);
    MENU_BAR_TEXT = new Color(10, 35, 50);
    COMPACT_TITLE_FONT = new Color(10, 35, 50);
    // Stops at 0, 0.3, 0.4 and 1 of the 24-pixel span fall at y = 0, 7.2, 9.6 and 24, so the
    // darkest blue sits just under a third of the way down; below y=24 the last color carries on,
    // as no cycle method is given.
    TITLE_BAR_PAINT = new LinearGradientPaint(
      0, 0, 0, 24, //vertical start y = 0 and vertical end y = 24
      new float[]{0, 0.3f, 0.4f, 1},
      new Color[]{
        new Color(233, 248, 255), new Color(220, 235, 248), new Color(185, 220, 235),
        new Color(225, 242, 253)
      }
    );
    DIALOG_TITLE_FONT = new Color(20, 20, 20);
    DIALOG_TITLE_BAR_GRADIENT = new LinearGradientPaint(
      0, 0, 0, 24,
      new float[]{0, 0.3f, 0.4f, 1},
      new Color[]{
        new Color(233, 248, 255), new Color(220, 235, 248), new Color(185, 220, 235),
        new Color(225, 242, 253)
      }
    );

    // Same stops over 22 pixels, at y = 0, 6.6, 8.8 and 22, with alpha 200 of 255, so the bar is
    // about 78% opaque and what lies beneath shows through.
    COMPACT_TITLE_BAR_GRADIENT = new LinearGradientPaint(
      0, 0, 0, 22,
      new float[]{0, 0.3f, 0.4f, 1},
      new Color[]{
        new Color(233, 248, 255, 200), new Color(220, 235, 248, 200), new Color(185, 220, 235, 200),
        new Color(225, 242, 253, 200)
      }
    );

    STENCIL_GRADIENT1 = new Color(233, 248, 255);
    STENCIL_GRADIENT2 = new Color(233, 248, 255);
    TICKER_TAPE_BG = new Color(233, 248, 255);
    TOOLBAR_GRADIENT1 = new Color(245, 250, 255);
    TOOLBAR_GRADIENT2 = new Color(200, 232, 240);
    TOOLBAR_VGRADIENT1 = new Color(240, 245, 250);
    TOOLBAR_VGRADIENT2 = new Color(220, 235, 245);
    MENUBAR_GRADIENT1 = new Color(185, 220, 235);
    MENUBAR_GRADIENT2 = new Color(232, 250, 255);
    MENU_GRADIENT1 = new Color(244, 251, 255, 230);
    MENU_GRADIENT2 = new Color(212, 225, 230, 230);
    PANEL_GRADIENT1 = new Color(244, 250, 255);
    PANEL_GRADIENT2 = new Color(200, 224, 232);
    // Hover and selected share one color at alpha 120, a bit under half opaque, so the item
    // beneath stays visible.
    MENU_MOUSEOVER = new Color(90, 170, 200, 120);
    MENU_SELECTED = new Color(90, 170, 200, 120);
    PANEL_BG = new Color(240, 250, 255);
    FRAME_BORDER = new Color(90, 120, 170);
    FRAME_ACTIVE_BORDER = new Color(90, 120, 170);
    STD_BORDER = new Color(174, 202, 240);

    // TAB_HORIZONTAL runs down the y axis and TAB_VERTICAL across the x axis, each over
    // FolderTab.tabSize with the middle stop at 40% of it.
    TAB_HORIZONTAL = new LinearGradientPaint(0, 0, 0, FolderTab.tabSize,
      new float[] {0, 0.4f, 1},
      new Color[]{
        new Color(255, 255, 255), new Color(210, 240, 255), new Color(190, 225, 245)
      }
    );
    TAB_VERTICAL = new LinearGradientPaint(0, 0, FolderTab.tabSize, 0,
      new float[] {0, 0.4f, 1},
      new Color[]{
        new Color(255, 255, 255), new Color(210, 240, 255), new Color(190, 225, 245)
      }
    );
    // GradientPaint goes from white at y=0 to the end color at y=18 and holds that color below;
    // the hover variant ends on a deeper blue.
    STENCIL_TAB = new GradientPaint(
      0, 0, new Color(255, 255, 255), 0, 18, new Color(190, 225, 245)
    );
    STENCIL_TAB_HOVER = new GradientPaint(
      0, 0, new Color(255, 255, 255), 0, 18, new Color(150, 200, 230)
    );

    // Split divider
    DIVIDER_BG = new Color(220, 232, 240);

    // Icons
    CLOSE_FRAME_ICON = "images/icons/action/close_frame_dark.png";
    RESTORE_ICON = "images/icons/action/restore_dark.png";
    MAXIMIZE_ICON = "images/icons/action/maximize_dark.png";
    MINIMIZE_ICON = "images/icons/action/minimize_dark.png";
    COMPACT_ICON = "images/icons/action/compact_dark.png";
    UNCOMPACT_ICON = "images/icons/action/uncompact_dark.png";
  }
}
