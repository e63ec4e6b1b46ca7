/*
 * Holds a time range figure built from a source pair of points, stored under SRC_START and
 * SRC_END, and a target pair stored under START and END. Each pair has its own height, defaulting
 * to 30. Turning on ratios or extended ratios also turns on the guides. The ratio component
 * reported depends on isGannRatio.
 */
package app.drawing2;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.drawing.TimeRange;
import app.io.Figure2;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Enums.RatioComponent;

import java.io.PrintWriter;

import org.w3c.dom.Element;

/**
 * A time range drawing
 *
 */
public final class TimeRangeDrawing extends FibRatioDrawing {
	private double srcHeight = 30;
	private double targetHeight = 30;

	public TimeRangeDrawing() {
    }

	public TimeRangeDrawing(ChartPoint src1, ChartPoint src2, ChartPoint target1, ChartPoint target2, boolean showSourceLines) {
		points.put(Coordinate.SRC_START, src1);
		points.put(Coordinate.SRC_END, src2);
		points.put(Coordinate.START, target1);
		points.put(Coordinate.END, target2);
		// Guides always start switched on for a figure built this way, whatever showSourceLines
		// is.
		this.showSource = showSourceLines;
		this.showGuides = true;
	}

	@Override
	public String getTagName2() {
		return "timeRange";
	}

	@Override
	public InteractiveItem createRenderer(DrawableArea panel) {
    	return new TimeRange(this, (Graph)panel);
	}

	@Override
	public RatioComponent getRatioComponent() {
		// A true isGannRatio picks GANN_TIME_RANGE; otherwise the result is FIB_TIME_RANGE.
		return isGannRatio() ? RatioComponent.GANN_TIME_RANGE : RatioComponent.FIB_TIME_RANGE;
	}

	@Override
	public boolean supportsDefaultOutline() {
		return true;
	}

	@Override
	public boolean supportsFill() {
		return true;
	}

	public void setSrcHeight(double height) {
		this.srcHeight = height;
	}

	public double getSrcHeight() {
		return srcHeight;
	}

	public void setTargetHeight(double height) {
		this.targetHeight = height;
	}

	public double getTargetHeight() {
		return targetHeight;
	}

	@Override
	public void setShowRatios(boolean showRatios) {
		super.setShowRatios(showRatios);
		// Only switching ratios on forces the guides on; switching them off leaves the guides as
		// they were.
		if (showRatios) setShowGuides(showRatios);
	}

	@Override
	public void setShowExtRatios(boolean showExt) {
		super.setShowExtRatios(showExt);
		if (showExt) {
			// This call goes through the overriding setShowRatios above, so the guides are set on
			// twice. Switching extended ratios off changes neither the ratios nor the guides.
			setShowRatios(showExt);
			setShowGuides(showExt);
		}
	}

	@Override
	protected void writeAttributes(PrintWriter out) {
		super.writeAttributes(out);
		out.print(" srcHeight=\"" + srcHeight + "\"");
		out.print(" targetHeight=\"" + targetHeight + "\"");
	}

	@Override
	protected void readXml(Element e) {
		super.readXml(e);
		String val = e.getAttribute("srcHeight");
		// A missing height keeps its current value, which is 30 on a fresh figure.
		if (!CommonUtils.isEmpty(val)) srcHeight = CommonUtils.parseDouble(val);

		val = e.getAttribute("targetHeight");
		if (!CommonUtils.isEmpty(val)) targetHeight = CommonUtils.parseDouble(val);
	}

	@Override
	public void copyFrom(Figure2 src) {
		super.copyFrom(src);
		TimeRangeDrawing fs = (TimeRangeDrawing)src;
		srcHeight = fs.srcHeight;
		targetHeight = fs.targetHeight;
	}
}
