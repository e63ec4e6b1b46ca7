/*
 * Base class for the text-style actions: it limits items to those whose style has text, and on
 * refresh it passes all items of the chart panel to selected.
 */
package textactions;

import actions.ActionDescriptor;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.chart.ChartPanel2;

public class FontAction extends SelectionAction {

  public FontAction(Object target, ActionDescriptor desc) {
    super(target, desc);
  }

  @Override
  protected boolean isApplicable(InteractiveItem item) {
    return item.getStyle().hasText();
  }

  @Override
  public final void refresh() {
    // Without a panel there is nothing to evaluate, so the action is disabled unless it is flagged
    // always-enabled.
    ChartPanel2 panel = getDataSource();
    if (panel == null) {
      if (!isAlwaysEnabled()) setEnabled(false);
      return;
    }
    selected(panel.getAllItems());
  }
}
