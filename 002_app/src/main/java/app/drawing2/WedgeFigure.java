/*
 * Models a three-point wedge figure on the ratio-drawing base. It stores an origin, two end
 * points, a wedge type and an optional angle setting, and hands drawing to a WedgeDrawing built
 * for the chart. The type and the angle setting travel through XML in writeAttributes and readXml,
 * and through copyFrom, each after the base class handles its own state. Because the angle setting
 * is tri-state, a figure left unset keeps following the chart default.
 */
package app.drawing2;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.drawing.WedgeDrawing;
import app.io.Figure2;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.Coordinate;
import com.melsanex.platform.common.Enums.WedgeType;

import java.io.PrintWriter;

import org.w3c.dom.Element;

public final class WedgeFigure extends FibRatioDrawing {

	private WedgeType wedgeType = WedgeType.ANGLE;
	/**
	 * Null means no explicit choice, so isUseAngle falls back to the chart-wide default.
	 * writeAttributes then omits the attribute, so the figure still follows that default after
	 * saving and loading.
	 */
	private Boolean useAngle = null;
	
	public WedgeFigure() {
	}

	public WedgeFigure(ChartPoint p1, ChartPoint p2, ChartPoint p3, WedgeType wt) {
		this(p1, p2, p3, wt, false);
	}
	
	/**
	 * The first point becomes the origin and the other two become the end points, while extend
	 * sets the inherited extended flag. The four-argument constructor passes false.
	 */
	public WedgeFigure(ChartPoint p1, ChartPoint p2, ChartPoint p3, WedgeType wt, boolean extend) {
		points.put(Coordinate.ORIGIN, p1);
		points.put(Coordinate.END_POINT1, p2);
		points.put(Coordinate.END_POINT2, p3);
		wedgeType = wt;
		extended = extend;
	}
	
	public final WedgeType getWedgeType() {
		return wedgeType;
	}

	public final void setWedgeType(WedgeType wedgeType) {
		this.wedgeType = wedgeType;
	}

	/** The ratio lines of a ratio wedge show while the drawing shows its ratios. */
	public final boolean isRatioVisible() { return getShowRatios(); }

	/** The wedge's guide lines. */
	public final boolean isLinesVisible() { return getShowGuides(); }
	public final void setLinesVisible(boolean b) { setShowGuides(b); }

	public final boolean isUseAngle() {
		if (useAngle == null) return ChartDefaults.isShowSpreads();
		return useAngle;
	}

	/**
	 * Boxes the value into the field, so after any call the figure stops following the default; no
	 * method here sets it back to null.
	 */
	public final void setUseAngle(boolean useAngle) {
		this.useAngle = useAngle;
	}

	@Override
	public final String getTagName2() {
		return "wedge";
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
		return new WedgeDrawing(this, (Graph)area);
	}
	
	@Override
	public final boolean supportsDefaultOutline() {
		return true;
	}

	@Override
	protected final boolean usesLineCount() {
		return true;
	}

	@Override
	public final boolean getProperty(String name) {
		switch (name) {
		case "useAngle": return isUseAngle();
		default: return super.getProperty(name);
		}
	}

	@Override
	public final boolean setProperty(String name, boolean value) {
		switch (name) {
		case "useAngle": setUseAngle(value); return false;
		default: return super.setProperty(name, value);
		}
	}
	
	@Override
	public final boolean hasProperty(String name) {
		if (CommonUtils.contains(name, new String[]{"useAngle"})) return true;
		return super.hasProperty(name);
	}
	
	@Override
	protected final void writeAttributes(PrintWriter out) {
		super.writeAttributes(out);
		out.print(" type=\"" + wedgeType.name() + "\"");
		if (useAngle != null) out.print(" useAngle=\"" + useAngle + "\"");
	}

	@Override
	protected final void readXml(Element node) {
		super.readXml(node);		
		String tmp;
		if (!CommonUtils.isEmpty(tmp = node.getAttribute("type"))) wedgeType = WedgeType.valueOf(tmp);
		// Goes through setUseAngle, so a loaded value fixes the setting and ends the fallback to
		// the default.
		if (!CommonUtils.isEmpty(tmp = node.getAttribute("useAngle"))) setUseAngle(CommonUtils.parseBoolean(tmp).booleanValue());
	}
	
	@Override
	public final void copyFrom(Figure2 d) {
		super.copyFrom(d);
		// d must be a WedgeFigure. Any other Figure2 throws ClassCastException, and by then the
		// base copy has already run.
		WedgeFigure wd = (WedgeFigure)d;
		wedgeType = wd.wedgeType;
		useAngle = wd.useAngle;
	}
}
