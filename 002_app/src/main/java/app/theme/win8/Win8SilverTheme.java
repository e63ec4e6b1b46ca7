/*
 * Defines the silver Win8 window theme. The constructor fills the colour, paint and icon-path
 * fields inherited from WindowTheme, and updateLookAndFeel pushes matching colours, insets and
 * painters into the look-and-feel defaults table. The keys it writes follow Nimbus's
 * "Component[State].property" form, so each control state gets its own painter or colour. Where
 * one painter instance is registered under several keys, that single object serves all of those
 * states. updateLookAndFeel first runs the base version, then sets static values on UiUtil,
 * GroupedHeaderUI and IconWithArrow, snapshots the defaults table once, and only then overwrites
 * entries. The remaining overrides answer simple queries: whether this is a Win8 theme, and which
 * fonts titles and the menu bar use.
 */
package app.theme.win8;

import app.api.ImageCache;
import app.layout.UiUtil;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.util.FolderTab;
import com.melsanex.common.ui.util.IconWithArrow;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.themes.WindowTheme;
import ui.grouptable.GroupedHeaderUI;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.LinearGradientPaint;
import java.awt.image.BufferedImage;

import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * Declares no fields of its own. All of its state lives in the inherited WindowTheme fields, in
 * the static fields it sets on other classes, and in the shared UIDefaults table.
 */
public final class Win8SilverTheme extends WindowTheme
{
  public Win8SilverTheme()
  {
    // Runs the base constructor first so that the inherited fields hold base values, and the
    // assignments below then overwrite them. Any field not assigned here keeps whatever
    // WindowTheme gave it.
    super();

    // The display name is looked up through Messages by key, so it follows the current
    // localisation. The ID on the next line is a fixed string that stays the same in every
    // language.
    setName(Messages.getString("THEME_WIN8_SILVER"));
    setID("win8_silver");

    // Accent blue (0, 122, 204). The same value is used for FRAME_ACTIVE_BORDER and, in
    // updateLookAndFeel, for the focused and pressed input colours, so change them together to
    // keep the accent consistent.
    TITLED_BORDER_LINE = new Color(0, 122, 204);

    TITLE_TEXT = new Color(100, 100, 100);

    // Near-white text is set against STATUS_BAR_PAINT, a saturated blue (0, 120, 199). Changing
    // one of the two without the other can lose contrast.
    STATUS_BAR_TEXT = new Color(250, 250, 250);

    MENU_BAR_TEXT = new Color(0, 0, 0);

    COMPACT_TITLE_FONT = new Color(0, 0, 0);

    // (239, 239, 242) is the base silver surface. It recurs below for the dialog and compact title
    // bars, stencil, toolbar, menu bar, panel, standard border and ticker tape.
    TITLE_BAR_PAINT = new Color(239, 239, 242);

    STATUS_BAR_PAINT = new Color(0, 120, 199);

    DIALOG_TITLE_FONT = new Color(20, 20, 20);

    DIALOG_TITLE_BAR_GRADIENT = new Color(239, 239, 242);

    COMPACT_TITLE_BAR_GRADIENT = new Color(239, 239, 242);

    // Each GRADIENT1/GRADIENT2 pair here is given identical colours, so any gradient drawn between
    // the two ends comes out as a flat fill. Giving the two ends different values is what would
    // make a gradient visible.
    STENCIL_GRADIENT1 = new Color(239, 239, 242);
    STENCIL_GRADIENT2 = new Color(239, 239, 242);

    TOOLBAR_GRADIENT1 = new Color(239, 239, 242);
    TOOLBAR_GRADIENT2 = new Color(239, 239, 242);

    TOOLBAR_VGRADIENT1 = new Color(239, 239, 242);
    TOOLBAR_VGRADIENT2 = new Color(239, 239, 242);

    MENUBAR_GRADIENT1 = new Color(239, 239, 242);
    MENUBAR_GRADIENT2 = new Color(239, 239, 242);

    // Menus use a slightly darker grey (231, 232, 236) than the silver surface. MENU_MOUSEOVER
    // below reuses it, while MENU_SELECTED is lighter at (248, 249, 250).
    MENU_GRADIENT1 = new Color(231, 232, 236);
    MENU_GRADIENT2 = new Color(231, 232, 236);

    PANEL_GRADIENT1 = new Color(239, 239, 242);
    PANEL_GRADIENT2 = new Color(239, 239, 242);

    MENU_MOUSEOVER = new Color(231, 232, 236);
    MENU_SELECTED = new Color(248, 249, 250);

    PANEL_BG = new Color(239, 239, 242);

    FRAME_BORDER = new Color(180, 180, 180);
    FRAME_ACTIVE_BORDER = new Color(0, 122, 204);

    STD_BORDER = new Color(239, 239, 242);

    TICKER_TAPE_BG = new Color(239, 239, 242);
    TICKER_TAPE_FG = new Color(0, 0, 0);

    // Horizontal tabs run their gradient down the y axis over FolderTab.tabSize pixels; vertical
    // tabs on the next line run it along x. The stops at 0, 0.4 and 1 go from white to light grey
    // to mid grey. With a tabSize of 20, for example, the three colours sit at 0, 8 and 20 pixels.
    // tabSize is read once here, so a later change to it does not resize these paints.
    TAB_HORIZONTAL = new LinearGradientPaint(0, 0, 0, FolderTab.tabSize, new float[] { 0f, .4f, 1f }, new Color[] { new Color(255, 255, 255), new Color(235, 235, 235), new Color(200, 200, 200) });
    TAB_VERTICAL = new LinearGradientPaint(0, 0, FolderTab.tabSize, 0, new float[] { 0f, .4f, 1f }, new Color[] { new Color(255, 255, 255), new Color(235, 235, 235), new Color(200, 200, 200) });

    // The window-control icons are stored as resource path strings, not as loaded images, so
    // whatever reads these fields does the loading.
    CLOSE_FRAME_ICON = "images/icons/action/close_frame_win8.png";
    RESTORE_ICON = "images/icons/action/restore_win8.png";
    MAXIMIZE_ICON = "images/icons/action/maximize_win8.png";
    MINIMIZE_ICON = "images/icons/action/minimize_win8.png";
    COMPACT_ICON = "images/icons/action/compact_win8.png";
    UNCOMPACT_ICON = "images/icons/action/uncompact_win8.png";

    // Bluish-grey menu border, distinct from the flat menu fill (231, 232, 236) set through
    // MENU_GRADIENT1 and MENU_GRADIENT2.
    MENU_BORDER = new Color(200, 204, 215);
  }

  /**
   * Changes process-wide state: static fields on other classes and the look-and-feel defaults
   * table. Its effects are not tied to this theme object and last until later code writes the same
   * fields or keys.
   */
  @Override
  public void updateLookAndFeel()
  {
    // Runs the base version first. The puts below then overwrite any base entries with the same
    // key, instead of being overwritten by them.
    super.updateLookAndFeel();

    // Group table header colors
    GroupedHeaderUI.backgroundColor = new Color(246, 246, 246);
    // These two values match the table header renderer fill (246, 246, 246) and border (204, 206,
    // 219) set at the end of this method, so grouped headers and ordinary headers look alike.
    // Change both places together.
    GroupedHeaderUI.borderColor = new Color(204, 206, 219);
    
    // Static flags on UiUtil that other code reads. Because they are set here, they reflect
    // whichever theme ran updateLookAndFeel last.
    UiUtil.nimbusEnabled = true;
    UiUtil.lightTheme = false;

    // Static path, so the drop-down arrow image applies to every IconWithArrow, not just those
    // created under this theme.
    IconWithArrow.setArrowIconPath("images/icons/action/drop_down_arrow.png");

    // Edits go to the look-and-feel's own defaults table. The clone that follows is taken only
    // while UiUtil.nimbusDefaults is null, which means on the first call in the process. It
    // therefore holds the table as it stood after super.updateLookAndFeel() but before the puts
    // below. Later calls, including those from other themes, never refresh it.
    UIDefaults d = UIManager.getLookAndFeelDefaults();

    // keep a copy of the original defaults
    if (UiUtil.nimbusDefaults == null)
      UiUtil.nimbusDefaults = (UIDefaults)d.clone();

    // Local palette for the input controls. InputBgControlsFocused and InputBordercontrolFocused
    // are both the accent blue (0, 122, 204). The names describe a role rather than a strict
    // state: InputBgMouseOver (252, 252, 252), for example, is also the plain enabled fill of
    // spinner fields and combo boxes below.
    Color InputBorderControlsPressed = new Color(219,221,230);
    Color InputBorderControlsDisabled = new Color(198, 198, 198);
    Color InputBgControlsFinal = new Color(239, 239, 242);
    Color InputBgMouseOver = new Color(252, 252, 252);
    Color InputBgControlsPress = new Color(222, 223, 232);
    Color InputBgControlsFocused = new Color(0, 122, 204);
    Color InputBordercontrolFocused =  new Color(0, 122, 204);
    Color InputBgMenu = new Color(225, 226, 229);
    Color InputBgSelected = new Color(57, 105, 138);
    
    // listings with textForeground and textBackground keys
    d.put("List[Selected].textForeground", Color.WHITE);
    // Selected list rows get white text on dark blue (57, 105, 138), a much darker pair than the
    // silver surface around them.
    d.put("List[Selected].textBackground", InputBgSelected);
    
    // Menu entries
    d.put("MenuBar:Menu.contentMargins", new Insets(2,12,2,12));
    // Every mouse-over and selected text colour for menus and menu items is set to black. Any new
    // menu-item state given a hover painter below needs a matching text entry here.
    d.put("Menu[Enabled+Selected].textForeground", Color.black);
    d.put("MenuItem[MouseOver].textForeground", Color.black); //menuitem mouseover
    d.put("MenuItem:MenuItemAccelerator[MouseOver].textForeground", Color.black); //menuitem mouseover
    d.put("RadioButtonMenuItem[MouseOver+Selected].textForeground", Color.black); //menuitem mouseover
    d.put("RadioButtonMenuItem[MouseOver].textForeground", Color.black); //menuitem mouseover
    d.put("CheckBoxMenuItem[MouseOver+Selected].textForeground", Color.black); //menuitem mouseover
    d.put("CheckBoxMenuItem[MouseOver].textForeground", Color.black); //menuitem mouseover
    // Menus and popups share InputBgMenu (225, 226, 229), the same colour handed to
    // MenuBorderPainter below.
    d.put("Menu.background", InputBgMenu);
    d.put("PopupMenu.background", InputBgMenu);

    // Menu areas
    MenuBorderPainter mbFinal = new MenuBorderPainter(this, InputBgMenu);
    // Only the selected top-level menu in the menu bar uses this painter; items inside the popup
    // use the shared painter that follows.
    d.put("MenuBar:Menu[Selected].backgroundPainter", mbFinal);
    
    // One painter instance is registered under six keys, so menus and all three menu-item types
    // share it. Any change to it shows in all six states.
    OffWhiteBorderPainter menu = new OffWhiteBorderPainter(this);
    d.put("Menu[Enabled+Selected].backgroundPainter", menu); //menu mouseover
    d.put("MenuItem[MouseOver].backgroundPainter", menu); //menuitem mouseover
    d.put("RadioButtonMenuItem[MouseOver+Selected].backgroundPainter", menu);
    d.put("RadioButtonMenuItem[MouseOver].backgroundPainter", menu);
    d.put("CheckBoxMenuItem[MouseOver+Selected].backgroundPainter", menu);
    d.put("CheckBoxMenuItem[MouseOver].backgroundPainter", menu);

    //arrows
    d.put("Menu[Enabled].arrowIconPainter", new MenuArrowPainter2(this));
    d.put("Menu[Enabled+Selected].arrowIconPainter", new SelectedMenuArrowPainter(this));
    
    //check item
    MenuCheckedIconPainter menuCheckedIconPainter = new MenuCheckedIconPainter(this);
    d.put("RadioButtonMenuItem[Enabled+Selected].checkIconPainter", menuCheckedIconPainter);
    d.put("RadioButtonMenuItem[Disabled+Selected].checkIconPainter", menuCheckedIconPainter);
    MenuCheckedSelectedIconPainter menuCheckedIconSelectedPainter = new MenuCheckedSelectedIconPainter(this);
    d.put("RadioButtonMenuItem[MouseOver+Selected].checkIconPainter", menuCheckedIconSelectedPainter);
    
    // Scrollbar
    d.put("ScrollBar:\"ScrollBar.button\"[Disabled].foregroundPainter", new ScrollbarArrowPainter2(this));
    d.put("ScrollBar:\"ScrollBar.button\"[Enabled].foregroundPainter", new ScrollbarArrowAltPainter(this));
    d.put("ScrollBar:\"ScrollBar.button\"[MouseOver].foregroundPainter", new SelectedScrollbarArrowPainter(this));
    d.put("ScrollBar:\"ScrollBar.button\"[Pressed].foregroundPainter", new ScrollbarArrowPainter(this));

    // Scrollbar thumb and track
    d.put("ScrollBar:ScrollBarThumb[Enabled].backgroundPainter", new LightTrackPainter(this));
    d.put("ScrollBar:ScrollBarThumb[MouseOver].backgroundPainter", new MidGrayTrackPainter(this));
    DarkGrayPainter dgp = new DarkGrayPainter(this);        
    d.put("ScrollBar:ScrollBarThumb[Pressed].backgroundPainter", dgp);
    d.put("ScrollBar:ScrollBarThumb[Enabled+Pressed].backgroundPainter", dgp);
    d.put("ScrollBar:ScrollBarThumb[MouseOverEnabled+Pressed].backgroundPainter", dgp);        
    d.put("ScrollBar:ScrollBarTrack[Disabled].backgroundPainter", new PaleFillPainter(this)); 
    d.put("ScrollBar:ScrollBarTrack[Enabled].backgroundPainter", new LightFillPainter(this));
       
    // One painter covers the tab area in all four states, so the strip behind the tabs looks the
    // same whether it is hovered, pressed or disabled.
    AccentUnderlinePainter aup = new AccentUnderlinePainter(this);
    d.put("TabbedPane:TabbedPaneTabArea[Disabled].backgroundPainter", aup);
    d.put("TabbedPane:TabbedPaneTabArea[Enabled+MouseOver].backgroundPainter", aup);
    d.put("TabbedPane:TabbedPaneTabArea[Enabled+Pressed].backgroundPainter", aup);
    d.put("TabbedPane:TabbedPaneTabArea[Enabled].backgroundPainter", aup);    
    
    // Hover on an unselected tab and hover on a focused selected tab share this painter. Other
    // selected hover combinations use the blue fill set below.
    BrightBluePainter bbp = new BrightBluePainter(this);        
    d.put("TabbedPane:TabbedPaneTab[Enabled+MouseOver].backgroundPainter", bbp);  
    d.put("TabbedPane:TabbedPaneTab[Focused+MouseOver+Selected].backgroundPainter", bbp);
    
    // Unselected enabled and disabled tabs, plus the disabled selected tab, share one
    // PanelBackgroundPainter.
    PanelBackgroundPainter ppp = new PanelBackgroundPainter(this);
    d.put("TabbedPane:TabbedPaneTab[Enabled].backgroundPainter", ppp);
    d.put("TabbedPane:TabbedPaneTab[Disabled].backgroundPainter", ppp);
    d.put("TabbedPane:TabbedPaneTab[Disabled+Selected].backgroundPainter", ppp);
    
    // Every selected or pressed tab state except Disabled+Selected shares one BlueFillPainter.
    BlueFillPainter blp = new BlueFillPainter(this);
    d.put("TabbedPane:TabbedPaneTab[Enabled+Pressed].backgroundPainter", blp);
    d.put("TabbedPane:TabbedPaneTab[Focused+Pressed+Selected].backgroundPainter", blp);
    d.put("TabbedPane:TabbedPaneTab[Pressed+Selected].backgroundPainter", blp);
    d.put("TabbedPane:TabbedPaneTab[MouseOver+Selected].backgroundPainter", blp);
    d.put("TabbedPane:TabbedPaneTab[Selected].backgroundPainter", blp);
    d.put("TabbedPane:TabbedPaneTab[Focused+Selected].backgroundPainter", blp);
    
    // White text is set for Selected, the two pressed-selected states and MouseOver. Other
    // combinations such as Focused+Selected and MouseOver+Selected get no text entry here and keep
    // the existing table values.
    d.put("TabbedPane:TabbedPaneTab[Selected].textForeground", Color.white);
    d.put("TabbedPane:TabbedPaneTab[Pressed+Selected].textForeground", Color.white);
    d.put("TabbedPane:TabbedPaneTab[Focused+Pressed+Selected].textForeground", Color.white);
    d.put("TabbedPane:TabbedPaneTab[MouseOver].textForeground", Color.white);
    
    // spinner
    BufferedImage spinnerUpImage = ImageCache.loadBufferedImage("images/icons/theme/spinner_arrow_up_disabled.png");
    BufferedImage spinnerDownImage = ImageCache.loadBufferedImage("images/icons/theme/spinner_arrow_down_disabled.png");
    BufferedImage spinnerUpImage2 = ImageCache.loadBufferedImage("images/icons/theme/spinner_arrow_up.png");
    BufferedImage spinnerUpImageLight = ImageCache.loadBufferedImage("images/icons/theme/spinner_arrow_up_light.png");
    BufferedImage spinnerDownImage2 = ImageCache.loadBufferedImage("images/icons/theme/spinner_arrow_down.png");
    BufferedImage spinnerDownImageLight = ImageCache.loadBufferedImage("images/icons/theme/spinner_arrow_down_light.png");
    
    // Disabled spinner parts pair the silver fill with the grey disabled border. The nextButton
    // Disabled background is put again a few lines down with the same arguments, and the later put
    // replaces this one.
    d.put("Spinner:\"Spinner.nextButton\"[Disabled].backgroundPainter", new TopRightEdgePainter(InputBgControlsFinal, InputBorderControlsDisabled));
    d.put("Spinner:\"Spinner.previousButton\"[Disabled].backgroundPainter", new BottomRightEdgePainter(InputBgControlsFinal, InputBorderControlsDisabled));
    
    d.put("Spinner:Panel:\"Spinner.formattedTextField\"[Disabled].backgroundPainter", new TabFillPainter2(InputBgControlsFinal, InputBorderControlsDisabled));
    
    d.put("Spinner:\"Spinner.nextButton\"[Disabled].backgroundPainter", new TopRightEdgePainter(InputBgControlsFinal, InputBorderControlsDisabled));
    // Up arrows always get offset 3 and down arrows -3 in ImagePainter2. Keep the signs paired if
    // either image changes.
    d.put("Spinner:\"Spinner.nextButton\"[Disabled].foregroundPainter", new ImagePainter2(spinnerUpImage, 3));
    d.put("Spinner:\"Spinner.previousButton\"[Disabled].foregroundPainter", new ImagePainter2(spinnerDownImage, -3));
    
    // Enabled and Focused look the same: a near-white fill with the light border. The later groups
    // switch to the pressed grey on MouseOver and to accent blue on Pressed, so the button fill
    // darkens step by step with interaction.
    d.put("Spinner:\"Spinner.nextButton\"[Enabled].backgroundPainter", new TopRightEdgePainter(InputBgMouseOver, InputBorderControlsPressed));
    d.put("Spinner:\"Spinner.nextButton\"[Focused].backgroundPainter", new TopRightEdgePainter(InputBgMouseOver, InputBorderControlsPressed));
    d.put("Spinner:\"Spinner.nextButton\"[Enabled].foregroundPainter", new ImagePainter2(spinnerUpImage2, 3));
    d.put("Spinner:\"Spinner.nextButton\"[Focused].foregroundPainter", new ImagePainter2(spinnerUpImage2, 3));
    
    d.put("Spinner:\"Spinner.previousButton\"[Enabled].foregroundPainter", new ImagePainter2(spinnerDownImage2, -3));
    d.put("Spinner:\"Spinner.previousButton\"[Focused].foregroundPainter", new ImagePainter2(spinnerDownImage2, -3));
    d.put("Spinner:\"Spinner.previousButton\"[Enabled].backgroundPainter", new BottomRightEdgePainter(InputBgMouseOver, InputBorderControlsPressed));
    d.put("Spinner:\"Spinner.previousButton\"[Focused].backgroundPainter", new BottomRightEdgePainter(InputBgMouseOver, InputBorderControlsPressed));
    
    // The formatted text field has no MouseOver or Pressed entries, so it keeps the enabled look
    // while only the buttons react to the pointer.
    d.put("Spinner:Panel:\"Spinner.formattedTextField\"[Enabled].backgroundPainter", new TabFillPainter2(InputBgMouseOver, InputBorderControlsPressed));
    d.put("Spinner:Panel:\"Spinner.formattedTextField\"[Focused].backgroundPainter", new TabFillPainter2(InputBgMouseOver, InputBorderControlsPressed));
    d.put("Spinner:Panel:\"Spinner.formattedTextField\"[Focused+Selected].backgroundPainter", new TabFillPainter2(InputBgMouseOver, InputBorderControlsPressed));
    d.put("Spinner:Panel:\"Spinner.formattedTextField\"[Selected].backgroundPainter", new TabFillPainter2(InputBgMouseOver, InputBorderControlsPressed));
    
    // Hover fill is InputBgControlsPress (222, 223, 232) with the same light border;
    // Focused+MouseOver repeats each entry so focus does not suppress the hover look.
    d.put("Spinner:\"Spinner.nextButton\"[MouseOver].backgroundPainter", new TopRightEdgePainter(InputBgControlsPress, InputBorderControlsPressed));
    d.put("Spinner:\"Spinner.nextButton\"[Focused+MouseOver].backgroundPainter", new TopRightEdgePainter(InputBgControlsPress, InputBorderControlsPressed));
    d.put("Spinner:\"Spinner.nextButton\"[MouseOver].foregroundPainter", new ImagePainter2(spinnerUpImage2, 3));
    d.put("Spinner:\"Spinner.nextButton\"[Focused+MouseOver].foregroundPainter", new ImagePainter2(spinnerUpImage2, 3));
    
    d.put("Spinner:\"Spinner.previousButton\"[MouseOver].foregroundPainter", new ImagePainter2(spinnerDownImage2, -3));
    d.put("Spinner:\"Spinner.previousButton\"[Focused+MouseOver].foregroundPainter", new ImagePainter2(spinnerDownImage2, -3));
    d.put("Spinner:\"Spinner.previousButton\"[MouseOver].backgroundPainter", new BottomRightEdgePainter(InputBgControlsPress, InputBorderControlsPressed));
    d.put("Spinner:\"Spinner.previousButton\"[Focused+MouseOver].backgroundPainter", new BottomRightEdgePainter(InputBgControlsPress, InputBorderControlsPressed));
    
    // Pressed buttons take the accent blue fill, which is why the light arrow images are used here
    // instead of the normal ones.
    d.put("Spinner:\"Spinner.nextButton\"[Pressed].backgroundPainter", new TopRightEdgePainter(InputBgControlsFocused,InputBorderControlsPressed));
    d.put("Spinner:\"Spinner.nextButton\"[Focused+Pressed].backgroundPainter", new TopRightEdgePainter(InputBgControlsFocused,InputBorderControlsPressed));
    d.put("Spinner:\"Spinner.nextButton\"[Pressed].foregroundPainter", new ImagePainter2(spinnerUpImageLight, 3));
    d.put("Spinner:\"Spinner.nextButton\"[Focused+Pressed].foregroundPainter", new ImagePainter2(spinnerUpImageLight, 3));
    
    d.put("Spinner:\"Spinner.previousButton\"[Pressed].foregroundPainter", new ImagePainter2(spinnerDownImageLight, -3));
    d.put("Spinner:\"Spinner.previousButton\"[Focused+Pressed].foregroundPainter", new ImagePainter2(spinnerDownImageLight, -3));
    d.put("Spinner:\"Spinner.previousButton\"[Pressed].backgroundPainter", new BottomRightEdgePainter(InputBgControlsFocused,InputBorderControlsPressed));
    d.put("Spinner:\"Spinner.previousButton\"[Focused+Pressed].backgroundPainter", new BottomRightEdgePainter(InputBgControlsFocused,InputBorderControlsPressed));

    // Insets are ordered top, left, bottom, right. This gives 6 px above and to the left, 5 below,
    // and only 2 on the right.
    d.put("Spinner:Panel:\"Spinner.formattedTextField\".contentMargins", new Insets(6,6,5,2));

    // checkbox
    d.put("CheckBox[Disabled+Selected].iconPainter", new ImagePainter2(ImageCache.loadBufferedImage("images/icons/theme/checkbox_disabled_checked.png")));
    d.put("CheckBox[Disabled].iconPainter", new ImagePainter2(ImageCache.loadBufferedImage("images/icons/theme/checkbox_disabled.png")));
    d.put("CheckBox[Enabled+Selected].iconPainter", new ImagePainter2(ImageCache.loadBufferedImage("images/icons/theme/checkbox_checked.png")));
    d.put("CheckBox[Enabled].iconPainter", new ImagePainter2(ImageCache.loadBufferedImage("images/icons/theme/checkbox.png")));
    d.put("CheckBox[Focused+Selected].iconPainter", new ImagePainter2(ImageCache.loadBufferedImage("images/icons/theme/checkbox_focused_checked.png")));
    d.put("CheckBox[Focused].iconPainter", new ImagePainter2(ImageCache.loadBufferedImage("images/icons/theme/checkbox_focused.png")));    
    d.put("CheckBox[Focused+MouseOver+Selected].iconPainter", new ImagePainter2(ImageCache.loadBufferedImage("images/icons/theme/checkbox_focused_mouseover_checked.png")));
    d.put("CheckBox[Focused+MouseOver].iconPainter", new ImagePainter2(ImageCache.loadBufferedImage("images/icons/theme/checkbox_focused_mouseover.png")));
    d.put("CheckBox[Focused+Pressed+Selected].iconPainter", new ImagePainter2(ImageCache.loadBufferedImage("images/icons/theme/checkbox_focused_pressed_checked.png")));
    d.put("CheckBox[Focused+Pressed].iconPainter", new ImagePainter2(ImageCache.loadBufferedImage("images/icons/theme/checkbox_focused_pressed.png")));
    d.put("CheckBox[MouseOver+Selected].iconPainter", new ImagePainter2(ImageCache.loadBufferedImage("images/icons/theme/checkbox_mouseover_checked.png")));
    d.put("CheckBox[MouseOver].iconPainter", new ImagePainter2(ImageCache.loadBufferedImage("images/icons/theme/checkbox_mouseover.png")));
    d.put("CheckBox[Pressed+Selected].iconPainter", new ImagePainter2(ImageCache.loadBufferedImage("images/icons/theme/checkbox_pressed_checked.png")));
    d.put("CheckBox[Pressed].iconPainter", new ImagePainter2(ImageCache.loadBufferedImage("images/icons/theme/checkbox_pressed.png")));
    
    // Radio buttons map Selected and Focused+Selected to the same radio_checked image, and Enabled
    // and Focused both to radio.png. Focus alone therefore leaves a radio icon unchanged, whereas
    // checkboxes have distinct focused images.
    d.put("RadioButton[Disabled+Selected].iconPainter", new ImagePainter2(ImageCache.loadBufferedImage("images/icons/theme/radio_disabled_checked.png")));
    d.put("RadioButton[Disabled].iconPainter", new ImagePainter2(ImageCache.loadBufferedImage("images/icons/theme/radio_disabled.png")));
    d.put("RadioButton[Selected].iconPainter", new ImagePainter2(ImageCache.loadBufferedImage("images/icons/theme/radio_checked.png")));
    d.put("RadioButton[Enabled].iconPainter", new ImagePainter2(ImageCache.loadBufferedImage("images/icons/theme/radio.png")));
    d.put("RadioButton[Focused+Selected].iconPainter", new ImagePainter2(ImageCache.loadBufferedImage("images/icons/theme/radio_checked.png")));
    d.put("RadioButton[Focused].iconPainter", new ImagePainter2(ImageCache.loadBufferedImage("images/icons/theme/radio.png")));
    d.put("RadioButton[Focused+MouseOver+Selected].iconPainter", new ImagePainter2(ImageCache.loadBufferedImage("images/icons/theme/radio_mouseover_checked.png")));
    d.put("RadioButton[Focused+MouseOver].iconPainter", new ImagePainter2(ImageCache.loadBufferedImage("images/icons/theme/radio_mouseover.png")));
    d.put("RadioButton[Focused+Pressed+Selected].iconPainter", new ImagePainter2(ImageCache.loadBufferedImage("images/icons/theme/radio_pressed_checked.png")));
    d.put("RadioButton[Focused+Pressed].iconPainter", new ImagePainter2(ImageCache.loadBufferedImage("images/icons/theme/radio_pressed.png")));
    d.put("RadioButton[MouseOver+Selected].iconPainter", new ImagePainter2(ImageCache.loadBufferedImage("images/icons/theme/radio_mouseover_checked.png")));
    d.put("RadioButton[MouseOver].iconPainter", new ImagePainter2(ImageCache.loadBufferedImage("images/icons/theme/radio_mouseover.png")));
    d.put("RadioButton[Pressed+Selected].iconPainter", new ImagePainter2(ImageCache.loadBufferedImage("images/icons/theme/radio_pressed_checked.png")));
    d.put("RadioButton[Pressed].iconPainter", new ImagePainter2(ImageCache.loadBufferedImage("images/icons/theme/radio_pressed.png")));     
    
    // Combobox
    ColorTabPainter ctp = new ColorTabPainter(this,InputBgControlsFinal);
    d.put("ComboBox:\"ComboBox.arrowButton\"[Disabled+Editable].backgroundPainter", ctp);
    d.put("ComboBox:\"ComboBox.arrowButton\"[Disabled].backgroundPainter", ctp);
    
    ColorTabAltPainter catp = new ColorTabAltPainter(this,InputBgMouseOver);
    d.put("ComboBox:\"ComboBox.arrowButton\"[Enabled].backgroundPainter", catp);
    d.put("ComboBox:\"ComboBox.arrowButton\"[Editable+Enabled].backgroundPainter", catp);
    d.put("ComboBox:\"ComboBox.arrowButton\"[Editable+Selected].backgroundPainter", catp);
    d.put("ComboBox:\"ComboBox.arrowButton\"[Selected].backgroundPainter", catp);

    ColorTabSecondPainter ctsp = new ColorTabSecondPainter(this, InputBgControlsFocused);
    d.put("ComboBox:\"ComboBox.arrowButton\"[Editable+Pressed].backgroundPainter", ctsp);
    d.put("ComboBox:\"ComboBox.arrowButton\"[Pressed].backgroundPainter", ctsp);
    
    // On hover the arrow button gets both the pressed grey and the accent blue, passed in that
    // order.
    FillWithEdgeLinePainter fwelp = new FillWithEdgeLinePainter(this, InputBgControlsPress, InputBgControlsFocused);
    d.put("ComboBox:\"ComboBox.arrowButton\"[Editable+MouseOver].backgroundPainter", fwelp);
    d.put("ComboBox:\"ComboBox.arrowButton\"[MouseOver].backgroundPainter", fwelp);
    
    // The combo text field is silver only when disabled. Every other listed state, editable or
    // not, gets the near-white fill, each through its own painter instance.
    d.put("ComboBox:\"ComboBox.textField\"[Disabled].backgroundPainter", new TabFillPainter2(InputBgControlsFinal));
    d.put("ComboBox:\"ComboBox.textField\"[Editable+Disabled].backgroundPainter", new TabFillPainter2(InputBgControlsFinal));
    
    d.put("ComboBox:\"ComboBox.textField\"[Enabled].backgroundPainter", new TabFillPainter2(InputBgMouseOver));
    d.put("ComboBox:\"ComboBox.textField\"[Editable+Enabled].backgroundPainter", new TabFillPainter2(InputBgMouseOver));
    d.put("ComboBox:\"ComboBox.textField\"[Enabled].backgroundPainter", new TabFillPainter2(InputBgMouseOver));
    d.put("ComboBox:\"ComboBox.textField\"[Editable+Enabled].backgroundPainter", new TabFillPainter2(InputBgMouseOver));
    d.put("ComboBox:\"ComboBox.textField\"[Enabled+MouseOver].backgroundPainter", new TabFillPainter2(InputBgMouseOver));
    d.put("ComboBox:\"ComboBox.textField\"[Editable+Enabled+MouseOver].backgroundPainter", new TabFillPainter2(InputBgMouseOver));
    d.put("ComboBox:\"ComboBox.textField\"[Selected].backgroundPainter", new TabFillPainter2(InputBgMouseOver));
    d.put("ComboBox:\"ComboBox.textField\"[Editable+Selected].backgroundPainter", new TabFillPainter2(InputBgMouseOver));
    
    // combobox background painters
    FillOutlinePainter foBoxEnabled = new FillOutlinePainter(this, InputBgMouseOver ,InputBorderControlsPressed);
    d.put("ComboBox[Enabled].backgroundPainter", foBoxEnabled);
    d.put("ComboBox[Editable+Focused].backgroundPainter", foBoxEnabled);
    d.put("ComboBox[Editable+Enabled].backgroundPainter", foBoxEnabled);
    d.put("ComboBox[Selected].backgroundPainter", foBoxEnabled);
    d.put("ComboBox[Editable+Selected].backgroundPainter", foBoxEnabled);
    d.put("ComboBox[Enabled+Selected].backgroundPainter", foBoxEnabled);
    d.put("ComboBox[Editable+Enabled+Selected].backgroundPainter", foBoxEnabled);
    d.put("ComboBox[Editable+Pressed].backgroundPainter", foBoxEnabled);
    d.put("ComboBox[Pressed].backgroundPainter", foBoxEnabled);
    d.put("ComboBox[Enabled+Pressed].backgroundPainter", foBoxEnabled);
    d.put("ComboBox[Editable+MouseOver].backgroundPainter", foBoxEnabled);
    d.put("ComboBox[Editable+Enabled+MouseOver].backgroundPainter", foBoxEnabled);
    d.put("ComboBox[Enabled+MouseOver].backgroundPainter", foBoxEnabled);
    d.put("ComboBox[MouseOver].backgroundPainter", foBoxEnabled);
    
    // The focused states listed here get the accent blue as their second colour in place of the
    // light border.
    FillOutlineAltPainter foBoxOther = new FillOutlineAltPainter(this,InputBgMouseOver,InputBordercontrolFocused);
    d.put("ComboBox[Focused+Pressed].backgroundPainter", foBoxOther);
    d.put("ComboBox[Focused+MouseOver].backgroundPainter", foBoxOther);
    d.put("ComboBox[Editable+Focused].backgroundPainter", foBoxOther);
    d.put("ComboBox[Enabled+Focused].backgroundPainter", foBoxOther);
    d.put("ComboBox[Focused].backgroundPainter", foBoxOther);
    
    // Disabled combinations pair the silver fill with the grey disabled border, as the disabled
    // spinner does.
    FillOutlineSecondPainter foBoxsecond = new FillOutlineSecondPainter(this,InputBgControlsFinal ,InputBorderControlsDisabled);
    d.put("ComboBox[Disabled].backgroundPainter", foBoxsecond);
    d.put("ComboBox[Disabled+Editable].backgroundPainter", foBoxsecond);
    d.put("ComboBox[Disabled+Pressed].backgroundPainter", foBoxsecond);

    // Selected renderer cells get a mid grey (113, 113, 113) background. The renderer's selected
    // text is set to black.
    d.put("ComboBox:\"ComboBox.listRenderer\"[Selected].background", new Color(113, 113, 113));
    d.put("ComboBox:\"ComboBox.renderer\"[Selected].background", new Color(113, 113, 113));
    d.put("ComboBox:\"ComboBox.renderer\"[Selected].textForeground", Color.black);
    d.put("ComboBox:\"ComboBox.renderer\"[Selected].textForeground", Color.black);

    // toolbar
    d.put("ToolBar:Button[Disabled].backgroundPainter", new InsetFillOutlinePainter2(InputBgControlsFinal));
    d.put("ToolBar:Button[Focused].backgroundPainter", new InsetFillOutlinePainter2(null,InputBordercontrolFocused));
    d.put("ToolBar:Button[Focused+MouseOver].backgroundPainter", new InsetFillOutlinePainter2(InputBgMouseOver,InputBordercontrolFocused));
    d.put("ToolBar:Button[Focused+Pressed].backgroundPainter", new InsetFillOutlinePainter2(InputBgMouseOver,InputBordercontrolFocused));
    d.put("ToolBar:Button[MouseOver].backgroundPainter", new InsetFillOutlinePainter2(InputBgMouseOver));
    d.put("ToolBar:ToggleButton[MouseOver].backgroundPainter", new InsetFillOutlinePainter2(InputBgMouseOver));
    d.put("ToolBar:Button[Pressed].backgroundPainter", new InsetFillOutlinePainter2(InputBgMouseOver, InputBorderControlsPressed));
    d.put("ToolBar:ToggleButton[Pressed].backgroundPainter", new InsetFillOutlinePainter2(InputBgMouseOver, InputBorderControlsPressed));
    // Selected toggle buttons use plain greys: 225 on hover, 200 when selected, 180 when pressed,
    // and 220 for disabled+selected. All of them use single-argument fills with no outline colour.
    d.put("ToolBar:ToggleButton[Disabled+Selected].backgroundPainter", new InsetFillOutlinePainter2(new Color(220, 220, 220)));
    d.put("ToolBar:ToggleButton[Selected].backgroundPainter", new InsetFillOutlinePainter2(new Color(200, 200, 200)));
    d.put("ToolBar:ToggleButton[Pressed+Selected].backgroundPainter", new InsetFillOutlinePainter2(new Color(180, 180, 180)));
    d.put("ToolBar:ToggleButton[MouseOver+Selected].backgroundPainter", new InsetFillOutlinePainter2(new Color(225, 225, 225)));
    
    // table
    d.put("TableHeader:\"TableHeader.renderer\"[MouseOver].backgroundPainter", new FillOutlinePainter2(new Color(254,254,254), new Color(204, 206, 219)));
    d.put("TableHeader:\"TableHeader.renderer\"[Disabled].backgroundPainter", new FillOutlinePainter2(new Color(246,246,246), new Color(204, 206, 219)));
    d.put("TableHeader:\"TableHeader.renderer\"[Disabled+Sorted].backgroundPainter", new FillOutlinePainter2(new Color(246,246,246), new Color(204, 206, 219)));
    d.put("TableHeader:\"TableHeader.renderer\"[Enabled].backgroundPainter", new FillOutlinePainter2(new Color(246,246,246), new Color(204, 206, 219)));
    d.put("TableHeader:\"TableHeader.renderer\"[Enabled+Sorted].backgroundPainter", new FillOutlinePainter2(new Color(246,246,246), new Color(204, 206, 219)));
    d.put("TableHeader:\"TableHeader.renderer\"[Enabled+Focused].backgroundPainter", new FillOutlinePainter2(new Color(246,246,246), new Color(204, 206, 219)));
    d.put("TableHeader:\"TableHeader.renderer\"[Enabled+Focused+Sorted].backgroundPainter", new FillOutlinePainter2(new Color(246,246,246), new Color(204, 206, 219)));
    d.put("TableHeader:\"TableHeader.renderer\"[Pressed].backgroundPainter", new FillOutlinePainter2(InputBordercontrolFocused, new Color(204, 206, 219)));
    
    // Sort arrows are set only for the Enabled state, so other header states keep whatever icon
    // painters the table already holds.
    d.put("TableHeader[Enabled].ascendingSortIconPainter", new ImagePainter2(ImageCache.loadBufferedImage("images/icons/theme/table_header_ascending.png")));
    d.put("TableHeader[Enabled].descendingSortIconPainter", new ImagePainter2(ImageCache.loadBufferedImage("images/icons/theme/table_header_descending.png")));
    
  }

  @Override
  public boolean isWin8()
  {
    return true;
  }

  @Override
  public Font getTitleFont()
  {
    return UiUtil.chooseFont("Arial", Font.PLAIN, 13, "Default", Font.PLAIN, 13);
  }

  @Override
  public Font getMenuBarFont()
  {
    if (CommonUtils.isNativeFont()) {
      return UiUtil.getMenuFont();
    }
    return new Font("Arial Narrow", Font.PLAIN, 12);
  }
  
}
