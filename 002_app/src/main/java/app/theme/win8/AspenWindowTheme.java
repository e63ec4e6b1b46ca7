/*
 * Defines the aspen window theme, a green-tinted light palette set entirely in the constructor by
 * assigning inherited WindowTheme fields. It covers base tones, text colours, title bar gradients,
 * toolbar, menubar, panel, table and border colours, tab paints and icon paths. No methods are
 * added; each assignment replaces the inherited value when the theme is constructed.
 */
package app.theme.win8;

import com.melsanex.common.ui.util.FolderTab;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.LinearGradientPaint;

public final class AspenWindowTheme extends WindowTheme {
	
	public AspenWindowTheme() {
		setName(Messages.getString("THEME_ASPEN"));
		setID("aspen");
		
		NIMBUS_BASE = new Color(60,135,120);
		NIMBUS_ORANGE = new Color(110,178,160);
		
		TITLE_TEXT = new Color(0,0,0);
		STATUS_BAR_TEXT = new Color(0,0,0);
		MENU_BAR_TEXT = new Color(250,250,250);
		COMPACT_TITLE_FONT = new Color(0,0,0);

		// Four-stop 24-pixel vertical gradient, light at the top and darkest near 40% before
		// lightening toward the bottom; the dialog version moves the middle stops to 35% and 45%,
		// and the compact version spans 22 pixels.
		TITLE_BAR_PAINT = new LinearGradientPaint(0,0,0,24,new float[] { 0f, .3f, .4f, 1f },
				new Color[] {
						new Color(210, 241, 230),
						new Color(180, 207, 196),
						new Color(173, 199, 188),
						new Color(200, 233, 220),
		});
		
		DIALOG_TITLE_FONT = new Color(20,20,20);

		DIALOG_TITLE_BAR_GRADIENT = new LinearGradientPaint(0,0,0,24,new float[] { 0f, .35f, .45f, 1f },
				new Color[] {
						new Color(210, 241, 230),
						new Color(180, 207, 196),
						new Color(173, 199, 188),
						new Color(200, 233, 220),
		});
		
		COMPACT_TITLE_BAR_GRADIENT = new LinearGradientPaint(0,0,0,22,new float[] { 0f, .3f, .4f, 1f },
				new Color[] {
						new Color(210, 241, 230),
						new Color(180, 207, 196),
						new Color(173, 199, 188),
						new Color(200, 233, 220),
		});
		
		// Both stencil colours match, so any gradient drawn between them comes out flat.
		STENCIL_GRADIENT1 = new Color(238,243,241);
		STENCIL_GRADIENT2 = new Color(238,243,241);
		
		TOOLBAR_GRADIENT1 = new Color(236,245,240);
		TOOLBAR_GRADIENT2 = new Color(195,213,207);
		TOOLBAR_VGRADIENT1 = new Color(236,245,240);
		TOOLBAR_VGRADIENT2 = new Color(212,235,218);
		
		// The menubar uses dark greens and pairs with the near-white MENU_BAR_TEXT above, while
		// title, status and compact title text stay black.
		MENUBAR_GRADIENT1 = new Color(60, 115, 97);
		MENUBAR_GRADIENT2 = new Color(75, 144, 123);
		
		TICKER_TAPE_BG = new Color(238,243,241);
		
		PANEL_GRADIENT1 = new Color(233,238,236);
		PANEL_GRADIENT2 = new Color(215,228,221);
		
		MENU_MOUSEOVER = new Color(110, 150, 140, 120);
		MENU_SELECTED = new Color(110, 150, 140, 120);
		
		TABLE_ROW_BG1 = new Color(228,245,238);
		TABLE_ROW_BG2 = new Color(250,250,250);
		TABLE_ROW_NEW_BG1 = new Color(215,240,233);
		TABLE_ROW_NEW_BG2 = new Color(205,230,222);
		TABLE_SEL_BG = new Color(215,245,230);
		
		TABLE_SEL_FG = new Color(0,0,0);
		TABLE_CELL_FG = new Color(255,255,255);
		TABLE_CHANGE_BG_POS = new Color(70,147,200);
		TABLE_CHANGE_BG_NEG = new Color(220,80,85);

		PANEL_BG = new Color(238,243,241);
		
		FRAME_BORDER = new Color(160,160,160);
		FRAME_ACTIVE_BORDER = new Color(160,160,160);
		STD_BORDER = new Color(120,140,135);
		
		// Both tab gradients span FolderTab.tabSize with the same three stops, running along y for
		// horizontal tabs and along x for vertical ones.
		TAB_HORIZONTAL = new LinearGradientPaint(0,0,0,FolderTab.tabSize,new float[] { 0f, .4f, 1f },
				new Color[] {
						new Color(248,253,251),
						new Color(225,240,236),
						new Color(194,207,203)});
		TAB_VERTICAL = new LinearGradientPaint(0,0,FolderTab.tabSize,0,new float[] { 0f, .4f, 1f },
				new Color[] {
						new Color(248,253,251),
						new Color(225,240,236),
						new Color(194,207,203)});
		
		// Stencil tabs use a two-colour gradient over 18 pixels; the hover paint keeps the top
		// colour and only darkens the bottom one.
		STENCIL_TAB = new GradientPaint(0,0,new Color(248,253,251), 0,18,new Color(194,207,203));
		STENCIL_TAB_HOVER = new GradientPaint(0,0,new Color(248,253,251), 0,18,new Color(165,184,178));

		// Dark icon variants are used, matching the black title text on the light title bars.
		CLOSE_FRAME_ICON = "images/icons/action/close_frame_dark.png";
		
		RESTORE_ICON = "images/icons/action/restore_dark.png";
		MAXIMIZE_ICON = "images/icons/action/maximize_dark.png";
		MINIMIZE_ICON = "images/icons/action/minimize_dark.png";
		
		COMPACT_ICON = "images/icons/action/compact_dark.png";
		UNCOMPACT_ICON = "images/icons/action/uncompact_dark.png";
	}
	
}
