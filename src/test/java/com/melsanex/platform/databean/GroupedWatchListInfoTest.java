/*
 * Checks that a quote sheet config with only a group element takes its columns from the default
 * list set through ChartDefaults and still registers the group.
 */
package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.*;

import app.columns.InstrumentColumns;
import app.columns.QuoteColumns;
import com.melsanex.platform.common.ChartDefaults;

import java.util.List;

import org.junit.jupiter.api.Test;

/** A quote sheet config without column elements takes the default column set and keeps its groups. */
class GroupedWatchListInfoTest
{
  @Test
  void configWithoutColumnsUsesDefaultColumns()
  {
    ChartDefaults.setDefaultColumns(List.of(InstrumentColumns.SYMBOL, QuoteColumns.LAST_PRICE));
    try {
      GroupedWatchListInfo info = new GroupedWatchListInfo("q");
      info.setConfig("<quote_sheet name=\"q\"><group name=\"G\"/></quote_sheet>");
      assertEquals(List.of(InstrumentColumns.SYMBOL, QuoteColumns.LAST_PRICE), info.getTableConfig().getColumns());
      assertTrue(info.getGroupMap().containsKey("G"));
    } finally {
      // The default columns are shared static state, so resetting them in finally keeps them from
      // leaking into later tests even when an assertion fails.
      ChartDefaults.setDefaultColumns(null);
    }
  }
}
