/*
 * Binds RESET_DEFAULTS to ElliottWaveFigure items and calls reset on each one's data; the cast in
 * processItem relies on isApplicable.
 */
package app.drawing.tools;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.wave.ElliottWaveFigure;

/** Returns the settings of each selected Elliott wave to the defaults. */
public final class ResetValuesAction extends SelectionAction
{
  public ResetValuesAction(Object owner) { super(owner, ChartActions.RESET_DEFAULTS); }

  @Override
  protected void processItem(InteractiveItem item) { ((ElliottWaveFigure)item).getData().reset(); }

  @Override
  protected boolean isApplicable(InteractiveItem item) { return item instanceof ElliottWaveFigure; }
}
