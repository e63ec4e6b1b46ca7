/*
 * Raises by one the degree of the selected Elliott wave figures on a graph. All of them are handed
 * to WaveUtils in a single call.
 */
package app.wave.action;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.chart.Graph;
import app.wave.ElliottWaveFigure;
import app.wave.WaveUtils;

import java.util.ArrayList;
import java.util.List;

/** Raises the degree of the selected waves by one. */
public final class IncreaseWaveDegreeAction extends SelectionAction
{
  public IncreaseWaveDegreeAction(Object owner) { super(owner, ChartActions.INCREASE_DEGREE); }

  @Override
  protected boolean isApplicable(InteractiveItem item) { return item instanceof ElliottWaveFigure; }

  @Override
  protected void applyToGroup(Graph g)
  {
    // Selected items that are not wave figures are left out, and an empty list skips the WaveUtils
    // call.
    List waves = new ArrayList();
    for (Object o : g.getSelectedItems()) if (o instanceof ElliottWaveFigure) waves.add(o);
    if (!waves.isEmpty()) WaveUtils.raiseWaveDegrees(waves);
  }
}
