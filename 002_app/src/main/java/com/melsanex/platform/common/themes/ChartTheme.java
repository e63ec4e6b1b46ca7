/*
 * Holds one chart look as public, mutable fields: colors, paints, cursors, a ratio color list and
 * a per-line color map. It also keeps a static registry of the available looks and the one
 * currently pinned. The protected setDefaultColors and setCursors fill those fields from a dark or
 * light flag. Nothing in this class calls them, so a fresh instance has them null until something
 * does. The static block registers nine built-in themes into a list and an ID map when the class
 * initializes. getTheme() returns the pinned theme or an ID-based fallback, and setTheme() pins a
 * theme and pushes its text colors into the TextStyle defaults.
 */
package com.melsanex.platform.common.themes;

import app.io.TextStyle;
import app.layout.UiUtil;
import app.theme.chart.DarkCharcoalTheme;
import app.theme.chart.DarkTheme;
import app.theme.chart.LightCharcoalTheme;
import app.theme.chart.LightGreyTheme;
import app.theme.chart.LightTheme;
import app.theme.chart.NightVisionTheme;
import app.theme.chart.SunsetTheme;
import app.theme.chart.TanTheme;
import app.theme.chart.TwilightTheme;
import base.ObservableBean;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Entitlements;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Theme for chart skin colors
 */
public class ChartTheme extends ObservableBean {
  /**
   * The only color field that setDefaultColors never assigns, so it keeps this initial value
   * unless other code replaces it. Its alpha of 60 out of 255 makes it about 24% opaque (60 / 255
   * ≈ 0.235), so whatever lies underneath stays visible through the yellow tint.
   */
  public Color HIGHLIGHT = new Color(255, 255, 100, 60);

  /**
   * Unless noted otherwise, the Color and Paint fields from here on start out null. They receive
   * their values in setDefaultColors, with one palette for the dark flag and another for the light
   * flag. They are public and not final, so any caller can reassign them on a theme object, and
   * every reader of that object then sees the new value.
   */
  public Color BACKGROUND;
  /**
   * Declared as Paint, so a GradientPaint could be stored here. Both palettes in setDefaultColors
   * assign a plain Color, though: (35,35,35) for dark and (240,240,240) for light.
   */
  public Paint BACKGROUND_SHADE;
  /**
   * Whether this is null is all that isGradient() reports. The light palette sets it to null,
   * while the dark palette leaves it as it was. A value placed here before setDefaultColors(true)
   * survives that call, but one placed before setDefaultColors(false) is wiped, so a gradient for
   * a light theme has to be assigned after that call.
   */
  public Paint BG_GRADIENT;
  public Color AXIS_LINE;
  public Color AXIS_LINE2;
  public Color AXIS_TEXT;
  public Color SELECT_AREA;
  /**
   * The named colors get bright variants in the dark palette and darker, saturated ones in the
   * light palette. For example, RED is (255,70,70) dark versus (130,0,0) light, while ORANGE is
   * (255,165,0) in both.
   */
  public Color RED;
  public Color BLUE;
  public Color YELLOW;
  public Color GREEN;
  public Color PURPLE;
  public Color GREY;
  public Color BROWN;
  public Color ORANGE;

  /**
   * Line variants, each a little different from the matching fill color. In the dark palette BLUE
   * is (70,160,255) and BLUE_LINE is (100,170,255); in the light palette they are (0,40,130) and
   * (0,80,200).
   */
  public Color RED_LINE;
  public Color BLUE_LINE;
  public Color YELLOW_LINE;
  public Color GREEN_LINE;
  public Color LINE;
  /**
   * In the dark palette this is assigned the very same Color object as LINE, so the two are
   * identical there. The light palette gives it its own light blue (170,215,225). AWT Color
   * objects cannot be changed after creation, so sharing one instance between two fields has no
   * side effect.
   */
  public Color LINE_SHADE;
  public Color RANGE_BG;
  public Color NOTE_BG;
  public Color RATIO_SRC_LINE;
  public Color RATIO_FIB_LINE;
  public Color RATIO_PRIMARY_BG;
  /**
   * Starts black, and setDefaultColors sets both RATIO_PRIMARY_FG and RATIO_SECONDARY_FG to black
   * again at its very end. They are therefore black after that call whichever palette branch ran.
   */
  public Color RATIO_PRIMARY_FG = new Color(0, 0, 0);
  public Color RATIO_SECONDARY_BG;
  public Color RATIO_SECONDARY_FG = new Color(0, 0, 0);
  /**
   * The three range fills are translucent: alpha 220 of 255 in the dark palette and 200 in the
   * light one. RATIO_WARNING_RANGE and RATIO_INVALID_RANGE keep the same RGB in both palettes.
   * RATIO_TYPICAL_RANGE also shifts its RGB, (185,255,165) dark versus (175,255,155) light.
   */
  public Color RATIO_TYPICAL_RANGE;
  public Color RATIO_WARNING_RANGE;
  public Color RATIO_INVALID_RANGE;
  /**
   * Translucent fills with alpha 75 in the dark palette and 70 in the light one, roughly 29% and
   * 27% opacity (75 / 255 and 70 / 255). Overlapping areas drawn with these colors therefore blend
   * with what is under them.
   */
  public Color TALNETIA_RATIO1;
  public Color TALNETIA_RATIO2;
  public Color TALNETIA_RATIO3;
  public Color TALNETIA_REGION;
  /**
   * A translucent light grey (180,180,180, alpha 160) in the dark palette and translucent black
   * (alpha 130) in the light palette.
   */
  public Color SHADOW;

  /**
   * In the dark palette GRID_LINE (80,80,75) is dimmer than MAJOR_GRID_LINE (180,180,180). In the
   * light palette GRID_LINE (220,220,220) is paler than MAJOR_GRID_LINE (60,60,60). In both, the
   * major lines differ more from the background than the ordinary grid lines.
   */
  public Color GRID_LINE;
  public Color STUDY_LINE;
  public Color STUDY_LINE_RED;
  public Color STUDY_LINE_BLUE;
  public Color STUDY_LINE_GREEN;
  public Color MAJOR_GRID_LINE;

  /**
   * These carry alpha. GRAPH_LABEL is 230 of 255 in both palettes and GRAPH_LEGEND is 230 dark and
   * 180 light. GRAPH_LEGEND_BG is only 120 dark and 50 light, so it stays a faint wash behind the
   * legend text.
   */
  public Color GRAPH_LABEL;
  public Color GRAPH_LEGEND;
  public Color GRAPH_LEGEND_BG;
  /**
   * MSG_BG, MSG_FG, MSG_BORDER and DOM_HIST_FILL are assigned once before the palette branch, so
   * both palettes share them. The one exception is MSG_BORDER, which the dark branch then
   * overwrites.
   */
  public Color MSG_BG;
  public Color MSG_FG;
  public Color MSG_BORDER;

  /**
   * setTheme copies these three into the static TextStyle defaults. Changing them on a theme
   * object does not reach those defaults until setTheme is called again with that theme.
   */
  public Color TEXT_BACKGROUND;
  public Color TEXT_FOREGROUND;
  public Color TEXT_BORDER;

  /**
   * Light greys in the dark palette, (200,200,200) and (240,240,240), and mid to dark greys in the
   * light palette, (120,120,120) and (45,45,45).
   */
  public Color CHART_WATERMARK;
  public Color CHART_LABEL_TEXT;
  
  /**
   * SELECTION_GREEN and SELECTION_BLUE get the same values in both palettes. DIVIDER_DRAG is
   * opaque (120,120,120) in the dark palette but translucent (60,60,60, alpha 80) in the light
   * one.
   */
  public Color SELECTION_GREEN;
  public Color SELECTION_BLUE;
  public Color DIVIDER;
  public Color DIVIDER_DRAG;
  public Color ZOOM_FILL;
  public Color ZOOM_LINE;
  public Color CROSS_HAIR;
  public Color SHAPE_FILL;

  public Color DOM_HIST_FILL;
  public Color BID_LINE;
  public Color ASK_LINE;
  /**
   * Within this group only IND_LAST_VALUE_BG differs between palettes: (240,240,220) dark and
   * (255,255,255) light. The six price gradients, IND_FOREGROUND, IND_OUTLINE and IND_BACKGROUND
   * get identical values in both branches.
   */
  public Color IND_LAST_VALUE_BG;
  /**
   * Each of these paints is a vertical GradientPaint from y=0 to y=14 in the current Graphics
   * coordinates, running from a lighter top color to a darker bottom one. The six-argument
   * constructor makes it non-cyclic, so pixels above y=0 take the top color and pixels below y=14
   * take the bottom color. A shape only shows the full ramp when its top sits at y=0 of the
   * coordinate system it is painted in.
   */
  public Paint IND_BID_PRICE_BG;
  public Paint IND_ASK_PRICE_BG;
  public Paint IND_HIGH_PRICE_BG;
  public Paint IND_LOW_PRICE_BG;
  public Paint IND_OPEN_PRICE_BG;
  public Paint IND_CLOSE_PRICE_BG;
  public Color IND_FOREGROUND;
  public Color IND_OUTLINE;
  public Paint IND_BACKGROUND;
  public Color PRICE_UNSELECTED;
  public Color PRICE_LINE;
  /**
   * Order-state backgrounds get the same values in both palettes. CANCEL_BG, PENDING_REVIEW and
   * PENDING_SUBMIT all receive (245,245,60), each as its own Color instance.
   */
  public Color CANCEL_BG;
  public Color NEW_BG;
  public Color SUBMITTED_BG;
  public Color PRE_SUBMITTED_BG;
  public Color PENDING_REVIEW;
  public Color PENDING_SUBMIT;
  public Color FILLED_BG;
  public Color PARTIALLY_FILLED_BG;
  /**
   * Brighter in the dark palette: HIST_GAIN is (25,210,25) dark versus (0,180,0) light, and
   * HIST_LOSS is (230,20,20) versus (220,0,0).
   */
  public Color HIST_GAIN;
  public Color HIST_LOSS;
  public Color HIST_FLAT;
  public Color HIST_HOVER;
  /**
   * White in the dark palette and black in the light one, the reverse of BACKGROUND in each.
   */
  public Color ALERT_LINE;

  /**
   * All Cursor fields start null and are filled only by setCursors. Each value is whatever
   * UiUtil.createCursor2 returns for a display name, an image path, a Point and a Color. The Point
   * is (15,15) for most entries and differs for a few, listed in setCursors.
   */
  public Cursor SELECT_MOVE;
  public Cursor SELECT_COPY_MOVE;
  public Cursor ILLEGAL_ACTION;
  public Cursor HAND_CURSOR;
  public Cursor CROSSHAIR_CURSOR;
  public Cursor HAND_DRAG_CURSOR;
  public Cursor HLINE_CURSOR;
  public Cursor VLINE_CURSOR;
  public Cursor TEXT_CURSOR;
  public Cursor ZOOM_CURSOR;
  public Cursor ZOOM_CURSOR_INVALID;
  public Cursor FORK_CURSOR1;
  public Cursor FORK_CURSOR2;
  public Cursor FORK_CURSOR3;
  public Cursor CHANNEL_CURSOR1;
  public Cursor CHANNEL_CURSOR2;
  public Cursor CHANNEL_CURSOR3;
  public Cursor DATA_CURSOR;
  public Cursor DATA_EDIT_CURSOR;
  public Cursor LINE_CURSOR;
  public Cursor REGRESSION_CURSOR;
  public Cursor REGRESSION_CHANNEL_CURSOR;
  public Cursor ERASER_CURSOR;
  public Cursor RULER_CURSOR;
  public Cursor FIB_RATIO_CURSOR1;
  public Cursor FIB_RATIO_CURSOR2;
  public Cursor FIB_RATIO_CURSOR3;
  public Cursor FIB_RATIO_CURSOR4;
  public Cursor FIB_EXP_CURSOR1;
  public Cursor FIB_EXP_CURSOR2;
  public Cursor FIB_EXP_CURSOR3;
  public Cursor FIB_RETRACE_CURSOR;
  public Cursor FIB_EXT_CURSOR;
  public Cursor FIB_FAN_CURSOR;
  public Cursor FIB_ARC_CURSOR;
  public Cursor FIB_CIRCLE_CURSOR;
  public Cursor FIB_TIME_CURSOR;
  public Cursor ARROW_UP_CURSOR;
  public Cursor ARROW_DOWN_CURSOR;
  public Cursor CIRCLE_CURSOR;
  public Cursor DIAMOND_CURSOR;
  public Cursor OCTOGON_CURSOR;
  public Cursor SQUARE_CURSOR;
  public Cursor PRICE_LABEL_CURSOR;
  public Cursor TRIANGLE_DOWN_CURSOR;
  public Cursor TRIANGLE_UP_CURSOR;
  public Cursor NOTE_CURSOR;
  public Cursor BOX_CALLOUT_CURSOR;
  public Cursor BALLOON_CALLOUT_CURSOR;
  public Cursor LINE_CALLOUT_CURSOR;
  public Cursor ANNOTATION_CURSOR;
  public Cursor CURLY_ANNOTATION_CURSOR;
  public Cursor ELLIPSE_CURSOR;
  public Cursor BOX_CURSOR;
  public Cursor ROUNDED_BOX_CURSOR;
  public Cursor ARROW_CURSOR;
  public Cursor TIME_LABEL_CURSOR;

  /**
   * Cursors for the automatic tools and for the step-by-step clicks of multi-point pattern tools.
   * The digits and letters in each name follow the image file names, such as motive_click3 or
   * corrective_clickB. Each pattern family also has an _INVALID entry.
   */
  public Cursor AUTO_WAVE;
  public Cursor AUTO_TALNETIA;
  public Cursor AUTO_ABCD;
  public Cursor IMPULSE_CLICK0;
  public Cursor IMPULSE_CLICK1;
  public Cursor IMPULSE_CLICK2;
  public Cursor IMPULSE_CLICK3;
  public Cursor IMPULSE_CLICK4;
  public Cursor IMPULSE_CLICK5;
  public Cursor IMPULSE_INVALID;
  public Cursor LDIAGONAL_CLICK0;
  public Cursor LDIAGONAL_CLICK1;
  public Cursor LDIAGONAL_CLICK2;
  public Cursor LDIAGONAL_CLICK3;
  public Cursor LDIAGONAL_CLICK4;
  public Cursor LDIAGONAL_CLICK5;
  public Cursor LDIAGONAL_INVALID;
  public Cursor EDIAGONAL_CLICK0;
  public Cursor EDIAGONAL_CLICK1;
  public Cursor EDIAGONAL_CLICK2;
  public Cursor EDIAGONAL_CLICK3;
  public Cursor EDIAGONAL_CLICK4;
  public Cursor EDIAGONAL_CLICK5;
  public Cursor EDIAGONAL_INVALID;
  public Cursor CORRECTIVE_CLICK0;
  public Cursor CORRECTIVE_CLICKA;
  public Cursor CORRECTIVE_CLICKB;
  public Cursor CORRECTIVE_CLICKC;
  public Cursor COMBINATION_CLICKW;
  public Cursor COMBINATION_CLICKX;
  public Cursor COMBINATION_CLICKY;
  public Cursor COMBINATION_CLICKZ;
  public Cursor CORRECTIVE_INVALID;
  public Cursor TRIANGLE_CLICK0;
  public Cursor TRIANGLE_CLICKA;
  public Cursor TRIANGLE_CLICKB;
  public Cursor TRIANGLE_CLICKC;
  public Cursor TRIANGLE_CLICKD;
  public Cursor TRIANGLE_CLICKE;
  public Cursor TRIANGLE_INVALID;

  public Cursor TALNETIA_CLICKX;
  public Cursor TALNETIA_CLICKA;
  public Cursor TALNETIA_CLICKB;
  public Cursor TALNETIA_CLICKC;
  public Cursor TALNETIA_CLICKD;
  public Cursor TALNETIA_INVALID;
  public Cursor ABCD_CLICKA;
  public Cursor ABCD_CLICKB;
  public Cursor ABCD_CLICKC;
  public Cursor ABCD_CLICKD;
  public Cursor ABCD_INVALID;
  public Cursor THREE_DRIVES_CLICK;
  public Cursor THREE_DRIVES_CLICK1;
  public Cursor THREE_DRIVES_CLICK2;
  public Cursor THREE_DRIVES_CLICK3;
  public Cursor THREE_DRIVES_INVALID;
  public Cursor FIVE_0_CLICK0;
  public Cursor FIVE_0_CLICKX;
  public Cursor FIVE_0_CLICKA;
  public Cursor FIVE_0_CLICKB;
  public Cursor FIVE_0_CLICKC;
  public Cursor FIVE_0_CLICKD;
  public Cursor FIVE_0_INVALID;
  public Cursor CRAB_CLICKX;
  public Cursor CRAB_CLICKA;
  public Cursor CRAB_CLICKB;
  public Cursor CRAB_CLICKC;
  public Cursor CRAB_CLICKD;
  public Cursor CRAB_INVALID;
  
  /**
   * Raw list rebuilt at the end of every setDefaultColors call from the four RATIO_ colors below,
   * in the order yellow, green, blue, red. Index 0 is RATIO_YELLOW and index 3 is RATIO_RED.
   * Because it is cleared first, it holds exactly those four entries right after that call.
   */
  public List RATIO_COLORS = new ArrayList();
  /**
   * Pale tints in the dark palette, for example RATIO_RED is (255,160,160). Saturated in the light
   * palette, where RATIO_RED is (180,0,0). Reassigning one of these fields does not update
   * RATIO_COLORS until setDefaultColors runs again.
   */
  public Color RATIO_BLUE;
  public Color RATIO_RED;
  public Color RATIO_GREEN;
  public Color RATIO_YELLOW;
  
  /**
   * Raw map from a string key to a line Color. setDefaultColors puts seven keys: high, low, open,
   * close, bidPrice, askPrice and lastPrice. The map lives on the instance and is never cleared,
   * so a second call replaces those seven values and leaves any other keys in place.
   */
  public Map IND_LINES = new HashMap();

  /**
   * Returns the display name. Wherever a theme is shown through toString, such as a list model or
   * string concatenation, it shows the value set by setName.
   */
  @Override
  public String toString() {
    return getName();
  }

  /**
   * Reports iDark, which no method in this class sets. setDefaultColors and setCursors take their
   * own dark flag and do not update it, so whoever sets iDark must keep it consistent with the
   * palette that was loaded.
   */
  public boolean isDark() {
    return iDark;
  }

  /**
   * True only while BG_GRADIENT is non-null. The light branch of setDefaultColors clears it, so a
   * light theme reports false unless BG_GRADIENT is assigned after that call.
   */
  public boolean isGradient() {
    return BG_GRADIENT != null;
  }
  
  /**
   * Returns true in this class. register and getCustomThemes tell user themes apart with
   * instanceof CustomChartTheme, not with this method.
   */
  public boolean isBuiltIn() {
    return true;
  }

  public static boolean dark() {
    // Follows the getTheme() fallback, so with no theme set this matches the theme in use. It
    // returns true only if no theme can be found at all.
    ChartTheme tmp = getTheme();
    return tmp == null ? true : tmp.isDark();
  }

  /**
   * Resolves the effective theme in a fixed order. First the pinned theme in cTheme. Then, when
   * Entitlements.isTwilightEdition() is true, the theme with ID twilight. Then, when isTaEdition()
   * is true, dark_green. Finally dark_green or light_green according to WindowTheme.isDarkTheme().
   * The fallback is recomputed on every call, and each fallback step is a cThemeMap lookup that
   * yields null when no registered theme has that ID.
   */
  public static ChartTheme getTheme() {
    // Reads the static field once into a local, so the null check and the returned value are the
    // same reference even if cTheme is reassigned between them.
    ChartTheme tmp = cTheme;
    if (tmp != null) return tmp;
	// The edition checks run before the window check and override it. With isTwilightEdition()
	// true the result is twilight even when the window theme is light.
	if(Entitlements.isTwilightEdition())
		return getTheme("twilight");
	if(Entitlements.isTaEdition())
		return getTheme("dark_green");
    // Example: nothing pinned and no edition flag set. While the window theme is dark this returns
    // getTheme("dark_green"); once the window turns light, the very next call returns
    // getTheme("light_green").
    return WindowTheme.isDarkTheme() ? getTheme("dark_green") : getTheme("light_green");
  }
  
  /**
   * True until setTheme pins a theme. Neither setTheme nor removeTheme ever writes null into
   * cTheme, so nothing in this class turns this back to true.
   */
  public static boolean isDefaultTheme() {
    return cTheme == null;
  }

  /**
   * Pins the given theme and pushes its TEXT_BACKGROUND, TEXT_FOREGROUND and TEXT_BORDER into the
   * static TextStyle defaults. A null argument is ignored entirely, so neither the pinned theme
   * nor the text defaults change.
   */
  public static void setTheme(ChartTheme theme) {
    if (theme == null) return;
    // Compares against the resolved theme, not against the field. When nothing is pinned and the
    // caller passes the theme the fallback already returns, cTheme stays null and the chart keeps
    // following the edition and window settings. Example: dark window, no edition flag;
    // setTheme(getTheme("dark_green")) leaves isDefaultTheme() true, so a later switch to a light
    // window makes getTheme() return light_green.
    if (theme != getTheme())
      cTheme = theme;
    // Runs even when cTheme was left unchanged, so calling setTheme with the current theme
    // re-applies its text colors to TextStyle after they were edited.
    TextStyle.defaultTextBgColor = theme.TEXT_BACKGROUND;
    TextStyle.defaultTextColor = theme.TEXT_FOREGROUND;
    TextStyle.defaultTextBorderColor = theme.TEXT_BORDER;
  }

  /**
   * Adds a theme to both the list and the ID map. The only refusal is the duplicate-name case
   * checked first.
   */
  public static void register(ChartTheme theme) {
    // Make sure the theme is unique
    if (theme instanceof CustomChartTheme && !CommonUtils.isEmpty(theme.getName())) {
      // The name check runs only for a CustomChartTheme with a non-empty name. It compares that
      // name with the name of every registered theme, built-in ones included. On a match the new
      // theme is logged and dropped, reaching neither cThemes nor cThemeMap. Built-in themes skip
      // the check, so two of them may share a name.
      for(ChartTheme t : (List<ChartTheme>)cThemes) {
        if (CommonUtils.equals((Object)t.getName(), (Object)theme.getName())) {
          CommonUtils.log.warning("ChartTheme::register() theme already added! "+theme.getName());
          return;
        }
      }
    }
    // contains uses equals, so a theme already in the list, or one equal to it, is not added a
    // second time. The map entry below is written in either case.
    if (!cThemes.contains(theme)) cThemes.add(theme);
    // Keyed by the theme's current ID. A later theme with the same ID replaces the earlier map
    // entry while the earlier theme stays in cThemes, so getThemes() can list a theme that
    // getTheme(id) no longer returns. Registering again a theme whose ID has changed adds the new
    // key and leaves the old key still pointing at it.
    cThemeMap.put(theme.getID(), theme);
  }
  
  /**
   * Removes the theme from the list, then removes whatever map entry has its ID. That entry is
   * removed even if it now points at a different theme registered later under the same ID.
   */
  public static void removeTheme(ChartTheme theme) {
    cThemes.remove(theme);
    cThemeMap.remove(theme.getID());
    if (cTheme == theme) { // Pick another theme with same dark/light
      // Scans the remaining themes in registration order and pins the first whose isDark() matches
      // the removed theme. If none matches, cTheme keeps referring to the removed theme. When the
      // removed theme was not the pinned one, cTheme is left as it was.
      for(ChartTheme t : (List<ChartTheme>)cThemes) {
        if (t.isDark() == theme.isDark()) {
          cTheme = t;
          break;
        }
      }
    }
  }

  /**
   * Plain map lookup that returns null for an unknown ID. This includes the fallback IDs
   * getTheme() asks for when no registered theme carries them.
   */
  public static ChartTheme getTheme(String id) {
    return (ChartTheme)cThemeMap.get(id);
  }

  /**
   * Returns the registry's own list rather than a copy. Adding or removing through it changes the
   * list without touching cThemeMap, whereas register and removeTheme update both.
   */
  public static List<ChartTheme> getThemes() {
    return cThemes;
  }
  
  /**
   * Collects the CustomChartTheme entries in registration order, keeping only the first theme for
   * each name. Example: from [LightTheme, custom "Blue", custom "Blue", custom "Red"] it returns
   * the first "Blue" and "Red". register already refuses a second custom theme with a used
   * non-empty name. Names can still change after registration, though, and empty or null names
   * skip that check; two null names count as equal here.
   */
  public static List getCustomThemes() {
    List<CustomChartTheme> themes = new ArrayList<>();
    List<String> ids = new ArrayList<>();
    for(ChartTheme t : (List<ChartTheme>)cThemes) {
      if (!(t instanceof CustomChartTheme)) continue;
      if (ids.contains(t.getName())) continue;
      themes.add((CustomChartTheme)t);
      ids.add(t.getName());
    }
    return themes;
  }

  /**
   * Name and ID are separate. The name is what toString, register's duplicate check and
   * getCustomThemes compare, while the ID is the key in cThemeMap. Changing either after register
   * does not update the registry.
   */
  public String getName() { return iName; }
  @Override
  public void setName(String name) { iName = name; }
  public String getID() { return iID; }
  public void setID(String id) { iID = id; }

  /**
   * Fills the color fields with one of two fixed palettes, and the order of steps matters in three
   * places. The shared MSG and DOM colors come first, so the dark branch can override MSG_BORDER.
   * The bidPrice and askPrice map entries are put after BID_LINE and ASK_LINE are assigned.
   * RATIO_COLORS is rebuilt after the branch from the RATIO_ colors it has just set.
   */
  protected void setDefaultColors(boolean dark) {
    MSG_BG  = new Color(250, 250, 200, 210);
    MSG_FG  = new Color(0, 0, 0);
    MSG_BORDER  = new Color(50, 50, 50);
    DOM_HIST_FILL  = new Color(0, 150, 255);
    
    // Dark palette: black background with light axes, text and lines. Many fills, such as
    // RANGE_BG, NOTE_BG, the ratio backgrounds and the indicator gradients, stay light even here.
    if (dark) {
      BACKGROUND  = new Color(0, 0, 0);
      BACKGROUND_SHADE  = new Color(35, 35, 35);
      AXIS_LINE  = new Color(200, 200, 175);
      AXIS_LINE2  = new Color(110, 110, 95);
      BLUE  = new Color(70, 160, 255);
      RED  = new Color(255, 70, 70);
      GREEN  = new Color(80, 255, 80);
      PURPLE  = new Color(190, 0, 220);
      YELLOW  = new Color(230, 230, 0);
      GREY  = new Color(220, 220, 220);
      BROWN  = new Color(160, 160, 0);
      ORANGE  = new Color(255, 165, 0);
      BLUE_LINE  = new Color(100, 170, 255);
      RED_LINE  = new Color(255, 90, 90);
      GREEN_LINE  = new Color(120, 255, 120);
      YELLOW_LINE  = new Color(245, 245, 0);
      AXIS_TEXT  = new Color(215, 215, 180);
      GRID_LINE  = new Color(80, 80, 75);
      MAJOR_GRID_LINE  = new Color(180, 180, 180);
      STUDY_LINE  = new Color(200, 200, 200);
      STUDY_LINE_RED  = new Color(255, 50, 50);
      STUDY_LINE_GREEN  = new Color(80, 255, 80);
      STUDY_LINE_BLUE  = new Color(50, 50, 255);
      GRAPH_LABEL  = new Color(255, 255, 235, 230);
      GRAPH_LEGEND  = new Color(255, 255, 235, 230);
      GRAPH_LEGEND_BG  = new Color(220, 220, 190, 120);
      DIVIDER  = new Color(150, 150, 150);
      DIVIDER_DRAG  = new Color(120, 120, 120);
      SELECT_AREA  = new Color(250, 250, 230);
      LINE  = new Color(255, 255, 245);
      LINE_SHADE  = LINE;
  
      RANGE_BG  = new Color(255, 255, 190);
      NOTE_BG  = new Color(255, 255, 190);
      RATIO_SRC_LINE  = new Color(250, 250, 240);
      RATIO_FIB_LINE  = new Color(250, 250, 240);
      RATIO_PRIMARY_BG  = new Color(220, 255, 210);
      RATIO_SECONDARY_BG  = new Color(210, 215, 255);
      RATIO_TYPICAL_RANGE  = new Color(185, 255, 165, 220);
      RATIO_WARNING_RANGE  = new Color(250, 250, 140, 220);
      RATIO_INVALID_RANGE  = new Color(250, 180, 180, 220);
  
      SHADOW  = new Color(180, 180, 180, 160);
      // Replaces the (50,50,50) assigned before the branch, so only the dark palette gets this
      // lighter border.
      MSG_BORDER = new Color(100, 100, 100);
      // Black text background with near-white text and border. setTheme copies these into
      // TextStyle.
      TEXT_BACKGROUND = new Color(0, 0, 0);
      TEXT_FOREGROUND = new Color(245, 245, 230);
      TEXT_BORDER = new Color(245, 245, 230);
  
      TALNETIA_RATIO1 = new Color(210, 255, 210, 75);
      TALNETIA_RATIO2 = new Color(210, 235, 255, 75);
      TALNETIA_RATIO3 = new Color(240, 215, 255, 75);
      TALNETIA_REGION = new Color(250, 250, 100, 75);
  
      SELECTION_GREEN  = new Color(0, 180, 0);
      SELECTION_BLUE  = new Color(0, 180, 180);
      ZOOM_FILL  = new Color(210, 220, 215, 130);
      ZOOM_LINE  = new Color(160, 160, 140);
      CROSS_HAIR  = new Color(200, 200, 185);
      SHAPE_FILL  = new Color(180, 225, 240, 90);
      BID_LINE  = new Color(200, 200, 245);
      ASK_LINE  = new Color(250, 200, 240);
  
      IND_LAST_VALUE_BG = new Color(240, 240, 220);
      IND_BID_PRICE_BG = new GradientPaint(0, 0, new Color(240, 240, 255), 0, 14, new Color(150, 150, 245));
      IND_ASK_PRICE_BG = new GradientPaint(0, 0, new Color(255, 220, 255), 0, 14, new Color(240, 150, 238));
      IND_HIGH_PRICE_BG = new GradientPaint(0, 0, new Color(235, 250, 255), 0, 14, new Color(180, 212, 230));
      IND_LOW_PRICE_BG = new GradientPaint(0, 0, new Color(255, 235, 235), 0, 14, new Color(240, 175, 175));
      IND_OPEN_PRICE_BG = new GradientPaint(0, 0, new Color(255, 255, 200), 0, 14, new Color(230, 230, 180));
      IND_CLOSE_PRICE_BG = new GradientPaint(0, 0, new Color(220, 255, 220), 0, 14, new Color(175, 240, 175));
      IND_FOREGROUND = new Color(0, 0, 0);
      IND_OUTLINE = new Color(80, 80, 80);
      IND_BACKGROUND = new GradientPaint(0, 0, new Color(250, 250, 250), 0, 14, new Color(220, 220, 220));
      // Light pastel line colors for the price fields. The light palette uses darker versions of
      // the same hues, for example high is (180,220,250) here versus (50,80,120) there.
      IND_LINES.put("high", new Color(180, 220, 250));
      IND_LINES.put("low", new Color(255, 170, 170));
      IND_LINES.put("open", new Color(255, 255, 160));
      IND_LINES.put("close", new Color(210, 255, 210));
      // These two entries reuse the Color objects just assigned to BID_LINE and ASK_LINE, so they
      // must stay below those assignments. Placed above them, they would store the previous call's
      // colors, or null on a first call.
      IND_LINES.put("bidPrice", BID_LINE);
      IND_LINES.put("askPrice", ASK_LINE);
      // lastPrice is white here and black in the light palette, the reverse of each background.
      IND_LINES.put("lastPrice", Color.white);
      PRICE_UNSELECTED = new Color(150, 150, 130);
      PRICE_LINE = new Color(200, 200, 175);
  
      CANCEL_BG  = new Color(245, 245, 60);
      NEW_BG  = new Color(174, 175, 180);
      SUBMITTED_BG  = new Color(0, 240, 0);
      PRE_SUBMITTED_BG  = new Color(180, 180, 180);
      PENDING_REVIEW = new Color(245, 245, 60);
      PENDING_SUBMIT = new Color(245, 245, 60);
  
      FILLED_BG  = new Color(236, 233, 216);
      PARTIALLY_FILLED_BG  = new Color(0, 0, 200);
      
      HIST_GAIN = new Color(25, 210, 25);
      HIST_LOSS = new Color(230, 20, 20);
      HIST_FLAT = new Color(180, 180, 180);
      HIST_HOVER = new Color(255, 255, 30);

      ALERT_LINE = new Color(255, 255, 255);

      RATIO_BLUE = new Color(170, 200, 255);
      RATIO_RED = new Color(255, 160, 160);
      RATIO_GREEN = new Color(160, 255, 160);
      RATIO_YELLOW = new Color(255, 250, 150);
            
      CHART_WATERMARK = new Color(200, 200, 200);
      CHART_LABEL_TEXT = new Color(240, 240, 240);

    } else { // Light
      // Light palette: white background, black axes, text and lines, and darker, more saturated
      // versions of the named colors.
      BACKGROUND  = new Color(255, 255, 255);
      BACKGROUND_SHADE  = new Color(240, 240, 240);
      // Cleared explicitly here, unlike in the dark branch, so isGradient() is false right after
      // setDefaultColors(false).
      BG_GRADIENT = null;
      AXIS_LINE  = new Color(0, 0, 0);
      AXIS_LINE2  = new Color(170, 170, 155);
      AXIS_TEXT  = new Color(0, 0, 0);
      SELECT_AREA  = new Color(0, 0, 0);
  
      BLUE  = new Color(0, 40, 130);
      RED  = new Color(130, 0, 0);
      GREEN  = new Color(0, 130, 0);
      PURPLE  = new Color(100, 0, 120);
      GREY  = new Color(130, 130, 130);
      YELLOW  = new Color(160, 150, 0);
      BROWN  = new Color(100, 100, 0);
      ORANGE  = new Color(255, 165, 0);
      BLUE_LINE  = new Color(0, 80, 200);
      RED_LINE  = new Color(200, 0, 0);
      GREEN_LINE  = new Color(0, 180, 0);
      YELLOW_LINE  = new Color(160, 150, 0);
      LINE  = new Color(0, 0, 0);
      LINE_SHADE  = new Color(170, 215, 225);
      RANGE_BG  = new Color(255, 255, 190);
      NOTE_BG  = new Color(255, 255, 190);
      RATIO_SRC_LINE  = new Color(80, 80, 80);
      RATIO_FIB_LINE  = new Color(0, 0, 0);
      RATIO_PRIMARY_BG  = new Color(210, 255, 200);
      RATIO_PRIMARY_FG  = new Color(0, 0, 0);
      RATIO_SECONDARY_BG  = new Color(200, 210, 255);
      RATIO_SECONDARY_FG  = new Color(0, 0, 0);
      RATIO_TYPICAL_RANGE  = new Color(175, 255, 155, 200);
      RATIO_WARNING_RANGE  = new Color(250, 250, 140, 200);
      RATIO_INVALID_RANGE  = new Color(250, 180, 180, 200);
      SHADOW  = new Color(0, 0, 0, 130);
      GRID_LINE  = new Color(220, 220, 220);
      MAJOR_GRID_LINE  = new Color(60, 60, 60);
      STUDY_LINE  = new Color(60, 60, 60);
      STUDY_LINE_RED  = new Color(100, 0, 0);
      STUDY_LINE_GREEN  = new Color(0, 120, 0);
      STUDY_LINE_BLUE  = new Color(0, 0, 100);
      GRAPH_LABEL  = new Color(0, 0, 0, 230);
      GRAPH_LEGEND = new Color(0, 0, 0, 180);
      GRAPH_LEGEND_BG  = new Color(128, 128, 128, 50);
  
      TALNETIA_RATIO1 = new Color(110, 200, 110, 70);
      TALNETIA_RATIO2 = new Color(100, 150, 200, 70);
      TALNETIA_RATIO3 = new Color(160, 90, 190, 70);
      TALNETIA_REGION = new Color(250, 250, 100, 70);
      SELECTION_GREEN  = new Color(0, 180, 0);
      SELECTION_BLUE  = new Color(0, 180, 180);
  
      DIVIDER  = new Color(110, 110, 110);
      DIVIDER_DRAG  = new Color(60, 60, 60, 80);
      ZOOM_FILL  = new Color(225, 235, 230, 90);
      ZOOM_LINE  = new Color(120, 120, 120);
      CROSS_HAIR  = new Color(80, 80, 80);
      SHAPE_FILL  = new Color(190, 220, 235, 110);
      BID_LINE  = new Color(60, 60, 120);
      ASK_LINE  = new Color(130, 40, 120);
  
      IND_LAST_VALUE_BG = new Color(255, 255, 255);
      IND_BID_PRICE_BG = new GradientPaint(0, 0, new Color(240, 240, 255), 0, 14, new Color(150, 150, 245));
      IND_ASK_PRICE_BG = new GradientPaint(0, 0, new Color(255, 220, 255), 0, 14, new Color(240, 150, 238));
      IND_HIGH_PRICE_BG = new GradientPaint(0, 0, new Color(235, 250, 255), 0, 14, new Color(180, 212, 230));
      IND_LOW_PRICE_BG = new GradientPaint(0, 0, new Color(255, 235, 235), 0, 14, new Color(240, 175, 175));
      IND_OPEN_PRICE_BG = new GradientPaint(0, 0, new Color(255, 255, 200), 0, 14, new Color(230, 230, 180));
      IND_CLOSE_PRICE_BG = new GradientPaint(0, 0, new Color(220, 255, 220), 0, 14, new Color(175, 240, 175));
      IND_FOREGROUND = new Color(0, 0, 0);
      IND_OUTLINE = new Color(80, 80, 80);
      IND_BACKGROUND = new GradientPaint(0, 0, new Color(250, 250, 250), 0, 14, new Color(220, 220, 220));
      PRICE_UNSELECTED = new Color(120, 120, 120);
      PRICE_LINE = new Color(20, 20, 20);
      IND_LINES.put("high", new Color(50, 80, 120));
      IND_LINES.put("low", new Color(120, 40, 40));
      IND_LINES.put("open", new Color(100, 100, 40));
      IND_LINES.put("close", new Color(40, 120, 40));
      IND_LINES.put("bidPrice", BID_LINE);
      IND_LINES.put("askPrice", ASK_LINE);
      IND_LINES.put("lastPrice", Color.black);
  
      CANCEL_BG  = new Color(245, 245, 60);
      NEW_BG  = new Color(174, 175, 180);
      SUBMITTED_BG  = new Color(0, 240, 0);
      PRE_SUBMITTED_BG  = new Color(180, 180, 180);
      PENDING_REVIEW = new Color(245, 245, 60);
      PENDING_SUBMIT = new Color(245, 245, 60);
  
      FILLED_BG  = new Color(236, 233, 216);
      PARTIALLY_FILLED_BG  = new Color(0, 0, 200);

      HIST_GAIN = new Color(0, 180, 0);
      HIST_LOSS = new Color(220, 0, 0);
      HIST_FLAT = new Color(120, 120, 120);
      HIST_HOVER = new Color(225, 225, 0);

      ALERT_LINE = new Color(0, 0, 0);

      // Uses the shared Color.white and Color.black constants, where the dark branch creates new
      // Color objects for its text colors. Since Color cannot be modified, the two approaches
      // behave the same.
      TEXT_BACKGROUND = Color.white;
      TEXT_FOREGROUND = Color.black;
      TEXT_BORDER = new Color(50, 50, 50);

      RATIO_BLUE = new Color(0, 60, 180);
      RATIO_RED = new Color(180, 0, 0);
      RATIO_GREEN = new Color(0, 180, 0);
      RATIO_YELLOW = new Color(200, 190, 0);
      
      CHART_WATERMARK = new Color(120, 120, 120);
      CHART_LABEL_TEXT = new Color(45, 45, 45);
    }
    
    // Cleared before refilling so repeated calls do not pile up entries. After any number of calls
    // the list holds exactly the four current RATIO_ colors.
    RATIO_COLORS.clear();
    RATIO_COLORS.add(RATIO_YELLOW);
    RATIO_COLORS.add(RATIO_GREEN);
    RATIO_COLORS.add(RATIO_BLUE);
    RATIO_COLORS.add(RATIO_RED);
    // Reset to black whichever branch ran, which overrides anything assigned to these two fields
    // before the call.
    RATIO_PRIMARY_FG  = new Color(0, 0, 0);
    RATIO_SECONDARY_FG  = new Color(0, 0, 0);
  }

  /**
   * Assigns the cursor fields for the dark or light flag. Five cursors (select move, select copy
   * move, illegal action, open hand and closed hand) use the same images and Color.white in both
   * modes. The rest come from the _light image variants with Color.black when dark, and from the
   * plain images with Color.white when light. No assignment here reads another field, unlike in
   * setDefaultColors.
   */
  protected void setCursors(boolean dark) {
    // These five are assigned before the branch and do not depend on the flag. Their Points differ
    // from the common (15,15): (15,14) for SELECT_MOVE, (10,11) for SELECT_COPY_MOVE and (15,15)
    // for the other three.
    SELECT_MOVE  = UiUtil.createCursor2("Select Move", "images/cursors/select_move.png", new Point(15, 14), Color.white);
    SELECT_COPY_MOVE  = UiUtil.createCursor2("Select Copy Move", "images/cursors/select_copy_move.png", new Point(10, 11), Color.white);
    ILLEGAL_ACTION  = UiUtil.createCursor2("Illegal Action", "images/cursors/no_action.png", new Point(15, 15), Color.white);
    HAND_CURSOR  = UiUtil.createCursor2("Hand Cursor", "images/cursors/hand_open.png", new Point(15, 15), Color.white);
    HAND_DRAG_CURSOR  = UiUtil.createCursor2("Hand Drag Cursor", "images/cursors/hand_closed.png", new Point(15, 15), Color.white);
    
    // Dark mode loads image files whose names end in _light and passes Color.black. The light
    // branch below loads the same base names without that suffix and passes Color.white.
    if (dark) {
      CROSSHAIR_CURSOR  = UiUtil.createCursor2("Cross Hair Cursor", "images/cursors/crosshair_cursor_light.png", new Point(15, 15), Color.black);
      HLINE_CURSOR  = UiUtil.createCursor2("Horizontal Line Cursor", "images/cursors/hline_cursor_light.png", new Point(15, 15), Color.black);
      VLINE_CURSOR  = UiUtil.createCursor2("Vertical Line Cursor", "images/cursors/vline_cursor_light.png", new Point(15, 15), Color.black);
      TEXT_CURSOR  = UiUtil.createCursor2("Text Cursor", "images/cursors/text_cursor_light.png", new Point(15, 15), Color.black);
      ZOOM_CURSOR  = UiUtil.createCursor2("Zoom Cursor", "images/cursors/zoom_cursor_light.png", new Point(15, 15), Color.black);
      ZOOM_CURSOR_INVALID  = UiUtil.createCursor2("Zoom Cursor Invalid", "images/cursors/zoom_cursor_invalid_light.png", new Point(15, 15), Color.black);
      FORK_CURSOR1  = UiUtil.createCursor2("Fork Cursor 1", "images/cursors/fork_click0_light.png", new Point(15, 15), Color.black);
      FORK_CURSOR2  = UiUtil.createCursor2("Fork Cursor 2", "images/cursors/fork_click1_light.png", new Point(15, 15), Color.black);
      FORK_CURSOR3  = UiUtil.createCursor2("Fork Cursor 3", "images/cursors/fork_click2_light.png", new Point(15, 15), Color.black);
      CHANNEL_CURSOR1  = UiUtil.createCursor2("Channel Cursor 1", "images/cursors/channel_click0_light.png", new Point(15, 15), Color.black);
      CHANNEL_CURSOR2  = UiUtil.createCursor2("Channel Cursor 2", "images/cursors/channel_click1_light.png", new Point(15, 15), Color.black);
      CHANNEL_CURSOR3  = UiUtil.createCursor2("Channel Cursor 3", "images/cursors/channel_click2_light.png", new Point(15, 15), Color.black);
      // One of the entries whose Point is not (15,15): DATA_CURSOR uses (11,9) in both branches.
      DATA_CURSOR = UiUtil.createCursor2("Data Cursor", "images/cursors/data_cursor_light.png", new Point(11, 9), Color.black);
      DATA_EDIT_CURSOR = UiUtil.createCursor2("Data Edit Cursor", "images/cursors/data_edit_cursor_light.png", new Point(15, 15), Color.black);
      LINE_CURSOR = UiUtil.createCursor2("Line Cursor", "images/cursors/line_draw_light.png", new Point(15, 15), Color.black);
      ERASER_CURSOR = UiUtil.createCursor2("Eraser Cursor", "images/cursors/eraser_light.png", new Point(15, 15), Color.black);
      RULER_CURSOR = UiUtil.createCursor2("Ruler Cursor", "images/cursors/ruler_light.png", new Point(15, 15), Color.black);
      REGRESSION_CURSOR = UiUtil.createCursor2("Regression Cursor", "images/cursors/regression_draw_light.png", new Point(15, 15), Color.black);
      REGRESSION_CHANNEL_CURSOR = UiUtil.createCursor2("Regression Channel Cursor", "images/cursors/reg_channel_draw_light.png", new Point(15, 15), Color.black);
      FIB_RATIO_CURSOR1 = UiUtil.createCursor2("Fib Ratio Cursor 1", "images/cursors/fibonacci/ratio_click1_light.png", new Point(15, 15), Color.black);
      FIB_RATIO_CURSOR2 = UiUtil.createCursor2("Fib Ratio Cursor 2", "images/cursors/fibonacci/ratio_click2_light.png", new Point(15, 15), Color.black);
      FIB_RATIO_CURSOR3 = UiUtil.createCursor2("Fib Ratio Cursor 3", "images/cursors/fibonacci/ratio_click3_light.png", new Point(15, 15), Color.black);
      FIB_RATIO_CURSOR4 = UiUtil.createCursor2("Fib Ratio Cursor 4", "images/cursors/fibonacci/ratio_click4_light.png", new Point(15, 15), Color.black);
      FIB_EXP_CURSOR1 = UiUtil.createCursor2("Fib Exp Cursor 1", "images/cursors/fibonacci/expansion_click1_light.png", new Point(15, 15), Color.black);
      FIB_EXP_CURSOR2 = UiUtil.createCursor2("Fib Exp Cursor 2", "images/cursors/fibonacci/expansion_click2_light.png", new Point(15, 15), Color.black);
      FIB_EXP_CURSOR3 = UiUtil.createCursor2("Fib Exp Cursor 3", "images/cursors/fibonacci/expansion_click3_light.png", new Point(15, 15), Color.black);
      FIB_RETRACE_CURSOR = UiUtil.createCursor2("Fib Retrace Cursor 1", "images/cursors/fibonacci/retrace_light.png", new Point(15, 15), Color.black);
      FIB_EXT_CURSOR = UiUtil.createCursor2("Fib Ext 1", "images/cursors/fibonacci/extension_light.png", new Point(15, 15), Color.black);
      FIB_FAN_CURSOR = UiUtil.createCursor2("Fib Fan 1", "images/cursors/fibonacci/fan_light.png", new Point(15, 15), Color.black);
      FIB_ARC_CURSOR = UiUtil.createCursor2("Fib Arc 1", "images/cursors/fibonacci/arc_light.png", new Point(15, 15), Color.black);
      FIB_CIRCLE_CURSOR = UiUtil.createCursor2("Fib Circle 1", "images/cursors/fibonacci/circle_light.png", new Point(15, 15), Color.black);
      FIB_TIME_CURSOR = UiUtil.createCursor2("Fib Time 1", "images/cursors/fibonacci/time_light.png", new Point(15, 15), Color.black);
      ARROW_UP_CURSOR = UiUtil.createCursor2("Arrow Up", "images/cursors/arrow_up_cursor_light.png", new Point(15, 15), Color.black);
      ARROW_DOWN_CURSOR = UiUtil.createCursor2("Arrow Down", "images/cursors/arrow_down_cursor_light.png", new Point(15, 15), Color.black);
      CIRCLE_CURSOR = UiUtil.createCursor2("Circle", "images/cursors/circle_cursor_light.png", new Point(15, 15), Color.black);
      DIAMOND_CURSOR = UiUtil.createCursor2("Diamond", "images/cursors/diamond_cursor_light.png", new Point(15, 15), Color.black);
      OCTOGON_CURSOR = UiUtil.createCursor2("Octogon", "images/cursors/octogon_cursor_light.png", new Point(15, 15), Color.black);
      SQUARE_CURSOR = UiUtil.createCursor2("Square", "images/cursors/square_cursor_light.png", new Point(15, 15), Color.black);
      PRICE_LABEL_CURSOR = UiUtil.createCursor2("Price Label", "images/cursors/price_label_cursor_light.png", new Point(15, 15), Color.black);
      TRIANGLE_DOWN_CURSOR = UiUtil.createCursor2("Triangle Down", "images/cursors/triangle_down_cursor_light.png", new Point(15, 15), Color.black);
      TRIANGLE_UP_CURSOR = UiUtil.createCursor2("Triangle Up", "images/cursors/triangle_up_cursor_light.png", new Point(15, 15), Color.black);
      NOTE_CURSOR = UiUtil.createCursor2("Note", "images/cursors/note_cursor_light.png", new Point(15, 15), Color.black);
      BOX_CALLOUT_CURSOR = UiUtil.createCursor2("Box Callout", "images/cursors/box_callout_cursor_light.png", new Point(15, 15), Color.black);
      BALLOON_CALLOUT_CURSOR = UiUtil.createCursor2("Balloon Callout", "images/cursors/balloon_callout_cursor_light.png", new Point(15, 15), Color.black);
      LINE_CALLOUT_CURSOR = UiUtil.createCursor2("Line Callout", "images/cursors/line_callout_cursor_light.png", new Point(15, 15), Color.black);
      ANNOTATION_CURSOR = UiUtil.createCursor2("Annotation", "images/cursors/annotation_cursor_light.png", new Point(15, 15), Color.black);
      CURLY_ANNOTATION_CURSOR = UiUtil.createCursor2("Curly Annotation", "images/cursors/curly_annotation_cursor_light.png", new Point(15, 15), Color.black);
      ELLIPSE_CURSOR = UiUtil.createCursor2("Ellipse", "images/cursors/ellipse_cursor_light.png", new Point(15, 15), Color.black);
      BOX_CURSOR = UiUtil.createCursor2("Box", "images/cursors/box_cursor_light.png", new Point(15, 15), Color.black);
      ROUNDED_BOX_CURSOR = UiUtil.createCursor2("Rounded Box", "images/cursors/rounded_box_cursor_light.png", new Point(15, 15), Color.black);
      ARROW_CURSOR = UiUtil.createCursor2("Arrow", "images/cursors/arrow_cursor_light.png", new Point(15, 15), Color.black);
      TIME_LABEL_CURSOR = UiUtil.createCursor2("Time Label", "images/cursors/time_label_cursor_light.png", new Point(15, 15), Color.black);
  
      // AUTO_WAVE likewise uses the Point (13,16) in both branches, while the other pattern
      // cursors use (15,15).
      AUTO_WAVE = UiUtil.createCursor2("Auto Wave", "images/cursors/elliottwave/auto_wave_light.png", new Point(13, 16), Color.black);
      IMPULSE_CLICK0  = UiUtil.createCursor2("Impulse Click 0", "images/cursors/elliottwave/motive_click0_light.png", new Point(15, 15), Color.black);
      IMPULSE_CLICK1  = UiUtil.createCursor2("Impulse Click 1", "images/cursors/elliottwave/motive_click1_light.png", new Point(15, 15), Color.black);
      IMPULSE_CLICK2  = UiUtil.createCursor2("Impulse Click 2", "images/cursors/elliottwave/motive_click2_light.png", new Point(15, 15), Color.black);
      IMPULSE_CLICK3  = UiUtil.createCursor2("Impulse Click 3", "images/cursors/elliottwave/motive_click3_light.png", new Point(15, 15), Color.black);
      IMPULSE_CLICK4  = UiUtil.createCursor2("Impulse Click 4", "images/cursors/elliottwave/motive_click4_light.png", new Point(15, 15), Color.black);
      IMPULSE_CLICK5  = UiUtil.createCursor2("Impulse Click 5", "images/cursors/elliottwave/motive_click5_light.png", new Point(15, 15), Color.black);
      // Every _INVALID cursor in this method loads the same invalid_cursor image,
      // invalid_cursor_light.png here and invalid_cursor.png in the light branch, each under its
      // own display name.
      IMPULSE_INVALID  = UiUtil.createCursor2("Impulse Click Invalid", "images/cursors/invalid_cursor_light.png", new Point(15, 15), Color.black);
      LDIAGONAL_CLICK0  = UiUtil.createCursor2("Leading Diagonal Click 0", "images/cursors/elliottwave/ldiagonal_click0_light.png", new Point(15, 15), Color.black);
      LDIAGONAL_CLICK1  = UiUtil.createCursor2("Leading Diagonal Click 1", "images/cursors/elliottwave/ldiagonal_click1_light.png", new Point(15, 15), Color.black);
      LDIAGONAL_CLICK2  = UiUtil.createCursor2("Leading Diagonal Click 2", "images/cursors/elliottwave/ldiagonal_click2_light.png", new Point(15, 15), Color.black);
      LDIAGONAL_CLICK3  = UiUtil.createCursor2("Leading Diagonal Click 3", "images/cursors/elliottwave/ldiagonal_click3_light.png", new Point(15, 15), Color.black);
      LDIAGONAL_CLICK4  = UiUtil.createCursor2("Leading Diagonal Click 4", "images/cursors/elliottwave/ldiagonal_click4_light.png", new Point(15, 15), Color.black);
      LDIAGONAL_CLICK5  = UiUtil.createCursor2("Leading Diagonal Click 5", "images/cursors/elliottwave/ldiagonal_click5_light.png", new Point(15, 15), Color.black);
      LDIAGONAL_INVALID  = UiUtil.createCursor2("Leading Diagonal Click Invalid", "images/cursors/invalid_cursor_light.png", new Point(15, 15), Color.black);
      EDIAGONAL_CLICK0  = UiUtil.createCursor2("Ending Diagonal Click 0", "images/cursors/elliottwave/ediagonal_click0_light.png", new Point(15, 15), Color.black);
      EDIAGONAL_CLICK1  = UiUtil.createCursor2("Ending Diagonal Click 1", "images/cursors/elliottwave/ediagonal_click1_light.png", new Point(15, 15), Color.black);
      EDIAGONAL_CLICK2  = UiUtil.createCursor2("Ending Diagonal Click 2", "images/cursors/elliottwave/ediagonal_click2_light.png", new Point(15, 15), Color.black);
      EDIAGONAL_CLICK3  = UiUtil.createCursor2("Ending Diagonal Click 3", "images/cursors/elliottwave/ediagonal_click3_light.png", new Point(15, 15), Color.black);
      EDIAGONAL_CLICK4  = UiUtil.createCursor2("Ending Diagonal Click 4", "images/cursors/elliottwave/ediagonal_click4_light.png", new Point(15, 15), Color.black);
      EDIAGONAL_CLICK5  = UiUtil.createCursor2("Ending Diagonal Click 5", "images/cursors/elliottwave/ediagonal_click5_light.png", new Point(15, 15), Color.black);
      EDIAGONAL_INVALID  = UiUtil.createCursor2("Ending Diagonal Click Invalid", "images/cursors/invalid_cursor_light.png", new Point(15, 15), Color.black);
      CORRECTIVE_CLICK0  = UiUtil.createCursor2("Corrective Click 0", "images/cursors/elliottwave/corrective_click0_light.png", new Point(15, 15), Color.black);
      CORRECTIVE_CLICKA  = UiUtil.createCursor2("Corrective Click A", "images/cursors/elliottwave/corrective_clickA_light.png", new Point(15, 15), Color.black);
      CORRECTIVE_CLICKB  = UiUtil.createCursor2("Corrective Click B", "images/cursors/elliottwave/corrective_clickB_light.png", new Point(15, 15), Color.black);
      CORRECTIVE_CLICKC  = UiUtil.createCursor2("Corrective Click C", "images/cursors/elliottwave/corrective_clickC_light.png", new Point(15, 15), Color.black);
      COMBINATION_CLICKW  = UiUtil.createCursor2("Combination Click W", "images/cursors/elliottwave/combination_clickW_light.png", new Point(15, 15), Color.black);
      COMBINATION_CLICKX  = UiUtil.createCursor2("Combination Click X", "images/cursors/elliottwave/combination_clickX_light.png", new Point(15, 15), Color.black);
      COMBINATION_CLICKY  = UiUtil.createCursor2("Combination Click Y", "images/cursors/elliottwave/combination_clickY_light.png", new Point(15, 15), Color.black);
      COMBINATION_CLICKZ  = UiUtil.createCursor2("Combination Click Z", "images/cursors/elliottwave/combination_clickZ_light.png", new Point(15, 15), Color.black);
      CORRECTIVE_INVALID  = UiUtil.createCursor2("Corrective Click Invalid", "images/cursors/invalid_cursor_light.png", new Point(15, 15), Color.black);
      TRIANGLE_CLICK0  = UiUtil.createCursor2("Triangle Click 0", "images/cursors/elliottwave/triangle_click0_light.png", new Point(15, 15), Color.black);
      TRIANGLE_CLICKA  = UiUtil.createCursor2("Triangle Click A", "images/cursors/elliottwave/triangle_clickA_light.png", new Point(15, 15), Color.black);
      TRIANGLE_CLICKB  = UiUtil.createCursor2("Triangle Click B", "images/cursors/elliottwave/triangle_clickB_light.png", new Point(15, 15), Color.black);
      TRIANGLE_CLICKC  = UiUtil.createCursor2("Triangle Click C", "images/cursors/elliottwave/triangle_clickC_light.png", new Point(15, 15), Color.black);
      TRIANGLE_CLICKD  = UiUtil.createCursor2("Triangle Click D", "images/cursors/elliottwave/triangle_clickD_light.png", new Point(15, 15), Color.black);
      TRIANGLE_CLICKE  = UiUtil.createCursor2("Triangle Click E", "images/cursors/elliottwave/triangle_clickE_light.png", new Point(15, 15), Color.black);
      TRIANGLE_INVALID  = UiUtil.createCursor2("Triangle Click Invalid", "images/cursors/invalid_cursor_light.png", new Point(15, 15), Color.black);

      AUTO_TALNETIA = UiUtil.createCursor2("Auto Talnetia", "images/cursors/talnetia/auto_talnetia_light.png", new Point(15, 15), Color.black);
      AUTO_ABCD = UiUtil.createCursor2("Auto ABCD", "images/cursors/talnetia/auto_abcd_light.png", new Point(15, 15), Color.black);
      TALNETIA_CLICKX  = UiUtil.createCursor2("Talnetia Click X", "images/cursors/talnetia/talnetia_clickX_light.png", new Point(15, 15), Color.black);
      TALNETIA_CLICKA  = UiUtil.createCursor2("Talnetia Click A", "images/cursors/talnetia/talnetia_clickA_light.png", new Point(15, 15), Color.black);
      TALNETIA_CLICKB  = UiUtil.createCursor2("Talnetia Click B", "images/cursors/talnetia/talnetia_clickB_light.png", new Point(15, 15), Color.black);
      TALNETIA_CLICKC  = UiUtil.createCursor2("Talnetia Click C", "images/cursors/talnetia/talnetia_clickC_light.png", new Point(15, 15), Color.black);
      TALNETIA_CLICKD  = UiUtil.createCursor2("Talnetia Click D", "images/cursors/talnetia/talnetia_clickD_light.png", new Point(15, 15), Color.black);
      TALNETIA_INVALID  = UiUtil.createCursor2("Talnetia Click Invalid", "images/cursors/invalid_cursor_light.png", new Point(15, 15), Color.black);
      CRAB_CLICKX  = UiUtil.createCursor2("Crab Click X", "images/cursors/talnetia/crab_clickX_light.png", new Point(15, 15), Color.black);
      CRAB_CLICKA  = UiUtil.createCursor2("Crab Click A", "images/cursors/talnetia/crab_clickA_light.png", new Point(15, 15), Color.black);
      CRAB_CLICKB  = UiUtil.createCursor2("Crab Click B", "images/cursors/talnetia/crab_clickB_light.png", new Point(15, 15), Color.black);
      CRAB_CLICKC  = UiUtil.createCursor2("Crab Click C", "images/cursors/talnetia/crab_clickC_light.png", new Point(15, 15), Color.black);
      CRAB_CLICKD  = UiUtil.createCursor2("Crab Click D", "images/cursors/talnetia/crab_clickD_light.png", new Point(15, 15), Color.black);
      CRAB_INVALID  = UiUtil.createCursor2("Crab Click Invalid", "images/cursors/invalid_cursor_light.png", new Point(15, 15), Color.black);
      ABCD_CLICKA  = UiUtil.createCursor2("AB=CD Click A", "images/cursors/talnetia/abcd_clickA_light.png", new Point(15, 15), Color.black);
      ABCD_CLICKB  = UiUtil.createCursor2("AB=CD Click B", "images/cursors/talnetia/abcd_clickB_light.png", new Point(15, 15), Color.black);
      ABCD_CLICKC  = UiUtil.createCursor2("AB=CD Click C", "images/cursors/talnetia/abcd_clickC_light.png", new Point(15, 15), Color.black);
      ABCD_CLICKD  = UiUtil.createCursor2("AB=CD Click D", "images/cursors/talnetia/abcd_clickD_light.png", new Point(15, 15), Color.black);
      ABCD_INVALID  = UiUtil.createCursor2("AB=CD Click Invalid", "images/cursors/invalid_cursor_light.png", new Point(15, 15), Color.black);
      THREE_DRIVES_CLICK  = UiUtil.createCursor2("Three Drives Click", "images/cursors/talnetia/three_drives_click_light.png", new Point(15, 15), Color.black);
      THREE_DRIVES_CLICK1  = UiUtil.createCursor2("Three Drives Click 1", "images/cursors/talnetia/three_drives_click1_light.png", new Point(15, 15), Color.black);
      THREE_DRIVES_CLICK2  = UiUtil.createCursor2("Three Drives Click 2", "images/cursors/talnetia/three_drives_click2_light.png", new Point(15, 15), Color.black);
      THREE_DRIVES_CLICK3  = UiUtil.createCursor2("Three Drives Click 3", "images/cursors/talnetia/three_drives_click3_light.png", new Point(15, 15), Color.black);
      THREE_DRIVES_INVALID  = UiUtil.createCursor2("Three Drives Invalid", "images/cursors/invalid_cursor_light.png", new Point(15, 15), Color.black);
      FIVE_0_CLICK0  = UiUtil.createCursor2("Five 0 Click 0", "images/cursors/talnetia/five_0_click0_light.png", new Point(15, 15), Color.black);
      FIVE_0_CLICKX  = UiUtil.createCursor2("Five 0 Click X", "images/cursors/talnetia/five_0_clickX_light.png", new Point(15, 15), Color.black);
      FIVE_0_CLICKA  = UiUtil.createCursor2("Five 0 Click A", "images/cursors/talnetia/five_0_clickA_light.png", new Point(15, 15), Color.black);
      FIVE_0_CLICKB  = UiUtil.createCursor2("Five 0 Click B", "images/cursors/talnetia/five_0_clickB_light.png", new Point(15, 15), Color.black);
      FIVE_0_CLICKC  = UiUtil.createCursor2("Five 0 Click C", "images/cursors/talnetia/five_0_clickC_light.png", new Point(15, 15), Color.black);
      FIVE_0_CLICKD  = UiUtil.createCursor2("Five 0 Click D", "images/cursors/talnetia/five_0_clickD_light.png", new Point(15, 15), Color.black);
      FIVE_0_INVALID  = UiUtil.createCursor2("Five 0 Invalid", "images/cursors/invalid_cursor_light.png", new Point(15, 15), Color.black);
    } else {
      // Light mode: plain image files paired with Color.white, with the same Points as the dark
      // branch for each field.
      CROSSHAIR_CURSOR  = UiUtil.createCursor2("Cross Hair Cursor", "images/cursors/crosshair_cursor.png", new Point(15, 15), Color.white);
      HLINE_CURSOR  = UiUtil.createCursor2("Horizontal Line Cursor", "images/cursors/hline_cursor.png", new Point(15, 15), Color.white);
      VLINE_CURSOR  = UiUtil.createCursor2("Vertical Line Cursor", "images/cursors/vline_cursor.png", new Point(15, 15), Color.white);
      TEXT_CURSOR  = UiUtil.createCursor2("Text Cursor", "images/cursors/text_cursor.png", new Point(15, 15), Color.white);
      ZOOM_CURSOR  = UiUtil.createCursor2("Zoom Cursor", "images/cursors/zoom_cursor.png", new Point(15, 15), Color.white);
      ZOOM_CURSOR_INVALID  = UiUtil.createCursor2("Zoom Cursor Invalid", "images/cursors/zoom_cursor_invalid.png", new Point(15, 15), Color.white);
      FORK_CURSOR1  = UiUtil.createCursor2("Fork Cursor 1", "images/cursors/fork_click0.png", new Point(15, 15), Color.white);
      FORK_CURSOR2  = UiUtil.createCursor2("Fork Cursor 2", "images/cursors/fork_click1.png", new Point(15, 15), Color.white);
      FORK_CURSOR3  = UiUtil.createCursor2("Fork Cursor 3", "images/cursors/fork_click2.png", new Point(15, 15), Color.white);
      CHANNEL_CURSOR1  = UiUtil.createCursor2("Channel Cursor 1", "images/cursors/channel_click0.png", new Point(15, 15), Color.white);
      CHANNEL_CURSOR2  = UiUtil.createCursor2("Channel Cursor 2", "images/cursors/channel_click1.png", new Point(15, 15), Color.white);
      CHANNEL_CURSOR3  = UiUtil.createCursor2("Channel Cursor 3", "images/cursors/channel_click2.png", new Point(15, 15), Color.white);
      DATA_CURSOR = UiUtil.createCursor2("Data Cursor", "images/cursors/data_cursor.png", new Point(11, 9), Color.white);
      DATA_EDIT_CURSOR = UiUtil.createCursor2("Data Edit Cursor", "images/cursors/data_edit_cursor.png", new Point(15, 15), Color.white);
      LINE_CURSOR = UiUtil.createCursor2("Line Cursor", "images/cursors/line_draw.png", new Point(15, 15), Color.white);
      ERASER_CURSOR = UiUtil.createCursor2("Eraser Cursor", "images/cursors/eraser.png", new Point(15, 15), Color.white);
      RULER_CURSOR = UiUtil.createCursor2("Ruler Cursor", "images/cursors/ruler.png", new Point(15, 15), Color.white);
      REGRESSION_CURSOR = UiUtil.createCursor2("Regression Cursor", "images/cursors/regression_draw.png", new Point(15, 15), Color.white);
      REGRESSION_CHANNEL_CURSOR = UiUtil.createCursor2("Regression Channel Cursor", "images/cursors/reg_channel_draw.png", new Point(15, 15), Color.white);
      FIB_RATIO_CURSOR1  = UiUtil.createCursor2("Fib Ratio Cursor 1", "images/cursors/fibonacci/ratio_click1.png", new Point(15, 15), Color.white);
      FIB_RATIO_CURSOR2  = UiUtil.createCursor2("Fib Ratio Cursor 2", "images/cursors/fibonacci/ratio_click2.png", new Point(15, 15), Color.white);
      FIB_RATIO_CURSOR3  = UiUtil.createCursor2("Fib Ratio Cursor 3", "images/cursors/fibonacci/ratio_click3.png", new Point(15, 15), Color.white);
      FIB_RATIO_CURSOR4  = UiUtil.createCursor2("Fib Ratio Cursor 4", "images/cursors/fibonacci/ratio_click4.png", new Point(15, 15), Color.white);
      FIB_EXP_CURSOR1  = UiUtil.createCursor2("Fib Exp Cursor 1", "images/cursors/fibonacci/expansion_click1.png", new Point(15, 15), Color.white);
      FIB_EXP_CURSOR2  = UiUtil.createCursor2("Fib Exp Cursor 2", "images/cursors/fibonacci/expansion_click2.png", new Point(15, 15), Color.white);
      FIB_EXP_CURSOR3  = UiUtil.createCursor2("Fib Exp Cursor 3", "images/cursors/fibonacci/expansion_click3.png", new Point(15, 15), Color.white);
      FIB_RETRACE_CURSOR  = UiUtil.createCursor2("Fib Retrace Cursor", "images/cursors/fibonacci/retrace.png", new Point(15, 15), Color.white);
      FIB_EXT_CURSOR  = UiUtil.createCursor2("Fib Ext", "images/cursors/fibonacci/extension.png", new Point(15, 15), Color.white);
      FIB_FAN_CURSOR  = UiUtil.createCursor2("Fib Fan", "images/cursors/fibonacci/fan.png", new Point(15, 15), Color.white);
      FIB_ARC_CURSOR  = UiUtil.createCursor2("Fib Arc", "images/cursors/fibonacci/arc.png", new Point(15, 15), Color.white);
      FIB_CIRCLE_CURSOR  = UiUtil.createCursor2("Fib Circle", "images/cursors/fibonacci/circle.png", new Point(15, 15), Color.white);
      FIB_TIME_CURSOR  = UiUtil.createCursor2("Fib Time", "images/cursors/fibonacci/time.png", new Point(15, 15), Color.white);
      ARROW_UP_CURSOR = UiUtil.createCursor2("Arrow Up", "images/cursors/arrow_up_cursor.png", new Point(15, 15), Color.white);
      ARROW_DOWN_CURSOR = UiUtil.createCursor2("Arrow Down", "images/cursors/arrow_down_cursor.png", new Point(15, 15), Color.white);
      CIRCLE_CURSOR = UiUtil.createCursor2("Circle", "images/cursors/circle_cursor.png", new Point(15, 15), Color.white);
      DIAMOND_CURSOR = UiUtil.createCursor2("Circle", "images/cursors/diamond_cursor.png", new Point(15, 15), Color.white);
      OCTOGON_CURSOR = UiUtil.createCursor2("Octogon", "images/cursors/octogon_cursor.png", new Point(15, 15), Color.white);
      SQUARE_CURSOR = UiUtil.createCursor2("Square", "images/cursors/square_cursor.png", new Point(15, 15), Color.white);
      PRICE_LABEL_CURSOR = UiUtil.createCursor2("Price Label", "images/cursors/price_label_cursor.png", new Point(15, 15), Color.white);
      TRIANGLE_DOWN_CURSOR = UiUtil.createCursor2("Triangle Down", "images/cursors/triangle_down_cursor.png", new Point(15, 15), Color.white);
      TRIANGLE_UP_CURSOR = UiUtil.createCursor2("Triangle Up", "images/cursors/triangle_up_cursor.png", new Point(15, 15), Color.white);
      NOTE_CURSOR = UiUtil.createCursor2("Note", "images/cursors/note_cursor.png", new Point(15, 15), Color.white);
      BOX_CALLOUT_CURSOR = UiUtil.createCursor2("Box Callout", "images/cursors/box_callout_cursor.png", new Point(15, 15), Color.white);
      BALLOON_CALLOUT_CURSOR = UiUtil.createCursor2("Balloon Callout", "images/cursors/box_callout_cursor.png", new Point(15, 15), Color.white);
      LINE_CALLOUT_CURSOR = UiUtil.createCursor2("Line Callout", "images/cursors/line_callout_cursor.png", new Point(15, 15), Color.white);
      ANNOTATION_CURSOR = UiUtil.createCursor2("Annotation", "images/cursors/annotation_cursor.png", new Point(15, 15), Color.white);
      CURLY_ANNOTATION_CURSOR = UiUtil.createCursor2("Curly Annotation", "images/cursors/curly_annotation_cursor.png", new Point(15, 15), Color.white);
      ELLIPSE_CURSOR = UiUtil.createCursor2("Ellipse", "images/cursors/ellipse_cursor.png", new Point(15, 15), Color.white);
      BOX_CURSOR = UiUtil.createCursor2("Box", "images/cursors/box_cursor.png", new Point(15, 15), Color.white);
      ROUNDED_BOX_CURSOR = UiUtil.createCursor2("Rounded Box", "images/cursors/rounded_box_cursor.png", new Point(15, 15), Color.white);
      ARROW_CURSOR = UiUtil.createCursor2("Arrow", "images/cursors/arrow_cursor.png", new Point(15, 15), Color.white);
      TIME_LABEL_CURSOR = UiUtil.createCursor2("Time Label", "images/cursors/time_label_cursor.png", new Point(15, 15), Color.white);
      
      AUTO_WAVE = UiUtil.createCursor2("Auto Wave", "images/cursors/elliottwave/auto_wave.png", new Point(13, 16), Color.white);
      IMPULSE_CLICK0  = UiUtil.createCursor2("Motive Click 0", "images/cursors/elliottwave/motive_click0.png", new Point(15, 15), Color.white);
      IMPULSE_CLICK1  = UiUtil.createCursor2("Motive Click 1", "images/cursors/elliottwave/motive_click1.png", new Point(15, 15), Color.white);
      IMPULSE_CLICK2  = UiUtil.createCursor2("Motive Click 2", "images/cursors/elliottwave/motive_click2.png", new Point(15, 15), Color.white);
      IMPULSE_CLICK3  = UiUtil.createCursor2("Motive Click 3", "images/cursors/elliottwave/motive_click3.png", new Point(15, 15), Color.white);
      IMPULSE_CLICK4  = UiUtil.createCursor2("Motive Click 4", "images/cursors/elliottwave/motive_click4.png", new Point(15, 15), Color.white);
      IMPULSE_CLICK5  = UiUtil.createCursor2("Motive Click 5", "images/cursors/elliottwave/motive_click5.png", new Point(15, 15), Color.white);
      IMPULSE_INVALID  = UiUtil.createCursor2("Motive Click Invalid", "images/cursors/invalid_cursor.png", new Point(15, 15), Color.white);
      LDIAGONAL_CLICK0  = UiUtil.createCursor2("Leading Diagonal Click 0", "images/cursors/elliottwave/ldiagonal_click0.png", new Point(15, 15), Color.white);
      LDIAGONAL_CLICK1  = UiUtil.createCursor2("Leading Diagonal Click 1", "images/cursors/elliottwave/ldiagonal_click1.png", new Point(15, 15), Color.white);
      LDIAGONAL_CLICK2  = UiUtil.createCursor2("Leading Diagonal Click 2", "images/cursors/elliottwave/ldiagonal_click2.png", new Point(15, 15), Color.white);
      LDIAGONAL_CLICK3  = UiUtil.createCursor2("Leading Diagonal Click 3", "images/cursors/elliottwave/ldiagonal_click3.png", new Point(15, 15), Color.white);
      LDIAGONAL_CLICK4  = UiUtil.createCursor2("Leading Diagonal Click 4", "images/cursors/elliottwave/ldiagonal_click4.png", new Point(15, 15), Color.white);
      LDIAGONAL_CLICK5  = UiUtil.createCursor2("Leading Diagonal Click 5", "images/cursors/elliottwave/ldiagonal_click5.png", new Point(15, 15), Color.white);
      LDIAGONAL_INVALID  = UiUtil.createCursor2("Leading Diagonal Click Invalid", "images/cursors/invalid_cursor.png", new Point(15, 15), Color.white);
      EDIAGONAL_CLICK0  = UiUtil.createCursor2("Ending Diagonal Click 0", "images/cursors/elliottwave/ediagonal_click0.png", new Point(15, 15), Color.white);
      EDIAGONAL_CLICK1  = UiUtil.createCursor2("Ending Diagonal Click 1", "images/cursors/elliottwave/ediagonal_click1.png", new Point(15, 15), Color.white);
      EDIAGONAL_CLICK2  = UiUtil.createCursor2("Ending Diagonal Click 2", "images/cursors/elliottwave/ediagonal_click2.png", new Point(15, 15), Color.white);
      EDIAGONAL_CLICK3  = UiUtil.createCursor2("Ending Diagonal Click 3", "images/cursors/elliottwave/ediagonal_click3.png", new Point(15, 15), Color.white);
      EDIAGONAL_CLICK4  = UiUtil.createCursor2("Ending Diagonal Click 4", "images/cursors/elliottwave/ediagonal_click4.png", new Point(15, 15), Color.white);
      EDIAGONAL_CLICK5  = UiUtil.createCursor2("Ending Diagonal Click 5", "images/cursors/elliottwave/ediagonal_click5.png", new Point(15, 15), Color.white);
      EDIAGONAL_INVALID  = UiUtil.createCursor2("Ending Diagonal Click Invalid", "images/cursors/invalid_cursor.png", new Point(15, 15), Color.white);
      CORRECTIVE_CLICK0  = UiUtil.createCursor2("Corrective Click 0", "images/cursors/elliottwave/corrective_click0.png", new Point(15, 15), Color.white);
      CORRECTIVE_CLICKA  = UiUtil.createCursor2("Corrective Click A", "images/cursors/elliottwave/corrective_clickA.png", new Point(15, 15), Color.white);
      CORRECTIVE_CLICKB  = UiUtil.createCursor2("Corrective Click B", "images/cursors/elliottwave/corrective_clickB.png", new Point(15, 15), Color.white);
      CORRECTIVE_CLICKC  = UiUtil.createCursor2("Corrective Click C", "images/cursors/elliottwave/corrective_clickC.png", new Point(15, 15), Color.white);
      COMBINATION_CLICKW  = UiUtil.createCursor2("Combination Click W", "images/cursors/elliottwave/combination_clickW.png", new Point(15, 15), Color.white);
      COMBINATION_CLICKX  = UiUtil.createCursor2("Combination Click X", "images/cursors/elliottwave/combination_clickX.png", new Point(15, 15), Color.white);
      COMBINATION_CLICKY  = UiUtil.createCursor2("Combination Click Y", "images/cursors/elliottwave/combination_clickY.png", new Point(15, 15), Color.white);
      COMBINATION_CLICKZ  = UiUtil.createCursor2("Combination Click Z", "images/cursors/elliottwave/combination_clickZ.png", new Point(15, 15), Color.white);
      CORRECTIVE_INVALID  = UiUtil.createCursor2("Corrective Click Invalid", "images/cursors/invalid_cursor.png", new Point(15, 15), Color.white);
      TRIANGLE_CLICK0  = UiUtil.createCursor2("Triangle Click 0", "images/cursors/elliottwave/triangle_click0.png", new Point(15, 15), Color.white);
      TRIANGLE_CLICKA  = UiUtil.createCursor2("Triangle Click A", "images/cursors/elliottwave/triangle_clickA.png", new Point(15, 15), Color.white);
      TRIANGLE_CLICKB  = UiUtil.createCursor2("Triangle Click B", "images/cursors/elliottwave/triangle_clickB.png", new Point(15, 15), Color.white);
      TRIANGLE_CLICKC  = UiUtil.createCursor2("Triangle Click C", "images/cursors/elliottwave/triangle_clickC.png", new Point(15, 15), Color.white);
      TRIANGLE_CLICKD  = UiUtil.createCursor2("Triangle Click D", "images/cursors/elliottwave/triangle_clickD.png", new Point(15, 15), Color.white);
      TRIANGLE_CLICKE  = UiUtil.createCursor2("Triangle Click E", "images/cursors/elliottwave/triangle_clickE.png", new Point(15, 15), Color.white);
      TRIANGLE_INVALID  = UiUtil.createCursor2("Triangle Click Invalid", "images/cursors/invalid_cursor.png", new Point(15, 15), Color.white);
      
      AUTO_TALNETIA = UiUtil.createCursor2("Auto Talnetia", "images/cursors/talnetia/auto_talnetia.png", new Point(15, 15), Color.white);
      AUTO_ABCD = UiUtil.createCursor2("Auto ABCD", "images/cursors/talnetia/auto_abcd.png", new Point(15, 15), Color.white);
      TALNETIA_CLICKX  = UiUtil.createCursor2("Talnetia Click X", "images/cursors/talnetia/talnetia_clickX.png", new Point(15, 15), Color.white);
      TALNETIA_CLICKA  = UiUtil.createCursor2("Talnetia Click A", "images/cursors/talnetia/talnetia_clickA.png", new Point(15, 15), Color.white);
      TALNETIA_CLICKB  = UiUtil.createCursor2("Talnetia Click B", "images/cursors/talnetia/talnetia_clickB.png", new Point(15, 15), Color.white);
      TALNETIA_CLICKC  = UiUtil.createCursor2("Talnetia Click C", "images/cursors/talnetia/talnetia_clickC.png", new Point(15, 15), Color.white);
      TALNETIA_CLICKD  = UiUtil.createCursor2("Talnetia Click D", "images/cursors/talnetia/talnetia_clickD.png", new Point(15, 15), Color.white);
      TALNETIA_INVALID  = UiUtil.createCursor2("Talnetia Click Invalid", "images/cursors/invalid_cursor.png", new Point(15, 15), Color.white);
      ABCD_CLICKA  = UiUtil.createCursor2("AB=CD Click A", "images/cursors/talnetia/abcd_clickA.png", new Point(15, 15), Color.white);
      ABCD_CLICKB  = UiUtil.createCursor2("AB=CD Click B", "images/cursors/talnetia/abcd_clickB.png", new Point(15, 15), Color.white);
      ABCD_CLICKC  = UiUtil.createCursor2("AB=CD Click C", "images/cursors/talnetia/abcd_clickC.png", new Point(15, 15), Color.white);
      ABCD_CLICKD  = UiUtil.createCursor2("AB=CD Click D", "images/cursors/talnetia/abcd_clickD.png", new Point(15, 15), Color.white);
      ABCD_INVALID  = UiUtil.createCursor2("AB=CD Click Invalid", "images/cursors/invalid_cursor.png", new Point(15, 15), Color.white);
      THREE_DRIVES_CLICK  = UiUtil.createCursor2("Three Drives Click", "images/cursors/talnetia/three_drives_click.png", new Point(15, 15), Color.white);
      THREE_DRIVES_CLICK1  = UiUtil.createCursor2("Three Drives Click 1", "images/cursors/talnetia/three_drives_click1.png", new Point(15, 15), Color.white);
      THREE_DRIVES_CLICK2  = UiUtil.createCursor2("Three Drives Click 2", "images/cursors/talnetia/three_drives_click2.png", new Point(15, 15), Color.white);
      THREE_DRIVES_CLICK3  = UiUtil.createCursor2("Three Drives Click 3", "images/cursors/talnetia/three_drives_click3.png", new Point(15, 15), Color.white);
      THREE_DRIVES_INVALID  = UiUtil.createCursor2("Three Drives Click Invalid", "images/cursors/invalid_cursor.png", new Point(15, 15), Color.white);
      FIVE_0_CLICK0  = UiUtil.createCursor2("Five 0 Click 0", "images/cursors/talnetia/five_0_click0.png", new Point(15, 15), Color.white);
      FIVE_0_CLICKX  = UiUtil.createCursor2("Five 0 Click X", "images/cursors/talnetia/five_0_clickX.png", new Point(15, 15), Color.white);
      FIVE_0_CLICKA  = UiUtil.createCursor2("Five 0 Click A", "images/cursors/talnetia/five_0_clickA.png", new Point(15, 15), Color.white);
      FIVE_0_CLICKB  = UiUtil.createCursor2("Five 0 Click B", "images/cursors/talnetia/five_0_clickB.png", new Point(15, 15), Color.white);
      FIVE_0_CLICKC  = UiUtil.createCursor2("Five 0 Click C", "images/cursors/talnetia/five_0_clickC.png", new Point(15, 15), Color.white);
      FIVE_0_CLICKD  = UiUtil.createCursor2("Five 0 Click D", "images/cursors/talnetia/five_0_clickD.png", new Point(15, 15), Color.white);
      FIVE_0_INVALID  = UiUtil.createCursor2("Five 0 Click Invalid", "images/cursors/invalid_cursor.png", new Point(15, 15), Color.white);
      CRAB_CLICKX  = UiUtil.createCursor2("Crab Click X", "images/cursors/talnetia/crab_clickX.png", new Point(15, 15), Color.white);
      CRAB_CLICKA  = UiUtil.createCursor2("Crab Click A", "images/cursors/talnetia/crab_clickA.png", new Point(15, 15), Color.white);
      CRAB_CLICKB  = UiUtil.createCursor2("Crab Click B", "images/cursors/talnetia/crab_clickB.png", new Point(15, 15), Color.white);
      CRAB_CLICKC  = UiUtil.createCursor2("Crab Click C", "images/cursors/talnetia/crab_clickC.png", new Point(15, 15), Color.white);
      CRAB_CLICKD  = UiUtil.createCursor2("Crab Click D", "images/cursors/talnetia/crab_clickD.png", new Point(15, 15), Color.white);
      CRAB_INVALID  = UiUtil.createCursor2("Crab Click Invalid", "images/cursors/invalid_cursor.png", new Point(15, 15), Color.white);
    }
  }
  
  /**
   * The pinned theme. Null means nothing is pinned and getTheme() falls back to an ID chosen from
   * edition and window settings. It is written only by setTheme and removeTheme.
   */
  private static ChartTheme cTheme;
  private String iName;
  private String iID;
  /**
   * Read by isDark(), which dark() and removeTheme's replacement search depend on. Nothing in this
   * class assigns it, so it stays false unless a subclass sets it.
   */
  protected boolean iDark;
  /**
   * Registration-ordered list of every accepted theme. It is raw-typed and cast to
   * List<ChartTheme> where iterated, and getThemes() hands it out directly.
   */
  private static List cThemes = new ArrayList();
  /**
   * ID-to-theme index used by getTheme(String). Java runs static initializers in source order, so
   * this map and cThemes are created before the static block below calls register. If that block
   * were moved above these declarations, register would find both collections null.
   */
  private static Map cThemeMap = new HashMap();
  

  static {
    // Registers the built-in themes in this order when the class initializes. That order is the
    // order getThemes() lists them and the order removeTheme tries when looking for a replacement.
    // Built-ins skip register's name check, so only their IDs decide the map entries, with a later
    // theme replacing an earlier one that has the same ID.
    register(new LightTheme());
    register(new DarkTheme());
    register(new TanTheme());
    register(new LightGreyTheme());
    register(new TwilightTheme());
    register(new NightVisionTheme());
    register(new SunsetTheme());
    register(new LightCharcoalTheme());
    register(new DarkCharcoalTheme());
  }
}
