/*
 * Applies the color held as the action's current value as the text color of chart items that can
 * style text, by handing each Graph of the panel to applyToGroup.
 */
package textactions;

import app.action.ChartActions;
import app.api.InteractiveItem;
import app.chart.ChartPanel2;
import app.chart.Graph;

import java.awt.Color;

public final class FontColorAction extends FontAction {

  public FontColorAction(Object target) {
    super(target, ChartActions.SET_TEXT_COLOR);
  }

  @Override
  final protected boolean isApplicable(InteractiveItem item) {
    return item.getStyle().canStyleText();
  }

  @Override
  public void reset() {
    ChartPanel2 panel = getDataSource();
    // currentValue is cast to Color, so it must hold a Color or null.
    Color color = (Color)currentValue();
    // A missing color or a missing panel makes reset a no-op.
    if (color == null || panel == null) return;
    for (Graph group : panel.getItems()) applyToGroup(group);
  }

  @Override
  final protected void processItem(InteractiveItem item) {
    // The value is read again for each item rather than captured once in reset.
    item.getStyle().setTextColor((Color)currentValue());
  }
}
