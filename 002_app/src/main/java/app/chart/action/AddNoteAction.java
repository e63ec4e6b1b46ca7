/*
 * Adds a vertical guide line to the chart's main graph at the time under the action's location. It
 * picks a free numeric id at random and adds the figure inside a begin/end update on the graph
 * model. refresh() keeps the action enabled.
 */
package app.chart.action;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;
import app.chart.Graph;
import app.drawing2.GraphModel;
import app.drawing2.Guide;
import com.melsanex.common.CommonUtils;

public final class AddNoteAction extends ChartAction {
  public AddNoteAction(Graph g) {
    super(g, ChartActions.ADD_VERTICAL_GUIDE);
  }

  @Override
  public final void reset() {
    ChartPanel2 chart = getDataSource();
    if (chart == null) return;

    // Draws random ids until one is not already an overlay on the chart, so the new guide's id is
    // unused.
    String id = CommonUtils.randomInt(0, 10000) + "";
    while (chart.hasOverlay(id)) id = CommonUtils.randomInt(0, 10000) + "";

    // The location's x pixel is turned into a time by the overlay manager.
    long time = chart.getOverlayManager().xToTime(getLocation2().x);

    Guide line = new Guide(id, time);
    line.setHorizontal(false);

    GraphModel model = chart.getMainGraph().getContext();
    model.beginUpdate();
    model.addFigure(line);
    model.endUpdate();
  }

  @Override
  public final void refresh() {
    setEnabled(true);
  }
}
