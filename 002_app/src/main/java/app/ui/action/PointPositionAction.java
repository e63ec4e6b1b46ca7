/*
 * Sets the angle of selected Gann angle drawings to one Point from the descriptor; an item counts
 * as checked when its Gann context already holds an equal angle.
 */
package app.ui.action;

import actions.ActionDescriptor;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.quameto.GannAngle;
import com.melsanex.common.CommonUtils;

import java.awt.Component;
import java.awt.Point;

@SuppressWarnings("serial")
public final class PointPositionAction extends SelectionAction {
  private Point point;

  public PointPositionAction(Component owner, ActionDescriptor desc) {
    super(owner, desc);
    // The descriptor value must be a Point; the same reference is passed to every processed item.
    point = (Point)desc.getValue();
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item) {
    return (item instanceof GannAngle);
  }

  @Override
  protected final void processItem(InteractiveItem item) {
    GannAngle comp = (GannAngle)item;
    comp.getGannContext().setAngle(point);
  }

  @Override
  protected final boolean isItemEnabled(InteractiveItem item) {
    GannAngle comp = (GannAngle)item;
    // Checked when the Gann context's angle matches this action's point according to
    // CommonUtils.isEqual.
    return CommonUtils.isEqual(comp.getGannContext().getAngle(), point);
  }
  
}
