/*
 * Applies a regression type, taken from the action descriptor, to regression drawings, and reports
 * which drawings already use it.
 */
package app.ui.action;

import com.melsanex.platform.common.Enums.RegressionType;

import actions.ActionDescriptor;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.drawing.RegressionDrawing;

import javax.swing.JComponent;

public final class RegressionTypeAction extends SelectionAction {
  private RegressionType regressionType;

  public RegressionTypeAction(JComponent parent, ActionDescriptor parms) {
    super(parent, parms);
    // Cast once at construction; the value must be a RegressionType.
    regressionType = (RegressionType)parms.getValue();
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item) {
    return item instanceof RegressionDrawing;
  }

  @Override
  protected final void processItem(InteractiveItem item) {
    RegressionDrawing d = (RegressionDrawing)item;
    d.getSettings().setRegressionType(regressionType);
  }

  @Override
  protected final boolean isItemEnabled(InteractiveItem item) {
    // Casts without a type check, so this expects a RegressionDrawing; any other item throws
    // ClassCastException.
    RegressionDrawing d = (RegressionDrawing)item;
    // Compared by reference, so this is true only when the settings hold the same object as this
    // action's type.
    if (d.getSettings().getRegressionType() == regressionType) return true;
    return false;
  }
}
