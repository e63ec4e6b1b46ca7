/*
 * Sets the fork ratio carried by the action's value on each selected fork component. An item
 * counts as enabled when its fork already uses that ratio.
 */
package veldevel;

import app.action.SelectionAction;
import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.drawing.ForkComponent;
import app.drawing2.ForkDrawing;
import com.melsanex.platform.common.CommonAction;
import com.melsanex.platform.common.Enums;

public final class ForkRatioAction extends SelectionAction
{
  private Enums.ForkRatio ratio;

  public ForkRatioAction(DrawableArea drawable, CommonAction action)
  {
    super(drawable, action);
    // The cast throws unless the action's value is a ForkRatio.
    ratio = (Enums.ForkRatio)action.getValue();
  }

  @Override
  protected final void processItem(InteractiveItem item)
  {
    // Casts the item's style to ForkDrawing; a style of any other type throws here and in
    // isItemEnabled.
    ForkDrawing f = (ForkDrawing)item.getStyle();
    f.setForkRatio(ratio);
  }

  @Override
  protected final boolean isItemEnabled(InteractiveItem item)
  {
    ForkDrawing f = (ForkDrawing)item.getStyle();
    return (f.getForkRatio() == ratio);
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item)
  {
    // Only ForkComponent items qualify.
    return (item instanceof ForkComponent);
  }
}
