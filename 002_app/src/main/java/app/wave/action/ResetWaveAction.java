package app.wave.action;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.wave.ElliottWaveFigure;

/** Returns the settings of every Elliott wave on the chart to the defaults. */
public final class ResetWaveAction extends SelectionAction
{
  public ResetWaveAction(Object owner) { super(owner, ChartActions.RESET_ALL_EW_DEFAULTS); }

  @Override
  protected boolean isAlwaysEnabled() { return true; }

  @Override
  protected void processItem(InteractiveItem item) { ((ElliottWaveFigure)item).getData().reset(); }

  @Override
  protected boolean isApplicable(InteractiveItem item) { return item instanceof ElliottWaveFigure; }
}
