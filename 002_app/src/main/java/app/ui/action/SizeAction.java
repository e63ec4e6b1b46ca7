/*
 * Sets a size, taken from the descriptor, on item styles that are Sizable, and reports which
 * styles already have that size.
 */
package app.ui.action;

import com.melsanex.platform.common.Enums.Size;

import actions.ActionDescriptor;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.drawing2.Sizable;

import javax.swing.JComponent;

public final class SizeAction extends SelectionAction {
  private Size size;

  public SizeAction(JComponent parent, ActionDescriptor parms) {
    super(parent, parms);
    size = (Size)parms.getValue();
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item) { return item.getStyle() instanceof Sizable; }

  /**
   * The size goes on the item's style, not on the item.
   */
  @Override
  protected final void processItem(InteractiveItem item) { ((Sizable)item.getStyle()).setSize(size); }

  @Override
  protected final boolean isItemEnabled(InteractiveItem item) {
    // Casts the style without a check, so a style that is not Sizable throws ClassCastException
    // here.
    if (((Sizable)item.getStyle()).getSize() == size) return true;
    return false;
  }
}
