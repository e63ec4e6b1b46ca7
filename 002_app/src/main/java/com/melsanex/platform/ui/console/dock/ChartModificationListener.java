/*
 * Passes chart modification events on to its ChartDockable: each modified call resets the dock
 * title to the chart id and rebuilds the action handler, doing neither while the handler is null;
 * undo and redo events are ignored.
 */
package com.melsanex.platform.ui.console.dock;

import app.layout.ModificationListener;

final class ChartModificationListener implements ModificationListener {
  private ChartDockable chart;

  ChartModificationListener(ChartDockable chart) {
    this.chart = chart;
  }

  @Override
  public final void undoOrRedoHappened(boolean modification) {
  }

  @Override
  public final void modified(boolean enableLockAction) {
    if (chart.getHandler() == null) return;
    chart.setTitle(chart.getChartPanel().getChartId());
    chart.getHandler().rebuild();
  }

}
