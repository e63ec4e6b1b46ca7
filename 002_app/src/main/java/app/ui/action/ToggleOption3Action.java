/*
 * Toggles whether arrow drawings show an arrowhead, and reports the current arrowhead setting.
 */
package app.ui.action;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.draw.ArrowDrawing;

import javax.swing.JComponent;

public final class ToggleOption3Action extends SelectionAction {
  public ToggleOption3Action(JComponent parent) { super(parent, ChartActions.SHOW_ARROWHEAD); }

  @Override
  protected final void processItem(InteractiveItem item) {
    ArrowDrawing d = (ArrowDrawing)item;
    // The setting lives on the drawing's arrow object, and each call inverts it.
    d.getArrow().setShowArrowhead(!d.getArrow().isShowArrowhead());
  }

  @Override
  protected final boolean isItemEnabled(InteractiveItem item) {
    ArrowDrawing d = (ArrowDrawing)item;
    // Reads true while the arrowhead is shown; an item that is not an ArrowDrawing throws in the
    // cast above.
    return d.getArrow().isShowArrowhead();
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item) { return item instanceof ArrowDrawing; }
}
