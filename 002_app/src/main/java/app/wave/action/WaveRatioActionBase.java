/*
 * Base for selection actions on Elliott wave figures: isApplicable admits any ElliottWaveFigure,
 * and subclasses supply processItem. Two static helpers, one for wave ratios and one for time
 * ratios, step a figure through an ordered list with the same steps: switch off the active entry,
 * then switch on the next entry that is not disabled, wrapping to the start, and create entries
 * that are missing.
 */
package app.wave.action;

import com.melsanex.platform.common.Enums;

import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

import actions.ActionDescriptor;
import app.action.SelectionAction;
import app.api.InteractiveItem;
import app.drawing2.ElliottWave;
import app.drawing2.TimeRatio;
import app.drawing2.WaveRatioSetting;
import app.wave.ElliottWaveFigure;

public class WaveRatioActionBase extends SelectionAction
{
	public WaveRatioActionBase(JComponent window, ActionDescriptor action)
	{
		super(window, action);
	}

	@Override
	protected boolean isApplicable(InteractiveItem item)
	{
		return (item instanceof ElliottWaveFigure);
	}

	protected static void cycleWaveRatio(List ratios, ElliottWaveFigure fig)
	{
		ElliottWave wave = fig.getData();

		WaveRatioSetting curr = null;
		// If several listed ratios are active, the last one in the wave's own iteration order
		// becomes curr.
		for(Iterator it = wave.getWaveRatios().iterator(); it.hasNext();)
		{
			WaveRatioSetting r = (WaveRatioSetting)it.next();
			if (r.isActive() && !r.isDisabled() && ratios.contains(r.getRatio())) curr = r;
		}

		// No current ratio we are allowed to change or create.
		if (curr == null)
		{
			// Start from the first listed ratio that is not disabled, creating it if it does not
			// exist yet.
			Enums.WaveRatio first = null;
			for(Iterator it = ratios.iterator(); it.hasNext();)
			{
				Enums.WaveRatio r = (Enums.WaveRatio)it.next();
				WaveRatioSetting rs = wave.getWaveRatio(r);
				if (rs != null && rs.isDisabled()) continue;
				first = r;
				break;
			}
			if (first == null) return;

			WaveRatioSetting ratio = wave.getOrCreateWaveRatio(first);
			ratio.setActive(true);
		}
		else
		{
			// curr is switched off first. When it is last in the list, the idx check fails and
			// nothing is switched on: with [A, B] and B active, one call leaves both off, and the
			// next call finds no curr and activates A.
			int idx = ratios.indexOf(curr.getRatio());
			curr.setActive(false);
			if (idx >= 0 && idx < ratios.size()-1)
			{
				for(int i = idx+1; i < ratios.size(); i++)
				{
					WaveRatioSetting r = wave.getWaveRatio((Enums.WaveRatio)ratios.get(i));
					// Keep trying until we meet one we can change or one we need to create
					if (r == null)
					{
						// A newly created ratio is left as getOrCreateWaveRatio returns it;
						// setActive is not called on it.
						wave.getOrCreateWaveRatio((Enums.WaveRatio)ratios.get(i));
						return;
					}
					else if (!r.isDisabled())
					{
						r.setActive(true);
						return;
					}
				}

				// None found, start again
				for(int i = 0; i < ratios.size(); i++)
				{
					// The wrap can come back to curr itself, since curr is never disabled: with
					// [A, B, C], B active and A and C disabled, B is switched off and then on
					// again.
					WaveRatioSetting r = wave.getWaveRatio((Enums.WaveRatio)ratios.get(i));
					if (r == null)
					{
						wave.getOrCreateWaveRatio((Enums.WaveRatio)ratios.get(i));
						return;
					}
					else if (!r.isDisabled())
					{
						r.setActive(true);
						return;
					}
				}
			}
		}
	}

	protected static void cycleTimeRatio(List ratios, ElliottWaveFigure fig)
	{
		// Same steps as cycleWaveRatio, over TimeRatio objects keyed by Enums.TimeRatio.
		ElliottWave wave = fig.getData();

		TimeRatio curr = null;
		for(Iterator it = wave.getTimeRatios().iterator(); it.hasNext();)
		{
			TimeRatio r = (TimeRatio)it.next();
			if (r.isActive() && !r.isDisabled() && ratios.contains(r.getTimeRatio())) curr = r;
		}

		// No current ratio we are allowed to change or create.
		if (curr == null)
		{
			Enums.TimeRatio first = null;
			for(Iterator it = ratios.iterator(); it.hasNext();)
			{
				Enums.TimeRatio r = (Enums.TimeRatio)it.next();
				TimeRatio rs = wave.getTimeRatio(r);
				if (rs != null && rs.isDisabled()) continue;
				first = r;
				break;
			}
			if (first == null) return;

			TimeRatio ratio = wave.getOrCreateTimeRatio(first);
			ratio.setActive(true);
		}
		else
		{
			int idx = ratios.indexOf(curr.getTimeRatio());
			curr.setActive(false);
			if (idx >= 0 && idx < ratios.size()-1)
			{
				for(int i = idx+1; i < ratios.size(); i++)
				{
					TimeRatio r = wave.getTimeRatio((Enums.TimeRatio)ratios.get(i));
					// Keep trying until we meet one we can change or one we need to create
					if (r == null)
					{
						wave.getOrCreateTimeRatio((Enums.TimeRatio)ratios.get(i));
						return;
					}
					else if (!r.isDisabled())
					{
						r.setActive(true);
						return;
					}
				}

				// None found, start again
				for(int i = 0; i < ratios.size(); i++)
				{
					TimeRatio r = wave.getTimeRatio((Enums.TimeRatio)ratios.get(i));
					if (r == null)
					{
						wave.getOrCreateTimeRatio((Enums.TimeRatio)ratios.get(i));
						return;
					}
					else if (!r.isDisabled())
					{
						r.setActive(true);
						return;
					}
				}
			}
		}
	}
}
