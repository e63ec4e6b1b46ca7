/*
 * Builds, during class initialization, a fixed catalogue of CommonAction objects and exposes most
 * of them as public static final constants for other classes to share. Each object is made by one
 * of several CommonAction constructor overloads, chosen by argument shape: an id string, or a
 * numeric, enum or Point value, followed by optional icon paths, a boolean, a KeyStroke shortcut
 * and a Feature tag. Java runs the field initializers and the static blocks strictly in source
 * order, so the unnamed instances built in those blocks are created between their neighbours. The
 * class declares no methods. Its last field, allActions, gathers a subset of the earlier constants
 * into one array.
 */
package app.action;

import com.melsanex.common.Enums.Orientation;
import com.melsanex.platform.common.CommonAction;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.common.Enums.ArrowType;
import com.melsanex.platform.common.Enums.BraceType;
import com.melsanex.platform.common.Enums.CalloutType;
import com.melsanex.platform.common.Enums.DisjointWedgeType;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Enums.ForkRatio;
import com.melsanex.platform.common.Enums.TalnetiaPattern;
import com.melsanex.platform.common.Enums.Location;
import com.melsanex.platform.common.Enums.MarkerType;
import com.melsanex.platform.common.Enums.PriceLabelType;
import com.melsanex.platform.common.Enums.RatioOrigin;
import com.melsanex.platform.common.Enums.RegressionType;
import com.melsanex.platform.common.Enums.Size;
import com.melsanex.platform.common.Enums.TimeRatio;
import com.melsanex.platform.common.Enums.TimelineType;
import com.melsanex.platform.common.Enums.Visibility;
import com.melsanex.platform.common.Enums.WaveDegree;
import com.melsanex.platform.common.Enums.WaveRatio;
import com.melsanex.platform.common.Enums.WedgeType;
import com.melsanex.platform.common.Enums.ZoneLabelType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.sdk.common.Enums.BarInput;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Common actions available throughout the platform
 */
public final class ChartActions {
    /**
     * The single-string form takes only an action id. For nearly every string-keyed constant in
     * this class, that id is written identical to the field name. SET_LABEL_RESISTANCE and
     * CANCEL_ALL_2 are exceptions, and RATIO_NONE passes a Messages lookup instead of a literal.
     * The field name and the id therefore cannot be assumed equal.
     */
    public static final CommonAction CHANGE_INTERVAL = new CommonAction("CHANGE_INTERVAL");
    /**
     * The two-string form adds an icon path, relative and without a leading slash. Every icon here
     * lives under images/icons/action/ except two toolbar icons that sit under
     * images/icons/stencil/.
     */
    public static final CommonAction GOTO_DATE = new CommonAction("GOTO_DATE", "images/icons/action/goto_date.png");
    public static final CommonAction TIME_SPAN = new CommonAction("TIME_SPAN", "images/icons/action/time_span.png");
    /**
     * None of the time-span choices has an icon; only the parent TIME_SPAN above has one. The
     * choices are told apart by their id strings alone.
     */
    public static final CommonAction TIME_SPAN_TODAY = new CommonAction("TIME_SPAN_TODAY");
    public static final CommonAction TIME_SPAN_ONE_DAY = new CommonAction("TIME_SPAN_ONE_DAY");
    public static final CommonAction TIME_SPAN_TWO_DAY = new CommonAction("TIME_SPAN_TWO_DAY");
    public static final CommonAction TIME_SPAN_THIS_WEEK = new CommonAction("TIME_SPAN_THIS_WEEK");
    public static final CommonAction TIME_SPAN_ONE_WEEK = new CommonAction("TIME_SPAN_ONE_WEEK");
    public static final CommonAction TIME_SPAN_TWO_WEEKS = new CommonAction("TIME_SPAN_TWO_WEEKS");
    public static final CommonAction TIME_SPAN_THIS_MONTH = new CommonAction("TIME_SPAN_THIS_MONTH");
    public static final CommonAction TIME_SPAN_ONE_MONTH = new CommonAction("TIME_SPAN_ONE_MONTH");
    public static final CommonAction TIME_SPAN_TWO_MONTH = new CommonAction("TIME_SPAN_TWO_MONTH");
    public static final CommonAction TIME_SPAN_THREE_MONTH = new CommonAction("TIME_SPAN_THREE_MONTH");
    public static final CommonAction TIME_SPAN_SIX_MONTH = new CommonAction("TIME_SPAN_SIX_MONTH");
    public static final CommonAction TIME_SPAN_THIS_YEAR = new CommonAction("TIME_SPAN_THIS_YEAR");
    public static final CommonAction TIME_SPAN_ONE_YEAR = new CommonAction("TIME_SPAN_ONE_YEAR");
    public static final CommonAction TIME_SPAN_TWO_YEAR = new CommonAction("TIME_SPAN_TWO_YEAR");
    public static final CommonAction TIME_SPAN_FIVE_YEAR = new CommonAction("TIME_SPAN_FIVE_YEAR");
    public static final CommonAction TIME_SPAN_TEN_YEAR = new CommonAction("TIME_SPAN_TEN_YEAR");
    public static final CommonAction TIME_SPAN_FIFTEEN_YEAR = new CommonAction("TIME_SPAN_FIFTEEN_YEAR");
    public static final CommonAction TIME_SPAN_TWENTY_YEAR = new CommonAction("TIME_SPAN_TWENTY_YEAR");
    /**
     * The numeric form is (int, boolean), and the boolean is true for every bar-size constant that
     * passes one. The three negative values, -1, -2 and -3, cannot collide with the 0 of
     * BAR_SIZE_TICK or with any positive minute count below. Among bar sizes, a negative value
     * therefore singles out these three entries.
     */
    public static final CommonAction BAR_SIZE_OTHER = new CommonAction(-1, true);
    /**
     * This uses the same value pattern with a Feature tag as a third argument. BAR_SIZE_VOLUME
     * carries Feature.VOLUME and BAR_SIZE_RANGE carries Feature.RANGE, while BAR_SIZE_OTHER
     * carries none.
     */
    public static final CommonAction BAR_SIZE_VOLUME = new CommonAction(-2, true, Feature.VOLUME);
    public static final CommonAction BAR_SIZE_RANGE = new CommonAction(-3, true, Feature.RANGE);

    /**
     * This is the first call to Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), which ties
     * loading this class to a working AWT toolkit. In a headless JVM the call throws
     * HeadlessException and the static initializer fails: the first access then raises
     * ExceptionInInitializerError and later accesses raise NoClassDefFoundError. The mask is the
     * platform menu modifier, Ctrl on Windows and Linux and Command on macOS. BAR_SIZE_TICK also
     * passes value 0 and no boolean, using the (int, KeyStroke, Feature) overload.
     */
    public static final CommonAction BAR_SIZE_TICK = new CommonAction(0, KeyStroke.getKeyStroke(KeyEvent.VK_0, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), Feature.TICK);
    /**
     * Digit shortcuts with the menu modifier map to a chosen subset of minute sizes, not to the
     * digit's own value. VK_1 gives 1 minute, VK_2 gives 5, VK_3 gives 15, VK_4 gives 30, VK_5
     * gives 60, VK_6 gives 120, VK_7 gives 1440 and VK_8 gives 10080. VK_0 is taken by
     * BAR_SIZE_TICK. Here the KeyStroke comes after the boolean.
     */
    public static final CommonAction BAR_SIZE_1_MIN = new CommonAction(1, true, KeyStroke.getKeyStroke(KeyEvent.VK_1, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    /**
     * Sizes built from (int, boolean) alone, such as this one, get no keyboard shortcut of their
     * own.
     */
    public static final CommonAction BAR_SIZE_2_MIN = new CommonAction(2, true);
    public static final CommonAction BAR_SIZE_3_MIN = new CommonAction(3, true);
    public static final CommonAction BAR_SIZE_5_MIN = new CommonAction(5, true, KeyStroke.getKeyStroke(KeyEvent.VK_2, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    public static final CommonAction BAR_SIZE_10_MIN = new CommonAction(10, true);
    public static final CommonAction BAR_SIZE_15_MIN = new CommonAction(15, true, KeyStroke.getKeyStroke(KeyEvent.VK_3, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    public static final CommonAction BAR_SIZE_20_MIN = new CommonAction(20, true);
    public static final CommonAction BAR_SIZE_30_MIN = new CommonAction(30, true, KeyStroke.getKeyStroke(KeyEvent.VK_4, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    public static final CommonAction BAR_SIZE_40_MIN = new CommonAction(40, true);
    public static final CommonAction BAR_SIZE_45_MIN = new CommonAction(45, true);
    /**
     * The int counts minutes, so longer periods are written as minute totals: 60 here is one hour
     * and 120 below is two hours. This size is bound to menu modifier plus 5.
     */
    public static final CommonAction BAR_SIZE_60_MIN = new CommonAction(60, true, KeyStroke.getKeyStroke(KeyEvent.VK_5, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    public static final CommonAction BAR_SIZE_90_MIN = new CommonAction(90, true);
    public static final CommonAction BAR_SIZE_120_MIN = new CommonAction(120, true, KeyStroke.getKeyStroke(KeyEvent.VK_6, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    public static final CommonAction BAR_SIZE_180_MIN = new CommonAction(180, true);
    public static final CommonAction BAR_SIZE_240_MIN = new CommonAction(240, true);
    public static final CommonAction BAR_SIZE_300_MIN = new CommonAction(300, true);
    public static final CommonAction BAR_SIZE_360_MIN = new CommonAction(360, true);
    public static final CommonAction BAR_SIZE_480_MIN = new CommonAction(480, true);
    public static final CommonAction BAR_SIZE_600_MIN = new CommonAction(600, true);
    /**
     * 720 minutes is 12 hours, exactly half of the 1440 that follows.
     */
    public static final CommonAction BAR_SIZE_720_MIN = new CommonAction(720, true);
    /**
     * 1440 = 24 × 60, one day in minutes, bound to menu modifier plus 7. The 2880, 4320 and 5760
     * entries after it are 2, 3 and 4 days.
     */
    public static final CommonAction BAR_SIZE_1440_MIN = new CommonAction(1440, true, KeyStroke.getKeyStroke(KeyEvent.VK_7, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    public static final CommonAction BAR_SIZE_2880_MIN = new CommonAction(2880, true);
    public static final CommonAction BAR_SIZE_4320_MIN = new CommonAction(4320, true);
    public static final CommonAction BAR_SIZE_5760_MIN = new CommonAction(5760, true);
    /**
     * 10080 = 7 × 1440, one week in minutes. Menu modifier plus 8 is the highest digit used for a
     * minute size.
     */
    public static final CommonAction BAR_SIZE_10080_MIN = new CommonAction(10080, true, KeyStroke.getKeyStroke(KeyEvent.VK_8, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    /**
     * 43200 = 30 × 1440, a 30-day span expressed in minutes. It is the largest minute size here
     * and has no shortcut.
     */
    public static final CommonAction BAR_SIZE_43200_MIN = new CommonAction(43200, true);
    /**
     * The tick shortcuts reuse the bar-size digit keys with Shift ORed into the menu modifier,
     * which keeps the two sets apart: menu+0 is BAR_SIZE_TICK, while menu+Shift+0 is
     * TICK_SHORTCUT_1. From VK_0 to VK_9 the values run 1, 10, 50, 100, 150, 200, 250, 300, 400
     * and 500. BAR_SIZE_1_MIN also starts with (1, true, KeyStroke); Feature.TICK and the Shift
     * mask are what set this constant apart from it.
     */
    public static final CommonAction TICK_SHORTCUT_1 = new CommonAction(1, true, KeyStroke.getKeyStroke(KeyEvent.VK_0, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | InputEvent.SHIFT_DOWN_MASK), Feature.TICK);
    public static final CommonAction TICK_SHORTCUT_10 = new CommonAction(10, true, KeyStroke.getKeyStroke(KeyEvent.VK_1, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | InputEvent.SHIFT_DOWN_MASK), Feature.TICK);
    public static final CommonAction TICK_SHORTCUT_50 = new CommonAction(50, true, KeyStroke.getKeyStroke(KeyEvent.VK_2, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | InputEvent.SHIFT_DOWN_MASK), Feature.TICK);
    public static final CommonAction TICK_SHORTCUT_100 = new CommonAction(100, true, KeyStroke.getKeyStroke(KeyEvent.VK_3, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | InputEvent.SHIFT_DOWN_MASK), Feature.TICK);
    public static final CommonAction TICK_SHORTCUT_150 = new CommonAction(150, true, KeyStroke.getKeyStroke(KeyEvent.VK_4, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | InputEvent.SHIFT_DOWN_MASK), Feature.TICK);
    public static final CommonAction TICK_SHORTCUT_200 = new CommonAction(200, true, KeyStroke.getKeyStroke(KeyEvent.VK_5, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | InputEvent.SHIFT_DOWN_MASK), Feature.TICK);
    public static final CommonAction TICK_SHORTCUT_250 = new CommonAction(250, true, KeyStroke.getKeyStroke(KeyEvent.VK_6, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | InputEvent.SHIFT_DOWN_MASK), Feature.TICK);
    public static final CommonAction TICK_SHORTCUT_300 = new CommonAction(300, true, KeyStroke.getKeyStroke(KeyEvent.VK_7, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | InputEvent.SHIFT_DOWN_MASK), Feature.TICK);
    public static final CommonAction TICK_SHORTCUT_400 = new CommonAction(400, true, KeyStroke.getKeyStroke(KeyEvent.VK_8, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | InputEvent.SHIFT_DOWN_MASK), Feature.TICK);
    public static final CommonAction TICK_SHORTCUT_500 = new CommonAction(500, true, KeyStroke.getKeyStroke(KeyEvent.VK_9, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | InputEvent.SHIFT_DOWN_MASK), Feature.TICK);
    /**
     * These tick counts have no shortcut and use the form (int, boolean, Feature.TICK). TICK_50,
     * TICK_100 and TICK_500 repeat the values of TICK_SHORTCUT_50, _100 and _500 but lack the
     * KeyStroke. They are separate objects, so == between a pair is false.
     */
    public static final CommonAction TICK_50 = new CommonAction(50, true, Feature.TICK);
    public static final CommonAction TICK_100 = new CommonAction(100, true, Feature.TICK);
    public static final CommonAction TICK_500 = new CommonAction(500, true, Feature.TICK);
    public static final CommonAction TICK_1000 = new CommonAction(1000, true, Feature.TICK);
    public static final CommonAction TICK_5000 = new CommonAction(5000, true, Feature.TICK);
    public static final CommonAction TICK_10000 = new CommonAction(10000, true, Feature.TICK);
    public static final CommonAction TICK_25000 = new CommonAction(25000, true, Feature.TICK);
    public static final CommonAction TICK_50000 = new CommonAction(50000, true, Feature.TICK);
    public static final CommonAction TICK_75000 = new CommonAction(75000, true, Feature.TICK);
    public static final CommonAction TICK_100000 = new CommonAction(100000, true, Feature.TICK);
    public static final CommonAction TICK_250000 = new CommonAction(250000, true, Feature.TICK);
    public static final CommonAction TICK_500000 = new CommonAction(500000, true, Feature.TICK);
    public static final CommonAction TICK_750000 = new CommonAction(750000, true, Feature.TICK);
    /**
     * 1000000 is the largest tick count; the list grows from 50 in uneven steps such as 50000,
     * 75000, 100000 and 250000.
     */
    public static final CommonAction TICK_1000000 = new CommonAction(1000000, true, Feature.TICK);
    /**
     * The range values share their integers with the RENKO_ constants below: 1 to 10, then 13, 15,
     * 20, 21, 25, 30 and 34. The two groups differ only in the Feature argument, RANGE here and
     * RENKO there.
     */
    public static final CommonAction RANGE_1 = new CommonAction(1, true, Feature.RANGE);
    public static final CommonAction RANGE_2 = new CommonAction(2, true, Feature.RANGE);
    public static final CommonAction RANGE_3 = new CommonAction(3, true, Feature.RANGE);
    public static final CommonAction RANGE_4 = new CommonAction(4, true, Feature.RANGE);
    public static final CommonAction RANGE_5 = new CommonAction(5, true, Feature.RANGE);
    public static final CommonAction RANGE_6 = new CommonAction(6, true, Feature.RANGE);
    public static final CommonAction RANGE_7 = new CommonAction(7, true, Feature.RANGE);
    public static final CommonAction RANGE_8 = new CommonAction(8, true, Feature.RANGE);
    public static final CommonAction RANGE_9 = new CommonAction(9, true, Feature.RANGE);
    public static final CommonAction RANGE_10 = new CommonAction(10, true, Feature.RANGE);
    public static final CommonAction RANGE_13 = new CommonAction(13, true, Feature.RANGE);
    public static final CommonAction RANGE_15 = new CommonAction(15, true, Feature.RANGE);
    public static final CommonAction RANGE_20 = new CommonAction(20, true, Feature.RANGE);
    public static final CommonAction RANGE_21 = new CommonAction(21, true, Feature.RANGE);
    public static final CommonAction RANGE_25 = new CommonAction(25, true, Feature.RANGE);
    public static final CommonAction RANGE_30 = new CommonAction(30, true, Feature.RANGE);
    public static final CommonAction RANGE_34 = new CommonAction(34, true, Feature.RANGE);
    /**
     * The Renko sizes mirror the RANGE_ list value for value. Feature.RENKO is the only argument
     * that separates, for example, RENKO_13 from RANGE_13.
     */
    public static final CommonAction RENKO_1 = new CommonAction(1, true, Feature.RENKO);
    public static final CommonAction RENKO_2 = new CommonAction(2, true, Feature.RENKO);
    public static final CommonAction RENKO_3 = new CommonAction(3, true, Feature.RENKO);
    public static final CommonAction RENKO_4 = new CommonAction(4, true, Feature.RENKO);
    public static final CommonAction RENKO_5 = new CommonAction(5, true, Feature.RENKO);
    public static final CommonAction RENKO_6 = new CommonAction(6, true, Feature.RENKO);
    public static final CommonAction RENKO_7 = new CommonAction(7, true, Feature.RENKO);
    public static final CommonAction RENKO_8 = new CommonAction(8, true, Feature.RENKO);
    public static final CommonAction RENKO_9 = new CommonAction(9, true, Feature.RENKO);
    public static final CommonAction RENKO_10 = new CommonAction(10, true, Feature.RENKO);
    public static final CommonAction RENKO_13 = new CommonAction(13, true, Feature.RENKO);
    public static final CommonAction RENKO_15 = new CommonAction(15, true, Feature.RENKO);
    public static final CommonAction RENKO_20 = new CommonAction(20, true, Feature.RENKO);
    public static final CommonAction RENKO_21 = new CommonAction(21, true, Feature.RENKO);
    public static final CommonAction RENKO_25 = new CommonAction(25, true, Feature.RENKO);
    public static final CommonAction RENKO_30 = new CommonAction(30, true, Feature.RENKO);
    public static final CommonAction RENKO_34 = new CommonAction(34, true, Feature.RENKO);
    public static final CommonAction CONFIG_BAR_SELECTOR = new CommonAction("CONFIG_BAR_SELECTOR");
    /**
     * The width and space controls come in opposite pairs: expand and reduce width, expand and
     * reduce height, add and remove top space, add and remove bottom space. Each has its own icon,
     * and RESET_SPACE closes the set. Of these, only EXPAND_WIDTH, REDUCE_WIDTH and RESET_SPACE
     * also appear in allActions.
     */
    public static final CommonAction EXPAND_WIDTH = new CommonAction("EXPAND_WIDTH", "images/icons/action/expand.png");
    public static final CommonAction REDUCE_WIDTH = new CommonAction("REDUCE_WIDTH", "images/icons/action/reduce.png");
    public static final CommonAction EXPAND_VERTICAL_HEIGHT = new CommonAction("EXPAND_VERTICAL_HEIGHT", "images/icons/action/vertical_expand.png");
    public static final CommonAction REDUCE_VERTICAL_HEIGHT = new CommonAction("REDUCE_VERTICAL_HEIGHT", "images/icons/action/vertical_reduce.png");
    public static final CommonAction ADD_TOP_SPACE = new CommonAction("ADD_TOP_SPACE", "images/icons/action/add_top_space.png");
    public static final CommonAction REMOVE_TOP_SPACE = new CommonAction("REMOVE_TOP_SPACE", "images/icons/action/remove_top_space.png");
    public static final CommonAction ADD_BOTTOM_SPACE = new CommonAction("ADD_BOTTOM_SPACE", "images/icons/action/add_bottom_space.png");
    public static final CommonAction REMOVE_BOTTOM_SPACE = new CommonAction("REMOVE_BOTTOM_SPACE", "images/icons/action/remove_bottom_space.png");
    public static final CommonAction RESET_SPACE = new CommonAction("RESET_SPACE", "images/icons/action/reset_spacing.png");
    /**
     * This uses the (String, String, boolean, KeyStroke) form with the boolean false and the
     * shortcut menu modifier plus F. Alt+F belongs to SHOW_FILLED_ORDERS, so only the modifier
     * separates the two.
     */
    public static final CommonAction SHIFT_TO_PRESENT = new CommonAction("SHIFT_TO_PRESENT", "images/icons/action/shift_now.png", false, KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

    // Actions constructed here without being kept in a field
    static {
        // Static initializers and static field initializers run in the order written, so this
        // object is built after SHIFT_TO_PRESENT and before ADD_HORIZONTAL_GUIDE. Its reference is
        // discarded, so any lasting effect comes from inside the CommonAction constructor. Moving
        // the block changes only when that happens relative to its neighbours.
        new CommonAction("STACK_TRACE", "images/icons/action/print_stack_trace.png");
    }

    /**
     * The two guide-adding actions carry icons. The remove and indicator-line actions that follow
     * pass null for the icon plus an explicit boolean.
     */
    public static final CommonAction ADD_HORIZONTAL_GUIDE = new CommonAction("ADD_HORIZONTAL_GUIDE", "images/icons/action/add_hguide.png");
    public static final CommonAction ADD_VERTICAL_GUIDE = new CommonAction("ADD_VERTICAL_GUIDE", "images/icons/action/add_vguide.png");
    public static final CommonAction REMOVE_ALL_GUIDES = new CommonAction("REMOVE_ALL_GUIDES", null, false);
    public static final CommonAction REMOVE_GUIDE = new CommonAction("REMOVE_GUIDE", null, false);
    public static final CommonAction CLEAR_IND_LINES = new CommonAction("CLEAR_IND_LINES", null, false);
    /**
     * SHOW_IND_LINE passes true, where the neighbouring remove and clear actions pass false.
     */
    public static final CommonAction SHOW_IND_LINE = new CommonAction("SHOW_IND_LINE", null, true);
    /**
     * All three DOM actions carry Feature.DOM. The center_dom.png icon is reused by
     * CENTER_OPTION_CHAIN.
     */
    public static final CommonAction CENTER_DOM = new CommonAction("CENTER_DOM", "images/icons/action/center_dom.png", Feature.DOM);
    public static final CommonAction LOCK_DOM = new CommonAction("LOCK_DOM", "images/icons/action/lock.png", Feature.DOM);
    public static final CommonAction DOM_PREFERENCES = new CommonAction("DOM_PREFERENCES", "images/icons/action/preferences.png", Feature.DOM);

    static {
        // This builds a second object with the id LOCK_DOM, after the LOCK_DOM field above. Its
        // arguments differ: unlock.png first, then the boolean true, then lock.png as a second
        // icon. The LOCK_DOM field still refers to the earlier single-icon object, and no field
        // refers to this one.
        new CommonAction("LOCK_DOM", "images/icons/action/unlock.png", true, "images/icons/action/lock.png", Feature.DOM);
    }

    public static final CommonAction OPTION_CHAIN_PREFERENCES = new CommonAction("OPTION_CHAIN_PREFERENCES", "images/icons/action/preferences.png", Feature.OPTION_CHAIN);
    public static final CommonAction CENTER_OPTION_CHAIN = new CommonAction("CENTER_OPTION_CHAIN", "images/icons/action/center_dom.png", Feature.OPTION_CHAIN);
    /**
     * LOCK_TS follows the LOCK_DOM pattern. The field here holds a single-icon object, and the
     * static block below builds a second LOCK_TS object with the unlock and lock icons, both
     * tagged Feature.TIME_SALES.
     */
    public static final CommonAction LOCK_TS = new CommonAction("LOCK_TS", "images/icons/action/lock.png", Feature.TIME_SALES);

    static {
        new CommonAction("LOCK_TS", "images/icons/action/unlock.png", true, "images/icons/action/lock.png", Feature.TIME_SALES);
    }

    /**
     * SHOW_TS_GRID shares grid_lines.png with SHOW_GRID, but only SHOW_TS_GRID carries
     * Feature.TIME_SALES.
     */
    public static final CommonAction SHOW_TS_GRID = new CommonAction("SHOW_TS_GRID", "images/icons/action/grid_lines.png", true, Feature.TIME_SALES);
    public static final CommonAction REFRESH_TS = new CommonAction("REFRESH_TS", "images/icons/action/refresh.png", Feature.TIME_SALES);

    /**
     * The three-string form passes an icon, then an icon whose name ends in _disabled, then the
     * boolean false and the shortcut menu modifier plus S. SAVE_SA below passes the same icons and
     * keystroke and adds Feature.BACKTEST, so menu+S is bound to both constants.
     */
    public static final CommonAction SAVE = new CommonAction("SAVE", "images/icons/action/save.png", "images/icons/action/save_disabled.png", false, KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    /**
     * Menu modifier plus L is also assigned to DECOMPOSE_2_LEVELS and SHOW_CHANNEL further down,
     * giving three constants that share one keystroke.
     */
    public static final CommonAction SAVE_ALL = new CommonAction("SAVE_ALL", "images/icons/action/save_all.png", false, KeyStroke.getKeyStroke(KeyEvent.VK_L, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    public static final CommonAction SAVE_ALL_AS_IMAGE = new CommonAction("SAVE_ALL_AS_IMAGE", "images/icons/action/save_all_as_image.png", false);
    public static final CommonAction SAVE_AS = new CommonAction("SAVE_AS", "images/icons/action/save_as.png");
    public static final CommonAction SAVE_AS_IMAGE = new CommonAction("SAVE_AS_IMAGE", "images/icons/action/save_as_image.png");
    public static final CommonAction SAVE_AS_TEMPLATE = new CommonAction("SAVE_AS_TEMPLATE", "images/icons/action/save_as.png");
    public static final CommonAction BACKUP = new CommonAction("BACKUP", "images/icons/action/backup.png");
    public static final CommonAction RESTORE = new CommonAction("RESTORE", "images/icons/action/restore_backup.png");
    public static final CommonAction OPEN_ANALYSIS = new CommonAction("OPEN_ANALYSIS", "images/icons/action/open.png");
    /**
     * The (String, boolean) form passes an id and a boolean with no icon.
     */
    public static final CommonAction OPEN_ANALYSIS_FILE = new CommonAction("OPEN_ANALYSIS_FILE", true);
    public static final CommonAction PRINT = new CommonAction("PRINT", "images/icons/action/print.png");
    public static final CommonAction NEW_CHART_TAB = new CommonAction("NEW_CHART_TAB", "images/icons/action/new_chart_tab.png");
    public static final CommonAction NEW_ANALYSIS = new CommonAction("NEW_ANALYSIS", "images/icons/action/new.png");
    public static final CommonAction MANAGE_ANALYSES = new CommonAction("MANAGE_ANALYSES", "images/icons/action/manage_workspaces.png");
    /**
     * This passes a null icon, the boolean false and the shortcut menu modifier plus N.
     */
    public static final CommonAction NEW_CHART_WINDOW = new CommonAction("NEW_CHART_WINDOW", null, false, KeyStroke.getKeyStroke(KeyEvent.VK_N, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    /**
     * NEW_DOM_WINDOW and NEW_TS_WINDOW use dom_window.png and ts_window.png. OPEN_DOM and the
     * fieldless OPEN_TS action below use the same two icons.
     */
    public static final CommonAction NEW_DOM_WINDOW = new CommonAction("NEW_DOM_WINDOW", "images/icons/action/dom_window.png", false, Feature.DOM);
    public static final CommonAction NEW_TS_WINDOW = new CommonAction("NEW_TS_WINDOW", "images/icons/action/ts_window.png", false, Feature.TIME_SALES);
    public static final CommonAction RENAME_ANALYSIS = new CommonAction("RENAME_ANALYSIS");
    public static final CommonAction DELETE_ANALYSIS = new CommonAction("DELETE_ANALYSIS", "images/icons/action/delete.png");
    /**
     * EXPORT_DATA, IMPORT_DATA and IMPORT_INSTRUMENTS all carry Feature.DATA_EXPORT, including
     * both import actions. IMPORT_INSTRUMENTS also shares data_import.png with IMPORT_DATA.
     */
    public static final CommonAction EXPORT_DATA = new CommonAction("EXPORT_DATA", "images/icons/action/data_export.png", false, Feature.DATA_EXPORT);
    public static final CommonAction IMPORT_DATA = new CommonAction("IMPORT_DATA", "images/icons/action/data_import.png", false, Feature.DATA_EXPORT);
    /**
     * Menu modifier plus J and plus K are bound to export and import. Both constants are also
     * listed in allActions.
     */
    public static final CommonAction EXPORT_ANALYSIS = new CommonAction("EXPORT_ANALYSIS", "images/icons/action/export.png", false, KeyStroke.getKeyStroke(KeyEvent.VK_J, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    public static final CommonAction IMPORT_ANALYSIS = new CommonAction("IMPORT_ANALYSIS", "images/icons/action/import.png", false, KeyStroke.getKeyStroke(KeyEvent.VK_K, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    public static final CommonAction MANAGE_TEMPLATES = new CommonAction("MANAGE_TEMPLATES", "images/icons/action/manage_workspaces.png");
    public static final CommonAction IMPORT_INSTRUMENTS = new CommonAction("IMPORT_INSTRUMENTS", "images/icons/action/data_import.png", false, Feature.DATA_EXPORT);
    public static final CommonAction APPLY_TEMPLATE = new CommonAction("APPLY_TEMPLATE");
    /**
     * This carries Feature.TRADE and reuses edit.png, which EDIT_SA, EDIT_SCAN, EDIT_POSITION and
     * SET_EDIT_MODE also use.
     */
    public static final CommonAction MANAGE_ENTRY_EXIT_STRATEGIES = new CommonAction("MANAGE_ENTRY_EXIT_STRATEGIES", "images/icons/action/edit.png", Feature.TRADE);
    /**
     * Every _SA constant passes false and Feature.BACKTEST and takes its icon from the shared new,
     * open, edit, save and save_as images.
     */
    public static final CommonAction NEW_SA = new CommonAction("NEW_SA", "images/icons/action/new.png", false, Feature.BACKTEST);
    public static final CommonAction OPEN_SA = new CommonAction("OPEN_SA", "images/icons/action/open.png", false, Feature.BACKTEST);
    public static final CommonAction EDIT_SA = new CommonAction("EDIT_SA", "images/icons/action/edit.png", false, Feature.BACKTEST);
    public static final CommonAction SAVE_SA = new CommonAction("SAVE_SA", "images/icons/action/save.png", "images/icons/action/save_disabled.png", false, KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), Feature.BACKTEST);
    public static final CommonAction SAVE_SA_AS = new CommonAction("SAVE_SA_AS", "images/icons/action/save_as.png", false, Feature.BACKTEST);
    public static final CommonAction EXPORT_TRADES_CSV = new CommonAction("EXPORT_TRADES_CSV", "images/icons/action/export_csv.png");
    public static final CommonAction OPEN_LOG_FILES = new CommonAction("OPEN_LOG_FILES");
    /**
     * The (String, Feature) form passes an id and Feature.CHART_GROUPS with no icon.
     * MANAGE_CHART_GROUPS on the next line adds open.png.
     */
    public static final CommonAction NEW_CHART_GROUP = new CommonAction("NEW_CHART_GROUP", Feature.CHART_GROUPS);
    public static final CommonAction MANAGE_CHART_GROUPS = new CommonAction("MANAGE_CHART_GROUPS", "images/icons/action/open.png", Feature.CHART_GROUPS);
    public static final CommonAction REPOSITORY_SETTINGS = new CommonAction("REPOSITORY_SETTINGS", "images/icons/action/repository.png");

    /**
     * Both quote-sheet actions carry Feature.QUOTE_SHEETS and have their own icons.
     */
    public static final CommonAction OPEN_QUOTE_SHEET = new CommonAction("OPEN_QUOTE_SHEET", "images/icons/action/open_quotesheet.png", Feature.QUOTE_SHEETS);
    public static final CommonAction NEW_QUOTE_SHEET = new CommonAction("NEW_QUOTE_SHEET", "images/icons/action/new_quotesheet.png", Feature.QUOTE_SHEETS);
    /**
     * This is the only constant tagged Feature.CUSTOM_INSTRUMENT.
     */
    public static final CommonAction NEW_CUSTOM_INSTRUMENT = new CommonAction("NEW_CUSTOM_INSTRUMENT", Feature.CUSTOM_INSTRUMENT);

    public static final CommonAction EXIT = new CommonAction("EXIT");
    public static final CommonAction SHOW_WINDOW = new CommonAction("SHOW_WINDOW");

    static {
        // POPUP is id-only and, like the other block-built actions, has no field. It is
        // constructed between SHOW_WINDOW and COMPACT.
        new CommonAction("POPUP");
    }

    /**
     * This uses the (String, String, boolean, String, KeyStroke) form: compact.png, true, the
     * paired uncompact.png, then F7. The modifier 0 means the bare key triggers it, as plain F5
     * and F6 do for SNAP_WAVE_POINTS and AUTO_ANALYZE.
     */
    public static final CommonAction COMPACT = new CommonAction("COMPACT", "images/icons/action/compact.png", true, "images/icons/action/uncompact.png", KeyStroke.getKeyStroke(KeyEvent.VK_F7, 0));
    /**
     * This passes the icon pair push_pin_out and push_pin_in with true and no keystroke. MAXIMIZE
     * and SHOW_ENTRY_PANEL use the same two-icon shape.
     */
    public static final CommonAction AUTO_HIDE = new CommonAction("AUTO_HIDE", "images/icons/action/push_pin_out.png", true, "images/icons/action/push_pin_in.png");

    public static final CommonAction REMOVE_BAR_SIZE = new CommonAction("REMOVE_BAR_SIZE", null, false);
    /**
     * Shift plus the arrow keys steps the bar size, and NEXT_ANALYSIS and PREV_ANALYSIS add Alt to
     * the same arrows. SHIFT_DOWN_MASK is 64 and ALT_DOWN_MASK is 512. Their OR is 576, a
     * different modifier set from Shift's 64 alone.
     */
    public static final CommonAction NEXT_BAR_SIZE = new CommonAction("NEXT_BAR_SIZE", null, false, KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.SHIFT_DOWN_MASK));
    public static final CommonAction PREV_BAR_SIZE = new CommonAction("PREV_BAR_SIZE", null, false, KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.SHIFT_DOWN_MASK));
    public static final CommonAction NEXT_ANALYSIS = new CommonAction("NEXT_ANALYSIS", null, false, KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.SHIFT_DOWN_MASK | InputEvent.ALT_DOWN_MASK));
    public static final CommonAction PREV_ANALYSIS = new CommonAction("PREV_ANALYSIS", null, false, KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.SHIFT_DOWN_MASK | InputEvent.ALT_DOWN_MASK));
    /**
     * The three window-arrangement actions are id-only.
     */
    public static final CommonAction TILE_WINDOWS = new CommonAction("TILE_WINDOWS");
    public static final CommonAction RESTORE_WINDOWS = new CommonAction("RESTORE_WINDOWS");
    public static final CommonAction CASCADE_WINDOWS = new CommonAction("CASCADE_WINDOWS");

    /**
     * This passes a hide and show icon pair with true and Feature.TRADE. The static block below
     * builds SHOW_EXIT_PANEL with the same icons and feature but keeps no field for it.
     */
    public static final CommonAction SHOW_ENTRY_PANEL = new CommonAction("SHOW_ENTRY_PANEL", "images/icons/action/hide.png", true, "images/icons/action/show.png", Feature.TRADE);

    static {
        new CommonAction("SHOW_EXIT_PANEL", "images/icons/action/hide.png", true, "images/icons/action/show.png", Feature.TRADE);
    }

    /**
     * The bar styles share the (String, String, boolean) form, each with its own icon and the
     * boolean true. NO_BARS belongs to the same set.
     */
    public static final CommonAction OHLC_BARS = new CommonAction("OHLC_BARS", "images/icons/action/ohlc.png", true);
    public static final CommonAction HLC_BARS = new CommonAction("HLC_BARS", "images/icons/action/hlc.png", true);
    public static final CommonAction CANDLESTICKS = new CommonAction("CANDLESTICKS", "images/icons/action/candlesticks.png", true);
    public static final CommonAction HOLLOWSTICKS = new CommonAction("HOLLOWSTICKS", "images/icons/action/hollowsticks.png", true);
    public static final CommonAction FLATSTICKS = new CommonAction("FLATSTICKS", "images/icons/action/flatsticks.png", true);
    public static final CommonAction TRENDSTICKS = new CommonAction("TRENDSTICKS", "images/icons/action/trendsticks.png", true);
    public static final CommonAction THREEDSTICKS = new CommonAction("THREEDSTICKS", "images/icons/action/three_d_sticks.png", true);
    public static final CommonAction BARS = new CommonAction("BARS", "images/icons/action/bars.png", true);
    public static final CommonAction BARS_FLAT = new CommonAction("BARS_FLAT", "images/icons/action/flat_bars.png", true);
    public static final CommonAction BARS_3D = new CommonAction("BARS_3D", "images/icons/action/bars_3d.png", true);
    public static final CommonAction NO_BARS = new CommonAction("NO_BARS", "images/icons/action/no_bars.png", true);

    /**
     * The Heikin-Ashi variants repeat that form with Feature.HEIKIN_ASHI added. Only the OHLC,
     * candle, hollow and trend styles have such a variant.
     */
    public static final CommonAction HA_OHLC = new CommonAction("HA_OHLC", "images/icons/action/ha_ohlc.png", true, Feature.HEIKIN_ASHI);
    public static final CommonAction HA_CANDLE = new CommonAction("HA_CANDLE", "images/icons/action/ha_candlesticks.png", true, Feature.HEIKIN_ASHI);
    public static final CommonAction HA_HOLLOW = new CommonAction("HA_HOLLOW", "images/icons/action/ha_hollowsticks.png", true, Feature.HEIKIN_ASHI);
    public static final CommonAction HA_TREND = new CommonAction("HA_TREND", "images/icons/action/ha_trendsticks.png", true, Feature.HEIKIN_ASHI);

    /**
     * PERCENT_CHANGE is the only chart-mode toggle in this run with a Feature tag; LOGARITHMIC,
     * EXTENDED_DATA and the line styles carry none. The PC_ constants below share
     * Feature.PERCENT_CHANGE.
     */
    public static final CommonAction PERCENT_CHANGE = new CommonAction("PERCENT_CHANGE", "images/icons/action/percent_change_chart.png", true, Feature.PERCENT_CHANGE);
    public static final CommonAction LOGARITHMIC = new CommonAction("LOGARITHMIC", "images/icons/action/semi_log.png", true);
    public static final CommonAction EXTENDED_DATA = new CommonAction("EXTENDED_DATA", "images/icons/action/ext_data.png", true);
    public static final CommonAction LINE_CHART = new CommonAction("LINE_CHART", "images/icons/action/line_chart.png", true);
    public static final CommonAction LINE_FILL = new CommonAction("LINE_FILL", "images/icons/action/line_fill.png", true);
    public static final CommonAction LINE_GRADIENT = new CommonAction("LINE_GRADIENT", "images/icons/action/line_gradient.png", true);

    public static final CommonAction SHOW_CROSS_HAIR = new CommonAction("SHOW_CROSS_HAIR", "images/icons/action/crosshair.png", true);
    /**
     * The (String, String, String) form passes an icon and its _disabled counterpart with no
     * boolean, the same shape UNDO and REDO use.
     */
    public static final CommonAction ZOOM_OUT = new CommonAction("ZOOM_OUT", "images/icons/action/zoom_out.png", "images/icons/action/zoom_out_disabled.png");
    public static final CommonAction ADD_TO_GRAPH = new CommonAction("ADD_TO_GRAPH");
    public static final CommonAction BAR_SETTINGS = new CommonAction("BAR_SETTINGS", "images/icons/action/bar_settings.png");
    public static final CommonAction CHART_SETTINGS = new CommonAction("CHART_SETTINGS", "images/icons/action/chart_settings.png");

    /**
     * Menu modifier plus Up and plus Down drive this pair, which passes false and carries
     * Feature.ELLIOTT_WAVE.
     */
    public static final CommonAction INCREASE_HIDE_BELOW = new CommonAction("INCREASE_HIDE_BELOW", "images/icons/action/increase_hidden_wave_degree.png", false, KeyStroke.getKeyStroke(KeyEvent.VK_UP, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), Feature.ELLIOTT_WAVE);
    public static final CommonAction DECREASE_HIDE_BELOW = new CommonAction("DECREASE_HIDE_BELOW", "images/icons/action/decrease_hidden_wave_degree.png", false, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), Feature.ELLIOTT_WAVE);

    public static final CommonAction GUIDE_PROPERTIES = new CommonAction("GUIDE_PROPERTIES");
    public static final CommonAction DUPLICATE_GUIDE = new CommonAction("DUPLICATE_GUIDE");

    /**
     * PC_FIRST_BAR, PC_LAST_BAR and PC_THIS_BAR each pass a null icon, true and
     * Feature.PERCENT_CHANGE.
     */
    public static final CommonAction PC_FIRST_BAR = new CommonAction("PC_FIRST_BAR", null, true, Feature.PERCENT_CHANGE);
    public static final CommonAction PC_LAST_BAR = new CommonAction("PC_LAST_BAR", null, true, Feature.PERCENT_CHANGE);
    public static final CommonAction PC_THIS_BAR = new CommonAction("PC_THIS_BAR", null, true, Feature.PERCENT_CHANGE);

    /**
     * BAR_CLOSE, BAR_HIGH, BAR_LOW and BAR_OPEN pass null icons and true, with no Feature.
     */
    public static final CommonAction BAR_CLOSE = new CommonAction("BAR_CLOSE", null, true);
    public static final CommonAction BAR_HIGH = new CommonAction("BAR_HIGH", null, true);
    public static final CommonAction BAR_LOW = new CommonAction("BAR_LOW", null, true);
    public static final CommonAction BAR_OPEN = new CommonAction("BAR_OPEN", null, true);

    /**
     * This is bound to menu modifier plus D. Alt+D is shared further down by CURSOR_DATA and
     * WAVE_RATIO_D_VS_B.
     */
    public static final CommonAction AUTO_SCALE = new CommonAction("AUTO_SCALE", "images/icons/action/auto_scale.png", true, KeyStroke.getKeyStroke(KeyEvent.VK_D, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    public static final CommonAction LOCK_SCROLL = new CommonAction("LOCK_SCROLL", "images/icons/action/lock_scroll.png", true);
    public static final CommonAction LOCK_STUDIES = new CommonAction("LOCK_STUDIES", "images/icons/action/lock_studies.png", true);
    /**
     * PRICE_DATA, ASK_DATA, BID_DATA and MIDPOINT_DATA are a set of true-flagged actions.
     * ask_data.png is also reused by TB_BAR_DATA.
     */
    public static final CommonAction PRICE_DATA = new CommonAction("PRICE_DATA", "images/icons/action/price_data.png", true);
    public static final CommonAction ASK_DATA = new CommonAction("ASK_DATA", "images/icons/action/ask_data.png", true);
    public static final CommonAction BID_DATA = new CommonAction("BID_DATA", "images/icons/action/bid_data.png", true);
    public static final CommonAction MIDPOINT_DATA = new CommonAction("MIDPOINT_DATA", "images/icons/action/midpoint_data.png", true);
    /**
     * KeyStroke.getKeyStroke(char) yields a KEY_TYPED stroke for the character 'b' with no
     * modifiers. Every other shortcut here is a KEY_PRESSED stroke built from a key code. Typing
     * with Shift produces 'B', a different character, which does not match. This is also the only
     * (String, KeyStroke) call in the class.
     */
    public static final CommonAction NEXT_BAR_TYPE = new CommonAction("NEXT_BAR_TYPE", KeyStroke.getKeyStroke('b'));

    /**
     * LINK_ALL, UNLINK and LINK_RED carry no Feature. The green, blue, yellow, purple and orange
     * links carry Feature.LINKING.
     */
    public static final CommonAction LINK_ALL = new CommonAction("LINK_ALL", "images/icons/action/link.png", true);
    public static final CommonAction UNLINK = new CommonAction("UNLINK", "images/icons/action/unlink.png", true);
    public static final CommonAction LINK_RED = new CommonAction("LINK_RED", "images/icons/action/red_link.png", true);
    public static final CommonAction LINK_GREEN = new CommonAction("LINK_GREEN", "images/icons/action/green_link.png", true, Feature.LINKING);
    public static final CommonAction LINK_BLUE = new CommonAction("LINK_BLUE", "images/icons/action/blue_link.png", true, Feature.LINKING);
    public static final CommonAction LINK_YELLOW = new CommonAction("LINK_YELLOW", "images/icons/action/yellow_link.png", true, Feature.LINKING);
    public static final CommonAction LINK_PURPLE = new CommonAction("LINK_PURPLE", "images/icons/action/purple_link.png", true, Feature.LINKING);
    public static final CommonAction LINK_ORANGE = new CommonAction("LINK_ORANGE", "images/icons/action/orange_link.png", true, Feature.LINKING);
    /**
     * LINK_TIME and LINK_INSTRUMENT have neither an icon nor a Feature.
     */
    public static final CommonAction LINK_TIME = new CommonAction("LINK_TIME", null, true);
    public static final CommonAction LINK_INSTRUMENT = new CommonAction("LINK_INSTRUMENT", null, true);

    public static final CommonAction MINIMIZE = new CommonAction("MINIMIZE", "images/icons/action/minimize.png");
    /**
     * MAXIMIZE pairs maximize.png with restore.png through the (String, String, boolean, String)
     * form.
     */
    public static final CommonAction MAXIMIZE = new CommonAction("MAXIMIZE", "images/icons/action/maximize.png", true, "images/icons/action/restore.png");
    public static final CommonAction CLOSE_FRAME = new CommonAction("CLOSE_FRAME", "images/icons/action/close_frame.png");
    public static final CommonAction ZOOM_FRAME = new CommonAction("ZOOM_FRAME");
    public static final CommonAction BRING_ALL_TO_FRONT = new CommonAction("BRING_ALL_TO_FRONT");
    /**
     * These window-chrome toggles pass a null icon and true. SHOW_TABS, at the end of the run, is
     * the one with an icon, and it is also in allActions.
     */
    public static final CommonAction SET_ALWAYS_ON_TOP = new CommonAction("SET_ALWAYS_ON_TOP", null, true);
    public static final CommonAction SHOW_STATUS_BAR = new CommonAction("SHOW_STATUS_BAR", null, true);
    public static final CommonAction SHOW_MENU_BAR = new CommonAction("SHOW_MENU_BAR", null, true);
    public static final CommonAction SHOW_TOOL_BAR = new CommonAction("SHOW_TOOL_BAR", null, true);
    public static final CommonAction SHOW_TOOL_BAR2 = new CommonAction("SHOW_TOOL_BAR2", null, true);
    public static final CommonAction SHOW_LEFT_TOOL_BAR = new CommonAction("SHOW_LEFT_TOOL_BAR", null, true);
    public static final CommonAction SHOW_RIGHT_TOOL_BAR = new CommonAction("SHOW_RIGHT_TOOL_BAR", null, true);
    public static final CommonAction SHOW_BOTTOM_TOOL_BAR = new CommonAction("SHOW_BOTTOM_TOOL_BAR", null, true);
    public static final CommonAction SHOW_TICKER_TAPE = new CommonAction("SHOW_TICKER_TAPE", null, true);
    public static final CommonAction SHOW_TABS = new CommonAction("SHOW_TABS", "images/icons/action/tab.png", true);
    public static final CommonAction DOCK_TAB_MENU = new CommonAction("DOCK_TAB_MENU");

    /**
     * In the (String, enum, boolean, Feature) form, the second argument is a Location value rather
     * than an icon path. There are seven positions, each tagged Feature.WATERMARK.
     */
    public static final CommonAction WMARK_TOP_LEFT = new CommonAction("WMARK_TOP_LEFT", Location.TOP_LEFT, true, Feature.WATERMARK);
    public static final CommonAction WMARK_TOP_MIDDLE = new CommonAction("WMARK_TOP_MIDDLE", Location.TOP_MIDDLE, true, Feature.WATERMARK);
    public static final CommonAction WMARK_TOP_RIGHT = new CommonAction("WMARK_TOP_RIGHT", Location.TOP_RIGHT, true, Feature.WATERMARK);
    public static final CommonAction WMARK_BOTTOM_LEFT = new CommonAction("WMARK_BOTTOM_LEFT", Location.BOTTOM_LEFT, true, Feature.WATERMARK);
    public static final CommonAction WMARK_BOTTOM_MIDDLE = new CommonAction("WMARK_BOTTOM_MIDDLE", Location.BOTTOM_MIDDLE, true, Feature.WATERMARK);
    public static final CommonAction WMARK_BOTTOM_RIGHT = new CommonAction("WMARK_BOTTOM_RIGHT", Location.BOTTOM_RIGHT, true, Feature.WATERMARK);
    public static final CommonAction WMARK_CENTER = new CommonAction("WMARK_CENTER", Location.CENTER, true, Feature.WATERMARK);
    /**
     * SHOW_WATERMARK passes true and WATERMARK_INSETS passes false, both with null in the slot the
     * Location used.
     */
    public static final CommonAction SHOW_WATERMARK = new CommonAction("SHOW_WATERMARK", null, true, Feature.WATERMARK);
    public static final CommonAction WATERMARK_INSETS = new CommonAction("WATERMARK_INSETS", null, false, Feature.WATERMARK);

    /**
     * UNDO and REDO use the two-icon form. Their icon names end in _enabled and _disabled, whereas
     * SAVE's pair has no _enabled suffix.
     */
    public static final CommonAction UNDO = new CommonAction("UNDO", "images/icons/action/undo_enabled.png", "images/icons/action/undo_disabled.png");
    public static final CommonAction REDO = new CommonAction("REDO", "images/icons/action/redo_enabled.png", "images/icons/action/redo_disabled.png");
    public static final CommonAction CUT = new CommonAction("CUT", "images/icons/action/cut.png");
    public static final CommonAction COPY = new CommonAction("COPY", "images/icons/action/copy.png");
    public static final CommonAction PASTE = new CommonAction("PASTE", "images/icons/action/paste.png");
    public static final CommonAction DELETE = new CommonAction("DELETE", "images/icons/action/delete.png");
    /**
     * SELECT_ALL and its five narrower variants are all id-only.
     */
    public static final CommonAction SELECT_ALL = new CommonAction("SELECT_ALL");
    public static final CommonAction SELECT_ALL_LINES = new CommonAction("SELECT_ALL_LINES");
    public static final CommonAction SELECT_ALL_WAVES = new CommonAction("SELECT_ALL_WAVES");
    public static final CommonAction SELECT_ALL_COMMENTS = new CommonAction("SELECT_ALL_COMMENTS");
    public static final CommonAction SELECT_ALL_MARKERS = new CommonAction("SELECT_ALL_MARKERS");
    public static final CommonAction SELECT_ALL_COMMENTARY = new CommonAction("SELECT_ALL_COMMENTARY");
    public static final CommonAction EDIT_BAR = new CommonAction("EDIT_BAR");
    public static final CommonAction DELETE_BAR = new CommonAction("DELETE_BAR");
    /**
     * CLEAR_DATA and CLEAR_ALL_DATA share refresh_data.png; only CLEAR_DATA is listed in
     * allActions.
     */
    public static final CommonAction CLEAR_DATA = new CommonAction("CLEAR_DATA", "images/icons/action/refresh_data.png");
    public static final CommonAction CLEAR_ALL_DATA = new CommonAction("CLEAR_ALL_DATA", "images/icons/action/refresh_data.png");

    static {
        // REMOVE_UNUSED_EXCHANGES is id-only and has no field. It is built between CLEAR_ALL_DATA
        // and DELETE_ALL.
        new CommonAction("REMOVE_UNUSED_EXCHANGES");
    }

    public static final CommonAction DELETE_ALL = new CommonAction("DELETE_ALL");

    public static final CommonAction MOVE_FRONT = new CommonAction("MOVE_FRONT", "images/icons/action/move_front.png");
    public static final CommonAction MOVE_BACK = new CommonAction("MOVE_BACK", "images/icons/action/move_back.png");

    /**
     * The four distribution actions each have their own icon; none carries a Feature.
     */
    public static final CommonAction DIST_HORIZONTAL = new CommonAction("DIST_HORIZONTAL", "images/icons/action/distribute_horizontal.png");
    public static final CommonAction DIST_CENTER_HORIZONTAL = new CommonAction("DIST_CENTER_HORIZONTAL", "images/icons/action/distribute_center_horizontal.png");
    public static final CommonAction DIST_VERTICAL = new CommonAction("DIST_VERTICAL", "images/icons/action/distribute_vertical.png");
    public static final CommonAction DIST_CENTER_VERTICAL = new CommonAction("DIST_CENTER_VERTICAL", "images/icons/action/distribute_center_vertical.png");
    public static final CommonAction SHOW_FILL = new CommonAction("SHOW_FILL", "images/icons/action/show_fill.png", true);
    public static final CommonAction SHOW_MIDPOINT = new CommonAction("SHOW_MIDPOINT", "images/icons/action/show_midpoint.png", true);
    /**
     * The circle measure choices pass null icons, true and Feature.GENERAL_COMPONENTS.
     */
    public static final CommonAction CIRCLE_RADIUS = new CommonAction("CIRCLE_RADIUS", null, true, Feature.GENERAL_COMPONENTS);
    public static final CommonAction CIRCLE_DIAMETER = new CommonAction("CIRCLE_DIAMETER", null, true, Feature.GENERAL_COMPONENTS);
    /**
     * flip.png is shared by FLIP_LINE, FLIP_CHANNEL and FLIP_WEDGE, and rotate_line.png by
     * ROTATE90_LINE, ROTATE45_LINE and ROTATE_ELLIPSE. An icon path therefore does not identify a
     * single action.
     */
    public static final CommonAction FLIP_LINE = new CommonAction("FLIP_LINE", "images/icons/action/flip.png");
    public static final CommonAction ROTATE90_LINE = new CommonAction("ROTATE90_LINE", "images/icons/action/rotate_line.png");
    public static final CommonAction ROTATE45_LINE = new CommonAction("ROTATE45_LINE", "images/icons/action/rotate_line.png");
    public static final CommonAction PARALLEL_LINE = new CommonAction("PARALLEL_LINE", "images/icons/action/parallel.png");
    public static final CommonAction PARALLEL_EQUIDISTANT_LINE = new CommonAction("PARALLEL_EQUIDISTANT_LINE", "images/icons/action/parallel_equidistant.png");

    /**
     * These style setters pass an id and an icon. All four appear in allActions, along with
     * SET_TEXT_COLOR.
     */
    public static final CommonAction SET_LINE_WIDTH = new CommonAction("SET_LINE_WIDTH", "images/icons/action/line_width.png");
    public static final CommonAction SET_LINE_DASH = new CommonAction("SET_LINE_DASH", "images/icons/action/line_dash.png");
    public static final CommonAction SET_LINE_COLOR = new CommonAction("SET_LINE_COLOR", "images/icons/action/line_color.png");
    public static final CommonAction SET_FILL_COLOR = new CommonAction("SET_FILL_COLOR", "images/icons/action/fill_color.png");

    public static final CommonAction ROTATE_ELLIPSE = new CommonAction("ROTATE_ELLIPSE", "images/icons/action/rotate_line.png");
    public static final CommonAction FLIP_CHANNEL = new CommonAction("FLIP_CHANNEL", "images/icons/action/flip.png");
    public static final CommonAction FLIP_WEDGE = new CommonAction("FLIP_WEDGE", "images/icons/action/flip.png");

    /**
     * The COUNT_ constants use the same (int, boolean) form as the minute bar sizes. COUNT_2,
     * COUNT_3 and COUNT_10 pass exactly the same arguments as BAR_SIZE_2_MIN, BAR_SIZE_3_MIN and
     * BAR_SIZE_10_MIN, so only object identity separates each pair.
     */
    public static final CommonAction COUNT_2 = new CommonAction(2, true);
    public static final CommonAction COUNT_3 = new CommonAction(3, true);
    public static final CommonAction COUNT_4 = new CommonAction(4, true);
    public static final CommonAction COUNT_5 = new CommonAction(5, true);
    public static final CommonAction COUNT_6 = new CommonAction(6, true);
    public static final CommonAction COUNT_7 = new CommonAction(7, true);
    public static final CommonAction COUNT_8 = new CommonAction(8, true);
    public static final CommonAction COUNT_9 = new CommonAction(9, true);
    public static final CommonAction COUNT_10 = new CommonAction(10, true);

    /**
     * The marker sizes pass a Size enum in the slot other forms use for an icon, plus true and
     * Feature.MARKERS.
     */
    public static final CommonAction SET_SIZE_TINY = new CommonAction("SET_SIZE_TINY", Size.TINY, true, Feature.MARKERS);
    public static final CommonAction SET_SIZE_SMALL = new CommonAction("SET_SIZE_SMALL", Size.SMALL, true, Feature.MARKERS);
    public static final CommonAction SET_SIZE_MEDIUM = new CommonAction("SET_SIZE_MEDIUM", Size.MEDIUM, true, Feature.MARKERS);
    public static final CommonAction SET_SIZE_LARGE = new CommonAction("SET_SIZE_LARGE", Size.LARGE, true, Feature.MARKERS);
    public static final CommonAction SET_SIZE_EXTRA_LARGE = new CommonAction("SET_SIZE_EXTRA_LARGE", Size.EXTRA_LARGE, true, Feature.MARKERS);

    /**
     * Orientation is imported from com.melsanex.common.Enums, not from the platform Enums that
     * supplies the other enum types used here. The two packages must be kept apart when editing
     * the imports.
     */
    public static final CommonAction SET_ORIENTATION_UP = new CommonAction("SET_ORIENTATION_UP", Orientation.UP, true, Feature.MARKERS);
    public static final CommonAction SET_ORIENTATION_DOWN = new CommonAction("SET_ORIENTATION_DOWN", Orientation.DOWN, true, Feature.MARKERS);
    public static final CommonAction SET_ORIENTATION_LEFT = new CommonAction("SET_ORIENTATION_LEFT", Orientation.LEFT, true, Feature.MARKERS);
    public static final CommonAction SET_ORIENTATION_RIGHT = new CommonAction("SET_ORIENTATION_RIGHT", Orientation.RIGHT, true, Feature.MARKERS);

    /**
     * The marker shapes use MarkerType values with Feature.MARKERS; OCTOGON is written as the enum
     * constant is spelled.
     */
    public static final CommonAction SET_MARKER_TRIANGLE = new CommonAction("SET_MARKER_TRIANGLE", MarkerType.TRIANGLE, true, Feature.MARKERS);
    public static final CommonAction SET_MARKER_CIRCLE = new CommonAction("SET_MARKER_CIRCLE", MarkerType.CIRCLE, true, Feature.MARKERS);
    public static final CommonAction SET_MARKER_SQUARE = new CommonAction("SET_MARKER_SQUARE", MarkerType.SQUARE, true, Feature.MARKERS);
    public static final CommonAction SET_MARKER_DIAMOND = new CommonAction("SET_MARKER_DIAMOND", MarkerType.DIAMOND, true, Feature.MARKERS);
    public static final CommonAction SET_MARKER_OCTOGON = new CommonAction("SET_MARKER_OCTOGON", MarkerType.OCTOGON, true, Feature.MARKERS);
    public static final CommonAction SET_MARKER_ARROW = new CommonAction("SET_MARKER_ARROW", MarkerType.ARROW, true, Feature.MARKERS);
    public static final CommonAction SET_MARKER_PRICE_LABEL = new CommonAction("SET_MARKER_PRICE_LABEL", MarkerType.PRICE_LABEL, true, Feature.MARKERS);

    /**
     * The price-label types pass a PriceLabelType value and true with no Feature, unlike the
     * marker groups above.
     */
    public static final CommonAction SET_LABEL_PRICE = new CommonAction("SET_LABEL_PRICE", PriceLabelType.PRICE, true);
    public static final CommonAction SET_LABEL_STOP = new CommonAction("SET_LABEL_STOP", PriceLabelType.STOP, true);
    public static final CommonAction SET_LABEL_STOP_LOSS = new CommonAction("SET_LABEL_STOP_LOSS", PriceLabelType.STOP_LOSS, true);
    public static final CommonAction SET_LABEL_ENTRY = new CommonAction("SET_LABEL_ENTRY", PriceLabelType.ENTRY, true);
    public static final CommonAction SET_LABEL_ENTRY1 = new CommonAction("SET_LABEL_ENTRY1", PriceLabelType.ENTRY1, true);
    public static final CommonAction SET_LABEL_ENTRY2 = new CommonAction("SET_LABEL_ENTRY2", PriceLabelType.ENTRY2, true);
    public static final CommonAction SET_LABEL_ENTRY3 = new CommonAction("SET_LABEL_ENTRY3", PriceLabelType.ENTRY3, true);
    public static final CommonAction SET_LABEL_EXIT = new CommonAction("SET_LABEL_EXIT", PriceLabelType.EXIT, true);
    public static final CommonAction SET_LABEL_TARGET = new CommonAction("SET_LABEL_TARGET", PriceLabelType.TARGET, true);
    public static final CommonAction SET_LABEL_TAKE_PROFIT = new CommonAction("SET_LABEL_TAKE_PROFIT", PriceLabelType.TAKE_PROFIT, true);
    public static final CommonAction SET_LABEL_TAKE_PROFIT1 = new CommonAction("SET_LABEL_TAKE_PROFIT1", PriceLabelType.TAKE_PROFIT1, true);
    public static final CommonAction SET_LABEL_TAKE_PROFIT2 = new CommonAction("SET_LABEL_TAKE_PROFIT2", PriceLabelType.TAKE_PROFIT2, true);
    public static final CommonAction SET_LABEL_TAKE_PROFIT3 = new CommonAction("SET_LABEL_TAKE_PROFIT3", PriceLabelType.TAKE_PROFIT3, true);
    public static final CommonAction SET_LABEL_INVALID = new CommonAction("SET_LABEL_INVALID", PriceLabelType.INVALID, true);
    public static final CommonAction SET_LABEL_WC_INVALID = new CommonAction("SET_LABEL_WC_INVALID", PriceLabelType.WC_INVALID, true);
    public static final CommonAction SET_LABEL_SUPPORT = new CommonAction("SET_LABEL_SUPPORT", PriceLabelType.SUPPORT, true);
    /**
     * The id string is spelled SET_LABEL_RESISTENCE, which differs from the field name. Renaming
     * either one leaves the other unchanged.
     */
    public static final CommonAction SET_LABEL_RESISTANCE = new CommonAction("SET_LABEL_RESISTENCE", PriceLabelType.RESISTANCE, true);
    public static final CommonAction SET_LABEL_AVG_ENTRY = new CommonAction("SET_LABEL_AVG_ENTRY", PriceLabelType.AVG_ENTRY, true);
    public static final CommonAction SET_LABEL_GAP = new CommonAction("SET_LABEL_GAP", PriceLabelType.GAP, true);

    /**
     * The zone labels use ZoneLabelType without a Feature. SUPPORT, RESISTANCE and GAP share names
     * with PriceLabelType constants, but they belong to a different enum, so the values are not
     * interchangeable.
     */
    public static final CommonAction SET_ZONE_FRZ = new CommonAction("SET_ZONE_FRZ", ZoneLabelType.FRZ, true);
    public static final CommonAction SET_ZONE_FSZ = new CommonAction("SET_ZONE_FSZ", ZoneLabelType.FSZ, true);
    public static final CommonAction SET_ZONE_SUPPORT = new CommonAction("SET_ZONE_SUPPORT", ZoneLabelType.SUPPORT, true);
    public static final CommonAction SET_ZONE_RESISTANCE = new CommonAction("SET_ZONE_RESISTANCE", ZoneLabelType.RESISTANCE, true);
    public static final CommonAction SET_ZONE_GAP = new CommonAction("SET_ZONE_GAP", ZoneLabelType.GAP, true);
    public static final CommonAction SET_ZONE_CREDIT_SPREAD = new CommonAction("SET_ZONE_CREDIT_SPREAD", ZoneLabelType.CREDIT_SPREAD, true);
    public static final CommonAction SET_ZONE_DEBIT_SPREAD = new CommonAction("SET_ZONE_DEBIT_SPREAD", ZoneLabelType.DEBIT_SPREAD, true);

    /**
     * Each harmonic pattern carries its TalnetiaPattern value and needs Feature.TALNETIA.
     */
    public static final CommonAction SET_TALNETIA = new CommonAction("SET_TALNETIA", TalnetiaPattern.TALNETIA, true, Feature.TALNETIA);
    public static final CommonAction SET_CRAB = new CommonAction("SET_CRAB", TalnetiaPattern.CRAB, true, Feature.TALNETIA);
    public static final CommonAction SET_DEEP_CRAB = new CommonAction("SET_DEEP_CRAB", TalnetiaPattern.DEEP_CRAB, true, Feature.TALNETIA);
    public static final CommonAction SET_BUTTERFLY = new CommonAction("SET_BUTTERFLY", TalnetiaPattern.BUTTERFLY, true, Feature.TALNETIA);
    public static final CommonAction SET_BAT = new CommonAction("SET_BAT", TalnetiaPattern.BAT, true, Feature.TALNETIA);
    public static final CommonAction SET_ALT_BAT = new CommonAction("SET_ALT_BAT", TalnetiaPattern.ALT_BAT, true, Feature.TALNETIA);
    public static final CommonAction SET_SHARK = new CommonAction("SET_SHARK", TalnetiaPattern.SHARK, true, Feature.TALNETIA);
    public static final CommonAction SET_CYPHER = new CommonAction("SET_CYPHER", TalnetiaPattern.CYPHER, true, Feature.TALNETIA);
    public static final CommonAction SET_ABCD = new CommonAction("SET_ABCD", TalnetiaPattern.ABCD, true, Feature.TALNETIA);
    public static final CommonAction SET_ALT_ABCD = new CommonAction("SET_ALT_ABCD", TalnetiaPattern.ALT_ABCD, true, Feature.TALNETIA);

    /**
     * The timeline types pass TimelineType values with Feature.ADV_RATIOS, the same feature
     * RATIO_PRESET carries.
     */
    public static final CommonAction SET_RATIO = new CommonAction("SET_RATIO", TimelineType.RATIO, true, Feature.ADV_RATIOS);
    public static final CommonAction SET_FIB_NUMBER = new CommonAction("SET_FIB_NUMBER", TimelineType.FIB_NUMBER, true, Feature.ADV_RATIOS);
    public static final CommonAction SET_CYCLE = new CommonAction("SET_CYCLE", TimelineType.CYCLE, true, Feature.ADV_RATIOS);

    /**
     * The brace and callout styles use BraceType and CalloutType values. Every brace, callout and
     * arrow choice in this part of the class carries Feature.COMMENTARY, as does DISPLAY_SHADOW.
     */
    public static final CommonAction SET_BRACE_CURLY = new CommonAction("SET_BRACE_CURLY", BraceType.CURLY, true, Feature.COMMENTARY);
    public static final CommonAction SET_BRACE_SQUARE = new CommonAction("SET_BRACE_SQUARE", BraceType.SQUARE, true, Feature.COMMENTARY);
    public static final CommonAction SET_CALLOUT_BALLOON = new CommonAction("SET_CALLOUT_BALLOON", CalloutType.BALLOON, true, Feature.COMMENTARY);
    public static final CommonAction SET_CALLOUT_LINE = new CommonAction("SET_CALLOUT_LINE", CalloutType.LINE, true, Feature.COMMENTARY);
    public static final CommonAction SET_CALLOUT_BOX = new CommonAction("SET_CALLOUT_BOX", CalloutType.BOX, true, Feature.COMMENTARY);
    public static final CommonAction SET_CALLOUT_ANNOTATION = new CommonAction("SET_CALLOUT_ANNOTATION", CalloutType.ANNOTATION, true, Feature.COMMENTARY);
    public static final CommonAction SET_CALLOUT_CURLY_ANNOTATION = new CommonAction("SET_CALLOUT_CURLY_ANNOTATION", CalloutType.CURLY_ANNOTATION, true, Feature.COMMENTARY);

    /**
     * STRAIGHT, QUAD and CUBIC are ArrowType values. SHOW_ARROWHEAD is a separate null-valued
     * toggle with the same feature.
     */
    public static final CommonAction SET_ARROW_STRAIGHT = new CommonAction("SET_ARROW_STRAIGHT", ArrowType.STRAIGHT, true, Feature.COMMENTARY);
    public static final CommonAction SET_ARROW_QUAD = new CommonAction("SET_ARROW_QUAD", ArrowType.QUAD, true, Feature.COMMENTARY);
    public static final CommonAction SET_ARROW_CUBIC = new CommonAction("SET_ARROW_CUBIC", ArrowType.CUBIC, true, Feature.COMMENTARY);
    public static final CommonAction SHOW_ARROWHEAD = new CommonAction("SHOW_ARROWHEAD", null, true, Feature.COMMENTARY);

    /**
     * The regression types use RegressionType values, all tagged Feature.REGRESSION like every
     * SET_REG_ constant.
     */
    public static final CommonAction SET_REG_LINE = new CommonAction("SET_REG_LINE", RegressionType.LINE, true, Feature.REGRESSION);
    public static final CommonAction SET_REG_CHANNEL = new CommonAction("SET_REG_CHANNEL", RegressionType.CHANNEL, true, Feature.REGRESSION);
    public static final CommonAction SET_REG_CHANNEL_STD = new CommonAction("SET_REG_CHANNEL_STD", RegressionType.CHANNEL_STD, true, Feature.REGRESSION);
    /**
     * The input choices use BarInput, which is imported from the sdk Enums package rather than the
     * platform one.
     */
    public static final CommonAction SET_REG_INPUT_CLOSE = new CommonAction("SET_REG_INPUT_CLOSE", BarInput.CLOSE, true, Feature.REGRESSION);
    public static final CommonAction SET_REG_INPUT_OPEN = new CommonAction("SET_REG_INPUT_OPEN", BarInput.OPEN, true, Feature.REGRESSION);
    public static final CommonAction SET_REG_INPUT_HIGH = new CommonAction("SET_REG_INPUT_HIGH", BarInput.HIGH, true, Feature.REGRESSION);
    public static final CommonAction SET_REG_INPUT_LOW = new CommonAction("SET_REG_INPUT_LOW", BarInput.LOW, true, Feature.REGRESSION);
    public static final CommonAction SET_REG_INPUT_MIDPOINT = new CommonAction("SET_REG_INPUT_MIDPOINT", BarInput.MIDPOINT, true, Feature.REGRESSION);
    public static final CommonAction SET_REG_INPUT_WAP = new CommonAction("SET_REG_INPUT_WAP", BarInput.WAP, true, Feature.REGRESSION);

    /**
     * The (String, double, boolean, Feature) form passes doubles that match two-sided standard
     * normal quantiles, so each percentage suffix is the share of a normal distribution within ±
     * that many standard deviations. 0.67449 covers 50%, 1.281552 covers 80%, 1.644854 covers 90%,
     * 1.959964 covers 95% and 2.575829 covers 99%.
     */
    public static final CommonAction SET_REG_STD_50P = new CommonAction("SET_REG_STD_50P", .67449, true, Feature.REGRESSION);
    /**
     * The _10 and _30 constants carry the plain multipliers 1.0 and 3.0 rather than a
     * percentage-based value.
     */
    public static final CommonAction SET_REG_STD_10 = new CommonAction("SET_REG_STD_10", 1.0, true, Feature.REGRESSION);
    public static final CommonAction SET_REG_STD_80P = new CommonAction("SET_REG_STD_80P", 1.281552, true, Feature.REGRESSION);
    public static final CommonAction SET_REG_STD_90P = new CommonAction("SET_REG_STD_90P", 1.644854, true, Feature.REGRESSION);
    public static final CommonAction SET_REG_STD_95P = new CommonAction("SET_REG_STD_95P", 1.959964, true, Feature.REGRESSION);
    public static final CommonAction SET_REG_STD_99P = new CommonAction("SET_REG_STD_99P", 2.575829, true, Feature.REGRESSION);
    /**
     * 2.81 is the two-sided 99.5% value (about 2.807) rounded to two decimal places, so it has
     * fewer digits than the entries before it.
     */
    public static final CommonAction SET_REG_STD_995P = new CommonAction("SET_REG_STD_995P", 2.81, true, Feature.REGRESSION);
    public static final CommonAction SET_REG_STD_30 = new CommonAction("SET_REG_STD_30", 3.0, true, Feature.REGRESSION);

    /**
     * These are text style toggles with an icon and true. All three are in allActions.
     */
    public static final CommonAction BOLD = new CommonAction("BOLD", "images/icons/action/bold.png", true);
    public static final CommonAction ITALIC = new CommonAction("ITALIC", "images/icons/action/italic.png", true);
    public static final CommonAction UNDERLINE = new CommonAction("UNDERLINE", "images/icons/action/underline.png", true);

    /**
     * These are the horizontal and vertical text alignment toggles. Only the three horizontal ones
     * are in allActions.
     */
    public static final CommonAction TXT_LEFT_JUSTIFY = new CommonAction("TXT_LEFT_JUSTIFY", "images/icons/action/text_left.png", true);
    public static final CommonAction TXT_HCENTER = new CommonAction("TXT_HCENTER", "images/icons/action/text_center.png", true);
    public static final CommonAction TXT_RIGHT_JUSTIFY = new CommonAction("TXT_RIGHT_JUSTIFY", "images/icons/action/text_right.png", true);
    public static final CommonAction TXT_ALIGN_TOP = new CommonAction("TXT_ALIGN_TOP", "images/icons/action/text_top.png", true);
    public static final CommonAction TXT_VCENTER = new CommonAction("TXT_VCENTER", "images/icons/action/text_vcenter.png", true);
    public static final CommonAction TXT_ALIGN_BOTTOM = new CommonAction("TXT_ALIGN_BOTTOM", "images/icons/action/text_bottom.png", true);

    /**
     * INCREASE_FONT_OFFSET and DECREASE_FONT_OFFSET reuse the increase_font and decrease_font
     * icons, so the icons do not separate size changes from offset changes. CHANGE_FONT and
     * RESET_FONT_OFFSET have no icon.
     */
    public static final CommonAction CHANGE_FONT = new CommonAction("CHANGE_FONT");
    public static final CommonAction DECREASE_FONT = new CommonAction("DECREASE_FONT", "images/icons/action/decrease_font.png");
    public static final CommonAction INCREASE_FONT = new CommonAction("INCREASE_FONT", "images/icons/action/increase_font.png");
    public static final CommonAction INCREASE_FONT_OFFSET = new CommonAction("INCREASE_FONT_OFFSET", "images/icons/action/increase_font.png");
    public static final CommonAction DECREASE_FONT_OFFSET = new CommonAction("DECREASE_FONT_OFFSET", "images/icons/action/decrease_font.png");
    public static final CommonAction RESET_FONT_OFFSET = new CommonAction("RESET_FONT_OFFSET");
    public static final CommonAction SCALE_TEXT = new CommonAction("SCALE_TEXT", null, true);
    public static final CommonAction SET_TEXT_COLOR = new CommonAction("SET_TEXT_COLOR", "images/icons/action/text_color.png");

    static {
        // These three detail actions have no fields and are built in this order, after
        // SET_TEXT_COLOR and before DISPLAY_SHADOW.
        new CommonAction("INCREASE_DETAIL");
        new CommonAction("DECREASE_DETAIL");
        new CommonAction("RESET_DETAIL");
    }

    public static final CommonAction DISPLAY_SHADOW = new CommonAction("DISPLAY_SHADOW", "images/icons/action/display_shadow.png", true, Feature.COMMENTARY);

    /**
     * The fork ratio positions use ForkRatio values. NONE carries no Feature, while TOP, BOTTOM
     * and CENTER carry Feature.ADV_FIBONACCI.
     */
    public static final CommonAction FORK_RATIO_NONE = new CommonAction("FORK_RATIO_NONE", ForkRatio.NONE, true);
    public static final CommonAction FORK_RATIO_TOP = new CommonAction("FORK_RATIO_TOP", ForkRatio.TOP, true, Feature.ADV_FIBONACCI);
    public static final CommonAction FORK_RATIO_BOTTOM = new CommonAction("FORK_RATIO_BOTTOM", ForkRatio.BOTTOM, true, Feature.ADV_FIBONACCI);
    public static final CommonAction FORK_RATIO_CENTER = new CommonAction("FORK_RATIO_CENTER", ForkRatio.CENTER, true, Feature.ADV_FIBONACCI);

    /**
     * RATIO_RETRACEMENT and RATIO_EXTENSION have icons and no Feature. RATIO_PRESET carries
     * ADV_RATIOS and RATIO_EXTENDED_LINES carries FIBONACCI. The circle, fan, Gann fan, arc and
     * half-arc types carry ADV_FIBONACCI.
     */
    public static final CommonAction RATIO_RETRACEMENT = new CommonAction("RATIO_RETRACEMENT", "images/icons/action/retracement.png", true);
    public static final CommonAction RATIO_EXTENSION = new CommonAction("RATIO_EXTENSION", "images/icons/action/extension.png", true);
    public static final CommonAction RATIO_CIRCLE = new CommonAction("RATIO_CIRCLE", null, true, Feature.ADV_FIBONACCI);
    public static final CommonAction RATIO_FAN = new CommonAction("RATIO_FAN", null, true, Feature.ADV_FIBONACCI);
    public static final CommonAction RATIO_PRESET = new CommonAction("RATIO_PRESET", null, true, Feature.ADV_RATIOS);
    public static final CommonAction GANN_FAN = new CommonAction("GANN_FAN", null, true, Feature.ADV_FIBONACCI);
    public static final CommonAction RATIO_ARC = new CommonAction("RATIO_ARC", null, true, Feature.ADV_FIBONACCI);
    public static final CommonAction RATIO_HALF_ARC = new CommonAction("RATIO_HALF_ARC", null, true, Feature.ADV_FIBONACCI);
    public static final CommonAction RATIO_EXTENDED_LINES = new CommonAction("RATIO_EXTENDED_LINES", null, true, Feature.FIBONACCI);
    /**
     * RATIO_EXTEND_LEFT and RATIO_EXTEND_RIGHT carry no Feature.
     */
    public static final CommonAction RATIO_EXTEND_LEFT = new CommonAction("RATIO_EXTEND_LEFT", null, true);
    public static final CommonAction RATIO_EXTEND_RIGHT = new CommonAction("RATIO_EXTEND_RIGHT", null, true);
    public static final CommonAction SHOW_SRC_LINES = new CommonAction("SHOW_SRC_LINES", null, true, Feature.FIBONACCI);
    public static final CommonAction SHOW_RANGE_LINES = new CommonAction("SHOW_RANGE_LINES", null, true, Feature.FIBONACCI);
    public static final CommonAction SHOW_LABELS = new CommonAction("SHOW_LABELS", null, true);
    /**
     * The (enum, String, boolean, Feature) form puts an Align value first and has no id string.
     * LABEL_ALIGN_LEFT, _MIDDLE and _RIGHT pass exactly the same arguments as LABEL_POS_LEFT,
     * _MIDDLE and _RIGHT, so each pair is two distinct objects with identical construction.
     */
    public static final CommonAction LABEL_ALIGN_LEFT = new CommonAction(Align.LEFT, "images/icons/action/label_align_left.png", true, Feature.FIBONACCI);
    public static final CommonAction LABEL_ALIGN_MIDDLE = new CommonAction(Align.MIDDLE, "images/icons/action/label_align_middle.png", true, Feature.FIBONACCI);
    public static final CommonAction LABEL_ALIGN_RIGHT = new CommonAction(Align.RIGHT, "images/icons/action/label_align_right.png", true, Feature.FIBONACCI);
    public static final CommonAction LABEL_POS_LEFT = new CommonAction(Align.LEFT, "images/icons/action/label_align_left.png", true, Feature.FIBONACCI);
    public static final CommonAction LABEL_POS_MIDDLE = new CommonAction(Align.MIDDLE, "images/icons/action/label_align_middle.png", true, Feature.FIBONACCI);
    public static final CommonAction LABEL_POS_RIGHT = new CommonAction(Align.RIGHT, "images/icons/action/label_align_right.png", true, Feature.FIBONACCI);
    /**
     * Align.TOP and Align.BOTTOM appear only in the LABEL_POS_ group, which has five entries to
     * the align group's three.
     */
    public static final CommonAction LABEL_POS_TOP = new CommonAction(Align.TOP, "images/icons/action/label_align_top.png", true, Feature.FIBONACCI);
    public static final CommonAction LABEL_POS_BOTTOM = new CommonAction(Align.BOTTOM, "images/icons/action/label_align_bottom.png", true, Feature.FIBONACCI);
    /**
     * This run of display toggles passes null icons and true, and none of them carries a Feature.
     */
    public static final CommonAction SHOW_PRICE = new CommonAction("SHOW_PRICE", null, true);
    public static final CommonAction SHOW_BARS = new CommonAction("SHOW_BARS", null, true);
    public static final CommonAction SHOW_TIME = new CommonAction("SHOW_TIME", null, true);
    public static final CommonAction SHOW_OUTLINE = new CommonAction("SHOW_OUTLINE", null, true);
    public static final CommonAction SHOW_LINE = new CommonAction("SHOW_LINE", null, true);
    public static final CommonAction SHOW_END = new CommonAction("SHOW_END", null, true);
    public static final CommonAction SHOW_RATIO_FILL = new CommonAction("SHOW_RATIO_FILL", null, true);
    public static final CommonAction SHOW_RATIO_PRICE = new CommonAction("SHOW_RATIO_PRICE", null, true);
    public static final CommonAction SHOW_EW_TIME_LABELS = new CommonAction("SHOW_EW_TIME_LABELS", null, true);
    public static final CommonAction SHOW_EW_RATIO_SOURCE = new CommonAction("SHOW_EW_RATIO_SOURCE", null, true);
    /**
     * The fan, arc and grid toggles all carry Feature.ADV_FIBONACCI.
     */
    public static final CommonAction SHOW_TOP_FAN = new CommonAction("SHOW_TOP_FAN", null, true, Feature.ADV_FIBONACCI);
    public static final CommonAction SHOW_BOTTOM_FAN = new CommonAction("SHOW_BOTTOM_FAN", null, true, Feature.ADV_FIBONACCI);
    public static final CommonAction SHOW_TOP_ARCS = new CommonAction("SHOW_TOP_ARCS", null, true, Feature.ADV_FIBONACCI);
    public static final CommonAction SHOW_BOTTOM_ARCS = new CommonAction("SHOW_BOTTOM_ARCS", null, true, Feature.ADV_FIBONACCI);
    public static final CommonAction SHOW_RATIO_GRID = new CommonAction("SHOW_RATIO_GRID", null, true, Feature.ADV_FIBONACCI);
    public static final CommonAction INVERT_GRID = new CommonAction("INVERT_GRID", null, true, Feature.ADV_FIBONACCI);
    public static final CommonAction SHOW_CROSS_GRID = new CommonAction("SHOW_CROSS_GRID", null, true, Feature.ADV_FIBONACCI);
    /**
     * REMOVE_RATIO passes the shared delete.png icon and false, as REMOVE_EW_RATIO does further
     * down.
     */
    public static final CommonAction REMOVE_RATIO = new CommonAction("REMOVE_RATIO", "images/icons/action/delete.png", false);
    /**
     * The origin choices pass a RatioOrigin enum first, with no id string. RATIO_START_ORIGIN
     * after them is a string-keyed toggle.
     */
    public static final CommonAction ORIGIN_START = new CommonAction(RatioOrigin.START, null, true, Feature.FIBONACCI);
    public static final CommonAction ORIGIN_LINE = new CommonAction(RatioOrigin.LINE, null, true, Feature.FIBONACCI);
    public static final CommonAction ORIGIN_END = new CommonAction(RatioOrigin.END, null, true, Feature.FIBONACCI);
    public static final CommonAction RATIO_START_ORIGIN = new CommonAction("RATIO_START_ORIGIN", null, true, Feature.FIBONACCI);

    /**
     * The (int, int, boolean) form passes two ints in the same order as the field name, e.g. 1280
     * then 720 for WINDOW_SIZE_1280X720. 960×540, 1280×720 and 1920×1080 share a 16:9 ratio (1920
     * / 1080 ≈ 1.778). 640×480, 800×600 and 1024×768 are 4:3, and 530×530 is square.
     */
    public static final CommonAction WINDOW_SIZE_530X530 = new CommonAction(530, 530, true);
    public static final CommonAction WINDOW_SIZE_640X480 = new CommonAction(640, 480, true);
    public static final CommonAction WINDOW_SIZE_800X600 = new CommonAction(800, 600, true);
    public static final CommonAction WINDOW_SIZE_960X540 = new CommonAction(960, 540, true);
    public static final CommonAction WINDOW_SIZE_1024X768 = new CommonAction(1024, 768, true);
    public static final CommonAction WINDOW_SIZE_1200X840 = new CommonAction(1200, 840, true);
    public static final CommonAction WINDOW_SIZE_1280X720 = new CommonAction(1280, 720, true);
    public static final CommonAction WINDOW_SIZE_1280X768 = new CommonAction(1280, 768, true);
    public static final CommonAction WINDOW_SIZE_1280X800 = new CommonAction(1280, 800, true);
    public static final CommonAction WINDOW_SIZE_1280X1024 = new CommonAction(1280, 1024, true);
    public static final CommonAction WINDOW_SIZE_1440X900 = new CommonAction(1440, 900, true);
    public static final CommonAction WINDOW_SIZE_1920X1080 = new CommonAction(1920, 1080, true);

    /**
     * CUSTOM_WINDOW_SIZE is string-keyed, with null and false, unlike the numeric presets around
     * it.
     */
    public static final CommonAction CUSTOM_WINDOW_SIZE = new CommonAction("CUSTOM_WINDOW_SIZE", null, false);

    /**
     * The SIZE_ presets use the same (int, int, boolean) form as the WINDOW_SIZE_ ones, but none
     * of their pairs matches a WINDOW_SIZE_ pair. For example, 640×505 here differs from 640×480
     * there.
     */
    public static final CommonAction SIZE_425X344 = new CommonAction(425, 344, true);
    public static final CommonAction SIZE_480X385 = new CommonAction(480, 385, true);
    public static final CommonAction SIZE_640X505 = new CommonAction(640, 505, true);
    public static final CommonAction SIZE_960X745 = new CommonAction(960, 745, true);

    /**
     * The toolbar entries pass an id and an icon. TB_CHOOSE_MARKER_TOOL and
     * TB_CHOOSE_COMMENTARY_TOOL take their icons from images/icons/stencil/. TB_CHOOSE_FIB_TOOL
     * reuses retracement.png and TB_CHOOSE_BAR_TYPE reuses candlesticks.png.
     */
    public static final CommonAction TB_QUICK_SEARCH = new CommonAction("TB_QUICK_SEARCH", "images/icons/action/search.png");
    public static final CommonAction TB_CHOOSE_TOOL = new CommonAction("TB_CHOOSE_TOOL", "images/icons/action/drag_tool.png");
    public static final CommonAction TB_CHOOSE_EW_TOOL = new CommonAction("TB_CHOOSE_EW_TOOL", "images/icons/action/impulse_tool.png");
    public static final CommonAction TB_CHOOSE_TALNETIA_TOOL = new CommonAction("TB_CHOOSE_TALNETIA_TOOL", "images/icons/action/talnetia_tool.png");
    public static final CommonAction TB_CHOOSE_FIB_TOOL = new CommonAction("TB_CHOOSE_FIB_TOOL", "images/icons/action/retracement.png");
    public static final CommonAction TB_CHOOSE_MARKER_TOOL = new CommonAction("TB_CHOOSE_MARKER_TOOL", "images/icons/stencil/marker.png");
    public static final CommonAction TB_CHOOSE_COMMENTARY_TOOL = new CommonAction("TB_CHOOSE_COMMENTARY_TOOL", "images/icons/stencil/commentary.png");
    public static final CommonAction TB_CHOOSE_REGRESSION_TOOL = new CommonAction("TB_CHOOSE_REGRESSION_TOOL", "images/icons/action/regression_tool.png");
    public static final CommonAction TB_CHOOSE_BAR_TYPE = new CommonAction("TB_CHOOSE_BAR_TYPE", "images/icons/action/candlesticks.png");
    public static final CommonAction TB_BAR_DATA = new CommonAction("TB_BAR_DATA", "images/icons/action/ask_data.png");
    public static final CommonAction TB_LINK_CHART = new CommonAction("TB_LINK_CHART", "images/icons/action/link.png");
    /**
     * TB_SEPARATOR and TB_SPACER are also the last two entries of allActions.
     */
    public static final CommonAction TB_SEPARATOR = new CommonAction("TB_SEPARATOR", "images/icons/action/separator.png");
    public static final CommonAction TB_SPACER = new CommonAction("TB_SPACER", "images/icons/action/spacer.png");
    /**
     * RATIO_SET carries Feature.TRADE, while RATIO_STYLE next to it carries no Feature.
     */
    public static final CommonAction RATIO_SET = new CommonAction("RATIO_SET", null, true, Feature.TRADE);
    public static final CommonAction RATIO_STYLE = new CommonAction("RATIO_STYLE", null, true);
    /**
     * Alt+C here is also given to six WAVE_RATIO_ constants whose names start with C, so this
     * keystroke is shared by seven constants.
     */
    public static final CommonAction SHOW_COMPONENT_WINDOW = new CommonAction("SHOW_COMPONENT_WINDOW", "images/icons/action/components.png", true, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.ALT_DOWN_MASK));
    public static final CommonAction SHOW_BAR_SIZE_SELECTOR = new CommonAction("SHOW_BAR_SIZE_SELECTOR", null, true);
    public static final CommonAction SHOW_BIRDS_EYE_VIEW = new CommonAction("SHOW_BIRDS_EYE_VIEW", "images/icons/action/birds_eye.png", true);
    public static final CommonAction SHOW_VOLUME = new CommonAction("SHOW_VOLUME", "images/icons/action/show_volume.png", true);
    public static final CommonAction SHOW_GRID = new CommonAction("SHOW_GRID", "images/icons/action/grid_lines.png", true);
    public static final CommonAction GROUP_STUDIES = new CommonAction("GROUP_STUDIES", "images/icons/action/group_studies.png", true);
    public static final CommonAction MOVE_GRAPH_DOWN = new CommonAction("MOVE_GRAPH_DOWN");
    public static final CommonAction MOVE_GRAPH_UP = new CommonAction("MOVE_GRAPH_UP");

    public static final CommonAction SHOW_RANGE_OUTLINE = new CommonAction("SHOW_RANGE_OUTLINE", "images/icons/action/range_outline.png", true);
    public static final CommonAction SHOW_CHART_BUTTONS = new CommonAction("SHOW_CHART_BUTTONS", null, true);
    public static final CommonAction SHOW_COMMENTARY = new CommonAction("SHOW_COMMENTARY", "images/icons/action/commentary.png", true);
    public static final CommonAction SHOW_TREND_LINES = new CommonAction("SHOW_TREND_LINES", "images/icons/action/show_trend_lines.png", true);
    public static final CommonAction SHOW_ANALYSIS = new CommonAction("SHOW_ANALYSIS", "images/icons/action/analysis.png", true);
    /**
     * Alt+T is bound here while menu modifier plus T belongs to ADD_STUDY. Feature.TRADE follows
     * the keystroke in the argument list.
     */
    public static final CommonAction SHOW_TRADE_PANEL = new CommonAction("SHOW_TRADE_PANEL", "images/icons/action/trade.png", true, KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.ALT_DOWN_MASK), Feature.TRADE);

    static {
        // This is the only place Feature.MARKET_DEPTH appears in the class, and the object has no
        // field.
        new CommonAction("SHOW_DEPTH_WINDOW", "images/icons/action/market_depth.png", true, Feature.MARKET_DEPTH);
    }

    /**
     * The DOM and time-and-sales panels carry their own features, while SHOW_NEWS_WINDOW carries
     * none.
     */
    public static final CommonAction SHOW_DOM_PANEL = new CommonAction("SHOW_DOM_PANEL", "images/icons/action/dom.png", true, Feature.DOM);
    public static final CommonAction SHOW_TS_PANEL = new CommonAction("SHOW_TS_PANEL", "images/icons/action/time_sales.png", true, Feature.TIME_SALES);
    public static final CommonAction SHOW_NEWS_WINDOW = new CommonAction("SHOW_NEWS_WINDOW", "images/icons/action/news.png", true);
    public static final CommonAction SHOW_REPLAY_MODE = new CommonAction("SHOW_REPLAY_MODE", "images/icons/action/replay.png", true, Feature.REPLAY);
    public static final CommonAction SHOW_CURSOR_DATA = new CommonAction("SHOW_CURSOR_DATA", "images/icons/action/cursor_data.png", true);
    public static final CommonAction SHOW_ORDERS = new CommonAction("SHOW_ORDERS", "images/icons/action/orders.png", true, Feature.TRADE);
    public static final CommonAction SHOW_PNL = new CommonAction("SHOW_PNL", "images/icons/action/pnl.png", true, Feature.TRADE);
    /**
     * Menu modifier plus H and plus P are bound to history and positions. Alt+H belongs to
     * SHOW_HISTORY_HOVER below.
     */
    public static final CommonAction SHOW_HISTORY = new CommonAction("SHOW_HISTORY", "images/icons/action/trade_history.png", true, KeyStroke.getKeyStroke(KeyEvent.VK_H, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), Feature.TRADE);
    public static final CommonAction SHOW_POSITIONS = new CommonAction("SHOW_POSITIONS", "images/icons/action/positions.png", true, KeyStroke.getKeyStroke(KeyEvent.VK_P, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), Feature.TRADE);
    /**
     * The Alt+letter toggles use I, S, L, N, H and F, and each carries Feature.TRADE, including
     * SHOW_STUDY_LABELS.
     */
    public static final CommonAction SHOW_HISTORY_LABELS = new CommonAction("SHOW_HISTORY_LABELS", null, true, KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.ALT_DOWN_MASK), Feature.TRADE);
    public static final CommonAction SHOW_STUDY_LABELS = new CommonAction("SHOW_STUDY_LABELS", null, true, KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.ALT_DOWN_MASK), Feature.TRADE);
    public static final CommonAction SHOW_HISTORY_LINES = new CommonAction("SHOW_HISTORY_LINES", null, true, KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.ALT_DOWN_MASK), Feature.TRADE);
    public static final CommonAction SHOW_HISTORY_IND = new CommonAction("SHOW_HISTORY_IND", null, true, KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.ALT_DOWN_MASK), Feature.TRADE);
    public static final CommonAction SHOW_HISTORY_HOVER = new CommonAction("SHOW_HISTORY_HOVER", null, true, KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.ALT_DOWN_MASK), Feature.TRADE);
    public static final CommonAction SHOW_FILLED_ORDERS = new CommonAction("SHOW_FILLED_ORDERS", "images/icons/action/show_filled_orders.png", true, KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.ALT_DOWN_MASK), Feature.TRADE);
    /**
     * EXTEND takes menu modifier plus E, while Alt+E is used by the WAVE_RATIO_E_ constants.
     * EXTEND_LEFT has no shortcut.
     */
    public static final CommonAction EXTEND = new CommonAction("EXTEND", null, true, KeyStroke.getKeyStroke(KeyEvent.VK_E, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    public static final CommonAction EXTEND_LEFT = new CommonAction("EXTEND_LEFT", null, true);
    public static final CommonAction SET_RELATIVE_END = new CommonAction("SET_RELATIVE_END", null, true, Feature.GENERAL_COMPONENTS);
    public static final CommonAction SET_RELATIVE = new CommonAction("SET_RELATIVE", null, true, Feature.GENERAL_COMPONENTS);
    public static final CommonAction SHOW_MIDLINE = new CommonAction("SHOW_MIDLINE", "images/icons/action/show_midlines.png", true, KeyStroke.getKeyStroke(KeyEvent.VK_M, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    public static final CommonAction SHOW_INFO = new CommonAction("SHOW_INFO", null, true, KeyStroke.getKeyStroke(KeyEvent.VK_I, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    public static final CommonAction SHOW_ANGLE = new CommonAction("SHOW_ANGLE", null, true, Feature.GENERAL_COMPONENTS);
    public static final CommonAction SHOW_RATIOS = new CommonAction("SHOW_RATIOS", null, true, KeyStroke.getKeyStroke(KeyEvent.VK_R, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    public static final CommonAction SHOW_EXT_RATIOS = new CommonAction("SHOW_EXT_RATIOS", null, true);
    public static final CommonAction SHOW_SOURCE_LINE = new CommonAction("SHOW_SOURCE_LINE", null, true);

    /**
     * SET_ROUNDED carries an icon. The wedge shapes pass WedgeType values, and all of them carry
     * Feature.GENERAL_COMPONENTS.
     */
    public static final CommonAction SET_ROUNDED = new CommonAction("SET_ROUNDED", "images/icons/action/rounded.png", true, Feature.GENERAL_COMPONENTS);
    public static final CommonAction SET_WEDGE_SQUARE = new CommonAction("SET_WEDGE_SQUARE", WedgeType.SQUARE, true, Feature.GENERAL_COMPONENTS);
    public static final CommonAction SET_WEDGE_ANGLE = new CommonAction("SET_WEDGE_ANGLE", WedgeType.ANGLE, true, Feature.GENERAL_COMPONENTS);
    public static final CommonAction SET_WEDGE_FREE_FORM = new CommonAction("SET_WEDGE_FREE_FORM", WedgeType.FREE_FORM, true, Feature.GENERAL_COMPONENTS);
    /**
     * The four disjoint wedge shapes use DisjointWedgeType, a separate enum, so WedgeType.ANGLE
     * and DisjointWedgeType.ANGLE are different values.
     */
    public static final CommonAction SET_DISJOINT_WEDGE_ANGLE = new CommonAction("SET_DISJOINT_WEDGE_ANGLE", DisjointWedgeType.ANGLE, true, Feature.GENERAL_COMPONENTS);
    public static final CommonAction SET_DISJOINT_WEDGE_FREE_FORM = new CommonAction("SET_DISJOINT_WEDGE_FREE_FORM", DisjointWedgeType.FREE_FORM, true, Feature.GENERAL_COMPONENTS);
    public static final CommonAction SET_DISJOINT_WEDGE_FLAT_TOP = new CommonAction("SET_DISJOINT_WEDGE_FLAT_TOP", DisjointWedgeType.FLAT_TOP, true, Feature.GENERAL_COMPONENTS);
    public static final CommonAction SET_DISJOINT_WEDGE_FLAT_BOTTOM = new CommonAction("SET_DISJOINT_WEDGE_FLAT_BOTTOM", DisjointWedgeType.FLAT_BOTTOM, true, Feature.GENERAL_COMPONENTS);
    public static final CommonAction SET_WEDGE_ANGLE_LINES = new CommonAction("SET_WEDGE_ANGLE_LINES", null, true, Feature.GENERAL_COMPONENTS);
    public static final CommonAction SET_WEDGE_VALUE_LINES = new CommonAction("SET_WEDGE_VALUE_LINES", null, true, Feature.GENERAL_COMPONENTS);

    public static final CommonAction CONSTRAIN_WIDTH = new CommonAction("CONSTRAIN_WIDTH", null, true, Feature.GENERAL_COMPONENTS);
    public static final CommonAction SHOW_GUIDES = new CommonAction("SHOW_GUIDES", null, true);

    /**
     * SET_PRICE, RATIO_SETTINGS and CMP_PROPERTIES all pass false.
     */
    public static final CommonAction SET_PRICE = new CommonAction("SET_PRICE", null, false, Feature.GENERAL_COMPONENTS);
    public static final CommonAction RATIO_SETTINGS = new CommonAction("RATIO_SETTINGS", null, false, Feature.FIBONACCI);
    public static final CommonAction CMP_PROPERTIES = new CommonAction("CMP_PROPERTIES", "images/icons/action/properties.png", false);

    /**
     * The Gann ratios pass a java.awt.Point built with the two numbers in the name's order, so
     * SET_GANN_2X1 gets Point(2, 1). Each of the ten constants has a mirror, 2X1 with 1X2 up to
     * 16X1 with 1X16, and each gets its own Point object.
     */
    public static final CommonAction SET_GANN_2X1 = new CommonAction("SET_GANN_2X1", new Point(2, 1), true, Feature.GANN);
    public static final CommonAction SET_GANN_3X1 = new CommonAction("SET_GANN_3X1", new Point(3, 1), true, Feature.GANN);
    public static final CommonAction SET_GANN_4X1 = new CommonAction("SET_GANN_4X1", new Point(4, 1), true, Feature.GANN);
    public static final CommonAction SET_GANN_8X1 = new CommonAction("SET_GANN_8X1", new Point(8, 1), true, Feature.GANN);
    public static final CommonAction SET_GANN_16X1 = new CommonAction("SET_GANN_16X1", new Point(16, 1), true, Feature.GANN);
    public static final CommonAction SET_GANN_1X2 = new CommonAction("SET_GANN_1X2", new Point(1, 2), true, Feature.GANN);
    public static final CommonAction SET_GANN_1X3 = new CommonAction("SET_GANN_1X3", new Point(1, 3), true, Feature.GANN);
    public static final CommonAction SET_GANN_1X4 = new CommonAction("SET_GANN_1X4", new Point(1, 4), true, Feature.GANN);
    public static final CommonAction SET_GANN_1X8 = new CommonAction("SET_GANN_1X8", new Point(1, 8), true, Feature.GANN);
    public static final CommonAction SET_GANN_1X16 = new CommonAction("SET_GANN_1X16", new Point(1, 16), true, Feature.GANN);

    /**
     * RANGE_ALIGN_ reuses the Align LEFT, MIDDLE and RIGHT values of the label groups, but with
     * range_align icons and Feature.GENERAL_COMPONENTS. The Align value alone therefore does not
     * identify the action.
     */
    public static final CommonAction RANGE_ALIGN_LEFT = new CommonAction(Align.LEFT, "images/icons/action/range_align_left.png", true, Feature.GENERAL_COMPONENTS);
    public static final CommonAction RANGE_ALIGN_MIDDLE = new CommonAction(Align.MIDDLE, "images/icons/action/range_align_middle.png", true, Feature.GENERAL_COMPONENTS);
    public static final CommonAction RANGE_ALIGN_RIGHT = new CommonAction(Align.RIGHT, "images/icons/action/range_align_right.png", true, Feature.GENERAL_COMPONENTS);

    /**
     * The Visibility comparisons GT, GTE, LT, LTE, EQUALS and ALL each carry Feature.VISIBILITY.
     * VISIBILITY itself passes null instead of a Visibility value.
     */
    public static final CommonAction VISIBLE_GT_INTERVAL = new CommonAction("VISIBLE_GT_INTERVAL", Visibility.GT, true, Feature.VISIBILITY);
    public static final CommonAction VISIBLE_GTE_INTERVAL = new CommonAction("VISIBLE_GTE_INTERVAL", Visibility.GTE, true, Feature.VISIBILITY);
    public static final CommonAction VISIBLE_LT_INTERVAL = new CommonAction("VISIBLE_LT_INTERVAL", Visibility.LT, true, Feature.VISIBILITY);
    public static final CommonAction VISIBLE_LTE_INTERVAL = new CommonAction("VISIBLE_LTE_INTERVAL", Visibility.LTE, true, Feature.VISIBILITY);
    public static final CommonAction VISIBLE_EQ_INTERVAL = new CommonAction("VISIBLE_EQ_INTERVAL", Visibility.EQUALS, true, Feature.VISIBILITY);
    public static final CommonAction VISIBLE_ALL = new CommonAction("VISIBLE_ALL", Visibility.ALL, true, Feature.VISIBILITY);
    public static final CommonAction VISIBILITY = new CommonAction("VISIBILITY", null, true, Feature.VISIBILITY);

    /**
     * SET_FIVE_WAVE and SET_NINE_WAVE are fields, while SET_SEVEN_WAVE between them is built in
     * the static block without one.
     */
    public static final CommonAction SET_FIVE_WAVE = new CommonAction("SET_FIVE_WAVE", null, true, Feature.ELLIOTT_WAVE);

    static {
        new CommonAction("SET_SEVEN_WAVE", null, true, Feature.ELLIOTT_WAVE);
    }

    public static final CommonAction SET_NINE_WAVE = new CommonAction("SET_NINE_WAVE", null, true, Feature.ELLIOTT_WAVE);
    public static final CommonAction SET_TRIPLE = new CommonAction("SET_TRIPLE", null, true, Feature.ELLIOTT_WAVE);
    public static final CommonAction SET_DOUBLE = new CommonAction("SET_DOUBLE", null, true, Feature.ELLIOTT_WAVE);
    public static final CommonAction SHOW_4TH_WAVE_RANGE = new CommonAction("SHOW_4TH_WAVE_RANGE", null, true, Feature.ELLIOTT_WAVE);
    public static final CommonAction SHOW_2ND_WAVE_RANGE = new CommonAction("SHOW_2ND_WAVE_RANGE", null, true, Feature.ELLIOTT_WAVE);
    /**
     * Alt+F6 and Alt+F5 are bound to wave score and wave dependencies. The bare F6 and F5 keys
     * belong to AUTO_ANALYZE and SNAP_WAVE_POINTS, so Alt is the only difference.
     */
    public static final CommonAction PRINT_WAVE_SCORE = new CommonAction("PRINT_WAVE_SCORE", null, false, KeyStroke.getKeyStroke(KeyEvent.VK_F6, InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    public static final CommonAction PRINT_WAVE_DEPENDENCIES = new CommonAction("PRINT_WAVE_DEPENDENCIES", null, false, KeyStroke.getKeyStroke(KeyEvent.VK_F5, InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);

    /**
     * DECOMPOSE_1_LEVEL and DECOMPOSE_2_LEVELS carry Feature.AUTO_LABEL, unlike the pattern
     * decompositions below, which carry ELLIOTT_WAVE.
     */
    public static final CommonAction DECOMPOSE_1_LEVEL = new CommonAction("DECOMPOSE_1_LEVEL", null, false, Feature.AUTO_LABEL);
    public static final CommonAction DECOMPOSE_2_LEVELS = new CommonAction("DECOMPOSE_2_LEVELS", null, false, KeyStroke.getKeyStroke(KeyEvent.VK_L, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), Feature.AUTO_LABEL);

    /**
     * The seven decomposition targets each pass a null icon, false and Feature.ELLIOTT_WAVE.
     */
    public static final CommonAction DECOMPOSE_IMPULSE = new CommonAction("DECOMPOSE_IMPULSE", null, false, Feature.ELLIOTT_WAVE);
    public static final CommonAction DECOMPOSE_ENDING_DIAGONAL = new CommonAction("DECOMPOSE_ENDING_DIAGONAL", null, false, Feature.ELLIOTT_WAVE);
    public static final CommonAction DECOMPOSE_LEADING_DIAGONAL = new CommonAction("DECOMPOSE_LEADING_DIAGONAL", null, false, Feature.ELLIOTT_WAVE);
    public static final CommonAction DECOMPOSE_TRIANGLE = new CommonAction("DECOMPOSE_TRIANGLE", null, false, Feature.ELLIOTT_WAVE);
    public static final CommonAction DECOMPOSE_CORRECTION = new CommonAction("DECOMPOSE_CORRECTION", null, false, Feature.ELLIOTT_WAVE);
    public static final CommonAction DECOMPOSE_COMBINATION = new CommonAction("DECOMPOSE_COMBINATION", null, false, Feature.ELLIOTT_WAVE);
    public static final CommonAction DECOMPOSE_TRIPLE_COMBO = new CommonAction("DECOMPOSE_TRIPLE_COMBO", null, false, Feature.ELLIOTT_WAVE);

    public static final CommonAction IGNORE_ISSUES = new CommonAction("IGNORE_ISSUES", null, true, Feature.ELLIOTT_WAVE);
    /**
     * This is menu modifier plus L again, after SAVE_ALL and DECOMPOSE_2_LEVELS; here the boolean
     * is true.
     */
    public static final CommonAction SHOW_CHANNEL = new CommonAction("SHOW_CHANNEL", null, true, KeyStroke.getKeyStroke(KeyEvent.VK_L, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), Feature.ELLIOTT_WAVE);
    public static final CommonAction SHOW_EW_LINES = new CommonAction("SHOW_EW_LINES", null, true, Feature.ELLIOTT_WAVE);
    public static final CommonAction RANGE_LINE_RIGHT = new CommonAction("RANGE_LINE_RIGHT", null, true, Feature.ELLIOTT_WAVE);
    public static final CommonAction SHOW_EW_RATIO_LINES = new CommonAction("SHOW_EW_RATIO_LINES", null, true, Feature.ELLIOTT_WAVE);
    public static final CommonAction SHOW_EW_RATIO_LABEL = new CommonAction("SHOW_EW_RATIO_LABEL", null, true, Feature.ELLIOTT_WAVE);
    public static final CommonAction SHOW_EW_RANGE = new CommonAction("SHOW_EW_RANGE", null, true, Feature.ELLIOTT_WAVE);
    /**
     * SET_RATIO_PIN carries no Feature although it sits among the wave toggles. HIDE_RATIO and
     * RESET_DEFAULTS also carry none.
     */
    public static final CommonAction SET_RATIO_PIN = new CommonAction("SET_RATIO_PIN", null, true);
    public static final CommonAction HIDE_RATIO = new CommonAction("HIDE_RATIO", null, false);
    public static final CommonAction RESET_DEFAULTS = new CommonAction("RESET_DEFAULTS", null, false);
    public static final CommonAction RESET_ALL_EW_DEFAULTS = new CommonAction("RESET_ALL_EW_DEFAULTS", null, false, Feature.ELLIOTT_WAVE);

    /**
     * The degree steps use icons in the (String, String, Feature) form. The named degrees below
     * pass a WaveDegree value first, with no id string.
     */
    public static final CommonAction INCREASE_DEGREE = new CommonAction("INCREASE_DEGREE", "images/icons/action/increase_degree.png", Feature.ELLIOTT_WAVE);
    public static final CommonAction DECREASE_DEGREE = new CommonAction("DECREASE_DEGREE", "images/icons/action/decrease_degree.png", Feature.ELLIOTT_WAVE);
    /**
     * There are eighteen degrees, from SUPER_MILLENNIUM to PICO, each built as (WaveDegree, true,
     * Feature.ELLIOTT_WAVE).
     */
    public static final CommonAction DEGREE_SUPER_MILLENNIUM = new CommonAction(WaveDegree.SUPER_MILLENNIUM, true, Feature.ELLIOTT_WAVE);
    public static final CommonAction DEGREE_MILLENNIUM = new CommonAction(WaveDegree.MILLENNIUM, true, Feature.ELLIOTT_WAVE);
    public static final CommonAction DEGREE_SUB_MILLENNIUM = new CommonAction(WaveDegree.SUB_MILLENNIUM, true, Feature.ELLIOTT_WAVE);
    public static final CommonAction DEGREE_GRAND_SUPERCYCLE = new CommonAction(WaveDegree.GRAND_SUPERCYCLE, true, Feature.ELLIOTT_WAVE);
    public static final CommonAction DEGREE_SUPERCYCLE = new CommonAction(WaveDegree.SUPERCYCLE, true, Feature.ELLIOTT_WAVE);
    public static final CommonAction DEGREE_CYCLE = new CommonAction(WaveDegree.CYCLE, true, Feature.ELLIOTT_WAVE);
    public static final CommonAction DEGREE_PRIMARY = new CommonAction(WaveDegree.PRIMARY, true, Feature.ELLIOTT_WAVE);
    public static final CommonAction DEGREE_INTERMEDIATE = new CommonAction(WaveDegree.INTERMEDIATE, true, Feature.ELLIOTT_WAVE);
    public static final CommonAction DEGREE_MINOR = new CommonAction(WaveDegree.MINOR, true, Feature.ELLIOTT_WAVE);
    public static final CommonAction DEGREE_MINUTE = new CommonAction(WaveDegree.MINUTE, true, Feature.ELLIOTT_WAVE);
    public static final CommonAction DEGREE_MINUETTE = new CommonAction(WaveDegree.MINUETTE, true, Feature.ELLIOTT_WAVE);
    public static final CommonAction DEGREE_SUBMINUETTE = new CommonAction(WaveDegree.SUBMINUETTE, true, Feature.ELLIOTT_WAVE);
    public static final CommonAction DEGREE_MICRO = new CommonAction(WaveDegree.MICRO, true, Feature.ELLIOTT_WAVE);
    public static final CommonAction DEGREE_SUBMICRO = new CommonAction(WaveDegree.SUBMICRO, true, Feature.ELLIOTT_WAVE);
    public static final CommonAction DEGREE_MINISCULE = new CommonAction(WaveDegree.MINISCULE, true, Feature.ELLIOTT_WAVE);
    public static final CommonAction DEGREE_NANO = new CommonAction(WaveDegree.NANO, true, Feature.ELLIOTT_WAVE);
    public static final CommonAction DEGREE_SUBNANO = new CommonAction(WaveDegree.SUBNANO, true, Feature.ELLIOTT_WAVE);
    public static final CommonAction DEGREE_PICO = new CommonAction(WaveDegree.PICO, true, Feature.ELLIOTT_WAVE);

    /**
     * Unlike other string-keyed constants, the first argument is the result of Messages.getString,
     * evaluated while the class initializes. The argument order is also unusual: the value, then
     * the keystroke, then the boolean false. The wave-ratio constants below pass the boolean
     * before the keystroke.
     */
    public static final CommonAction RATIO_NONE = new CommonAction(Messages.getString("RATIO_NONE"), WaveRatio.NONE, KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.ALT_DOWN_MASK), false, Feature.ELLIOTT_WAVE);
    /**
     * Each wave-ratio shortcut is Alt plus the wave letter or number written before _VS_ in the
     * name. B_VS_A maps to B, E_VS_D to E and TWO_VS_1 to 2, so several constants share a key,
     * such as Alt+B here and for B_VS_A_FLAT.
     */
    public static final CommonAction WAVE_RATIO_B_VS_A_ZIG_ZAG = new CommonAction(WaveRatio.B_VS_A_ZIG_ZAG, true, KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    public static final CommonAction WAVE_RATIO_C_VS_A_ZIG_ZAG = new CommonAction(WaveRatio.C_VS_A_ZIG_ZAG, true, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    public static final CommonAction WAVE_RATIO_C_VS_B_ZIG_ZAG = new CommonAction(WaveRatio.C_VS_B_ZIG_ZAG, true, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    public static final CommonAction WAVE_RATIO_B_VS_A_FLAT = new CommonAction(WaveRatio.B_VS_A_FLAT, true, KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    public static final CommonAction WAVE_RATIO_C_VS_A_FLAT = new CommonAction(WaveRatio.C_VS_A_FLAT, true, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    public static final CommonAction WAVE_RATIO_C_VS_B_FLAT = new CommonAction(WaveRatio.C_VS_B_FLAT, true, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    public static final CommonAction WAVE_RATIO_C_VS_A_TRIANGLE = new CommonAction(WaveRatio.C_VS_A_TRIANGLE, true, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    /**
     * Alt+D is also bound to CURSOR_DATA further down.
     */
    public static final CommonAction WAVE_RATIO_D_VS_B = new CommonAction(WaveRatio.D_VS_B, true, KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    public static final CommonAction WAVE_RATIO_E_VS_C = new CommonAction(WaveRatio.E_VS_C, true, KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    public static final CommonAction WAVE_RATIO_E_VS_D = new CommonAction(WaveRatio.E_VS_D, true, KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    public static final CommonAction WAVE_RATIO_X_VS_W = new CommonAction(WaveRatio.X_VS_W, true, KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    /**
     * X2_VS_W has no keystroke and falls back to the (enum, boolean, Feature) form.
     */
    public static final CommonAction WAVE_RATIO_X2_VS_W = new CommonAction(WaveRatio.X2_VS_W, true, Feature.ELLIOTT_WAVE);
    public static final CommonAction WAVE_RATIO_Y_VS_W = new CommonAction(WaveRatio.Y_VS_W, true, KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    public static final CommonAction WAVE_RATIO_Y_VS_X = new CommonAction(WaveRatio.Y_VS_X, true, KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    public static final CommonAction WAVE_RATIO_Z_VS_W = new CommonAction(WaveRatio.Z_VS_W, true, KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);

    /**
     * The digit keys follow the same rule: TWO maps to 2, THREE to 3 and FOUR to 4. Alt+3 covers
     * THREE_VS_1, THREE_VS_2 and THREE_VS_1_ALT.
     */
    public static final CommonAction WAVE_RATIO_TWO_VS_1 = new CommonAction(WaveRatio.TWO_VS_1, true, KeyStroke.getKeyStroke(KeyEvent.VK_2, InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    public static final CommonAction WAVE_RATIO_THREE_VS_1 = new CommonAction(WaveRatio.THREE_VS_1, true, KeyStroke.getKeyStroke(KeyEvent.VK_3, InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    public static final CommonAction WAVE_RATIO_THREE_VS_2 = new CommonAction(WaveRatio.THREE_VS_2, true, KeyStroke.getKeyStroke(KeyEvent.VK_3, InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    public static final CommonAction WAVE_RATIO_FOUR_VS_3 = new CommonAction(WaveRatio.FOUR_VS_3, true, KeyStroke.getKeyStroke(KeyEvent.VK_4, InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    public static final CommonAction WAVE_RATIO_FOUR_VS_2 = new CommonAction(WaveRatio.FOUR_VS_2, true, KeyStroke.getKeyStroke(KeyEvent.VK_4, InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    /**
     * Alt+5 is given to six constants in this run and to the two _ALT constants below, eight in
     * all.
     */
    public static final CommonAction WAVE_RATIO_FIVE_VS_3_1 = new CommonAction(WaveRatio.FIVE_VS_3_1, true, KeyStroke.getKeyStroke(KeyEvent.VK_5, InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    public static final CommonAction WAVE_RATIO_FIVE_3_VS_1 = new CommonAction(WaveRatio.FIVE_3_VS_1, true, KeyStroke.getKeyStroke(KeyEvent.VK_5, InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    public static final CommonAction WAVE_RATIO_FIVE_VS_1 = new CommonAction(WaveRatio.FIVE_VS_1, true, KeyStroke.getKeyStroke(KeyEvent.VK_5, InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    public static final CommonAction WAVE_RATIO_FIVE_VS_3 = new CommonAction(WaveRatio.FIVE_VS_3, true, KeyStroke.getKeyStroke(KeyEvent.VK_5, InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    public static final CommonAction WAVE_RATIO_FIVE_VS_4 = new CommonAction(WaveRatio.FIVE_VS_4, true, KeyStroke.getKeyStroke(KeyEvent.VK_5, InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    public static final CommonAction WAVE_RATIO_FIVE_VS_1_4 = new CommonAction(WaveRatio.FIVE_VS_1_4, true, KeyStroke.getKeyStroke(KeyEvent.VK_5, InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);

    /**
     * These _ALT constants repeat the exact arguments of WAVE_RATIO_FIVE_VS_3 and
     * WAVE_RATIO_THREE_VS_1, so FIVE_VS_3 ends up with three identical objects. The separate
     * fields are distinct references, which == tells apart.
     */
    public static final CommonAction WAVE_RATIO_FIVE_VS_3_ALT = new CommonAction(WaveRatio.FIVE_VS_3, true, KeyStroke.getKeyStroke(KeyEvent.VK_5, InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    public static final CommonAction WAVE_RATIO_THREE_VS_1_ALT = new CommonAction(WaveRatio.THREE_VS_1, true, KeyStroke.getKeyStroke(KeyEvent.VK_3, InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    public static final CommonAction WAVE_RATIO_FIVE_VS_3_ALT2 = new CommonAction(WaveRatio.FIVE_VS_3, true, KeyStroke.getKeyStroke(KeyEvent.VK_5, InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);

    /**
     * C_VS_A_ZIG_ZAG, E_VS_C and Y_VS_W are each duplicated once here with identical arguments.
     */
    public static final CommonAction WAVE_RATIO_C_VS_A_ZIG_ZAG_ALT = new CommonAction(WaveRatio.C_VS_A_ZIG_ZAG, true, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    public static final CommonAction WAVE_RATIO_E_VS_C_ALT = new CommonAction(WaveRatio.E_VS_C, true, KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    public static final CommonAction WAVE_RATIO_Y_VS_W_ALT = new CommonAction(WaveRatio.Y_VS_W, true, KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    /**
     * CHOOSE_EW_RATIOS and REMOVE_EW_RATIO are string-keyed and pass false.
     */
    public static final CommonAction CHOOSE_EW_RATIOS = new CommonAction("CHOOSE_EW_RATIOS", null, false, Feature.ELLIOTT_WAVE);
    public static final CommonAction REMOVE_EW_RATIO = new CommonAction("REMOVE_EW_RATIO", "images/icons/action/delete.png", false, Feature.ELLIOTT_WAVE);

    /**
     * The time ratios mirror the wave-ratio keys with Shift added, so Alt+2 becomes Shift+Alt+2.
     * The modifiers are joined with + rather than |. SHIFT_DOWN_MASK (64) and ALT_DOWN_MASK (512)
     * share no bits, so 64 + 512 = 576 equals 64 | 512, but adding a mask to itself would not give
     * the same result as OR.
     */
    public static final CommonAction TIME_RATIO_TWO_VS_1 = new CommonAction(TimeRatio.TWO_VS_1, true, KeyStroke.getKeyStroke(KeyEvent.VK_2, InputEvent.SHIFT_DOWN_MASK + InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    public static final CommonAction TIME_RATIO_THREE_VS_1 = new CommonAction(TimeRatio.THREE_VS_1, true, KeyStroke.getKeyStroke(KeyEvent.VK_3, InputEvent.SHIFT_DOWN_MASK + InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    public static final CommonAction TIME_RATIO_THREE_VS_1_2 = new CommonAction(TimeRatio.THREE_VS_1_2, true, KeyStroke.getKeyStroke(KeyEvent.VK_3, InputEvent.SHIFT_DOWN_MASK + InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    /**
     * TIME_RATIO_THREE_VS_1_ALT repeats TIME_RATIO_THREE_VS_1's arguments exactly. FOUR_VS_2_ALT,
     * FIVE_VS_1_ALT, C_VS_A_ZIG_ZAG_ALT and Y_VS_W_ALT do the same for their counterparts.
     */
    public static final CommonAction TIME_RATIO_THREE_VS_1_ALT = new CommonAction(TimeRatio.THREE_VS_1, true, KeyStroke.getKeyStroke(KeyEvent.VK_3, InputEvent.SHIFT_DOWN_MASK + InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    public static final CommonAction TIME_RATIO_FOUR_VS_2 = new CommonAction(TimeRatio.FOUR_VS_2, true, KeyStroke.getKeyStroke(KeyEvent.VK_4, InputEvent.SHIFT_DOWN_MASK + InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    public static final CommonAction TIME_RATIO_FOUR_VS_3 = new CommonAction(TimeRatio.FOUR_VS_3, true, KeyStroke.getKeyStroke(KeyEvent.VK_4, InputEvent.SHIFT_DOWN_MASK + InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    public static final CommonAction TIME_RATIO_FOUR_VS_2_ALT = new CommonAction(TimeRatio.FOUR_VS_2, true, KeyStroke.getKeyStroke(KeyEvent.VK_4, InputEvent.SHIFT_DOWN_MASK + InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    public static final CommonAction TIME_RATIO_FIVE_VS_1 = new CommonAction(TimeRatio.FIVE_VS_1, true, KeyStroke.getKeyStroke(KeyEvent.VK_5, InputEvent.SHIFT_DOWN_MASK + InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    public static final CommonAction TIME_RATIO_FIVE_VS_3 = new CommonAction(TimeRatio.FIVE_VS_3, true, KeyStroke.getKeyStroke(KeyEvent.VK_5, InputEvent.SHIFT_DOWN_MASK + InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    /**
     * No WAVE_RATIO_ constant uses a FIVE_VS_ALL value. Like the other FIVE entries, this one sits
     * on Shift+Alt+5.
     */
    public static final CommonAction TIME_RATIO_FIVE_VS_ALL = new CommonAction(TimeRatio.FIVE_VS_ALL, true, KeyStroke.getKeyStroke(KeyEvent.VK_5, InputEvent.SHIFT_DOWN_MASK + InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    public static final CommonAction TIME_RATIO_FIVE_VS_1_ALT = new CommonAction(TimeRatio.FIVE_VS_1, true, KeyStroke.getKeyStroke(KeyEvent.VK_5, InputEvent.SHIFT_DOWN_MASK + InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    public static final CommonAction TIME_RATIO_B_VS_A_ZIG_ZAG = new CommonAction(TimeRatio.B_VS_A_ZIG_ZAG, true, KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.SHIFT_DOWN_MASK + InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    public static final CommonAction TIME_RATIO_C_VS_A_ZIG_ZAG = new CommonAction(TimeRatio.C_VS_A_ZIG_ZAG, true, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.SHIFT_DOWN_MASK + InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    public static final CommonAction TIME_RATIO_C_VS_B_ZIG_ZAG = new CommonAction(TimeRatio.C_VS_B_ZIG_ZAG, true, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.SHIFT_DOWN_MASK + InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    public static final CommonAction TIME_RATIO_B_VS_A_FLAT = new CommonAction(TimeRatio.B_VS_A_FLAT, true, KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.SHIFT_DOWN_MASK + InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    public static final CommonAction TIME_RATIO_C_VS_A_FLAT = new CommonAction(TimeRatio.C_VS_A_FLAT, true, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.SHIFT_DOWN_MASK + InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    public static final CommonAction TIME_RATIO_C_VS_B_FLAT = new CommonAction(TimeRatio.C_VS_B_FLAT, true, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.SHIFT_DOWN_MASK + InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    /**
     * TIME_RATIO_C_VS_A_B also has no WAVE_RATIO_ counterpart. Shift+Alt+C is shared by seven
     * time-ratio constants.
     */
    public static final CommonAction TIME_RATIO_C_VS_A_B = new CommonAction(TimeRatio.C_VS_A_B, true, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.SHIFT_DOWN_MASK + InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    public static final CommonAction TIME_RATIO_C_VS_A_ZIG_ZAG_ALT = new CommonAction(TimeRatio.C_VS_A_ZIG_ZAG, true, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.SHIFT_DOWN_MASK + InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    public static final CommonAction TIME_RATIO_Y_VS_W = new CommonAction(TimeRatio.Y_VS_W, true, KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.SHIFT_DOWN_MASK + InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    public static final CommonAction TIME_RATIO_X_VS_W = new CommonAction(TimeRatio.X_VS_W, true, KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.SHIFT_DOWN_MASK + InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    public static final CommonAction TIME_RATIO_Y_VS_X = new CommonAction(TimeRatio.Y_VS_X, true, KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.SHIFT_DOWN_MASK + InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    public static final CommonAction TIME_RATIO_Y_VS_W_ALT = new CommonAction(TimeRatio.Y_VS_W, true, KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.SHIFT_DOWN_MASK + InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    /**
     * Like WAVE_RATIO_X2_VS_W, this constant has no keystroke.
     */
    public static final CommonAction TIME_RATIO_X2_VS_W = new CommonAction(TimeRatio.X2_VS_W, true, Feature.ELLIOTT_WAVE);
    public static final CommonAction TIME_RATIO_Z_VS_W = new CommonAction(TimeRatio.Z_VS_W, true, KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.SHIFT_DOWN_MASK + InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    public static final CommonAction TIME_RATIO_C_VS_A_TRIANGLE = new CommonAction(TimeRatio.C_VS_A_TRIANGLE, true, KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.SHIFT_DOWN_MASK + InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    public static final CommonAction TIME_RATIO_D_VS_B = new CommonAction(TimeRatio.D_VS_B, true, KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.SHIFT_DOWN_MASK + InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);
    public static final CommonAction TIME_RATIO_E_VS_C = new CommonAction(TimeRatio.E_VS_C, true, KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.SHIFT_DOWN_MASK + InputEvent.ALT_DOWN_MASK), Feature.ELLIOTT_WAVE);

    /**
     * AUTO_HIDE_WAVES, SHOW_WAVE_LINES and SHOW_FUTURE_POINTS pass null icons, true and
     * Feature.ELLIOTT_WAVE.
     */
    public static final CommonAction AUTO_HIDE_WAVES = new CommonAction("AUTO_HIDE_WAVES", null, true, Feature.ELLIOTT_WAVE);
    public static final CommonAction SHOW_WAVE_LINES = new CommonAction("SHOW_WAVE_LINES", null, true, Feature.ELLIOTT_WAVE);
    public static final CommonAction SHOW_FUTURE_POINTS = new CommonAction("SHOW_FUTURE_POINTS", null, true, Feature.ELLIOTT_WAVE);
    /**
     * SNAP_WAVE_POINTS and AUTO_ANALYZE bind the bare F5 and F6 keys with modifier 0. AUTO_ANALYZE
     * carries Feature.AUTO_LABEL and SNAP_WAVE_POINTS carries ELLIOTT_WAVE, and both appear in
     * allActions.
     */
    public static final CommonAction SNAP_WAVE_POINTS = new CommonAction("SNAP_WAVE_POINTS", "images/icons/action/snap_to_candle.png", false, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0), Feature.ELLIOTT_WAVE);
    public static final CommonAction AUTO_ANALYZE = new CommonAction("AUTO_ANALYZE", "images/icons/action/ew_auto_analyze.png", false, KeyStroke.getKeyStroke(KeyEvent.VK_F6, 0), Feature.AUTO_LABEL);

    /**
     * The scan actions carry Feature.SCAN. LINK_SCANNER reuses link_watchlist.png, as
     * LINK_WATCH_LIST and LINK_QUOTE_SHEET do.
     */
    public static final CommonAction NEW_SCAN_FRAME = new CommonAction("NEW_SCAN_FRAME", "images/icons/action/scan.png", false, Feature.SCAN);
    public static final CommonAction NEW_SCAN = new CommonAction("NEW_SCAN", "images/icons/action/new.png", false, Feature.SCAN);
    public static final CommonAction EDIT_SCAN = new CommonAction("EDIT_SCAN", "images/icons/action/edit.png", false, Feature.SCAN);
    public static final CommonAction LINK_SCANNER = new CommonAction("LINK_SCANNER", "images/icons/action/link_watchlist.png", true, Feature.SCAN);
    public static final CommonAction MANAGE_SCANS = new CommonAction("MANAGE_SCANS", "images/icons/action/manage_scans.png", Feature.SCAN);
    /**
     * The three Talnetia display toggles pass null icons, true and Feature.TALNETIA.
     */
    public static final CommonAction SHOW_TALNETIA_CTX_LINES = new CommonAction("SHOW_TALNETIA_CTX_LINES", null, true, Feature.TALNETIA);
    public static final CommonAction SHOW_TALNETIA_LINES = new CommonAction("SHOW_TALNETIA_LINES", null, true, Feature.TALNETIA);
    public static final CommonAction SHOW_TALNETIA_RANGES = new CommonAction("SHOW_TALNETIA_RANGES", null, true, Feature.TALNETIA);

    public static final CommonAction NEW_STRATEGY_OPTIMIZER = new CommonAction("NEW_STRATEGY_OPTIMIZER", "images/icons/action/strategy_optimizer.png", false, Feature.BACKTEST);
    public static final CommonAction MANAGE_WORKSPACES = new CommonAction("MANAGE_WORKSPACES", "images/icons/action/manage_workspaces.png");
    public static final CommonAction NEW_WORKSPACE = new CommonAction("NEW_WORKSPACE", "images/icons/action/create_workspace.png");
    public static final CommonAction SAVE_CONFIGURATION = new CommonAction("SAVE_CONFIGURATION", "images/icons/action/save.png");
    public static final CommonAction PREFERENCES = new CommonAction("PREFERENCES", "images/icons/action/preferences.png");
    public static final CommonAction LAYOUTS = new CommonAction("LAYOUTS", "images/icons/action/layout.png");
    /**
     * The page actions carry Feature.PAGES, and COPY_PAGE reuses the general copy.png icon.
     */
    public static final CommonAction NEW_PAGE = new CommonAction("NEW_PAGE", "images/icons/action/new_page.png", Feature.PAGES);
    public static final CommonAction EDIT_PAGE = new CommonAction("EDIT_PAGE", "images/icons/action/edit_page.png", Feature.PAGES);
    public static final CommonAction COPY_PAGE = new CommonAction("COPY_PAGE", "images/icons/action/copy.png", Feature.PAGES);
    public static final CommonAction EDIT_ACTIVE_WORKSPACE = new CommonAction("EDIT_ACTIVE_WORKSPACE", "images/icons/action/edit_workspace.png");
    public static final CommonAction EDIT_TICKER = new CommonAction("EDIT_TICKER");
    /**
     * DELETE_INSTRUMENT uses trash.png, where the other delete actions use delete.png.
     */
    public static final CommonAction DELETE_INSTRUMENT = new CommonAction("DELETE_INSTRUMENT", "images/icons/action/trash.png");
    public static final CommonAction SEARCH_INSTRUMENT = new CommonAction("SEARCH_INSTRUMENT", "images/icons/action/search.png");
    public static final CommonAction SEARCH_ADD_INSTRUMENT = new CommonAction("SEARCH_ADD_INSTRUMENT", "images/icons/action/search_add.png");
    /**
     * search.png is shared by this constant, SEARCH_INSTRUMENT and TB_QUICK_SEARCH.
     */
    public static final CommonAction SEARCH_HISTORICAL_INSTRUMENT = new CommonAction("SEARCH_HISTORICAL_INSTRUMENT", "images/icons/action/search.png");
    public static final CommonAction ADD_INSTRUMENT = new CommonAction("ADD_INSTRUMENT", "images/icons/action/add.png");
    public static final CommonAction MANAGE_INSTRUMENTS = new CommonAction("MANAGE_INSTRUMENTS", "images/icons/action/manage_instruments.png");

    public static final CommonAction ACTIVE_TICKERS = new CommonAction("ACTIVE_TICKERS");
    /**
     * This is the only constant tagged Feature.SDK.
     */
    public static final CommonAction LOAD_EXTENSIONS = new CommonAction("LOAD_EXTENSIONS", "images/icons/action/load_extensions.png", Feature.SDK);

    static {
        // The block builds four fieldless actions in this order. The two instrument-defining
        // actions share add_instrument.png.
        new CommonAction("DEFINE_INSTRUMENT", "images/icons/action/add_instrument.png");
        new CommonAction("DEFINE_AND_SET_INSTRUMENT", "images/icons/action/add_instrument.png");
        new CommonAction("REMOVE_TICKER_WATCHLIST", "images/icons/action/delete.png");
        new CommonAction("MOVE_TICKER");
    }

    public static final CommonAction NEW_WATCH_LIST = new CommonAction("NEW_WATCH_LIST", "images/icons/action/new_watchlist.png");
    public static final CommonAction EDIT_WATCH_LIST = new CommonAction("EDIT_WATCH_LIST", "images/icons/action/edit_watchlist.png");

    static {
        // DELETE_WATCH_LIST is built here without a field, while NEW_WATCH_LIST and
        // EDIT_WATCH_LIST above are fields.
        new CommonAction("DELETE_WATCH_LIST", "images/icons/action/delete_watchlist.png");
    }

    public static final CommonAction LINK_WATCH_LIST = new CommonAction("LINK_WATCH_LIST", "images/icons/action/link_watchlist.png", true);
    public static final CommonAction SORT_WATCH_LIST = new CommonAction("SORT_WATCH_LIST", "images/icons/action/sort.png", true);
    public static final CommonAction OPEN_WATCH_LIST = new CommonAction("OPEN_WATCH_LIST", "images/icons/action/open_watchlist.png");
    /**
     * open_chart_window.png is shared by OPEN_CHART, OPEN_CHART_WINDOW, OPEN_WATCHLIST_WINDOW and
     * OPEN_QUOTE_SHEET_WINDOW.
     */
    public static final CommonAction OPEN_CHART = new CommonAction("OPEN_CHART", "images/icons/action/open_chart_window.png");
    public static final CommonAction OPEN_CHART_WINDOW = new CommonAction("OPEN_CHART_WINDOW", "images/icons/action/open_chart_window.png");
    /**
     * OPEN_DOM is a field, whereas the matching OPEN_TS in the next static block has none.
     */
    public static final CommonAction OPEN_DOM = new CommonAction("OPEN_DOM", "images/icons/action/dom_window.png", false, Feature.DOM);

    static {
        new CommonAction("OPEN_TS", "images/icons/action/ts_window.png", false, Feature.TIME_SALES);
    }

    public static final CommonAction OPEN_WATCHLIST_WINDOW = new CommonAction("OPEN_WATCHLIST_WINDOW", "images/icons/action/open_chart_window.png");
    public static final CommonAction OPEN_QUOTE_SHEET_WINDOW = new CommonAction("OPEN_QUOTE_SHEET_WINDOW", "images/icons/action/open_chart_window.png", Feature.QUOTE_SHEETS);
    public static final CommonAction LOAD_CHART = new CommonAction("LOAD_CHART", "images/icons/action/new_chart_tab.png");
    /**
     * The reload actions share refresh.png with REFRESH_TS. PURGE_TRADE_HISTORY shares
     * delete_all.png with CLEAR_ALERT_HISTORY.
     */
    public static final CommonAction RELOAD_TRADE_HISTORY = new CommonAction("RELOAD_TRADE_HISTORY", "images/icons/action/refresh.png");
    public static final CommonAction PURGE_TRADE_HISTORY = new CommonAction("PURGE_TRADE_HISTORY", "images/icons/action/delete_all.png");
    public static final CommonAction RELOAD_ORDERS = new CommonAction("RELOAD_ORDERS", "images/icons/action/refresh.png");
    public static final CommonAction RELOAD_POSITIONS = new CommonAction("RELOAD_POSITIONS", "images/icons/action/refresh.png");
    public static final CommonAction RELOAD_ACCOUNT = new CommonAction("RELOAD_ACCOUNT", "images/icons/action/refresh.png");

    static {
        // The (String, String, boolean, String, String) form passes an id, an icon, true, a second
        // id-like string, then a second icon. The string SHOW_ORDERS_ONLY is also passed by
        // SHOW_CONSOLE_FILLED_ORDERS below.
        new CommonAction("SHOW_ORDER_POSITIONS", "images/icons/action/order_positions.png", true, "SHOW_ORDERS_ONLY", "images/icons/action/orders_only.png");
    }

    /**
     * This passes the same fourth argument as the fieldless SHOW_ORDER_POSITIONS, but its second
     * icon is orders.png rather than orders_only.png.
     */
    public static final CommonAction SHOW_CONSOLE_FILLED_ORDERS = new CommonAction("SHOW_CONSOLE_FILLED_ORDERS", "images/icons/action/show_filled_orders.png", true, "SHOW_ORDERS_ONLY", "images/icons/action/orders.png");
    public static final CommonAction CREATE_ORDER = new CommonAction("CREATE_ORDER", "images/icons/action/add.png");
    public static final CommonAction ADD_POSITION = new CommonAction("ADD_POSITION", "images/icons/action/add.png");
    public static final CommonAction EDIT_POSITION = new CommonAction("EDIT_POSITION", "images/icons/action/edit.png");
    public static final CommonAction DELETE_POSITION = new CommonAction("DELETE_POSITION", "images/icons/action/delete.png");
    public static final CommonAction NEWS_VIEWER = new CommonAction("NEWS_VIEWER", "images/icons/action/news.png");
    /**
     * Alt+D is shared with WAVE_RATIO_D_VS_B; no Feature is given here.
     */
    public static final CommonAction CURSOR_DATA = new CommonAction("CURSOR_DATA", null, false, KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.ALT_DOWN_MASK));
    public static final CommonAction STUDY_LOG = new CommonAction("STUDY_LOG", null, false);
    public static final CommonAction SHOW_NEWS_IN_VIEWER = new CommonAction("SHOW_NEWS_IN_VIEWER");
    public static final CommonAction SHOW_NEWS_IN_BROWSER = new CommonAction("SHOW_NEWS_IN_BROWSER");
    /**
     * This uses the same five-argument shape with the boolean false and SHOW_TABLE_VIEW as the
     * second id-like string.
     */
    public static final CommonAction SHOW_BUY_SELL_BOXES = new CommonAction("SHOW_BUY_SELL_BOXES", "images/icons/action/bid_ask_boxes_blue.png", false, "SHOW_TABLE_VIEW", "images/icons/action/table_view.png");
    /**
     * The preset and commission editors use the (String, Feature) form with Feature.TRADE and no
     * icon.
     */
    public static final CommonAction EDIT_ORDER_PRESETS = new CommonAction("EDIT_ORDER_PRESETS", Feature.TRADE);
    public static final CommonAction EDIT_GENERAL_ORDER_PRESETS = new CommonAction("EDIT_GENERAL_ORDER_PRESETS", Feature.TRADE);
    public static final CommonAction EDIT_COMMISSIONS = new CommonAction("EDIT_COMMISSIONS", Feature.TRADE);
    /**
     * The global alert actions carry no Feature, whereas CREATE_ALERT and EDIT_ALERT further down
     * carry Feature.ALERTS while using the same alert_create.png and alert_edit.png icons.
     */
    public static final CommonAction CREATE_GLOBAL_ALERT = new CommonAction("CREATE_GLOBAL_ALERT", "images/icons/action/alert_create.png");
    public static final CommonAction EDIT_GLOBAL_ALERT = new CommonAction("EDIT_GLOBAL_ALERT", "images/icons/action/alert_edit.png");
    public static final CommonAction CANCEL_ALL_ALERTS = new CommonAction("CANCEL_ALL_ALERTS", "images/icons/action/alert_clear.png");
    /**
     * The four connection actions are id-only.
     */
    public static final CommonAction CONNECT = new CommonAction("CONNECT");
    public static final CommonAction DISCONNECT = new CommonAction("DISCONNECT");
    public static final CommonAction CONNECT_ALL = new CommonAction("CONNECT_ALL");
    public static final CommonAction DISCONNECT_ALL = new CommonAction("DISCONNECT_ALL");
    /**
     * SET_EDIT_MODE and LINK_QUOTE_SHEET pass true, while EDIT_QUOTE_SHEET and NEW_GROUP pass no
     * boolean. All four carry Feature.QUOTE_SHEETS.
     */
    public static final CommonAction EDIT_QUOTE_SHEET = new CommonAction("EDIT_QUOTE_SHEET", "images/icons/action/edit_quotesheet.png", Feature.QUOTE_SHEETS);
    public static final CommonAction SET_EDIT_MODE = new CommonAction("SET_EDIT_MODE", "images/icons/action/edit.png", true, Feature.QUOTE_SHEETS);
    public static final CommonAction NEW_GROUP = new CommonAction("NEW_GROUP", "images/icons/action/new.png", Feature.QUOTE_SHEETS);
    public static final CommonAction LINK_QUOTE_SHEET = new CommonAction("LINK_QUOTE_SHEET", "images/icons/action/link_watchlist.png", true, Feature.QUOTE_SHEETS);

    /**
     * Every order action from here to TRANSMIT_SL_ORDER uses the (String, Feature) form with
     * Feature.TRADE and no icon.
     */
    public static final CommonAction CANCEL_ORDER = new CommonAction("CANCEL_ORDER", Feature.TRADE);
    public static final CommonAction DISCARD_ORDER = new CommonAction("DISCARD_ORDER", Feature.TRADE);
    public static final CommonAction REMOVE_FILLED_ORDER = new CommonAction("REMOVE_FILLED_ORDER", Feature.TRADE);
    public static final CommonAction REMOVE_FILLED_ORDERS = new CommonAction("REMOVE_FILLED_ORDERS", Feature.TRADE);
    public static final CommonAction DISCARD_SL_ORDER = new CommonAction("DISCARD_SL_ORDER", Feature.TRADE);
    public static final CommonAction TRANSMIT_ORDER = new CommonAction("TRANSMIT_ORDER", Feature.TRADE);
    public static final CommonAction TRANSMIT_SL_ORDER = new CommonAction("TRANSMIT_SL_ORDER", Feature.TRADE);
    public static final CommonAction ATTACH_STOP = new CommonAction("ATTACH_STOP", Feature.TRADE);
    public static final CommonAction ATTACH_LIMIT = new CommonAction("ATTACH_LIMIT", Feature.TRADE);
    public static final CommonAction ATTACH_TRAIL = new CommonAction("ATTACH_TRAIL", Feature.TRADE);
    public static final CommonAction ATTACH_STOP_LIMIT = new CommonAction("ATTACH_STOP_LIMIT", Feature.TRADE);
    public static final CommonAction ATTACH_TRAIL_LIMIT = new CommonAction("ATTACH_TRAIL_LIMIT", Feature.TRADE);
    /**
     * Each OCO attachment has a _PROXY twin, which the other proxy actions further down also
     * follow.
     */
    public static final CommonAction ATTACH_OCO = new CommonAction("ATTACH_OCO", Feature.TRADE);
    public static final CommonAction ATTACH_OCO_PROXY = new CommonAction("ATTACH_OCO_PROXY", Feature.TRADE);
    public static final CommonAction ATTACH_OCO_LIMIT = new CommonAction("ATTACH_OCO_LIMIT", Feature.TRADE);
    public static final CommonAction ATTACH_OCO_LIMIT_PROXY = new CommonAction("ATTACH_OCO_LIMIT_PROXY", Feature.TRADE);
    public static final CommonAction ATTACH_OCO_STOP = new CommonAction("ATTACH_OCO_STOP", Feature.TRADE);
    public static final CommonAction ATTACH_OCO_STOP_PROXY = new CommonAction("ATTACH_OCO_STOP_PROXY", Feature.TRADE);

    public static final CommonAction CREATE_ORDER_COMBO = new CommonAction("CREATE_ORDER_COMBO", Feature.TRADE);

    /**
     * BUY and SELL each have a _TICKET companion. OCO_TICKET, between them, has no field.
     */
    public static final CommonAction BUY = new CommonAction("BUY", Feature.TRADE);
    public static final CommonAction BUY_TICKET = new CommonAction("BUY_TICKET", Feature.TRADE);

    static {
        new CommonAction("OCO_TICKET", Feature.TRADE);
    }

    public static final CommonAction SELL = new CommonAction("SELL", Feature.TRADE);
    public static final CommonAction SELL_TICKET = new CommonAction("SELL_TICKET", Feature.TRADE);

    /**
     * Both CANCEL_ALL and CANCEL_ALL_2 pass the id CANCEL_ALL with Feature.TRADE. They are two
     * distinct objects with the same arguments, and the field names are the only difference.
     */
    public static final CommonAction CANCEL_ALL = new CommonAction("CANCEL_ALL", Feature.TRADE);
    public static final CommonAction CANCEL_ALL_2 = new CommonAction("CANCEL_ALL", Feature.TRADE);
    public static final CommonAction EDIT_ORDER_TICKET = new CommonAction("EDIT_ORDER_TICKET", Feature.TRADE);

    /**
     * The alert-history actions carry Feature.ALERTS. SHOW_ALERT_HISTORY is the one that passes
     * true.
     */
    public static final CommonAction ALERT_HISTORY_WINDOW = new CommonAction("ALERT_HISTORY_WINDOW", "images/icons/action/manage_alerts.png", Feature.ALERTS);
    public static final CommonAction CLEAR_ALERT_HISTORY = new CommonAction("CLEAR_ALERT_HISTORY", "images/icons/action/delete_all.png", Feature.ALERTS);
    public static final CommonAction SHOW_ALERT_HISTORY = new CommonAction("SHOW_ALERT_HISTORY", "images/icons/action/alert_history.png", true, Feature.ALERTS);

    public static final CommonAction CREATE_ALERT = new CommonAction("CREATE_ALERT", "images/icons/action/alert_create.png", Feature.ALERTS);
    public static final CommonAction CREATE_CMP_ALERT = new CommonAction("CREATE_CMP_ALERT", "images/icons/action/alert_create.png", Feature.ALERTS);
    public static final CommonAction EDIT_ALERT = new CommonAction("EDIT_ALERT", "images/icons/action/alert_edit.png", Feature.ALERTS);
    public static final CommonAction CANCEL_ALERT = new CommonAction("CANCEL_ALERT", "images/icons/action/alert_delete.png", Feature.ALERTS);
    public static final CommonAction CANCEL_ALERTS = new CommonAction("CANCEL_ALERTS", "images/icons/action/alert_clear.png", Feature.ALERTS);

    /**
     * The (Object) cast forces overload resolution onto a constructor whose second parameter
     * accepts Object. Without it, two strings and a Feature would match the (String, String,
     * Feature) form used by MANAGE_SCANS, where the second string is an icon path.
     */
    public static final CommonAction CREATE_W2_STRATEGY = new CommonAction("CREATE_W2_STRATEGY", (Object) "WAVE_2_STRATEGY", Feature.STRATEGIES);
    public static final CommonAction CREATE_WB_STRATEGY = new CommonAction("CREATE_WB_STRATEGY", (Object) "WAVE_B_STRATEGY", Feature.STRATEGIES);
    public static final CommonAction CREATE_W4_STRATEGY = new CommonAction("CREATE_W4_STRATEGY", (Object) "WAVE_4_STRATEGY", Feature.STRATEGIES);

    /**
     * The proxy actions repeat the names of the order actions above with a _PROXY suffix, each
     * built with (String, Feature.TRADE).
     */
    public static final CommonAction EDIT_ORDER_PROXY = new CommonAction("EDIT_ORDER_PROXY", Feature.TRADE);
    public static final CommonAction TRANSMIT_ORDER_PROXY = new CommonAction("TRANSMIT_ORDER_PROXY", Feature.TRADE);
    public static final CommonAction CANCEL_ORDER_PROXY = new CommonAction("CANCEL_ORDER_PROXY", Feature.TRADE);
    public static final CommonAction DISCARD_ORDER_PROXY = new CommonAction("DISCARD_ORDER_PROXY", Feature.TRADE);
    public static final CommonAction ATTACH_STOP_PROXY = new CommonAction("ATTACH_STOP_PROXY", Feature.TRADE);
    public static final CommonAction ATTACH_LIMIT_PROXY = new CommonAction("ATTACH_LIMIT_PROXY", Feature.TRADE);
    public static final CommonAction ATTACH_TRAIL_PROXY = new CommonAction("ATTACH_TRAIL_PROXY", Feature.TRADE);
    public static final CommonAction ATTACH_STOP_LIMIT_PROXY = new CommonAction("ATTACH_STOP_LIMIT_PROXY", Feature.TRADE);
    public static final CommonAction ATTACH_TRAIL_LIMIT_PROXY = new CommonAction("ATTACH_TRAIL_LIMIT_PROXY", Feature.TRADE);
    /**
     * The close-position actions come in plain and _PROXY pairs, including CLOSE_NET_POSITION and
     * CLOSE_POSITION_NOW.
     */
    public static final CommonAction CLOSE_POSITION_PROXY = new CommonAction("CLOSE_POSITION_PROXY", Feature.TRADE);
    public static final CommonAction CLOSE_POSITION = new CommonAction("CLOSE_POSITION", Feature.TRADE);
    public static final CommonAction CLOSE_NET_POSITION_PROXY = new CommonAction("CLOSE_NET_POSITION_PROXY", Feature.TRADE);
    public static final CommonAction CLOSE_NET_POSITION = new CommonAction("CLOSE_NET_POSITION", Feature.TRADE);
    public static final CommonAction CLOSE_POSITION_NOW = new CommonAction("CLOSE_POSITION_NOW", Feature.TRADE);
    public static final CommonAction CLOSE_POSITION_NOW_PROXY = new CommonAction("CLOSE_POSITION_NOW_PROXY", Feature.TRADE);
    public static final CommonAction CLOSE_INSTRUMENT = new CommonAction("CLOSE_INSTRUMENT", Feature.TRADE);
    public static final CommonAction REVERSE_POSITION = new CommonAction("REVERSE_POSITION", Feature.TRADE);
    public static final CommonAction CLOSE_ALL_POSITIONS = new CommonAction("CLOSE_ALL_POSITIONS", Feature.TRADE);
    public static final CommonAction BREAK_EVEN = new CommonAction("BREAK_EVEN", Feature.TRADE);
    public static final CommonAction SET_DEFAULT_ACCOUNT = new CommonAction("SET_DEFAULT_ACCOUNT", Feature.TRADE);

    static {
        // SET_DOM_ACCOUNT is built without a field, while SET_DEFAULT_ACCOUNT above has one.
        new CommonAction("SET_DOM_ACCOUNT", Feature.TRADE);
    }

    /**
     * The help actions are id-only and carry no Feature.
     */
    public static final CommonAction HELP_USERS_GUIDE = new CommonAction("HELP_USERS_GUIDE");
    public static final CommonAction HELP_FEATURES = new CommonAction("HELP_FEATURES");
    public static final CommonAction HELP_TUTORIALS = new CommonAction("HELP_TUTORIALS");
    public static final CommonAction HELP_FAQ = new CommonAction("HELP_FAQ");
    public static final CommonAction HELP_HOW_TO = new CommonAction("HELP_HOW_TO");
    public static final CommonAction HELP_ABOUT = new CommonAction("HELP_ABOUT");
    public static final CommonAction HELP_SDK = new CommonAction("HELP_SDK");
    public static final CommonAction UPDATE_LICENSE = new CommonAction("UPDATE_LICENSE", "images/icons/action/license.png");
    public static final CommonAction PROXY_SETTINGS = new CommonAction("PROXY_SETTINGS", "images/icons/action/proxy_settings.png");
    public static final CommonAction CHOOSE_LANGUAGE = new CommonAction("CHOOSE_LANGUAGE", "images/icons/action/language.png");

    /**
     * These are the only constants tagged Feature.MULTI_INSTRUMENT.
     */
    public static final CommonAction CREATE_INSTRUMENT_OVERLAY = new CommonAction("CREATE_INSTRUMENT_OVERLAY", Feature.MULTI_INSTRUMENT);
    public static final CommonAction EDIT_INSTRUMENT_OVERLAY = new CommonAction("EDIT_INSTRUMENT_OVERLAY", Feature.MULTI_INSTRUMENT);
    public static final CommonAction EDIT_STUDY = new CommonAction("EDIT_STUDY");
    public static final CommonAction EDIT_OSCILLATOR = new CommonAction("EDIT_OSCILLATOR");

    static {
        // HIDE_STUDY has no field, while EDIT_STUDY and EDIT_OSCILLATOR above are fields.
        new CommonAction("HIDE_STUDY");
    }

    public static final CommonAction REMOVE_GRAPH = new CommonAction("REMOVE_GRAPH");
    public static final CommonAction SHOW_LEGEND = new CommonAction("SHOW_LEGEND");
    /**
     * Menu modifier plus T is bound here, and Alt+T belongs to SHOW_TRADE_PANEL. ADD_STRATEGY
     * reuses study.png but carries Feature.STRATEGIES and no shortcut.
     */
    public static final CommonAction ADD_STUDY = new CommonAction("ADD_STUDY", "images/icons/action/study.png", false, KeyStroke.getKeyStroke(KeyEvent.VK_T, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    public static final CommonAction ADD_STRATEGY = new CommonAction("ADD_STRATEGY", "images/icons/action/study.png", Feature.STRATEGIES);
    /**
     * This is bound to menu modifier plus V, the only constant with that shortcut.
     */
    public static final CommonAction OBJECT_VIEWER = new CommonAction("OBJECT_VIEWER", "images/icons/action/objects.png", false, KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    public static final CommonAction IMPORT_STUDIES = new CommonAction("IMPORT_STUDIES");

    /**
     * OFA_MODE carries no Feature. OFA_LIVE_DATA uses the (String, boolean, Feature) form with
     * Feature.OFA and no icon.
     */
    public static final CommonAction OFA_MODE = new CommonAction("OFA_MODE", "images/icons/action/ofa_profile.png", true);
    public static final CommonAction OFA_LIVE_DATA = new CommonAction("OFA_LIVE_DATA", true, Feature.OFA);

    /**
     * The array is declared last so that every constant it names is already initialized. A static
     * field read by simple name before its declaration does not compile, and a qualified read
     * there would see null. Fieldless block-built actions cannot appear in it, and many fields,
     * such as the bar sizes, are not listed. Order follows the braces exactly, ending with
     * TB_SEPARATOR and TB_SPACER.
     */
    public static final CommonAction[] allActions = {TB_QUICK_SEARCH, SEARCH_INSTRUMENT, NEW_ANALYSIS, NEW_DOM_WINDOW, NEW_TS_WINDOW, SAVE, SAVE_ALL, SAVE_AS, SAVE_AS_IMAGE, SAVE_ALL_AS_IMAGE, OPEN_ANALYSIS, PRINT, EXPORT_ANALYSIS, IMPORT_ANALYSIS, CHANGE_INTERVAL, TIME_SPAN, GOTO_DATE, LOGARITHMIC, AUTO_SCALE, UNDO, REDO, CUT, COPY, PASTE, DELETE,
            SHOW_CROSS_HAIR, ZOOM_OUT, TB_CHOOSE_TOOL, TB_CHOOSE_EW_TOOL, TB_CHOOSE_TALNETIA_TOOL, TB_CHOOSE_FIB_TOOL, TB_CHOOSE_REGRESSION_TOOL, TB_CHOOSE_MARKER_TOOL, TB_CHOOSE_COMMENTARY_TOOL, TB_CHOOSE_BAR_TYPE, TB_BAR_DATA, TB_LINK_CHART, SET_LINE_WIDTH, SET_LINE_DASH, SET_LINE_COLOR, SET_FILL_COLOR, SET_TEXT_COLOR, CHANGE_FONT, BOLD, ITALIC, UNDERLINE, TXT_LEFT_JUSTIFY, TXT_HCENTER, TXT_RIGHT_JUSTIFY, INCREASE_FONT, DECREASE_FONT,
            MOVE_FRONT, MOVE_BACK, RESET_SPACE, AUTO_ANALYZE, NEW_SCAN_FRAME, NEW_STRATEGY_OPTIMIZER, SNAP_WAVE_POINTS, SHOW_REPLAY_MODE, SHOW_CURSOR_DATA, SHOW_ANALYSIS, SHOW_COMMENTARY, SHOW_TREND_LINES, SHOW_ORDERS, SHOW_PNL, SHOW_POSITIONS, SHOW_HISTORY, SHOW_COMPONENT_WINDOW, SHOW_TRADE_PANEL, SHOW_DOM_PANEL, SHOW_TS_PANEL, SHOW_NEWS_WINDOW, EXPAND_WIDTH, REDUCE_WIDTH, SHOW_GRID, BAR_SETTINGS, CHART_SETTINGS,
            LOCK_SCROLL, LOCK_STUDIES, GROUP_STUDIES, SHOW_VOLUME, CLEAR_DATA, PREFERENCES, OBJECT_VIEWER, ALERT_HISTORY_WINDOW, CANCEL_ALERTS, LOAD_EXTENSIONS, ADD_STUDY, ADD_STRATEGY, CREATE_ALERT, SHOW_ALERT_HISTORY, SHOW_TABS, TB_SEPARATOR, TB_SPACER};
}
