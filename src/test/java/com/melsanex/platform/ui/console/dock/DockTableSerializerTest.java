/*
 * Builds a two-column TableView whose columns carry ColumnConfig user data and sorts it descending
 * on its first column. It writes the table with DockTableSerializer.writeTable2 into a string,
 * then checks that the sort element names that column with asc false. The table is built and
 * written inside one fx call.
 */
package com.melsanex.platform.ui.console.dock;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.columns.ColumnConfig;
import app.instrument.TestWorkspace;

import java.io.PrintWriter;
import java.io.StringWriter;

import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;

import org.junit.jupiter.api.Test;

/** The table layout a JavaFX dock panel saves. */
class DockTableSerializerTest {

  /** A table sorted descending by its first column saves that column and asc="false". */
  @Test
  void savesTheTableSortColumnAndDirection() throws Exception {
    TestWorkspace.startFx();
    String xml = fx(() -> {
      TableView table = new TableView();
      for (String name : new String[] { "symbolDisplay", "quantity" }) {
        TableColumn c = new TableColumn(name);
        // Each config's name equals its header text, so the expected column attribute is
        // symbolDisplay either way.
        c.setUserData(new ColumnConfig(name, 100, javax.swing.SwingConstants.LEFT));
        table.getColumns().add(c);
      }
      TableColumn first = (TableColumn) table.getColumns().get(0);
      first.setSortType(TableColumn.SortType.DESCENDING);
      // Sort type alone does not sort the table; adding the column to the sort order makes it the
      // active sort, which the assertion expects as enabled="true".
      table.getSortOrder().add(first);
      StringWriter out = new StringWriter();
      DockTableSerializer.writeTable2(new PrintWriter(out, true), table);
      return out.toString();
    });
    assertTrue(xml.contains("<sort enabled=\"true\" column=\"symbolDisplay\" asc=\"false\"/>"), xml);
  }
}
