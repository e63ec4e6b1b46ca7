/*
 * Changes the relative setting of trend lines, using the relative-end flag as both the starting
 * point and the reported state.
 */
package app.ui.action;

import java.awt.Component;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.drawing.TrendLine;

public final class ToggleAltFlagAction extends SelectionAction {
  public ToggleAltFlagAction(Component parent) { super(parent, ChartActions.SET_RELATIVE_END); }

  @Override
  protected final void processItem(InteractiveItem item) {
    TrendLine g = (TrendLine)item;
    // The value passed to setRelative is the negation of isRelativeEnd() read just before.
    g.setRelative(!g.isRelativeEnd());
  }

  @Override
  protected final boolean isItemEnabled(InteractiveItem item) { return ((TrendLine)item).isRelativeEnd(); }

  @Override
  protected final boolean isApplicable(InteractiveItem item) { return item instanceof TrendLine; }
}
