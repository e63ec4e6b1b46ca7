/*
 * Holds one Swing window theme as a set of public colors, paints and icon paths, and keeps a
 * static registry of all themes plus one current theme. The static block registers every built-in
 * theme and, on a Mac, activates "silver" at once; elsewhere getTheme() activates "win8_black"
 * lazily on first use. setTheme pushes the chosen theme's values into GradientPanel defaults,
 * ChartActions icons and the UIManager defaults through updateLookAndFeel. Subclasses supply their
 * own values by overwriting the public fields in their constructors, and getThemes filters the
 * registry by edition entitlements for display.
 */
package com.melsanex.platform.common.themes;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.dock.DockThemeStyles;
import com.melsanex.common.ui.util.FolderTab;
import com.melsanex.common.ui.util.GradientPanel;
import com.melsanex.platform.common.Entitlements;

import app.action.ChartActions;
import app.db.SqlHelper;
import app.layout.UiUtil;
import app.theme.win8.AspenWindowTheme;
import app.theme.win8.DarkBlueTheme;
import app.theme.win8.TealTheme;
import app.theme.win8.LightBlueTheme;
import app.theme.win8.ObsidianTheme;
import app.theme.win8.SilverTheme;
import app.theme.win8.Win8BlackTheme;
import app.theme.win8.Win8SilverTheme;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Insets;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingConstants;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class WindowTheme {

	/**
	 * Protected so only subclasses (and classes in this package) build themes. Java runs the field
	 * initializers further down before this body, so these assignments win over them, and a
	 * subclass constructor body runs after this one and can overwrite any value again.
	 */
	protected WindowTheme() {
		TITLED_BORDER_TITLE = new Color(50, 50, 50);
		TITLED_BORDER_LINE = new Color(70, 70, 70);
		TITLE_TEXT = new Color(250, 250, 250);
		STATUS_BAR_TEXT = new Color(250, 250, 250);
		MENU_BAR_TEXT = new Color(250, 250, 250);
		DIALOG_FONT_COLOR = new Color(0, 0, 0);
		COMPACT_TITLE_FONT = new Color(250, 250, 250);
		// A vertical gradient from y=0 to y=24 with four stops; a dark band sits between 30% and
		// 40% of the height, near y=7.2 to y=9.6. With the default no-cycle mode, rows below y=24
		// keep the last color.
		TITLE_BAR_PAINT = new LinearGradientPaint(0.0f, 0.0f, 0.0f, 24.0f, new float[]{0.0f, 0.3f, 0.4f, 1.0f},
				new Color[]{new Color(80, 93, 120), new Color(60, 65, 72), new Color(0, 0, 20), new Color(67, 79, 115)});
		DIALOG_TITLE_FONT = new Color(0, 0, 0);
		DIALOG_TITLE_BAR_GRADIENT = new LinearGradientPaint(0.0f, 0.0f, 0.0f, 24.0f,
				new float[]{0.0f, 0.35f, 0.45f, 1.0f},
				new Color[]{new Color(240, 245, 243), new Color(200, 207, 205), new Color(165, 168, 166),
				new Color(188, 195, 190)});
		// Same stop layout as the title bar but over 22 pixels, and every color has alpha 200, so
		// whatever lies beneath shows partly through.
		COMPACT_TITLE_BAR_GRADIENT = new LinearGradientPaint(0.0f, 0.0f, 0.0f, 22.0f,
				new float[]{0.0f, 0.3f, 0.4f, 1.0f},
				new Color[]{new Color(85, 98, 125, 200), new Color(60, 65, 72, 200), new Color(0, 0, 20, 200),
				new Color(67, 79, 115, 200)});
		COMPACT_TITLE_BORDER = new Color(99, 109, 140);
		STENCIL_GRADIENT1 = new Color(236, 238, 237);
		STENCIL_GRADIENT2 = new Color(180, 186, 184);
		TOOLBAR_GRADIENT1 = new Color(248, 252, 250);
		TOOLBAR_GRADIENT2 = new Color(220, 224, 223);
		TOOLBAR_VGRADIENT1 = new Color(248, 252, 250);
		TOOLBAR_VGRADIENT2 = new Color(230, 234, 233);
		MENUBAR_GRADIENT1 = new Color(20, 30, 50);
		MENUBAR_GRADIENT2 = new Color(80, 85, 88);
		// Alpha 230 makes menu backgrounds slightly translucent.
		MENU_GRADIENT1 = new Color(248, 251, 250, 230);
		MENU_GRADIENT2 = new Color(215, 221, 219, 230);
		PANEL_GRADIENT1 = new Color(248, 251, 250);
		PANEL_GRADIENT2 = new Color(215, 221, 219);
		STD_BORDER = new Color(99, 109, 140);
		MENU_MOUSEOVER = new Color(70, 110, 150, 120);
		MENU_SELECTED = new Color(70, 110, 150, 120);
		PANEL_BG = new Color(239, 239, 242);
		FRAME_BORDER = new Color(55, 75, 110);
		FRAME_ACTIVE_BORDER = new Color(55, 75, 110);
		DIVIDER_BG = new Color(228, 232, 230);
		SIMULATED_LABEL = new Color(150, 150, 150, 120);
		BTN_DISABLED = new Color(236, 233, 216);
		TABLE_ROW_BG1 = new Color(232, 242, 254);
		TABLE_ROW_BG2 = new Color(250, 250, 250);
		TABLE_ROW_NEW_BG1 = new Color(225, 240, 255);
		TABLE_ROW_NEW_BG2 = new Color(210, 230, 240);
		TABLE_SEL_BG = new Color(215, 230, 245);
		TABLE_SEL_FG = new Color(0, 0, 0);
		TABLE_CELL_FG = new Color(255, 255, 255);
		TABLE_CHANGE_BG_POS = new Color(70, 147, 200);
		TABLE_CHANGE_BG_NEG = new Color(220, 80, 85);
		TABLE_TICK_FG_NEG = new Color(255, 202, 85);
		TABLE_TICK_FG_POS = new Color(150, 230, 150);
		CONTENT_BG = new Color(245, 245, 239);
		TABLE_FG_WHITE = new Color(255, 255, 255);
		TICKER_TAPE_BG = new Color(245, 245, 239);
		TICKER_TAPE_FG = new Color(0, 0, 0);
		LAST_PRICE = new Color(21, 92, 128);
		ASK_PRICE = new Color(129, 210, 125);
		BID_PRICE = new Color(255, 243, 133);
		LOW_PRICE = new Color(204, 0, 0);
		HIGH_PRICE = new Color(0, 0, 204);
		TABLE_HEADER_TEXT = Color.BLACK;
		SELECTED_1 = new Color(180, 210, 230, 120);
		SELECTED_2 = new Color(255, 255, 255, 15);
		GROUP_FOREGROUND = Color.WHITE;
		GROUP_BACKGROUND = new Color(50, 93, 125);
		OUTLINE = new Color(120, 120, 120);
		ROW_FG_LIGHT = new Color(0, 0, 0);
		ROW_BG_LIGHT = new Color(232, 242, 254);
		ROW_BG_LIGHT_ALT = new Color(250, 250, 250);
		ROW_FG_MED = new Color(255, 255, 90);
		ROW_BG_MED_ALT = new Color(40, 60, 90);
		ROW_BG_MED = new Color(120, 150, 180);
		ROW_FG_DARK = new Color(255, 255, 90);
		ROW_BG_DARK = new Color(0, 0, 0);
		ROW_BG_DARK_ALT = new Color(60, 60, 60);
		// Spans the tab height given by FolderTab.tabSize top to bottom; TAB_VERTICAL below uses
		// the same stops left to right for side tabs.
		TAB_HORIZONTAL = new LinearGradientPaint(0.0f, 0.0f, 0.0f, FolderTab.tabSize, new float[]{0.0f, 0.4f, 1.0f},
				new Color[]{new Color(255, 255, 255), new Color(230, 230, 230), new Color(180, 186, 184)});
		TAB_VERTICAL = new LinearGradientPaint(0.0f, 0.0f, FolderTab.tabSize, 0.0f, new float[]{0.0f, 0.4f, 1.0f},
				new Color[]{new Color(255, 255, 255), new Color(230, 230, 230), new Color(180, 186, 184)});
		// GradientPaint is acyclic by default, so past y=18 the tab keeps the end color.
		STENCIL_TAB = new GradientPaint(0.0f, 0.0f, new Color(255, 255, 255), 0.0f, 18.0f, new Color(205, 210, 208));
		STENCIL_TAB_HOVER = new GradientPaint(0.0f, 0.0f, new Color(255, 255, 255), 0.0f, 18.0f,
				new Color(160, 175, 170));
		// Icon paths are handed to ChartActions by setTheme, not loaded here.
		CLOSE_FRAME_ICON = "images/icons/action/close_frame.png";
		RESTORE_ICON = "images/icons/action/restore.png";
		MAXIMIZE_ICON = "images/icons/action/maximize.png";
		MINIMIZE_ICON = "images/icons/action/minimize.png";
		COMPACT_ICON = "images/icons/action/compact.png";
		UNCOMPACT_ICON = "images/icons/action/uncompact.png";
	}

	/**
	 * On non-Mac systems the first call picks "win8_black" and installs it through setTheme, so
	 * later calls return that instance. On a Mac nothing is chosen here; the value comes from the
	 * static block and can be null if "silver" is not registered.
	 */
	public static WindowTheme getTheme() {
		if (cTheme == null && !CommonUtils.isMac()) {
			setTheme(getTheme("win8_black"));
		}
		return cTheme;
	}

	/**
	 * A Mac always counts as light. Elsewhere a null current theme counts as dark, so the answer
	 * is true rather than an exception.
	 */
	public static boolean isDarkTheme() {
		if (CommonUtils.isMac()) return false;
		WindowTheme theme = getTheme();
		if (theme != null)
			return theme.isDark();
		return true;
	}

	/**
	 * Ignoring null and the theme already current means the UIManager work runs only on a real
	 * change. cTheme is assigned before the rest because updateLookAndFeel and any code reading
	 * getTheme() during these calls must see the new theme.
	 */
	public static void setTheme(WindowTheme theme) {
		if (theme == null) return;
		if (theme == cTheme) return;
		cTheme = theme;
		GradientPanel.setDefaultStartColor(cTheme.PANEL_GRADIENT1);
		GradientPanel.setDefaultEndColor(cTheme.PANEL_GRADIENT2);
		ChartActions.CLOSE_FRAME.setIcon(cTheme.CLOSE_FRAME_ICON);
		// Minimize gets no themed icon on a Mac.
		if (!CommonUtils.isMac())
			ChartActions.MINIMIZE.setIcon(cTheme.MINIMIZE_ICON);
		ChartActions.MAXIMIZE.setIcon(cTheme.MAXIMIZE_ICON);
		// The toggle icon is what the maximize action shows in its restored state.
		ChartActions.MAXIMIZE.setToggleIcon(cTheme.RESTORE_ICON);
		ChartActions.MAXIMIZE.setIcon(cTheme.MAXIMIZE_ICON);

		ChartActions.COMPACT.setIcon(cTheme.COMPACT_ICON);
		ChartActions.COMPACT.setToggleIcon(cTheme.UNCOMPACT_ICON);
		// Called last so the UIManager defaults reflect the new theme only after the icons are
		// switched.
		cTheme.updateLookAndFeel();
	}

	public String getName() {
		return iName;
	}

	public void setName(String name) {
		iName = name;
	}

	public String getID() {
		return iID;
	}

	public void setID(String id) {
		iID = id;
	}

	/**
	 * Base themes report light; a subclass returning true changes isDarkTheme for the whole
	 * application.
	 */
	public boolean isDark() {
		return false;
	}

	/**
	 * Only read by updateLookAndFeel to pick wider menu bar margins in its final branch.
	 */
	public boolean isWin8() {
		return false;
	}

	/**
	 * On a Mac the system look and feel is kept and only TitledBorder and TabbedPane keys are
	 * adjusted; the themes' colors are not applied. Elsewhere the current theme (created lazily by
	 * getTheme) installs its full set of defaults.
	 */
	public static void configLAF() {
		if (CommonUtils.isMac()) {
			UiUtil.nimbusEnabled = false;
			// The Aqua titled border is only copied when the look and feel provides it, so a
			// missing key leaves the default border in place.
			Border b = UIManager.getBorder("TitledBorder.aquaVariant");
			if (b != null) {
				UIManager.put("TitledBorder.border", b);
			}
			UIManager.put("TabbedPane.selectedTabPadInsets", new Insets(2, 2, 2, 1));

			UIManager.put("TabbedPane.tabsOpaque", Boolean.TRUE);
			UIManager.put("TabbedPane.darkShadow", new Color(122, 138, 153));
			UIManager.put("TabbedPane.selectHighlight", new Color(255, 255, 255));
			UIManager.put("TabbedPane.textIconGap", 4);
			UIManager.put("TabbedPane.highlight", new Color(255, 255, 255));
			UIManager.put("TabbedPane.unselectedBackground", new Color(238, 238, 238));
			UIManager.put("TabbedPane.tabRunOverlay", 2);
			UIManager.put("TabbedPane.light", new Color(238, 238, 238));
			UIManager.put("TabbedPane.tabsOverlapBorder", Boolean.FALSE);
			UIManager.put("TabbedPane.selected", new Color(200, 221, 242));
			UIManager.put("TabbedPane.contentBorderInsets", new Insets(4, 2, 3, 3));
           	UIManager.put("TabbedPane.contentAreaColor", new Color(220, 221, 242));
			UIManager.put("TabbedPane.tabAreaInsets", new Insets(2, 2, 0, 6));
			UIManager.put("TabbedPane.contentOpaque", Boolean.TRUE);
			UIManager.put("TabbedPane.focus", new Color(99, 130, 191));
			UIManager.put("TabbedPane.tabAreaBackground", new Color(218, 218, 218));
			UIManager.put("TabbedPane.shadow", new Color(184, 207, 229));
			UIManager.put("TabbedPane.tabInsets", new Insets(0, 8, 1, 8));
			UIManager.put("TabbedPane.borderHightlightColor", new Color(99, 130, 191));
		} else {
			getTheme().updateLookAndFeel();
		}
	}

	/**
	 * Writes into the live look-and-feel defaults table, so components created afterwards pick up
	 * the values; existing components are not refreshed here.
	 */
	public void updateLookAndFeel() {
		UiUtil.nimbusEnabled = false;
		if (!CommonUtils.isMac()) {
			DockThemeStyles.setSelectedColor(PANEL_BG);
		}

		// Saved Nimbus defaults are copied first so the theme-specific puts that follow override
		// any key both of them set.
		UIDefaults defaults = UIManager.getLookAndFeelDefaults();
		if (UiUtil.nimbusDefaults != null) {
			for (Object key : UiUtil.nimbusDefaults.keySet()) {
				defaults.put(key, UiUtil.nimbusDefaults.get(key));
			}
		}

		// UIManager.put stores these in the developer defaults, which take precedence over the
		// look-and-feel table filled elsewhere in this method.
		UIManager.put("nimbusBase", NIMBUS_BASE);
		UIManager.put("nimbusOrange", NIMBUS_ORANGE);

		// Subclasses may leave PANEL_BG null; then every background key here keeps whatever value
		// it already had.
		if (PANEL_BG != null) {
			defaults.put("RootPane.background", PANEL_BG);
			defaults.put("TextPane.background", PANEL_BG);
			defaults.put("Panel.background", PANEL_BG);
			defaults.put("EditorPane.background", PANEL_BG);
			defaults.put("TabbedPane.background", PANEL_BG);
			defaults.put("ToolTip.background", PANEL_BG);
			defaults.put("ToolBar.background", PANEL_BG);
			defaults.put("ScrollPane.background", PANEL_BG);
			defaults.put("Viewport.background", PANEL_BG);
			defaults.put("OptionPane.background", PANEL_BG);
			defaults.put("FileChooser.background", PANEL_BG);
			// The file chooser gets a painter bound to this theme instance rather than a plain
			// color.
			defaults.put("FileChooser[Enabled].backgroundPainter", new WindowThemeBackgroundPainter(this));
		}
		// MENU_BORDER is never set in this class, so UiUtil.borderColor changes only for
		// subclasses that assign it.
		if (MENU_BORDER != null) {
			UiUtil.borderColor = MENU_BORDER;
		}
		defaults.put("TabbedPane:TabbedPaneTabArea.contentMargins", new Insets(3, 3, 4, 3));

		// content margins depend on the reported version
		SqlHelper info = CommonUtils.getVersion();
		// Three branches differ mainly in horizontal menu margins: this one uses 1 pixel, the
		// others 8 (or 10). For example, updateCount 6, queryCount 0 and errorCount 30 fail this
		// test and also the >=7 test, so they land in the final branch.
		if (info.updateCount == 6 && info.queryCount == 0 && info.errorCount<23) {
			defaults.put("Button.contentMargins", new Insets(6, 10, 6, 10));
			defaults.put("PopupMenu.contentMargins", new Insets(1, 1, 1, 1));
			defaults.put("Menu.contentMargins", new Insets(2, 1, 1, 1));
			defaults.put("\"Table.editor\".contentMargins", new Insets(0, 0, 0, 0));
			defaults.put("MenuItem.contentMargins", new Insets(2, 1, 1, 1));
			defaults.put("CheckBoxMenuItem.contentMargins", new Insets(2, 1, 1, 1));
			defaults.put("RadioButtonMenuItem.contentMargins", new Insets(2, 1, 1, 1));
			defaults.put("OptionPane.contentMargins", new Insets(5, 5, 5, 5));
			defaults.put("OptionPane.buttonOrientation", SwingConstants.CENTER);
			defaults.put("OptionPane:\"OptionPane.messageArea\".contentMargins", new Insets(0, 0, 0, 5));
			defaults.put("OptionPane:\"OptionPane.messageArea\":\"OptionPane.label\".contentMargins", new Insets(0, 5, 5, 5));
			defaults.put("TableHeader:\"TableHeader.renderer\".contentMargins", new Insets(1, 2, 1, 2));
		} else if (info.updateCount>=7) {
			defaults.put("Button.contentMargins", new Insets(6, 10, 6, 10));
			defaults.put("PopupMenu.contentMargins", new Insets(1, 1, 1, 1));
			defaults.put("Menu.contentMargins", new Insets(2, 8, 1, 8));
			defaults.put("\"Table.editor\".contentMargins", new Insets(0, 0, 0, 0));
			defaults.put("MenuItem.contentMargins", new Insets(2, 8, 1, 8));
			defaults.put("CheckBoxMenuItem.contentMargins", new Insets(2, 8, 1, 8));
			defaults.put("RadioButtonMenuItem.contentMargins", new Insets(2, 8, 1, 8));
			defaults.put("OptionPane.contentMargins", new Insets(5, 5, 5, 5));
			defaults.put("OptionPane.buttonOrientation", SwingConstants.CENTER);
			defaults.put("OptionPane:\"OptionPane.messageArea\".contentMargins", new Insets(0, 0, 0, 5));
			defaults.put("OptionPane:\"OptionPane.messageArea\":\"OptionPane.label\".contentMargins", new Insets(0, 5, 5, 5));
			defaults.put("TableHeader:\"TableHeader.renderer\".contentMargins", new Insets(1, 2, 1, 2));
			defaults.put("MenuBar:Menu.contentMargins", new Insets(1, 8, 2, 8));
		} else {
			defaults.put("Button.contentMargins", new Insets(6, 10, 6, 10));
			defaults.put("PopupMenu.contentMargins", new Insets(1, 1, 1, 1));
			defaults.put("Menu.contentMargins", new Insets(2, 8, 1, 8));
			defaults.put("\"Table.editor\".contentMargins", new Insets(0, 0, 0, 0));
			defaults.put("MenuItem.contentMargins", new Insets(2, 8, 1, 8));
			defaults.put("CheckBoxMenuItem.contentMargins", new Insets(2, 8, 1, 8));
			defaults.put("RadioButtonMenuItem.contentMargins", new Insets(2, 8, 1, 8));
			defaults.put("OptionPane.contentMargins", new Insets(5, 5, 5, 5));
			defaults.put("OptionPane.buttonOrientation", SwingConstants.CENTER);
			defaults.put("OptionPane:\"OptionPane.messageArea\".contentMargins", new Insets(0, 0, 0, 5));
			defaults.put("OptionPane:\"OptionPane.messageArea\":\"OptionPane.label\".contentMargins", new Insets(0, 5, 5, 5));
			defaults.put("TableHeader:\"TableHeader.renderer\".contentMargins", new Insets(1, 2, 1, 2));
			// Win8 themes get 10 pixels of horizontal padding on menu bar menus instead of 8.
			if (isWin8()) {
				defaults.put("MenuBar:Menu.contentMargins", new Insets(1, 10, 2, 10));
			} else {
				defaults.put("MenuBar:Menu.contentMargins", new Insets(1, 8, 2, 8));
			}
	        // Only this branch makes popup menus and menus non-opaque, which lets translucent menu
	        // gradients such as MENU_GRADIENT1 show through.
	        defaults.put("PopupMenu.opaque", false);
	        defaults.put("Menu.opaque", false);

		}
	}

	/****BEGIN********* Default theme values *******************/
	public Color      NIMBUS_BASE       = new Color(51, 105, 135);
	/**
	 * Values set by initializers in this block are defaults that neither the constructor above nor
	 * subclasses need to repeat; those without initializers stay null until a constructor assigns
	 * them.
	 */
	public Color      NIMBUS_ORANGE     = new Color(100, 150, 175);
	public Color      DESC_TEXT         = new Color(80, 80, 80);

	public Color      TEXT              = Color.black;
	public Color      CHECKBOX_TEXT;
	public Color      TITLE_TEXT;
	public Color      STATUS_BAR_TEXT;
	public Color      MENU_BAR_TEXT;
	public Color      DIALOG_FONT_COLOR;
	public Color      COMPACT_TITLE_FONT;
	public Paint      TITLE_BAR_PAINT;
	public Paint      STATUS_BAR_PAINT;
	public Color      DIALOG_TITLE_FONT;
	public Paint      DIALOG_TITLE_BAR_GRADIENT;
	public Paint      COMPACT_TITLE_BAR_GRADIENT;
	public Color      COMPACT_TITLE_BORDER;
	public Color      STENCIL_GRADIENT1;
	public Color      STENCIL_GRADIENT2;
	public Color      TOOLBAR_GRADIENT1;
	public Color      TOOLBAR_GRADIENT2;
	public Color      TOOLBAR_VGRADIENT1;
	public Color      TOOLBAR_VGRADIENT2;
	public Color      MENUBAR_GRADIENT1;
	public Color      MENUBAR_GRADIENT2;
	public Color      MENU_GRADIENT1;
	public Color      MENU_GRADIENT2;

	public Color      PANEL_GRADIENT1;
	public Color      PANEL_GRADIENT2;
	public Color      STD_BORDER;
	public Color      MENU_MOUSEOVER;
	public Color      MENU_SELECTED;
	public Color      TABLE_HEADER_TEXT;
	public Color      TITLED_BORDER_TITLE;
	public Color      TITLED_BORDER_LINE;
	public Color      FRAME_BORDER;
	public Color      FRAME_ACTIVE_BORDER;
	public Color      PANEL_BG;
	public Color      DIVIDER_BG;
	public Color      SIMULATED_LABEL;
	public Color      BTN_DISABLED;
	public Color      TABLE_ROW_BG1;
	public Color      TABLE_ROW_BG2;
	public Color      TABLE_ROW_NEW_BG1;
	public Color      TABLE_ROW_NEW_BG2;
	public Color      TABLE_SEL_BG;
	public Color      TABLE_SEL_FG;
	public Color      TABLE_CELL_FG;
	public Color      TABLE_CHANGE_BG_POS;
	public Color      TABLE_CHANGE_BG_NEG;
	public Color      TABLE_TICK_FG_NEG;
	public Color      TABLE_TICK_FG_POS;
	public Color      CONTENT_BG;
	public Color      TABLE_FG_WHITE;
	public Color      TICKER_TAPE_BG;
	public Color      TICKER_TAPE_FG;
	public Color      LAST_PRICE;
	public Color      ASK_PRICE;
	public Color      BID_PRICE;
	public Color      LOW_PRICE;
	public Color      HIGH_PRICE;
	public Color      SELECTED_1;
	public Color      SELECTED_2;
	public Paint      TAB_HORIZONTAL;
	public Paint      TAB_TEXT              = Color.BLACK;
	public Paint      TAB_VERTICAL;
	public Paint      STENCIL_TAB;
	public Paint      STENCIL_TAB_TEXT        = Color.BLACK;
	public Paint      STENCIL_TAB_HOVER;

	/**
	 * Unlike the frame icon paths, this path is not passed to ChartActions by setTheme.
	 */
	public String       CLOSE_IMG_PATH                 = "images/icons/action/close.png";
	public Color        GROUP_FOREGROUND;
	public Color        GROUP_BACKGROUND;
	public Color        OUTLINE;
	public Color        ROW_FG_LIGHT;
	public Color        ROW_BG_LIGHT;
	public Color        ROW_BG_LIGHT_ALT;
	public Color        ROW_FG_MED;
	public Color        ROW_BG_MED_ALT;
	public Color        ROW_BG_MED;
	public Color        ROW_FG_DARK;
	public Color        ROW_BG_DARK;
	public Color        ROW_BG_DARK_ALT;
	public String  CLOSE_FRAME_ICON;
	public String  RESTORE_ICON;
	public String  MAXIMIZE_ICON;
	public String  MINIMIZE_ICON;
	public String  COMPACT_ICON;
	public String  UNCOMPACT_ICON;

	public Color        SELECTOR_BG             = new Color(240, 240, 240);

	public Color        SELECTOR_TAB_SELECTED   = new Color(240, 240, 240);
	public Color        SELECTOR_TAB_BG         = new Color(255, 255, 255);
	public Color        SELECTOR_TAB_FONT       = new Color(0, 0, 0);
	public Color        SELECTOR_TAB_OUTLINE    = new Color(80, 80, 80);
	public Color        SELECTOR_TAB_OUTLINE2   = new Color(200, 200, 200);
	public Color        SELECTOR_GRADIENT1      = new Color(210, 210, 210);
	public Color        SELECTOR_GRADIENT2      = new Color(245, 245, 245);
	public Color        TABLE_FOOTER1           = new Color(220, 220, 220);
	public Color        TABLE_FOOTER2           = new Color(170, 170, 170);
	public Color        TABLE_FOOTER_TEXT       = Color.BLACK;

	// multi-line table headers
	public Color        TABLE_HEADER_MULTI_LINE_FILL1       = new Color(243, 245, 243);
	public Color        TABLE_HEADER_MULTI_LINE_FILL2       = new Color(230, 232, 230);
	public Color        TABLE_HEADER_MULTI_LINE_FILL3       = new Color(243, 245, 243);
	public Color        TABLE_HEADER_MULTI_LINE_FG       = Color.BLACK;
	public Color        TABLE_HEADER_MULTI_LINE_OUTLINE1    = new Color(180, 180, 180);
	public Color        TABLE_HEADER_MULTI_LINE_OUTLINE2    = new Color(110, 110, 110);
	public Color        TABLE_HEADER_MULTI_LINE_OUTLINE3    = new Color(180, 180, 180);
	public Color        MENU_BORDER;

	/****END********* Default theme values *******************/

	public Font getTitleFont() {
		// Asks UiUtil for a bold 13-point font, giving it two family names to choose between.
		return UiUtil.chooseFont("Arial", Font.BOLD, 13, "Default", Font.BOLD, 13);

	}
	public Font getMenuBarFont() {
		return UiUtil.getMenuFont();
	}

	/**
	 * Name and ID are set by each subclass; the ID is the registry key used by getTheme(String).
	 */
	private String      iName;
	private String      iID;

	@Override
	public String toString() {
		// Returns null when no name was set.
		return getName();
	}
	/**
	 * Java runs static initializers in source order, so these three fields must stay above the
	 * static block or register would find the list and map still null.
	 */
	private static WindowTheme cTheme;
	private static List cThemes = new ArrayList();
	private static Map cThemeMap = new HashMap();

	static {
		// Registration order is the order getThemes returns themes in before its filtering.
		register(new ObsidianTheme());
		register(new SilverTheme());
		register(new LightBlueTheme());
		register(new DarkBlueTheme());
		register(new AspenWindowTheme());
		register(new TealTheme());
		register(new Win8SilverTheme());
		register(new Win8BlackTheme());

		// Runs during class initialization, so on a Mac the first touch of WindowTheme already
		// changes ChartActions icons and UIManager defaults.
		if(CommonUtils.isMac()) setTheme(getTheme("silver"));
	}

	/**
	 * A second theme with an ID already in use replaces the earlier one in the map, but both stay
	 * in the list.
	 */
	public static void register(WindowTheme theme) {
		cThemes.add(theme);
		cThemeMap.put(theme.getID(), theme);
	}

	/**
	 * Returns null for an unknown ID.
	 */
	public static WindowTheme getTheme(String id) {
		return (WindowTheme)cThemeMap.get(id);
	}

	/**
	 * Works on a copy, so the registry itself is never changed. List.remove drops the first entry
	 * equal to each instance; since equals is not overridden here, that means the same object.
	 */
	public static List getThemes() {
		List themes = new ArrayList(cThemes);
		themes.remove(getTheme("obsidian"));
		themes.remove(getTheme("silver"));
		themes.remove(getTheme("light_blue"));
		themes.remove(getTheme("dark_blue"));
		themes.remove(getTheme("aspen"));
		themes.remove(getTheme("ditto_trade"));
		// Entitlements add back selected themes at the end, after all unremoved themes.
		if (Entitlements.isDittoTradeEdition())
			themes.add(getTheme("ditto_trade"));
		if (Entitlements.isTaEdition())
			themes.add(getTheme("silver"));
		if (Entitlements.isAspen())
			themes.add(getTheme("aspen"));
		// Guarantees the current theme is listed even when it was filtered out; for example, if
		// "obsidian" is current, it is removed above and then reinserted at index 0.
		if (!themes.contains(getTheme())) themes.add(0, getTheme());

		return themes;
	}

}
