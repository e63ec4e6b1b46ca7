package app.ui.action;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;

/**
 * Applies the current dash pattern to every selected item whose style supports a stroke.
 */
public final class FloatArrayValueAction extends SelectionAction {
  public FloatArrayValueAction(Object source) { super(source, ChartActions.SET_LINE_DASH); }

  @Override
  protected final void processItem(InteractiveItem item) {
    // The current value must be a float array, and it is passed straight to setDashPattern.
    float[] f = (float[])currentValue();
    item.getStyle().setDashPattern(f);
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item) { return item.getStyle().supportsStroke(); }
}
