/*
 * Applies one wave degree, the descriptor's value, to Elliott wave figures. Each figure whose
 * degree already equals it shows as checked. On a group the action collects the selected
 * ElliottWaveFigures of the graph and sets all their degrees in one WaveUtils.setWaveDegrees call.
 */
package app.wave.action;

import actions.ActionDescriptor;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.chart.Graph;
import app.wave.ElliottWaveFigure;
import app.wave.WaveUtils;
import com.melsanex.platform.common.Enums;

import java.util.ArrayList;
import java.util.List;

/** Sets the selected waves to the degree that is the descriptor's value. */
public final class SetWaveDegreeAction extends SelectionAction
{
  private final Enums.WaveDegree degree;

  public SetWaveDegreeAction(Object owner, ActionDescriptor desc)
  {
    super(owner, desc);
    // The cast throws ClassCastException if the descriptor's value is not a WaveDegree.
    degree = (Enums.WaveDegree)desc.getValue();
  }

  @Override
  protected boolean isApplicable(InteractiveItem item) { return item instanceof ElliottWaveFigure; }

  /**
   * Enum identity: the action is checked only for figures whose degree is this same constant.
   */
  @Override
  protected boolean isItemEnabled(InteractiveItem item) { return ((ElliottWaveFigure)item).getDegree() == degree; }

  @Override
  protected void applyToGroup(Graph g)
  {
    List waves = new ArrayList();
    for (Object o : g.getSelectedItems()) if (o instanceof ElliottWaveFigure) waves.add(o);
    // An empty selection, or one with no wave figures, makes no call.
    if (!waves.isEmpty()) WaveUtils.setWaveDegrees(waves, degree);
  }
}
