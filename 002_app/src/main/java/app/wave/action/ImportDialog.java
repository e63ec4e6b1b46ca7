/*
 * Toggles the show-lines flag on each selected Elliott wave figure, and reports that same flag as
 * the item's enabled state.
 */
package app.wave.action;

import javax.swing.JComponent;

import app.action.ChartActions;
import app.api.InteractiveItem;
import app.wave.ElliottWaveFigure;

public final class ImportDialog extends WaveRatioActionBase
{

	public ImportDialog(JComponent window)
	{
		super(window, ChartActions.SHOW_EW_LINES);
	}

	@Override
	protected final void processItem(InteractiveItem item)
	{
		ElliottWaveFigure wave = (ElliottWaveFigure)item;
		// The cache is cleared first so that nothing derived from the old flag is reused.
		wave.clearCache();
		wave.getData().setShowLines(!wave.getData().isShowLines(wave.getBarData()));
	}

	@Override
	protected final boolean isItemEnabled(InteractiveItem item)
	{
		ElliottWaveFigure fig = (ElliottWaveFigure)item;
		return fig.getData().isShowLines(fig.getBarData());
	}
}
