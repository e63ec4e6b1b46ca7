/*
 * Puts a one-group, one-ticker quote sheet into a WatchListController inside a ChartWindow2,
 * selects the ticker row, and checks that the window's instrument property becomes that stock.
 * ChartFixture.fx runs each block on the JavaFX thread and returns its value. The window is closed
 * in a finally block, so a failed assert does not leave it open.
 */
package com.melsanex.platform.ui.watchlist;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.assertEquals;

import app.chart.ui.ChartFixture;
import app.instrument.TestWorkspace;
import app.ui.ChartWindow2;
import com.melsanex.platform.databean.GroupInfo;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.WatchList;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.TreeTableView;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** A quote sheet shown in a chart window: selecting a ticker row loads its instrument into the window. */
class WatchListControllerTest {
  @SuppressWarnings("unchecked")
  @Test
  @Timeout(60)
  void selectingAQuoteSheetTickerLoadsItIntoTheWindow() throws Exception {
    ChartFixture.open();
    MWInstrument in = TestWorkspace.stock("QSSEL");
    WatchList sheet = new WatchList();
    sheet.setType("Q");
    sheet.setName("Selecting");
    // The sheet holds a single group containing a single ticker, so the tree below has exactly one
    // group node and one ticker node.
    sheet.addGroup(new GroupInfo("Group", new ArrayList<>(List.of(Ticker.getTicker(in)))));
    ChartWindow2 w = fx(() -> {
      ChartWindow2 win = new ChartWindow2();
      WatchListController view = new WatchListController(sheet);
      win.getRootPane().getChildren().setAll(view);
      win.show();
      TreeTableView<Object> tree = (TreeTableView<Object>) view.getCenter();
      // The root's first child is the group and that group's first child is the ticker row.
      // Selecting it is what should load the stock into the window.
      tree.getSelectionModel().select(tree.getRoot().getChildren().get(0).getChildren().get(0));
      return win;
    });
    try {
      // The property is read on the JavaFX thread, after the selection made in the block above.
      assertEquals(in, fx(() -> w.instrumentProperty().get()));
    } finally {
      fx(() -> { w.close(); return null; });
    }
  }
}
