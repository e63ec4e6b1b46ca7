/*
 * Applies a named ratio style to the ratio drawing of each selected drawing component.
 * isItemEnabled reports whether the style is in use. A blank style on the drawing is treated as
 * the chart default style for its ratio component, so the default's name shows as selected.
 */
package veldevel;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.DrawableArea;
import app.api.InteractiveItem;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.ui.draw.component.DrawingComponent;

public final class NamedSetAction extends SelectionAction
{
	private String name;

	public NamedSetAction(DrawableArea area, String name)
	{
		super(area.getSwingCanvas(), ChartActions.RATIO_STYLE);
		this.name = name;
		// The style name also serves as the action's display name and its description.
		putValue("Name", name);
		setDescription(name);
		setEnabled(true);
	}

	@Override
	protected final void processItem(InteractiveItem item)
	{
		DrawingComponent component;
		(component = (DrawingComponent)item).getRatioDrawing().setRatioStyle(this.name);
	}

	@Override
	protected final boolean isItemEnabled(InteractiveItem item)
	{
		DrawingComponent component;
		String styleName;
		// Example: when the drawing's style is blank and the default style for its ratio component
		// has this name, the result is true. Otherwise the stored style name is compared with this
		// name.
		if (CommonUtils.isBlank(styleName = (component = (DrawingComponent)item).getRatioDrawing().getRatioStyle()))
			return CommonUtils.areEqual((Object)this.name, (Object)ChartDefaults.getRatioStyle(component.getRatioComponent()).getName());
		return CommonUtils.areEqual((Object)styleName, (Object)this.name);
	}

	@Override
	protected final boolean isApplicable(InteractiveItem item)
	{
		return item instanceof DrawingComponent;
	}
}
