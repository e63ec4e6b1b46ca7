/*
 * Flips the show-ratio-grid setting of each selected ratio grid drawing. isItemEnabled reports
 * that setting, and only RatioGridDrawing items qualify.
 */
package veldevel;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import com.melsanex.platform.ui.draw.component.RatioGridDrawing;

import javax.swing.JComponent;

public final class ToggleOverlayAction extends SelectionAction
{
  public ToggleOverlayAction(JComponent owner)
  {
    super(owner, ChartActions.SHOW_RATIO_GRID);
  }

  @Override
  protected final void processItem(InteractiveItem item)
  {
    // The cast holds only for items that pass isApplicable; other items throw.
    RatioGridDrawing rg = (RatioGridDrawing) item;
    rg.getSettings().setShowRatioGrid(!rg.getSettings().isShowRatioGrid());
  }

  @Override
  protected final boolean isItemEnabled(InteractiveItem item)
  {
    RatioGridDrawing rg = (RatioGridDrawing) item;
    // Reports the setting that processItem inverts.
    return rg.getSettings().isShowRatioGrid();
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item)
  {
    return (item instanceof RatioGridDrawing);
  }
}
