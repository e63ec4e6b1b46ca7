/*
 * Under a licence whose edition has quote sheets, registers an empty quote sheet and reads a saved
 * dock item for it through DockableQuoteSheetFactory.readNode. It then checks that the panel's
 * column model lists the last price column and then the symbol column, the order the XML gives.
 * The finally block removes the sheet from WatchListDirectory and clears the current licence, so
 * later tests don't see either.
 */
package com.melsanex.platform.ui.console.dock;

import static org.junit.jupiter.api.Assertions.assertEquals;

import app.columns.ColumnConfig;
import app.columns.InstrumentColumns;
import app.columns.QuoteColumns;
import app.instrument.TestWorkspace;
import app.license.CurrentLicense;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.Enums.Edition;
import com.melsanex.platform.databean.GroupInfo;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchListDirectory;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** A quote sheet read back from a saved dock layout. */
class DockableQuoteSheetFactoryTest {

  /** The columns block of the saved layout sets the sheet's columns and their order. */
  @Test
  void aSavedQuoteSheetShowsItsSavedColumnsInOrder() throws Exception {
    TestWorkspace.open();
    CurrentLicense licence = new CurrentLicense("TEST-QUOT-ESHE-ETCO-LUMN-STST");
    licence.setEdition(Edition.ASPEN);     // an edition with quote sheets
    CurrentLicense.setCurrent(licence);
    WatchList sheet = new WatchList();
    sheet.setType("Q");
    // The saved XML refers to the sheet only by this name, in the quotesheet element's name
    // attribute.
    sheet.setName("Saved columns");
    sheet.addGroup(new GroupInfo("Group", new ArrayList<>()));
    WatchListDirectory.register(sheet);
    try {
      // Column ids are each column's first name, the same key the check reads back from the shown
      // ColumnConfigs.
      String last = QuoteColumns.LAST_PRICE.names[0], symbol = InstrumentColumns.SYMBOL.names[0];
      String xml = "<item><quotesheet name=\"Saved columns\"><columns><column id=\"" + last + "\"/><column id=\""
          + symbol + "\"/></columns></quotesheet></item>";
      // readNode gets the item root element; the cast fails if it returns another kind of
      // dockable.
      DockableQuoteSheet item = (DockableQuoteSheet) new DockableQuoteSheetFactory(null)
          .readNode(HttpUtil.parseXmlString(xml).getDocumentElement());
      List<String> shown = new ArrayList<>();
      // Entries of the column model are cast to ColumnConfig, and each one's first name is
      // compared with the ids in the XML.
      for (Object c : item.getPanel().getColumnModel().getColumns()) shown.add(((ColumnConfig) c).names[0]);
      assertEquals(List.of(last, symbol), shown);
    } finally {
      WatchListDirectory.remove(sheet);
      CurrentLicense.setCurrent(null);
    }
  }
}
