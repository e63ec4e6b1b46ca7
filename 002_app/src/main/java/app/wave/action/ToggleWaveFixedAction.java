/*
 * Applies to TriangleWave items only. processItem calls refreshRatios on each one.
 */
package app.wave.action;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.wave.TriangleWave;

/** Draws the selected triangles as five waves. */
public final class ToggleWaveFixedAction extends SelectionAction
{
  public ToggleWaveFixedAction(Object owner) { super(owner, ChartActions.SET_FIVE_WAVE); }

  @Override
  protected void processItem(InteractiveItem item) { ((TriangleWave)item).refreshRatios(); }

  /**
   * The checked state follows isFiveWave of each triangle.
   */
  @Override
  protected boolean isItemEnabled(InteractiveItem item) { return ((TriangleWave)item).isFiveWave(); }

  @Override
  protected boolean isApplicable(InteractiveItem item) { return item instanceof TriangleWave; }
}
