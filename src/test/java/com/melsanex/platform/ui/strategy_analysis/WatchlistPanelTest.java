/*
 * Fills a WatchlistPanel with three stocks, selects a two-item block touching one end of the list,
 * and runs the matching move action. Both tests expect the list order and the selection to stay as
 * they were. The Swing work runs on the event thread through invokeAndWait. One-element arrays
 * carry the results out, since the lambda can only capture effectively final locals.
 */
package com.melsanex.platform.ui.strategy_analysis;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import app.instrument.TestWorkspace;

import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Moving a selected block of the back test's instruments that touches an end of the list keeps its order. */
class WatchlistPanelTest {
  @Test
  void theLastTwoMovedDownStayInOrder() throws Exception {
    TestWorkspace.open();
    List<Object> a = List.of(TestWorkspace.stock("WLPA"), TestWorkspace.stock("WLPB"), TestWorkspace.stock("WLPC"));
    Object[] items = new Object[1];
    int[][] selected = new int[1][];
    SwingUtilities.invokeAndWait(() -> {
      WatchlistPanel panel = new WatchlistPanel(null);
      panel.setItems(a);
      // Indices 1 and 2 include the last index, so the block has nowhere to move down.
      panel.list.setSelectedIndices(new int[] { 1, 2 });
      new MoveDownAction(panel).actionPerformed(null);
      // The items are copied on the event thread, so the asserts below read a fixed snapshot.
      items[0] = List.copyOf(panel.getItems());
      selected[0] = panel.list.getSelectedIndices();
    });
    // List equality compares elements in order, so any reordering of the three stocks fails here.
    assertEquals(a, items[0]);
    assertArrayEquals(new int[] { 1, 2 }, selected[0]);
  }

  @Test
  void theFirstTwoMovedUpStayInOrder() throws Exception {
    TestWorkspace.open();
    List<Object> a = List.of(TestWorkspace.stock("WLPA"), TestWorkspace.stock("WLPB"), TestWorkspace.stock("WLPC"));
    Object[] items = new Object[1];
    int[][] selected = new int[1][];
    SwingUtilities.invokeAndWait(() -> {
      WatchlistPanel panel = new WatchlistPanel(null);
      panel.setItems(a);
      // Indices 0 and 1 include the first index, so the block has nowhere to move up.
      panel.list.setSelectedIndices(new int[] { 0, 1 });
      new MoveUpAction(panel).actionPerformed(null);
      items[0] = List.copyOf(panel.getItems());
      selected[0] = panel.list.getSelectedIndices();
    });
    assertEquals(a, items[0]);
    assertArrayEquals(new int[] { 0, 1 }, selected[0]);
  }
}
