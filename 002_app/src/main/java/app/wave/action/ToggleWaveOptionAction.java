/*
 * Flips the range-line-right flag of one WaveRatioSetting on a figure. The change is recorded as a
 * ChangeRecord inside a model update, then the figure is reset and laid out again. The action's
 * selected state is kept equal to the flag, both at construction and after each flip.
 */
package app.wave.action;

import app.action.ChartAction;
import app.action.ChartActions;
import app.drawing2.RatioSettings;
import app.drawing2.WaveRatioSetting;
import app.io.FigureModel;
import app.wave.ElliottWaveFigure;
import flagM.ChangeRecord;

import java.util.SortedSet;
import java.util.TreeSet;

/** Draws the range line of a wave ratio to the right, or not. */
public final class ToggleWaveOptionAction extends ChartAction
{
	private ElliottWaveFigure item;
	private WaveRatioSetting setting;

	public ToggleWaveOptionAction(ElliottWaveFigure item, WaveRatioSetting setting)
	{
		super(item.getArea(), ChartActions.RANGE_LINE_RIGHT);
		this.item = item;
		this.setting = setting;
		// The checked state starts from the setting's current flag.
		setSelected(setting.isRangeLineRight());
	}

	@Override
	public final void reset()
	{
		FigureModel model = item.getArea().getModel();
		try
		{
			model.beginUpdate();
			// The record is opened before the flip and ended after relayout, so undo covers the
			// whole edit.
			ChangeRecord change = new ChangeRecord(item.getData(), model);
			item.clearCache();
			setting.setRangeLineRight(!setting.isRangeLineRight());
			item.reset();
			item.relayout();
			change.end();
			model.applyEdit(change);
		}
		finally
		{
			// endUpdate is in finally, so the update is closed even when a step throws.
			model.endUpdate();
		}
		// This runs only after the try completes normally; if a step throws, the exception leaves
		// the method first.
		setSelected(setting.isRangeLineRight());
	}
}
