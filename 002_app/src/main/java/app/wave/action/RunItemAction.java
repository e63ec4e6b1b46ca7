/*
 * Applies only to CombinationWave selections: running it calls updateLinks on each one, and the
 * checked state follows isTriple.
 */
package app.wave.action;

import javax.swing.JComponent;

import app.action.ChartActions;
import app.api.InteractiveItem;
import app.wave.CombinationWave;

public final class RunItemAction extends WaveRatioActionBase
{
	public RunItemAction(JComponent window)
	{
		super(window, ChartActions.SET_TRIPLE);
	}

	@Override
	protected final void processItem(InteractiveItem item)
	{
		CombinationWave comb = (CombinationWave)item;
		comb.updateLinks();
	}

	@Override
	protected final boolean isItemEnabled(InteractiveItem item)
	{
		CombinationWave comb = (CombinationWave)item;
		return comb.isTriple();
	}

	@Override
	protected final boolean isApplicable(InteractiveItem item)
	{
		// Narrows the base check from any ElliottWaveFigure to CombinationWave, the type that both
		// other overrides cast to.
		return item instanceof CombinationWave;
	}

}
