/*
 * Shows the lines of wedge drawings and reports true for wedges whose lines are visible. It is the
 * counterpart of HideOptionAction.
 */
package app.ui.action;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.drawing.WedgeDrawing;

import javax.swing.JComponent;

public final class ShowOptionAction extends SelectionAction {
  public ShowOptionAction(JComponent parent) { super(parent, ChartActions.SET_WEDGE_ANGLE_LINES); }

  @Override
  protected final void processItem(InteractiveItem item) {
    WedgeDrawing d = (WedgeDrawing)item;
    // Sets true every time, so repeated use keeps the lines visible instead of toggling them.
    d.getWedgeSettings().setLinesVisible(true);
  }

  @Override
  protected final boolean isItemEnabled(InteractiveItem item) {
    // Casts without a check, so an item that is not a wedge throws here.
    WedgeDrawing d = (WedgeDrawing)item;
    return d.getWedgeSettings().isLinesVisible();
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item) { return item instanceof WedgeDrawing; }
}
