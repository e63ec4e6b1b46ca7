/*
 * Base of the degree-hiding actions. reset writes the subclass's visibility mode and limit degree
 * into the graph's chart settings, then has the replay refresh and repaint its figures.
 */
package app.wave.action;

import actions.BaseAction;
import app.chart.ChartSettings;
import app.chart.Graph;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;

/** Hides the waves beyond a degree limit on a graph's chart. */
abstract class HideDegreeAction extends BaseAction
{
  private final Graph graph;
  private final Enums.WaveVisibility visibility;
  private final Enums.WaveDegree limit;

  HideDegreeAction(Graph graph, String key, Enums.WaveDegree degree, Enums.WaveVisibility visibility, Enums.WaveDegree limit)
  {
    super(graph, Messages.getString(key, degree.toString()), null);
    this.graph=graph;
    this.visibility=visibility;
    this.limit=limit;
    ChartSettings s=graph.getSettings();
    // Selected when the settings already hold this mode with this limit. HIDE_BELOW reads the
    // hide-below degree and any other mode reads the hide-above one.
    setSelected(s.getWaveVisibility()==visibility && (visibility==Enums.WaveVisibility.HIDE_BELOW ? s.getHideBelow() : s.getHideAbove())==limit);
  }

  @Override
  public void reset()
  {
    ChartSettings s=graph.getSettings();
    s.setWaveVisibility(visibility);
    // Only the limit of the chosen mode is written; the other limit keeps its value.
    if (visibility==Enums.WaveVisibility.HIDE_BELOW) s.setHideBelow(limit);
    else s.setHideAbove(limit);
    s.getReplay().refreshFigures();
    s.getReplay().repaint();
  }
}
