/*
 * Sets a fixed BarInput, taken from the action descriptor, on the settings of regression drawings,
 * and reports which drawings already use it.
 */
package app.ui.action;

import com.melsanex.platform.sdk.common.Enums.BarInput;

import actions.ActionDescriptor;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.drawing.RegressionDrawing;

import javax.swing.JComponent;

public final class BarInputAction extends SelectionAction {
  private BarInput barInput;

  public BarInputAction(JComponent parent, ActionDescriptor parms) {
    super(parent, parms);
    // The descriptor value must be a BarInput. It is read once here and stays fixed for the life
    // of this action.
    barInput = (BarInput)parms.getValue();
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item) {
    return item instanceof RegressionDrawing;
  }

  @Override
  protected final void processItem(InteractiveItem item) {
    RegressionDrawing d = (RegressionDrawing)item;
    d.getSettings().setBarInput(barInput);
  }

  @Override
  protected final boolean isItemEnabled(InteractiveItem item) {
    RegressionDrawing d = (RegressionDrawing)item;
    // True only when the drawing's current bar input is the same object as this action's value.
    if (d.getSettings().getBarInput() == barInput) return true;
    return false;
  }
}
