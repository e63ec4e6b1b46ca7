package app.wave.action;

import app.chart.Graph;
import com.melsanex.platform.common.Enums;

/** Hides the waves of a degree and below it. */
public final class HideBelowDegreeAction2 extends HideDegreeAction
{
  public HideBelowDegreeAction2(Graph graph, Enums.WaveDegree degree)
  {
    super(graph, "ACTION_HIDE_BELOW_EQUAL_DEGREE", degree, Enums.WaveVisibility.HIDE_BELOW, degree == Enums.WaveDegree.SUPER_MILLENNIUM ? degree : degree.nextHigherDegree());
  }
}
