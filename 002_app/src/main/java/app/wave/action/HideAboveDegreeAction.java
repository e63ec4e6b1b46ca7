/*
 * Hides the waves above the given degree, using that same degree as the hide-above limit in the
 * chart settings.
 */
package app.wave.action;

import app.chart.Graph;
import com.melsanex.platform.common.Enums;

/** Hides the waves above a degree. */
public final class HideAboveDegreeAction extends HideDegreeAction
{
  public HideAboveDegreeAction(Graph graph, Enums.WaveDegree degree)
  {
    super(graph, "ACTION_HIDE_ABOVE_DEGREE", degree, Enums.WaveVisibility.HIDE_ABOVE, degree);
  }
}
