package veldevel;

import app.action.ChartActions;
import app.action.SelectionAction;
import app.api.DrawableArea;
import app.api.InteractiveItem;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.ui.draw.component.DrawingComponent;

/**
 * Menu entry that stores the named ratio style on each selected drawing component.
 */
public final class NamedSetAction extends SelectionAction
{
	private String name;

	public NamedSetAction(DrawableArea area, String paramString)
	{
		super(area.getSwingCanvas(), ChartActions.RATIO_STYLE);
		this.name = paramString;
		putValue("Name", paramString);
		setDescription(paramString);
		setEnabled(true);
	}

	@Override
	protected final void processItem(InteractiveItem paramInteractiveItem)
	{
		// Only the style name changes; the ratios, custom list and ratio set are left untouched.
		DrawingComponent localDrawingComponent;
		(localDrawingComponent = (DrawingComponent)paramInteractiveItem).getRatioDrawing().setRatioStyle(this.name);
	}

	@Override
	protected final boolean isItemEnabled(InteractiveItem paramInteractiveItem)
	{
		DrawingComponent localDrawingComponent;
		String str;
		// A blank stored style makes this entry match against the default ratio style of the
		// drawing's ratio component.
		if (CommonUtils.isBlank(str = (localDrawingComponent = (DrawingComponent)paramInteractiveItem).getRatioDrawing().getRatioStyle()))
			return CommonUtils.areEqual((Object)this.name, (Object)ChartDefaults.getRatioStyle(localDrawingComponent.getRatioComponent()).getName());
		return CommonUtils.areEqual((Object)str, (Object)this.name);
	}

	@Override
	protected final boolean isApplicable(InteractiveItem paramInteractiveItem)
	{
		return paramInteractiveItem instanceof DrawingComponent;
	}
}
