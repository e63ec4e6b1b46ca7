/*
 * Writes one double, fixed by the action descriptor, into value10 of regression drawing settings,
 * and reports which drawings already hold it.
 */
package app.ui.action;

import actions.ActionDescriptor;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.drawing.RegressionDrawing;

import javax.swing.JComponent;

public final class DoubleValueAction extends SelectionAction {
  private double value10;

  public DoubleValueAction(JComponent parent, ActionDescriptor parms) {
    super(parent, parms);
    // This unboxes the descriptor value, so a null or non-Double value fails here when the action
    // is built.
    value10 = (Double)parms.getValue();
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item) {
    return item instanceof RegressionDrawing;
  }

  @Override
  protected final void processItem(InteractiveItem item) {
    RegressionDrawing d = (RegressionDrawing)item;
    d.getSettings().setValue10(value10);
  }

  @Override
  protected final boolean isItemEnabled(InteractiveItem item) {
    RegressionDrawing d = (RegressionDrawing)item;
    // Exact double equality: 2.0 matches 2.0 but not 2.0000001, and a NaN value never matches.
    if (d.getSettings().getValue10() == value10) return true;
    return false;
  }
}
