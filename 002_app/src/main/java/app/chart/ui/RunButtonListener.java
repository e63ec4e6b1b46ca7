/*
 * Handles the run button: it checks that a ticker and strategy are present and no order is already
 * in flight, copies the current control values and queues a SubmitStrategyTask.
 */
package app.chart.ui;

import app.chart.ChartPanel2;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.databean.EntryExitStrategy;
import com.melsanex.platform.sdk.common.Instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RunButtonListener implements ActionListener {
  private EntryExitPanel t;
  
  RunButtonListener(EntryExitPanel t) {
    this.t = t;
  }
  
  @Override
  public void actionPerformed(ActionEvent e) {
    if(t.ticker == null) return;
    final EntryExitStrategy strat = (EntryExitStrategy)t.strategyCombo.getSelectedItem();
    if(strat == null || t.submitting) return;
    boolean forceOffset = false;
    Instrument instrument = null;
    if(t.context != null) {
      ChartPanel2 cp = t.context.getSession();
      // The offset flag is true only when a context exists and its chart data is ready; otherwise
      // it is false and the instrument is null.
      forceOffset = cp.isDataReady();
      instrument = cp.getInstrument2();
    }
    // Values are copied now, so edits made while the task waits in the queue do not change the
    // order.
    final int qty = CommonUtils.toInt(t.quantitySpinner.getValue());
    final int offset = CommonUtils.toInt(t.offsetSpinner.getValue());
    final TIF tif = (TIF)t.tifCombo.getSelectedItem();
    final boolean useOffset = forceOffset;
    final Instrument inst = instrument;
    // Block further submissions until the task has finished
    t.submitting = true;
    Context.getTaskQueue().submit(new SubmitStrategyTask(t, strat, qty, tif, offset, useOffset, inst));
  }
}
