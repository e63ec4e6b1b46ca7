/*
 * Cycles the active time ratio of a selected BaseWave figure between the three-vs-one and
 * three-vs-one-two settings through cycleTimeRatio; other figures are ignored.
 */
package app.wave.action;

import com.melsanex.platform.common.Enums;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import app.action.ChartActions;
import app.api.InteractiveItem;
import app.wave.BaseWave;
import app.wave.ElliottWaveFigure;

public final class ThreeVsOneTimeRatioAction extends WaveRatioActionBase
{
	/**
	 * The order of the list is the cycle order; it is filled once at class load and shared.
	 */
	private static List ratios;
	static
	{
		ratios = new ArrayList();
		ratios.add(Enums.TimeRatio.THREE_VS_1);
		ratios.add(Enums.TimeRatio.THREE_VS_1_2);
	}
	public ThreeVsOneTimeRatioAction(JComponent window)
	{
		super(window, ChartActions.TIME_RATIO_THREE_VS_1_ALT);
	}

	@Override
	protected final void processItem(InteractiveItem item)
	{
		ElliottWaveFigure fig = (ElliottWaveFigure)item;
		if (!(fig instanceof BaseWave)) return;
		cycleTimeRatio(ratios, fig);
	}
}
