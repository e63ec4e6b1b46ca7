/*
 * Assigns a marker type, taken from the action descriptor, to marker components, and reports which
 * markers already have that type.
 */
package app.ui.action;

import com.melsanex.platform.common.Enums.MarkerType;

import actions.ActionDescriptor;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.markers.MarkerComponent;

import javax.swing.JComponent;

public final class MarkerTypeAction extends SelectionAction {
  private MarkerType markerType;

  public MarkerTypeAction(JComponent parent, ActionDescriptor parms) {
    super(parent, parms);
    // Read once from the descriptor; the value must be a MarkerType.
    markerType = (MarkerType)parms.getValue();
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item) {
    return item instanceof MarkerComponent;
  }

  @Override
  protected final void processItem(InteractiveItem item) {
    ((MarkerComponent)item).getMarkerData().setMarkerType(markerType);
  }

  @Override
  protected final boolean isItemEnabled(InteractiveItem item) {
    // Unlike processItem, this checks the type first and returns false for a non-marker item
    // instead of throwing.
    if (!(item instanceof MarkerComponent)) return false;
    return ((MarkerComponent)item).getMarkerData().getMarkerType() == markerType;
  }
}
