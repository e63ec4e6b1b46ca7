/*
 * Flips the bottom-fan option in the settings of each selected ratio grid drawing. isItemEnabled
 * returns the current option, and isApplicable limits the action to RatioGridDrawing items.
 */
package veldevel;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import com.melsanex.platform.ui.draw.component.RatioGridDrawing;

import javax.swing.JComponent;

public final class ToggleSecondaryOptionAction extends SelectionAction
{
	public ToggleSecondaryOptionAction(JComponent owner)
	{
		super(owner, ChartActions.SHOW_BOTTOM_FAN);
	}

	@Override
	protected final void processItem(InteractiveItem item)
	{
		RatioGridDrawing grid;
		(grid = (RatioGridDrawing)item).getSettings().setShowBottomFan(!grid.getSettings().isShowBottomFan());
	}

	@Override
	protected final boolean isItemEnabled(InteractiveItem item)
	{
		// The cast assumes a RatioGridDrawing, the only type isApplicable accepts.
		return ((RatioGridDrawing)item).getSettings().isShowBottomFan();
	}

	@Override
	protected final boolean isApplicable(InteractiveItem item)
	{
		return item instanceof RatioGridDrawing;
	}
}
