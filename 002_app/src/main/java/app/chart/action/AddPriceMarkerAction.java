/*
 * Adds a horizontal guide at the price under the action's location on the owning graph, using a
 * random id that is not yet an overlay. Nothing happens unless the owner is a Graph, and refresh()
 * keeps the action enabled.
 */
package app.chart.action;

import app.action.ChartAction;
import app.action.ChartActions;
import app.api.DrawableArea;
import app.chart.Graph;
import app.drawing2.GraphModel;
import app.drawing2.Guide;
import com.melsanex.common.CommonUtils;

public final class AddPriceMarkerAction extends ChartAction {
  public AddPriceMarkerAction(DrawableArea source) {
    super(source, ChartActions.ADD_HORIZONTAL_GUIDE);
  }

  @Override
  public final void reset() {
    if (!(getOwner() instanceof Graph)) return;
    Graph g = (Graph) getOwner();

    String id = CommonUtils.randomInt(0, 10000) + "";
    while (g.hasOverlay(id)) id = CommonUtils.randomInt(0, 10000) + "";

    // The location's y pixel maps to a price on this graph, and the guide is added between
    // beginUpdate and endUpdate on its model.
    double price = g.toPriceY(getLocation2().y);

    GraphModel model = g.getContext();
    model.beginUpdate();
    model.addFigure(new Guide(id, price));
    model.endUpdate();
  }

  @Override
  public final void refresh() {
    setEnabled(true);
  }
}
