/*
 * Flips the relative flag of Gann angles and reports that flag as the item's state.
 */
package app.ui.action;

import java.awt.Component;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.quameto.GannAngle;

public final class ToggleFlagAction extends SelectionAction {
  public ToggleFlagAction(Component parent) { super(parent, ChartActions.SET_RELATIVE); }

  @Override
  protected final void processItem(InteractiveItem item) {
    GannAngle g = (GannAngle)item;
    // Inverts the current value, so two successive calls restore the original setting.
    g.setRelative(!g.isRelative());
  }

  /**
   * Casts without a check, so any item other than a GannAngle throws here.
   */
  @Override
  protected final boolean isItemEnabled(InteractiveItem item) { return ((GannAngle)item).isRelative(); }

  @Override
  protected final boolean isApplicable(InteractiveItem item) { return item instanceof GannAngle; }
}
