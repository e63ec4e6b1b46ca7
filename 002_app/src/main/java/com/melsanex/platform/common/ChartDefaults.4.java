package com.melsanex.platform.common;
import com.melsanex.platform.common.Enums.TimeRatio;
import com.melsanex.platform.common.Enums.WaveDegree;
import com.melsanex.platform.common.Enums.WaveRatio;
import com.melsanex.platform.databean.EWRatioInfo;
import com.melsanex.platform.databean.EWRatioSet;
import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Static holder for chart defaults. initDefaults fills the wave-degree label styles and the
 * Elliott wave ratio sets, depending on which edition check passes.
 */
public class ChartDefaults {
  private static Map settingsCache = new HashMap();
  private static File dataFile;
  private static boolean averages = true;
  private static int depthLimit = 5;
  private static boolean dragToolEnabled = true;
  private static boolean allowOverlap = true;
  /**
   * Keyed by WaveDegree, taken from info.getDegree(). LinkedHashMap keeps insertion order, so
   * iteration runs from SUPER_MILLENNIUM down to PICO as the entries are put in initDefaults.
   * Unlike ewRatioSets, this map is not wrapped for synchronization.
   */
  private static Map aliases = new LinkedHashMap();
  /**
   * Keyed by WaveRatio and TimeRatio constants, with both types sharing this one map. The
   * synchronized wrapper covers single calls only; iterating still requires holding the map's own
   * lock. LinkedHashMap keeps first-insertion order.
   */
  private static Map ewRatioSets = Collections.synchronizedMap(new LinkedHashMap());
  private static Color foregroundColor;
  private static List defaultRatios;
  private static File configFile2;

  private static Font labelFont;

  /**
   * Fills the maps only when one of the two edition checks is true; otherwise both maps are left
   * as they were. The TA edition is tested first, so it takes precedence if both checks return
   * true. Calling this again replaces entries under the same keys with new objects instead of
   * adding more entries.
   */
  public static void initDefaults() {
    if (Entitlements.isTaEdition()) {
      // All eighteen degrees use this font. Sizes fall from 32 down to 10, so larger degrees get
      // larger labels: 32, 30 and 28 for the three millennium degrees, then 24, 18, 15, 12 and 10
      // in groups.
      String fontName = "Arial";
      // The three colors rotate c1, c2, c3 in degree order, so every third degree repeats a color.
      // SUPER_MILLENNIUM, GRAND_SUPERCYCLE, PRIMARY, MINUTE, MICRO and NANO all get c1.
      Color c1 = new Color(255,153,0);
      Color c2 = new Color(2,206,196);
      Color c3 = new Color(0, 255,0);

      // Each entry is keyed by info.getDegree() rather than the enum literal, so the key always
      // matches the degree the info object reports.
      WaveDegreeInfo info = new WaveDegreeInfo(WaveDegree.SUPER_MILLENNIUM, new Font(fontName, Font.PLAIN, 32), c1);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.MILLENNIUM, new Font(fontName, Font.PLAIN, 30), c2);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.SUB_MILLENNIUM, new Font(fontName, Font.PLAIN, 28), c3);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.GRAND_SUPERCYCLE, new Font(fontName, Font.PLAIN, 24), c1);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.SUPERCYCLE, new Font(fontName, Font.PLAIN, 24), c2);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.CYCLE, new Font(fontName, Font.PLAIN, 24), c3);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.PRIMARY, new Font(fontName, Font.PLAIN, 18), c1);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.INTERMEDIATE, new Font(fontName, Font.PLAIN, 18), c2);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.MINOR, new Font(fontName, Font.PLAIN, 18), c3);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.MINUTE, new Font(fontName, Font.PLAIN, 18), c1);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.MINUETTE, new Font(fontName, Font.PLAIN, 15), c2);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.SUBMINUETTE, new Font(fontName, Font.PLAIN, 15), c3);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.MICRO, new Font(fontName, Font.PLAIN, 12), c1);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.SUBMICRO, new Font(fontName, Font.PLAIN, 12), c2);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.MINISCULE, new Font(fontName, Font.PLAIN, 12), c3);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.NANO, new Font(fontName, Font.PLAIN, 10), c1);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.SUBNANO, new Font(fontName, Font.PLAIN, 10), c2);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.PICO, new Font(fontName, Font.PLAIN, 10), c3);
      aliases.put(info.getDegree(), info);

      // Only some entries are given a color pair with black. In most lists the pairs go blue,
      // green, yellow as the ratio rises; entries without a pair use the one-argument constructor.
      Color blue = new Color(0,176,240);
      Color green = new Color(0,204,0);
      Color yellow = new Color(255,192,0);
      // Every list here is built in ascending ratio order; keep that order when adding or removing
      // values.
      List ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.382));
      ratios.add(new EWRatioInfo(0.618, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.382));
      ratios.add(new EWRatioInfo(1.618, green, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(2.618));
      ratios.add(new EWRatioInfo(4.236));
      ratios.add(new EWRatioInfo(6.86));
      // Both keys get sets built from the same list object, and the same pattern recurs below
      // wherever one block feeds several keys.
      ewRatioSets.put(WaveRatio.C_VS_A_ZIG_ZAG, new EWRatioSet(WaveRatio.C_VS_A_ZIG_ZAG, ratios));
      ewRatioSets.put(WaveRatio.Y_VS_W, new EWRatioSet(WaveRatio.Y_VS_W, ratios));

      // ratios is pointed at a new list rather than cleared, so the lists already passed to the
      // sets above keep their entries.
      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.382));
      ratios.add(new EWRatioInfo(0.618, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.382));
      ratios.add(new EWRatioInfo(1.618, green, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(2.618));
      ewRatioSets.put(TimeRatio.C_VS_A_ZIG_ZAG, new EWRatioSet(TimeRatio.C_VS_A_ZIG_ZAG, ratios));
      ewRatioSets.put(TimeRatio.Y_VS_W, new EWRatioSet(TimeRatio.Y_VS_W, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.382));
      ratios.add(new EWRatioInfo(0.618));
      ratios.add(new EWRatioInfo(1.0));
      ratios.add(new EWRatioInfo(1.382));
      ratios.add(new EWRatioInfo(1.618));
      ratios.add(new EWRatioInfo(2.0));
      ratios.add(new EWRatioInfo(2.618));
      ratios.add(new EWRatioInfo(4.236));
      ratios.add(new EWRatioInfo(6.86));
      // Three TimeRatio keys are given sets built from this one list.
      ewRatioSets.put(TimeRatio.C_VS_A_B, new EWRatioSet(TimeRatio.C_VS_A_B, ratios));
      ewRatioSets.put(TimeRatio.X2_VS_W, new EWRatioSet(TimeRatio.X2_VS_W, ratios));
      ewRatioSets.put(TimeRatio.Z_VS_W, new EWRatioSet(TimeRatio.Z_VS_W, ratios));
      ewRatioSets.put(TimeRatio.C_VS_A_B, new EWRatioSet(TimeRatio.C_VS_A_B, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.236));
      ratios.add(new EWRatioInfo(0.382, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(0.5));
      ratios.add(new EWRatioInfo(0.618, green, Color.BLACK));
      ratios.add(new EWRatioInfo(0.786, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0));
      // The same retracement list, capped at 1.0, backs three WaveRatio keys.
      ewRatioSets.put(WaveRatio.B_VS_A_ZIG_ZAG, new EWRatioSet(WaveRatio.B_VS_A_ZIG_ZAG, ratios));
      ewRatioSets.put(WaveRatio.X_VS_W, new EWRatioSet(WaveRatio.X_VS_W, ratios));
      ewRatioSets.put(WaveRatio.X2_VS_W, new EWRatioSet(WaveRatio.X2_VS_W, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.382, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(0.5));
      ratios.add(new EWRatioInfo(0.618, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0));
      ratios.add(new EWRatioInfo(1.618, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0));
      ratios.add(new EWRatioInfo(2.618));
      // TimeRatio.B_VS_A_ZIG_ZAG, X_VS_W and X2_VS_W share this list.
      ewRatioSets.put(TimeRatio.B_VS_A_ZIG_ZAG, new EWRatioSet(TimeRatio.B_VS_A_ZIG_ZAG, ratios));
      ewRatioSets.put(TimeRatio.X_VS_W, new EWRatioSet(TimeRatio.X_VS_W, ratios));
      // TimeRatio.X2_VS_W was already put in the block above. This put replaces that value, so
      // this list is the one in effect. Its iteration position stays where the key was first
      // inserted, because re-putting an existing key does not change LinkedHashMap order.
      ewRatioSets.put(TimeRatio.X2_VS_W, new EWRatioSet(TimeRatio.X2_VS_W, ratios));


      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.382));
      ratios.add(new EWRatioInfo(0.5));
      ratios.add(new EWRatioInfo(0.618, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(0.786));
      ratios.add(new EWRatioInfo(1.0));
      ratios.add(new EWRatioInfo(1.272, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.618, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0));
      ratios.add(new EWRatioInfo(2.618));
      ewRatioSets.put(WaveRatio.C_VS_B_ZIG_ZAG, new EWRatioSet(WaveRatio.C_VS_B_ZIG_ZAG, ratios));
      ewRatioSets.put(WaveRatio.Y_VS_X, new EWRatioSet(WaveRatio.Y_VS_X, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.382, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(0.618, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0));
      ratios.add(new EWRatioInfo(1.618, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0));
      ratios.add(new EWRatioInfo(2.618));
      ewRatioSets.put(TimeRatio.C_VS_B_ZIG_ZAG, new EWRatioSet(TimeRatio.C_VS_B_ZIG_ZAG, ratios));
      ewRatioSets.put(TimeRatio.Y_VS_X, new EWRatioSet(TimeRatio.Y_VS_X, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.382));
      ratios.add(new EWRatioInfo(0.618, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.382, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.618, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0));
      ratios.add(new EWRatioInfo(2.618));
      ratios.add(new EWRatioInfo(4.236));
      ratios.add(new EWRatioInfo(6.86));
      // Unlike the zig-zag block, the flat C-vs-A price set is keyed alone and also colors 1.382.
      ewRatioSets.put(WaveRatio.C_VS_A_FLAT, new EWRatioSet(WaveRatio.C_VS_A_FLAT, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.382));
      ratios.add(new EWRatioInfo(0.618, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.382));
      ratios.add(new EWRatioInfo(1.618, green, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(2.618));
      ewRatioSets.put(TimeRatio.C_VS_A_FLAT, new EWRatioSet(TimeRatio.C_VS_A_FLAT, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.382));
      ratios.add(new EWRatioInfo(0.5));
      ratios.add(new EWRatioInfo(0.618));
      ratios.add(new EWRatioInfo(0.786, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0, green, Color.BLACK));
      // Color.black and Color.BLACK are the same constant, so this entry is styled like the
      // others.
      ratios.add(new EWRatioInfo(1.272, green, Color.black));
      ratios.add(new EWRatioInfo(1.618, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0));
      ratios.add(new EWRatioInfo(2.618));
      ewRatioSets.put(WaveRatio.B_VS_A_FLAT, new EWRatioSet(WaveRatio.B_VS_A_FLAT, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.618));
      ratios.add(new EWRatioInfo(0.786, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.272, green, Color.black));
      ratios.add(new EWRatioInfo(1.618, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0));
      ratios.add(new EWRatioInfo(2.618));
      ewRatioSets.put(TimeRatio.B_VS_A_FLAT, new EWRatioSet(TimeRatio.B_VS_A_FLAT, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.382));
      ratios.add(new EWRatioInfo(0.5));
      ratios.add(new EWRatioInfo(0.618));
      ratios.add(new EWRatioInfo(0.786, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0));
      ratios.add(new EWRatioInfo(1.272, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.618, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0));
      ratios.add(new EWRatioInfo(2.618));
      ewRatioSets.put(WaveRatio.C_VS_B_FLAT, new EWRatioSet(WaveRatio.C_VS_B_FLAT, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.618));
      ratios.add(new EWRatioInfo(0.786, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.272, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.618, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0));
      ratios.add(new EWRatioInfo(2.618));
      ewRatioSets.put(TimeRatio.C_VS_B_FLAT, new EWRatioSet(TimeRatio.C_VS_B_FLAT, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.5, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(0.618, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(1.382));
      ratios.add(new EWRatioInfo(1.618));
      ratios.add(new EWRatioInfo(2.0));
      ratios.add(new EWRatioInfo(2.618));
      // WaveRatio.C_VS_A_TRIANGLE and WaveRatio.D_VS_B share this list, which starts at 0.5 rather
      // than a smaller ratio.
      ewRatioSets.put(WaveRatio.C_VS_A_TRIANGLE, new EWRatioSet(WaveRatio.C_VS_A_TRIANGLE, ratios));
      ewRatioSets.put(WaveRatio.D_VS_B, new EWRatioSet(WaveRatio.D_VS_B, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.382, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(0.5));
      ratios.add(new EWRatioInfo(0.618, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(1.382));
      ratios.add(new EWRatioInfo(1.618));
      ratios.add(new EWRatioInfo(2.0));
      ratios.add(new EWRatioInfo(2.618));
      ewRatioSets.put(WaveRatio.E_VS_C, new EWRatioSet(WaveRatio.E_VS_C, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.382, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(0.5));
      ratios.add(new EWRatioInfo(0.618, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0));
      ratios.add(new EWRatioInfo(1.382));
      ratios.add(new EWRatioInfo(1.618, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0));
      ratios.add(new EWRatioInfo(2.618));
      // This one list serves all three triangle time keys: C_VS_A_TRIANGLE, D_VS_B and E_VS_C.
      ewRatioSets.put(TimeRatio.C_VS_A_TRIANGLE, new EWRatioSet(TimeRatio.C_VS_A_TRIANGLE, ratios));
      ewRatioSets.put(TimeRatio.D_VS_B, new EWRatioSet(TimeRatio.D_VS_B, ratios));
      ewRatioSets.put(TimeRatio.E_VS_C, new EWRatioSet(TimeRatio.E_VS_C, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.236));
      ratios.add(new EWRatioInfo(0.382, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(0.5));
      ratios.add(new EWRatioInfo(0.618, green, Color.BLACK));
      ratios.add(new EWRatioInfo(0.786, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0));
      // Like B_VS_A_ZIG_ZAG, wave two against wave one stops at 1.0.
      ewRatioSets.put(WaveRatio.TWO_VS_1, new EWRatioSet(WaveRatio.TWO_VS_1, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.382, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(0.5));
      ratios.add(new EWRatioInfo(0.618, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0));
      ratios.add(new EWRatioInfo(1.382));
      ratios.add(new EWRatioInfo(1.618, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0));
      ewRatioSets.put(TimeRatio.TWO_VS_1, new EWRatioSet(TimeRatio.TWO_VS_1, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.382));
      ratios.add(new EWRatioInfo(0.618));
      ratios.add(new EWRatioInfo(1.0, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(1.382));
      ratios.add(new EWRatioInfo(1.618, green, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0));
      ratios.add(new EWRatioInfo(2.618, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(4.236));
      ewRatioSets.put(WaveRatio.THREE_VS_1, new EWRatioSet(WaveRatio.THREE_VS_1, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.618, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0));
      ratios.add(new EWRatioInfo(1.382));
      ratios.add(new EWRatioInfo(1.618, green, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0));
      ratios.add(new EWRatioInfo(2.618, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(4.236));
      ewRatioSets.put(TimeRatio.THREE_VS_1, new EWRatioSet(TimeRatio.THREE_VS_1, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.618));
      ratios.add(new EWRatioInfo(0.786));
      ratios.add(new EWRatioInfo(1.0));
      ratios.add(new EWRatioInfo(1.272));
      ratios.add(new EWRatioInfo(1.618, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0, green, Color.BLACK));
      ratios.add(new EWRatioInfo(2.618));
      ratios.add(new EWRatioInfo(4.236, yellow, Color.BLACK));
      ewRatioSets.put(WaveRatio.THREE_VS_2, new EWRatioSet(WaveRatio.THREE_VS_2, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.382, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(0.618));
      ratios.add(new EWRatioInfo(1.0, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.382));
      ratios.add(new EWRatioInfo(1.618));
      ratios.add(new EWRatioInfo(2.0, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(2.618));
      ewRatioSets.put(TimeRatio.THREE_VS_1_2, new EWRatioSet(TimeRatio.THREE_VS_1_2, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.382));
      ratios.add(new EWRatioInfo(0.618, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.382));
      ratios.add(new EWRatioInfo(1.618, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0));
      ratios.add(new EWRatioInfo(2.618));
      ewRatioSets.put(WaveRatio.FOUR_VS_2, new EWRatioSet(WaveRatio.FOUR_VS_2, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.618, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0));
      ratios.add(new EWRatioInfo(1.382));
      ratios.add(new EWRatioInfo(1.618, green, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(2.618));
      ewRatioSets.put(TimeRatio.FOUR_VS_2, new EWRatioSet(TimeRatio.FOUR_VS_2, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.236, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(0.382, green, Color.BLACK));
      ratios.add(new EWRatioInfo(0.5, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(0.618));
      ratios.add(new EWRatioInfo(0.786));
      ratios.add(new EWRatioInfo(1.0));
      // Wave four against wave three also stops at 1.0, but here the colored entries are the three
      // lowest ratios.
      ewRatioSets.put(WaveRatio.FOUR_VS_3, new EWRatioSet(WaveRatio.FOUR_VS_3, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.236));
      ratios.add(new EWRatioInfo(0.382));
      ratios.add(new EWRatioInfo(0.618, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0));
      ratios.add(new EWRatioInfo(1.382));
      ratios.add(new EWRatioInfo(1.618, green, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(2.618));
      ewRatioSets.put(TimeRatio.FOUR_VS_3, new EWRatioSet(TimeRatio.FOUR_VS_3, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.236));
      ratios.add(new EWRatioInfo(0.382, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(0.618, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(1.382));
      ratios.add(new EWRatioInfo(1.618));
      ratios.add(new EWRatioInfo(2.0));
      ratios.add(new EWRatioInfo(2.618));
      ewRatioSets.put(WaveRatio.FIVE_VS_3_1, new EWRatioSet(WaveRatio.FIVE_VS_3_1, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.382));
      ratios.add(new EWRatioInfo(0.618));
      ratios.add(new EWRatioInfo(1.0));
      ratios.add(new EWRatioInfo(1.382));
      ratios.add(new EWRatioInfo(1.618, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0));
      ratios.add(new EWRatioInfo(2.618, green, Color.BLACK));
      ratios.add(new EWRatioInfo(4.236, yellow, Color.BLACK));
      ewRatioSets.put(WaveRatio.FIVE_3_VS_1, new EWRatioSet(WaveRatio.FIVE_3_VS_1, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.382));
      ratios.add(new EWRatioInfo(0.618, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.382));
      ratios.add(new EWRatioInfo(1.618, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0));
      ratios.add(new EWRatioInfo(2.618));
      ewRatioSets.put(WaveRatio.FIVE_VS_1, new EWRatioSet(WaveRatio.FIVE_VS_1, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.382, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(0.618));
      ratios.add(new EWRatioInfo(1.0, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.382));
      ratios.add(new EWRatioInfo(1.618));
      ratios.add(new EWRatioInfo(2.0, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(2.618));
      ewRatioSets.put(TimeRatio.FIVE_VS_1, new EWRatioSet(TimeRatio.FIVE_VS_1, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.382));
      ratios.add(new EWRatioInfo(0.5));
      ratios.add(new EWRatioInfo(0.618));
      ratios.add(new EWRatioInfo(0.786, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0));
      ratios.add(new EWRatioInfo(1.272, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.618, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0));
      ratios.add(new EWRatioInfo(2.618));
      ewRatioSets.put(WaveRatio.FIVE_VS_4, new EWRatioSet(WaveRatio.FIVE_VS_4, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.382));
      ratios.add(new EWRatioInfo(0.618, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.382));
      ratios.add(new EWRatioInfo(1.618, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0));
      ratios.add(new EWRatioInfo(2.618));
      ewRatioSets.put(WaveRatio.FIVE_VS_3, new EWRatioSet(WaveRatio.FIVE_VS_3, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.382, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(0.618, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0));
      ratios.add(new EWRatioInfo(1.382));
      ratios.add(new EWRatioInfo(1.618, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0));
      ratios.add(new EWRatioInfo(2.618));
      ewRatioSets.put(TimeRatio.FIVE_VS_3, new EWRatioSet(TimeRatio.FIVE_VS_3, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.382));
      ratios.add(new EWRatioInfo(0.618, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0, green, Color.BLACK));
      ratios.add(new EWRatioInfo(1.382));
      ratios.add(new EWRatioInfo(1.618, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(2.0));
      ratios.add(new EWRatioInfo(2.618));
      ewRatioSets.put(WaveRatio.FIVE_VS_1_4, new EWRatioSet(WaveRatio.FIVE_VS_1_4, ratios));

      ratios = new ArrayList();
      ratios.add(new EWRatioInfo(0.236, blue, Color.BLACK));
      ratios.add(new EWRatioInfo(0.382, green, Color.BLACK));
      ratios.add(new EWRatioInfo(0.618, yellow, Color.BLACK));
      ratios.add(new EWRatioInfo(1.0));
      ratios.add(new EWRatioInfo(1.382));
      ratios.add(new EWRatioInfo(1.618));
      // Of all the TimeRatio sets, FIVE_VS_ALL is the only one whose list stops at 1.618.
      ewRatioSets.put(TimeRatio.FIVE_VS_ALL, new EWRatioSet(TimeRatio.FIVE_VS_ALL, ratios));
    }
    else if (Entitlements.isAspen()) {
      // In the Aspen branch, every degree uses Verdana and only degree styles are set; no ratio
      // sets are added here. Sizes step down in groups of three: 24, 22, 20, 18, 12, 10.
      Color c0 = new Color(115,48,165);
      Color c1 = new Color(0,130,0);
      Color c2 = new Color(0,0,255);
      // Colors rotate c0, null, c1, c2. Every fourth degree starting at MILLENNIUM is therefore
      // given a null color: MILLENNIUM, CYCLE, MINUTE, SUBMICRO and PICO.
      WaveDegreeInfo info = new WaveDegreeInfo(WaveDegree.SUPER_MILLENNIUM, new Font("Verdana", Font.PLAIN, 24), c0);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.MILLENNIUM, new Font("Verdana", Font.PLAIN, 24), null);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.SUB_MILLENNIUM, new Font("Verdana", Font.PLAIN, 24), c1);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.GRAND_SUPERCYCLE, new Font("Verdana", Font.PLAIN, 22), c2);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.SUPERCYCLE, new Font("Verdana", Font.PLAIN, 22), c0);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.CYCLE, new Font("Verdana", Font.PLAIN, 22), null);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.PRIMARY, new Font("Verdana", Font.PLAIN, 20), c1);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.INTERMEDIATE, new Font("Verdana", Font.PLAIN, 20), c2);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.MINOR, new Font("Verdana", Font.PLAIN, 20), c0);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.MINUTE, new Font("Verdana", Font.PLAIN, 18), null);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.MINUETTE, new Font("Verdana", Font.PLAIN, 18), c1);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.SUBMINUETTE, new Font("Verdana", Font.PLAIN, 18), c2);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.MICRO, new Font("Verdana", Font.PLAIN, 12), c0);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.SUBMICRO, new Font("Verdana", Font.PLAIN, 12), null);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.MINISCULE, new Font("Verdana", Font.PLAIN, 12), c1);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.NANO, new Font("Verdana", Font.PLAIN, 10), c2);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.SUBNANO, new Font("Verdana", Font.PLAIN, 10), c0);
      aliases.put(info.getDegree(), info);
      info = new WaveDegreeInfo(WaveDegree.PICO, new Font("Verdana", Font.PLAIN, 10), null);
      aliases.put(info.getDegree(), info);
    }
  }

}
