/*
 * Flips the invert-grid setting of selected ratio grid drawings. isApplicable admits a grid only
 * while its ratio grid is shown, so a grid with the grid hidden is not offered this toggle.
 */
package veldevel;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import com.melsanex.platform.ui.draw.component.RatioGridDrawing;

import javax.swing.JComponent;

public final class ToggleLineAction extends SelectionAction
{
  public ToggleLineAction(JComponent owner)
  {
    super(owner, ChartActions.INVERT_GRID);
  }

  @Override
  protected final void processItem(InteractiveItem item)
  {
    // The cast holds only for items that pass isApplicable; other items throw.
    RatioGridDrawing rg = (RatioGridDrawing) item;
    rg.getSettings().setInvertGrid(!rg.getSettings().isInvertGrid());
  }

  @Override
  protected final boolean isItemEnabled(InteractiveItem item)
  {
    RatioGridDrawing rg = (RatioGridDrawing) item;
    return rg.getSettings().isInvertGrid();
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item)
  {
    if (!(item instanceof RatioGridDrawing)) return false;
    RatioGridDrawing rg = (RatioGridDrawing) item;
    // For example, once the ratio grid is hidden, the item stops qualifying even though its invert
    // setting is kept.
    return rg.getSettings().isShowRatioGrid();
  }
}
