/*
 * Flips the range-line display on the ratio drawing of each selected drawing component and resets
 * the component. isItemEnabled returns the current flag for DrawingComponent items.
 */
package veldevel;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import com.melsanex.platform.ui.draw.component.DrawingComponent;

import javax.swing.JComponent;

public final class ToggleLockAction2 extends SelectionAction
{
	public ToggleLockAction2(JComponent owner)
	{
		super(owner, ChartActions.SHOW_RANGE_LINES);
	}

	@Override
	protected final void processItem(InteractiveItem item)
	{
		DrawingComponent component;
		(component = (DrawingComponent)item).getRatioDrawing().setShowRangeLines(!component.getRatioDrawing().isShowRangeLines());
		// The component is reset after the flag changes.
		component.reset();
	}

	@Override
	protected final boolean isItemEnabled(InteractiveItem item)
	{
		// The cast assumes a DrawingComponent, the only type isApplicable accepts.
		return ((DrawingComponent)item).getRatioDrawing().isShowRangeLines();
	}

	@Override
	protected final boolean isApplicable(InteractiveItem item)
	{
		return item instanceof DrawingComponent;
	}
}
