/*
 * Flips the show-extended flag on each selected drawing component's ratio drawing. isItemEnabled
 * reports that flag, and only DrawingComponent items qualify.
 */
package veldevel;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import com.melsanex.platform.ui.draw.component.DrawingComponent;

import javax.swing.JComponent;

public final class ToggleHiddenAction extends SelectionAction
{
  public ToggleHiddenAction(JComponent owner)
  {
    super(owner, ChartActions.RATIO_EXTENDED_LINES);
  }

  @Override
  protected final void processItem(InteractiveItem item)
  {
    // The cast holds only for items that pass isApplicable; other items throw.
    DrawingComponent g = (DrawingComponent) item;
    g.getRatioDrawing().setShowExtended(!g.getRatioDrawing().isShowExtended());
  }

  @Override
  protected final boolean isItemEnabled(InteractiveItem item)
  {
    DrawingComponent g = (DrawingComponent) item;
    // Reports the flag that processItem inverts.
    return g.getRatioDrawing().isShowExtended();
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item)
  {
    return (item instanceof DrawingComponent);
  }
}
