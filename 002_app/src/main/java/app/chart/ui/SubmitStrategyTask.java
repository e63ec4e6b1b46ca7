/*
 * Runs one strategy submission from the task queue. It reads the panel's ticker and account id
 * when it runs, not when it was queued, and shows a wait cursor while the strategy executes. An
 * MWException is shown as an error dialog. The finally block always clears the submitting flag and
 * the cursor, so the run button works again even if a different exception escapes.
 */
package app.chart.ui;

import com.melsanex.common.MWException;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.EntryExitStrategy;
import com.melsanex.platform.sdk.common.Instrument;

import java.awt.Cursor;

import task.AbstractTask;

final class SubmitStrategyTask extends AbstractTask {
  private EntryExitStrategy strat;
  private int offset;
  private int qty;
  private TIF tif;
  private boolean useOffset;
  private Instrument instrument;
  private EntryExitPanel t;

  SubmitStrategyTask(EntryExitPanel t, EntryExitStrategy strat, int qty, TIF tif, int offset, boolean useOffset, Instrument instrument) {
    this.t = t;
    this.strat = strat;
    this.offset = offset;
    this.qty = qty;
    this.tif = tif;
    this.useOffset = useOffset;
    this.instrument = instrument;
  }

  @Override
  public void execute() {
    t.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    try {
      strat.execute(t.getTopLevelAncestor(), t.ticker, t.accountId, qty, tif, offset, useOffset, instrument);
    }
    catch(MWException ex) {
      ComponentFactory.showError(t.getTopLevelAncestor(), ex.getMessage(), Messages.getString("TITLE_E_SUBMIT_ORDER"));
    }
    finally {
      t.submitting = false;
      t.setCursor(null);
    }
  }
}
