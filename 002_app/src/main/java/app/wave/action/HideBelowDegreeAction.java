/*
 * Hides the waves below the given degree, using that same degree as the hide-below limit in the
 * chart settings.
 */
package app.wave.action;

import app.chart.Graph;
import com.melsanex.platform.common.Enums;

/** Hides the waves below a degree. */
public final class HideBelowDegreeAction extends HideDegreeAction
{
  public HideBelowDegreeAction(Graph graph, Enums.WaveDegree degree)
  {
    super(graph, "ACTION_HIDE_BELOW_DEGREE", degree, Enums.WaveVisibility.HIDE_BELOW, degree);
  }
}
