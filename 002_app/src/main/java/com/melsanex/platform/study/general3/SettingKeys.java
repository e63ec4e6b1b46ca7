/*
 * Holds public static string fields whose values name settings entries. There are numbered keys
 * for inputs, averaging methods, periods, paths, indicators, guides, fills and markers. There are
 * also single keys for a plot, an active flag, entry and exit marks, up and down colors, and
 * stop-reversal, stop-loss and profit-target settings. Code that reads or writes a setting through
 * one of these fields uses the string value stored here.
 */
package com.melsanex.platform.study.general3;

public final class SettingKeys
{
  /**
   * Numbered keys are a base name plus a digit, but the case of the value varies by group. INPUT,
   * METHOD, PERIOD, PATH and IND are upper case, while the guide, fill and marker keys are mixed
   * case, so the key to use is the stored value, not one rebuilt from the field name.
   */
  public static String inputKey1 = "INPUT1";
  public static String inputKey2 = "INPUT2";
  public static String inputKey3 = "INPUT3";
  public static String methodKey1 = "METHOD1";
  public static String methodKey2 = "METHOD2";
  public static String periodKey1 = "PERIOD1";
  public static String periodKey2 = "PERIOD2";
  public static String periodKey3 = "PERIOD3";
  public static String periodKey4 = "PERIOD4";
  public static String pathKey1 = "PATH1";
  public static String pathKey2 = "PATH2";
  public static String pathKey3 = "PATH3";
  public static String pathKey4 = "PATH4";
  public static String plotKey1 = "Plot1";
  public static String indicatorKey1 = "IND1";
  public static String indicatorKey2 = "IND2";
  public static String indicatorKey3 = "IND3";
  public static String indicatorKey4 = "IND4";
  public static String topGuideKey1 = "TopGuide1";
  public static String midGuideKey1 = "MidGuide1";
  public static String bottomGuideKey1 = "BottGuide1";
  public static String topGuideKey2 = "TopGuide2";
  public static String midGuideKey2 = "MidGuide2";
  public static String bottomGuideKey2 = "BottGuide2";
  /**
   * Guide set 3 has only top and bottom keys, with no middle key, unlike sets 1, 2 and 4.
   */
  public static String topGuideKey3 = "TopGuide3";
  public static String bottomGuideKey3 = "BottGuide3";
  public static String topGuideKey4 = "TopGuide4";
  public static String midGuideKey4 = "MidGuide4";
  public static String bottomGuideKey4 = "BottGuide4";
  public static String topFillKey1 = "TopFill1";
  public static String bottomFillKey1 = "BottFill1";
  public static String topFillKey2 = "TopFill2";
  public static String bottomFillKey2 = "BottFill2";
  public static String upMarkerKey1 = "UpMarker1";
  public static String downMarkerKey1 = "DnMarker1";
  public static String upMarkerKey2 = "UpMarker2";
  public static String downMarkerKey2 = "DnMarker2";
  /**
   * These single keys carry no set number. Active, the entry and exit marks, the colors and the
   * stop and target settings each have exactly one key.
   */
  public static String activeKey1 = "Active1";
  public static String enterLongMarkKey1 = "EnterLongMark1";
  public static String exitLongMarkKey1 = "ExitLongMark1";
  public static String upColorKey = "UpColor";
  public static String downColorKey = "DnColor";
  public static String stopReversalKey = "StopRev";
  public static String stopLossKey = "StopLoss";
  public static String profitTargetKey = "ProfitTarget";
}
