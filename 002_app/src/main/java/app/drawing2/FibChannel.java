/*
 * Describes a ratio channel drawing defined by four corner points and rendered by ChannelDrawing.
 * It reports the FIB_CHANNEL ratio component and the channel tag name, and it answers true for
 * fill, default fill, default outline and line-count use.
 */
package app.drawing2;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.drawing.ChannelDrawing;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Enums.RatioComponent;

public final class FibChannel extends FibRatioDrawing {

	public FibChannel() { super(); }

	/**
	 * Stores each corner under its own Coordinate key in the inherited points map.
	 */
	public FibChannel(ChartPoint topLeft, ChartPoint topRight, ChartPoint bottomLeft, ChartPoint bottomRight) {
		this.points.put(Coordinate.TOP_LEFT, topLeft);
		this.points.put(Coordinate.TOP_RIGHT, topRight);
		this.points.put(Coordinate.BOTTOM_LEFT, bottomLeft);
		this.points.put(Coordinate.BOTTOM_RIGHT, bottomRight);
	}

	@Override
	public final String getTagName2() {
		return "channel";
	}

	@Override
	public final RatioComponent getRatioComponent() {
		return RatioComponent.FIB_CHANNEL;
	}

	@Override
	public final boolean supportsFill() {
		return true;
	}

	@Override
	public final boolean supportsDefaultFill() {
		return true;
	}

	@Override
	public final InteractiveItem createRenderer(DrawableArea area) {
		// The area must be a Graph, or the cast throws ClassCastException.
		return new ChannelDrawing(this, (Graph) area);
	}

	@Override
	protected final boolean usesLineCount() {
		return true;
	}

	@Override
	public final boolean supportsDefaultOutline() {
		return true;
	}
}
