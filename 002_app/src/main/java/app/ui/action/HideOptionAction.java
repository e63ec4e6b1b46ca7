package app.ui.action;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.drawing.WedgeDrawing;

import javax.swing.JComponent;

/**
 * Hides the lines of wedge drawings and reports true for wedges whose lines are already hidden.
 * ShowOptionAction does the opposite.
 */
public final class HideOptionAction extends SelectionAction {
  public HideOptionAction(JComponent parent) { super(parent, ChartActions.SET_WEDGE_VALUE_LINES); }

  @Override
  protected final void processItem(InteractiveItem item) {
    WedgeDrawing d = (WedgeDrawing)item;
    // Always sets false, so applying it again keeps the lines hidden rather than toggling them.
    d.getWedgeSettings().setLinesVisible(false);
  }

  @Override
  protected final boolean isItemEnabled(InteractiveItem item) {
    WedgeDrawing d = (WedgeDrawing)item;
    // Negates the visibility flag, so this reads true exactly when the lines are hidden.
    return !d.getWedgeSettings().isLinesVisible();
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item) { return item instanceof WedgeDrawing;  }
}
