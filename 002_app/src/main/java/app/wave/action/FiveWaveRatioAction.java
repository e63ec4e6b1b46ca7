/*
 * Steps a selected BaseWave figure through six wave-five ratio settings in the listed order, using
 * cycleWaveRatio, which wraps around and skips disabled entries; other figures are not touched.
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

public final class FiveWaveRatioAction extends WaveRatioActionBase
{
	/**
	 * The order of the adds is the order of the cycle; the list is built once and shared by all
	 * instances.
	 */
	private static List ratios;
	static
	{
		ratios = new ArrayList();
		ratios.add(Enums.WaveRatio.FIVE_VS_3_1);
		ratios.add(Enums.WaveRatio.FIVE_3_VS_1);
		ratios.add(Enums.WaveRatio.FIVE_VS_1);
		ratios.add(Enums.WaveRatio.FIVE_VS_4);
		ratios.add(Enums.WaveRatio.FIVE_VS_3);
		ratios.add(Enums.WaveRatio.FIVE_VS_1_4);
	}
	public FiveWaveRatioAction(JComponent window)
	{
		super(window, ChartActions.WAVE_RATIO_FIVE_VS_3_ALT);
	}

	@Override
	protected final void processItem(InteractiveItem item)
	{
		ElliottWaveFigure fig = (ElliottWaveFigure)item;
		if (!(fig instanceof BaseWave)) return;
		cycleWaveRatio(ratios, fig);
	}
}
