/*
 * Opens a new chart window, choosing the route by the kind of container the action belongs to. A
 * ChartFrame, a DockableConsoleFrame whose data source has an instrument, or a DomFrame hands off
 * to ComponentFactory.openNewChartWindow. Any other container asks the user for an instrument and
 * bar size, then builds, centres and shows a ChartFrame itself.
 */
package app.actions;

import app.action.ChartActions;
import actions.BaseAction;
import app.chart.ui.AnalysisHost;
import app.chart.ui.ChartFrame;
import app.dom.DomFrame;
import app.instrument.InstrumentSelectionDialog;
import app.layout.UiUtil;
import app.ui.ChartWindow;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.ui.console.DockableConsoleFrame;

import java.awt.Window;

import javax.swing.SwingUtilities;

public final class NewChartWindowAction extends BaseAction {

  public NewChartWindowAction(Object owner) {
    super(owner, ChartActions.NEW_CHART_WINDOW);
    setEnabled(true);
  }

  @Override
  public final void reset() {
    AnalysisHost panel;
    if (getContainer() instanceof ChartFrame) {
      ChartFrame cf = (ChartFrame)getContainer();
      ComponentFactory.openNewChartWindow(cf);
    }
    else if (getContainer() instanceof DockableConsoleFrame
        && (panel = ((DockableConsoleFrame)getContainer()).getDataSource()) != null && panel.getInstrument() != null) {
      // Reached only when the console's data source and its instrument are both non-null; panel is
      // assigned inside the condition above.
      ComponentFactory.openNewChartWindow((ChartWindow)getContainer(), panel.getInstrument(), panel);
    }
    else if (getContainer() instanceof DomFrame) {
      DomFrame domFrame = (DomFrame)getContainer();
      ComponentFactory.openNewChartWindow(domFrame, domFrame.getInstrument(), null);
    }
    else {
      // Ask for an instrument and open it in a new chart window
      final Window w = (Window)getOwner();
      // In this branch the owner is cast to Window and then to ChartWindow, so it must be a
      // ChartWindow.
      InstrumentSelectionDialog dialog = new InstrumentSelectionDialog((ChartWindow)w, Messages.getString("TITLE_NEW_CHART_WINDOW"));
      dialog.setVisible(true);
      if (dialog.isCancelled()) return;
      MWInstrument inst = dialog.getInstrument();
      BarSize barSize = dialog.getBarSize();
      // A dialog that closes without an instrument also ends the action without opening a window.
      if (inst == null) return;

      try {
        final ChartFrame win = new ChartFrame(inst);
        win.getDataView().setBarSize(barSize);
        win.pack();

        win.initialize();

        UiUtil.centerOnWindow(w, win);
        win.setVisible(true);
        // Bringing the window to front is queued with invokeLater, so it runs after events already
        // pending on the Swing event thread, including those from setVisible.
        SwingUtilities.invokeLater(new BringToFrontTask(win));
      }
      catch(Exception e) {
        // Failures while building or showing the window are only printed and are not reported to
        // the user.
        e.printStackTrace();
      }
    }
  }

}
