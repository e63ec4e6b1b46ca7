/*
 * On a triangle wave, toggles the C-vs-A triangle ratio, creating it if absent, and mirrors its
 * active flag in the selected state. On a correction wave, cycles the flat or zig-zag C ratios
 * depending on isFlat; any other figure is ignored.
 */
package app.wave.action;

import com.melsanex.platform.common.Enums;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import app.action.ChartActions;
import app.api.InteractiveItem;
import app.drawing2.WaveRatioSetting;
import app.wave.CorrectionWave;
import app.wave.ElliottWaveFigure;
import app.wave.TriangleWave;

public final class ZigZagFlatRatioAction extends WaveRatioActionBase
{
	private static List zigZagRatios = new ArrayList();
	private static List flatRatios = new ArrayList();
	static
	{
		zigZagRatios.add(Enums.WaveRatio.C_VS_A_ZIG_ZAG);
		zigZagRatios.add(Enums.WaveRatio.C_VS_B_ZIG_ZAG);

		flatRatios.add(Enums.WaveRatio.C_VS_A_FLAT);
		flatRatios.add(Enums.WaveRatio.C_VS_B_FLAT);
	}

	public ZigZagFlatRatioAction(JComponent window)
	{
		super(window, ChartActions.WAVE_RATIO_C_VS_A_ZIG_ZAG_ALT);
	}

	@Override
	protected final void processItem(InteractiveItem item)
	{
		ElliottWaveFigure fig = (ElliottWaveFigure)item;
		// Triangles are handled before the CorrectionWave check and return early.
		if (fig instanceof TriangleWave)
		{
			WaveRatioSetting r = fig.getData().getWaveRatio(Enums.WaveRatio.C_VS_A_TRIANGLE);
			if (r != null)
				r.setActive(!r.isActive());
			else
				fig.getData().getOrCreateWaveRatio(Enums.WaveRatio.C_VS_A_TRIANGLE);
			// Re-reads the setting after a possible create, so the state shown is what
			// getOrCreateWaveRatio produced.
			setSelected(fig.getData().getWaveRatio(Enums.WaveRatio.C_VS_A_TRIANGLE).isActive());
			return;
		}
		if (!(fig instanceof CorrectionWave)) return;

		CorrectionWave cw = (CorrectionWave)fig;
		if (cw.isFlat())
		{
			cycleWaveRatio(flatRatios, fig);
		}
		else
		{
			cycleWaveRatio(zigZagRatios, fig);
		}
	}
}
