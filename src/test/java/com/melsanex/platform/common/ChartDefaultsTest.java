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

  /** Option-chain call columns are saved by name and read back as those columns, in order. */
  @Test
  void callColumnsReadBackByName() throws Exception {
    ColumnConfig a = OptionColumns.ALL_CALL_COLS[3], b = OptionColumns.ALL_CALL_COLS[1];
    String saved = "<config><option_chain><call_columns>" + a.getName() + "," + b.getName() + "</call_columns></option_chain></config>";
    ChartDefaults.readConfig2(HttpUtil.parseXmlString(saved).getDocumentElement(), false);
    String xml = ChartDefaults.toXML2();
    ChartDefaults.setChartColumnNames(null);
    ChartDefaults.readConfig2(HttpUtil.parseXmlString(xml).getDocumentElement(), false);
    assertEquals(List.of(a.getName(), b.getName()), ChartDefaults.getChartColumnNames().stream().map(ColumnConfig::getName).toList());
  }
}
