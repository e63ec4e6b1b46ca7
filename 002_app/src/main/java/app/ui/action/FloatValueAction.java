/*
 * Applies the current Float value as the line width of items whose style supports strokes.
 */
package app.ui.action;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;

public final class FloatValueAction extends SelectionAction {
  public FloatValueAction(Object source) { super(source, ChartActions.SET_LINE_WIDTH); }

  @Override
  protected final void processItem(InteractiveItem item) {
    Float f = (Float)currentValue();
    // A null current value leaves the width unchanged.
    if (f == null) return;
    item.getStyle().setLineWidth(f.floatValue());
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item) { return item.getStyle().supportsStroke(); }
}
