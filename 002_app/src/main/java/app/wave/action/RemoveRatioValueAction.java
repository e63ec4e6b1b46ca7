/*
 * Takes one value out of a RatioSettings. It builds a sorted copy of the ratio set without that
 * value and hands the copy back to the setting. The figure's cache is then cleared, and the figure
 * is reset and laid out again. All of this is recorded as one ChangeRecord inside a
 * beginUpdate/endUpdate bracket on the area's model.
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

/** Removes one ratio value from the ratios a wave ratio draws. */
public final class RemoveRatioValueAction extends ChartAction
{
	private ElliottWaveFigure item;
	private RatioSettings setting;
	private double value;

	public RemoveRatioValueAction(ElliottWaveFigure item, RatioSettings setting, double value)
	{
		super(item.getArea(), ChartActions.REMOVE_EW_RATIO);
		this.item = item;
		this.setting = setting;
		this.value = value;
	}

	@Override
	public final void reset()
	{
		FigureModel model = item.getArea().getModel();
		try
		{
			model.beginUpdate();
			// The record is opened before the first change and ended after relayout, so it spans
			// the whole edit.
			ChangeRecord change = new ChangeRecord(item.getData(), model);
			item.clearCache();
			// The setting's own set is not edited in place: a TreeSet copy is changed and then
			// passed to setRatioSet.
			SortedSet ratios = new TreeSet(setting.getRatioSet());
			// Removal goes by Double comparison, so the value must match exactly. For example
			// 0.618 does not remove 0.6180001. If the value is absent the set stays the same, but
			// the figure is still reset and recorded.
			ratios.remove(Double.valueOf(value));
			setting.setRatioSet(ratios);
			item.reset();
			item.relayout();
			change.end();
			model.applyEdit(change);
		}
		finally
		{
			// endUpdate is in finally, so the update is closed even when a step above throws.
			model.endUpdate();
		}
	}
}
