/*
 * Sets up a window theme whose name comes from a localized string and whose ID is "dark_blue",
 * assigning the text, background, border and gradient values it inherits from WindowTheme. Title
 * bars get four-stop vertical gradients over 24 pixels. Compact titles get a 22-pixel translucent
 * variant. Tab gradients span the folder tab size. Every value is assigned once, in the
 * constructor.
 */
package app.theme.win8;

import com.melsanex.common.ui.util.FolderTab;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.LinearGradientPaint;

/**
 * Dark blue window theme
 */
public final class DarkBlueTheme extends WindowTheme {

	public DarkBlueTheme() {
		setName(Messages.getString("THEME_DARK_BLUE"));
		setID("dark_blue");

		NIMBUS_BASE = new Color(60, 115, 135); // Deep slate blue base
		NIMBUS_ORANGE = new Color(100, 150, 175); // Powder blue

		TITLE_TEXT = new Color(245, 245, 250);
		STATUS_BAR_TEXT = new Color(245, 245, 250);
		MENU_BAR_TEXT = new Color(245, 245, 250);
		COMPACT_TITLE_FONT = new Color(240, 240, 255);

		// The colors darken from y 0 to the darkest stop at about y 10 (0.4 of 24 pixels), then
		// lighten toward the bottom.
		TITLE_BAR_PAINT = new LinearGradientPaint(0, 0, 0, 24, new float[] {
			0.0f, 0.3f, 0.4f, 1.0f
		},
				new Color[] {
					new Color(100, 122, 140), new Color(50, 67, 82), new Color(20, 32, 40), new Color(90, 118, 135)
				});

		DIALOG_TITLE_FONT = new Color(245, 245, 250);
		DIALOG_TITLE_BAR_GRADIENT = new LinearGradientPaint(0, 0, 0, 24, new float[] {
			0.0f, 0.3f, 0.4f, 1.0f
		},
				new Color[] {
					new Color(100, 122, 140), new Color(50, 67, 82), new Color(20, 32, 40), new Color(90, 118, 135)
				});

		// Alpha 200 out of 255 makes each stop of the compact title bar about 78% opaque.
		COMPACT_TITLE_BAR_GRADIENT = new LinearGradientPaint(0, 0, 0, 22, new float[] {
			0.0f, 0.3f, 0.4f, 1.0f
		},
				new Color[] {
					new Color(100, 122, 140, 200), new Color(50, 67, 82, 200), new Color(20, 32, 40, 200),
					new Color(90, 118, 135, 200)
				});
		COMPACT_TITLE_BORDER = new Color(160, 180, 190);

		STENCIL_GRADIENT1 = new Color(195, 210, 222);
		STENCIL_GRADIENT2 = new Color(195, 210, 222);
		TICKER_TAPE_BG = new Color(195, 210, 222);

		TOOLBAR_GRADIENT1 = new Color(225, 238, 245);
		TOOLBAR_GRADIENT2 = new Color(150, 168, 180);

		TOOLBAR_VGRADIENT1 = new Color(225, 238, 245);
		TOOLBAR_VGRADIENT2 = new Color(180, 198, 210);

		MENUBAR_GRADIENT1 = new Color(20, 38, 50);
		MENUBAR_GRADIENT2 = new Color(75, 100, 115);

		MENU_GRADIENT1 = new Color(235, 244, 250, 230);
		MENU_GRADIENT2 = new Color(200, 213, 220, 230);

		PANEL_GRADIENT1 = new Color(195, 210, 222);
		PANEL_GRADIENT2 = new Color(195, 210, 222);

		MENU_MOUSEOVER = new Color(90, 130, 155, 180);
		MENU_SELECTED = new Color(90, 130, 155, 180);

		PANEL_BG = new Color(195, 210, 222);

		FRAME_BORDER = new Color(30, 80, 130);
		FRAME_ACTIVE_BORDER = new Color(30, 80, 130);
		STD_BORDER = new Color(20, 45, 60);

		// The horizontal tab gradient runs top to bottom over FolderTab.tabSize pixels, and the
		// vertical one runs left to right over the same span.
		TAB_HORIZONTAL = new LinearGradientPaint(0, 0, 0, FolderTab.tabSize,
				new float[] {
					0.0f, 0.4f, 1.0f
				},
				new Color[] {
					new Color(245, 250, 255), new Color(210, 218, 230), new Color(140, 165, 180)
				});
		TAB_VERTICAL = new LinearGradientPaint(0, 0, FolderTab.tabSize, 0, new float[] {
			0.0f, 0.4f, 1.0f
		},
				new Color[] {
					new Color(245, 250, 255), new Color(210, 218, 230), new Color(140, 165, 180)
				});

		// The hover paint differs from the normal stencil tab only in its darker end color at y
		// 18.
		STENCIL_TAB = new GradientPaint(0, 0, new Color(255, 255, 255), 0, 18, new Color(140, 165, 180));
		STENCIL_TAB_HOVER = new GradientPaint(0, 0, new Color(255, 255, 255), 0, 18, new Color(110, 135, 150));

		DIVIDER_BG = new Color(200, 220, 235);
	}
}
