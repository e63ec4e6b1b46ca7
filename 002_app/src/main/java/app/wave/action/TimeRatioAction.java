/*
 * Toggles one fixed time ratio, taken from the action descriptor, on each selected wave figure.
 * Before toggling, it switches off the other active ratios that are not disabled in every static
 * group containing that ratio. The checked state shows whether the ratio exists and is active.
 */
package app.wave.action;

import com.melsanex.platform.common.Enums;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

import actions.ActionDescriptor;
import app.api.InteractiveItem;
import app.drawing2.ElliottWave;
import app.drawing2.TimeRatio;
import app.wave.ElliottWaveFigure;

public final class TimeRatioAction extends WaveRatioActionBase
{
	/**
	 * Read from the descriptor's value, so that value must be an Enums.TimeRatio or the
	 * constructor's cast fails.
	 */
	private Enums.TimeRatio ratio;
	private static List threeRatios = new ArrayList();
	private static List fourRatios = new ArrayList();
	private static List fiveRatios = new ArrayList();
	private static List flatRatios = new ArrayList();
	private static List zigZagRatios = new ArrayList();
	static
	{
		threeRatios.add(Enums.TimeRatio.THREE_VS_1);
		threeRatios.add(Enums.TimeRatio.THREE_VS_1_2);

		fourRatios.add(Enums.TimeRatio.FOUR_VS_2);
		fourRatios.add(Enums.TimeRatio.FOUR_VS_3);

		fiveRatios.add(Enums.TimeRatio.FIVE_VS_1);
		fiveRatios.add(Enums.TimeRatio.FIVE_VS_3);
		fiveRatios.add(Enums.TimeRatio.FIVE_VS_ALL);

 		// C_VS_A_B is in both the flat and the zig-zag group, so choosing it clears the other
 		// ratios in both groups.
 		flatRatios.add(Enums.TimeRatio.C_VS_A_FLAT);
		flatRatios.add(Enums.TimeRatio.C_VS_B_FLAT);
		flatRatios.add(Enums.TimeRatio.C_VS_A_B);

		zigZagRatios.add(Enums.TimeRatio.C_VS_A_ZIG_ZAG);
		zigZagRatios.add(Enums.TimeRatio.C_VS_B_ZIG_ZAG);
		zigZagRatios.add(Enums.TimeRatio.C_VS_A_B);
	}

	public TimeRatioAction(JComponent parent, ActionDescriptor action)
	{
		super(parent, action);
		ratio = (Enums.TimeRatio)action.getValue();
		setDescription(ratio.toString());
	}

	@Override
	protected final void processItem(InteractiveItem item)
	{
		ElliottWaveFigure fig = (ElliottWaveFigure)item;
		ElliottWave ew = fig.getData();
		// These checks are independent rather than else-if, so a ratio found in several groups
		// clears each of them.
		if (threeRatios.contains(ratio)) clearOtherRatios(threeRatios, ew);
		if (fourRatios.contains(ratio)) clearOtherRatios(fourRatios, ew);
		if (fiveRatios.contains(ratio)) clearOtherRatios(fiveRatios, ew);
		if (flatRatios.contains(ratio)) clearOtherRatios(flatRatios, ew);
		if (zigZagRatios.contains(ratio)) clearOtherRatios(zigZagRatios, ew);

		TimeRatio tr = ew.getTimeRatio(ratio);
		// A missing ratio is created through getOrCreateTimeRatio and marked selected, without a
		// separate setActive call.
		if (tr == null)
		{
			tr = ew.getOrCreateTimeRatio(ratio);
			setSelected(true);
		}
		else
		{
			tr.setActive(!tr.isActive());
			// Switching a ratio off also clears its disabled flag.
			if (!tr.isActive()) tr.setDisabled(false);
			setSelected(tr.isActive());
		}
	}

	private void clearOtherRatios(List ratios, ElliottWave ew)
	{
		for(Iterator it = ratios.iterator(); it.hasNext();)
		{
			Enums.TimeRatio r = (Enums.TimeRatio)it.next();
			TimeRatio tr = ew.getTimeRatio(r);
			// The action's own ratio is skipped here so that it is toggled below rather than
			// cleared; disabled ratios are also left as they are.
			if (tr != null && tr.getTimeRatio() == ratio) continue;
			if (tr != null && !tr.isDisabled()) tr.setActive(false);
		}
	}

	@Override
	protected final boolean isItemEnabled(InteractiveItem item)
	{
		ElliottWaveFigure fig = (ElliottWaveFigure)item;
		ElliottWave ew = fig.getData();
		TimeRatio tr = ew.getTimeRatio(ratio);
		if (tr == null) return false;
		return tr.isActive();
	}
}
