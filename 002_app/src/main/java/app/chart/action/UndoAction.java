/*
 * Undoes the last change on the chart's undo stack, refreshes its own enabled state, updates the
 * chart data and marks any containing chart window as modified. The action starts disabled, and
 * refresh() enables it while the stack has entries.
 */
package app.chart.action;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;
import app.ui.ChartWindow;

import java.util.Stack;

public final class UndoAction extends ChartAction {
  public UndoAction(Object source) {
    super(source, ChartActions.ZOOM_OUT);
    setEnabled(false);
  }

  @Override
  public final void reset() {
    ChartPanel2 chart = getDataSource();
    if (chart == null) return;
    Stack stack = chart.getUndoStack();
    // An empty stack just disables the action, and no undo runs.
    if (stack.isEmpty()) setEnabled(false);
    else {
      chart.undo();
      // refresh() follows undo() so the enabled state matches the stack as undo() left it.
      refresh();
      chart.updateData();
      if (chart.getTopLevelAncestor() instanceof ChartWindow) {
        ChartWindow win = (ChartWindow) chart.getTopLevelAncestor();
        win.onModified();
      }
    }
  }

  @Override
  public final void refresh() {
    super.refresh();
    boolean canUndo = false;
    ChartPanel2 chart = getDataSource();
    if (chart != null) {
      canUndo = !chart.getUndoStack().isEmpty();
    }
    setEnabled(canUndo);
  }
}
