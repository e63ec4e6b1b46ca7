/*
 * Toggles the console of the owning analysis host. When the host component is a dockable console
 * frame, its auto-hide flag flips. Otherwise the host's console-shown flag flips and the chart
 * panel's graphs are rebuilt. Both reset() and refresh() take the checked state from whichever
 * flag applies, and refresh() shows unchecked without an owner.
 */
package app.chart.action;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ui.AnalysisHost;
import com.melsanex.platform.ui.console.DockableConsoleFrame;

public final class ToggleConsoleAction extends ChartAction {
  public ToggleConsoleAction(Object target) {
    super(target, ChartActions.SHOW_CROSS_HAIR);
  }

  @Override
  public final void reset() {
    AnalysisHost c = (AnalysisHost) getOwner();
    if (c == null) return;
    if (c.getHostComponent() instanceof DockableConsoleFrame) {
      DockableConsoleFrame con = (DockableConsoleFrame) c.getHostComponent();
      con.setAutoHide(!con.isAutoHide());
    } else {
      c.setConsoleShown(!c.isConsoleShown());
      // Only this branch rebuilds graphs; the dockable-frame branch does no rebuild.
      c.getChartPanel().rebuildGraphs();
    }
    setSelected(c.getHostComponent() instanceof DockableConsoleFrame
        ? ((DockableConsoleFrame) c.getHostComponent()).isAutoHide()
        : c.isConsoleShown());
  }

  @Override
  public final void refresh() {
    super.refresh();
    boolean selected = false;
    AnalysisHost c = (AnalysisHost) getOwner();
    if (c != null) {
      if (c.getHostComponent() instanceof DockableConsoleFrame) {
        DockableConsoleFrame con = (DockableConsoleFrame) c.getHostComponent();
        selected = con.isAutoHide();
      } else selected = c.isConsoleShown();
    }
    setSelected(selected);
  }
}
