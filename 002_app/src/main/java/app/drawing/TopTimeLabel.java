/*
 * Gives the time label a default drawing aligned TOP, so the label handle and text start above the
 * origin.
 */
package app.drawing;

import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.ui.draw.component.HandleTransform;

import app.api.DrawableArea;
import app.drawing2.TimeLabelDrawing;
import app.chart.Graph;

/**
 * Time label placed above the origin point.
 */
public class TopTimeLabel extends TimeLabel implements HandleTransform
{

	public TopTimeLabel(DrawableArea area)
	{
		// Same default position and height as the base class. Only the alignment differs.
		super(new TimeLabelDrawing(((Graph)area).toPoint(50, 50), 100, Align.TOP), (Graph)area);
	}
}
