/*
 * Flips the fill-ratios flag on each selected drawing component's ratio drawing. isItemEnabled
 * reports that flag, and isApplicable admits only DrawingComponent items.
 */
package veldevel;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import com.melsanex.platform.ui.draw.component.DrawingComponent;

import javax.swing.JComponent;

public final class ToggleAutoScaleAction extends SelectionAction
{
  public ToggleAutoScaleAction(JComponent owner)
  {
    super(owner, ChartActions.SHOW_RATIO_FILL);
  }

  @Override
  protected final void processItem(InteractiveItem item)
  {
    // The cast holds only for items that pass isApplicable; any other item throws here.
    DrawingComponent g = (DrawingComponent) item;
    g.getRatioDrawing().setFillRatios(!g.getRatioDrawing().isFillRatios());
  }

  @Override
  protected final boolean isItemEnabled(InteractiveItem item)
  {
    DrawingComponent g = (DrawingComponent) item;
    // Returns the current flag; the next processItem inverts it.
    return g.getRatioDrawing().isFillRatios();
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item)
  {
    return (item instanceof DrawingComponent);
  }
}
