package com.melsanex.platform.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.columns.ColumnConfig;
import app.columns.OptionColumns;
import com.melsanex.common.HttpUtil;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ChartDefaultsTest {
  /** The program loads the built-in defaults (ratio styles...) before any saved settings. */
  @BeforeAll
  static void defaults() { ChartDefaults.initDefaults(); }

  /** What toXML2 writes, readConfig2 puts back into the same settings (e-mail, ticker tape, Talnetia). */
  @Test
  void settingsReadBackAfterSave() throws Exception {
    ChartDefaults.setEmailHost("smtp.example.org");
    ChartDefaults.setShowTickerSymbols(false);
    ChartDefaults.setShowTickerPrices(true);
    ChartDefaults.setShowTickerChanges(false);
    ChartDefaults.setTalnetiaShowRanges(true);
    ChartDefaults.setTalnetiaMinPixelsPerLine(7);
    String xml = ChartDefaults.toXML2();

    ChartDefaults.setEmailHost("other.example.org");
    ChartDefaults.setShowTickerSymbols(true);
    ChartDefaults.setShowTickerPrices(false);
    ChartDefaults.setShowTickerChanges(true);
    ChartDefaults.setTalnetiaShowRanges(false);
    ChartDefaults.setTalnetiaMinPixelsPerLine(1);
    ChartDefaults.readConfig2(HttpUtil.parseXmlString(xml).getDocumentElement(), false);

    assertEquals("smtp.example.org", ChartDefaults.getEmailHost());
    assertFalse(ChartDefaults.isShowTickerSymbols());
    assertTrue(ChartDefaults.isShowTickerPrices());
    assertFalse(ChartDefaults.isShowTickerChanges());
    assertTrue(ChartDefaults.isTalnetiaShowRanges());
    assertEquals(7, ChartDefaults.getTalnetiaMinPixelsPerLine());
  }

  /** The watermark page's insets, saved and read back as with a licence that has the watermark. */
  @Test
  void watermarkInsetsReadBackAfterSave() throws Exception {
    app.license.CurrentLicense licence = new app.license.CurrentLicense("TEST-WATE-RMAR-KINS-ETST");
    licence.setEdition(Enums.Edition.ULTIMATE);
    try {
      app.license.CurrentLicense.setCurrent(licence);
      ChartDefaults.setWatermarkInsets(new java.awt.Insets(5, 10, 15, 20));
      String xml = ChartDefaults.toXML2();
      ChartDefaults.setWatermarkInsets(new java.awt.Insets(0, 0, 0, 0));
      ChartDefaults.readConfig2(HttpUtil.parseXmlString(xml).getDocumentElement(), false);
      assertEquals(new java.awt.Insets(5, 10, 15, 20), ChartDefaults.getWatermarkInsets());
    } finally {
      app.license.CurrentLicense.setCurrent(null);
    }
  }

  /** The symbol watermark's fonts, read back from the saved settings, are the fonts the settings write and a new chart takes. */
  @Test
  void symbolWatermarkFontsReadBackUnderTheNamesTheyAreWrittenFrom() throws Exception {
    java.awt.Font symbol = new java.awt.Font("Serif", java.awt.Font.BOLD, 30), desc = new java.awt.Font("Serif", java.awt.Font.ITALIC, 14);
    try {
      ChartDefaults.setWatermarkSymbolFont(symbol);
      ChartDefaults.setWatermarkDescFont(desc);
      ChartDefaults.readConfig2(HttpUtil.parseXmlString(ChartDefaults.toXML2()).getDocumentElement(), false);
      assertEquals(List.of(symbol, desc), List.of(ChartDefaults.getSymbolFont(), ChartDefaults.getDescFont()));
    } finally {
      ChartDefaults.setWatermarkSymbolFont(null);
      ChartDefaults.setWatermarkDescFont(null);
    }
  }

  /** Option-chain call and put columns, saved by the chain's Save as defaults, are read back by name as the columns the chain starts with. */
  @Test
  void optionChainColumnsReadBackByName() throws Exception {
    ColumnConfig a = OptionColumns.ALL_CALL_COLS[3], b = OptionColumns.ALL_CALL_COLS[1], p = OptionColumns.ALL_PUT_COLS[2];
    ChartDefaults.setColumnList(List.of(a, b));
    ChartDefaults.setPutColumns(List.of(p));
    ChartDefaults.setMaxRows(40);
    String xml = ChartDefaults.toXML2();
    ChartDefaults.setCallColumns(null);
    ChartDefaults.setPutColumns(null);
    ChartDefaults.setOptionMaxRows(100);
    ChartDefaults.readConfig2(HttpUtil.parseXmlString(xml).getDocumentElement(), false);
    assertEquals(List.of(a.getName(), b.getName()), names(ChartDefaults.getDefaultCallColumns()));
    assertEquals(List.of(p.getName()), names(ChartDefaults.getDefaultPutColumns()));
    assertEquals(40, ChartDefaults.getDefaultRowsPerPage());
  }

  private static List<String> names(List<?> columns) {
    return columns.stream().map(c -> ((ColumnConfig) c).getName()).toList();
  }

  /**
   * A load keeps confirm-close-position and the chart grid apart, and time and sales read their own
   * saved rows, grid, lock and font.
   */
  @Test
  void loadReadsEachSettingUnderItsOwnName() throws Exception {
    ChartDefaults.setShowGrid(true);
    ChartDefaults.setPinned(false);
    ChartDefaults.readConfig2(HttpUtil.parseXmlString(ChartDefaults.toXML2()).getDocumentElement(), false);
    assertTrue(ChartDefaults.isShowGrid());
    assertFalse(ChartDefaults.isPinned());

    String saved = "<config><time_sales rows=\"250\" showGrid=\"true\" locked=\"true\">"
        + "<font name=\"Serif\" style=\"1\" size=\"14\"/></time_sales></config>";
    ChartDefaults.readConfig2(HttpUtil.parseXmlString(saved).getDocumentElement(), false);
    assertEquals(250, ChartDefaults.getMaxWheelStep());
    assertTrue(ChartDefaults.isSidebarCollapsed());
    assertTrue(ChartDefaults.isShowSplitView());
    assertEquals(new java.awt.Font("Serif", java.awt.Font.BOLD, 14), ChartDefaults.getSidebarFont());
    ChartDefaults.readConfig2(HttpUtil.parseXmlString("<config><time_sales rows=\"100\" showGrid=\"false\" locked=\"false\"/></config>").getDocumentElement(), false);
    ChartDefaults.setSidebarFont(null);
  }

  /** The backup folder last chosen is saved and read back as that folder; the workspaces stay where they are. */
  @Test
  void backupFolderKeepsTheWorkspacesFolder() throws Exception {
    java.lang.reflect.Field workspacesDir = ChartDefaults.class.getDeclaredField("backupDir");
    workspacesDir.setAccessible(true);
    Object workspaces = workspacesDir.get(null);
    java.io.File chosen = new java.io.File(System.getProperty("java.io.tmpdir"));
    ChartDefaults.setCacheDirectory(chosen);
    ChartDefaults.setBackupDirectory(chosen);
    ChartDefaults.readConfig2(HttpUtil.parseXmlString(ChartDefaults.toXML2()).getDocumentElement(), false);
    assertEquals(workspaces, workspacesDir.get(null));
    assertEquals(chosen.getAbsoluteFile(), ChartDefaults.getCacheDirectory());
    ChartDefaults.setCacheDirectory(null);
  }

  /** The option chain's defaults, as its preferences save them, are what a chain reads after a load. */
  @Test
  void optionChainDefaultsReadBackWhereTheChainReadsThem() throws Exception {
    ChartDefaults.setShowAllOptions(true);
    ChartDefaults.setSortDescending(true);
    ChartDefaults.setDefaultShowOrderTicket(true);
    ChartDefaults.setOptionViewType(Enums.OptionChainView.values()[Enums.OptionChainView.values().length - 1]);
    String xml = ChartDefaults.toXML2();
    ChartDefaults.setShowAllOptions(false);
    ChartDefaults.setSortDescending(false);
    ChartDefaults.setDefaultShowOrderTicket(false);
    ChartDefaults.readConfig2(HttpUtil.parseXmlString(xml).getDocumentElement(), false);
    assertTrue(ChartDefaults.isDefaultShowAllOptions());
    assertTrue(ChartDefaults.isDefaultSortDescending());
    assertTrue(ChartDefaults.isDefaultShowOrderTicket());
    assertEquals(Enums.OptionChainView.values()[Enums.OptionChainView.values().length - 1], ChartDefaults.getDefaultViewType());
  }
}
