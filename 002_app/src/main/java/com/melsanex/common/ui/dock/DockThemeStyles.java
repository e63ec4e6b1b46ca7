/*
 * Keeps the dock's look in static fields (colors, paints, images, icons, gap size, tab locations
 * and flags), which drawing code reads back through static getters, so the whole process shares
 * one current look. Images and icons are loaded through ImageCache while the class initializes,
 * and fonts are requested from UiUtil.chooseFont on each getter call. setTheme reassigns most
 * fields in one pass and reads the lightTheme flag as it runs, so enableLightTheme must be called
 * before setTheme to matter. Of the fields with their own setters, only selectedColor is also
 * reassigned by setTheme.
 */
package com.melsanex.common.ui.dock;

import com.melsanex.common.Enums.DockTheme;
import com.melsanex.common.Enums.TabLocation;

import app.api.ImageCache;
import app.layout.UiUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.LinearGradientPaint;
import java.awt.Paint;

import javax.swing.ImageIcon;

public final class DockThemeStyles {

/**
 * Must stay declared above selectedColor, whose initializer reads it; moving it below would be an
 * illegal forward reference and would not compile. Nothing in this class reassigns it, so
 * restoring selectedColor from it always gives (237, 237, 237).
 */
private static Color defaultBackground  = new Color(237, 237, 237);

/**
 * Alpha 200 of 255 draws the border at about 78% opacity, and the fill's 60 of 255 at about 24%,
 * so the tab shows through the fill. Every setTheme branch replaces both; WINDOWS8 uses alphas 180
 * and 45, and the other branches keep 200 and 60.
 */
private static Color activeTabBorder = new Color(0, 0, 240, 200);   // default selected tab border
private static Color activeTabFill = new Color(0, 0, 240, 60);      // default tab selected fill
// tab settings
private static boolean tabCloseButtons = true;
private static boolean tabDragEnabled = true;

// fonts
private static Font tabFont = null;
private static Font titleFont = null;
private static Font smallFont = null;

/**
 * Vertical gradient from y=0 to y=24: the 0.25 stop falls at y=6, so the pale top blends into the
 * middle color over 6 pixels and into the last color over the next 18. LinearGradientPaint's
 * default no-cycle mode extends the end colors beyond that span, so a header taller than 24 pixels
 * ends in a flat band.
 */
private static Paint tabHeaderPaint = new LinearGradientPaint(0, 0, 0, 24, new float[]{0, 0.25f, 1},new Color[]{new Color(240, 248, 255), new Color(210, 225, 242), new Color(210, 225, 240)});
/**
 * Mirrors the stops over the same span: the 0.75 stop at y=18 keeps the darker colors across the
 * top 18 pixels, and the pale color is reached at the bottom.
 */
private static Paint tabHeaderPaintFlipped = new LinearGradientPaint(0, 0, 0, 24, new float[]{0, 0.75f, 1},new Color[]{new Color(210, 225, 242), new Color(210, 225, 240), new Color(240, 248, 255)});
private static Paint toolbarPaint = new Color(230, 230, 230);
private static Paint toolbarBorder = new Color(182, 188, 204);
private static Paint panelPaint = new Color(237, 237, 237);
private static Color darkBorder = new Color(220, 220, 220);
private static Color darkHighlight = new Color(250, 250, 250);
private static Color lightHighlight = new Color(255, 255, 255);
private static Color grayBorder = new Color(150, 150, 150);
private static Color borderAccent = new Color(220, 220, 220);
private static Color innerFill = new Color(255, 255, 255);
private static Paint focusPaint = new Color(255, 255, 255);
private static Paint hoverPaint = new Color(255, 255, 255);
private static Paint pressedPaint = new Color(255, 255, 255);
private static Color iconTint = new Color(0, 0, 0);
private static Color textColor = new Color(0, 0, 0);
private static Color textColorHover = new Color(0, 0, 0);
private static Color textColorInactive = new Color(0, 0, 0);
private static Color textColorSelected = new Color(0, 0, 0);
private static Color buttonBorder = new Color(182, 188, 204);
private static Color buttonAccent = new Color(182, 188, 204);
private static Color dividerColor = new Color(182, 188, 204);
private static Color shadowColor = new Color(130, 135, 160);

/**
 * These images load during static initialization, on first use of the class; if an ImageCache call
 * throws there, the JVM raises ExceptionInInitializerError and later uses of the class fail as
 * well.
 */
private static Image closeTabPrimaryImage = ImageCache.loadBufferedImage("images/icons/theme/close_tab_eclipse.png");
private static ImageIcon closeTabIcon = ImageCache.loadIcon("images/icons/theme/close_tab_eclipse.png");


private static Image closeTabHoverImage = ImageCache.loadBufferedImage("images/icons/theme/close_tab_hover_eclipse.png");
private static Image closeTabImageAlt = ImageCache.loadBufferedImage("images/icons/theme/close_tab_eclipse.png");
private static Image closeTabHoverImageAlt = ImageCache.loadBufferedImage("images/icons/theme/close_tab_hover_eclipse.png");

/**
 * Getter and field names cross over for the inactive close images: getCloseTabInactiveImage and
 * getCloseTabInactiveHoverImage return the ...Alt fields, while getCloseTabInactiveImageAlt and
 * getCloseTabInactiveHoverImageAlt return these two. Every setTheme branch loads the same file
 * into both fields of each pair, so the crossing changes nothing unless one pair is given
 * different files.
 */
private static Image closeTabInactiveImage = ImageCache.loadBufferedImage("images/icons/theme/close_tab_eclipse.png");
private static Image closeTabInactiveHoverImage = ImageCache.loadBufferedImage("images/icons/theme/close_tab_hover_eclipse.png");
private static Image closeTabInactiveImageAlt = ImageCache.loadBufferedImage("images/icons/theme/close_tab_eclipse.png");
private static ImageIcon closeTabInactiveIcon = ImageCache.loadIcon("images/icons/theme/close_tab_eclipse.png");
private static Image closeTabInactiveHoverImageAlt = ImageCache.loadBufferedImage("images/icons/theme/close_tab_hover_eclipse.png");


private static Image newTabImage = ImageCache.loadBufferedImage("images/icons/action/new_tab.png");
private static Image newPageImage = ImageCache.loadBufferedImage("images/icons/action/new_page.png");

private static ImageIcon maximizeIcon = ImageCache.loadIcon("images/icons/action/maximize_dock.png");
private static ImageIcon arrowRightIcon = ImageCache.loadIcon("images/icons/action/arrow_right.png");
private static ImageIcon arrowLeftIcon = ImageCache.loadIcon("images/icons/action/arrow_left.png");
private static ImageIcon restoreIcon = ImageCache.loadIcon("images/icons/action/restore_dock.png");
private static ImageIcon dropDownIcon = ImageCache.loadIcon("images/icons/action/drop_down.png");

private static int gapSize = 5;

/**
 * setTheme touches neither tab location; both start at TOP and change only through their setters.
 */
private static TabLocation tabLocation = TabLocation.TOP;
private static TabLocation secondaryTabLocation = TabLocation.TOP;

/**
 * Starts as the same Color instance as defaultBackground. setTheme assigns it in every branch
 * except WINDOWS8, so a color given to setSelectedColor before setTheme(ECLIPSE) is lost, while
 * one given before setTheme(WINDOWS8) survives.
 */
private static Color selectedColor = defaultBackground;

/**
 * Records only the name. setTheme does not run at class load, so the fields keep their declared
 * initializers until the first call.
 */
private static DockTheme theme = DockTheme.ECLIPSE;

private static boolean lightTheme = false;

private static Paint tabSeparatorPaint = new Color(255, 255, 255);
private static Paint tabSeparatorPaintAlt = new Color(255, 255, 255);
private static Color tabTextColor = new Color(0, 0, 0);
private static Color tabTextColorAlt = new Color(0, 0, 0);
private static Color tabTextColorHover = new Color(0, 0, 0);
private static Color tabSelectedBackground = new Color(182, 188, 204);

private static String resizeHorizontalImagePath = "images/function/resize_horizontal.png";
private static String resizeVerticalImagePath = "images/function/resize_vertical.png";

/**
 * setTheme resets every field in this group except translucentBorder to these declared values
 * before it branches. translucentBorder is never reset, and the lightTheme branch assigns it this
 * same value, so it stays (150, 150, 150, 150).
 */
private static Color panelBackground = new Color(228, 232, 230);
private static Color translucentBorder = new Color(150, 150, 150, 150);
private static Color panelHeader = new Color(240, 240, 240);
private static Color grayColor = Color.GRAY;
private static Color lightBorder = new Color(220, 220, 220);
private static Color mediumBorder = new Color(180, 180, 180);
private static Color softBorder = new Color(200, 200, 200);



	/**
	 * Passes exactly the arguments that getTitleFont passes. UiUtil.chooseFont makes the choice on
	 * every call, and no font field is filled from it.
	 */
	public static Font getDefaultFont() {
        return UiUtil.chooseFont("Segoe UI", 0, 13, "Default", 0, 13);
	}



	/**
	 * Returns closeTabImageAlt, not closeTabPrimaryImage. Under WINDOWS8 the two hold different
	 * files: this one the inactive windows8 image, the primary field close_tab_windows8.
	 */
	public static Image getCloseTabImage() {
		return closeTabImageAlt;
	}

	public static Image getCloseTabHoverImageAlt() {
		return closeTabHoverImageAlt;
	}

	public static ImageIcon getCloseTabInactiveIcon() {
		return closeTabInactiveIcon;
	}

	public static Image getCloseTabInactiveImage() {
		return closeTabInactiveImageAlt;
	}

	public static Image getCloseTabInactiveHoverImage() {
		return closeTabInactiveHoverImageAlt;
	}

	public static Paint getTabSeparatorPaint() {
        return tabSeparatorPaint;
    }
	
	/**
	 * WINDOWS8 does not assign the Alt separator, so after a switch to it the value is whatever
	 * the previous theme left: (105, 105, 105) after the lightTheme branch, white otherwise.
	 */
	public static Paint getTabSeparatorPaintAlt() {
        return tabSeparatorPaintAlt;
    }

	public static Color getTabSelectedBackground() {
		return tabSelectedBackground;
	}
	
	public static Color getTabTextColor() {
		return tabTextColor;
	}

	public static Color getTabTextColorAlt() {
		return tabTextColorAlt;
	}
	
	public static Color getTabTextColorHover() {
		return tabTextColorHover;
	}
	
    public static Font getTitleFont() {
        return UiUtil.chooseFont("Segoe UI", 0, 13, "Default", 0, 13);
    }

    public static Font getSmallFont() {
    	return UiUtil.chooseFont("Arial", 0, 9, "Arial", 0, 9);
    }
    
    /**
     * Only WINDOWS8 gives focus, hover and pressed three distinct paints: (0, 122, 204), (28, 151,
     * 234) and (204, 206, 219). Every other branch gives all three one value, white or (75, 75,
     * 75).
     */
    public static Paint getFocusPaint() {
        return focusPaint;
    }
    
    public static Paint getHoverPaint() {
        return hoverPaint;
    }
    
    public static Paint getPressedPaint() {
        return pressedPaint;
    }

    public static Color getTextColor() {
        return textColor;
    }

    public static Color getTextColorHover() {
        return textColorHover;
    }

    public static Color getTextColorInactive() {
        return textColorInactive;
    }

    public static Color getTextColorSelected() {
        return textColorSelected;
    }

    /**
     * WINDOWS8 sets buttonAccent to (28, 151, 234) but leaves buttonBorder, dividerColor and
     * shadowColor at whatever the previous theme assigned.
     */
    public static Color getButtonBorder() {
        return buttonBorder;
    }
    
    public static Color getButtonAccent() {
        return buttonAccent;
    }
    
    public static ImageIcon getCloseTabIcon() {
        return closeTabIcon;
    }
    
    public static Image getCloseTabPrimaryImage() {
        return closeTabPrimaryImage;
    }
    
    public static Image getCloseTabHoverImage() {
        return closeTabHoverImage;
    }

    
    public static Image getCloseTabInactiveImageAlt() {
        return closeTabInactiveImage;
    }
    
    public static Image getCloseTabInactiveHoverImageAlt() {
        return closeTabInactiveHoverImage;
    }

    /**
     * Every setTheme branch reloads the maximize, restore and drop-down icons, using the _light
     * files in the lightTheme branch and the plain files elsewhere. The arrow icons are loaded
     * once, at class initialization, and no branch replaces them.
     */
    public static ImageIcon getMaximizeIcon() {
        return maximizeIcon;
    }


    public static ImageIcon getArrowRightIcon() {
        return arrowRightIcon;
    }

    public static ImageIcon getArrowLeftIcon() {
        return arrowLeftIcon;
    }

    public static ImageIcon getRestoreIcon() {
        return restoreIcon;
    }

    public static ImageIcon getDropDownIcon() {
        return dropDownIcon;
    }

    public static Color getIconTint() {
        return iconTint;
    }
    
    public static Image getNewTabImage() {
    	return newTabImage;
    }
    
    public static Image getNewPageImage() {
    	return newPageImage;
    }
    
    public static Color getSelectedColor() {
    	return selectedColor;
    }
    
    /**
     * Stores the argument as given, null included; a later setTheme call may overwrite it (see
     * selectedColor).
     */
    public static void setSelectedColor(Color c) {
    	selectedColor = c;
    }

    public static Color getDividerColor() {
        return dividerColor;
    }
    
    public static Color getShadowColor() {
        return shadowColor;
    }


    public static Color getActiveTabBorder() {
        return activeTabBorder;
    }
    
    public static Color getActiveTabFill() {
        return activeTabFill;
    }


    public static int getGapSize() {
    	return gapSize;
    }
    
    /**
     * Stores any int without a range check. setTheme never resets the gap, so it survives theme
     * switches.
     */
    public static void setGapSize(int gapSize) {
    	DockThemeStyles.gapSize = gapSize;
    }

    public static TabLocation getTabLocation() {
        return tabLocation;
    }

    public static void setTabLocation(TabLocation tabLocation) {
        DockThemeStyles.tabLocation = tabLocation;
    }

    public static TabLocation getSecondaryTabLocation() {
        return secondaryTabLocation;
    }

    public static void setSecondaryTabLocation(TabLocation secondaryTabLocation) {
        DockThemeStyles.secondaryTabLocation = secondaryTabLocation;
    }
    
    /**
     * Returns what setTheme last stored, null included. The theme alone does not show whether the
     * lightTheme branch ran, because that also depended on the flag at the time of the call.
     */
    public static DockTheme getTheme() {
    	return theme;
    }
    
	/**
	 * The theme is stored first, then one branch runs: WINDOWS8, ECLIPSE_DARK_BLUE, or else
	 * lightTheme chooses between the dark greys and the eclipse defaults. A null theme matches
	 * neither == test and falls through to the lightTheme check. Each branch assigns only some
	 * fields, and any field it skips keeps the value from the previous theme, apart from the
	 * resize paths and panel colors, which are set back to their defaults first. For example,
	 * lightTheme followed by WINDOWS8 leaves iconTint at (240, 240, 240).
	 */
	public static void setTheme(DockTheme theme) {
		DockThemeStyles.theme = theme;

		// These resets run before the branches so that the lightTheme branch, which assigns the
		// same fields, takes effect; if they ran after the branches, they would undo its panel
		// colors and resize paths.
		resizeHorizontalImagePath = "images/function/resize_horizontal.png";
		resizeVerticalImagePath = "images/function/resize_vertical.png";
		panelBackground = new Color(228, 232, 230);
		panelHeader = new Color(240, 240, 240);
		grayColor = Color.GRAY;
		lightBorder = new Color(220, 220, 220);
		mediumBorder = new Color(180, 180, 180);
		softBorder = new Color(200, 200, 200);


		// Replaces the header gradient with a flat (239, 239, 242) Color and uses the same value
		// for toolbar border, toolbar fill and panel paint, so all four draw in one color.
		if(theme == DockTheme.WINDOWS8) {
			//selected tab style
			activeTabFill = new Color(28, 151, 234, 45);    // tab selected fill
			activeTabBorder = new Color(28, 151, 234, 180);


			tabHeaderPaint = new Color(239, 239, 242);


			toolbarBorder = new Color(239, 239, 242);
			toolbarPaint = new Color(239, 239, 242);
			panelPaint = new Color(239, 239, 242);
			tabSeparatorPaint = new Color(204, 206, 219);

			//other colors
			focusPaint = new Color(0, 122, 204);
			hoverPaint = new Color(28, 151, 234);
			buttonAccent = new Color(28, 151, 234);
			pressedPaint = new Color(204, 206, 219);

			textColor = Color.BLACK;
			textColorHover = Color.WHITE;
			textColorInactive = new Color(80, 80, 80);
			textColorSelected = Color.WHITE;


			tabTextColorAlt = Color.BLACK;
			tabTextColor = Color.BLACK;
			tabTextColorHover = Color.BLACK;
			tabSelectedBackground = new Color(182, 188, 204);
			maximizeIcon = ImageCache.loadIcon("images/icons/action/maximize_dock.png");
			restoreIcon = ImageCache.loadIcon("images/icons/action/restore_dock.png");
			dropDownIcon = ImageCache.loadIcon("images/icons/action/drop_down.png");

			//closetab
			closeTabPrimaryImage = ImageCache.loadBufferedImage("images/icons/theme/close_tab_windows8.png");
			
			// In this branch the icon, both Alt close images and all inactive fields load the
			// inactive windows8 files, and only closeTabPrimaryImage and closeTabHoverImage load
			// the active ones. So getCloseTabImage and getCloseTabHoverImageAlt return
			// inactive-looking images here.
			closeTabIcon = ImageCache.loadIcon("images/icons/theme/close_tab_inactive_windows8.png");
			closeTabHoverImage = ImageCache.loadBufferedImage("images/icons/theme/close_tab_hover_windows8.png");

			closeTabInactiveImage = ImageCache.loadBufferedImage("images/icons/theme/close_tab_inactive_windows8.png");
			closeTabInactiveHoverImage = ImageCache.loadBufferedImage("images/icons/theme/close_tab_inactive_hover_windows8.png");
			
			closeTabInactiveIcon = ImageCache.loadIcon("images/icons/theme/close_tab_inactive_windows8.png");
			closeTabInactiveImageAlt = ImageCache.loadBufferedImage("images/icons/theme/close_tab_inactive_windows8.png");
			closeTabInactiveHoverImageAlt = ImageCache.loadBufferedImage("images/icons/theme/close_tab_inactive_hover_windows8.png");

			closeTabImageAlt = ImageCache.loadBufferedImage("images/icons/theme/close_tab_inactive_windows8.png");
			closeTabHoverImageAlt = ImageCache.loadBufferedImage("images/icons/theme/close_tab_inactive_hover_windows8.png");
		}
		else if(theme == DockTheme.ECLIPSE_DARK_BLUE) {
			//selected tab style
			activeTabBorder = new Color(0, 0, 240, 200);   // default tab selected border
			activeTabFill = new Color(0, 0, 240, 60);      // default tab selected fill
			
			// The header runs from a pale (220, 238, 255) top to (0, 80, 150) at y=6 and (0, 60,
			// 120) at y=24. Apart from this gradient, every assignment in this branch matches the
			// default branch value for value.
			tabHeaderPaint = new LinearGradientPaint(0, 0, 0, 24, new float[]{0, 0.25f, 1},new Color[]{new Color(220, 238, 255), new Color(0, 80, 150), new Color(0, 60, 120)});
			toolbarPaint = new Color(237, 237, 237);
			toolbarBorder = new Color(182, 188, 204);
			panelPaint = new Color(237, 237, 237);
			focusPaint = new Color(255, 255, 255);
			hoverPaint = new Color(255, 255, 255);
			pressedPaint = new Color(255, 255, 255);
			iconTint = new Color(0, 0, 0);
			textColor = new Color(0, 0, 0);
			textColorHover = new Color(0, 0, 0);
			textColorInactive = new Color(0, 0, 0);
			textColorSelected = new Color(0, 0, 0);
			buttonBorder = new Color(182, 188, 204);
			buttonAccent = new Color(182, 188, 204);
			dividerColor = new Color(182, 188, 204);
			shadowColor = new Color(130, 135, 160);

			closeTabPrimaryImage = ImageCache.loadBufferedImage("images/icons/theme/close_tab_eclipse.png");
			closeTabIcon = ImageCache.loadIcon("images/icons/theme/close_tab_eclipse.png");
			closeTabHoverImage = ImageCache.loadBufferedImage("images/icons/theme/close_tab_hover_eclipse.png");

			closeTabImageAlt = ImageCache.loadBufferedImage("images/icons/theme/close_tab_eclipse.png");
			closeTabHoverImageAlt = ImageCache.loadBufferedImage("images/icons/theme/close_tab_hover_eclipse.png");

			closeTabInactiveImage = ImageCache.loadBufferedImage("images/icons/theme/close_tab_eclipse.png");
			closeTabInactiveHoverImage = ImageCache.loadBufferedImage("images/icons/theme/close_tab_hover_eclipse.png");
			closeTabInactiveImageAlt = ImageCache.loadBufferedImage("images/icons/theme/close_tab_eclipse.png");
			closeTabInactiveIcon = ImageCache.loadIcon("images/icons/theme/close_tab_eclipse.png");
			closeTabInactiveHoverImageAlt = ImageCache.loadBufferedImage("images/icons/theme/close_tab_hover_eclipse.png");

			newTabImage = ImageCache.loadBufferedImage("images/icons/action/new_tab.png");
			newPageImage = ImageCache.loadBufferedImage("images/icons/action/new_page.png");
			maximizeIcon = ImageCache.loadIcon("images/icons/action/maximize_dock.png");
			restoreIcon = ImageCache.loadIcon("images/icons/action/restore_dock.png");
			dropDownIcon = ImageCache.loadIcon("images/icons/action/drop_down.png");
			
			//color
			selectedColor = defaultBackground;
			tabSeparatorPaint = new Color(204, 206, 219);
			tabTextColorAlt = Color.BLACK;
			tabSeparatorPaintAlt = new Color(255, 255, 255);
			tabTextColor = new Color(0, 0, 0);
			tabTextColorAlt = new Color(0, 0, 0);
			tabTextColorHover = new Color(0, 0, 0);
			tabSelectedBackground = new Color(182, 188, 204);
		}
		else if(lightTheme) {
			
			// The only branch that assigns tabHeaderPaintFlipped, darkBorder, darkHighlight,
			// lightHighlight, grayBorder, borderAccent and innerFill. Later switches to another
			// theme keep these dark values, because no other branch restores them.
			activeTabBorder = new Color(120, 180, 255, 200);   // selected tab border
			activeTabFill   = new Color(120, 180, 255, 60);    // selected tab fill
			
			// (105, 105, 105) at the top darkens to (45, 45, 45) by y=6 and stays there to y=24.
			// The flipped paint holds (45, 45, 45) down to y=18 and lightens to (105, 105, 105) at
			// the bottom.
			tabHeaderPaint = new LinearGradientPaint(0, 0, 0, 24, new float[]{0, 0.25f, 1}, new Color[]{new Color(105, 105, 105), new Color(45, 45, 45), new Color(45, 45, 45)});
			tabHeaderPaintFlipped = new LinearGradientPaint(0, 0, 0, 24, new float[]{0, 0.75f, 1},new Color[]{new Color(45, 45, 45), new Color(45, 45, 45), new Color(105, 105, 105)});
			toolbarPaint = new Color(45, 45, 45);
			toolbarBorder = new Color(120, 120, 120);
			panelPaint = new Color(90, 90, 90);
			darkBorder = new Color(45, 45, 45);
			darkHighlight = new Color(90, 80, 80);
			lightHighlight = new Color(105, 105, 105);
			grayBorder = new Color(90, 90, 90);
			borderAccent = new Color(90, 90, 90);
			innerFill = new Color(90, 90, 90);
			focusPaint = new Color(75, 75, 75);
			hoverPaint = new Color(75, 75, 75);
			pressedPaint = new Color(75, 75, 75);
			iconTint = new Color(240, 240, 240);
			textColor = new Color(255, 255, 255);
			textColorHover = new Color(255, 255, 255);
			textColorInactive = new Color(255, 255, 255);
			textColorSelected = new Color(255, 255, 255);
			buttonBorder = new Color(120, 120, 120);
			buttonAccent = new Color(100, 100, 100);
			dividerColor = new Color(90, 90, 90);
			shadowColor = new Color(120, 120, 120);
			
			closeTabPrimaryImage = ImageCache.loadBufferedImage("images/icons/theme/close_tab_eclipse.png");
			closeTabIcon = ImageCache.loadIcon("images/icons/theme/close_tab_eclipse.png");
			closeTabHoverImage = ImageCache.loadBufferedImage("images/icons/theme/close_tab_hover_eclipse.png");
			closeTabImageAlt = ImageCache.loadBufferedImage("images/icons/theme/close_tab_eclipse.png");
			closeTabHoverImageAlt = ImageCache.loadBufferedImage("images/icons/theme/close_tab_hover_eclipse.png");
			
			closeTabInactiveImage = ImageCache.loadBufferedImage("images/icons/theme/close_tab_eclipse.png");
			closeTabInactiveHoverImage = ImageCache.loadBufferedImage("images/icons/theme/close_tab_hover_eclipse.png");
			closeTabInactiveImageAlt = ImageCache.loadBufferedImage("images/icons/theme/close_tab_eclipse.png");
			closeTabInactiveIcon = ImageCache.loadIcon("images/icons/theme/close_tab_eclipse.png");
			closeTabInactiveHoverImageAlt = ImageCache.loadBufferedImage("images/icons/theme/close_tab_hover_eclipse.png");
			
			newTabImage = ImageCache.loadBufferedImage("images/icons/action/new_tab.png");
			newPageImage = ImageCache.loadBufferedImage("images/icons/action/new_page.png");
			maximizeIcon = ImageCache.loadIcon("images/icons/action/maximize_dock_light.png");
			restoreIcon = ImageCache.loadIcon("images/icons/action/restore_dock_light.png");
			dropDownIcon = ImageCache.loadIcon("images/icons/action/drop_down_light.png");
			
			//color
			selectedColor = new Color(45, 45, 45);
			tabSeparatorPaint = new Color(90, 90, 90);
			tabTextColorAlt = Color.white;
			tabSeparatorPaintAlt = new Color(105, 105, 105);
			tabTextColor = new Color(255, 255, 255);
			tabTextColorAlt = new Color(255, 255, 255);
			tabTextColorHover = new Color(255, 255, 255);
			
			tabSelectedBackground = new Color(120, 120, 120);
			
			resizeHorizontalImagePath = "";
			resizeVerticalImagePath = "";

			// Overrides the panel colors reset at the top of setTheme; the next setTheme call that
			// lands in another branch puts them back to their declared values.
			panelBackground = new Color(40, 40, 40);
			translucentBorder = new Color(150, 150, 150, 150);
			panelHeader = new Color(65, 65, 65);
			grayColor = new Color(80, 80, 80);
			lightBorder = new Color(110, 110, 110);
			mediumBorder = new Color(95, 95, 95);
			softBorder = new Color(75, 75, 75);
		}
		else {
			// Brings most fields back to their declared values, with two differences: toolbarPaint
			// becomes (237, 237, 237) instead of the declared (230, 230, 230), and
			// tabSeparatorPaint becomes (204, 206, 219) instead of white.
			activeTabBorder = new Color(0, 0, 240, 200);   // selected tab border
			activeTabFill   = new Color(0, 0, 240, 60);    // selected tab fill
			
			tabHeaderPaint = new LinearGradientPaint(0, 0, 0, 24, new float[]{0, 0.25f, 1},new Color[]{new Color(240, 248, 255), new Color(210, 225, 242), new Color(210, 225, 240)});
			toolbarPaint = new Color(237, 237, 237);
			toolbarBorder = new Color(182, 188, 204);
			panelPaint = new Color(237, 237, 237);
			focusPaint = new Color(255, 255, 255);
			hoverPaint = new Color(255, 255, 255);
			pressedPaint = new Color(255, 255, 255);
			iconTint = new Color(0, 0, 0);
			textColor = new Color(0, 0, 0);
			textColorHover = new Color(0, 0, 0);
			textColorInactive = new Color(0, 0, 0);
			textColorSelected = new Color(0, 0, 0);
			buttonBorder = new Color(182, 188, 204);
			buttonAccent = new Color(182, 188, 204);
			dividerColor = new Color(182, 188, 204);
			shadowColor = new Color(130, 135, 160);
			
			closeTabPrimaryImage = ImageCache.loadBufferedImage("images/icons/theme/close_tab_eclipse.png");
			closeTabIcon = ImageCache.loadIcon("images/icons/theme/close_tab_eclipse.png");
			closeTabHoverImage = ImageCache.loadBufferedImage("images/icons/theme/close_tab_hover_eclipse.png");
			closeTabImageAlt = ImageCache.loadBufferedImage("images/icons/theme/close_tab_eclipse.png");
			closeTabHoverImageAlt = ImageCache.loadBufferedImage("images/icons/theme/close_tab_hover_eclipse.png");
			
			closeTabInactiveImage = ImageCache.loadBufferedImage("images/icons/theme/close_tab_eclipse.png");
			closeTabInactiveHoverImage = ImageCache.loadBufferedImage("images/icons/theme/close_tab_hover_eclipse.png");
			closeTabInactiveImageAlt = ImageCache.loadBufferedImage("images/icons/theme/close_tab_eclipse.png");
			closeTabInactiveIcon = ImageCache.loadIcon("images/icons/theme/close_tab_eclipse.png");
			closeTabInactiveHoverImageAlt = ImageCache.loadBufferedImage("images/icons/theme/close_tab_hover_eclipse.png");
			
			newTabImage = ImageCache.loadBufferedImage("images/icons/action/new_tab.png");
			newPageImage = ImageCache.loadBufferedImage("images/icons/action/new_page.png");
			maximizeIcon = ImageCache.loadIcon("images/icons/action/maximize_dock.png");
			restoreIcon = ImageCache.loadIcon("images/icons/action/restore_dock.png");
			dropDownIcon = ImageCache.loadIcon("images/icons/action/drop_down.png");
			
			//color
			selectedColor = defaultBackground;
			tabSeparatorPaint = new Color(204, 206, 219);
			tabTextColorAlt = Color.BLACK;
			tabSeparatorPaintAlt = new Color(255, 255, 255);
			tabTextColor = new Color(0, 0, 0);
			tabTextColorAlt = new Color(0, 0, 0);
			tabTextColorHover = new Color(0, 0, 0);
			tabSelectedBackground = new Color(182, 188, 204);
		}
	}


	/**
	 * Holds a LinearGradientPaint after most branches but a plain Color after WINDOWS8, so callers
	 * must use it as a Paint and not cast it to either type.
	 */
	public static Paint getTabHeaderPaint() {
		return tabHeaderPaint;
	}


	/**
	 * Only the lightTheme branch reassigns this paint. After that branch has run, a theme switch
	 * changes getTabHeaderPaint but leaves this one as the dark flipped gradient.
	 */
	public static Paint getTabHeaderPaintFlipped() {
		return tabHeaderPaintFlipped;
	}

	public static Paint getToolbarBorder() {
		return toolbarBorder;
	}
	
	public static Paint getToolbarPaint() {
		return toolbarPaint;
	}
	
	public static Paint getPanelPaint() {
		return panelPaint;
	}


	public static Color getDarkBorder() {
		return darkBorder;
	}

	public static Color getDarkHighlight() {
		return darkHighlight;
	}

	public static Color getLightHighlight() {
		return lightHighlight;
	}

	public static Color getGrayBorder() {
		return grayBorder;
	}

	public static Color getBorderAccent() {
		return borderAccent;
	}
	
	public static Color getInnerFill() {
		return innerFill;
	}



	public static Color getPanelBackground() {
		return panelBackground;
	}
	
	public static Color getTranslucentBorder() {
		return translucentBorder;
	}
	

	public static Color getPanelHeader() {
		return panelHeader;
	}
	
	public static Color getGrayColor() {
		return grayColor;
	}
	
	public static Color getLightBorder() {
		return lightBorder;
	}
	
	public static Color getMediumBorder() {
		return mediumBorder;
	}
	
	public static Color getSoftBorder() {
		return softBorder;
	}
	
	public static boolean isTabCloseButtons() {
		return tabCloseButtons;
	}
	
	public static void setTabCloseButtons(boolean tabCloseButtons) {
		DockThemeStyles.tabCloseButtons = tabCloseButtons;
	}
	
	/**
	 * No setter exists for this flag and no setTheme branch assigns it, so it keeps its initial
	 * true.
	 */
	public static boolean isTabDragEnabled() {
		return tabDragEnabled;
	}

	/**
	 * Takes effect only at the next setTheme call, and only for themes other than WINDOWS8 and
	 * ECLIPSE_DARK_BLUE. For example, enableLightTheme(true) then setTheme(ECLIPSE) gives
	 * toolbarPaint (45, 45, 45), while the reverse order leaves (237, 237, 237).
	 */
	public static void enableLightTheme(boolean b) {
		lightTheme = b;
	}
	
	/**
	 * Set back to the default by every setTheme call; only the lightTheme branch changes it.
	 */
	public static String getResizeHorizontalImagePath() {
		return resizeHorizontalImagePath;
	}
	
	public static String getResizeVerticalImagePath() {
		return resizeVerticalImagePath;
	}
}
