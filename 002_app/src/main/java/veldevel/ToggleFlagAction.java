/*
 * Flips the start-origin flag on the ratio drawing of each selected drawing component.
 * isItemEnabled returns the current flag, and isApplicable limits the action to DrawingComponent
 * items.
 */
package veldevel;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import com.melsanex.platform.ui.draw.component.DrawingComponent;

import javax.swing.JComponent;

public final class ToggleFlagAction extends SelectionAction
{
	public ToggleFlagAction(JComponent owner)
	{
		super(owner, ChartActions.RATIO_START_ORIGIN);
	}

	@Override
	protected final void processItem(InteractiveItem item)
	{
		DrawingComponent component;
		(component = (DrawingComponent)item).getRatioDrawing().setStartOrigin(!component.getRatioDrawing().isStartOrigin());
	}

	@Override
	protected final boolean isItemEnabled(InteractiveItem item)
	{
		// The cast assumes a DrawingComponent, the only type isApplicable accepts.
		return ((DrawingComponent)item).getRatioDrawing().isStartOrigin();
	}

	@Override
	protected final boolean isApplicable(InteractiveItem item)
	{
		return item instanceof DrawingComponent;
	}
}
