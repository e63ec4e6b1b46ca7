/*
 * Steps a selected triangle wave figure to its next E-wave ratio, alternating between E-vs-C and
 * E-vs-D through cycleWaveRatio; figures that are not triangles are skipped.
 */
package app.wave.action;

import com.melsanex.platform.common.Enums;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import app.action.ChartActions;
import app.api.InteractiveItem;
import app.wave.ElliottWaveFigure;
import app.wave.TriangleWave;

public final class EWaveRatioAction extends WaveRatioActionBase
{
	/**
	 * Cycle order, built once when the class loads and shared by every instance.
	 */
	private static List ratios;
	static
	{
		ratios = new ArrayList();
		ratios.add(Enums.WaveRatio.E_VS_C);
		ratios.add(Enums.WaveRatio.E_VS_D);
	}
	public EWaveRatioAction(JComponent window)
	{
		super(window, ChartActions.WAVE_RATIO_E_VS_C_ALT);
	}

	@Override
	protected final void processItem(InteractiveItem item)
	{
		ElliottWaveFigure fig = (ElliottWaveFigure)item;
		if (!(fig instanceof TriangleWave)) return;
		cycleWaveRatio(ratios, fig);
	}
}
