package com.melsanex.platform.ui.component;

import static app.chart.ui.ChartFixture.fx;
import static org.junit.jupiter.api.Assertions.assertEquals;

import app.instrument.TestWorkspace;

import org.junit.jupiter.api.Test;

/** The progress pane that starts indeterminate, as the back test runner is given one. */
class ProgressPaneTest {

  /** Total 10 set, then one unit done: 9 remain (the indeterminate -1 is not counted as done). */
  @Test
  void firstUnitAfterIndeterminateCounts() throws Exception {
    System.setProperty("JAVAFX", "true");
    TestWorkspace.startFx();
    double left = fx(() -> {
      ProgressPane pane = new ProgressPane();
      pane.setTotal(10);
      pane.balanceChanged(1);
      return pane.getTickValue();
    });
    assertEquals(9, left, 1e-9);
  }
}
