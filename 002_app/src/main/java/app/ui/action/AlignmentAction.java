/*
 * Sets the alignment of selected draw components to one fixed Enums.Align value taken from the
 * action descriptor, and shows an item as checked when its study already has that alignment. The
 * constructor also picks a localized label from that value and uses it as both the action's name
 * and its description.
 */
package app.ui.action;

import actions.ActionDescriptor;
import app.action.SelectionAction;
import app.api.DrawableArea;
import app.api.InteractiveItem;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.ui.draw.component.AbstractDrawComponent;

import java.awt.Component;

import javax.swing.AbstractAction;

/**
 * This can be used to perform actions on drawings only
 */
@SuppressWarnings("serial")
public final class AlignmentAction extends SelectionAction {
  private Enums.Align align;
  
  public AlignmentAction(DrawableArea owner, ActionDescriptor desc) {
    this(owner.getSwingCanvas(), desc);
  }
  
  public AlignmentAction(Component comp, ActionDescriptor desc) {
    super(comp, desc);
    // The descriptor value must be an Enums.Align; any other type fails this cast when the action
    // is built.
    align = (Enums.Align)desc.getValue();
    // Right is the fallback label: any value not matched below, RIGHT included, keeps it.
    String name = Messages.getString("LBL_RIGHT");
    if (align == Enums.Align.MIDDLE) name = Messages.getString("LBL_MIDDLE");
    else if (align == Enums.Align.LEFT) name = Messages.getString("LBL_LEFT");
    else if (align == Enums.Align.TOP) name = Messages.getString("LBL_TOP");
    else if (align == Enums.Align.BOTTOM) name = Messages.getString("LBL_BOTTOM");
    putValue(AbstractAction.NAME, name);
    setDescription(name);
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item) {
    return (item instanceof AbstractDrawComponent);
  }

  @Override
  protected final void processItem(InteractiveItem item) {
    // The alignment is only written when the action is checkable.
    if (isCheckable()) {
      AbstractDrawComponent comp = (AbstractDrawComponent)item;
      comp.getStudy().setAlign(align);
    }
  }

  @Override
  protected final boolean isItemEnabled(InteractiveItem item) {
    if (!(item instanceof AbstractDrawComponent)) return false;
    AbstractDrawComponent comp = (AbstractDrawComponent)item;
    return (comp.getStudy().getAlign() == align);
  }
}
