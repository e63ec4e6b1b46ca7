/*
 * Flips the show-source-lines flag on each selected drawing component's ratio drawing and then
 * resets the component. isItemEnabled reports that flag, and only DrawingComponent items qualify.
 */
package veldevel;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import com.melsanex.platform.ui.draw.component.DrawingComponent;

import javax.swing.JComponent;

public final class ToggleVisibilityAction extends SelectionAction
{
  public ToggleVisibilityAction(JComponent owner)
  {
    super(owner, ChartActions.SHOW_SRC_LINES);
  }

  @Override
  protected final void processItem(InteractiveItem item)
  {
    // The cast holds only for items that pass isApplicable; other items throw.
    DrawingComponent g = (DrawingComponent) item;
    g.getRatioDrawing().setShowSrcLines(!g.getRatioDrawing().isShowSrcLines());
    // The reset comes after the flag change, so it works from the new value.
    g.reset();
  }

  @Override
  protected final boolean isItemEnabled(InteractiveItem item)
  {
    DrawingComponent g = (DrawingComponent) item;
    return g.getRatioDrawing().isShowSrcLines();
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item)
  {
    return (item instanceof DrawingComponent);
  }
}
