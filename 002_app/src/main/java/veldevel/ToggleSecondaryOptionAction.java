package veldevel;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import com.melsanex.platform.ui.draw.component.RatioGridDrawing;

import javax.swing.JComponent;

/**
 * Flips the bottom-fan setting on each selected ratio grid drawing.
 */
public final class ToggleSecondaryOptionAction extends SelectionAction
{
	public ToggleSecondaryOptionAction(JComponent paramJComponent)
	{
		super(paramJComponent, ChartActions.SHOW_BOTTOM_FAN);
	}

	@Override
	protected final void processItem(InteractiveItem paramInteractiveItem)
	{
		// Negation is per item, so grids with different fan settings each swap their own value.
		RatioGridDrawing localRatioGridDrawing;
		(localRatioGridDrawing = (RatioGridDrawing)paramInteractiveItem).getSettings().setShowBottomFan(!localRatioGridDrawing.getSettings().isShowBottomFan());
	}

	@Override
	protected final boolean isItemEnabled(InteractiveItem paramInteractiveItem)
	{
		// Reports the current bottom-fan value, which is true only while the fan is switched on.
		return ((RatioGridDrawing)paramInteractiveItem).getSettings().isShowBottomFan();
	}

	@Override
	protected final boolean isApplicable(InteractiveItem paramInteractiveItem)
	{
		return paramInteractiveItem instanceof RatioGridDrawing;
	}
}
