package app.wave.action;

import app.chart.Graph;
import com.melsanex.platform.common.Enums;

/** Hides the waves of a degree and above it. */
public final class HideAboveDegreeAction2 extends HideDegreeAction
{
  public HideAboveDegreeAction2(Graph graph, Enums.WaveDegree degree)
  {
    super(graph, "ACTION_HIDE_ABOVE_EQUAL_DEGREE", degree, Enums.WaveVisibility.HIDE_ABOVE, degree == Enums.WaveDegree.PICO ? degree : degree.nextLowerDegree());
  }
}
