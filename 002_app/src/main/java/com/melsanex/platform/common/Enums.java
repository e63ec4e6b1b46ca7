/*
 * Holds the program's enumerations and the static helpers their constants call. The label helper
 * turns a constant into display text from a Type.NAME message, falling back to its name in words,
 * and find resolves stored names ignoring case for the lookup methods. The allowed and quoted
 * helpers gate constants by licence feature and instrument type, asking Entitlements and the
 * instrument at each call. The graphic, image and cursor helpers load pictures through ImageCache,
 * cursors into one synchronized cache, and the SVG paths for scalable icons are read once when the
 * class initializes. InstrumentType, MarkerType and the ratio enums fix their text in final fields
 * when first loaded.
 */
package com.melsanex.platform.common;

import actions.ActionDescriptor2;
import app.api.ImageCache;
import app.wave.ElliottWaveFigure;
import com.melsanex.common.StringResolver;
import com.melsanex.common.ui.fx.SvgIconPane;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.databean.MWInstrument;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import javafx.scene.ImageCursor;
import javafx.scene.Node;
import javafx.scene.image.ImageView;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javax.swing.ImageIcon;

/**
 * The program's enumerations. Stored values use name(); toString() gives the display text where
 * the constants are shown to the user.
 */
public class Enums {

  /** The constant of type c whose name is s, ignoring case and outer blanks; null when none is. */
  static <E extends Enum<E>> E find(Class<E> c, String s) {
    // Walks the constants in declaration order and returns the first whose name matches, so "
    // very_slow " finds VERY_SLOW. A null string skips the loop and gives null, as does a blank or
    // unknown one; the trim is repeated for each constant but never changes the result.
    if (s != null) for (E e : c.getEnumConstants()) if (e.name().equalsIgnoreCase(s.trim())) return e;
    return null;
  }

  /**
   * Display text of a constant: the message keyed Type.NAME (e.g. "Speed.VERY_SLOW"), else the
   * name in words ("Very Slow").
   */
  static String label(Enum<?> e) {
    // The key joins the enum's simple name and the constant name, e.g. "OrderAction.BUY_TO_COVER".
    // A result equal to the key is taken to mean the bundle has no such message.
    String key = e.getDeclaringClass().getSimpleName() + "." + e.name(), s = Messages.getString(key);
    // With no message, BUY_TO_COVER reads "Buy To Cover"; with one, the bundle text is shown as it
    // stands.
    return key.equals(s) ? words(e.name()) : s;
  }

  /** "VERY_SLOW" as "Very Slow". */
  static String words(String name) {
    // Splits on underscores and capitalises only the first letter of each piece, so "C_VS_A"
    // becomes "C Vs A" and "X2" stays "X2". Empty pieces from leading or doubled underscores are
    // skipped, which lets "_ZIG_ZAG" come out as "Zig Zag" with no leading blank; an empty name
    // gives "".
    StringBuilder b = new StringBuilder();
    for (String w : name.split("_"))
      if (!w.isEmpty()) b.append(b.length() > 0 ? " " : "").append(w.charAt(0)).append(w.substring(1).toLowerCase());
    return b.toString();
  }

  /** False for indices and indicators, which have no bid or ask; true when the type is unknown. */
  static boolean quoted(MWInstrument i) {
    // A null instrument or one with no type leaves t null, which differs from all three excluded
    // types, so an unknown instrument counts as quoted and bid or ask features stay on.
    InstrumentType t = i == null ? null : i.getInstrumentType();
    return t != InstrumentType.INDEX && t != InstrumentType.GLOBAL_INDEX && t != InstrumentType.INDICATOR;
  }

  /** True when no feature is named or the licence grants any one of them. */
  static boolean allowed(Feature... features) {
    // Returns on the first granted feature; the licence is asked afresh each call, so results
    // follow a licence change. With no features the loop is skipped and the length test yields
    // true; with features but none granted it yields false.
    for (Feature f : features) if (Entitlements.hasFeature(f)) return true;
    return features.length == 0;
  }

  /** The image under images/icons/ (path without .png) as a JavaFX node; null for no path. */
  static Node graphic(String icon) {
    // The icon string is a path under images/icons/ such as "action/save". A new ImageView is
    // built on each call because a JavaFX node can sit in only one parent, so one node cannot be
    // shared by several toolbars or menus.
    return icon == null ? null : new ImageView(ImageCache.loadFxImage("images/icons/" + icon + ".png"));
  }

  /** An AWT image from the class path; a blank one of the given size when it is missing. */
  static java.awt.Image image(String path, int w, int h) {
    // Falls back to a transparent ARGB image of w by h so callers can draw the result without a
    // null check.
    java.awt.Image img = ImageCache.loadBufferedImage(path);
    return img != null ? img : new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
  }

  /**
   * Keyed by the resolved path, including any _light suffix, so the light and normal variants are
   * cached apart. The hot spot is not part of the key: the x and y of the first request for a path
   * are the ones kept. A missing image caches DEFAULT so the lookup is not repeated.
   */
  private static final Map<String, javafx.scene.Cursor> CURSORS = new HashMap<>();

  /**
   * The cursor drawn by images/cursors/file.png with the hot spot x, y. light picks the
   * file_light.png variant (made for dark backgrounds) where it exists. Without the image the
   * default cursor is used.
   */
  static synchronized javafx.scene.Cursor cursor(String file, boolean light, int x, int y) {
    // Paths are relative to the class path root; getResource is given a leading slash so it
    // resolves from the root rather than from this class's package.
    String path = "images/cursors/" + file;
    // The light variant is checked before the cache lookup, so a request for light on a cursor
    // without a _light file falls back to, and shares, the normal cache entry.
    if (light && Enums.class.getResource("/" + path + "_light.png") != null) path += "_light";
    javafx.scene.Cursor c = CURSORS.get(path);
    if (c == null) {
      // The resource check decides between the image cursor and DEFAULT, so a missing file never
      // reaches ImageCache; the hot spot is measured in pixels from the image's top left.
      c = Enums.class.getResource("/" + path + ".png") == null ? javafx.scene.Cursor.DEFAULT
        : new ImageCursor(ImageCache.loadFxImageDirect(path + ".png"), x, y);
      // The method is synchronized because CURSORS is a plain HashMap shared by every caller.
      CURSORS.put(path, c);
    }
    return c;
  }

  /** Names of toolbar actions and drawing tools, from the actions bundle. */
  private static final StringResolver ACTIONS = StringResolver.getInstance("com.melsanex.platform.common.nls.actions");

  /** Chart and console actions: id, name, toolbar image and the features that allow them. */
  public enum Action implements ActionDescriptor2 {
    /**
     * The constructor is chosen by the arguments: a string is the icon path under images/icons/,
     * features gate isAllowed, and a WaveRatio or TimeRatio becomes the param. SHIFT_PRESENT has
     * neither icon nor feature, so its graphic is null and it is always allowed. The constant name
     * is also the id and the actions bundle key, so renaming one changes what find and getName
     * resolve.
     */
    SHOW_CROSS_HAIR("action/crosshair"), AUTO_SCALE("action/auto_scale"),
    LOCK_SCROLL("action/lock_scroll"), LOCK_STUDIES("action/lock_studies"),
    GROUP_STUDIES("action/group_studies"), TB_QUICK_SEARCH("action/search"),
    OPEN_ANALYSIS("action/open"), APPLY_TEMPLATE, BAR_SETTINGS("action/bar_settings"),
    GOTO_DATE("action/goto_date"), SHIFT_PRESENT, TIME_SPAN("action/time_span"),
    NEW_ANALYSIS("action/new"), MANAGE_ANALYSES("action/manage_workspaces"), CHANGE_INTERVAL,
    TB_BAR_DATA("action/ask_data"), TB_CHOOSE_BAR_TYPE("action/candlesticks"),
    TB_CHOOSE_TOOL("action/drag_tool"), TB_CHOOSE_COMMENTARY_TOOL("stencil/commentary"),
    TB_CHOOSE_EW_TOOL("action/impulse_tool"), TB_CHOOSE_FIB_TOOL("action/retracement"),
    TB_CHOOSE_TALNETIA_TOOL("action/talnetia_tool"), TB_CHOOSE_MARKER_TOOL("stencil/marker"),
    TB_CHOOSE_REGRESSION_TOOL("action/regression_tool"), TB_LINK_CHART("action/link"),
    SAVE("action/save"), SAVE_ALL("action/save_all"), SAVE_AS("action/save_as"), REVERT_TO_DEFAULT_TOOL,
    RENAME_ANALYSIS, UNDO("action/undo_enabled"), REDO("action/redo_enabled"), CUT("action/cut"),
    COPY("action/copy"), PASTE("action/paste"), DELETE_ALL, SELECT_ALL, SELECT_ALL_COMMENTARY,
    SELECT_ALL_LINES, SELECT_ALL_WAVES, SELECT_ALL_MARKERS, SHOW_ANALYSIS("action/analysis"),
    SHOW_COMMENTARY("action/commentary"), SHOW_TREND_LINES("action/show_trend_lines"), SEMI_LOG,
    /**
     * OFA_MODE shows images/icons/action/ofa_profile.png and is allowed only when the licence
     * grants OFA; constants listing several features would need just one of them.
     */
    OFA_MODE("action/ofa_profile", Feature.OFA), SHOW_RANGE_OUTLINE("action/range_outline"),
    SEARCH_INSTRUMENT("action/search"), AUTO_ANALYZE("action/ew_auto_analyze", Feature.AUTO_LABEL),
    SHOW_ORDERS("action/orders", Feature.TRADE), SHOW_DOM_PANEL("action/dom", Feature.DOM),
    SHOW_TS_PANEL("action/time_sales", Feature.TIME_SALES), SHOW_TRADE_PANEL("action/trade", Feature.TRADE),
    SHOW_OFA_TRADER(Feature.OFA), SHOW_COMPONENT_PANEL, SHOW_NEWS_PANEL(Feature.NEWS), SHOW_BAR_SIZE_SELECTOR,
    SHOW_BIRDS_EYE_VIEW("action/birds_eye"), SET_FILL_COLOR("action/fill_color"),
    SET_TEXT_COLOR("action/text_color"), SET_LINE_COLOR("action/line_color"),
    SET_LINE_DASH("action/line_dash"), SET_LINE_WIDTH("action/line_width"), CHANGE_FONT,
    INCREASE_FONT("action/increase_font"), DECREASE_FONT("action/decrease_font"), BOLD("action/bold"),
    ITALIC("action/italic"), UNDERLINE("action/underline"), TXT_LEFT_JUSTIFY("action/text_left"),
    TXT_HCENTER("action/text_center"), TXT_RIGHT_JUSTIFY("action/text_right"),
    MOVE_FRONT("action/move_front"), MOVE_BACK("action/move_back"), IMPORT_DATA("action/data_import",
    Feature.DATA_EXPORT), EXPORT_DATA("action/data_export", Feature.DATA_EXPORT), IMPORT_ANALYSIS("action/import"),
    EXPORT_ANALYSIS("action/export"), SHOW_CURSOR_DATA("action/cursor_data"),
    SHOW_VOLUME("action/show_volume"), INCREASE_HIDE_BELOW("action/increase_hidden_wave_degree",
    Feature.ELLIOTT_WAVE), DECREASE_HIDE_BELOW("action/decrease_hidden_wave_degree", Feature.ELLIOTT_WAVE),
    RESET_SPACE("action/reset_spacing"), CLEAR_DATA("action/refresh_data"), SHOW_EXTENDED_DATA,
    SNAP_WAVE_POINTS("action/snap_to_candle", Feature.ELLIOTT_WAVE), SAVE_AS_IMAGE("action/save_as_image"),
    SHOW_HISTORY("action/trade_history", Feature.TRADE), SHOW_REPLAY_MODE("action/replay", Feature.REPLAY),
    CREATE_ALERT("action/alert_create", Feature.ALERTS), CANCEL_ALERTS("action/alert_clear", Feature.ALERTS),
    ZOOM_OUT("action/zoom_out"), PRINT("action/print"), SHOW_ALERT_HISTORY("action/alert_history",
    Feature.ALERTS), LINK_ALL("action/link"), UNLINK("action/unlink"), LINK_RED("action/red_link"),
    LINK_GREEN("action/green_link", Feature.LINKING), LINK_BLUE("action/blue_link", Feature.LINKING),
    LINK_YELLOW("action/yellow_link", Feature.LINKING), LINK_ORANGE("action/orange_link", Feature.LINKING),
    LINK_PURPLE("action/purple_link", Feature.LINKING), OBJECT_VIEWER("action/objects"),
    ALERT_HISTORY_WINDOW("action/manage_alerts", Feature.ALERTS), ADD_STUDY("action/study"),
    SHOW_GRID("action/grid_lines"), DELETE("action/delete"), CREATE_COMPONENT_ALERT(Feature.ALERTS),
    INCREASE_DEGREE("action/increase_degree", Feature.ELLIOTT_WAVE), DECREASE_DEGREE("action/decrease_degree",
    Feature.ELLIOTT_WAVE), SET_PRICE(Feature.GENERAL_COMPONENTS), SHOW_INFO, SHOW_OUTLINE,
    SHOW_ANGLE(Feature.GENERAL_COMPONENTS), CIRCLE_RADIUS(Feature.GENERAL_COMPONENTS),
    CIRCLE_DIAMETER(Feature.GENERAL_COMPONENTS), EXTEND, EXTEND_LEFT, SHOW_MIDPOINT("action/show_midpoint"),
    RATIO_RETRACEMENT("action/retracement"), RATIO_EXTENSION("action/extension"),
    RATIO_CIRCLE(Feature.ADV_FIBONACCI), GANN_FAN(Feature.ADV_FIBONACCI), RATIO_FAN(Feature.ADV_FIBONACCI),
    RATIO_ARC(Feature.ADV_FIBONACCI), SHOW_LABELS, SHOW_GUIDES, SHOW_SOURCE_LINE, SHOW_SRC_LINES(Feature.FIBONACCI),
    SHOW_RATIO_FILL, SHOW_RATIO_PRICE, RATIO_EXTEND_LEFT, RATIO_EXTEND_RIGHT,
    SHOW_FILL("action/show_fill"), SHOW_MIDLINE("action/show_midlines"), SHOW_TIME, SHOW_PRICE,
    SHOW_BARS, SHOW_LINE, SHOW_END, SHOW_RATIOS, SHOW_EXT_RATIOS, RATIO_START_ORIGIN(Feature.FIBONACCI),
    CONSTRAIN_WIDTH(Feature.GENERAL_COMPONENTS), SHOW_ARROWHEAD(Feature.COMMENTARY), SET_ROUNDED("action/rounded",
    Feature.GENERAL_COMPONENTS), SHOW_RATIO_GRID(Feature.ADV_FIBONACCI), INVERT_GRID(Feature.ADV_FIBONACCI),
    SHOW_TOP_ARC(Feature.ADV_FIBONACCI), SHOW_BOTTOM_ARC(Feature.ADV_FIBONACCI), SHOW_TOP_FAN(Feature.ADV_FIBONACCI),
    SHOW_BOTTOM_FAN(Feature.ADV_FIBONACCI), SHOW_CROSS_GRID(Feature.ADV_FIBONACCI),
    DISPLAY_SHADOW("action/display_shadow", Feature.COMMENTARY), SHOW_CHANNEL(Feature.ELLIOTT_WAVE),
    IGNORE_ISSUES(Feature.ELLIOTT_WAVE), SHOW_EW_LINES(Feature.ELLIOTT_WAVE), SHOW_2ND_WAVE_RANGE(Feature.ELLIOTT_WAVE),
    SHOW_4TH_WAVE_RANGE(Feature.ELLIOTT_WAVE), SHOW_TALNETIA_LINES(Feature.TALNETIA),
    /**
     * RATIO_NONE carries no ratio and no feature, so it is always allowed and getParam gives null;
     * every constant built from a WaveRatio or TimeRatio requires ELLIOTT_WAVE instead.
     */
    SHOW_TALNETIA_RANGES(Feature.TALNETIA), RATIO_NONE, RATIO_B_VS_A_ZIG_ZAG(WaveRatio.B_VS_A_ZIG_ZAG),
    RATIO_C_VS_A_ZIG_ZAG(WaveRatio.C_VS_A_ZIG_ZAG), RATIO_C_VS_B_ZIG_ZAG(WaveRatio.C_VS_B_ZIG_ZAG),
    RATIO_B_VS_A_FLAT(WaveRatio.B_VS_A_FLAT), RATIO_C_VS_A_FLAT(WaveRatio.C_VS_A_FLAT),
    RATIO_C_VS_B_FLAT(WaveRatio.C_VS_B_FLAT), RATIO_C_VS_A_TRIANGLE(WaveRatio.C_VS_A_TRIANGLE),
    RATIO_D_VS_B(WaveRatio.D_VS_B), RATIO_E_VS_C(WaveRatio.E_VS_C), RATIO_E_VS_D(WaveRatio.E_VS_D),
    RATIO_F_VS_D(WaveRatio.F_VS_D), RATIO_G_VS_E(WaveRatio.G_VS_E), RATIO_H_VS_F(WaveRatio.H_VS_F),
    RATIO_I_VS_G(WaveRatio.I_VS_G), RATIO_X_VS_W(WaveRatio.X_VS_W), RATIO_X2_VS_W(WaveRatio.X2_VS_W),
    RATIO_Y_VS_W(WaveRatio.Y_VS_W), RATIO_Y_VS_X(WaveRatio.Y_VS_X), RATIO_Z_VS_W(WaveRatio.Z_VS_W),
    RATIO_2_VS_1(WaveRatio.TWO_VS_1), RATIO_3_VS_1(WaveRatio.THREE_VS_1),
    RATIO_3_VS_2(WaveRatio.THREE_VS_2), RATIO_4_VS_3(WaveRatio.FOUR_VS_3),
    RATIO_4_VS_2(WaveRatio.FOUR_VS_2), RATIO_5_VS_3_1(WaveRatio.FIVE_VS_3_1),
    RATIO_5_3_VS_1(WaveRatio.FIVE_3_VS_1), RATIO_5_VS_1(WaveRatio.FIVE_VS_1),
    RATIO_5_VS_3(WaveRatio.FIVE_VS_3), RATIO_5_VS_4(WaveRatio.FIVE_VS_4),
    /**
     * The TIME_ constants carry TimeRatio values and the RATIO_ ones WaveRatio values; callers
     * tell them apart by the type of getParam.
     */
    RATIO_5_VS_1_4(WaveRatio.FIVE_VS_1_4), TIME_TWO_VS_1(TimeRatio.TWO_VS_1),
    TIME_THREE_VS_1(TimeRatio.THREE_VS_1), TIME_THREE_VS_1_2(TimeRatio.THREE_VS_1_2),
    TIME_FOUR_VS_2(TimeRatio.FOUR_VS_2), TIME_FOUR_VS_3(TimeRatio.FOUR_VS_3),
    TIME_FIVE_VS_1(TimeRatio.FIVE_VS_1), TIME_FIVE_VS_3(TimeRatio.FIVE_VS_3),
    TIME_FIVE_VS_ALL(TimeRatio.FIVE_VS_ALL), TIME_B_VS_A_ZIG_ZAG(TimeRatio.B_VS_A_ZIG_ZAG),
    TIME_C_VS_A_ZIG_ZAG(TimeRatio.C_VS_A_ZIG_ZAG), TIME_C_VS_B_ZIG_ZAG(TimeRatio.C_VS_B_ZIG_ZAG),
    TIME_C_VS_A_FLAT(TimeRatio.C_VS_A_FLAT), TIME_C_VS_B_FLAT(TimeRatio.C_VS_B_FLAT),
    TIME_B_VS_A_FLAT(TimeRatio.B_VS_A_FLAT), TIME_C_VS_A_TRIANGLE(TimeRatio.C_VS_A_TRIANGLE),
    TIME_D_VS_B(TimeRatio.D_VS_B), TIME_E_VS_C(TimeRatio.E_VS_C), TIME_C_VS_A_B(TimeRatio.C_VS_A_B),
    TIME_X_VS_W(TimeRatio.X_VS_W), TIME_Y_VS_W(TimeRatio.Y_VS_W), TIME_Y_VS_X(TimeRatio.Y_VS_X),
    /**
     * TB_SEPARATOR and TB_SPACER are toolbar layout entries with their own images, listed in
     * TOOLBAR like real actions.
     */
    TIME_X2_VS_W(TimeRatio.X2_VS_W), TIME_Z_VS_W(TimeRatio.Z_VS_W), TB_SEPARATOR("action/separator"),
    TB_SPACER("action/spacer"), SHOW_POSITIONS("action/positions", Feature.TRADE),
    PREFERENCES("action/preferences"), SHOW_MENU_BAR, SHOW_TOOL_BAR, SHOW_TOOL_BAR2, SHOW_LEFT_TOOL_BAR,
    SHOW_RIGHT_TOOL_BAR, SHOW_BOTTOM_TOOL_BAR, SHOW_STATUS_BAR, SHOW_TABS("action/tab"), TILE_WINDOWS,
    CASCADE_WINDOWS, RESTORE_WINDOWS, SET_ALWAYS_ON_TOP, SHOW_TICKER_TAPE,
    EDIT_ALERT("action/alert_edit", Feature.ALERTS), CANCEL_ALL_ALERTS("action/alert_clear", Feature.ALERTS),
    UNGROUP_STUDIES("action/group_studies");

    /** The actions a toolbar may hold. */
    public static final Action[] TOOLBAR = { TB_QUICK_SEARCH, SEARCH_INSTRUMENT, TB_SEPARATOR, TB_SPACER,
      NEW_ANALYSIS, SAVE, SAVE_AS, OPEN_ANALYSIS, SAVE_AS_IMAGE, UNDO, REDO, AUTO_ANALYZE, CREATE_ALERT,
      TB_CHOOSE_TOOL, TB_CHOOSE_COMMENTARY_TOOL, TB_CHOOSE_EW_TOOL, TB_CHOOSE_FIB_TOOL, TB_CHOOSE_TALNETIA_TOOL,
      TB_CHOOSE_MARKER_TOOL, TB_CHOOSE_REGRESSION_TOOL, ZOOM_OUT, TB_CHOOSE_BAR_TYPE, TB_BAR_DATA,
      SHOW_CROSS_HAIR, LOCK_SCROLL, AUTO_SCALE, TB_LINK_CHART, CHANGE_INTERVAL, CHANGE_FONT, INCREASE_FONT,
      DECREASE_FONT, SET_LINE_WIDTH, SET_LINE_DASH, SET_TEXT_COLOR, SET_LINE_COLOR, SET_FILL_COLOR,
      SHOW_ANALYSIS, SHOW_COMMENTARY, SHOW_TREND_LINES, LOCK_STUDIES, SHOW_ORDERS, SHOW_HISTORY,
      SHOW_POSITIONS, SHOW_COMPONENT_PANEL, SHOW_REPLAY_MODE, SHOW_DOM_PANEL, SHOW_TS_PANEL,
      SHOW_OFA_TRADER, SHOW_TRADE_PANEL, PREFERENCES, OFA_MODE, SEMI_LOG, APPLY_TEMPLATE,
      SHOW_BIRDS_EYE_VIEW, BAR_SETTINGS, TIME_SPAN, GOTO_DATE, SHIFT_PRESENT, PRINT };

    /**
     * Path under images/icons/ without .png; null leaves the action without a graphic.
     */
    private final String icon;
    /**
     * An empty array means the action is always allowed, as allowed returns true for no features.
     */
    private final Feature[] features;
    /**
     * The WaveRatio or TimeRatio of a ratio action, null for every other action.
     */
    private final Object param;

    /**
     * With no string argument only this constructor applies, so bare constants such as SHOW_INFO
     * get a null icon and no features.
     */
    Action(Feature... features) { this(null, features); }
    Action(String icon, Feature... features) { this.icon = icon; this.features = features; param = null; }
    /** Elliott Wave ratio actions; their parameter is the ratio. */
    Action(WaveRatio ratio) { icon = null; features = new Feature[] { Feature.ELLIOTT_WAVE }; param = ratio; }
    /**
     * Time ratio actions share the Elliott Wave gating of the price ratio actions.
     */
    Action(TimeRatio ratio) { icon = null; features = new Feature[] { Feature.ELLIOTT_WAVE }; param = ratio; }

    public String getId() { return name(); }
    /**
     * The display name is the actions bundle entry keyed by the constant name.
     */
    public String getName() { return ACTIONS.format(name()); }
    public Node getGraphic() { return graphic(icon); }
    /**
     * Rechecks the licence on every call rather than caching the answer.
     */
    public boolean isAllowed() { return allowed(features); }
    public Object getParam() { return param; }
    /**
     * toString gives the translated name, so valueOf(toString()) does not work; look actions up by
     * getId through find.
     */
    public String toString() { return getName(); }
    /** The action with this id, or null. */
    public static Action find(String id) { return Enums.find(Action.class, id); }
  }

  /**
   * Inputs an alert can watch; only the bid and ask inputs depend on the instrument.
   */
  public enum AlertInput {
    LAST_PRICE, BID_PRICE, ASK_PRICE, DAY_OPEN, DAY_HIGH, DAY_LOW, DAY_CLOSE, HIGH_YEAR, LOW_YEAR,
    HIGH_52_WEEK, LOW_52_WEEK, HIGH_26_WEEK, LOW_26_WEEK, HIGH_13_WEEK, LOW_13_WEEK;

    /**
     * LAST_PRICE and the day, week and year inputs are supported on any instrument, including
     * null. BID_PRICE on an INDEX instrument fails quoted and so is unsupported.
     */
    public boolean isSupported(MWInstrument i) { return (this != BID_PRICE && this != ASK_PRICE) || quoted(i); }
    /**
     * Display text from "AlertInput.NAME", e.g. "Alert Input" style fallback "High 52 Week" for
     * HIGH_52_WEEK.
     */
    public String toString() { return label(this); }
  }

  public enum AlertOperator {
    /**
     * getConditions wraps values() with Arrays.asList, so each call gets all four in declaration
     * order in a fixed-size list; add and remove throw, while set changes only that caller's copy.
     */
    CROSSES, CROSSES_ABOVE, CROSSES_BELOW, TOUCHES;

    /** The conditions a drawn line offers for alerts. */
    public static List<AlertOperator> getConditions() { return Arrays.asList(values()); }
    public String toString() { return label(this); }
  }

  public enum Align {
    LEFT, MIDDLE, RIGHT, TOP, BOTTOM;
    public String toString() { return label(this); }
  }

  /**
   * No toString override, so these constants show and store their plain names.
   */
  public enum AppFileType { FULL, DELTA, RELEASE_NOTES }

  public enum ArrowType {
    STRAIGHT, QUAD, CUBIC;
    public String toString() { return label(this); }
  }

  public enum AxisStyle {
    INSIDE, OUTSIDE, SIMPLE;
    public String toString() { return label(this); }
  }

  public enum BackTestType {
    BACKTEST, OPTIMIZE, WALKFORWARD;
    public String toString() { return label(this); }
  }

  public enum BarScheme {
    NORMAL, INSIDE_OUTSIDE, DAY_OF_WEEK, ALTERNATE_DAY, ALTERNATE_HOUR;
    public String toString() { return label(this); }
  }

  /** How price bars are drawn. Line and bar (histogram) types draw one input value per bar. */
  public enum BarType {
    /**
     * Each string names an icon that the constructor turns into "action/…", e.g. CANDLESTICK shows
     * images/icons/action/candlesticks.png.
     */
    OHLC("ohlc"), HLC("hlc"), CANDLESTICK("candlesticks"), TRENDSTICK("trendsticks"),
    THREED_STICK("three_d_sticks"), HOLLOWSTICK("hollowsticks"), FLATSTICK("flatsticks"),
    HA_OHLC("ha_ohlc"), HA_CANDLE("ha_candlesticks"), HA_TREND("ha_trendsticks"), HA_HOLLOW("ha_hollowsticks"),
    PERCENT_CHANGE("percent_change_chart"), LINE("line_chart"), LINE_FILL("line_fill"),
    LINE_GRADIENT("line_gradient"), BAR("bars"), BAR_FLAT("flat_bars"), BAR_3D("bars_3d"), NO_BARS("no_bars");

    private final String icon;
    /**
     * The "action/" prefix is added here so graphic resolves the icon under images/icons/action/.
     */
    BarType(String icon) { this.icon = "action/" + icon; }

    /**
     * Line and bar types are each fixed lists; a new line or bar variant must be added here, and
     * to isFlat where it applies, for requiresInput to see it.
     */
    public boolean isLine() { return this == LINE || this == LINE_FILL || this == LINE_GRADIENT; }
    public boolean isBar() { return this == BAR || this == BAR_FLAT || this == BAR_3D; }
    public boolean isFlat() { return this == BAR_FLAT || this == FLATSTICK; }
    /**
     * Decided by the name prefix, so any new constant starting with HA_ is treated as Heikin-Ashi
     * without further change.
     */
    public boolean isHA() { return name().startsWith("HA_"); }
    /** Lines and bars draw the chosen input (close, midpoint ...) rather than all prices. */
    public boolean requiresInput() { return isLine() || isBar(); }
    /**
     * Message key "BarType.NAME", falling back to words, e.g. "Ha Ohlc" for HA_OHLC when no
     * message exists.
     */
    public String getLabel() { return label(this); }
    public Node getGraphic() { return graphic(icon); }
    public String toString() { return getLabel(); }
    /** The bar type of the SDK's price bar type of the same name. */
    public static BarType convert(com.melsanex.platform.sdk.common.Enums.PriceBarType t) {
      // Matches on the SDK constant's name ignoring case, so a null SDK type or an SDK name with
      // no constant here both give null.
      return t == null ? null : find(BarType.class, t.name());
    }
    /** The SDK's price bar type of the same name, or null. */
    public com.melsanex.platform.sdk.common.Enums.PriceBarType getPriceBarType() {
      // The reverse mapping by name; types with no SDK counterpart of the same name give null.
      return find(com.melsanex.platform.sdk.common.Enums.PriceBarType.class, name());
    }
  }

  public enum BraceType {
    SQUARE, CURLY;
    public String toString() { return label(this); }
  }

  public enum CalloutType {
    BALLOON, LINE, BOX, ANNOTATION, CURLY_ANNOTATION;
    public String toString() { return label(this); }
  }

  public enum ChainType {
  }

  /**
   * Labels shown on a chart. A label with a property name shows that ticker property; PNL and
   * POSITION show the account's figures for the instrument.
   */
  public enum ChartLabel {
    /**
     * The property name is the ticker property the label follows. PNL and POSITION follow
     * lastPrice so they refresh on each trade price, BUY_BUTTON follows the ask and SELL_BUTTON
     * the bid; null marks labels computed from bars, the cursor or the account.
     */
    LAST_PRICE("lastPrice"), LAST_TIMESTAMP("lastTimestamp"), BID_PRICE("bidPrice"), BID_SIZE("bidSize"),
    ASK_PRICE("askPrice"), ASK_SIZE("askSize"), SPREAD("spread"), VOLUME("dayVolume"), OPEN("open"),
    HIGH("high"), LOW("low"), DAY_RANGE("dayRange"), CHANGE("change"), CHANGE_PER("changePer"),
    INV_CHANGE("invChange"), INV_CHANGE_PER("invChangePer"), PERCENT_OFF_HIGH("percentOffHigh"),
    PERCENT_OFF_LOW("percentOffLow"), PERCENT_OFF_OPEN("percentOffOpen"), ATR(null), BAR_COUNT_DOWN(null),
    LAST_BAR_CLOSE(null), LAST_BAR_CLOSE_DIFF(null), LAST_BAR_TIME(null), DATE(null), DATE_TIME(null),
    EXT_DATA(null), ACCOUNT(null), CURSOR_OPEN(null), CURSOR_HIGH(null), CURSOR_LOW(null),
    CURSOR_CLOSE(null), CURSOR_VOLUME(null), CURSOR_TIME(null), CURSOR_PRICE(null), PNL("lastPrice"),
    POSITION("lastPrice"), BUY_BUTTON("askPrice"), SELL_BUTTON("bidPrice"), ROLL_BUY("rollBuy"),
    ROLL_SELL("rollSell");

    private final String propertyName;
    /**
     * The property name may be null; getPropertyName hands it back unchanged.
     */
    ChartLabel(String propertyName) { this.propertyName = propertyName; }

    /** The ticker property the label shows and listens to; null for labels computed otherwise. */
    public String getPropertyName() { return propertyName; }
    /** The default text before the value. */
    public String getPrefix() {
      // Buttons and ACCOUNT get no prefix, ATR and BAR_COUNT_DOWN their label alone, and all
      // others the label plus ": ". With no message, HIGH gives "High: " and ATR gives "Atr".
      return isButton() || this == ACCOUNT ? "" : this == ATR || this == BAR_COUNT_DOWN ? label(this) : label(this) + ": ";
    }
    public boolean isButton() { return this == BUY_BUTTON || this == SELL_BUTTON || this == ROLL_BUY || this == ROLL_SELL; }
    /**
     * Decided by the CURSOR_ prefix, so new cursor labels must keep it.
     */
    public boolean isCursor() { return name().startsWith("CURSOR_"); }
    public boolean isPosition() { return this == POSITION || this == PNL; }
    /**
     * Only the position and profit labels can name an account.
     */
    public boolean supportsAccountID() { return isPosition(); }
    /**
     * Only ATR takes a period.
     */
    public boolean supportsPeriod() { return this == ATR; }
    /** Rollover labels need a currency pair; bid and ask labels and buttons need a quoted instrument. */
    public boolean isSupported(MWInstrument i) {
      // Rollover labels are refused for a null instrument, although most other labels accept null
      // because quoted treats it as quoted.
      if (this == ROLL_BUY || this == ROLL_SELL) return i != null && i.getInstrumentType() == InstrumentType.CASH;
      // The name test covers BID_PRICE, BID_SIZE, ASK_PRICE and ASK_SIZE; with SPREAD and the buy
      // and sell buttons they need a quoted instrument, so BUY_BUTTON on an INDICATOR gives false.
      // Rollover buttons have already returned above.
      return !(name().startsWith("BID_") || name().startsWith("ASK_") || this == SPREAD || isButton()) || quoted(i);
    }
    /** Labels of a change, coloured by its sign. */
    public boolean isChangeTextColor() {
      // These labels show a signed change, so the caller colours them by sign.
      return this == PNL || this == LAST_BAR_CLOSE_DIFF || this == CHANGE || this == CHANGE_PER || this == INV_CHANGE || this == INV_CHANGE_PER;
    }
    public String toString() { return label(this); }
  }

  /** Link colours that tie charts and watch lists to one instrument. LINK_ALL links every window. */
  public enum ChartLink {
    /**
     * LINK_ALL has no colour; the null drives both icon methods to draw a grey ring instead of a
     * filled disc.
     */
    LINK_ALL(null), RED(java.awt.Color.RED), GREEN(new java.awt.Color(0, 176, 0)), BLUE(java.awt.Color.BLUE),
    YELLOW(new java.awt.Color(230, 200, 0)), ORANGE(java.awt.Color.ORANGE), PURPLE(new java.awt.Color(150, 0, 200));

    private final java.awt.Color color;
    /**
     * Per-constant cache of Swing icons by pixel size; each size is drawn once and kept for the
     * life of the constant.
     */
    private final Map<Integer, ImageIcon> icons = new HashMap<>();
    ChartLink(java.awt.Color color) { this.color = color; }

    /** The link colour; null for LINK_ALL. */
    public java.awt.Color getColor() { return color; }

    /** A disc of the link colour (a grey ring for LINK_ALL) of the given size. */
    private synchronized ImageIcon icon(int size) {
      // computeIfAbsent runs inside the synchronized method, so two threads asking for the same
      // size never draw it twice.
      return icons.computeIfAbsent(size, s -> {
        BufferedImage img = new BufferedImage(s, s, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        // Antialiasing smooths the small circle edges.
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(color == null ? java.awt.Color.GRAY : color);
        if (color == null) {
          // The ring stroke is a sixth of the size but at least one pixel: 16 pixels give about
          // 2.67.
          g.setStroke(new java.awt.BasicStroke(Math.max(1, s / 6f)));
          // The oval is inset by s / 6 and its side is s - 1 - s / 3 in integer pixels, so a
          // 16-pixel icon draws a 10 by 10 ring at 2, 2, leaving room for the stroke.
          g.drawOval(s / 6, s / 6, s - 1 - s / 3, s - 1 - s / 3);
        }
        else g.fillOval(1, 1, s - 3, s - 3);
        // Disposing releases the graphics context before the image is wrapped in the icon.
        g.dispose();
        return new ImageIcon(img);
      });
    }
    /**
     * Builds a new circle on each call, since a JavaFX node can have only one parent; nothing is
     * cached here, unlike the Swing icons.
     */
    private Node iconFX(double size) {
      // The radius is half the size less one, so 16 gives a radius of 7 and a 14-pixel circle.
      Circle c = new Circle(size / 2 - 1);
      // Copies only the red, green and blue parts of the AWT colour into a JavaFX colour.
      javafx.scene.paint.Color fx = color == null ? Color.GRAY : Color.rgb(color.getRed(), color.getGreen(), color.getBlue());
      // For LINK_ALL the circle is left unfilled and stroked grey, with the same one-sixth width
      // as the Swing ring.
      if (color == null) { c.setFill(null); c.setStroke(fx); c.setStrokeWidth(Math.max(1, size / 6)); }
      else c.setFill(fx);
      return c;
    }
    /**
     * Swing sizes are 12, 16, 24 and 32 pixels; the JavaFX side has 12, 16 and 32 only.
     */
    public ImageIcon getSmallIcon() { return icon(12); }
    public ImageIcon getIcon() { return icon(16); }
    public ImageIcon getMediumIcon() { return icon(24); }
    public ImageIcon getLargeIcon() { return icon(32); }
    public Node getSmallIconFX() { return iconFX(12); }
    public Node getIconFX() { return iconFX(16); }
    public Node getLargeIconFX() { return iconFX(32); }
    public String toString() { return label(this); }

    /** Full linking offers every link; basic linking only LINK_ALL and RED; none without either. */
    public static ChartLink[] availableLinks() {
      // LINKING is checked first, so a licence granting both gets every link.
      if (Entitlements.hasFeature(Feature.LINKING)) return values();
      // Basic linking offers a new two-element array on each call.
      if (Entitlements.hasFeature(Feature.BASIC_LINKING)) return new ChartLink[] { LINK_ALL, RED };
      // Without either feature the result is empty, so every link fails isValidLink.
      return new ChartLink[0];
    }
    /**
     * Asks the licence again on each call; under basic linking GREEN gives false, and null always
     * gives false.
     */
    public static boolean isValidLink(ChartLink link) { return link != null && Arrays.asList(availableLinks()).contains(link); }
  }

  public enum ChartShade {
    NONE, HORIZONTAL, VERTICAL;
    public String toString() { return label(this); }
  }

  /** What a click with a modifier key adds to a chart. */
  public enum ClickShortcut {
    /**
     * The first six shortcuts have no features and are always supported; the callouts and notes
     * need COMMENTARY.
     */
    NO_ACTION, PRICE_GUIDE, TIME_GUIDE, HORIZONTAL_LINE, VERTICAL_LINE, TEXT, NOTE(Feature.COMMENTARY),
    BOX_CALLOUT(Feature.COMMENTARY), BALLOON_CALLOUT(Feature.COMMENTARY), LINE_CALLOUT(Feature.COMMENTARY),
    ANNOTATION(Feature.COMMENTARY), CURLY_ANNOTATION(Feature.COMMENTARY);

    private final Feature[] features;
    ClickShortcut(Feature... features) { this.features = features; }

    /**
     * Same rule as actions: any one listed feature grants it, none listed grants it always.
     */
    public boolean isSupported() { return allowed(features); }
    public String toString() { return label(this); }
    /** The shortcuts this licence supports. */
    public static ClickShortcut[] getShortcuts() {
      // Filters in declaration order on each call, so NO_ACTION always comes first and the list
      // follows the current licence.
      return Arrays.stream(values()).filter(ClickShortcut::isSupported).toArray(ClickShortcut[]::new);
    }
  }

  public enum ConfigOption { BAR_SELECTOR, TOOLBAR, DOCK, TRADING_HOURS }

  /** Named points of drawings; tag is the point's element name in saved analyses. */
  public enum Coordinate {
    /**
     * The names are saved in analyses through tag, so renaming a constant makes older files
     * resolve to null.
     */
    ORIGIN, ORIGIN1, ORIGIN2, START, END, MIDDLE, CENTER, HANDLE, CONTROL, CONTROL1, CONTROL2, TOP, BOTTOM,
    LEFT, RIGHT, TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, SRC_START, SRC_END, SRC_TOP, SRC_BOTTOM,
    END_POINT1, END_POINT2, P1, P2, P3, P4, T1, T2, T3, T4, ONE, TWO, THREE, SWING1, SWING2, O, X, A, B, C, D,
    WAVE1, WAVE2, WAVE3, WAVE4, WAVE5, WAVEA, WAVEB, WAVEC, WAVED, WAVEE, WAVEF, WAVEG, WAVEH, WAVEI,
    WAVEW, WAVEX, WAVEY, WAVEX2, WAVEZ;

    /**
     * The tag is the lower-cased name, e.g. "top_left" for TOP_LEFT; resolveFromTag matches
     * ignoring case, so "TOP_LEFT" also resolves.
     */
    public final String tag = name().toLowerCase();

    /** The coordinate saved under this element name, or null. */
    public static Coordinate resolveFromTag(String tag) { return find(Coordinate.class, tag); }
  }

  /** Drawing-tool cursors; each has a variant for dark charts (get(true)). */
  public enum Cursor {
    /**
     * Constants without arguments take their lower-cased name as the file and the hot spot 15, 15,
     * e.g. CIRCLE_CURSOR loads images/cursors/circle_cursor.png.
     */
    CIRCLE_CURSOR, SQUARE_CURSOR, DIAMOND_CURSOR, OCTOGON_CURSOR, TRIANGLE_UP_CURSOR,
    TRIANGLE_DOWN_CURSOR, ARROW_UP_CURSOR, ARROW_DOWN_CURSOR, NOTE_CURSOR, BOX_CALLOUT_CURSOR,
    BALLOON_CALLOUT_CURSOR, LINE_CALLOUT_CURSOR, ANNOTATION_CURSOR, CURLY_ANNOTATION_CURSOR,
    HLINE_CURSOR, VLINE_CURSOR, TEXT_CURSOR, REGRESSION_CURSOR("regression_draw"),
    REGRESSION_CHANNEL_CURSOR("reg_channel_draw"), FIB_EXT_CURSOR("fibonacci/extension"),
    FIB_RETRACE_CURSOR("fibonacci/retrace"), FIB_ARC_CURSOR("fibonacci/arc"),
    FIB_CIRCLE_CURSOR("fibonacci/circle"), FIB_FAN_CURSOR("fibonacci/fan"), ARROW_CURSOR,
    /**
     * Paths may include a subfolder under images/cursors/, e.g. LINE_CURSOR loads line_draw.png
     * and LDIAGONAL_CLICK0 loads elliottwave/ldiagonal_click0.png.
     */
    LINE_CURSOR("line_draw"), LDIAGONAL_CLICK0("elliottwave/ldiagonal_click0"),
    LDIAGONAL_CLICK1("elliottwave/ldiagonal_click1"),
    LDIAGONAL_CLICK2("elliottwave/ldiagonal_click2"),
    LDIAGONAL_CLICK3("elliottwave/ldiagonal_click3"),
    LDIAGONAL_CLICK4("elliottwave/ldiagonal_click4"),
    LDIAGONAL_CLICK5("elliottwave/ldiagonal_click5"),
    EDIAGONAL_CLICK0("elliottwave/ediagonal_click0"),
    EDIAGONAL_CLICK1("elliottwave/ediagonal_click1"),
    EDIAGONAL_CLICK2("elliottwave/ediagonal_click2"),
    EDIAGONAL_CLICK3("elliottwave/ediagonal_click3"),
    EDIAGONAL_CLICK4("elliottwave/ediagonal_click4"),
    EDIAGONAL_CLICK5("elliottwave/ediagonal_click5"), IMPULSE_CLICK0("elliottwave/motive_click0"),
    IMPULSE_CLICK1("elliottwave/motive_click1"), IMPULSE_CLICK2("elliottwave/motive_click2"),
    IMPULSE_CLICK3("elliottwave/motive_click3"), IMPULSE_CLICK4("elliottwave/motive_click4"),
    IMPULSE_CLICK5("elliottwave/motive_click5"), TRIANGLE_CLICK0("elliottwave/triangle_click0"),
    TRIANGLE_CLICKA("elliottwave/triangle_clickA"), TRIANGLE_CLICKB("elliottwave/triangle_clickB"),
    TRIANGLE_CLICKC("elliottwave/triangle_clickC"), TRIANGLE_CLICKD("elliottwave/triangle_clickD"),
    TRIANGLE_CLICKE("elliottwave/triangle_clickE"), TALNETIA_CLICKX("talnetia/talnetia_clickX"),
    TALNETIA_CLICKA("talnetia/talnetia_clickA"), TALNETIA_CLICKB("talnetia/talnetia_clickB"),
    TALNETIA_CLICKC("talnetia/talnetia_clickC"), TALNETIA_CLICKD("talnetia/talnetia_clickD"),
    CRAB_CLICKX("talnetia/crab_clickX"), CRAB_CLICKA("talnetia/crab_clickA"),
    CRAB_CLICKB("talnetia/crab_clickB"), CRAB_CLICKC("talnetia/crab_clickC"),
    CRAB_CLICKD("talnetia/crab_clickD"), CORRECTIVE_CLICK0("elliottwave/corrective_click0"),
    COMBINATION_CLICKW("elliottwave/combination_clickW"),
    COMBINATION_CLICKX("elliottwave/combination_clickX"),
    COMBINATION_CLICKY("elliottwave/combination_clickY"),
    CORRECTIVE_CLICKA("elliottwave/corrective_clickA"),
    CORRECTIVE_CLICKB("elliottwave/corrective_clickB"),
    CORRECTIVE_CLICKC("elliottwave/corrective_clickC"), ABCD_CLICKA("talnetia/abcd_clickA"),
    ABCD_CLICKB("talnetia/abcd_clickB"), ABCD_CLICKC("talnetia/abcd_clickC"),
    ABCD_CLICKD("talnetia/abcd_clickD"), THREE_DRIVES_CLICK("talnetia/three_drives_click"),
    FIVE_0_CLICK0("talnetia/five_0_click0"), FIVE_0_CLICKX("talnetia/five_0_clickX"),
    FIVE_0_CLICKA("talnetia/five_0_clickA"), FIVE_0_CLICKB("talnetia/five_0_clickB"),
    FIVE_0_CLICKC("talnetia/five_0_clickC"), FIVE_0_CLICKD("talnetia/five_0_clickD"),
    THREE_DRIVES_CLICK1("talnetia/three_drives_click1"),
    THREE_DRIVES_CLICK2("talnetia/three_drives_click2"),
    THREE_DRIVES_CLICK3("talnetia/three_drives_click3"),
    FIB_RATIO_CURSOR1("fibonacci/ratio_click1"), FIB_RATIO_CURSOR2("fibonacci/ratio_click2"),
    FIB_RATIO_CURSOR3("fibonacci/ratio_click3"), FIB_RATIO_CURSOR4("fibonacci/ratio_click4"),
    CHANNEL_CURSOR1("channel_click0"), CHANNEL_CURSOR2("channel_click1"),
    CHANNEL_CURSOR3("channel_click2"), FORK_CURSOR1("fork_click0"), FORK_CURSOR2("fork_click1"),
    FORK_CURSOR3("fork_click2"), FIB_EXP_CURSOR1("fibonacci/expansion_click1"),
    FIB_EXP_CURSOR2("fibonacci/expansion_click2"), FIB_EXP_CURSOR3("fibonacci/expansion_click3"),
    HAND_DRAG_CURSOR("hand_closed"), HAND_CURSOR("hand_open"),
    AUTO_TALNETIA("talnetia/auto_talnetia"), ZOOM_CURSOR, ZOOM_CURSOR_INVALID,
    /**
     * DATA_CURSOR, SELECT_MOVE and AUTO_WAVE set their own hot spots; the rest use 15, 15.
     */
    DATA_CURSOR("data_cursor", 11, 9), DATA_EDIT_CURSOR, PRICE_LABEL_CURSOR, TIME_LABEL_CURSOR,
    BOX_CURSOR, ROUNDED_BOX_CURSOR, ELLIPSE_CURSOR, SELECT_MOVE("select_move", 15, 14),
    AUTO_WAVE("elliottwave/auto_wave", 13, 16), AUTO_ABCD("talnetia/auto_abcd"),
    RULER_CURSOR("ruler"), INVALID("invalid_cursor"), ERASER_CURSOR("eraser"),
    FIB_TIME_CURSOR("fibonacci/time");

    private final String file;
    private final int x, y;
    Cursor() { this(null, 15, 15); }
    Cursor(String file) { this(file, 15, 15); }
    /**
     * A null file falls back to the lower-cased name, so ZOOM_CURSOR reads
     * images/cursors/zoom_cursor.png.
     */
    Cursor(String file, int x, int y) { this.file = file == null ? name().toLowerCase() : file; this.x = x; this.y = y; }

    /**
     * The dark flag is passed as cursor's light flag, so a dark chart gets the _light image where
     * one exists.
     */
    public javafx.scene.Cursor get(boolean dark) { return cursor(file, dark, x, y); }
  }

  public enum CustomInstrumentType {
    SPREAD, RATIO, INDEX;
    public String toString() { return label(this); }
  }

  public enum CustomOperation {
    SUM, MULTIPLY;
    public String toString() { return label(this); }
  }

  /** File formats of exported data: bar formats and tick formats. */
  public enum DataFormat {
    /**
     * The four bar formats and the two tick formats are listed by linearFormats and tickFormats.
     */
    CSV1, CSV2, NINJA_TRADER_START, NINJA_TRADER_END, TICK_CSV1, TICK_CSV2;

    public String toString() { return label(this); }
    /**
     * Each call builds a new array, so a caller may change it without affecting others.
     */
    public static DataFormat[] linearFormats() { return new DataFormat[] { CSV1, CSV2, NINJA_TRADER_START, NINJA_TRADER_END }; }
    public static DataFormat[] tickFormats() { return new DataFormat[] { TICK_CSV1, TICK_CSV2 }; }
  }

  public enum DisjointWedgeType {
    ANGLE, FREE_FORM, FLAT_TOP, FLAT_BOTTOM;
    public String toString() { return label(this); }
  }

  /** Window layouts of console pages; a layout belongs to the page type its name starts with. */
  public enum DockLayout {
    /**
     * PageType.getLayouts matches these names by prefix, so the CHART page gets every CHART
     * layout, SCAN gets SCAN_CHART1 and the SCAN2 layouts, and OPTION gets OPTION1 to OPTION4 but
     * not OPTIMIZE, which the OPTIMIZE page gets. A new layout must start with its page type's
     * name.
     */
    CHART1, CHART2, CHART3, CHART4, CHART6, CHART9, CHART12, CHART1_TOP, CHART2_TOP, CHART3_TOP, CHART4_TOP,
    CHART6_TOP, CHART1_BOTTOM, CHART2_BOTTOM, CHART3_BOTTOM, CHART4_BOTTOM, CHART6_BOTTOM, CHART_BOTTOM2,
    CHART1_LEFT, CHART2_LEFT, CHART4_LEFT, CHART6_LEFT, CHART1_RIGHT, CHART2_RIGHT, CHART4_RIGHT,
    CHART6_RIGHT, CHART1_BOTTOM_LEFT, CHART2_BOTTOM_LEFT, CHART3_BOTTOM_LEFT, CHART4_BOTTOM_LEFT,
    CHART6_BOTTOM_LEFT, CHART1_BOTTOM_RIGHT, CHART2_BOTTOM_RIGHT, CHART3_BOTTOM_RIGHT, CHART4_BOTTOM_RIGHT,
    CHART6_BOTTOM_RIGHT, CHART1_TOP_BOTTOM_LEFT, CHART2_TOP_BOTTOM_LEFT, CHART4_TOP_BOTTOM_LEFT,
    CHART1_TOP_BOTTOM_RIGHT, CHART2_TOP_BOTTOM_RIGHT, CHART4_TOP_BOTTOM_RIGHT, TSU_CHARTS, ACCOUNT_TOPLEFT,
    ACCOUNT_LEFT, ACCOUNT_TOP_RIGHT, ACCOUNT_RIGHT, OPTION1, OPTION2A, OPTION2B, OPTION3_TOP,
    OPTION3_BOTTOM, OPTION4, SCAN_CHART1, SCAN2_CHART_TOP, SCAN2_CHART_BOTTOM, OPTIMIZE, NEWS;

    /**
     * The picture path is the lower-cased name, e.g. CHART1_TOP gives
     * images/layouts/chart1_top.png.
     */
    private String path() { return "images/layouts/" + name().toLowerCase() + ".png"; }
    /** The layout's picture (blank when the image is missing). */
    public java.awt.Image getImage() { return image(path(), 64, 48); }
    /**
     * Loaded through ImageCache with no blank fallback, unlike getImage.
     */
    public javafx.scene.image.Image getFXImage() { return ImageCache.loadFxImage(path()); }
    public String toString() { return label(this); }
  }

  /** Licence editions, in the order the entitlements build them. */
  public enum Edition {
    NONE, STANDARD, ANALYST, CHARTS, CHARTS_PLUS, TSU_CHARTS, TRADE, ASPEN, STA, STRATEGY, PROFESSIONAL,
    ULTIMATE, ULTIMATE_TRIAL_PLUS, TA, TSU_EXTREME, SOLNOFEN, DITTO_TRADE, AMP, BRANDED, PARTNER, BROKER,
    ANALYSIS, EDUCATION, COACHING, CEDAR, CHART_INSIGHT, SKILLS_ACADEMY, TACTICAL, QX5, TWILIGHT
  }

  public enum ElementType { STUDY, COMPONENT }

  public enum ElliottWaveScanPattern {
    WAVE2, WAVE3, WAVE4, WAVE5, WAVEE;
    public String toString() { return label(this); }
  }

  public enum EmailProtocol {
    PLAIN, SSL, TLS;
    public String toString() { return label(this); }
  }

  public enum EvalMethod { ALL, ANY }

  /** Licensed features; Entitlements maps editions and modules to them. */
  public enum Feature {
    /**
     * allowed and Entitlements.hasFeature take these constants; the actions, tools, pages and
     * scans above list them as their requirements.
     */
    NEWS, ALL_STUDIES, BASIC_STUDIES, STUDY_BAR_SIZE, FORK, CHANNEL, BASIC_COMPONENTS, BASIC_TEMPLATES,
    BASIC_LINKING, TEMPLATES, LINKING, REPLAY, TSU_CHARTS_COMPONENTS, TSU_FIB_COMPONENTS, TRADE, DOM,
    TIME_SALES, AUTO_TRAIL, MULTI_INSTRUMENT, TICK, RANGE, RENKO, POINT_AND_FIGURE, SECOND_BARS, VOLUME,
    MARKET_DEPTH, FIBONACCI, ADV_FIBONACCI, ADV_RATIOS, ENTRY_EXIT, COMPONENTS, GENERAL_COMPONENTS,
    COMMENTARY, MARKERS, GANN, ELLIOTT_WAVE, AUTO_LABEL, TALNETIA, AUTO_TALNETIA, TIME_LABEL, REGRESSION,
    ALERTS, QUOTE_SHEETS, PAGES, CHART_GROUPS, ASPEN_PL, PERCENT_CHANGE, HEIKIN_ASHI, BAR_SCHEMES,
    STRATEGIES, BACKTEST, VISIBILITY, STA_IND, STA_ETP, STA_CMP, TRADE_MGR, DATA_EXPORT, WATERMARK,
    OPTION_CHAIN, PRICE_SQUARE, MULTI_SERVICE, SCAN, SCAN_STUDY, SCAN_EW, SCAN_TALNETIA, CUSTOM_INSTRUMENT,
    SDK, JAM_IND, JAM_ETP, JAM_INNOVATOR, OFA, REPOSITORY
  }

  public enum ForkRatio {
    NONE, TOP, CENTER, BOTTOM;
    public String toString() { return label(this); }
  }

  public enum ForkType {
    ANDREWS, MSCHIFF;
    public String toString() { return label(this); }
  }

  public enum FrameType { CHART, CHART_GROUP, QUOTE_SHEET, DOM, TIME_SALES, SCANNER, STRATEGY_OPTIMIZER }

  public enum FuturesCategory {
    CURRENCY, ENERGY, FINANCIAL, GRAIN, INDEX, MEAT, METAL, SOFT, EUREX;
    public String toString() { return label(this); }
  }

  public enum GannType {
    FAN, GRID;
    public String toString() { return label(this); }
  }

  public enum Graph { PRICE, VOLUME, STUDY }

  public enum IBAccountType { ACCOUNT, GROUP, ALLOCATION }

  /**
   * Scalable icons. Each draws the SVG paths (16 by 16 design box) stored under its name in
   * icons.properties beside this class, up to four layers separated by '|' in the primary,
   * secondary, accent and fill colours; an icon without paths is an empty box of the size asked.
   */
  public enum Icon implements FXIcon {
    /**
     * Each name is the key of the icon's paths in icons.properties; a name with no entry draws an
     * empty icon.
     */
    LAYOUT, WATCH_LIST, CHART, DOM, TIME_SALES, SCAN, OPTIMIZE, SAVE_ALL, SAVE, BACKUP,
    RESTORE_BACKUP, NEWS, CURSOR_DATA, LOG, OBJECTS, ALERTS, COMPACT, STUDY, MANAGE,
    MANAGE_INSTRUMENTS, TICKER, DATABASE, PREFERENCES, REFRESH_DATA, LICENSE, LANGUAGE,
    OPTION_CHAIN, ORDERS, POSITIONS, TRADES, ACCOUNTS, ALERT, ADD_TAB, MAXIMIZE, RESTORE,
    ARROW_RIGHT, ARROW_LEFT, CLOSE, PENCIL, PLUS, DATA_EDIT_TOOL, IMPORT_ANALYSES, SAVE_AS,
    SEARCH_ADD, NEW_DOCUMENT, DELETE, ARROW_UP, ARROW_DOWN, POPOUT, LINK_DOCK, BUY_SELL_GRID,
    DATABASE_PLUS, OPEN_FOLDER, SEPARATOR, SPACER, REFRESH, MANAGE_SCANS, CENTER, LOCK, UNLOCK,
    GRID, EXPORT_EXCEL, SHOW_FILLED_ORDERS, LABEL_ALIGN_LEFT, LABEL_ALIGN_MIDDLE, LABEL_ALIGN_RIGHT,
    FLIP, ROTATE, PARALLEL_LINES, PARALLEL_EQUIDISTANT, FONT, BOLD, ITALIC, UNDERLINE, MINIMIZE,
    PRICE_DATA, ASK_DATA, BID_DATA, MIDPOINT_DATA, DELETE_ALL, SEARCH, CREATE_ALERT, EDIT_ALERT,
    PLAY, RANGE_ALIGN_LEFT, RANGE_ALIGN_MIDDLE, RANGE_ALIGN_RIGHT, CANCEL_CIRCLE, GEARS, HIDE, SHOW,
    IMPORT_DATA, CLEAR_LOG, STOP, CANCEL_ALERT, CLEAR_ALERTS, LABEL_TOP, LABEL_BOTTOM, MUSIC, MUTE,
    PLUG, INFO, UNLINK, DOWNLOAD, TEXT_COLOR, LINE_WIDTH, DROP_DOWN_MENU, LINE_COLOR, LINE_DASH,
    KEY, PROPERTIES, COPY, EXPORT_DATA, VISIBILITY, WARNING;

    public Node get(Color color, Color secondary, Color accent, Color fill, int width, int height) {
      // Appending "|||" ensures at least four pieces, and the -1 limit keeps trailing empty ones.
      // "M1 1L2 2" becomes four pieces with the last three empty; a missing entry gives four empty
      // pieces; pieces past the fourth are ignored.
      String[] p = (SVG.getProperty(name(), "") + "|||").split("\\|", -1);
      // Paths are given in the 16 by 16 design box in primary, secondary, accent and fill order;
      // the pane is then fixed at the width and height asked.
      SvgIconPane pane = new SvgIconPane(p[0], p[1], p[2], p[3], color, secondary, accent, fill, 16, 16);
      pane.setFixedSize(width, height);
      return pane;
    }
    /**
     * Both shortcuts go through createIcon, which the FXIcon interface supplies.
     */
    public Node withColor(Color color) { return createIcon(color); }
    public Node withColors(Color color, Color secondary) { return createIcon(color, secondary); }
  }

  /**
   * Filled once by the static block when Enums initializes; Icon.get reads it, and reaching it
   * initializes Enums first if needed.
   */
  private static final Properties SVG = new Properties();
  static {
    // A relative name, so it is looked up in this class's package; try-with-resources closes the
    // stream.
    try (InputStream in = Enums.class.getResourceAsStream("icons.properties")) {
      // A null stream means the file is absent, and SVG stays empty so every icon draws with no
      // paths.
      if (in != null) SVG.load(in);
    }
    catch (Exception e) { /* no icon paths: icons stay empty */ }
  }

  /** Instrument types. Option types know their root (the underlying's type) and back. */
  public enum InstrumentType {
    /**
     * Stored by name; isOption, hasExpiry and the option mappings below list constants explicitly,
     * so a new type must be added to them where it applies.
     */
    STOCK, INDEX, CASH, FUTURE, OPTION, FUTURE_OPTION, INDEX_OPTION, CURRENCY_OPTION, BOND, CORP_BOND,
    GOV_BOND, TREASURIES, SS_FUTURE, FORWARD, SPOT, CFD, WARRANT, MUTUAL_FUND, MM_FUND, COMMODITY, PRECMTL,
    SPREAD, STRIP, STRATSPREAD, ICSSPREAD, SWAPS, FUTDEPTH, SPRDEPTH, EQTYDEPTH, MKTSTATS, GLOBAL_INDEX,
    INDICATOR, STRATEGY, CUSTOM, UNKNOWN;

    /**
     * Computed once when the enum loads, so the display text reflects the messages available then
     * and toString never asks again.
     */
    public final String label = label(this);

    public boolean isOption() { return this == OPTION || this == FUTURE_OPTION || this == INDEX_OPTION || this == CURRENCY_OPTION; }
    /**
     * Options, futures, single-stock futures, forwards and warrants expire; stocks, cash and
     * indices do not.
     */
    public boolean hasExpiry() { return isOption() || this == FUTURE || this == SS_FUTURE || this == FORWARD || this == WARRANT; }
    /** The type of options on this type (an option type gives itself); null when there are none. */
    public InstrumentType getOptionType() {
      // STOCK, FUTURE, INDEX and CASH map to their option types, e.g. FUTURE gives FUTURE_OPTION;
      // an option type returns itself, and any other type, such as BOND or GLOBAL_INDEX, gives
      // null.
      switch (this) {
        case STOCK: return OPTION;
        case FUTURE: return FUTURE_OPTION;
        case INDEX: return INDEX_OPTION;
        case CASH: return CURRENCY_OPTION;
        default: return isOption() ? this : null;
      }
    }
    /** The underlying's type of an option type; any other type gives itself. */
    public InstrumentType getOptionRoot() {
      // The inverse of getOptionType: for STOCK, FUTURE, INDEX and CASH,
      // getOptionType().getOptionRoot() gives back the same type.
      switch (this) {
        case OPTION: return STOCK;
        case FUTURE_OPTION: return FUTURE;
        case INDEX_OPTION: return INDEX;
        case CURRENCY_OPTION: return CASH;
        default: return this;
      }
    }
    public String toString() { return label; }
  }

  /** Trailing-stop kinds of the IxlaNor trail (the ATR_STOP and PB_STOP order combos). */
  public enum IxlaNorType {
    ATR_STOP, PB_STOP;

    /** Help text keyed Type.NAME.help; empty when there is none. */
    public String getHelp() {
      // The key is e.g. "IxlaNorType.ATR_STOP.help"; a result equal to the key means no help
      // exists, as in label.
      String key = "IxlaNorType." + name() + ".help", s = Messages.getString(key);
      return key.equals(s) ? "" : s;
    }
    public String toString() { return label(this); }
  }

  public enum Layout {
    HORIZONTAL;
    public String toString() { return label(this); }
  }

  public enum LineType { TREND, HORIZONTAL, VERTICAL }

  public enum Location {
    TOP_LEFT, TOP_MIDDLE, TOP_RIGHT, CENTER, BOTTOM_LEFT, BOTTOM_MIDDLE, BOTTOM_RIGHT;

    /**
     * Decided by the name prefix: the three TOP_ places are top, the three BOTTOM_ places bottom,
     * and CENTER neither.
     */
    public boolean isTop() { return name().startsWith("TOP"); }
    public boolean isBottom() { return name().startsWith("BOTTOM"); }
    public String toString() { return label(this); }
  }

  /** Study log levels, lowest first. */
  public enum LogType {
    /**
     * Declaration order is the severity order that gte and isLevel compare, so a new level must be
     * inserted at its rank.
     */
    DEBUG, INFO, WARNING, ERROR;

    /** True when this level is at or above the other. */
    public boolean gte(LogType other) { return compareTo(other) >= 0; }
    /** True when this level is at or above level (0 DEBUG .. 3 ERROR). */
    public boolean isLevel(int level) { return ordinal() >= level; }
  }

  /**
   * Marker shapes, price labels, trade-event labels and letter or digit labels. label is the text
   * of a label marker.
   */
  public enum MarkerType {
    /**
     * An empty text marks a shape, null a trade-event label whose text comes from the messages,
     * and any other string is the letter or digit drawn.
     */
    TRIANGLE(""), CIRCLE(""), SQUARE(""), DIAMOND(""), OCTOGON(""), ARROW(""), PRICE_LABEL(""),
    BUY_ENTRY(null), SELL_ENTRY(null), BUY_FILL(null), SELL_FILL(null), BUY_STOP(null), SELL_STOP(null),
    BUY_STOPPED(null), SELL_STOPPED(null), MOVE_STOP(null), PROFIT_TARGET(null), LOSS_TARGET(null),
    TARGET_COMPLETE(null), FLAT(null), FLAT_FAILED(null), BUY_TO_CANCEL(null), BUY_TO_CANCEL_FAILED(null),
    A("A"), B("B"), C("C"), D("D"), E("E"), W("W"), X("X"), Y("Y"), Z("Z"), ZERO("0"), ONE("1"), TWO("2"),
    THREE("3"), FOUR("4"), FIVE("5"), SIX("6"), SEVEN("7"), EIGHT("8"), NINE("9"), QM("?");

    public final String label;
    /**
     * label(this) works inside the constructor because the name and declaring class are set by
     * then; BUY_ENTRY gets "Buy Entry" without a message.
     */
    MarkerType(String text) { label = text != null ? text : label(this); }

    /**
     * Depends on declaration order: every constant after PRICE_LABEL, trade events, letters and
     * digits alike, counts as a label, so a new shape must be declared before PRICE_LABEL.
     */
    public boolean isLabel() { return ordinal() > PRICE_LABEL.ordinal(); }
    /**
     * toString always goes through the messages, not the label field, so without a message ZERO
     * shows "Zero" while its label is "0".
     */
    public String toString() { return label(this); }
  }

  public enum MarketDepth {
    LEVEL_II, NYSE, CME, CBT, ECN, LSE, TSX, EURONEXT;
    public String toString() { return label(this); }
  }

  public enum MessageType { WARNING, ERROR }

  /** Licence modules, each adding features to an edition. */
  public enum Module {
    TRADE, ADV_TRADE, TSU_TRADE, ADV_CHARTS, ADV_FIB, ADV_COMMENTARY, GENERAL_ANALYSIS, ELLIOTT_WAVE,
    AUTO_LABEL, GANN, TALNETIA, TA_WAVE_TRADE, ASPEN, STA_EXT, TSU_EXTENSIONS, TSU_FIB, JAM, JAM_IND,
    JAM_SCALPER, OFA
  }

  public enum MouseClick {
    SINGLE_CLICK, DOUBLE_CLICK, RIGHT_CLICK;
    public String toString() { return label(this); }
  }

  public enum OFAColorLogic {
    NONE, POC, VALUE_AREA, VWAP, CLUSTER;
    public String toString() { return label(this); }
  }

  public enum Operator {
    GT, GTE, LT, LTE, CROSSES, CROSSES_ABOVE, CROSSES_BELOW, EQUALS;
    public String toString() { return label(this); }
  }

  public enum OptimizeMetric {
    NET_PROFIT, NET_PROFIT_LONG, NET_PROFIT_SHORT, PROFIT_FACTOR, PROFIT_FACTOR_LONG, PROFIT_FACTOR_SHORT,
    PERCENT_PROFITABLE, PERCENT_PROFITABLE_LONG, PERCENT_PROFITABLE_SHORT, WIN_LOSS_RATIO,
    WIN_LOSS_RATIO_LONG, WIN_LOSS_RATIO_SHORT, DRAWDOWN, DRAWDOWN_LONG, DRAWDOWN_SHORT;
    public String toString() { return label(this); }
  }

  public enum Optimizer {
    EXHAUSTIVE, GENETIC;
    public String toString() { return label(this); }
  }

  public enum OptionChainView {
    CALLS_AND_PUTS, CALLS, PUTS;
    public String toString() { return label(this); }
  }

  /** Expiries to search options by: all, standard, weekly, LEAPS or one month. */
  public enum OptionExpire {
    ALL, ALL_STANDARD, WEEKLY, LEAP, JANUARY, FEBRUARY, MARCH, APRIL, MAY, JUNE, JULY, AUGUST, SEPTEMBER,
    OCTOBER, NOVEMBER, DECEMBER;
    public String toString() { return label(this); }
  }

  public enum OptionRange {
    IN_THE_MONEY, NEAR_THE_MONEY, OUT_OF_THE_MONEY;
    public String toString() { return label(this); }
  }

  /**
   * Option strategies. After the first leg, a strategy's legs may differ from it in quantity,
   * expiry or strike only as the strategy allows.
   */
  public enum OptionStrategy {
    /**
     * The string lists what legs after the first may change: VERTICAL "S" lets later legs change
     * only their strike, CALENDAR "E" only their expiry, and SINGLE "" fixes them all.
     */
    SINGLE(""), VERTICAL("S"), BACK_RATIO("QS"), CALENDAR("E"), DIAGONAL("ES"), STRADDLE(""), STRANGLE("S"),
    SYNTHETIC(""), BUTTERFLY("S"), CONDOR("S"), IRON_CONDOR("S"), VERTICAL_ROLL("ES"), DOUBLE_DIAGONAL("ES"),
    DOUBLE_CALENDAR("ES");

    /** Q quantity, E expiry, S strike: what legs after the first may change. */
    private final String free;
    OptionStrategy(String free) { this.free = free; }

    /**
     * Leg 0 may always change. For BACK_RATIO "QS", modifyQty(1) and modifyStrike(1) are true and
     * modifyExpireDate(1) false.
     */
    public boolean modifyQty(int leg) { return leg == 0 || free.contains("Q"); }
    public boolean modifyExpireDate(int leg) { return leg == 0 || free.contains("E"); }
    public boolean modifyStrike(int leg) { return leg == 0 || free.contains("S"); }
    public String toString() { return label(this); }
  }

  public enum OptionType {
    CALL, PUT;

    /**
     * Swaps call and put; applied twice it returns the original.
     */
    public OptionType reverse() { return this == CALL ? PUT : CALL; }
    public String toString() { return label(this); }
  }

  public enum OrderAction {
    BUY, SELL, SHORT, BUY_TO_COVER, EXCHANGE, EXERCISE_OPTION;

    /** The actions offered for option orders. */
    public static final OrderAction[] OPTIONS = {BUY, SELL};

    /**
     * EXCHANGE and EXERCISE_OPTION are neither buys nor sells, so both tests give false for them.
     */
    public boolean isBuy() { return this == BUY || this == BUY_TO_COVER; }
    public boolean isSell() { return this == SELL || this == SHORT; }
    /** The closing side: BUY and SELL swap, as do SHORT and BUY_TO_COVER; others stay. */
    public OrderAction reverse() {
      // BUY_TO_COVER closes a SHORT and the reverse; EXCHANGE and EXERCISE_OPTION have no opposite
      // and return themselves.
      switch (this) {
        case BUY: return SELL;
        case SELL: return BUY;
        case SHORT: return BUY_TO_COVER;
        case BUY_TO_COVER: return SHORT;
        default: return this;
      }
    }
    public String toString() { return label(this); }
  }

  /**
   * Order kinds placed from the DOM and charts. _S adds a stop, _T a target, _SL and _TL the same
   * with a limit; OCO_ pairs are one-cancels-other; ATR_STOP and PB_STOP are IxlaNor trails.
   */
  public enum OrderCombo {
    NONE, MARKET, LIMIT, STOP, STOP_LIMIT, TRAIL, ATR_STOP, PB_STOP, LIMIT_S, LIMIT_T, LIMIT_SL, LIMIT_TL,
    STOP_S, STOP_T, STOP_SL, STOP_TL, OCO_LIMIT, OCO_STOP, OCO_LIMIT_STOP;

    /**
     * Only the two trailing-stop combos count as IxlaNor.
     */
    public boolean isIxlaNor() { return this == ATR_STOP || this == PB_STOP; }
    /**
     * Decided by the OCO_ prefix, so new one-cancels-other combos must keep it.
     */
    public boolean isOCO() { return name().startsWith("OCO_"); }
    /** The type of the combo's first order; null for NONE. */
    public OrderType getPrimaryType() {
      // STOP_LIMIT is handled before the default, since its name contains LIMIT and would
      // otherwise map to LMT.
      switch (this) {
        case NONE: return null;
        case MARKET: return OrderType.MKT;
        case STOP_LIMIT: return OrderType.STPLMT;
        case TRAIL: return OrderType.TRAIL;
        // Remaining names with LIMIT map to LMT, e.g. LIMIT_SL, OCO_LIMIT and OCO_LIMIT_STOP; the
        // rest to STP, e.g. STOP_SL, OCO_STOP, ATR_STOP and PB_STOP.
        default: return name().contains("LIMIT") ? OrderType.LMT : OrderType.STP;
      }
    }
    public String toString() { return label(this); }
  }

  /** DOM cursors showing the order a click places. */
  public enum OrderCursor {
    /**
     * Buy and sell cursors alternate in pairs; the single-order cursors must come before
     * BUY_LIMIT_S, since get picks the hot spot by ordinal. STOP and STOP_LIMIT cursors share one
     * image.
     */
    BUY_MKT(OrderCombo.MARKET, "buy_mkt"), SELL_MKT(OrderCombo.MARKET, "sell_mkt"),
    BUY_LIMIT(OrderCombo.LIMIT, "buy_lmt"), SELL_LIMIT(OrderCombo.LIMIT, "sell_lmt"),
    BUY_STOP(OrderCombo.STOP, "buy_stp"), SELL_STOP(OrderCombo.STOP, "sell_stp"),
    BUY_STOPLMT(OrderCombo.STOP_LIMIT, "buy_stp"), SELL_STOPLMT(OrderCombo.STOP_LIMIT, "sell_stp"),
    BUY_TRAIL(OrderCombo.TRAIL, "buy_trl"), SELL_TRAIL(OrderCombo.TRAIL, "sell_trl"),
    BUY_LIMIT_S(OrderCombo.LIMIT_S, "buy_lmt_s"), SELL_LIMIT_S(OrderCombo.LIMIT_S, "sell_lmt_s"),
    BUY_LIMIT_T(OrderCombo.LIMIT_T, "buy_lmt_t"), SELL_LIMIT_T(OrderCombo.LIMIT_T, "sell_lmt_t"),
    BUY_LIMIT_SL(OrderCombo.LIMIT_SL, "buy_lmt_sl"), SELL_LIMIT_SL(OrderCombo.LIMIT_SL, "sell_lmt_sl"),
    BUY_LIMIT_TL(OrderCombo.LIMIT_TL, "buy_lmt_tl"), SELL_LIMIT_TL(OrderCombo.LIMIT_TL, "sell_lmt_tl"),
    BUY_STOP_S(OrderCombo.STOP_S, "buy_stp_s"), SELL_STOP_S(OrderCombo.STOP_S, "sell_stp_s"),
    BUY_STOP_T(OrderCombo.STOP_T, "buy_stp_t"), SELL_STOP_T(OrderCombo.STOP_T, "sell_stp_t"),
    BUY_STOP_SL(OrderCombo.STOP_SL, "buy_stp_sl"), SELL_STOP_SL(OrderCombo.STOP_SL, "sell_stp_sl"),
    BUY_STOP_TL(OrderCombo.STOP_TL, "buy_stp_tl"), SELL_STOP_TL(OrderCombo.STOP_TL, "sell_stp_tl"),
    BUY_OCO_LIMIT(OrderCombo.OCO_LIMIT, "buy_oco_lmt"), SELL_OCO_LIMIT(OrderCombo.OCO_LIMIT, "sell_oco_lmt"),
    BUY_OCO_STOP(OrderCombo.OCO_STOP, "buy_oco_stp"), SELL_OCO_STOP(OrderCombo.OCO_STOP, "sell_oco_stp"),
    BUY_OCO_LIMIT_STOP(OrderCombo.OCO_LIMIT_STOP, "buy_oco_ls"), SELL_OCO_LIMIT_STOP(OrderCombo.OCO_LIMIT_STOP, "sell_oco_ls");

    private final OrderCombo combo;
    private final String file;
    OrderCursor(OrderCombo combo, String file) { this.combo = combo; this.file = file; }

    public OrderCombo getOrderCombo() { return combo; }
    /**
     * Decided by the BUY prefix; every constant is a BUY_ or SELL_ one.
     */
    public boolean isBuy() { return name().startsWith("BUY"); }
    /** Single orders have their hot spot at 12, 12, combined ones at 10, 10. */
    public javafx.scene.Cursor get(boolean light) {
      // BUY_MKT through SELL_TRAIL have ordinals 0 to 9 and get 12; from BUY_LIMIT_S at 10 onward,
      // e.g. SELL_LIMIT_S at 11, the hot spot is 10.
      int h = ordinal() < BUY_LIMIT_S.ordinal() ? 12 : 10;
      // The cursor cache is keyed by path, so the shared stop images keep the hot spot of their
      // first request; both stop kinds use 12 here.
      return cursor(file, light, h, h);
    }
  }

  /** Order expiries offered instead of a time in force. */
  public enum OrderExpiry {
    /**
     * 86,400,000 milliseconds is 24 × 60 × 60 × 1000, one day.
     */
    ONE_DAY(86_400_000L);

    private final long millis;
    OrderExpiry(long millis) { this.millis = millis; }

    /** The expiry time, in epoch milliseconds, of an order placed now. */
    public long toLong() { return System.currentTimeMillis() + millis; }
    /**
     * Display text from "OrderExpiry.NAME", e.g. "One Day" without a message.
     */
    public String toString() { return label(this); }
  }

  public enum OrderStatus {
    NEW, PENDING_NEW, PENDING_SUBMIT, PRE_SUBMITTED, SUBMITTED, RECEIVED, PENDING_REVIEW, TRIGGERED,
    PARTIALLY_FILLED, FILLED, COMPLETE, CALCULATED, PENDING_REPLACE, PENDING_CANCEL, CANCELED, EXPIRED,
    STOPPED, SUSPENDED, INACTIVE, BUSTED, FAILED, MODIFY_FAILED, CANCEL_FAILED, UNKNOWN;
    public String toString() { return label(this); }
  }

  public enum OrderType {
    MKT, LMT, STP, STPLMT, TRAIL, TRAILLMT, TRAILLIT, TRAILMIT, MIT, LIT, MTL, MKTLMT, MKTCLS, LMTCLS, MOC,
    LOC, MKTOPEN, MKTPITOPEN, MKTPITCLS, PEGMKT, REL, VWAP, SCALE, ICEBERG, BASKET, COND, CONDORDER, DEBIT,
    CREDIT, EXERCISE_OPTION, EXERCISED, CLOSE_SYMBOL;

    /** Types with a limit price. */
    public boolean isLimit() {
      // STPLMT has both a limit and a stop price, so it passes isLimit and isStop.
      return this == LMT || this == STPLMT || this == TRAILLMT || this == TRAILLIT || this == LIT || this == LMTCLS || this == LOC;
    }
    /** Types with a stop price. */
    public boolean isStop() { return this == STP || this == STPLMT; }
    /**
     * Decided by the TRAIL prefix: TRAIL, TRAILLMT, TRAILLIT and TRAILMIT.
     */
    public boolean isTrail() { return name().startsWith("TRAIL"); }
    /** Types that wait for a trigger price: stops, if-touched and trailing orders. */
    public boolean isTrigger() { return isStop() || isTrail() || this == MIT || this == LIT; }
  }

  public enum OutlineStyle {
    NONE, RECTANGLE, ROUNDED;
    public String toString() { return label(this); }
  }

  public enum OverlayPosition {
    FULL, BOTTOM;
    public String toString() { return label(this); }
  }

  /** Console page types; a licence supports those whose feature it grants. */
  public enum PageType {
    /**
     * CHART has no feature and is always supported; the string is the Swing icon file and the Icon
     * the JavaFX one.
     */
    CHART("chart", null, Icon.CHART), ACCOUNT("account", Feature.TRADE, Icon.ACCOUNTS),
    OPTION("option_chain", Feature.OPTION_CHAIN, Icon.OPTION_CHAIN), SCAN("scan", Feature.SCAN, Icon.SCAN),
    OPTIMIZE("optimize", Feature.BACKTEST, Icon.OPTIMIZE), NEWS("news", Feature.NEWS, Icon.NEWS);

    private final String icon;
    private final Feature feature;
    private final Icon iconFX;
    PageType(String icon, Feature feature, Icon iconFX) { this.icon = icon; this.feature = feature; this.iconFX = iconFX; }

    /**
     * E.g. OPTION loads images/icons/action/option_chain.png.
     */
    public ImageIcon getIcon() { return ImageCache.loadIcon("images/icons/action/" + icon + ".png"); }
    public FXIcon getIconFX() { return iconFX; }
    /** The layouts whose names start with this type's name. */
    public DockLayout[] getLayouts() {
      // A plain prefix test on the names: the NEWS page gets NEWS, the OPTIMIZE page gets
      // OPTIMIZE.
      return Arrays.stream(DockLayout.values()).filter(l -> l.name().startsWith(name())).toArray(DockLayout[]::new);
    }
    public String toString() { return label(this); }
    public static PageType[] getSupportedTypes() {
      // A null feature becomes an empty array, which allowed treats as always granted; the others
      // need their one feature.
      return Arrays.stream(values()).filter(t -> allowed(t.feature == null ? new Feature[0] : new Feature[] { t.feature })).toArray(PageType[]::new);
    }
  }

  /** Scores of patterns found by a scan, lowest first. */
  public enum PatternScore {
    FAIR, GOOD, VERY_GOOD, EXCELLENT;

    /**
     * E.g. VERY_GOOD loads images/scan/very_good.png, or a blank 16 by 16 image when it is
     * missing.
     */
    public java.awt.Image getImage() { return image("images/scan/" + name().toLowerCase() + ".png", 16, 16); }
    public String toString() { return label(this); }
  }

  public enum PercentChangeBar { FIRST_BAR, LAST_BAR, SPECIFIC_BAR }

  public enum PolygonType { TRIANGLE, QUAD }

  public enum PriceLabelType {
    PRICE, ENTRY, ENTRY1, ENTRY2, ENTRY3, AVG_ENTRY, EXIT, STOP, STOP_LOSS, TARGET, TAKE_PROFIT, TAKE_PROFIT1,
    TAKE_PROFIT2, TAKE_PROFIT3, TRIGGER, SUPPORT, RESISTANCE, GAP, INVALID, WC_INVALID;
    public String toString() { return label(this); }
  }

  /** Components that draw ratios (Fibonacci and Gann). */
  public enum RatioComponent {
    FIB_RETRACEMENT, FIB_EXTENSION, FIB_EXPANSION, FIB_FAN, FIB_ARC, FIB_HALF_ARC, FIB_CIRCLE, FIB_CHANNEL,
    FIB_PRICE_RANGE, FIB_TIME_RANGE, GANN_RETRACEMENT, GANN_EXTENSION, GANN_EXPANSION, GANN_FAN, GANN_ARC,
    GANN_HALF_ARC, GANN_CIRCLE, GANN_CHANNEL, GANN_PRICE_RANGE, GANN_TIME_RANGE, ELLIOTT_WAVE;
    public String toString() { return label(this); }
  }

  public enum RatioOrigin {
    START, LINE, END;
    public String toString() { return label(this); }
  }

  public enum RegressionType {
    LINE, CHANNEL, CHANNEL_STD;
    public String toString() { return label(this); }
  }

  public enum ReplayData {
    TICK, MINUTE, BAR;
    public String toString() { return label(this); }
  }

  public enum ReplayLink {
    NONE, CHART_LINK, CHART_GROUP;
    public String toString() { return label(this); }
  }

  /** Edges and corners a window is resized by, or MOVE. */
  public enum Resize { NORTH, NORTH_EAST, EAST, SOUTH_EAST, SOUTH, SOUTH_WEST, WEST, NORTH_WEST, MOVE }

  public enum ResponseCode { INVALID_LICENSE, INVALID_PROFILE, INVALID_VERSION, UNAUTHORIZED_VERSION, TRAIL_EXPIRED }

  public enum RuleType { EQUALS, GT, GTE, LT, LTE, BETWEEN }

  public enum Scaling {
    AUTO_SCALE, PRICE_RANGE, SQUARE;

    public String toString() { return label(this); }
    /** The scalings this licence offers: SQUARE needs the price-square feature. */
    public static Scaling[] getValues() {
      // Without the price-square feature the list drops SQUARE and keeps the other two in order;
      // each call asks the licence again.
      return Entitlements.hasFeature(Feature.PRICE_SQUARE) ? values() : new Scaling[] { AUTO_SCALE, PRICE_RANGE };
    }
  }

  public enum ScanType {
    STUDY(Feature.SCAN_STUDY), ELLIOTT_WAVE(Feature.SCAN_EW), TALNETIA(Feature.SCAN_TALNETIA);

    private final Feature feature;
    ScanType(Feature feature) { this.feature = feature; }

    public String toString() { return label(this); }
    /** The scan types this licence offers. */
    public static ScanType[] getValidTypes() {
      // Each scan type needs its one feature; the filter keeps declaration order.
      return Arrays.stream(values()).filter(t -> Entitlements.hasFeature(t.feature)).toArray(ScanType[]::new);
    }
  }

  /** Data and broker services. The _CQG and _OEC services run on those platforms. */
  public enum ServiceType {
    IB, TDA, TRADE_STATION, CQG, AMP_CQG, DORMAN_CQG, DAW_CQG, OPTIMUS_CQG, OEC, STAGE5_OEC, RITHMIC, FXCM,
    FOREX, ESIGNAL, BARCHART, QUOTE_MEDIA, GOOGLE, MB_TRADING, TRANSACT, STAGE5, DRIVE_WEALTH, DIRECTFX,
    TF4L, TRADE_PRO_FUTURES, DEEP_DISCOUNT, OPTIMUS, AMP, EMINI_FUTURES, DITTO_TRADE, MEINTRADE, EVVETIA,
    EVVEREN, TELMERIO, SOLNOFEN, ELDERIO, FENLABEX, JALNOZO;

    public boolean isIB() { return this == IB; }
    /**
     * Covers CQG itself and the names ending in _CQG: AMP_CQG, DORMAN_CQG, DAW_CQG and
     * OPTIMUS_CQG; AMP alone does not count.
     */
    public boolean isCQG() { return this == CQG || name().endsWith("_CQG"); }
    /**
     * OEC and STAGE5_OEC count; STAGE5 does not.
     */
    public boolean isOEC() { return this == OEC || name().endsWith("_OEC"); }
    public boolean isRithmic() { return this == RITHMIC; }
    public boolean isFXCM() { return this == FXCM; }
    /** Google's stock data service. */
    public boolean isGoogleStocks() { return this == GOOGLE; }
    /** The SDK's service of the same name, or null. */
    public com.melsanex.platform.sdk.common.Enums.Service getService() {
      // Looked up by name ignoring case; null when the SDK has no service of that name.
      return find(com.melsanex.platform.sdk.common.Enums.Service.class, name());
    }
    /** The service stored as s (any case, outer blanks ignored); throws for an unknown name. */
    public static ServiceType read(String s) {
      // Unlike find, an unknown or null name is an error: null gives the message "Unknown service
      // type: null".
      ServiceType t = find(ServiceType.class, s);
      if (t == null) throw new IllegalArgumentException("Unknown service type: " + s);
      return t;
    }
  }

  public enum Size {
    TINY, SMALL, MEDIUM, LARGE, EXTRA_LARGE;
    public String toString() { return label(this); }
  }

  public enum Speed {
    VERY_SLOW, SLOW, MEDIUM, FAST, VERY_FAST;
    public String toString() { return label(this); }
  }

  public enum StrategyDirection {
    BOTH, LONG, SHORT;
    public String toString() { return label(this); }
  }

  public enum StrategyPeriod {
    HALF_HOUR, HOUR, DAY, DAY_OF_WEEK, WEEK, MONTH;
    public String toString() { return label(this); }
  }

  public enum StrategyReport {
    NET_PROFIT, CUMULATIVE_NET_PROFIT, TRADES_PROFIT_LOSS, TOTAL_EFFICIENCY, ENTRY_EFFICIENCY, EXIT_EFFICIENCY;
    public String toString() { return label(this); }
  }

  public enum StudyInput {
    OPEN, HIGH, LOW, CLOSE, MIDPOINT, TP, WP, WAP, TR, VOLUME;
    public String toString() { return label(this); }
  }

  public enum StudyMethod {
    SMA, EMA, WMA, SMMA, KAMA, MEMA;
    public String toString() { return label(this); }
  }

  public enum Symbol { SP500, DJIA, DJT, NASDAQ_100, NASDAQ_COMP, FTSE }

  /** Times in force. GTD kinds need an expiry date. */
  public enum TIF {
    DAY, DAY_PLUS, GTC, GTC_PLUS, GTD, GTD_PLUS, GTK, IOC, FOK, FAK, FOC, OPG, CLO, MOC, ATO, ATC, DTC, MIN1,
    MIN3, MIN5, XAM, XPM;

    /**
     * Only the two GTD kinds need a date; all other times in force, including GTC, do not.
     */
    public boolean requiresDate() { return this == GTD || this == GTD_PLUS; }
  }

  public enum TableStyle {
    LIGHT, DARK, CONTRAST;
    public String toString() { return label(this); }
  }

  /** Harmonic patterns. The XABCD ones have five points. */
  public enum TalnetiaPattern {
    TALNETIA, BAT, ALT_BAT, BUTTERFLY, CRAB, DEEP_CRAB, SHARK, CYPHER, ABCD, ALT_ABCD, THREE_DRIVES, FIVE_O;

    /**
     * Depends on order: TALNETIA through CYPHER, eight patterns, are XABCD; ABCD, ALT_ABCD,
     * THREE_DRIVES and FIVE_O are not, so a new XABCD pattern must be declared before CYPHER or
     * the test changed.
     */
    public boolean isXABCD() { return ordinal() <= CYPHER.ordinal(); }
    public String toString() { return label(this); }
  }

  public enum TalnetiaPoint {
    O("O"), X("X"), A("A"), B("B"), C("C"), D("D"), ONE("1"), TWO("2"), THREE("3");

    private final String text;
    /**
     * The text is the letter or digit drawn at the point; ONE shows "1".
     */
    TalnetiaPoint(String text) { this.text = text; }
    public String getText() { return text; }
  }

  public enum TalnetiaScanPattern {
    XABCD, TALNETIA, BAT, ALT_BAT, BUTTERFLY, CRAB, DEEP_CRAB, SHARK, CYPHER, ABCD, ALT_ABCD, FIVE_O;
    public String toString() { return label(this); }
  }

  public enum TemplateTitle {
    NAME_ONLY, NAME_AND_LABELS, LABELS_ONLY;

    /**
     * Names show unless only labels are chosen.
     */
    public boolean isShowName() { return this != LABELS_ONLY; }
    public String toString() { return label(this); }
  }

  public enum TickerScroll {
    NONE, SCROLL_LEFT, SLIDE_LEFT;
    public String toString() { return label(this); }
  }

  /** News time frames. */
  public enum TimeFrame {
    TODAY, TWO_DAYS, WEEK, TWO_WEEK, MONTH, TWO_MONTH, SIX_MONTH, YEAR, ALL;

    /** The frames offered for choice. */
    public static final TimeFrame[] ALL_FRAMES = values();
    public String toString() { return label(this); }
  }

  /** "THREE_VS_1_2" as "3 vs 1,2", "C_VS_A_ZIG_ZAG" as "C vs A (Zig Zag)". */
  static String ratioText(String name) {
    // Traced: "THREE_VS_1_2" gives sides "THREE" and "1_2", which become "3" and "1,2", so "3 vs
    // 1,2". "C_VS_A_ZIG_ZAG" loses its suffix to give "C_VS_A" and the kind " (Zig Zag)", so "C vs
    // A (Zig Zag)". "FIVE_3_VS_1" reads "5,3 vs 1" and "NONE", with no _VS_, stays "NONE".
    String kind = "";
    // Suffixes are stripped before the split, so "_ZIG_ZAG" never becomes part of a side; words
    // skips the leading empty piece of "_ZIG_ZAG".
    for (String k : new String[] { "_ZIG_ZAG", "_FLAT", "_TRIANGLE" })
      if (name.endsWith(k)) { name = name.substring(0, name.length() - k.length()); kind = " (" + words(k) + ")"; }
    // The split pattern is a regex, but "_VS_" has no special characters, so it matches literally.
    String[] sides = name.split("_VS_");
    for (int i = 0; i < sides.length; i++) {
      List<String> t = new ArrayList<>();
      for (String w : sides[i].split("_")) {
        // Only the spelled numbers ONE to FIVE become digits; letters and mixed words such as "X2"
        // or "ALL" pass through, so "FIVE_VS_ALL" reads "5 vs ALL".
        int n = Arrays.asList("ONE", "TWO", "THREE", "FOUR", "FIVE").indexOf(w);
        t.add(n < 0 ? w : String.valueOf(n + 1));
      }
      sides[i] = String.join(",", t);
    }
    return String.join(" vs ", sides) + kind;
  }

  /** Elliott Wave time ratios; kinds holds the initials of the wave groups (see Wave) they apply to. */
  public enum TimeRatio {
    TWO_VS_1("ID"), THREE_VS_1("ID"), THREE_VS_1_2("I"), FOUR_VS_2("ID"), FOUR_VS_3("I"), FIVE_VS_1("I"),
    FIVE_VS_3("ID"), FIVE_VS_ALL("I"), B_VS_A_ZIG_ZAG("C"), C_VS_A_ZIG_ZAG("C"), C_VS_B_ZIG_ZAG("C"),
    B_VS_A_FLAT("C"), C_VS_A_FLAT("C"), C_VS_B_FLAT("C"), C_VS_A_B("C"), C_VS_A_TRIANGLE("T"), D_VS_B("T"),
    E_VS_C("T"), X_VS_W("W"), X2_VS_W("W"), Y_VS_W("W"), Y_VS_X("W"), Z_VS_W("W");

    private final String kinds;
    /**
     * Computed once at load time by ratioText, so TWO_VS_1 shows "2 vs 1".
     */
    public final String label = ratioText(name());
    TimeRatio(String kinds) { this.kinds = kinds; }

    public String toString() { return label; }
    /** The time ratios of the figure's wave. */
    public static List<TimeRatio> getRatios(ElliottWaveFigure figure) {
      List<TimeRatio> l = new ArrayList<>();
      // Keeps declaration order. An impulse figure (group I) gets the eight ratios from TWO_VS_1
      // to FIVE_VS_ALL; a diagonal (D) gets TWO_VS_1, THREE_VS_1, FOUR_VS_2 and FIVE_VS_3. The
      // figure and its data must not be null.
      for (TimeRatio r : values()) if (r.kinds.indexOf(figure.getData().getWave().group) >= 0) l.add(r);
      return l;
    }
  }

  public enum TimelineType {
    RATIO, FIB_NUMBER, CYCLE;
    public String toString() { return label(this); }
  }

  /** Drawing tools: id, name, image and the features that allow them. */
  public enum Tool implements ActionDescriptor2 {
    /**
     * As with Action, the string is the icon under images/icons/ and the features gate isAllowed;
     * several tools share an icon, e.g. the BAT and ALT_BAT tools use the talnetia tool image.
     */
    SELECT_TOOL("action/select_tool"), DRAG_TOOL("action/drag_tool"), ZOOM_TOOL("action/zoom_tool"),
    NO_TOOL("action/no_tool"), TEXT_TOOL("action/text_tool"), RULER_TOOL("action/ruler_tool"),
    LINE_TOOL("action/line_tool"), FIB_RETRACE_TOOL("action/retracement"),
    FIB_EXT_TOOL("action/extension"), ERASER_TOOL("action/eraser_tool"),
    REGRESSION_TOOL("action/regression_tool", Feature.REGRESSION),
    REG_CHANNEL_TOOL("action/regression_channel", Feature.REGRESSION),
    REG_CHANNEL_STD_TOOL("action/regression_channel", Feature.REGRESSION), FIB_RATIO_TOOL("action/ratio_tool",
    Feature.ADV_FIBONACCI), FIB_EXP_TOOL("action/expansion_tool", Feature.FIBONACCI), FIB_FAN_TOOL("action/fan",
    Feature.ADV_FIBONACCI), FIB_ARC_TOOL("action/arc", Feature.ADV_FIBONACCI), FIB_CIRCLE_TOOL("action/circle",
    Feature.ADV_FIBONACCI), FIB_TIME_TOOL("action/fib_time", Feature.ADV_FIBONACCI),
    IMPULSE_TOOL("action/impulse_tool", Feature.ELLIOTT_WAVE),
    LEADING_DIAGONAL_TOOL("action/leading_diagonal_tool", Feature.ELLIOTT_WAVE),
    ENDING_DIAGONAL_TOOL("action/ending_diagonal_tool", Feature.ELLIOTT_WAVE),
    CORRECTION_TOOL("action/corrective_tool", Feature.ELLIOTT_WAVE), TRIANGLE_TOOL("action/triangle_tool",
    Feature.ELLIOTT_WAVE), COMBINATION_TOOL("action/combination_tool", Feature.ELLIOTT_WAVE),
    AUTO_WAVE_TOOL("action/auto_wave_tool", Feature.AUTO_LABEL), AUTO_TALNETIA_TOOL("action/talnetia_tool",
    Feature.AUTO_TALNETIA), AUTO_ABCD_TOOL("action/abcd_tool", Feature.AUTO_TALNETIA),
    TALNETIA_TOOL("action/talnetia_tool", Feature.TALNETIA), BAT_TOOL("action/talnetia_tool", Feature.TALNETIA),
    ALT_BAT_TOOL("action/talnetia_tool", Feature.TALNETIA), BUTTERFLY_TOOL("action/crab_tool", Feature.TALNETIA),
    CRAB_TOOL("action/crab_tool", Feature.TALNETIA), DEEP_CRAB_TOOL("action/crab_tool", Feature.TALNETIA),
    ABCD_TOOL("action/abcd_tool", Feature.TALNETIA), ALT_ABCD_TOOL("action/abcd_tool", Feature.TALNETIA),
    THREE_DRIVES_TOOL("action/three_drives_tool", Feature.TALNETIA), FIVE_0_TOOL("action/five_0_tool",
    Feature.TALNETIA), CHANNEL_TOOL("action/channel_tool", Feature.CHANNEL), FORK_TOOL("action/fork_tool", Feature.FORK),
    TIME_LABEL_TOOL("component/time_label_bottom", Feature.TIME_LABEL),
    DATA_EDIT_TOOL("action/data_edit_tool"), TRIANGLE_UP_MARKER_TOOL("component/triangle_up",
    Feature.MARKERS), TRIANGLE_DOWN_MARKER_TOOL("component/triangle_down", Feature.MARKERS),
    ARROW_UP_MARKER_TOOL("component/arrow_up", Feature.MARKERS),
    ARROW_DOWN_MARKER_TOOL("component/arrow_down", Feature.MARKERS),
    CIRCLE_MARKER_TOOL("component/circle_marker", Feature.MARKERS),
    SQUARE_MARKER_TOOL("component/square_marker", Feature.MARKERS),
    DIAMOND_MARKER_TOOL("component/diamond_marker", Feature.MARKERS),
    OCTOGON_MARKER_TOOL("component/octogon_marker", Feature.MARKERS),
    PRICE_LABEL_TOOL("component/price_label_marker", Feature.MARKERS), NOTE_TOOL("component/note_tool",
    Feature.COMMENTARY), BOX_CALLOUT_TOOL("component/box_callout", Feature.COMMENTARY),
    BALLOON_CALLOUT_TOOL("component/balloon_callout", Feature.COMMENTARY),
    LINE_CALLOUT_TOOL("component/line_callout", Feature.COMMENTARY), ANNOTATION_TOOL("component/annotation",
    Feature.COMMENTARY), CURLY_ANNOTATION_TOOL("component/curly_annotation", Feature.COMMENTARY),
    ELLIPSE_TOOL("component/ellipse_tool", Feature.COMMENTARY), BOX_TOOL("component/box_tool", Feature.COMMENTARY),
    ROUNDED_BOX_TOOL("component/rounded_box_tool", Feature.COMMENTARY), ARROW_TOOL("component/arrow_tool",
    Feature.COMMENTARY);

    private final String icon;
    private final Feature[] features;
    /**
     * With no string argument, a tool gets no icon and its graphic is null.
     */
    Tool(Feature... features) { this(null, features); }
    Tool(String icon, Feature... features) { this.icon = icon; this.features = features; }

    public String getId() { return name(); }
    /**
     * The display name is the actions bundle entry keyed by the tool's name, the same bundle as
     * the actions.
     */
    public String getName() { return ACTIONS.format(name()); }
    public Node getGraphic() { return graphic(icon); }
    /**
     * Asks the licence afresh on each call; tools with no features are always allowed.
     */
    public boolean isAllowed() { return allowed(features); }
    /**
     * toString gives the translated name, so look tools up through find with their id, not
     * valueOf(toString()).
     */
    public String toString() { return getName(); }
    /** The tool with this id, or null. */
    public static Tool find(String id) { return Enums.find(Tool.class, id); }
  }

  public enum ToolBar {
    TOP, TOP2, BOTTOM, LEFT, RIGHT;
    /**
     * TOP, TOP2 and BOTTOM lay out horizontally; LEFT and RIGHT vertically.
     */
    public boolean isHorizontal() { return this == TOP || this == TOP2 || this == BOTTOM; }
  }

  public enum TradeHistoryDisplay {
    ENTRY_EXIT;
    public String toString() { return label(this); }
  }

  public enum TriggerType { ORDER }

  /** The bar sizes a drawing or study shows on, compared with its own bar size. */
  public enum Visibility {
    ALL(null), EQUALS("="), GT(">"), GTE(">="), LT("<"), LTE("<=");

    private final String symbol;
    Visibility(String symbol) { this.symbol = symbol; }
    /**
     * ALL shows its label; the others show their comparison symbol, e.g. GTE shows ">=".
     */
    public String toString() { return symbol == null ? label(this) : symbol; }
  }

  public enum WatermarkDisplay {
    ALL, WINDOWS, IMAGE;
    public String toString() { return label(this); }
  }

  /** Elliott Wave patterns; group is the initial their ratios are listed under (Impulse, Diagonal, Correction, Triangle, W-X-Y). */
  public enum Wave {
    /**
     * COMBINATION and TRIPLE_COMBO share W, so both get the W-X-Y ratios; the two diagonals share
     * D.
     */
    IMPULSE('I'), LEADING_DIAGONAL('D'), ENDING_DIAGONAL('D'), CORRECTION('C'), TRIANGLE('T'), COMBINATION('W'),
    TRIPLE_COMBO('W');

    /**
     * Package-private so the ratio enums can match it against their kinds strings.
     */
    final char group;
    Wave(char group) { this.group = group; }
    public String toString() { return label(this); }
  }

  /**
   * Elliott Wave degrees, highest first. Labels follow the usual notation, in groups of three
   * (circled, in parentheses, plain): roman numerals and lower-case letters from Grand Supercycle
   * to Cycle, digits and capitals from Primary to Minor, lower-case roman and letters from Minute
   * to Subminuette, and so on repeating above and below.
   */
  public enum WaveDegree {
    SUPER_MILLENNIUM, MILLENNIUM, SUB_MILLENNIUM, GRAND_SUPERCYCLE, SUPERCYCLE, CYCLE, PRIMARY, INTERMEDIATE,
    MINOR, MINUTE, MINUETTE, SUBMINUETTE, MICRO, SUBMICRO, MINISCULE, NANO, SUBNANO, PICO;

    /** Fill of the circle around labels of the circled degrees; null for the others. */
    public final java.awt.Color circle = ordinal() % 3 == 0 ? java.awt.Color.WHITE : null;

    /**
     * Higher degrees come first, so lower means a larger ordinal: MINOR.isLower(PRIMARY) is true.
     */
    public boolean isLower(WaveDegree d) { return compareTo(d) > 0; }
    public boolean isLowerOrEqual(WaveDegree d) { return compareTo(d) >= 0; }
    public boolean isHigher(WaveDegree d) { return compareTo(d) < 0; }
    public boolean isHigherOrEqual(WaveDegree d) { return compareTo(d) <= 0; }
    /** The next lower degree; null below the lowest. */
    public WaveDegree nextLowerDegree() { return this == PICO ? null : values()[ordinal() + 1]; }
    /** The next higher degree; null above the highest. */
    public WaveDegree nextHigherDegree() { return this == SUPER_MILLENNIUM ? null : values()[ordinal() - 1]; }
    /** Steps from d down to this degree (negative when this is higher). */
    public int getOffset(WaveDegree d) { return ordinal() - d.ordinal(); }
    /** The degree offset steps below this one, kept within the highest and lowest. */
    public WaveDegree getDegree(int offset) { return values()[Math.max(0, Math.min(values().length - 1, ordinal() + offset))]; }

    /** A wave label ("1" .. "5" or a letter) written in this degree's notation. */
    String format(String s) {
      // g cycles every nine degrees: 0 gives lower-case roman numerals and letters, 1 upper-case
      // roman numerals and lower-case letters, 2 digits and capitals as given.
      int g = ordinal() / 3 % 3;
      // The label must not be empty, since its first character is read; digit labels must be 1 to
      // 5 to index the numerals.
      if (Character.isDigit(s.charAt(0))) {
        // The index is the digit less '1', so "3" picks "III"; for g 2 the digit is kept.
        if (g != 2) s = new String[] { "I", "II", "III", "IV", "V" }[s.charAt(0) - '1'];
        if (g == 0) s = s.toLowerCase();
      }
      else if (g != 2) s = s.toLowerCase();
      // The middle degree of each group of three is wrapped in parentheses: INTERMEDIATE (ordinal
      // 7) writes "3" as "(3)", MINUETTE (10) as "(iii)", while PRIMARY (6) and MINUTE (9) give
      // "3" and "iii", circled through the circle field.
      return ordinal() % 3 == 1 ? "(" + s + ")" : s;
    }
    public String toString() { return label(this); }
  }

  public enum WaveLabelLocation {
    TOP_BOTTOM, RIGHT;
    public String toString() { return label(this); }
  }

  /** Elliott Wave price ratios; kinds holds the initials of the wave groups (see Wave) they apply to. */
  public enum WaveRatio {
    /**
     * The kinds strings use the Wave group initials as in TimeRatio; NONE has none and so is never
     * listed for a figure.
     */
    NONE(""), TWO_VS_1("ID"), THREE_VS_1("ID"), THREE_VS_2("I"), FOUR_VS_2("ID"), FOUR_VS_3("ID"),
    FIVE_VS_1("I"), FIVE_VS_3("ID"), FIVE_VS_4("I"), FIVE_VS_3_1("I"), FIVE_3_VS_1("I"), FIVE_VS_1_4("I"),
    B_VS_A_ZIG_ZAG("C"), C_VS_A_ZIG_ZAG("C"), C_VS_B_ZIG_ZAG("C"), B_VS_A_FLAT("C"), C_VS_A_FLAT("C"),
    C_VS_B_FLAT("C"), C_VS_A_TRIANGLE("T"), D_VS_B("T"), E_VS_C("T"), E_VS_D("T"), F_VS_D("T"), G_VS_E("T"),
    H_VS_F("T"), I_VS_G("T"), X_VS_W("W"), X2_VS_W("W"), Y_VS_W("W"), Y_VS_X("W"), Z_VS_W("W");

    private final String kinds;
    /** The point of the wave measured (named first: FIVE_VS_3 is WAVE5); null for NONE. */
    public final Coordinate coordinate;
    /**
     * Fixed at load time by ratioText, e.g. "5 vs 3,1" for FIVE_VS_3_1.
     */
    public final String label = ratioText(name());
    /**
     * Calling the static measured here is possible because it reads no static field of WaveRatio,
     * only the list and Coordinate.
     */
    WaveRatio(String kinds) { this.kinds = kinds; coordinate = measured(name()); }
    private static Coordinate measured(String n) {
      // NONE has no measured wave.
      if (n.equals("NONE")) return null;
      // The first piece of the name is the wave measured; every name but NONE must hold an
      // underscore.
      String w = n.substring(0, n.indexOf('_'));
      // Spelled numbers map to digits: FIVE_3_VS_1 gives WAVE5 and TWO_VS_1 gives WAVE2.
      int i = List.of("ONE", "TWO", "THREE", "FOUR", "FIVE").indexOf(w);
      // Letters pass through, so C_VS_A_ZIG_ZAG gives WAVEC and X2_VS_W gives WAVEX2. valueOf
      // throws if no such Coordinate exists, which would stop the enum from loading, so new ratios
      // must start with a wave that Coordinate names.
      return Coordinate.valueOf("WAVE" + (i < 0 ? w : String.valueOf(i + 1)));
    }

    /**
     * Gives the same text as label, worked out again on each call.
     */
    public String toString() { return ratioText(name()); }
    /** The price ratios of the figure's wave. */
    public static List<WaveRatio> getRatios(ElliottWaveFigure figure) {
      List<WaveRatio> l = new ArrayList<>();
      for (WaveRatio r : values()) if (r.kinds.indexOf(figure.getData().getWave().group) >= 0) l.add(r);
      return l;
    }
  }

  /**
   * Points of Elliott Wave patterns, each series starting at its origin: ORIGIN_M 1-5 (motive),
   * ORIGIN_C A-I (corrections and triangles), ORIGIN_X W-X-Y-X-Z (combinations).
   */
  public enum WaveType {
    /**
     * Order carries meaning: each series follows its origin directly, and the next origin ends the
     * previous series, so getPrevType and getNextType step by ordinal.
     */
    ORIGIN_M(Coordinate.ORIGIN), ONE(Coordinate.WAVE1), TWO(Coordinate.WAVE2), THREE(Coordinate.WAVE3),
    FOUR(Coordinate.WAVE4), FIVE(Coordinate.WAVE5), ORIGIN_C(Coordinate.ORIGIN), A(Coordinate.WAVEA),
    B(Coordinate.WAVEB), C(Coordinate.WAVEC), D(Coordinate.WAVED), E(Coordinate.WAVEE), F(Coordinate.WAVEF),
    G(Coordinate.WAVEG), H(Coordinate.WAVEH), I(Coordinate.WAVEI), ORIGIN_X(Coordinate.ORIGIN),
    W(Coordinate.WAVEW), X(Coordinate.WAVEX), Y(Coordinate.WAVEY), X2(Coordinate.WAVEX2), Z(Coordinate.WAVEZ);

    /** The pattern point this wave ends at. */
    public final Coordinate coordinate;
    /**
     * Origins all end at ORIGIN, so the three series share that coordinate.
     */
    WaveType(Coordinate coordinate) { this.coordinate = coordinate; }

    /**
     * Decided by the ORIGIN prefix.
     */
    public boolean isOrigin() { return name().startsWith("ORIGIN"); }
    /** The wave before this one in its series (its origin for the first wave); null for an origin. */
    public WaveType getPrevType() { return isOrigin() ? null : values()[ordinal() - 1]; }
    /** The wave after this one in its series; null for the last. */
    public WaveType getNextType() {
      // FIVE's neighbour is ORIGIN_C, so FIVE has no next wave; Z is last in the enum and also
      // gives null. ORIGIN_M gives ONE, and ONE's previous type is ORIGIN_M.
      return ordinal() + 1 < values().length && !values()[ordinal() + 1].isOrigin() ? values()[ordinal() + 1] : null;
    }
    /** The label of this wave at the degree; empty for origins. */
    public String getText(WaveDegree degree) {
      if (isOrigin()) return "";
      // i counts from ONE, so ONE to FIVE give 0 to 4 and the digits "1" to "5"; letters give 6 or
      // more and use their names.
      int i = ordinal() - ONE.ordinal();
      // X2 is labelled "X", so the second X reads like the first. At MINOR, A shows "A"; at
      // MINUETTE, "(a)".
      return degree.format(i >= 0 && i < 5 ? String.valueOf(i + 1) : this == X2 ? "X" : name());
    }
  }

  public enum WaveVisibility {
    AUTO_HIDE, HIDE_BELOW, HIDE_ABOVE;
    public String toString() { return label(this); }
  }

  public enum WedgeType {
    SQUARE, ANGLE, FREE_FORM;
    public String toString() { return label(this); }
  }

  public enum WheelAction {
    TIME_SHIFT, BAR_WIDTH, VERTICAL_SPACE;
    public String toString() { return label(this); }
  }

  public enum ZoneLabelType {
    SUPPORT, RESISTANCE, GAP, FRZ, FSZ, CREDIT_SPREAD, DEBIT_SPREAD;
    public String toString() { return label(this); }
  }
}
