/*
 * Holds an instrument and, on reset, asks the enclosing DockableConsoleFrame to find a data source
 * for it. The frame cast is unchecked, so the action must sit inside such a frame.
 */
package app.actions2;

import actions.BaseAction;
import app.action.ChartActions;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.ui.console.DockableConsoleFrame;

public final class SetConsoleInstrumentAction extends BaseAction
{
  private MWInstrument instrument;

  public SetConsoleInstrumentAction(Object owner, MWInstrument instrument)
  {
    super(owner, ChartActions.LOAD_CHART);
    this.instrument = instrument;
  }

  @Override
  public final void reset()
  {
    DockableConsoleFrame frame = (DockableConsoleFrame)getFrame();
    frame.findDataSource(instrument);
  }
}
