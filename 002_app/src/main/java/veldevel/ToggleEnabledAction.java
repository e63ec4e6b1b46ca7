/*
 * Flips the extension flag of a selected drawing's FibRatioDrawing style. isItemEnabled reports
 * that flag, and isApplicable admits DrawingComponent items.
 */
package veldevel;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.drawing.RangeTool;
import app.drawing2.FibRatioDrawing;
import com.melsanex.platform.ui.draw.component.DrawingComponent;

import javax.swing.JComponent;

public final class ToggleEnabledAction extends SelectionAction
{
  public ToggleEnabledAction(JComponent owner)
  {
    super(owner, ChartActions.RATIO_EXTENSION);
  }

  @Override
  protected final void processItem(InteractiveItem item)
  {
    // Casts the style, not the item, so any applicable item whose style is not a FibRatioDrawing
    // throws.
    FibRatioDrawing f = (FibRatioDrawing) item.getStyle();
    f.setExtension(!f.isExtension());
    // After the flag changes, range tools get ensureMinimumSize; other items are left at their
    // size.
    if (item instanceof RangeTool ) ((RangeTool)item).ensureMinimumSize();
  }

  @Override
  protected final boolean isItemEnabled(InteractiveItem item)
  {
    FibRatioDrawing f = (FibRatioDrawing) item.getStyle();
    return f.isExtension();
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item)
  {
    return (item instanceof DrawingComponent);
  }
}
