/*
 * Opens a new time and sales window for an instrument. reset takes the instrument from
 * getComponent() when it is an AnalysisHost, otherwise from the frame when it is a ChartWindow,
 * and otherwise asks the user through an InstrumentSelectDialog. It then shows a centered
 * TimeSalesFrame and schedules a task that raises the window about a second later. refresh enables
 * the action according to the TIME_SALES feature entitlement.
 */
package windowactions;

import actions.BaseAction;
import app.action.ChartActions;
import app.chart.ui.AnalysisHost;
import app.dom.TimeSalesFrame;
import app.instrument.InstrumentSelectDialog;
import app.layout.UiUtil;
import app.ui.ChartWindow;
import com.melsanex.common.Context;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWInstrument;
import task.AbstractTask;

import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public final class NewTimeSalesAction extends BaseAction {

  public NewTimeSalesAction(Object owner) {
    super(owner, ChartActions.NEW_TS_WINDOW);
    refresh();
  }

  @Override
  public void reset() {
    // Without the time and sales entitlement, reset returns before looking for an instrument.
    if (!Entitlements.hasTimeSales()) return;

    MWInstrument inst = null;
    Component comp = getComponent();
    if (comp instanceof AnalysisHost) inst = ((AnalysisHost)comp).getInstrument();
    if (inst == null) {
      // The frame is only consulted when the component gave no instrument.
      JFrame f = getFrame();
      if (f instanceof ChartWindow) inst = ((ChartWindow)f).getInstrument();
    }

    if (inst == null) {
      InstrumentSelectDialog dlg = new InstrumentSelectDialog(getWindow2(), Messages.getString("TITLE_NEW_TS_WINDOW"),
          Messages.getString("MSG_NEW_TS_WINDOW"));
      UiUtil.centerOnWindow(getWindow2(), dlg);
      dlg.setVisible(true);
      inst = dlg.getInstrument();
      // A cancelled dialog stops here even if an instrument was picked.
      if (inst == null || dlg.isCancelled()) return;
    }

    // Declared final so the anonymous task can capture it.
    final TimeSalesFrame window = new TimeSalesFrame(inst);
    UiUtil.centerOnWindow(getWindow2(), window);
    window.setVisible(true);
    // Bring the new window to the front a second after it is shown
    Context.getLogWriter().scheduleTask(new AbstractTask() {
      @Override
      public void execute() {
        // The scheduled task may run off the Swing event thread, so toFront is posted to it with
        // invokeLater.
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            window.toFront();
          }
        });
      }
    }, System.currentTimeMillis() + 1000);
  }

  @Override
  public void refresh() {
    super.refresh();
    // setEnabled runs after super.refresh, so the entitlement check gives the final enabled state.
    setEnabled(Entitlements.hasFeature(Enums.Feature.TIME_SALES));
  }
}
