/*
 * Sets a wedge type, taken from the descriptor, on wedge drawings and flips the drawing's
 * orientation each time. It also reports which wedges already have that type.
 */
package app.ui.action;

import com.melsanex.platform.common.Enums.WedgeType;

import actions.ActionDescriptor;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.drawing.WedgeDrawing;

import javax.swing.JComponent;

public final class WedgeTypeAction extends SelectionAction {
  private WedgeType wedgeType;

  public WedgeTypeAction(JComponent parent, ActionDescriptor parms) {
    super(parent, parms);
    wedgeType = (WedgeType)parms.getValue();
  }

  @Override
  protected final void processItem(InteractiveItem item) {
    WedgeDrawing d = (WedgeDrawing)item;
    d.getWedgeSettings().setWedgeType(wedgeType);
    // flipOrientation runs on every apply, even when the type is unchanged, so applying the same
    // type twice flips the orientation twice.
    d.flipOrientation();
  }

  @Override
  protected final boolean isItemEnabled(InteractiveItem item) {
    WedgeDrawing d = (WedgeDrawing)item;
    // Casts without a check, so any item other than a WedgeDrawing throws here.
    if (d.getWedgeSettings().getWedgeType() == wedgeType) return true;
    return false;
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item) { return item instanceof WedgeDrawing; }
}
