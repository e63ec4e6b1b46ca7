/*
 * Flips the show-top-arcs setting of each selected ratio grid drawing. isItemEnabled reports that
 * setting, and only RatioGridDrawing items qualify.
 */
package veldevel;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import com.melsanex.platform.ui.draw.component.RatioGridDrawing;

import javax.swing.JComponent;

public final class ToggleGridAction extends SelectionAction
{
  public ToggleGridAction(JComponent owner)
  {
    super(owner, ChartActions.SHOW_TOP_ARCS);
  }

  @Override
  protected final void processItem(InteractiveItem item)
  {
    // The cast holds only for items that pass isApplicable; other items throw.
    RatioGridDrawing rg = (RatioGridDrawing) item;
    rg.getSettings().setShowTopArcs(!rg.getSettings().isShowTopArcs());
  }

  @Override
  protected final boolean isItemEnabled(InteractiveItem item)
  {
    RatioGridDrawing rg = (RatioGridDrawing) item;
    // Reports the setting that processItem inverts.
    return rg.getSettings().isShowTopArcs();
  }

  @Override
  protected final boolean isApplicable(InteractiveItem item)
  {
    return (item instanceof RatioGridDrawing);
  }
}
