package veldevel;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import com.melsanex.platform.ui.draw.component.DrawingComponent;

import javax.swing.JComponent;

/**
 * Flips the start-origin flag on the ratio drawing of each selected drawing component.
 */
public final class ToggleFlagAction extends SelectionAction
{
	public ToggleFlagAction(JComponent paramJComponent)
	{
		super(paramJComponent, ChartActions.RATIO_START_ORIGIN);
	}

	@Override
	protected final void processItem(InteractiveItem paramInteractiveItem)
	{
		// Each item is negated from its own current value, so a mixed selection is inverted item
		// by item rather than set to one state.
		DrawingComponent localDrawingComponent;
		(localDrawingComponent = (DrawingComponent)paramInteractiveItem).getRatioDrawing().setStartOrigin(!localDrawingComponent.getRatioDrawing().isStartOrigin());
	}

	@Override
	protected final boolean isItemEnabled(InteractiveItem paramInteractiveItem)
	{
		return ((DrawingComponent)paramInteractiveItem).getRatioDrawing().isStartOrigin();
	}

	@Override
	protected final boolean isApplicable(InteractiveItem paramInteractiveItem)
	{
		return paramInteractiveItem instanceof DrawingComponent;
	}
}
