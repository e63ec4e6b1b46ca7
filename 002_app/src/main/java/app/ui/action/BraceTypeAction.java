/*
 * Applies one brace type from the descriptor to selected brace components and range zones, each
 * kind storing it in a different holder: a brace component's settings or a range zone's zone.
 * isItemEnabled reads the type back from the same holder to decide the checked state.
 */
package app.ui.action;

import actions.ActionDescriptor;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.draw.BraceComponent;
import app.drawing.RangeZone;
import com.melsanex.platform.common.Enums;

import javax.swing.JComponent;

/**
 * This can be used to perform actions on drawings only
 */
@SuppressWarnings("serial")
public final class BraceTypeAction extends SelectionAction {
  private Enums.BraceType braceType;
  
  public BraceTypeAction(JComponent owner, ActionDescriptor desc) {
    super(owner, desc);
    braceType = (Enums.BraceType)desc.getValue();
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item) {
    return (item instanceof BraceComponent || item instanceof RangeZone);
  }

  @Override
  protected final void processItem(InteractiveItem item) {
    // The two tests are separate ifs rather than else-if, so an item that is both kinds gets both
    // updates.
    if (item instanceof BraceComponent) {
      BraceComponent comp = (BraceComponent)item;
      comp.getSettings().setBraceType(braceType);
    }
    if (item instanceof RangeZone) {
      RangeZone comp = (RangeZone)item;
      comp.getZone().setBraceType(braceType);
    }
  }

  @Override
  protected final boolean isItemEnabled(InteractiveItem item) {
    if (item instanceof BraceComponent) {
      BraceComponent comp = (BraceComponent)item;
      return comp.getSettings().getBraceType() == braceType;
    }
    if (item instanceof RangeZone) {
      RangeZone comp = (RangeZone)item;
      return comp.getZone().getBraceType() == braceType;
    }
    // Items of neither kind are never shown as checked.
    return false;
  }
  
}
