/*
 * Builds a dark, flat colour scheme and installs it into the running Swing look and feel. The
 * constructor fills the inherited WindowTheme fields with colours, gradient paints and icon paths,
 * mostly set to the shared baseColor. updateLookAndFeel first lets the superclass run, then sets a
 * few static flags and fields on helper classes, and then writes several hundred Nimbus-style keys
 * into the look-and-feel defaults table. Those keys give each component and each state combination
 * (Enabled, MouseOver, Pressed, Focused, Selected and so on) a colour, an inset, an image or a
 * painter object. The remaining overrides report the theme as dark and Win8-styled and choose its
 * fonts.
 */
package app.theme.win8;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.dock.DockThemeStyles;
import com.melsanex.common.ui.util.FolderTab;
import com.melsanex.common.ui.util.IconWithArrow;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;

import app.api.ImageCache;
import app.layout.UiUtil;
import ui.grouptable.GroupedHeaderUI;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Insets;
import java.awt.LinearGradientPaint;
import java.awt.image.BufferedImage;

import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

/**
 * A final subclass, so every override here is the last word for this theme; the four methods are
 * also declared final.
 */
public final class Win8BlackTheme extends WindowTheme {
	/**
	 * Static and shared by every instance. The constructor, updateLookAndFeel, GroupedHeaderUI and
	 * many defaults entries all read whatever Color object it holds when they run.
	 */
	private static Color baseColor = new Color(40, 40, 40);
	
    /**
     * Only assigns fields; it does not touch UIManager. The look-and-feel defaults change only
     * when updateLookAndFeel is called.
     */
    public Win8BlackTheme() {
        setName(Messages.getString("THEME_WIN8_BLACK"));
        setID("win8_black");
        
        // Because the field is static, every new instance replaces the shared object with an equal
        // grey (40, 40, 40). That grey is also the field's initial value.
        baseColor = new Color(40, 40, 40);

        // TEXT must be assigned before the lines below, which copy its reference into
        // CHECKBOX_TEXT, DESC_TEXT, TICKER_TAPE_FG and TABLE_HEADER_MULTI_LINE_FG. Moving this
        // assignment lower would leave those fields with the superclass value.
        TEXT = new Color(240, 240, 240);
        TITLED_BORDER_LINE = new Color(220, 220, 220);
        TITLED_BORDER_TITLE = new Color(220, 220, 220);
        CHECKBOX_TEXT = TEXT;
        DESC_TEXT = TEXT;
        TABLE_HEADER_TEXT = new Color(225, 225, 225);

        // The ticker tape background is the same grey as the panels, so only its text (TEXT) sets
        // it apart from the surroundings.
        TICKER_TAPE_BG = baseColor;
        TICKER_TAPE_FG = TEXT;
        TITLE_TEXT = new Color(250, 250, 250);
        DIALOG_FONT_COLOR = new Color(250, 250, 250);
        STATUS_BAR_TEXT = new Color(250, 250, 250);
        MENU_BAR_TEXT = new Color(250, 250, 250);
        COMPACT_TITLE_FONT = new Color(250, 250, 250);

        // The status bar and the active frame border share the blue (0, 122, 204). The local
        // select colour in updateLookAndFeel has the same RGB value.
        TITLE_BAR_PAINT = baseColor;
        STATUS_BAR_PAINT = new Color(0, 122, 204);
        DIALOG_TITLE_FONT = new Color(250, 250, 250);
        // Each GRADIENT1/GRADIENT2 pair below gets baseColor for both ends. Any gradient drawn
        // between a pair therefore comes out as a flat fill of that grey.
        DIALOG_TITLE_BAR_GRADIENT = baseColor;
        COMPACT_TITLE_BAR_GRADIENT = baseColor;
        STENCIL_GRADIENT1 = baseColor;
        STENCIL_GRADIENT2 = baseColor;
        TOOLBAR_GRADIENT1 = baseColor;
        TOOLBAR_GRADIENT2 = baseColor;
        TOOLBAR_VGRADIENT1 = baseColor;
        TOOLBAR_VGRADIENT2 = baseColor;
        MENUBAR_GRADIENT1 = baseColor;
        MENUBAR_GRADIENT2 = baseColor;
        MENU_GRADIENT1 = baseColor;
        MENU_GRADIENT2 = baseColor;
        PANEL_GRADIENT1 = baseColor;
        PANEL_GRADIENT2 = baseColor;

        // Mouse-over is one step lighter (50) than the base grey and selection one step darker
        // (20), so both stay close to the 40 background.
        MENU_MOUSEOVER = new Color(50, 50, 50);
        MENU_SELECTED = new Color(20, 20, 20);

        // Rows alternate between the base grey and 70. The foreground is pure white so it reads on
        // both shades.
        ROW_BG_DARK = baseColor;
        ROW_BG_DARK_ALT = new Color(70, 70, 70);
        ROW_FG_DARK = new Color(255, 255, 255);
        DIVIDER_BG = baseColor;

        PANEL_BG = baseColor;

        // Inactive frames get a mid grey outline, and the active frame gets the accent blue.
        FRAME_BORDER = new Color(120, 120, 120);
        FRAME_ACTIVE_BORDER = new Color(0, 122, 204);

        STD_BORDER = baseColor;

        // Vertical three-stop gradient from y = 0 to y = FolderTab.tabSize, read when the
        // constructor runs. The fractions must rise strictly and match the colour count, or
        // LinearGradientPaint throws. A tabSize of 0 makes the start and end points equal, which
        // it also rejects. Example with tabSize 20: grey 100 at y = 0, 65 at y = 8 (0.4 × 20), 40
        // at y = 20, and y = 4 lands about halfway between 100 and 65, near 82.
        TAB_HORIZONTAL = new LinearGradientPaint(0, 0, 0, FolderTab.tabSize, new float[] { 0f, .4f, 1.f }, 
                new Color[] {new Color(100, 100, 100), new Color(65, 65, 65), baseColor});
        // Same stops as TAB_HORIZONTAL but running along x from 0 to tabSize, for tabs laid out on
        // a vertical edge.
        TAB_VERTICAL = new LinearGradientPaint(0, 0, FolderTab.tabSize, 0, new float[] { 0f, .4f, 1.f }, 
                new Color[] {new Color(100, 100, 100), new Color(65, 65, 65), baseColor});
        TAB_TEXT = new Color(220, 220, 220);
        // A GradientPaint over the first 18 pixels in y. It is acyclic, so rows past 18 keep the
        // end colour. Example: at y = 9 the fill is halfway between 110 and 40, about 75. The
        // hover variant runs 120 to 60 over the same span.
        STENCIL_TAB = new GradientPaint(0, 0, new Color(110, 110, 110), 0, 18, baseColor);
        STENCIL_TAB_HOVER = new GradientPaint(0, 0, new Color(120, 120, 120), 0, 18, new Color(60, 60, 60));
        STENCIL_TAB_TEXT = Color.WHITE;
        
        // All window-control icons use the light variants so they show against the dark title bar.
        // The paths are resolved by whatever code reads these fields.
        CLOSE_IMG_PATH = "images/icons/action/close_light.png";
        CLOSE_FRAME_ICON = "images/icons/action/close_frame_win8_light.png";
        RESTORE_ICON = "images/icons/action/restore_win8_light.png";
        MAXIMIZE_ICON = "images/icons/action/maximize_win8_light.png";
        MINIMIZE_ICON = "images/icons/action/minimize_win8_light.png";
        COMPACT_ICON = "images/icons/action/compact_win8_light.png";
        UNCOMPACT_ICON = "images/icons/action/uncompact_win8_light.png";
        
        // Set to null rather than to a border object. Code that reads MENU_BORDER must handle
        // null.
        MENU_BORDER = null;
        
        // The selected selector tab matches the selector background (both baseColor), while
        // unselected tabs are black.
        SELECTOR_BG = baseColor;
        SELECTOR_TAB_SELECTED = baseColor;
        SELECTOR_TAB_BG = new Color(0, 0, 0);
        SELECTOR_TAB_FONT = new Color(240, 240, 240);
        SELECTOR_TAB_OUTLINE = new Color(160, 160, 160);
        SELECTOR_TAB_OUTLINE2 = baseColor;
        SELECTOR_GRADIENT1 = baseColor;
        SELECTOR_GRADIENT2 = new Color(70, 70, 70);

        // The footer runs from grey 100 down to the base grey, with near-white text.
        TABLE_FOOTER1 = new Color(100, 100, 100);
        TABLE_FOOTER2 = baseColor;
        TABLE_FOOTER_TEXT = new Color(240, 240, 240);

        // All three fill levels of multi-line table headers are the base grey, and the three
        // outlines share grey 105. GroupedHeaderUI.borderColor in updateLookAndFeel uses the same
        // 105.
        TABLE_HEADER_MULTI_LINE_FILL1 = baseColor;
        TABLE_HEADER_MULTI_LINE_FILL2 = baseColor;
        TABLE_HEADER_MULTI_LINE_FILL3 = baseColor;
        TABLE_HEADER_MULTI_LINE_FG = TEXT;
        TABLE_HEADER_MULTI_LINE_OUTLINE1 = new Color(105, 105, 105);
        TABLE_HEADER_MULTI_LINE_OUTLINE2 = new Color(105, 105, 105);
        TABLE_HEADER_MULTI_LINE_OUTLINE3 = new Color(105, 105, 105);

    }

    /** {@inheritDoc} */
    @Override
    public final void updateLookAndFeel() {
        // The superclass runs first so every put below overrides what it installed. Calling it
        // after the puts could overwrite them.
        super.updateLookAndFeel();
        // A static switch in the docking library. It keeps its value after this method returns.
        DockThemeStyles.enableLightTheme(true);
        // Static fields of GroupedHeaderUI, so they affect every grouped header, not just those
        // made after this call.
        GroupedHeaderUI.backgroundColor = baseColor;
        GroupedHeaderUI.borderColor = new Color(105, 105, 105);
        // Swaps the global drop-down arrow image for the light one, which matches the light
        // window-control icons set in the constructor.
        IconWithArrow.setArrowIconPath("images/icons/action/drop_down_arrow_light.png");
        
        // Static flags on UiUtil. They stay set after this method returns, for any code that
        // checks them later.
        UiUtil.nimbusEnabled = true;
        UiUtil.lightTheme = true;
        
        // UIManager.getLookAndFeelDefaults returns the live table of the current look and feel.
        // Every put below changes it in place. Component UIs read these values when they look up a
        // key, so order here only matters where a key is written twice.
        UIDefaults defs = UIManager.getLookAndFeelDefaults();
        // The snapshot is taken only while nimbusDefaults is still null, and before any of this
        // method's puts. Later calls, from this theme or any other code, keep the first snapshot.
        // UIDefaults.clone is the shallow Hashtable copy, so the values themselves are shared, not
        // copied.
        if (UiUtil.nimbusDefaults == null)
            UiUtil.nimbusDefaults = (UIDefaults) defs.clone();
            
	    	// Local palette for the entries below. select is the blue accent; select2 is the
	    	// colour used for focus outlines and hover accents throughout; the selFill colours
	    	// rise in brightness for the selected states.
	    	Color base = baseColor;
	    	Color lighter1 = new Color(210,210,210);
	    	Color disabledBorder = new Color(110, 110, 110);
	    	Color disabledBg = new Color(65, 65, 65);
	    	Color disabledText = new Color(140, 140, 140);
	    	Color inputBg = new Color(60, 60, 60);
	    	Color hover = new Color(100,100,100);
	    	Color selected = new Color(100,100,100);
	    	// Same RGB as STATUS_BAR_PAINT and FRAME_ACTIVE_BORDER, so pressed spinner and combo
	    	// arrows use the frame's accent blue.
	    	Color select = new Color(0,122,204);
	    	Color select2 = new Color(80,155,190);
	    	Color select3 = new Color(0,0,0);
	    	Color light3 = new Color(215, 215, 215);
	    	Color dark2 = new Color(50, 50, 50);
	    	Color border = new Color(225,225,225);
	    	Color border2 = new Color(130, 130, 130);
	    	Color border3 = new Color(70,70,70);
	    	Color menuSelFill = new Color(70, 70, 70);
			Color selFill2 = new Color(57,105,138); 
	    	Color selFill3 = new Color(60,60,60); 
	    	Color selFill4 = new Color(75,75,75);
	    	Color selFill5 = new Color(95,95,95); 
			Color selFill6 = new Color(110,110,110);
			Color selFill7 = new Color(65,65,65); 

        // Text colours use light3 (215) rather than pure white. Text fields and buttons further
        // down use white instead.
        defs.put("EditorPane.foreground", light3);

        // CHECKBOX
        defs.put("CheckBox.foreground", light3);

        // A later put of "ToggleButton.foreground" sets white. Because UIDefaults.put replaces,
        // white is the value that stays.
        defs.put("ToggleButton.foreground", light3);
        defs.put("Panel.foreground", light3);
        defs.put("Panel.disabledText", disabledText);

        defs.put("RootPane.disabledText", disabledText);
        defs.put("RootPane.foreground", light3);

        defs.put("DesktopPane.foreground", light3);

        // Written again below with Color.white. The second put wins, so menuText ends up white.
        defs.put("menuText", light3);
        defs.put("controlText", light3);
        defs.put("text", light3);
        defs.put("infoText", light3);

        // The option pane background is set explicitly to the base grey, and its message text uses
        // light3.
        defs.put("OptionPane.background", baseColor);
        defs.put("OptionPane.foreground", light3);
        defs.put("OptionPane.disabledText", disabledText);
        defs.put("OptionPane.messageForeground", light3);

        defs.put("Label.foreground", light3);

        defs.put("ProgressBar.foreground", light3);
        defs.put("ProgressBar.selectionForeground", light3);

        defs.put("ComboBox.foreground", light3);
        defs.put("ComboBox.disabledText", disabledText);

        // These keys are set to black, so menus and the Nimbus light-background key use black
        // rather than the 40 grey.
        defs.put("nimbusLightBackground", Color.black);
        defs.put("menu", Color.black);
        defs.put("menuText", Color.white);
        defs.put("textForeground", light3);
        // Both keys are written again in the menu bar block. Menu.background stays black (select3
        // is 0, 0, 0), but Menu.foreground ends up light3 instead of white.
        defs.put("Menu.background", Color.black);
        defs.put("Menu.foreground", Color.white);

        defs.put("List.background", baseColor);
        defs.put("List.foreground", light3);

        // Nimbus state keys: the bracketed part names the state combination the value applies to.
        // Selected list rows get the blue-grey selFill2 behind unchanged light3 text.
        defs.put("List[Enabled].textForeground", light3);
        defs.put("List[Selected].textForeground", light3);
        defs.put("List[Selected].textBackground", selFill2);

        // The quoted part names a child component, here the list's cell renderer. Its selected and
        // disabled-only backgrounds use grey 100, and disabled+selected uses the disabled text
        // grey.
        defs.put("List:\"List.cellRenderer\".textForeground", light3);
        defs.put("List:\"List.cellRenderer\"[Enabled].textForeground", light3);
        defs.put("List:\"List.cellRenderer\"[Selected].textBackground", selected);
        defs.put("List:\"List.cellRenderer\"[Disabled+Selected].textBackground", disabledText);

        defs.put("List:\"List.cellRenderer\"[Disabled].textForeground", disabledText);
        defs.put("List:\"List.cellRenderer\"[Disabled].textBackground", selected);

        // A single grey used four times in each pressed painter below, so every pressed button
        // variant shares the same lower colours.
        Color buttonBottom1 = new Color(60, 60, 60);
        
	     // Button
        defs.put("Button.foreground", new Color(255, 255, 255));
        defs.put("Button.disabledText", disabledText);
        // A disabled button keeps the 95 top colour but uses flatter, closer greys below it than
        // the enabled painter.
        defs.put("Button[Disabled].backgroundPainter", new GradientButtonPainter(
            new Color(95, 95, 95), new Color(60, 60, 60),
            new Color(65, 65, 65), new Color(65, 65, 65), new Color(60, 60, 60)));
        defs.put("Button[Disabled].textForeground", disabledText);
        defs.put("Button[Enabled].backgroundPainter", new GradientButtonPainter(
            new Color(95, 95, 95), new Color(30, 30, 30),
        		new Color(50, 50, 50), new Color(50, 50, 50), new Color(60, 60, 60)));
        defs.put("Button[Enabled].textForeground", new Color(255, 255, 255));
        // Focused painters follow a fixed pattern. They pass select2 first, then the matching
        // unfocused state's colours, with a null after its first colour. Example: Enabled is (95,
        // 30, 50, 50, 60), and Focused is (select2, 95, null, 30, 50, 50, 60).
        defs.put("Button[Focused].backgroundPainter", new GradientButtonPainter(
            select2, new Color(95, 95, 95), null,
            new Color(30, 30, 30), new Color(50, 50, 50), new Color(50, 50, 50), new Color(60, 60, 60)));
        defs.put("Button[MouseOver].backgroundPainter", new GradientButtonPainter(
            new Color(95, 95, 95), new Color(30, 30, 30),
        		new Color(65, 65, 65), new Color(70, 70, 70), new Color(85, 85, 85)));
        // The pressed painter takes six colours instead of five; its top colour is the lightest
        // (120).
        defs.put("Button[Pressed].backgroundPainter", new GradientButtonPainter(
            new Color(120, 120, 120), new Color(95, 95, 95), 
            buttonBottom1, buttonBottom1, buttonBottom1, buttonBottom1));
        defs.put("Button[Focused+MouseOver].backgroundPainter", new GradientButtonPainter(
            select2, new Color(95, 95, 95), null, new Color(30, 30, 30), new Color(65, 65, 65), new Color(70, 70, 70), new Color(85, 85, 85)));
        // Focused+Pressed also starts with select2 but inserts no null, because it extends the
        // six-colour pressed list.
        defs.put("Button[Focused+Pressed].backgroundPainter", new GradientButtonPainter(
            select2, new Color(120, 120, 120), new Color(95, 95, 95), 
            buttonBottom1, buttonBottom1, buttonBottom1, buttonBottom1));
        // The Default-button entries repeat the plain Button painters state for state. A default
        // button therefore looks the same as any other button.
        defs.put("Button[Default].backgroundPainter", new GradientButtonPainter(
            new Color(95, 95, 95), new Color(30, 30, 30),
        new Color(50, 50, 50), new Color(50, 50, 50), new Color(60, 60, 60)));
        defs.put("Button[Default].textForeground", new Color(255, 255, 255));
        defs.put("Button[Default+Focused].backgroundPainter", new GradientButtonPainter(
            select2, new Color(95, 95, 95), null,
            new Color(30, 30, 30), new Color(50, 50, 50), new Color(50, 50, 50), new Color(60, 60, 60)));
        defs.put("Button[Default+MouseOver].backgroundPainter", new GradientButtonPainter(
            new Color(95, 95, 95), new Color(30, 30, 30),
        		new Color(65, 65, 65), new Color(70, 70, 70), new Color(85, 85, 85)));
        defs.put("Button[Default+Pressed].backgroundPainter", new GradientButtonPainter(
            new Color(120, 120, 120), new Color(95, 95, 95), 
            buttonBottom1, buttonBottom1, buttonBottom1, buttonBottom1));
        defs.put("Button[Default+Focused+MouseOver].backgroundPainter", new GradientButtonPainter(
            select2, new Color(95, 95, 95), null, new Color(30, 30, 30), new Color(65, 65, 65), new Color(70, 70, 70), new Color(85, 85, 85)));
        defs.put("Button[Default+Focused+Pressed].backgroundPainter", new GradientButtonPainter(
            select2, new Color(120, 120, 120), new Color(95, 95, 95), 
            buttonBottom1, buttonBottom1, buttonBottom1, buttonBottom1));
        
	    // Toggle buttons
        defs.put("ToggleButton.foreground", new Color(255, 255, 255));
        // Disabled toggle text uses the same grey (140) as every other disabled control in this
        // method.
        defs.put("ToggleButton.disabledText", disabledText);
        defs.put("ToggleButton[Disabled].backgroundPainter", new GradientButtonPainter(
            new Color(95, 95, 95), new Color(60, 60, 60),
            new Color(65, 65, 65), new Color(65, 65, 65), new Color(60, 60, 60)));
        // The only painter here built from two colours, for the disabled and selected state.
        defs.put("ToggleButton[Disabled+Selected].backgroundPainter", new GradientButtonPainter(
        		 new Color(95, 95, 95), new Color(60, 60, 60)));
        defs.put("ToggleButton[Disabled].textForeground", disabledText);
        defs.put("ToggleButton[Enabled].textForeground", new Color(255, 255, 255));
        
        // Toggle buttons follow the same focus pattern as buttons. Example: Enabled is (95, 90,
        // 40, 40, 90) and Focused is (select2, 95, null, 90, 40, 40, 90).
        defs.put("ToggleButton[Focused].backgroundPainter", new GradientButtonPainter(
            select2, new Color(95, 95, 95), null, new Color(90, 90, 90), new Color(40, 40, 40), new Color(40, 40, 40), new Color(90, 90, 90)));
        defs.put("ToggleButton[Enabled].backgroundPainter", new GradientButtonPainter(
            new Color(95, 95, 95), new Color(90, 90, 90), new Color(40, 40, 40), new Color(40, 40, 40), new Color(90, 90, 90)));
        defs.put("ToggleButton[Focused+MouseOver].backgroundPainter", new GradientButtonPainter(
            select2, new Color(95, 95, 95), null, 
        		new Color(100, 100, 100), new Color(50, 50, 50), new Color(50, 50, 50), new Color(100, 100, 100)));
        defs.put("ToggleButton[MouseOver].backgroundPainter", new GradientButtonPainter(
        		 new Color(95, 95, 95), new Color(100, 100, 100),
        	    new Color(50, 50, 50), new Color(50, 50, 50), new Color(100, 100, 100)));
        defs.put("ToggleButton[Focused+Pressed].backgroundPainter", new GradientButtonPainter(
            select2, new Color(120, 120, 120), null, 
            new Color(110, 110, 110), new Color(50, 50, 50), new Color(50, 50, 50), new Color(110, 110, 110)));
        defs.put("ToggleButton[Pressed].backgroundPainter", new GradientButtonPainter(
            new Color(120, 120, 120), new Color(110, 110, 110), new Color(50, 50, 50), new Color(50, 50, 50), new Color(110, 110, 110)));
        // Selected toggles are darker than unselected ones (top 75, ends at black). Each selected
        // variant keeps 50 or 60 in the middle pair.
        defs.put("ToggleButton[Selected].backgroundPainter", new GradientButtonPainter(
            new Color(75, 75, 75), new Color(0, 0, 0), new Color(50, 50, 50), new Color(50, 50, 50), new Color(0, 0, 0)));        
        defs.put("ToggleButton[MouseOver+Selected].backgroundPainter", new GradientButtonPainter(
        		new Color(100, 100, 100), new Color(20, 20, 20),
        		new Color(50, 50, 50), new Color(50, 50, 50), new Color(20, 20, 20)));
        defs.put("ToggleButton[Focused+Pressed+Selected].backgroundPainter", new GradientButtonPainter(
        		select2, new Color(100, 100, 100), null,
            new Color(30, 30, 30), new Color(60, 60, 60), new Color(60, 60, 60), new Color(30, 30, 30)));
        defs.put("ToggleButton[Pressed+Selected].backgroundPainter", new GradientButtonPainter(
        		new Color(100, 100, 100), new Color(30, 30, 30),
            new Color(60, 60, 60), new Color(60, 60, 60), new Color(30, 30, 30)));
        defs.put("ToggleButton[Focused+Selected].backgroundPainter", new GradientButtonPainter(
        		select2, new Color(75, 75, 75), null, 
        		new Color(0, 0, 0), new Color(50, 50, 50), new Color(50, 50, 50), new Color(0, 0, 0)));
        defs.put("ToggleButton[Focused+MouseOver+Selected].backgroundPainter", new GradientButtonPainter(
        		select2, new Color(100, 100, 100), null, 
            new Color(20, 20, 20), new Color(50, 50, 50), new Color(50, 50, 50), new Color(20, 20, 20)));        
	    
	    // Text field
        defs.put("TextField.background", dark2);
        // Text fields use white text on dark2 (50), and disabled fields use the 65/140 pair shared
        // by all disabled inputs.
        defs.put("TextField.foreground", Color.white);
        defs.put("TextField.disabled", disabledBg);
        defs.put("TextField.disabledText", disabledText);
        // Disabled fields get both a fill painter and a bevel border painter drawn in the disabled
        // colours.
        defs.put("TextField[Disabled].backgroundPainter", new FillWithBorderPainter(disabledBg));
        defs.put("TextField[Disabled].borderPainter", new BevelPainter(disabledBorder, disabledBg));
        defs.put("TextField[Disabled].textForeground", disabledText);
        // Enabled and focused borders differ only in their first colour: light grey 225 normally,
        // select2 when the field has focus.
        defs.put("TextField[Enabled].borderPainter", new BevelPainter(border, border2));
        defs.put("TextField[Focused].borderPainter", new BevelPainter(select2, border2));

        
        // Text area
        defs.put("TextArea.background", dark2);
        defs.put("TextArea.foreground", Color.white);
        defs.put("TextArea.disabled", disabledBg);
        defs.put("TextArea.disabledText", disabledText);
        
        // Insets are top, left, bottom, right: 3 pixels above and below the text and 2 at the
        // sides.
        defs.put("TextArea.contentMargins", new Insets(3, 2, 3, 2));
        
        defs.put("TextArea[Disabled].backgroundPainter", new SolidFillPainter(disabledBg));
        // Nimbus uses the NotInScrollPane states for a text area placed directly in a container.
        // Those get real bevel colours, while the in-scroll-pane states get BevelPainter(null,
        // null).
        defs.put("TextArea[Disabled].borderPainter", new BevelPainter(null, null));
        defs.put("TextArea[Disabled].textForeground", disabledText);
        defs.put("TextArea[Disabled+NotInScrollPane].backgroundPainter", new SolidFillPainter(disabledBg));
        defs.put("TextArea[Disabled+NotInScrollPane].borderPainter", new BevelPainter(disabledBorder, disabledBg));
        defs.put("TextArea[Disabled+NotInScrollPane].textForeground", disabledText);
        // Enabled text areas fill with inputBg (60), a shade lighter than the dark2 background key
        // (50).
        defs.put("TextArea[Enabled].backgroundPainter", new SolidFillPainter(inputBg));
        
        defs.put("TextArea[Enabled].borderPainter", new BevelPainter(null, null));
        defs.put("TextArea[Enabled+NotInScrollPane].backgroundPainter", new SolidFillPainter(inputBg));
        defs.put("TextArea[Enabled+NotInScrollPane].borderPainter", new BevelPainter(border, border2));
        defs.put("TextArea[Focused].borderPainter", new BevelPainter(null, null));        
        
        // Password field
        defs.put("PasswordField.background", dark2);
        // The password field repeats the text field entries key for key, so both kinds of field
        // look the same.
        defs.put("PasswordField.foreground", Color.white);
        defs.put("PasswordField.disabled", disabledBg);
        defs.put("PasswordField.disabledText", disabledText);
        // The disabled fill and bevel use the same disabled pair as the text field.
        defs.put("PasswordField[Disabled].backgroundPainter", new FillWithBorderPainter(disabledBg));
        defs.put("PasswordField[Disabled].borderPainter", new BevelPainter(disabledBorder, disabledBg));
        defs.put("PasswordField[Disabled].textForeground", disabledText);
        defs.put("PasswordField[Enabled].borderPainter", new BevelPainter(border, border2));
        defs.put("PasswordField[Focused].borderPainter", new BevelPainter(select2, border2));

        // Formatted text field
        defs.put("FormattedTextField.background", dark2);
        // The same field setup again, plus Selected and Enabled background painters filled with
        // inputBg.
        defs.put("FormattedTextField.foreground", Color.white);
        defs.put("FormattedTextField.disabled", disabledBg);
        defs.put("FormattedTextField.disabledText", disabledText);
        defs.put("FormattedTextField[Disabled].backgroundPainter", new FillWithBorderPainter(disabledBg));
        defs.put("FormattedTextField[Disabled].borderPainter", new BevelPainter(disabledBorder, disabledBg));
        defs.put("FormattedTextField[Disabled].textForeground", disabledText);
        defs.put("FormattedTextField[Enabled].borderPainter", new BevelPainter(border, border2));
        defs.put("FormattedTextField[Focused].borderPainter", new BevelPainter(select2, border2));
        // Only this field type sets a Selected text colour and explicit background painters; text
        // and password fields rely on their other keys.
        defs.put("FormattedTextField[Selected].textForeground", Color.white);
        defs.put("FormattedTextField[Selected].backgroundPainter", new FillWithBorderPainter(inputBg));
        defs.put("FormattedTextField[Enabled].backgroundPainter", new FillWithBorderPainter(inputBg));

        // Menus
        defs.put("Menu[Enabled].textForeground", light3);
        // Menu text stays light3 whether the menu is idle or open.
        defs.put("Menu[Enabled+Selected].textForeground", light3);

        // Menu Items
        defs.put("MenuItem.background", baseColor);
        // Menu items sit on the base grey, while radio and check box items below set their
        // background to black.
        defs.put("MenuItem.foreground", light3);

        // Both the disabledText and disabledForeground spellings are set for each menu item type,
        // so either key yields the same grey.
        defs.put("MenuItem.disabledText", disabledText);
        defs.put("MenuItem.disabledForeground", disabledText);
        defs.put("RadioButtonMenuItem.disabledForeground", disabledText);
        defs.put("RadioButtonMenuItem.disabledText", disabledText);
        defs.put("CheckBoxMenuItem.disabledForeground", disabledText);
        defs.put("CheckBoxMenuItem.disabledText", disabledText);

        defs.put("MenuItem[Disabled].textForeground", disabledText);
        defs.put("MenuItem[Enabled].textForeground", light3);
        defs.put("MenuItem[MouseOver].textForeground", light3);
        // Accelerator text, the key-combination hint, is set for its plain, Enabled and MouseOver
        // keys so it keeps the same colour as the item label.
        defs.put("MenuItem:MenuItemAccelerator[MouseOver].textForeground", light3);
        defs.put("MenuItem:MenuItemAccelerator[Enabled].textForeground", light3);
        defs.put("MenuItem:MenuItemAccelerator.textForeground", light3);
        defs.put("MenuItem.acceleratorForeground", light3);

        // Radio Button Menu Items
        defs.put("RadioButtonMenuItem.background", select3);
        // Only the Disabled state differs in colour; hover and selected text stay light3.
        defs.put("RadioButtonMenuItem.foreground", light3);
        defs.put("RadioButtonMenuItem[Disabled].textForeground", disabledText);
        defs.put("RadioButtonMenuItem[Enabled].textForeground", light3);
        defs.put("RadioButtonMenuItem[MouseOver+Selected].textForeground", light3);
        defs.put("RadioButtonMenuItem[MouseOver].textForeground", light3);

        // Check Box Menu Items
        defs.put("CheckBoxMenuItem.background", select3);
        // Mirrors the radio button menu item entries exactly.
        defs.put("CheckBoxMenuItem.foreground", light3);
        defs.put("CheckBoxMenuItem[Disabled].textForeground", disabledText);
        defs.put("CheckBoxMenuItem[Enabled].textForeground", light3);
        defs.put("CheckBoxMenuItem[MouseOver+Selected].textForeground", light3);
        defs.put("CheckBoxMenuItem[MouseOver].textForeground", light3);

        // Menu Bars
        defs.put("MenuBar.background", base);
        // The menu bar itself uses the base grey, while its menus and popups use black.
        defs.put("MenuBar.foreground", light3);
        // Each menu title in the bar gets 12 pixels of horizontal padding and 2 vertical.
        defs.put("MenuBar:Menu.contentMargins", new Insets(2, 12, 2, 12));
        // These replace the earlier Menu.foreground (white) and Menu.background (black). Only the
        // foreground actually changes, to light3.
        defs.put("Menu.foreground", light3);
        defs.put("Menu.background", select3);
        
        // Tool Tips
        defs.put("ToolTip.background", new ColorUIResource(0, 0, 0));
        // The tooltip background key is a ColorUIResource, so Swing treats it as a look-and-feel
        // value. The painters decide what is drawn in the enabled and disabled states.
        defs.put("ToolTip[Enabled].backgroundPainter", new OutlinedBoxPainter(this, border3));
        defs.put("ToolTip[Disabled].backgroundPainter", new FramePainter(this));
        
        // The open menu title in the bar is painted with both the outline grey and black. The
        // bar's background and border painters both use the base grey.
        defs.put("MenuBar:Menu[Selected].backgroundPainter", new DoubleBorderPainter(this, border3, select3));
        defs.put("MenuBar[Enabled].backgroundPainter", new TabFillPainter(this, base));
        defs.put("MenuBar[Enabled].borderPainter", new BarFillPainter(this, base));
        // Built once here and installed further down as the popup menu background painter.
        MenuPainter menuPainter = new MenuPainter(this, select3, border3);

        // Popup separators use border3 (70) both as a foreground colour and through their own
        // painter.
        defs.put("PopupMenuSeparator.foreground", border3);
        defs.put("PopupMenuSeparator[Enabled].backgroundPainter", new SeparatorPainter(this, border3));

        // Popups are black with 3-pixel top and bottom and 2-pixel side insets.
        defs.put("PopupMenu.background", Color.black);
        defs.put("PopupMenu.contentMargins", new Insets(3, 2, 3, 2));
        defs.put("PopupMenu[Enabled].backgroundPainter", menuPainter);
        
        // One painter instance serves six hover and selected menu states. Changing its colour
        // (menuSelFill, 70) changes all of them at once.
        InsetFillPainter imp = new InsetFillPainter(this, menuSelFill);
        defs.put("Menu[Enabled+Selected].backgroundPainter", imp);
        defs.put("MenuItem[MouseOver].backgroundPainter", imp);
        defs.put("RadioButtonMenuItem[MouseOver+Selected].backgroundPainter", imp);
        defs.put("RadioButtonMenuItem[MouseOver].backgroundPainter", imp);
        defs.put("CheckBoxMenuItem[MouseOver+Selected].backgroundPainter", imp);
        defs.put("CheckBoxMenuItem[MouseOver].backgroundPainter", imp);
        // The submenu arrow uses light grey normally and switches to the select2 accent when its
        // menu is open.
        defs.put("Menu[Enabled].arrowIconPainter", new MenuArrowPainter(this, border));
        defs.put("Menu[Enabled+Selected].arrowIconPainter", new ArrowPainter2(this, select2));

        // Selected radio items show one dot painter whether enabled or disabled; only the
        // MouseOver+Selected state gets the backdrop version in select2.
        DotPainter dmi = new DotPainter(this, border);
        DotBackdropPainter dmiSel = new DotBackdropPainter(this, select2);
        defs.put("RadioButtonMenuItem[Enabled+Selected].checkIconPainter", dmi);
        defs.put("RadioButtonMenuItem[Disabled+Selected].checkIconPainter", dmi);
        defs.put("RadioButtonMenuItem[MouseOver+Selected].checkIconPainter", dmiSel);   
        
        
        // Scroll bar
        defs.put("ScrollBar.thumbHeight", 16);
        // Thumb height 16 and arrow buttons of 18. These are size keys, not colours.
        defs.put("ScrollBar:\"ScrollBar.button\".size", 18);
        // Every arrow button painter takes selFill7 (65) first, the same grey as the track below.
        // Only the second colour changes by state: disabled grey, 150 when enabled, select2 on
        // hover and press.
        defs.put("ScrollBar:\"ScrollBar.button\"[Disabled].foregroundPainter", new TriangleArrowPainter(selFill7, disabledBorder));
        defs.put("ScrollBar:\"ScrollBar.button\"[Enabled].foregroundPainter", new TriangleArrowPainter(selFill7, new Color(150, 150, 150)));
        defs.put("ScrollBar:\"ScrollBar.button\"[MouseOver].foregroundPainter", new TriangleArrowPainter(selFill7, select2));
        defs.put("ScrollBar:\"ScrollBar.button\"[Pressed].foregroundPainter", new TriangleArrowPainter(selFill7, select2));
        
        // The thumb brightens with interaction: 105 at rest, 160 under the mouse, 220 while
        // pressed or dragged.
        defs.put("ScrollBar:ScrollBarThumb[Enabled].backgroundPainter", new ColorBarPainter(new Color(105, 105, 105)));
        defs.put("ScrollBar:ScrollBarThumb[MouseOver].backgroundPainter", new ColorBarPainter(new Color(160, 160, 160)));
        defs.put("ScrollBar:ScrollBarThumb[Pressed].backgroundPainter", new ColorBarPainter(new Color(220, 220, 220)));
        defs.put("ScrollBar:ScrollBarThumb[Enabled+Pressed].backgroundPainter", new ColorBarPainter(new Color(220, 220, 220)));
        defs.put("ScrollBar:ScrollBarThumb[MouseOverEnabled+Pressed].backgroundPainter", new ColorBarPainter(new Color(220, 220, 220)));
            
        // The disabled and enabled tracks both use selFill7 (65), through two different painter
        // classes.
        defs.put("ScrollBar:ScrollBarTrack[Disabled].backgroundPainter", new FillPainter(this, selFill7));
        defs.put("ScrollBar:ScrollBarTrack[Enabled].backgroundPainter", new SolidFillPainter2(this, selFill7));


        // Tab titles use light3, except disabled tabs, which use the shared disabled grey.
        defs.put("TabbedPane.foreground", light3);
        defs.put("TabbedPane.disabledText", disabledText);

        defs.put("TabbedPane.darkShadow", light3);
        // One instance paints the tab strip behind the tabs in all four of its states.
        AccentBarPainter tabAreaPainter = new AccentBarPainter(this);
        defs.put("TabbedPane:TabbedPaneTabArea[Disabled].backgroundPainter", tabAreaPainter);
        defs.put("TabbedPane:TabbedPaneTabArea[Enabled+MouseOver].backgroundPainter", tabAreaPainter);
        defs.put("TabbedPane:TabbedPaneTabArea[Enabled+Pressed].backgroundPainter", tabAreaPainter);
        defs.put("TabbedPane:TabbedPaneTabArea[Enabled].backgroundPainter", tabAreaPainter);
        // Used for hovering over an unselected tab and for a selected tab that is focused and
        // under the mouse.
        HoverFillPainter tpHoverPainter = new HoverFillPainter(this);
        defs.put("TabbedPane:TabbedPaneTab[Enabled+MouseOver].backgroundPainter", tpHoverPainter);
        defs.put("TabbedPane:TabbedPaneTab[Focused+MouseOver+Selected].backgroundPainter", tpHoverPainter);
        // Idle, disabled and disabled-selected tabs share this painter, so they look the same.
        PanelBackgroundPainter2 panelPainter = new PanelBackgroundPainter2(this);
        defs.put("TabbedPane:TabbedPaneTab[Enabled].backgroundPainter", panelPainter);
        defs.put("TabbedPane:TabbedPaneTab[Disabled].backgroundPainter", panelPainter);
        defs.put("TabbedPane:TabbedPaneTab[Disabled+Selected].backgroundPainter", panelPainter);
        // The same painter covers pressed tabs and six selected-tab states, so a plain selected
        // tab matches a pressed one.
        AccentFillPainter tpPressedPainter = new AccentFillPainter(this);
        defs.put("TabbedPane:TabbedPaneTab[Enabled+Pressed].backgroundPainter", tpPressedPainter);
        defs.put("TabbedPane:TabbedPaneTab[Focused+Pressed+Selected].backgroundPainter", tpPressedPainter);
        defs.put("TabbedPane:TabbedPaneTab[Pressed+Selected].backgroundPainter", tpPressedPainter);
        defs.put("TabbedPane:TabbedPaneTab[MouseOver+Selected].backgroundPainter", tpPressedPainter);
        defs.put("TabbedPane:TabbedPaneTab[Selected].backgroundPainter", tpPressedPainter);
        defs.put("TabbedPane:TabbedPaneTab[Focused+Selected].backgroundPainter", tpPressedPainter);
        
        // Text colour is set per state key; any state combination not listed falls back to how
        // Nimbus resolves it.
        defs.put("TabbedPane:TabbedPaneTab[Selected].textForeground", light3);
        defs.put("TabbedPane:TabbedPaneTab[Enabled].textForeground", light3);
        defs.put("TabbedPane:TabbedPaneTab[Disabled].textForeground", disabledText);
        defs.put("TabbedPane:TabbedPaneTab[Pressed+Selected].textForeground", light3);
        defs.put("TabbedPane:TabbedPaneTab[Focused+Pressed+Selected].textForeground", light3);
        defs.put("TabbedPane:TabbedPaneTab[MouseOver].textForeground", light3);

        
        // Spinner

    	 BufferedImage up = ImageCache.loadBufferedImage("images/icons/theme/spinner_arrow_up_disabled.png");
    	 // These first two images are used only for the disabled arrow painters. The variables are
    	 // reassigned to the light images further down.
    	 BufferedImage down = ImageCache.loadBufferedImage("images/icons/theme/spinner_arrow_down_disabled.png");
        defs.put("Spinner.disabledText", disabledText);
        defs.put("Spinner.foreground", light3);
        // Spinner text fields fill with inputBg and change only the border colour by state: border
        // (225) normally, select2 when focused, lighter1 (210) when focused and selected.
        defs.put("Spinner:Panel:\"Spinner.formattedTextField\"[Enabled].backgroundPainter", new FillWithBorderPainter(inputBg, border));
        defs.put("Spinner:Panel:\"Spinner.formattedTextField\"[Enabled].textForeground", light3);
        defs.put("Spinner:Panel:\"Spinner.formattedTextField\"[Focused].backgroundPainter", new FillWithBorderPainter(inputBg, select2));
        defs.put("Spinner:Panel:\"Spinner.formattedTextField\"[Focused+Selected].backgroundPainter", new FillWithBorderPainter(inputBg, lighter1));
        defs.put("Spinner:Panel:\"Spinner.formattedTextField\"[Selected].backgroundPainter", new FillWithBorderPainter(inputBg, border));
        defs.put("Spinner:Panel:\"Spinner.formattedTextField\"[Disabled].textForeground", disabledText);
        // The next (upper) button uses the Split painter and the previous (lower) one the Corner
        // painter, in every state. Disabled ones use the disabled fill and border.
        defs.put("Spinner:\"Spinner.nextButton\"[Disabled].backgroundPainter", new SplitEdgePainter(disabledBg, disabledBorder));
        defs.put("Spinner:\"Spinner.previousButton\"[Disabled].backgroundPainter", new CornerEdgePainter(disabledBg, disabledBorder));
        defs.put("Spinner:Panel:\"Spinner.formattedTextField\"[Disabled].backgroundPainter", new FillWithBorderPainter(disabledBg, disabledBorder));
        // Built while up and down still hold the disabled images, so these two painters keep them.
        // The offset is 3 for the up arrow and -3 for the down arrow in every state.
        defs.put("Spinner:\"Spinner.nextButton\"[Disabled].foregroundPainter", new CenteredImagePainter(up, 3));
        defs.put("Spinner:\"Spinner.previousButton\"[Disabled].foregroundPainter", new CenteredImagePainter(down, -3));
        // Enabled buttons add select2 as a third colour on top of the fill and border.
        defs.put("Spinner:\"Spinner.nextButton\"[Enabled].backgroundPainter", 
        		new SplitEdgePainter(inputBg, border, select2));
        // From here on every arrow painter gets the light images. Moving these reassignments above
        // the disabled painters would give the disabled state the light arrows too.
        up = ImageCache.loadBufferedImage("images/icons/theme/spinner_arrow_up_light.png");
        down = ImageCache.loadBufferedImage("images/icons/theme/spinner_arrow_down_light.png");
        defs.put("Spinner:\"Spinner.nextButton\"[Enabled].foregroundPainter", new CenteredImagePainter(up, 3));
        defs.put("Spinner:\"Spinner.nextButton\"[Focused].foregroundPainter", new CenteredImagePainter(up, 3));
        defs.put("Spinner:\"Spinner.previousButton\"[Enabled].foregroundPainter", new CenteredImagePainter(down, -3));
        defs.put("Spinner:\"Spinner.previousButton\"[Focused].foregroundPainter", new CenteredImagePainter(down, -3));
        defs.put("Spinner:\"Spinner.previousButton\"[Enabled].backgroundPainter", 
        		new CornerEdgePainter(inputBg, border, select2));
        // On hover, the fill changes from inputBg (60) to hover (100); border and accent stay the
        // same.
        defs.put("Spinner:\"Spinner.nextButton\"[MouseOver].backgroundPainter", new SplitEdgePainter(hover, border, select2));
        defs.put("Spinner:\"Spinner.previousButton\"[MouseOver].backgroundPainter", new CornerEdgePainter(hover, border, select2));
        defs.put("Spinner:\"Spinner.nextButton\"[MouseOver].foregroundPainter", new CenteredImagePainter(up, 3));
        defs.put("Spinner:\"Spinner.nextButton\"[Focused+MouseOver].foregroundPainter", new CenteredImagePainter(up, 3));
        defs.put("Spinner:\"Spinner.previousButton\"[MouseOver].foregroundPainter", new CenteredImagePainter(down, -3));
        defs.put("Spinner:\"Spinner.previousButton\"[Focused+MouseOver].foregroundPainter", new CenteredImagePainter(down, -3));
        // Pressed buttons fill with the accent blue and use lighter1 (210) as the border. The
        // previous button also has an explicit Focused+Pressed entry.
        defs.put("Spinner:\"Spinner.nextButton\"[Pressed].backgroundPainter", new SplitEdgePainter(select, lighter1, select2));
        defs.put("Spinner:\"Spinner.previousButton\"[Pressed].backgroundPainter", new CornerEdgePainter(select, lighter1, select2));
        defs.put("Spinner:\"Spinner.previousButton\"[Focused+Pressed].backgroundPainter", new CornerEdgePainter(select, lighter1, select2));
        defs.put("Spinner:\"Spinner.nextButton\"[Pressed].foregroundPainter", new CenteredImagePainter(up, 3));
        defs.put("Spinner:\"Spinner.nextButton\"[Focused+Pressed].foregroundPainter", new CenteredImagePainter(up, 3));
        defs.put("Spinner:\"Spinner.previousButton\"[Pressed].foregroundPainter", new CenteredImagePainter(down, -3));
        defs.put("Spinner:\"Spinner.previousButton\"[Focused+Pressed].foregroundPainter", new CenteredImagePainter(down, -3));
        // The spinner's text gets 6 pixels at top and left, 5 at the bottom and 2 at the right.
        defs.put("Spinner:Panel:\"Spinner.formattedTextField\".contentMargins", new Insets(6, 6, 5, 2));

        // Check box
        defs.put("CheckBox.disabledText", disabledText);
        // Disabled check box labels use the shared disabled grey. The box itself is drawn from
        // images below.
        defs.put("CheckBox[Disabled].textForeground", disabledText);
        // One image painter per state. img is reassigned after each put, and each key keeps the
        // painter it was given. Every state combination shown has a light image of its own.
        ImagePainter img = new ImagePainter(ImageCache.loadBufferedImage("images/icons/theme/checkbox_disabled_checked_light.png"));
        defs.put("CheckBox[Disabled+Selected].iconPainter", img);
        img = new ImagePainter(ImageCache.loadBufferedImage("images/icons/theme/checkbox_disabled_light.png"));
        defs.put("CheckBox[Disabled].iconPainter", img);
        img = new ImagePainter(ImageCache.loadBufferedImage("images/icons/theme/checkbox_checked_light.png"));
        defs.put("CheckBox[Enabled+Selected].iconPainter", img);
        img = new ImagePainter(ImageCache.loadBufferedImage("images/icons/theme/checkbox_light.png"));
        defs.put("CheckBox[Enabled].iconPainter", img);
        img = new ImagePainter(ImageCache.loadBufferedImage("images/icons/theme/checkbox_focused_checked_light.png"));
        defs.put("CheckBox[Focused+Selected].iconPainter", img);
        img = new ImagePainter(ImageCache.loadBufferedImage("images/icons/theme/checkbox_focused_light.png"));
        defs.put("CheckBox[Focused].iconPainter", img);
        img = new ImagePainter(ImageCache.loadBufferedImage("images/icons/theme/checkbox_focused_mouseover_checked_light.png"));
        defs.put("CheckBox[Focused+MouseOver+Selected].iconPainter", img);
        img = new ImagePainter(ImageCache.loadBufferedImage("images/icons/theme/checkbox_focused_mouseover_light.png"));
        defs.put("CheckBox[Focused+MouseOver].iconPainter", img);
        img = new ImagePainter(ImageCache.loadBufferedImage("images/icons/theme/checkbox_focused_pressed_checked_light.png"));
        defs.put("CheckBox[Focused+Pressed+Selected].iconPainter", img);
        img = new ImagePainter(ImageCache.loadBufferedImage("images/icons/theme/checkbox_focused_pressed_light.png"));
        defs.put("CheckBox[Focused+Pressed].iconPainter", img);
        img = new ImagePainter(ImageCache.loadBufferedImage("images/icons/theme/checkbox_mouseover_checked_light.png"));
        defs.put("CheckBox[MouseOver+Selected].iconPainter", img);
        img = new ImagePainter(ImageCache.loadBufferedImage("images/icons/theme/checkbox_mouseover_light.png"));
        defs.put("CheckBox[MouseOver].iconPainter", img);
        img = new ImagePainter(ImageCache.loadBufferedImage("images/icons/theme/checkbox_pressed_checked_light.png"));
        defs.put("CheckBox[Pressed+Selected].iconPainter", img);
        img = new ImagePainter(ImageCache.loadBufferedImage("images/icons/theme/checkbox_pressed_light.png"));
        defs.put("CheckBox[Pressed].iconPainter", img);
 
        // Radio button
        CenteredImagePainter dp = new CenteredImagePainter(ImageCache.loadBufferedImage("images/icons/theme/radio_disabled_checked.png"));
        // Radio buttons draw centred images. Focused states reuse the unfocused image files; for
        // example, Focused+Selected loads radio_checked just as Selected does. Each line still
        // builds a separate painter.
        defs.put("RadioButton[Disabled+Selected].iconPainter", dp);
        dp = new CenteredImagePainter(ImageCache.loadBufferedImage("images/icons/theme/radio_disabled.png"));
        defs.put("RadioButton[Disabled].iconPainter", dp);
        dp = new CenteredImagePainter(ImageCache.loadBufferedImage("images/icons/theme/radio_checked.png"));
        defs.put("RadioButton[Selected].iconPainter", dp);
        dp = new CenteredImagePainter(ImageCache.loadBufferedImage("images/icons/theme/radio.png"));
        defs.put("RadioButton[Enabled].iconPainter", dp);
        dp = new CenteredImagePainter(ImageCache.loadBufferedImage("images/icons/theme/radio_checked.png"));
        defs.put("RadioButton[Focused+Selected].iconPainter", dp);
        dp = new CenteredImagePainter(ImageCache.loadBufferedImage("images/icons/theme/radio.png"));
        defs.put("RadioButton[Focused].iconPainter", dp);
        dp = new CenteredImagePainter(ImageCache.loadBufferedImage("images/icons/theme/radio_mouseover_checked.png"));
        defs.put("RadioButton[Focused+MouseOver+Selected].iconPainter", dp);
        dp = new CenteredImagePainter(ImageCache.loadBufferedImage("images/icons/theme/radio_mouseover.png"));
        defs.put("RadioButton[Focused+MouseOver].iconPainter", dp);
        dp = new CenteredImagePainter(ImageCache.loadBufferedImage("images/icons/theme/radio_pressed_checked.png"));
        defs.put("RadioButton[Focused+Pressed+Selected].iconPainter", dp);
        dp = new CenteredImagePainter(ImageCache.loadBufferedImage("images/icons/theme/radio_pressed.png"));
        defs.put("RadioButton[Focused+Pressed].iconPainter", dp);
        dp = new CenteredImagePainter(ImageCache.loadBufferedImage("images/icons/theme/radio_mouseover_checked.png"));
        defs.put("RadioButton[MouseOver+Selected].iconPainter", dp);
        dp = new CenteredImagePainter(ImageCache.loadBufferedImage("images/icons/theme/radio_mouseover.png"));
        defs.put("RadioButton[MouseOver].iconPainter", dp);
        dp = new CenteredImagePainter(ImageCache.loadBufferedImage("images/icons/theme/radio_pressed_checked.png"));
        defs.put("RadioButton[Pressed+Selected].iconPainter", dp);
        dp = new CenteredImagePainter(ImageCache.loadBufferedImage("images/icons/theme/radio_pressed.png"));
        defs.put("RadioButton[Pressed].iconPainter", dp);
        // Assorted foreground keys for radio buttons, titled borders, arrow buttons, separators
        // and the colour and file choosers, all set to light3.
        defs.put("RadioButton.foreground", light3);
        defs.put("RadioButton.disabledText", disabledText);
        defs.put("TitledBorder.titleColor", light3);
        defs.put("ArrowButton.foreground", light3);
        defs.put("Separator", light3);
        defs.put("ColorChooser.foreground", light3);
        defs.put("FileChooser.foreground", light3);
        defs.put("FileChooser.disabledText", disabledText);
        
        // Combo box
        InsetFillPainter2 disabledArrowPainter = new InsetFillPainter2(this, dark2);
        // The combo box background and selection background are both dark2 (50), so the selection
        // does not stand out in the closed box.
        defs.put("ComboBox.background", dark2);
        defs.put("ComboBox.selectionBackground", dark2);
        // The same painter serves the disabled arrow button whether or not the combo box is
        // editable.
        defs.put("ComboBox:\"ComboBox.arrowButton\"[Disabled+Editable].backgroundPainter", disabledArrowPainter);
        defs.put("ComboBox:\"ComboBox.arrowButton\"[Disabled].backgroundPainter", disabledArrowPainter);

        // Shared by the enabled, editable and selected arrow states, all filled with dark2.
        TabFillPainter3 arrowPainter = new TabFillPainter3(this, dark2);
        defs.put("ComboBox:\"ComboBox.arrowButton\"[Enabled].backgroundPainter", arrowPainter);
        defs.put("ComboBox:\"ComboBox.arrowButton\"[Editable+Enabled].backgroundPainter", arrowPainter);
        defs.put("ComboBox:\"ComboBox.arrowButton\"[Editable+Selected].backgroundPainter", arrowPainter);
        defs.put("ComboBox:\"ComboBox.arrowButton\"[Selected].backgroundPainter", arrowPainter);
        // A pressed arrow button fills with the accent blue; on hover it gets select2 together
        // with the light border grey.
        OffsetFillPainter pressedArrowPainter = new OffsetFillPainter(this, select);
        defs.put("ComboBox:\"ComboBox.arrowButton\"[Editable+Pressed].backgroundPainter", pressedArrowPainter);
        defs.put("ComboBox:\"ComboBox.arrowButton\"[Pressed].backgroundPainter", pressedArrowPainter);
        SeparatorPainter2 mouseOverArrowPainter = new SeparatorPainter2(this, select2, border);
        defs.put("ComboBox:\"ComboBox.arrowButton\"[Editable+MouseOver].backgroundPainter", mouseOverArrowPainter);
        defs.put("ComboBox:\"ComboBox.arrowButton\"[MouseOver].backgroundPainter", mouseOverArrowPainter);
        
        // Arrow glyph colours are 170 normally, 220 with a select2 accent on hover, and white when
        // pressed.
        defs.put("ComboBox:\"ComboBox.arrowButton\"[MouseOver].foregroundPainter", 
            new ArrowPainter(new Color(220, 220, 220), select2));
        defs.put("ComboBox:\"ComboBox.arrowButton\"[Disabled].foregroundPainter", 
            new ArrowPainter(new Color(170, 170, 170)));
        defs.put("ComboBox:\"ComboBox.arrowButton\"[Enabled].foregroundPainter", 
                new ArrowPainter(new Color(170, 170, 170)));
        defs.put("ComboBox:\"ComboBox.arrowButton\"[Selected].foregroundPainter", 
                new ArrowPainter(new Color(170, 170, 170)));
        defs.put("ComboBox:\"ComboBox.arrowButton\"[Pressed].foregroundPainter", 
            new ArrowPainter(Color.WHITE));

        // Each text field state gets its own FillWithBorderPainter instance. The Enabled and
        // Editable+Enabled keys are written twice with identical painters, and the second put
        // replaces the first.
        defs.put("ComboBox:\"ComboBox.textField\"[Disabled].backgroundPainter", new FillWithBorderPainter(disabledBg));
        defs.put("ComboBox:\"ComboBox.textField\"[Editable+Disabled].backgroundPainter", new FillWithBorderPainter(disabledBg));
        defs.put("ComboBox:\"ComboBox.textField\"[Enabled].backgroundPainter", new FillWithBorderPainter(inputBg));
        defs.put("ComboBox:\"ComboBox.textField\"[Editable+Enabled].backgroundPainter", new FillWithBorderPainter(inputBg));
        defs.put("ComboBox:\"ComboBox.textField\"[Enabled].backgroundPainter", new FillWithBorderPainter(inputBg));
        defs.put("ComboBox:\"ComboBox.textField\"[Editable+Enabled].backgroundPainter", new FillWithBorderPainter(inputBg));
        defs.put("ComboBox:\"ComboBox.textField\"[Enabled+MouseOver].backgroundPainter", new FillWithBorderPainter(inputBg));
        defs.put("ComboBox:\"ComboBox.textField\"[Editable+Enabled+MouseOver].backgroundPainter", new FillWithBorderPainter(inputBg));
        defs.put("ComboBox:\"ComboBox.textField\"[Selected].backgroundPainter", new FillWithBorderPainter(inputBg));
        defs.put("ComboBox:\"ComboBox.textField\"[Editable+Selected].backgroundPainter", new FillWithBorderPainter(inputBg));
        
        // One box painter is registered under fourteen state keys. Editable+Focused is written
        // again below with the focused painter, and that later put is the one that stays.
        BoxPainter cp = new BoxPainter(this, dark2, lighter1);
        defs.put("ComboBox[Enabled].backgroundPainter", cp);
        defs.put("ComboBox[Editable+Focused].backgroundPainter", cp);
        defs.put("ComboBox[Editable+Enabled].backgroundPainter", cp);
        defs.put("ComboBox[Selected].backgroundPainter", cp);
        defs.put("ComboBox[Editable+Selected].backgroundPainter", cp);
        defs.put("ComboBox[Enabled+Selected].backgroundPainter", cp);
        defs.put("ComboBox[Editable+Enabled+Selected].backgroundPainter", cp);
        defs.put("ComboBox[Editable+Pressed].backgroundPainter", cp);
        defs.put("ComboBox[Pressed].backgroundPainter", cp);
        defs.put("ComboBox[Enabled+Pressed].backgroundPainter", cp);
        defs.put("ComboBox[Editable+MouseOver].backgroundPainter", cp);
        defs.put("ComboBox[Editable+Enabled+MouseOver].backgroundPainter", cp);
        defs.put("ComboBox[Enabled+MouseOver].backgroundPainter", cp);
        defs.put("ComboBox[MouseOver].backgroundPainter", cp);
        // Focused combo boxes keep the dark2 fill and use select2 as the second colour, matching
        // the focus accent on fields and buttons.
        BoxOutlinePainter cpf = new BoxOutlinePainter(this, dark2, select2);
        defs.put("ComboBox[Focused+Pressed].backgroundPainter", cpf);
        defs.put("ComboBox[Focused+MouseOver].backgroundPainter", cpf);
        defs.put("ComboBox[Editable+Focused].backgroundPainter", cpf);
        defs.put("ComboBox[Enabled+Focused].backgroundPainter", cpf);
        defs.put("ComboBox[Focused].backgroundPainter", cpf);
        // Disabled combo boxes keep the dark2 fill and use the disabled border grey.
        BoxBorderPainter cpd = new BoxBorderPainter(this, dark2, disabledBorder);
        defs.put("ComboBox[Disabled].backgroundPainter", cpd);
        defs.put("ComboBox[Disabled+Editable].backgroundPainter", cpd);
        defs.put("ComboBox[Disabled+Pressed].backgroundPainter", cpd);
        
        // Popup list rows and the selected renderer use grey 113, lighter than the surrounding
        // greys. The last two keys set the same text colour twice.
        defs.put("ComboBox:\"ComboBox.listRenderer\".background", new Color(113, 113, 113));
        defs.put("ComboBox:\"ComboBox.listRenderer\"[Selected].background", new Color(113, 113, 113));
        defs.put("ComboBox:\"ComboBox.renderer\"[Selected].background", new Color(113, 113, 113));
        defs.put("ComboBox:\"ComboBox.renderer\"[Selected].textForeground", light3);
        defs.put("ComboBox:\"ComboBox.renderer\"[Selected].textForeground", light3);
        
        // Button Bar
        defs.put("ToolBar:Button[Disabled].backgroundPainter", new InsetFillOutlinePainter(base));
        // The focused painter is given null as its first argument where the other states pass a
        // fill colour.
        defs.put("ToolBar:Button[Focused].backgroundPainter", new InsetFillOutlinePainter(null, select2));
        defs.put("ToolBar:Button[Focused+MouseOver].backgroundPainter", new InsetFillOutlinePainter(inputBg, select2));
        defs.put("ToolBar:Button[Focused+Pressed].backgroundPainter", new InsetFillOutlinePainter(inputBg, select2));

        // Plain and toggle toolbar buttons share the inputBg hover fill; when pressed, both add
        // lighter1 as an outline.
        defs.put("ToolBar:Button[MouseOver].backgroundPainter", new InsetFillOutlinePainter(inputBg));
        defs.put("ToolBar:ToggleButton[MouseOver].backgroundPainter", new InsetFillOutlinePainter(inputBg));
        defs.put("ToolBar:Button[Pressed].backgroundPainter", new InsetFillOutlinePainter(inputBg, lighter1));
        defs.put("ToolBar:ToggleButton[Pressed].backgroundPainter", new InsetFillOutlinePainter(inputBg, lighter1));

        // Selected toolbar toggles brighten step by step: 60 when disabled, 75 at rest, 95 when
        // pressed, 110 under the mouse.
        defs.put("ToolBar:ToggleButton[Disabled+Selected].backgroundPainter", new InsetFillOutlinePainter(selFill3));
        defs.put("ToolBar:ToggleButton[Selected].backgroundPainter", new InsetFillOutlinePainter(selFill4));
        defs.put("ToolBar:ToggleButton[Pressed+Selected].backgroundPainter", new InsetFillOutlinePainter(selFill5));
        defs.put("ToolBar:ToggleButton[MouseOver+Selected].backgroundPainter", new InsetFillOutlinePainter(selFill6));

        // Table
        Color color1 = new Color(105, 105, 105);
        // Header palette: color1 (105) is the outline for every state, color2 the base grey for
        // rest and focus, color3 (65) for hover, color4 (110) for pressed.
        Color color2 = baseColor;
        Color color3 = new Color(65, 65, 65);
        Color color4 = new Color(110, 110, 110);

        // Header text is pure white on the base grey, and the sort arrows below are white too.
        defs.put("TableHeader.background", base);
        defs.put("TableHeader.foreground", Color.white);
        // Sorted and unsorted states share the same fill and outline, so sorting is shown only by
        // the arrow icons.
        defs.put("TableHeader:\"TableHeader.renderer\"[MouseOver].backgroundPainter", new FillAndOutlinePainter(color3, color1));
        defs.put("TableHeader:\"TableHeader.renderer\"[Disabled].backgroundPainter", new FillAndOutlinePainter(color2, color1));
        defs.put("TableHeader:\"TableHeader.renderer\"[Disabled+Sorted].backgroundPainter", new FillAndOutlinePainter(color2, color1));
        defs.put("TableHeader:\"TableHeader.renderer\"[Enabled].backgroundPainter", new FillAndOutlinePainter(color2, color1));
        defs.put("TableHeader:\"TableHeader.renderer\"[Enabled+Sorted].backgroundPainter", new FillAndOutlinePainter(color2, color1));
        defs.put("TableHeader:\"TableHeader.renderer\"[Enabled+Focused].backgroundPainter", new FillAndOutlinePainter(color2, color1));
        defs.put("TableHeader:\"TableHeader.renderer\"[Enabled+Focused+Sorted].backgroundPainter", new FillAndOutlinePainter(color2, color1));
        defs.put("TableHeader:\"TableHeader.renderer\"[Pressed].backgroundPainter", new FillAndOutlinePainter(color4, color1));
        defs.put("TableHeader:\"TableHeader.renderer\"[Pressed+Sorted].backgroundPainter", new FillAndOutlinePainter(color4, color1));
        // The boolean picks the direction; true is passed for the ascending icon and false for the
        // descending one.
        defs.put("TableHeader[Enabled].ascendingSortIconPainter", new ArrowIconPainter(Color.WHITE, true));
        defs.put("TableHeader[Enabled].descendingSortIconPainter", new ArrowIconPainter(Color.WHITE, false));
        
        // Date Picker
        defs.put("JXMonthView.background", Color.WHITE);
        // The month view keys set a white background with black text, while the rest of the theme
        // is dark.
        defs.put("JXMonthView.foreground", Color.BLACK);
        defs.put("JXMonthView.monthStringForeground", Color.BLACK);
        defs.put("JXMonthView.daysOfTheWeekForeground", Color.BLACK);
        // Loaded through ImageCache.loadIcon, unlike the painters above, which are built from
        // loaded BufferedImages.
        defs.put("JXDatePicker.arrowIcon", ImageCache.loadIcon("images/icons/action/show_light.png"));
        
        // The separator painter is built with the theme instance, like the other painters that
        // take this.
        defs.put("Separator[Enabled].backgroundPainter", new GridLinePainter(this));
    }
    
    /**
     * A constant true, for callers that branch on the Win8 style.
     */
    @Override
	public final boolean isWin8() {
		return true;
	}

    /**
     * Always reports dark, whatever the light-named flags set in updateLookAndFeel.
     */
    @Override
	public final boolean isDark() {
		return true;
	}

	/**
	 * Passes Arial at 13 points plain and a second name, "Default", with the same style and size.
	 * UiUtil.chooseFont decides which is used.
	 */
	@Override
    public final Font getTitleFont() {
        return UiUtil.chooseFont("Arial", Font.PLAIN, 13, "Default", Font.PLAIN, 13);
    }
    
    /**
     * The result depends on the global system-font setting at the time of each call.
     */
    @Override
    public final Font getMenuBarFont() {
    	// When system fonts are on, the menu font from UiUtil is returned as is.
    	if (CommonUtils.useSystemFonts()) {
    		return UiUtil.getMenuFont();
    	}
    	// Builds a new Font on every call. If "Arial Narrow" is not installed, the Font
    	// constructor substitutes the default logical font Dialog at the same style and size.
    	return new Font("Arial Narrow", Font.PLAIN, 12);
    }
    
}
