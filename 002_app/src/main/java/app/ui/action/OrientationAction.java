/*
 * Sets an orientation, taken from the descriptor, on items whose style is Orientable, and reports
 * which items already have that orientation.
 */
package app.ui.action;

import com.melsanex.common.Enums.Orientation;

import actions.ActionDescriptor;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.draw.BraceComponent;
import app.drawing2.Orientable;

import javax.swing.JComponent;

public final class OrientationAction extends SelectionAction {
  private Orientation orientation;

  public OrientationAction(JComponent parent, ActionDescriptor parms) {
    super(parent, parms);
    orientation = (Orientation)parms.getValue();
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item) {
    // Applicability is decided by the item's style, not by the item's own type.
    return item.getStyle() instanceof Orientable;
  }

  @Override
  protected final void processItem(InteractiveItem item) {
    // A BraceComponent gets the orientation on the component itself. Every other item gets it on
    // its style, which is cast to Orientable.
    if (item instanceof BraceComponent) ((BraceComponent)item).setOrientation(orientation);
    else ((Orientable)item.getStyle()).setOrientation(orientation);
  }

  @Override
  protected final boolean isItemEnabled(InteractiveItem item) {
    if (!(item.getStyle() instanceof Orientable)) return false;
    // For a brace this reads the style's orientation, not the value set on the component.
    return ((Orientable)item.getStyle()).getOrientation() == orientation;
  }
}
