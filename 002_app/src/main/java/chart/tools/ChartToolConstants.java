/*
 * Declares one shared CommonAction for each chart drawing tool. Each is built once, when the
 * interface is first initialized, and every reference points at that same instance. Every constant
 * passes an id string equal to its field name, an icon path and true. Most also add a KeyStroke, a
 * Feature, or both, so four constructor shapes are in use. TOOLS gathers them all into a single
 * list in its own order. Several initializers call Toolkit.getMenuShortcutKeyMask, which throws
 * HeadlessException when the environment is headless, so first use of this interface needs a
 * display.
 */
package chart.tools;

import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.CommonAction;

import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Defines several useful constants for drawing tools 
 */
public interface ChartToolConstants
{
  /**
   * Every bound tool uses this pattern: the platform menu-shortcut modifier (Ctrl on Windows and
   * Linux, Command on macOS) plus Shift plus one key, so Ctrl+Shift+D here. No two constants share
   * a key. The bound keys are D, S, Y, L, U, E, Z, T, C, F, P, N, X, R, M, I, K, A, W, G, B, =, 3
   * and 5. A new binding needs a key outside this set, or two tools would claim the same stroke.
   */
  public static final CommonAction DRAG_TOOL = new CommonAction("DRAG_TOOL", "images/icons/action/drag_tool.png", true, KeyStroke.getKeyStroke(KeyEvent.VK_D, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()|InputEvent.SHIFT_DOWN_MASK));
  public static final CommonAction SELECT_TOOL = new CommonAction("SELECT_TOOL", "images/icons/action/select_tool.png", true, KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()|InputEvent.SHIFT_DOWN_MASK));
  /**
   * NO_TOOL is bound to Y; N belongs to FIB_RETRACE_TOOL.
   */
  public static final CommonAction NO_TOOL = new CommonAction("NO_TOOL", "images/icons/action/no_tool.png", true, KeyStroke.getKeyStroke(KeyEvent.VK_Y, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()|InputEvent.SHIFT_DOWN_MASK));
  public static final CommonAction LINE_TOOL = new CommonAction("LINE_TOOL", "images/icons/action/line_tool.png", true, KeyStroke.getKeyStroke(KeyEvent.VK_L, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()|InputEvent.SHIFT_DOWN_MASK));
  public static final CommonAction RULER_TOOL = new CommonAction("RULER_TOOL", "images/icons/action/ruler_tool.png", true, KeyStroke.getKeyStroke(KeyEvent.VK_U, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()|InputEvent.SHIFT_DOWN_MASK));
  public static final CommonAction ERASER_TOOL = new CommonAction("ERASER_TOOL", "images/icons/action/eraser_tool.png", true, KeyStroke.getKeyStroke(KeyEvent.VK_E, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()|InputEvent.SHIFT_DOWN_MASK));
  /**
   * DATA_EDIT_TOOL uses the three-argument form, with no keystroke and no Feature. The other
   * Feature-less constants (DRAG, SELECT, NO, LINE, RULER, ERASER, ZOOM, TEXT, FIB_RETRACE and
   * FIB_EXT) add only a keystroke.
   */
  public static final CommonAction DATA_EDIT_TOOL = new CommonAction("DATA_EDIT_TOOL", "images/icons/action/data_edit_tool.png", true);
  public static final CommonAction ZOOM_TOOL = new CommonAction("ZOOM_TOOL", "images/icons/action/zoom_tool.png", true, KeyStroke.getKeyStroke(KeyEvent.VK_Z, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()|InputEvent.SHIFT_DOWN_MASK));

  // Annotations as a group
  public static final CommonAction TEXT_TOOL = new CommonAction("TEXT_TOOL", "images/icons/action/text_tool.png", true, KeyStroke.getKeyStroke(KeyEvent.VK_T, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()|InputEvent.SHIFT_DOWN_MASK));

  // Related drawings
  public static final CommonAction CHANNEL_TOOL = new CommonAction("CHANNEL_TOOL", "images/icons/action/channel_tool.png", true, KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()|InputEvent.SHIFT_DOWN_MASK), Feature.CHANNEL);
  /**
   * The five-argument form puts the KeyStroke before the Feature; CHANNEL_TOOL and FORK_TOOL each
   * carry a Feature of their own instead of sharing a group Feature.
   */
  public static final CommonAction FORK_TOOL = new CommonAction("FORK_TOOL", "images/icons/action/fork_tool.png", true, KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()|InputEvent.SHIFT_DOWN_MASK), Feature.FORK);

  // Regression Drawings
  public static final CommonAction REGRESSION_TOOL = new CommonAction("REGRESSION_TOOL", "images/icons/action/regression_tool.png", true, Feature.REGRESSION);
  /**
   * REG_CHANNEL_TOOL and REG_CHANNEL_STD_TOOL both load regression_channel.png and carry
   * Feature.REGRESSION, so only their ids tell them apart; none of the three regression tools has
   * a keystroke.
   */
  public static final CommonAction REG_CHANNEL_TOOL = new CommonAction("REG_CHANNEL_TOOL", "images/icons/action/regression_channel.png", true, Feature.REGRESSION);
  public static final CommonAction REG_CHANNEL_STD_TOOL = new CommonAction("REG_CHANNEL_STD_TOOL", "images/icons/action/regression_channel.png", true, Feature.REGRESSION);

  // Fibonacci Drawings
  public static final CommonAction FIB_EXP_TOOL = new CommonAction("FIB_EXP_TOOL", "images/icons/action/expansion_tool.png", true, KeyStroke.getKeyStroke(KeyEvent.VK_P, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()|InputEvent.SHIFT_DOWN_MASK), Feature.FIBONACCI);
  /**
   * FIB_RETRACE_TOOL and FIB_EXT_TOOL use the keystroke-only form with no Feature, while
   * FIB_EXP_TOOL above carries Feature.FIBONACCI; a Feature added here goes after the KeyStroke
   * argument.
   */
  public static final CommonAction FIB_RETRACE_TOOL = new CommonAction("FIB_RETRACE_TOOL", "images/icons/action/retracement.png", true, KeyStroke.getKeyStroke(KeyEvent.VK_N, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()|InputEvent.SHIFT_DOWN_MASK));
  public static final CommonAction FIB_EXT_TOOL = new CommonAction("FIB_EXT_TOOL", "images/icons/action/extension.png", true, KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()|InputEvent.SHIFT_DOWN_MASK));

  // Advanced Fibonacci Drawings
  public static final CommonAction FIB_RATIO_TOOL = new CommonAction("FIB_RATIO_TOOL", "images/icons/action/ratio_tool.png", true, KeyStroke.getKeyStroke(KeyEvent.VK_R, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()|InputEvent.SHIFT_DOWN_MASK), Feature.ADV_FIBONACCI);
  /**
   * FAN, ARC and CIRCLE take the Feature-only form; of the five Feature.ADV_FIBONACCI tools only
   * RATIO (R) and TIME (M) have shortcuts.
   */
  public static final CommonAction FIB_FAN_TOOL = new CommonAction("FIB_FAN_TOOL", "images/icons/action/fan.png", true, Feature.ADV_FIBONACCI);
  public static final CommonAction FIB_ARC_TOOL = new CommonAction("FIB_ARC_TOOL", "images/icons/action/arc.png", true, Feature.ADV_FIBONACCI);
  public static final CommonAction FIB_CIRCLE_TOOL = new CommonAction("FIB_CIRCLE_TOOL", "images/icons/action/circle.png", true, Feature.ADV_FIBONACCI);
  public static final CommonAction FIB_TIME_TOOL = new CommonAction("FIB_TIME_TOOL", "images/icons/action/fib_time.png", true, KeyStroke.getKeyStroke(KeyEvent.VK_M, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()|InputEvent.SHIFT_DOWN_MASK), Feature.ADV_FIBONACCI);

  // Markers
  public static final CommonAction CIRCLE_MARKER_TOOL = new CommonAction("CIRCLE_MARKER_TOOL", "images/icons/component/circle_marker.png", true, Feature.MARKERS);
  /**
   * Like CIRCLE_MARKER_TOOL, every marker and commentary constant loads its icon from
   * images/icons/component, whereas the other groups load from images/icons/action.
   */
  public static final CommonAction SQUARE_MARKER_TOOL = new CommonAction("SQUARE_MARKER_TOOL", "images/icons/component/square_marker.png", true, Feature.MARKERS);
  public static final CommonAction DIAMOND_MARKER_TOOL = new CommonAction("DIAMOND_MARKER_TOOL", "images/icons/component/diamond_marker.png", true, Feature.MARKERS);
  public static final CommonAction OCTOGON_MARKER_TOOL = new CommonAction("OCTOGON_MARKER_TOOL", "images/icons/component/octogon_marker.png", true, Feature.MARKERS);
  public static final CommonAction TRIANGLE_UP_MARKER_TOOL = new CommonAction("TRIANGLE_UP_MARKER_TOOL", "images/icons/component/triangle_up.png", true, Feature.MARKERS);
  public static final CommonAction TRIANGLE_DOWN_MARKER_TOOL = new CommonAction("TRIANGLE_DOWN_MARKER_TOOL", "images/icons/component/triangle_down.png", true, Feature.MARKERS);
  public static final CommonAction ARROW_UP_MARKER_TOOL = new CommonAction("ARROW_UP_MARKER_TOOL", "images/icons/component/arrow_up.png", true, Feature.MARKERS);
  public static final CommonAction ARROW_DOWN_MARKER_TOOL = new CommonAction("ARROW_DOWN_MARKER_TOOL", "images/icons/component/arrow_down.png", true, Feature.MARKERS);
  public static final CommonAction PRICE_LABEL_TOOL = new CommonAction("PRICE_LABEL_TOOL", "images/icons/component/price_label_marker.png", true, Feature.MARKERS);
  /**
   * TIME_LABEL_TOOL sits with the markers but carries Feature.TIME_LABEL instead of
   * Feature.MARKERS.
   */
  public static final CommonAction TIME_LABEL_TOOL = new CommonAction("TIME_LABEL_TOOL", "images/icons/component/time_label_bottom.png", true, Feature.TIME_LABEL);

  // Commentary Drawings
  public static final CommonAction NOTE_TOOL = new CommonAction("NOTE_TOOL", "images/icons/component/note_tool.png", true, Feature.COMMENTARY);
  /**
   * All ten commentary constants use the Feature-only form with Feature.COMMENTARY and no
   * keystroke.
   */
  public static final CommonAction BOX_CALLOUT_TOOL = new CommonAction("BOX_CALLOUT_TOOL", "images/icons/component/box_callout.png", true, Feature.COMMENTARY);
  public static final CommonAction BALLOON_CALLOUT_TOOL = new CommonAction("BALLOON_CALLOUT_TOOL", "images/icons/component/balloon_callout.png", true, Feature.COMMENTARY);
  public static final CommonAction LINE_CALLOUT_TOOL = new CommonAction("LINE_CALLOUT_TOOL", "images/icons/component/line_callout.png", true, Feature.COMMENTARY);
  public static final CommonAction ANNOTATION_TOOL = new CommonAction("ANNOTATION_TOOL", "images/icons/component/annotation.png", true, Feature.COMMENTARY);
  public static final CommonAction CURLY_ANNOTATION_TOOL = new CommonAction("CURLY_ANNOTATION_TOOL", "images/icons/component/curly_annotation.png", true, Feature.COMMENTARY);
  public static final CommonAction ELLIPSE_TOOL = new CommonAction("ELLIPSE_TOOL", "images/icons/component/ellipse_tool.png", true, Feature.COMMENTARY);
  public static final CommonAction BOX_TOOL = new CommonAction("BOX_TOOL", "images/icons/component/box_tool.png", true, Feature.COMMENTARY);
  public static final CommonAction ROUNDED_BOX_TOOL = new CommonAction("ROUNDED_BOX_TOOL", "images/icons/component/rounded_box_tool.png", true, Feature.COMMENTARY);
  public static final CommonAction ARROW_TOOL = new CommonAction("ARROW_TOOL", "images/icons/component/arrow_tool.png", true, Feature.COMMENTARY);

  // Elliott Wave
  public static final CommonAction IMPULSE_TOOL = new CommonAction("IMPULSE_TOOL", "images/icons/action/impulse_tool.png", true, KeyStroke.getKeyStroke(KeyEvent.VK_I, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()|InputEvent.SHIFT_DOWN_MASK), Feature.ELLIOTT_WAVE);
  /**
   * All six Elliott wave tools carry Feature.ELLIOTT_WAVE, but only IMPULSE (I), CORRECTION (K)
   * and TRIANGLE (A) are bound to keys.
   */
  public static final CommonAction LEADING_DIAGONAL_TOOL = new CommonAction("LEADING_DIAGONAL_TOOL", "images/icons/action/leading_diagonal_tool.png", true, Feature.ELLIOTT_WAVE);
  public static final CommonAction ENDING_DIAGONAL_TOOL = new CommonAction("ENDING_DIAGONAL_TOOL", "images/icons/action/ending_diagonal_tool.png", true, Feature.ELLIOTT_WAVE);
  public static final CommonAction CORRECTION_TOOL = new CommonAction("CORRECTION_TOOL", "images/icons/action/corrective_tool.png", true, KeyStroke.getKeyStroke(KeyEvent.VK_K, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()|InputEvent.SHIFT_DOWN_MASK), Feature.ELLIOTT_WAVE);
  public static final CommonAction COMBINATION_TOOL = new CommonAction("COMBINATION_TOOL", "images/icons/action/combination_tool.png", true, Feature.ELLIOTT_WAVE);
  /**
   * TRIANGLE_TOOL is a separate action from TRIANGLE_UP_MARKER_TOOL and TRIANGLE_DOWN_MARKER_TOOL,
   * with its own id and icon.
   */
  public static final CommonAction TRIANGLE_TOOL = new CommonAction("TRIANGLE_TOOL", "images/icons/action/triangle_tool.png", true, KeyStroke.getKeyStroke(KeyEvent.VK_A, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()|InputEvent.SHIFT_DOWN_MASK), Feature.ELLIOTT_WAVE);

  // Automatic Drawing Tools
  public static final CommonAction AUTO_WAVE_TOOL = new CommonAction("AUTO_WAVE_TOOL", "images/icons/action/auto_wave_tool.png", true, KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()|InputEvent.SHIFT_DOWN_MASK), Feature.AUTO_LABEL);
  /**
   * AUTO_TALNETIA_TOOL also uses talnetia_tool.png and takes G; the manual harmonic tools bind only
   * B, =, 3 and 5.
   */
  public static final CommonAction AUTO_TALNETIA_TOOL = new CommonAction("AUTO_TALNETIA_TOOL", "images/icons/action/talnetia_tool.png", true, KeyStroke.getKeyStroke(KeyEvent.VK_G, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()|InputEvent.SHIFT_DOWN_MASK), Feature.AUTO_TALNETIA);
  /**
   * AUTO_ABCD_TOOL has no Feature of its own. It carries Feature.AUTO_TALNETIA and shares
   * abcd_tool.png with ABCD_TOOL and ALT_ABCD_TOOL.
   */
  public static final CommonAction AUTO_ABCD_TOOL = new CommonAction("AUTO_ABCD_TOOL", "images/icons/action/abcd_tool.png", true, Feature.AUTO_TALNETIA);

  // Harmonic Patterns
  public static final CommonAction TALNETIA_TOOL = new CommonAction("TALNETIA_TOOL", "images/icons/action/talnetia_tool.png", true, Feature.TALNETIA);
  /**
   * BAT and ALT_BAT reuse talnetia_tool.png, and CRAB, DEEP_CRAB and BUTTERFLY share crab_tool.png,
   * so the id string is the only difference between them.
   */
  public static final CommonAction BAT_TOOL = new CommonAction("BAT_TOOL", "images/icons/action/talnetia_tool.png", true, Feature.TALNETIA);
  public static final CommonAction ALT_BAT_TOOL = new CommonAction("ALT_BAT_TOOL", "images/icons/action/talnetia_tool.png", true, Feature.TALNETIA);
  public static final CommonAction CRAB_TOOL = new CommonAction("CRAB_TOOL", "images/icons/action/crab_tool.png", true, Feature.TALNETIA);
  public static final CommonAction DEEP_CRAB_TOOL = new CommonAction("DEEP_CRAB_TOOL", "images/icons/action/crab_tool.png", true, Feature.TALNETIA);
  public static final CommonAction BUTTERFLY_TOOL = new CommonAction("BUTTERFLY_TOOL", "images/icons/action/crab_tool.png", true, KeyStroke.getKeyStroke(KeyEvent.VK_B, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()|InputEvent.SHIFT_DOWN_MASK), Feature.TALNETIA);

  /**
   * VK_EQUALS names the physical key, so the stroke matches menu-shortcut plus Shift on the = key,
   * whatever character Shift would produce on it.
   */
  public static final CommonAction ABCD_TOOL = new CommonAction("ABCD_TOOL", "images/icons/action/abcd_tool.png", true, KeyStroke.getKeyStroke(KeyEvent.VK_EQUALS, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()|InputEvent.SHIFT_DOWN_MASK), Feature.TALNETIA);
  public static final CommonAction ALT_ABCD_TOOL = new CommonAction("ALT_ABCD_TOOL", "images/icons/action/abcd_tool.png", true, Feature.TALNETIA);
  /**
   * VK_3 and VK_5 are the main-row digit keys, not the numeric keypad, whose codes are VK_NUMPAD3
   * and VK_NUMPAD5.
   */
  public static final CommonAction THREE_DRIVES_TOOL = new CommonAction("THREE_DRIVES_TOOL", "images/icons/action/three_drives_tool.png", true, KeyStroke.getKeyStroke(KeyEvent.VK_3, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()|InputEvent.SHIFT_DOWN_MASK), Feature.TALNETIA);
  /**
   * All ten harmonic constants carry Feature.TALNETIA, while AUTO_WAVE_TOOL above uses
   * Feature.AUTO_LABEL.
   */
  public static final CommonAction FIVE_0_TOOL = new CommonAction("FIVE_0_TOOL", "images/icons/action/five_0_tool.png", true, KeyStroke.getKeyStroke(KeyEvent.VK_5, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()|InputEvent.SHIFT_DOWN_MASK), Feature.TALNETIA);


  /**
   * Lists every constant above exactly once, 61 in all, in an order unlike the declaration order,
   * ending with NO_TOOL. Entries are written out by hand, so a new constant is included only if it
   * is added here explicitly. The array must stay below the constants it names, because Java
   * rejects a simple-name forward reference in a field initializer.
   */
  public static final CommonAction TOOLS[] = {
    DRAG_TOOL, ZOOM_TOOL, TEXT_TOOL, SELECT_TOOL, RULER_TOOL, 
    LINE_TOOL, ERASER_TOOL, CHANNEL_TOOL, FORK_TOOL, DATA_EDIT_TOOL,

    IMPULSE_TOOL, LEADING_DIAGONAL_TOOL, ENDING_DIAGONAL_TOOL, CORRECTION_TOOL, 
    TRIANGLE_TOOL, COMBINATION_TOOL, 
    
    AUTO_WAVE_TOOL, AUTO_TALNETIA_TOOL, AUTO_ABCD_TOOL,
    TALNETIA_TOOL, BAT_TOOL, ALT_BAT_TOOL, CRAB_TOOL, DEEP_CRAB_TOOL, BUTTERFLY_TOOL,
    ABCD_TOOL, ALT_ABCD_TOOL, THREE_DRIVES_TOOL, FIVE_0_TOOL,
    
    REGRESSION_TOOL, REG_CHANNEL_TOOL, REG_CHANNEL_STD_TOOL, 

    FIB_RATIO_TOOL, FIB_EXP_TOOL, FIB_RETRACE_TOOL, FIB_EXT_TOOL,
    FIB_FAN_TOOL, FIB_ARC_TOOL, FIB_CIRCLE_TOOL, FIB_TIME_TOOL, 

    CIRCLE_MARKER_TOOL, SQUARE_MARKER_TOOL, DIAMOND_MARKER_TOOL, OCTOGON_MARKER_TOOL, 
    TRIANGLE_UP_MARKER_TOOL, TRIANGLE_DOWN_MARKER_TOOL, ARROW_UP_MARKER_TOOL, ARROW_DOWN_MARKER_TOOL,
    PRICE_LABEL_TOOL, TIME_LABEL_TOOL, 

    NOTE_TOOL, BOX_CALLOUT_TOOL, BALLOON_CALLOUT_TOOL, LINE_CALLOUT_TOOL, 
    ANNOTATION_TOOL, CURLY_ANNOTATION_TOOL, ELLIPSE_TOOL, BOX_TOOL, ROUNDED_BOX_TOOL, 
    ARROW_TOOL, NO_TOOL
  };
  
}
