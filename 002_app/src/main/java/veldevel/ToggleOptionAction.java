package veldevel;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import com.melsanex.platform.ui.draw.component.RatioGridDrawing;

import javax.swing.JComponent;

/**
 * Flips the bottom-arcs setting on each selected ratio grid drawing.
 */
public final class ToggleOptionAction extends SelectionAction
{
	public ToggleOptionAction(JComponent paramJComponent)
	{
		super(paramJComponent, ChartActions.SHOW_BOTTOM_ARCS);
	}

	@Override
	protected final void processItem(InteractiveItem paramInteractiveItem)
	{
		// Each grid is negated from its own current value, so grids that differ are not brought to
		// one shared state.
		RatioGridDrawing localRatioGridDrawing;
		(localRatioGridDrawing = (RatioGridDrawing)paramInteractiveItem).getSettings().setShowBottomArcs(!localRatioGridDrawing.getSettings().isShowBottomArcs());
	}

	@Override
	protected final boolean isItemEnabled(InteractiveItem paramInteractiveItem)
	{
		// Reports the current bottom-arcs value, which is true only while arcs are switched on.
		return ((RatioGridDrawing)paramInteractiveItem).getSettings().isShowBottomArcs();
	}

	@Override
	protected final boolean isApplicable(InteractiveItem paramInteractiveItem)
	{
		return paramInteractiveItem instanceof RatioGridDrawing;
	}
}
