/*
 * Applies the action's current color as line color to drawings whose style supports a default
 * outline; reset walks every graph of the chart and hands each to applyToGroup.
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
public final class LineColorAction extends SelectionAction {

  public LineColorAction(Object owner) {
    super(owner, ChartActions.SET_LINE_COLOR);
  }

  @Override
  public final void reset() {
    ChartPanel2 chart = getDataSource();
    Color c = (Color)currentValue();
    // A null color or a missing chart stops reset before any graph is touched.
    if (c == null || chart == null) return;
    List<Graph> items = chart.getItems();
    for (Graph g : items) applyToGroup(g);
  }


  @Override
  protected final boolean isApplicable(InteractiveItem item) {
    return item.getStyle().supportsDefaultOutline();
  }

  @Override
  public final void selected(List sel) { List<InteractiveItem> items = sel;
    super.selected(items);
  }

  @Override
  protected final void processItem(InteractiveItem item) {
    Color c = (Color)currentValue();
    item.getStyle().setLineColor(c);
  }
}
