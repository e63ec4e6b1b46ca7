/*
 * Applies to TriangleWave items only. processItem calls updateLinks on each one.
 */
package app.wave.action;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.wave.TriangleWave;

/** Draws the selected triangles as nine waves. */
public final class ToggleWaveLockAction extends SelectionAction
{
  public ToggleWaveLockAction(Object owner) { super(owner, ChartActions.SET_NINE_WAVE); }

  @Override
  protected void processItem(InteractiveItem item) { ((TriangleWave)item).updateLinks(); }

  /**
   * The checked state follows isNineWave of each triangle.
   */
  @Override
  protected boolean isItemEnabled(InteractiveItem item) { return ((TriangleWave)item).isNineWave(); }

  @Override
  protected boolean isApplicable(InteractiveItem item) { return item instanceof TriangleWave; }
}
