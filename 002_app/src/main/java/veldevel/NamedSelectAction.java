/*
 * Applies a named ratio set to selected drawing components and clears any explicit or custom
 * ratios so that the named set takes effect. isItemEnabled reports whether an item already uses
 * this set. A blank set on the drawing counts as the chart default set for its ratio component.
 */
package veldevel;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.drawing2.FibRatioDrawing;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.ui.draw.component.DrawingComponent;

import java.util.SortedSet;

public final class NamedSelectAction extends SelectionAction
{
	private String name;

	public NamedSelectAction(DrawableArea area, String name)
	{
		super(area.getSwingCanvas(), ChartActions.RATIO_SET);
		this.name = name;
		// The set name also serves as the action's display name and its description.
		putValue("Name", name);
		setDescription(name);
		setEnabled(true);
	}

	@Override
	protected final void processItem(InteractiveItem item)
	{
		DrawingComponent component;
		// A null item is skipped.
		if ((component = (DrawingComponent)item) == null)
			return;
		FibRatioDrawing drawing;
		(drawing = component.getRatioDrawing()).setRatios((SortedSet)null);
		drawing.setCustomRatios(false);
		drawing.setCustomRatioList((SortedSet)null);
		drawing.setRatioSet(this.name);
	}

	@Override
	protected final boolean isItemEnabled(InteractiveItem item)
	{
		DrawingComponent component;
		String setName;
		// Example: when the drawing's set is blank, the action counts as enabled only if this name
		// equals the default set's name for the ratio component. Otherwise the stored name is
		// compared directly.
		if (CommonUtils.isBlank(setName = (component = (DrawingComponent)item).getRatioDrawing().getRatioSet()))
			return CommonUtils.areEqual((Object)this.name, (Object)ChartDefaults.getRatioSet(component.getRatioComponent()).getName());
		return CommonUtils.areEqual((Object)setName, (Object)this.name);
	}

	@Override
	protected final boolean isApplicable(InteractiveItem item)
	{
		return item instanceof DrawingComponent;
	}
}
