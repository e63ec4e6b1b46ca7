/*
 * Applies the action's current color as fill to drawings whose style supports fill; reset walks
 * every graph of the chart and hands each to applyToGroup.
 */
package app.ui.action;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.chart.ChartPanel2;
import app.chart.Graph;

import java.awt.Color;
import java.util.List;

/**
 * This can be used to perform actions on drawings only
 */
@SuppressWarnings("serial")
public final class FillColorAction extends SelectionAction {

  public FillColorAction(Object owner) {
    super(owner, ChartActions.SET_FILL_COLOR);
  }

  @Override
  public final void reset() {
    ChartPanel2 chart = getDataSource();
    Color c = (Color)currentValue();
    // Nothing happens when no color has been chosen or there is no chart to act on.
    if (c == null || chart == null) return;
    List<Graph> items = chart.getItems();
    for (Graph g : items) applyToGroup(g);
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item) {
    return item.getStyle().supportsFill();
  }

  @Override
  protected final void processItem(InteractiveItem item) {
    Color c = (Color)currentValue();
    item.getStyle().setFillColor(c);
    // Setting a color also switches fill on, so a shape that was unfilled becomes filled in the
    // new color.
    item.getStyle().setFill(true);
  }
}
