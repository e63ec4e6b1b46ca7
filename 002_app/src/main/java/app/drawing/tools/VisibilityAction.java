/*
 * Reads its Visibility from the descriptor once and applies it to each selected ChartDrawing. An
 * item reports as on when its rule already equals that value.
 */
package app.drawing.tools;

import actions.ActionDescriptor;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.drawing2.ChartDrawing;
import com.melsanex.platform.common.Enums.Visibility;

/** Sets the bar size visibility rule named by the descriptor's value on the selected drawings. */
public final class VisibilityAction extends SelectionAction
{
  private final Visibility visibility;

  public VisibilityAction(Object owner, ActionDescriptor desc)
  {
    super(owner, desc);
    // A descriptor value that is not a Visibility throws ClassCastException here, at construction.
    visibility=(Visibility)desc.getValue();
  }

  @Override
  protected void processItem(InteractiveItem item) { ((ChartDrawing)item.getStyle()).setVisibility(visibility); }

  @Override
  protected boolean isItemEnabled(InteractiveItem item) { return ((ChartDrawing)item.getStyle()).getVisibility()==visibility; }

  @Override
  protected boolean isApplicable(InteractiveItem item) { return item.getStyle() instanceof ChartDrawing; }
}
