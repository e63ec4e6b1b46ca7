/*
 * Sets a label type on the zone of range zones, and reports which zones already use that label
 * type.
 */
package app.ui.action;

import com.melsanex.platform.common.Enums.ZoneLabelType;

import actions.ActionDescriptor;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.drawing.RangeZone;

import javax.swing.JComponent;

public final class ZoneLabelTypeAction extends SelectionAction {
  private ZoneLabelType zoneLabelType;

  public ZoneLabelTypeAction(JComponent parent, ActionDescriptor parms) {
    super(parent, parms);
    zoneLabelType = (ZoneLabelType)parms.getValue();
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item) { return item instanceof RangeZone; }

  /**
   * The type goes on the zone object held by the range zone.
   */
  @Override
  protected final void processItem(InteractiveItem item) { ((RangeZone)item).getZone().setZoneLabelType(zoneLabelType); }

  @Override
  protected final boolean isItemEnabled(InteractiveItem item) {
    // Returns false for other items instead of failing the cast.
    if (!(item instanceof RangeZone)) return false;
    return ((RangeZone)item).getZone().getZoneLabelType() == zoneLabelType;
  }
}
