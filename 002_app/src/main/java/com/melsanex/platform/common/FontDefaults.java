/*
 * Gives every UI and chart role its default java.awt.Font by returning one of seven shared
 * constants, built once when the class loads. Many accessors are aliases for the same role, such
 * as dialog and getDialogFont, and return the identical object. Callers comparing a font with its
 * default therefore get a match by identity as well as by equals. The roles fall into groups by
 * constant: ordinary 12-point text, its bold form, 11-point chart text, a larger bold chart title,
 * 10-point small print, monospaced code and a 48-point watermark.
 */
package com.melsanex.platform.common;

import java.awt.Font;

/**
 * The program's default fonts. ChartDefaults keeps a user's font as null while it equals the default
 * given here, so each method returns the same font on every call. They are SansSerif, which JavaFX
 * knows (it has no Dialog family), so a default font comes back from the font pickers unchanged.
 */
public final class FontDefaults {
  /**
   * 12-point plain text for dialogs, labels, lists, tabs, tables, the status bar, toolbar and
   * buttons. Changing it changes every one of those roles, and BOLD as well, since BOLD is derived
   * from it.
   */
  private static final Font PLAIN = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
  /**
   * Must stay declared after PLAIN, because static fields initialize in source order and moving it
   * up would call deriveFont on null. deriveFont(int) keeps the family and size, giving 12-point
   * bold.
   */
  private static final Font BOLD = PLAIN.deriveFont(Font.BOLD);
  private static final Font CHART = new Font(Font.SANS_SERIF, Font.PLAIN, 11);
  /**
   * deriveFont(int, float) sets style and size together, giving 13-point bold, two points above
   * CHART; only chartTitleFont returns it.
   */
  private static final Font CHART_BOLD = CHART.deriveFont(Font.BOLD, 13f);
  private static final Font SMALL = new Font(Font.SANS_SERIF, Font.PLAIN, 10);
  private static final Font MONO = new Font(Font.MONOSPACED, Font.PLAIN, 12);
  /**
   * 48-point bold, returned only by getWatermarkFont.
   */
  private static final Font WATERMARK = new Font(Font.SANS_SERIF, Font.BOLD, 48);

  /**
   * To give one role a different default, add a constant for it and return that, rather than
   * editing a shared constant that other roles also return.
   */
  public static Font getDefaultFont() { return PLAIN; }
  public static Font dialog() { return PLAIN; }
  public static Font getDialogFont() { return PLAIN; }
  public static Font label() { return PLAIN; }
  public static Font getLabelFont() { return PLAIN; }
  public static Font list() { return PLAIN; }
  public static Font getListFont() { return PLAIN; }
  public static Font text() { return PLAIN; }
  public static Font tab() { return PLAIN; }
  public static Font tabFont() { return PLAIN; }
  public static Font tooltip() { return PLAIN; }
  public static Font tableCell() { return PLAIN; }
  public static Font tableCellFont() { return PLAIN; }
  public static Font comboFont() { return PLAIN; }
  public static Font spinner() { return PLAIN; }
  public static Font getCheckBoxFont() { return PLAIN; }
  public static Font getPanelFont() { return PLAIN; }
  public static Font getSidebarFont() { return PLAIN; }
  public static Font status() { return PLAIN; }
  public static Font getStatusFont() { return PLAIN; }
  public static Font statusBarFont() { return PLAIN; }
  public static Font caption() { return PLAIN; }
  public static Font footer() { return PLAIN; }
  public static Font toolbar() { return PLAIN; }
  public static Font button() { return PLAIN; }
  public static Font getButtonFont() { return PLAIN; }
  public static Font getValueFont() { return PLAIN; }
  public static Font getCenterFont() { return PLAIN; }
  public static Font getCountFont() { return PLAIN; }
  public static Font tableNewsFont() { return PLAIN; }
  /**
   * Bold 12-point roles: titles, messages, notices, table headers, group headings and action
   * buttons.
   */
  public static Font getActionButtonFont() { return BOLD; }
  public static Font continueFont() { return BOLD; }
  public static Font groupFont() { return BOLD; }
  public static Font getTitleFont() { return BOLD; }
  public static Font getMessageFont() { return BOLD; }
  public static Font getNoticeFont() { return BOLD; }
  public static Font tableHeader1Font() { return BOLD; }
  public static Font tableHeader2Font() { return BOLD; }
  /**
   * 11-point chart roles: axes, legends, prices, chart labels, crosshair, markers and the ticker
   * tape.
   */
  public static Font chart() { return CHART; }
  public static Font getChartFont() { return CHART; }
  public static Font axis() { return CHART; }
  public static Font axis2() { return CHART; }
  public static Font verticalAxisFont() { return CHART; }
  public static Font timeAxisFont() { return CHART; }
  public static Font legend() { return CHART; }
  public static Font legendFont() { return CHART; }
  public static Font price() { return CHART; }
  public static Font change() { return CHART; }
  public static Font date() { return CHART; }
  public static Font note() { return CHART; }
  public static Font accent() { return CHART; }
  public static Font alert() { return CHART; }
  public static Font getChartLabelFont() { return CHART; }
  public static Font getCrosshairFont() { return CHART; }
  public static Font getMarkerLabelFont() { return CHART; }
  public static Font getPriceLabelFont() { return CHART; }
  public static Font getSourceLabelFont() { return CHART; }
  public static Font getDiffLabelFont() { return CHART; }
  public static Font chartLabel2Font() { return CHART; }
  public static Font studyLabelFont() { return CHART; }
  public static Font ratioLabelFont() { return CHART; }
  public static Font infoLabelFont() { return CHART; }
  public static Font histLabelFont() { return CHART; }
  public static Font histInfoFont() { return CHART; }
  public static Font histArrowFont() { return CHART; }
  public static Font commentFont() { return CHART; }
  public static Font stencilFont() { return CHART; }
  public static Font birdsEyeFont() { return CHART; }
  public static Font barSizeSelectorFont() { return CHART; }
  public static Font clockFont() { return CHART; }
  public static Font tickerTapeFont() { return CHART; }
  public static Font symbolFont() { return CHART; }
  public static Font descFont() { return CHART; }
  public static Font chartTitleFont() { return CHART_BOLD; }
  public static Font getSmallFont() { return SMALL; }
  public static Font copyrightFont() { return SMALL; }
  public static Font getSimulatedFont() { return SMALL; }
  public static Font code() { return MONO; }
  public static Font getWatermarkFont() { return WATERMARK; }
}
