/*
 * Flips the half-arcs flag on each selected drawing component's ratio drawing. isItemEnabled
 * reports that flag, and only DrawingComponent items qualify.
 */
package veldevel;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import com.melsanex.platform.ui.draw.component.DrawingComponent;

import javax.swing.JComponent;

public final class ToggleBorderAction extends SelectionAction
{
  public ToggleBorderAction(JComponent owner)
  {
    super(owner, ChartActions.RATIO_HALF_ARC);
  }

  @Override
  protected final void processItem(InteractiveItem item)
  {
    // The cast holds only for items that pass isApplicable; other items throw.
    DrawingComponent g = (DrawingComponent) item;
    g.getRatioDrawing().setHalfArcs(!g.getRatioDrawing().isHalfArcs());
  }

  @Override
  protected final boolean isItemEnabled(InteractiveItem item)
  {
    DrawingComponent g = (DrawingComponent) item;
    // Reports the flag that processItem inverts.
    return g.getRatioDrawing().isHalfArcs();
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item)
  {
    return (item instanceof DrawingComponent);
  }
}
