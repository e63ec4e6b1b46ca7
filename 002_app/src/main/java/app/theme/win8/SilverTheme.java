/*
 * Sets up a gray window theme with a localized name and the id "silver" by assigning inherited
 * WindowTheme fields in its constructor. Text is black on light gray title, menu, toolbar and
 * panel paints, and the window control buttons use the dark icon set.
 */
package app.theme.win8;

import com.melsanex.common.ui.util.FolderTab;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;

import java.awt.Color;
import java.awt.LinearGradientPaint;

/** Silver theme. */
public final class SilverTheme extends WindowTheme {
  public SilverTheme() {
    setName(Messages.getString("THEME_SILVER"));
    setID("silver");

    TITLE_TEXT = new Color(0, 0, 0);

    STATUS_BAR_TEXT = new Color(0, 0, 0);
    MENU_BAR_TEXT = new Color(0, 0, 0);
    COMPACT_TITLE_FONT = new Color(0, 0, 0);
    // Stops at 0, 0.3, 0.4 and 1 over 24 pixels land at y = 0, 7.2, 9.6 and 24; the darkest gray
    // sits at 9.6.
    TITLE_BAR_PAINT = new LinearGradientPaint(
      0, 0, 0, 24,//vertical start y = 0 and vertical end y = 24
      new float[]{0, 0.3f, 0.4f, 1}, //position of each color along the gradient
      new Color[]{
        new Color(233, 235, 238), new Color(207, 210, 213), new Color(186, 193, 202),
        new Color(230, 235, 244)
      }
    );
    DIALOG_TITLE_FONT = new Color(20, 20, 20);
    // The dialog title bar moves its middle stops to 0.35 and 0.45, y = 8.4 and 10.8, so its dark
    // band sits a little lower than the main title bar's.
    DIALOG_TITLE_BAR_GRADIENT = new LinearGradientPaint(
      0, 0, 0, 24,
      new float[]{0, 0.35f, 0.45f, 1},
      new Color[]{
        new Color(233, 235, 238), new Color(207, 210, 213), new Color(186, 193, 202),
        new Color(230, 235, 244)
      }
    );

    // Alpha 200 of 255 makes the 22-pixel compact bar about 78% opaque, and its first color is a
    // touch darker than the main bar's.
    COMPACT_TITLE_BAR_GRADIENT = new LinearGradientPaint(
      0, 0, 0, 22,
      new float[]{0, 0.3f, 0.4f, 1}, //position of each color along the gradient
      new Color[] {
        new Color(228, 230, 233, 200), new Color(207, 210, 213, 200), new Color(186, 193, 202, 200),
        new Color(230, 235, 244, 200)
      }
    );

    STENCIL_GRADIENT1 = new Color(245, 245, 248);
    STENCIL_GRADIENT2 = new Color(245, 245, 248);
    TICKER_TAPE_BG = new Color(245, 245, 248);
    TOOLBAR_GRADIENT1 = new Color(248, 250, 252);
    TOOLBAR_GRADIENT2 = new Color(222, 222, 224);
    TOOLBAR_VGRADIENT1 = new Color(244, 244, 244);
    TOOLBAR_VGRADIENT2 = new Color(228, 228, 228);
    MENUBAR_GRADIENT1 = new Color(212, 216, 224);
    MENUBAR_GRADIENT2 = new Color(235, 238, 242);
    PANEL_GRADIENT1 = new Color(245, 245, 248);
    PANEL_GRADIENT2 = new Color(245, 245, 248);
    // Hover and selected share one slate color at alpha 120, so the item beneath stays partly
    // visible.
    MENU_MOUSEOVER = new Color(110, 130, 150, 120);
    MENU_SELECTED = new Color(110, 130, 150, 120);
    PANEL_BG = new Color(245, 245, 248);
    FRAME_BORDER = new Color(160, 160, 160);
    FRAME_ACTIVE_BORDER = new Color(160, 160, 160);
    STD_BORDER = new Color(120, 130, 140);

    // Tab gradients fade from white to gray over FolderTab.tabSize, down the y axis for
    // TAB_HORIZONTAL and across x for TAB_VERTICAL.
    TAB_HORIZONTAL = new LinearGradientPaint(0, 0, 0, FolderTab.tabSize,
      new float[] {0, 0.4f, 1},
      new Color[]{
        new Color(255, 255, 255), new Color(235, 235, 235), new Color(200, 200, 200)
      }
    );
    TAB_VERTICAL = new LinearGradientPaint(0, 0, FolderTab.tabSize, 0,
      new float[] {0, 0.4f, 1},
      new Color[]{
        new Color(255, 255, 255), new Color(235, 235, 235), new Color(200, 200, 200)
      }
    );

    // Icons
    CLOSE_FRAME_ICON = "images/icons/action/close_frame_dark.png";
    RESTORE_ICON = "images/icons/action/restore_dark.png";
    MAXIMIZE_ICON = "images/icons/action/maximize_dark.png";
    MINIMIZE_ICON = "images/icons/action/minimize_dark.png";
    COMPACT_ICON = "images/icons/action/compact_dark.png";
    UNCOMPACT_ICON = "images/icons/action/uncompact_dark.png";
  }
}
