/*
 * Applies one arrow type, fixed by the descriptor value, to selected arrow drawings, and reports
 * an item as checked when its arrow already uses that type.
 */
package app.ui.action;

import actions.ActionDescriptor;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.draw.ArrowDrawing;
import com.melsanex.platform.common.Enums;

import javax.swing.JComponent;

@SuppressWarnings("serial")
public final class ArrowTypeAction extends SelectionAction {
  private Enums.ArrowType arrowType;

  public ArrowTypeAction(JComponent owner, ActionDescriptor desc) {
    super(owner, desc);
    arrowType = (Enums.ArrowType)desc.getValue();
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item) {
    return (item instanceof ArrowDrawing);
  }

  @Override
  protected final void processItem(InteractiveItem item) {
    ArrowDrawing comp = (ArrowDrawing)item;
    comp.getArrow().setArrowType(arrowType);
  }

  @Override
  protected final boolean isItemEnabled(InteractiveItem item) {
    // Casts without a type test, so it expects only items that passed isApplicable.
    return ((ArrowDrawing)item).getArrow().getArrowType() == arrowType;
  }
  
}
