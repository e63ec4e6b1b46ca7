/*
 * Sets the label type on price label settings from the descriptor value, and reports which price
 * labels already use that type.
 */
package app.ui.action;

import com.melsanex.platform.common.Enums.PriceLabelType;

import actions.ActionDescriptor;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.drawing.PriceLabel;

import javax.swing.JComponent;

public final class PriceLabelTypeAction extends SelectionAction {
  private PriceLabelType priceLabelType;

  public PriceLabelTypeAction(JComponent parent, ActionDescriptor parms) {
    super(parent, parms);
    // The descriptor value is cast once, so a value of another type fails when the action is
    // built.
    priceLabelType = (PriceLabelType)parms.getValue();
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item) { return item instanceof PriceLabel; }

  @Override
  protected final void processItem(InteractiveItem item) { ((PriceLabel)item).getLabelSettings().setPriceLabelType(priceLabelType); }

  @Override
  protected final boolean isItemEnabled(InteractiveItem item) {
    // Items that are not price labels return false here rather than failing the cast below.
    if (!(item instanceof PriceLabel)) return false;
    return ((PriceLabel)item).getLabelSettings().getPriceLabelType() == priceLabelType;
  }
}
