/*
 * Enables an action only while the chosen instrument has an open position. The instrument is the
 * one set explicitly or, failing that, one taken from the owner when it is a console frame, chart
 * frame or order panel. The account id narrows the check to one account. Subclasses read both
 * protected fields directly, and since refresh is final they inherit this rule.
 */
package app.order.actions;

import actions.BaseAction;
import app.chart.ui.ChartFrame;
import app.dom.OrderPanel;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.CommonAction;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.ui.console.DockableConsoleFrame;

/**
 * Base class that enables/disables the action based on whether there is an open position.
 */
public class PositionEnabledAction extends BaseAction {
  protected MWInstrument instrument;
  protected String accountId;

  public PositionEnabledAction(Object owner, CommonAction id) {
    super(owner, id);
  }

  public final void setInstrument(MWInstrument instrument) {
    this.instrument = instrument;
  }

  public final void setAccountId(String accountId) {
    this.accountId = accountId;
  }

  protected final MWInstrument getInstrument() {
    MWInstrument instr = instrument;  // Favor a manually set instrument
    if (instr != null) return instr;
    // Owners are tried as console frame, then chart frame, then order panel; a frame without a
    // data view falls through and ends in null.
    if (getOwner() instanceof DockableConsoleFrame) {
      var panel = ((DockableConsoleFrame)getOwner()).getDataView();
      if (panel != null) return panel.getInstrument3();
    }
    if (getOwner() instanceof ChartFrame) {
      var panel = ((ChartFrame)getOwner()).getDataView();
      if (panel != null) return panel.getInstrument3();
    }
    if (getOwner() instanceof OrderPanel)
      return ((OrderPanel)getOwner()).getInstrument();
    return null;
  }

  @Override
  public final void refresh() {
    var instr = getInstrument();
    if (instr == null) {
      setEnabled(false);
      return;
    }
    if (CommonUtils.isEmpty(accountId)) {
      // Without an account the ticker's aggregate position is used, which also needs a positive
      // average price, so a nonzero position with average 0 leaves the action disabled.
      var ticker = Ticker.getTicker(instr);
      setEnabled(ticker.getPosition() != 0 && ticker.getAvgPrice() > 0);
    } else {
      setEnabled(PositionDirectory.getPosition(instr, accountId) != 0);
    }
  }
}
