/*
 * Flips the cross-grid option in the settings of each selected ratio grid drawing. isItemEnabled
 * returns the current option, and isApplicable limits the action to RatioGridDrawing items.
 */
package veldevel;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import com.melsanex.platform.ui.draw.component.RatioGridDrawing;

import javax.swing.JComponent;

public final class ToggleTertiaryOptionAction extends SelectionAction
{
	public ToggleTertiaryOptionAction(JComponent owner)
	{
		super(owner, ChartActions.SHOW_CROSS_GRID);
	}

	@Override
	protected final void processItem(InteractiveItem item)
	{
		RatioGridDrawing grid;
		(grid = (RatioGridDrawing)item).getSettings().setShowCrossGrid(!grid.getSettings().isShowCrossGrid());
	}

	@Override
	protected final boolean isItemEnabled(InteractiveItem item)
	{
		// The cast assumes a RatioGridDrawing, the only type isApplicable accepts.
		return ((RatioGridDrawing)item).getSettings().isShowCrossGrid();
	}

	@Override
	protected final boolean isApplicable(InteractiveItem item)
	{
		return item instanceof RatioGridDrawing;
	}
}
